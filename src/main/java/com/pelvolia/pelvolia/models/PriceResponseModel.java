/*
 * Holds one currency id together with three float prices that share that id.
 */
package com.pelvolia.pelvolia.models;

public class PriceResponseModel {

    /**
     * Because this is a primitive long, an id that was never set reads 0.
     */
    private long currency_id;
    /**
     * A float stores a decimal such as 19.99 as the nearest binary value, 19.989999771118164. Sums
     * of these prices can therefore drift by fractions of a cent, and a price that was never set
     * reads 0.0.
     */
    private float price_adult, price_child, price_infant;


    public long getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(long currency_id) {
        this.currency_id = currency_id;
    }

    public float getPrice_adult() {
        return price_adult;
    }

    public void setPrice_adult(float price_adult) {
        this.price_adult = price_adult;
    }

    public float getPrice_child() {
        return price_child;
    }

    public void setPrice_child(float price_child) {
        this.price_child = price_child;
    }

    public float getPrice_infant() {
        return price_infant;
    }

    public void setPrice_infant(float price_infant) {
        this.price_infant = price_infant;
    }
}
