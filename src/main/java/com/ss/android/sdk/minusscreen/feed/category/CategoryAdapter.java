/*
 * Backs a two-section drag-and-drop category grid. Subscribed channels come first and the
 * remaining channels second, with eight blank cells appended to that second list. reloadChannels
 * splits CategoryManager's items by their selected flag into subscribedItems and moreItems, and
 * notifyDataSetChanged rebuilds displayItems as those two lists joined, so positions below
 * subscribedItems.size() belong to section 1. toggleItem moves an item between the lists, then
 * compares the old and new padded layouts from buildSectionItems to ask the DragGridView to
 * animate each moved cell. reorderItems and setHiddenPosition serve drag gestures, and
 * getHeaderView draws both section headers, whose edit button flips editMode.
 */
package com.ss.android.sdk.minusscreen.feed.category;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryManager;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.feed.view.CategoryTabStrip;
import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.DragGridView;
import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.DragReorderAdapter;
import com.ss.android.sdk.minusscreen.feed.view.DragSortGridView.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAdapter extends BaseAdapter implements StickyHeaderAdapter, DragReorderAdapter {

    /**
     * subscribedItems followed by moreItems; the list getCount, getItem and getView index into. It
     * is rebuilt on every notifyDataSetChanged, so edits must go to the two section lists, not
     * here.
     */
    private final List<CategoryItem> displayItems = new ArrayList<>();
    /**
     * Section 1 (header id 1): items whose selected flag is set, plus a built-in all item placed
     * first when the manager's list lacks one.
     */
    private final List<CategoryItem> subscribedItems = new ArrayList<>();
    /**
     * Section 2 (header id 2): unselected items followed by blank cells with an empty category.
     */
    private final List<CategoryItem> moreItems = new ArrayList<>();

    /**
     * Snapshots that cancelOrderChange restores into the two sections and then clears.
     */
    private final List<CategoryItem> backupSubscribedItems = new ArrayList<>();
    private final List<CategoryItem> backupMoreItems = new ArrayList<>();

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Package-visible so EditClickListener can flip it; in edit mode selected items show a remove
     * icon and tapping a section-1 cell unsubscribes it.
     */
    boolean editMode;
    /**
     * Gates cancelOrderChange; toggleItem sets it to false whenever it moves an item.
     */
    private boolean hasPendingOrder;
    private AppData dataManager;
    private CategoryManager channelManager;

    private boolean nightMode;
    private CategoryTabStrip.Style tabStyle = CategoryTabStrip.Style.Light;

    private DragGridView gridView;
    /**
     * Category shown in the feed; outside edit mode its cell is drawn in the highlight color.
     */
    private String currentCategory;
    private CategoryItem allItem;

    /**
     * Position getView draws as INVISIBLE during a drag; -1 matches no cell.
     */
    private int dragPosition = -1;
    /**
     * Makes the open_list analytics event go out only on the first reload that finds categories.
     */
    private boolean shouldLogOpen = true;
    /**
     * Set by any in-range reorderItems call, including one where dragFrom equals dragTo.
     */
    public boolean orderChanged = false;
    /**
     * Category most recently moved up from section 2; cleared when that same category is removed
     * in edit mode.
     */
    private String selectedCategory;

    /**
     * Any null argument makes it return at once, leaving context and channelManager null and all
     * lists empty, so the grid shows nothing.
     */
    public CategoryAdapter(Context context, DragGridView gridView,
                           boolean nightMode, AppData dataManager) {
        if (context == null || gridView == null || dataManager == null) {
            return;
        }
        this.context = context;
        this.gridView = gridView;
        this.nightMode = nightMode;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.dataManager = dataManager;
        this.channelManager = CategoryManager.getInstance();

        // Falls back to the all category when the data manager has no switcher.
        currentCategory = "__all__";
        if (dataManager.getCategorySwitcher() != null) {
            currentCategory = dataManager.getCategorySwitcher().getCategory();
        }
        reloadChannels();
    }

    public void setEditMode(boolean enable) {
        editMode = enable;

        // The rebuild and redraw let headers and cells pick up the new mode.
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the grid that not every cell is enabled; in edit mode getView disables the all and
        // more cells.
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isOrderPending() {
        return hasPendingOrder;
    }

    @Override
    public void notifyDataSetChanged() {
        displayItems.clear();
        displayItems.addAll(subscribedItems);
        displayItems.addAll(moreItems);

        super.notifyDataSetChanged();
    }

    private void reloadChannels() {

        List<CategoryItem> categories = channelManager.getCategoryItems();
        // A null or empty source logs init_empty and leaves all current lists as they were.
        if (categories == null || categories.size() < 1) {
            logEvent("init_empty");
            return;
        }

        subscribedItems.clear();
        moreItems.clear();
        // Rebuilt on each reload with a localized title.
        allItem = new CategoryItem("__all__",
                context.getString(ResourcesId.inst().getId("string", "jrtt_category_all")));


        // Scans for an existing all entry so it is not listed twice.
        boolean hasAll = false;
        for (CategoryItem ci : categories) {
            if (ci != null && "__all__".equals(ci.category)) {
                hasAll = true;
                break;
            }
        }
        if (!hasAll && allItem != null) {
            // Placed first in section 1 even though selected is false; getView styles it by its
            // category rather than by the flag.
            allItem.selected = false;
            subscribedItems.add(0, allItem);
        }

        // Null entries are skipped; the selected flag picks the section, and manager order is kept
        // within each.
        for (CategoryItem category : categories) {
            if (category == null) {
                continue;
            }
            if (category.selected) {
                subscribedItems.add(category);
            } else {
                moreItems.add(category);
            }
        }
        //添加更多列表头
        for(int i = 0 ; i < 8; i++) {
            // Eight fresh blank cells are added per reload, since the lists were cleared above;
            // getView collapses their root view.
            CategoryItem newItem = new CategoryItem("", "");
            moreItems.add(newItem);
        }

        // Fills displayItems without notifying observers; refresh calls notifyDataSetChanged
        // afterwards.
        displayItems.clear();
        displayItems.addAll(subscribedItems);
        displayItems.addAll(moreItems);

        // The subscribed categories, with null items as JSON null, are sent as a string-encoded
        // JSON array; any failure is swallowed so logging cannot abort the reload.
        if (shouldLogOpen) {
            try {
                JSONArray subscribeArray = new JSONArray();
                for (CategoryItem subscribedItem : subscribedItems) {
                    subscribeArray.put(subscribedItem == null ? null : subscribedItem.category);
                }
                JSONObject categoryJasonObj = new JSONObject();
                categoryJasonObj.put("subcribed_list", subscribeArray.toString());
                UmengTracker.onUmengEventWithParams(context, "channel_manage", "open_list", 0, 0, categoryJasonObj);
            } catch (Exception e) {
            }
            shouldLogOpen = false;
        }
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategoryItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are reordered.
        return position;
    }

    public CategoryItem getCategoryItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Bad positions and null items produce no view.
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        CategoryItem item = displayItems.get(position);
        if (item == null) {
            return null;
        }

        ViewHolder holder;
        // Child views are looked up once and cached in the tag; night theming is applied only at
        // inflation, which holds because nightMode is set only in the constructor.
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_subscribe_category_item"), parent, false);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
            holder.newFlag = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_new_flag"));
            holder.dotView = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_dot"));
            holder.titleView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_text_item"));
            holder.removeView = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_icon_remove"));
            convertView.setTag(holder);
            if (nightMode) {
                applyTheme(holder, nightMode);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Badge precedence: the new label shows when the item has tip_new or its category is in
        // subNewMap; the dot shows only when the label is hidden and tipNewMap has the category.
        holder.newFlag.setVisibility(item.tip_new
                || channelManager.subNewMap.containsKey(item.category) ? View.VISIBLE : View.GONE);
        if (holder.newFlag.getVisibility() != View.VISIBLE) {
            holder.dotView.setVisibility(channelManager.tipNewMap.containsKey(item.category) ? View.VISIBLE : View.GONE);
        } else {
            holder.dotView.setVisibility(View.GONE);
        }
        // Each bind first resets the remove icon, visibility, enabled, selected and text color to
        // defaults before the mode branches below override them, so a recycled view keeps nothing
        // from its previous position.
        holder.removeView.setVisibility(View.GONE);

        setItemTitle(holder.titleView, item.getDisplayName());

        convertView.setVisibility(View.VISIBLE);
        convertView.setEnabled(true);
        convertView.setSelected(false);
        holder.titleView.setTextColor(resources.getColorStateList
                (NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), nightMode)));

        // The more entry gets its own background in both modes.
        if ("__more__".equals(item.category)) {
            holder.titleView.setBackgroundResource
                    (NightModeManager.resolveColor(
                            ResourcesId.inst().getId("drawable", "jrtt_category_edit_item_more_bg"), nightMode));
        } else {
            holder.titleView.setBackgroundResource
                    (NightModeManager.resolveColor(
                            ResourcesId.inst().getId("drawable", "jrtt_category_edit_item_bg"), nightMode));
        }

        // In edit mode the more and all cells are disabled and recolored, while selected items
        // show the remove icon and hide both badges; INVISIBLE keeps the badges' space.
        if (editMode) {
            if ("__more__".equals(item.category)) {
                convertView.setEnabled(false);
                holder.titleView.setTextColor
                        (resources.getColorStateList(NightModeManager.resolveColor(
                                ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode)));
            } else if ("__all__".equals(item.category)) {
                convertView.setEnabled(false);
                holder.titleView.setTextColor
                        (resources.getColorStateList(NightModeManager.resolveColor(
                                ResourcesId.inst().getId("color", "jrtt_ssxinzi1_disable"), nightMode)));
            } else if (item.selected) {
                convertView.setSelected(true);
                holder.dotView.setVisibility(View.INVISIBLE);
                holder.newFlag.setVisibility(View.INVISIBLE);
                holder.removeView.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside edit mode the more entry is always highlighted, and the all item or a
            // selected item is highlighted when its category equals currentCategory; e.g. with
            // currentCategory "__all__" only the all cell and the more cell change color.
            convertView.setSelected(false);

            if ((("__all__".equals(item.category)) ||
                    item.selected || "__more__".equals(item.category))
                    && ((TextUtils.equals(item.category, currentCategory) ||
                    "__more__".equals(item.category)))) {
                holder.titleView.setTextColor
                        (resources.getColorStateList(NightModeManager.resolveColor
                                (ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode)));
            }
        }

        // Hides the dragged cell but keeps its slot; done after the resets above so they do not
        // undo it.
        if (position == dragPosition) {
            convertView.setVisibility(View.INVISIBLE);
        }

        // Empty placeholder items only pad the grid
        if (item.category.equals("")) {
            holder.rootView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void reorderItems(int dragFrom, int dragTo) {
        // Only moves inside section 1 are accepted; any other pair just redraws the grid.
        if (dragFrom < 0 || dragTo < 0
                || dragFrom >= subscribedItems.size()
                || dragTo >= subscribedItems.size()) {

            notifyDataSetChanged();
            return;
        }
        orderChanged = true;

        // Remove then insert shifts the items in between: dragging 0 to 2 in [a,b,c,d] gives
        // [b,c,a,d].
        CategoryItem item = subscribedItems.remove(dragFrom);
        subscribedItems.add(dragTo, item);

        notifyDataSetChanged();
    }

    @Override
    public void setHiddenPosition(int position) {
        // Passing -1 clears the hidden cell.
        dragPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Child views cached in each cell's tag so rebinding skips findViewById.
     */
    private static class ViewHolder {
        View rootView;
        TextView titleView;
        TextView newFlag;
        ImageView dotView;
        ImageView removeView;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_category_grid_header"), parent, false);
        }

        TextView contentView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_category_header_text"));
        contentView.setTextColor(resources.getColorStateList
                (NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), nightMode)));
        TextView myChannelHint = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_my_category_hint"));
        TextView btnEdit = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_edit_btn"));

        final long type = getHeaderId(section);
        if (type == 1) {
            contentView.setText(ResourcesId.inst().getId("string", "jrtt_subscribe_my_category"));
            btnEdit.setVisibility(View.VISIBLE);
            myChannelHint.setVisibility(View.VISIBLE);
            btnEdit.setOnClickListener(new EditClickListener(this));

            // Night colors are applied only when nightMode is set; otherwise the inflated layout's
            // colors stay.
            if (nightMode) {
                myChannelHint.setTextColor(context.getResources().getColor
                        (NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_category_hint_text"), nightMode)));
                ViewUtils.setBackgroundResource(btnEdit, NightModeManager.resolveColor(
                        ResourcesId.inst().getId("drawable", "jrtt_btn_order"), nightMode));
                btnEdit.setTextColor(context.getResources().getColorStateList
                        (NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi4"), nightMode)));
            }

            // Button text and hint visibility follow editMode; INVISIBLE keeps the hint's space.
            if (editMode) {
                btnEdit.setText(ResourcesId.inst().getId("string", "jrtt_complete"));
                myChannelHint.setVisibility(View.VISIBLE);
            } else {
                btnEdit.setText(ResourcesId.inst().getId("string", "jrtt_edit_order"));
                myChannelHint.setVisibility(View.INVISIBLE);
            }
        } else if (type == 2) {
            contentView.setText(ResourcesId.inst().getId("string", "jrtt_subscribe_more_category"));
            btnEdit.setVisibility(View.INVISIBLE);
            myChannelHint.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Any position below subscribedItems.size() is section 1 and everything after it is
        // section 2; with 6 subscribed items, position 5 gives 1 and position 6 gives 2.
        if (position < subscribedItems.size()) {
            return 1;
        }
        return 2;
    }

    /**
     * Counts include the all entry in section 1 and the blank cells in section 2; an unknown type
     * gives 0.
     */
    public int getSectionSize(long type) {
        if (type == 1) {
            return subscribedItems.size();
        } else if (type == 2) {
            return moreItems.size();
        }

        return 0;
    }

    /**
     * Returns a new list, so changing it does not affect the adapter; an unknown type gives null.
     */
    public List<CategoryItem> getSectionItems(long type) {
        if (type == 1) {
            return new ArrayList<>(subscribedItems);
        } else if (type == 2) {
            return new ArrayList<>(moreItems);
        }

        return null;
    }

    /**
     * Looks the stored id up in CategoryManager; null when no category has been added.
     */
    public CategoryItem getSelectedCategoryItem() {
        if (StringUtils.isEmpty(selectedCategory)) {
            return null;
        }
        return channelManager.getCategory(selectedCategory);
    }

    /**
     * Ignores out-of-range positions and null items.
     */
    public void toggleItem(int position) {
        if (position < 0 || position >= displayItems.size()) {
            return;
        }
        // Copies of both sections taken before any change, so the old and new cell layouts can be
        // compared for animation.
        List<CategoryItem> priSubscribedItems = new ArrayList<>(subscribedItems);
        List<CategoryItem> priMoreItems = new ArrayList<>(moreItems);
        boolean needUpdate = false;
        CategoryItem item = displayItems.get(position);
        if (item == null) {
            return;
        }
        // Tapping a section-2 cell subscribes it in either mode and appends it to section 1; e.g.
        // with 5 subscribed, position 7 removes moreItems index 2.
        if (position >= subscribedItems.size()) {
            item.selected = true;
            moreItems.remove(position - subscribedItems.size());
            subscribedItems.add(item);
            needUpdate = true;
            gridView.setOrderDesc(true);

            logChannelEvent("click_more", item.category);
            selectedCategory = item.category;
        } else {
            // Section-1 cells unsubscribe only in edit mode, and the item goes to the front of
            // section 2; outside edit mode nothing moves.
            if (editMode) {
                item.selected = false;
                subscribedItems.remove(position);
                moreItems.add(0, item);
                needUpdate = true;
                gridView.setOrderDesc(false);

                logChannelEvent("remove", item.category);
                // The tracked category is cleared only when this removal concerns that same
                // category.
                if (!StringUtils.isEmpty(item.category) && item.category.equals(selectedCategory)) {
                    selectedCategory = null;
                }
            }
        }

        // horizonIndex + 4 is the first real item of section 2 in the padded layout. With 5
        // subscribed: 4 headers + 5 items + 3 fillers = 12, so section-2 items start at 16, and
        // moves into cells 0 to 15 animate as type 1.
        if (needUpdate) {
            hasPendingOrder = false;
            List<CategoryItem> horizontalPriItems = buildSectionItems(priSubscribedItems, 1);
            horizontalPriItems.addAll(buildSectionItems(priMoreItems, 2));
            List<CategoryItem> horizontalItems = buildSectionItems(subscribedItems, 1);
            int horizonIndex = horizontalItems.size();
            horizontalItems.addAll(buildSectionItems(moreItems, 2));
            animateMoves(horizontalPriItems, horizontalItems, horizonIndex + 4);

            notifyDataSetChanged();
        }
    }

    // Lays a section out as grid cells: a row of header placeholders first,
    // and for the subscribed section filler cells up to a full row of four
    private List<CategoryItem> buildSectionItems(List<CategoryItem> source, int type) {
        List<CategoryItem> dest = new ArrayList<>();
        // An empty source gives no cells at all, not even the header row.
        if (source == null || source.size() < 1) {
            return dest;
        }
        dest.addAll(source);
        if (type == 1) {
            for (int i = 0; i < 4; i++) {
                dest.add(0, new CategoryItem(String.valueOf(-10 - i), ""));
            }
            // Example: 6 subscribed items give 4 headers, 6 items and 2 fillers, 12 cells in all;
            // 8 items need no filler.
            if (source.size() % 4 > 0) {
                int needNum = 4 - source.size() % 4;
                for (int i = 0; i < needNum; i++) {
                    dest.add(new CategoryItem(String.valueOf(-3), ""));
                }
            }
        } else if (type == 2) {
            // Section 2 gets only a header row, with no filler at the end.
            for (int i = 0; i < 4; i++) {
                dest.add(0, new CategoryItem(String.valueOf(-20 - i), ""));
            }
        }
        return dest;
    }

    /**
     * Does nothing unless an order change is pending; it animates from the current sections to the
     * backups, copies the backups in, then empties them.
     */
    public void cancelOrderChange() {
        if (!hasPendingOrder) {
            return;
        }

        hasPendingOrder = false;
        applySelection(backupSubscribedItems, backupMoreItems);
        subscribedItems.clear();
        subscribedItems.addAll(backupSubscribedItems);
        moreItems.clear();
        moreItems.addAll(backupMoreItems);
        backupSubscribedItems.clear();
        backupMoreItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks showItems selected and moreItems unselected, then animates from the current sections
     * to the given ones; the moreItems parameter hides the field, so this.moreItems is the current
     * section.
     */
    private void applySelection(final List<CategoryItem> showItems, final List<CategoryItem>
            moreItems) {
        if (gridView == null) {
            return;
        }

        if (showItems != null) {
            for (CategoryItem item : showItems) {
                if (item != null) {
                    item.selected = true;
                }
            }
        }

        if (moreItems != null) {
            for (CategoryItem item : moreItems) {
                if (item != null) {
                    item.selected = false;
                }
            }
        }
        List<CategoryItem> horizontalPriItems = buildSectionItems(subscribedItems, 1);
        horizontalPriItems.addAll(buildSectionItems(this.moreItems, 2));
        List<CategoryItem> horizontalItems = buildSectionItems(showItems, 1);
        int horizonIndex = horizontalItems.size();
        horizontalItems.addAll(buildSectionItems(moreItems, 2));
        animateMoves(horizontalPriItems, horizontalItems, horizonIndex + 4);
    }

    private void animateMoves(List<CategoryItem> source, List<CategoryItem> dest,
                              int horizonIndex) {
        if (source == null || dest == null || gridView == null) {
            return;
        }
        // Pending view animation is cleared only while the grid reports no move animation running.
        if (!gridView.isAnimating()) {
            gridView.clearAnimation();
        }

        // Each destination cell is looked up in the old layout; filler cells with category -3 are
        // skipped, and cells already in place or absent before (indexOf gives -1) are not
        // animated.
        for (int i = 0; i < dest.size(); i++) {
            CategoryItem destItem = dest.get(i);
            if (destItem == null || String.valueOf(-3).equals(destItem.category)) {
                continue;
            }
            int sourcePosition = source.indexOf(destItem);
            if (sourcePosition > -1 && sourcePosition != i) {
                if (gridView != null) {
                    // Cells before horizonIndex move as type 1, the rest as type 2.
                    int changeType = i < horizonIndex ? 1 : 2;
                    gridView.animateItemMove(sourcePosition, i, changeType);
                }
            }
        }
    }


    /**
     * Font size shrinks with title length: up to 4 characters gives 14sp, 5 gives 12sp, 6 or more
     * gives 10sp; an empty or null title leaves the TextView untouched.
     */
    private void setItemTitle(TextView title, final String text) {
        if (title != null && !StringUtils.isEmpty(text)) {
            int size = text.length();
            if (size <= 4) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (size == 5) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (size >= 6) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            title.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Night-mode drawables and colors for a freshly inflated cell; the dot image depends on
     * tabStyle.
     */
    private void applyTheme(ViewHolder holder, boolean nightMode) {
        if (holder == null) {
            return;
        }

        holder.titleView.setBackgroundResource
                (NightModeManager.resolveColor(
                        ResourcesId.inst().getId("drawable", "jrtt_category_edit_item_bg"), nightMode));
        holder.titleView.setTextColor(resources.getColorStateList
                (NightModeManager.resolveColor(
                        ResourcesId.inst().getId("color", "jrtt_ssxinzi1"), nightMode)));
        holder.removeView.setImageResource
                (NightModeManager.resolveColor(
                        ResourcesId.inst().getId("drawable", "jrtt_add_channels_close_small"), nightMode));
        ViewUtils.setBackgroundResource(holder.newFlag,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable",
                        "jrtt_add_channels_new"), nightMode));

        holder.dotView.setImageResource
                (NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", tabStyle == CategoryTabStrip.Style.Light ? "jrtt_main_tab_dot_bg" : "jrtt_ic_new_category_tip_dark"), nightMode));
    }

    /**
     * Package-visible for EditClickListener; does nothing without a context or with an empty tag.
     */
    void logEvent(final String tag) {
        if (context == null || StringUtils.isEmpty(tag)) {
            return;
        }
        UmengTracker.onLabelEvent(context, "channel_manage", tag);
    }

    /**
     * Skipped when the channel name is empty, so blank cells log nothing; JSON or tracker failures
     * are swallowed.
     */
    private void logChannelEvent(final String tag, final String channelName) {
        if (context == null || StringUtils.isEmpty(tag) || StringUtils.isEmpty(channelName)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("channel_name", channelName);
            UmengTracker.onUmengEventWithParams(context, "channel_manage", tag, 0, 0, obj);
        } catch (Exception e) {
        }
    }

    /**
     * reloadChannels fills displayItems without notifying, so the call after it redraws the grid.
     */
    public void refresh() {
        if (context == null) {
            return;
        }

        reloadChannels();
        notifyDataSetChanged();
    }
}
