/*
 * Renders one feed card: a header, a vertical container of article rows and common cells, and an
 * optional show-more footer. bind fills the container with row views taken from a shared ViewPool
 * (type 1 for article rows, type 0 for common cells), or inflates new ones when the pool gives
 * none, and unbind hands the rows back to the pool under each holder's own view type.
 * handleArticleClick takes a clicked row view, reads the index and CellRef tags that bind stored
 * on it, opens the article, logs events and marks the sub cell read. A CardStateListener
 * registered in the constructor copies forum counts from ForumManager into the bound card. mBound
 * records whether rows are bound and is shared by bind, unbind, unloadImages and setLoaded.
 */
package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.control.ForumManager;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.content.CardCommonItem;
import com.ss.android.sdk.minusscreen.common.model.content.PageState;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ArticleClickHandler;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;
import com.ss.android.sdk.minusscreen.feed.ui.item.BaseItemViewHolder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a Recyclable it reports view type 3 and returns its rows to the pool in unbind; as a Playable
 * it forwards unloadImages to those rows.
 */
public class CardViewHolder extends CellViewHolder implements ArticleListAdapter.Playable, ArticleListAdapter.Recyclable {
   public static int sCurrentPosition = -1;
   public View mTopPadding;
   public TextView mHeaderText;
   public TextView mSubTitleText;
   public RelativeLayout mHeaderLayout;
   public LinearLayout mContainer;
   public TextView mFooterText;
   public LinearLayout mFooterLayout;
   public View mBottomPadding;
   public ImageView mPopIcon;
   public ImageView mFooterArrow;
   public View mDivider;
   public CellRef mCard;
   int mCardPosition;
   public View mRootView;
   Context mContext;
   int mStyle;
   /**
    * Built in bind from the card's group id, a card_position of -1 and, when present, the category
    * query parameter of showMoreUrl; set to null if building it threw.
    */
   JSONObject mCardRefJson;
   private AvatarLoader mAvatarLoader;
   ForumManager mCardController;
   ItemActionListener mItemActionListener;
   public String mCategory;
   /**
    * The list's type (LabelHelper.getCategoryName), set by the adapter on each bind.
    */
   public int listType;
   private NetworkMonitor mNetworkMonitor;
   private DiggBuryPresenter mDiggBuryPresenter;
   private LayoutInflater mInflater;
   private ViewGroup mParentView;
   /**
    * Shared pool of row views keyed by view type, 1 for article rows and 0 for common cells; when
    * it is null every row is inflated fresh.
    */
   private ViewPool<ViewGroup> mCellPool;
   private Resources mResources;
   private boolean mNightMode = false;
   private final ForumManager.ForumListener mCardListener = new CardStateListener(this);
   private final View.OnClickListener mHeaderClickListener = new CardClickListener(this);
   private final View.OnClickListener mFooterClickListener = new CardActionClickListener(this);
   /**
    * Handed to each newly created CardItemViewHolder in bind, not attached to this card's own pop
    * icon.
    */
   private final View.OnClickListener mPopIconClickListener = new CardMenuClickListener(this);
   private ImageLoader2 mImageLoader1;
   private ImageLoader2 mImageLoader2;
   private ImageLoader2 mImageLoader3;
   private AvatarLoader mDetailAvatarLoader;
   /**
    * Shared flag passed to every child holder; while it is set, unloadImages leaves images in
    * place.
    */
   private AtomicBoolean mPendingFlag;
   private ToastHelper mToastHelper;
   /**
    * Set at the end of bind, cleared by unbind when rows were present and by unloadImages, and
    * read or written through isLoaded and setLoaded.
    */
   private boolean mBound;
   private AppData mConfig;
   private MessageHandler mCommonHelper;
   private int mParamA;
   private int mParamB;
   private int mParamC;
   private int mParamD;
   private AdActionHandler mAdActionHandler;

