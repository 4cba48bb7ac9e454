package com.ss.android.common.async;

public class AsyncLoader<K,T,E,P,R> {
public interface LoaderCallback<K,T,E,P,R> {}
}
