/*
 * Sets DuetFragment's list view from the inflated layout and clears that reference on unbind;
 * findRequiredViewAsType throws when the square_video view is missing or has another type.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class DuetFragment_ViewBinding implements Unbinder {
    private DuetFragment target;

    public DuetFragment_ViewBinding(DuetFragment target, View source) {
        this.target = target;

        target.mSquaerVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.square_video, "field 'mSquaerVideoRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        DuetFragment target = this.target;
        // unbind may run only once, because the first call clears target and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSquaerVideoRecyclerView = null;
    }
}
