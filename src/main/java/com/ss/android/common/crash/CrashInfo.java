package com.ss.android.common.crash;

public class CrashInfo {

}
