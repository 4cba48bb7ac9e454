/*
 * On click, reopens the comment dialog through the activity's presenter and resets the activity's
 * comment offset to 0; when no presenter is set, nothing changes.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

class CommentReloadClickListener implements View.OnClickListener {
  final DetailActivity activity;

  CommentReloadClickListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.detailPresenter != null) {
      activity.detailPresenter.openCommentDialog("", 0, true);
      activity.commentOffset = 0;
    }
  }
}
