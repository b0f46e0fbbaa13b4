/*
 * Lists time-sheet hour entries, each with a cancel icon. Each row shows the entry's toString()
 * followed by the hours string. Tapping the icon passes the entry and its position to the
 * AdapterCallback given at construction, so the hosting screen decides how to remove the entry.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet.TimeSheetEntry;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetEntryEmployee;
import com.melsalia.jo.kafaa.bean.TimeSheet;
import com.melsalia.jo.kafaa.custom.DisabledTextView;

import java.util.ArrayList;

public class TimeSheetEntryAdapter extends ArrayAdapter<TimeSheet> {
    private Context context;
    private ArrayList<TimeSheet> transactionTypes;
    private LayoutInflater mInflater;
    private int resources;
    AdapterCallback mAdapterCallback;

    /**
     * The two constructors differ only in the callback type, and both screens act as the
     * AdapterCallback. The list is stored as given.
     */
    public TimeSheetEntryAdapter(ArrayList<TimeSheet> data, int layoutResources, Context ctx, TimeSheetEntry adapterCallback) {
        // No data list is passed to the superclass, so the row count comes from the getCount
        // override rather than from ArrayAdapter's own storage.
        super(ctx, layoutResources);
        this.mAdapterCallback = adapterCallback;
        this.context = ctx;
        this.transactionTypes = data;
        mInflater = LayoutInflater.from(ctx);
        resources = layoutResources;
    }

    public TimeSheetEntryAdapter(ArrayList<TimeSheet> data, int layoutResources, Context ctx, TimeSheetEntryEmployee adapterCallback) {
        super(ctx, layoutResources);
        this.mAdapterCallback = adapterCallback;
        this.context = ctx;
        this.transactionTypes = data;
        mInflater = LayoutInflater.from(ctx);
        resources = layoutResources;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list instead of an exception.
        return transactionTypes == null ? 0 : transactionTypes.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.data = (DisabledTextView) convertView.findViewById(R.id.data);
            holder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        try {

            holder.data.setText(transactionTypes.get(position).toString() + " " + context.getString(R.string.hours));

            // A new listener is set on every bind, so a recycled row cancels the entry at its
            // current position rather than the one it was first created for.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cancel(transactionTypes.get(position), position);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Only forwards to the callback; the adapter itself neither removes the entry nor refreshes.
     */
    private void Cancel(TimeSheet hours, int position) {
        mAdapterCallback.CancelEntry(hours, position);
    }

    /**
     * Implemented by the hosting screens; receives the tapped entry and its row index.
     */
    public interface AdapterCallback {
        void CancelEntry(TimeSheet hours, int position);
    }

    private static class ViewHolder {

        DisabledTextView data;
        ImageView cancel;
    }
}
