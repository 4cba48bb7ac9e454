/*
 * Connects FeedBackActivity's view fields to its layout. The constructor looks up each id in the
 * given root view and assigns the result to the matching field, and unbind sets them all back to
 * null. ButterKnife.bind(this) in the activity's onCreate creates it with the window's decor view
 * as root, so the layout must already be in place by then.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // Uses the whole window as the search root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // or the view has another type, so a layout change shows up at bind time rather than as a
        // null later.
        target.mFeedbackguanbi = Utils.findRequiredViewAsType(source, R.id.my_feedback_guanbi, "field 'mFeedbackguanbi'", ImageView.class);
        target.mFeedbackBut = Utils.findRequiredViewAsType(source, R.id.feedback_but, "field 'mFeedbackBut'", TextView.class);
        target.mFeedbackedit = Utils.findRequiredViewAsType(source, R.id.feedback_edit, "field 'mFeedbackedit'", EditText.class);
        target.framlayout1 = Utils.findRequiredViewAsType(source, R.id.framlayout1, "field 'framlayout1'", FrameLayout.class);
        target.moren_icon = Utils.findRequiredViewAsType(source, R.id.moren_icon, "field 'moren_icon'", ImageView.class);
        target.feed_icon = Utils.findRequiredViewAsType(source, R.id.feed_icon, "field 'feed_icon'", ImageView.class);
        target.framlayout2 = Utils.findRequiredViewAsType(source, R.id.framlayout2, "field 'framlayout2'", FrameLayout.class);
        target.moren_icon2 = Utils.findRequiredViewAsType(source, R.id.moren_icon2, "field 'moren_icon2'", ImageView.class);
        target.feed_icon2 = Utils.findRequiredViewAsType(source, R.id.feed_icon2, "field 'feed_icon2'", ImageView.class);
        target.framlayout3 = Utils.findRequiredViewAsType(source, R.id.framlayout3, "field 'framlayout3'", FrameLayout.class);
        target.moren_icon3 = Utils.findRequiredViewAsType(source, R.id.moren_icon3, "field 'moren_icon3'", ImageView.class);
        target.feed_icon3 = Utils.findRequiredViewAsType(source, R.id.feed_icon3, "field 'feed_icon3'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws, because target is cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the views be collected; the activity's code must not
        // use these fields after unbinding.
        target.mFeedbackguanbi = null;
        target.mFeedbackBut = null;
        target.mFeedbackedit = null;
        target.framlayout1 = null;
        target.moren_icon = null;
        target.feed_icon = null;
        target.framlayout2 = null;
        target.moren_icon2 = null;
        target.feed_icon2 = null;
        target.framlayout3 = null;
        target.moren_icon3 = null;
        target.feed_icon3 = null;
    }
}
