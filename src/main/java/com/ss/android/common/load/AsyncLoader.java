package com.ss.android.common.load;

public class AsyncLoader<K,T,E,P,R> {
public interface LoaderCallback<K,T,E,P,R> {}
}
