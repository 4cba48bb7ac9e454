package app.rentaza.app.ui.fragment;

import app.rentaza.app.ui.holder.MyColleHolder;
import app.rentaza.app.view.recycle.IViewHolder;

/**
 * 我的收藏: the current user's collected videos, listed as MyLikeFragment lists the liked ones
 * (same layout and binding); optionType 1 is the one VideoDetailsActivity sends to collect.
 */
public class MyColleFragment extends MyLikeFragment {
    @Override
    protected int optionType() {
        return 1;
    }

    @Override
    protected IViewHolder createHolder() {
        return new MyColleHolder();
    }
}
