package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;

import app.rentaza.app.Constant;
import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpUtilsTest extends JobTest {
    @Test
    public void anHttpErrorReachesTheCallerAsTheClientErrorMessage() throws Exception {
        String[] answer = new String[1];
        HttpUtils.post(RuntimeEnvironment.getApplication(), Constant.LOGIN, new ParamsMap(), new HttpResponseCallBack() {
            @Override
            public void onFailed(String msg) {
                answer[0] = msg;
            }

            @Override
            public void onSuccess(String result) {
                answer[0] = "success: " + result;
            }
        });
        waitFor("answer", () -> answer[0] != null);
        assertEquals("抱歉，客户端错误，请稍后重试！", answer[0]);
    }
}
