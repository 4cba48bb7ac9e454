/*
 * Binds NoticeActivity's close button and list container from the ids my_notice_guanbi and
 * notice_list, using the window's decor view as root when none is given. unbind clears target
 * first and then both fields, so a second call throws IllegalStateException.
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

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class. The layout
    // must therefore hold an ImageView and a LinearLayout under these ids.
    target.mNoticeguanbi = Utils.findRequiredViewAsType(source, R.id.my_notice_guanbi, "field 'mNoticeguanbi'", ImageView.class);
    target.mnoticelist = Utils.findRequiredViewAsType(source, R.id.notice_list, "field 'mnoticelist'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoticeguanbi = null;
    target.mnoticelist = null;
  }
}
