package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * The answer of the location dialog a page asked for: allow or refuse for this origin, for this
 * time only.
 */
class GeoPermissionListener implements DialogInterface.OnClickListener {
    final JsBridge bridge;
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeoPermissionListener(JsBridge bridge, GeolocationPermissions.Callback callback, String origin) {
        this.bridge = bridge;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
        bridge.geoDialogRef = null;
    }
}
