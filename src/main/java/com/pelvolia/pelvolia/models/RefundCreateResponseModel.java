/*
 * Carries a refund-creation reply as one data object of the ticket-body type, plus a list of
 * errors.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object also writes data and the error entries, so their types must be
 * serializable as well.
 */
public class RefundCreateResponseModel implements Serializable {
    private CreateTicketBodyTicketsModel data;
    private ArrayList<ErrorsModel> error;

    public CreateTicketBodyTicketsModel getData() {
        return data;
    }

    public void setData(CreateTicketBodyTicketsModel data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
