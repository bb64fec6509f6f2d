/*
 * Plain holder with getters and setters only. DBUtil reads and writes it, ShortcutListActivity
 * builds it from a created shortcut, and the adapters display it.
 */
package com.apps.sreeni.flippr.beans;

import android.graphics.drawable.Drawable;

/**
 * One shortcut of a shortcut group, as stored in the FlipprShortcut table. uri is the launch Intent
 * in Intent.toUri(0) form.
 */
public class ShortcutItem {

    private int id;
    private int groupId;
    /**
     * Order within the group; a new item gets the current row count, so it sorts last.
     */
    private int position;
    private String title;
    private String uri;
    /**
     * Null when the created shortcut gave no usable bitmap.
     */
    private Drawable icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
