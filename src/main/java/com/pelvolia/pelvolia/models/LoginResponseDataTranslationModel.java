/*
 * Holds a flat set of display texts, with one private String field for each key and a plain getter
 * and setter for each field. Nothing here computes, checks or defaults a value. Every field starts
 * as null, a setter stores exactly what it receives, and a getter returns the stored reference.
 * The fields are grouped by the screen their names point to, such as login, printer reports, the
 * ticket form, cart and payment, refunds and the main menu. Each accessor name is get or set plus
 * the field name with its first letter raised, so JavaBeans property names match the field names
 * exactly.
 */
package com.pelvolia.pelvolia.models;

/**
 * Only the implicit no-argument constructor exists, so an instance is filled field by field
 * through the setters. A field whose setter is never called stays null, and readers must handle
 * that case for each key.
 */
public class LoginResponseDataTranslationModel {

    /**
     * text_connect_printer and menu_connect_printer are separate fields with their own accessors.
     * Setting one never fills the other, so a screen title and a menu entry can carry different
     * wording.
     */
    private String text_connect_printer;

    /**
     * button_back is independent of button_back_to_excursions, and neither falls back to the other
     * when it is null.
     */
    private String button_back;

    /**
     * These login captions are stored exactly as given, like every other field; nothing here
     * trims, masks or clears them.
     */
    private String text_username;
    private String text_password;

    /**
     * menu_request_outbox and menu_unsent are two separate keys. The menu_unsent accessors sit
     * beside the alert_zero_pax ones rather than next to these, because accessor order in this
     * class does not follow field order, so look accessors up by name.
     */
    private String menu_request_outbox;
    private String menu_unsent;
    private String text_loading;

    /**
     * text_regions, text_excursions and text_ticket_search are distinct from menu_excursions and
     * the other menu_ keys, so changing one of these headings does not change any menu label.
     */
    private String text_regions;
    private String text_excursions;
    private String text_ticket_search;

    /**
     * These are captions for the printer report group. text_daily_report_x and text_daily_report_z
     * are separate values with nothing linking them, so one can be set while the other stays null.
     */
    private String text_reports;
    private String text_daily_report_x;
    private String text_daily_report_z;
    private String text_operator_report;
    private String text_set;
    /**
     * The _bgn suffix is part of the key only. Like its neighbours, this field holds text, and
     * this class stores, computes and converts no amount or currency.
     */
    private String text_cash_deposited_bgn;
    private String text_cash_withdrawn_bgn;
    private String text_duplicate_last_receipt;
    /**
     * text_from_bon_number and text_to_bon_number form a pair by name only. Each getter can return
     * null independently of the other, so check each one on its own.
     */
    private String text_from_bon_number;
    private String text_to_bon_number;
    private String text_klen_report;
    /**
     * The short and long monthly-report texts are two independent keys; setting one leaves the
     * other unchanged.
     */
    private String text_monthly_report_short;
    private String text_monthly_report_long;
    /**
     * text_date and text_time are separate from text_set_datetime and from label_date further
     * down, and each of these keys keeps its own value.
     */
    private String text_date;
    private String text_time;
    private String text_set_datetime;

    /**
     * These are the printer menu entries. Several share a topic with a text_ report caption above
     * (daily, monthly, klen, operator, duplicate, set date-time), yet each is its own field, so a
     * menu_printer_ value and the matching text_ value can differ.
     */
    private String menu_printer_daily_report;
    private String menu_printer_monthly_report;
    private String menu_printer_klen_report;
    private String menu_printer_cash;
    private String menu_printer_set_datetime;
    private String menu_printer_close_order;
    private String menu_printer_duplicate_last;
    private String menu_printer_operator_report;
    private String menu_printer_test_printer;


    private String button_search;
    private String text_load_data;


    private String button_view;
    private String button_delete;

