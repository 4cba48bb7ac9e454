/*
 * Supplies the loading header for pull-to-refresh views, chosen by a styleable animation style
 * attribute; FeedSdk installs it globally. Style 2 is the default when attrs are missing or the
 * attribute is unset, and it falls through to the custom PullLoadingHeader.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.content.Context;
import android.content.res.TypedArray;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.sdk.minusscreen.common.ui.view.PullLoadingHeader;

class AnimationStyleFactory implements PullToRefreshBase.IAnimationStyle {
    final FeedSdk feedSdk;

    AnimationStyleFactory(FeedSdk sdk) {
        this.feedSdk = sdk;
    }

    @Override
    public LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        int styleInt = 2;
        if (attrs != null) {
            // The styleable index is looked up by name at runtime through ResourcesId rather than
            // taken from a generated constant.
            styleInt = attrs.getInteger(ResourcesId.inst().getStyleableInt("styleable", "JRTT_PullToRefresh_jrtt_ptrAnimationStyle"), 2);
        }
        // 0: rotate, 1: flip, anything else: the custom header
        switch (styleInt) {
            case 0:
                return PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, scrollDirection, attrs);
            case 1:
                return PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, scrollDirection, attrs);
            default:
                return new PullLoadingHeader(context, mode, scrollDirection, attrs);
        }
    }
}
