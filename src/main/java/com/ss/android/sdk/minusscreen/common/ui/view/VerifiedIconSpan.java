package com.ss.android.sdk.minusscreen.common.ui.view;

public class VerifiedIconSpan {
}