    //ticket form
    private String text_ticket;
    /**
     * This field is declared with the ticket-form fields, but getAlert_zero_pax and
     * setAlert_zero_pax are placed directly after the printer-menu accessors.
     */
    private String alert_zero_pax;
    /**
     * These are field captions for the ticket form. label_date, label_date_from and label_date_to
     * are three independent keys, and none is built from another.
     */
    private String label_hotel;
    private String label_room;
    private String label_date;
    private String label_date_to;
    private String label_date_from;
    private String label_station;
    private String label_departure_time;
    private String label_voucher;
    private String label_spoken_language;
    private String label_customer_name;
    /**
     * label_pax holds its own value; it is not joined from label_adults, label_children and
     * label_infants.
     */
    private String label_adults;
    private String label_children;
    private String label_infants;
    private String label_pax;
    private String label_ticket_no;
    private String label_price;
    private String label_discount;
    private String label_currency;
    private String label_comment;
    private String label_options;
    /**
     * button_submit_ticket_form and button_confirm_ticket_form are separate keys, and both differ
     * from the plain button_submit declared with the cart fields.
     */
    private String button_submit_ticket_form;
    private String button_confirm_ticket_form;
    private String button_back_to_excursions;


    /**
     * These are the cart, payment and refund-form texts. label_quantity, label_payment_method and
     * the refund labels are declared here, but their accessors are spread among the refund
     * accessors further down.
     */
    private String button_add_to_cart;
    private String button_cart_checkout;
    private String button_pay;
    private String button_proceed;
    private String button_generate_receipt;
    private String button_submit;
    private String label_quantity;
    private String label_payment_method;
    private String label_refund_amount;
    private String label_refund_reason;
    /**
     * These three numbered option texts are tied together only by their names, since no array or
     * list holds them. Code that turns an option index into text must pick the getter itself; for
     * example, index 2 maps to getText_refund_option_2. Adding a fourth option needs a new field
     * plus its own getter and setter.
     */
    private String text_refund_option_0;
    private String text_refund_option_1;
    private String text_refund_option_2;
    private String button_refund_confirm;

    //main menu
    private String menu_tickets;
    /**
     * menu_connect_printer, menu_excursions and menu_refund are separate from the text_ keys with
     * similar names, so each menu label must be set on its own.
     */
    private String menu_connect_printer;
    private String menu_turnover;
    private String menu_printer_operations;
    private String menu_logout;
    private String menu_excursions;
    private String menu_refund;

    /**
     * The refund captions for adults, children and infants are distinct from label_adults,
     * label_children and label_infants of the ticket form, so the two forms can word these
     * differently.
     */
    private String label_refund_article;
    private String label_refund_adults;
    private String label_refund_children;
    private String label_refund_infants;
    /**
     * The four label_to_ keys are independent captions; each one can be null while the others hold
     * text.
     */
    private String label_to_receipt_number;
    private String label_to_receipt_time;
    private String label_to_fiscal_memory;
    private String label_to_unique_receipt_number;
    /**
     * text_version is declared last, yet its getter and setter are the first accessors below.
     */
    private String text_version;

    /**
     * Getters return the stored reference itself. Because String is immutable, a caller cannot
     * alter the held text through it; only the matching setter can replace it.
     */
    public String getText_version() {
        return text_version;
    }

    /**
     * Setters overwrite any earlier value with the argument as given, including null or an empty
     * string, without any check.
     */
    public void setText_version(String text_version) {
        this.text_version = text_version;
    }

    /**
     * Returns null until setText_ticket has been called, so a caller that displays this text needs
     * its own fallback.
     */
    public String getText_ticket() {
        return text_ticket;
    }

    public void setText_ticket(String text_ticket) {
        this.text_ticket = text_ticket;
    }

    public String getButton_back() {
        return button_back;
    }

    public void setButton_back(String button_back) {
        this.button_back = button_back;
    }


    public String getMenu_request_outbox() {
        return menu_request_outbox;
    }

    public void setMenu_request_outbox(String menu_request_outbox) {
        this.menu_request_outbox = menu_request_outbox;
    }

    public String getText_connect_printer() {
        return text_connect_printer;
    }

    public void setText_connect_printer(String text_connect_printer) {
        this.text_connect_printer = text_connect_printer;
    }


    public String getText_loading() {
        return text_loading;
    }

    public void setText_loading(String text_loading) {
        this.text_loading = text_loading;
    }

    public String getText_regions() {
        return text_regions;
    }

