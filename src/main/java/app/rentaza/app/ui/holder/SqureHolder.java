/*
 * Shows one YangListEntity as a video row: an inline player set up from the item's url, a play
 * count, the date part of the creation time and the uploader id. Tapping the row first posts the
 * item id to the server's watch-count endpoint. Only a result code of 200 opens
 * VideoDetailsActivity and raises the count held in the item and shown in the row. The play-count
 * label's tag holds the item the row is bound to, so the later network answer can tell whether the
 * row still shows that item.
 */
package app.rentaza.app.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oldtool.app.R;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频列表HOLDER
 */
public class SqureHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View root, RecyclerView.Adapter adapter) {
        return new ViewHolder(root, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.avtivity_video_layout;
    }

    public class ViewHolder extends XViewHolder<YangListEntity> {

        protected TextView watchCount;
        protected TextView userId;
        protected TextView CreateTime;
        protected RoundedImageView imageView;
        JZVideoPlayerStandard jzVideoPlayerStandard;
        protected RelativeLayout reles;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View view) {
            watchCount = (TextView) view.findViewById(R.id.video_frequency);
            CreateTime = (TextView) view.findViewById(R.id.video_time);
            userId = (TextView) view.findViewById(R.id.video_user_name);
            reles = (RelativeLayout) view.findViewById(R.id.video_jump);
            imageView = (RoundedImageView) view.findViewById(R.id.video_img);
            jzVideoPlayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);

        }

        @Override
        protected void onBindData(YangListEntity item) {
            jzVideoPlayerStandard.setUp(
                    item.getUrl(), 0, item.getName());
            Glide.with(mContext).load(item.getUrl()).into(jzVideoPlayerStandard.thumbImageView);

            GlideUtils.picRectangle(mContext, item.getImageUrl(), imageView);
            imageView.setVisibility(View.GONE);

            watchCount.setText(item.getWatchCount() + "次播放");
            // The tag marks which item this row shows right now; a rebind to another item
            // overwrites it, and the click callback compares against it before touching the label.
            watchCount.setTag(item);
            String CreateTimes = item.getCreateTime();
            // Same date cut as in NewsHolder: only the text before the first whitespace run is
            // kept, and a null creation time throws.
            String[] words = CreateTimes.split("\\s+");
            CreateTime.setText(words[0]);
            userId.setText("用户ID: " + item.getUserId() + "");
            // Set anew on each bind with that bind's item, so the posted id and the opened video
            // always match the row's current content.
            reles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A multipart POST whose only body field is the item id; connect and read
                    // timeouts are each 60000 ms, that is 60 seconds.
                    RequestParams requestParams = new RequestParams("https://shop.example:8085/lnb/resourceController/addResourceWatchCount");
                    requestParams.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
                    requestParams.addBodyParameter("id", "" + item.getId());
                    requestParams.setConnectTimeout(60000);
                    requestParams.setReadTimeout(60000);
                    requestParams.addHeader("Content-Type", "multipart/form-data");
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic argument, so Gson builds a
                            // ResultData with a String payload rather than an untyped map.
                            ResultData<String> reposnse = gson.fromJson(result, new TypeToken<ResultData<String>>() {
                            }.getType());
                            // Any other result code or an error shows a message and leaves the
                            // screen unchanged; a cancel shows nothing.
                            if (reposnse.getResultCode() == 200) {
                                Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                                intent.putExtra("id", item.getId());
                                mContext.startActivity(intent);
                                // The count grows on the item itself, so the new value also shows
                                // when the row is bound again: a count of 7 becomes 8 and the
                                // label reads "8次播放".
                                item.setWatchCount(item.getWatchCount() + 1);
                                // Between the click and the answer the row may have been recycled
                                // for another item; without this check the label of an unrelated
                                // video would show this item's count.
                                if (watchCount.getTag() == item) {
                                    watchCount.setText(item.getWatchCount() + "次播放");
                                }
                            } else {
                                XToastUtils.show(mContext, reposnse.getResultName());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (!(ex instanceof HttpException)) {
                            }
                            // The same fixed network text is shown for every failure, whatever the
                            // exception type.
                            XToastUtils.show(mContext, HttpUtils.NETWORK_ERROR);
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
