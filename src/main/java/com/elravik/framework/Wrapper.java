/*
 * Holds, in one static table, the developer info shared by all plug-ins and wrappers.
 */
package com.elravik.framework;

import java.util.Hashtable;

public class Wrapper {

    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

    // the host sets the developer info before it creates the plug-ins
    public static void setDeveloperInfo(Hashtable<String, String> devInfo) {
        // Keeps the caller's table itself, not a copy, so later changes to it show in
        // getDeveloperInfo; the tests' key removals rely on this.
        sDeveloperInfo = devInfo;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }
}
