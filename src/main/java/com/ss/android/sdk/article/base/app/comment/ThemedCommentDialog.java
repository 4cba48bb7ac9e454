/*
 * Recolors a comment dialog for day or night mode by applying colors and drawables instead of an
 * overlay. onCreate looks up the title and subtitle buttons (only when they are TextViews), the
 * root, input layout, bottom hint and repost label views by resource name, and keeps the
 * SdkAppData instance. Each refreshViews call then reads the current night-mode flag and applies
 * the matching resource set to those views and to the base dialog's title, edit and hint views.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.SdkAppData;

public class ThemedCommentDialog extends BaseCommentDialog {
    protected boolean nightMode = false;

    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView bottomHintView;
    protected TextView repostLabelView;
    protected View rootView;
    protected View inputLayoutView;
    protected SdkAppData themeManager;
    
    /**
     * Returning false leaves night styling entirely to the recoloring in applyThemeColors.
     */
    @Override
    protected boolean shouldShowNightOverlay() {
        // 不使用theme的方式
        return false;
    }

    public ThemedCommentDialog(Activity context, boolean hasComment) {
        super(context, hasComment);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a button is not a TextView its field stays null, and applyThemeColors skips it.
        if (primaryButton instanceof TextView) {
            titleView = (TextView) primaryButton;
        }
        if (secondaryButton instanceof TextView) {
            subtitleView = (TextView) secondaryButton;
        }
        // IDs are resolved by name at run time. rootView, inputLayoutView, bottomHintView and
        // repostLabelView are used in applyThemeColors without null checks, so the layout must
        // contain all four.
        rootView = findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
        inputLayoutView = findViewById(ResourcesId.inst().getId("id", "jrtt_input_layout"));
        bottomHintView = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_comment_bottom_hint"));
        repostLabelView = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_repost_label"));
        // refreshTheme dereferences this, so it must be set before any refreshViews call reaches
        // refreshTheme.
        themeManager = SdkAppData.getAppData();
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // The base refresh runs first, so the theme colors are applied last and win.
        refreshTheme();
    }

    protected void refreshTheme() {
        // The flag is read again on every refresh, so a mode change takes effect at the next
        // refresh.
        nightMode = themeManager.isNightMode();
        Logger.verbose("ThemedCommentDialog", "tryRefreshTheme");
        Logger.verbose("ThemedCommentDialog mNightMode", String.valueOf(nightMode));
        applyThemeColors();
    }

    protected void applyThemeColors() {
        Resources resources = getContext().getResources();
        ColorStateList titleColorMode;
        int titleBgMode;
        int detailBgMode;
        int infoTextId;
        // Each mode selects four resources: the button text color list, the title bar drawable,
        // the button drawable and the title text color.
        if(nightMode) {
            titleColorMode = resources.getColorStateList(ResourcesId.inst().getId("color", "jrtt_btn_common_text_night"));
            titleBgMode = ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar_night");
            detailBgMode = ResourcesId.inst().getId("drawable", "jrtt_btn_common_night");
            infoTextId = ResourcesId.inst().getId("color", "jrtt_title_text_color_night");
        } else {
            titleColorMode = resources.getColorStateList(ResourcesId.inst().getId("color", "jrtt_btn_common_text"));
            titleBgMode = ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar");
            detailBgMode = ResourcesId.inst().getId("drawable", "jrtt_btn_common");
            infoTextId = ResourcesId.inst().getId("color", "jrtt_title_text_color");
        }

        //标题按钮
        if(titleView != null){
            ViewUtils.setViewBackground(titleView, detailBgMode);
            titleView.setTextColor(titleColorMode);
        }

        if(subtitleView != null){
            ViewUtils.setViewBackground(subtitleView, detailBgMode);
            subtitleView.setTextColor(titleColorMode);
        }

        // titleText, titleBar, editText and extraHintView come from the base dialog; only the
        // first two are null-checked here.
        if(titleText != null){
            titleText.setTextColor(resources.getColor(infoTextId));
        }

        //标题背景
        if(null != titleBar){
            titleBar.setBackgroundResource(titleBgMode);
        }
        // 底栏提示
        int commentDlgBottomHint = ResourcesId.inst().getId("color", "jrtt_comment_dlg_bottom_hint");
        if(nightMode){
            commentDlgBottomHint = resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_bottom_hint_night"));
            rootView.setBackgroundColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_bg_night")));
            ViewUtils.setViewBackground(inputLayoutView, ResourcesId.inst().getId("drawable", "jrtt_ss_textfield_bg_night"));
            editText.setTextColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_text_night")));
            editText.setHintTextColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_text_hint_night")));
            repostLabelView.setTextColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_repost_label_night")));
        }else{
            commentDlgBottomHint = resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_bottom_hint"));
            rootView.setBackgroundColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_bg")));
            ViewUtils.setViewBackground(inputLayoutView, ResourcesId.inst().getId("drawable", "jrtt_ss_textfield_bg"));
            editText.setTextColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_text")));
            editText.setHintTextColor(resources.getColor(ResourcesId.inst().getId("color","jrtt_comment_dlg_text_hint")));
            repostLabelView.setTextColor(resources.getColor(ResourcesId.inst().getId("color", "jrtt_comment_dlg_repost_label")));
        }
        
        // The bottom hint and the extra hint always share the same color.
        bottomHintView.setTextColor(commentDlgBottomHint);
        extraHintView.setTextColor(commentDlgBottomHint);
    }

}
