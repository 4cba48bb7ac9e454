package com.ss.android.sdk.minusscreen.common.control;

public class PreferenceStore {
}
