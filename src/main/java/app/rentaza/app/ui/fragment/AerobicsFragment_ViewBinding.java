/*
 * Connects AerobicsFragment's list field to the R.id.square_video view in the inflated layout and
 * clears it on unbind. findRequiredViewAsType throws if that view is missing or has another type.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class AerobicsFragment_ViewBinding implements Unbinder {
    private AerobicsFragment target;

    public AerobicsFragment_ViewBinding(AerobicsFragment target, View source) {
        this.target = target;

        target.mSquaerVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.square_video, "field 'mSquaerVideoRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        AerobicsFragment target = this.target;
        // Unbinding is allowed only once. A second call throws, because target was nulled by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSquaerVideoRecyclerView = null;
    }
}
