/*
 * Links JzvdActivity's video player field mJcsp to R.id.jzvd and its text field transe to
 * R.id.transe, then sets both back to null on unbind.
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

public class JzvdActivity_ViewBinding implements Unbinder {
  private JzvdActivity target;

  @UiThread
  public JzvdActivity_ViewBinding(JzvdActivity target) {
    // The decor view is used as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JzvdActivity_ViewBinding(JzvdActivity target, View source) {
    this.target = target;

    // Throws unless R.id.jzvd is a JZVideoPlayerStandard, and unless R.id.transe exists as a
    // TextView.
    target.mJcsp = Utils.findRequiredViewAsType(source, R.id.jzvd, "field 'mJcsp'", JZVideoPlayerStandard.class);
    target.transe = Utils.findRequiredViewAsType(source, R.id.transe, "field 'transe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JzvdActivity target = this.target;
    // unbind succeeds only once, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJcsp = null;
    target.transe = null;
  }
}
