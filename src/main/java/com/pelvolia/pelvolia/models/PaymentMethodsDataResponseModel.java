/*
 * A payment method with an id, a name, a print_receipt flag and an integer receipt_payment_type.
 * Absent primitive fields read as false and 0. It is Serializable, so it can be put into an Intent
 * or Bundle.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;

public class PaymentMethodsDataResponseModel implements Serializable {
    private long id;
    private String name;
    private boolean print_receipt;
    private int receipt_payment_type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPrint_receipt() {
        return print_receipt;
    }

    public int getReceipt_payment_type() {
        return receipt_payment_type;
    }
}
