/*
 * Carries out the user actions of an item detail screen: opening the comment dialog, platform
 * login, toggling dislike with a timed notify bar, opening the report page, and favoriting through
 * a static callback. The hosting activity supplies the current item and timestamp when it
 * implements ItemSource, and toasts when it implements CommentHost. Results arrive as messages on
 * the shared handler, which the activity passes to handleMessage: 100 hides the notify bar, 1061
 * carries a platform login result, 1034 and 1035 give report outcomes. initViews must run before
 * the comment, dislike and theme methods, since it creates the dialog and finds the notify views.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.account.AccountListener;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.LoginCallBack;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentDialog;
import com.ss.android.sdk.minusscreen.detail.article.FavoriteCallBack;
import com.ss.android.sdk.minusscreen.detail.ui.report.ReportActivity;

import java.lang.ref.WeakReference;

/**
 * Business logic for handling user actions for SpipeItem
 */
public class DetailPresenter {

    /**
     * Implemented by the activity to supply the item acted on and the timestamp sent with comments
     * and dislikes; without it every item lookup yields null and most actions return early.
     */
    public interface ItemSource {
        SpipeItem getItem();

        long getTimestamp();
    }

    /**
     * Platform name used for every presenter's platform login; doPlatformLogin does nothing while
     * it is empty.
     */
    private static String platformCode;

    /**
     * 登录状态监听器
     */
    final AccountListener accountListener = new LoginStateListener(this);

    /**
     * Created in initViews and null before that, so every comment method except
     * dismissCommentDialog and setDialogCancelable needs initViews to have run.
     */
    protected BaseCommentDialog commentDialog;
    /**
     * Reply target for the dialog reopened after login; openCommentDialog resets these three to
     * null and 0, and resumePendingComment clears them again once it shows the dialog.
     */
    protected String pendingReplyId;
    protected long replyGroupId = 0;
    protected long replyTimestamp = 0;
    /**
     * Cleared only when openCommentDialog reaches a logged-in user with an item, so a repost
     * request is used once; while the user is logged out it stays set for the next call.
     */
    private boolean repostMode;

    //Report data.
    int reportType = -1;
    /**
     * Report settings read in the constructor from AppData by item type; reportType stays -1 when
     * no report text is configured.
     */
    String reportText;
    private ItemType itemType;

    /**
     * Held weakly, so this reference alone does not keep the dialog alive; set when a 1061 login
     * message arrives and read by LoginStateListener to dismiss the dialog.
     */
    WeakReference<ProgressDialog> loginDialogRef;
    private WeakReference<ProgressDialog> dismissDialogRef;

    /**
     * Static, so one callback set through setLoginCallBack or setFavoriteCallBack serves every
     * presenter; with no favorite callback the favorite methods do nothing and isFavorite returns
     * false.
     */
    private static LoginCallBack loginCallBack;
    private static FavoriteCallBack favoriteCallBack;

    DiggBuryPresenter diggBuryPresenter;
    private final Activity activity;
    private final Handler handler;
    private AppData appData;
    private SpipeData spipeData;
    private String eventTag;
    private final ItemSource itemSource;
    private final CommentHost commentHost;

    /**
     * notify bar
     */
    View notifyView;
    View notifyDivider;
    TextView notifyText;
    View notifyCancelLayout;
    TextView notifyCancel;

    public static void setPlatformCode(String platformCode) {
        DetailPresenter.platformCode = platformCode;
    }

    public static void setLoginCallBack(LoginCallBack callBack) {
        loginCallBack = callBack;
        SpipeData.setLoginCallBack(callBack);
    }

    public static void setFavoriteCallBack(FavoriteCallBack callBack) {
        favoriteCallBack = callBack;
    }

    public void addFavorite(Article article) {
        if (favoriteCallBack != null) {
            favoriteCallBack.favorite(article);
        }
    }

    public void removeFavorite(Article article) {
        if (favoriteCallBack != null) {
            favoriteCallBack.unFavorite(article);
        }
    }

    public boolean isFavorite(Article article) {
        if (favoriteCallBack != null) {
            return favoriteCallBack.hasFavorite(article);
        }
        return false;
    }

