package com.ss.android.sdk.minusscreen.common.text;

public class DurationFormatter {
}
