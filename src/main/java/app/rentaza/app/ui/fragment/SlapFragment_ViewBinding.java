/*
 * Binds mSquaerVideoRecyclerView of a SlapFragment to the R.id.square_video view in the given
 * root, and nulls the field on unbind.
 */
package app.rentaza.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.rentaza.app.view.recycle.XRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class SlapFragment_ViewBinding implements Unbinder {
  private SlapFragment target;

  @UiThread
  public SlapFragment_ViewBinding(SlapFragment target, View source) {
    this.target = target;

    // ButterKnife throws if R.id.square_video is absent or is not an XRecyclerView, so the layout
    // must provide it.
    target.mSquaerVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.square_video, "field 'mSquaerVideoRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlapFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSquaerVideoRecyclerView = null;
  }
}
