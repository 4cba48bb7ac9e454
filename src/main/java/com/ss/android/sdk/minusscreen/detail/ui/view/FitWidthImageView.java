/*
 * Sizes an image view so a bitmap fills the screen width, with its height also capped at the
 * screen width. Setting a bitmap first records its pixel size, then rewrites the layout params
 * from that size and the display width. A ready flag, set at the end of construction, defers a
 * size capture requested before then and replays it once.
 */
package com.ss.android.sdk.minusscreen.detail.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FitWidthImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;
    private Bitmap bitmap;
    private boolean ready;
    /**
     * Set when updateImageSize runs before markReady; markReady then replays the capture once and
     * clears it.
     */
    private boolean pendingUpdate;

    public FitWidthImageView(Context context) {
        super(context);
        markReady();
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        markReady();
    }

    private void markReady() {
        ready = true;
        if (pendingUpdate) {
            updateImageSize();
            pendingUpdate = false;
        }
    }

    private void resizeToFit() {
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        if (windowWidth <= 0) {
            return;
        }
        int h = imageHeight, w = imageWidth;
        double scale = 1d;
        // Scales to the screen width, then shrinks if the height would pass the width. Example: a
        // width of 1080 and a 540x2000 bitmap give 2.0; the height of 4000 exceeds 1080, so the
        // scale becomes 0.54 and the view is 291x1080. With a zero side the scale stays 1.
        if (0 != h && 0 != w) {
            scale *= windowWidth;
            scale /= w;
            if (h * scale > windowWidth) {
                scale = (double) windowWidth / h;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = (int) (w * scale);
        params.height = (int) (h * scale);
        setLayoutParams(params);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        // Size capture must come before resizeToFit, which reads imageWidth and imageHeight.
        updateImageSize();
        resizeToFit();
    }

    private void updateImageSize() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }
        if (bitmap == null) {
            return;
        }
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        invalidate();
    }
}
