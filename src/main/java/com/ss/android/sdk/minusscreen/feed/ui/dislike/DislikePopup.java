package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;

/**
 * The small popup next to a feed row's pop icon with one "dislike" button; its click goes to the
 * listener the feed sets.
 */
public class DislikePopup extends PopupWindow {

    private final TextView button;

    public DislikePopup(Context context) {
        super(context);
        button = new TextView(context);
        button.setText(ResourcesId.inst().getId("string", "jrtt_detail_menu_dislike"));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setBackgroundColor(0xE0303030);
        setContentView(button);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setDislikeListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public int getContentWidth() {
        return button.getMeasuredWidth();
    }

    public int getContentHeight() {
        return button.getMeasuredHeight();
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }
}
