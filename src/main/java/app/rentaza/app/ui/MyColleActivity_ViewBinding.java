/*
 * Binds MyColleActivity's one close image field from its layout and nulls it on unbind, which may
 * run only once.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyColleActivity_ViewBinding implements Unbinder {
  private MyColleActivity target;

  public MyColleActivity_ViewBinding(MyColleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyColleActivity_ViewBinding(MyColleActivity target, View source) {
    this.target = target;

    // my_colle_guanbi is the id that the activity's onClick compares against before it finishes.
    target.mColleguanbi = Utils.findRequiredViewAsType(source, R.id.my_colle_guanbi, "field 'mColleguanbi'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyColleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColleguanbi = null;
  }
}
