/*
 * Read-only id and name of a spoken language; an absent id reads as 0.
 */
package com.pelvolia.pelvolia.models;

public class SpokenLanguagesResponseModel {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