    public void setText_regions(String text_regions) {
        this.text_regions = text_regions;
    }

    public String getText_excursions() {
        return text_excursions;
    }

    public void setText_excursions(String text_excursions) {
        this.text_excursions = text_excursions;
    }

    public String getText_ticket_search() {
        return text_ticket_search;
    }

    public void setText_ticket_search(String text_ticket_search) {
        this.text_ticket_search = text_ticket_search;
    }

    public String getText_load_data() {
        return text_load_data;
    }

    public void setText_load_data(String text_load_data) {
        this.text_load_data = text_load_data;
    }

    public String getText_reports() {
        return text_reports;
    }

    public void setText_reports(String text_reports) {
        this.text_reports = text_reports;
    }

    public String getText_daily_report_x() {
        return text_daily_report_x;
    }

    public void setText_daily_report_x(String text_daily_report_x) {
        this.text_daily_report_x = text_daily_report_x;
    }

    public String getText_daily_report_z() {
        return text_daily_report_z;
    }

    public void setText_daily_report_z(String text_daily_report_z) {
        this.text_daily_report_z = text_daily_report_z;
    }

    public String getText_operator_report() {
        return text_operator_report;
    }

    public void setText_operator_report(String text_operator_report) {
        this.text_operator_report = text_operator_report;
    }

    /**
     * text_set is a single generic key, separate from text_set_datetime and
     * menu_printer_set_datetime, and it is read only through this getter.
     */
    public String getText_set() {
        return text_set;
    }

    public void setText_set(String text_set) {
        this.text_set = text_set;
    }

    public String getText_cash_deposited_bgn() {
        return text_cash_deposited_bgn;
    }

    public void setText_cash_deposited_bgn(String text_cash_deposited_bgn) {
        this.text_cash_deposited_bgn = text_cash_deposited_bgn;
    }

    public String getText_cash_withdrawn_bgn() {
        return text_cash_withdrawn_bgn;
    }

    public void setText_cash_withdrawn_bgn(String text_cash_withdrawn_bgn) {
        this.text_cash_withdrawn_bgn = text_cash_withdrawn_bgn;
    }

    public String getText_duplicate_last_receipt() {
        return text_duplicate_last_receipt;
    }

    public void setText_duplicate_last_receipt(String text_duplicate_last_receipt) {
        this.text_duplicate_last_receipt = text_duplicate_last_receipt;
    }

    public String getText_from_bon_number() {
        return text_from_bon_number;
    }

    public void setText_from_bon_number(String text_from_bon_number) {
        this.text_from_bon_number = text_from_bon_number;
    }

    public String getText_to_bon_number() {
        return text_to_bon_number;
    }

    public void setText_to_bon_number(String text_to_bon_number) {
        this.text_to_bon_number = text_to_bon_number;
    }

    public String getText_klen_report() {
        return text_klen_report;
    }

    public void setText_klen_report(String text_klen_report) {
        this.text_klen_report = text_klen_report;
    }

    public String getText_monthly_report_short() {
        return text_monthly_report_short;
    }

    public void setText_monthly_report_short(String text_monthly_report_short) {
        this.text_monthly_report_short = text_monthly_report_short;
    }

    public String getText_monthly_report_long() {
        return text_monthly_report_long;
    }

    public void setText_monthly_report_long(String text_monthly_report_long) {
        this.text_monthly_report_long = text_monthly_report_long;
    }

    public String getText_date() {
        return text_date;
    }

    public void setText_date(String text_date) {
        this.text_date = text_date;
    }

    public String getText_time() {
        return text_time;
    }

    public void setText_time(String text_time) {
        this.text_time = text_time;
    }

    public String getText_set_datetime() {
        return text_set_datetime;
    }

    public void setText_set_datetime(String text_set_datetime) {
        this.text_set_datetime = text_set_datetime;
    }

    public String getMenu_printer_daily_report() {
        return menu_printer_daily_report;
    }

    public void setMenu_printer_daily_report(String menu_printer_daily_report) {
        this.menu_printer_daily_report = menu_printer_daily_report;
    }

    public String getMenu_printer_monthly_report() {
        return menu_printer_monthly_report;
    }

