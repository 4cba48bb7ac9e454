/*
 * Builds rows for a collection list of videos. Each holder finds its views by id, shows the title,
 * thumbnail and play count, and tags the count view with the bound entity. A tap on the video area
 * posts the entity id to a watch-count endpoint. On a 200 reply the local count goes up by one,
 * the row text updates if the row still shows that entity, and the detail screen opens; any other
 * reply or an error shows a toast.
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

public class MyColleHolder extends IViewHolder {
    @Override
    public int getLayout() {
        // activity_colle_layout must contain colle_name, colle_play, colle_vidoe and colle_img, or
        // findViewById returns null for the missing one and binding fails.
        return R.layout.activity_colle_layout;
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

            // Plain findViewById is used here, so no generated binding class is involved for this
            // holder.
            title = (TextView) itemView.findViewById(R.id.colle_name);
            watchCount = (TextView) itemView.findViewById(R.id.colle_play);
            reles = (RelativeLayout) itemView.findViewById(R.id.colle_vidoe);
            content = (ImageView) itemView.findViewById(R.id.colle_img);

        }

        @Override
        protected void onBindData(final YangListEntity item) {
            title.setText(item.getName());
            GlideUtils.picRectangle(MyColleHolder.this.mContext, item.getUrl(), content);
            // A count of 5 shows as 5 followed by the plays suffix.
            watchCount.setText(item.getWatchCount()+"次播放");
            // The tag records which entity the row shows now, so the asynchronous reply below can
            // tell whether this recycled row still belongs to the item the request was sent for.
            watchCount.setTag(item);

            reles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //添加观看量
                    RequestParams entity = new RequestParams("https://shop.example:8085/lnb/resourceController/addResourceWatchCount");
                    // The body is multipart with one text field, id; the connect and read timeouts
                    // are each 60 000 ms.
                    entity.setMultipart(true);
                    entity.addBodyParameter("id", item.getId() + "");
                    entity.setConnectTimeout(1000 * 60);
                    entity.setReadTimeout(1000 * 60);
                    entity.addHeader("Content-Type", "multipart/form-data");

                    // Each tap sends its own request, using the entity captured when the listener
                    // was set during bind.
                    x.http().post(entity, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ResultData<String>>() {
                            }.getType();
                            // The reply is read as ResultData with a String payload; only its
                            // result code and result name are used.
                            ResultData resultData = gson.fromJson(result, type);
                            // Only a result code of 200 opens the detail screen. Errors and other
                            // codes show a message; a cancel shows nothing.
                            if (resultData.getResultCode() == 200) {
                                Intent intent = new Intent(MyColleHolder.this.mContext, VideoDetailsActivity.class);
                                intent.putExtra("id", item.getId());
                                // The count is raised on the shared entity object, so a later
                                // rebind of any row showing it also shows the new value, for
                                // example 5 becoming 6.
                                item.setWatchCount(item.getWatchCount() + 1);
                                // This is an identity comparison: if the row was recycled to
                                // another entity while the request ran, the text is left alone.
                                if (watchCount.getTag() == item) {
                                    watchCount.setText(item.getWatchCount()+"次播放");
                                }
                                // The detail screen opens only after the count is updated, and it
                                // receives the entity id under the key id.
                                MyColleHolder.this.mContext.startActivity(intent);
                            } else {
                                XToastUtils.show(MyColleHolder.this.mContext, resultData.getResultName());
                            }


                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (ex instanceof HttpException) { // 网络错误
                            } else { // 其他错误
                            }
                            // Every exception, from the network or elsewhere, ends in the same
                            // NETWORK_ERROR toast.
                            XToastUtils.show(MyColleHolder.this.mContext, HttpUtils.NETWORK_ERROR);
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
