/*
 * Subclass of xUtils RequestParams that only forwards the url to its constructor.
 */
package app.rentaza.app.NewHttp.http;

import org.xutils.http.RequestParams;

public class HttpRequestParams extends RequestParams {

    public HttpRequestParams(String url) {
        super(url);
    }

}
