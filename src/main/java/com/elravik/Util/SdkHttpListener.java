/*
 * Callback for one POST: the answer body, or a failure.
 */
package com.elravik.Util;

public interface SdkHttpListener {

    public void onResponse(String response);

    public void onError();
}
