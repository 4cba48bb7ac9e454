package com.ss.android.sdk.minusscreen.common.ui.view;

public class DrawableCenterTextView extends android.widget.TextView {
}
