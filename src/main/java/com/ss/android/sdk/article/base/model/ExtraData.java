/*
 * Pairs a final key string with a mutable, initially empty map of string extras.
 */
package com.ss.android.sdk.article.base.model;

import java.util.HashMap;
import java.util.Map;

public class ExtraData {
    public final Map<String, String> extras = new HashMap();
    public final String key;

    public ExtraData(String pKey) {
        this.key = pKey;
    }
}
