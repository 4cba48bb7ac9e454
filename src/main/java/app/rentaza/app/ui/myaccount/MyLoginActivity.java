/*
 * Login screen holding two panels from one layout: a phone-and-password panel (loginConnt) and a
 * phone-and-verification-code panel (yanzhenLogin), swapped by the controlLin link. The code panel
 * itself runs in two steps tracked by typeFirst: the phone number first, then the code. The code
 * panel's views and the switcher are filled in by ButterKnife.bind through
 * MyLoginActivity_ViewBinding, while the password panel's views are looked up by hand in
 * inintView, so bind has to run before inintView. Taps outside an input field hide the soft
 * keyboard, and the back key goes to the home screen.
 */
package app.rentaza.app.ui.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentaza.app.listener.CountDownTimerListener;
import app.rentaza.app.utils.CountDownTimerUtil;
import app.rentaza.app.utils.StringUtil;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.utils.XViewUtil;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.oldtool.app.R;

import java.util.HashMap;
import java.util.Map;

public class MyLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Bundle bundle;
    private TextView freeRegister_2;
    private TextView phone_name_2;
    private TextView login_btn_2;
    private CheckBox chekboxPwd_2;
    private EditText phoenCode_2;
    private TextView forget_pwd_2;
    private WindowManager.LayoutParams params;
    /**
     * Step of the code panel: 0 while the phone row is shown, 1 once it has moved on to the code
     * row.
     */
    private int typeFirst = 0;
    private CountDownTimerUtil countDownTimerUtil;
    //第一个登录
    EditText yanzhenPhoneName;
    LinearLayout yanzhenLinPhone;
    EditText yanzhenPhoneCode;
    TextView yanzhenPhoneCodeBtn;
    LinearLayout yanzhenLinCode;
    TextView yanzhenLoginBtn;
    LinearLayout yanzhenLogin;
    TextView controlLin;
    LinearLayout loginConnt;
    /**
     * Which panel is visible: 0 for the password panel, 1 for the code panel.
     */
    int mLoginType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fills yanzhenLoginBtn, controlLin, loginConnt and the other bound fields; inintView uses
        // them at once and would throw a NullPointerException if this ran later.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        inintView();
    }

    private void inintView() {
        // The screen always opens on the password panel with the code panel hidden, matching
        // mLoginType's starting value of 0.
        loginConnt.setVisibility(View.VISIBLE);
        yanzhenLogin.setVisibility(View.GONE);
        bundle = new Bundle();
        params = getWindow().getAttributes();
        freeRegister_2 = (TextView) findViewById(R.id.free_register_2);
        phone_name_2 = (TextView) findViewById(R.id.phone_name_2);
        login_btn_2 = (TextView) findViewById(R.id.login_btn_2);
        chekboxPwd_2 = (CheckBox) findViewById(R.id.chekbox_pwd_2);
        phoenCode_2 = (EditText) findViewById(R.id.phoen_code_2);
        forget_pwd_2 = (TextView) findViewById(R.id.forget_pwd_2);
        yanzhenLoginBtn.setText("下一步");
        yanzhenLoginBtn.setOnClickListener(this);
        controlLin.setOnClickListener(this);
        forget_pwd_2.setOnClickListener(this);
        login_btn_2.setOnClickListener(this);
        yanzhenPhoneCodeBtn.setOnClickListener(this);
        freeRegister_2.setOnClickListener(this);
        // Only the input type changes: checked shows the password as plain text, unchecked masks
        // it again.
        chekboxPwd_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    phoenCode_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    phoenCode_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbi:
                finish();
                break;
            case R.id.control_lin:
                // Going from password to code mode clears both code-panel inputs, clears the
                // password field and restarts the code panel at its phone step, with the button
                // reading "下一步".
                if (mLoginType == 0) {
                    controlLin.setText("账号密码登录");
                    mLoginType = 1;
                    loginConnt.setVisibility(View.GONE);
                    yanzhenLogin.setVisibility(View.VISIBLE);
                    phoenCode_2.setText("");
                    yanzhenPhoneCode.setText("");
                    typeFirst = 0;
                    yanzhenLoginBtn.setText("下一步");
                    yanzhenLinPhone.setVisibility(View.VISIBLE);
                    yanzhenLinCode.setVisibility(View.GONE);
                    yanzhenPhoneName.setText("");
                } else {
                    controlLin.setText("手机号登录");
                    mLoginType = 0;
                    loginConnt.setVisibility(View.VISIBLE);
                    yanzhenLogin.setVisibility(View.GONE);
                    phoenCode_2.setText("");
                    yanzhenPhoneCode.setText("");
                }
                break;
            case R.id.yanzhen_login_btn:
                // First press with a non-empty phone number: the phone row hides, the code row
                // shows, the button reads "登录" and typeFirst becomes 1, so the next press runs
                // checkBeforeLogin2 instead.
                if (typeFirst == 0) {
                    if (checkBeforeLogin1()) {
                        yanzhenLinPhone.setVisibility(View.GONE);
                        yanzhenLinCode.setVisibility(View.VISIBLE);
                        yanzhenLoginBtn.setText("登录");
                        typeFirst = 1;
                    }
                } else {
                    checkBeforeLogin2();
                }
                break;
            case R.id.login_btn_2:
                checkBeforeLogin1_2();
                break;
            case R.id.yanzhen_phone_code_btn:
                // Requesting a code needs only a non-empty phone number and does not move the
                // panel to its code step.
                if (checkBeforeLogin1()) {
                    getPhonecode();
                }
                break;
        }
    }

    /**
     * 登录验证1
     *
     * @return
     */
    public boolean checkBeforeLogin1_2() {
        // Fields are trimmed first, so one holding only spaces is checked as the empty string; the
        // phone check runs first and only the first failing check shows its message.
        if (StringUtil.isEmpty(phone_name_2.getText().toString().trim())) {
            XToastUtils.show(this, getResources().getString(R.string.string_phone));
            return false;
        }
        if (StringUtil.isEmpty(phoenCode_2.getText().toString().trim())) {
            XToastUtils.show(this, "密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 登录验证1
     *
     * @return
     */
    public boolean checkBeforeLogin1() {
        if (StringUtil.isEmpty(yanzhenPhoneName.getText().toString().trim())) {
            XToastUtils.show(this, getResources().getString(R.string.string_phone));
            return false;
        }
        return true;
    }

    /**
     * 登录验证2
     *
     * @return
     */
    public boolean checkBeforeLogin2() {
        // Checks the phone number again before the code, because the phone row is hidden during
        // the code step but its text is still what gets checked.
        if (StringUtil.isEmpty(yanzhenPhoneName.getText().toString().trim())) {
            XToastUtils.show(this, getResources().getString(R.string.string_phone));
            return false;
        }
        if (StringUtil.isEmpty(yanzhenPhoneCode.getText().toString().trim())) {
            XToastUtils.show(this, "验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 点击空白区域影藏键盘
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view handled; with a focused view the keyboard is
        // hidden and the result of that call is returned, so super is skipped.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(MyLoginActivity.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击edittext外面的空白区域影藏键盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs before any child sees the touch, and only on ACTION_DOWN, so the keyboard
            // closes once per tap rather than on every move event.
            View v = getCurrentFocus();
            if (XViewUtil.isShouldHideKeyboard(v, ev)) {
                //影藏键盘
                XViewUtil.closeSoftInput(MyLoginActivity.this);
            }
        }
        // The event always continues to the normal dispatch, so the tapped view still receives it
        // after the keyboard closes.
        return super.dispatchTouchEvent(ev);
    }
    public void getPhonecode() {
        // Keeps the code button from being pressed again until the timer's onFinish makes it
        // clickable.
        yanzhenPhoneCodeBtn.setClickable(false);
        // A 60000 ms total with a 1000 ms step gives a 60-second countdown on the button.
        countDownTimerUtil = new CountDownTimerUtil(60000, 1000, new CountDownTimerListener() {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left: 42500 ms left gives 42 and the button reads "42s".
                long seconds = l / 1000;
                long second = seconds % 60;
                yanzhenPhoneCodeBtn.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // Restores the button's color, clickability and label so a new code can be
                // requested.
                yanzhenPhoneCodeBtn.setTextColor(getResources().getColor(R.color.color_33333));
                yanzhenPhoneCodeBtn.setClickable(true);
                yanzhenPhoneCodeBtn.setText("获取验证码");
            }
        });
        // This local map hides the params field of type WindowManager.LayoutParams for the rest of
        // the method.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", yanzhenPhoneName.getText().toString().trim());
        params.put("type", "5");
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the home screen and returns true to consume the event, so this
        // activity is not finished by the key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
