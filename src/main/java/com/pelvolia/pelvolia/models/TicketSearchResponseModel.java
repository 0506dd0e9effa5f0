/*
 * Holds search results as a list typed as CreateTicketBodyTicketsModel, together with a list of
 * error models. Plain accessors store and return both lists, which start null.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketSearchResponseModel implements Serializable {

    private ArrayList<CreateTicketBodyTicketsModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<CreateTicketBodyTicketsModel> getData() {
        return data;
    }

    public void setData(ArrayList<CreateTicketBodyTicketsModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
