/*
 * Holds the views of an essay feed cell: a title, a pop icon and top and bottom padding bars.
 * bindViews must run before bindData, because it looks up these views and attaches the root and
 * pop-icon click listeners. bindData stores the cell and position, binds the article, sets title
 * and pop-icon visibility from listStyle and listType, then applies the theme. A root click opens
 * the article, and a pop-icon click reports the stored position to dataCallback with code 3. Theme
 * work runs only when the night-mode flag differs from the one last applied.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.control.ArticleActionController;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.user.UserInfo;
import com.ss.android.sdk.minusscreen.common.ui.comments.ImageItemView;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.common.ui.view.UserNameSpan;

public class EssayItemView extends ImageItemView implements UserNameSpan.OnUserNameClickListener {
    public TextView essayTitle;
    public ImageView popIcon;
    public View topPadding;
    public View bottomPadding;
    /**
     * Stays -1 until bindData is called; PopIconClickListener reads it, so a click before any bind
     * reports -1.
     */
    int position = -1;
    /**
     * Both listeners are created once per holder and reused across binds.
     */
    private final View.OnClickListener itemClickListener = new EssayItemClickListener(this);
    final View.OnClickListener popIconClickListener = new PopIconClickListener(this);
    final ItemActionListener dataCallback;
    final AdActionHandler adActionHandler;
    final UserNameSpan.OnUserNameClickListener viewListener;

    private int listStyle;
    private int listType;

    public EssayItemView(Context context, NetworkMonitor networkMonitor, ItemActionListener dataCallback,
            com.ss.android.sdk.minusscreen.common.category.ImageLoader2 themeManager, ArticleActionController presenter, ImageLoader2 imageLoader,
            ImageLoader2 fallbackLoader, int listType, String listName, int listStyle,
            int maxImageWidth) {
        super(context, networkMonitor, themeManager, presenter, imageLoader, fallbackLoader, maxImageWidth);
        adActionHandler = new AdActionHandler(context);

        this.dataCallback = dataCallback;
        this.listType = listType;
        this.listStyle = listStyle;
        this.clickable = false;
        viewListener = this;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        // Views are found by resource name through ResourcesId; popIcon must exist in the layout,
        // because bindTextSize sets a listener on it directly.
        int id = ResourcesId.inst().getId("id", "jrtt_essay_title");
        essayTitle = (TextView) view.findViewById(id);

        id = ResourcesId.inst().getId("id", "jrtt_info_popicon");
        popIcon =  (ImageView) view.findViewById(id);
        id = ResourcesId.inst().getId("id", "jrtt_top_padding");
        topPadding = view.findViewById(id);
        id = ResourcesId.inst().getId("id", "jrtt_bottom_padding");
        bottomPadding = view.findViewById(id);
        // bindTextSize attaches the click listeners and sets no text size; it uses root, so
        // super.bindViews must come first.
        bindTextSize();
    }

    @Override
    public void applyTheme() {
        // Returns when the flag already matches, so repeated binds skip the drawable and color
        // updates, including the super call.
        boolean night = themeManager.isNightMode();
        if (nightMode == night) {
            return;
        }
        super.applyTheme();
        nightMode = night;
        Resources res = context.getResources();
        int id = ResourcesId.inst().getId("drawable", "jrtt_popicon_listpage");
        id = NightModeManager.resolveColor(id, night);
        popIcon.setImageResource(id);

        int color = ResourcesId.inst().getId("color", "jrtt_ssxinmian2");
        color = NightModeManager.resolveColor(color, night);
        ViewUtils.setViewBackground(topPadding, color);
        ViewUtils.setViewBackground(bottomPadding, color);

        id = ResourcesId.inst().getId("drawable", "jrtt_red_theme_textpage");
        id = NightModeManager.resolveColor(id, night);
        ViewUtils.setViewBackground(essayTitle, id);

        id = ResourcesId.inst().getId("color", "jrtt_ssxinzi7");
        id = NightModeManager.resolveColor(id, night);
        // Text color needs the actual color value, so the resolved id goes through
        // Resources.getColor, while backgrounds take the id.
        essayTitle.setTextColor(res.getColor(id));
    }

    public void bindData(CellRef cellRef, int position) {
        // The position is saved even when cellRef is null, so a pop-icon click always reports the
        // latest position passed in.
        this.position = position;
        if (cellRef == null) {
            return;
        }
        this.cellRef = cellRef;
        this.data = cellRef.threadItem;
        // With no threadItem, cellRef is kept but nothing is bound or themed.
        if (this.data == null) {
            return;
        }
        bindArticle(this.data);
        bindTitleVisibility();
        // Pop-icon visibility changes only when shouldShowPopIcon() is false; for listType 1 with
        // listStyle 1 or 3 the icon keeps whatever visibility it already had.
        if (!shouldShowPopIcon()) {
            toggleGifPlayback();
        }
        applyTheme();
    }

    private void bindTitleVisibility() {
        int visibility = View.VISIBLE;

        // The title is hidden whenever isPlayMode accepts listStyle, and shown otherwise.
        if (isPlayMode(listStyle)) {
            visibility = View.GONE;
        }

        ViewUtils.setViewVisibility(essayTitle, visibility);

    }

    private void bindTextSize() {
        root.setOnClickListener(itemClickListener);
        root.setOnLongClickListener(null);
        popIcon.setOnClickListener(popIconClickListener);
    }

    private void toggleGifPlayback() {
        int visibility = View.GONE;
        if (isPopIconTypeOne()) {
            visibility = View.VISIBLE;
        }
        popIcon.setVisibility(visibility);
    }

    private boolean isPopIconTypeOne() {
        // List types 1 and 3 make the pop icon visible, and any other type hides it.
        return listType == 1 || listType == 3;
    }

    /**
     * True only for listType 1 with listStyle 1 or 3; listType 1 with style 2 gives false, and
     * listType 3 always gives false.
     */
    private boolean shouldShowPopIcon() {
        boolean show = false;
        boolean condition1 = listType == 1;
        if (condition1) {
            switch (listStyle) {
                case 3:
                case 1:
                    show = true;
                    break;
                default:
                    show = false;
                    break;
            }
        }
        return show;
    }

    @Override
    public void onNameClicked(UserInfo comment) {
        if (context == null || comment == null || comment.createTime <= 0L) {
            return;
        }
    }
}
