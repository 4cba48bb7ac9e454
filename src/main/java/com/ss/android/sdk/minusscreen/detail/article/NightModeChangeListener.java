/*
 * Reacts to the night-mode switch by reporting a new state to the dialog's listener, then
 * re-theming the dialog and all its rows.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.widget.CompoundButton;

class NightModeChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final MoreTitleDialog.NightModeHolder holder;

    NightModeChangeListener(MoreTitleDialog.NightModeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // applyBaseTheme sets the switch to the stored mode, which arrives here unchanged and
        // stops early.
        final boolean isCheckChange = checked != holder.outer.settings.isNightMode();
        if (!isCheckChange) {
            return;
        }
        if (holder.outer.listener != null) {
            holder.outer.listener.onNightModeChanged(checked);
        }
        holder.outer.applyTheme();
        holder.outer.adapter.notifyDataSetChanged();
    }
}
