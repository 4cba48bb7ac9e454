/*
 * Builds rows for the user's video works. Holders find their two views by id in
 * activity_works_card. Each bind loads the item URL into the thumbnail with Glide, shows the
 * title, and sets a tap handler that passes the URL and title to the video player screen.
 */
package app.rentaza.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.ui.JzvdActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import com.bumptech.glide.Glide;
import com.oldtool.app.R;

public class MyWorksVideoHolder extends IViewHolder {

    @Override
    public int getLayout() {
        return R.layout.activity_works_card;
    }

    @Override
    protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
        return new ViewHolder(v, adapter);
    }

    public  class ViewHolder extends XViewHolder<YangListEntity> {

        private ImageView  video_omg;
        protected TextView textView;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.tv_works);
            video_omg = (ImageView) itemView.findViewById(R.id.works_video1);
        }

        @Override
        protected void onBindData(final YangListEntity item) {

            // The Glide request is tied to the context held in mContext.
            Glide.with(MyWorksVideoHolder.this.mContext).load(item.getUrl()).into(video_omg);
            textView.setText(item.getTitle());
            // The listener is replaced on each bind, so a tap uses the item bound last to this
            // recycled row.
            video_omg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Appending an empty string turns a null URL or title into the text "null", so
                    // the key is still present.
                    bundle.putString("url", item.getUrl() + "");
                    bundle.putString("name", item.getTitle() + "");
                    // The extras travel in a Bundle through IntentUtil under url and name, with
                    // the title stored under name.
                    IntentUtil.redirectToNextActivity(MyWorksVideoHolder.this.mContext, JzvdActivity.class, bundle);
                }
            });
        }
    }
}
