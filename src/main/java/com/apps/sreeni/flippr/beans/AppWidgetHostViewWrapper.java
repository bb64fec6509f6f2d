/*
 * Holds one item placed on a page, which is either a hosted app widget or a shortcut. The first
 * constructor fills the view, dimensions, provider info, border and widget data. The second fills
 * the shortcut data, image, intent and dimensions. The fields of the other kind stay null, and
 * border stays 0.
 */
package com.apps.sreeni.flippr.beans;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.widget.ImageView;

import com.apps.sreeni.flippr.util.Dims;

public class AppWidgetHostViewWrapper {
    public AppWidgetHostView view;
    public Dims dimensions;
    public AppWidgetProviderInfo providerInfo;
    public int border;
    public WidgetItem widgetData;
    public ShortcutItem shortcutData;
    public Intent shortcutIntent;
    public ImageView shortcutImage;

    public AppWidgetHostViewWrapper(AppWidgetHostView view, Dims dimensions, AppWidgetProviderInfo providerInfo, int border, WidgetItem pWidgetData){
        this.view = view;
        this.dimensions = dimensions;
        this.providerInfo = providerInfo;
        this.border = border;
        this.widgetData = pWidgetData;
    }
    /**
     * Only dimensions is shared with the widget form, so code reading a wrapper can tell the kind
     * by which data field is non-null.
     */
    public AppWidgetHostViewWrapper(ShortcutItem shortcutItem, ImageView shortcutView, Intent intent, Dims dims){
        this.shortcutData = shortcutItem;
        this.shortcutImage = shortcutView;
        this.shortcutIntent = intent;
        this.dimensions = dims;
    }
}
