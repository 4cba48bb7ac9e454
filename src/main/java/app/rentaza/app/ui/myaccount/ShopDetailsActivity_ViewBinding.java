/*
 * Connects ShopDetailsActivity to its layout. The constructor looks up each required view under a
 * root view, casts it and stores it in the activity's package-visible fields. Six of those views
 * get a click listener that forwards to the activity's onClick. The binding keeps its own
 * references to those six views so unbind can detach their listeners. unbind then clears the
 * activity fields and those references, and it may run only once per binding.
 */
package app.rentaza.app.ui.myaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.StickyScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oldtool.app.R;

public class ShopDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here marks the binding as already cleared.
   */
  private ShopDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the five view fields
   * below.
   */
  private View loginBtn2View;

  private View imageRotationView;

  private View subNumView;

  private View addNumView;

  private View sureView;

  private View titleNameView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set on the
   * activity.
   */
  public ShopDetailsActivity_ViewBinding(ShopDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopDetailsActivity_ViewBinding(final ShopDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, so every id here must exist in
    // the layout; the description string goes into that error message.
    view = Utils.findRequiredView(source, R.id.login_btn_2, "field 'loginBtn2' and method 'onClick'");
    target.loginBtn2 = Utils.castView(view, R.id.login_btn_2, "field 'loginBtn2'", TextView.class);
    loginBtn2View = view;
    // DebouncingOnClickListener suppresses a click that arrives while an earlier one is still
    // being handled, then passes the view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.shouliang = Utils.findRequiredViewAsType(source, R.id.shouliang, "field 'shouliang'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.subName = Utils.findRequiredViewAsType(source, R.id.sub_name, "field 'subName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_rotation, "field 'imageRotation' and method 'onClick'");
    target.imageRotation = Utils.castView(view, R.id.image_rotation, "field 'imageRotation'", ImageView.class);
    imageRotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id template_content_layout is stored in homeContentLayout, the container that
    // addGroupImage fills.
    target.homeContentLayout = Utils.findRequiredViewAsType(source, R.id.template_content_layout, "field 'homeContentLayout'", LinearLayout.class);
    target.subGoodPicture = Utils.findRequiredViewAsType(source, R.id.sub_good_picture, "field 'subGoodPicture'", CustomRoundAngleImageView2.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.subSum = Utils.findRequiredViewAsType(source, R.id.sub_sum, "field 'subSum'", TextView.class);
    target.subPriceSingle = Utils.findRequiredViewAsType(source, R.id.sub_price_single, "field 'subPriceSingle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sub_num, "field 'subNum' and method 'onClick'");
    target.subNum = Utils.castView(view, R.id.sub_num, "field 'subNum'", ImageView.class);
    subNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // textNum gets no listener here; setView adds its TextWatcher.
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_num, "field 'addNum' and method 'onClick'");
    target.addNum = Utils.castView(view, R.id.add_num, "field 'addNum'", ImageView.class);
    addNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomLayout1 = Utils.findRequiredViewAsType(source, R.id.bottom_layout1, "field 'bottomLayout1'", LinearLayout.class);
    // titleName's click is the only one that onClick acts on, by finishing the activity.
    view = Utils.findRequiredView(source, R.id.title_name, "field 'titleName' and method 'onClick'");
    target.titleName = Utils.castView(view, R.id.title_name, "field 'titleName'", TextView.class);
    titleNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scrol1 = Utils.findRequiredViewAsType(source, R.id.scrol1, "field 'scrol1'", StickyScrollView.class);
  }

  @Override
  public void unbind() {
    ShopDetailsActivity target = this.target;
    // A second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    // Nulling the activity's view fields drops its references to the views.
    target.loginBtn2 = null;
    target.bottomLayout = null;
    target.shouliang = null;
    target.price = null;
    target.oldPrice = null;
    target.name = null;
    target.subName = null;
    target.imageRotation = null;
    target.homeContentLayout = null;
    target.subGoodPicture = null;
    target.subTitle = null;
    target.subSum = null;
    target.subPriceSingle = null;
    target.subNum = null;
    target.textNum = null;
    target.addNum = null;
    target.sure = null;
    target.bottomLayout1 = null;
    target.titleName = null;
    target.scrol1 = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the activity.
    loginBtn2View.setOnClickListener(null);
    loginBtn2View = null;
    imageRotationView.setOnClickListener(null);
    imageRotationView = null;
    subNumView.setOnClickListener(null);
    subNumView = null;
    addNumView.setOnClickListener(null);
    addNumView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    titleNameView.setOnClickListener(null);
    titleNameView = null;
  }
}
