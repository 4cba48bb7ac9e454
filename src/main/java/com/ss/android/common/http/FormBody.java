package com.ss.android.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

public class FormBody implements RequestBody {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";

    public FormBody(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addField(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public void writeBytes(byte[] bytes) {
        try {
            buffer.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Add a field with the specified {@code name} and {@code value}.
     *
     * @param name
     *            name of the new field.
     * @param value
     *            already encoded value of the new field, written as is.
     */
    public void addRawField(String name, byte[] value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (value == null) {
            throw new NullPointerException("value");
        }
        if (buffer.size() > 0) {
            buffer.write('&');
        }

        try {
            String name_ = URLEncoder.encode(name, "UTF-8");
            buffer.write(name_.getBytes("UTF-8"));
            buffer.write('=');
            buffer.write(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        if (output == null) {
            return;
        }
        output.write(buffer.toByteArray());
    }

    /**
     * Add a field with the specified {@code name} and {@code value}.
     *
     * @param name
     *            name of the new field.
     * @param value
     *            value of the new field, URL-encoded before it is added.
     */
    public void addField(String name, String value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (value == null) {
            throw new NullPointerException("value");
        }
        try {
            byte[] bvalue = URLEncoder.encode(value, "UTF-8").getBytes("UTF-8");
            addRawField(name, bvalue);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        return buffer.size();
    }

    @Override
    public void setContentType(String type) {
        contentType = type;
    }
}
