/*
 * Shows the logged-in user's profile and saves a new nickname. On open it posts the stored user id
 * to the personal-information address, parses the reply as ResultData<UseInfoEntity> and fills the
 * nickname field, the id text and a circle-cropped head picture. The save button trims the
 * nickname, refuses an empty one, posts the user id with the nickname, toasts the server's message
 * and closes the screen only on code 200. A failed request is toasted and leaves the screen open.
 */
package app.rentaza.app.ui.myaccount;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentaza.app.Constant;
import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.ui.entity.UseInfoEntity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.XToastUtils;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

/**
 * 个人信息: shows the current user's head picture, nickname and id (getPersonalInformation), and
 * saves an edited nickname (updatePersonalInformation); the personal centre shows it on its next
 * load.
 */
public class PersonalActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The close icon finishes the screen without saving whatever was typed.
     */
    ImageView mGuanbi;
    ImageView mHead;
    /**
     * Its trimmed text is exactly what save sends as "nickName".
     */
    EditText mNickName;
    TextView mUserId;
    TextView mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        mGuanbi = findViewById(R.id.personal_guanbi);
        mHead = findViewById(R.id.personal_head);
        mNickName = findViewById(R.id.personal_name);
        mUserId = findViewById(R.id.personal_id);
        mSave = findViewById(R.id.personal_save);
        mGuanbi.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // The fields keep their layout contents until this request answers.
        getInfo();
    }

    private void getInfo() {
        ParamsMap map = new ParamsMap();
        // With no stored id the request is sent for user "0".
        map.put("userId", MySharedCache.get("userid", "0"));
        HttpUtils.post(this, Constant.GETPERSONALINFORMATION, map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String value) {
                ResultData<UseInfoEntity> data = new Gson().fromJson(value, new TypeToken<ResultData<UseInfoEntity>>() {
                }.getType());
                UseInfoEntity info = data.getResult();
                // Both checks are needed: a 200 with no result falls to the else branch and toasts
                // the server's resultName.
                if (data.getResultCode() == 200 && info != null) {
                    mNickName.setText(info.getNickName());
                    mUserId.setText(info.getUserId());
                    GlideUtils.picCircleCrop(PersonalActivity.this, info.getProfile(), mHead);
                } else {
                    XToastUtils.show(PersonalActivity.this, data.getResultName());
                }
            }

            @Override
            public void onFailed(String msg) {
                XToastUtils.show(PersonalActivity.this, msg);
            }
        });
    }

    private void save() {
        // Trimming makes a nickname of spaces count as empty, and " Tom " is sent as "Tom".
        String nickName = mNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            XToastUtils.show(this, "昵称不能为空");
            return;
        }
        ParamsMap map = new ParamsMap();
        map.put("userId", MySharedCache.get("userid", "0"));
        map.put("nickName", nickName);
        HttpUtils.post(this, Constant.UPDATEPERSONALINFORMATION, map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String value) {
                ResultData<UseInfoEntity> data = new Gson().fromJson(value, new TypeToken<ResultData<UseInfoEntity>>() {
                }.getType());
                // The server's message is shown whatever the code; only 200 closes the screen, so
                // a refused nickname can be corrected and saved again.
                XToastUtils.show(PersonalActivity.this, data.getResultName());
                if (data.getResultCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onFailed(String msg) {
                XToastUtils.show(PersonalActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close and save ids act; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.personal_guanbi:
                finish();
                break;
            case R.id.personal_save:
                save();
                break;
        }
    }
}
