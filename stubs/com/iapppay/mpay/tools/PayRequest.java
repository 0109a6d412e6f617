// Stand-in for the iapppay payment SDK (billing), not the real SDK: a request or answer of params, signed
// with the app's key by HMAC-SHA256.
package com.iapppay.mpay.tools;

import java.math.BigInteger;
import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayRequest {

    private static final String SIGN = "&sign=";
    private final StringBuilder mParams = new StringBuilder();

    public void addParam(String key, String value) {
        try {
            mParams.append(mParams.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String genSignedUrlParamString(String key) {
        return mParams + SIGN + sign(mParams.toString(), key);
    }

    public static boolean isLegalSign(String signValue, String key) {
        int at = signValue.lastIndexOf(SIGN);
        return at >= 0 && signValue.substring(at + SIGN.length()).equals(sign(signValue.substring(0, at), key));
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(data.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
