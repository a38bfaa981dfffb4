/*
 * Shows each Section as an expandable group titled with the section's title. Every group has
 * exactly one child row, an ExpandableHeightGridView whose AssignmentAdapter receives the
 * section's entire item list. Both group and child views are inflated fresh on every call and
 * ignore convertView, so nothing carries over between bindings.
 */
package com.pridevio.chandraconcept_school.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridevio.chandraconcept_school.ExpandableHeightGridView;
import com.pridevio.chandraconcept_school.R;
import com.pridevio.chandraconcept_school.activities.AssignmentAdapter;
import com.pridevio.chandraconcept_school.model.Section;

import java.util.ArrayList;

public class HomeworkExpandableAdapter extends BaseExpandableListAdapter {
    ArrayList<Section> groups;
    private LayoutInflater inflater;
    Context context;
    public HomeworkExpandableAdapter(Context context,ArrayList<Section> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPos, int childPosition) {
        // Ignores childPosition and returns the section's whole item list, matching the single
        // child per group.
        return groups.get(groupPos).getItems();
    }

    @Override
    public long getChildId(int groupPos, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The raw list is handed to AssignmentAdapter as is.
        final ArrayList children = groups.get(groupPosition)
                .getItems();
        Log.e("childchild",children.size()+"    "+groupPosition);
        convertView = inflater.inflate(R.layout.child_main_layout_hw_assgn,
                parent, false);

        ExpandableHeightGridView list= (ExpandableHeightGridView)convertView.findViewById(R.id.list);
        AssignmentAdapter adapter=new AssignmentAdapter(context,children);
        list.setAdapter(adapter);
        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPos) {
        // One child per group: the grid inside it shows all of the section's items.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent",groupPosition+"=  getGroup ");
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Section Section = groups.get(groupPosition);
        // A new view is inflated on each call, so the title is the only state set here.
        convertView = inflater.inflate(R.layout.p_homewrk_listitem,
                parent, false);

        try {
            TextView wrkTitleTxtView = ((TextView) convertView  .findViewById(R.id.textViewName));

            wrkTitleTxtView.setText(Section.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declared stable, while group ids are plain positions, so ids follow position rather than
        // the Section.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
    public boolean isEmpty() {
        // Also reports empty when the list is null.
        return (groups == null || groups.isEmpty());
    }
}
