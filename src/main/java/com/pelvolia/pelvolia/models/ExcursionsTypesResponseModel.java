/*
 * Envelope for an excursion types reply, pairing a list of type entries with a list of errors;
 * either can be null when absent.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionsTypesResponseModel {
    private ArrayList<ExcursionsTypesResponseDataModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<ExcursionsTypesResponseDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<ExcursionsTypesResponseDataModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
