package com.ss.android.common.load;

public class LoadTask {

}
