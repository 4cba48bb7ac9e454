package com.ss.android.sdk.minusscreen.common.ui.view;

public class PullLoadingView extends android.widget.FrameLayout {
}
