/*
 * Shows one YangListEntity as a list row with its name, title text, picture, the date part of its
 * creation time and its watch count, and opens WebviewActivity for it when the row is tapped. The
 * outer IViewHolder supplies the row layout through getLayout and builds the inner ViewHolder
 * through create. The inner holder looks up its views in initView and fills them from the item
 * each time onBindData runs.
 */
package app.rentaza.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import com.oldtool.app.R;

/**
 * 新闻HOLDER
 */
public class NewsHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View root, RecyclerView.Adapter adapter) {
        return new ViewHolder(root, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_health_yangsheng_layout;
    }

    public class ViewHolder extends XViewHolder<YangListEntity> {

        TextView title;
        TextView content;
        ImageView imageView;
        RelativeLayout reles;
        TextView watchCount;
        TextView CreateTime;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View view) {
            title = (TextView) view.findViewById(R.id.health_txt_title);
            content = (TextView) view.findViewById(R.id.health_txt_content);
            reles = (RelativeLayout) view.findViewById(R.id.reles);
            imageView = (ImageView) view.findViewById(R.id.text_img);
            watchCount = (TextView) view.findViewById(R.id.health_txt_watchCount);
            CreateTime = (TextView) view.findViewById(R.id.health_txt_time);
        }

        @Override
        protected void onBindData(YangListEntity item) {
            title.setText(item.getName());
            // The listener is replaced on every bind and captures that bind's item, so a recycled
            // row always opens the entry it currently shows.
            reles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_name", item.getName());
                    bundle.putInt("detail_id", item.getId());
                    IntentUtil.redirectToNextActivity(mContext, WebviewActivity.class, bundle);
                }
            });
            content.setText(item.getTitle());
            GlideUtils.picRectangle(mContext, item.getImageUrl(), imageView);
            String CreateTimes = item.getCreateTime();
            // Keeps only the text before the first run of whitespace, so a value holding a date
            // and a time shows just the date. A value with no whitespace is shown whole, a value
            // with leading whitespace gives an empty first word, and a null creation time throws
            // here.
            String[] words = CreateTimes.split("\\s+");
            CreateTime.setText(words[0]);
            // Appending an empty string turns the number into text; passing an int straight to
            // setText would be read as a string resource id.
            watchCount.setText(item.getWatchCount() + "");
        }
    }
}
