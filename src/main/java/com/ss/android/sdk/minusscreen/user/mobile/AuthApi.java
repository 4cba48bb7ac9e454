/*
 * Sends mobile sign-in requests as form posts and reports each result back through a Handler. Each
 * public call picks a URL, builds a parameter map with params() and creates a typed response
 * object. post() then runs request() on a new thread, and request() either lets the response
 * subclass parse the returned data or fills the shared error fields. The filled object reaches the
 * handler as the message's obj, and handleErrorResponse turns a failed one into a Toast.
 */
package com.ss.android.sdk.minusscreen.user.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.action.UserInfoThread;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The mobile sign-in client: asks for codes, logs in, registers, resets, binds and changes the
 * password on the account server (isub.snssdk.com). Each call runs off the main thread and
 * answers the handler with what 10 on success or 11 on failure, the response as obj.
 */
public class AuthApi {
    private static final String HOST = "https://isub.snssdk.com";
    static final String SEND_CODE_URL = HOST + "/user/mobile/send_code/v2/";
    static final String LOGIN_URL = HOST + "/user/mobile/login/v2/";
    static final String REGISTER_URL = HOST + "/user/mobile/register/v2/";
    static final String RESET_PASSWORD_URL = HOST + "/user/mobile/reset_password/v2/";
    static final String BIND_MOBILE_URL = HOST + "/user/mobile/bind_mobile/v2/";
    static final String CHANGE_PASSWORD_URL = HOST + "/user/mobile/change_password/v2/";
    static final String REFRESH_CAPTCHA_URL = HOST + "/user/refresh_captcha/";

    /** The server's error: its code, text and, when it asks for one, a captcha image (Base64). */
    public static class AuthResponse {
        public int errorCode;
        public String errorMessage;
        public String captcha;
        public int scenario;

        /**
         * True only after a failed request whose error data carried a non-empty captcha.
         */
        public boolean needCaptcha() {
            return !TextUtils.isEmpty(captcha);
        }

        /**
         * The base case reads nothing; subclasses override it to pull their success fields out of
         * data, and any JSONException they throw makes request() report failure with code 18.
         */
        void parse(JSONObject data) throws org.json.JSONException {
        }
    }

    /** A code was sent: when another may be asked for, in seconds. */
    public static class NextStepResponse extends AuthResponse {
        public String mobile;
        /**
         * Kept at 60 when the answer has no retry_time, so {} leaves 60 and {"retry_time":30}
         * gives 30.
         */
        public int resendTime = 60;

        @Override
        void parse(JSONObject data) {
            resendTime = data.optInt("retry_time", resendTime);
        }
    }

    public static class LoginResponse extends AuthResponse {
        public String mobile;
        public UserInfoThread.UserInfo userInfo;
        public String errorDialogMessage;

        @Override
        void parse(JSONObject data) throws org.json.JSONException {
            userInfo = UserInfoThread.parseUserInfo(data);
        }
    }

    public static class RegisterLoginResponse extends AuthResponse {
        public UserInfoThread.UserInfo userInfo;

        @Override
        void parse(JSONObject data) throws org.json.JSONException {
            userInfo = UserInfoThread.parseUserInfo(data);
        }
    }

    public static class ResetPasswordResponse extends AuthResponse {
        public UserInfoThread.UserInfo userInfo;

        @Override
        void parse(JSONObject data) throws org.json.JSONException {
            userInfo = UserInfoThread.parseUserInfo(data);
        }
    }

    public static class BindSuccessResponse extends AuthResponse {
    }

    public static class ChangePasswordResponse extends AuthResponse {
    }

    /** A new captcha image. */
    public static class MessageResponse extends AuthResponse {
        public String captchaData;

        @Override
        void parse(JSONObject data) {
            captchaData = data.optString("captcha");
        }
    }

    private final Context context;

