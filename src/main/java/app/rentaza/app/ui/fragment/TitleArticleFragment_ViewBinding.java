/*
 * Assigns the fragment's recycler field from the view with the given id inside source when
 * constructed, and unbind clears that field. Because target is nulled on the first unbind, a
 * second call throws IllegalStateException instead of touching the fragment again.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class TitleArticleFragment_ViewBinding  implements Unbinder {
    private TitleArticleFragment target;

    public TitleArticleFragment_ViewBinding(TitleArticleFragment target, View source) {
        this.target = target;

        target.mHtransferRecyclerView = Utils.findRequiredViewAsType(source, R.id.health_yang_transfer, "field 'mHtransferRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        TitleArticleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHtransferRecyclerView = null;
    }
}
