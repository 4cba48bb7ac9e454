/*
 * Fills MyHelpActivity's five clickable view fields from its layout and sets them back to null on
 * unbind. Two of the fields are LinearLayouts and two are RelativeLayouts. Each id must be
 * declared with the matching class, or the typed lookup throws.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyHelpActivity_ViewBinding implements Unbinder {
  private MyHelpActivity target;

  /**
   * Uses the decor view as the search root, so views anywhere in the activity's content are found.
   */
  public MyHelpActivity_ViewBinding(MyHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyHelpActivity_ViewBinding(MyHelpActivity target, View source) {
    this.target = target;

    target.mHelpguanbi = Utils.findRequiredViewAsType(source, R.id.my_help_guanbi, "field 'mHelpguanbi'", ImageView.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.my_help_feedback, "field 'mFeedback'", LinearLayout.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.my_help_more, "field 'mMore'", LinearLayout.class);
    target.mViedo = Utils.findRequiredViewAsType(source, R.id.my_help_video, "field 'mViedo'", RelativeLayout.class);
    target.mCard = Utils.findRequiredViewAsType(source, R.id.my_help_card, "field 'mCard'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyHelpActivity target = this.target;
    // Throws on a repeated call, because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpguanbi = null;
    target.mFeedback = null;
    target.mMore = null;
    target.mViedo = null;
    target.mCard = null;
  }
}
