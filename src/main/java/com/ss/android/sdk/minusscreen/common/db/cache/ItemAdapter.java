package com.ss.android.sdk.minusscreen.common.db.cache;

public interface ItemAdapter <T> {
}
