/*
 * Binds WebviewActivity's four annotated view fields. The constructor finds each view by id under
 * the source view and assigns it to the matching field. unbind nulls those fields and clears
 * target, so a second unbind call throws.
 */
package app.rentaza.app.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // With no source given, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted name appears only in that error message.
    target.webview1 = Utils.findRequiredViewAsType(source, R.id.webview1, "field 'webview1'", WebView.class);
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi, "field 'mGuanbi'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mSearch_btn = Utils.findRequiredViewAsType(source, R.id.search_img, "field 'mSearch_btn'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview1 = null;
    target.mGuanbi = null;
    target.mName = null;
    target.mSearch_btn = null;
  }
}
