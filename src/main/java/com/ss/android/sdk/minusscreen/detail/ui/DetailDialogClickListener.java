/*
 * Any button of the dialog sets the activity's settings mode to 1; which button was pressed is
 * ignored.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;

class DetailDialogClickListener implements DialogInterface.OnClickListener {
  final DetailActivity activity;

  DetailDialogClickListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.settings.setMode(1);
  }
}
