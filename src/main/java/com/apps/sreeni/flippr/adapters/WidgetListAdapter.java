/*
 * Binds a list of WidgetItem beans to rows showing each widget's provider label, an icon loaded
 * from the provider package, and its size in cells, for WidgetListActivity. onDrop reorders items
 * and renumbers their position fields. getView writes each row's index back into its bean, so
 * stored positions follow the visible order. Rows are recycled through a ViewHolder kept in the
 * view tag. The overflow popup deletes a widget and the configure button opens its configuration,
 * both through the hosting activity.
 */
package com.apps.sreeni.flippr.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.apps.sreeni.flippr.R;
import com.apps.sreeni.flippr.WidgetListActivity;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;

import java.util.List;

public class WidgetListAdapter extends BaseAdapter {

    /**
     * Widgets in display order; may be null, in which case getCount returns zero. The list is
     * held, not copied.
     */
    private List<WidgetItem> items;
    /**
     * Must be a WidgetListActivity for the click handlers' casts to succeed.
     */
    private Context context;

    public WidgetListAdapter(Context context, List<WidgetItem> groups) {
        this.context = context;
        this.items = groups;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * to indexes the list after removal: [A,B,C,D] with from 1 and to 3 removes B, giving [A,C,D],
     * then adds it at 3, giving [A,C,D,B], with positions 0 to 3 in that order. No refresh happens
     * here.
     */
    public void onDrop(int from, int to){
        WidgetItem temp = items.get(from);
        items.remove(from);
        items.add(to, temp);
        recalculatePositions();
    }

    public List<WidgetItem> getAllItems() {
        return items;
    }

    private void recalculatePositions(){
        if(items!=null && !items.isEmpty()){
            int i = 0;
            for(WidgetItem item : items){
                item.setPosition(i++);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The index serves as the id, so ids change when items move.
        return i;
    }

    public void remove(int pos){
        items.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal item without notifying; the caller refreshes.
     */
    public void remove(WidgetItem item){
        items.remove(item);
    }

    public void insert(WidgetItem item, int to) {
        items.add(to, item);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.widget_list_item, null);

            TextView groupName = (TextView) v.findViewById(R.id.widget_list_item_name);
            TextView summary = (TextView) v.findViewById(R.id.widget_list_item_summary);
            ImageView icon = (ImageView) v.findViewById(R.id.widget_list_icon);
            ImageButton overflow = (ImageButton) v.findViewById(R.id.widget_list_item_overflow);
            ImageButton configure = (ImageButton) v.findViewById(R.id.widget_list_item_configure);

            holder = new ViewHolder(icon, groupName, summary, overflow, configure);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        WidgetItem widgetItem = (WidgetItem) getItem(pos);
        // Syncs the bean's position with the index it is displayed at.
        widgetItem.setPosition(pos);

        // The icon comes from the provider package's own resources; a null result clears the row's
        // previous image.
        Drawable icon = getExternalIcon(context, widgetItem.getProviderInfo().provider.getPackageName(),
                    widgetItem.getProviderInfo().icon);
        if(icon!=null) {

            holder.icon.setImageDrawable(icon);
            Dims standardIconDim = GlobalUtil.getAppIconDims(context);

            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            if(params==null){
                // Only width and height from GlobalUtil.getAppIconDims are applied, so widget
                // icons match the standard app icon size; existing params are edited in place.
                params = new ViewGroup.LayoutParams(standardIconDim.width, standardIconDim.height);
            } else{
                params.width = standardIconDim.width;
                params.height = standardIconDim.height;
            }
            holder.icon.setLayoutParams(params);
        }else{
            holder.icon.setImageDrawable(null);
        }

        holder.nameText.setText(widgetItem.getProviderInfo().label);
        // Column span comes first, then row span; a widget 4 cells wide and 2 high reads "4x2".
        holder.summaryText.setText(widgetItem.getColSpan()+"x"+widgetItem.getRowSpan());
        // Both buttons carry the bean as a tag read at click time, so a recycled row acts on the
        // widget it currently shows.
        holder.overflow.setTag(widgetItem);

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WidgetItem tag = (WidgetItem)view.getTag();
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.widget_list_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        WidgetItem bean = (WidgetItem)view.getTag();
                        if(item.getItemId()==R.id.overflow_delete){
                            ((WidgetListActivity) context).deleteWidget(bean);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        holder.configure.setTag(widgetItem);
        holder.configure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetItem bean = (WidgetItem)view.getTag();
                ((WidgetListActivity)context).showWidgetConfigurationActivity(bean);
            }
        });

        return v;
    }

    /**
     * An icon id of zero is skipped and yields null. Otherwise the drawable is read from the
     * provider package's Resources, and a package that is not installed also yields null, which
     * getView turns into an empty image.
     */
    private Drawable getExternalIcon(Context context, String packageName, int iconId) {
        Drawable mIcon = null;
        // read the icon from the other package
        if (iconId != 0) {
            try {
                Resources mResources = context.getPackageManager().getResourcesForApplication(packageName);
                mIcon = mResources.getDrawable(iconId);

            } catch (PackageManager.NameNotFoundException e) {
                // at this point we give up, the icon does not exist
            }

        }
        return mIcon;
    }

    /**
     * Caches the row's child views so rebinding does not search the view hierarchy.
     */
    private class ViewHolder {
        TextView nameText;
        TextView summaryText;
        ImageButton overflow;
        ImageButton configure;
        ImageView icon;


        private ViewHolder(ImageView icon, TextView nameText, TextView summaryView,
                           ImageButton overflow, ImageButton configure) {
            this.icon = icon;
            this.nameText = nameText;
            this.overflow = overflow;
            this.configure = configure;

            this.summaryText = summaryView;
        }
    }
}
