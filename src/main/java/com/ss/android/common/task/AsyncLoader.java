package com.ss.android.common.task;

public class AsyncLoader<K,T,E,P,R> {
public interface LoaderCallback<K,T,E,P,R> {}
}
