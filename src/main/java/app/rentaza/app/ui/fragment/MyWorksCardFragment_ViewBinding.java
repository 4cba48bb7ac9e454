/*
 * Attaches a MyWorksCardFragment to its inflated layout: the constructor finds the grid's recycler
 * view by id and stores it in the fragment's field, and unbind releases both.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyWorksCardFragment_ViewBinding implements Unbinder {
    private MyWorksCardFragment target;

    public MyWorksCardFragment_ViewBinding(MyWorksCardFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not an XRecyclerView.
        target.mWorksRecyclerView = Utils.findRequiredViewAsType(source, R.id.works_recyclerview, "field 'mWorksRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        MyWorksCardFragment target = this.target;
        // The first unbind nulls target, so calling it twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWorksRecyclerView = null;
    }
}
