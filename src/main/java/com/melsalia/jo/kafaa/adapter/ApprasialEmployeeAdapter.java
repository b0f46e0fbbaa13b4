/*
 * Shows each JSONItem as a row with a title from its text and a circular progress view filled from
 * its numeric value. The caller supplies the row layout, which must contain the title and
 * circleView IDs. getItem and getItemId return placeholders, so nothing is looked up through them.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.grabner.circleprogress.CircleProgressView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.DisabledTextView;

import java.util.ArrayList;

public class ApprasialEmployeeAdapter extends BaseAdapter {

    private ArrayList<JSONItem> transactionTypes;
    private LayoutInflater mInflater;
    private Context context;
    EmployeeTeam employeeTeam;
    private int resources;

    public ApprasialEmployeeAdapter(ArrayList<JSONItem> transactionTypes, int resources,Context context) {
        this.context=context;
        this.transactionTypes=transactionTypes;
        this.mInflater=LayoutInflater.from(context);
        this.resources = resources;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return transactionTypes == null ? 0 : transactionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        DisabledTextView title;
        CircleProgressView circleView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView==null){

            convertView=mInflater.inflate(resources, null);

            holder=new ViewHolder();
            holder.title = (DisabledTextView) convertView.findViewById(R.id.title);
            holder.circleView = (CircleProgressView) convertView.findViewById(R.id.circleView);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        try{

            holder.title.setText(transactionTypes.get(position).getText());
            // An empty value is shown as 0, and "75.5" becomes 75.5f. A non-numeric value throws
            // NumberFormatException, which is caught and printed, so a recycled row keeps its
            // previous progress value.
            String value = transactionTypes.get(position).getValue().equals("") ? "0" :transactionTypes.get(position).getValue();
            holder.circleView.setValue(Float.parseFloat(value));

        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }


}
