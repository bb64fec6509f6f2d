/*
 * Binds a list of package-name strings to rows that show each app's label, icon and package name
 * for the blacklist screen. getView looks up the label and icon through the PackageManager each
 * time a row is bound. Rows are recycled through a ViewHolder kept in the view's tag. Each row's
 * overflow button opens a popup whose delete entry calls back into BlacklistActivity. The list
 * passed to the constructor is held, not copied, so remove and insert change the caller's list
 * too.
 */
package com.apps.sreeni.flippr.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import com.apps.sreeni.flippr.BlacklistActivity;
import com.apps.sreeni.flippr.R;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

    /**
     * Package names in display order; may be null, in which case getCount reports zero rows.
     */
    private List<String> items;
    /**
     * Must be a BlacklistActivity, because the popup's delete entry casts it to one.
     */
    private Context context;

    public BlacklistAdapter(Context context, List<String> packages) {
        this.context = context;
        this.items = packages;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    public List<String> getAllItems() {
        return items;
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids shift whenever entries are removed or inserted.
        return i;
    }

    /**
     * Removes by index and refreshes the list at once.
     */
    public void remove(int pos){
        items.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal string and triggers no refresh, so a caller pairing this with insert
     * to move an entry calls notifyDataSetChanged itself.
     */
    public void remove(String item){
        items.remove(item);
    }

    /**
     * Inserts at index to and shifts later entries right; to may equal the size to append.
     */
    public void insert(String item, int to) {
        items.add(to, item);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // Only freshly inflated rows look up their child views; recycled rows reuse the holder
        // stored in their tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.widget_list_item, null);

            TextView groupName = (TextView) v.findViewById(R.id.widget_list_item_name);
            TextView summary = (TextView) v.findViewById(R.id.widget_list_item_summary);
            ImageView icon = (ImageView) v.findViewById(R.id.widget_list_icon);
            ImageButton overflow = (ImageButton) v.findViewById(R.id.widget_list_item_overflow);
            ImageButton configure = (ImageButton) v.findViewById(R.id.widget_list_item_configure);
            ImageView dragHandle = (ImageView) v.findViewById(R.id.list_item_drag_handle);
            // The drag handle and configure button are hidden once at inflation, and since every
            // row is created here they stay hidden when recycled.
            dragHandle.setVisibility(View.GONE);
            configure.setVisibility(View.GONE);
            holder = new ViewHolder(icon, groupName, summary, overflow);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        String packageName = (String)getItem(pos);
        String title = null;

        Drawable icon = null;

        // A package that is not installed throws NameNotFoundException, leaving title null (empty
        // name text) and icon null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            title = info.loadLabel(context.getPackageManager()).toString();
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Falls back to the app's own launcher icon, so a recycled row never keeps the previous
        // app's image.
        if(icon==null){
            icon = context.getResources().getDrawable(R.drawable.ic_launcher);
        }

        if(icon!=null) {

            holder.icon.setImageDrawable(icon);
            Dims standardIconDim = GlobalUtil.getAppIconDims(context);

            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            // Existing params are resized in place so their other fields are kept; plain params
            // are built only when the view has none.
            if(params==null){
                params = new ViewGroup.LayoutParams(standardIconDim.width, standardIconDim.height);
            } else{
                params.width = standardIconDim.width;
                params.height = standardIconDim.height;
            }
            holder.icon.setLayoutParams(params);
        }

        holder.nameText.setText(title);
        holder.summaryText.setText(packageName);
        // The package name is stored on the button and read back at click time, so a recycled row
        // acts on the entry it currently shows rather than the one it was first bound to.
        holder.overflow.setTag(packageName);

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String tag = (String) view.getTag();
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.widget_list_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String bean = (String) view.getTag();
                        if (item.getItemId() == R.id.overflow_delete) {
                            ((BlacklistActivity) context).deleteFromBlacklist(bean);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        return v;
    }

    /**
     * Caches the row's child views so getView does not search the view hierarchy on every bind.
     */
    private class ViewHolder {
        TextView nameText;
        TextView summaryText;
        ImageButton overflow;
        ImageView icon;


        private ViewHolder(ImageView icon, TextView nameText, TextView summaryView,
                           ImageButton overflow) {
            this.icon = icon;
            this.nameText = nameText;
            this.overflow = overflow;

            this.summaryText = summaryView;
        }
    }
}