    public void setMenu_printer_monthly_report(String menu_printer_monthly_report) {
        this.menu_printer_monthly_report = menu_printer_monthly_report;
    }

    public String getMenu_printer_klen_report() {
        return menu_printer_klen_report;
    }

    public void setMenu_printer_klen_report(String menu_printer_klen_report) {
        this.menu_printer_klen_report = menu_printer_klen_report;
    }

    public String getMenu_printer_cash() {
        return menu_printer_cash;
    }

    public void setMenu_printer_cash(String menu_printer_cash) {
        this.menu_printer_cash = menu_printer_cash;
    }

    public String getMenu_printer_set_datetime() {
        return menu_printer_set_datetime;
    }

    public void setMenu_printer_set_datetime(String menu_printer_set_datetime) {
        this.menu_printer_set_datetime = menu_printer_set_datetime;
    }

    public String getMenu_printer_close_order() {
        return menu_printer_close_order;
    }

    public void setMenu_printer_close_order(String menu_printer_close_order) {
        this.menu_printer_close_order = menu_printer_close_order;
    }

    public String getMenu_printer_duplicate_last() {
        return menu_printer_duplicate_last;
    }

    public void setMenu_printer_duplicate_last(String menu_printer_duplicate_last) {
        this.menu_printer_duplicate_last = menu_printer_duplicate_last;
    }

    public String getMenu_printer_operator_report() {
        return menu_printer_operator_report;
    }

    public void setMenu_printer_operator_report(String menu_printer_operator_report) {
        this.menu_printer_operator_report = menu_printer_operator_report;
    }

    public String getMenu_printer_test_printer() {
        return menu_printer_test_printer;
    }

    public void setMenu_printer_test_printer(String menu_printer_test_printer) {
        this.menu_printer_test_printer = menu_printer_test_printer;
    }

    public String getAlert_zero_pax() {
        return alert_zero_pax;
    }

    public void setAlert_zero_pax(String alert_zero_pax) {
        this.alert_zero_pax = alert_zero_pax;
    }

    public String getMenu_unsent() {
        return menu_unsent;
    }

    public void setMenu_unsent(String menu_unsent) {
        this.menu_unsent = menu_unsent;
    }

    /**
     * The refund reason caption is a different key from text_refund_option_0 through
     * text_refund_option_2; setting it fills none of them.
     */
    public String getLabel_refund_reason() {
        return label_refund_reason;
    }

    public void setLabel_refund_reason(String label_refund_reason) {
        this.label_refund_reason = label_refund_reason;
    }

    public String getLabel_to_receipt_number() {
        return label_to_receipt_number;
    }

    public void setLabel_to_receipt_number(String label_to_receipt_number) {
        this.label_to_receipt_number = label_to_receipt_number;
    }

    public String getLabel_to_receipt_time() {
        return label_to_receipt_time;
    }

    public void setLabel_to_receipt_time(String label_to_receipt_time) {
        this.label_to_receipt_time = label_to_receipt_time;
    }

    public String getLabel_to_fiscal_memory() {
        return label_to_fiscal_memory;
    }

    public void setLabel_to_fiscal_memory(String label_to_fiscal_memory) {
        this.label_to_fiscal_memory = label_to_fiscal_memory;
    }

    public String getLabel_to_unique_receipt_number() {
        return label_to_unique_receipt_number;
    }

    public void setLabel_to_unique_receipt_number(String label_to_unique_receipt_number) {
        this.label_to_unique_receipt_number = label_to_unique_receipt_number;
    }

    public String getLabel_refund_article() {
        return label_refund_article;
    }

    public void setLabel_refund_article(String label_refund_article) {
        this.label_refund_article = label_refund_article;
    }

    public String getLabel_quantity() {
        return label_quantity;
    }

    public void setLabel_quantity(String label_quantity) {
        this.label_quantity = label_quantity;
    }

    /**
     * Returns only a caption. Nothing in this class holds or computes a refund amount.
     */
    public String getLabel_refund_amount() {
        return label_refund_amount;
    }

    public void setLabel_refund_amount(String label_refund_amount) {
        this.label_refund_amount = label_refund_amount;
    }

    public String getLabel_payment_method() {
        return label_payment_method;
    }

