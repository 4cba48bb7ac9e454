package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

import com.ss.android.sdk.article.base.util.ImageDownloader;

class TagClickListener implements View.OnClickListener {

    final ArticleRecentFragment fragment;

    TagClickListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Tags that are not a String, null included, are ignored; otherwise the sub channel's
        // value is opened as a link.
        if (v.getTag() instanceof String) {
            ImageDownloader.openUrl(fragment.getActivity(), (String) v.getTag());
        }
    }
}
