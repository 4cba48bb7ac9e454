/*
 * Binds MyVideoMakeActivity's single mGuanbi field to the guanbi view as an ImageView, using the
 * window's decor view as root when none is passed, and nulls it on unbind. A second unbind throws
 * IllegalStateException.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyVideoMakeActivity_ViewBinding implements Unbinder {
  private MyVideoMakeActivity target;

  @UiThread
  public MyVideoMakeActivity_ViewBinding(MyVideoMakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVideoMakeActivity_ViewBinding(MyVideoMakeActivity target, View source) {
    this.target = target;

    // Throws if guanbi is absent from source or is not an ImageView.
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi, "field 'mGuanbi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVideoMakeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuanbi = null;
  }
}