   /**
    * Stores the shared context, pool and flag and registers mCardListener with the ForumManager
    * singleton; the field initializer has already created that listener, so it is non-null here.
    * Views are not looked up, so initView must run before bind, which dereferences them.
    */
   public CardViewHolder(Context context, ViewGroup parent, String category, ViewPool<ViewGroup> cellPool, MessageHandler commonHelper, AtomicBoolean pendingFlag) {
      this.mContext = context;
      this.mPendingFlag = pendingFlag;
      this.mParentView = parent;
      this.mCategory = category;
      this.mConfig = AppData.getInstance();
      this.mInflater = LayoutInflater.from(this.mContext);
      this.mResources = this.mContext.getResources();
      this.mCardController = ForumManager.getInstance(context);
      this.mCardController.addListener(this.mCardListener);
      this.mCellPool = cellPool;
      this.mCommonHelper = commonHelper;
   }

   public void setUserHelpers(AvatarLoader avatarLoader, ToastHelper toastHelper) {
      this.mAvatarLoader = avatarLoader;
      this.mToastHelper = toastHelper;
   }

   /**
    * Stores the helpers and style values that bind passes unchanged into every CardItemViewHolder
    * it creates, and partly into CardCellViewHolder; call it before bind so new row holders
    * receive them.
    */
   public void setItemConfig(NetworkMonitor networkMonitor, ItemActionListener itemActionListener, DiggBuryPresenter diggBuryPresenter, ImageLoader2 imageLoader1, ImageLoader2 imageLoader2, ImageLoader2 imageLoader3, AvatarLoader detailAvatarLoader, int style, AdActionHandler adActionHandler, int paramA, int paramB, int paramC, int paramD) {
      this.mNetworkMonitor = networkMonitor;
      this.mItemActionListener = itemActionListener;
      this.mDiggBuryPresenter = diggBuryPresenter;
      this.mImageLoader1 = imageLoader1;
      this.mImageLoader2 = imageLoader2;
      this.mImageLoader3 = imageLoader3;
      this.mDetailAvatarLoader = detailAvatarLoader;
      this.mStyle = style;
      this.mAdActionHandler = adActionHandler;
      this.mParamA = paramA;
      this.mParamB = paramB;
      this.mParamC = paramC;
      this.mParamD = paramD;
   }

