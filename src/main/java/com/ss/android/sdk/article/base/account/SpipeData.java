/*
 * Keeps one process-wide record of the signed-in account and of the linked platform accounts
 * attached to it, stores that record in a private SharedPreferences file, and tells listeners when
 * it changes. init creates the single instance and getInstance returns it; getInstance throws
 * until init has run. Login and logout work happens on background threads that are handed the
 * main-looper handler, and their results come back as message codes to handleMsg. handleMsg routes
 * each code to handleLoginResult, handleLoginError, clearSession or showLogoutError, which update
 * the fields, persist them with savePreferences and report through notifyLoginState. Until
 * loadPreferences runs, the fields hold the constructor defaults.
 */
package com.ss.android.sdk.article.base.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ss.android.common.ApiThread;
import com.ss.android.common.event.EventDispatcher;
import com.ss.android.common.util.EditorCompat;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.AppLog;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.action.UserInfoThread;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.LoginCallBack;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpipeData implements MessageHandler.MessageCallback {
    /**
     * Account listeners that notifyLoginState calls after the host and the event dispatcher; null
     * entries are skipped when iterating.
     */
    private ListenerList<AccountListener> listeners;
    private ListenerList<AccountErrorListener> errorListeners;
    public static final String allCommentsUrl;
    public static final String appShareUrl;
    public static final String batchActionUrl;
    public static final String batchItemActionUrl;
    public static final String blockCancelUrl;
    public static final String blockCreateUrl;
    public static final String blockListUrl;
    public static final String commentActionUrl;
    public static final String deleteCommentUrl;
    public static final String deleteNotificationUrl;
    public static final String essayProfileUrl;
    public static final String essayUgcDeleteUrl;
    public static final String essayUserProfileUrl;
    public static final String followUrl;
    public static final String followedUrl;
    public static final String followingUrl;
    public static final String getCommentsUrl;
    public static final String getEssayCommentsUrl;
    public static final String getFavoritesUrl;
    public static final String getUpdatesUrl;
    public static final String inviteUrl;
    public static final String itemActionUrl;
    public static final String loginUrl;
    public static final String logoutUrl;
    public static final String modifyGenderUrl;
    public static final String newCommentsUrl;
    public static final String notificationsUrl;
    public static final String platformFriendsUrl;
    public static final String postMessageUrl;
    public static final String recentUpdateUrl;
    public static final String relationCountsUrl;
    public static final String shareMessageUrl;
    public static final String ssoCallbackUrl;
    public static final String suggestUsersUrl;
    public static final String tabCommentsUrl;
    public static final String unfollowUrl;
    public static final String updateCountUrl;
    public static final String updateUserCountUrl;
    public static final String updateUserUrl;
    public static final String uploadPhotoUrl;
    public static final String userInfoUrl;
    public static final String userLogoutUrl;
    public static final String userProfileUrl;
    public static final String userUpdateUrl;
    /**
     * The lazily created singleton; init sets it only on the first call and never replaces it.
     */
    private static SpipeData instance;
    /**
     * When set, getAvatarUrl and getUserName return the callback's values instead of the fields
     * saved here.
     */
    private static LoginCallBack loginCallback;
    /**
     * Array index is the action code; slot 0 and the other null slots are codes with no name.
     */
    private static final String[] ACTION_NAMES;
    /**
     * Reverse of ACTION_NAMES, filled once in the static block and skipping null or empty names.
     */
    private static final ConcurrentHashMap<String, Integer> ACTION_CODES;
    public static final int[] platformCodesA;
    public static final int[] platformCodesB;
    public static final int[] platformSortOrder;
    public static final String[] platformNames;
    /**
     * Held weakly, so setting an item does not keep it alive; getItem returns null once it has
     * been collected.
     */
    protected WeakReference<SpipeItem> item;
    private int gender;
    /**
     * Overwritten from every successful login result and neither saved nor loaded.
     */
    private boolean statusFlag;
    private String avatarUrl;
    private boolean verified;
    private boolean loggedIn;
    private String userName;
    private String screenName;
    private String description;
    private int score;
    private long userId;
    /**
     * Incremented by loadPreferences and clearLocalSession, and passed to each loginWithPlatform
     * request so that request carries the session it started in.
     */
    private int sessionSeq;
    /**
     * Set to -1 once any login result or login error message is handled; refreshSession sends
     * whatever value it holds.
     */
    private int pendingSeq;
    private int lastSeq;
    /**
     * Time of the last requestSession call, in epoch milliseconds.
     */
    private long requestTime;
    /**
     * The platform the last expiry dialog was shown for, as chosen in showExpireDialog.
     */
    ActionUser expiredPlatform;
    private long pgcMediaId;
    private String pgcAvatarUrl;
    private String pgcName;
    /**
     * Bound to the main looper, so handleMsg and everything it calls run on the main thread no
     * matter which thread posted the message.
     */
    protected final MessageHandler handler;
    /**
     * Set when logout starts and when a login result is handled.
     */
    long lastActionTime;
    /**
     * The application context, so a long-lived singleton never holds an Activity.
     */
    final Context appContext;
    final SdkAppData accountHost;
    /**
     * Makes loadPreferences run at most once per instance.
     */
    private boolean initialized;
    /**
     * Only this array is reset and refreshed from login results and used by isPlatformLoggedIn;
     * allPlatforms is used for saving and listing.
     */
    private final ActionUser[] primaryPlatforms;
    private final ActionUser[] primaryPlatformsRef;
    private final ActionUser[] secondaryPlatforms;
    private final ActionUser[] allPlatforms;
    private final ActionUser[] publishPlatforms;

    /**
     * Maps an action code to its name and returns null for 0, negatives, codes past the end and
     * unnamed slots; for example 7 gives "share" and 14 gives null.
     */
    public static String getPlatformName(int code) {
        return code > 0 && code < SpipeData.ACTION_NAMES.length ? SpipeData.ACTION_NAMES[code] : null;
    }

    /**
     * Inverse of getPlatformName that returns 0 for a null or unknown name; for example "share_qq"
     * is stored at index 15 and so returns 15.
     */
    public static int getPlatformCode(final String name) {
        if (name == null) {
            return 0;
        }
        final Integer code = SpipeData.ACTION_CODES.get(name);
        if (code != null) {
            final int v = code;
            // Repeats the range check so a map entry can never give a code that getPlatformName
            // would reject.
            if (v > 0 && v < SpipeData.ACTION_NAMES.length) {
                return v;
            }
        }
        return 0;
    }

    /**
     * Safe to call more than once; only the first call's context and host are kept, and later
     * calls just log.
     */
    public static void init(final Context context, final SdkAppData host) {
        if (SpipeData.instance == null) {
            SpipeData.instance = new SpipeData(context, host);
        }
        if (Logger.isDebug()) {
            // The pid is logged because each process builds its own instance.
            Logger.debug("Process", " SpipeData = " + SpipeData.instance.toString() + " pid = " + android.os.Process.myPid());
        }
    }

    /**
     * Throws IllegalStateException instead of returning null so that use before init fails at
     * once.
     */
    public static SpipeData getInstance() {
        if (SpipeData.instance != null) {
            return SpipeData.instance;
        }
        throw new IllegalStateException("SpipeData not inited");
    }

    public static void setLoginCallBack(final LoginCallBack loginCallback) {
        SpipeData.loginCallback = loginCallback;
    }

    public void addListener(final AccountListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(final AccountListener listener) {
        this.listeners.remove(listener);
    }

    public ActionUser[] getAllPlatforms() {
        return this.allPlatforms;
    }

    /**
     * Returns a new list that is empty when the account is logged out, even if stale platform
     * flags are still true.
     */
    public List<ActionUser> getLoggedInPlatforms() {
        final List<ActionUser> result = new ArrayList<ActionUser>();
        if (!this.loggedIn) {
            return result;
        }
        for (final ActionUser platform : this.allPlatforms) {
            if (platform.loggedIn) {
                result.add(platform);
            }
        }
        return result;
    }

    /**
     * The parameter shadows the loggedIn field: the field gates the whole result, and the
     * parameter picks between a filtered copy and the stored array itself.
     */
    public ActionUser[] getPublishPlatforms(final boolean loggedIn) {
        if (!this.loggedIn) {
            return new ActionUser[0];
        }
        if (loggedIn) {
            final List<ActionUser> result = new ArrayList<ActionUser>();
            for (final ActionUser platform : this.publishPlatforms) {
                if (platform.loggedIn) {
                    result.add(platform);
                }
            }
            return result.toArray(new ActionUser[result.size()]);
        }
        // This is the internal array, so writes to it by the caller change this object's state.
        return this.publishPlatforms;
    }

    public void setItem(final SpipeItem item) {
        if (item == null) {
            this.item = null;
        }
        else {
            this.item = new WeakReference<SpipeItem>(item);
        }
    }

    public SpipeItem getItem() {
        return (this.item != null) ? this.item.get() : null;
    }

    /**
     * The first platform whose name equals the argument, or is a prefix of it, wins; with the
     * one-element array built in the constructor, a match gives 0x80 (index 0 with the high bit).
     * The result is 0 when loggedIn is false, the name is empty or nothing matches.
     */
    int getPlatformFlag(final boolean loggedIn, final String platform) {
        int result = 0;
        if (loggedIn && !StringUtils.isEmpty(platform)) {
            int index = -1;
            for (int i = 0; i < this.allPlatforms.length; ++i) {
                if (this.allPlatforms[i].name.equals(platform) || platform.startsWith(this.allPlatforms[i].name)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // platform index in the low bits, high bit marks a platform login
                result = ((index & 0xF) | 0x80);
            }
        }
        return result;
    }

    /**
     * Starts a platform login tagged with the current sessionSeq and the flag from
     * getPlatformFlag; the result comes back to handleMsg through the handler.
     */
    public void loginWithPlatform(final Context context, final String platform, final String token, final String expire, final String uniqueId) {
        final int flag = this.getPlatformFlag(true, platform);
        new UserInfoThread(context, this.handler, this.sessionSeq, platform, token, expire, uniqueId, flag).execute();
    }

    /**
     * Re-requests the session with flag 0 and pendingSeq, which is -1 once any earlier result or
     * error has been handled.
     */
    public void refreshSession(final Context context) {
        this.requestSession(context, this.pendingSeq, 0);
    }

    /**
     * Only starts the request; the local session is cleared later, when message 1017 reaches
     * handleMsg.
     */
    public void logout() {
        this.lastActionTime = System.currentTimeMillis();
        new AccountUpdateThread(this, "LogoutThread", ApiThread.Priority.HIGH).execute();
    }

    /**
     * Does a blocking HTTP GET, so it must not run on the main thread. It posts 1017 when the
     * response JSON has message "success" and 1018 with an error code otherwise.
     */
    void parseLogoutResponse() {
        int error = 18;
        try {
            final String url = new StringBuilder(SpipeData.userLogoutUrl).toString();
            // The 1024 is passed through to NetworkUtils.httpGet unchanged.
            final String response = NetworkUtils.httpGet(1024, url);
            // An empty body or any other message falls through to error 18; a body that is not
            // JSON, or has no "message" key, throws and reaches the catch instead.
            if (!StringUtils.isEmpty(response) && "success".equals(new JSONObject(response).getString("message"))) {
                this.handler.sendEmptyMessage(1017);
                return;
            }
            error = 18;
        }
        catch (Throwable t) {
            // Any exception, including a JSON parse error, is turned into a code by
            // ImageDownloader.getErrorCode, which showLogoutError then maps to a string resource.
            error = ImageDownloader.getErrorCode(this.appContext, t);
        }
        final Message msg = this.handler.obtainMessage(1018);
        msg.arg1 = error;
        this.handler.sendMessage(msg);
    }

    public void clearSession() {
        this.clearLocalSession(true);
    }

    /**
     * Resets the user fields only while logged in, but still posts message 1000 when notify is
     * true, so listeners hear a successful refresh even if nothing was cleared.
     */
    void clearLocalSession(final boolean notify) {
        if (this.loggedIn) {
            this.loggedIn = false;
            this.userId = 0L;
            AppLog.setUserId(0L);
            this.userName = "";
            this.gender = 0;
            this.screenName = "";
            this.avatarUrl = "";
            this.description = "";
            this.score = 0;
            this.verified = false;
            // A logout starts a new session number, and lastSeq and pendingSeq are both moved onto
            // it.
            this.sessionSeq++;
            final int n = this.sessionSeq;
            final int n2 = n;
            this.lastSeq = n2;
            this.pendingSeq = n2;
            // Every platform in allPlatforms is marked logged out before saving, so
            // savePreferences then writes empty selection lists.
            for (final ActionUser platform : this.allPlatforms) {
                platform.loggedIn = false;
            }
            this.savePreferences(this.appContext);
        }
        if (notify) {
            // Message 1000 with arg1 0 is handled in handleMsg as notifyLoginState(true, 0).
            this.handler.sendEmptyMessage(1000);
        }
    }

    /**
     * Records when the request was made, then starts UserInfoThread with the given sequence number
     * and flag.
     */
    private void requestSession(final Context context, final int seq, final int flag) {
        this.requestTime = System.currentTimeMillis();
        new UserInfoThread(context, this.handler, seq, flag).execute();
    }

    /**
     * Dispatches the handler's messages on the main thread; message codes not listed below are
     * ignored.
     */
    @Override
    public void handleMsg(final Message msg) {
        switch (msg.what) {
            // A String payload replaces both the user name and the screen name; error listeners
            // are told of success either way.
            case 1007: {
                if (msg.obj instanceof String) {
                    this.userName = (String)msg.obj;
                    this.screenName = this.userName;
                }
                this.notifyLoginMessage(true, 0, null);
                break;
            }
            case 1017: {
                this.clearSession();
                break;
            }
            case 1018: {
                this.showLogoutError(msg.arg1);
                break;
            }
            // A login result: the current session becomes the last one handled and nothing is
            // pending any longer.
            case 1001: {
                final int n = this.sessionSeq;
                this.lastSeq = n;
                this.pendingSeq = -1;
                this.handleLoginResult(msg);
                break;
            }
            case 1002: {
                this.pendingSeq = -1;
                this.handleLoginError(msg);
                break;
            }
            case 1000: {
                // A positive arg1 is taken as a failure whose message id is arg1; 0 or less
                // reports success with id 0.
                if (msg.arg1 > 0) {
                    this.notifyLoginState(false, msg.arg1);
                    break;
                }
                this.notifyLoginState(true, 0);
                break;
            }
            case 1008: {
                // Any payload that is not a String is passed on as null.
                final String json = (String)((msg.obj instanceof String) ? msg.obj : null);
                this.notifyLoginMessage(false, msg.arg1, json);
                break;
            }
        }
    }

    /**
     * Maps logout error codes 14, 15 and 12 to matching string resources, and any other code, 18
     * included, to the unknown-failure string, then reports a failed refresh with that id.
     */
    void showLogoutError(final int error) {
        int id = 0;
        switch (error) {
            case 14: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_network_timeout");
                break;
            }
            case 15: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_network_error");
                break;
            }
            case 12: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_no_connection");
                break;
            }
            default: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_logout_fail_unknown");
                break;
            }
        }
        this.notifyLoginState(false, id);
    }

    /**
     * Merges a UserInfo payload into the stored account and saves only if some field actually
     * changed. A payload of another type changes nothing and reports failure with the
     * unknown-failure string. A user id of 0 or less logs out a logged-in account.
     */
    public void handleLoginResult(final Message msg) {
        this.lastActionTime = System.currentTimeMillis();
        boolean loginState = false;
        boolean changed = false;
        int id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
        if (msg.obj instanceof UserInfoThread.UserInfo) {
            final UserInfoThread.UserInfo userInfo = (UserInfoThread.UserInfo)msg.obj;
            if (userInfo.userId > 0L) {
                loginState = true;
                // The state before this result decides whether this is a fresh login, which clears
                // and then re-derives platform selections below.
                final boolean oldLoggedIn = this.loggedIn;
                if (!oldLoggedIn) {
                    this.loggedIn = true;
                    // Flushes WebView cookies on the first login, so cookies set during login are
                    // written to storage; any failure is ignored.
                    try {
                        CookieSyncManager.getInstance().sync();
                    }
                    catch (Throwable t) {}
                    changed = true;
                }
                if (this.userId != userInfo.userId) {
                    this.userId = userInfo.userId;
                    // The analytics user id is updated only when the id really changes.
                    AppLog.setUserId(this.userId);
                    changed = true;
                }
                if (!StringUtils.equal(this.userName, userInfo.userName)) {
                    this.userName = userInfo.userName;
                    changed = true;
                }
                if (!StringUtils.equal(this.screenName, userInfo.screenName)) {
                    this.screenName = userInfo.screenName;
                    changed = true;
                }
                if (this.gender != userInfo.gender) {
                    this.gender = userInfo.gender;
                    changed = true;
                }
                if (!StringUtils.equal(this.description, userInfo.description)) {
                    this.description = userInfo.description;
                    changed = true;
                }
                if (!StringUtils.equal(this.avatarUrl, userInfo.avatarUrl)) {
                    this.avatarUrl = userInfo.avatarUrl;
                    changed = true;
                }
                if (this.verified != userInfo.verified) {
                    this.verified = userInfo.verified;
                    changed = true;
                }
                if (!StringUtils.equal(this.pgcAvatarUrl, userInfo.pgcAvatarUrl)) {
                    this.pgcAvatarUrl = userInfo.pgcAvatarUrl;
                    changed = true;
                }
                if (!StringUtils.equal(this.pgcName, userInfo.pgcName)) {
                    this.pgcName = userInfo.pgcName;
                    changed = true;
                }
                if (this.pgcMediaId != userInfo.pgcMediaId) {
                    this.pgcMediaId = userInfo.pgcMediaId;
                    changed = true;
                }
                // Copied without affecting changed, so a change here alone does not trigger a
                // save.
                this.statusFlag = userInfo.statusFlag;
                for (final ActionUser platform : this.primaryPlatforms) {
                    // Each platform starts logged out and is marked logged in again only if the
                    // result lists it by name.
                    platform.loggedIn = false;
                    if (!oldLoggedIn) {
                        if (platform.selected || platform.publishSelected) {
                            changed = true;
                        }
                        // On a fresh login the old selections are dropped and rebuilt from the
                        // platforms the server reports.
                        platform.selected = false;
                        platform.publishSelected = false;
                    }
                    final ActionUser p = userInfo.platforms.get(platform.name);
                    if (p != null) {
                        platform.loggedIn = true;
                        platform.platformUid = p.platformUid;
                        platform.platformScreenName = p.platformScreenName;
                        platform.profileImageUrl = p.profileImageUrl;
                        platform.accountName = p.accountName;
                        platform.accountDescription = p.accountDescription;
                        if (!oldLoggedIn) {
                            // Because the flags were just cleared above, on a fresh login this
                            // check is always true for a reported platform.
                            if (!platform.selected || !platform.publishSelected) {
                                changed = true;
                            }
                            // One named platform is marked logged in but left unselected for
                            // sharing and publishing.
                            if (!"qzone_sns".equals(platform.name)) {
                                platform.selected = true;
                                platform.publishSelected = true;
                            }
                        }
                        // -1 means the binding was just refreshed: savePreferences skips expire
                        // times of 0 or less, and showExpireDialog prompts for -1.
                        platform.expireTime = -1L;
                    }
                }
                // On success the message id reported to listeners comes from the message's arg1.
                id = msg.arg1;
                this.loggedIn = true;
            }
            else if (this.loggedIn) {
                // The server reported no valid user, so a logged-in account is reset here;
                // platform flags and sessionSeq are left as they are.
                this.loggedIn = false;
                this.userId = 0L;
                this.userName = "";
                this.screenName = "";
                this.avatarUrl = "";
                this.gender = 0;
                this.description = "";
                this.score = 0;
                this.verified = false;
                changed = true;
            }
        }
        // Skipping the save when nothing differs avoids rewriting preferences on every refresh.
        if (changed) {
            this.savePreferences(this.appContext);
        }
        this.notifyLoginState(loginState, id);
    }

    /**
     * Notifies in a fixed order: the host first, then the global account-refresh event, then each
     * registered listener.
     */
    void notifyLoginState(final boolean success, final int msg) {
        this.accountHost.onAccountRefresh(success, msg);
        EventDispatcher.dispatch(SdkAppData.accountRefreshEvent, SdkAppData.accountRefreshEvent);
        for (final AccountListener listener : this.listeners) {
            if (listener != null) {
                listener.onAccountRefresh(success, msg);
            }
        }
    }

    /**
     * Only the error listeners receive these messages; the JSON string may be null.
     */
    void notifyLoginMessage(final boolean success, final int msg, final String json) {
        for (final AccountErrorListener errorListener : this.errorListeners) {
            if (errorListener != null) {
                errorListener.onAccountMessage(success, msg, json);
            }
        }
    }

    /**
     * Maps a login error code to a string resource and reports a failed refresh; codes not listed
     * keep the unknown-failure string.
     */
    protected void handleLoginError(final Message msg) {
        final int error = msg.arg1;
        int id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
        switch (error) {
            case 12: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_no_connection");
                break;
            }
            case 14: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_network_timeout");
                break;
            }
            case 15: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_network_error");
                break;
            }
            case 111: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_bind_account");
                break;
            }
            case 105: {
                // When the session has expired the local state is dropped without posting 1000, so
                // listeners get only the failure below. If the user was logged in,
                // clearLocalSession moves lastSeq to its new session number again.
                this.lastSeq = this.sessionSeq;
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_session_expire");
                this.clearLocalSession(false);
                break;
            }
            case 18: {
                id = ResourcesId.inst().getId("string", "jrtt_ss_states_fail_unknown");
                break;
            }
        }
        this.notifyLoginState(false, id);
    }

    public boolean isPlatformLoggedIn(final String platform) {
        // Checks only primaryPlatforms and needs an exact name match, unlike the prefix match in
        // getPlatformFlag.
        if (this.loggedIn && !StringUtils.isEmpty(platform)) {
            for (final ActionUser u : this.primaryPlatforms) {
                if (u.loggedIn && u.name.equals(platform)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False while the account is logged out, whatever the platform flags say.
     */
    public boolean hasLoggedInPlatform() {
        if (!this.loggedIn) {
            return false;
        }
        for (final ActionUser platform : this.allPlatforms) {
            if (platform.loggedIn) {
                return true;
            }
        }
        return false;
    }

    /** When the user last logged in or out; 0 before either. */
    public long getLastNetworkTime() {
        // Epoch milliseconds from System.currentTimeMillis.
        return this.lastActionTime;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * A registered LoginCallBack takes precedence over the stored avatar URL.
     */
    public String getAvatarUrl() {
        if (SpipeData.loginCallback != null) {
            return SpipeData.loginCallback.getAvatarUrl();
        }
        return this.avatarUrl;
    }

    /**
     * A registered LoginCallBack takes precedence over the stored user name.
     */
    public String getUserName() {
        if (SpipeData.loginCallback != null) {
            return SpipeData.loginCallback.getUserName();
        }
        return this.userName;
    }

    public long getUserId() {
        return this.userId;
    }

    /**
     * Restores saved account state once per instance; later calls return at once, even with
     * another context. Each of the two selection-parsing blocks catches its own exceptions, so a
     * malformed value stops only that block.
     */
    public void loadPreferences(final Context context) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        final SharedPreferences preferences = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);
        this.loggedIn = preferences.getBoolean("is_login", false);
        this.userId = preferences.getLong("user_id", 0L);
        this.userName = preferences.getString("user_name", "");
        this.gender = preferences.getInt("user_gender", 0);
        this.screenName = preferences.getString("screen_name", "");
        this.verified = preferences.getBoolean("user_verified", false);
        this.avatarUrl = preferences.getString("avatar_url", "");
        this.description = preferences.getString("user_description", "");
        this.score = preferences.getInt("user_score", 0);
        // Repairs inconsistent saved data: a login without a positive user id becomes logged out,
        // and a positive id without a login is zeroed.
        if (this.loggedIn && this.userId <= 0L) {
            this.userId = 0L;
            this.loggedIn = false;
        }
        else if (!this.loggedIn && this.userId > 0L) {
            this.userId = 0L;
        }
        // Loading starts a new session number, as clearLocalSession does.
        ++this.sessionSeq;
        try {
            Map<String, String> platFormsVersions = new HashMap<String, String>();
            final String platforms = preferences.getString("platforms", null);
            final String publishPlatforms = preferences.getString("publish_selected_platforms", null);
            final String expirePlatforms = preferences.getString("expire_platforms", null);
            JSONObject expireObj = null;
            // A missing or empty expire entry gives an empty object, so the isNull checks below
            // see every name as null and leave expireTime unchanged.
            if (StringUtils.isEmpty(expirePlatforms)) {
                expireObj = new JSONObject();
            }
            else {
                expireObj = new JSONObject(expirePlatforms);
            }
            if (!StringUtils.isEmpty(platforms)) {
                // The saved lists are comma-separated platform names; names that match no entry in
                // allPlatforms are ignored, and flags are only ever set to true here.
                final String[] nps = platforms.split(",");
                if (nps != null && nps.length > 0) {
                    for (final String np : nps) {
                        platFormsVersions.put(np, np);
                    }
                    for (final ActionUser user : this.allPlatforms) {
                        if (platFormsVersions.containsKey(user.name)) {
                            user.selected = true;
                        }
                        if (!expireObj.isNull(user.name)) {
                            // optLong falls back to -1 when the stored value cannot be read as a
                            // long.
                            user.expireTime = expireObj.optLong(user.name, -1L);
                        }
                    }
                }
            }
            // The same map is reused for the publish list, so it is cleared first to keep the two
            // lists apart.
            platFormsVersions.clear();
            if (!StringUtils.isEmpty(publishPlatforms)) {
                final String[] nps = publishPlatforms.split(",");
                if (nps != null && nps.length > 0) {
                    for (final String np : nps) {
                        platFormsVersions.put(np, np);
                    }
                    for (final ActionUser user : this.allPlatforms) {
                        if (platFormsVersions.containsKey(user.name)) {
                            user.publishSelected = true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.debug("snssdk", "load selection exception: " + e);
        }
        try {
            Map<String, String> platFormsVersions = new HashMap<String, String>();
            final String platforms = preferences.getString("showed_platforms", null);
            if (!StringUtils.isEmpty(platforms)) {
                final String[] nps = platforms.split(",");
                if (nps != null && nps.length > 0) {
                    for (final String np : nps) {
                        // Only the keys matter here; containsKey finds a key even when its value
                        // is null.
                        platFormsVersions.put(np, null);
                    }
                    for (final ActionUser user : this.allPlatforms) {
                        if (platFormsVersions.containsKey(user.name)) {
                            user.showed = true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.debug("snssdk", "load showed platform exception: " + e);
        }
        // Platform logins are not restored from storage; a platform counts as logged in only after
        // a fresh login result marks it.
        for (int i = 0; i < this.primaryPlatforms.length; ++i) {
            final ActionUser user2 = this.primaryPlatforms[i];
            user2.loggedIn = false;
        }
        final String session = preferences.getString("session", null);
        Logger.debug("snssdk", "loadSession: " + !StringUtils.isEmpty(session));
        if (!StringUtils.isEmpty(session)) {
            // move a legacy stored session into the WebView cookie store
            try {
                final CookieManager cookieManager = CookieManager.getInstance();
                // Cookie expiry dates use a fixed US-locale GMT format, whatever the device
                // locale.
                final SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The expiry is now plus 2592000000 ms, which is 30 days, and Max-Age is one
                // second short of that.
                final String value = "sessionid=" + session + "; Domain=.snssdk.com; expires=" + format.format(new Date(System.currentTimeMillis() + 2592000000L)) + "; Max-Age=2591999; Path=/";
                cookieManager.setCookie("http://i.snssdk.com/", value);
            }
            catch (Throwable t) {}
            // The old key is removed after copying, so the move into the cookie store happens at
            // most once.
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("session");
            EditorCompat.applyEditor(editor);
        }
        // The analytics user id is set only for a positive id; otherwise AppLog is left as it is.
        if (this.userId > 0L) {
            AppLog.setUserId(this.userId);
        }
    }

    /**
     * Writes the whole account state in one editor commit. Platform lists are comma-joined names,
     * and only logged-in, selected platforms are listed; for example, two such platforms named a
     * and b give "a,b". After a logout every platform is logged out, so both lists are saved
     * empty.
     */
    public void savePreferences(final Context context) {
        boolean first = true;
        final StringBuilder sbPlatforms = new StringBuilder();
        for (final ActionUser platform : this.allPlatforms) {
            if (platform.loggedIn && platform.selected) {
                if (!first) {
                    sbPlatforms.append(",");
                }
                sbPlatforms.append(platform.name);
                first = false;
            }
        }
        final String platforms = sbPlatforms.toString();
        first = true;
        final StringBuilder sbPublishPlatforms = new StringBuilder();
        for (final ActionUser platform2 : this.allPlatforms) {
            if (platform2.loggedIn && platform2.publishSelected) {
                if (!first) {
                    sbPublishPlatforms.append(",");
                }
                sbPublishPlatforms.append(platform2.name);
                first = false;
            }
        }
        final String pulishPlatfroms = sbPublishPlatforms.toString();
        first = true;
        final StringBuilder sbShowedPlatforms = new StringBuilder();
        // Unlike the two lists above, the shown list does not depend on platform login state.
        for (final ActionUser platform3 : this.allPlatforms) {
            if (platform3.showed) {
                if (!first) {
                    sbShowedPlatforms.append(",");
                }
                sbShowedPlatforms.append(platform3.name);
                first = false;
            }
        }
        final String showedPlatforms = sbShowedPlatforms.toString();
        final JSONObject expireObj = new JSONObject();
        for (final ActionUser platform4 : this.allPlatforms) {
            // Only positive expire times are saved, so the -1 set after a successful login is
            // dropped, and loadPreferences leaves that platform's expireTime unchanged.
            if (platform4.expireTime > 0L) {
                try {
                    expireObj.put(platform4.name, platform4.expireTime);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final SharedPreferences preferences = context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("platforms", platforms);
        editor.putString("publish_selected_platforms", pulishPlatfroms);
        editor.putString("expire_platforms", expireObj.toString());
        editor.putString("showed_platforms", showedPlatforms);
        // Any old session entry is removed on every save; loadPreferences has already moved it
        // into the cookie store.
        editor.remove("session");
        editor.putBoolean("is_login", this.loggedIn);
        editor.putLong("user_id", this.userId);
        editor.putString("user_name", this.userName);
        editor.putInt("user_gender", this.gender);
        editor.putString("screen_name", this.screenName);
        editor.putBoolean("user_verified", this.verified);
        editor.putString("avatar_url", this.avatarUrl);
        editor.putString("user_description", this.description);
        editor.putInt("user_score", this.score);
        editor.putLong("pgc_mediaid", this.pgcMediaId);
        editor.putString("pgc_avatar_url", this.pgcAvatarUrl);
        editor.putString("pgc_name", this.pgcName);
        EditorCompat.applyEditor(editor);
    }

    public void showExpireDialog(final String expirePlatforms, final Context context) {
        // Does nothing for an empty list or a null context.
        if (StringUtils.isEmpty(expirePlatforms) || context == null) {
            return;
        }
        final String[] nps = expirePlatforms.split(",");
        if (nps == null) {
            return;
        }
        // Walks allPlatforms in order and shows at most one dialog, for the first listed platform
        // that qualifies.
        for (final ActionUser user : this.allPlatforms) {
            boolean hasExpire = false;
            for (final String np : nps) {
                if (user.name.equals(np)) {
                    // sina_weibo always prompts; others only after 15 days
                    if (user.expireTime == -1L || "sina_weibo".equals(user.name) || System.currentTimeMillis() - user.expireTime > 1296000000L) {
                        // Kept on the instance so the dialog's button listeners, which receive
                        // this object, can use the chosen platform.
                        this.expiredPlatform = user;
                        hasExpire = true;
                    }
                    if (hasExpire) {
                        break;
                    }
                }
            }
            // The platform's display name is read through the application context, so a null
            // appContext also suppresses the dialog.
            if (hasExpire && this.appContext != null) {
                final String platformName = this.appContext.getString(user.nameResId);
                final AlertDialog.Builder builder = this.accountHost.createDialogBuilder(context);
                // The positive button gets AccountDismissListener and the negative one
                // AccountConfirmListener; both are given this object.
                builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_ok"), new AccountDismissListener(this));
                builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_cancel"), new AccountConfirmListener(this));
                // The content string is a format with one placeholder, filled with the platform's
                // display name.
                builder.setMessage(String.format(context.getString(ResourcesId.inst().getId("string", "jrtt_expire_platform_dlg_content")), new Object[] { platformName }));
                builder.show();
                break;
            }
        }
    }

    /**
     * Prefixes an API path with the first of the two fixed HTTPS hosts.
     */
    private static String ibApiUrl(final String path) {
        return "https://ib.snssdk.com" + path;
    }
    
    /**
     * Prefixes an API path with the second fixed HTTPS host; most of the endpoints below use it.
     */
    private static String isubApiUrl(final String path) {
        return "https://isub.snssdk.com" + path;
    }
    
    /**
     * Private so that init is the only way to create the instance; it sets defaults only, and
     * reading saved state is left to loadPreferences.
     */
    private SpipeData(final Context context, final SdkAppData host) {
        this.loggedIn = false;
        this.userName = "";
        this.screenName = "";
        this.description = "";
        this.score = 0;
        this.userId = 0L;
        this.sessionSeq = 0;
        this.pendingSeq = 0;
        this.lastSeq = 0;
        this.requestTime = 0L;
        this.expiredPlatform = null;
        this.pgcMediaId = 0L;
        this.pgcAvatarUrl = "";
        this.pgcName = "";
        this.listeners = new ListenerList<AccountListener>();
        this.errorListeners = new ListenerList<AccountErrorListener>();
        // The handler is always bound to the main looper, even if init is called from another
        // thread.
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.lastActionTime = 0L;
        this.appContext = context.getApplicationContext();
        this.accountHost = host;
        this.initialized = false;
        // Each platform array starts as a one-element array holding ActionUser.DEFAULT.
        this.primaryPlatforms = new ActionUser[] { ActionUser.DEFAULT };
        // The same array object as primaryPlatforms, not a copy.
        this.primaryPlatformsRef = this.primaryPlatforms;
        this.secondaryPlatforms = new ActionUser[] { ActionUser.DEFAULT };
        // allPlatforms and secondaryPlatforms are one shared array, so changes through either name
        // show through both.
        this.allPlatforms = this.secondaryPlatforms;
        this.publishPlatforms = new ActionUser[] { ActionUser.DEFAULT };
    }

    static {
        // Builds every endpoint URL once, when the class is loaded, by prefixing each path with
        // one of the two hosts.
        loginUrl = SpipeData.isubApiUrl("/2/auth/login/v2/");
        logoutUrl = SpipeData.isubApiUrl("/2/auth/logout/");
        ssoCallbackUrl = SpipeData.isubApiUrl("/2/auth/sso_callback/v2/");
        userInfoUrl = SpipeData.isubApiUrl("/2/user/info/");
        userLogoutUrl = SpipeData.isubApiUrl("/2/user/logout/");
        userUpdateUrl = SpipeData.isubApiUrl("/2/user/update/v2/");
        modifyGenderUrl = SpipeData.ibApiUrl("/2/essay/zone/modify_gender/");
        userProfileUrl = SpipeData.isubApiUrl("/2/user/profile/v2/");
        uploadPhotoUrl = SpipeData.isubApiUrl("/2/user/upload_photo/");
        blockListUrl = SpipeData.ibApiUrl("/user/block/list/");
        followedUrl = SpipeData.ibApiUrl("/user/followed/");
        followingUrl = SpipeData.ibApiUrl("/user/following/");
        suggestUsersUrl = SpipeData.isubApiUrl("/2/relation/suggest_users/");
        platformFriendsUrl = SpipeData.isubApiUrl("/2/relation/platform_friends/");
        relationCountsUrl = SpipeData.isubApiUrl("/2/relation/counts/v2/");
        blockCreateUrl = SpipeData.ibApiUrl("/user/block/create/");
        blockCancelUrl = SpipeData.ibApiUrl("/user/block/cancel/");
        followUrl = SpipeData.isubApiUrl("/2/relation/follow/");
        unfollowUrl = SpipeData.isubApiUrl("/2/relation/unfollow/");
        inviteUrl = SpipeData.isubApiUrl("/2/relation/invite/");
        getFavoritesUrl = SpipeData.isubApiUrl("/2/data/get_favorites/");
        getCommentsUrl = SpipeData.isubApiUrl("/2/data/v4/get_comments/");
        getEssayCommentsUrl = SpipeData.isubApiUrl("/2/data/get_essay_comments/");
        allCommentsUrl = SpipeData.ibApiUrl("/2/article/v3/all_comments/");
        newCommentsUrl = SpipeData.isubApiUrl("/2/data/v1/get_new_comments/");
        tabCommentsUrl = SpipeData.isubApiUrl("/article/v1/tab_comments/");
        postMessageUrl = SpipeData.isubApiUrl("/2/data/post_message/");
        shareMessageUrl = SpipeData.isubApiUrl("/2/data/share_message/");
        itemActionUrl = SpipeData.isubApiUrl("/2/data/item_action/");
        batchActionUrl = SpipeData.isubApiUrl("/user_data/batch_action/");
        batchItemActionUrl = SpipeData.isubApiUrl("/2/data/batch_item_action/");
        commentActionUrl = SpipeData.isubApiUrl("/2/data/comment_action/");
        getUpdatesUrl = SpipeData.isubApiUrl("/2/data/get_updates/");
        appShareUrl = SpipeData.isubApiUrl("/2/data/v2/app_share/");
        deleteCommentUrl = SpipeData.isubApiUrl("/2/data/delete_comment/");
        recentUpdateUrl = SpipeData.isubApiUrl("/10/update/recent/");
        updateCountUrl = SpipeData.isubApiUrl("/10/update/count/");
        updateUserUrl = SpipeData.isubApiUrl("/13/update/user/");
        updateUserCountUrl = SpipeData.isubApiUrl("/13/update/user/count/");
        notificationsUrl = SpipeData.isubApiUrl("/2/update/notifications/");
        deleteNotificationUrl = SpipeData.isubApiUrl("/2/update/delete_notification/");
        essayUgcDeleteUrl = SpipeData.ibApiUrl("/2/essay/ugc/delete/");
        essayProfileUrl = SpipeData.ibApiUrl("/2/essay/profile/");
        essayUserProfileUrl = SpipeData.ibApiUrl("/2/essay/zone/user/profile/");
        // Position in this array is the numeric action code; null entries mark codes that have no
        // name.
        ACTION_NAMES = new String[] { null, "digg", "bury", "download", "repin", "unrepin", "play", "share", "comment", "dislike", "undislike", "share_weixin", "share_wx_moments", "share_system", null, "share_qq", null, "share_qzone", "like", "unlike" };
        ACTION_CODES = new ConcurrentHashMap<String, Integer>();
        // Starts at 1 and skips empty names, so code 0 and the null slots never get an entry in
        // the reverse map.
        for (int i = 1, len = SpipeData.ACTION_NAMES.length; i < len; ++i) {
            if (!StringUtils.isEmpty(SpipeData.ACTION_NAMES[i])) {
                SpipeData.ACTION_CODES.put(SpipeData.ACTION_NAMES[i], i);
            }
        }
        // Both tables are built empty.
        platformCodesA = new int[0];
        platformCodesB = new int[0];
        // Six entries, the same count as platformNames below.
        platformSortOrder = new int[] { 4, 0, 1, 2, 3, 5 };
        platformNames = new String[] { "sina_weibo", "qq_weibo", "renren_sns", "kaixin_sns", "qzone_sns", "weixin" };
    }
}
