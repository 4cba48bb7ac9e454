/*
 * Valid only with a non-empty key and a sortOrder of 0 or more; key "a" with sortOrder -1 fails.
 */
package com.ss.android.sdk.minusscreen.common.model.feed;

import com.ss.android.common.util.StringUtils;

public class IdentifiedItem {
    public int sortOrder;
    public String key;

    public boolean isValid() {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        return sortOrder >= 0;
    }
}
