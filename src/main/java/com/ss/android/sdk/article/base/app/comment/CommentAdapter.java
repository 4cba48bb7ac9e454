/*
 * Backs a ListView of comments in one of three layouts chosen by CommentMode: recent comments
 * only; hot and recent sections under header rows; or friend, hot and recent sections, where
 * friend and hot may end in a load-more footer. Each list callback maps a position to a row kind
 * and a comment through cached section ends, which updatePositions derives from the lists and
 * has-more flags. Callers set the lists or a CommentSet, then call notifyDataSetChanged, which
 * forces those ends to be rebuilt. Lifecycle callbacks drive an avatar loader the adapter built
 * itself and save impression data per group.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ImageRecycler;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.CommentHost;
import com.ss.android.sdk.article.base.app.cell.BaseCellAdapter;
import com.ss.android.sdk.article.base.app.impression.CellDataCache;
import com.ss.android.sdk.article.base.app.impression.CellItem;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.article.base.ArticleImageHelper;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Row view types are 0 for a comment, 1 for a section header and 2 for a load-more footer.
 * getViewTypeCount reports only as many types as the current mode can produce.
 */
public class CommentAdapter extends BaseCellAdapter implements LifecycleListener {

    public Context context;
    LayoutInflater layoutInflater;
    AdActionHandler articleTheme;
    protected final AvatarLoader avatarLoader;

    protected String groupId;
    public boolean hasNextPage;

    final ArticleImageHelper imageLoader;

    /**
     * Handed to an avatar loader this adapter builds itself, and recycled in onDestroy.
     */
    final ImageRecycler viewStateHelper;
    /**
     * True when the constructor built the avatar loader itself. Only then do onResume, onStop and
     * onDestroy start, pause and stop it.
     */
    final boolean ownsAvatarLoader;
    final boolean withAvatar;

    final int nicknameColor;
    final int timeColor;
    final ColorStateList diggTextColor;
    final int increaseTextColor;
    final int contentColor;
    final int nicknameColorNight;
    final int timeColorNight;
    final ColorStateList diggTextColorNight;
    final int increaseTextColorNight;
    final int contentColorNight;
    protected final ColorFilter avatarColorFilter;
    final String sectionFormat;
    final String topSectionFormat;
    protected final String diggFormat;
    final int sectionColor;
    final int sectionColorNight;
    /**
     * Load state of the friend and hot sections, read by the footer rows. An error value above
     * zero picks an error text, and the footer resets it to 0 once shown.
     */
    boolean friendLoading = false;
    boolean hotLoading = false;
    boolean friendHasMore = false;
    boolean hotHasMore = false;
    int friendError = 0;
    int hotError = 0;
    protected List<Comment> recentComments = new ArrayList<Comment>();
    protected List<Comment> friendComments = new ArrayList<Comment>();
    protected List<Comment> hotComments = new ArrayList<Comment>();
    /**
     * Exclusive end positions of the friend and hot sections in TRIPLE_SECTION mode, counting each
     * section's header and optional footer. The recent section starts at hotSectionEnd with its
     * own header.
     */
    int friendSectionEnd = 0;
    int hotSectionEnd = 0;
    /**
     * Used only by the recent header in DUAL_SECTION, which shows the larger of this and the
     * loaded recent count.
     */
    int totalCount;
    protected SdkAppData appSettings;
    /**
     * While true, updatePositions keeps the cached section ends. notifyDataSetChanged sets it
     * false to force a rebuild.
     */
    boolean positionsDirty = false;
    protected boolean hasFooter = false;
    protected boolean visible;
    /**
     * Impression data obtained lazily from CellDataCache for groupId and put back into the cache
     * in onDestroy.
     */
    CellItem cellData;
    final CommentMode mode;
    protected final DiggListener clickListener;
    protected LoadMoreListener loadMoreListener;

    SpipeItem spipeItem;
    /**
     * Set only when the context implements CommentHost; showToast then routes toasts through it.
     */
    CommentHost commentHost;

    @Override
    public Object getItem(int position) {
        return getCommentAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not stay with a comment when rows are
        // inserted above it.
        return position;
    }

    public interface DiggListener {
        void onDiggClick(Comment comment, View view, int pos);
    }

    public interface LoadMoreListener {
        /**
         * friend is true for the friend section footer and false for the hot one, as
         * notifyLoadMoreIfNeeded passes it.
         */
        void onLoadMore(boolean friend);
    }

    public CommentAdapter(Context context, AvatarLoader avatarLoader, CommentMode mode) {
        this(context, avatarLoader, mode, true);
    }

    public CommentAdapter(Context context, AvatarLoader avatarLoader, CommentMode mode,
                          boolean withAvatar) {
        this(context, avatarLoader, mode, withAvatar, null);
    }

