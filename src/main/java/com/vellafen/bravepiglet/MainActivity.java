/*
 * Installs a SkyPayManager obtained for this Activity as the shared DataCalculate instance, then
 * registers a callback on that instance that prints each pay result and order id to standard
 * output.
 */
package com.vellafen.bravepiglet;

import android.app.Activity;
import android.os.Bundle;

import com.vellafen.bravepiglet.um.DataCalculate;
import com.vellafen.bravepiglet.um.PayCallback;
import com.vellafen.bravepiglet.um.SkyPayManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCalculate.setInstance(SkyPayManager.obtain(this));
        DataCalculate.getInstance().setCallback(new PayCallback() {
            @Override
            public void onPayResult(int result, String orderId) {
                System.out.println("onPayResult:" + result + "," + orderId);
            }
        });
    }

}
