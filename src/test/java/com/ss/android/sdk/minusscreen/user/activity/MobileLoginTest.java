package com.ss.android.sdk.minusscreen.user.activity;

import static app.rentaza.app.jobs.JobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oldtool.app.R;
import com.ss.android.sdk.article.base.account.SpipeData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {
    private static final String MOBILE = "13912345678";

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The account (SpipeData) outlives each test's application: every test starts signed out. */
    @Before
    public void signedOut() {
        SpipeData.getInstance().clearSession();
    }

    /** The login screen as the SDK starts it (MinusScreenSdk.startLoginFromActivity: MobileActivity.startLogin(activity, 100)). */
    private static MobileActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MobileActivity.startLogin(host, 100);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
    }

    /** From the login screen to registering by mobile: the number given, the agreement accepted, the next button not yet pressed. */
    private static MobileActivity codePage() {
        MobileActivity login = open();
        login.findViewById(R.id.jrtt_register).performClick();
        idle();
        ((TextView) login.findViewById(R.id.jrtt_mobile_input)).setText(MOBILE);
        ((CheckBox) login.findViewById(R.id.jrtt_user_agreement_cb)).setChecked(true);
        return login;
    }

    /**
     * Asks for the code (next) and answers it once the code page shows. The stand-in sends no
     * SMS: it prints the code it issues, as a phone would show it.
     */
    private static String askForCode(MobileActivity page) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            page.findViewById(R.id.jrtt_next_btn).performClick();
            waitFor("a code", () -> page.findViewById(R.id.jrtt_code_input) != null && printed.toString().contains("code for " + MOBILE));
        } finally {
            System.setErr(err);
        }
        Matcher code = Pattern.compile("code for " + MOBILE + " \\(type \\d+\\): (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        return code.group(1);
    }

    private static void submit(MobileActivity page, String code) {
        ((TextView) page.findViewById(R.id.jrtt_code_input)).setText(code);
        ((TextView) page.findViewById(R.id.jrtt_password_input)).setText("secret1");
        page.findViewById(R.id.jrtt_next_btn).performClick();
    }

    /** Register by mobile: a code the stand-in issues logs in and ends the flow, and the next call carries the session. */
    @Test
    public void aCodeFromTheStandInLogsIn() throws Exception {
        MobileActivity login = codePage();
        submit(login, askForCode(login));
        waitFor("login", () -> SpipeData.getInstance().isLoggedIn());
        long user = SpipeData.getInstance().getUserId();
        assertEquals("用户5678", SpipeData.getInstance().getUserName());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The next call carries the session: the account server still knows the user.
        SpipeData.getInstance().refreshSession(login);
        standIn.settle(10000);
        assertTrue(SpipeData.getInstance().isLoggedIn());
        assertEquals(user, SpipeData.getInstance().getUserId());
    }

    /** A logout leaves no trace of the user's avatar in the account. */
    @Test
    public void aLogoutForgetsTheAvatar() throws Exception {
        MobileActivity login = open();
        ((TextView) login.findViewById(R.id.jrtt_mobile_input)).setText("13800000001");
        ((TextView) login.findViewById(R.id.jrtt_password_input)).setText("123456");
        login.findViewById(R.id.jrtt_login_btn).performClick();
        waitFor("login", () -> SpipeData.getInstance().isLoggedIn());
        assertFalse(SpipeData.getInstance().getAvatarUrl().isEmpty());
        SpipeData.getInstance().logout();
        waitFor("logout", () -> !SpipeData.getInstance().isLoggedIn());
        assertEquals("", SpipeData.getInstance().getAvatarUrl());
    }

    /** A wrong code is refused with the server's words and logs nobody in. */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        MobileActivity page = codePage();
        askForCode(page);
        submit(page, "99999");
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpipeData.getInstance().isLoggedIn());
    }

    /** Back on the first screen ends the whole flow, cancelled; back on a later one returns to the first. */
    @Test
    public void backReturnsToTheLoginScreenThenEndsTheFlow() {
        MobileActivity login = open();
        login.findViewById(R.id.jrtt_register).performClick();
        idle();
        assertTrue(login.findViewById(R.id.jrtt_user_agreement_cb) != null);
        login.onBackPressed();
        idle();
        assertTrue(login.findViewById(R.id.jrtt_login_btn) != null);
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
