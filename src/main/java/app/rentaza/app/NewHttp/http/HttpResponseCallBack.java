/*
 * Receives either the raw response body on success or a user-facing failure message.
 */
package app.rentaza.app.NewHttp.http;

public interface HttpResponseCallBack {

    void onFailed(String msg);

    void onSuccess(String result);

}
