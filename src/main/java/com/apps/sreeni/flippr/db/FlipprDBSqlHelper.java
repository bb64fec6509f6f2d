/*
 * Creates and migrates the Flippr.db SQLite database through SQLiteOpenHelper. A new install gets
 * all four tables in their current form from onCreate. An existing database goes through onUpgrade
 * one version step at a time. A version 1 database gets the hide-on-interact column, a guarded
 * check for that column, the shortcut table and the blacklist table, in that order.
 */
package com.apps.sreeni.flippr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FlipprDBSqlHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each new number
     * needs a matching case there and a matching change to the create statements.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "Flippr.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String BLOB_TYPE = " BLOB";
    private static final String INT_TYPE = " INTEGER";
    /**
     * Expands to " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", used for the group and shortcut
     * IDs.
     */
    private static final String PRI_KEY = INT_TYPE + " PRIMARY KEY AUTOINCREMENT NOT NULL";
    private static final String COMMA_SEP = ",";
    private static final String SQL_CREATE_ENTRIES_GROUP =
            "create table " + FlipprDBContract.FeedEntry.TABLE_NAME + " (" +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_ID + PRI_KEY + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_POSITION + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_NAME + " TEXT)";
    /**
     * The widget table has no primary key, so its ID is a plain integer that the inserting code
     * must supply.
     */
    private static final String SQL_CREATE_ENTRIES_WIDGET =
            "create table " + FlipprDBContract.FeedEntry.TABLE_NAME_WIDGET + " (" +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_ID + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_GROUP_ID + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_ROW_SPAN + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_COLUMN_SPAN + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_POSITION + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_BORDER + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_HIDE_ON_INTERACT + TEXT_TYPE + ")";

    private static final String SQL_CREATE_ENTRIES_SHORTCUT =
            "create table " + FlipprDBContract.FeedEntry.TABLE_NAME_SHORTCUT + " (" +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_ID + PRI_KEY + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_TITLE + TEXT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_GROUP_ID + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_URI + TEXT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_POSITION + INT_TYPE + COMMA_SEP +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_SHORTCUT_ICON + BLOB_TYPE + ")";

    /**
     * Needed both by onCreate and by the version 5 upgrade step.
     */
    private static final String SQL_CREATE_ENTRIES_BLACKLIST =
            "create table " + FlipprDBContract.FeedEntry.TABLE_NAME_BLACKLIST + " (" +
                    FlipprDBContract.FeedEntry.COLUMN_NAME_BLACKLIST_PACKAGE + TEXT_TYPE + ")";

    private static final String SQL_DELETE_ENTRIES_GROUP =
            "DROP TABLE IF EXISTS " + FlipprDBContract.FeedEntry.TABLE_NAME;
    private static final String SQL_DELETE_ENTRIES_WIDGET =
            "DROP TABLE IF EXISTS " + FlipprDBContract.FeedEntry.TABLE_NAME_WIDGET;

    // Version upgrade scripts
    private static final String UPGRADE_TO_V2 = "alter table " + FlipprDBContract.FeedEntry.TABLE_NAME_WIDGET + " add " + FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_HIDE_ON_INTERACT + TEXT_TYPE + " DEFAULT 'N'";

    public FlipprDBSqlHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES_GROUP);
        db.execSQL(SQL_CREATE_ENTRIES_WIDGET);
        db.execSQL(SQL_CREATE_ENTRIES_SHORTCUT);
        db.execSQL(SQL_CREATE_ENTRIES_BLACKLIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version is incremented inside the switch, so the loop runs each target version after
        // the old one. For old 2 and new 5, it runs cases 3, 4 and 5.
        for(int version = oldVersion; version < newVersion; ){
            switch(++version){
                case(2):
                    db.execSQL(UPGRADE_TO_V2);
                    break;
                // Adds the column only when it is missing. A second ALTER on a database that
                // already has it would fail with a duplicate-column error.
                case(3):
                    Cursor cursor = db.rawQuery("select * from " + FlipprDBContract.FeedEntry.TABLE_NAME_WIDGET,
                            null);
                    // The cursor's columns show the table layout even when the table has no rows,
                    // and -1 means the column is absent.
                    if(cursor.getColumnIndex(FlipprDBContract.FeedEntry.COLUMN_NAME_WIDGET_HIDE_ON_INTERACT) == -1){
                        db.execSQL(UPGRADE_TO_V2);
                    }
                    cursor.close();
                    break;
                case (4):
                    db.execSQL(SQL_CREATE_ENTRIES_SHORTCUT);
                    break;
                case (5):
                    db.execSQL(SQL_CREATE_ENTRIES_BLACKLIST);
            }

        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. With this empty override, opening a newer
     * database with a lower version keeps the schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }
}
