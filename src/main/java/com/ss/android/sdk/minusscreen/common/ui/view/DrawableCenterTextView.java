/*
 * Shifts the whole drawing right so that the left drawable, the drawable padding and the text sit
 * together as one block in the middle of the padded width.
 */
package com.ss.android.sdk.minusscreen.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that centres its left drawable together with its text, as a button label.
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            // Example: width 300 with paddings of 10 each, text 100, drawable padding 8 and icon
            // 24 give a content width of 132 and an offset of (280 - 132) / 2 = 74.
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
            // When the content fills the width (offset at or below zero), or there is no left
            // drawable, the view draws as usual.
            if (offset > 0) {
                canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                // Restoring drops the translation so that later drawing on the same canvas is not
                // shifted.
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
