/*
 * Links HelpAndWuDaoActivity's four view fields to views in its layout, then sets them back to
 * null on unbind. The constructor does all the lookups at once, and unbind may succeed only once
 * per instance.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class HealthAndWuDaoActivity_ViewBinding implements Unbinder {
  private HealthAndWuDaoActivity target;

  @UiThread
  public HealthAndWuDaoActivity_ViewBinding(HealthAndWuDaoActivity target) {
    // With no root view given, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HealthAndWuDaoActivity_ViewBinding(HealthAndWuDaoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the stated
    // type; the quoted field name appears in the error message.
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.health_guanbi, "field 'mGuanbi'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mHealthtab = Utils.findRequiredViewAsType(source, R.id.health_tab, "field 'mHealthtab'", EnhanceTabLayout.class);
    target.mForlayout = Utils.findRequiredViewAsType(source, R.id.health_for, "field 'mForlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthAndWuDaoActivity target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuanbi = null;
    target.mName = null;
    target.mHealthtab = null;
    target.mForlayout = null;
  }
}
