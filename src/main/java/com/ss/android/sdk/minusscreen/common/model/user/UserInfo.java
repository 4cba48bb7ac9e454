package com.ss.android.sdk.minusscreen.common.model.user;

public class UserInfo {
}
