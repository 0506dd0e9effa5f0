/*
 * Holds printer operator settings and a pax limit behind plain getters and setters, with no
 * validation or conversion. Every value stays a String, including the limit, so callers parse it
 * themselves before any numeric use.
 */
package com.pelvolia.pelvolia.models;

public class ConfigModel {
    private String printer_operator;
    private String printer_operator_name;
    private String printer_password;

    public String getPrinter_operator_name() {
        return printer_operator_name;
    }

    public void setPrinter_operator_name(String printer_operator_name) {
        this.printer_operator_name = printer_operator_name;
    }

    public String getPrinter_operator() {
        return printer_operator;
    }

    public void setPrinter_operator(String printer_operator) {
        this.printer_operator = printer_operator;
    }

    public String getPrinter_password() {
        return printer_password;
    }

    public void setPrinter_password(String printer_password) {
        this.printer_password = printer_password;
    }

    /**
     * Declared after the accessors above but handled the same way: a String that stays null until
     * set.
     */
    private String ticket_form_pax_limit;

    public String getTicket_form_pax_limit() {
        return ticket_form_pax_limit;
    }

    public void setTicket_form_pax_limit(String ticket_form_pax_limit) {
        this.ticket_form_pax_limit = ticket_form_pax_limit;
    }


}
