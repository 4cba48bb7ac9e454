/*
 * Links HelpCardActivity's single image field to R.id.my_help_card and sets it back to null on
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

public class HelpCardActivity_ViewBinding implements Unbinder {
  private HelpCardActivity target;

  @UiThread
  public HelpCardActivity_ViewBinding(HelpCardActivity target) {
    // Searches the activity's decor view, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpCardActivity_ViewBinding(HelpCardActivity target, View source) {
    this.target = target;

    // Throws if my_help_card is missing from the layout or is not an ImageView.
    target.mmyhelpcard = Utils.findRequiredViewAsType(source, R.id.my_help_card, "field 'mmyhelpcard'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCardActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mmyhelpcard = null;
  }
}
