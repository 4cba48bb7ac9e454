/*
 * Adapts an article's comment list on top of CommentAdapter. Each comment row is bound with the
 * stored font size, day or night colors, and a delete button that only the logged-in user's own
 * comments get; section and footer rows are styled the same way. A map from comment id to a seen
 * flag is filled as rows are bound. updateVisibleCommentStates updates that map and calls
 * onItemVisible or onItemInvisible when a row's top crosses the given Y. The constructor registers
 * a listener with the AppData instance, and onDestroy removes it again, so the two calls belong
 * together.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.detail.ui.view.EllipsisTextView;

import java.util.HashMap;

public class ArticleCommentAdapter extends CommentAdapter {

    /**
     * Top padding in pixels for each friend section row after the first; read from a dimension
     * resource in the constructor and used only while sectionPaddingEnabled is true.
     */
    int sectionTopPadding;
    boolean sectionPaddingEnabled;
    Article article;
    /**
     * Until this is true, isCellVisible reports every cell as not visible, so rows bound before
     * then are recorded as unseen.
     */
    public boolean commentsReady;
    /**
     * Two-element buffer for the x and y offsets that getLocationInAncestor fills in
     * onDiggAnimationEnd; reused on every call.
     */
    private final int[] location;
    /**
     * Maps a comment id, as text, to whether that row was last reported visible; an entry is
     * dropped when its row goes to the scrap heap.
     */
    public HashMap<String, Boolean> visibilityMap;
    /**
     * Taken from the context when it implements the interface, or from the four-argument
     * constructor; may stay null.
     */
    protected CommentActionListener actionListener;
    AppData.PageListener themeListener;
    com.ss.android.sdk.article.base.account.SpipeData accountManager;
    /**
     * Set true in the constructor. While true, binding hides the view-all button and lifts the
     * content line limit instead of wiring the ellipsis callbacks.
     */
    boolean showAllComments;
    // A click on a comment opens its detail only while the essay comment detail setting is on.
    boolean clickEnabled;
    View.OnClickListener itemClickListener;
    protected EllipsisTextView.EllipsisStatusListener ellipsisListener;
    /**
     * Applied to an avatar only when its holder has avatarFilterEnabled set; otherwise the avatar
     * gets a null filter.
     */
    final ColorFilter grayColorFilter;
    AppData themeManager;

    public interface CommentActionListener {
        void onDeleteComment(Comment comment);
        void onReplyComment(Comment comment);
    }

    /**
     * Passes a null list and false to the base constructor, then reads the section padding, picks
     * up a listener from the context and registers themeListener with the AppData instance.
     */
    public ArticleCommentAdapter(Context context, CommentMode commentMode, DiggListener diggListener) {
        super(context, null, commentMode, false, diggListener);
        sectionTopPadding = 0;
        sectionPaddingEnabled = false;
        commentsReady = false;
        location = new int[2];
        visibilityMap = new HashMap<>();
        accountManager = com.ss.android.sdk.article.base.account.SpipeData.getInstance();
        themeListener = new ConfigListener(this);
        itemClickListener = new CommentClickListener(this);
        ellipsisListener = new EllipsisListener(this);
        grayColorFilter = AppData.getColorFilter();
        themeManager = AppData.getInstance();
        // Tells the base adapter there is a footer row, which bindFooterHolder styles.
        hasFooter = true;
        sectionTopPadding = context.getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_comment_section_top_padding"));
        visibilityMap = new HashMap();
        // A context such as an activity that implements CommentActionListener receives delete and
        // reply callbacks without extra wiring.
        if(context instanceof CommentActionListener)
            actionListener = (CommentActionListener)context;
        // onDestroy removes this listener again.
        themeManager.addListener(themeListener);
        clickEnabled = themeManager.isEssayCommentDetailEnabled();
        showAllComments = true;
    }

    /**
     * Same as the three-argument constructor, but the given listener replaces any listener taken
     * from the context, even when the given one is null.
     */
    public ArticleCommentAdapter(Context context, CommentMode commentMode, DiggListener diggListener, CommentActionListener commentActionListener) {
        this(context, commentMode, diggListener);
        actionListener = commentActionListener;
    }

    /**
     * When false, bindFriendSectionHolder leaves section padding untouched.
     */
    public void setSectionPaddingEnabled(boolean paddingEnabled) {
        sectionPaddingEnabled = paddingEnabled;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public int getAvatarDrawableId() {
        return ResourcesId.inst().getId("drawable", "jrtt_use_comment");
    }

    @Override
    protected void applyHolderColors(CommentHolder commentHolder) {
        super.applyHolderColors(commentHolder);
        boolean themeModel = themeManager.isNightMode();
        Resources resources = context.getResources();
        // Any earlier filter is cleared with null when avatarFilterEnabled is off.
        commentHolder.avatarView.setColorFilter(!commentHolder.avatarFilterEnabled ? null : grayColorFilter);
        if(commentHolder.commentCountView != null) {
            commentHolder.commentCountView.setTextColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), themeModel)));
            commentHolder.commentCountView.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_btn"), themeModel), 0, 0, 0);
        }
        if(commentHolder.diggContainer != null) {
            commentHolder.diggView.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_digg_btn"), themeModel), 0, 0, 0);
            commentHolder.diggView.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), themeModel)));
            commentHolder.diggAnimView.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"), themeModel)));
        }
        if(commentHolder.deleteView != null)
            commentHolder.deleteView.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_detailactivity_comment_delete_text_color"), themeModel)));
        if(commentHolder.divider != null)
            commentHolder.divider.setBackgroundColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), themeModel)));
        ViewUtils.setBackgroundResource(commentHolder.badgeView, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_profile_follow_vyellow"), themeModel));
        ViewUtils.setBackgroundResource(commentHolder.itemView, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), themeModel));
        if(commentHolder.viewAllView != null)
            commentHolder.viewAllView.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_update_comment_more_text_selector"), themeModel)));
    }

    @Override
    protected void bindCommentHolder(int position, View view, CommentHolder commentHolder) {
        int fontSizeIndex;
        int fontSizePref = themeManager.getFontSizePref();
        // The stored font size must lie in 0 to 3 to index FONT_SIZES; any other value, such as 5
        // or -1, falls back to index 0.
        fontSizeIndex = fontSizePref < 0 || fontSizePref > 3 ? 0 : fontSizePref;
        Comment comment = commentHolder.comment;
        // Only a holder that already has a reply count view gets it rebound; it gets a
        // UserBlockClickListener for this comment.
        if(commentHolder.commentCountView != null) {
            commentHolder.commentCountView = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
            commentHolder.commentCountView.setText(String.valueOf(commentHolder.comment.replyCount));
            // The reply count is set but not shown.
            commentHolder.commentCountView.setVisibility(View.GONE);
            commentHolder.commentCountView.setOnClickListener(new UserBlockClickListener(this, comment));
        }
        // The view-all button is looked up and wired once per holder, and later binds reuse it.
        if(commentHolder.viewAllView == null) {
            commentHolder.viewAllView = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_btn_view_all"));
            // With all comments shown, the button is hidden and the content may use any number of
            // lines.
            if(showAllComments) {
                ViewUtils.setViewVisibility(commentHolder.viewAllView, View.GONE);
                commentHolder.contentView.setMaxLines(Integer.MAX_VALUE);
            } else {
                // Otherwise the button shares the row click listener, and EllipsisTextView content
                // reports its ellipsis state changes to ellipsisListener.
                commentHolder.viewAllView.setOnClickListener(itemClickListener);
                if(commentHolder.contentView instanceof EllipsisTextView)
                    ((EllipsisTextView)commentHolder.contentView).setOnEllipsisStatusChangeListener(ellipsisListener);
            }
        }
        // The button and the content text take the same FONT_SIZES entry, so they scale together.
        commentHolder.viewAllView.setTextSize(com.ss.android.sdk.minusscreen.common.category.ApiConstants.FONT_SIZES[fontSizeIndex]);
        commentHolder.deleteView = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
        // For the user's own comment, the name and avatar come from the current account rather
        // than from the comment.
        if(updateDeleteButton(commentHolder.deleteView, comment)) {
            commentHolder.nameView.setText(SpipeData.getInstance().getUserName());
            loadAvatar(avatarLoader, SpipeData.getInstance().getAvatarUrl(), commentHolder.avatarView);
        }
        commentHolder.contentView.setTextSize(com.ss.android.sdk.minusscreen.common.category.ApiConstants.FONT_SIZES[fontSizeIndex]);
        applyHolderColors(commentHolder);
        // Records only the row's first seen state; an existing entry is kept, so rebinding does
        // not reset it. Before commentsReady is set, the state is recorded as false.
        recordCommentState(commentHolder, isCellVisible(position, commentHolder));
        // The content and the whole row share itemClickListener; the holder tag and the comment
        // tag set below are per row.
        commentHolder.contentView.setOnClickListener(itemClickListener);
        commentHolder.contentView.setTag(commentHolder);
        view.setOnClickListener(itemClickListener);
        view.setTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"), comment);
    }

    // The delete button is only shown on comments written by the logged-in user.
    private boolean updateDeleteButton(View view, Comment comment) {
        boolean isOwnComment = false;
        if(view != null && accountManager.isLoggedIn() && comment != null) {
            long userId = accountManager.getUserId();
            if(comment.userId == userId)
                isOwnComment = true;
        }
        ViewUtils.setViewVisibility(view, isOwnComment ? View.VISIBLE : View.GONE);
        // A listener is attached only for own comments; a hidden button keeps whatever listener it
        // had before.
        if(isOwnComment)
            view.setOnClickListener(new ArticleActionClickListener(this, comment));
        return isOwnComment;
    }

    @Override
    protected void bindFriendSectionHolder(int position, View view, FriendSectionHolder holder) {
        if(!sectionPaddingEnabled)
            return;
        if(position == 0)
            view.setPadding(0, 0, 0, 0);
        else
            view.setPadding(0, sectionTopPadding, 0, 0);
    }

    @Override
    public void bindSectionHolderColors(FriendSectionHolder holder) {
        boolean themeModel = themeManager.isNightMode();
        holder.sectionText.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_text"), themeModel)));
        holder.sectionAvatar.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), themeModel));
    }

    @Override
    protected void bindFooterHolder(FooterHolder holder) {
        boolean themeModel = themeManager.isNightMode();
        holder.textView.setTextColor(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_text"), themeModel)));
        holder.textView.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ss_comment_section_footer_bg"), themeModel));
        ViewUtils.setBackgroundResource(holder.divider, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), themeModel));
    }

    @Override
    public boolean isCellVisible(int position, CellViewHolder cellViewHolder) {
        if(!visible)
            return false;
        if(!commentsReady)
            return false;
        return true;
    }

    /**
     * Treats view type 0 as a comment row; updateVisibleCommentStates uses this to skip other
     * rows.
     */
    public boolean isCommentPosition(int position) {
        return getItemViewType(position) == 0;
    }

    /**
     * Takes an index among the ListView's attached children, not an adapter position. Returns null
     * when the list, the child or a CommentHolder tag is missing.
     */
    public CommentHolder getCommentViewHolder(int position) {
        ListView listView = getListView();
        if(listView == null)
            return null;
        View view = listView.getChildAt(position);
        if(view == null)
            return null;
        Object obj = view.getTag();
        if(obj instanceof CommentHolder)
            return (CommentHolder)obj;
        else 
            return null;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);
        Object obj = view != null ? view.getTag() : null;
        if(!(obj instanceof CommentHolder))
            return;
        String commentKey = getCommentKey((CommentHolder)obj);
        if(StringUtils.isEmpty(commentKey)) {
            return;
        } else {
            visibilityMap.remove(commentKey);
            return;
        }
    }

    @Override
    protected void onDiggAnimationEnd(CommentHolder holder) {
        if(holder == null)
            return;
        if(holder.diggView == null)
            return;
        if(holder.diggAnimView == null)
            return;
        if(holder.itemView == null)
            return;
        View differentParent = holder.itemView;
        if(differentParent != holder.diggAnimView.getParent())
            return;
        // Place the animation view over the digg button, relative to the item view.
        ViewUtils.getLocationInAncestor(differentParent, holder.diggView, location, true);
        ActionAnimView actionAnimView = holder.diggAnimView;
        int pointOffset[] = location;
        actionAnimView.showAt(pointOffset[0], pointOffset[1]);
    }

    /**
     * Walks adapter positions from 0 to the last visible one, maps each to a child index and
     * compares each comment row's top with topY. Example: with 1 header, first visible 3 and last
     * visible 8, lastPosition is 7 and the offset is -2, so position 5 reads child 3. Earlier
     * positions give negative indexes, for which getChildAt returns null, so they are skipped.
     */
    public void updateVisibleCommentStates(int topY) {
        ListView listView = getListView();
        if(listView == null)
            return;
        int headerCount = listView.getHeaderViewsCount();
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition() - headerCount;
        int offSet = headerCount - firstPosition;
        for(int positon = 0; positon <= lastPosition; positon++) {
            if(!isCommentPosition(positon))
                continue;
            CommentHolder holder = getCommentViewHolder(positon + offSet);
            if(holder == null)
                continue;
            View itemView = holder.itemView;
            if(itemView == null)
                continue;
            // Makes sure an entry exists, false if new, so the lookup below has a value to unbox;
            // an existing entry is kept.
            recordCommentState(holder, false);
            String key = getCommentKey(holder);
            if(StringUtils.isEmpty(key))
                continue;
            HashMap<String, Boolean> visibilityMap = this.visibilityMap;
            // A row counts as visible once topY reaches the row's top. Only changes are
            // dispatched, so each crossing fires one callback.
            boolean isVisible = (topY >= itemView.getTop());
            if(isVisible != visibilityMap.get(key)) {
                visibilityMap.remove(key);
                visibilityMap.put(key, isVisible);
                dispatchItemState(holder, isVisible);
            }
        }
    }

    private void dispatchItemState(CellViewHolder holder, boolean isVisible) {
        if(isVisible)
            onItemVisible(holder);
        else
            onItemInvisible(holder);
    }

    /**
     * Adds an entry only for comments with a positive id and never overwrites one, so the first
     * value recorded stays until the entry is removed.
     */
    private void recordCommentState(CommentHolder holder, boolean isVisible) {
        if(holder == null)
            return;
        if(visibilityMap == null)
            visibilityMap = new HashMap<String, Boolean>();
        String key = getCommentKey(holder);
        if(StringUtils.isEmpty(key))
            return;
        if(!visibilityMap.containsKey(key))
            visibilityMap.put(key, isVisible);
    }

    /**
     * Gives the comment id as text, for example id 42 gives "42". Returns null for a missing
     * holder or comment, or for an id of zero or less, so such rows are never tracked.
     */
    private String getCommentKey(CommentHolder holder) {
        if(holder == null)
            return null;
        Comment comment = holder.comment;
        if(comment == null)
            return null;
        if(comment.id <= 0L) {
            return null;
        } else {
            return String.valueOf(comment.id);
        }
    }

    @Override
    protected void logAvatarOrNameClick(CommentHolder holder, boolean isPhoto) {
        if(holder != null && holder.comment != null && themeManager.isCommentSupported()) {
            String event = isPhoto ? "click_avatar" : "click_name";
            String label = event;
            UmengTracker.onLabelEvent(context, "comment", label);
            Comment comment = holder.comment;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        themeManager.removeListener(themeListener);
    }

    @Override
    protected boolean useSquareAvatar() {
        return false;
    
    }
}
