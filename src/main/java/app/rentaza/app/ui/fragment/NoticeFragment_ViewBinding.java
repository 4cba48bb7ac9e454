/*
 * Attaches a NoticeFragment to its inflated layout: the constructor finds the message list's
 * recycler view by id and stores it in the fragment's field, and unbind releases both.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class NoticeFragment_ViewBinding implements Unbinder {
    private NoticeFragment target;

    public NoticeFragment_ViewBinding(NoticeFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not an XRecyclerView.
        target.mNoticeRecyclerView = Utils.findRequiredViewAsType(source, R.id.notice_recyclerview, "field 'mNoticeRecyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        NoticeFragment target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoticeRecyclerView = null;
    }
}
