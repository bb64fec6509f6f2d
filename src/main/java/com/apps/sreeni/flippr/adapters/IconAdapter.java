package com.apps.sreeni.flippr.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Adapter of the overlay's shortcut grid: each cell is the shortcut's own image view, which carries
 * its click handler.
 */
public class IconAdapter extends BaseAdapter {

    private List<ImageView> icons;

    /**
     * The list is kept as given, not copied; changes to it show after the adapter is notified.
     */
    public IconAdapter(Context context, List<ImageView> icons) {
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int i) {
        return icons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // The stored view is always returned and convertView is ignored, so each ImageView may
        // belong to one position only.
        return icons.get(pos);
    }
}
