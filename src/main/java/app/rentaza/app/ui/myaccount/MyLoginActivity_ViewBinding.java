/*
 * Binds MyLoginActivity's nine fields for the code-login panel and the panel switcher to their
 * views by id, and clears them again in unbind. When only the activity is given, the window's
 * decor view is the root searched. Each lookup throws instead of leaving a field null when the id
 * is absent or the view has another type, and the quoted field name appears in that error.
 */
package app.rentaza.app.ui.myaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyLoginActivity_ViewBinding implements Unbinder {
  private MyLoginActivity target;

  public MyLoginActivity_ViewBinding(MyLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyLoginActivity_ViewBinding(MyLoginActivity target, View source) {
    this.target = target;

    target.yanzhenPhoneName = Utils.findRequiredViewAsType(source, R.id.yanzhen_phone_name, "field 'yanzhenPhoneName'", EditText.class);
    target.yanzhenLinPhone = Utils.findRequiredViewAsType(source, R.id.yanzhen_lin_phone, "field 'yanzhenLinPhone'", LinearLayout.class);
    target.yanzhenPhoneCode = Utils.findRequiredViewAsType(source, R.id.yanzhen_phone_code, "field 'yanzhenPhoneCode'", EditText.class);
    target.yanzhenPhoneCodeBtn = Utils.findRequiredViewAsType(source, R.id.yanzhen_phone_code_btn, "field 'yanzhenPhoneCodeBtn'", TextView.class);
    target.yanzhenLinCode = Utils.findRequiredViewAsType(source, R.id.yanzhen_lin_code, "field 'yanzhenLinCode'", LinearLayout.class);
    target.yanzhenLoginBtn = Utils.findRequiredViewAsType(source, R.id.yanzhen_login_btn, "field 'yanzhenLoginBtn'", TextView.class);
    target.yanzhenLogin = Utils.findRequiredViewAsType(source, R.id.yanzhen_login, "field 'yanzhenLogin'", LinearLayout.class);
    target.controlLin = Utils.findRequiredViewAsType(source, R.id.control_lin, "field 'controlLin'", TextView.class);
    target.loginConnt = Utils.findRequiredViewAsType(source, R.id.login_connt, "field 'loginConnt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyLoginActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected even if the activity object lives
    // on.
    target.yanzhenPhoneName = null;
    target.yanzhenLinPhone = null;
    target.yanzhenPhoneCode = null;
    target.yanzhenPhoneCodeBtn = null;
    target.yanzhenLinCode = null;
    target.yanzhenLoginBtn = null;
    target.yanzhenLogin = null;
    target.controlLin = null;
    target.loginConnt = null;
  }
}
