/*
 * Butter Knife binding for the card list row holder: the constructor copies the row's image and
 * text views into the holder's fields. unbind drops both references and detaches the holder, so
 * each binding can be cleared only once.
 */
package app.rentaza.app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class CardListHolder$ViewHolder_ViewBinding implements Unbinder {
  private CardListHolder.ViewHolder target;

  public CardListHolder$ViewHolder_ViewBinding(CardListHolder.ViewHolder target, View source) {
    this.target = target;

    // Both lookups throw, naming the field, if the row's layout lacks the id or has a different
    // view type there, so the layout must match this class.
    target.itemEhomeImage = Utils.findRequiredViewAsType(source, R.id.item_ehome_image3, "field 'itemEhomeImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.product_tradetype_textview3, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    CardListHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEhomeImage = null;
    target.name = null;
  }
}
