package com.ss.android.common;

public interface ContextProvider {

}
