/*
 * Assigns the eleven view fields of MyAbortActivity from its layout and sets all of them back to
 * null in unbind. Each lookup goes through Utils.findRequiredViewAsType, which throws, naming the
 * field, when the id is missing or the view has a different type. The constructor and unbind
 * handle the same list of fields, so a field added to one must also be added to the other.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyAbortActivity_ViewBinding implements Unbinder {
  private MyAbortActivity target;

  public MyAbortActivity_ViewBinding(MyAbortActivity target) {
    // Falls back to the decor view, so the lookup covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public MyAbortActivity_ViewBinding(MyAbortActivity target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.pub_name1, "field 'mName'", TextView.class);
    // mGuanbi is bound to guanbi1, the same id that the activity's onClick checks before calling
    // finish.
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi1, "field 'mGuanbi'", ImageView.class);
    target.banben_code = Utils.findRequiredViewAsType(source, R.id.banben_code, "field 'banben_code'", TextView.class);
    target.ahdimage = Utils.findRequiredViewAsType(source, R.id.ahdimage, "field 'ahdimage'", ImageView.class);
    target.phone_code = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phone_code'", TextView.class);
    target.phone_code2 = Utils.findRequiredViewAsType(source, R.id.phone_code2, "field 'phone_code2'", TextView.class);
    target.phone_code4 = Utils.findRequiredViewAsType(source, R.id.phone_code4, "field 'phone_code4'", TextView.class);
    target.banq1 = Utils.findRequiredViewAsType(source, R.id.banq1, "field 'banq1'", TextView.class);
    target.banq2 = Utils.findRequiredViewAsType(source, R.id.banq2, "field 'banq2'", TextView.class);
    target.lin_code = Utils.findRequiredViewAsType(source, R.id.lin_code, "field 'lin_code'", LinearLayout.class);
    target.lin_code2 = Utils.findRequiredViewAsType(source, R.id.lin_code2, "field 'lin_code2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyAbortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw above instead of nulling the
    // fields twice.
    this.target = null;

    target.mName = null;
    target.mGuanbi = null;
    target.banben_code = null;
    target.ahdimage = null;
    target.phone_code = null;
    target.phone_code2 = null;
    target.phone_code4 = null;
    target.banq1 = null;
    target.banq2 = null;
    target.lin_code = null;
    target.lin_code2 = null;
  }
}
