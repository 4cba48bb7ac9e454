/*
 * Binds RadioStationItem rows from the radio-station item layout, loading one fixed remote image
 * into each row's ImageView with Glide.
 */
package app.rentaza.app.ui.Adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.rentaza.app.ui.entity.RadioStationItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oldtool.app.R;

import java.util.List;

/**
 * 电台列表
 */
public class RadioStationAdapter extends BaseQuickAdapter<RadioStationItem, BaseViewHolder> {
    private RelativeLayout mRelative;


    public RadioStationAdapter(List<RadioStationItem> list) {
        super(R.layout.item_radio_station_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioStationItem item) {
        ImageView img = helper.getView(R.id.radio_station_img);
        // The image address is a constant, so every row shows the same picture whichever item it
        // holds; none of the item's fields are read.
        Glide.with(mContext)
                .load("http://n.sinaimg.cn/sinacn20117/480/w640h640/20190222/bc06-htknpmh5691530.jpg")
                .into(img);

    }
}
