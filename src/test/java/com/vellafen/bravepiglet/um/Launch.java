/*
 * Starts the app once, then issues each pay request in order. After each request it drains the
 * main looper so queued results run, and it prints any toast the request produced.
 */
package com.vellafen.bravepiglet.um;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app under Robolectric and pays for each request in -Dpay="orderKey,price,payPointKey ...". */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.start();
        for (String request : System.getProperty("pay", "").trim().split("\\s+")) {
            // An unset or blank property splits into one empty string, which is skipped here.
            if (request.isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields, so "A1,600," still yields three fields.
            String[] fields = request.split(",", -1);
            // Counted before paying, so only a toast from this request is printed.
            int toasts = ShadowToast.shownToastCount();
            DataCalculate.getInstance().pay(fields[0], fields[1], fields[2]);
            shadowOf(getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

}
