/*
 * Opens the app's SQLite database once through DbHelper and keeps it in the static db field; the
 * eager static instance runs this when the class is first loaded.
 */
package com.NY.database;

import android.database.sqlite.SQLiteDatabase;

import com.NY.AppContext;

public class DbControl {
    public static final String DB_NAME = "jl3";
    public static final int DB_VERSION = 1;
    public static SQLiteDatabase db = null;
    private static DbControl instance = new DbControl();

    public DbControl() {
        if (db == null) {
            DbHelper helper = new DbHelper(AppContext
                    .getAppContext(), DB_NAME, 0);
            // Open errors are swallowed, leaving db null; a later new DbControl() retries because
            // of the null check.
            try {
                db = helper.getWritableDatabase();

            } catch (Exception ex) {
            }

        }
    }

    public static DbControl getInstance() {
        return instance;
    }

}
