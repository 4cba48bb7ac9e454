/*
 * Builds rows for the user's card works. The adapter inflates activity_works_adapter and gets
 * holders from create. Each bind sets a tap handler on the image, loads the item's URL into that
 * image with Glide and shows its title. A tap opens the card viewer with the same URL and title.
 */
package app.rentaza.app.ui.holder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.ui.ViewCardsActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import com.bumptech.glide.Glide;
import com.oldtool.app.R;

public class MyWorksCardHolder extends IViewHolder {

    @Override
    public int getLayout() {
        return R.layout.activity_works_adapter;
    }

    @Override
    protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
        return new ViewHolder(v, adapter);
    }

    public  class ViewHolder extends XViewHolder<YangListEntity> {

        private Dialog dialog;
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
            // The handler is set before the image load and replaced on every bind, so it carries
            // the item this row shows now.
            video_omg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWorksCardHolder.this.mContext, ViewCardsActivity.class);
                    // The extras go straight on the Intent as url and title, not through a Bundle
                    // helper as in the other holders.
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title", item.getTitle());
                    MyWorksCardHolder.this.mContext.startActivity(intent);
                }
            });

            // The same URL is both the thumbnail source and the url extra sent to the viewer.
            Glide.with(MyWorksCardHolder.this.mContext).load(item.getUrl()).into(video_omg);

            textView.setText(item.getTitle());

        }
    }

}
