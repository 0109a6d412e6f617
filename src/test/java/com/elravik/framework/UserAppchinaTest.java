/*
 * Tests the user plug-in against the loopback server and the AccountManager and AccountCenter of
 * com.appchina.usersdk: init, login checked by /login, and the account centre and toolbar buttons.
 * init() requires code 0 from the constructor, and login() requires 2 after login. There is no
 * tearDown, so a test that restarts the server with another secret, or with none, must restore it
 * itself.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appchina.usersdk.AccountCenter;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.YYHToolBar;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

// the plug-in inits once a process, as in a game: the test of a failed init runs first
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserAppchinaTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private UserAppchina init() throws Exception {
        UserAppchina user = new UserAppchina(host.activity);
        assertEquals(0, host.next());
        return user;
    }

    private UserAppchina login() throws Exception {
        UserAppchina user = init();
        user.login();
        assertEquals(2, host.next());
        return user;
    }

    @Test
    public void a_initNeedsEveryKeyBeforeLogin() throws Exception {
        // host.info is the table Wrapper holds, so without uApiSecret both the init and a later
        // login report 1; once the key is back, a new construction inits.
        host.info.remove("uApiSecret");
        UserAppchina user = new UserAppchina(host.activity);
        assertEquals(1, host.next());
        user.login();
        assertEquals(1, host.next());

        host.info.put("uApiSecret", Host.API_SECRET);
        init();
    }

    @Test
    public void loginHasTheServerCheckTheTicket() throws Exception {
        UserAppchina user = login();
        // The message is the ext that the /login answer carries: "session " plus a random id.
        assertTrue(host.msg.startsWith("session "));
        assertTrue(user.isLogined());
        assertEquals(AccountManager.sAccount.userId + "", user.getUserID());
    }

    @Test
    public void loginFailsWhenTheServerRefusesOrIsUnreachable() throws Exception {
        UserAppchina user = init();
        try {
            // With another secret, /login answers fail; with no server, the post itself fails.
            // Both report 5.
            Host.restartServer("another secret");
            user.login();
            assertEquals(5, host.next());
            Host.restartServer(null);
            user.login();
            assertEquals(5, host.next());
            assertEquals("getAccessToken onError", host.msg);
        } finally {
            Host.restartServer(Host.API_SECRET);
        }
    }

    @Test
    public void accountCentreOpensShopSwitchesAndLogsOut() throws Exception {
        UserAppchina user = login();
        user.enterPlatform();
        assertEquals(9, host.next());
        AccountCenter.sShown.openShop();
        assertEquals(17, host.next());
        AccountCenter.sShown.switchAccount();
        assertEquals(15, host.next());
        // switchAccount signs a new account in, and getUserID must follow it.
        assertEquals(AccountManager.sAccount.userId + "", user.getUserID());
        AccountCenter.sShown.logout();
        assertEquals(7, host.next());
        assertFalse(user.isLogined());
    }

    @Test
    public void toolBarShowsSwitchesLogsOutAndHides() throws Exception {
        UserAppchina user = login();
        user.showToolBar(1);
        // Idling runs what showToolBar posted to the main looper; only then is the toolbar in
        // sShown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountCenter.sShown instanceof YYHToolBar);
        AccountCenter.sShown.switchAccount();
        assertEquals(15, host.next());
        AccountCenter.sShown.logout();
        assertEquals(7, host.next());
        user.hideToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccountCenter.sShown);
    }

    @Test
    public void supportsTheAccountCentreAndToolBarOnly() {
        // With no host.next(), the constructor's result stays queued; the next test's Host starts
        // with a fresh queue.
        UserAppchina user = new UserAppchina(host.activity);
        assertTrue(user.isSupportFunction("enterPlatform"));
        assertTrue(user.isSupportFunction("showToolBar"));
        assertTrue(user.isSupportFunction("hideToolBar"));
        assertFalse(user.isSupportFunction("payForProduct"));
    }
}
