package com.ss.android.sdk.minusscreen.user.mobile;

public class EventLogger {
}
