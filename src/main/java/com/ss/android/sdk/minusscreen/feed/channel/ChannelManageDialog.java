/*
 * DialogFragment that shows the user's channels in a drag-sort grid backed by CategoryAdapter and
 * lets the user select, reorder and browse for more channels. onCreateView finds the views.
 * onActivityCreated then builds the adapter, wires the package's listener classes and registers
 * with CategoryManager, and onStart attaches the fade-in. Those listener classes hold this
 * fragment and read and write its package-private fields, such as adapter, isEditing,
 * channelsChanged and pendingCategory. Closing always goes through animateOut, and
 * CloseAnimatorListener then dismisses the dialog, switches category and calls
 * saveSubscribedChannels.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.PooledTask;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.ThemedResources;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.feed.category.CategoryAdapter;
import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.ChildAnimationController;
import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelManageDialog extends DialogFragment implements CategoryManager.CategoryListener {
    View contentView;
    ImageView closeButton;
    private ImageView bottomCoverImage;
    DragGridView gridView;
    CategoryAdapter adapter;
    /**
     * Read from AppData in onActivityCreated. It decides the themed resources, the adapter mode
     * and the day-mode flag on the "more" URL.
     */
    boolean showOptimizeSplash;
    /**
     * Set by the click and long-click listeners. saveSubscribedChannels also ORs in the adapter's
     * orderChanged, and only saves when the result is true.
     */
    boolean channelsChanged = false;
    /**
     * Stops animateOut from starting a second fade-out. CloseAnimatorListener sets it back to
     * false when the animation ends.
     */
    boolean dismissed = false;
    View splashView;
    private TextView splashCancelView;
    private TextView splashConfirmButton;
    private ImageView splashTextImage;
    TextView restoreText;
    CategoryManager categoryManager;
    /**
     * Set when a channel in section 1 is tapped outside edit mode. After the fade-out,
     * CloseAnimatorListener switches to it.
     */
    CategoryItem pendingCategory;
    /**
     * 1 after the "more" page was opened from the grid, reset to 0 in onPause.
     */
    int openedMore = 0;
    /**
     * Obtained from AppData.getInstance(). It also supplies the CategorySwitcher used after
     * closing.
     */
    AppData settings;
    private View.OnClickListener closeClickListener = new CloseClickListener(this);
    private Map<String, String> pageParams = new HashMap();
    private Map<String, String> extraParams = new HashMap();
    /**
     * Copy of the adapter's edit mode, refreshed by the listeners before they branch on it.
     */
    boolean isEditing;

    public static ChannelManageDialog newInstance(boolean showOptimizeSplash) {
        ChannelManageDialog f = new ChannelManageDialog();
        Bundle args = new Bundle();
        args.putBoolean("show_optimize_splash", showOptimizeSplash);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used together with the transparent theme looked
        // up by name.
        setStyle(0, ResourcesId.inst().getId("style", "JRTT_TransparentTheme"));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_category_expand_fragment_new"), container, false);
        this.closeButton = (ImageView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_icon_collapse"));
        this.bottomCoverImage = (ImageView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_cover_image"));
        this.gridView = (DragGridView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_dragGridView"));
        this.splashView = this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_optimize_splash"));
        this.splashCancelView = (TextView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_optimize_splash_cancle"));
        this.splashConfirmButton = (TextView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_optimize_splash_button"));
        this.splashTextImage = (ImageView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_optimize_splash_text_image"));
        this.restoreText = (TextView) this.contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_restore_text"));
        return this.contentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.settings = AppData.getInstance();
        // The flag has to be read before the adapter is built, because the adapter constructor
        // takes it.
        this.showOptimizeSplash = this.settings.isShowOptimizeSplash();
        if (this.showOptimizeSplash) {
            // The views used here were assigned in onCreateView, which the fragment lifecycle runs
            // before onActivityCreated.
            applyTheme(true);
        }
        this.categoryManager = CategoryManager.getInstance();
        loadRecommendCategories();
        // Of the two guide buttons, the cancel view hides the guide without the restore hint, and
        // the confirm button hides it and may show the hint.
        this.splashCancelView.setOnClickListener(new GuideJumpClickListener(this));
        this.closeButton.setOnClickListener(this.closeClickListener);
        this.splashConfirmButton.setOnClickListener(new GuideImproveClickListener(this));
        this.restoreText.setOnClickListener(new RegretClickListener(this));
        this.adapter = new CategoryAdapter(getActivity(), this.gridView, this.showOptimizeSplash, this.settings);
        this.gridView.setAreHeadersSticky(false);
        this.gridView.setHeaderClickViewId(ResourcesId.inst().getId("id", "jrtt_edit_btn"));
        this.gridView.setOnItemClickListener(new ChannelItemClickListener(this));
        this.gridView.setOnItemLongClickListener(new ChannelItemLongClickListener(this));
        // setOverScrollMode exists from API 9. Mode 2 is View.OVER_SCROLL_NEVER.
        if (Build.VERSION.SDK_INT > 8) {
            this.gridView.setOverScrollMode(2);
        }
        this.gridView.setDragResponseMS(500);
        this.gridView.setAdapter(this.adapter);
        // The grid animates children in 4 columns over 400 ms and treats 1 item as a header.
        this.gridView.setChildAnimationController(new ChildAnimationController.Builder()
                .setColumnCount(4)
                .setDuration(400)
                .setHeaderCount(1)
                .setTextViewId(ResourcesId.inst().getId("id", "jrtt_text_item"))
                .setResources(getResources())
                .setListener(new ItemAnimationListener(this))
                .setGridView(this.gridView)
                .build());
        // Registered last, after the adapter exists, because onCategoryListRefreshed refreshes
        // that adapter. animateOut removes this listener.
        this.categoryManager.addListener(this);
    }

    public void onStart() {
        super.onStart();
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new DragPreDrawListener(this));
    }

    public void onPause() {
        super.onPause();
        if (this.openedMore == 1) {
            this.openedMore = 0;
        }
    }

    public void onResume() {
        super.onResume();
    }

    private void applyTheme(boolean isDayMode) {
        ViewUtils.setBackgroundResource(this.contentView, ThemedResources.getThemedId(ResourcesId.inst().getId("color", "jrtt_category_edit_background"), isDayMode));
        this.closeButton.setImageResource(ThemedResources.getThemedId(ResourcesId.inst().getId("drawable", "jrtt_category_edit_close"), isDayMode));
        this.bottomCoverImage.setBackgroundResource(ThemedResources.getThemedId(ResourcesId.inst().getId("drawable", "jrtt_add_channels_bg"), isDayMode));
        this.restoreText.setTextColor(getResources().getColorStateList(ThemedResources.getThemedId(ResourcesId.inst().getId("color", "jrtt_ssxinzi5"), isDayMode)));
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns ChannelDialog so that cancelling the dialog runs animateOut.
        return new ChannelDialog(this, getActivity(), getTheme());
    }

    final void animateOut() {
        if (!this.dismissed) {
            // Unregisters first, so category refreshes no longer reach the adapter while the
            // dialog fades out.
            this.categoryManager.removeListener(this);
            try {
                AnimatorSet animatorSet = new AnimatorSet();
                // Fades the content and the close button from 1 to 0 over 100 ms.
                // CloseAnimatorListener completes the close when the fade ends.
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.contentView, "alpha", new float[]{1.0f, 0.0f}), ObjectAnimator.ofFloat(this.closeButton, "alpha", new float[]{1.0f, 0.0f})});
                animatorSet.addListener(new CloseAnimatorListener(this));
                animatorSet.setDuration(100);
                animatorSet.start();
            } catch (Throwable th) {
            }
            // Set even if building the animation threw, so any later call does nothing.
            this.dismissed = true;
        }
    }

    // Toggles the adapter's edit mode and hides the restore hint.
    final void exitEditMode() {
        if (this.adapter != null) {
            boolean isEditMode;
            if (this.adapter.isEditMode()) {
                isEditMode = false;
            } else {
                isEditMode = true;
            }
            // The field is assigned before the adapter, so the two stay equal after the toggle.
            this.isEditing = isEditMode;
            CategoryAdapter categoryAdapter = this.adapter;
            categoryAdapter.setEditMode(this.isEditing);
            // INVISIBLE, so the hint keeps its layout space.
            this.restoreText.setVisibility(View.INVISIBLE);
        }
    }

    void trackEvent(String tag) {
        Activity activity = getActivity();
        // Events are skipped once the activity is gone or finishing, and when the tag is empty.
        if (activity != null && !activity.isFinishing() && !StringUtils.isEmpty(tag)) {
            UmengTracker.onLabelEvent(activity, "channel_manage", tag);
        }
    }

    final void trackChannelEvent(String eventName, String category) {
        Activity activity = getActivity();
        // Both the event name and the category must be non-empty. The category is sent as
        // "channel_name" in the event's JSON parameters.
        if (activity != null && !activity.isFinishing() && !StringUtils.isEmpty(eventName) && !StringUtils.isEmpty(category)) {
            try {
                JSONObject object = new JSONObject();
                object.put("channel_name", category);
                UmengTracker.onUmengEventWithParams(activity, "channel_manage", eventName, 0, 0, object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the subscribed list only when something changed. flipCategory is passed to
     * setSelectedCategories: true on close, false when leaving for the "more" page.
     */
    final void saveSubscribedChannels(boolean flipCategory) {
        boolean z;
        // If no tap changed anything, a reorder still counts. For example, with no toggles and a
        // drag that sets adapter.orderChanged, z becomes true and the list is saved.
        if (!this.channelsChanged) {
            if (this.adapter == null || !this.adapter.orderChanged) {
                z = false;
            } else {
                z = true;
            }
            this.channelsChanged |= z;
        }
        if (this.channelsChanged) {
            List<CategoryItem> items = null;
            if (this.adapter != null) {
                // Section 1 is the same section the click listener treats as the user's own
                // channels.
                items = this.adapter.getSectionItems(1L);
            }
            if (items != null) {
                List<String> count = new ArrayList();
                for (CategoryItem item : items) {
                    // An item is kept when it is selected or when it is "__all__", so "__all__" is
                    // always kept whatever its selection.
                    if (item != null && (item.selected || "__all__".equals(item.category))) {
                        count.add(item.category);
                    }
                }
                // A list left with nothing, or with only "__all__" (for example ["__all__"]), is
                // logged as "save_empty" but is still saved.
                if (count.isEmpty() || (count.size() == 1 && count.contains("__all__"))) {
                    trackEvent("save_empty");
                }
                try {
                    JSONArray params = new JSONArray();
                    for (String value : count) {
                        params.put(value);
                    }
                    JSONObject jSONObject = new JSONObject();
                    // The key is spelled "subcribed_list", and its value is the array's JSON text
                    // rather than the array itself.
                    jSONObject.put("subcribed_list", params.toString());
                    UmengTracker.onUmengEventWithParams(getActivity(), "channel_manage", "close_list", 0, 0, jSONObject);
                } catch (Exception e) {
                }
                // Runs even when the tracking above failed. Listeners are notified after
                // setSelectedCategories has the new list.
                this.categoryManager.setSelectedCategories(count, flipCategory);
                this.categoryManager.notifyListeners();
            }
        }
    }

    final void refreshGrid() {
        if (this.gridView != null && this.adapter != null) {
            // Discards the adapter's pending order change. RegretClickListener calls this only
            // when such a change exists.
            this.adapter.cancelOrderChange();
        }
    }

    final void hideGuide(final boolean updateGrid) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades the splash, its text image and the confirm button over 100 ms.
        // GuideAnimatorListener then removes the splash and uses updateGrid to decide on the
        // restore hint.
        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.splashView, "alpha", new float[]{1.0f, 0.0f}), ObjectAnimator.ofFloat(this.splashTextImage, "alpha", new float[]{1.0f, 0.0f}), ObjectAnimator.ofFloat(this.splashConfirmButton, "alpha", new float[]{1.0f, 0.0f})});
        animatorSet.addListener(new GuideAnimatorListener(this, updateGrid));
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    /**
     * CategoryManager callback. It refreshes the grid only while the activity is alive and the
     * adapter has been built.
     */
    public void onCategoryListRefreshed() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && this.adapter != null) {
            this.adapter.refresh();
        }
    }

    private void loadRecommendCategories() {
        Activity activity = getActivity();
        // Starts the background task only when the activity is alive and the network is available.
        // Otherwise nothing is requested.
        if (activity != null && !activity.isFinishing() && NetworkUtils.isNetworkAvailable(activity)) {
            new PooledTask(new RefreshRunnable(this), "recommend_category", true).execute();
        }
    }
}
