package com.apps.sreeni.flippr.beans;

import android.appwidget.AppWidgetProviderInfo;

import java.io.Serializable;

/**
 * One app widget of a group, as stored in the FlipprWidget table; id is the app widget id on host
 * 1026. Travels between screens as an Intent extra, so providerInfo, which is not Serializable, is
 * left out and looked up again by the receiver.
 */
public class WidgetItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int groupId;
    private int rowSpan;
    private int colSpan;
    private int position;
    private int border;
    private boolean hideOnInteraction;
    /**
     * Null on any copy read back from an Intent extra, so check it before use.
     */
    private transient AppWidgetProviderInfo providerInfo;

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

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The border color; 0 means no border.
     */
    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public boolean isHideOnInteraction() {
        return hideOnInteraction;
    }

    public void setHideOnInteraction(boolean hideOnInteraction) {
        this.hideOnInteraction = hideOnInteraction;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }
}
