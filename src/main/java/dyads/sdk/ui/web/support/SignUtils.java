/*
 * Builds an MD5 signature over request parameters and an app key, returned as lowercase hex.
 */
package dyads.sdk.ui.web.support;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * 按键排序拼接 key=value&amp;...&amp;key=appKey 后取MD5
     */
    public static String sign(Map<String, String> params, String appKey) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys in natural string order, so the caller's map order does not change
        // the result; values go in raw, without URL encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(appKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so %032x pads the result back to a fixed 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
