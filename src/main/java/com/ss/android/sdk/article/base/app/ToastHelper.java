/*
 * Shows a text toast, with an optional icon, as a dialog that cannot be focused or touched, and
 * dismisses it later through a Handler and DismissRunnable. Each show call fills in the icon and
 * text, replaces any toast still showing and schedules the hide after the given duration. cancel
 * is final: once it has run, every show and dismiss does nothing.
 */
package com.ss.android.sdk.article.base.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;

public class ToastHelper {
    View view;
    TextView textView;
    ImageView iconView;
    Dialog dialog;

    /**
     * Created with no Looper, so it is bound to the thread that builds the helper; the hide task
     * runs there.
     */
    final Handler handler = new Handler();
    final Runnable hideTask = new DismissRunnable(this);
    /**
     * Set only by cancel and never reset.
     */
    boolean dismissed = false;

    public ToastHelper(Context context) {
        this.view = LayoutInflater.from(context).inflate(ResourcesId.inst().getId("layout", "jrtt_popup_toast"), null);
        this.iconView = (ImageView) this.view.findViewById(ResourcesId.inst().getId("id", "jrtt_icon"));
        this.textView = (TextView) this.view.findViewById(ResourcesId.inst().getId("id", "jrtt_text"));
        this.dialog = new Dialog(context, ResourcesId.inst().getId("style", "jrtt_popuptoast_dialog"));
        this.dialog.setContentView(this.view);
        // The popup never takes focus or touches.
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * String overloads default to 2000 ms and centred; the overloads with a View default to 1500
     * ms.
     */
    public void show(String title) {
        displayToast(null, 0, 0, title, 2000, Gravity.CENTER);
    }

    public void show(String title, int duration, int gravity) {
        displayToast(null, 0, 0, title, duration, gravity);
    }

    public void show(int icon, String title) {
        displayToast(null, icon, 0, title, 2000, Gravity.CENTER);
    }

    public void show(int icon, String title, int duration, int gravity) {
        displayToast(null, icon, 0, title, duration, gravity);
    }

    public void show(View button, int icon, int title) {
        displayToast(button, icon, title, null, 1500, Gravity.CENTER);
    }

    public void show(View button, int icon, String title) {
        displayToast(button, icon, 0, title, 1500, Gravity.CENTER);
    }

    /**
     * Does nothing after cancel or when duration is 0 or less. The icon shows only for a positive
     * id, and a positive title id wins over the string. When neither an icon nor any text is set,
     * nothing is shown, and a toast already on screen stays.
     */
    private void displayToast(View button, int icon, int titleId, String title, int duration, int gravity) {
        if (!this.dismissed && duration > 0) {
            boolean changed = false;
            if (icon > 0) {
                this.iconView.setImageResource(icon);
                this.iconView.setVisibility(View.VISIBLE);
                changed = true;
            } else {
                this.iconView.setVisibility(View.GONE);
            }
            if (titleId > 0) {
                this.textView.setText(titleId);
                changed = true;
            } else if (!StringUtils.isEmpty(title)) {
                this.textView.setText(title);
                changed = true;
            }
            if (changed) {
                // The old hide is removed first, so an earlier timer cannot close the new toast
                // early.
                this.handler.removeCallbacks(this.hideTask);
                dismissDialog();
                // If showing fails, the exception is ignored and no hide is scheduled.
                try {
                    this.dialog.getWindow().setGravity(gravity);
                    this.dialog.show();
                    this.handler.postDelayed(this.hideTask, duration);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * dismissDialog runs before the flag is set, because it does nothing once dismissed is true.
     */
    public void cancel() {
        if (!this.dismissed) {
            this.handler.removeCallbacks(this.hideTask);
            dismissDialog();
            this.dismissed = true;
        }
    }

    /**
     * Also the target of the delayed hide task.
     */
    public void dismissDialog() {
        if (!this.dismissed) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean isCancelled() {
        return this.dismissed;
    }
}
