/*
 * HTTP POST request whose body is a hand-built multipart/form-data document carrying a uid, a
 * fixed project name, a stack trace and any extra key-value fields.
 */
package com.fenvavel.klondike.anr.watchdog;

import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;

import java.util.Map;

public final class PostANRStackTraceRequest extends HttpRequest {

    private static final String LINE_FEED = "\r\n";

    public PostANRStackTraceRequest(String uid, String stackTrace, Map<String, String> customData) {
        super(HttpMethodType.POST);
        setUrl("https://reports.example/api/anr-reports/new");
        // The boundary is the current time in milliseconds. If it were 12345, the type header
        // would end in boundary=12345 and every part would open with --12345 and CRLF.
        String boundaryString = String.valueOf(System.currentTimeMillis());
        setType("multipart/form-data; boundary=" + boundaryString);

        StringBuilder builder = new StringBuilder();
        String boundary = "--" + boundaryString;
        builder.append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"uid\"").append(LINE_FEED).append(LINE_FEED)
                .append(uid).append(LINE_FEED);
        builder.append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"project\"").append(LINE_FEED).append(LINE_FEED)
                .append("klondike").append(LINE_FEED);
        builder
                .append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"stackTrace\"").append(LINE_FEED).append(LINE_FEED)
                .append(stackTrace).append(LINE_FEED);
        // Extra fields follow the three fixed parts in the map's iteration order. An empty map
        // adds nothing.
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            builder
                    .append(boundary).append(LINE_FEED)
                    .append(String.format("Content-Disposition: form-data; name=\"%s\"", entry.getKey())).append(LINE_FEED).append(LINE_FEED)
                    .append(entry.getValue()).append(LINE_FEED);
        }
        // The closing delimiter is the boundary plus two dashes, with no trailing CRLF.
        builder.append(boundary).append("--");
        // getBytes with no argument encodes the text using the platform default charset.
        setContent(builder.toString().getBytes());
    }
}