    public DetailPresenter(Activity activity, ItemType type,
                           Handler handler, DiggBuryPresenter presenter, String eventTag) {
        this.activity = activity;
        itemType = type;
        this.handler = handler;
        diggBuryPresenter = presenter;
        appData = AppData.getInstance();
        spipeData = SpipeData.getInstance();
        this.eventTag = eventTag;
        // The activity's optional roles are found by instanceof; a null itemSource or commentHost
        // sends callers to their fallbacks.
        this.itemSource = activity instanceof ItemSource ? (ItemSource)activity : null;
        this.commentHost = activity instanceof CommentHost ? (CommentHost)activity : null;

        // Only ARTICLE and ESSAY carry report settings; any other type keeps reportType -1 and
        // reportText null, and the empty-text check below then keeps -1.
        if (itemType == ItemType.ARTICLE) {
            reportType = appData.getDetailReportType();
            reportText = appData.getDetailReportText();
        } else if (itemType == ItemType.ESSAY) {
            reportType = appData.getEssayReportType();
            reportText = appData.getEssayReportText();
        }
        if (StringUtils.isEmpty(reportText)) {
            reportType = -1;
        }
    }

    public void initViews() {
        Activity activity = this.activity;
        commentDialog = new ArticleCommentDialog(activity, true);
        // The callback and listener are attached only for the roles the activity implements.
        if (commentDialog != null && activity instanceof BaseCommentDialog.CommentCallback) {
            commentDialog.setCommentCallback((BaseCommentDialog.CommentCallback)activity);
        }
        if (activity instanceof BaseCommentDialog.CommentDialogListener) {
            commentDialog.setListener((BaseCommentDialog.CommentDialogListener)activity);
        }

        notifyView = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view"));
        notifyDivider = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_divider"));
        notifyText = (TextView)activity.findViewById(
                ResourcesId.inst().getId("id", "jrtt_notify_view_text"));
        notifyCancel = (TextView)activity.findViewById(
                ResourcesId.inst().getId("id", "jrtt_notify_view_cancel"));
        notifyCancelLayout = activity.findViewById(ResourcesId.inst().getId("id", "jrtt_notify_view_cancel_layout"));

        // Clicking the notify bar's cancel view calls toggleDislike, which undoes the dislike just
        // shown.
        if (notifyCancel != null) {
            notifyCancel.setOnClickListener(new DislikeClickListener(this));
        }
    }

    public void setDialogCancelable(boolean cancelable) {
        if (commentDialog != null) {
            commentDialog.setCancelableState(cancelable);
        }
    }

    /**
     * Mirrors the two login routes in openCommentDialog: a registered login callback, or test
     * mode.
     */
    public boolean canLogin() {
        return loginCallBack != null || AppData.isTestMode();
    }

    /**
     * The next comment dialog forwards what it answers (a repost), whatever openCommentDialog is
     * told.
     */
    public void setRepostMode(boolean repost) {
        repostMode = repost;
    }

    public boolean hasFavoriteCallBack() {
        return favoriteCallBack != null;
    }

    public void openCommentDialog(String groupId, long aggrGroupId, boolean forWardSelectedContent) {
        // With these cleared, a comment reopened after login starts with no reply target: a null
        // id and zeros.
        pendingReplyId = null;
        replyGroupId = 0;
        replyTimestamp = 0;

        long timestamp = getTimestamp();
        // A logged-out user is sent to login instead of the dialog; when a callback is set in test
        // mode, both login routes run.
        if (spipeData.isLoggedIn()) {
            SpipeItem item = getCurrentItem();
            if (item == null) {
                return;
            }
            // Forward type is 1 when selected content is forwarded or repost mode is on, otherwise
            // 2; e.g. forWardSelectedContent false with repostMode true gives 1, and repostMode is
            // then cleared.
            commentDialog.setForwardType(forWardSelectedContent || repostMode ? 1 : 2);
            repostMode = false;
            Activity activity = this.activity;
            // A finishing activity can no longer host a dialog window, so nothing is shown.
            if (activity != null && !activity.isFinishing()) {
                commentDialog.showForItem(item, timestamp, groupId, aggrGroupId);
            }
        } else {
            if (loginCallBack != null) {
                // 1061 is the code handleMessage treats as the platform login result.
                loginCallBack.doLogin(handler, 1061);
            }
            if (AppData.isTestMode()) {
                AppInfoProvider.getInstance().startLoginFromActivity(activity);
            }
        }
    }

