/*
 * Binds the eleven view fields of MyCardMakeActivity from its layout, including one
 * MyRelativeLayout and four LinearLayouts, and releases them in unbind. Fields are looked up in a
 * fixed order. The first id that is missing or has the wrong type throws, which leaves the fields
 * after it unassigned. Unbind first marks the binding as used, then clears the same eleven fields.
 */
package app.rentaza.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.view.MyRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class MyCardMakeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. Null afterwards means the bindings were
   * already cleared.
   */
  private MyCardMakeActivity target;

  public MyCardMakeActivity_ViewBinding(MyCardMakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCardMakeActivity_ViewBinding(MyCardMakeActivity target, View source) {
    this.target = target;

    target.mGuanbi = Utils.findRequiredViewAsType(source, R.id.guanbi4, "field 'mGuanbi'", ImageView.class);
    target.mSearchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn4, "field 'mSearchBtn'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.pub_name4, "field 'mName'", TextView.class);
    target.mSaveCard = Utils.findRequiredViewAsType(source, R.id.save_card4, "field 'mSaveCard'", TextView.class);
    target.mScleImage = Utils.findRequiredViewAsType(source, R.id.scle_image, "field 'mScleImage'", ImageView.class);
    // rela is typed as the app's own MyRelativeLayout, so id_rela must be declared with that class
    // or the typed lookup throws.
    target.rela = Utils.findRequiredViewAsType(source, R.id.id_rela, "field 'rela'", MyRelativeLayout.class);
    target.mWenziEdtor = Utils.findRequiredViewAsType(source, R.id.wenzi_edtor, "field 'mWenziEdtor'", LinearLayout.class);
    target.mMusicEdtor = Utils.findRequiredViewAsType(source, R.id.music_edtor, "field 'mMusicEdtor'", LinearLayout.class);
    target.mPicEdtor = Utils.findRequiredViewAsType(source, R.id.pic_edtor, "field 'mPicEdtor'", LinearLayout.class);
    target.mMouldEdtor = Utils.findRequiredViewAsType(source, R.id.mould_edtor, "field 'mMouldEdtor'", LinearLayout.class);
    target.mScleImageControl = Utils.findRequiredViewAsType(source, R.id.scle_image_control, "field 'mScleImageControl'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyCardMakeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws at the check above and never reaches the
    // field clearing.
    this.target = null;

    target.mGuanbi = null;
    target.mSearchBtn = null;
    target.mName = null;
    target.mSaveCard = null;
    target.mScleImage = null;
    target.rela = null;
    target.mWenziEdtor = null;
    target.mMusicEdtor = null;
    target.mPicEdtor = null;
    target.mMouldEdtor = null;
    target.mScleImageControl = null;
  }
}
