/*
 * Receives the pay outcome; the transaction id arrives before paySuccess.
 */
package com.dorrivan.integrate.callback;

public interface GameNewPayCallBack {
    void paySuccess();

    void payFail();

    void payCancel();

    void payTransactionId(String transactionId);
}
