// Stands in for `net.http.HttpConnectionUtil`, an outside HTTP helper library that no registry here
// serves. A small working replacement over java.net.HttpURLConnection: it sends one request and hands
// the reply body (or null on any failure) to the caller's callback, on the caller's thread.
package net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpConnectionUtil {

    /** Receives the reply body, or null when the request failed. */
    public interface HttpConnectionCallback {
        void execute(String response);
    }

    /**
     * Sends params to url (as the body of a POST, or after "?" for a GET when not empty) and passes
     * the reply text, read as UTF-8, to callback. verbose prints the url and the reply.
     */
    public static void request(String url, String params, RequestMethod method, boolean verbose,
                               HttpConnectionCallback callback) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            boolean post = method == RequestMethod.POST;
            String target = url;
            if (!post && params != null && params.length() > 0) {
                target = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            if (conn.getResponseCode() / 100 == 2) {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        buf.write(chunk, 0, n);
                    }
                    result = buf.toString(StandardCharsets.UTF_8.name());
                }
            }
            if (verbose) {
                System.out.println(method + " " + target + " -> " + result);
            }
        } catch (Exception e) {
            if (verbose) {
                e.printStackTrace();
            }
            result = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callback != null) {
            callback.execute(result);
        }
    }
}
