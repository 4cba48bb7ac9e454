/*
 * Binds MyUserEduceActivity's title text and close icon to their views by id, searching the decor
 * view when only the activity is given, and clears both fields on unbind.
 */
package app.rentaza.app.ui.myaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyUserEduceActivity_ViewBinding implements Unbinder {
  private MyUserEduceActivity target;

  public MyUserEduceActivity_ViewBinding(MyUserEduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyUserEduceActivity_ViewBinding(MyUserEduceActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.pub_name1, "field 'mName'", TextView.class);
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi1, "field 'mGuanbi'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyUserEduceActivity target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mGuanbi = null;
  }
}
