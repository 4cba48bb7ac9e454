/*
 * Connects ViewCardsActivity's image and close-button fields to its layout by id, and unbind
 * clears them. A second unbind throws because target is already null.
 */
package app.rentaza.app.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class ViewCardsActivity_ViewBinding implements Unbinder {
  private ViewCardsActivity target;

  @UiThread
  public ViewCardsActivity_ViewBinding(ViewCardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewCardsActivity_ViewBinding(ViewCardsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not an ImageView, so the layout must
    // contain both views.
    target.mViewcards = Utils.findRequiredViewAsType(source, R.id.viewcards, "field 'mViewcards'", ImageView.class);
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.viewcards_guanbi, "field 'mGuanbi'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewCardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewcards = null;
    target.mGuanbi = null;
  }
}
