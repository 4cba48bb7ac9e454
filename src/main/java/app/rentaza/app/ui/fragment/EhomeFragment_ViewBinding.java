/*
 * Fills EhomeFragment's view fields from its inflated layout by id, and nulls the same fields
 * again on unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which throws when the id
 * is missing from the source view or the view is not of the expected class, naming the field in
 * the message. The constructor must run on the root view before the fragment touches any of these
 * fields, and after unbind they are all null.
 */
package app.rentaza.app.ui.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.rentaza.app.view.StickyScrollView;
import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class EhomeFragment_ViewBinding implements Unbinder {
    private EhomeFragment target;

    public EhomeFragment_ViewBinding(EhomeFragment target, View source) {
        // Kept so unbind can reach the fragment whose fields were set; a non-null target also
        // marks the binding as still live.
        this.target = target;

        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.lin1, "field 'mContentLayout'", LinearLayout.class);
        target.mJumpSearch = Utils.findRequiredViewAsType(source, R.id.jump_search, "field 'mJumpSearch'", ImageView.class);
        target.lin_layout = Utils.findRequiredViewAsType(source, R.id.lin_layout, "field 'lin_layout'", LinearLayout.class);
        // The field named textView takes a TextSwitcher from home_ts, not a TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.home_ts, "field 'textView'", TextSwitcher.class);
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.mXRecyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.product_viewpager, "field 'mViewPager'", ViewPager.class);
        target.yangsheng = Utils.findRequiredViewAsType(source, R.id.yangsheng, "field 'yangsheng'", TextView.class);
        target.wudao = Utils.findRequiredViewAsType(source, R.id.wudao, "field 'wudao'", TextView.class);
        target.mNotice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'mNotice'", FrameLayout.class);
        target.mNianFen = Utils.findRequiredViewAsType(source, R.id.nianfen, "field 'mNianFen'", TextView.class);
        // mMonth, mWeek and mDay all take TextClock views, from the month, week and day ids.
        target.mMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'mMonth'", TextClock.class);
        target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextClock.class);
        target.mDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'mDay'", TextClock.class);
        // The swipe-refresh layout and sticky scroll view are found by id here like every other
        // field, so a layout without them fails at bind time, not later.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_template_swiperefresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.scrolview1 = Utils.findRequiredViewAsType(source, R.id.scrolview1, "field 'scrolview1'", StickyScrollView.class);
        target.read = Utils.findRequiredViewAsType(source, R.id.read, "field 'read'", TextView.class);
        target.mFarm = Utils.findRequiredViewAsType(source, R.id.farm, "field 'mFarm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the fragment's views can still
        // be nulled after this binding lets go of it.
        EhomeFragment target = this.target;
        // A second unbind throws here, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same 17 fields the constructor set, so the fragment keeps no view references
        // after unbind.
        target.mContentLayout = null;
        target.mJumpSearch = null;
        target.lin_layout = null;
        target.textView = null;
        target.mXRecyclerView = null;
        target.mViewPager = null;
        target.yangsheng = null;
        target.wudao = null;
        target.mNotice = null;
        target.mNianFen = null;
        target.mMonth = null;
        target.mWeek = null;
        target.mDay = null;
        target.swipeRefreshLayout = null;
        target.scrolview1 = null;
        target.read = null;
        target.mFarm = null;
    }
}
