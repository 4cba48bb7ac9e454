package com.ss.android.sdk.minusscreen.detail.article;

import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.minusscreen.common.model.AppItem;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;

/**
 * The ads of one article's info block, one slot each, for show tracking: the detail page reports
 * the slots once the info block is on screen. The state itself stands for the app ad at the foot
 * of the block, right above the comments, and is reported again once the comment block is on
 * screen; hasAd tells whether that app ad is shown.
 */
public class DetailAdState extends AdUtils {
    public final AdUtils adTop, adMiddle, adBottom, adRelated;
    public AdUtils adFloating;
    public boolean hasAd;

    public DetailAdState(FeedData info) {
        adTop = info.multiImageCard;
        adMiddle = info.imageCard;
        adBottom = info.statsInfo;
        adRelated = info.templateCard;
    }

    /**
     * The app ad is shown in its own block: it fills the floating slot and lends the state its
     * identity, so that its show can be reported.
     */
    void setAppAd(AppItem app) {
        hasAd = true;
        adFloating = app;
        id = app.id;
        adId = app.adId;
        logExtra = app.logExtra;
        imageUrl = app.imageUrl;
        url = app.url;
        openUrl = app.openUrl;
        webUrl = app.webUrl;
        downloadUrl = app.downloadUrl;
    }
}
