package com.apps.sreeni.flippr.beans;

import java.io.Serializable;

/**
 * A named group of widgets (type 0) or shortcuts (type 1), ordered by position. numWidgets is the
 * item count shown in the group list; it is not stored.
 */
public class WidgetGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Left at 0, a widget group, unless setType is called; neither constructor sets it.
     */
    private int type;
    private int position;
    private int numWidgets;

    public WidgetGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * With the two-argument constructor, position stays 0.
     */
    public WidgetGroup(int id, String name, int position) {
        this(id, name);
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNumWidgets() {
        return numWidgets;
    }

    public void setNumWidgets(int numWidgets) {
        this.numWidgets = numWidgets;
    }
}
