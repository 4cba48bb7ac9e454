/*
 * On confirm, while the activity's view is still valid, dismisses the dialog, turns interactive
 * mode on in settings, clears the info-layer disable flag and scrolls the activity with the
 * arguments true, 4, false.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
  final DetailActivity activity;

  ConfirmDialogListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The check comes before dismiss, so on an invalid view the dialog is left as it is.
    if (!activity.isViewValid()) {
      return;
    }
    dialog.dismiss();
    activity.settings.setInteractiveEnabled(activity.mContext, true);
    activity.setDisableInfoLayer(false);
    activity.scrollToPosition(true, 4, false);
  }
}
