/*
 * What a user plug-in offers: login and its state, supported functions, debug mode and version
 * strings.
 */
package com.elravik.framework;

public interface InterfaceUser {

    public void login();

    public boolean isLogined();

    public String getUserID();

    public boolean isSupportFunction(String functionName);

    public String getPluginId();

    public void setDebugMode(boolean debug);

    public String getSDKVersion();

    public String getPluginVersion();
}
