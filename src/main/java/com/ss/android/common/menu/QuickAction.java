/*
 * Shows a popup list of action items near an anchor view, with an arrow pointing at the anchor's
 * center. addAction inflates one row per item into tracksContainer and fixes its position, which
 * the row's click listener receives with the action id; showAtAnchor then runs BasePopup.show,
 * measures the content and picks a screen position and an arrow. The popup opens above the anchor
 * when it fits, otherwise below, and keeps an edge margin horizontally.
 */
package com.ss.android.common.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window that shows a list of actions.
 * Call {@link #showAtAnchor(View, int) showAtAnchor} to
 * show popup window.
 */
public class QuickAction extends BasePopup implements PopupWindow.OnDismissListener {
    public interface ItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface DismissCallback {
        void onDismissed();
    }

    protected static class ItemHolder {
        public View itemView;
        public TextView titleView;
        public ImageView shareLine;
    }

    /**
     * actions and itemHolders grow together in addAction, so a position indexes both; each row
     * goes into tracksContainer at that same index.
     */
    private List<ActionItem> actions = new ArrayList<ActionItem>();
    protected ViewGroup tracksContainer;

    private LayoutInflater inflater;
    protected ImageView arrowUp;
    protected ImageView arrowDown;
    protected boolean enabled;
    private int itemCount;
    protected Animation showAnimation;
    private DismissCallback dismissCallback;
    ItemClickListener itemClickListener;
    /**
     * When true, onDismiss skips the dismiss callback; showAtAnchor clears it on each show.
     */
    boolean suppressCallback;
    private int maxItems;

    /**
     * edgeMargin is 3dp in pixels, e.g. 9 px at density 3. inflater must be set before
     * inflateLayout runs below.
     */
    public QuickAction(Context context) {
        super(context);
        edgeMargin = (int) ViewUtils.dip2Px(context, 3.0F);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        showAnimation = AnimationUtils.loadAnimation(context,
                ResourcesId.inst().getId("anim", ""));
        showAnimation.setInterpolator(new OvershootInterpolator(this));

        inflateLayout(ResourcesId.inst().getId("layout", "jrtt_quickaction"));
        maxItems = 4;
        enabled = true;
        itemCount = 0;
    }

    /**
     * Get action item at an index
     * 
     * @param index
     *            Index of item (position from callback)
     * 
     * @return Action Item at the position
     */
    public ActionItem getAction(int index) {
        return actions.get(index);
    }

    /**
     * Inflates the root layout and looks up the track container and the arrows.
     * 
     * @param layout
     *            Layout resource id
     */
    public void inflateLayout(int layout) {
        // Must run before addAction, which inflates rows into the tracksContainer found here.
        contentView = (ViewGroup) inflater.inflate(layout, null);
        tracksContainer = (ViewGroup) contentView.findViewById(ResourcesId.inst().getId("", "jrtt_tracks"));
        arrowUp = (ImageView) contentView.findViewById(ResourcesId.inst().getId("", ""));
        arrowDown = (ImageView) contentView.findViewById(ResourcesId.inst().getId("", "jrtt_arrow_down"));
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        setContentView(contentView);
    }

    /**
     * Add action item
     * 
     * @param action
     *            {@link ActionItem}
     */
    public void addAction(ActionItem action) {
        actions.add(action);
        View view = inflater.inflate(getItemLayoutId(), tracksContainer, false);
        ItemHolder holder = new ItemHolder();
        holder.itemView = view;
        holder.titleView =
                (TextView) view.findViewById(ResourcesId.inst().getId("", ""));
        holder.shareLine =
                (ImageView) view.findViewById(ResourcesId.inst().getId("", "jrtt_pm_share_line"));
        itemHolders.add(holder);
        bindItem(action, holder);
        // position is fixed at add time to the count of earlier items, so the first action gets 0.
        final int position = itemCount;
        final int actionId = action.getActionId();
        holder.titleView.setOnClickListener(new HoneycombViewStrategy(this, position, actionId));
        view.setFocusable(true);
        view.setClickable(true);

        // Only rows after the first show the share line, so none appears above the first item.
        if (itemCount > 0) {
            holder.shareLine.setVisibility(View.VISIBLE);
        }
        tracksContainer.addView(view, itemCount);

        itemCount++;
    }

    private List<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
    private final int edgeMargin;

    protected int getItemLayoutId() {
        return ResourcesId.inst().getId("layout", "jrtt_action_item");
    }
    
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void showAtAnchor(View anchor) {
        showAtAnchor(anchor, 0);
    }
    /**
     * show() must run first: it throws IllegalStateException without a content view and applies
     * size, focus and background before placement. yAlignExtra is added to the popup height when
     * deciding whether it fits above the anchor.
     */
    public void showAtAnchor(View anchor, int yAlignExtra) {
        show();
        int[] location = new int[2];
        suppressCallback = false;
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        measureAndPlace(rect.centerX(), rect.centerY(), anchor, yAlignExtra);
    }

    /**
     * Example with screenWidth 1080, edgeMargin 9 and rootWidth 400: cx 540 gives xPos 340; cx 100
     * gives left -100, so xPos stays 9; cx 1000 gives right 1200 > 1071, so xPos = 1080 - 9 - 400
     * = 671. A root 1062 px or wider is centered, and one at least the screen width starts at 0.
     */
    private void measureAndPlace(int cx, int cy, View anchor, int yAlignExtra) {
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int xPos = edgeMargin;
        int arrowPos;

        if (rootWidth >= screenWidth) {
            xPos = 0;
        } else if (xPos * 2 + rootWidth >= screenWidth) {
            xPos = (screenWidth - rootWidth) / 2;
        } else {
            int left = cx - rootWidth / 2;
            int right = cx + rootWidth / 2;
            if (left >= xPos && right <= screenWidth - xPos) {
                xPos = left;
            } else if (left < xPos) {
                // keep the edge margin on the left
            } else if (right > screenWidth - xPos) {
                xPos = screenWidth - xPos - rootWidth;
            }
        }

        int yPos;
        // the popup goes above the anchor when there is room for it
        boolean showAbove = yAlignExtra + rootHeight <= cy;
        // Above, the popup's bottom sits at the anchor's center; below, its top does. Example: cy
        // 500, rootHeight 300, yAlignExtra 0 gives yPos 200; cy 250 gives yPos 250, below.
        if (showAbove) {
            yPos = cy - rootHeight;
        } else {
            yPos = cy;
        }
        // Arrow x is relative to the popup's left edge and clamped at 0; cx 100 with xPos 9 gives
        // 91.
        arrowPos = cx - xPos;
        if (arrowPos < 0) {
            arrowPos = 0;
        }

        updateArrow(showAbove ? ResourcesId.inst().getId("", "jrtt_arrow_down") : ResourcesId.inst()
                .getId("", ""), arrowPos);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Shows the arrow whose lookup matches arrowId and makes the other INVISIBLE, so it keeps its
     * space, then sets a left margin centering the arrow on requestedX using arrowUp's measured
     * width: 91 with width 20 gives 81.
     */
    protected void updateArrow(int arrowId, int requestedX) {
        final View showArrow = (arrowId == ResourcesId.inst().getId("", "")) ? arrowUp
                : arrowDown;
        final View hideArrow = (arrowId == ResourcesId.inst().getId("", "")) ? arrowDown
                : arrowUp;
        final int arrowWidth = arrowUp.getMeasuredWidth();
        showArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
                .getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss() {
        if (!suppressCallback && dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * A null title hides the title view with GONE instead of showing empty text.
     */
    protected void bindItem(ActionItem action, ItemHolder holder) {
        String title = action.getTitle();
        if (title != null) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }
}
