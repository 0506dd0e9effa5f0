/*
 * Groups a translation data object, typed as LoginResponseDataTranslationModel, with lists of
 * success and error models; all three are null until set.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class TranslateResponseModel {
    private LoginResponseDataTranslationModel data;
    private ArrayList<SuccessModel> success;
    private ArrayList<ErrorsModel> error;

    public LoginResponseDataTranslationModel getData() {
        return data;
    }

    public void setData(LoginResponseDataTranslationModel data) {
        this.data = data;
    }

    public ArrayList<SuccessModel> getSuccess() {
        return success;
    }

    public void setSuccess(ArrayList<SuccessModel> success) {
        this.success = success;
    }

    /**
     * The error list is read and written through getErrors and setErrors, while the field and the
     * sibling models use the name error.
     */
    public ArrayList<ErrorsModel> getErrors() {
        return error;
    }

    public void setErrors(ArrayList<ErrorsModel> errors) {
        this.error = errors;
    }
}
