/*
 * Binds OtherActivity's mImg to the imageView2 view as a CustomRoundAngleImageView2, taking the
 * window's decor view as root when none is passed. The lookup throws if the id is missing or the
 * class differs. unbind clears target and then mImg, and a repeated call throws
 * IllegalStateException.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.rentaza.app.view.CustomRoundAngleImageView2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class OtherActivity_ViewBinding implements Unbinder {
  private OtherActivity target;

  @UiThread
  public OtherActivity_ViewBinding(OtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherActivity_ViewBinding(OtherActivity target, View source) {
    this.target = target;

    target.mImg = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImg'", CustomRoundAngleImageView2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
  }
}
