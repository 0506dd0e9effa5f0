/*
 * Request body for creating a ticket: variant, hotel, spoken-language and currency ids, customer
 * name, voucher and room strings, passenger counts and price overrides as strings, a confirm flag
 * and the excursions. It has only plain getters and setters with no checks, so the body holds
 * whatever the caller set. Object fields that were never set stay null, and confirm starts as
 * false. The excursion objects are Serializable too, so the whole body can go into an Intent
 * extra.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateTicketBodyModel implements Serializable {
    private Long variant_id;
    private String customer_name;
    private String voucher;
    private Long hotel_id;
    private String room;
    private Long spoken_language_id;
    private Long currency_id;
    /**
     * The passenger counts are strings, not numbers, so their format is left to the caller and
     * nothing here checks that they are numeric.
     */
    private String adults;
    private String children;
    private String infants;
    /**
     * Also strings; they stay null unless a setter is called.
     */
    private String discount;
    private String custom_price;
    /**
     * A primitive boolean, so it is false unless setConfirm(true) is called.
     */
    private boolean confirm;
    private ArrayList<CreateTicketBodyExcursionsModel> excursions;

    public Long getVariant_id() {
        return variant_id;
    }

    public void setVariant_id(Long variant_id) {
        this.variant_id = variant_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public Long getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(Long hotel_id) {
        this.hotel_id = hotel_id;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Long getSpoken_language_id() {
        return spoken_language_id;
    }

    public void setSpoken_language_id(Long spoken_language_id) {
        this.spoken_language_id = spoken_language_id;
    }

    public Long getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(Long currency_id) {
        this.currency_id = currency_id;
    }

    public String getAdults() {
        return adults;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getInfants() {
        return infants;
    }

    public void setInfants(String infants) {
        this.infants = infants;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCustom_price() {
        return custom_price;
    }

    public void setCustom_price(String custom_price) {
        this.custom_price = custom_price;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public ArrayList<CreateTicketBodyExcursionsModel> getExcursions() {
        return excursions;
    }

    /**
     * The list is stored by reference, so excursions added to the caller's list afterwards become
     * part of this body.
     */
    public void setExcursions(ArrayList<CreateTicketBodyExcursionsModel> excursions) {
        this.excursions = excursions;
    }
}
