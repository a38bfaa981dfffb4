/*
 * Drives an expandable timetable. Each Group is one header row showing its heading, and each
 * expands into exactly one child row holding an ExpandableHeightGridView. That grid is filled by
 * the separate TimetableAdapter in the activities package, which receives the group's whole entry
 * list, so entries appear as grid cells rather than as child rows. Header and child views are
 * inflated anew on every call, and convertView is ignored.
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
import com.pridevio.chandraconcept_school.model.Group;

import java.util.ArrayList;

public class TimetableAdapter extends BaseExpandableListAdapter {
        Context context;
        ArrayList<Group> groups;

        private LayoutInflater inflater;

        public TimetableAdapter(
                Context cont, ArrayList<Group> grp) {

            inflater = LayoutInflater.from(cont);
            context = cont;
            groups = grp;

        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the full entry list whatever childPosition is, because each group has one
            // child.
            return groups.get(groupPosition).getEntries();

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // The raw list passes straight to the inner grid adapter.
            final ArrayList children = groups.get(groupPosition).getEntries();

            Log.e("childchild",children.size()+"    "+groupPosition);
                // A fresh view, grid and adapter are built on each call, so nothing from a
                // recycled child carries over.
                convertView =inflater.inflate(R.layout.timetable_child_main_list, parent,
                    false);

            ExpandableHeightGridView gridLayout=(ExpandableHeightGridView)convertView.findViewById(R.id.listt);
            // The fully qualified name tells apart the grid adapter in the activities package from
            // this class, which has the same simple name.
            com.pridevio.chandraconcept_school.activities.TimetableAdapter table=new com.pridevio.chandraconcept_school.activities.TimetableAdapter(context,children);
           gridLayout.setAdapter(table);



            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child per group: the grid that holds all the group's entries.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Log.i("Parent", groupPosition + "=  getGroup ");

            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Refresh List rows
            super.notifyDataSetChanged();
        }



        @Override
        public boolean isEmpty() {
            // This check allows a null list, but getGroupCount and the view methods dereference
            // groups. The list must be non-null once the view asks for groups.
            return ((groups == null) || groups.isEmpty());
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            Group group = groups.get(groupPosition);
            // A header is inflated on every call, so isExpanded and convertView do not change the
            // result.
            convertView = inflater.inflate(R.layout.timtable_listitem, parent,
                    false);

            // If timtable_listitem lacks textViewName1, the exception is printed and the header is
            // returned without its text.
            try {

                TextView tv1 =   (TextView) convertView.findViewById(R.id.textViewName1) ;
                tv1.setText(group.getHeading());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the group and child positions, which stay unique while the groups list is
            // unchanged.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
