package com.ss.android.sdk.article.base.net;

public class SSLCertNotTrustExceptionHandler {
}
