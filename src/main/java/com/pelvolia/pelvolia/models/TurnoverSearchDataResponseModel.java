/*
 * Describes one turnover search entry as a title plus a list of per-currency models. Its getters
 * and setters store and return the values unchanged, and it implements Serializable.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TurnoverSearchDataResponseModel implements Serializable {
    private String title;
    private ArrayList<TurnoverSearchCurrenciesResponseModel> currencies;

    public ArrayList<TurnoverSearchCurrenciesResponseModel> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<TurnoverSearchCurrenciesResponseModel> currencies) {
        this.currencies = currencies;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
