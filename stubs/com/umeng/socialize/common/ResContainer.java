package com.umeng.socialize.common;

import android.content.Context;

/**
 * Stand-in for umeng share's ResContainer (umeng is an outside share service; no registry serves
 * it): finds a resource of the app by type and name; 0 when there is none.
 */
public class ResContainer {
    private ResContainer() {
    }

    public static int getResourceId(Context context, String type, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
