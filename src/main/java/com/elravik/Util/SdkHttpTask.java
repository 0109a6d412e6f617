/*
 * Sends a form-encoded POST off the calling thread and hands the body of a 2xx answer, or a
 * failure, to an SdkHttpListener. Each post starts its own thread, so callers never wait, and
 * answers to several posts can arrive in any order.
 */
package com.elravik.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class SdkHttpTask {

    // POSTs the params form-encoded on a worker thread; the listener is called on that thread
    public static void post(final String url, final Hashtable<String, String> params, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // Each key and value is URL-encoded as UTF-8 and the pairs are joined with
                    // '&', in the table's own iteration order; an empty table sends an empty body.
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status outside 200 to 299 counts as a failure, and the answer body is
                    // not read.
                    if (conn.getResponseCode() / 100 != 2) {
                        listener.onError();
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    response = bytes.toString("UTF-8");
                } catch (IOException e) {
                    listener.onError();
                    return;
                }
                // This call sits after the try, so a RuntimeException from onResponse is not
                // caught here and never also triggers onError; the listener gets one or the other,
                // not both.
                listener.onResponse(response);
            }
        }).start();
    }
}
