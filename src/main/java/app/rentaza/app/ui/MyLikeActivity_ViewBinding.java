/*
 * Binds MyLikeActivity's close image and its like_list LinearLayout, and nulls both when unbind
 * runs.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyLikeActivity_ViewBinding implements Unbinder {
  private MyLikeActivity target;

  public MyLikeActivity_ViewBinding(MyLikeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyLikeActivity_ViewBinding(MyLikeActivity target, View source) {
    this.target = target;

    target.mLikeguanbi = Utils.findRequiredViewAsType(source, R.id.my_like_guanbi, "field 'mLikeguanbi'", ImageView.class);
    // like_list is also the container the activity fills with its fragment, and this typed lookup
    // requires it to be a LinearLayout.
    target.mLikeList = Utils.findRequiredViewAsType(source, R.id.like_list, "field 'mLikeList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyLikeActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeguanbi = null;
    target.mLikeList = null;
  }
}
