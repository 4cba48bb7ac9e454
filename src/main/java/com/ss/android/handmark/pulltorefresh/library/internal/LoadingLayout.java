package com.ss.android.handmark.pulltorefresh.library.internal;

public class LoadingLayout {

}
