package app.rentaza.app.NewHttp.http;

import java.util.List;

/**
 * The same envelope as {@link ResultData}, for answers whose result is a JSON array of T.
 */
public class ResultListData<T> {
    private int resultCode;
    private String resultName;
    private List<T> result;

    public int getResultCode() {
        return resultCode;
    }

    public List<T> getResult() {
        return result;
    }
}
