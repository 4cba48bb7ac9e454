package com.ss.android.common.app;

public interface LifecycleListener {

}
