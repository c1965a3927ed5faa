package com.prirara.sdk.net.api;

import android.text.TextUtils;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Requests to the ad server. The url of a key is the extra params' url for it, else base host +
 * "/" + key; the extra params' header goes with every request.
 */
public final class ApiHelper {
    private static final String TAG = ApiHelper.class.getName();
    public static final String KEY_LOAD_AD = "load_hermes_ad";
    public static final String KEY_UPLOAD_EVENT = "upload_hermes_ad_event";
    private static boolean debug = false;

    private ApiHelper() {
    }

    public static void setParams(boolean debug) {
        ApiHelper.debug = debug;
    }

    /**
     * Null while no host is known for the key.
     */
    private static String getUrl(MagicExtraParams params, String key) {
        if (params == null) {
            return null;
        }
        if (params.url != null && !TextUtils.isEmpty(params.url.get(key))) {
            return params.url.get(key);
        }
        return TextUtils.isEmpty(params.baseHost) ? null : params.baseHost + "/" + key;
    }

    /**
     * The answer's body, or null when there is no url or the request failed.
     */
    public static String get(String key) {
        return request(key, null);
    }

    /**
     * Posts a JSON body; the answer's body, or null when there is no url or the request failed.
     */
    public static String post(String key, String body) {
        return request(key, body);
    }

    private static String request(String key, String body) {
        MagicExtraParams params = SdkManager.getInstance().getExtraParams();
        String url = getUrl(params, key);
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            Map<String, String> header = params.header;
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            if (debug) {
                Logger.debug(TAG, url + " answered " + code);
            }
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "request " + url + " failed:" + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
