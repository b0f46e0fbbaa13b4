/*
 * Binds a list of Education entries to rows that show a year range, a combined degree and major
 * line, the school, a pending-approval icon and a divider between rows. getView inflates the row
 * layout given to the constructor once and caches its views in a ViewHolder stored as the row's
 * tag. Recycled rows are then rebound from the entry at the requested position. Fields whose value
 * is empty or "-" are treated as absent, and their views are hidden.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Education;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class EducationAdapter extends BaseAdapter {

    private ArrayList<Education> transactionTypes;
    private LayoutInflater mInflater;
    private int resources;
    private Context context;


    public EducationAdapter(ArrayList<Education> transactionTypes, int resources, Context context) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        mInflater = LayoutInflater.from(context);
        this.resources = resources;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The theme color is read for every row, but it is applied to the degree text only when a
        // new row is inflated.
        int appColor = MenaMeUtill.getColorFromSharedPref(context, true);
        if (convertView == null) {
            convertView = mInflater.inflate(resources, null);
            holder = new ViewHolder();
            holder.Date = (DisabledTextView) convertView.findViewById(R.id.Date);
            holder.Degree = (DisabledTextView) convertView.findViewById(R.id.Degree);
            holder.Degree.setTextColor(appColor);
            holder.School = (DisabledTextView) convertView.findViewById(R.id.School);
            holder.profile_pendingImage = (ImageView) convertView.findViewById(R.id.profile_pendingImage);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Keeps the third "/"-separated part of each date, so "01/09/2010" and "01/06/2014" give
        // "2010 - 2014". An empty from date with a to date gives " - 2014".
        String day = "";
        // Any exception here, such as a missing date object or a date with fewer than three parts,
        // is swallowed. The row then shows whatever was built before the failure, possibly "".
        try {
            if (transactionTypes.get(position).getFromDate().getValue() != null && !transactionTypes.get(position).getFromDate().getValue().equals(""))
                day = transactionTypes.get(position).getFromDate().getValue().split("/")[2];
            if (transactionTypes.get(position).getToDate().getValue() != null && !transactionTypes.get(position).getToDate().getValue().equals(""))
                day = day + " - " + transactionTypes.get(position).getToDate().getValue().split("/")[2];
        } catch (Exception e) {
        }

        holder.Date.setText(day);
        String degreeStr;
        // Trim is used only for the empty check, so a value of "-" must match exactly to be
        // dropped.
        if(transactionTypes.get(position).getDegree().getValue().trim().equals("") || transactionTypes.get(position).getDegree().getValue().equals("-")){
            degreeStr = "";
        }else{
            degreeStr = transactionTypes.get(position).getDegree().getValue();
        }
        // The major is appended even when the degree was dropped, so degree "-" with major "Math"
        // gives " - Math".
        if( ! transactionTypes.get(position).getMajor().getValue().trim().equals("") && !transactionTypes.get(position).getMajor().getValue().equals("-")){
            degreeStr = degreeStr + " - " + transactionTypes.get(position).getMajor().getValue();
        }

        // The degree view is hidden only when both degree and major are absent.
        if(degreeStr.trim().equals("")){
            holder.Degree.setVisibility(View.GONE);
        }else{
            holder.Degree.setVisibility(View.VISIBLE);
            holder.Degree.setText(degreeStr);
        }
        if(transactionTypes.get(position).getSchool().getValue().trim().equals("") || transactionTypes.get(position).getSchool().getValue().equals("-")){
            holder.School.setVisibility(View.GONE);
        }else{
            holder.School.setVisibility(View.VISIBLE);
            holder.School.setText(transactionTypes.get(position).getSchool().getValue());
        }
        // The pending icon needs both status 1 and a non-null status description.
        if (transactionTypes.get(position).getWorkflowStatus() == 1 && transactionTypes.get(position).getWorkflowStatusDescription() != null) {
            holder.profile_pendingImage.setVisibility(View.VISIBLE);
        } else {
            holder.profile_pendingImage.setVisibility(View.GONE);
        }

        // This is true only for the last position, because with a count of 1 the only position is
        // 0.
        if (getCount() == 1 || (getCount() > 1 && (position == getCount() - 1))) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        DisabledTextView Degree;
        DisabledTextView School;
        DisabledTextView Date;
        ImageView profile_pendingImage;
        public View divider;
    }
}
