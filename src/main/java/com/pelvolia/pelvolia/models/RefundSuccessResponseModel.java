/*
 * Holds a list of success models and a list of error models, each null until set. The getters and
 * setters pass the list reference through unchanged.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class RefundSuccessResponseModel {
    private ArrayList<SuccessModel> success;
    private ArrayList<ErrorsModel> error;

    public ArrayList<SuccessModel> getSuccess() {
        return success;
    }

    public void setSuccess(ArrayList<SuccessModel> success) {
        this.success = success;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }
}
