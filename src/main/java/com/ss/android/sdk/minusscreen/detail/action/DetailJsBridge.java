/*
 * Extends the JavaScript bridge for article detail pages, routing page URIs and JS method calls to
 * native actions and posting results back to the page. handleUri turns article impression hosts
 * into subject statistics and passes other URIs to the base class. dispatchMethod maps method
 * names to handlers. Comment, native video and video requests go to the hosting DetailActivity
 * with a fresh sequence number and a stored callback id; the matching onCommentPosted,
 * onVideoFrameReady or onImageFrameReady answers only the latest request. Page state changes are
 * rebroadcast to other DetailJsBridge instances, and account changes become login or logout events
 * until onActivityDestroy unregisters the bridge.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.AccountListener;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.JsBridge;
import com.ss.android.sdk.article.base.app.SwipeHandler;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryPageView;
import com.ss.android.sdk.minusscreen.common.category.FragmentHost;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailJsBridge extends JsBridge implements AccountListener {
    /**
     * Weak, so the bridge does not keep a destroyed page alive; getPage returns null once it is
     * collected.
     */
    private WeakReference<DetailPageHost> pageRef;
    /**
     * Callback id for the latest comment request; paired with commentSeq so only the newest
     * request gets an answer.
     */
    private String pendingCommentCallback = null;
    private int commentSeq = 0;
    protected AppData appData;
    private boolean loggedIn = false;
    /**
     * Set by the page's addEventListener call; until then sendPageState drops every page state
     * event for this bridge.
     */
    private boolean impressionEnabled = false;
    private ShareInfo pendingRequest = null;
    private String pendingVideoCallback = null;
    private int videoSeq = 0;
    private String pendingImageCallback = null;
    private int imageSeq = 0;
    private SpipeData accountManager = SpipeData.getInstance();

    static {
        // Static, so the host is registered once in the inherited table for every instance.
        localHosts.put("article_impression", true);
    }

    public DetailJsBridge(AppData host, Context context) {
        super(host, context);
        // Captured so onAccountRefresh can detect a real change and send exactly one login or
        // logout event per change.
        this.loggedIn = accountManager.isLoggedIn();
        this.appData = host;
        // Removed again in onActivityDestroy; without that the account manager would keep calling
        // a dead bridge.
        accountManager.addListener(this);
    }

    public void setPage(DetailPageHost page) {
        pageRef = new WeakReference<DetailPageHost>(page);
    }

    public DetailPageHost getPage() {
        if (pageRef != null)
            return pageRef.get();
        return null;
    }

    /**
     * Missing or non-numeric query values default to 0, and any exception is swallowed so a bad
     * URI never reaches the caller.
     */
    @Override
    public void handleUri(Uri uri) {
        if (uri == null)
            return;
        try {
            String host = uri.getHost();
            if ("article_impression".equals(host)) {
                long groupId = NumberUtils.toLong(uri.getQueryParameter("groupid"), 0L);
                long subjectId = NumberUtils.toLong(uri.getQueryParameter("subjectid"), 0L);
                long itemId = NumberUtils.toLong(uri.getQueryParameter("item_id"), 0L);
                int aggrType = NumberUtils.toInt(uri.getQueryParameter("aggr_type"), 0);
                // Both ids must be positive; for example groupid=7 with no subjectid sends
                // nothing.
                if (subjectId > 0 && groupId > 0) {
                    this.appData.sendSubjectStatistics(subjectId, groupId, itemId, aggrType);
                }
            } else {
                super.handleUri(uri);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void addPublicMethods(List<String> list) {
        super.addPublicMethods(list);
        list.add("is_visible");
        list.add("is_login");
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context instanceof DetailActivity) {
            list.add("comment");
            list.add("playNativeVideo");
            list.add("playVideo");
        }
    }

    @Override
    protected void addProtectedMethods(List<String> list) {
        super.addProtectedMethods(list);
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context instanceof DetailActivity) {
            list.add("systemShare");
        }
        list.add("addEventListener");
        list.add("page_state_change");
    }

    @Override
    protected void addLegacyMethods(List<String> list) {
        super.addLegacyMethods(list);
    }

    @Override
    protected String getAppName() {
        return "NewsArticle";
    }

    /**
     * Branches that write a code into jsonObject return true; the others act and return false, and
     * unknown names fall through to the base class.
     */
    @Override
    protected boolean dispatchMethod(JsMessage message, JSONObject jsonObject) throws JSONException {
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if ("comment".equals(message.method)) {
            this.showComment(message.params, message.callbackId);
            return false;
        }
        if ("media_like".equals(message.method)) {
            this.sendLikeStatus(true, message.params);
            return false;
        }
        if ("media_unlike".equals(message.method)) {
            this.sendLikeStatus(false, message.params);
            return false;
        }
        // Replies 1 only when the swipe handler is active and, if it is a category page inside a
        // FragmentHost activity, that page is the host's primary page.
        if ("is_visible".equals(message.method)) {
            boolean result = false;
            SwipeHandler listener = listenerRef != null ? listenerRef.get() : null;
            SwipeHandler ui = listener instanceof SwipeHandler ? (SwipeHandler) listener : null;
            if (ui != null && ui.isActive()) {
                Activity activity = getActivity();
                // For example, an active category page that is not primary yields code 0; an
                // active handler that is not a category page yields 1.
                result = !(listener instanceof CategoryPageView) || !(activity instanceof FragmentHost) || ((FragmentHost) activity).isPrimaryPage((CategoryPageView) listener);
                jsonObject.put("code", result ? 1 : 0);
                return true;
            }
            jsonObject.put("code", 0);
            return true;
        }
        if ("is_login".equals(message.method)) {
            jsonObject.put("code", this.loggedIn ? 1 : 0);
            return true;
        }
        if ("addEventListener".equals(message.method)) {
            this.impressionEnabled = true;
            jsonObject.put("code", 1);
            return true;
        }
        // Always replies 1, but rebroadcasts only the three action types, and never back to this
        // bridge.
        if ("page_state_change".equals(message.method)) {
            jsonObject.put("code", 1);
            if (message.params != null) {
                String type = message.params.optString("type");
                if ("pgc_action".equals(type) || "user_action".equals(type) || "forum_action".equals(type)) {
                    broadcastPageState(type, message.params, true);
                }
            }
            return true;
        }
        if ("systemShare".equals(message.method)) {
            jsonObject.put("code", this.putAppInfo(message.params) ? 1 : 0);
            return true;
        }
        // panelDislike and panelRefresh differ only in the flag passed to sendItemMessage; both
        // need a positive id and a non-empty category.
        if ("panelDislike".equals(message.method)) {
            long id = 0;
            String category = null;
            if (message.params != null) {
                id = message.params.optLong("id");
                category = message.params.optString("category");
            }
            if (id > 0 && !StringUtils.isEmpty(category)) {
                appData.sendItemMessage(id, category, true);
            }
            return false;
        }
        if ("panelRefresh".equals(message.method)) {
            long id = 0;
            String category = null;
            if (message.params != null) {
                id = message.params.optLong("id");
                category = message.params.optString("category");
            }
            if (id > 0 && !StringUtils.isEmpty(category)) {
                appData.sendItemMessage(id, category, false);
            }
            return false;
        }
        if ("playNativeVideo".equals(message.method)) {
            this.playNativeVideo(message.params, message.callbackId);
            return false;
        }
        if ("playVideo".equals(message.method)) {
            this.playVideo(message.params, message.callbackId);
            return false;
        }
        if ("share_update".equals(message.method)) {
            this.sendToJs(message.params);
            return false;
        }

        // Shows the refresh tip on the page; see closeActivity.
        if ("displayRefreshTip".equals(message.method)) {
            this.closeActivity(message.params);
            return false;
        }
        return super.dispatchMethod(message, jsonObject);
    }

    /**
     * Needs params, a live activity and a non-empty refresh_tips value; the tip goes to the page
     * only if it is still referenced.
     */
    private void closeActivity(JSONObject params) {
        Activity activity = getActivity();
        if (params == null || activity == null)
            return;

        String refreshTip = params.optString("refresh_tips");
        if (StringUtils.isEmpty(refreshTip))
            return;

        DetailPageHost page = getPage();
        if (page != null) {
            page.showRefreshTip(refreshTip);
        }
    }

    private void sendToJs(JSONObject params) {
        getActivity();
    }

    /**
     * Writes status 1 or 0 into the caller's params object, then rebroadcasts it as a pgc_action
     * to the other detail bridges.
     */
    private void sendLikeStatus(boolean liked, JSONObject params) {
        if (params == null) {
            return;
        }

        long id = params.optLong("id");
        if (id <= 0) {
            return;
        }

        try {
            params.put("status", toInt(liked));
            broadcastPageState("pgc_action", params, true);
        } catch (JSONException e) {

        }
    }

    /**
     * The callback is cleared and the sequence bumped first, so a late onCommentPosted for an
     * earlier request no longer matches. With null params the caught exception leaves name, text
     * and id at null, null and 0.
     */
    private void showComment(JSONObject params, String callbackId) {
        this.pendingCommentCallback = null;
        this.commentSeq += 1;

        long commentId = 0;
        String userName = null, content = null;
        try {
            userName = params.optString("user_name");
            content = params.optString("text");
            commentId = params.optLong("comment_id");
        } catch (Exception e) {}

        Context context = this.contextRef != null ? this.contextRef.get() : null;
        DetailActivity activity = context instanceof Activity ? (DetailActivity) context : null;
        if (activity != null) {
            activity.sendComment(userName, content, commentId, this.commentSeq);
            // Stored only when a DetailActivity host received the request; otherwise no answer
            // will be sent.
            this.pendingCommentCallback = callbackId;
        }
    }

    /**
     * For example, after a third comment request commentSeq is 3, so a result tagged 2 is ignored.
     * The callback is cleared after use so each request is answered at most once.
     */
    public void onCommentPosted(int sequence, long commentId) {
        if (sequence > 0 && sequence == this.commentSeq && commentId > 0 && !StringUtils.isEmpty(this.pendingCommentCallback)) {
            try {
                JSONObject result = new JSONObject();
                result.put("code", 1);
                result.put("comment_id", commentId);
                this.sendCallback(this.pendingCommentCallback, result);
            } catch (Exception e) {}
            this.pendingCommentCallback = null;
        }
    }

    @Override
    public void onAccountRefresh(boolean loggedIn, int source) {
        boolean login = this.accountManager.isLoggedIn();
        if (login != this.loggedIn) {
            this.loggedIn = login;
            String event = this.loggedIn ? "login" : "logout";
            try {
                JSONObject params = new JSONObject();
                params.put("code", 1);
                this.sendEvent(event, params);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (this.accountManager != null) {
            this.accountManager.removeListener(this);
        }
    }

    /**
     * Dropped unless the page has called addEventListener and the id is positive with a non-null
     * type.
     */
    private void sendPageState(String type, long id, int status) {
        if (id > 0 && type != null) {
            if (this.impressionEnabled) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("type", type);
                    params.put("id", id);
                    params.put("status", status);
                    sendEvent("page_state_change", params);
                } catch (Exception e) {}
            }
        }
    }

    private static int toInt(boolean val) {
        return val ? 1 : 0;
    }

    /**
     * Status must be 0 or 1; a missing status defaults to -1 and is dropped. Each other
     * DetailJsBridge in the inherited instance list gets the event, plus this one when omitSelf is
     * false.
     */
    private void broadcastPageState(String type, JSONObject params, boolean omitSelf) {
        long id = 0;
        int status = -1;
        if (params != null) {
            id = params.optLong("id");
            status = params.optInt("status", -1);
        }
        // For example {"id":12,"status":1} is forwarded, while {"id":12} is not.
        if (id > 0 && (status == 0 || status == 1)) {
            for (JsBridge obj : instances) {
                DetailJsBridge bridge = obj instanceof DetailJsBridge ? (DetailJsBridge) obj : null;
                if (bridge != null && (omitSelf == false || bridge != this)) {
                    bridge.sendPageState(type, id, status);
                }
            }
        }
    }

    @Override
    public boolean isTrustedHost(String uri) {
        // Pages loaded from the bundled article assets are trusted before the base class check is
        // consulted.
        if (uri != null && uri.startsWith("file:///android_asset/article/"))
            return true;
        return super.isTrustedHost(uri);
    }

    @Override
    protected boolean isBrowserActivity(Context context) {
        if (context instanceof DetailActivity)
            return true;
        return super.isBrowserActivity(context);
    }

    private boolean putAppInfo(JSONObject params) {
        getActivity();
        return false;
    }

    /**
     * Width and height come from indices 2 and 3 of the frame array. If frame is missing, the
     * exception stops the reads, so vid and sp keep their values while width, height and status
     * stay 0.
     */
    private void playNativeVideo(JSONObject params, String callbackId) {
        this.pendingVideoCallback = null;
        this.videoSeq += 1;
        if (params != null) {
            String url = "";
            int sp = 0, width = 0, height = 0, status = 0;
            try {
                url = params.optString("vid");
                sp = params.optInt("sp");
                JSONArray frame = params.optJSONArray("frame");
                width = frame.optInt(2);
                height = frame.optInt(3);
                status = params.optInt("status");
            } catch (Exception e) {}
            Context context = this.contextRef != null ? this.contextRef.get() : null;
            DetailActivity activity = context instanceof Activity ? (DetailActivity) context : null;
            if (activity != null) {
                // The callback id is stored before playVideo, so a result delivered during that
                // call still finds it.
                this.pendingVideoCallback = callbackId;
                activity.playVideo(url, sp, width, height, status, this.videoSeq);
            }
        }
    }

    /**
     * Answers only the latest native video request, and only with a positive height; for example
     * sequence 5 against videoSeq 6 is ignored.
     */
    public void onVideoFrameReady(int sequence, String url, int videoHeight) {
        if (sequence > 0 && sequence == this.videoSeq && videoHeight > 0 && !StringUtils.isEmpty(this.pendingVideoCallback)) {
            try {
                JSONObject result = new JSONObject();
                result.put("code", 1);
                result.put("height", videoHeight);
                result.put("vid", url);
                this.sendCallback(this.pendingVideoCallback, result);
            } catch (Exception e) {}
            this.pendingVideoCallback = null;
        }
    }

    /**
     * Uses its own sequence and callback, separate from the native video ones, so the two kinds of
     * request never cancel each other.
     */
    private void playVideo(JSONObject params, String callbackId) {
        this.pendingImageCallback = null;
        this.imageSeq += 1;
        if (params != null) {
            String url = "";
            int width = 0, height = 0;
            try {
                url = params.optString("url");
                JSONArray frame = params.optJSONArray("frame");
                width = frame.optInt(2);
                height = frame.optInt(3);
            } catch (Exception e) {}
            Context context = this.contextRef != null ? this.contextRef.get() : null;
            DetailActivity activity = context instanceof Activity ? (DetailActivity) context : null;
            if (activity != null) {
                this.pendingImageCallback = callbackId;
                activity.playVideoByUrl(url, width, height, this.imageSeq);
            }
        }
    }

    /**
     * Same matching rule as onVideoFrameReady, but against imageSeq; the reply carries the url
     * under "url" rather than "vid".
     */
    public void onImageFrameReady(int sequence, String url, int videoHeight) {
        if (sequence > 0 && sequence == this.imageSeq && videoHeight > 0 && !StringUtils.isEmpty(this.pendingImageCallback)) {
            try {
                JSONObject result = new JSONObject();
                result.put("code", 1);
                result.put("height", videoHeight);
                result.put("url", url);
                this.sendCallback(this.pendingImageCallback, result);
            } catch (Exception e) {}
            this.pendingImageCallback = null;
        }
    }

}
