/*
 * Binds MyWorksActivity's tab layout, fragment container and close button to the ids my_works_tab,
 * works_for and my_works_guanbi. The window's decor view is used as root when no source is passed.
 * Each lookup casts to the field's declared class and throws if the id is missing or the class
 * differs. unbind nulls target before the fields, so a repeated call throws IllegalStateException.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyWorksActivity_ViewBinding implements Unbinder {
  private MyWorksActivity target;

  @UiThread
  public MyWorksActivity_ViewBinding(MyWorksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWorksActivity_ViewBinding(MyWorksActivity target, View source) {
    this.target = target;

    // The view must be an EnhanceTabLayout, since the lookup checks it against that class before
    // assigning it.
    target.mWorkstab = Utils.findRequiredViewAsType(source, R.id.my_works_tab, "field 'mWorkstab'", EnhanceTabLayout.class);
    target.mworksfor = Utils.findRequiredViewAsType(source, R.id.works_for, "field 'mworksfor'", LinearLayout.class);
    target.mworksguanbi = Utils.findRequiredViewAsType(source, R.id.my_works_guanbi, "field 'mworksguanbi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWorksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorkstab = null;
    target.mworksfor = null;
    target.mworksguanbi = null;
  }
}
