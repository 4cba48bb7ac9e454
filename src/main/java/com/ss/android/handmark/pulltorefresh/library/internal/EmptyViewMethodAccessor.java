package com.ss.android.handmark.pulltorefresh.library.internal;

public interface EmptyViewMethodAccessor {

}
