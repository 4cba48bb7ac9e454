package com.ss.android.common.loader;

public class AsyncLoader<K,T,E,P,R> {
public interface LoaderCallback<K,T,E,P,R> {}
}
