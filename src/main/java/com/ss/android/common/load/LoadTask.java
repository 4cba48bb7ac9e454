package com.ss.android.common.load;

/**
 * One request for AsyncLoader.loadDataList: key, param, extra and the value handed back with
 * the result.
 */
public class LoadTask<K, T, E, P> {

    public final K key;
    public final T param;
    public final E extra;
    public final P p;

    public LoadTask(K key, T param, E extra, P p) {
        this.key = key;
        this.param = param;
        this.extra = extra;
        this.p = p;
    }
}
