/*
 * Connects the GIF library's styleable lookups to the SDK resources: install registers an instance
 * with GifDependManager, and both getters resolve arrays and indexes by name through ResourcesId.
 * setAdapter does nothing here.
 */
package com.ss.android.sdk.article.base.app;

import com.ss.android.common.app.GifDepend;
import com.ss.android.common.util.ResourcesId;

import pl.droidsonroids.gif.GifDependManager;

public class GifDependAdapter implements GifDepend {


    public static void install() {
        GifDependManager.inst().setAdapter(new GifDependAdapter());
    }

    @Override
    public int[] getStyleableInts(String whatDefStyle, String attrsName) {
        return ResourcesId.inst().getStyleableInts(whatDefStyle, attrsName);
    }

    @Override
    public int getStyleableInt(String whatDefStyle, String attrsName) {
        return ResourcesId.inst().getStyleableInt(whatDefStyle, attrsName);
    }

    @Override
    public void setAdapter(GifDepend adapter){}
}
