/*
 * Links HelpVideoActivity's single image field to R.id.my_help_video and sets it back to null on
 * unbind.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class HelpVideoActivity_ViewBinding implements Unbinder {
  private HelpVideoActivity target;

  @UiThread
  public HelpVideoActivity_ViewBinding(HelpVideoActivity target) {
    // Searches the activity's decor view, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpVideoActivity_ViewBinding(HelpVideoActivity target, View source) {
    this.target = target;

    // Throws if my_help_video is missing from the layout or is not an ImageView.
    target.mmyhelpvideo = Utils.findRequiredViewAsType(source, R.id.my_help_video, "field 'mmyhelpvideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpVideoActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mmyhelpvideo = null;
  }
}
