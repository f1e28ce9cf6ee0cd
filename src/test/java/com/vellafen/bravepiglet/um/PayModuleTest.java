/*
 * Robolectric tests of the pay module as Host starts it. They cover what start-up hands the native
 * bridge, how activation is reported and stored, and how a pay request is built. They also cover
 * how pay results reach the callback and toasts, how string resources are printed, and how the
 * context is released. Each test calls Host.start, but the server persists in the JVM, so its
 * received list grows across tests.
 */
package com.vellafen.bravepiglet.um;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.vellafen.bravepiglet.NativeInvoke;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

    private SkyPayManager manager;

    @Before
    public void start() throws Exception {
        manager = Host.start();
    }

    @Test
    public void startHandsAppInfoToNativeCode() {
        NativeInvoke nativeInvoke = NativeInvoke.getInstance();
        assertEquals("APP_KEY", nativeInvoke.appKey);
        assertEquals("CHANNEL", nativeInvoke.channel);
        assertEquals(100, nativeInvoke.version);
        // Expected value follows from the certificate Host installs from signing.der.
        assertEquals("31ef7ebd2030b6539cc356d3448ca977", nativeInvoke.certMd5);
    }

    @Test
    public void activationIsStoredOnceAServerAnswered() throws Exception {
        String query = "package=com.vellafen.pig.palm&channel=daiji_CHANNEL&isfrist=%d&appname=1000ZSF";
        // Index 0 is the query from the JVM's first start, sent with isfrist=1 since nothing was
        // stored yet.
        assertEquals(String.format(query, 1), Host.server.received.get(0));
        SharedPreferences preferences = manager.context.getSharedPreferences("ffgames", Context.MODE_PRIVATE);
        // Cleared preferences make the next run behave as a first activation again.
        preferences.edit().clear().commit();
        manager.activateUrl = Host.server.url();
        new ActivateTask(manager).run();
        // An answered report stores 2 under isfrist, and the next report sends that value, so its
        // query ends isfrist=2.
        assertEquals(2, preferences.getInt("isfrist", 1));
        manager.activateUrl = Host.server.url();
        new ActivateTask(manager).run();
        assertEquals(String.format(query, 2), Host.server.received.get(Host.server.received.size() - 1));

        preferences.edit().clear().commit();
        // The socket closes when the try block ends, leaving the port most likely without a
        // listener, so the report fails and must store nothing.
        try (ServerSocket closed = new ServerSocket(0)) {
            manager.activateUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/BACKZSXC/Tariff/Activate";
        }
        new ActivateTask(manager).run();
        assertFalse(preferences.contains("isfrist"));
    }

    @Test
    public void payLooksUpPayPointAndDescription() {
        String listed = Host.printed(() -> DataCalculate.getInstance().pay("A1", "600", "buy_gold"));
        // buy_gold is a listed pay point, giving payPointNum 2 and description "1000 gold".
        assertTrue(listed, listed.contains("&payPointNum=2&gameType=0&orderDesc=1000 gold&"));
        String unknown = Host.printed(() -> DataCalculate.getInstance().pay("A2", "600", "no_such_key"));
        // An unknown key still sends the request, falling back to payPointNum 1 and an empty
        // description.
        assertTrue(unknown, unknown.contains("&payPointNum=1&gameType=0&orderDesc=&"));

        // An empty price makes the server refuse the order with code 2, shown as the toast
        // request_failed:2.
        DataCalculate.getInstance().pay("A3", "", "buy_life");
        assertEquals("request_failed:2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payResultReachesCallbackAndToast() throws Exception {
        List<String> results = new ArrayList<String>();
        manager.setCallback((result, orderId) -> results.add(result + ":" + orderId));
        DataCalculate.getInstance().pay("A1", "600", "buy_gold");
        shadowOf(getMainLooper()).idle();
        // The server's immediate answer is unpaid with error 503, so the callback gets 0. The
        // order id here equals the order key followed by the price, so "A1" and "600" give
        // "A1600".
        assertEquals("0:A1600", results.get(0));
        assertEquals("pay_failed:503", ShadowToast.getTextOfLatestToast());

        // The private handler is reached by reflection to inject pay results that the server never
        // sends.
        Field field = SkyPayManager.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(manager);
        // What 1000 with msg_code=100 and pay_status=102 is treated as paid: result 1 and the
        // toast pay_success.
        handler.obtainMessage(1000, "msg_code=100&pay_status=102").sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertEquals("1:A1600", results.get(1));
        assertEquals("pay_success", ShadowToast.getTextOfLatestToast());

        // msg_code=101 is treated as failed, and its error_code 7 goes into the toast.
        handler.obtainMessage(1000, "msg_code=101&error_code=7").sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertEquals("0:A1600", results.get(2));
        assertEquals("pay_failed:7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printStringResourceByName() {
        // Prints "name:" and then, if the name resolves, the string; extra arguments in key/value
        // pairs are appended as ||key=value.
        assertEquals("name:pay_success\npay_success:pay_success\n",
                Host.printed(() -> manager.printStringResource("pay_success")));
        assertEquals("name:pay_failed\npay_failed:pay_failed||code=7\n",
                Host.printed(() -> manager.printStringResource("pay_failed", "code", "7")));
        // An odd count of extra arguments prints only the name line.
        assertEquals("name:pay_failed\n", Host.printed(() -> manager.printStringResource("pay_failed", "code", "7", "odd")));
        // An unknown name prints only the name line and does not throw.
        assertEquals("name:no_such_name\n", Host.printed(() -> manager.printStringResource("no_such_name")));
    }

    @Test
    public void clearContextLetsGoOfTheActivity() {
        manager.clearContext();
        assertNull(manager.context);
    }

}
