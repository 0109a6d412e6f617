/*
 * Builds a Host, creates the user and pay plug-ins, and calls each of their jobs once in a fixed
 * order, printing the code and message each call reports. The order matters for two reasons. The
 * account centre and toolbar buttons act on whatever AccountCenter.sShown holds, so enterPlatform
 * and showToolBar must come before them. Each print reads exactly one result from the host's
 * queue, so a call that reports nothing, or reports twice, shifts every later line.
 */
package com.elravik.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appchina.usersdk.AccountCenter;
import com.elravik.framework.Host;
import com.elravik.framework.IAPOnlineAppchina;
import com.elravik.framework.UserAppchina;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The example host: the login and order server stand-in on loopback, the developer info pointing at it, and each job
// of both plug-ins called once, with every code and message that comes back.
// Run: mvn -q test -Dtest=ExampleHost
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private Host host;

    /**
     * Waits in host.next() for the oldest result any plug-in reported, so it must follow exactly
     * one reporting call; if no result comes in about ten seconds it fails with an AssertionError.
     */
    private void print(String call) throws InterruptedException {
        int code = host.next();
        System.out.println(call + " -> " + code + " " + host.msg);
    }

    @Test
    public void run() throws Exception {
        host = new Host();
        System.out.println("developer info: " + host.info);
        UserAppchina user = new UserAppchina(host.activity);
        print("new UserAppchina");
        IAPOnlineAppchina iap = new IAPOnlineAppchina(host.activity);
        print("new IAPOnlineAppchina");
        user.setDebugMode(true);
        iap.setDebugMode(true);
        System.out.println("user plug-in " + user.getPluginId() + " " + user.getPluginVersion() + " on SDK " + user.getSDKVersion());
        System.out.println("pay plug-in " + iap.getPluginId() + " " + iap.getPluginVersion() + " on SDK " + iap.getSDKVersion());
        for (String function : new String[]{"enterPlatform", "showToolBar", "hideToolBar", "payForProduct"}) {
            System.out.println("isSupportFunction(" + function + ") -> " + user.isSupportFunction(function));
        }

        user.login();
        print("login");
        System.out.println("isLogined " + user.isLogined() + ", user id " + user.getUserID());

        user.enterPlatform();
        print("enterPlatform");
        AccountCenter.sShown.openShop();
        print("account centre: open shop");
        AccountCenter.sShown.switchAccount();
        print("account centre: switch account");
        System.out.println("user id " + user.getUserID());
        AccountCenter.sShown.logout();
        print("account centre: logout");
        System.out.println("isLogined " + user.isLogined());

        user.showToolBar(1);
        // Idling the main looper runs what showToolBar posted there, so sShown holds the toolbar
        // by the time it is printed; the idle after hideToolBar does the same for its removal.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("showToolBar(1): toolbar shown " + AccountCenter.sShown);
        AccountCenter.sShown.switchAccount();
        print("toolbar: switch account");
        AccountCenter.sShown.logout();
        print("toolbar: logout");
        user.hideToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hideToolBar(): toolbar shown " + AccountCenter.sShown);

        iap.payForProduct(Host.product());
        // The user has just logged out through the toolbar and no SDKApi.setPaid call is made,
        // which is why this payment logs in first and is not paid.
        print("payForProduct (logs in first, the user does not pay)");
        System.out.println("order id " + iap.getOrderId());
    }
}
