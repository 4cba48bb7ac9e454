package app.rentaza.app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the "key=value&key=value" string of a request's parameters, and its MD5 sign.
 */
public class SignUtils {

    /**
     * @param sort      order the keys by their characters (as the sign requires)
     * @param urlEncode URL-encode the values in UTF-8
     * @param skipEmpty leave out the parameters whose value is null or empty (they take no part in the sign)
     */
    public static String formatUrlMap(Map<String, String> params, boolean sort, boolean urlEncode, boolean skipEmpty) {
        List<String> keys = new ArrayList<>(params.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (skipEmpty && (value == null || value.isEmpty())) {
                continue;
            }
            if (value == null) {
                value = "";
            }
            if (urlEncode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * The lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5Password(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
