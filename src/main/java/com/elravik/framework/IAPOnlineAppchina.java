/*
 * Charges through the pay SDK after getting an order number from the game server. The constructor
 * registers the instance as mIAPOnline, picks the notify URL and runs initSDK on the main thread,
 * reporting 5 or 6. payForProduct checks setup, network and the product map, and logs in through
 * AppchinaWrapper when needed. Then addPayment asks IAPWrapper for an order id and builds a
 * PayRequest, and payOnline opens the pay screen and verifies the signed result. Every outcome
 * reaches the caller through payResult: 0 paid, 1 failed, 2 cancelled, 4 missing fields.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineAppchina implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineAppchina";

    private static final String ORDER_TYPE = "92";
    private static final String DEFAULT_NOTIFY_URL = "http://pay.example/v5/AppchinaPayNotice/appchinaPayNotice/";
    /**
     * Chosen once per construction and sent as "notifyurl" in every PayRequest.
     */
    private static String mNotifyUrl = "";
    /**
     * The most recently constructed instance; payResult always reports under it, whichever
     * instance produced the result.
     */
    private static InterfaceIAP mIAPOnline = null;
    private static boolean mDebug = false;

    private Activity mActivity = null;
    /**
     * Order id from the last "ok" server reply. It stays "" until one arrives and keeps the old id
     * after a failed request.
     */
    private String mOrderId = "";

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public IAPOnlineAppchina(Context context) {
        mActivity = (Activity) context;
        mIAPOnline = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        // The key is the runtime class name plus "_notify_url", e.g.
        // "IAPOnlineAppchina_notify_url"; an absent or empty value falls back to the default.
        String keyString = mIAPOnline.getClass().getSimpleName() + "_notify_url";
        if (cpInfo.containsKey(keyString) && !cpInfo.get(keyString).isEmpty()) {
            mNotifyUrl = cpInfo.get(keyString);
        } else {
            mNotifyUrl = DEFAULT_NOTIFY_URL;
        }
        Log.d("NOTIFY_RUL", DEFAULT_NOTIFY_URL);
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Shares AppchinaWrapper's one-time init with the user plugin. Whichever plugin
                // runs first sets up both SDKs, and the second call returns true at once.
                if (AppchinaWrapper.initSDK(mActivity, cpInfo)) {
                    payResult(5, "");
                } else {
                    payResult(6, "initSDK failed!");
                    LogD("initSDK failed!");
                }
            }
        });
    }

    /**
     * The work runs on the main thread because login and payment open SDK screens; each failed
     * precheck reports 1 and stops.
     */
    public void payForProduct(final Hashtable<String, String> cpInfo) {
        if (mDebug) {
            LogD("payForProductParams: " + cpInfo.toString());
        }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!AppchinaWrapper.isInited()) {
                    LogD("inited failed!");
                    payResult(1, "inited failed!");
                } else if (!AppchinaWrapper.networkReachable(mActivity)) {
                    payResult(1, "Network not available!");
                } else if (cpInfo == null) {
                    LogD("ProductInfo error!");
                    payResult(1, "ProductInfo error!");
                } else {
                    // Without a confirmed login, the login screen opens first. Only its success
                    // continues to addPayment, and any login failure is reported as a plain
                    // payment failure.
                    if (AppchinaWrapper.isLogined()) {
                        addPayment(cpInfo);
                    } else {
                        AppchinaWrapper.userLogin(mActivity, new ILoginCallback() {

                            @Override
                            public void onSuccessed(int code, String msg) {
                                addPayment(cpInfo);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                payResult(1, "Login failed");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * All seven product and role fields are required. A non-numeric price or count throws, and the
     * outer catch reports 1.
     */
    private void addPayment(final Hashtable<String, String> info) {
        // ----获取商品信息-----
        try {
            String productId = info.get("Product_Id");
            String productPrice = info.get("Product_Price");
            String productName = info.get("Product_Name");
            String productCount = info.get("Product_Count");
            String roleId = info.get("Role_Id");
            String roleName = info.get("Role_Name");
            String serverId = info.get("Server_Id");

            if (productId == null || productPrice == null || productName == null
                    || productCount == null || roleId == null || roleName == null
                    || serverId == null) {
                payResult(4, "something is null");
                return;
            }

            String ext = info.get("EXT");

            // The total is unit price times count. For example, "6.5" and "3" give 19.5, sent as
            // money "19.50" and as price 1950 in cents.
            float rawPrice = Float.parseFloat(productPrice);
            int Count = Integer.parseInt(productCount);
            final float Price = rawPrice * Count;
            // A total that rounds to 0 or less is still charged as 1 cent in the pay request,
            // while "money" keeps the unrounded total, formatted.
            int Price_with_cent = Math.round(Price * 100);
            if (Price_with_cent <= 0)
                Price_with_cent = 1;

            // Formats with two decimals, zero-padded to at least three characters.
            String moneyString = String.format("%1$03.2f", Price);

            //向服务器充值请求订单号
            final Hashtable<String, String> serverInfo = new Hashtable<String, String>();

            serverInfo.put("uapi_key", AppchinaWrapper.getUApiKey());
            serverInfo.put("uapi_secret", AppchinaWrapper.getUApiSecret());
            serverInfo.put("order_type", ORDER_TYPE);
            serverInfo.put("money", moneyString);
            // user_id is sent only when a login is confirmed, taking its value from getUserID.
            if (AppchinaWrapper.isLogined()) {
                serverInfo.put("user_id", AppchinaWrapper.getUserID());//此参数为选填参数
            }
            serverInfo.put("game_user_id", roleId);
            serverInfo.put("game_server_id", serverId);

            serverInfo.put("product_id", productId);
            serverInfo.put("product_name", productName);
            serverInfo.put("coin_num", productCount);
            // Game-specific data is forwarded only when it is non-empty.
            if (ext != null && ext.length() > 0) {
                serverInfo.put("private_data", ext);
            }

            if (mDebug) {
                LogD("getOrderIdParams:" + serverInfo.keySet().toString());
            }
            // Captured as final so the reply callback can use the amount in cents.
            final int total_fee = Price_with_cent;
            IAPWrapper.getPayOrderId(mActivity, serverInfo, new SdkHttpListener() {
                @Override
                public void onResponse(String response) {
                    LogD("getOrderIdResponse:" + response);

                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        // Any status other than "ok" fails, and a reply without data.order_id
                        // throws JSONException and fails too.
                        if (json.getString("status").equals("ok")) {
                            JSONObject jsonData = json.getJSONObject("data");
                            mOrderId = jsonData.getString("order_id");
                            PayRequest payRequest = new PayRequest();

                            payRequest.addParam("notifyurl", mNotifyUrl);
                            payRequest.addParam("quantity", productCount);
                            payRequest.addParam("appid", AppchinaWrapper.getPayAppId());
                            payRequest.addParam("waresid", productId);
                            payRequest.addParam("exorderno", mOrderId);
                            payRequest.addParam("price", total_fee + "");
                            // Posted back to the main thread so startPay runs there, whatever
                            // thread delivers the HTTP reply.
                            PluginWrapper.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {

                                    payOnline(payRequest);

                                }
                            });
                        } else {
                            payResult(1, "getPayOrderId faild");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        payResult(1, "getPayOrderId faild" + e.toString());
                    }


                }

                @Override
                public void onError() {
                    payResult(1, "getPayOrderId->onError");
                }
            });
        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }
    }

    private void payOnline(PayRequest payRequest) {
        // Signs the request parameters with the pay app key; the same key checks the returned
        // signature below.
        String paramUrl = payRequest.genSignedUrlParamString(AppchinaWrapper.getPayAppKey());
        SDKApi.startPay(mActivity, paramUrl, new IPayResultCallback() {
            @Override
            public void onPayResult(int responseCode, String signValue, String resultInfo) {
                // 1001: pay success, 1003: pay cancelled
                if (1001 == responseCode) {
                    // A success code counts only when a signature is present and isLegalSign
                    // accepts it with the app key; otherwise failure is reported.
                    if (signValue == null) {
                        LogD("signValue is null");
                        payResult(1, "pay failed: the signValue is null");
                        return;
                    }
                    boolean checkSign = PayRequest.isLegalSign(signValue, AppchinaWrapper.getPayAppKey());
                    if (checkSign) {
                        payResult(0, "pay success ");
                    } else {
                        payResult(1, "pay failed: check the signValue failed");
                    }
                } else if (1003 == responseCode) {
                    payResult(2, "pay cancel");
                } else {
                    payResult(1, "pay failed");
                }
            }
        });
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public String getSDKVersion() {
        return AppchinaWrapper.getSDKVersion();
    }

    public String getPluginVersion() {
        return AppchinaWrapper.getPluginVersion();
    }

    @Override
    public String getPluginId() {
        return AppchinaWrapper.getPluginId();
    }

    public String getOrderId() {
        return mOrderId;
    }

    private void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Prints debug output only after setDebugMode(true); the flag is static and shared by all
     * instances.
     */
    private void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * Reports to IAPWrapper under the static instance, then logs the code in debug mode.
     */
    private void payResult(int ret, String msg) {
        IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg);
    }


}
