/*
 * Butter Knife binding for the sub-list row holder: the constructor fills the holder's image, name
 * and subtitle fields from the row by id. unbind marks the binding cleared and then nulls all
 * three, so any later unbind throws.
 */
package app.rentaza.app.ui.holder;

import android.view.View;
import android.widget.TextView;

import app.rentaza.app.view.CustomRoundAngleImageView2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class EhomeSubHolder$ViewHolder_ViewBinding implements Unbinder {
  private EhomeSubHolder.ViewHolder target;

  public EhomeSubHolder$ViewHolder_ViewBinding(EhomeSubHolder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if item_ehome_sub_layout lacks the id or has another
    // view type there.
    target.itemEhomeImage = Utils.findRequiredViewAsType(source, R.id.item_ehome_image, "field 'itemEhomeImage'", CustomRoundAngleImageView2.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.subNam = Utils.findRequiredViewAsType(source, R.id.sub_nam, "field 'subNam'", TextView.class);
  }

  @Override
  public void unbind() {
    EhomeSubHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEhomeImage = null;
    target.name = null;
    target.subNam = null;
  }
}