    public void setLabel_payment_method(String label_payment_method) {
        this.label_payment_method = label_payment_method;
    }

    public String getLabel_refund_adults() {
        return label_refund_adults;
    }

    public void setLabel_refund_adults(String label_refund_adults) {
        this.label_refund_adults = label_refund_adults;
    }

    public String getLabel_refund_children() {
        return label_refund_children;
    }

    public void setLabel_refund_children(String label_refund_children) {
        this.label_refund_children = label_refund_children;
    }

    public String getLabel_refund_infants() {
        return label_refund_infants;
    }

    public void setLabel_refund_infants(String label_refund_infants) {
        this.label_refund_infants = label_refund_infants;
    }

    public String getButton_proceed() {
        return button_proceed;
    }

    public void setButton_proceed(String button_proceed) {
        this.button_proceed = button_proceed;
    }

    public String getButton_refund_confirm() {
        return button_refund_confirm;
    }

    public void setButton_refund_confirm(String button_refund_confirm) {
        this.button_refund_confirm = button_refund_confirm;
    }

    public String getText_refund_option_0() {
        return text_refund_option_0;
    }

    public void setText_refund_option_0(String text_refund_option_0) {
        this.text_refund_option_0 = text_refund_option_0;
    }

    public String getText_refund_option_1() {
        return text_refund_option_1;
    }

    public void setText_refund_option_1(String text_refund_option_1) {
        this.text_refund_option_1 = text_refund_option_1;
    }

    public String getText_refund_option_2() {
        return text_refund_option_2;
    }

    public void setText_refund_option_2(String text_refund_option_2) {
        this.text_refund_option_2 = text_refund_option_2;
    }

    public String getMenu_refund() {
        return menu_refund;
    }

    public void setMenu_refund(String menu_refund) {
        this.menu_refund = menu_refund;
    }

    public String getMenu_turnover() {
        return menu_turnover;
    }

    public void setMenu_turnover(String menu_turnover) {
        this.menu_turnover = menu_turnover;
    }

    public String getButton_generate_receipt() {
        return button_generate_receipt;
    }

    public void setButton_generate_receipt(String button_generate_receipt) {
        this.button_generate_receipt = button_generate_receipt;
    }

    public String getMenu_connect_printer() {
        return menu_connect_printer;
    }

    public void setMenu_connect_printer(String menu_connect_printer) {
        this.menu_connect_printer = menu_connect_printer;
    }

    public String getLabel_options() {
        return label_options;
    }

    public void setLabel_options(String label_options) {
        this.label_options = label_options;
    }

    public String getMenu_excursions() {
        return menu_excursions;
    }

    public void setMenu_excursions(String menu_excursions) {
        this.menu_excursions = menu_excursions;
    }

    public String getMenu_tickets() {
        return menu_tickets;
    }

    public void setMenu_tickets(String menu_tickets) {
        this.menu_tickets = menu_tickets;
    }

    public String getMenu_printer_operations() {
        return menu_printer_operations;
    }

    public void setMenu_printer_operations(String menu_printer_operations) {
        this.menu_printer_operations = menu_printer_operations;
    }

    public String getMenu_logout() {
        return menu_logout;
    }

    public void setMenu_logout(String menu_logout) {
        this.menu_logout = menu_logout;
    }

    public String getLabel_hotel() {
        return label_hotel;
    }

    public void setLabel_hotel(String label_hotel) {
        this.label_hotel = label_hotel;
    }

    public String getLabel_room() {
        return label_room;
    }

    public void setLabel_room(String label_room) {
        this.label_room = label_room;
    }

    public String getLabel_date() {
        return label_date;
    }

    public void setLabel_date(String label_date) {
        this.label_date = label_date;
    }

    public String getLabel_station() {
        return label_station;
    }

    public void setLabel_station(String label_station) {
        this.label_station = label_station;
    }

    public String getLabel_voucher() {
        return label_voucher;
    }

    public void setLabel_voucher(String label_voucher) {
        this.label_voucher = label_voucher;
    }

    public String getLabel_spoken_language() {
        return label_spoken_language;
    }

    public void setLabel_spoken_language(String label_spoken_language) {
        this.label_spoken_language = label_spoken_language;
    }

