/*
 * Butter Knife binding for the video list row holder: the constructor pulls a rounded image view
 * and a text view from the row into the holder. unbind sets both to null and forgets the holder,
 * and it throws if called a second time.
 */
package app.rentaza.app.ui.holder;

import android.view.View;
import android.widget.TextView;

import app.rentaza.app.view.CustomRoundAngleImageView2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class EhomeListHolder$ViewHolder_ViewBinding implements Unbinder {
  private EhomeListHolder.ViewHolder target;

  public EhomeListHolder$ViewHolder_ViewBinding(EhomeListHolder.ViewHolder target, View source) {
    this.target = target;

    // The row must hold a CustomRoundAngleImageView2 at this id, or the lookup fails with an
    // exception that names the field.
    target.itemEhomeImage = Utils.findRequiredViewAsType(source, R.id.item_ehome_image3, "field 'itemEhomeImage'", CustomRoundAngleImageView2.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.product_tradetype_textview3, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    EhomeListHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEhomeImage = null;
    target.name = null;
  }
}
