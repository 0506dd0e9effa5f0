/*
 * Carries one ticket's fields: ids, passenger counts, prices, names, formatted display strings and
 * an optional nested receipt. It is Serializable, so it can travel in Intent extras or Bundles,
 * which only works if the nested receipt model is Serializable too. Boxed Long and Float fields
 * can be null to mean unset, while the int, long and boolean fields default to 0 or false. The
 * accessors store and return values as given, so setting one field never updates a related one.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;

public class CreateTicketBodyTicketsModel implements Serializable {
    /**
     * Boxed, so it stays null until an id is assigned.
     */
    private Long id;
    private String number;
    /**
     * A String kept apart from the numeric adults, children and infants counts; setting the counts
     * does not change it.
     */
    private String pax;
    /**
     * Three separate date strings; each must be set on its own.
     */
    private String date;
    private String date_formatted;
    private String date_short;
    /**
     * Counts default to 0 when never set, which cannot be told apart from an explicit zero.
     */
    private int adults;
    private int children;
    private int infants;
    private String customer_name;
    private String room;
    private String station_time;
    /**
     * Boxed Float, so unboxing an unset discount or price throws NullPointerException.
     */
    private Float discount;
    private Float price;
    /**
     * The formatted strings are independent of the numeric price and counts and are not derived
     * from them.
     */
    private String price_formatted;
    private String pax_formatted;
    private String voucher;
    private String comment;
    private String excursion_name;
    private String hotel_name;
    private String station_name;
    private String options_formatted;
    /**
     * Stored as a String, separate from the numeric id and number fields.
     */
    private String ticket;
    /**
     * String receipt number, separate from the int to_receipt_number.
     */
    private String receipt_number;
    /**
     * Nested receipt object, returned as the same instance that was set.
     */
    private TicketCreateDataReceiptResponseModel receipt;
    /**
     * Reference ids are boxed Longs, so an unset reference reads as null.
     */
    private Long excursion_id;
    private Long hotel_id;
    private Long station_id;
    private Long spoken_language_id;
    private Long currency_id;
    private Long payment_method_id;
    /**
     * Plain int, 0 when never set.
     */
    private int active;
    private int type;
    private String error_message;
    /**
     * Plain int, defaulting to 0.
     */
    private int receipt_payment_type;
    /**
     * Primitive long, so an unset order id reads as 0 rather than null.
     */
    private long ticket_order_id;
    /**
     * Two int counters, each 0 until set.
     */
    private int to_ticket_number;
    private int to_receipt_number;
    /**
     * Defaults to false, read through isPrint_receipt.
     */
    private boolean print_receipt;

    public int getTo_ticket_number() {
        return to_ticket_number;
    }

    public void setTo_ticket_number(int to_ticket_number) {
        this.to_ticket_number = to_ticket_number;
    }

    public int getTo_receipt_number() {
        return to_receipt_number;
    }

    public void setTo_receipt_number(int to_receipt_number) {
        this.to_receipt_number = to_receipt_number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public int getReceipt_payment_type() {
        return receipt_payment_type;
    }

    public void setReceipt_payment_type(int receipt_payment_type) {
        this.receipt_payment_type = receipt_payment_type;
    }

    public long getTicket_order_id() {
        return ticket_order_id;
    }

    public void setTicket_order_id(long ticket_order_id) {
        this.ticket_order_id = ticket_order_id;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public Long getExcursion_id() {
        return excursion_id;
    }

    public void setExcursion_id(Long excursion_id) {
        this.excursion_id = excursion_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public int getInfants() {
        return infants;
    }

    public void setInfants(int infants) {
        this.infants = infants;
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

    public Long getStation_id() {
        return station_id;
    }

    public void setStation_id(Long station_id) {
        this.station_id = station_id;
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

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate_short() {
        return date_short;
    }

    public void setDate_short(String date_short) {
        this.date_short = date_short;
    }

    public String getDate_formatted() {
        return date_formatted;
    }

    public void setDate_formatted(String date_formatted) {
        this.date_formatted = date_formatted;
    }

    public String getExcursion_name() {
        return excursion_name;
    }

    public void setExcursion_name(String excursion_name) {
        this.excursion_name = excursion_name;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getPrice_formatted() {
        return price_formatted;
    }

    public void setPrice_formatted(String price_formatted) {
        this.price_formatted = price_formatted;
    }

    public String getPax_formatted() {
        return pax_formatted;
    }

    public void setPax_formatted(String pax_formatted) {
        this.pax_formatted = pax_formatted;
    }

    public String getOptions_formatted() {
        return options_formatted;
    }

    public void setOptions_formatted(String options_formatted) {
        this.options_formatted = options_formatted;
    }

    public String getStation_time() {
        return station_time;
    }

    public void setStation_time(String station_time) {
        this.station_time = station_time;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Boolean getter uses the is prefix, while the other fields use get.
     */
    public boolean isPrint_receipt() {
        return print_receipt;
    }

    public void setPrint_receipt(boolean print_receipt) {
        this.print_receipt = print_receipt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getPayment_method_id() {
        return payment_method_id;
    }

    public void setPayment_method_id(Long payment_method_id) {
        this.payment_method_id = payment_method_id;
    }

    public String getReceipt_number() {
        return receipt_number;
    }

    public void setReceipt_number(String receipt_number) {
        this.receipt_number = receipt_number;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Returns the stored receipt directly, so changes made through it show in this ticket.
     */
    public TicketCreateDataReceiptResponseModel getReceipt() {
        return receipt;
    }

    public void setReceipt(TicketCreateDataReceiptResponseModel receipt) {
        this.receipt = receipt;
    }

}
