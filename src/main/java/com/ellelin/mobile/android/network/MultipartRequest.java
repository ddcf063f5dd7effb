/*
 * Builds a multipart/form-data POST body in memory. Each add call appends one part, framed by the
 * boundary and encoded as UTF-8, to a shared byte buffer. closeBody then appends the closing
 * delimiter and hands the bytes to the request as its content. Parts appear in the order they were
 * added, and anything added after closeBody is missing from the content already set.
 */
package com.ellelin.mobile.android.network;

import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * POST request with a multipart/form-data body. Add the fields, then call closeBody before sending.
 */
public class MultipartRequest extends HttpRequest {

    private static final String LINE_FEED = "\r\n";

    /**
     * The creation time in milliseconds, as decimal text; the same value goes into the
     * Content-Type header and into every delimiter.
     */
    private final String boundary = String.valueOf(System.currentTimeMillis());
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartRequest() {
        super(HttpMethodType.POST);
        setType("multipart/form-data; boundary=" + boundary);
    }

    public void addFormField(String name, String value) {
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"");
        write(value + LINE_FEED);
    }

    public void addBinaryField(String name, byte[] data) {
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\""
                + LINE_FEED + "Content-Type: application/octet-stream");
        // The bytes are written unchanged, without UTF-8 conversion, and the CRLF after them ends
        // the part before the next delimiter.
        body.write(data, 0, data.length);
        write(LINE_FEED);
    }

    public void closeBody() {
        // The closing delimiter is the boundary followed by two dashes; it must come last, so call
        // this once, after all fields.
        write("--" + boundary + "--" + LINE_FEED);
        setContent(body.toByteArray());
    }

    private void writePartHeader(String headers) {
        // Example: with boundary 123 and field id, this writes --123, CRLF, the
        // Content-Disposition line, then two CRLFs, which leave the blank line separating part
        // headers from the value.
        write("--" + boundary + LINE_FEED + headers + LINE_FEED + LINE_FEED);
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }
}
