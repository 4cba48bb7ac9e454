package app.rentaza.app.NewHttp.http;

/**
 * The server's JSON envelope {resultCode, resultName, result}: resultCode 200 means success,
 * resultName carries the server's message, result the payload that Gson reads as T.
 */
public class ResultData<T> {
    private int resultCode;
    private String resultName;
    private T result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public T getResult() {
        return result;
    }
}
