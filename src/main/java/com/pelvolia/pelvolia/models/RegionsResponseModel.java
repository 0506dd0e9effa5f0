/*
 * Wraps a list of region data models alongside a list of error models. Both fields start null, and
 * the accessors store and return the given lists without copying or checking them.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class RegionsResponseModel {
    private ArrayList<RegionsResponseDataModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<RegionsResponseDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<RegionsResponseDataModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
