/*
 * Shows one product's detail screen. onCreate inflates the layout and lets the generated binding
 * fill the view fields. It then reads the product id from the launching intent and installs a
 * scroll listener that switches the title bar between a translucent style and a solid white style.
 * setView copies mProductEntity into the views and keeps the quantity box, linInt and the shown
 * total linPrice in step. onRefresh and onLoadMore keep a page counter bounded by totalPage for
 * the pull-to-refresh layout.
 */
package app.rentaza.app.ui.myaccount;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.ui.entity.GoodTypeEntity;
import app.rentaza.app.ui.entity.ProductEntity;
import app.rentaza.app.utils.DisplayUtil;
import app.rentaza.app.utils.ImageLoaderUtil;
import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.StickyScrollView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.List;

public class ShopDetailsActivity extends AppCompatActivity implements XRefreshLayout.PullLoadMoreListener {

	TextView loginBtn2;
	LinearLayout bottomLayout;
	TextView shouliang;
	TextView price;
	TextView oldPrice;
	TextView name;
	TextView subName;
	ImageView imageRotation;
	LinearLayout homeContentLayout;
	CustomRoundAngleImageView2 subGoodPicture;
	TextView subTitle;
	TextView subSum;
	TextView subPriceSingle;
	ImageView subNum;
	EditText textNum;
	ImageView addNum;
	TextView sure;
	LinearLayout bottomLayout1;
	TextView titleName;
	StickyScrollView scrol1;
	private ProductEntity mProductEntity;
	/**
	 * Product id from the intent extra "proId"; it is 0 when the extra is absent.
	 */
	private int proId;
	private List<GoodTypeEntity> GoodTypeEntityList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays 0 until assigned, so onLoadMore returns false before then.
	 */
	private int totalPage;
	private int page = 1;
	/**
	 * Quantity shown in textNum; it starts at 1, and a lone typed "0" is stored as 1.
	 */
	private int linInt = 1;
	float linPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
		// Must follow setContentView so the binding can find the views; initView then relies on
		// scrol1 and titleName being filled.
		ButterKnife.bind(this);
		proId = getIntent().getIntExtra("proId", 0);
		StateAppBar.translucentStatusBar(this, true);
		initView();
	}

	/**
	 * Requires mProductEntity to be set; fills the views from it and attaches the quantity
	 * watcher.
	 */
	private void setView() {
		price.setText(mProductEntity.getPrice());
		name.setText(mProductEntity.getTitle());
		subName.setText(mProductEntity.getDesc());
		ImageLoaderUtil.displayImage(mProductEntity.getProDetailUrl(), imageRotation, 0);
		ImageLoaderUtil.displayImage(mProductEntity.getImgUrl(), subGoodPicture, 0);
		subTitle.setText(mProductEntity.getTitle());
		subSum.setText(mProductEntity.getSpecification());
		subPriceSingle.setText(mProductEntity.getPrice());
		textNum.setText("" + linInt);

		textNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The field is empty while the user is typing a new quantity
				if (s.toString().isEmpty()) {
					return;
				}
				// The setText below fires this watcher again. The second pass parses the value
				// just written, finds it equal to linInt and stops, which ends the recursion.
				// Example: typing 3 with linInt 1 stores 3, rewrites "3" and shows price times 3,
				// so a price of 2.5 gives 7.5.
				if (Integer.parseInt(s.toString()) != linInt) {
					// A lone "0" becomes quantity 1, which is written back to the box.
					if (s.toString().equals("0")) {
						linInt = 1;
					} else {
						linInt = Integer.parseInt(s.toString());
					}
					textNum.setText("" + linInt);
					linPrice = Float.valueOf(mProductEntity.getPrice()) * linInt;
					subPriceSingle.setText("" + linPrice);
				}
			}
		});
	}

	/**
	 * Only the title bar finishes the activity; clicks from the other bound views arrive here and
	 * match no case.
	 */
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_name:
				finish();
				break;
		}
	}

	protected void initView() {
		scrol1.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// scrollY is in pixels. From 150 up the bar turns solid white with the title text
				// and back icon; below that it returns to translucent with an empty title and the
				// fenxiang icon.
				if (scrollY >= 150) {

					StateAppBar.setStatusBarLightMode(ShopDetailsActivity.this, ContextCompat.getColor(ShopDetailsActivity.this, R.color.white));
					titleName.setText("商品详情");
					Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_back);
					titleName.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
					titleName.setBackgroundResource(R.color.white);
				} else {
					StateAppBar.translucentStatusBar(ShopDetailsActivity.this, true);
					Drawable leftDrawable = getResources().getDrawable(R.mipmap.fenxiang);
					titleName.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
					titleName.setText("");
					titleName.setBackgroundResource(R.color.personal_unpress);
				}
			}
		});
	}

	/**
	 * Rebuilds homeContentLayout with templateSize images, each full width, 320 dp tall and with a
	 * 2 px bottom margin, loaded from the same index of getRotationImgUrl(). templateSize must not
	 * exceed that array's length.
	 */
	private void addGroupImage(int templateSize) {
		homeContentLayout.removeAllViews();
		for (int i = 0; i < templateSize; i++) {
			ImageView imgScreen = new ImageView(this);
			imgScreen.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(this, 320));
			linearParams.setMargins(0, 0, 0, 2);
			imgScreen.setLayoutParams(linearParams);
			ImageLoaderUtil.displayImage(mProductEntity.getRotationImgUrl()[i], imgScreen, 0);
			homeContentLayout.addView(imgScreen);
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page.
		page = 1;
	}

	@Override
	public boolean onLoadMore() {
		// Example with totalPage 3: page goes from 1 to 2 and from 2 to 3, each returning true;
		// further calls return false and page stays 3.
		if (page < totalPage) {
			page++;
			return true;
		} else {
			return false;
		}
	}
}