    /**
     * Loads every day and night colour and format string once, so binding rows never looks them up
     * again. When no avatar loader is given, it builds one with the avatar size and a corner
     * radius of 0 if useSquareAvatar returns true. getAvatarDrawableId and useSquareAvatar are
     * called here, before any subclass constructor body runs, so overrides must not rely on
     * subclass fields.
     */
    public CommentAdapter(Context context, AvatarLoader avatarLoader, CommentMode mode,
                          boolean withAvatar, DiggListener clickListener) {
        this.mode = mode;
        this.withAvatar = withAvatar;
        this.context = context;
        this.commentHost = context instanceof CommentHost ? (CommentHost) context : null;
        this.appSettings = SdkAppData.getAppData();
        this.layoutInflater = LayoutInflater.from(context);
        this.avatarColorFilter = SdkAppData.getGrayscaleFilter();
        this.clickListener = clickListener;
        this.articleTheme = new AdActionHandler(context);
        this.imageLoader = new ArticleImageHelper(context);
        final Resources res = context.getResources();
        final int avatarSize = res.getDimensionPixelSize(
                ResourcesId.inst().getId("dimen", "jrtt_ss_new_avatar_size"));
        viewStateHelper = new ImageRecycler();
        if (avatarLoader != null) {
            this.avatarLoader = avatarLoader;
            ownsAvatarLoader = false;
        } else {
            ownsAvatarLoader = true;
            int avatarDrawableID = getAvatarDrawableId();

            int mRadius = res.getDimensionPixelSize(
                    ResourcesId.inst().getId("dimen", "jrtt_ss_new_avatar_radius"));
            this.avatarLoader = new AvatarLoader(avatarDrawableID,
                    viewStateHelper, imageLoader, avatarSize, false, useSquareAvatar() ? 0 : mRadius , this.withAvatar);
        }
        nicknameColor = res.getColor(
                ResourcesId.inst().getId("color", "jrtt_ss_comment_nickname"));
        timeColor = res.getColor(
                ResourcesId.inst().getId("color", "jrtt_ss_comment_time"));
        diggTextColor = res.getColorStateList(
                ResourcesId.inst().getId("color", "jrtt_ss_comment_digg_text"));
        increaseTextColor = res.getColor(
                ResourcesId.inst().getId("color", "jrtt_anim_increase_text"));
        contentColor = res.getColor(
                ResourcesId.inst().getId("color", "jrtt_ss_comment_content"));
        nicknameColorNight = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_nickname_night"));
        timeColorNight = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_time_night"));
        diggTextColorNight = res.getColorStateList(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_digg_text_night"));
        increaseTextColorNight = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_anim_increase_text_night"));
        contentColorNight = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_content_night"));
        diggFormat = res.getString(
                ResourcesId.inst().getId("string", "jrtt_ss_comment_digg_fmt"));
        sectionFormat = res.getString(
                ResourcesId.inst().getId("string", "jrtt_ss_comment_section_fmt"));
        topSectionFormat = res.getString(
                ResourcesId.inst().getId("string", "jrtt_ss_comment_section_top_fmt"));
        sectionColor = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_section"));
        sectionColorNight = res.getColor(ResourcesId.inst().getId("color",
                "jrtt_ss_comment_section_night"));
        showLastHotDivider = res.getBoolean(
                ResourcesId.inst().getId("bool",
                        "jrtt_comment_adapter2_show_last_hot_cell_divider"));
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSpipeItem(SpipeItem spipeItem) {
        this.spipeItem = spipeItem;
    }

    public void setAvatarLoaderActive(boolean enable) {
        if (avatarLoader != null) {
            avatarLoader.setEnabled(enable);
        }
    }

    /**
     * A null list becomes a new empty list, so the isEmpty checks elsewhere never meet null. A
     * given list is kept by reference rather than copied. Call notifyDataSetChanged afterwards so
     * the cached section ends match the new sizes.
     */
    public void setRecentComments(List<Comment> recentComments) {
        if (recentComments == null) {
            this.recentComments = new ArrayList<Comment>();
        } else {
            this.recentComments = recentComments;
        }
    }


    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Same null rule as setRecentComments; the hot list size feeds both the section ends and the
     * hot header count.
     */
    public void setHotComments(List<Comment> hotComments) {
        if (hotComments == null) {
            this.hotComments = new ArrayList<Comment>();
        } else {
            this.hotComments = hotComments;
        }
    }

    /**
     * Same null rule as setRecentComments; a non-empty friend list moves the hot and recent
     * sections down.
     */
    public void setFriendComments(List<Comment> friendComments) {
        if (friendComments == null) {
            this.friendComments = new ArrayList<Comment>();
        } else {
            this.friendComments = friendComments;
        }
    }

    public boolean hasNoComments() {
        return recentComments.isEmpty() && friendComments.isEmpty() && hotComments.isEmpty();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * A null set is replaced by new CommentSet(0L). The loading flags come from slot 0 for friends
     * and slot 1 for hot. Both error codes go back to 0 so no stale error text shows. Section ends
     * stay cached until notifyDataSetChanged.
     */
    public void setCommentData(CommentSet commentSet) {
        if (commentSet == null) {
            commentSet = new CommentSet(0L);
        }
        friendComments = commentSet.friendList.comments;
        hotComments = commentSet.hotList.comments;
        recentComments = commentSet.recentList.comments;
        friendHasMore = commentSet.friendList.hasMore;
        friendLoading = commentSet.loading[0];
        hotHasMore = commentSet.hotList.hasMore;
        hotLoading = commentSet.loading[1];
        friendError = 0;
        hotError = 0;
    }

    /**
     * An error is dropped while its section is loading, so the footer shows the loading text
     * instead of an error.
     */
    public void setLoadState(boolean friendHasMore, boolean friendLoading, int friendError,
                             boolean hotHasMore, boolean hotLoading, int hotError) {
        this.friendHasMore = friendHasMore;
        this.friendLoading = friendLoading;
        this.hotHasMore = hotHasMore;
        this.hotLoading = hotLoading;
        this.friendError = friendLoading ? 0 : friendError;
        this.hotError = hotLoading ? 0 : hotError;
    }

    /**
     * Each non-empty section adds one header row plus its comments. In TRIPLE_SECTION, a friend or
     * hot section with more to load also adds a footer. Example: 3 friend comments with more, 2
     * hot without more and 4 recent give 1+3+1 + 1+2 + 1+4 = 13 rows. In NORMAL mode the count is
     * just the recent list size.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mode == CommentMode.TRIPLE_SECTION) {
            if (!this.friendComments.isEmpty()) {
                count += 1;
                count += this.friendComments.size();
                if (this.friendHasMore) {
                    count += 1;
                }
            }
            if (!this.hotComments.isEmpty()) {
                count += 1;
                count += this.hotComments.size();
                if (this.hotHasMore) {
                    count += 1;
                }
            }
            if (!this.recentComments.isEmpty()) {
                count += 1;
                count += this.recentComments.size();
            }
        } else if (mode == CommentMode.DUAL_SECTION) {
            if (!this.hotComments.isEmpty()) {
                count += 1;
                count += this.hotComments.size();
            }
            if (!this.recentComments.isEmpty()) {
                count += 1;
                count += this.recentComments.size();
            }
        } else {
            count = recentComments.size();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        if (mode == CommentMode.TRIPLE_SECTION) {
            return 3;
        } else if (mode == CommentMode.DUAL_SECTION) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Caches section positions.
     */
    protected void updatePositions() {
        // Only TRIPLE_SECTION needs the ends. With 3 friends with more and 2 hot without more,
        // friendSectionEnd = 1+3+1 = 5 and hotSectionEnd = 5+1+2 = 8. Rows 0 to 4 are friends with
        // the footer at 4, rows 5 to 7 are hot, and row 8 heads the recent section. An empty
        // section adds nothing, and its footer is counted only when it has rows.
        if (positionsDirty || mode != CommentMode.TRIPLE_SECTION) {
            return;
        }
        friendSectionEnd = friendComments.isEmpty() ? 0 : 1 + friendComments.size();
        if (friendSectionEnd > 0 && friendHasMore) {
            friendSectionEnd += 1;
        }
        hotSectionEnd = friendSectionEnd + (hotComments.isEmpty() ? 0 : 1 + hotComments.size());
        if (hotSectionEnd > friendSectionEnd && hotHasMore) {
            hotSectionEnd += 1;
        }
        positionsDirty = true;
    }

    /**
     * With ends 5 and 8 as in updatePositions, rows 0, 5 and 8 give 1, row 4 gives 2 and every
     * other row gives 0. With no friends, friendSectionEnd is 0 and the first header belongs to
     * the hot section.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == CommentMode.TRIPLE_SECTION) {
            updatePositions();

            // Row 0 is always a header in this mode, whichever section comes first.
            if (position <= 0) {
                return 1;
            }
            // Row hotSectionEnd is the recent header; every row after it is a recent comment.
            if (position >= hotSectionEnd) {
                return position == hotSectionEnd ? 1 : 0;
            }

            if (position < friendSectionEnd) {
                // (position > 0 && position < friendSectionEnd)
                return position == friendSectionEnd - 1 && friendHasMore ? 2 : 0;
            }

            // Last two sections.
            if (position == friendSectionEnd) {
                // Section header.
                return 1;
            }
            // Inside the hot section, only its last row is a footer, and only when hot has more.
            return position == hotSectionEnd - 1 && hotHasMore ? 2 : 0;
        } else if (mode == CommentMode.DUAL_SECTION) {
            // hotCommentCount counts the hot header plus the hot comments, so it is also the
            // position of the recent header; with 2 hot comments the recent header sits at 3. With
            // no hot comments it is 0, and row 0 heads the recent section.
            int hotCommentCount = hotComments.isEmpty() ? 0 : (hotComments.size() + 1);
            if (hotCommentCount > 0 && position >= hotCommentCount) {
                return position == hotCommentCount ? 1 : 0;
            } else {
                return position == 0 ? 1 : 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mode == CommentMode.NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        // Outside NORMAL mode only comment rows are enabled, so headers and footers do not fire
        // list item clicks. Footers take clicks through their own text listener.
        if (mode == CommentMode.NORMAL) {
            return true;
        }
        updatePositions();
        // Section headers and footers are disabled.
        return getItemViewType(position) == 0;
    }

    /**
     * Returns null for headers, footers and any position past the data. Example with ends 5 and 8
     * and 3 friends: row 3 gives friend index 2. Row 4, the footer, gives index 3, which is past
     * the friend list and returns null. Row 6 gives hot index 0, and row 9 gives recent index 0.
     */
    public Comment getCommentAt(final int position) {
        int commentIndex = position;
        if (position < 0) {
            return null;
        }
        if (mode == CommentMode.TRIPLE_SECTION) {
            updatePositions();
            if (position == hotSectionEnd) {
                return null;
            }
            if (position <= hotSectionEnd) {
                if (position < friendSectionEnd) {
                    commentIndex = position - 1;
                    if (commentIndex < 0 || commentIndex >= friendComments.size()) {
                        return null;
                    }
                    return friendComments.get(commentIndex);
                }
                commentIndex = position - friendSectionEnd - 1;
                if (commentIndex < 0 || commentIndex >= hotComments.size()) {
                    return null;
                }
                return hotComments.get(commentIndex);
            }
            commentIndex = position - hotSectionEnd - 1;
        } else if (mode == CommentMode.DUAL_SECTION) {
            // Example with 2 hot and 3 recent: headers sit at 0 and 3, row 2 maps to hot index 1
            // and row 4 to recent index 0.
            int hotCommentCount = hotComments.isEmpty() ? 0 : (hotComments.size() + 1);
            if (position == 0 || position == hotCommentCount) {
                return null;
            } else if (position < hotCommentCount) {
                commentIndex = position - 1;
                if (commentIndex >= hotComments.size()) {
                    return null;
                }
                return hotComments.get(commentIndex);
            } else if (position >= hotCommentCount) {
                commentIndex = position - hotCommentCount - 1;
            }
        }
        // NORMAL mode reaches here with the position unchanged as the index; past the last recent
        // comment the result is null.
        if (commentIndex >= recentComments.size()) {
            return null;
        }
        return recentComments.get(commentIndex);
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache flag is cleared before super notifies observers, so the list reads fresh
        // section ends when it asks for rows again.
        positionsDirty = false;
        updatePositions();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Makes sure the section ends are current before any position mapping below.
        updatePositions();
        // In TRIPLE_SECTION, type 0 falls through to the comment binding below; DUAL_SECTION has
        // no footers.
        if (mode == CommentMode.TRIPLE_SECTION) {
            int type = getItemViewType(position);
            if (type == 1) {
                return getTripleSectionView(position, convertView, parent);
            } else if (type == 2) {
                return getFooterView(position, convertView, parent);
            } // else return regular comment view at the end.
        } else if (mode == CommentMode.DUAL_SECTION && getItemViewType(position) == 1) {
            return getSectionView(position, convertView, parent);
        }
        CommentHolder holder;
        // The recycled view's tag is cast to CommentHolder without a check. This relies on the
        // list recycling views only within the same view type.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getRowLayoutId(), parent, false);
            holder = new CommentHolder();
            holder.itemView = convertView;
            holder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
            holder.avatarView = (ImageView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_ss_avatar"));
            holder.nameView = (TextView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_ss_user"));
            holder.badgeView = convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_mark_v"));
            holder.time = (TextView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_comment_time"));
            holder.userContainer = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_user_container"));
            holder.diggContainer = convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_digg_layout"));
            holder.diggView = (TextView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_digg_count"));
            holder.contentView = (TextView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_ss_content"));
            // Long clicks on the content are wired for every new row; a plain content click is
            // wired only when the boolean resource enables it.
            holder.contentView.setOnLongClickListener(new CommentLongClickListener(this));
            holder.diggAnimView = (ActionAnimView) convertView.findViewById(ResourcesId.inst().getId(
                    "id", "jrtt_digg_anim"));
            holder.popIcon = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_popicon"));
            holder.commentCountView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_count"));
            if (holder.diggContainer != null) {
                holder.diggContainer.setOnClickListener(holder.diggClickListener);
            }
            if (holder.popIcon != null) {
                holder.popIcon.setOnClickListener(holder.contentClickListener);
            }
            holder.avatarView.setOnClickListener(holder.avatarClickListener);
            holder.nameView.setOnClickListener(holder.userClickListener);
            holder.userContainer.setOnClickListener(holder.userClickListener);
            if (context.getResources().getBoolean(
                    ResourcesId.inst().getId("bool", "jrtt_comment_adapter2_register_content_click_event"))) {
                holder.contentView.setOnClickListener(holder.contentClickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        Comment comment = getCommentAt(position);
        // The comment and position are written on every bind because the holder's listeners read
        // them at click time.
        holder.comment = comment;
        holder.position = position;
        if (comment == null) {
            Logger.d("CommentAdapter", "exception item is null");
        }
        if (comment != null) {
            holder.nameView.setText(comment.userName);
        }

        if (comment.userVerified) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }

        // Multiplying by 1000L makes the product long before formatting, so a large creation time
        // cannot overflow int.
        holder.time.setText(articleTheme.formatTime(comment.createTime * 1000L));

        holder.diggView.setText(String.format(diggFormat, comment.diggCount));
        // The digg drawable goes on the left when favor is supported and on the right otherwise.
        // applyHolderColors repeats this choice with its night drawable.
        if (appSettings.isFavorSupported()) {
            holder.diggView.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg"),
                    0, 0, 0);
        } else {
            holder.diggView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg"),
                    0);
        }
        // The digg count is disabled once the user has dugg the comment.
        holder.diggView.setEnabled(!comment.userDigg);

        holder.contentView.setText(comment.text);

        // Colours are applied only when the comment theme is enabled. Otherwise
        // avatarFilterEnabled keeps whatever an earlier bind left on the holder.
        if (appSettings.isCommentThemeEnabled()) {
            holder.avatarFilterEnabled = appSettings.isNightMode();
            applyHolderColors(holder);
        }

        // Example with 2 hot and 3 recent, so count 7 and hotCommentCount 3. Row 6 is last and
        // gets the bottom background with no divider. Row 2, the last hot row, hides its divider
        // unless showLastHotDivider is set.
        if (mode == CommentMode.DUAL_SECTION) {
            int hotCommentCount = hotComments.isEmpty() ? 0 : (hotComments.size() + 1);
            int count = getCount();
            boolean dbg = holder.avatarFilterEnabled;
            boolean isLast = position + 1 == count;
            boolean showDivider = !(isLast || (position + 1 == hotCommentCount && !showLastHotDivider));
            int backgroundId = isLast
                    ? (dbg ? ResourcesId.inst().getId("drawable", "jrtt_down_commentlistbg_comment_night")
                    : ResourcesId.inst().getId("drawable", "jrtt_down_commentlistbg_comment"))
                    : (dbg ? ResourcesId.inst().getId("drawable", "jrtt_middle_commentlistbg_comment_night")
                    : ResourcesId.inst().getId("drawable", "jrtt_middle_commentlistbg_comment"));
            ViewUtils.setBackground(holder.itemView, backgroundId);
            if (holder.divider != null) {
                holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }
        }

        // loadAvatar skips an empty URL, so the image view then keeps what it showed before.
        String avatarUrl = comment.userAvatarUrl;
        if (avatarLoader != null) {
            loadAvatar(avatarLoader, avatarUrl, holder.avatarView);
        }

        // The holder is initialised with 20 and the comment id before the inherited impression
        // check decides whether to bind impressions. bindCommentHolder runs last so subclasses see
        // a fully bound row.
        holder.init(20, String.valueOf(comment.id));
        if (shouldRecordImpression(position, holder)) {
            bindImpression(holder);
        }
        bindCommentHolder(position, convertView, holder);
        return convertView;
    }

    protected void loadAvatar(AvatarLoader avatarLoader, String url, ImageView imageView) {
        // Loads only when the loader, the URL and the view are all present.
        if (avatarLoader != null && !TextUtils.isEmpty(url) && imageView != null) {
            avatarLoader.load(imageView, url);
        }
    }

    /**
     * Empty hook called at the end of each comment row bind.
     */
    protected void bindCommentHolder(int position, View view, CommentHolder holder) {
    }

    /**
     * A recycled view whose tag is not a FriendSectionHolder is dropped and a fresh one inflated.
     * The label defaults to recent; with ends 5 and 8, row 0 reads friend, row 5 hot and row 8
     * recent. With no friends, friendSectionEnd is 0, so the hot check, tested first, labels row 0
     * hot.
     */
    protected View getTripleSectionView(int position, View convertView, ViewGroup parent) {
        FriendSectionHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof FriendSectionHolder) {
                holder = (FriendSectionHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(getTripleSectionLayoutId(), parent, false);
            holder = new FriendSectionHolder();
            holder.sectionText = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
            holder.sectionAvatar = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_avatar"));
            convertView.setTag(holder);
        }
        int text = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_recent");
        if (position == friendSectionEnd && !hotComments.isEmpty()) {
            text = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_hot");
        } else if (position == 0 && !friendComments.isEmpty()) {
            text = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_friend");
        }
        holder.sectionText.setText(text);
        // A new holder starts in day mode, so bindSectionHolderColors runs only once night mode
        // differs from the last value seen by this holder.
        boolean dbg = appSettings.isNightMode();
        if (holder.nightMode != dbg) {
            holder.nightMode = dbg;
            bindSectionHolderColors(holder);
        }
        bindFriendSectionHolder(position, convertView, holder);
        return convertView;
    }

    protected void bindFriendSectionHolder(int position, View view, FriendSectionHolder holder) {
    }

    /**
     * The top header at row 0 with hot comments shows the hot count through topSectionFormat. Any
     * other header shows the larger of totalCount and the recent list size: totalCount 120 with 20
     * loaded shows 120, and an unset total of 0 with 3 loaded shows 3.
     */
    protected View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(getSectionLayoutId(), parent, false);
            holder = new SectionHolder();
            holder.root = convertView;
            holder.text = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        String format;
        int num;
        if (!hotComments.isEmpty() && position == 0) {
            format = topSectionFormat;
            num = hotComments.size();
        } else {
            format = sectionFormat;
            num = Math.max(totalCount, recentComments.size());
        }
        holder.text.setText(String.format(format, num));
        boolean dbg = appSettings.isNightMode();
        if (holder.nightMode != dbg) {
            holder.nightMode = dbg;
            holder.text.setTextColor(dbg ? sectionColorNight : sectionColor);
        }
        // Row 0 gets the top bar background and other headers the middle one. The text background
        // at row 0 is the first variant, except that with no hot comments the recent header at row
        // 0 uses the second.
        int viewResourceId = position == 0? (dbg ?
                ResourcesId.inst().getId("drawable", "jrtt_up_topbar_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_up_topbar_comment")):(dbg ?
                ResourcesId.inst().getId("drawable", "jrtt_middle_topbar_comment_night") : ResourcesId.inst().getId("drawable", "jrtt_middle_topbar_comment"));
        int textResourceId = position == 0? (ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text1")):(ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text2"));
        if (hotComments.size() == 0) {
            textResourceId = ResourcesId.inst().getId("drawable", "jrtt_bg_comment_section_text2");
        }
        ViewUtils.setBackground(holder.root, viewResourceId);
        ViewUtils.setBackground(holder.text, textResourceId);
        bindSectionHolder(position, convertView, holder);
        return convertView;
    }

    protected void bindSectionHolder(int position, View view, SectionHolder holder) {
    }

    /**
     * A footer is matched to its section by position: friendSectionEnd - 1 or hotSectionEnd - 1.
     * Debug builds throw when that section has no more to load or the position matches neither;
     * other builds leave the reused text as it was.
     */
    protected View getFooterView(int position, View convertView, ViewGroup parent) {
        FooterHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof FooterHolder) {
                holder = (FooterHolder) tag;
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(getFooterLayoutId(), parent, false);
            holder = new FooterHolder();
            holder.root = convertView;
            holder.textView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_text"));
            holder.textView.setOnClickListener(holder.clickListener);
            holder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
            convertView.setTag(holder);
        }
        if (position == friendSectionEnd - 1) {
            if (Logger.isDebug() && !friendHasMore) {
                // Illegal state
                throw new IllegalStateException(
                        "getSectionFooter while friend section has_more is false " + position);
            }
            int footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_more_friend");
            // Loading takes precedence over errors. Otherwise error 12 picks the no-network text
            // and any other positive code the unknown-error text. The code is then reset to 0, so
            // the next bind shows the load-more text again.
            if (friendLoading) {
                footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_loading");
            } else {
                if (friendError == 12/* no network connection */) {
                    footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_no_network");
                } else if (friendError > 0) {
                    footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_unknown");
                }
                friendError = 0;
            }
            holder.textView.setText(footerText);
            holder.position = position;
        } else if (position == hotSectionEnd - 1) {
            if (Logger.isDebug() && !hotHasMore) {
                // Illegal state
                throw new IllegalStateException(
                        "getSectionFooter while hot section has_more is false " + position);
            }
            int footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_more_hot");
            if (hotLoading) {
                footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_loading");
            } else {
                if (hotError == 12/* no network connection */) {
                    footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_no_network");
                } else if (hotError > 0) {
                    footerText = ResourcesId.inst().getId("string", "jrtt_ss_comment_section_error_unknown");
                }
                hotError = 0;
            }
            holder.textView.setText(footerText);
            holder.position = position;
        } else if (Logger.isDebug()) {
            // Illegal state
            throw new IllegalStateException(
                    "getSectionFooter while position is invalid: " + position);
        }
        // Night colours are delegated to bindFooterHolder only when the mode has changed for this
        // holder.
        boolean dbg = appSettings.isNightMode();
        if (holder.nightMode != dbg) {
            holder.nightMode = dbg;
            bindFooterHolder(holder);
        }
        return convertView;
    }

    protected void bindFooterHolder(FooterHolder holder) {
    }

    protected void bindSectionHolderColors(FriendSectionHolder holder) {
    }

    /**
     * Each day or night colour is chosen from avatarFilterEnabled. When isCommentNameVisible
     * returns true, the digg drawable becomes the count's background; otherwise it is a compound
     * drawable on the side chosen by favor support. Both paths need a digg container. In day mode
     * the avatar filter is cleared, so a recycled row never keeps the gray filter.
     */
    protected void applyHolderColors(CommentHolder holder) {
        boolean dbg = holder.avatarFilterEnabled;
        holder.nameView.setTextColor(dbg ? nicknameColorNight : nicknameColor);
        holder.time.setTextColor(dbg ? timeColorNight : timeColor);
        holder.diggView.setTextColor(dbg ? diggTextColorNight : diggTextColor);
        int viewResourceId = dbg ? ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg_night")
                : ResourcesId.inst().getId("drawable", "jrtt_ss_comment_digg");
        if (holder.diggAnimView != null) {
            holder.diggAnimView.setTextColor(dbg ? increaseTextColorNight : increaseTextColor);
        }
        holder.contentView.setTextColor(dbg ? contentColorNight : contentColor);
        if (isCommentNameVisible() && holder.diggContainer != null) {
            ViewUtils.setBackground(holder.diggView, viewResourceId);
        } else {
            if (holder.diggContainer != null) {
                if (appSettings.isFavorSupported()) {
                    holder.diggView.setCompoundDrawablesWithIntrinsicBounds(
                            viewResourceId,
                            0, 0, 0
                    );
                } else {
                    holder.diggView.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            viewResourceId,
                            0
                    );
                }
            }
        }
        if (holder.divider != null) {
            holder.divider.setBackgroundResource(
                    dbg ? ResourcesId.inst().getId("drawable", "jrtt_doubleline_comment_night") :
                            ResourcesId.inst().getId("drawable", "jrtt_doubleline_comment"));
        }
        holder.avatarView.setColorFilter(dbg ? avatarColorFilter : null);
    }

    protected boolean isCommentNameVisible() {
        // Defaults to false, so the base class takes the compound drawable path.
        return false;
    }

    protected void logAvatarOrNameClick(CommentHolder holder, boolean isAvatar) {
        // Records a click_avatar or click_name label under the comment category, only when the
        // holder has a comment and comments are supported.
        if (holder != null && holder.comment != null && appSettings.isCommentSupported()) {
            String forLabel = isAvatar ? "click_avatar" : "click_name";
            UmengTracker.onLabelEvent(context, "comment", forLabel);
        }
    }

    @Override
    public void onDestroy() {
        if (viewStateHelper != null) {
            viewStateHelper.recycle();
        }
        if (ownsAvatarLoader) {
            avatarLoader.stop();
        }
        if (cellData != null && !StringUtils.isEmpty(groupId)) {
            CellDataCache.getInstance().put(cellData, groupId);
        }
    }

    @Override
    public void onStop() {
        if (ownsAvatarLoader) {
            avatarLoader.pause();
        }
    }

    @Override
    public void onPause() {
        // Impressions are paused unconditionally, but onResume resumes them only when recent
        // comments exist.
        pauseImpressions();
        visible = false;
    }

    @Override
    public void onResume() {
        if (ownsAvatarLoader) {
            avatarLoader.start();
        }
        visible = true;
        if (!recentComments.isEmpty()) {
            resumeImpressions();
        }
    }

    public int getRowLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_new_comment_row");
    }

    protected static class SectionHolder {
        public TextView text;
        public View root;
        public boolean nightMode = false;
    }

    public static class FriendSectionHolder {
        public TextView sectionText;
        public ImageView sectionAvatar;
        public boolean nightMode = false;
    }

    /**
     * Each footer holder keeps its own click listener bound to itself, so a click can read the
     * position set in getFooterView; that position is -1 until the first bind.
     */
    public class FooterHolder {
        public View root;
        public TextView textView;
        public View divider;
        public boolean nightMode = false;
        public int position = -1;
        public final CommentAdapter adapter = CommentAdapter.this;
        public View.OnClickListener clickListener = new ViewStrategy(this);

        protected FooterHolder() {
        }
    }

    /**
     * Listeners are created once per holder and wrap it, so they act on whichever comment the
     * latest bind stored.
     */
    public class CommentHolder extends CellViewHolder {
        public View itemView;
        public View divider;
        public ImageView avatarView;
        public TextView nameView;
        public View badgeView;
        public TextView time;
        public TextView diggView;
        public View diggContainer;
        public View userContainer;
        public ActionAnimView diggAnimView;
        public TextView contentView;
        public TextView extraText;
        public ImageView popIcon;
        public TextView deviceInfo;
        public TextView locationInfo;
        public TextView commentCountView;
        public TextView deleteView;
        public TextView viewAllView;
        public View moreView;
        public Comment comment;
        public int position;
        // Set from night mode when the comment theme is on; a set flag grays the avatar.
        public boolean avatarFilterEnabled = false;
        public final CommentAdapter adapter = CommentAdapter.this;
        public final View.OnClickListener avatarClickListener = new HoneycombViewStrategy(this);
        public final View.OnClickListener userClickListener = new DetailViews(this);
        public final View.OnClickListener diggClickListener = new CommentDiggClickListener(this);
        public final View.OnClickListener contentClickListener = new ContentClickListener(this);

        protected CommentHolder() {
        }
    }

    /** Avatars keep square corners when true; by default they are rounded. */
    protected boolean useSquareAvatar() {
        return false;
    }

    /** The adapter position of the first comment row, past any section header; 0 when none. */
    public int getFirstCommentPosition() {
        int count = getCount();
        // With ends 5 and 8 and friends present this returns 1; in NORMAL mode every row is type
        // 0, so it returns 0.
        for (int i = 0; i < count; i++) {
            if (getItemViewType(i) == 0) {
                return i;
            }
        }
        return 0;
    }

    public int getAvatarDrawableId() {
        return ResourcesId.inst().getId("drawable", "jrtt_ss_avatar_rounded");
    }

    public int getSectionLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_section");
    }

    public int getTripleSectionLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_triple_section");
    }

