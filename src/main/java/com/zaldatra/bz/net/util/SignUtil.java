package com.zaldatra.bz.net.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing shared with the backend.
 */
public class SignUtil {
    /**
     * Signing secret shared with the backend; set from the backend's console.
     */
    public static final String SECRET_KEY = "YOUR_SIGN_SECRET";

    /**
     * MD5, in lower-case hex, of the parameters other than sign sorted by name as
     * key=URL-encoded value joined by &amp;, followed by &amp;key= and the secret.
     */
    public static String getSignature(Map<String, String> params) throws IOException {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys in case-sensitive order, and the values must not be null.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            // URLEncoder writes a space as "+", so {b="x y", a="1", sign="z"} gives
            // "a=1&b=x+y&key=" followed by the secret.
            text.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        text.append("key=").append(SECRET_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two hex digits for negative bytes too, so the result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