    public AuthApi(Context context) {
        // Holds the application context, so a pending request or Toast keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /** scenario tells the server what the code is for (register, reset, bind, ...). */
    public void sendCode(Handler handler, String mobile, String captcha, int scenario) {
        Map<String, String> params = params("mobile", mobile, "captcha", captcha);
        // type is put after params() so it is always sent; it never passes through the empty-value
        // filter.
        params.put("type", String.valueOf(scenario));
        NextStepResponse response = new NextStepResponse();
        // mobile and scenario are set on the response here rather than parsed, so the handler can
        // tell which number and purpose a result belongs to.
        response.mobile = mobile;
        response.scenario = scenario;
        post(handler, SEND_CODE_URL, params, response);
    }

    public void login(Handler handler, String mobile, String password, String captcha) {
        LoginResponse response = new LoginResponse();
        response.mobile = mobile;
        post(handler, LOGIN_URL, params("mobile", mobile, "password", password, "captcha", captcha), response);
    }

    public void registerLogin(Handler handler, String mobile, String code, String password, String captcha) {
        post(handler, REGISTER_URL, params("mobile", mobile, "code", code, "password", password, "captcha", captcha),
                new RegisterLoginResponse());
    }

    public void resetPassword(Handler handler, String mobile, String code, String password, String captcha) {
        post(handler, RESET_PASSWORD_URL, params("mobile", mobile, "code", code, "password", password, "captcha", captcha),
                new ResetPasswordResponse());
    }

    public void bindMobile(Handler handler, String mobile, String code, String password, String captcha) {
        post(handler, BIND_MOBILE_URL, params("mobile", mobile, "code", code, "password", password, "captcha", captcha),
                new BindSuccessResponse());
    }

    public void changePassword(Handler handler, String code, String password, String captcha) {
        post(handler, CHANGE_PASSWORD_URL, params("code", code, "password", password, "captcha", captcha),
                new ChangePasswordResponse());
    }

    /** Asks for another captcha image in place of the shown one. */
    public void verifyCaptcha(Handler handler, String oldCaptcha) {
        post(handler, REFRESH_CAPTCHA_URL, params("old_captcha", oldCaptcha), new MessageResponse());
    }

    /** Shows the server's error text, or a general one. */
    public void handleErrorResponse(AuthResponse response) {
        // A null response and an empty description both fall back to the general unknown-error
        // string.
        String text = response != null ? response.errorMessage : null;
        if (TextUtils.isEmpty(text)) {
            text = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_error_unknown"));
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes alternating keys and values. A pair with a null or empty value is left out, and an odd
     * trailing key is ignored, so ("mobile", "123", "captcha", "") gives {mobile=123}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!TextUtils.isEmpty(keyValues[i + 1])) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private void post(final Handler handler, final String url, final Map<String, String> params,
                      final AuthResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = request(url, params, response);
                // With a null handler the request still runs and fills the response, but no one is
                // told.
                if (handler != null) {
                    // The same response object is passed as obj, so the receiver reads either the
                    // success fields or errorCode and errorMessage from it.
                    handler.sendMessage(Message.obtain(handler, success ? 10 : 11, response));
                }
            }
        }, "AuthApi").start();
    }

    /**
     * The answer is {"message": "success", "data": {...}}; on an error the data holds error_code,
     * description, an optional captcha and dialog_tips.
     */
    boolean request(String url, Map<String, String> params, AuthResponse response) {
        try {
            String body = BaseNetworkUtils.httpPostWithParams(8192, url, params);
            // An empty or missing body counts as a failure with code 18, the same code used for a
            // missing error_code and for any exception.
            if (TextUtils.isEmpty(body)) {
                response.errorCode = 18;
                return false;
            }
            JSONObject obj = new JSONObject(body);
            JSONObject data = obj.optJSONObject("data");
            // A missing data object is replaced by an empty one, so parse() and the opt lookups
            // below still run.
            if (data == null) {
                data = new JSONObject();
            }
            // Only the exact message "success" counts; any other value, or none, takes the error
            // branch.
            if ("success".equals(obj.optString("message"))) {
                response.parse(data);
                return true;
            }
            // Fields absent from data take defaults: error_code falls back to 18, and description
            // and captcha fall back to null.
            response.errorCode = data.optInt("error_code", 18);
            response.errorMessage = data.optString("description", null);
            response.captcha = data.optString("captcha", null);
            // dialog_tips is read only for LoginResponse, the one type with a field for it.
            if (response instanceof LoginResponse) {
                ((LoginResponse) response).errorDialogMessage = data.optString("dialog_tips", null);
            }
            return false;
        } catch (Exception e) {
            // Covers network errors, malformed JSON and exceptions thrown by parse(); a parse that
            // fails midway can leave some success fields already set.
            response.errorCode = 18;
            return false;
        }
    }
}
