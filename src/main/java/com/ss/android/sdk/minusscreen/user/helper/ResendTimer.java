package com.ss.android.sdk.minusscreen.user.helper;

public class ResendTimer {
}
