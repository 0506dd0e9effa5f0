/*
 * One receipt line: a name, a price, a tax group string and a tax department number. It is
 * Serializable, so it can be passed on along with the ticket data.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;

public class TicketCreateDataReceiptItemsResponseModel implements Serializable {
    private String name;
    /**
     * A float price, so amounts such as 0.1 are held only approximately.
     */
    private float price;
    private String tax_group;
    private int tax_department;

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getTax_group() {
        return tax_group;
    }

    public int getTax_department() {
        return tax_department;
    }
}
