/*
 * Wraps a login reply in three parts: a data object, a list of success entries and a list of error
 * entries, each null until it is set.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class LoginResponseModel {
    private LoginResponseDataModel data;
    private ArrayList<SuccessModel> success;
    private ArrayList<ErrorsModel> error;

    public com.pelvolia.pelvolia.models.LoginResponseDataModel getData() {
        return this.data;
    }

    public void setData(com.pelvolia.pelvolia.models.LoginResponseDataModel data) {
        this.data = data;
    }


    public ArrayList<SuccessModel> getSuccess() {
        return this.success;
    }

    public void setSuccess(ArrayList<SuccessModel> success) {
        this.success = success;
    }

    /**
     * The field is named error, but its accessors use Errors. Bean-property binding therefore sees
     * errors, while field-based binding sees error.
     */
    public ArrayList<ErrorsModel> getErrors() {
        return this.error;
    }

    public void setErrors(ArrayList<ErrorsModel> errors) {
        this.error = errors;
    }
}
