/*
 * Pairs a list of payment-method data entries with a list of errors; both lists stay null until
 * they are set.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes the elements of both lists, so it succeeds only if
 * those element types are serializable.
 */
public class PaymentMethodsResponseModel implements Serializable{

    private ArrayList<PaymentMethodsDataResponseModel> data;
    private ArrayList<ErrorsModel> error;

    public ArrayList<PaymentMethodsDataResponseModel> getData() {

        return data;
    }

    public void setData(ArrayList<PaymentMethodsDataResponseModel> data) {
        this.data = data;
    }

    public ArrayList<ErrorsModel> getError() {
        return error;
    }

    public void setError(ArrayList<ErrorsModel> error) {
        this.error = error;
    }

}
