/*
 * Sends POST requests through xUtils' x.http() and reports each one to an HttpResponseCallBack as
 * either the raw response string or a Chinese failure message. The url-based variants build an
 * HttpRequestParams first: post with a ParamsMap writes the map as a JSON body, postPwd turns a
 * string map into an encrypted payload plus an MD5 sign, and postmultipart attaches files and
 * sends the map entries as form fields. Every variant shares the same callback shape: success
 * passes the body through, errors go to httpExceptionHandler, and cancellation or finish does
 * nothing.
 */
package app.rentaza.app.NewHttp.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.rentaza.app.utils.DesUtil;
import app.rentaza.app.utils.GlobalVariable;
import app.rentaza.app.utils.SignUtils;
import app.rentaza.app.utils.UserInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class HttpUtils {
    /** What a caller is told when its request reached no server. */
    public static final String NETWORK_ERROR = "抱歉，网络错误，请稍后重试！";
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;

    /**
     * Uses the caller's params as given: unlike the url overloads, it adds no headers, body or
     * timeouts.
     */
    public static void post(final Context context, HttpRequestParams params, final HttpResponseCallBack httpResponseCallBack) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed for resultCode and resultName, but the raw string reaches
                // onSuccess either way; a body that is not JSON only prints the JSONException.
                try {
                    ResultData data = new ResultData<>();
                    JSONObject obj = new JSONObject(result);
                    data.setResultCode(obj.optInt("resultCode"));
                    data.setResultName(obj.optString("resultName"));
                    data.getResultCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpResponseCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failure becomes one onFailed call carrying a message chosen from the
                // exception type and status; the Throwable itself is not passed on.
                httpExceptionHandler(ex, httpResponseCallBack);
            }

            // A cancelled request calls neither onSuccess nor onFailed, so the caller gets no
            // signal; the same holds in every variant below.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     *
     * @param context
     * @param url 地址url
     * @param params 传值参数组合
     * @param httpResponseCallBack string类型接口
     */
    public static void post(final Context context, String url,ParamsMap params,final HttpResponseCallBack httpResponseCallBack) {

        //url
        HttpRequestParams requestParams = new HttpRequestParams(url);

        //设置请求头
        setDefaultHeader(requestParams,params);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResultData data = new ResultData<>();
                    JSONObject obj = new JSONObject(result);
                    data.setResultCode(obj.optInt("resultCode"));
                    data.setResultName(obj.optString("resultName"));
                    data.getResultCode();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                httpResponseCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                httpExceptionHandler(ex, httpResponseCallBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Unlike ParamsUtil.uploadParams, no timestamp or token is added to params here, so both
     * values are built only from the caller's entries.
     */
    public static void postPwd(final Context context, String url, HashMap<String,String> params, final HttpResponseCallBack httpResponseCallBack) {

        //url
        HttpRequestParams requestParams = new HttpRequestParams(url);

        // If encryptDES throws, encrypt keeps this plain formatted string and the request is still
        // sent.
        String strParams = SignUtils.formatUrlMap(params,true,false,false);
        String encrypt = strParams;
        try {
             encrypt = DesUtil.encryptDES(strParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sign is the MD5 of the same map formatted with the last flag true instead of false;
        // it covers the unencrypted entries, not the encrypt value.
        String md5Password = SignUtils.md5Password(SignUtils.formatUrlMap(params,true,false,true));

        requestParams.addBodyParameter("sign",md5Password);
        requestParams.addBodyParameter("encrypt",encrypt);
        // The two fields are also gathered here so setDefaultHeaderPwd can write them as a JSON
        // body alongside the body parameters added above.
        HashMap<String,String> bodyMap = new HashMap<>();
        bodyMap.put("sign",md5Password);
        bodyMap.put("encrypt",encrypt);
        //设置请求头
        setDefaultHeaderPwd(requestParams,bodyMap);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResultData data = new ResultData<>();
                    JSONObject obj = new JSONObject(result);
                    data.setResultCode(obj.optInt("resultCode"));
                    data.setResultName(obj.optString("resultName"));
                    data.getResultCode();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                httpResponseCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                httpExceptionHandler(ex, httpResponseCallBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
    * 上传多文件
    * */
    public static void postmultipart(final Context context, String url, File[] file, ParamsMap params, final HttpResponseCallBack httpResponseCallBack) {

        //url
        HttpRequestParams requestParams = new HttpRequestParams(url);


        //添加图片参数
        requestParams.addBodyParameter("files", file, "multipart/form-data");
        //设置请求头
        setMultipartHeader(requestParams, params);
        // By this point the files sit under the one field name files and, when params is non-null,
        // each entry has been added as a text field by setMultipartHeader.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResultData data = new ResultData<>();
                    JSONObject obj = new JSONObject(result);
                    data.setResultCode(obj.optInt("resultCode"));
                    data.setResultName(obj.optString("resultName"));
                    data.getResultCode();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                httpResponseCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                httpExceptionHandler(ex, httpResponseCallBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 设置时间戳请求头
     * @param params
     */
    private static void setDefaultHeader(HttpRequestParams params) {

        GlobalVariable.timestamp = String.valueOf(System.currentTimeMillis());
        params.addHeader("timestamp",GlobalVariable.timestamp);//timestamp
        params.addHeader("Content-Type", "application/json");
        if (!TextUtils.isEmpty(UserInfoUtils.getAuth())) {
            params.addHeader("token",UserInfoUtils.getAuth());
        } else {
            params.addHeader("token","");
        }

        params.setConnectTimeout(60000);
        params.setReadTimeout(60000);
    }

    /**
     *
     * @param params
     * @param map post请求多文件上传
     */
    private static void setMultipartHeader(HttpRequestParams params,ParamsMap map) {
        // With a null map only the Content-Type header is set; setMultipart and the 60-second
        // timeouts are skipped.
        params.addHeader("Content-Type", "multipart/form-data");
        if (map != null) {
            params.setMultipart(true);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf turns a null value into the text null and any other object into
                // its toString form.
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            params.setConnectTimeout(60000);
            params.setReadTimeout(60000);

        }
    }

    /**
     * 设置默认请求头
     */
    private static void setDefaultHeader(HttpRequestParams params,ParamsMap map) {
        // Each entry becomes a field of one JSON object sent as the body, e.g. name a and age 3
        // give a two-field object; a null map leaves only the header.
        params.addHeader("Content-Type", "application/json");
        if (map != null) {
            JSONObject objet = new JSONObject();
            for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
                try {
                    // JSONObject.put removes the key for a null value, so null entries are
                    // omitted; a NaN or infinite Double throws, is printed, and that field is
                    // skipped.
                    objet.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.setAsJsonContent(true);
            params.setBodyContent(objet.toString());
            // Both timeouts are in milliseconds, so 60000 gives 60 seconds each for connecting and
            // reading.
            params.setConnectTimeout(60000);
            params.setReadTimeout(60000);

        }
    }

    /**
     * 设置默认请求头
     */
    private static void setDefaultHeaderPwd(HttpRequestParams params,HashMap<String,String> map) {
        // Same as the ParamsMap version but for string values, used by postPwd for its sign and
        // encrypt fields.
        params.addHeader("Content-Type", "application/json");
        if (map != null) {
            JSONObject objet = new JSONObject();
            for (Map.Entry<String, String> parms : map.entrySet()) {
                try {
                    objet.put(parms.getKey(), parms.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.setAsJsonContent(true);
            params.setBodyContent(objet.toString());
            params.setConnectTimeout(60000);
            params.setReadTimeout(60000);

        }
    }

    /**
     * Http 异常处理
     *
     * @param ex
     */
    private static void httpExceptionHandler(final Throwable ex, final HttpResponseCallBack httpResponseCallBack) {
        // Any Throwable other than an xUtils HttpException, such as a connection failure before a
        // status arrives, gets the network message.
        if (!(ex instanceof HttpException)) {
            httpResponseCallBack.onFailed(NETWORK_ERROR);
            return;
        }
        HttpException httpEx = (HttpException) ex;
        int code = httpEx.getCode();
        String msg = httpEx.getMessage();
        String result = httpEx.getResult();
        // Only 400 to 499 count as client errors; every other code gets the server message, e.g.
        // 404 gives the client text and 503 or 302 the server text.
        if (code >= 400 && code < 500) {
            httpResponseCallBack.onFailed("抱歉，客户端错误，请稍后重试！");

        } else {
            httpResponseCallBack.onFailed("抱歉，服务端错误，请稍后重试！");
        }
    }



}
