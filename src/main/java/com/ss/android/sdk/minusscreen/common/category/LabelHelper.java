/*
 * Styles the small label tag shown on feed items and maps category types to names. styleLabel
 * chooses a colour by labelType and applies it as a night-aware border and text colour over a
 * fixed background. Builds whose channel contains "meizu" get a separate palette instead, with a
 * filled background and a fixed text colour. An empty label hides the view, and any other label
 * ends with the view made visible.
 */
package com.ss.android.sdk.minusscreen.common.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.app.NightModeManager;

public class LabelHelper {
    public static void styleLabel(Context context, TextView labelView, int labelType, String labelText) {
        int labelColor = 0;
        if (StringUtils.isEmpty(labelText)) {
            // 8 is View.GONE, so an empty label takes no layout space.
            ViewUtils.setViewVisibility(labelView, 8);
            return;
        }

        // The channel check comes before the type switch, so Meizu builds never use the palette
        // below.
        if (AppInfoProvider.getInstance().getChannel().contains("meizu")) {
            styleMeizuLabel(context, labelView, labelType, labelText);
            return;
        }
        // Types 1, 10, 11 and 12 share the zhuanti colour, and 3 and 6 share gif. Any type not
        // listed, such as 0 or 9, falls to tuiguang.
        switch (labelType) {
            case 1:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                break;
            case 2:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_yaowen");
                break;
            case 4:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_manhua");
                break;
            case 5:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_duanzi");
                break;
            case 7:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_difang");
                break;
            case 3:
            case 6:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_gif");
                break;
            case 8:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_meitu");
                break;
            case 10:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                break;
            case 11:
            case 12:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_zhuanti");
                break;
            default:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_tuiguang");
        }
        labelView.setText(labelText);
        boolean isNightMode = AppData.getInstance().isNightMode();
        // The type colour is used for both the stroke and the text, and the background is always
        // jrtt_ssxinmian4. Both are resolved for the current night mode.
        int borderColor = NightModeManager.getNightColor(context, labelColor, isNightMode);
        int backgroundColor = NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_ssxinmian4"), isNightMode);
        // 0.5dp converted to whole pixels, so on low-density screens the cast can round this down
        // to 0.
        int borderWidth = (int) ViewUtils.dip2Px(context, 0.5f);

        Drawable backgroundDrawable = labelView.getBackground();
        GradientDrawable labelBackground = null;
        // Reuses the view's existing GradientDrawable when it has one. Otherwise it loads
        // jrtt_label_bg, which is cast to GradientDrawable.
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            labelBackground = (GradientDrawable) backgroundDrawable;
            labelBackground.setColor(backgroundColor);
            labelBackground.setStroke(borderWidth, borderColor);
        } else {
            labelBackground = (GradientDrawable) context.getResources().getDrawable(ResourcesId.inst().getId("drawable", "jrtt_label_bg"));
            labelBackground.setColor(backgroundColor);
            labelBackground.setStroke(borderWidth, borderColor);
        }
        ViewUtils.setViewBackground(labelView, labelBackground);
        labelView.setTextColor(borderColor);
        // 0 is View.VISIBLE, so a label hidden on an earlier bind shows again.
        ViewUtils.setViewVisibility(labelView, 0);
    }

    private static void styleMeizuLabel(Context context, TextView labelView, int labelType, String labelText) {
        int labelColor = 0;
        // Three colour groups: red for 1, 2, 8, 10, 11 and 12, blue for 3, 6 and 7, and gray for
        // everything else.
        switch (labelType) {
            case 1:
            case 2:
            case 8:
            case 10:
            case 11:
            case 12:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_meizu_red");
                break;
            case 3:
            case 6:
            case 7:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_meizu_blue");
                break;
            default:
                labelColor = ResourcesId.inst().getId("color", "jrtt_label_bg_meizu_gray");
        }

        labelView.setText(labelText);
        boolean isNightMode = AppData.getInstance().isNightMode();
        int textColor = NightModeManager.getNightColor(context, ResourcesId.inst().getId("color", "jrtt_label_text_meizu"), isNightMode);
        int realBackgroundColor = NightModeManager.getNightColor(context, labelColor, isNightMode);
        Drawable backgroundDrawable = labelView.getBackground();
        GradientDrawable labelBackground = null;
        if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
            labelBackground = (GradientDrawable) backgroundDrawable;
            // Only the fill colour is set here, with no stroke call.
            labelBackground.setColor(realBackgroundColor);
        } else {
            labelBackground = (GradientDrawable) context.getResources().getDrawable(ResourcesId.inst().getId("drawable", "jrtt_label_bg"));
            labelBackground.setColor(realBackgroundColor);
        }
        // setBackground exists from API 16 onward, and older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            labelView.setBackground(labelBackground);
        } else {
            labelView.setBackgroundDrawable(labelBackground);
        }
        labelView.setTextColor(textColor);
        ViewUtils.setViewVisibility(labelView, 0);
    }

    public static void setFormattedCount(TextView textView, int count) {
        textView.setText(CountFormatter.formatCount(count));
    }

    /**
     * Type 1 maps "__all__" to "headline", keeps any other non-empty category and turns an empty
     * one into "". Types 2, 3 and 4 map to fixed names whatever the category is, and any other
     * type gives "".
     */
    public static String getCategoryName(int categoryType, String category) {
        if (categoryType == 1) {
            if ("__all__".equals(category)) {
                category = "headline";
            } else if (!StringUtils.isEmpty(category)) {
                // keep the given category
            } else {
                category = "";
            }
        } else if (categoryType == 3) {
            category = "search";
        } else if (categoryType == 4) {
            category = "pgc_list";
        } else if (categoryType == 2) {
            category = "favorite";
        } else {
            category = "";
        }
        return category;
    }
}
