/*
 * Shows a category as a browser page and registers itself with a hosting parent fragment and
 * activity. It reads its JS flag and category from the arguments. It then tells the activity host
 * about loading and visibility changes. Loading notices fire only when isLoading flips, and each
 * visible report is paired with one later unset report.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.browser.MiscBrowserFragment;
import com.ss.android.sdk.minusscreen.common.category.CategoryPageView;
import com.ss.android.sdk.minusscreen.common.category.FragmentHost;

public class CategoryFragment extends MiscBrowserFragment 
    implements CategoryPageView{

    /**
     * Defaults to false, so a fragment without arguments never runs the day-mode script in
     * onRefresh.
     */
    private boolean supportJs = false;
    /**
     * Stays null without arguments; notifyLoadingStatus then never reaches the host, and getTitle
     * returns null.
     */
    private String category;
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A parent fragment that hosts category pages (the multi-category page) refreshes this
        // page with the others when the theme changes.
        Fragment parent = getParentFragment();
        FragmentHost refreshNotifier = parent instanceof FragmentHost ? (FragmentHost) parent : null;
        if (refreshNotifier != null) {
            refreshNotifier.addIRecentFragment(this);
        }
        
        FragmentActivity activity = getActivity();
        // The activity is checked apart from the parent, so when both are hosts the fragment is
        // added to each.
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).addIRecentFragment(this);
        }
        
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        
        supportJs = arguments.getBoolean("support_js");
        category = arguments.getString("category");
        if (StringUtils.isEmpty(category)) {
            
        }
    }

    @Override
    public void onRefresh() {
        if (!isViewValid()) {
            return;
        }
        
        applyBackground();
        if (!supportJs) {
            return;
        }
        
        // Night mode passes 0 and day mode 1 to the page's TouTiao.setDayMode, switching the
        // loaded page in place instead of reloading it.
        String jstr = isNightMode ? 
                "javascript: TouTiao.setDayMode(0)" :
                    "javascript: TouTiao.setDayMode(1)";
        webView.loadUrl(jstr);
    }
    
    @Override
    public void setRefreshing(boolean refreshing) {
        if (!isViewValid()) {
            return;
        }
        
        // Any call reloads the page, whether refreshing is true or false.
        reloadPage();
    }

    @Override
    public boolean isVisibilityReportEnabled() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentHost) {
            // With an activity host, only its primary page reports visibility; with no such host,
            // every instance counts as enabled.
            return ((FragmentHost) activity).isPrimaryPage(this);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibilityReportEnabled()) {
            // Sets the flag without calling reportVisibility, so a following onSetAsPrimaryPage
            // skips its report until onUnsetAsPrimaryPage clears the flag.
            visibilityReported = true;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (StringUtils.isEmpty(category)) {
            
        }
    }
    
    @Override
    public void onPageLoadDone() {
        super.onPageLoadDone();
        notifyLoadingStatus();
    }
 
    private void notifyLoadingStatus() {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentHost) {
            ((FragmentHost) activity).onLoadingStatusChanged(this);
        }
    }
    
    @Override
    public void setProgress(int progress) {
        // Only the first progress call after idle notifies the host; later progress updates go
        // straight to super.
        if (!isLoading) {
            isLoading = true;
            notifyLoadingStatus();
        }
        super.setProgress(progress);
    }

    @Override
    public void hideProgress() {
        if (isLoading) {
            isLoading = false;
            notifyLoadingStatus();
        }
        super.hideProgress();
    }
    
    @Override
    public void onSetAsPrimaryPage() {
        // Reports visible once; onUnsetAsPrimaryPage clears the flag so a later onSetAsPrimaryPage can report again.
        if (isViewValid() && !visibilityReported && isActive()) {
            visibilityReported = true;
            reportVisibility(true);
        }
    }

    @Override
    public void onUnsetAsPrimaryPage() {
        // Sends false only after a visible report or onResume set the flag, so an unset with no
        // prior set does nothing.
        if (isViewValid() && visibilityReported) {
            visibilityReported = false;
            reportVisibility(false);
        }
    }

    @Override
    public String getTitle() {
        return category;
    }

}
