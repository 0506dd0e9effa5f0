/*
 * One date of an excursion: a date string, a title, a price list and a list of
 * ExcursionOptionsResponseModel, each option with its own prices. A list absent from the data
 * stays null, not empty.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class DatesResponseModel {
    private String date;
    private String title;
    private ArrayList<PriceResponseModel> price;
    private ArrayList<ExcursionOptionsResponseModel> options;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<PriceResponseModel> getPrice() {
        return price;
    }

    public ArrayList<ExcursionOptionsResponseModel> getOptions() {
        return options;
    }
}
