/*
 * Holds refund data as plain fields with getter and setter pairs and no logic: a list of refund
 * article models, a list of payment method models and three passenger counts. Nothing is checked
 * or copied; each setter stores what it is given and each getter returns it unchanged.
 */
package com.pelvolia.pelvolia.models;

import java.util.ArrayList;

public class RefundDataResponseModel {
    /**
     * Null until setArticles is called. getArticles returns this same list object, so changes made
     * through it are seen here.
     */
    private ArrayList<RefundArticleResponseModel> articles;
    private ArrayList<RefundPaymentsResponseModel> available_payment_methods;
    /**
     * The three counts are 0 until set and accept any int, including negatives.
     */
    private int available_adults;
    private int available_children;
    private int available_infants;

    public ArrayList<RefundArticleResponseModel> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<RefundArticleResponseModel> articles) {
        this.articles = articles;
    }

    public ArrayList<RefundPaymentsResponseModel> getAvailable_payment_methods() {
        return available_payment_methods;
    }

    public void setAvailable_payment_methods(ArrayList<RefundPaymentsResponseModel> available_payment_methods) {
        this.available_payment_methods = available_payment_methods;
    }

    public int getAvailable_adults() {
        return available_adults;
    }

    public void setAvailable_adults(int available_adults) {
        this.available_adults = available_adults;
    }

    public int getAvailable_children() {
        return available_children;
    }

    public void setAvailable_children(int available_children) {
        this.available_children = available_children;
    }

    public int getAvailable_infants() {
        return available_infants;
    }

    public void setAvailable_infants(int available_infants) {
        this.available_infants = available_infants;
    }
}
