/*
 * Consumes a purchase by its signature, and throws IllegalStateException when
 * PlayBilling.consumePurchase returns false.
 */
package com.veltaren.android.controller;

import billing.PlayBilling;

public class PaymentController {

    public void consume(String userId, String signature) {
        if (!PlayBilling.consumePurchase(signature)) {
            throw new IllegalStateException("Purchase could not be consumed: " + signature);
        }
    }
}