   /**
    * Resolves each child id by name at run time through ResourcesId and keeps the views for bind,
    * setNightMode and the header and footer binders.
    */
   public void initView(View view) {
      this.mRootView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_root"));
      this.mTopPadding = view.findViewById(ResourcesId.inst().getId("id", "jrtt_top_padding"));
      this.mHeaderText = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_header"));
      this.mSubTitleText = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_sub_title"));
      this.mHeaderLayout = (RelativeLayout)view.findViewById(ResourcesId.inst().getId("id", "jrtt_header_layout"));
      this.mContainer = (LinearLayout)view.findViewById(ResourcesId.inst().getId("id", "jrtt_container"));
      this.mFooterText = (TextView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_footer"));
      this.mFooterLayout = (LinearLayout)view.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_layout"));
      this.mBottomPadding = view.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_padding"));
      this.mPopIcon = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_feed_card_pop_icon"));
      this.mFooterArrow = (ImageView)view.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_arrow"));
      this.mDivider = view.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
   }

   /**
    * The header gets a click listener only when the card has a url, otherwise it is made
    * unclickable; the footer unconditionally gets mHeaderClickListener and the card's pop icon
    * gets mFooterClickListener. Runs at the end of bind, after mCard is set.
    */
   private void bindClickListeners() {
      if (!StringUtils.isEmpty(this.mCard.url)) {
         this.mHeaderLayout.setOnClickListener(this.mHeaderClickListener);
      } else {
         this.mHeaderLayout.setClickable(false);
      }

      this.mFooterLayout.setOnClickListener(this.mHeaderClickListener);
      this.mPopIcon.setOnClickListener(this.mFooterClickListener);
   }

   /**
    * Binds a card at a non-negative list position; a null card or negative position leaves the
    * holder untouched. Article sub cells are added first, then common items, then header, footer
    * and click listeners. Rows still in the container are dropped by removeAllViewsInLayout
    * without returning to the pool; unbind is what returns them.
    */
   public void bind(CellRef card, int position, boolean followedByCard, boolean isLastCell, boolean keepBottomPadding) {
      if (card != null && position >= 0) {
         boolean nightMode = this.mConfig.isNightMode();
         this.mCard = card;
         this.mCardPosition = position;

         try {
            // card_position stays -1 for the card as a whole, while handleArticleClick writes a
            // 1-based row position into its own JSON.
            this.mCardRefJson = new JSONObject();
            this.mCardRefJson.put("card_id", this.mCard.getGroupId());
            this.mCardRefJson.put("card_position", -1);
            String showMoreUrl = null;
            if (this.mCard != null && !StringUtils.isEmpty(this.mCard.showMoreUrl)) {
               showMoreUrl = this.mCard.showMoreUrl;
            }

            // category_id is added only when showMoreUrl has a host, so a bare path adds nothing;
            // a showMoreUrl whose query holds category=news adds category_id news.
            if (this.mContext != null && !StringUtils.isEmpty(showMoreUrl) && !StringUtils.isEmpty(this.getUrlHost(showMoreUrl))) {
               Uri uri = Uri.parse(showMoreUrl);
               if (uri != null) {
                  String category = uri.getQueryParameter("category");
                  if (!StringUtils.isEmpty(category)) {
                     this.mCardRefJson.put("category_id", category);
                  }
               }
            }
         } catch (Exception e) {
            // A failure discards the whole JSON rather than leaving a partly filled one.
            this.mCardRefJson = null;
            Logger.e("CardViewHolder", "exception in bindCellRef : " + e.toString());
         }

         this.mContainer.removeAllViewsInLayout();
         int count;
         if (card.subCells != null) {
            count = card.subCells.size();
         } else {
            count = 0;
         }

         for(int i = 0; i < count; ++i) {
            CellRef subCell = card.subCells.get(i);
            // A pooled view is reused only when its tag is empty or a BaseItemViewHolder;
            // otherwise a fresh jrtt_feed_item is inflated and the pooled view goes unused.
            View itemView = this.getCellGroup(1);
            BaseItemViewHolder recycledHolder;
            if (itemView != null && (itemView.getTag() == null || itemView.getTag() instanceof BaseItemViewHolder)) {
               recycledHolder = (BaseItemViewHolder)itemView.getTag();
            } else {
               itemView = this.mInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_item"), this.mParentView, false);
               recycledHolder = null;
            }

            CardItemViewHolder itemHolder;
            // An existing CardItemViewHolder is rebound as is; any other BaseItemViewHolder is
            // replaced by a new CardItemViewHolder that takes over its views through recycleFrom,
            // and an untagged view gets fresh views through initViews. Only a new holder receives
            // the pop icon listener and becomes the view's tag.
            if (recycledHolder != null && recycledHolder instanceof CardItemViewHolder) {
               itemHolder = (CardItemViewHolder)recycledHolder;
            } else {
               itemHolder = new CardItemViewHolder(this.mContext, this.mNetworkMonitor, this.mItemActionListener, this.mDiggBuryPresenter, this.mImageLoader1, this.mImageLoader2, this.mImageLoader3, this.mDetailAvatarLoader, this.mStyle, this.mAdActionHandler, this.mParamA, this.mParamB, this.mParamC, this.mParamD, this.mPendingFlag, this.mToastHelper, 1);
               if (recycledHolder == null) {
                  itemHolder.initViews(itemView);
               } else {
                  itemHolder.recycleFrom(recycledHolder);
               }

               itemHolder.setPopIconClickListener(this.mPopIconClickListener);
               itemView.setTag(itemHolder);
            }

            // Each sub cell is bound with the card's list position, not its index inside the card;
            // the index goes into the position tag below.
            itemHolder.bind(subCell, position);
            // Items inside a card never show their delete view.
            ViewUtils.setViewVisibility(itemHolder.deleteView, View.GONE);
            // handleArticleClick reads these two tags back: the 0-based row index and the sub
            // cell's CellRef.
            itemView.setTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"), i);
            itemView.setTag(ResourcesId.inst().getId("id", "jrtt_card_article_view_holder_data"), subCell);
            this.mContainer.addView(itemView);
         }

         int commonCount;
         if (card.cardCommonItems != null) {
            commonCount = card.cardCommonItems.size();
         } else {
            commonCount = 0;
         }

         for(int i = 0; i < commonCount; ++i) {
            CardCommonItem commonItem = card.cardCommonItems.get(i);
            // A pooled group's tag is cast to CardCellWrapper, giving null for an untagged group.
            ViewGroup cellGroup = this.getCellGroup(0);
            CardCellWrapper recycledWrapper;
            if (cellGroup == null) {
               cellGroup = (ViewGroup)this.mInflater.inflate(ResourcesId.inst().getId("layout", "jrtt_feed_card_cell_layout"), this.mParentView, false);
               recycledWrapper = null;
            } else {
               recycledWrapper = (CardCellWrapper)cellGroup.getTag();
            }

            CardCellViewHolder cellHolder;
            // A pooled CardCellViewHolder only needs its card id and index updated; otherwise a
            // new holder is built and init receives the previous wrapper, which is null for a
            // freshly inflated group.
            if (recycledWrapper instanceof CardCellViewHolder) {
               cellHolder = (CardCellViewHolder)recycledWrapper;
               cellHolder.setCardInfo(card.getGroupId(), i);
            } else {
               cellHolder = new CardCellViewHolder(this.mContext, this.mCategory, this.mStyle, this.mImageLoader1, this.mAvatarLoader, card.getGroupId(), i, this.mPendingFlag);
               cellHolder.init(cellGroup, recycledWrapper);
               cellGroup.setTag(cellHolder);
            }

            cellHolder.bind(i, commonItem);
            // Every common cell receives this card's own divider view.
            cellHolder.setDividerView(this.mDivider);
            this.mContainer.addView(cellGroup);
         }

         // The bottom padding is hidden only when another card follows directly
         boolean hideBottomPadding = followedByCard && !keepBottomPadding && !card.isFlagged;
         // The padding is also kept when keepBottomPadding is set or the card is flagged.
         ViewUtils.setViewVisibility(this.mBottomPadding, hideBottomPadding ? View.GONE : View.VISIBLE);
         // Header and footer are bound after the rows exist because bindFooter may hide the
         // divider of the last row in the container.
         this.bindHeader(this.mCard);
         this.bindFooter(this.mCard);
         this.bindClickListeners();
         this.mBound = true;
      }
   }

   /**
    * Returns null without a pool, otherwise whatever the pool's acquire yields for the type;
    * callers take null as the cue to inflate a new view.
    */
   private ViewGroup getCellGroup(int viewType) {
      return this.mCellPool == null ? null : this.mCellPool.acquire(viewType);
   }

   /**
    * Maps a container row to its divider: the inner holder's divider for a CardCellWrapper tag,
    * dividerView for a BaseItemViewHolder tag, and null for a null row or any other tag.
    * bindFooter uses it to hide the last row's divider and unbind to show it again.
    */
   private View getContentView(View child) {
      if (child == null) {
         return null;
      } else {
         Object tag = child.getTag();
         if (tag instanceof CardCellWrapper) {
            return ((CardCellWrapper)tag).holder.divider;
         }

         if (tag instanceof BaseItemViewHolder) {
            return ((BaseItemViewHolder)tag).dividerView;
         }

         return null;
      }
   }

   /**
    * Restyles header, footer, paddings, divider and icons only when the mode changes; as
    * mNightMode starts false, a first call with false leaves the inflated look. The header
    * background and subtitle color follow the bound card's cardLabelStyle, so a call before bind
    * uses the non-label resources.
    */
   public void setNightMode(boolean nightMode) {
      if (this.mNightMode != nightMode) {
         this.mNightMode = nightMode;
         Resources resources = this.mContext.getResources();
         ViewUtils.setViewBackground(this.mHeaderLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), nightMode));
         ViewUtils.setViewBackground(this.mFooterLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_newsbg_listpage"), nightMode));
         this.mFooterText.setTextColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), nightMode)));
         this.mPopIcon.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_popicon_listpage"), nightMode));
         ViewUtils.setViewBackground(this.mTopPadding, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinmian2"), nightMode));
         ViewUtils.setViewBackground(this.mBottomPadding, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinmian2"), nightMode));
         ViewUtils.setViewBackground(this.mDivider, NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode));
         this.mFooterArrow.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_arrow_theme_textpage"), nightMode));
         this.mHeaderText.setTextColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), nightMode)));
         boolean labelStyle;
         if (this.mCard != null && this.mCard.cardLabelStyle == 1) {
            labelStyle = true;
         } else {
            labelStyle = false;
         }

         ViewUtils.setViewBackground((View)this.mHeaderText, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", labelStyle ? "jrtt_feed_card_title_bg" : "jrtt_red_theme_textpage"), nightMode));
         this.mSubTitleText.setTextColor(resources.getColor(NightModeManager.resolveColor(labelStyle ? ResourcesId.inst().getId("color", "jrtt_ssxinzi1") : ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode)));
      }
   }

   /**
    * The footer shows only when hasShowMore is set and both showMoreTitle and showMoreUrl are
    * non-empty; otherwise it is hidden together with the last row's divider (8 is View.GONE),
    * which unbind later makes visible again.
    */
   private void bindFooter(CellRef card) {
      if (card != null) {
         if (card.hasShowMore && !StringUtils.isEmpty(card.showMoreTitle) && !StringUtils.isEmpty(card.showMoreUrl)) {
            this.mFooterText.setText(card.showMoreTitle);
            ViewUtils.setViewVisibility(this.mFooterLayout, View.VISIBLE);
         } else {
            ViewUtils.setViewVisibility(this.mFooterLayout, View.GONE);
            if (this.mContainer != null) {
               ViewUtils.setViewVisibility(this.getContentView(this.mContainer.getChildAt(this.mContainer.getChildCount() - 1)), 8);
            }
         }

      }
   }

   /**
    * cardLabelStyle 1 selects the label look: divider shown, subtitle in the ssxinzi1 color at 15
    * sp and 8 dp of vertical header padding; any other value hides the divider and uses ssxinzi3
    * at 12 sp with no vertical padding. Horizontal padding is left as it was.
    */
   private void bindHeader(CellRef card) {
      if (card == null) {
         return;
      }

      ViewUtils.setText(this.mHeaderText, card.cardLabel);
      this.mSubTitleText.setText(card.cardTitle);
      boolean labelStyle;
      if (card.cardLabelStyle == 1) {
         labelStyle = true;
      } else {
         labelStyle = false;
      }

      ViewUtils.setViewVisibility(this.mDivider, labelStyle ? View.VISIBLE : View.GONE);
      this.mSubTitleText.setTextColor(this.mResources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", labelStyle ? "jrtt_ssxinzi1" : "jrtt_ssxinzi3"), this.mNightMode)));
      this.mSubTitleText.setTextSize(labelStyle ? 15.0F : 12.0F);
      int verticalPadding = labelStyle ? ((int)ViewUtils.dip2Px(this.mContext, 8.0F)) : 0;
      RelativeLayout headerLayout = this.mHeaderLayout;
      headerLayout.setPadding(headerLayout.getPaddingLeft(), verticalPadding, this.mHeaderLayout.getPaddingRight(), verticalPadding);
      TextView headerText = this.mHeaderText;
      ResourcesId resourcesId = ResourcesId.inst();
      String backgroundName;
      if (labelStyle) {
         backgroundName = "jrtt_feed_card_title_bg";
      } else {
         backgroundName = "jrtt_red_theme_textpage";
      }

      ViewUtils.setViewBackground((View)headerText, NightModeManager.resolveColor(resourcesId.getId("drawable", backgroundName), this.mNightMode));
      // The header hides only when both cardTitle and cardLabel are empty; either one alone keeps
      // it visible.
      boolean hideHeader = StringUtils.isEmpty(card.cardTitle) && StringUtils.isEmpty(card.cardLabel);
      ViewUtils.setViewVisibility(this.mHeaderLayout, hideHeader ? View.GONE : View.VISIBLE);
   }

   /**
    * Ignores views without a CellRef data tag, cells whose cellType is not 0 and cells without an
    * Article. It then tries three ways to open the article in turn: a web-view detail, the
    * article's open_url, then the native detail page. The first two return on success and fall
    * through to the next way if they throw.
    */
   void handleArticleClick(View view) {
      if (view != null && this.mContext != null) {
         Object data = view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_view_holder_data"));
         if (data != null && data instanceof CellRef) {
            int articlePosition;
            try {
               // A missing or non-Integer position tag is logged and counted as 0, so the click is
               // reported as row 1.
               articlePosition = (Integer)view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"));
            } catch (Exception e) {
               Logger.e("CardViewHolder", "exception in handleArticleItemClick : " + e.toString());
               articlePosition = 0;
            }

            CellRef cellRef = (CellRef)data;
            if (cellRef.cellType != 0) {
               return;
            }

            Article article = cellRef.article;
            if (article == null) {
               return;
            }

            // An empty category is treated as "__all__", matching the substitution below.
            String clickEvent = this.buildClickEvent(StringUtils.isEmpty(this.mCategory) ? "__all__" : this.mCategory);

            // Carries the card id and the 1-based row position, so row index 2 gives card_position
            // 3; it is null if building it failed, and the paths below add to it or create it
            // anew.
            JSONObject extJson;
            try {
               extJson = new JSONObject();
               extJson.put("card_id", this.mCard.getGroupId());
               extJson.put("card_position", articlePosition + 1);
            } catch (Exception e) {
               extJson = null;
            }

            // The same itemId > 0 test later sets the ad flag passed to openDetail; here it sends
            // the cell's click-track urls before anything opens.
            if (cellRef.itemId > 0L) {
               ImageDownloader.sendClickTrack(cellRef.adClickTrackUrls, this.mContext, true);
            }

            // From here mCategory itself is rewritten to __all__ when empty, so the change
            // persists for later clicks and binds of this holder.
            if (StringUtils.isEmpty(this.mCategory)) {
               this.mCategory = "__all__";
            }

            // Web-view path: opens the detail without params, reports the click and logs go_detail
            // with extJson plus item_id and aggr_type.
            if (article.shouldOpenWithWebView()) {
               StringBuilder builder;
               try {
                  ArticleClickListener clickListener = AppData.getInstance().getUi();
                  if (clickListener != null) {
                     clickListener.openDetail(this.mContext, null, article, cellRef.itemId > 0L);
                  }

                  if (this.mContext instanceof Activity) {
                     ((Activity)this.mContext).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                  }

                  builder = new StringBuilder();
                  builder.append("click_article_");
                  builder.append(articlePosition + 1);
                  this.reportClick(builder.toString());
                  if (extJson == null) {
                     extJson = new JSONObject();
                  }

                  try {
                     extJson.put("item_id", article.mItemId);
                     extJson.put("aggr_type", article.mAggrType);
                  } catch (JSONException e) {
                  }

                  UmengTracker.onUmengEventWithParams(this.mContext, "go_detail", clickEvent, article.mGroupId, cellRef.itemId, extJson);
                  return;
               } catch (Exception e) {
                  builder = new StringBuilder();
                  builder.append("open article for natant_level=4 exception: ");
                  builder.append(e);
                  Logger.d("ArticleListFragment", builder.toString());
               }
            }

            if (!StringUtils.isEmpty(article.mOpenUrl)) {
               // The url is passed through ActivityLauncher.convertLocalUrl first, and the click
               // is reported before the open call runs.
               String openUrl = ActivityLauncher.convertLocalUrl(article.mOpenUrl);

               StringBuilder builder;
               try {
                  builder = new StringBuilder();
                  builder.append("click_article_");
                  builder.append(articlePosition + 1);
                  this.reportClick(builder.toString());
                  ImageDownloader.openUrl(this.mContext, openUrl);
                  return;
               } catch (Exception e) {
                  builder = new StringBuilder();
                  builder.append("open article with open_url ");
                  builder.append(article.mOpenUrl);
                  builder.append(" ");
                  builder.append(e);
                  Logger.d("ArticleListFragment", builder.toString());
               }
            }

            article.getDisplayType();
            // Native path: saves a page state holding the row index from the position tag and the
            // card's sub cells, under list type 1 and the current category.
            PageState pageState = new PageState();
            pageState.pageNumber = (Integer)view.getTag(ResourcesId.inst().getId("id", "jrtt_card_article_position"));
            pageState.items = this.mCard.subCells;
            this.mConfig.savePageState(pageState, 1, this.mCategory);
            ArticleClickListener clickListener = AppData.getInstance().getUi();
            if (clickListener != null) {
               // On this path go_detail is logged only when the UI listener is an
               // ArticleClickHandler, with a fresh JSON of item_id and aggr_type instead of
               // extJson.
               if (clickListener instanceof ArticleClickHandler) {
                  long itemId = article.mItemId;
                  int aggrType = article.mAggrType;
                  JSONObject eventJson = null;

                  try {
                     eventJson = new JSONObject();
                     if (!eventJson.has("item_id")) {
                        eventJson.put("item_id", itemId);
                     }

                     if (!eventJson.has("aggr_type")) {
                        eventJson.put("aggr_type", aggrType);
                     }
                  } catch (Exception e) {
                  }

                  UmengTracker.onUmengEventWithParams(this.mContext, "go_detail", clickEvent, article.mGroupId, cellRef.itemId, eventJson);
               }

               // The detail params carry list type 1, the category and extJson as a string, with
               // comment viewing and comment jumping turned off.
               HashMap<String, Object> params = new HashMap<>();
               params.put("list_type", 1);
               params.put("category", this.mCategory);
               params.put("view_comments", false);
               params.put("is_jump_comment", false);
               if (extJson != null) {
                  params.put("gd_ext_json", extJson.toString());
               }

               boolean isAd;
               if (cellRef.itemId > 0L) {
                  isAd = true;
               } else {
                  isAd = false;
               }

               clickListener.openDetail(this.mContext, params, article, isAd);
            }

            if (this.mContext instanceof Activity) {
               ((Activity)this.mContext).overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
            }

            // After opening, the sub cell is marked read and the click is reported, e.g. as
            // click_article_3 for row index 2.
            markAsRead(this.mContext, this.mCard, articlePosition);
            StringBuilder builder = new StringBuilder();
            builder.append("click_article_");
            builder.append(articlePosition + 1);
            this.reportClick(builder.toString());
         }

      }
   }

   /**
    * Returns null for an empty url, otherwise the host Uri.parse finds, which is null for a url
    * without an authority such as a bare path.
    */
   String getUrlHost(String url) {
      return !StringUtils.isEmpty(url) ? Uri.parse(url).getHost() : null;
   }

   /**
    * Every card click label is logged under the card event, for example click_article_1.
    */
   protected void reportClick(String label) {
      UmengTracker.onLabelEvent(this.mContext, "card", label);
   }

   /**
    * Maps a category to its click event name: empty gives an empty string, __all__ gives
    * click_headline, and any other value gives click_ plus the category, so news gives click_news.
    */
   protected String buildClickEvent(String category) {
      if (StringUtils.isEmpty(category)) {
         return "";
      } else {
         String event;
         if ("__all__".equals(category)) {
            event = "click_headline";
         } else if (!StringUtils.isEmpty(category)) {
            event = "click_" + category;
         } else {
            event = "";
         }

         return event;
      }
   }

   // Stores the read time of the sub cell in the card's cached data and in the database
   public static void markAsRead(Context context, CellRef card, int index) {
      // The card needs sub cells and non-empty extraData, and index must fall within subCells; the
      // same index is used into extraData's data array, which this relies on lining up with
      // subCells.
      if (context != null && card != null && card.hasSubCells() && !StringUtils.isEmpty(card.extraData) && index >= 0 && index < card.subCells.size()) {
         ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
         if (dbHelper == null) {
            return;
         }

         try {
            CellRef subCell = card.subCells.get(index);
            // A sub cell already read keeps its first timestamp, and nothing is rewritten or
            // recorded again.
            if (subCell.readTimestamp > 0L) {
               return;
            }

            // The in-memory timestamp is set before the JSON is parsed, so it stays set even if a
            // later step throws.
            subCell.readTimestamp = System.currentTimeMillis();
            JSONObject extra = new JSONObject(card.extraData);
            JSONArray dataArray = extra.optJSONArray("data");
            JSONObject itemJson = dataArray.optJSONObject(index);
            // The item's read_time_stamp is written into the card's extraData, which is then
            // stored through recordCell.
            itemJson.put("read_time_stamp", System.currentTimeMillis());
            dataArray.put(index, itemJson);
            extra.put("data", dataArray);
            card.extraData = extra.toString();
            dbHelper.recordCell(card);
            // A separate read record is written only for items whose JSON has a positive group_id;
            // item_id and aggr_type default to 0 when absent.
            long groupId = itemJson.optLong("group_id");
            long itemId = itemJson.optLong("item_id");
            int aggrType = itemJson.optInt("aggr_type");
            if (groupId <= 0L) {
               return;
            }

            Article article = new Article(groupId, itemId, aggrType);
            article.extractFields(itemJson);
            article.mReadTimestamp = System.currentTimeMillis();
            dbHelper.recordRead(article);
         } catch (Exception e) {
            // Any parse or database failure, including a missing data array or item entry, is
            // printed and swallowed.
            e.printStackTrace();
         }

      }
   }

   /**
    * Walks the container from the last child to the first, making the last row's divider visible
    * again to undo bindFooter, and returns recyclable rows to mCellPool. Nothing happens without a
    * pool or container, and an empty container leaves mBound unchanged.
    */
   @Override
   public void unbind() {
      if (this.mCellPool != null && this.mContainer != null) {
         int childCount = this.mContainer.getChildCount();
         if (childCount != 0) {
            int lastIndex = childCount - 1;

            for(int i = lastIndex; i >= 0; --i) {
               View child = this.mContainer.getChildAt(i);
               if (i == lastIndex) {
                  ViewUtils.setViewVisibility(this.getContentView(child), View.VISIBLE);
               }

               Object tag = child.getTag();
               // Only ViewGroup children tagged with a Recyclable go back to the pool, under
               // their own view type.
               if (child instanceof ViewGroup && tag instanceof ArticleListAdapter.Recyclable) {
                  ArticleListAdapter.Recyclable recyclable = (ArticleListAdapter.Recyclable)tag;
                  int viewType = recyclable.getViewType();
                  // The row holder is unbound before release, so it is cleared before another card
                  // can acquire the view.
                  recyclable.unbind();
                  this.mCellPool.release(viewType, (ViewGroup)child);
               }
            }

            // Rows that were not recyclable are dropped here along with the rest.
            this.mContainer.removeAllViewsInLayout();
            this.mBound = false;
         }
      }
   }

   /**
    * Card rows are view type 3 of the feed list (ArticleListAdapter.getDataViewType).
    */
   @Override
   public int getViewType() {
      return 3;
   }

   @Override
   public boolean isLoaded() {
      return this.mBound;
   }

   @Override
   public void setLoaded(boolean bound) {
      this.mBound = bound;
   }

   /**
    * Runs only while bound and while the shared pending flag is clear; clearing mBound first makes
    * a repeat call do nothing until the next bind or setLoaded(true). Unloading is forwarded to
    * every row whose tag is a Playable.
    */
   @Override
   public void unloadImages() {
      if (this.mBound && !this.mPendingFlag.get()) {
         this.mBound = false;
         if (this.mContainer != null) {
            int childCount = this.mContainer.getChildCount();
            if (childCount != 0) {
               for(int i = 0; i < childCount; ++i) {
                  Object tag = this.mContainer.getChildAt(i).getTag();
                  if (tag instanceof ArticleListAdapter.Playable) {
                     ArticleListAdapter.Playable playable = (ArticleListAdapter.Playable)tag;
                     playable.unloadImages();
                  }
               }
            }
         }
      }

   }
}
