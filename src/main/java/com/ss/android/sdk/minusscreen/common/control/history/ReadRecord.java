package com.ss.android.sdk.minusscreen.common.control.history;

public class ReadRecord {
}
