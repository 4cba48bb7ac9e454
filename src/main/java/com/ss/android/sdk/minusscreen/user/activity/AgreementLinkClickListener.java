package com.ss.android.sdk.minusscreen.user.activity;

public class AgreementLinkClickListener {
}
