/*
 * Describes a receipt as a text description, an integer payment type and a list of item models,
 * exposed through plain getters and setters. Because it implements Serializable, Java
 * serialization of an instance also needs the item model type to be serializable.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketCreateDataReceiptResponseModel implements Serializable {
    private String description;
    private int receipt_payment_type;
    private ArrayList<TicketCreateDataReceiptItemsResponseModel> items;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReceipt_payment_type() {
        return receipt_payment_type;
    }

    public void setReceipt_payment_type(int receipt_payment_type) {
        this.receipt_payment_type = receipt_payment_type;
    }

    public ArrayList<TicketCreateDataReceiptItemsResponseModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<TicketCreateDataReceiptItemsResponseModel> items) {
        this.items = items;
    }
}
