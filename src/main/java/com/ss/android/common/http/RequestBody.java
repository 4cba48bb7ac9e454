package com.ss.android.common.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a POST: its bytes, type and length.
 */
public interface RequestBody {

    void writeBytes(byte[] bytes);

    void writeTo(OutputStream output) throws IOException;

    String getContentType();

    void setContentType(String type);

    long getContentLength();
}
