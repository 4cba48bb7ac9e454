/*
 * Finishes closing after the fade-out started by animateOut. It dismisses the fragment, switches
 * to a category and saves the subscriptions.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.minusscreen.MultiCategoryFragment;
import com.ss.android.sdk.minusscreen.app.CategorySwitcher;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

class CloseAnimatorListener extends AnimatorListenerAdapter {
    final ChannelManageDialog dialog;

    CloseAnimatorListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationEnd(Animator animation) {
        // Clears the guard so the same fragment can animate out again if it is shown later.
        this.dialog.dismissed = false;
        // The allowing-state-loss variant does not throw when the activity's state is already
        // saved.
        this.dialog.dismissAllowingStateLoss();
        CategorySwitcher categorySwitcher = this.dialog.settings.getCategorySwitcher();
        // A tapped channel takes priority. It is passed to setSwitchCategory if the subscriptions
        // changed, and otherwise switched to directly with the navigation reason.
        if (categorySwitcher != null && this.dialog.pendingCategory != null) {
            if (this.dialog.channelsChanged) {
                categorySwitcher.setSwitchCategory(this.dialog.pendingCategory);
            } else {
                categorySwitcher.switchCategory(this.dialog.pendingCategory, MultiCategoryFragment.SWITCH_REASON_NAVIGATION);
            }
        } else if (categorySwitcher != null && this.dialog.adapter != null) {
            CategoryItem selectedItem = this.dialog.adapter.getSelectedCategoryItem();
            if (selectedItem != null) {
                UmengTracker.onLabelEvent(this.dialog.getActivity(), "category", "enter_flip_" + selectedItem.category);
                categorySwitcher.setSwitchCategory(selectedItem);
            }
        }
        // Saving runs after the category switch. It passes true, and it still reads the adapter
        // after dismissal.
        this.dialog.saveSubscribedChannels(true);
    }
}
