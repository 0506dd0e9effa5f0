/*
 * A hotel with an id, a name and a list of station ids. NameComparator calls getName on both
 * hotels, so every hotel sorted with it needs a non-null name.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;
import java.util.Comparator;

public class HotelsResponseModel {
    private long id;
    private String name;
    private ArrayList<Long> stations;

    /**
     * Orders hotels by name, ignoring case.
     */
    public static Comparator<HotelsResponseModel> NameComparator = new Comparator<HotelsResponseModel>() {
        public int compare(HotelsResponseModel h1, HotelsResponseModel h2) {
            // Example: "hotel Alpha" and "Hotel beta" are compared as "hotel alpha" and "hotel
            // beta". The first differing letters are 'a' and 'b', so Alpha sorts first.
            return h1.getName().compareToIgnoreCase(h2.getName());
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Long> getStations() {
        return stations;
    }
}
