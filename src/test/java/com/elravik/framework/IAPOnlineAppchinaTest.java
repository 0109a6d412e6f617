/*
 * Tests the pay plug-in against the loopback server and the SDKApi payment. A payment logs the
 * user in if needed, gets an order id from /order, then pays, and each failure along that path
 * must report its own code and message. Every test creates the plug-in through init(), which
 * requires code 5 from the constructor. tearDown makes SDKApi unpaid again and restarts the server
 * on its port, so a test that stops the server or pays does not affect the next.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.iapppay.mpay.ifmgr.SDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

// the plug-in inits once a process, as in a game: the test of a failed init runs first
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IAPOnlineAppchinaTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        SDKApi.setPaid(null);
        Host.restartServer(Host.API_SECRET);
    }

    private IAPOnlineAppchina init() throws Exception {
        IAPOnlineAppchina iap = new IAPOnlineAppchina(host.activity);
        assertEquals(5, host.next());
        return iap;
    }

    @Test
    public void a_initNeedsEveryKey() throws Exception {
        // host.info is the very table Wrapper holds, so removing the key here is seen by the
        // plug-in. The init then reports 6 and a payment after it reports 1; putting the key back
        // lets a second construction init.
        host.info.remove("AppchinaAppKey");
        IAPOnlineAppchina iap = new IAPOnlineAppchina(host.activity);
        assertEquals(6, host.next());
        iap.payForProduct(Host.product());
        assertEquals(1, host.next());

        host.info.put("AppchinaAppKey", Host.APP_KEY);
        init();
    }

    @Test
    public void payForProductLogsInOrdersAndPays() throws Exception {
        IAPOnlineAppchina iap = init();
        AppchinaWrapper.setLogined(false);
        SDKApi.setPaid(Host.APP_KEY);
        Hashtable<String, String> info = Host.product();
        // With Product_Count 3 and price 0.35, the pay request must carry quantity 3 and price
        // 105, that is 3 × 0.35 × 100.
        info.put("Product_Price", "0.35");
        iap.payForProduct(info);
        assertEquals(0, host.next());
        assertTrue(AppchinaWrapper.isLogined());
        assertFalse(iap.getOrderId().isEmpty());
        assertEquals("3", SDKApi.sLastRequest.getQueryParameter("quantity"));
        assertEquals("105", SDKApi.sLastRequest.getQueryParameter("price"));
    }

    @Test
    public void payForProductFailsBeforeTheOrder() throws Exception {
        IAPOnlineAppchina iap = init();
        Hashtable<String, String> info = Host.product();
        info.remove("Server_Id");
        iap.payForProduct(info);
        assertEquals(4, host.next());

        // Logged out with the server stopped, the login that a payment starts gets no answer, so
        // the payment fails before any order.
        AppchinaWrapper.setLogined(false);
        Host.restartServer(null);
        iap.payForProduct(Host.product());
        assertEquals(1, host.next());
        assertEquals("Login failed", host.msg);

        ConnectivityManager conn = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the payment fails at once with its own message.
        shadowOf(conn).setActiveNetworkInfo(null);
        iap.payForProduct(Host.product());
        assertEquals(1, host.next());
        assertEquals("Network not available!", host.msg);
    }

    @Test
    public void payForProductFailsOnARefusedOrderAnUnpaidOrAnIllegalSign() throws Exception {
        IAPOnlineAppchina iap = init();
        Hashtable<String, String> info = Host.product();
        info.put("Role_Id", "");
        iap.payForProduct(info);
        assertEquals(1, host.next());
        assertEquals("getPayOrderId faild", host.msg);

        // The same product with no setPaid call: SDKApi answers unpaid and the plug-in reports 2.
        iap.payForProduct(Host.product());
        assertEquals(2, host.next());

        // Paid, but the answer is signed with a key other than Host.APP_KEY, so its sign check
        // fails.
        SDKApi.setPaid("another key");
        iap.payForProduct(Host.product());
        assertEquals(1, host.next());
        assertEquals("pay failed: check the signValue failed", host.msg);
    }
}
