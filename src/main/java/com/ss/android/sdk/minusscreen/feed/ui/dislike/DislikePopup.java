package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.menu.BasePopup;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;

/**
 * The plain dislike popup of a feed row whose cell gives no reasons to choose from: one
 * "not interested" button beside the row's dislike icon. A tap on it closes the popup and reports
 * the dislike to the listener.
 */
public class DislikePopup extends BasePopup {
    private final TextView button;
    private View.OnClickListener dislikeListener;

    public DislikePopup(Context context) {
        super(context);
        button = new TextView(context);
        button.setText(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_btn_delete"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int padding = (int) ViewUtils.dip2Px(context, 12.0F);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setBackgroundResource(ResourcesId.inst().getId("drawable", "jrtt_dislike_dialog_bg"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dislikeListener != null) {
                    dislikeListener.onClick(v);
                }
            }
        });
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(button);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        button.measure(unspecified, unspecified);
    }

    public void setDislikeListener(View.OnClickListener listener) {
        this.dislikeListener = listener;
    }

    public int getContentWidth() {
        return button.getMeasuredWidth();
    }

    public int getContentHeight() {
        return button.getMeasuredHeight();
    }

    /**
     * Shows the popup in anchor's window, with gravity and the offsets of
     * PopupWindow.showAtLocation.
     */
    public void showAt(View anchor, int gravity, int x, int y) {
        show();
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }
}
