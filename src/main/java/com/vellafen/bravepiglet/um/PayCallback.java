/*
 * Receives the outcome of one pay request: result code and order id.
 */
package com.vellafen.bravepiglet.um;

public interface PayCallback {

    void onPayResult(int result, String orderId);

}
