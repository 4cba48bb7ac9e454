/*
 * Shows one YangListEntity as a picture row with its name and title. A tap on the text area first
 * posts the item id to the server's watch-count endpoint, and only a result code of 200 opens
 * WebviewActivity with the item's name and id. As in SqureHolder, the outer IViewHolder gives the
 * layout and creates the inner ViewHolder, which finds its views once in initView and fills them
 * in onBindData.
 */
package app.rentaza.app.ui.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.view.CustomRoundAngleImageView2;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XViewHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
  * 视频详情
  */
 public class VideoDeatilsHolder extends IViewHolder {
     @Override
     protected XViewHolder create(View root, RecyclerView.Adapter adapter) {
         return new ViewHolder(root, adapter);
     }

     @Override
     public int getLayout() {
         return R.layout.item_ehome_sub_layout;
     }

     public class ViewHolder extends XViewHolder<YangListEntity> {

         TextView name;
         TextView subNam;
         CustomRoundAngleImageView2 itemEhomeImage;
         LinearLayout text;

         public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
             super(itemView, adapter);
         }

         @Override
         protected void initView(View view) {
             name = (TextView) view.findViewById(R.id.name);
             subNam = (TextView) view.findViewById(R.id.sub_nam);
             itemEhomeImage = (CustomRoundAngleImageView2) view.findViewById(R.id.item_ehome_image);
             text = (LinearLayout) view.findViewById(R.id.text_list);
         }

         @Override
         protected void onBindData(YangListEntity item) {
             // The item's title goes to the sub_nam view and its name to the name view.
             subNam.setText(item.getTitle());
             GlideUtils.picRectangle(mContext, item.getImageUrl(), itemEhomeImage);
             name.setText(item.getName());
             // Only the text block listens for taps, not the picture; the listener is replaced on
             // each bind, so it always uses the row's current item.
             text.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Same request as in SqureHolder: a multipart POST carrying only the item id,
                     // with 60-second connect and read timeouts.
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
                             // The TypeToken lets Gson fill ResultData with its String payload
                             // type.
                             ResultData<String> reposnse = gson.fromJson(result, new TypeToken<ResultData<String>>() {
                             }.getType());
                             // The extras use the same keys NewsHolder passes, so WebviewActivity
                             // gets the same Bundle from both. Any other code or an error opens
                             // nothing and shows a message; a cancel shows nothing.
                             if (reposnse.getResultCode() == 200) {
                                 // This row shows no count, so unlike SqureHolder nothing in the
                                 // row is updated after a successful post.
                                 Bundle bundle = new Bundle();
                                 bundle.putString("detail_name", item.getName());
                                 bundle.putInt("detail_id", item.getId());
                                 IntentUtil.redirectToNextActivity(mContext, WebviewActivity.class, bundle);
                             } else {
                                 XToastUtils.show(mContext, reposnse.getResultName());
                             }
                         }

                         @Override
                         public void onError(Throwable ex, boolean isOnCallback) {
                             if (!(ex instanceof HttpException)) {
                             }
                             // Every error gives the same fixed network message, whatever the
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
