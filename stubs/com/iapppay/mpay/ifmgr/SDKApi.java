// Stand-in for the iapppay payment SDK (billing), not the real SDK: it checks the signed request and
// answers unpaid (1003) unless a test's own call to setPaid has the user pay; then 1001, with the answer signed by that key.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.net.Uri;

import com.iapppay.mpay.tools.PayRequest;

public class SDKApi {

    private static String sAppId;
    private static String sPaidKey;
    // the last pay request, for a test to read what would be charged
    public static Uri sLastRequest;

    public static void init(Activity activity, int orientation, String appId) {
        sAppId = appId;
    }

    // the user pays, and the billing server signs its answer with the app's key; null: unpaid
    public static void setPaid(String appKey) {
        sPaidKey = appKey;
    }

    public static void startPay(Activity activity, String paramUrl, IPayResultCallback callback) {
        Uri request = Uri.parse("?" + paramUrl);
        sLastRequest = request;
        if (request.getQueryParameter("sign") == null || sAppId == null || !sAppId.equals(request.getQueryParameter("appid"))) {
            callback.onPayResult(1002, null, "illegal pay request");
        } else if (sPaidKey == null) {
            callback.onPayResult(1003, null, "unpaid");
        } else {
            PayRequest answer = new PayRequest();
            answer.addParam("exorderno", request.getQueryParameter("exorderno"));
            answer.addParam("result", "0");
            callback.onPayResult(1001, answer.genSignedUrlParamString(sPaidKey), "paid");
        }
    }
}
