package com.beldano.sdk.util;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * The string that is signed: "k1=v1&k2=v2..." in the map's own order (callers sort it with
     * Kits.sortMapByKey first). Null or empty map gives "".
     */
    public static String getParamStr(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    // The parameters every signed request carries.
    public static HashMap<String, String> getBaseParamsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("package_name", DeviceUtil.getPackageName());
        return params;
    }

    /**
     * Blocking JSON POST with an Authorization header. Returns the HTTP status code as text,
     * or "" when the request could not be made.
     */
    public static String sendPost(String url, String authorization, String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", authorization);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            return String.valueOf(connection.getResponseCode());
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
