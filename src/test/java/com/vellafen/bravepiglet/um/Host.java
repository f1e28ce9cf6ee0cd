/*
 * Prepares one app start for a Robolectric test. On the first call it starts an ActivationServer
 * and points the activateUrl system property at it. Each call gives the package the signature from
 * the signing.der resource and builds MainActivity, which installs the manager. The first start
 * waits for activation to be stored, while later starts hand the new Activity to the existing
 * manager. A helper captures what a Runnable prints.
 */
package com.vellafen.bravepiglet.um;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import com.vellafen.bravepiglet.ActivationServer;
import com.vellafen.bravepiglet.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part of a start: a signed package, the activation server stand-in and the launcher Activity. */
final class Host {

    /**
     * Created once per JVM and kept, so tests can read every query it has received across starts.
     */
    static ActivationServer server;

    static SkyPayManager start() throws Exception {
        if (server == null) {
            server = new ActivationServer();
            System.setProperty("activateUrl", server.url());
        }
        // Read before the Activity is built, because building it sets the instance.
        boolean again = DataCalculate.getInstance() != null;
        byte[] certificate;
        try (InputStream in = Host.class.getResourceAsStream("/signing.der")) {
            certificate = in.readAllBytes();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Set before building the Activity, so the signature is in place when start-up reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(certificate)};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SkyPayManager manager = (SkyPayManager) DataCalculate.getInstance();
        if (again) {
            // SkyPayManager lives on in this JVM: the Activity of a later start hands itself to it
            manager.init2(activity);
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("ffgames", Context.MODE_PRIVATE);
            // Polls at most 100 times, 100 ms apart (about 10 s), until isfrist leaves its default
            // 1, meaning activation was stored; it returns without failing if that never happens.
            for (int i = 0; i < 100 && preferences.getInt("isfrist", 1) == 1; i++) {
                Thread.sleep(100);
            }
        }
        return manager;
    }

    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflushing stream; the finally block restores System.out even if the action throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

}
