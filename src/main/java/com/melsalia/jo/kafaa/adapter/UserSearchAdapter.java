/*
 * Fills a plain list with the employee name of each EmployeeTeam entry, using a row layout passed
 * in by the caller. A null list counts as empty. Rows are reused through a holder stored in each
 * view's tag.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.ArrayList;

public class UserSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EmployeeTeam> transactionTypes;
    private LayoutInflater mInflater;
    private FileWriting fileWriting;
    private int resources;


    /**
     * The layout passed in as resources must contain a CustomTextView with id android.R.id.text1,
     * because getView casts that view and writes the name into it.
     */
    public UserSearchAdapter(ArrayList<EmployeeTeam> currentUsers,int resources , Context ctx) {
        this.context = ctx;
        this.transactionTypes = currentUsers;
        mInflater = LayoutInflater.from(ctx);
        this.resources = resources;
        fileWriting = new FileWriting(ctx);
    }

    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never called for it.
        return transactionTypes==null?0:transactionTypes.size();
    }

    public Object getItem(int position) {
        return transactionTypes.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = mInflater.inflate(resources, null);
            viewHolder = new ViewHolder();
            viewHolder.empName = (CustomTextView) rowView.findViewById(android.R.id.text1);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Set on every call, because a recycled row still shows the name from its earlier
        // position.
        String empName = transactionTypes.get(position).getEmployeeName();
        viewHolder.empName.setText(empName);


        return rowView;
    }




    private static class ViewHolder {
        CustomTextView empName;
    }

}
