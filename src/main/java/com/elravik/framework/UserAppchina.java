/*
 * Drives the account SDK through AppchinaWrapper and reports each outcome to UserWrapper as a
 * numeric action code. The constructor stores the activity and itself in static fields and runs
 * initSDK on the main thread, reporting 0 or 1. login, enterPlatform and showToolBar post their
 * SDK calls to the main thread and translate the wrapper's listener codes into action codes. Login
 * state and the user id are read straight from AppchinaWrapper.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppchina implements InterfaceUser {

    private static final String LOG_TAG = "UserAppchina";
    /**
     * Static, so every call uses the activity of the most recently constructed instance.
     */
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;
    private static boolean mDebug = false;

    private void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public UserAppchina(Context context) {
        mActivity = (Activity) context;
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("initDeveloperInfo invoked " + cpInfo.keySet().toString());
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Shares the one-time init with the payment plugin; if that plugin ran first, this
                // returns true immediately and 0 is reported.
                if (AppchinaWrapper.initSDK(mActivity, cpInfo)) {
                    UserWrapper.onActionResult(mUserInterface, 0, "");
                } else {
                    UserWrapper.onActionResult(mUserInterface, 1, "");
                    Log.e(LOG_TAG, "initSDK failed!");
                }
            }
        });
    }

    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reports 1 and stops when setup never succeeded; otherwise copies the debug flag
                // so that token requests log too.
                if (!AppchinaWrapper.isInited()) {
                    UserWrapper.onActionResult(mUserInterface, 1, "initSDK fail!");
                } else {
                    AppchinaWrapper.setIsDebug(mDebug);
                    AppchinaWrapper.userLogin(mActivity, new ILoginCallback() {

                        @Override
                        public void onSuccessed(int code, String msg) {
                            // A confirmed login reports 2 with the server's "ext" string.
                            UserWrapper.onActionResult(mUserInterface, 2, msg);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogD("onFailed CODE:" + code);
                            // Failure code 100 maps to 6, and every other failure code maps to 5,
                            // including the -1 from token checks.
                            if (code == 100) {
                                UserWrapper.onActionResult(mUserInterface, 6, msg);
                            } else {
                                UserWrapper.onActionResult(mUserInterface, 5, msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isLogined() {
        return AppchinaWrapper.isLogined();
    }

    @Override
    public String getUserID() {
        return AppchinaWrapper.getUserID();
    }

    /**
     * Returns true only for keys present with a non-null value in SUPPORTFUNCTION_STRING; e.g.
     * "showToolBar" yields true and "logout" false. The JSON is parsed again on every call.
     */
    @Override
    public boolean isSupportFunction(String functionName) {
        try {
            JSONObject object = new JSONObject(SUPPORTFUNCTION_STRING);
            if (!object.isNull(functionName)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private final static String SUPPORTFUNCTION_STRING = "{" +
            "\"enterPlatform\":\"\"," +
            "\"showToolBar\":\"\"," +
            "\"hideToolBar\":\"\"" +
            "}";

    @Override
    public String getPluginId() {
        return AppchinaWrapper.getPluginId();
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return AppchinaWrapper.getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return AppchinaWrapper.getPluginVersion();
    }

    public void enterPlatform() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AppchinaWrapper.enterPlatform(mActivity, new ILoginCallback() {

                    @Override
                    public void onSuccessed(int status, String msg) {
                        // Logout (status 1) becomes 7, and a confirmed re-login after an account
                        // switch (status 0) becomes 15; other success statuses are ignored.
                        if (status == 1) {
                            UserWrapper.onActionResult(mUserInterface, 7, msg);
                        } else if (status == 0) {
                            UserWrapper.onActionResult(mUserInterface, 15, msg);
                        }
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        if (status == 1 && "ACTION_RET_LOGOUT_SUCCESS".equals(msg)) {
                            UserWrapper.onActionResult(mUserInterface, 7, msg);
                        } else if (status == 50017) {
                            // The shop request's 50017 maps to 17; any other failure, such as -1
                            // from a token check, maps to 16.
                            UserWrapper.onActionResult(mUserInterface, 17, msg);
                        } else {
                            UserWrapper.onActionResult(mUserInterface, 16, msg);
                        }

                    }
                });
                // Sent as soon as the account-center call returns, independent of the listener
                // results above.
                UserWrapper.onActionResult(mUserInterface, 9, "enter person center");
            }
        });
    }

    public void showToolBar(final int place) {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Each call replaces any existing toolbar, because AppchinaWrapper.showToolBar
                // hides the old one first.
                AppchinaWrapper.showToolBar(mActivity, place, new ILoginCallback() {

                    @Override
                    public void onSuccessed(int status, String msg) {
                        if (status == 1) {
                            UserWrapper.onActionResult(mUserInterface, 7, msg);
                        } else if (status == 0) {
                            UserWrapper.onActionResult(mUserInterface, 15, msg);
                        }
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        // Same mapping as enterPlatform: 17 for the shop request and 16 for any
                        // other failure.
                        if (status == 50017) {
                            UserWrapper.onActionResult(mUserInterface, 17, msg);
                        } else {
                            UserWrapper.onActionResult(mUserInterface, 16, msg);
                        }
                    }
                });
            }
        });

    }

    public void hideToolBar() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AppchinaWrapper.hideToolBar();
            }
        });
    }
}
