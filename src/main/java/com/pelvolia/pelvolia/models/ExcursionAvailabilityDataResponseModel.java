/*
 * Holds the data part of an excursion availability response: a title, a type, the form structure,
 * and lists of excursions, currencies, spoken languages and hotels. The getters return the stored
 * lists directly, so callers that change them change this model, and any list never set reads as
 * null.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionAvailabilityDataResponseModel {
    /**
     * Describes the ticket form's fields through FormStructResponseModel.
     */
    private FormStructResponseModel form_struct;
    private String title;
    private ArrayList<ExcursionAvailabilityExcursionsResponseModel> excursions;
    /**
     * Primitive long, 0 when never set.
     */
    private long type;
    /**
     * Option lists for the form, each null until set.
     */
    private ArrayList<CurrenciesResponseModel> currencies;
    private ArrayList<SpokenLanguagesResponseModel> spoken_languages;
    private ArrayList<HotelsResponseModel> hotels;

    public FormStructResponseModel getForm_struct() {
        return form_struct;
    }

    public void setForm_struct(FormStructResponseModel form_struct) {
        this.form_struct = form_struct;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ExcursionAvailabilityExcursionsResponseModel> getExcursions() {
        return excursions;
    }

    public void setExcursions(ArrayList<ExcursionAvailabilityExcursionsResponseModel> excursions) {
        this.excursions = excursions;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public ArrayList<CurrenciesResponseModel> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<CurrenciesResponseModel> currencies) {
        this.currencies = currencies;
    }

    public ArrayList<SpokenLanguagesResponseModel> getSpoken_languages() {
        return spoken_languages;
    }

    public void setSpoken_languages(ArrayList<SpokenLanguagesResponseModel> spoken_languages) {
        this.spoken_languages = spoken_languages;
    }

    public ArrayList<HotelsResponseModel> getHotels() {
        return hotels;
    }

    public void setHotels(ArrayList<HotelsResponseModel> hotels) {
        this.hotels = hotels;
    }
}
