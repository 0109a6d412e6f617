// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: sign-in signs a new user in at once
// with a fresh ticket; the account centre keeps its listeners for a user, or the example or a test, to press.
package com.appchina.usersdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class AccountManager {

    // the signed-in account, null when signed out
    public static Account sAccount;
    private static int sLastUserId = 0;

    public static void initSetting(Context context) {
        // nothing to set up in the stand-in
    }

    static Account signIn() {
        sAccount = new Account(++sLastUserId, UUID.randomUUID().toString());
        return sAccount;
    }

    public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener, boolean flag) {
        // the login screen, which the caller finishes
        listener.onLoginSuccess(new Activity(), signIn());
    }

    public static void openYYHAccountCenter(Activity activity, int orientation, boolean flag,
                                            AccountCenterListener listener, AccountCenterOpenShopListener shopListener) {
        new AccountCenter(activity, listener, shopListener).show();
    }
}
