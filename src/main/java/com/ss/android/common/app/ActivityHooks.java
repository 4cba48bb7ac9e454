package com.ss.android.common.app;

public class ActivityHooks {
public interface LifecycleHook {}
}
