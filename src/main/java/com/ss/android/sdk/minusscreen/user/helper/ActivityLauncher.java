package com.ss.android.sdk.minusscreen.user.helper;

public class ActivityLauncher extends android.support.v4.app.FragmentActivity {
}
