/*
 * Feeds a ViewPager with one fragment per category from a caller-supplied list, choosing the
 * fragment class and its argument Bundle from each category's type. Item ids and fragment tags
 * come from the category name, so a page keeps its identity when the list is reordered, and
 * getItemPosition maps a surviving page back to its new index. setPrimaryItem tracks the shown
 * page through a weak reference and notifies the listener and the pages themselves when it
 * changes; isCurrentFragment and getCurrentFragment read that same reference. An optional
 * FragmentInflater receives each newly built fragment before it is returned.
 */
package com.ss.android.sdk.minusscreen.feed.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ss.android.common.app.BaseFragmentPagerAdapter;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.CategoryPageView;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleRecentFragment;
import com.ss.android.sdk.minusscreen.feed.ui.CategoryFragment;
import com.ss.android.sdk.minusscreen.feed.view.CategoryTabStrip;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * 分类页面适配器
 */
public class CategoryPagerAdapter extends BaseFragmentPagerAdapter implements CategoryTabStrip.CategoryProvider {
    static final String TAG = "CateAdapter";

    private AppData settings;

    /**
     * Index last passed to setPrimaryItem, -1 until the first call; in this class it only decides
     * when to log a change of primary page.
     */
    int currentPosition = -1;

    /**
     * Held by reference, not copied, so getCount, getItem and the lookups all read the owner's
     * list as it is at each call.
     */
    private List<CategoryItem> categories;
    private ViewPager viewPager;
    private PageSelectListener pageListener;
    /**
     * Reflective handle on a field of the base adapter; it stays null if the lookup fails, and
     * destroyItem then skips its extra removal.
     */
    private Field transactionField = null;

    /**
     * Weak so the adapter does not keep a destroyed page alive; a cleared reference reads as no
     * current page.
     */
    WeakReference<Object> currentFragmentRef;

    /**
     * Category name to id, filled lazily by getItemId; nextId is the next unused id and starts at
     * 1 because 0 is kept for "__all__".
     */
    private HashMap<String, Integer> categoryIds = new HashMap<String, Integer>();
    private int nextId = 1;

    public interface PageSelectListener {
        void onPageSelected(int position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getDisplayTitle(position);
    }

