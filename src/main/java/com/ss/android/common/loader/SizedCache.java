package com.ss.android.common.loader;

public class SizedCache<K,V> {

}
