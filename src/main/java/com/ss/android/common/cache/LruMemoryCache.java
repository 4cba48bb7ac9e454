package com.ss.android.common.cache;

public class LruMemoryCache<K,V> {

}