    public CategoryPagerAdapter(FragmentManager fm, List<CategoryItem> categories, ViewPager pager, PageSelectListener pageListener) {
        super(fm);
        this.categories = categories;
        settings = AppData.getInstance();
        viewPager = pager;
        this.pageListener = pageListener;
        try {
            // 反射获取 mCurTransaction 字段
            transactionField = BaseFragmentPagerAdapter.class.getDeclaredField("b");
            transactionField.setAccessible(true);
        } catch (Exception e) {
            Logger.d(TAG, "get mCurTransaction Field exception: " + e);
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }



    @Override
    public Fragment getItem(int position) {
        CategoryItem cell = categories.get(position);
        Fragment fragment = null;
        Logger.v(TAG, "getItem " + cell.category);

        Bundle args = new Bundle();
        args.putString("category", cell.category);
        args.putInt("categorytype", cell.type);
        args.putBoolean("use_info_structure", true);
        // Types 4, 3 and 1 all get an ArticleRecentFragment, and type 5 gets a CategoryFragment
        // only when it has a web URL. In any other case fragment stays null, no arguments are
        // attached, and null goes to the inflater and back to the pager.
        if (cell.type == 4) {
            fragment = new ArticleRecentFragment();
        } else if (cell.type == 3) {
            fragment = new ArticleRecentFragment();
        } else if (cell.type == 1) {
            fragment = new ArticleRecentFragment();
        } else if (cell.type == 5 && !StringUtils.isEmpty(cell.web_url)) {
            boolean isNightMode = settings.isNightMode();
            String url = cell.web_url;
            StringBuilder sb = new StringBuilder(url);
            // The day-mode flag is added to the URL's fragment part: a '#' after the first
            // character means it is joined with '&', otherwise a new '#' part starts. For example
            // "page" in day mode becomes "page#tt_daymode=1", and "page#a" at night becomes
            // "page#a&tt_daymode=0".
            if (url != null && url.indexOf('#') > 0) {
                sb.append("&");
            } else {
                sb.append("#");
            }
            sb.append("tt_daymode=").append(isNightMode ? 0 : 1);
            url = sb.toString();
            boolean showTitle = cell.supportJs();
            // This one category turns the support_js flag on even when the item does not report JS
            // support.
            if("worldcup_subject".equals(cell.category)){
                showTitle = true;
            }
            args.putBoolean("support_js", showTitle);
            args.putString("bundle_url", url);
            args.putBoolean("bundle_no_hw_acceleration", true);
            fragment = new CategoryFragment();
        }

        if (fragment != null) {
            fragment.setArguments(args);
        }

        if (inflater != null) {
            inflater.inflate(fragment, cell.type);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class handles the page, the fragment is also removed from the transaction
        // the base adapter has open, read through transactionField. With no field or no open
        // transaction nothing more happens, and any failure is only logged.
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            try {
                Fragment f = (Fragment) object;
                FragmentTransaction curTransaction = transactionField != null ? (FragmentTransaction) transactionField.get(this) : null;
                if (curTransaction != null) {
                    curTransaction.remove(f);
                }
            } catch (Exception e) {
                Logger.d(TAG, "destroyItem remove fragment exception: " + e);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Only CategoryPageView pages are matched, by comparing their title with category names,
        // and the first match gives the new index. Any other object, or a title no longer in the
        // list, returns POSITION_NONE so the pager drops that page.
        if (object instanceof CategoryPageView) {
            String category = ((CategoryPageView) object).getTitle();
            if (!StringUtils.isEmpty(category)) {
                int i = 0;
                for (CategoryItem item : categories) {
                    if (category.equals(item.category)) {
                        return i;
                    }
                    i++;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // 为每个分类分配固定的 id
        if (position < 0 || position >= categories.size()) {
            // Out-of-range positions fall back to the position itself.
            return position;
        }
        CategoryItem item = categories.get(position);
        // "__all__" always maps to 0 and never takes an entry in categoryIds.
        if ("__all__".equals(item.category)) {
            return 0;
        }
        // Example: with categories [__all__, news, video] queried in order, the ids are 0, 1 and
        // 2; if "video" later moves to the front it still gets 2, and the next new category gets
        // 3.
        Integer id = categoryIds.get(item.category);
        if (id != null) {
            return id;
        }
        id = nextId;
        categoryIds.put(item.category, nextId);
        nextId++;
        return id;
    }

    @Override
    protected String getItemTag(int position) {
        if (position < 0 || position >= categories.size()) {
            return super.getItemTag(position);
        }
        // The tag depends only on the category name, not on the position.
        return "cate_" + categories.get(position).category;
    }

    public Fragment getFragmentAt(int position) {
        // Returns null when the manager holds no fragment under the name built from the pager id
        // and this position.
        String tag = makeFragmentName(viewPager.getId(), position);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        if (currentPosition != position) {
            Logger.v(TAG, "setPrimaryItem " + position);
        }

        try {
            // currentPosition is set only after the base call returns, and any Throwable from this
            // block is swallowed without logging.
            super.setPrimaryItem(container, position, object);
            currentPosition = position;
            if (object != null) {
                // The previous page gets onUnsetAsPrimaryPage first, then the listener runs, then the
                // reference is replaced. The listener and onSetAsPrimaryPage run only when the primary object
                // changes, not on every call.
                Object f = currentFragmentRef != null ? currentFragmentRef.get() : null;
                if (f != object && f instanceof CategoryPageView) {
                    ((CategoryPageView) f).onUnsetAsPrimaryPage();
                }
                if (f != object) {
                    if (pageListener != null) {
                        pageListener.onPageSelected(position);
                    }
                    currentFragmentRef = new WeakReference<Object>(object);
                    if (object instanceof CategoryPageView) {
                        ((CategoryPageView) object).onSetAsPrimaryPage();
                    }
                }
            } else {
                // A null primary object clears the reference, so the next non-null page counts as
                // a change and is announced again.
                currentFragmentRef = null;
            }

        } catch (Throwable  e) {
        }
    }

    public boolean isCurrentFragment(CategoryPageView curPageView) {
        boolean isCurrent = curPageView != null && currentFragmentRef != null && curPageView == currentFragmentRef.get();
        // When the reference does not match, for instance after it was cleared, an
        // ArticleRecentFragment still counts as current if its title equals the category at the
        // pager's current item.
        if (!isCurrent && null != viewPager && curPageView instanceof ArticleRecentFragment) {
            String c = ((ArticleRecentFragment) curPageView).getTitle();
            int index = viewPager.getCurrentItem();
            if (index >= 0 && index < categories.size()) {
                isCurrent = c != null && c.equals(categories.get(index).category);
            }
        }
        return isCurrent;
    }

    public CategoryPageView getCurrentFragment() {
        Object f = currentFragmentRef != null ? currentFragmentRef.get() : null;
        return f instanceof CategoryPageView ? (CategoryPageView) f : null;
    }

    public String getDisplayTitle(int position) {
        // Out-of-range positions give an empty title instead of throwing.
        if (position >= 0 && position < categories.size()) {
            return categories.get(position).getDisplayName();
        }
        return "";
    }

    @Override
    public CategoryItem getCategoryItem(int position) {
        // Out-of-range positions give null.
        if (position >= 0 && position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    /**
     * Hook that getItem calls on each newly created fragment, along with the category type; it is
     * set through setInflater and skipped while null.
     */
    public interface FragmentInflater {
        void inflate(Fragment fragment, int type);
    }

    private FragmentInflater inflater;

    public void setInflater(FragmentInflater inflater) {
        this.inflater = inflater;
    }
}
