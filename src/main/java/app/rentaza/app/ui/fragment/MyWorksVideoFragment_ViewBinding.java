package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

/**
 * Binds works_video_recyclerview into MyWorksVideoFragment. Binding throws if the id is missing.
 */
public class MyWorksVideoFragment_ViewBinding implements Unbinder {
    private MyWorksVideoFragment target;

    public MyWorksVideoFragment_ViewBinding(MyWorksVideoFragment target, View source) {
        this.target = target;

        target.mVideorecyclerview = Utils.findRequiredViewAsType(source, R.id.works_video_recyclerview, "field 'mVideorecyclerview'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        MyWorksVideoFragment target = this.target;
        // Clearing target first makes a repeated unbind throw instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the view reference held by the fragment.
        target.mVideorecyclerview = null;
    }
}
