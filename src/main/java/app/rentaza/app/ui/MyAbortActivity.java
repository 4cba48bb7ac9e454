/*
 * Runs the about screen. After the layout is bound it sets the title, underlines two text views,
 * attaches click handling to three views and asks the server for the app version. The version
 * request runs asynchronously, so banben_code keeps its layout text until onSuccess replaces it. A
 * failed request leaves the text unchanged. onClick either finishes the screen or opens one of two
 * other activities, depending on which view was tapped.
 */
package app.rentaza.app.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.ui.entity.UpDateEntity;
import app.rentaza.app.ui.myaccount.MyUserEduceActivity;
import app.rentaza.app.ui.myaccount.MyUserSafeActivity;
import app.rentaza.app.utils.IntentUtil;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

/**
 * 关于我们
 */
public class MyAbortActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mName;
    ImageView mGuanbi;
    TextView banben_code;
    ImageView ahdimage;
    TextView phone_code, phone_code2, phone_code4, banq1, banq2;
    LinearLayout lin_code, lin_code2;
    /**
     * Holds the version entity from the last successful response. It stays null until a response
     * with result code 200 carries a result.
     */
    UpDateEntity mUpDateEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abort);
        // Binding has to come before inintView, because every view field used there is assigned
        // only by MyAbortActivity_ViewBinding.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        inintView();
    }

    private void inintView() {
        update();
        mName.setText("关于我们");
        mGuanbi.setOnClickListener(this);
        lin_code.setOnClickListener(this);
        lin_code2.setOnClickListener(this);
        // Underline is added to the existing paint flags of banq1 and banq2, keeping the others.
        banq1.getPaint().setFlags(banq1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        banq2.getPaint().setFlags(banq2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the three ids that were given this listener are handled, and any other id falls
            // through with no action.
            case R.id.guanbi1:
                finish();
                break;
            case R.id.lin_code:
                IntentUtil.redirectToNextActivity(this, MyUserEduceActivity.class);
                break;
            case R.id.lin_code2:
                IntentUtil.redirectToNextActivity(this, MyUserSafeActivity.class);
                break;
        }
    }

    private void update() {
        // Posts an empty ParamsMap, and onSuccess reads the body as a ResultData wrapping an
        // UpDateEntity.
        HttpUtils.post(MyAbortActivity.this, "https://shop.example:8085/lnb/personalController/getPersonalApp",
                new ParamsMap(), new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        Gson mGson = new Gson();
                        ResultData<UpDateEntity> mResultData = mGson.fromJson(data,
                                new TypeToken<ResultData<UpDateEntity>>() {
                                }.getType());
                        // Only result code 200 counts as success, and any other code leaves the
                        // screen as it is. For example, a version of 2.1 is shown as V2.1.
                        if (mResultData.getResultCode() == 200) {
                            mUpDateEntity = mResultData.getResult();
                            if (mUpDateEntity != null) {
                                banben_code.setText("V" + mUpDateEntity.getVersion());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {

                    }
                });
    }

}