    public String getLabel_customer_name() {
        return label_customer_name;
    }

    public void setLabel_customer_name(String label_customer_name) {
        this.label_customer_name = label_customer_name;
    }

    public String getLabel_adults() {
        return label_adults;
    }

    public void setLabel_adults(String label_adults) {
        this.label_adults = label_adults;
    }

    public String getLabel_children() {
        return label_children;
    }

    public void setLabel_children(String label_children) {
        this.label_children = label_children;
    }

    public String getLabel_infants() {
        return label_infants;
    }

    public void setLabel_infants(String label_infants) {
        this.label_infants = label_infants;
    }

    public String getLabel_comment() {
        return label_comment;
    }

    public void setLabel_comment(String label_comment) {
        this.label_comment = label_comment;
    }

    public String getLabel_currency() {
        return label_currency;
    }

    public void setLabel_currency(String label_currency) {
        this.label_currency = label_currency;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public String getLabel_price() {
        return label_price;
    }

    public void setLabel_price(String label_price) {
        this.label_price = label_price;
    }

    public String getLabel_ticket_no() {
        return label_ticket_no;
    }

    public void setLabel_ticket_no(String label_ticket_no) {
        this.label_ticket_no = label_ticket_no;
    }

    public String getLabel_pax() {
        return label_pax;
    }

    public void setLabel_pax(String label_pax) {
        this.label_pax = label_pax;
    }


    public String getLabel_departure_time() {
        return label_departure_time;
    }

    public void setLabel_departure_time(String label_departure_time) {
        this.label_departure_time = label_departure_time;
    }

    public String getLabel_date_from() {
        return label_date_from;
    }

    public void setLabel_date_from(String label_date_from) {
        this.label_date_from = label_date_from;
    }

    public String getLabel_date_to() {
        return label_date_to;
    }

    public void setLabel_date_to(String label_date_to) {
        this.label_date_to = label_date_to;
    }

    public String getButton_submit_ticket_form() {
        return button_submit_ticket_form;
    }

    public void setButton_submit_ticket_form(String button_submit_ticket_form) {
        this.button_submit_ticket_form = button_submit_ticket_form;
    }

    public String getButton_confirm_ticket_form() {
        return button_confirm_ticket_form;
    }

    public void setButton_confirm_ticket_form(String button_confirm_ticket_form) {
        this.button_confirm_ticket_form = button_confirm_ticket_form;
    }

    public String getButton_add_to_cart() {
        return button_add_to_cart;
    }

    public void setButton_add_to_cart(String button_add_to_cart) {
        this.button_add_to_cart = button_add_to_cart;
    }

    public String getButton_cart_checkout() {
        return button_cart_checkout;
    }

    public void setButton_cart_checkout(String button_cart_checkout) {
        this.button_cart_checkout = button_cart_checkout;
    }

    public String getButton_pay() {
        return button_pay;
    }

    public void setButton_pay(String button_pay) {
        this.button_pay = button_pay;
    }

    public String getButton_view() {
        return button_view;
    }

    public void setButton_view(String button_view) {
        this.button_view = button_view;
    }

    public String getButton_delete() {
        return button_delete;
    }

    public void setButton_delete(String button_delete) {
        this.button_delete = button_delete;
    }


    public String getButton_back_to_excursions() {
        return button_back_to_excursions;
    }

    public void setButton_back_to_excursions(String button_back_to_excursions) {
        this.button_back_to_excursions = button_back_to_excursions;
    }

    public String getButton_search() {
        return button_search;
    }

    public void setButton_search(String button_search) {
        this.button_search = button_search;
    }


    /**
     * Returns the generic submit text. A value stored with setButton_submit_ticket_form is not
     * visible here.
     */
    public String getButton_submit() {
        return button_submit;
    }

    public void setButton_submit(String button_submit) {
        this.button_submit = button_submit;
    }


    public String getText_username() {
        return text_username;
    }

    public void setText_username(String text_username) {
        this.text_username = text_username;
    }

    public String getText_password() {
        return text_password;
    }

    public void setText_password(String text_password) {
        this.text_password = text_password;
    }


}
