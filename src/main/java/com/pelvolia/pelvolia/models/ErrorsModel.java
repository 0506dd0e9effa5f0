/*
 * An error entry with a numeric code and a message. It is Serializable, so it can be passed in an
 * Intent.
 */
package com.pelvolia.pelvolia.models;

import java.io.Serializable;

public class ErrorsModel implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
