/*
 * Shares an Article through the system share sheet or through a host-registered ShareCallBack, and
 * logs a share event first. The static callback set by setShareCallBack is read both here and by
 * ArticleActionController. Each call to shareArticle replaces the article, the extra value and the
 * event tag, so setSource should come before it for the event extras to carry the source.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.minusscreen.common.model.Article;

import org.json.JSONObject;

public class ArticleShareHelper {
    /**
     * Static, so one callback applies to every instance and to ArticleActionController's shares
     * until replaced. Setting null brings the chooser back.
     */
    static ShareCallBack shareCallBack;
    private SSActivity context;
    private int pageType;
    private final String fromPage;

    private Article article;

    private String eventTag;
    private long extraValue;
    private JSONObject extraJson;

    private String source;

    public static void setShareCallBack(ShareCallBack shareCallBack) {
        ArticleShareHelper.shareCallBack = shareCallBack;
    }

    public ArticleShareHelper(SSActivity context, int pageType) {
        this.context = context;
        this.pageType = pageType;
        this.fromPage = AppInfoProvider.getInstance().getFromPage();
        // Only 200 counts as detail here; shareArticle later overwrites the tag from its own
        // isDetail flag.
        eventTag = this.pageType == 200 ? "detail_share" : "list_share";
    }

    /**
     * For this share, isDetail decides the event tag rather than the constructor's pageType, and
     * extraValue is sent as the event's extra value.
     */
    public void shareArticle(Article article, long extraValue, boolean isDetail) {
        this.article = article;
        this.extraValue = extraValue;
        this.extraJson = null;
        eventTag = isDetail ? "detail_share" : "list_share";
        shareBySystem();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * share article by system
     */
    private void shareBySystem() {
        if (null == context) {
            return;
        }
        // Articles without a title are not shared and log no event.
        if (null == article || StringUtils.isEmpty(article.mTitle)) {
            return;
        }
        sendEvent("share_system");
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The same share URL goes into the text body and, for TYPE_SPECIAL callbacks, is passed as
        // the target URL.
        String shareTip = article.getShareUrlWithFrom("android_share", fromPage);

        // jrtt_system_share_fmt takes the title, the share URL and the app download link, in that
        // order.
        String body = String.format(
                context.getString(ResourcesId.inst().getId(
                        "string", "jrtt_system_share_fmt")),
                article.mTitle, shareTip , context.getString(ResourcesId.inst().getId("string", "jrtt_app_download_link")));

        intent.putExtra(Intent.EXTRA_TEXT, body);

        String subject = String.format(context.getString(ResourcesId.inst().getId("string", "jrtt_share_subject_fmt")),
                            article.mTitle);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");

        // A null callback means the system chooser is shown; exceptions from the launch are
        // dropped.
        if (null == shareCallBack) {
            final Intent destIntent = Intent.createChooser(intent, context.getString(ResourcesId.inst().getId("string",
                    "jrtt_action_system_share")));
            destIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                ActivityLauncher.startActivity(context, destIntent);
            } catch (Exception e) {
            }
        } else {
            if (shareCallBack.getShareType() == ShareCallBack.TYPE_SYSTEM) {
                shareCallBack.doShare(subject, body);
            } else if (ShareCallBack.TYPE_SPECIAL == shareCallBack.getShareType()) {
                // The special callback gets the title, abstract, shared image URL and share URL
                // instead of the formatted text.
                shareCallBack.doShare(article.mTitle, article.mAbstract, article.getSharedImageUrl(),
                    shareTip);
            }
        }
    }

    private JSONObject buildExtraJson() {
        // Built once per share and cached; shareArticle clears it so each share reports its own
        // article and source.
        if (extraJson == null) {
            extraJson = new JSONObject();
            try {
                // With Android's JSONObject, putting a null source removes the key, so the extras
                // then hold only the item fields.
                extraJson.put("source", source);
                if(article != null){
                    extraJson.put("item_id", article.mItemId);
                    extraJson.put("aggr_type", article.mAggrType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extraJson;
    }

    private void sendEvent(String eventContent) {
        if (StringUtils.isEmpty(eventTag)) return;
        if (null == context) {
            return;
        }
        long id = 0;
        if (null != article) {
            id = article.mGroupId;
        }
        // Unlike ArticleActionController, this passes the caller's extraValue and always builds an
        // extras object.
        UmengTracker.onUmengEventWithParams(context, eventTag, eventContent, id, extraValue, buildExtraJson());
    }


}
