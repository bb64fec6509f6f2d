/*
 * Binds a list of ShortcutItem beans to rows showing each item's icon and title, with
 * drag-and-drop reordering for ShortcutListActivity. onDrop moves an item and renumbers every
 * item's position field from its list index. getView also writes the displayed index back into the
 * bound item, so stored positions follow the visible order. Rows are recycled through a ViewHolder
 * in the view's tag, and the overflow popup's delete entry calls deleteShortcut on the hosting
 * activity. The list given to the constructor is held and changed directly.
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
import com.apps.sreeni.flippr.ShortcutListActivity;
import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;

import java.util.List;

public class ShortcutListAdapter extends BaseAdapter {

    /**
     * Shortcuts in display order; may be null, in which case getCount returns zero.
     */
    private List<ShortcutItem> items;
    /**
     * Must be a ShortcutListActivity for the delete callback's cast to succeed.
     */
    private Context context;

    public ShortcutListAdapter(Context context, List<ShortcutItem> groups) {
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
     * to is an index into the list after removal. Example: [A,B,C] with from 0 and to 2 removes A,
     * giving [B,C], then adds A at 2, giving [B,C,A], and positions become B=0, C=1, A=2. No
     * refresh is triggered here.
     */
    public void onDrop(int from, int to){
        ShortcutItem temp = items.get(from);
        items.remove(from);
        items.add(to, temp);
        recalculatePositions();
    }

    public List<ShortcutItem> getAllItems() {
        return items;
    }

    private void recalculatePositions(){
        // Renumbers from zero in list order, so positions are contiguous after every drop.
        if(items!=null && !items.isEmpty()){
            int i = 0;
            for(ShortcutItem item : items){
                item.setPosition(i++);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The index serves as the id, so ids are not stable across reorders.
        return i;
    }

    public void remove(int pos){
        items.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal item without notifying the list; when this is paired with insert,
     * the caller refreshes afterwards.
     */
    public void remove(ShortcutItem item){
        items.remove(item);
    }

    public void insert(ShortcutItem item, int to) {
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

        ShortcutItem shortcutItem = (ShortcutItem) getItem(pos);
        // Keeps the bean's stored position equal to the row it is shown in, even before any drop.
        shortcutItem.setPosition(pos);

        Drawable icon = null;
        if(shortcutItem.getIcon()!=null){
            icon = shortcutItem.getIcon();
        }
        // With no icon the image view is cleared, so a recycled row does not keep the previous
        // item's icon.
        if(icon!=null) {

            holder.icon.setImageDrawable(icon);
            Dims standardIconDim = GlobalUtil.getAppIconDims(context);

            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            if(params==null){
                // Existing params keep their other fields and only take width and height from
                // GlobalUtil.getAppIconDims; new params are created only when none are set.
                params = new ViewGroup.LayoutParams(standardIconDim.width, standardIconDim.height);
            } else{
                params.width = standardIconDim.width;
                params.height = standardIconDim.height;
            }
            holder.icon.setLayoutParams(params);
        }else{
            holder.icon.setImageDrawable(null);
        }

        holder.nameText.setText(shortcutItem.getTitle());
        // Shortcut rows never show a summary, and the view is hidden on every bind.
        holder.summaryText.setVisibility(View.GONE);
        // The bean is read back from the button at click time, so a recycled row deletes the item
        // it currently shows.
        holder.overflow.setTag(shortcutItem);

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ShortcutItem tag = (ShortcutItem)view.getTag();
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.widget_list_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        ShortcutItem bean = (ShortcutItem)view.getTag();
                        if(item.getItemId()==R.id.overflow_delete){
                            ((ShortcutListActivity) context).deleteShortcut(bean);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Hidden on every bind, so no shortcut row shows a configure button.
        holder.configure.setVisibility(View.GONE);

        return v;
    }

    // looks up a drawable by resource name in another package's resources
    public Drawable getExternalIcon(Context context, String packageName, String resourceName) {
        Drawable drawable = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            Resources resources = packageManager.getResourcesForApplication(packageName);
            // With a null type and package, getIdentifier needs a fully qualified name of the form
            // package:type/entry, and it returns 0 when nothing matches.
            int id = resources.getIdentifier(resourceName, null, null);
            drawable = resources.getDrawable(id);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is logged, and the method returns null.
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Caches the row's child views, including the configure button that getView hides.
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
