/*
 * Currency record with an id, a name that CurrenciesAdapter shows in its rows, and two sign
 * strings. There are only getters, so the values come from whatever fills the fields directly.
 */
package com.pelvolia.pelvolia.models;

public class CurrenciesResponseModel {
    private long id;
    private String name;
    private String sign_left;
    private String sign_right;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSign_left() {
        return sign_left;
    }

    public String getSign_right() {
        return sign_right;
    }
}
