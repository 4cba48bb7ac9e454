package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Toast;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.AccountListener;
import com.ss.android.sdk.article.base.account.PlatformListHelper;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionUser;

import java.lang.ref.WeakReference;

/**
 * Base dialog showing the account platform list and the result of sending.
 */
public abstract class BaseAccountDialog extends Dialog implements PlatformListHelper.PlatformActionCallback, AccountListener {
    /**
     * Holds the dialog weakly so queued messages do not keep it alive; messages that arrive after
     * it is collected are dropped.
     */
    static class WeakHandler extends Handler {
        WeakReference<BaseAccountDialog> ref;

        public WeakHandler(BaseAccountDialog d) {
            super();
            ref = new WeakReference<BaseAccountDialog>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseAccountDialog d = ref.get();
            if (d != null) {
                d.dispatchMessage(msg);
            }
        }
    }

    protected SpipeData accountCallback;
    /**
     * Helper for handle account sending and platform pop-up logic.
     */
    protected PlatformListHelper loginManager;

    public Context activity;
    public boolean alive = true;
    public boolean visible;
    protected ActionUser[] sendItems;
    protected Handler handler = new WeakHandler(this);

    public BaseAccountDialog(Activity a, int theme) {
        super(a, theme);
        attachActivity(a);
    }

    /**
     * Inflate necessary data from an activity. 
     */
    protected void attachActivity(Activity a) {
        activity = a;
        LayoutInflater li = LayoutInflater.from(a);
        // When the activity is not an ActivityContext, the helper gets null for it.
        ActivityContext ctx = (activity instanceof ActivityContext) ? (ActivityContext)activity : null;
        loginManager = new PlatformListHelper(activity, ctx, this, li);
        setOwnerActivity(a);
    }

    /**
     * Abstract method for retrieving action specific layout resource.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android rejects
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        loginManager.setFilterQzone(true);
        loginManager.loadPlatforms();
        accountCallback = loginManager.getAccountManager();
        // sendItems stays null until onCreate has run, so clearSendState (reached through error
        // 105) would throw if called before it.
        sendItems = accountCallback.getPublishPlatforms(false);
        accountCallback.addListener(this);
    }

    /**
     * Notification for account state changes.
     * 
     * Note: default implementation will refresh UI states.
     */
    @Override
    public void onAccountRefresh(boolean loggedIn, int platform) {
        if (!alive) {
            return;
        }
        loginManager.refreshViewStates();
    }

    @Override
    public void onStop() {
        visible = false;
        // The dialog is marked dead only when its activity is finishing; after that,
        // dispatchMessage and onAccountRefresh do nothing. The cast requires the activity field to
        // still hold an Activity.
        if (((Activity)activity).isFinishing()) {
            alive = false;
        }
    }

    /**
     * Main message dispatcher.
     */
    void dispatchMessage(final Message msg) {
        if (!alive) {
            return;
        }
        final int what = msg.what;
        switch (what) {
        case 1009: // send succeeded
            onSendSuccess(msg);
            break;
        // Only the failure path calls onExtraMessage, after the error toast.
        case 1010: // send failed, arg1 holds the error code
            showSendError(msg.arg1);
            onExtraMessage(msg);
            break;
        default:
            break;
        }
    }

    /**
     * Callback for handling send success: shows a success toast when the message carries a result.
     */
    protected void onSendSuccess(Message msg) {
        // A success message without an object shows no toast.
        if (msg.obj != null) {
            Toast.makeText(getOwnerActivity(), 
                ResourcesId.inst().getId("string", "jrtt_ss_send_success"),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show error information with friendly message.
     */
    protected void showSendError(int error) {
        final ResourcesId resIds = ResourcesId.inst();
        int msgRes = resIds.getId("string", "jrtt_ss_send_fail_unknown");
        // Unlisted codes keep the generic message. Only 105, an expired session, also clears the
        // selected platforms.
        switch (error) {
        default:
            break;
        case 105:
            clearSendState();
            msgRes = resIds.getId("string", "jrtt_ss_send_fail_session_expire");
            break;
        case 14:
            msgRes = resIds.getId("string", "jrtt_ss_send_fail_network_timeout");
            break;
        case 15:
            msgRes = resIds.getId("string", "jrtt_ss_send_fail_network_error");
            break;
        case 12:
            msgRes = resIds.getId("string", "jrtt_ss_send_fail_no_connection");
            break;
        }
        Toast.makeText(getOwnerActivity(), msgRes, Toast.LENGTH_SHORT).show();
    }
    /**
     * Clear send state, eg. selected, with same data model for remote sending logic.
     */
    protected void clearSendState() {
        for (ActionUser u : sendItems) {
            u.selected = false;
        }
        loginManager.refreshViewStates();
    }

    /**
     * Denote extra message handling flow.
     */
    protected void onExtraMessage(Message msg) {};
}
