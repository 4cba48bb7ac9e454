/*
 * Opens an essay feed item in EssayDetailActivity in place of the article controller's
 * openArticle, with a slide-in transition.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.detail.ui.essay.EssayDetailActivity;

public class EssayActionController extends ArticleActionController {

    public EssayActionController(Activity activity, ActivityContext activityContext, int source,
                                 boolean showPgcUser, boolean isDetailPage) {
        super(activity, activityContext, source, showPgcUser, isDetailPage);
    }

    @Override
    public void openArticle(FeedItem item) {
        // A disabled controller ignores every open request, as do a null item or a null activity.
        if (!enabled) {
            return;
        }

        if (item == null || activity == null) {
            return;
        }

        // The image-load permission is read before launch and sent as allow_network_image.
        boolean needShowImage = appManager.isImageLoadAllowed(activity);
        // The item is stored as the current essay and on the user account before launch; the
        // intent itself carries only flags and the category, with no item id.
        appManager.setPendingTime(item.mGroupId);
        appManager.setCurrentEssay(item);
        userAccount.setItem(item);

        Intent intent = new Intent(activity, EssayDetailActivity.class);
        intent.putExtra("allow_network_image", needShowImage);
        intent.putExtra("use_swipe", true);
        intent.putExtra("use_anim", true);
        intent.putExtra("category", source);
        ActivityLauncher.startActivity(activity, intent);
        // New screen slides in from the right while this one slides out to the left.
        activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }
}
