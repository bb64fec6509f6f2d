/*
 * Binds a list of WidgetGroup beans to rows showing each group's name and a count of its widgets
 * or shortcuts, for WidgetGroupsActivity. onDrop supports drag reordering and renumbers each
 * group's position from its list index. getItemId reports the groups' own ids, and the adapter
 * declares stable ids. Each row has an overflow popup for delete and rename, and a configure
 * button that opens the widget or the shortcut screen depending on the group's type. All of these
 * act by calling methods on the hosting activity.
 */
package com.apps.sreeni.flippr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.apps.sreeni.flippr.R;
import com.apps.sreeni.flippr.WidgetGroupsActivity;
import com.apps.sreeni.flippr.beans.WidgetGroup;

import java.util.ArrayList;
import java.util.List;

public class WidgetGroupListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so a null constructor argument still gives a usable adapter;
     * setItems can later replace it, even with null.
     */
    private List<WidgetGroup> groups = new ArrayList<WidgetGroup>();
    /**
     * Must be a WidgetGroupsActivity, because every click handler casts it.
     */
    private Context context;

    public WidgetGroupListAdapter(Context context, List<WidgetGroup> groups) {
        this.context = context;
        if(groups!=null) {
            this.groups = groups;
        }
    }

    @Override
    public int getCount() {
        return groups!=null?groups.size():0;
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    /**
     * to indexes the list after removal: from 2 and to 0 on [A,B,C] gives [C,A,B], with positions
     * C=0, A=1, B=2.
     */
    public void onDrop(int from, int to){
        WidgetGroup temp = groups.get(from);
        groups.remove(from);
        groups.add(to, temp);
        recalculatePositions();
    }

    public List<WidgetGroup> getAllItems() {
        return groups;
    }

    private void recalculatePositions(){
        if(groups!=null && !groups.isEmpty()){
            int i = 0;
            for(WidgetGroup group : groups){
                group.setPosition(i++);
            }
        }
    }

    @Override
    public long getItemId(int pos) {
        // Uses the group's own id when there are groups, so with hasStableIds the list can follow
        // a row across a reorder; an empty list falls back to the index.
        return groups!=null && !groups.isEmpty()?groups.get(pos).getId():pos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void remove(int pos){
        groups.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list without copying it and redraws.
     */
    public void setItems(List<WidgetGroup> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // All rows share one layout, so any recycled view carries this adapter's ViewHolder.
        return 1;
    }

    /**
     * Removes without notifying; callers that pair this with insert refresh afterwards.
     */
    public void remove(WidgetGroup item){
        groups.remove(item);
    }

    public void insert(WidgetGroup item, int to) {
        groups.add(to, item);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.widget_group_list_item, null);

            TextView groupName = (TextView) v.findViewById(R.id.widget_group_list_item_name);

            TextView summary = (TextView) v.findViewById(R.id.widget_group_list_item_summary);

            ImageButton overflow = (ImageButton) v.findViewById(R.id.widget_group_list_item_overflow);
            ImageButton configure = (ImageButton) v.findViewById(R.id.widget_group_list_item_configure);

            holder = new ViewHolder(groupName, summary, overflow, configure);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        WidgetGroup myWidgetGroup = (WidgetGroup) getItem(pos);
        // Keeps the stored position in line with the row the group is displayed in.
        myWidgetGroup.setPosition(pos);

        holder.nameText.setText(myWidgetGroup.getName());
        // Type 0 counts widgets and any other type counts shortcuts; for example, 3 gives "3
        // widgets" or "3 shortcuts".
        if(myWidgetGroup.getType()==0) {
            holder.summary.setText(myWidgetGroup.getNumWidgets() + " widgets");
        } else {
            holder.summary.setText(myWidgetGroup.getNumWidgets() + " shortcuts");
        }
        // Both buttons carry the group as a tag, read at click time, so recycled rows act on the
        // group they now display.
        holder.overflow.setTag(myWidgetGroup);

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WidgetGroup tag = (WidgetGroup)view.getTag();
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.group_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        WidgetGroup bean = (WidgetGroup)view.getTag();
                        if(item.getItemId()==R.id.overflow_delete){
                            ((WidgetGroupsActivity) context).deleteGroup(bean);
                        } else if (item.getItemId()==R.id.overflow_rename){
                            ((WidgetGroupsActivity) context).renameGroup(bean);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        holder.configure.setTag(myWidgetGroup);
        holder.configure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetGroup bean = (WidgetGroup)view.getTag();
                // Same type rule as the summary: type 0 opens the widget screen, and any other
                // type opens the shortcut screen.
                if(bean.getType()==0) {
                    ((WidgetGroupsActivity) context).showWidgetActivity(bean);
                }else{
                    ((WidgetGroupsActivity) context).showShortcutActivity(bean);
                }
            }
        });

        return v;
    }

    private class ViewHolder {
        TextView nameText;
        TextView summary;
        ImageButton overflow;
        ImageButton configure;

        private ViewHolder(TextView nameText, TextView summary, ImageButton overflow, ImageButton configure) {
            this.nameText = nameText;
            this.summary = summary;
            this.overflow = overflow;
            this.configure = configure;
        }
    }
}
