/*
 * Queues a Runnable on the main looper; it runs later, even when called from the main thread.
 */
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
