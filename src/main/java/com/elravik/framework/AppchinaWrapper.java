/*
 * Holds the channel's configuration and login state in static fields and wraps the account SDK and
 * the pay SDK for the user and payment plugins. initSDK must succeed first: it stores the
 * developer keys and the screen orientation that every later login, account-center and toolbar
 * call reuses. The login screen, the account center and the floating toolbar all pass the account
 * ticket they receive to getAccessToken. That method builds its request with getInfo and posts it
 * through UserWrapper. Only an "ok" reply sets sIsLogined, which also gates what getUserID
 * returns, and logout callbacks clear it.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;
import com.appchina.usersdk.AccountCenterOpenShopListener;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.SDKApi;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppchinaWrapper {

    private final static String CHANNEL = "appchina";
    private final static String SDK_VERSION = "4.0.3";
    /**
     * Joins the plugin and SDK versions, giving "2.1.4_4.0.3".
     */
    private final static String PLUGIN_VERSION = "2.1.4" + "_" + SDK_VERSION;
    private final static String PLUGIN_ID = "000009";

    private static String mAPPCHINA_Orientation;
    private static String mAppChina_Color;
    /**
     * Passed to every YYHToolBar that is built; reset to 0 on each initSDK call that gets past the
     * guard.
     */
    private static int ToolBarColor = 0;
    /**
     * Orientation passed to the login screen, the account center and the toolbar; it stays 0
     * unless initSDK saw "landscape" or "portrait".
     */
    private static int ScreenOrientation = 0;

    private static String mAuthLoginServer;
    //user
    private static String mUApiKey;
    private static String mUApiSecret;
    //pay
    private static String mAPPCHINA_PAY_APPID;
    private static String mAPPCHINA_PAY_APPKEY;
    /**
     * Makes initSDK a one-time step; isInited exposes it so the plugins can refuse to log in or
     * pay before setup.
     */
    private static boolean mIsInited = false;
    private static boolean mIsDebug = false;
    /**
     * True only after a successful access-token reply; cleared on logout or when an account switch
     * starts a new check.
     */
    private static boolean sIsLogined = false;
    /**
     * Account id from the last login or account switch; getUserID hides it until sIsLogined is
     * true.
     */
    private static String sUid;

    /**
     * Returns true at once on later calls, so keys passed after the first success are ignored. All
     * values are read and stored before the null check, so a failed call still overwrites the
     * earlier fields and leaves mIsInited false, allowing a retry.
     */
    public static boolean initSDK(Activity act, Hashtable<String, String> curInfo) {

        if (mIsInited) {
            return true;
        }

        //初始化分支
        mUApiKey = curInfo.get("uApiKey");
        mUApiSecret = curInfo.get("uApiSecret");


        mAuthLoginServer = curInfo.get("oauthLoginServer");
        mAPPCHINA_PAY_APPID = curInfo.get("AppchinaAppId");
        mAPPCHINA_PAY_APPKEY = curInfo.get("AppchinaAppKey");
        mAPPCHINA_Orientation = curInfo.get("APPCHINA_Orientation");
        // If the orientation string is neither "landscape" nor "portrait", pay orientation stays
        // at 2 and screen orientation keeps its previous value. A value such as "sensor" still
        // passes the null check below.
        int payOrientation = 2;
        if ("landscape".equals(mAPPCHINA_Orientation)) {
            payOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("portrait".equals(mAPPCHINA_Orientation)) {
            payOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        ToolBarColor = 0;
        // Init fails before either SDK is touched if any of the six required keys is missing; only
        // the key names are logged, not their values.
        if (mAPPCHINA_PAY_APPID == null || mAPPCHINA_PAY_APPKEY == null || mAPPCHINA_Orientation == null || mAuthLoginServer == null || mUApiKey == null || mUApiSecret == null) {
            Log.e("AppchinaWrapper", "DeveloperInfo something is null.");
            Log.d("AppchinaWrapper", "initParams: " + curInfo.keySet().toString());
            return false;
        }

        // The pay SDK is set up first, then the account settings; mIsInited is set only after both
        // calls return.
        SDKApi.init(act, payOrientation, mAPPCHINA_PAY_APPID);
        AccountManager.initSetting(act);
        mIsInited = true;
        return mIsInited;
    }

    public static boolean isInited() {
        return mIsInited;
    }

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void userLogin(final Activity act, final ILoginCallback listener) {
        // Opens the login screen in the stored orientation; every outcome notifies the listener
        // and then finishes that login activity.
        AccountManager.openYYHLoginActivity(act, ScreenOrientation, new CallBackListener() {

            @Override
            public void onLoginSuccess(Activity loginActivity, Account account) {
                // Sign-in here only starts the server token check, so the listener hears success
                // or failure from getAccessToken, not from this callback.
                AppchinaWrapper.getAccessToken(act, getInfo(account.ticket), listener);
                // Stored right after the check starts; getUserID still returns "" until the server
                // answers "ok", and a non-ok answer clears it again.
                sUid = account.userId + "";
                loginActivity.finish();
            }

            @Override
            public void onLoginError(Activity loginActivity, LoginErrorMsg errorMsg) {
                listener.onFailed(errorMsg.status, errorMsg.message);
                loginActivity.finish();
            }

            @Override
            public void onError(Activity loginActivity, ErrorMsg errorMsg) {
                listener.onFailed(errorMsg.status, errorMsg.message);
                loginActivity.finish();
            }
        }, true);
    }

    public static void setLogined(boolean value) {
        sIsLogined = value;
    }

    public static boolean isLogined() {
        return sIsLogined;
    }

    /**
     * Returns "" instead of a stale id whenever no login has been confirmed.
     */
    public static String getUserID() {
        return sIsLogined ? sUid : "";
    }

    public static String getUApiKey() {
        return mUApiKey;
    }

    public static String getUApiSecret() {
        return mUApiSecret;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    public static String getPayAppId() {
        return mAPPCHINA_PAY_APPID;
    }

    public static String getPayAppKey() {
        return mAPPCHINA_PAY_APPKEY;
    }

    /**
     * In the account center, an account switch reruns the token check with the new ticket, and
     * logout reports status 1 through onSuccessed. A shop request reports failure code 50017.
     */
    public static void enterPlatform(final Activity activity, final ILoginCallback listener) {
        AccountManager.openYYHAccountCenter(activity, ScreenOrientation, false, new AccountCenterListener() {

            @Override
            public void onChangeAccount(Account beforeChange, Account afterChange) {
                // A switch is followed up here only when a login was already confirmed, unlike the
                // toolbar. The flag is cleared first, so isLogined stays false until the new
                // ticket is accepted.
                if (AppchinaWrapper.isLogined()) {
                    AppchinaWrapper.setLogined(false);
                    AppchinaWrapper.getAccessToken(activity, AppchinaWrapper.getInfo(afterChange.ticket), listener);
                    sUid = afterChange.userId + "";
                }
            }

            @Override
            public void onLogout() {
                listener.onSuccessed(1, "ACTION_RET_LOGOUT_SUCCESS");
                AppchinaWrapper.setLogined(false);
            }
        }, new AccountCenterOpenShopListener() {

            @Override
            public boolean openShop(Activity activity) {
                Log.e("AppchinaWrapper", "openShop");
                // Reported through onFailed so the user plugin can map this code to its own
                // result; the method then returns false.
                listener.onFailed(50017, "Account openShop");

                return false;
            }
        });
    }

    public static void showToolBar(final Activity activity, final int place, final ILoginCallback listener) {
        // Clears any existing toolbar, so the branch below always builds a new one bound to this
        // activity, place and listener.
        AppchinaWrapper.hideToolBar();
        // 控制悬浮窗位置
        if (yyhToolBar == null) {
            yyhToolBar = new YYHToolBar(activity, place, ToolBarColor, ScreenOrientation, false, new AccountCenterListener() {

                @Override
                public void onChangeAccount(Account beforeChange, Account afterChange) {
                    if (AppchinaWrapper.isLogined()) {
                        AppchinaWrapper.setLogined(false);
                    }
                    // Re-authenticates the new account even when no login was recorded, unlike
                    // enterPlatform.
                    AppchinaWrapper.getAccessToken(activity, AppchinaWrapper.getInfo(afterChange.ticket), listener);
                    sUid = afterChange.userId + "";
                }

                @Override
                public void onLogout() {
                    listener.onSuccessed(1, "ACTION_RET_LOGOUT_SUCCESS");
                    AppchinaWrapper.setLogined(false);
                }
            }, true, new AccountCenterOpenShopListener() {

                @Override
                public boolean openShop(Activity activity) {
                    //进入应用商店页面
                    Log.e("AppchinaWrapper", "openShop");
                    listener.onFailed(50017, "Account openShop");

                    return false;
                }
            }, false);
        }

        if (yyhToolBar != null) {
            yyhToolBar.show();

        }
    }

    /**
     * Hides the toolbar and drops the reference; does nothing when no toolbar is shown.
     */
    public static void hideToolBar() {
        if (yyhToolBar != null) {
            yyhToolBar.hide();
            yyhToolBar = null;
        }
    }

    /**
     * Returns false when there is no active network or when the lookup throws; otherwise returns
     * the availability that the active network reports.
     */
    public static boolean networkReachable(Context ctx) {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }

        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Sends the ticket request and turns the JSON reply into one listener call. Status "ok" marks
     * the user logged in and passes the "ext" field with code 0. Any other status clears sUid and
     * fails with -1, and malformed JSON, a missing status or a transport error also fail with -1.
     * Debug logging prints only the request key names.
     */
    private static void getAccessToken(final Context context, final Hashtable<String, String> info, final ILoginCallback listener) {
        if (mIsDebug) {
            Log.d("AppchinaWrapper", "getAccessTokenParams:" + info.keySet().toString());
        }
        UserWrapper.getAccessToken(context, info, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                if (mIsDebug) {
                    Log.d("AppchinaWrapper", "getAccessToken response:" + response);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("ok")) {
                        AppchinaWrapper.setLogined(true);
                        // optString gives "" when "ext" is absent, so the listener always receives
                        // a string.
                        String ext = json.optString("ext");
                        if (ext == null) ext = "";
                        listener.onSuccessed(0, ext);
                    } else {
                        sUid = "";
                        listener.onFailed(-1, "status fail");
                    }
                } catch (JSONException e) {
                    listener.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onError() {
                listener.onFailed(-1, "getAccessToken onError");
            }
        });
    }

    /**
     * Builds the request map for the token server. Hashtable rejects null values, so initSDK must
     * have succeeded and the ticket must be non-null, or put throws NullPointerException.
     */
    private static Hashtable<String, String> getInfo(String token) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("server_url", mAuthLoginServer);
        info.put("channel", CHANNEL);
        info.put("uapi_key", mUApiKey);
        info.put("uapi_secret", mUApiSecret);
        info.put("ticket", token);
        return info;
    }

    /**
     * The single toolbar currently shown, or null after hideToolBar.
     */
    private static YYHToolBar yyhToolBar;
}
