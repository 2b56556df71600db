package com.NY.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.util.Tool;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "jl3";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME_kaoti = "kaoti";

    public DbHelper(Context context, String name, int version) {
        // The name and version arguments are not used. The file is always DB_NAME at schema
        // version DB_VERSION, so onUpgrade runs only if that constant is raised.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this once, when the database file does not exist yet. Later
        // schema changes never reach existing installs through here.
        String sql = "create table kaoti(id integer,mark integer,question varchar(100)," +
                "answer_a vachar(50),answer_b vachar(50),answer_c vachar(50),answer_d vachar(50)," +
                "correct_index integer," +
                "create_time  varchar(20))";
        db.execSQL(sql);
        Tool.log("created db: jbook");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
