package pl.droidsonroids.gif;

import com.ss.android.common.app.GifDepend;

/**
 * Stand-in for GifDependManager of the android-gif-drawable fork the news SDK was built against
 * (no registry serves that fork; the served android-gif-drawable 1.2.17 lacks this class): the
 * one place where the host app hands the GIF views its styleable lookups by name; each lookup goes
 * to the adapter set last, and finds nothing (null, 0) before one is set.
 */
public class GifDependManager implements GifDepend {
    private static final GifDependManager INSTANCE = new GifDependManager();
    private volatile GifDepend adapter;

    private GifDependManager() {
    }

    public static GifDependManager inst() {
        return INSTANCE;
    }

    @Override
    public void setAdapter(GifDepend adapter) {
        this.adapter = adapter;
    }

    @Override
    public int[] getStyleableInts(String styleable, String name) {
        GifDepend a = adapter;
        return a == null ? null : a.getStyleableInts(styleable, name);
    }

    @Override
    public int getStyleableInt(String styleable, String name) {
        GifDepend a = adapter;
        return a == null ? 0 : a.getStyleableInt(styleable, name);
    }
}
