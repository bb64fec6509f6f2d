/*
 * Names the four SQLite tables and their columns for the groups, widgets, shortcuts and
 * blacklisted packages, which FlipprDBSqlHelper builds into its create and upgrade SQL.
 */
package com.apps.sreeni.flippr.db;

import android.provider.BaseColumns;

public class FlipprDBContract {

    /**
     * BaseColumns also brings in _ID and _COUNT, but the tables here use their own ID column
     * names.
     */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "FlipprGroup";
        public static final String TABLE_NAME_WIDGET = "FlipprWidget";
        /**
         * Several constants share the literals ID, position and groupid across tables. Renaming a
         * column means changing only the constant for that table and adding a matching migration.
         */
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_POSITION = "position";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_WIDGET_ID = "ID";
        public static final String COLUMN_NAME_WIDGET_GROUP_ID = "groupid";
        public static final String COLUMN_NAME_WIDGET_ROW_SPAN = "rowspan";
        public static final String COLUMN_NAME_WIDGET_COLUMN_SPAN = "colspan";
        public static final String COLUMN_NAME_WIDGET_POSITION = "position";
        public static final String COLUMN_NAME_WIDGET_BORDER = "border";
        /**
         * Stored as TEXT, and the version 2 upgrade fills existing rows with 'N'.
         */
        public static final String COLUMN_NAME_WIDGET_HIDE_ON_INTERACT = "hideoninteract";
        public static final String TABLE_NAME_SHORTCUT = "FlipprShortcut";
        public static final String COLUMN_NAME_SHORTCUT_ID = "ID";
        public static final String COLUMN_NAME_SHORTCUT_TITLE = "title";
        public static final String COLUMN_NAME_SHORTCUT_GROUP_ID = "groupid";
        public static final String COLUMN_NAME_SHORTCUT_ICON = "icon";
        public static final String COLUMN_NAME_SHORTCUT_POSITION = "position";
        public static final String COLUMN_NAME_SHORTCUT_URI = "uri";
        public static final String TABLE_NAME_BLACKLIST = "FlipprBlacklist";
        /**
         * The only column in its table, with no key, so the schema allows the same package more
         * than once.
         */
        public static final String COLUMN_NAME_BLACKLIST_PACKAGE = "package";
    }
}
