package com.telbeza.rbkube.billing;

/**
 * A billing response: its code and message, as IabException carries them.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }
}
