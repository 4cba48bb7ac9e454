/*
 * Builds a row for a video entry and ignores the data bound to it. Like the card list, it uses
 * item_video_list_layout and shrinks each row to the constructor width divided by 1.95. Each bind
 * shows a fixed bundled image and a fixed title, and a tap opens the short-video list screen by
 * class name.
 */
package app.rentaza.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.rentaza.app.utils.ImageLoaderUtil;
import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import butterknife.ButterKnife;

import com.oldtool.app.R;

public class EhomeListHolder extends IViewHolder {

    private int x, y;

    public EhomeListHolder(int x)
    {
        this.x = x;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_list_layout;
    }

    @Override
    protected XViewHolder create(View v, RecyclerView.Adapter coreAdapter) {
        return new ViewHolder(v, coreAdapter);
    }

    public class ViewHolder extends XViewHolder<String>{
        CustomRoundAngleImageView2 itemEhomeImage;
        TextView name;

        public ViewHolder(View itemView,  RecyclerView.Adapter coreAdapter) {
            super(itemView, coreAdapter);
        }


        @Override
        protected void initView(View itemView) {

            // Runs each time a holder is created and clears the ImageLoaderUtil cache before any
            // image for this row is loaded.
            ImageLoaderUtil.clearCache();

            ButterKnife.bind(this, this.itemView);

            ViewGroup.LayoutParams p = itemView.getLayoutParams();      //因为android中的布局大部分都是放在LinearLayout或RelativeLayout中，所以他们的父布局就是RecyclerView
            // With x = 720 the row gets (int) 369.2 = 369.
            p.width = (int) (x / 1.95);       //你的布局宽
            itemView.setLayoutParams(p);

        }

        @Override
        protected void onBindData(String itemData) {


            ImageLoaderUtil.displayImage("drawable://" + R.mipmap.video_template, itemEhomeImage, 0);

            name.setText("最美好的时光");


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    // setClassName with a Context resolves the class in that context's own
                    // package. The activity must therefore be declared in this app's manifest, or
                    // startActivity throws ActivityNotFoundException.
                    intent.setClassName(EhomeListHolder.this.mContext, "com.aliyun.apsara.alivclittlevideo.activity.VideoListActivity");
                    EhomeListHolder.this.mContext.startActivity(intent);
                }
            });

        }
    }
}
