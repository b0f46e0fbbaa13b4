package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;

import java.util.ArrayList;

/**
 * Drop-down list of code entries. Each row shows the entry's value, or its text when showValue is
 * false; a value that is a JSON entry with settings shows its "desc" label.
 */
public class LeaveAndVacationTypesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<JSONItem> items;
    private boolean showValue;

    public LeaveAndVacationTypesAdapter(ArrayList<JSONItem> items, Context context, boolean showValue) {
        this.items = items;
        this.showValue = showValue;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_action_list_item, null);
            holder = new ViewHolder();
            holder.childText = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Callers measure row 0 before the list is filled, so a missing entry leaves the row as is.
        try {
            JSONItem item = items.get(position);
            String label = showValue ? item.getValue() : item.getText();
            // A label is read as a JSON entry only if it starts with "{" and contains "desc". Any
            // other text is shown as it is.
            if (label != null && label.trim().startsWith("{") && label.contains("desc")) {
                label = MandatoryUtility.getEntryLabel(label);
            }
            // Null or empty labels show a single space, so the row still holds a line of text.
            holder.childText.setText(label == null || label.equals("") ? " " : label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView childText;
    }
}
