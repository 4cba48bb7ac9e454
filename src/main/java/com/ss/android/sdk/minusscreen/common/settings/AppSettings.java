package com.ss.android.sdk.minusscreen.common.settings;

public class AppSettings {
}