    /**
     * Called by LoginStateListener after a successful login to reopen the dialog with the stored
     * reply values. Returns false only when there is no current item, and true otherwise, even
     * when the user is logged out or the dialog is already showing and nothing opens.
     */
    public boolean resumePendingComment() {
        SpipeItem item = getCurrentItem();
        if (item == null) {
            return false;
        }
        if (spipeData.isLoggedIn() && !commentDialog.isShowing()) {
            commentDialog.showForItem(item, replyTimestamp,
                    pendingReplyId, replyGroupId);
            pendingReplyId = null;
            replyGroupId = 0;
            replyTimestamp = 0;
        }
        return true;
    }

    /**
     * Recolors the notify bar for day or night through NightModeManager; it needs notifyView and
     * notifyCancel from initViews, and the bar text and cancel label share one color resource.
     */
    public void applyTheme() {
        Resources resources = activity.getResources();
        boolean isNightMode = appData.isNightMode();
        if (notifyView != null && notifyCancel != null) {
            ViewUtils.setBackgroundRes(notifyView,
                    NightModeManager.resolveColor(
                            ResourcesId.inst().getId("drawable", "jrtt_bg_notify"), isNightMode));
            ViewUtils.setBackgroundRes(notifyDivider,
                    NightModeManager.resolveColor(
                            ResourcesId.inst().getId("color", "jrtt_notify_view_divider"), isNightMode));
            notifyText.setTextColor(
                    resources.getColor(NightModeManager.resolveColor(
                            ResourcesId.inst().getId("color", "jrtt_list_notify_text"), isNightMode)));
            notifyCancel.setTextColor(
                    resources.getColor(NightModeManager.resolveColor(
                            ResourcesId.inst().getId("color", "jrtt_list_notify_text"), isNightMode)));
        }
    }

    private SpipeItem getCurrentItem() {
        return itemSource != null ? itemSource.getItem() : null;
    }

    private long getTimestamp() {
        return itemSource != null ? itemSource.getTimestamp() : 0;
    }

    private void logEvent(String label) {
        UmengTracker.onLabelEvent(activity, eventTag, label);
    }

    /**
     * Uses the CommentHost toast with its icon when one exists; the plain fallback shows only the
     * message. Nothing is shown once the activity is destroyed.
     */
    private void showToast(int icon, int message) {
        if (activity.isDestroyed()) {
            return;
        }

        if (commentHost != null) {
            commentHost.showToast(icon, message);
        } else {
            ViewUtils.showToast(activity, message);
        }
    }

    public void onResume() {
    }

    public void onPrepareMenu(Menu menu) {
    }

