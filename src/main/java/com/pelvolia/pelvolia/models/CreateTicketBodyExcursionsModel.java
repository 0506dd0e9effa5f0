/*
 * One excursion inside a create-ticket body: the excursion id, a date string, a station id, a
 * comment and a list of option ids. Every field is an object type, so any field may stay null. It
 * is Serializable, so it can be put into an Intent or Bundle.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateTicketBodyExcursionsModel implements Serializable {
    private Long id;
    private String date;
    private Long station_id;
    private String comment;
    /**
     * setOptions stores the caller's list itself, so later changes to that list show in this body.
     */
    private ArrayList<Long> options;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getStation_id() {
        return station_id;
    }

    public void setStation_id(Long station_id) {
        this.station_id = station_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<Long> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Long> options) {
        this.options = options;
    }
}
