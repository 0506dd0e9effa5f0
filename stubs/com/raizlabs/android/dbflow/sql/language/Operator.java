// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * "column = value"; the value is bound as a parameter, never written into the SQL.
 */
public class Operator<T> {
    private final IProperty property;
    private final T value;

    public Operator(IProperty property, T value) {
        this.property = property;
        this.value = value;
    }

    public String getQuery() {
        return property.getQuery() + "=?";
    }

    public T value() {
        return value;
    }
}
