/*
 * Logs a search-tab entry event. When the data manager supplies a UI handler, it opens search with
 * a slide-in-right and slide-out-left transition.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.applog.tracking.UmengTracker;

class SearchEntryClickListener implements View.OnClickListener {

    final ArticleRecentFragment fragment;

    SearchEntryClickListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UmengTracker.onLabelEvent(fragment.getActivity(), "search_tab", "enter_list");
        ArticleClickListener articleClickListener = fragment.dataManager.getUi();
        // Without a handler only the event is logged; no search opens and no transition is set.
        if(articleClickListener != null){
            articleClickListener.openSearch(fragment.context);
            fragment.getActivity().overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
        }
    }
}
