/*
 * Shows a popup of up to six dislike reasons for a feed item, lets the reader toggle them and
 * reports confirmation through OnConfirmListener. The constructor inflates the layout, makes the
 * window a full-width strip pinned top-right and loads the reasons. Once the dialog's height is
 * known, DislikeDialogManager moves it with setArrowVisible, an arrow margin and setPosition.
 * Selections live in the static selectedItems map shared by every instance and are emptied as a
 * whole only when a dialog loads a different category. So the title count can include picks made
 * in an earlier dialog of the same category.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.model.content.FilterWord;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 不喜欢弹出框
 */
public class DislikeDialog extends Dialog {

    /**
     * Keys are FilterWord ids and values the tagged FilterWord objects. Because the map is static,
     * picks survive dismissal and are shared by all dialogs until setItems sees a new category.
     */
    static WeakHashMap<String, Object> selectedItems = new WeakHashMap<>();


    /**
     * Category of the last dialog whose items were loaded. It starts empty, so the first non-empty
     * category clears the map and is stored.
     */
    public static String category = "";

    Context context;
    DislikeRelativeLayout rootLayout;

    LinearLayout mainLayout;
    TextView titleView;
    GridView gridView;
    TextView okButton;

    public ImageView topArrow;
    public ImageView bottomArrow;

    int layoutMode;
    public List<FilterWord> items = new ArrayList<>();

    OnShownListener showListener;
    OnConfirmListener dismissListener;

    boolean autoHide = false;
    boolean nightMode = false;

    public boolean expanded = true;

    Resources resources;
    LayoutInflater inflater;

    public DislikeDialog(Context context, List<FilterWord> items, String category, int layoutMode, boolean includeRepin) {
        super(context, ResourcesId.inst().getId("style", "jrtt_dislike_dialog_style"));

        this.context = context;
        this.layoutMode = layoutMode;
        this.expanded = includeRepin;

        this.resources = context.getResources();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootLayout = (DislikeRelativeLayout) inflater.inflate(
                ResourcesId.inst().getId("layout", "jrtt_dislike_dialog_layout"), null);

        findViews();
        // okClickListener is a field initializer, which Java runs before this body, so it is
        // already set even though it is declared further down.
        okButton.setOnClickListener(okClickListener);
        setContentView(this.rootLayout);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Right-top gravity, zero offsets, full width and wrapped height give a strip at the top
        // of the screen, dimmed 0.3 behind, until setPosition moves it.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setWindowAnimations(ResourcesId.inst().getId("style", "jrtt_fade_animation"));

        // Returns early for null items or an empty category, leaving the grid without an adapter.
        setItems(items, category);
        // Touches outside the main panel, detected by the root layout, close the dialog without
        // calling OnConfirmListener.
        rootLayout.setCallback(new DislikeDismissListener(this));

        reportEvent(context, "menu_with_reason");
    }

    /**
     * The one-time tip of MultiCategoryFragment that shows new readers an item's dislike icon (at
     * window x, y): the dialog's frame below y, its title as the hint, no reasons and no button.
     */
    public DislikeDialog(Context context, int x, int y) {
        // Null items and an empty category make setItems return before touching the grid or the
        // shared selection.
        this(context, null, "", 0, false);
        ViewUtils.setVisibility(gridView, View.GONE);
        ViewUtils.setVisibility(okButton, View.GONE);
        setArrowVisible(true);
        // Offset 0 keeps the dialog flush with the right edge.
        setPosition(0, y);
    }

    View.OnClickListener okClickListener = new DislikeOkClickListener(this);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Fires on every focus change, not only the first. The listener stays set until
        // DislikeDialogManager.onDislikeShown clears it.
        if (showListener != null) {
            showListener.onShown(this);
        }

