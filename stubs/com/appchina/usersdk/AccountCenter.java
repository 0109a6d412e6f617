// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: the account centre screen; a user,
// or the example or a test, presses its buttons through logout(), switchAccount() and openShop().
package com.appchina.usersdk;

import android.app.Activity;

public class AccountCenter {

    // the account centre or toolbar on screen
    public static AccountCenter sShown;

    private final Activity mActivity;
    private final AccountCenterListener mListener;
    private final AccountCenterOpenShopListener mShopListener;

    AccountCenter(Activity activity, AccountCenterListener listener, AccountCenterOpenShopListener shopListener) {
        mActivity = activity;
        mListener = listener;
        mShopListener = shopListener;
    }

    public void show() {
        sShown = this;
    }

    public void hide() {
        if (sShown == this) {
            sShown = null;
        }
    }

    public void logout() {
        AccountManager.sAccount = null;
        mListener.onLogout();
    }

    public void switchAccount() {
        Account before = AccountManager.sAccount;
        mListener.onChangeAccount(before, AccountManager.signIn());
    }

    public void openShop() {
        mShopListener.openShop(mActivity);
    }
}
