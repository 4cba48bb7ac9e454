/*
 * Renders one feed row for a CellRef and wires up its clicks. bindViews must run first: it looks
 * up the child views, creates the digg/bury helper and attaches the shared click listeners.
 * bind(card, position) then stores the card and its threadItem and picks one of two layouts. When
 * listType is 1 and the display mode is play mode, the row shows the action bar and a list of
 * god-comment rows. Otherwise it shows the info bar and a single comment line. The package-private
 * listener classes read data, card, position, handler and playbackController from this view, so
 * those fields are shared with them and reflect the last bind.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.control.DiggBuryHelper;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.model.user.UserInfo;
import com.ss.android.sdk.minusscreen.common.model.content.CommentReply;
import com.ss.android.sdk.minusscreen.common.ui.view.UserNameSpan;
import com.ss.android.sdk.minusscreen.common.ui.view.UserNameSpan.OnUserNameClickListener;
import com.ss.android.sdk.minusscreen.common.ui.view.UserNameSpan.UserNameMovementMethod;
import com.ss.android.sdk.minusscreen.common.ui.view.VerifiedIconSpan;

public class ArticleItemView extends ImageItemView implements
        OnUserNameClickListener {
    /**
     * Receives the pop icon's position click through MoreClickListener.
     */
    final ItemActionListener handler;
    /**
     * Formats the card's behotTime for the publish time label.
     */
    final AdActionHandler dateFormatter;
    /**
     * Always this view, so user-name spans in the comment rows call back into onNameClicked.
     */
    final OnUserNameClickListener itemListener;

    /**
     * Stays -1 until bind runs. bind records it even when the card is null, and MoreClickListener
     * passes it on as is.
     */
    int position = -1;

    public ImageView markIcon;
    public TextView essayTitle;

    public View infoLayout;
    public TextView infoLabel;
    public TextView sourceText;
    public TextView publishTime;
    public TextView infoCommentCount;
    public ImageView popIcon;

    public TextView commentContent;
    public LinearLayout commentLayout;

    public View divider;
    public View deleteButton;

    public View actionLayout;
    public TextView diggText;
    public TextView buryText;
    public ActionAnimView diggAnim;
    public ActionAnimView buryAnim;
    public TextView actionCommentCount;
    public ImageButton favoriteButton;
    public ImageButton repostButton;
    public View actionDivider;

    /**
     * Compared with "__all__" to decide whether the info label shows and which event label
     * getEventLabel returns.
     */
    private String category;
    /**
     * Selects the layout and icons: 1 enables the comment layout in play mode, 1 and 3 count as
     * list mode for padding and the pop icon, and 2 hides the mark icon.
     */
    private int listType;
    private int displayMode;
    /**
     * Created in bindViews, so it is null before then; bindArticle checks for that.
     */
    private DiggBuryHelper actionController;

    /**
     * Each listener is created once per view and keeps a back-reference to it, so it always acts
     * on whatever was bound last.
     */
    private final View.OnClickListener repostClickListener = new DislikeClickListener(this);
    private final View.OnClickListener favoriteClickListener = new RepinClickListener(this);
    private final View.OnClickListener itemClickListener = new ArticleClickListener(this);
    final View.OnClickListener moreClickListener = new MoreClickListener(this);
    final View.OnClickListener commentClickListener = new CommentClickListener(this);
    final View.OnClickListener expandClickListener = new ExpandClickListener(this);

    public interface ActionListener {
        void onItemSelected(FeedItem data);
    }

    /** The cell this row shows. */
    protected CellRef card;

    /**
     * Stores configuration only; no child views are looked up here, so bindViews must be called
     * before bind or applyTheme.
     */
    public ArticleItemView(
            final Context context,
            NetworkMonitor networkMonitor,
            ItemActionListener handler,
            com.ss.android.sdk.minusscreen.common.category.ImageLoader2 imageLoader,
            ArticleActionController playbackController, final ImageLoader2 imageLoader2, ImageLoader2 imageLoader22, int listType, String category, int displayMode, int defaultBackground) {
        super(context, networkMonitor,
                imageLoader, playbackController, imageLoader2, imageLoader22, defaultBackground);
        dateFormatter = new AdActionHandler(context);
        this.handler = handler;

        this.listType = listType;
        this.category = category;
        this.displayMode = displayMode;

        clickable = false;
        itemListener = this;
    }

    @Override
    public void bindViews(final View root) {
        super.bindViews(root);

        markIcon = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_alt_mark"));
        essayTitle = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_essay_title"));
        infoLabel = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_label"));
        commentContent = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_content"));
        commentLayout = (LinearLayout) root.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_layout"));
        divider = root.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        deleteButton = root.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));

        // Info Bar
        infoLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_layout"));
        sourceText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_source"));
        infoCommentCount = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_comment_count"));
        popIcon = (ImageView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_popicon"));
        publishTime = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_info_publish_time"));

        // Action Bar
        actionLayout = root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_layout"));
        diggText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_digg"));
        buryText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_bury"));
        diggAnim = (ActionAnimView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_digg_anim"));
        buryAnim = (ActionAnimView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_bury_anim"));
        actionCommentCount = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_comment_count"));
        favoriteButton = (ImageButton) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_favorite"));
        repostButton = (ImageButton) root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_repost"));
        actionDivider = root.findViewById(ResourcesId.inst().getId("id", "jrtt_action_divider"));

        actionController = new DiggBuryHelper(context,
                diggText, buryText, diggAnim, buryAnim, playbackController);

        bindClickListeners();
    }

    /**
     * Used only in the info-bar layout. Outside list mode the info bar gets right padding from the
     * vertical outside padding dimension; in list mode the padding is 0, leaving room for the pop
     * icon.
     */
    protected void bindText() {
        int padding = 0;
        if (!isListMode()) {
            padding = (int) context.getResources().getDimension(
                    ResourcesId.inst().getId("dimen", "jrtt_list_item_vertical_outside_padding"));
        }

        infoLayout.setPadding(0, 0, padding, 0);
    }

    @Override
    public void applyTheme() {
        final boolean dark = themeManager.isNightMode();

        if (nightMode == dark) {
            return;
        }
        super.applyTheme();
        nightMode = dark;
        final Resources res = context.getResources();

        // resolveColor returns a resource id chosen by the dark flag; it is used here for
        // drawables as well as colors.
        final int secondaryText = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_item_secondary_text"), dark);
        sourceText.setTextColor(res.getColor(secondaryText));

        // Update pop icon
        popIcon.setImageResource(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_popicon_listpage"), dark));

        // Update infoCommentCount
        infoCommentCount.setTextColor(res.getColor(secondaryText));
        infoCommentCount.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_reviewicon_textpage"), dark), 0, 0, 0);

        // Update comment content
        ViewUtils.setViewBackground(commentContent, NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_list_essay_comment_bg"), dark));

        // Publish time
        publishTime.setTextColor(res.getColor(secondaryText));

        diggText.setTextColor(res.getColorStateList(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_image_list_btn"), dark)));
        buryText.setTextColor(res.getColorStateList(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_image_list_btn"), dark)));

        diggText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_essay_image_list_digg_icon"), dark), 0, 0, 0);
        buryText.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_essay_image_list_bury_icon"), dark), 0, 0, 0);

        diggAnim.setTextColor(res.getColorStateList(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_image_list_btn_selected"), dark)));

        buryAnim.setTextColor(res.getColorStateList(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_image_list_btn_selected"), dark)));

        actionCommentCount.setTextColor(res.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_essay_image_list_btn"), dark)));
        actionCommentCount.setCompoundDrawablesWithIntrinsicBounds(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_essay_image_list_comment_btn"), dark), 0, 0, 0);

        actionDivider.setBackgroundColor(context.getResources().getColor(
                NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), dark)));
        favoriteButton.setImageResource(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_essay_image_list_favor_icon"), dark));
        repostButton.setImageResource(NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_essay_image_list_repost_btn"), dark));

        divider.setBackgroundColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), dark)));
        updateMarkIcon();
        updateInfoLabel();
        updateContent();
        applyThemeToComments(res, dark);
    }

    /**
     * Skips the work when the comment list is hidden, because bindTextSize repaints each row
     * whenever it shows the list. Children without a holder tag are left alone.
     */
    private void applyThemeToComments(Resources res, boolean dark) {
        if (res == null || commentLayout == null || commentLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        ViewUtils.setViewBackground(commentLayout, NightModeManager.resolveColor(
                ResourcesId.inst().getId("drawable", "jrtt_list_essay_comment_bg"), dark));

        final int childCount = commentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = commentLayout.getChildAt(i);
            if (child == null) {
                continue;
            }
            CommentViewHolder holder = (CommentViewHolder) child.getTag();
            if (holder != null) {
                holder.applyNightMode(res, dark);
            }
        }
    }

    @Override
    public void bindArticle(FeedItem article) {
        super.bindArticle(article);
        if (actionController != null) {
            actionController.bindItem(article);
        }
    }

    /**
     * When the card or its threadItem is null, the method returns early and the views keep
     * whatever the previous bind left in them.
     */
    public void bind(CellRef card, int position) {
        this.position = position;
        if (card == null) {
            return;
        }
        this.card = card;
        this.data = card.threadItem;

        if (data == null) {
            return;
        }

        bindArticle(data);

        updateMarkIcon();
        updateTitleVisibility();

        // For example, listType 1 in play mode gives the action bar plus comment rows; listType 3,
        // or any other mode, gives the info bar plus the single comment line.
        boolean bindComments = shouldShowComments();

        ViewUtils.setViewVisibility(actionLayout, bindComments ? View.VISIBLE : View.GONE);

        ViewUtils.setViewVisibility(commentLayout, bindComments ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(infoLayout, bindComments ? View.GONE : View.VISIBLE);

        ViewUtils.setViewVisibility(commentContent, bindComments ? View.GONE : View.VISIBLE);

        // The favorite button is hidden in both layouts.
        ViewUtils.setViewVisibility(favoriteButton, View.GONE);

        if (bindComments) {
            onReset();
            updateFavoriteState();
            updateActionCommentCount();
            bindTextSize();
        } else {
            // Info Bar
            updateInfoLabel();
            hideSource();
            updateInfoCommentCount();
            updatePublishTime();
            updatePopIconVisibility();
            bindText();

            updateContent();
        }

        // Runs last, so that a theme change is applied to the views configured above.
        applyTheme();
    }

    private void updateTitleVisibility() {
        // The title is hidden in play mode and shown in any other mode.
        ViewUtils.setViewVisibility(essayTitle, isPlayMode(displayMode) ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新线程标签的显示状态和文字内容
     */
    private void updateInfoLabel() {
        infoLabel.setVisibility(View.GONE);
        if (!"__all__".equals(this.category)) {
            return;
        }
        final CellRef card = this.card;
        if (card != null) {
            if (StringUtils.isEmpty(card.label)) {
                return;
            }
            infoLabel.setVisibility(View.VISIBLE);
            LabelHelper.styleLabel(context, infoLabel, card.labelStyle, card.label);
        }
    }

    private void hideSource() {
        sourceText.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        root.setOnClickListener(this.itemClickListener);
        root.setOnLongClickListener(null);
        commentContent.setOnClickListener(this.commentClickListener);
        deleteButton.setOnClickListener(this.expandClickListener);
        popIcon.setOnClickListener(this.moreClickListener);

        actionCommentCount.setOnClickListener(this.commentClickListener);
        favoriteButton.setOnClickListener(this.favoriteClickListener);
        repostButton.setOnClickListener(this.repostClickListener);
    }

    private void updatePopIconVisibility() {
        popIcon.setVisibility(isListMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * True for listType 1 or 3.
     */
    private boolean isListMode() {
        return this.listType == 1
                || this.listType == 3;
    }

    /**
     * Both conditions are needed: listType 1 alone is not enough outside play mode.
     */
    private boolean shouldShowComments() {
        boolean listCase = (this.listType == 1);
        return listCase && isPlayMode(displayMode);
    }

    @Override
    protected void onTextSizeChanged(int textSize) {
        commentContent.setTextSize(ApiConstants.textSizes[textSize]);
        final int childCount = commentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = commentLayout.getChildAt(i);
            CommentViewHolder holder = (CommentViewHolder) child.getTag();
            holder.applyTextSize(textSize);
        }
    }

    /**
     * Fills commentLayout with one row per god comment, reusing existing children by index and
     * inflating only what is missing, with at most 20 rows handled. For example, with 3 children
     * and 5 comments, showItemCount is 5, rows 0 to 2 are reused and rows 3 and 4 are inflated.
     * With 6 children and 2 comments, showItemCount is 6, rows 0 and 1 are bound and rows 2 to 5
     * are hidden. With no comments, the whole list is hidden.
     */
    public void bindTextSize() {
        final FeedItem data = this.data;
        if (data == null || data.godComments == null || data.godComments.size() == 0) {
            commentLayout.setVisibility(View.GONE);
            return;
        }

        // True while the item has no positive read timestamp; applyTitleColor then uses the normal
        // color rather than the disabled one.
        final boolean bindRecycle = data.mReadTimestamp <= 0;

        commentLayout.setVisibility(View.VISIBLE);
        commentContent.setVisibility(View.GONE);

        final int size = data.godComments.size();
        final int childCount = commentLayout.getChildCount();

        final int showItemCount = Math.min(Math.max(childCount, size), 20);
        final LayoutInflater inflater = LayoutInflater.from(commentLayout.getContext());
        View child;
        CommentViewHolder holder;
        for (int i = 0; i < showItemCount; i++) {
            if (i >= size) {
                child = commentLayout.getChildAt(i);
                if (child != null) {
                    child.setVisibility(View.GONE);
                }
                continue;
            } else if (i < childCount) {
                child = commentLayout.getChildAt(i);
            } else {
                child = null;
            }
            if (child == null) {
                child = inflater.inflate(
                        ResourcesId.inst().getId("layout", "jrtt_god_comment_item"), commentLayout, false);
                // Appends the row at the end, with width -1 (match parent) and height -2 (wrap
                // content).
                commentLayout.addView(child, -1, -2);
                // The holder gets this view as its user-name click listener.
                holder = new CommentViewHolder(context, this);
                holder.bindViews(child);
                holder.commentText.setOnClickListener(this.commentClickListener);
                child.setTag(holder);
            } else {
                holder = (CommentViewHolder) child.getTag();
            }

            child.setVisibility(View.VISIBLE);

            if (holder != null) {
                holder.bind(data.godComments.get(i));

                // If the holder's mode changes, this resets the text color to jrtt_item_text and
                // rebinds; applyTitleColor() then sets the read/unread color.
                holder.applyNightMode(context.getResources(), themeManager.isNightMode());
                holder.applyTitleColor(bindRecycle);
                // Only the last bound row hides its divider. With 5 comments, row 4 hides it; with
                // 25 comments, row 19 does.
                if (i == Math.min(size, showItemCount) - 1) {
                    ViewUtils.setViewVisibility(holder.divider, View.GONE);
                } else {
                    ViewUtils.setViewVisibility(holder.divider, View.VISIBLE);
                }
            }
        }
    }

    /**
     * The count is hidden first and shown only when a card is bound. The text is the formatted
     * comment count of the bound item.
     */
    private void updateActionCommentCount() {
        ViewUtils.setViewVisibility(actionCommentCount, View.GONE);
        if (this.card == null) {
            return;
        }
        ViewUtils.setViewVisibility(actionCommentCount, View.VISIBLE);
        LabelHelper.setFormattedCount(actionCommentCount, data.mCommentCount);
    }

    private void updateInfoCommentCount() {
        ViewUtils.setViewVisibility(infoCommentCount, View.GONE);

        if (this.card == null) {
            return;
        }
        ViewUtils.setViewVisibility(infoCommentCount, View.VISIBLE);
        LabelHelper.setFormattedCount(infoCommentCount, data.mCommentCount);
    }

    /**
     * behotTime is multiplied by 1000 before formatting, so it is treated as seconds; a value of
     * 1,000 becomes 1,000,000 ms.
     */
    private void updatePublishTime() {
        publishTime.setVisibility(View.GONE);
        final CellRef card = this.card;
        if (card == null) {
            return;
        }

        publishTime.setVisibility(View.VISIBLE);
        publishTime.setText(dateFormatter.formatTime(card.behotTime * 1000L));
    }

    /**
     * Builds "name: text", or "name : text" for a verified user, where the extra space is the slot
     * the verified icon span covers. For example, user "abc", verified, with text "hi" gives "abc
     * : hi": the color span covers 0 to 3 and the icon covers index 3. If the name is empty,
     * endPos stays 0 and plain text is shown.
     */
    private void updateContent() {
        if (data == null || data.comment == null) {
            commentContent.setVisibility(View.GONE);
            return;
        }

        commentContent.setVisibility(View.VISIBLE);

        Comment comment = data.comment;
        StringBuilder sb = new StringBuilder();
        int startPos = 0;
        int endPos = 0;
        if (!StringUtils.isEmpty(comment.userName)) {
            startPos = sb.length();
            sb.append(comment.userName);
            endPos = sb.length();
            if (comment.userVerified) {
                sb.append(" ");
            }
            sb.append(": ");
        }
        if (comment.text != null) {
            sb.append(comment.text);
        }
        if (endPos > 0 && comment.userVerified) {
            // use SpannableString to display vicon
            SpannableString span = new SpannableString(sb.toString());
            final boolean isNightMode = themeManager.isNightMode();
            final int iconResId = NightModeManager.resolveColor(
                    ResourcesId.inst().getId("drawable", "jrtt_vicon_review_textpage"), isNightMode);
            final int textColor = NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_feed_comment_username_text"), isNightMode);
            final int backColor = contentText.getResources().getColor(textColor);
            span.setSpan(
                    new ForegroundColorSpan(backColor),
                    startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new VerifiedIconSpan(context, iconResId,
                    1),
                    endPos, endPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentContent.setText(span);
        } else {
            commentContent.setText(sb.toString());
        }
    }

    /**
     * listType 2 always hides the icon. Otherwise the icon is chosen in priority order: favorited
     * item first, then second tip, then first tip, and it is cleared when none applies. The theme
     * is read fresh here, not taken from the nightMode field.
     */
    private void updateMarkIcon() {
        if (this.listType == 2) {
            ViewUtils.setViewVisibility(markIcon, View.GONE);
            return;
        }
        if (markIcon == null || this.card == null) {
            return;
        }

        int resId = 0;
        CellRef article = this.card;
        boolean nightMode = this.themeManager.isNightMode();
        if (article.threadItem != null && article.threadItem.mUserRepin) {
            resId = NightModeManager.resolveColor(
                    ResourcesId.inst().getId("drawable", "jrtt_favoriteicon_textpage"), nightMode);
        } else if (article.hasSecondTip()) {
            resId = NightModeManager.resolveColor(
                    ResourcesId.inst().getId("drawable", "jrtt_recommenticon_textpage"), nightMode);
        } else if (article.hasFirstTip()) {
            resId = NightModeManager.resolveColor(
                    ResourcesId.inst().getId("drawable", "jrtt_hoticon_textpage"), nightMode);
        }

        if (resId > 0) {
            markIcon.setImageResource(resId);
        } else {
            markIcon.setImageDrawable(null);
        }
    }

    /**
     * "__all__" maps to "click_headline". Any other non-empty category becomes "click_" plus the
     * category, so "news" gives "click_news". A null or empty category gives null.
     */
    protected String getEventLabel() {
        if ("__all__".equals(category)) {
            return "click_headline";
        }
        if (!StringUtils.isEmpty(category)) {
            return "click_" + category;
        }
        return null;
    }

    /**
     * Does nothing without an item, with a group id of 0 or less, for a phony item, or without a
     * context. It also returns when AppData has no navigator set.
     */
    public void openDetail() {
        if (data == null || data.mGroupId <= 0 || data.phony || context == null) {
            return;
        }

        com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener navigator = AppData.getInstance().getUi();
        if (navigator == null) {
            return;
        }
        navigator.openEssayDetail(context, this.data, true, category);
    }

    public void updateFavoriteState() {
        if (this.data == null) {
            return;
        }
        // The selected state mirrors whether the user has favorited the item.
        favoriteButton.setSelected(data.mUserRepin);
    }

    @Override
    public void onNameClicked(final UserInfo ad) {
        if (context != null && ad != null && ad.createTime <= 0L) {
        }
    }

    private void onReset() {
    }

    /**
     * One god-comment row, stored as its view's tag. nightMode starts false, so
     * applyNightMode(false) on a fresh holder returns without repainting.
     */
    private static class CommentViewHolder {
        boolean nightMode = false;
        Context context;
        CommentReply comment;
        AppData appConfig;
        TextView commentText;
        View divider;
        OnUserNameClickListener listener;

        public CommentViewHolder(Context context, OnUserNameClickListener listener) {
            this.context = context;
            this.listener = listener;
            this.appConfig = AppData.getInstance();
        }

        public void bindViews(View root) {
            commentText = (TextView) root.findViewById(ResourcesId.inst().getId("id", "jrtt_text"));
            divider = root.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
        }

        /**
         * Text is the styled user name, then ": ", then the content, so a missing name leaves ":
         * content". The movement method lets taps on UserNameSpan reach the listener. Font
         * preferences outside 0 to 3 fall back to 0; a preference of 5 uses index 0.
         */
        public void bind(CommentReply comment) {
            this.comment = comment;

            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            contentBuilder.append(buildContent(comment.user)).
                    append(": ").
                    append(comment.content);
            commentText.setText(contentBuilder, TextView.BufferType.SPANNABLE);

            commentText.setMovementMethod(new UserNameMovementMethod(context, nightMode));

            int fontIndex = appConfig.getFontSizePref();
            if (fontIndex < 0 || fontIndex > 3) {
                fontIndex = 0;
            }
            applyTextSize(fontIndex);
        }

        /**
         * When normal is true the row uses the normal title color, otherwise the disabled one, for
         * the holder's current night flag.
         */
        public void applyTitleColor(boolean normal) {
            final Resources res = context.getResources();

            commentText.setTextColor(res.getColor(normal
                    ? NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_item_title_normal"), nightMode)
                    : NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_item_title_disabled"), nightMode)));
        }

        /**
         * Returns an empty builder when the user is null or has no name. For verified user "abc"
         * the text is "abcv": the name span covers 0 to 3 and the icon span replaces the "v" at 3
         * to 4.
         */
        private CharSequence buildContent(final UserInfo ad) {
            final SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            if (ad != null && !TextUtils.isEmpty(ad.userName)) {
                contentBuilder.append(ad.userName);
                if (ad.userVerified) {
                    // Draw the user name followed by the verified icon
                    contentBuilder.append("v");
                    contentBuilder.setSpan(
                            new UserNameSpan(context, listener, ad, nightMode),
                            0,
                            contentBuilder.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentBuilder.setSpan(new VerifiedIconSpan(context, NightModeManager
                                    .resolveColor(
                                            ResourcesId.inst().getId("drawable", "jrtt_vicon_review_textpage"),
                                            nightMode),
                                    1),
                            contentBuilder.length() - 1,
                            contentBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Draw the user name only
                    contentBuilder.setSpan(
                            new UserNameSpan(context, listener, ad, nightMode),
                            0,
                            contentBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return contentBuilder;
        }

        /**
         * Spans capture the night flag when they are created, so after repainting the background
         * and colors the stored comment is rebound to rebuild them. bind must therefore have been
         * called before this.
         */
        public void applyNightMode(Resources res, boolean dark) {
            if (dark == nightMode) {
                return;
            }
            nightMode = dark;

            ViewUtils.setViewBackground(divider, NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_god_comment_divider"), dark));
            commentText.setTextColor(res.getColorStateList(NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_item_text"), dark)));
            ViewUtils.setViewBackground(commentText, NightModeManager
                    .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_commentbg_listpage"), dark));

            bind(comment);
        }

        /**
         * The index must be within ApiConstants.textSizes; bind clamps it to 0 to 3 before
         * calling.
         */
        public void applyTextSize(int fontIndex) {
            commentText.setTextSize(
                    ApiConstants.textSizes[fontIndex]);
        }
    }
}
