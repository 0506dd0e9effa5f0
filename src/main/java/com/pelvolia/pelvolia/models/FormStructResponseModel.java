/*
 * Wraps the form's field descriptors in one object, reached through getFields.
 */
package com.pelvolia.pelvolia.models;

public class FormStructResponseModel {
    private FormStructFieldsResponseModel fields;

    public FormStructFieldsResponseModel getFields() {
        return fields;
    }

    public void setFields(FormStructFieldsResponseModel fields) {
        this.fields = fields;
    }
}