    /**
     * return true means this message handled, don't handle again.
     */
    public boolean handleMessage(Message msg) {
        // Handled cases, including 1061, leave this true; only the default case returns false, so
        // the caller deals with the message itself.
        boolean postFinish = true;
        boolean reportShown = false;
        int reportIconId = 0;
        int reportTextId = 0;
        boolean isNightMode = appData.isNightMode();
        switch (msg.what) {
            // Delayed hide that toggleDislike posts five seconds after showing the notify bar.
            case 100:
                if (notifyView != null) {
                    notifyView.setVisibility(View.GONE);
                }
                postFinish = true;
                break;
            case 1061:
                try {
                    // Registered before login starts, so the account refresh that follows reaches
                    // LoginStateListener, which dismisses the dialog and unregisters the listener.
                    SpipeData.getInstance().addListener(accountListener);
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        String token = bundle.getString("access_token");
                        String expiresIn = bundle.getString("expires_in");
                        String uid = bundle.getString("uid");
                        // The progress dialog stays up until LoginStateListener or the catch below
                        // dismisses it; Back cancels it, but touching outside does not.
                        ProgressDialog loginDialog = ImageDownloader.createProgressDialog(
                                activity, appData.isNightMode());
                        loginDialog.setMessage(activity.getString(
                                ResourcesId.inst().getId("string", "jrtt_info_is_logining")));
                        loginDialog.setCancelable(true);
                        loginDialog.setCanceledOnTouchOutside(false);
                        loginDialogRef = new WeakReference<>(loginDialog);
                        if (loginDialog != null && !loginDialog.isShowing()) {
                            loginDialog.show();
                        }
                        // Hands the token, expiry and uid to SpipeData for the platform set
                        // through setPlatformCode.
                        doPlatformLogin(token, expiresIn, uid);
                    }
                } catch (Throwable t) {
                    // Any failure undoes the setup: the listener is removed and a showing login
                    // dialog is closed.
                    Log.w("DetailPresenter", "platform login failed", t);
                    spipeData.removeListener(accountListener);
                    ProgressDialog failedDialog = loginDialogRef != null ? loginDialogRef.get() : null;
                    if (failedDialog != null && failedDialog.isShowing()) {
                        failedDialog.dismiss();
                    }
                }
                break;
            // 1034 and 1035 show the report success or failure toast, with the icon resolved for
            // the current night mode.
            case 1034:
                reportIconId = NightModeManager.resolveColor(
                        ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_ok"), isNightMode);
                reportTextId = ResourcesId.inst().getId("string", "jrtt_toast_report_ok");
                showToast(reportIconId, reportTextId);
                reportShown = true;
                postFinish = true;
                break;
            case 1035:
                reportIconId = NightModeManager.resolveColor(
                        ResourcesId.inst().getId("drawable", "jrtt_ic_toast_post_fail"), isNightMode);
                reportTextId = ResourcesId.inst().getId("string", "jrtt_toast_report_fail");
                showToast(reportIconId, reportTextId);
                reportShown = true;
                postFinish = true;
                break;
            default:
                postFinish = false;
        }

        // After a report toast, a progress dialog still held in dismissDialogRef is closed.
        if (reportShown && dismissDialogRef != null) {
            ProgressDialog dialog = dismissDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return postFinish;
    }

    private void doPlatformLogin(String accessToken, String expiresIn, String userId) {
        if (activity == null || TextUtils.isEmpty(platformCode)) {
            return;
        }

        spipeData.loginWithPlatform(activity, platformCode, accessToken, expiresIn, userId);
    }

    /**
     * The item's dislike flag is flipped locally before the action is sent, and only a new dislike
     * is logged.
     */
    public void toggleDislike() {
        SpipeItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        long timestamp = getTimestamp();
        // 10 undoes a dislike, 9 sends one
        int action = item.mUserDislike ? 10 : 9;
        if (!item.mUserDislike) {
            logEvent("report_dislike");
        }
        item.mUserDislike = !item.mUserDislike;

        diggBuryPresenter.sendAction(action, item, timestamp);

        // Removing a pending 100 stops an earlier timer from hiding a bar shown again now; a new
        // dislike restarts the five-second timer.
        handler.removeMessages(100);
        if (!item.mUserDislike) {
            notifyView.setVisibility(View.GONE);
        } else {
            // Logged-in and anonymous users get different dislike confirmation texts.
            notifyText.setText(spipeData.isLoggedIn() ? ResourcesId.inst().getId("string", "jrtt_toast_dislike_success") :
                    ResourcesId.inst().getId("string", "jrtt_toast_dislike_success_anonymous"));
            notifyView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(100, 5000);
        }
    }

    /**
     * Logs two events, then opens the report page for the current item with no reason.
     */
    public void onReport() {
        SpipeItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        logEvent("report_button");
        logEvent("report");

        openReportPage();
    }

    private void openReportPage() {
        openReport(getCurrentItem(), null);
    }

    /**
     * A non-empty reason goes into AppData rather than the intent, which carries the group, item
     * and aggregation ids; essays add report_type 2, and other types send none.
     */
    public void openReport(SpipeItem item, String reason) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmpty(reason)) {
            appData.setExtraText(reason);
        }
        Intent intent = new Intent(this.activity, ReportActivity.class);
        intent.putExtra("group_id", item.mGroupId);
        intent.putExtra("item_id", item.mItemId);
        intent.putExtra("aggr_type", item.mAggrType);

        if (itemType == ItemType.ESSAY) {
            intent.putExtra("report_type", 2);
        }

        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        ActivityLauncher.startActivity(activity, intent);
        // The transition override applies to the report page just started.
        this.activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), 0);
    }

    public void dismissCommentDialog() {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    /**
     * Comments can be written on the current item unless it bans them.
     */
    public boolean isCommentEnabled() {
        SpipeItem item = getCurrentItem();
        return item != null && !item.mBanComment;
    }

    /**
     * The screen is going: the comment dialog closes, and a login still waited for is no longer
     * listened to.
     */
    public void release() {
        dismissCommentDialog();
        spipeData.removeListener(accountListener);
    }

}
