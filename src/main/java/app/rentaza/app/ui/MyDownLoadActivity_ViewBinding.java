/*
 * Assigns MyDownLoadActivity's image view field and EnhanceTabLayout field from its layout, and
 * clears both when unbind runs.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyDownLoadActivity_ViewBinding implements Unbinder {
  private MyDownLoadActivity target;

  public MyDownLoadActivity_ViewBinding(MyDownLoadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyDownLoadActivity_ViewBinding(MyDownLoadActivity target, View source) {
    this.target = target;

    target.mDownloadguanbi = Utils.findRequiredViewAsType(source, R.id.my_download_guanbi, "field 'mDownloadguanbi'", ImageView.class);
    // The tab view is type-checked as EnhanceTabLayout, so my_download_tab must be declared with
    // that class or this lookup throws.
    target.mdownloadtab = Utils.findRequiredViewAsType(source, R.id.my_download_tab, "field 'mdownloadtab'", EnhanceTabLayout.class);
  }

  @Override
  public void unbind() {
    MyDownLoadActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadguanbi = null;
    target.mdownloadtab = null;
  }
}
