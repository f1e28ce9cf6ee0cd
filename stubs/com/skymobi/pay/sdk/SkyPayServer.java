/*
 * Stand-in for the Sky pay SDK's server (a billing service that is not rebuilt here).
 * It checks the order and answers through the handler given to init, always unpaid:
 * no charge can be made here.
 */
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps init's handler in a lazily created singleton; startActivityAndPay parses the key=value
 * order string getSignOrderString joins with '&', rejects an empty price or orderId, then posts an
 * unpaid result to that handler.
 */
public class SkyPayServer {

    private static final int PAY_RESULT = 1000;
    private static final int NOT_INITIALIZED = 1;
    private static final int BAD_ORDER = 2;
    private static final int NOT_PAID = 101;
    private static final int NO_BILLING_SERVICE = 503;

    private static SkyPayServer instance;

    private Handler handler;

    public static synchronized SkyPayServer getInstance() {
        if (instance == null) {
            instance = new SkyPayServer();
        }
        return instance;
    }

    public int init(Handler handler) {
        this.handler = handler;
        return 0;
    }

    public String getSignOrderString(SkyPaySignerInfo signerInfo) {
        StringBuilder order = new StringBuilder();
        for (Map.Entry<String, String> value : signerInfo.values.entrySet()) {
            if (order.length() > 0) {
                order.append('&');
            }
            order.append(value.getKey()).append('=').append(value.getValue());
        }
        return order.toString();
    }

    public int startActivityAndPay(Activity activity, String orderInfo) {
        if (handler == null) {
            return NOT_INITIALIZED;
        }
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            String[] keyValue = pair.split("=", 2);
            order.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        if (isEmpty(order.get("price")) || isEmpty(order.get("orderId"))) {
            return BAD_ORDER;
        }
        handler.obtainMessage(PAY_RESULT, "msg_code=100&pay_status=" + NOT_PAID
                + "&error_code=" + NO_BILLING_SERVICE).sendToTarget();
        return 0;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

}
