package com.ss.android.sdk.minusscreen.common.model.feed;

/**
 * The images of an essay as its image viewer pages through them; cached per essay by AppData.
 */
public class EssayImageListData {
}
