/*
 * Relays payment results to the one static PluginListener and posts order forms to the orderServer
 * URL in the developer info.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpTask;

import java.util.Hashtable;

public class IAPWrapper {

    private static PluginListener sListener;

    public static void setListener(PluginListener listener) {
        sListener = listener;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        // With no listener set, the result is dropped.
        if (sListener != null) {
            sListener.onResult(plugin, code, msg);
        }
    }

    // posts the order to the order server that the developer info names
    public static void getPayOrderId(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        // Unlike UserWrapper.getAccessToken, this sends the whole info table and does not use the
        // context.
        SdkHttpTask.post(Wrapper.getDeveloperInfo().get("orderServer"), info, listener);
    }
}
