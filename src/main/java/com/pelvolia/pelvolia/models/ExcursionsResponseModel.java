/*
 * Envelope for an excursions reply, pairing a list of excursion entries with a list of errors;
 * either can be null when absent.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionsResponseModel {
    private ArrayList<ExcursionsResponseDataModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<ExcursionsResponseDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<ExcursionsResponseDataModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }

}
