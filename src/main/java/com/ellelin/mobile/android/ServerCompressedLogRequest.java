/*
 * Uploads a compressed log as a multipart request with two parts: a `userId` form field and a
 * `compressedLog` binary field. Both parts are added in the constructor. `send` then closes the
 * body and passes the request to the network API with a handler that ignores both the response and
 * any failure.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.android.network.MultipartRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;

import java.io.IOException;

public class ServerCompressedLogRequest extends MultipartRequest {

    private static final String USER_ID_PARAM = "userId";
    private static final String COMPRESSED_LOG_PARAM = "compressedLog";

    public ServerCompressedLogRequest(
            String userId,
            byte[] logFileContent) throws IOException {

        addFormField(USER_ID_PARAM, userId);
        addBinaryField(COMPRESSED_LOG_PARAM, logFileContent);
    }

    @Override
    public String getUrl() {
        return "https://log-server.example/mobile/log/compressed";
    }

    public void send() {
        // Closes the multipart body so that the fields added in the constructor form the complete
        // request before it is sent.
        closeBody();

        AndroidModules.getNetworkApi().sendHttpRequest(this, new HttpResponseHandler() {
            @Override
            public void handle(HttpResponse response) {
            }

            @Override
            public void onFailed(NetworkError error) {

            }
        });
    }
}
