package com.ss.android.sdk.minusscreen.common.model.feed;

public class FeedComment {
}
