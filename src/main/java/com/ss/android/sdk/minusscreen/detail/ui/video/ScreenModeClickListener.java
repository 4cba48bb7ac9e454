/*
 * Switches the player between half and full screen on click. The icon is picked from the mode
 * being left, so leaving half mode shows the half-player icon. The id passes through the
 * night-mode resolver first.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;

class ScreenModeClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ScreenModeClickListener(VideoPlayerActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        int res = activity.halfScreen ? ResourcesId.inst().getId("drawable", "jrtt_media_half_player_icon") : ResourcesId.inst().getId("drawable", "jrtt_media_full_player_icon");
        activity.fullScreenButton.setBackgroundResource(NightModeManager.resolveColor(res, activity.settings.isNightMode()));
        activity.setHalfScreen(!activity.halfScreen);
    }
}
