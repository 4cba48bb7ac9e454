/*
 * A horizontally scrolling strip of text tabs kept in step with a ViewPager. setViewPager adds a
 * page-change listener that first moves the highlight with selectTab and then forwards each event
 * to the optional outside listener; it then builds the tabs through notifyDataChanged. A tap on a
 * tab does not change the page here: it is only reported to the TabSelectListener, as a reselect
 * when it hits the highlighted tab. Text colors follow nightMode, and badge dots follow style,
 * nightMode and the adapter's CategoryProvider flags. Both are reapplied whenever one of these
 * changes. Tab views are rebuilt only in notifyDataChanged, so it must be called again after the
 * adapter's pages change.
 */
package com.ss.android.sdk.minusscreen.feed.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

/**
 * The row of category tabs above the feed's pager: one tab per page title, the current page's tab
 * highlighted and scrolled into view, a dot on categories that are new to the user.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * Picks which drawable refreshBadges uses for the new-category dot. It has no effect on the
     * text colors.
     */
    public enum Style {
        Light, Dark
    }

    public interface TabSelectListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    /**
     * A pager adapter that knows the category behind each page; the strip reads the new-category
     * flag from it.
     */
    public interface CategoryProvider {
        CategoryItem getCategoryItem(int position);
    }

    /**
     * applyColors picks one of these four ARGB colors for each tab, from whether the tab is
     * selected and whether night mode is on.
     */
    private static final int TEXT_DAY = 0xFF222222;
    private static final int TEXT_NIGHT = 0xFF8A8A8A;
    private static final int TEXT_SELECTED_DAY = 0xFFD43D3D;
    private static final int TEXT_SELECTED_NIGHT = 0xFF9C3434;

    /**
     * The scroll view's single child. It holds one TextView per page in page order, so a child's
     * index is its page position; selectTab, applyColors and refreshBadges all rely on this.
     */
    private final LinearLayout tabs;
    private ViewPager pager;
    private TabSelectListener tabListener;
    private ViewPager.OnPageChangeListener pageListener;
    private Style style = Style.Light;
    private boolean nightMode;
    /**
     * Index of the highlighted tab, or -1 for none. onTabClick compares a tapped position with it
     * to tell a reselect from a select.
     */
    private int selected = -1;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport set, the tab row is stretched to the strip's width when the tabs
        // together are narrower than the strip.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // The row is WRAP_CONTENT wide, so it can grow past the strip's width and be scrolled.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyle(Style style) {
        this.style = style;
        // Only the badge drawables depend on style, so only they are refreshed.
        refreshBadges();
    }

    public void setOnTabClickListener(TabSelectListener listener) {
        tabListener = listener;
    }

    /**
     * Called by the strip for every page change it sees, after it has moved its own selection.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // The listener is added rather than set, so listeners already on the pager keep working.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs from whatever adapter the pager has now. If it has none, the strip stays
        // empty until notifyDataChanged is called again.
        notifyDataChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataChanged() {
        // Old tabs are dropped first, so with no pager or no adapter the strip ends up empty.
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 10 dp side padding converted to pixels for this screen; at a density of 2.0 this gives
        // 20 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy of i for the listener, so each tab reports its own position and not the
            // loop's last value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager is left to the listener. If it moves the pager, the
                    // highlight follows through onPageSelected.
                    onTabClick(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Reset so that a stale index is not kept when selectTab rejects the current item. For
        // example, with zero tabs selectTab returns early and selected stays -1.
        selected = -1;
        selectTab(pager.getCurrentItem());
        // Badges are set only after the new tabs exist, because refreshBadges walks the row's
        // children.
        refreshBadges();
    }

    void onTabClick(int position) {
        if (tabListener == null) {
            return;
        }
        if (position == selected) {
            tabListener.onTabReselected(position);
        } else {
            tabListener.onTabSelected(position);
        }
    }

    /**
     * Highlights the tab and scrolls it to the middle of the strip when it can.
     */
    public void selectTab(int position) {
        // A position outside the row is ignored and the old selection stays. This covers an empty
        // strip and a page whose tab has not been built yet.
        if (position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        selected = position;
        applyColors();
        final View tab = tabs.getChildAt(position);
        // The scroll is posted because the tab's left and width are known only after layout; tabs
        // just built by notifyDataChanged have not been laid out yet. For example, a strip 1080
        // wide and a tab at left 900 with width 200 give a scroll to 900 - 440 = 460.
        // smoothScrollTo clamps results to the scroll range, so the first tab's negative value
        // becomes 0.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        applyColors();
        refreshBadges();
    }

    private void applyColors() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean current = i == selected;
            // setSelected also sets the view's selected state, so any state-based drawables in the
            // tab follow the highlight.
            tab.setSelected(current);
            tab.setTextColor(current ? (nightMode ? TEXT_SELECTED_NIGHT : TEXT_SELECTED_DAY)
                    : (nightMode ? TEXT_NIGHT : TEXT_DAY));
        }
    }

    /**
     * A dot after the title of each category still flagged new.
     */
    public void refreshBadges() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // An adapter that is not a CategoryProvider leaves the tabs' drawables as they are.
        if (!(adapter instanceof CategoryProvider)) {
            return;
        }
        // The drawable id is chosen by style and then resolved for nightMode. The result is used
        // as the right-hand compound drawable resource, where 0 means no drawable.
        int dot = NightModeManager.resolveColor(ResourcesId.inst().getId("drawable",
                style == Style.Light ? "jrtt_main_tab_dot_bg" : "jrtt_ic_new_category_tip_dark"), nightMode);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The provider is asked for every tab index from 0 to count-1; a null item counts as
            // not new.
            CategoryItem item = ((CategoryProvider) adapter).getCategoryItem(i);
            boolean isNew = item != null && item.tip_new;
            ((TextView) tabs.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, isNew ? dot : 0, 0);
        }
    }

    /**
     * The position of the last tab shown whole, -1 when none is.
     */
    public int getLastFullVisibleChildPosition() {
        // The right edge of the visible area in the tab row's coordinates. For example, with
        // scrollX 300 and width 1080 it is 1380: a tab ending at 1370 counts as whole, one ending
        // at 1400 does not. Because tabs are in order, the last match is the rightmost whole tab.
        int right = getScrollX() + getWidth();
        int last = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getRight() <= right) {
                last = i;
            }
        }
        return last;
    }
}
