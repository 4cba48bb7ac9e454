/*
 * Checks MyLoginActivity's input rules without completing a login. control_lin switches to code
 * login, whose single button first needs a valid phone number, then reveals the code field and
 * becomes the login button. The password form needs the phone number first, then the password.
 * Each refusal is read from the latest toast right after the click, so validation runs
 * synchronously inside performClick.
 */
package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import app.rentaza.app.ui.myaccount.MyLoginActivity;

import com.oldtool.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JobTest {
    @Test
    public void codeLoginAsksForThePhoneThenShowsTheCodeFieldAndCountsDown() throws Exception {
        MyLoginActivity login = open(MyLoginActivity.class);
        login.findViewById(R.id.control_lin).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.login_connt).getVisibility());
        TextView next = login.findViewById(R.id.yanzhen_login_btn);
        // The first tap has no phone number, so it only toasts and leaves the code field hidden.
        next.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.yanzhen_lin_code).getVisibility());

        ((TextView) login.findViewById(R.id.yanzhen_phone_name)).setText("13800000001");
        next.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.yanzhen_lin_code).getVisibility());
        assertEquals("登录", next.getText().toString());
        TextView send = login.findViewById(R.id.yanzhen_phone_code_btn);
        send.performClick();
        // The countdown ticks on the main looper, which waitFor idles until a label such as 59s
        // appears; the pattern accepts 50s to 59s in case a few ticks pass before the check.
        waitFor("countdown", () -> send.getText().toString().matches("5\\ds"));
        assertFalse(send.isClickable());
    }

    @Test
    public void codeLoginAsksForTheCodeWhenItIsEmpty() throws Exception {
        MyLoginActivity login = open(MyLoginActivity.class);
        login.findViewById(R.id.control_lin).performClick();
        ((TextView) login.findViewById(R.id.yanzhen_phone_name)).setText("13800000001");
        TextView next = login.findViewById(R.id.yanzhen_login_btn);
        next.performClick();
        // The first tap reveals the code field, and the second submits with it still empty.
        next.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginNeedsThePhoneAndThePassword() throws Exception {
        MyLoginActivity login = open(MyLoginActivity.class);
        login.findViewById(R.id.login_btn_2).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.phone_name_2)).setText("13800000001");
        login.findViewById(R.id.login_btn_2).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
