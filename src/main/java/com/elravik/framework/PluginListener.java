/*
 * One callback through which both wrappers pass a plug-in's code and message.
 */
package com.elravik.framework;

// the host's listener: every result of a plug-in, user or payment
public interface PluginListener {

    public void onResult(Object plugin, int code, String msg);
}
