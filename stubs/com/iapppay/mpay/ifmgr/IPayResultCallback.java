// Stand-in for the iapppay payment SDK (billing), not the real SDK: the answer of a payment.
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {

    public void onPayResult(int responseCode, String signValue, String resultInfo);
}
