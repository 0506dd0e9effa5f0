/*
 * Holds a single flag, show; being a primitive boolean, it is false when not set.
 */
package com.pelvolia.pelvolia.models;

public class FormStructFieldsDataResponseModel {
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
