/*
 * Read-only login data: a session id, a name, a touroperator string, a code and a ConfigModel.
 * There are no setters, and nothing here checks for null.
 */
package com.pelvolia.pelvolia.models;

public class LoginResponseDataModel {
    private String session_id;
    private String name;
    private String touroperator;
    private String code;
    private ConfigModel config;

    public String getSession_id() {
        return session_id;
    }

    public String getName() {
        return name;
    }

    public String getTouroperator() {
        return touroperator;
    }

    public String getCode() {
        return code;
    }

    public ConfigModel getConfig() {
        return config;
    }
}
