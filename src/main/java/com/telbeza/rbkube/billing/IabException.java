/*
 * Checked exception carrying a BillingResult built from a response code and message, and reusing
 * that message as its own.
 */
package com.telbeza.rbkube.billing;

public class IabException extends Exception {
    BillingResult mResult;

    public IabException(int responseCode, String message, Exception innerException) {
        this(new BillingResult(responseCode, message), innerException);
    }

    /**
     * Private, so each instance gets its BillingResult from the public code-and-message
     * constructor.
     */
    private IabException(BillingResult r, Exception innerException) {
        super(r.message, innerException);
        mResult = r;
    }
}
