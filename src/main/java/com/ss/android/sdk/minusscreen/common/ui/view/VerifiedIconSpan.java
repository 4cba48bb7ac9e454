package com.ss.android.sdk.minusscreen.common.ui.view;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * The verified-account icon drawn in place of a placeholder character after a user's name.
 */
public class VerifiedIconSpan extends ImageSpan {
    public VerifiedIconSpan(Context context, int iconResId, int verticalAlignment) {
        super(context, iconResId, verticalAlignment);
    }
}
