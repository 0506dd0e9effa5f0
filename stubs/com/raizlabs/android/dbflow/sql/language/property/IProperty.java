// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a table.
 */
public interface IProperty {
    /**
     * The quoted column name, as it goes into SQL.
     */
    String getQuery();
}
