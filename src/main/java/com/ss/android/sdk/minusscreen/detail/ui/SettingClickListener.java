/*
 * Opens the activity's preference dialog on any click of its view; the only state it holds is the
 * activity.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
  final DetailActivity activity;

  SettingClickListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showPreferenceDialog();
  }
}
