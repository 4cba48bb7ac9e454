/*
 * Dismisses the clicked dialog only while the activity's view is still valid; otherwise the click
 * is ignored and the dialog stays open.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final DetailActivity activity;

  DismissDialogListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (!activity.isViewValid()) {
      return;
    }
    dialog.dismiss();
  }
}
