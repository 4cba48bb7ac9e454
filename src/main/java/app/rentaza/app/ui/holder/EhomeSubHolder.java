/*
 * Builds rows for a list of entries, each shown as an image with a name and a subtitle. The
 * adapter inflates item_ehome_sub_layout and asks create for a ViewHolder, which Butter Knife
 * fills. Each bind loads the image, sets both texts and adds a tap handler that opens a web view
 * screen for that entry.
 */
package app.rentaza.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import butterknife.ButterKnife;

import com.oldtool.app.R;

public class EhomeSubHolder extends IViewHolder {
    @Override
    public int getLayout() {
        return R.layout.item_ehome_sub_layout;
    }

    @Override
    protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
        return new ViewHolder(v, adapter);
    }

    public class ViewHolder extends XViewHolder<YangListEntity>
    {
        CustomRoundAngleImageView2 itemEhomeImage;
        TextView name;
        TextView subNam;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }


        @Override
        protected void initView(View itemView) {
            // Unlike the video list holders, this one leaves the row's layout width unchanged.
            ButterKnife.bind(this, this.itemView);
        }

        @Override
        protected void onBindData(YangListEntity itemData) {

            GlideUtils.picRectangle1(EhomeSubHolder.this.mContext, itemData.getImageUrl(), itemEhomeImage);
            name.setText(itemData.getName());
            subNam.setText(itemData.getTitle());

            // Set again on each bind, so the tap passes the entity this recycled row shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The screen gets the entry's name as detail_name and its integer id as
                    // detail_id, both in one Bundle passed through IntentUtil.
                    bundle.putString("detail_name", itemData.getName());
                    bundle.putInt("detail_id", itemData.getId());

                    IntentUtil.redirectToNextActivity(EhomeSubHolder.this.mContext, WebviewActivity.class, bundle);

                }
            });

        }
    }
}
