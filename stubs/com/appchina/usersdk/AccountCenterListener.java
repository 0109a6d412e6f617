// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: what the account centre tells its caller.
package com.appchina.usersdk;

public interface AccountCenterListener {

    public void onChangeAccount(Account beforeChange, Account afterChange);

    public void onLogout();
}
