// Stand-in for the DBFlow library: a small replacement written for this project, holding only
// what the app and DatabaseModel_Table use.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class and names the database class (annotated with @Database) it belongs to.
 * FlowManager reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
