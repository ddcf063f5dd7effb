/*
 * Turns a compressed HttpResponse into a new response whose result holds the decompressed bytes.
 * The new response keeps the status and content type of the source.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.utils.StreamUtils;
import com.ellelin.mobile.utils.compress.CompressedInputStream;
import com.ellelin.mobile.utils.compress.Decompressor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UnzippedHttpResponse extends HttpResponse {

    public static UnzippedHttpResponse buildFromZippedResponse(final HttpResponse source,
                                                               final Decompressor decompressor) {
        int statusCode = source.getStatusCode();
        String statusMessage = source.getStatusMessage();

        byte[] contentArray = null;
        final byte[] content = source.getResult();
        // Wraps the raw body so that reads from it go through the given Decompressor.
        CompressedInputStream inputStream = new CompressedInputStream(new ByteArrayInputStream(content), decompressor);
        try {
            contentArray = StreamUtils.streamToByteArray(inputStream, content.length);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the result stays null, and the status becomes -1 with the
            // exception text as the message, so callers detect failure by status code rather than
            // by a thrown exception.
            statusCode = -1;
            statusMessage = e.toString();
        } finally {
            // Closes the stream on both success and failure.
            StreamUtils.close(inputStream);
        }

        return new UnzippedHttpResponse(statusCode,
                contentArray,
                source.getContentType(),
                statusMessage);
    }

    public UnzippedHttpResponse(int statusCode, byte[] result, String contentType, String statusMessage) {
        super(statusCode, result, contentType, statusMessage);
    }
}
