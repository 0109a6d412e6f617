/*
 * Starts one shared loopback GameServer, fills in developer info that points at it, registers
 * itself as the listener of both wrappers, and turns the asynchronous results into a queue that
 * next() drains one at a time. Construct a Host before creating any plug-in, since it sets the
 * developer info and listeners the plug-ins read. Each new Host replaces both, so results go only
 * to the newest Host's queue.
 */
package com.elravik.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravik.server.GameServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The host of the tests and the example: the login and order server stand-in, the developer info, an activity, and
// the listener of both wrappers, whose results next() waits for.
public class Host implements PluginListener {

    public static final String API_KEY = "uapi key";
    public static final String API_SECRET = "uapi secret";
    public static final String APP_KEY = "appchina app key";

    // one server a process, as the plug-ins keep its URL from their first init
    private static GameServer sServer;
    /**
     * The value 0 lets the first server take any free port. restartServer then records the port it
     * got, so every later server binds that same port and the URLs already handed out stay valid.
     */
    private static int sPort = 0;

    public final Hashtable<String, String> info = new Hashtable<String, String>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public String msg;
    /**
     * onResult may be called on another thread; the blocking queue lets next() take results added
     * there.
     */
    private final LinkedBlockingQueue<Object[]> mResults = new LinkedBlockingQueue<Object[]>();

    public Host() throws IOException {
        if (sServer == null) {
            restartServer(API_SECRET);
        }
        info.put("uApiKey", API_KEY);
        info.put("uApiSecret", API_SECRET);
        info.put("oauthLoginServer", sServer.getUrl("/login"));
        info.put("orderServer", sServer.getUrl("/order"));
        info.put("AppchinaAppId", "appchina app id");
        info.put("AppchinaAppKey", APP_KEY);
        info.put("APPCHINA_Orientation", "landscape");
        Wrapper.setDeveloperInfo(info);
        UserWrapper.setListener(this);
        IAPWrapper.setListener(this);
    }

    // a product for payForProduct
    public static Hashtable<String, String> product() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("Product_Id", "gem");
        info.put("Product_Price", "0.5");
        info.put("Product_Name", "Gem");
        info.put("Product_Count", "3");
        info.put("Role_Id", "7");
        info.put("Role_Name", "Hero");
        info.put("Server_Id", "1");
        return info;
    }

    // starts the server anew on its port, taking logins with uApiSecret; null leaves it stopped
    public static void restartServer(String uApiSecret) throws IOException {
        if (sServer != null) {
            sServer.stop();
        }
        if (uApiSecret != null) {
            sServer = new GameServer(sPort, "appchina", API_KEY, uApiSecret);
            sPort = sServer.getPort();
        }
    }

    @Override
    public void onResult(Object plugin, int code, String msg) {
        mResults.add(new Object[]{code, msg});
    }

    // runs the main thread's work until a result comes, and gives its code
    public int next() throws InterruptedException {
        // Up to 200 rounds of running queued main-thread tasks and then waiting 50 ms, so about 10
        // seconds in all; each call takes the oldest result and sets msg from it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = mResults.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                msg = (String) result[1];
                return (Integer) result[0];
            }
        }
        throw new AssertionError("no result");
    }
}
