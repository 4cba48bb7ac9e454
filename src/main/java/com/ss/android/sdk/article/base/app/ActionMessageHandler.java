package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.model.ItemAction;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.report.ActionReport;

/**
 * Handler for item actions: forwards them to the app data and reports them when the network is available.
 */
public class ActionMessageHandler implements MessageHandler.MessageCallback {
    protected final Handler handler = new MessageHandler(this);
    protected final SdkAppData delegate;
    protected final Context context;

    public ActionMessageHandler(final Context c, final SdkAppData aa) {
        super();
        // Keeps the application context so this handler does not hold an activity.
        context = c.getApplicationContext();
        delegate = aa;
    }

    /**
     * Handles the action result messages (1005 and 1006) carrying an action object.
     */
    @Override
    public void handleMsg(final Message msg) {
        final boolean insert;
        switch (msg.what) {
        case 1005:
            insert = true;
            break;
        case 1006:
            insert = false;
            break;
        default:
            return;
        }
        // Messages whose object is not an ItemAction are ignored.
        final ItemAction action = (msg.obj instanceof ItemAction) ? (ItemAction)msg.obj : null;
        if (action == null || !action.isValid()) {
            return;
        }

        handleResult(insert, action);
    }

    /**
     * Dispatch a valid action to the app data and send a remote report if the network is available.
     * @param action
     * @param item: Optional item.
     */
    public void dispatchAction(final ItemAction action, final SpipeItem item) {
        if (action == null || !action.isValid()) {
            return;
        }

        final SdkAppData a = delegate;
        if (a != null) {
            a.onAccountItemEvent(action, item);
        }

        final Context c = context;
        // The local app-data update above always runs first. The remote report is sent only when a
        // context exists and the network is available.
        if (c != null && NetworkUtils.isNetworkAvailable(c)) {
            final ActionReport r = new ActionReport(c, handler, action);
            r.send();
        }
    }

    /**
     * Notice for action handling; only acts on the message 1005.
     * 
     * @param insert: Flag set for the message 1005.
     * @param action
     */
    private void handleResult(final boolean insert, final ItemAction action) {
        // 1006 passes validation in handleMsg but has no effect here; only 1005 reaches
        // onAccountRemoved. Validity is checked again before the call.
        if (insert) {
            if (action != null && action.isValid()) {
                final SdkAppData a = delegate;
                if (a != null) {
                    a.onAccountRemoved(action);
                }
            }
        }
    }
}
