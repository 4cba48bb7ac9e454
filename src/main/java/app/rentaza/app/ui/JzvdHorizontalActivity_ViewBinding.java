/*
 * Links JzvdHorizontalActivity's video player field mJcsp to R.id.jzvd and its text field transe
 * to R.id.transe, then sets both back to null on unbind.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.oldtool.app.R;

public class JzvdHorizontalActivity_ViewBinding implements Unbinder {
  private JzvdHorizontalActivity target;

  @UiThread
  public JzvdHorizontalActivity_ViewBinding(JzvdHorizontalActivity target) {
    // The activity's decor view is the search root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JzvdHorizontalActivity_ViewBinding(JzvdHorizontalActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or its view has the wrong type; the message names the quoted
    // field.
    target.mJcsp = Utils.findRequiredViewAsType(source, R.id.jzvd, "field 'mJcsp'", JZVideoPlayerStandard.class);
    target.transe = Utils.findRequiredViewAsType(source, R.id.transe, "field 'transe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JzvdHorizontalActivity target = this.target;
    // A repeated unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJcsp = null;
    target.transe = null;
  }
}
