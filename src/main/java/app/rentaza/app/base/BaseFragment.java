package app.rentaza.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. {@link #lazyLoad()} runs once the view exists and the fragment is
 * visible to the user (in a pager: when its page is shown), and again each time it becomes visible.
 * {@link #setMainData(int)} hands the fragment the position or id that its host opens it with.
 */
public abstract class BaseFragment extends Fragment {
    /** The view is created, so lazyLoad may touch it. */
    protected boolean isPrepared;

    protected abstract void lazyLoad();

    public abstract void setMainData(int position);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }
}
