package com.ss.android.sdk.minusscreen.common.setting;

public class DetailSettings {
}
