package com.ss.android.common.http;

public interface RequestBody {

}
