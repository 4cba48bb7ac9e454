/*
 * Binds MySearchActivity's seven view fields by finding each id in a root view and casting it to
 * the field's declared class, and clears them again on unbind. The one-argument constructor takes
 * the activity window's decor view as that root, so the content view must already be set. unbind
 * works once; a second call throws IllegalStateException because target is nulled first.
 */
package app.rentaza.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.oldtool.app.R;

public class MySearchActivity_ViewBinding implements Unbinder {
  private MySearchActivity target;

  @UiThread
  public MySearchActivity_ViewBinding(MySearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySearchActivity_ViewBinding(MySearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted field name appears in that error. The layout must therefore
    // contain all seven ids with matching view types.
    target.mLabels = Utils.findRequiredViewAsType(source, R.id.labels, "field 'mLabels'", LabelsView.class);
    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi, "field 'mGuanbi'", TextView.class);
    target.cancels = Utils.findRequiredViewAsType(source, R.id.cancels, "field 'cancels'", ImageView.class);
    target.mEdsearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEdsearch'", EditText.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'mRecyclerview'", RecyclerView.class);
    target.mHotSearch = Utils.findRequiredViewAsType(source, R.id.hot_search_layout, "field 'mHotSearch'", LinearLayout.class);
    target.mSearchresult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'mSearchresult'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySearchActivity target = this.target;
    // The member is copied to a local and nulled before the fields are cleared, so a repeated
    // unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabels = null;
    target.mGuanbi = null;
    target.cancels = null;
    target.mEdsearch = null;
    target.mRecyclerview = null;
    target.mHotSearch = null;
    target.mSearchresult = null;
  }
}
