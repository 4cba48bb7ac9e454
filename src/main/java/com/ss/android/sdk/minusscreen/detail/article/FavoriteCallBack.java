package com.ss.android.sdk.minusscreen.detail.article;

import com.ss.android.sdk.minusscreen.common.model.Article;

/**
 * Optional hook of the host app that keeps the user's favourites (SsNewsApi.setFavoriteCallBack);
 * DetailPresenter hands it the article the user (un)favours.
 */
public interface FavoriteCallBack {

    /**
     * 收藏
     */
    void favorite(Article article);

    /**
     * 取消收藏
     */
    void unFavorite(Article article);

    /**
     * 是否已收藏
     */
    boolean hasFavorite(Article article);
}
