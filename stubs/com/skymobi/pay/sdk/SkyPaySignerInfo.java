/*
 * Stand-in for the Sky pay SDK's signer info (a billing SDK that no registry serves):
 * it keeps each value it is given, in order, for SkyPayServer to build the order string.
 */
package com.skymobi.pay.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyPaySignerInfo {

    final Map<String, String> values = new LinkedHashMap<String, String>();

    // The flag belongs to the real SDK; the stand-in keeps the value as given.
    public void setReserved1(String reserved1, boolean flag) {
        values.put("reserved1", reserved1);
    }

    public void setReserved2(String reserved2, boolean flag) {
        values.put("reserved2", reserved2);
    }

    public void setMerchantPasswd(String merchantPasswd) {
        values.put("merchantPasswd", merchantPasswd);
    }

    public void setMerchantId(String merchantId) {
        values.put("merchantId", merchantId);
    }

    public void setAppId(String appId) {
        values.put("appId", appId);
    }

    public void setNotifyAddress(String notifyAddress) {
        values.put("notifyAddress", notifyAddress);
    }

    public void setAppName(String appName) {
        values.put("appName", appName);
    }

    public void setAppVersion(String appVersion) {
        values.put("appVersion", appVersion);
    }

    public void setPayType(String payType) {
        values.put("payType", payType);
    }

    public void setPrice(String price) {
        values.put("price", price);
    }

    public void setOrderId(String orderId) {
        values.put("orderId", orderId);
    }

}
