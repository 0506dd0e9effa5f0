/*
 * A refund article with an id, a name, a tax group string and a tax department number; there are
 * only getters, and an absent department reads as 0.
 */
package com.pelvolia.pelvolia.models;

public class RefundArticleResponseModel {
    private long id;
    private String name;
    private String tax_group;
    private int tax_department;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTax_group() {
        return tax_group;
    }

    public int getTax_department() {
        return tax_department;
    }
}
