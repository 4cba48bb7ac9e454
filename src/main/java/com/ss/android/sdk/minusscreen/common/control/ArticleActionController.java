/*
 * Handles user actions on feed articles for a list or detail screen: opening an article, sharing
 * its text, digging it, forwarding feedback and sending analytics events. The constructor fixes
 * the list or detail mode, which picks page type 200 or 201 and the share event tag, and takes the
 * shared AppData and SpipeData singletons. setSource and setChannelType should be called before
 * events are sent, since sendListEvent and the event extras read them. shareArticle goes through
 * the static callback in ArticleShareHelper when a host has set one, and otherwise opens the
 * system chooser.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ShareActionHelper;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.common.ui.comments.ArticleItemView;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;

import org.json.JSONObject;

public class ArticleActionController implements ArticleItemView.ActionListener {
    protected AppData appManager;
    private int categoryType;
    private boolean isDetail = false;
    /**
     * When false, openArticle does nothing; the value is fixed at construction.
     */
    protected final boolean enabled;

    protected Activity activity;
    /**
     * Non-null only when the activity itself implements CommentHost.
     */
    CommentHost detailActivity;
    private ItemActionListener feedbackListener;
    ActivityContext activityListener;

    protected SpipeData userAccount;

    private final String appFrom;
    final ShareActionHelper actionSender;
    private DiggBuryPresenter actionHelper;

    private int pageType;
    private String eventTag;
    private JSONObject extraJson;
    protected String source = "";
    /**
     * Starts at -1, which matches no case in sendListEvent, so no list event is sent until
     * setChannelType gives 1, 2 or 3.
     */
    private int channelType = -1;

    /**
     * The article last passed to shareArticle; sendEvent reports its group id, or 0 when there is
     * none.
     */
    FeedItem article;

    public ArticleActionController(Activity activity, ActivityContext activityListener, int categoryType, boolean enabled, boolean fromDetail) {
        this(activity, null, activityListener, categoryType, enabled, fromDetail);
    }

    public ArticleActionController(Activity activity, ItemActionListener listener,
                                   ActivityContext activityListener, int categoryType, boolean enabled, boolean fromDetail) {
        this.activity = activity;
        this.feedbackListener = listener;
        this.activityListener = activityListener;

        appManager = AppData.getInstance();
        userAccount = SpipeData.getInstance();

        appFrom = AppInfoProvider.getInstance().getFromPage();

        this.categoryType = categoryType;
        actionSender = new ShareActionHelper(activity, activityListener, appManager, true);

        this.enabled = enabled;

        actionHelper = new DiggBuryPresenter(this.activity, AppData.getInstance(), null, null);

        this.isDetail = fromDetail;
        // 200 marks a detail page and 201 a list page; ArticleShareHelper likewise treats 200 as
        // detail.
        this.pageType = fromDetail ? 200 : 201;
        this.eventTag = fromDetail ? "detail_share" : "list_share";

        if(this.activity instanceof CommentHost){
            detailActivity = (CommentHost) this.activity;
        } else {
            detailActivity = null;
        }
    }

    private boolean isChannelSelected() {
        // Any source other than "__all__", including the initial empty string, counts as a
        // selected channel.
        return !"__all__".equals(source);
    }

    /**
     * Builds the label as an action prefix plus a channel suffix and sends it under
     * "list_content". Mode 0 gives "pause_" and mode 1 "play_gif_"; channelType 1 gives "channel"
     * or "headline", 2 "favor" and 3 "search". Any other mode or channel type sends nothing.
     * Example: mode 1, channelType 1 and source "__all__" give "play_gif_headline".
     */
    public void sendListEvent(int mode) {
        String label = "";
        switch (mode) {
        case 0:
            label = "pause_";
            break;
        case 1:
            label = "play_gif_";
        default:
            break;
        }
        if (StringUtils.isEmpty(label)) {
            return;
        }
        String lastStr = "";
        switch (channelType) {
        case 1:
            lastStr = isChannelSelected() ? "channel"
                                          : "headline";
            break;
        case 2:
            lastStr = "favor";
            break;
        case 3:
            lastStr = "search";
        default:
            break;
        }
        if(StringUtils.isEmpty(lastStr)){
            return;
        }
        String event = label + lastStr;
        UmengTracker.onLabelEvent(activity, "list_content", event);
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setSource(String source) {
        this.source=source;
    }

    /**
     * Sends a share event under eventTag with the current article's group id, 0 as the extra value
     * and the source extras; it is skipped when there is no activity.
     */
    protected void sendEvent(String eventContent) {
        if(StringUtils.isEmpty(eventTag))
            return;

        if (this.activity == null) {
            return;
        }
        long id = 0;
        if (null != article) {
            id = article.mGroupId;
        }
        UmengTracker.onUmengEventWithParams(activity, eventTag, eventContent, id, 0, buildExtraJson());
    }

    /**
     * Built once and then reused, so a source set after the first event does not reach later
     * events. While the source is empty nothing is cached and null is returned, so an extras
     * object appears only once a source exists.
     */
    private JSONObject buildExtraJson() {
        if(extraJson == null){
            if(StringUtils.isEmpty(source))
                return null;

            extraJson = new JSONObject();
            try {
                extraJson.put("source", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extraJson;
    }

    /**
     * Marks the article as current in AppData and SpipeData, then asks the AppData UI hook to open
     * its detail screen and plays a slide transition. Does nothing when the controller is disabled
     * or the article or activity is null.
     */
    public void openArticle(FeedItem article) {
        if (!enabled) {
            return;
        }

        if (article == null) {
            return;
        }

        if(this.activity == null){
            return;
        }

        this.appManager.isImageLoadAllowed(this.activity);

        appManager.setPendingTime(article.mGroupId);
        appManager.setCurrentEssay(article);
        userAccount.setItem(article);

        // The shared state above is already updated even when no UI hook is registered and the
        // method returns here.
        ArticleClickListener articleClickListener = appManager.getUi();
        if(articleClickListener == null){
            return;
        }

        articleClickListener.openEssayDetail(activity, article, false, source);
        activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }


    /**
     * Shares the article's text content with its share link. The article is stored before the
     * content check so that sendEvent can report its group id; an article with empty content stops
     * before any event is sent.
     */
    public void shareArticle(FeedItem article) {
        if (article == null) {
            return;
        }
        this.article = article;

        if (StringUtils.isEmpty(article.content)) {
            return;
        }

        sendEvent("share_sms");

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String content = (article.content == null) ? "" : (article.content);

        // The photo tip is added only when the article has a large image; otherwise that slot in
        // the format stays empty.
        String photoList = article.largeImage != null ?
                activity.getString(ResourcesId.inst().getId("string", "jrtt_share_photo_tip")) :
                "";

        String detailAppLink = article.getShareUrlWithFrom("android_share", appFrom);

        // The jrtt_detail_share format takes three arguments in this order: content, photo tip,
        // link.
        String shareBody = String.format(activity.getString(ResourcesId.inst().getId("string", "jrtt_detail_share")),
                content, photoList, detailAppLink);

        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.setType("text/plain");

        // The host's callback, as SsNewsApi.setShareCallBack set it.
        ShareCallBack shareCallBack = ArticleShareHelper.shareCallBack;
        // With no host callback, the plain-text intent is wrapped in a chooser, and launch errors
        // are swallowed so that a failed launch does not reach the caller.
        if (null == shareCallBack) {
            final Intent destIntent = Intent.createChooser(intent, activity.getResources().getString(ResourcesId.inst().getId("string",
                    "jrtt_title_share")));
            destIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                ActivityLauncher.startActivity(activity, destIntent);
            } catch (Throwable e) {
            }
        } else {
            // TYPE_SYSTEM gives the host the app name and the fully formatted body; TYPE_SPECIAL
            // passes the raw content and the links separately; any other type shares nothing.
            if (shareCallBack.getShareType() == ShareCallBack.TYPE_SYSTEM) {
                shareCallBack.doShare(activity.getString(ResourcesId.inst().getId("string", "jrtt_app_name")),
                         shareBody);
            } else if (ShareCallBack.TYPE_SPECIAL == shareCallBack.getShareType()) {
                shareCallBack.doShare(activity.getString(ResourcesId.inst().getId("string", "jrtt_app_name")),
                        article.content, article.getShareUrlWithFrom("android_share", appFrom), detailAppLink);
            }
        }
    }


    @Override
    public void onItemSelected(FeedItem article) {
        // DiggBuryHelper calls this on its listener after a vote is styled; the digg goes through
        // ShareActionHelper only when AppData allows interaction.
        if (article != null && appManager.isInteractiveEnabled()) {
            actionSender.digg(article);
        }
    }

    /**
     * Forwards the card to the feedback listener only when the card has a thread item and a
     * listener is set.
     */
    public void onFeedback(CellRef cellRef, boolean isDislike) {
        if (cellRef != null && cellRef.threadItem != null) {

            if (this.feedbackListener != null) {
                feedbackListener.onCardUpdated(cellRef);
            }
        }
    }

}
