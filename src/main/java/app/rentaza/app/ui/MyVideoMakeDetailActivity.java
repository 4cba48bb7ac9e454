/*
 * Shows one item's detail from values in the launching intent, then posts that item's id to a
 * server. onCreate reads the title, content and ids extras. inintView writes title and content
 * into two text views, wires the close button and starts getDetails. getDetails sends a multipart
 * POST through xUtils, and its success callback parses the reply with Gson as ResultData<String>;
 * the error, cancel and finish callbacks do nothing.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.NewHttp.http.ResultData;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作品详情
 */
public class MyVideoMakeDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView mGuanbi;
    TextView mContents;
    TextView pub_name;
    private String title;
    private String content;
    private int ids;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        // getStringExtra gives null when an extra is absent.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // With no ids extra the default 0 is used, and that 0 is what getDetails sends.
        ids = getIntent().getIntExtra("ids", 0);
        inintView();
    }

    private void inintView() {
        mContents.setText(title);
        // The content is prefixed with three spaces. A null content becomes the text "null" after
        // them, because string concatenation converts null.
        pub_name.setText("   " + content);
        mGuanbi.setOnClickListener(this);
        getDetails();
    }


    // 请求公告详情
    private void getDetails() {
        // The form has one field, id, holding ids as a decimal string; for example, 42 is sent as
        // "42".
        RequestParams params = new RequestParams("https://api.example:8085/lnb/messageController/readMessage");
        params.setMultipart(true);
        params.addBodyParameter("id", ids + "");
        // Both timeouts are 1000 * 60 = 60,000 ms, one minute each.
        params.setConnectTimeout(1000 * 60);
        params.setReadTimeout(1000 * 60);
        // The header matches setMultipart(true), which sends the body as multipart form data.
        params.addHeader("Content-Type", "multipart/form-data");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // ResultData<String> rather than a raw type.
                Type type = new TypeToken<ResultData<String>>() {}.getType();
                // If fromJson throws on malformed JSON, or returns null so that getResultCode
                // throws, the catch prints the stack trace and the activity carries on unchanged.
                try {
                    ResultData<String> resultData = gson.fromJson(result, type);
                    resultData.getResultCode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only guanbi is handled, and it finishes the activity.
        switch (v.getId()) {
            case R.id.guanbi:
                MyVideoMakeDetailActivity.this.finish();
                break;
        }
    }
}
