/*
 * Posts repin, digg or bury and comment shares to each logged-in platform except "qzone_sns", and
 * reports the outcome as toasts. submitShare sends a CommentPostTask whose replies come back
 * through the MessageHandler to handleMsg: what 1009 is a success and 1010 a failure. The arg2
 * value 101 marks a share sent along with a repin or digg, and such replies are handled quietly.
 * When no platform is logged in, repinOrDefer keeps the item and group id, and a later
 * onMenuAction sends them.
 */
package com.ss.android.sdk.article.base.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.report.CommentPostTask;
import com.ss.android.sdk.article.base.model.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareActionHelper implements MessageHandler.MessageCallback {
    final Context context;
    final ActivityContext viewHost;
    final SdkAppData articleHost;
    final SpipeData accountManager;
    final MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Item and group id kept by repinOrDefer for a later onMenuAction. Nothing here clears them,
     * so a later menu action can send the same item again.
     */
    SpipeItem pendingItem;
    long pendingGroupId;
    ActionUser[] accounts;
    /**
     * Read only in showSendSuccess, where true shows the success toast even for a quiet reply.
     */
    final boolean silentOnFailure;

    public ShareActionHelper(Context context, ActivityContext viewHost,
                             SdkAppData articleHost, boolean silentOnFailure) {
        this.context = context;
        this.viewHost = viewHost;
        this.articleHost = articleHost;
        this.silentOnFailure = silentOnFailure;
        this.accountManager = SpipeData.getInstance();
        filterAccounts(this.accountManager.getAllPlatforms());
    }

    /**
     * Removes only the last "qzone_sns" entry, because the loop breaks after the first match from
     * the end. The result is a new array.
     */
    private void filterAccounts(ActionUser[] accounts) {
        ArrayList<ActionUser> list = new ArrayList(Arrays.asList(accounts));
        int i = list.size() - 1;
        while (i >= 0) {
            if ("qzone_sns".equals(list.get(i).name)) {
                list.remove(i);
                break;
            }
            i--;
        }
        this.accounts = new ActionUser[list.size()];
        this.accounts = list.toArray(this.accounts);
    }

    public boolean repin(SpipeItem item, long confirmMsgId) {
        return repin(item, confirmMsgId, false);
    }

    /**
     * Does nothing unless the item is marked as repinned by the user. Returns true only when a
     * prompt or first-time flag is set here: the login dialog when silent and logged out (once,
     * tracked by the host), or the share-when-favor flag the first time. Sharing itself returns
     * false.
     */
    public boolean repin(SpipeItem item, long confirmMsgId, boolean silent) {
        if (item == null || !item.mUserRepin) {
            return false;
        }
        if (this.articleHost.isShareWhenFavor()) {
            UmengTracker.onLabelEvent(this.context, "xiangping", "favorite_forward");
            if (this.accountManager.hasLoggedInPlatform()) {
                // The share is sent as a repin (needQQ true), and only when a platform is logged
                // in, so the deferral branch of repinOrDefer is not reached from here.
                repinOrDefer(item, confirmMsgId, true, false);
            }
        } else if (silent && !this.accountManager.isLoggedIn()) {
            if (this.articleHost.isLoginDlgShownWhenFavor()) {
                return false;
            }
            this.articleHost.setLoginDlgShownWhenFavor(true);
            showLoginPrompt(this.articleHost, this.context);
            return true;
        } else if (this.articleHost.isShareWhenFavorShowed()) {
            return false;
        } else {
            this.articleHost.setShareWhenFavorShowed(this.context, true);
            return true;
        }
        return false;
    }

    public void digg(SpipeItem item) {
        digg(item, 0);
    }

    public void digg(SpipeItem item, long confirmMsgId) {
        if (item != null) {
            if (!item.mUserDigg && !item.mUserBury) {
            }
        }
    }

    /**
     * Returns false when nothing is pending or the id is unknown. 1005 sends a comment share, 1004
     * a repin and 1006 a digg or bury.
     */
    public boolean onMenuAction(int menuId) {
        if (this.pendingItem == null) {
            return false;
        }
        if (menuId == 1005) {
            submitShare(this.pendingItem, this.pendingGroupId, false, false);
            return true;
        }
        if (menuId == 1004) {
            submitShare(this.pendingItem, this.pendingGroupId, true, false);
            return true;
        }
        if (menuId == 1006) {
            submitShare(this.pendingItem, this.pendingGroupId, false, true);
            return true;
        }
        return false;
    }

    /**
     * Uses the host's dialog builder. The negative button has no listener and just closes the
     * dialog.
     */
    public static void showLoginPrompt(SdkAppData host, Context context) {
        AlertDialog.Builder builder = host.createDialogBuilder(context);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_tip"));
        builder.setMessage(ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor"));
        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor_confirm"), new NoOpDialogListener());
        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_ss_hint_login_when_favor_cancel"), null);
        builder.show();
    }

    /**
     * With no logged-in platform, the item and id are kept for onMenuAction instead of being sent.
     */
    void repinOrDefer(SpipeItem item, long confirmMsgId, boolean needQQ, boolean digg) {
        if (this.accountManager.hasLoggedInPlatform()) {
            submitShare(item, confirmMsgId, needQQ, digg);
            return;
        }
        this.pendingItem = item;
        this.pendingGroupId = confirmMsgId;
    }

    /**
     * Nothing happens unless the user is logged in and at least one platform other than
     * "qzone_sns" is logged in.
     */
    void submitShare(SpipeItem item, long groupId, boolean needQZone, boolean digg) {
        if (item != null && this.accountManager != null && this.accountManager.isLoggedIn()) {
            List<String> channels = new ArrayList();
            for (ActionUser user : this.accountManager.getAllPlatforms()) {
                if (user.loggedIn && !"qzone_sns".equals(user.name)) {
                    channels.add(user.name);
                }
            }
            if (channels.isEmpty()) {
                return;
            }
            // The action is "repin" when needQZone is set. Otherwise, with digg set, it is "bury"
            // if the user buried the item and "digg" if not. With neither flag it is "comment".
            String action = needQZone ? "repin" : digg ? item.mUserBury ? "bury" : "digg" : "comment";
            boolean notify;
            if (needQZone || digg) {
                notify = true;
            } else {
                notify = false;
            }
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                // 101 goes to the task as the show argument, and handleMsg reads it back as arg2
                // to treat the reply as quiet.
                int showArg = notify ? 101 : 0;
                new CommentPostTask(this.context, this.messageHandler, channels, null, item, groupId, action, true, showArg, 0).send();
                for (String channel : channels) {
                    if (channel != null) {
                        // One tracking event per channel, named after it, for example
                        // "weibo_share".
                        UmengTracker.onLabelEvent(this.context, "xiangping", channel + "_share");
                    }
                }
            } else if (!notify) {
                showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), ResourcesId.inst().getId("string", "jrtt_ss_send_fail_no_connection"));
            }
        }
    }

    void showToast(int iconId, int textId) {
        ViewUtils.showToast(this.context, textId);
    }

    @Override
    public void handleMsg(Message msg) {
        boolean silent = true;
        if (this.viewHost.isViewValid()) {
            // arg2 == 101 marks a share sent along with a repin or digg
            if (msg.arg2 != 101) {
                silent = false;
            }
            switch (msg.what) {
                case 1009:
                    if (this.viewHost.isActive()) {
                        showSendSuccess(silent);
                        Comment comment = null;
                        if (msg.obj instanceof Comment) {
                            comment = (Comment) msg.obj;
                        }
                        // A success reply with arg1 108 and a Comment object also shows the
                        // account-expired dialog for the comment's reply name.
                        if (comment != null && this.accountManager != null && msg.arg1 == 108) {
                            this.accountManager.showExpireDialog(comment.replyName, this.context);
                            return;
                        }
                        return;
                    }
                    return;
                case 1010:
                    handleSendResult(msg, silent);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Maps the failure code in arg1 to a message, with "unknown" as the default. 105 also clears
     * the session. 108 refreshes it and, when obj is a String, shows the expired dialog with it.
     * The toast appears only when the host is active and the reply is not quiet.
     */
    void handleSendResult(Message msg, boolean silent) {
        int msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_unknown");
        switch (msg.arg1) {
            case 12:
                msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_no_connection");
                break;
            case 14:
                msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_network_timeout");
                break;
            case 15:
                msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_network_error");
                break;
            case 105:
                if (this.accountManager != null) {
                    this.accountManager.clearSession();
                }
                msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_session_expire");
                break;
            case 108:
                if (this.accountManager != null) {
                    this.accountManager.refreshSession(this.context);
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        this.accountManager.showExpireDialog((String) msg.obj, this.context);
                    }
                }
                msgId = ResourcesId.inst().getId("string", "jrtt_ss_send_fail_session_expire");
                break;
        }
        if (this.viewHost.isActive() && !silent) {
            showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), msgId);
        }
    }

    /**
     * Uses the account list filtered at construction and returns display names from each account's
     * name resource, not the platform keys.
     */
    ArrayList<String> getSuccessChannels() {
        ArrayList<String> channels = new ArrayList();
        for (ActionUser user : this.accounts) {
            if (user.loggedIn && !"qzone_sns".equals(user.name)) {
                channels.add(this.context.getString(user.nameResId));
            }
        }
        return channels;
    }

    /**
     * With no channels a plain success toast is shown. Otherwise the names are joined with the
     * delimiter string and put into the success pattern; for two channels A and B the argument is
     * "A", the delimiter, then "B".
     */
    void showSendSuccess(boolean silent) {
        if (this.viewHost != null && this.viewHost.isActive()) {
            ArrayList<String> channels = getSuccessChannels();
            if (!silent || this.silentOnFailure) {
                if (channels.isEmpty()) {
                    ViewUtils.showToast(this.context, ResourcesId.inst().getId("string", "jrtt_ss_send_success"));
                    return;
                }
                StringBuffer channelBuffer = new StringBuffer();
                channelBuffer.append(channels.get(0));
                for (int i = 1; i < channels.size(); i++) {
                    channelBuffer.append(this.context.getString(ResourcesId.inst().getId("string", "jrtt_ss_send_success_delimiter")));
                    channelBuffer.append(channels.get(i));
                }
                String message = String.format(this.context.getString(ResourcesId.inst().getId("string", "jrtt_ss_send_success_pattern")), channelBuffer);
                ViewUtils.showToast(this.context, message);
            }
        }
    }
}
