/*
 * Callback contract a host supplies to DetailSdk: it extends the init-complete callback and also
 * provides the resource callback, the Application and category settings.
 */
package com.ss.android.sdk.minusscreen.detail;

import android.app.Application;

import com.ss.android.common.util.IResourceCallBack;
import com.ss.android.sdk.minusscreen.common.ISsNewsSdkInitCallback;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

import java.util.Map;

/**
 * Sdk 接口
 */
public interface ISsNewsSdkCallback extends ISsNewsSdkInitCallback {

    /** 是否需要多个分类 */
    boolean needMultiCategory();

    IResourceCallBack getResourceCallBack();

    Map<String, CategoryItem> getCategoryMap();

    Application getApplication();
}
