/*
 * Ticket data: an id, a title and a list of CreateTicketBodyTicketsModel. The id and the tickets
 * can be replaced through setters, but the title cannot.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketCreateDataResponseModel implements Serializable {
    private long id;
    private String title;
    private ArrayList<CreateTicketBodyTicketsModel> tickets;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CreateTicketBodyTicketsModel> getTickets() {
        return tickets;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setTickets(ArrayList<CreateTicketBodyTicketsModel> tickets) {
        this.tickets = tickets;
    }
}
