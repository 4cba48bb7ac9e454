/*
 * Binds GreetingCardActivity's close button, title and recycler view by id from the given root,
 * which is the window's decor view when only the activity is passed. unbind clears these fields
 * and may be called only once.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class GreetingCardActivity_ViewBinding implements Unbinder {
    private GreetingCardActivity target;

    @UiThread
    public GreetingCardActivity_ViewBinding(GreetingCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GreetingCardActivity_ViewBinding(GreetingCardActivity target, View source) {
        this.target = target;

        target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi1, "field 'mGuanbi'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.pub_name1, "field 'mName'", TextView.class);
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.mXRecyclerView2, "field 'mXRecyclerView'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GreetingCardActivity target = this.target;
        // Throws on a second call, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuanbi = null;
        target.mName = null;
        target.mXRecyclerView = null;
    }
}
