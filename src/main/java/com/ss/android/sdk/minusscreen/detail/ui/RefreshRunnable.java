/*
 * When run, calls the activity's prepareLoader with an empty argument.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

class RefreshRunnable implements Runnable {
  final DetailActivity activity;

  RefreshRunnable(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.prepareLoader("");
  }
}
