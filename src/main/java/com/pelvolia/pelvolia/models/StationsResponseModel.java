/*
 * Read-only station id and name; ExcursionAvailabilityExcursionsResponseModel holds a list of
 * these.
 */
package com.pelvolia.pelvolia.models;

public class StationsResponseModel {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