    public int getFooterLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_ss_comment_section_footer");
    }

    /**
     * Scans the visible children for the holder showing this exact comment instance. If none
     * matches, holder is left as the last comment holder seen. onDiggClicked then finds a
     * different comment on it and calls notifyDataSetChanged instead of updating one row. With no
     * comment holders on screen nothing happens.
     */
    public void refreshDiggView(Comment comment, ListView list) {
        if (list == null) {
            return;
        }
        int num = list.getChildCount();
        CommentHolder holder = null;
        for (int i = 0; i < num; ++i) {
            View child = list.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof CommentHolder) {
                holder = (CommentHolder) tag;
                if (holder.comment == comment) {
                    break;
                }
            }
        }
        if (holder != null) {
            onDiggClicked(comment, holder);
        }
    }

    private void showToast(int icon, int text) {
        // Without a CommentHost the icon is ignored and only the text is shown.
        if (commentHost != null) {
            commentHost.showToast(icon, text);
        } else {
            ViewUtils.showToast(context, text);
        }
    }

    /**
     * Rejects, with a toast and a false result, first a comment written by the logged-in user,
     * then one already dugg, then one already buried. Otherwise it marks the comment and raises
     * its digg or bury count locally. The action is sent on a CommentActionThread only when a
     * network is available; the local change stays and true is returned either way.
     */
    public boolean diggOrBury(Comment comment, boolean isDigg) {
        final SpipeData data = SpipeData.getInstance();
        if (data.isLoggedIn() && data.getUserId() == comment.userId) {
            showToast(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg_self_comment"));
            return false;
        }
        if (comment.userDigg) {
            showToast(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_digg"));
            UmengTracker.onLabelEvent(context, "comment", "already_digg");
            return false;
        }
        if (comment.userBury) {
            showToast(0, ResourcesId.inst().getId("string", "jrtt_ss_hint_bury"));
            UmengTracker.onLabelEvent(context, "comment", "already_bury");
            return false;
        }
        String action;
        if (isDigg) {
            comment.userDigg = true;
            ++comment.diggCount;
            UmengTracker.onLabelEvent(context, "comment", "digg_button");
            action = "digg";
        } else {
            comment.userBury = true;
            ++comment.buryCount;
            showToast(ResourcesId.inst().getId("drawable", "jrtt_ic_toast_bury"), ResourcesId.inst().getId("string", "jrtt_ss_comment_bury_ok"));
            UmengTracker.onLabelEvent(context, "comment", "bury_button");
            action = "bury";
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            CommentActionThread actionThread = new CommentActionThread(context, null, action, comment, spipeItem);
            actionThread.start();
        }
        return true;
    }

    /**
     * Stores that the comment hint was shown, then updates the count and enabled state in place
     * when the holder still shows this comment. The exit animation runs only when
     * isBackPressEnabled holds and the row has an anim view. A holder showing another comment
     * triggers a full rebind.
     */
    protected void onDiggClicked(Comment comment, CommentHolder holder) {
        if (comment == null || holder == null) {
            return;
        }
        appSettings.saveCommentHintShown(context, true);
        if (holder != null && holder.comment == comment) {
            if (diggOrBury(comment, true)) {
                holder.diggView.setEnabled(!comment.userDigg);
                holder.diggView.setText(String.format(diggFormat, comment.diggCount));
                if (appSettings.isBackPressEnabled()) {
                    if (holder.diggAnimView != null) {
                        onDiggAnimationEnd(holder);
                    }
                }
            }
        } else {
            notifyDataSetChanged();
        }

    }

    protected void onDiggAnimationEnd(CommentHolder holder) {
        if (holder != null && holder.diggAnimView != null) {
            holder.diggAnimView.startExitAnimation();
        }
    }

    void notifyLoadMoreIfNeeded(View v, int position) {
        // Acts only on a footer position whose section still has more. With friendSectionEnd 5,
        // position 4 calls onLoadMore(true); a hot footer passes false.
        if ((position == friendSectionEnd - 1 && friendHasMore) ||
                (position == hotSectionEnd - 1 && hotHasMore)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(position == friendSectionEnd - 1);
            }
        }
    }

    /**
     * Holds a value only after updatePositions has run in TRIPLE_SECTION mode; other modes never
     * set it.
     */
    public int getFriendSectionEnd() {
        return friendSectionEnd;
    }

    public int getHotSectionEnd() {
        return hotSectionEnd;
    }

    @Override
    public CellItem getCellDataProvider() {
        // Obtained from the cache with 2 and groupId on the first call and reused afterwards, so
        // groupId must be set before the first call.
        if (cellData == null) {
            cellData = CellDataCache.getInstance().obtain(2, groupId);
        }
        return cellData;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Read once in the constructor from a boolean resource and used only by the DUAL_SECTION
     * divider rule in getView.
     */
    final boolean showLastHotDivider;
}
