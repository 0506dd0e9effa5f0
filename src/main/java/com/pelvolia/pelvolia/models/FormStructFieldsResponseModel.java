/*
 * Holds one descriptor per ticket form input, each a FormStructFieldsDataResponseModel. Most names
 * match CreateTicketBodyTicketsModel fields such as hotel_id, room, customer_name, voucher, adults
 * and discount, while custom_price has no field of that name there. Each getter returns null when
 * its descriptor was never set, so callers check each field separately.
 */
package com.pelvolia.pelvolia.models;

public class FormStructFieldsResponseModel {
    /**
     * Eleven descriptors, one per form input, all of the same type.
     */
    private FormStructFieldsDataResponseModel hotel_id;
    private FormStructFieldsDataResponseModel room;
    private FormStructFieldsDataResponseModel customer_name;
    private FormStructFieldsDataResponseModel voucher;
    private FormStructFieldsDataResponseModel spoken_language_id;
    private FormStructFieldsDataResponseModel currency_id;
    private FormStructFieldsDataResponseModel adults;
    private FormStructFieldsDataResponseModel children;
    private FormStructFieldsDataResponseModel infants;
    /**
     * Named custom_price, while the ticket model stores its value in a field called price.
     */
    private FormStructFieldsDataResponseModel custom_price;
    private FormStructFieldsDataResponseModel discount;

    /**
     * Accessors are grouped differently from the fields but map one to one.
     */
    public FormStructFieldsDataResponseModel getCustom_price() {
        return custom_price;
    }

    public void setCustom_price(FormStructFieldsDataResponseModel custom_price) {
        this.custom_price = custom_price;
    }

    public FormStructFieldsDataResponseModel getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(FormStructFieldsDataResponseModel hotel_id) {
        this.hotel_id = hotel_id;
    }

    public FormStructFieldsDataResponseModel getRoom() {
        return room;
    }

    public void setRoom(FormStructFieldsDataResponseModel room) {
        this.room = room;
    }

    public FormStructFieldsDataResponseModel getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(FormStructFieldsDataResponseModel customer_name) {
        this.customer_name = customer_name;
    }

    public FormStructFieldsDataResponseModel getVoucher() {
        return voucher;
    }

    public void setVoucher(FormStructFieldsDataResponseModel voucher) {
        this.voucher = voucher;
    }

    public FormStructFieldsDataResponseModel getSpoken_language_id() {
        return spoken_language_id;
    }

    public void setSpoken_language_id(FormStructFieldsDataResponseModel spoken_language_id) {
        this.spoken_language_id = spoken_language_id;
    }

    public FormStructFieldsDataResponseModel getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(FormStructFieldsDataResponseModel currency_id) {
        this.currency_id = currency_id;
    }

    public FormStructFieldsDataResponseModel getAdults() {
        return adults;
    }

    public void setAdults(FormStructFieldsDataResponseModel adults) {
        this.adults = adults;
    }

    public FormStructFieldsDataResponseModel getChildren() {
        return children;
    }

    public void setChildren(FormStructFieldsDataResponseModel children) {
        this.children = children;
    }

    public FormStructFieldsDataResponseModel getInfants() {
        return infants;
    }

    public void setInfants(FormStructFieldsDataResponseModel infants) {
        this.infants = infants;
    }

    public FormStructFieldsDataResponseModel getDiscount() {
        return discount;
    }

    public void setDiscount(FormStructFieldsDataResponseModel discount) {
        this.discount = discount;
    }
}
