/*
 * Opens the tapped widget item in the article detail screen; the adapter's item at that position
 * is cast to Article, so the adapter must hold Article objects.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.DetailSdk;

class WidgetItemClickListener implements AdapterView.OnItemClickListener {

    final WidgetActivity activity;

    WidgetItemClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DetailSdk.openArticle(activity, (Article) adapterView.getItemAtPosition(position));
    }
}
