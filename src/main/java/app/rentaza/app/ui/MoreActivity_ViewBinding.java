/*
 * Binds the single image view of the MoreActivity layout to the activity's field, and clears it
 * again when unbind runs.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MoreActivity_ViewBinding implements Unbinder {
  private MoreActivity target;

  /**
   * Uses the window's decor view as the search root, so the lookup covers the whole activity
   * layout.
   */
  public MoreActivity_ViewBinding(MoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreActivity_ViewBinding(MoreActivity target, View source) {
    this.target = target;

    target.mMoreguanbi = Utils.findRequiredViewAsType(source, R.id.help_more_guanbi, "field 'mMoreguanbi'", ImageView.class);
  }

  @Override
  public void unbind() {
    MoreActivity target = this.target;
    // The first unbind sets target to null, so any later call throws here and unbind takes effect
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoreguanbi = null;
  }
}
