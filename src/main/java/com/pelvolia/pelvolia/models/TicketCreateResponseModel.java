/*
 * Carries a list of created-ticket data models and a list of error models, and implements
 * Serializable. Both lists start null and pass through the accessors by reference.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketCreateResponseModel implements Serializable {
    private ArrayList<TicketCreateDataResponseModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<TicketCreateDataResponseModel> getData() {
        return data;
    }

    public void setData(ArrayList<TicketCreateDataResponseModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
