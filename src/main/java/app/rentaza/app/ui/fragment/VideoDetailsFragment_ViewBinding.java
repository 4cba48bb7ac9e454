/*
 * Sets the fragment's recycler field to the view with the given id inside source when constructed,
 * and unbind clears the field. Calling unbind twice throws IllegalStateException, since the first
 * call already nulled target.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class VideoDetailsFragment_ViewBinding implements Unbinder {

    private VideoDetailsFragment target;

    public VideoDetailsFragment_ViewBinding(VideoDetailsFragment target, View source) {
        this.target = target;

        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.works_video_recyclerview, "field 'mRecycler'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        VideoDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
    }
}
