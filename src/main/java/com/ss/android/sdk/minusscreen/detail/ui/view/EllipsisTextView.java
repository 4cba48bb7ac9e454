/*
 * Reports through a listener whenever the view's text switches between fully shown and truncated.
 * After every draw it reads the current text layout and decides whether the text was cut. It fires
 * the callback only when that result differs from the last stored state.
 */
package com.ss.android.sdk.minusscreen.detail.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsisTextView extends TextView {
    /**
     * Copy of the value passed to setMaxLines, read only when the layout is not a StaticLayout. It
     * stays 0 until setMaxLines is called, so until then any drawn text counts as truncated on
     * that path.
     */
    private int maxLines;
    /**
     * Last reported state. It starts false, so a first draw of untruncated text fires nothing.
     */
    private boolean isEllipsis;
    private EllipsisStatusListener listener;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxLines(int maxline) {
        super.setMaxLines(maxline);
        maxLines = maxline;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Layout layout = this.getLayout();
        if (null == layout) {
            return;
        }
        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            boolean ellipsize;
            if (layout instanceof StaticLayout) {
                // A StaticLayout records how many characters were ellipsized on each line, and a
                // nonzero count on the last line means the text was cut.
                ellipsize = layout.getEllipsisCount(lineCount - 1) > 0;
            } else {
                ellipsize = lineCount > maxLines;
            }
            if (ellipsize != isEllipsis) {
                isEllipsis = ellipsize;
                if (listener != null) {
                    listener.onEllipsisStatusChanged(this, isEllipsis);
                }
            }
        }
    }

    public void setOnEllipsisStatusChangeListener(EllipsisStatusListener listener) {
        this.listener = listener;
    }

    public interface EllipsisStatusListener {
        void onEllipsisStatusChanged(TextView ellipsisTextView, boolean isEllipsize);
    }
}
