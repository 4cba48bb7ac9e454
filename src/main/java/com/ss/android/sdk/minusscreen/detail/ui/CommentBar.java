/*
 * Gives the comment screen its adapter and writer dialog, finds the comment bar and empty-state
 * views in an attached Activity, and recolors them for day or night mode. attachActivity must run
 * before applyTheme; until then activity is null and applyTheme returns at once. Two layouts are
 * handled. In sofa mode the empty view comes from the constructor and the sofa layout, text and
 * image are found inside it. Otherwise the empty view and its friend section are looked up in the
 * activity.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.StatusViewHolder;
import com.ss.android.sdk.article.base.app.comment.BaseCommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentAdapter;
import com.ss.android.sdk.article.base.app.comment.CommentMode;
import com.ss.android.sdk.article.base.app.comment.ThemedCommentDialog;
import com.ss.android.sdk.minusscreen.detail.article.ArticleCommentAdapter;

public class CommentBar implements CommentActivity.CommentFactory {

  /**
   * Leaves sofaMode false, so attachActivity looks up the empty view itself.
   */
  public CommentBar() {

  }

  /**
   * With isSofa true, emptyView must not be null, because attachActivity searches it for the sofa
   * layout.
   */
  public CommentBar(boolean isSofa, View emptyView) {
    this.emptyView = emptyView;
    sofaMode = isSofa;
  }


  /**
   * Kept so applyTheme can recolor the empty friend section through the same adapter; it stays
   * null until createCommentAdapter runs.
   */
  ArticleCommentAdapter commentHelper;

  @Override
  public CommentAdapter createCommentAdapter(Context context, CommentMode mode,
      CommentAdapter.DiggListener diggListener) {
    commentHelper = new ArticleCommentAdapter(context, mode, diggListener);
    return commentHelper;
  }

  @Override
  public BaseCommentDialog createCommentWriter(Activity activity) {
    return new ThemedCommentDialog(activity, false);
  }

  /**
   * Typed as Context but set from attachActivity; applyTheme checks it against CommentActivity to
   * reach the footer holder.
   */
  Context activity = null;
  ImageView topLine;
  ImageView bottomLine;
  View writeCommentLayout;
  ImageView writeIcon;
  TextView writeCommentText;
  CommentAdapter.FriendSectionHolder emptySection;
  TextView emptySofaText;

  @Override
  public void attachActivity(Activity a) {
    activity = a;
    // findViewById returns null for views the layout lacks; applyTheme null-checks these bar
    // views, so they may be absent.
    topLine = (ImageView) a.findViewById(ResourcesId.inst().getId("id", "jrtt_comment_vertical_line"));
    bottomLine = (ImageView) a.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_vertical_line"));
    writeIcon = (ImageView) a.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_icon"));
    writeCommentLayout = a.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment_layout"));
    writeCommentText = (TextView) a.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_write_comment"));
    // In this branch emptyView, sofaSection and their children are used without null checks, so
    // the layout must contain all of them.
    if (!sofaMode) {
      emptyView = a.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));
      View sofaSection = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_section"));
      emptySection = new CommentAdapter.FriendSectionHolder();
      emptySection.sectionText = (TextView) sofaSection.findViewById(ResourcesId.inst().getId("id", "jrtt_section_text"));
      emptySection.sectionAvatar =
          (ImageView) sofaSection.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_avatar"));
      emptySofaText = (TextView) emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_sofa_view"));
    } else {
      // In sofa mode the sofa layout must exist inside the emptyView given to the constructor.
      sofaLayout = emptyView.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
      emptySofaText = (TextView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));
      sofaImage = (ImageView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));
    }
  }

  ImageView sofaImage;
  View sofaLayout;
  View emptyView;
  /**
   * Set only by the two-argument constructor; it picks the branch in both attachActivity and
   * applyTheme.
   */
  boolean sofaMode = false;

  @Override
  public void applyTheme(boolean isNightMode, TextView titleView) {
    // Without attachActivity there are no views to theme.
    if (activity == null) {
      return;
    }
    StatusViewHolder statusViewHolder = null;
    if (activity instanceof CommentActivity) {
      statusViewHolder = ((CommentActivity) activity).getFooterHolder();
    }
    Resources res = activity.getResources();
    // resolveColor is used for color and drawable names alike, and its result is always used as a
    // resource id, for example as a background resource here.
    int line = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_comment_line"), isNightMode);
    int bg = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_write_bg"),
                                           isNightMode);
    int bgInput =
        NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_write_input_bg"),
                                      isNightMode);
    int resWriteIcon =
        NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_comment_write_icon"),
                                      isNightMode);
    int writeCommentTextColor =
        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_write_comment_hint_text"),
                                      isNightMode);
    if (topLine != null) {
      topLine.setBackgroundResource(line);
    }
    if (bottomLine != null) {
      bottomLine.setBackgroundResource(line);
    }
    if (writeCommentLayout != null) {
      ViewUtils.setBackgroundResource(writeCommentLayout, bg);
    }
    if (writeIcon != null) {
      writeIcon.setImageResource(resWriteIcon);
    }
    if (writeCommentText != null) {
      ViewUtils.setBackgroundResource(writeCommentText, bgInput);
      // writeCommentTextColor is a resource id, so getColor turns it into an actual color value.
      writeCommentText.setTextColor(res.getColor(writeCommentTextColor));
    }
    // emptySection exists only outside sofa mode, and commentHelper only after
    // createCommentAdapter, so both must be checked.
    if (commentHelper != null && emptySection != null) {
      emptySection.nightMode = isNightMode;
      commentHelper.bindSectionHolderColors(emptySection);
    }
    // emptySofaText is not null-checked in either branch, so attachActivity must have found it.
    if (!sofaMode) {
      int placeHolderId =
          NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_soft_comment"),
                                        isNightMode);
      int textColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_empty_comment_hint"),
                                                    isNightMode);
      // Only the top slot gets the placeholder drawable; the zeros clear the left, right and
      // bottom slots.
      emptySofaText.setCompoundDrawablesWithIntrinsicBounds(0, placeHolderId, 0, 0);
      emptySofaText.setTextColor(res.getColor(textColor));
    } else {
      int idColor = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"),
                                                  isNightMode);
      emptySofaText.setTextColor(res.getColor(idColor));
      ViewUtils.setBackgroundResource(emptySofaText,
                  NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"),
                                                isNightMode));
      int imageResId =
          NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_soft_details"), isNightMode);
      sofaImage.setImageDrawable(res.getDrawable(imageResId));
    }
    // statusViewHolder is non-null only when the context is a CommentActivity; its dividers get
    // the same line resource as the bar lines.
    if (statusViewHolder != null) {
      if (statusViewHolder.topDivider != null) {
        statusViewHolder.topDivider.setBackgroundResource(line);
      }
      if (statusViewHolder.bottomDivider != null) {
        statusViewHolder.bottomDivider.setBackgroundResource(line);
      }
    }
    // The title background is set last, and only when the caller passes a title view.
    int bottomBg = NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ss_comment_triple_section_bg"),
                                                 isNightMode);
    if (titleView != null) {
      titleView.setBackgroundResource(bottomBg);
    }
  }
}
