package com.ss.android.sdk.minusscreen;

import android.app.Application;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.detail.ISsNewsSdkCallback;

import java.util.Map;

/**
 * What SsNewsApi.init(context, channelId) hands to the SDK: the feed with all its categories, no
 * injected categories, resources found by name (ResourcesId's own lookup) and no Application.
 */
class DefaultSdkCallback implements ISsNewsSdkCallback {

    /**
     * Nothing waits on a plain init.
     */
    @Override
    public void sdkInitComplete() {
    }

    @Override
    public boolean needMultiCategory() {
        return true;
    }

    @Override
    public IResourceCallBack getResourceCallBack() {
        return null;
    }

    @Override
    public Map<String, CategoryItem> getCategoryMap() {
        return null;
    }

    @Override
    public Application getApplication() {
        return null;
    }
}
