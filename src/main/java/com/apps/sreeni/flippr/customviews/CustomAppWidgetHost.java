package com.apps.sreeni.flippr.customviews;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Widget host whose views are CustomAppWidgetHostViews, so hosted widgets report swipes and long
 * presses.
 */
public class CustomAppWidgetHost extends AppWidgetHost {

    public CustomAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new CustomAppWidgetHostView(context);
    }
}