        applyNightMode(nightMode);
    }

    public void setShowListener(OnShownListener listener) {
        this.showListener = listener;
    }

    public void setDismissListener(OnConfirmListener callback) {
        this.dismissListener = callback;
    }

    /**
     * Null or empty ids never count as selected, matching toggleItemSelection, which stores only
     * non-empty ids.
     */
    public boolean isItemSelected(String id) {
        return !TextUtils.isEmpty(id) && selectedItems != null && selectedItems.containsKey(id);
    }

    /**
     * Exactly one arrow is visible at a time.
     */
    public void setArrowVisible(boolean showTop) {
        ViewUtils.setVisibility(topArrow, showTop ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomArrow, showTop ? View.GONE : View.VISIBLE);
        rootLayout.invalidate();
    }

    /**
     * Each id must exist in the inflated layout; a missing one leaves its field null, and later
     * calls on that field throw.
     */
    private void findViews() {
        if (rootLayout == null) {
            return;
        }

        topArrow = (ImageView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_top_arrow"));
        mainLayout = (LinearLayout) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_main_layout"));
        titleView = (TextView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_title"));
        gridView = (GridView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_item_gridview"));
        okButton = (TextView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_title_ok_btn"));
        bottomArrow = (ImageView) rootLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_arrow"));
    }

    /**
     * The arrow's layout params must be MarginLayoutParams or the cast throws; the margin sets the
     * arrow's distance from the right edge.
     */
    public void setTopArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams newLP = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        newLP.rightMargin = rightMargin;
        topArrow.setLayoutParams(newLP);
    }

    public void setBottomArrowMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams newLP = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        newLP.rightMargin = rightMargin;
        bottomArrow.setLayoutParams(newLP);
    }

    /**
     * Returns 0 until the root has been measured; hasMeasuredSize tells the two cases apart.
     */
    public int getContentHeight() {
        return rootLayout.getMeasuredHeight();
    }

    public boolean hasMeasuredSize() {
        return rootLayout.getMeasuredWidth() > 0 && rootLayout.getMeasuredHeight() > 0;
    }

    /**
     * With right-top gravity, lp.x is the distance from the screen's right edge and lp.y the
     * distance from the top.
     */
    public void setPosition(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    /**
     * Refreshes the title and button for the shared selection count, then sizes the panel. Wide
     * screens get a panel of the max width pinned right, and narrow ones fill the width. With a
     * 300 px max and 15 px side padding the threshold is 330: a 360 px screen gets 300 px, a 320
     * px screen gets full width.
     */
    public void updateLayout(int layoutMode) {
        updateButtons(selectedItems.size());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        int maxWidth = resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_dislike_dialog_max_width"));
        if (ViewUtils.getScreenWidth(context) > maxWidth + 2 * resources.getDimensionPixelSize(ResourcesId.inst().getId("dimen", "jrtt_list_item_horizontal_outside_padding"))) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = maxWidth;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mainLayout.setLayoutParams(lp);
    }

    /**
     * Does nothing if the views or resources are missing. A positive count shows the confirm label
     * and a title formatted with the count; zero shows the delete label and the no-selection
     * title.
     */
    final void updateButtons(int selectedItemCount) {
        if (resources == null || titleView == null || okButton == null) {
            return;
        }

        String okText;
        String titleText;
        if (selectedItemCount > 0) {
            okText = resources.getString(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_btn_ok"));
            titleText = String.format(context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_title_with_selected_items")), selectedItemCount);
            SpannableString spannableString = new SpannableString(titleText);
            // Colors only the character at index 2, so the formatted title must be at least three
            // characters long or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode))),
                    2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(spannableString);
        } else {
            okText = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_btn_delete"));
            titleText = context.getResources().getString(ResourcesId.inst().getId("string", "jrtt_dislike_dlg_title_no_selected_items"));
            titleView.setText(titleText);
        }
        okButton.setText(okText);
    }

    /**
     * Returns early, keeping the old items and selection, when the context, list or grid is
     * missing or the category is empty.
     */
    public void setItems(List<FilterWord> items, String category) {
        if (context == null || items == null || gridView == null || StringUtils.isEmpty(category)) {
            return;
        }

        // A new category starts with no selections; the same category keeps those from earlier
        // dialogs.
        if (!category.equals(DislikeDialog.category)) {
            selectedItems.clear();
            DislikeDialog.category = category;
        }

        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>(items.size());
        }
        updateLayout(this.layoutMode);
        this.items.addAll(items);

        // The adapter reads the dialog's own list, filled by addAll, so later changes to the
        // caller's list do not show.
        BaseAdapter adapter = new DislikeItemAdapter(this.items);
        gridView.setAdapter(adapter);
    }

    /**
     * Does nothing when the mode is unchanged; a new dialog starts in day mode, so
     * applyNightMode(false) keeps the inflated resources. Otherwise the arrows, backgrounds and
     * text colors switch to the variants NightModeManager.resolveColor returns for the mode.
     */
    public void applyNightMode(boolean nightMode) {
        if (this.nightMode == nightMode) {
            return;
        }

        this.nightMode = nightMode;
        topArrow.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_arrow_up_popup_textpage"), nightMode));
        ViewUtils.setBackground(mainLayout, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_dislike_dialog_bg"), nightMode));
        titleView.setTextColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi2"), nightMode)));
        ViewUtils.setBackground(okButton, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_dislike_title_btn_background_selector"), nightMode));
        okButton.setTextColor(resources.getColor(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi7"), nightMode)));
        bottomArrow.setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_arrow_down_popup_textpage"), nightMode));
    }

    private void reportEvent(Context context, String event) {
        UmengTracker.onLabelEvent(context, "dislike", event);
    }

    public interface OnShownListener {
        void onShown(DislikeDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Item Adapter
     */
    class DislikeItemAdapter extends BaseAdapter {

        List<FilterWord> items;

        /**
         * Caps the rows at the first six reasons; subList is a view backed by the dialog's list,
         * not a copy.
         */
        public DislikeItemAdapter(List<FilterWord> items) {
            if (items.size() > 6) {
                this.items = items.subList(0, 6);
            } else {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord info = items.get(position);
            // Each call inflates a new row, and the row's first child must be the TextView.
            ViewGroup view = (ViewGroup) inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_dislike_item_textview"), parent, false);

            TextView tv = (TextView) view.getChildAt(0);
            tv.setText(info.name);
            tv.setSelected(isItemSelected(info.id));
            tv.setClickable(true);
            tv.setOnClickListener(itemClickListener);
            // The tag carries the FilterWord that toggleItemSelection reads back.
            tv.setTag(info);
            tv.setTextColor(resources.getColorStateList(NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_dislike_item_text_selector"), nightMode)));
            ViewUtils.setBackground(tv, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_dislike_item_selector"), nightMode));

            return view;
        }
    }

    /**
     * Also a field initializer, so it exists before getView builds any row.
     */
    View.OnClickListener itemClickListener = new DislikeItemClickListener(this);

    /**
     * Views without a FilterWord tag are ignored.
     */
    void toggleItemSelection(View view) {
        if (view == null) {
            return;
        }

        Object itemTag = view.getTag();
        if (!(itemTag instanceof FilterWord)) {
            return;
        }

        FilterWord data = (FilterWord) itemTag;

        // The view's selected state, not the map, decides the new state; the FilterWord's selected
        // flag is kept in step with the view.
        boolean previous = view.isSelected();
        view.setSelected(!previous);
        data.selected = !previous;

        // Items with an empty id still toggle on screen but never enter the map, so they do not
        // change the title's count.
        if (!StringUtils.isEmpty(data.id)) {
            if (previous) {
                selectedItems.remove(data.id);
            } else {
                selectedItems.put(data.id, itemTag);
            }
        }
    }
}
