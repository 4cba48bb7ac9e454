/*
 * Turns a checked font-size radio button into a stored preference index and reports only real
 * changes to the dialog's listener.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.widget.RadioGroup;

import com.ss.android.common.util.ResourcesId;

class FontSizeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final MoreTitleDialog.FontSizeHolder holder;

    FontSizeChangeListener(MoreTitleDialog.FontSizeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index order is medium 0, small 1, big 2, large 3. An id that matches none of the
        // four buttons falls back to 0.
        int fontSizeIndex = 0;
        if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_small")) {
            fontSizeIndex = 1;
        } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_medium")) {
            fontSizeIndex = 0;
        } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_big")) {
            fontSizeIndex = 2;
        } else if (checkedId == ResourcesId.inst().getId("id", "jrtt_rb_font_size_large")) {
            fontSizeIndex = 3;
        }

        // Re-checking the stored button, as FontSizeHolder.applyBaseTheme does, returns here, so
        // only a new choice is saved and reported.
        if (holder.outer.settings.getFontSizePref() == fontSizeIndex) {
            return;
        }
        holder.outer.settings.setFontSizePref(fontSizeIndex);
        if (holder.outer.listener != null) {
            holder.outer.listener.onFontSizeChanged(fontSizeIndex);
        }
    }
}
