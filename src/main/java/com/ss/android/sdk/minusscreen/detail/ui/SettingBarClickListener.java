/*
 * Opens the activity's preference dialog when its view is clicked; it holds nothing but the
 * activity.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

class SettingBarClickListener implements View.OnClickListener {
  final DetailActivity activity;

  SettingBarClickListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showPreferenceDialog();
  }
}
