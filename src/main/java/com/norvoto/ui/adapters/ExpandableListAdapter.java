/*
 * Supplies a two-level navigation drawer list in which each DrawerMenuItemModel is a group and the
 * strings in its child list are that group's children. Group views show the menu name in bold, its
 * icon, and an expand indicator whose image depends on whether the group is expanded. Child views
 * show a single line of text. Both view methods reuse convertView when one is given and inflate a
 * new layout only when it is null. Both also return null if the system gives no inflater.
 */
package com.norvoto.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvoto.R;
import com.norvoto.model.DrawerMenuItemModel;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    public static final String CLASS_TAG = ExpandableListView.class.getSimpleName();

    private Context context;
    private List<DrawerMenuItemModel> drawerMenuItemsHeaderModel;

    /**
     * The list is held by reference, so changes to it appear only after the owning list view asks
     * for data again.
     */
    public ExpandableListAdapter(Context context, List<DrawerMenuItemModel> drawerMenuItemsHeaderModel) {
        this.context = context;
        this.drawerMenuItemsHeaderModel = drawerMenuItemsHeaderModel;
    }


    @Override
    public String getChild(int groupPosition, int childPosititon) {
        return this.drawerMenuItemsHeaderModel.get(groupPosition).getChildList()
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.drawer_menu_item_child, parent, false);
            }
        }

        // A null child text leaves a recycled row showing its previous text.
        if (convertView != null && childText != null) {
            TextView txtListChild = convertView.findViewById(R.id.lblListItem);
            txtListChild.setText(childText);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group not flagged isHasChildren counts 0 children even if its list holds entries. A
        // flagged group must have a non-null child list.
        if (drawerMenuItemsHeaderModel.get(groupPosition).isHasChildren()) {
            return drawerMenuItemsHeaderModel.get(groupPosition).getChildList().size();
        } else {
            return 0;
        }

    }

    @Override
    public DrawerMenuItemModel getGroup(int groupPosition) {
        return this.drawerMenuItemsHeaderModel.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.drawerMenuItemsHeaderModel.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        DrawerMenuItemModel drawerMenuItemModel = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.drawer_menu_item_header, parent, false);
            }
        }

        if (convertView != null && drawerMenuItemModel != null) {

            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setTypeface(null, Typeface.BOLD);

            ImageView ivNavigationMenuIcon = convertView.findViewById(R.id.ivNavigationMenuIcon);
            ivNavigationMenuIcon.setImageResource(drawerMenuItemModel.getImageResMenu());

            ImageView ivNavigationMenuChildIcon = convertView.findViewById(R.id.ivNavigationMenuChildIcon);
            // Reset to visible on every bind because a recycled view may have been made INVISIBLE
            // for a childless group.
            ivNavigationMenuChildIcon.setVisibility(View.VISIBLE);

            // Names are matched ignoring case against the Events and Settings string resources, so
            // the indicator switches between expanded and collapsed images only for those two
            // menus. A group with children under any other name falls through all three branches
            // and keeps the image it already had.
            if (drawerMenuItemModel.isHasChildren() &&
                    (drawerMenuItemModel.getMenuName().equalsIgnoreCase(context.getString(R.string.navigation_drawer_menu_events)) ||
                            drawerMenuItemModel.getMenuName().equalsIgnoreCase(context.getString(R.string.navigation_drawer_menu_settings))) && isExpanded) {
                ivNavigationMenuChildIcon.setImageResource(R.mipmap.ic_event_expanded);
            } else if (drawerMenuItemModel.isHasChildren() &&
                    (drawerMenuItemModel.getMenuName().equalsIgnoreCase(context.getString(R.string.navigation_drawer_menu_events)) ||
                            drawerMenuItemModel.getMenuName().equalsIgnoreCase(context.getString(R.string.navigation_drawer_menu_settings))) && !isExpanded) {
                ivNavigationMenuChildIcon.setImageResource(R.mipmap.ic_event_collapsed);
            } else if (!drawerMenuItemModel.isHasChildren()) {
                // INVISIBLE rather than GONE keeps the indicator's layout space.
                ivNavigationMenuChildIcon.setVisibility(View.INVISIBLE);
            }

            lblListHeader.setText(drawerMenuItemModel.getMenuName());
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are only positions and change when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list view dispatch clicks on every child row.
        return true;
    }
}
