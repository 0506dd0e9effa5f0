/*
 * A refund payment choice: an id, a name and an integer receipt_payment_type, all read-only.
 */
package com.pelvolia.pelvolia.models;

public class RefundPaymentsResponseModel {
    private long id;
    private String name;
    private int receipt_payment_type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getReceipt_payment_type() {
        return receipt_payment_type;
    }
}
