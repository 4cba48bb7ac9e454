/*
 * Fills the fragment's recycler field from the view with the given id inside source when
 * constructed, and unbind sets that field back to null. A second unbind throws
 * IllegalStateException because target was already cleared by the first.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class TitleWuDaoFragment_ViewBinding implements Unbinder {

    private TitleWuDaoFragment target;

    public TitleWuDaoFragment_ViewBinding(TitleWuDaoFragment target, View source) {
        this.target = target;


        target.mHealthwudaorecycler = Utils.findRequiredViewAsType(source, R.id.health_wudao_transfer, "field 'mHealthwudaorecycler'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        TitleWuDaoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHealthwudaorecycler = null;
    }
}
