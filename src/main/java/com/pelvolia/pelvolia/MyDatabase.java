package com.pelvolia.pelvolia;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = MyDatabase.NAME, version = MyDatabase.VERSION) // declares the SQLite database
public class MyDatabase
{
    public static final String NAME = "MyDatabaseDB";
    /**
     * Raise this when the table schema changes so DBFlow migrates.
     */
    public static final int VERSION = 1; // version of the database

}
