package com.ss.android.common.ui.view;

public class SwipeOverlayFrameLayout {
public interface OnSwipeListener {}
}
