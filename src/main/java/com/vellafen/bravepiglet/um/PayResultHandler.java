/*
 * Receives payment results from the SkyPayServer SDK on the handler's thread and parses the
 * "key=value&key=value" text of messages whose what is 1000. It reports success or failure, with
 * the stored orderId, to the owner's callback and shows a Toast. setOrderId has to be called
 * before a payment starts so that the result is tied to that order.
 */
package com.vellafen.bravepiglet.um;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellafen.pig.palm.R;

import java.util.HashMap;
import java.util.Map;

final class PayResultHandler extends Handler {

    private SkyPayManager owner;

    private String orderId;
    
    public final void setOrderId(String orderId) {
        this.orderId=orderId;
    }

    PayResultHandler(SkyPayManager owner) {
        super();
        this.owner=owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what==1000) {
            String result = (String) msg.obj;

            Map<String, String> param = new HashMap<String, String>();
            // Splitting on both & and = yields alternating keys and values:
            // "msg_code=100&pay_status=102" becomes [msg_code, 100, pay_status, 102]. A value
            // containing either character shifts the pairs.
            String keyValues[] = result.split("&|=");
            for (int i = 0; i < keyValues.length;) {
                param.put(keyValues[i], keyValues[i + 1]);
                i+=2;
            }
            int msgCode = Integer.parseInt(param.get("msg_code"));
            System.out.println("msgCode:" + msgCode);
            if (msgCode==100) {
                // When msg_code is 100 but pay_status is absent, neither the callback nor the
                // Toast fires.
                if (param.get("pay_status")!=null) {
                    
                    int pay_status = Integer.parseInt(param
                                                    .get("pay_status"));// 客户端支付状态
                    int error_code=0;
                    if (param.get("error_code")!=null) {
                        error_code = Integer.parseInt(param
                                                        .get("error_code"));
                    }
                    // Only pay_status 102 reports success (1) and every other status reports 0;
                    // error_code stays 0 in the Toast when it is absent.
                    owner.callback.onPayResult(pay_status==102?1:0,orderId);
                    Toast
                        .makeText(
                            owner.context,
                                pay_status==102?owner.context
                                    .getString(R.string.pay_success):owner.context
                                    .getString(R.string.pay_failed)+":"+error_code,
                                Toast.LENGTH_SHORT).show();
                }
            } else {
                int error_code = Integer.parseInt(param
                    .get("error_code"));

                owner.callback.onPayResult(0,orderId);
                Toast
                    .makeText(
                        owner.context,
                            owner.context.getString(R.string.pay_failed)+":"+error_code,
                            Toast.LENGTH_SHORT).show();

            }
        }
    }
}
