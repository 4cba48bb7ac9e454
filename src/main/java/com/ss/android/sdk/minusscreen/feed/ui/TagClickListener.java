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
        // Tags that are not a String, null included, are ignored; otherwise the tag string goes to
        // the downloader.
        if (v.getTag() instanceof String) {
            ImageDownloader.download(fragment.getActivity(), (String) v.getTag());
        }
    }
}
