/*
 * Butter Knife binding for VideoFragment: the constructor looks up the recycler view in the source
 * view and stores it on the fragment, and unbind clears that field again.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;

        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.Video_xrecyclerview, "field 'mXRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // Because target is set to null on the first call, a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mXRecyclerView = null;
    }
}
