package com.ss.android.common.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow controller class.
 */
public class BasePopup {

    /**
     * BasePopup context
     */
    protected Context context;
    
    /**
     * The actual popup pane
     */
    protected PopupWindow popupWindow;

    /**
     * System windows manager
     */
    protected WindowManager windowManager;

    /**
     * Root view
     */
    protected View contentView;
    
    /**
     * PopupWindow background drawable
     */
    protected Drawable background = null;

    /**
     * BasePopup constructor
     * 
     * @param context
     *            Context
     */
    public BasePopup( Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setTouchInterceptor(new DismissTouchListener(this));// implicit
                                                                             // outside
                                                                             // touch
                                                                             // catch

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void show() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        onPrepare();

        if (background == null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));//No Black BG
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Override this to prepare the popup before it is shown.
     */
    protected void onPrepare() {
    }

    /**
     * Set content view
     * 
     * @param root
     *            Root view
     */
	public void setContentView(View root) {
        this.contentView = root;

        popupWindow.setContentView(root);
    }

    /**
     * Dismiss the popup window.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * On dismiss
     */
    protected void onDismiss() {
    }
}
