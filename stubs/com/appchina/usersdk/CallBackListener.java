// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: what the login screen tells its caller.
package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

public interface CallBackListener {

    public void onLoginSuccess(Activity loginActivity, Account account);

    public void onLoginError(Activity loginActivity, LoginErrorMsg errorMsg);

    public void onError(Activity loginActivity, ErrorMsg errorMsg);
}
