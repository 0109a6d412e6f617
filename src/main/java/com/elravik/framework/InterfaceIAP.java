/*
 * The one method a payment plug-in must offer: its id.
 */
package com.elravik.framework;

public interface InterfaceIAP {

    public String getPluginId();
}
