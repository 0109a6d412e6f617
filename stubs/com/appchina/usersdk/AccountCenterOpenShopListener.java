// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: the account centre's open shop button.
package com.appchina.usersdk;

import android.app.Activity;

public interface AccountCenterOpenShopListener {

    public boolean openShop(Activity activity);
}
