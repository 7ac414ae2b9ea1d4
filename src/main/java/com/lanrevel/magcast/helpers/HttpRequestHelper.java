/*
 * Sends a form-encoded POST with HttpURLConnection and reads the whole answer as UTF-8 JSON. Any
 * failure along the way (bad url, timeout, an error status, a body that is not a JSON object) is
 * printed and turns into null, so callers need only a null check.
 */
package com.lanrevel.magcast.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestHelper {

    /*
     * Posts the params form-encoded to the url and returns the answer parsed as JSON, or null when it fails.
     */
    public static JSONObject makePostRequest(String url, Map<String, String> params, Context context) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null params send an empty body, still as a POST.
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Each pair is URL-encoded and a null value becomes empty, so {a="x y",
                    // b=null} gives "a=x+y&b=", with pairs in the map's iteration order.
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Milliseconds: 15 s to connect, 30 s between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                answer.write(buffer, 0, bytesRead);
            }
            is.close();
            return new JSONObject(new String(answer.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection is still null when the url cannot be built or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
