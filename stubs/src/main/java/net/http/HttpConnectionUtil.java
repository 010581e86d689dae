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
     * the reply text, read as UTF-8, to callback. verbose prints the url and the reply. Each value of
     * the query goes whole (see wholeValues).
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
            target = wholeValues(target);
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

    /**
     * url with its query's values percent-encoded as UTF-8, so that a space, "&", "=" or "#" in one
     * stays in it; a value runs up to the next "&name=". Letters, digits, "+-._~*" and "%XX" escapes
     * stay as the caller wrote them.
     */
    private static String wholeValues(String url) {
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder out = new StringBuilder(url.substring(0, query));
        for (String pair : url.substring(query + 1).split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
            int eq = pair.indexOf('=') + 1;
            out.append(out.length() == query ? '?' : '&').append(pair, 0, eq);
            byte[] value = pair.substring(eq).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < value.length; i++) {
                int b = value[i] & 0xff;
                boolean escape = b == '%' && i + 2 < value.length && Character.digit(value[i + 1], 16) >= 0
                        && Character.digit(value[i + 2], 16) >= 0;
                out.append(escape || b < 128 && (Character.isLetterOrDigit(b) || "+-._~*".indexOf(b) >= 0)
                        ? String.valueOf((char) b) : String.format("%%%02X", b));
            }
        }
        return out.toString();
    }
}
