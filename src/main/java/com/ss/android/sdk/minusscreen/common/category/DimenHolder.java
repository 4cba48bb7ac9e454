/*
 * Caches a set of layout dimensions as static pixel sizes, so list and dialog code can read them
 * without a Resources lookup. initDimens must run before any field is read, since each field is 0
 * until then. Each value is found by resource name through ResourcesId and converted by
 * getDimensionPixelSize.
 */
package com.ss.android.sdk.minusscreen.common.category;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.common.util.ResourcesId;

import java.lang.ref.WeakReference;

public class DimenHolder {
    public static int listItemInsidePaddingVertical3;
    public static int listCommentBgTopMargin2;
    public static int commentMarginBottomVideo;
    public static int commentMarginTopVideo;
    public static int diggInfoLayoutHeight;
    public static int listCommentBgTopMargin;
    public static int listItemInsidePaddingVerticalBase;
    public static int listItemOutsidePaddingVertical;
    public static int listItemOutsidePaddingHorizontal;

    public static int rightImageAdTagIconMarginTop;

    public static int dislikeDialogToPopIconSpace;
    public static int dislikeDialogArrowShift;

    public static int feedItemHorizontalMargin;
    public static int itemImageWidth;
    public static int itemImageHeight;
    public static int adImageWidth;
    /**
     * Only whether it is non-null is used, as the mark that the dimensions were loaded; the weak
     * reference does not keep the context alive.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Only the first call reads resources; later calls keep the first values, even with another
     * context or after a configuration change.
     */
    public static void initDimens(Context context) {
        if (contextRef == null) {
            contextRef = new WeakReference<>(context);
            // getDimensionPixelSize rounds each dimension to a whole number of pixels, and a
            // non-zero size gives at least 1.
            Resources resources = context.getResources();
            listCommentBgTopMargin2 = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_comment_bg_top_margin_2"));
            listItemInsidePaddingVertical3 = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_item_vertical_inside_padding_3"));
            commentMarginBottomVideo = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_comment_marginBottom_for_new_style_video"));
            commentMarginTopVideo = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_comment_marginTop_for_new_style_video"));
            listCommentBgTopMargin = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_comment_bg_top_margin"));
            diggInfoLayoutHeight = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_digg_info_layout_height"));
            listItemInsidePaddingVerticalBase = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_item_vertical_inside_padding"));
            listItemOutsidePaddingVertical = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_item_vertical_outside_padding"));
            listItemOutsidePaddingHorizontal = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_list_item_horizontal_outside_padding"));

            rightImageAdTagIconMarginTop = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_right_image_ad_image_tag_icon_margin_top"));

            dislikeDialogToPopIconSpace = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_dislike_dialog_to_pop_icon_space"));
            dislikeDialogArrowShift = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_dislike_dialog_arrow_shift"));

            feedItemHorizontalMargin = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_feed_item_horizontal_margin"));
            itemImageWidth = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_item_image_width"));
            itemImageHeight = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_item_image_height"));
            adImageWidth = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen","jrtt_ad_image_width"));
        }
    }
}
