/*
 * Hosts one SearchFragment under the tag "search" in a container built in code, and passes the
 * back key to it first.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.sdk.article.base.activity.SSActivity;

/**
 * The SDK's search screen: a SearchFragment, given the intent's extras ("keyword", "from",
 * "group_id", "item_id", "aggr_type"). Back first goes back in the fragment's result page.
 */
public class SearchActivity extends SSActivity {

    private SearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // After a recreation the fragment manager has already restored the fragment by this tag.
        fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("search");
        // A restored fragment keeps the id of the container it lived in, so the new container
        // takes that id for the fragment to attach to again; a first start gets a fresh id.
        container.setId(fragment != null ? fragment.getId() : View.generateViewId());
        setContentView(container);
        // Only a first start makes a fragment; a restored one keeps its saved arguments.
        if (fragment == null) {
            fragment = new SearchFragment();
            fragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment, "search").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // True from the fragment means it used the key; otherwise the activity handles back as
        // usual.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
