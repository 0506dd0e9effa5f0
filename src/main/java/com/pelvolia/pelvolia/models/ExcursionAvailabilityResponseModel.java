/*
 * Envelope for an excursion availability reply: a list of errors alongside the data object; either
 * can be null when absent.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionAvailabilityResponseModel {
    private ArrayList<ErrorsModel> error;
    private ExcursionAvailabilityDataResponseModel data;

    public ExcursionAvailabilityDataResponseModel getData() {
        return data;
    }

    public void setData(ExcursionAvailabilityDataResponseModel data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
