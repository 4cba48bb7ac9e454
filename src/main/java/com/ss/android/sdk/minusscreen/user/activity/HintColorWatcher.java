/*
 * Text watcher that resets an edit text's hint color whenever its content becomes empty. It picks
 * the day or night variant of the hint color from the app's current night-mode flag. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;

final class HintColorWatcher implements TextWatcher {
    final EditText editText;
    final Resources resources;

    HintColorWatcher(EditText editText, Resources resources) {
        this.editText = editText;
        this.resources = resources;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NOOP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit that leaves the field empty, so the night-mode flag is read
        // afresh each time rather than once at construction. Non-empty text leaves the hint color
        // unchanged.
        if (s.toString().length() == 0) {
            //noinspection deprecation
            editText.setHintTextColor(resources.getColor(
                    NightModeManager.resolveColor(
                            ResourcesId.inst().getId("color", "jrtt_edit_hint_color"),
                            AppData.getInstance().isNightMode())));
        }
    }
}
