/*
 * Wraps a list of turnover search entries and a list of error models. Both start null, and the
 * accessors neither copy nor validate the lists.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TurnoverSearchResponseModel implements Serializable {

    private ArrayList<TurnoverSearchDataResponseModel> data;
    private ArrayList<ErrorsModel> error;


    public ArrayList<TurnoverSearchDataResponseModel> getData() {
        return data;
    }

    public void setData(ArrayList<TurnoverSearchDataResponseModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
