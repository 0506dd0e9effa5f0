/*
 * Serializable holder of one formatted total string, exposed only through its getter.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;

public class TurnoverSearchCurrenciesResponseModel implements Serializable {
    private String total_formatted;

    public String getTotal_formatted() {
        return total_formatted;
    }
}
