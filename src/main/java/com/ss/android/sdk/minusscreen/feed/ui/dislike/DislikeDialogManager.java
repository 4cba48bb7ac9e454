/*
 * Opens the dislike dialog for a feed item and then places it next to the view that triggered it.
 * showDislikeDialog builds and shows the dialog at its default spot, and the dialog calls the show
 * callback when it gains focus. onDislikeShown then measures the room below the anchor, picks the
 * top or bottom arrow, sets its margin and moves the window. The dialog is held weakly, so the
 * manager never keeps it alive.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.content.Context;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.minusscreen.common.category.DimenHolder;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.lang.ref.WeakReference;

/**
 * Keeps at most one dialog at a time. After onDestroy, the next instance() builds a new manager.
 */
public class DislikeDialogManager {
    public static DislikeDialogManager instance;
    WeakReference<DislikeDialog> dialogRef;

    DislikeDialog.OnShownListener showListener;
    DislikeDialog.OnConfirmListener dismissListener;

    boolean keepOnOutsideTap;

    private DislikeDialogManager() {

    }

    public static DislikeDialogManager instance() {
        if (instance == null) {
            instance = new DislikeDialogManager();
        }

        return instance;
    }

    public void showDislikeDialog(Context context, View anchorView, CellRef data, boolean keepOnOutsideTap, DislikeDialog.OnShownListener showCallback, DislikeDialog.OnConfirmListener dismissCallback) {
        // Every argument is required; if one is missing, no dialog is shown.
        if (anchorView == null || data == null || context == null || showCallback == null || dismissCallback == null) {
            return;
        }

        // A previous dialog that is still alive is closed before the new one opens.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }
        this.keepOnOutsideTap = keepOnOutsideTap;
        // The item's groupKey is the dialog category, so selections carry over between items only
        // when they share it.
        DislikeDialog dialog = new DislikeDialog(context, data.filterWords, data.groupKey, anchorView.getId(), data.showDislike);
        dialog.applyNightMode(keepOnOutsideTap);

        dialog.setShowListener(showCallback);
        dialog.setDismissListener(dismissCallback);
        dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    public void onDislikeShown(Context context, DislikeDialog dialog, View anchorView) {
        if (dialog == null || anchorView == null || context == null) {
            return;
        }

        // Cleared first, so later focus changes do not run this placement again.
        dialog.setShowListener(null);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        // Arrow distance from the right edge: the feed margin by default, or for the right pop
        // icon a value computed from the icon's position. With screen 1080, right 1040, right
        // padding 12, margin 30 and shift 8: 1080 - 1040 + 12 - 30 + 8 = 30.
        int arrowMargin = DimenHolder.feedItemHorizontalMargin;

        if (anchorView.getId() == ResourcesId.inst().getId("id", "jrtt_right_popicon")) {
            arrowMargin = screenWidth - anchorView.getRight() + anchorView.getPaddingRight() - DimenHolder.feedItemHorizontalMargin + DimenHolder.dislikeDialogArrowShift;
        }

        int freeHeight = screenHeight - location[1] - anchorView.getHeight() - DimenHolder.dislikeDialogToPopIconSpace;

        int dialogHeight = dialog.getContentHeight();
        int y;
        // A measured dialog needs a quarter more room than its height, so 400 px needs 500.
        // Unmeasured, both values are 0, so any positive free space puts the dialog below.
        int desiredHeight = dialog.hasMeasuredSize() ? dialogHeight + dialogHeight / 4 : dialogHeight;
        if (freeHeight > desiredHeight) {
            dialog.setArrowVisible(true);
            // Below: the anchor's bottom, less its bottom padding, plus the gap, shifted up by the
            // status bar height.
            y = location[1] - statusBarHeight + anchorView.getHeight() - anchorView.getPaddingBottom() + DimenHolder.dislikeDialogToPopIconSpace;
            dialog.setTopArrowMargin(arrowMargin);
        } else {
            dialog.setArrowVisible(false);
            // Above: the dialog's bottom ends the gap above the anchor's padded top.
            y = location[1] - dialog.getContentHeight() - statusBarHeight + anchorView.getPaddingTop() - DimenHolder.dislikeDialogToPopIconSpace;
            dialog.setBottomArrowMargin(arrowMargin);
        }

        dialog.updateLayout(anchorView.getId());
        dialog.setPosition(0, y);
        dialog.show();
    }


    public void release() {

    }

    /**
     * A dialog still open when the page comes back is closed: it was placed for where its anchor
     * was before.
     */
    public void onResume() {
        DislikeDialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Drops the static instance and the references but does not dismiss an open dialog.
     */
    public void onDestroy() {
        instance = null;
        showListener = null;
        dismissListener = null;
        dialogRef = null;
    }

    /**
     * Null when no dialog was shown, after onDestroy, or once the dialog has been collected.
     */
    public DislikeDialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }
}
