// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: the floating toolbar, with the account
// centre's buttons.
package com.appchina.usersdk;

import android.app.Activity;

public class YYHToolBar extends AccountCenter {

    public YYHToolBar(Activity activity, int place, int color, int orientation, boolean flag, AccountCenterListener listener,
                      boolean flag2, AccountCenterOpenShopListener shopListener, boolean flag3) {
        super(activity, listener, shopListener);
    }
}
