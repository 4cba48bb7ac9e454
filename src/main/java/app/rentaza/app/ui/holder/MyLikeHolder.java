/*
 * Builds rows for a liked-videos list and mirrors the collection holder, using its own layout and
 * view ids. Holders look up views by id, show the entity's name, the thumbnail from its URL and
 * the play count, and tag the count view with that entity. Tapping the video area posts the entity
 * id to the watch-count endpoint. A 200 reply raises the count, refreshes the text when the tag
 * still matches, and opens the detail screen with the id.
 */
package app.rentaza.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.ui.VideoDetailsActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyLikeHolder extends IViewHolder {
    @Override
    public int getLayout() {
        // The layout must contain like_name, like_play, like_video and like_img so initView can
        // find all four.
        return R.layout.activity_like_layout;
    }


    @Override
    protected XViewHolder create(View v,RecyclerView.Adapter adapter) {
        return new ViewHolder(v, adapter);
    }

    public class ViewHolder extends XViewHolder<YangListEntity>
    {
        protected TextView title;
        protected TextView watchCount;
        protected RelativeLayout reles;
        protected ImageView  content;
        public ViewHolder(View itemView,RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }


        @Override
        protected void initView(View itemView) {
            // Views are found directly by id rather than through a generated Butter Knife binding.
            title = (TextView) itemView.findViewById(R.id.like_name);
            watchCount = (TextView) itemView.findViewById(R.id.like_play);
            reles = (RelativeLayout) itemView.findViewById(R.id.like_video);
            content = (ImageView) itemView.findViewById(R.id.like_img);
        }

        @Override
        protected void onBindData(final YangListEntity item) {
            title.setText(item.getName());
            GlideUtils.picRectangle(MyLikeHolder.this.mContext, item.getUrl(), content);
            // The text is the number with the plays suffix appended, so 12 shows as 12 followed by
            // the suffix.
            watchCount.setText(item.getWatchCount()+"次播放");
            // Tagging pairs the row with the entity bound now, so a reply that arrives after the
            // row was reused for another entity can be detected.
            watchCount.setTag(item);

            reles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //添加观看量
                    RequestParams entity = new RequestParams("https://shop.example:8085/lnb/resourceController/addResourceWatchCount");
                    // The request is sent as multipart form data with one text field, id; connect
                    // and read timeouts are one minute each.
                    entity.setMultipart(true);
                    entity.addBodyParameter("id", item.getId() + "");
                    entity.setConnectTimeout(1000 * 60);
                    entity.setReadTimeout(1000 * 60);
                    entity.addHeader("Content-Type", "multipart/form-data");

                    // The entity used is the one captured at bind time, and a new request goes out
                    // on every tap.
                    x.http().post(entity, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ResultData<String>>() {
                            }.getType();
                            // Gson fills a ResultData with a String payload from the raw body; the
                            // result code drives the branch and the result name becomes the toast
                            // text.
                            ResultData resultData = gson.fromJson(result, type);
                            // Any result code other than 200, and every error, shows a message
                            // and leaves the user on the list; a cancel shows nothing.
                            if (resultData.getResultCode() == 200) {
                                Intent intent = new Intent(MyLikeHolder.this.mContext, VideoDetailsActivity.class);
                                intent.putExtra("id", item.getId());
                                // Raising the count on the bound object itself keeps it for later
                                // binds, so 12 plays becomes 13 wherever that object is shown
                                // again.
                                item.setWatchCount(item.getWatchCount() + 1);
                                // This is a reference check, not equals: the text changes only if
                                // this row still shows the same object.
                                if (watchCount.getTag() == item) {
                                    watchCount.setText(item.getWatchCount()+"次播放");
                                }
                                // The detail screen opens after the count change and receives the
                                // id under the key id.
                                MyLikeHolder.this.mContext.startActivity(intent);
                            } else {
                                XToastUtils.show(MyLikeHolder.this.mContext, resultData.getResultName());
                            }


                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (ex instanceof HttpException) { // 网络错误
                            } else { // 其他错误
                            }
                            // The same NETWORK_ERROR toast is shown whatever kind of exception
                            // arrives.
                            XToastUtils.show(MyLikeHolder.this.mContext, HttpUtils.NETWORK_ERROR);
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
            });
        }
    }

}
