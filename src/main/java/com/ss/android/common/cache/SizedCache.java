package com.ss.android.common.cache;

public class SizedCache<K,V> {

}
