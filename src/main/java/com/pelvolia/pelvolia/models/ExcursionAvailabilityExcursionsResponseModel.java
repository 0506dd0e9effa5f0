/*
 * Availability of one excursion: its id and title, a list of stations and a list of dates, each
 * date holding its own prices and options. A list that is absent stays null.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class ExcursionAvailabilityExcursionsResponseModel {
    private long id;
    private String title;
    private ArrayList<StationsResponseModel> stations;
    private ArrayList<DatesResponseModel> dates;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<StationsResponseModel> getStations() {
        return stations;
    }

    public ArrayList<DatesResponseModel> getDates() {
        return dates;
    }
}
