/*
 * Pairs one refund data object with a list of error models. Both start null and are stored and
 * returned by reference without checks.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class RefundResponseModel {
    private RefundDataResponseModel data;
    private ArrayList<ErrorsModel> error;

    public RefundDataResponseModel getData() {
        return data;
    }

    public void setData(RefundDataResponseModel data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
