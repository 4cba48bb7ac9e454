/*
 * Binds MyVideoMakeDetailActivity's three view fields: guanbi as an ImageView, and contents and
 * pub_name as TextViews. They are looked up in the given root, or in the window's decor view, so
 * binding must follow setContentView. unbind nulls target first and then the three fields, so a
 * second call throws IllegalStateException.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyVideoMakeDetailActivity_ViewBinding implements Unbinder {
  private MyVideoMakeDetailActivity target;

  @UiThread
  public MyVideoMakeDetailActivity_ViewBinding(MyVideoMakeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVideoMakeDetailActivity_ViewBinding(MyVideoMakeDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has another class. This stops onCreate
    // before inintView can touch a null field.
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi, "field 'mGuanbi'", ImageView.class);
    target.mContents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'mContents'", TextView.class);
    target.pub_name = Utils.findRequiredViewAsType(source, R.id.pub_name, "field 'pub_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVideoMakeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuanbi = null;
    target.mContents = null;
    target.pub_name = null;
  }
}
