/*
 * An option as listed under a date in DatesResponseModel: an id, a name and a price list of its
 * own.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionOptionsResponseModel {
    private long id;
    private String name;
    private ArrayList<PriceResponseModel> price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PriceResponseModel> getPrice() {
        return price;
    }
}
