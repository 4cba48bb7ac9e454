/*
 * Attaches a MyLikeFragment to its inflated layout: the constructor finds the recycler view by id
 * and stores it in the fragment's field, and unbind releases both.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyLikeFragment_ViewBinding implements Unbinder {
    private MyLikeFragment target;

    public MyLikeFragment_ViewBinding(MyLikeFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or it is not an XRecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.works_video_recyclerview, "field 'mRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        MyLikeFragment target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
