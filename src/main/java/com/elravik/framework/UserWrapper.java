/*
 * Relays user plug-in results to the one static PluginListener and posts login forms to a URL
 * carried inside the form itself.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpTask;

import java.util.Hashtable;

public class UserWrapper {

    private static PluginListener sListener;

    public static void setListener(PluginListener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onResult(plugin, code, msg);
        }
    }

    // posts the login info to its "server_url"
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        // Works on a copy, so the caller's table keeps server_url. For example, {server_url: U,
        // ticket: T} posts only ticket=T to U.
        Hashtable<String, String> params = new Hashtable<String, String>(info);
        String url = params.remove("server_url");
        SdkHttpTask.post(url, params, listener);
    }
}
