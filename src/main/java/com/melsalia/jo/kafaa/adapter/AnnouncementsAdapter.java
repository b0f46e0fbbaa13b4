/*
 * Shows a list of announcements, binding each one's title and description into a row layout chosen
 * by the caller.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Announcement;
import com.melsalia.jo.kafaa.custom.DisabledTextView;

import java.util.ArrayList;

public class AnnouncementsAdapter extends BaseAdapter {

    private ArrayList<Announcement> transactionTypes;
    private LayoutInflater mInflater;
    private Context context;
    private int resources;

    /**
     * resources is the layout id inflated for each row, and that layout must contain views with
     * ids Title and Description.
     */
    public AnnouncementsAdapter(ArrayList<Announcement> transactionTypes, int resources, Context context) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        this.mInflater = LayoutInflater.from(context);
        this.resources = resources;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return (transactionTypes == null ? 0 : transactionTypes.size());
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers must read the announcement from
        // their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated without a parent, so layout attributes on the row's root are not
            // applied from the list.
            convertView = mInflater.inflate(resources, null);
            holder = new ViewHolder();

            holder.Title = (DisabledTextView) convertView.findViewById(R.id.Title);
            holder.Description = (DisabledTextView) convertView.findViewById(R.id.Description);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A failure while binding is logged, and the row is returned as it is.
        try {
            String value = transactionTypes.get(position).getTitle();
            String desc = transactionTypes.get(position).getDescription();

            holder.Title.setText(value);
            holder.Description.setText(desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {

        DisabledTextView Title;
        DisabledTextView Description;

    }
}
