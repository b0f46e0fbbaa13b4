/*
 * Shows one row per training record: a date or date range, the training hours, the course name in
 * the preference color, a pending marker and a divider. Hours and course are hidden when their
 * value is empty or "-". The pending icon appears only for workflow status 1, and the divider is
 * hidden on the last row. Rows are recycled through a ViewHolder stored in the view tag, so every
 * visibility is set explicitly on each bind.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.TrainingObject;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class TrainingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TrainingObject> transactionTypes;
    private LayoutInflater mInflater;
    private int resources;

    public TrainingAdapter(ArrayList<TrainingObject> data, int layoutResources, Context ctx) {
        this.context = ctx;
        this.transactionTypes = data;
        mInflater = LayoutInflater.from(ctx);
        resources = layoutResources;
    }

    @Override
    public int getCount() {
        return transactionTypes == null ? 0 : transactionTypes.size();
    }

    @Override
    public Object getItem(int i) {
        // Binding reads records straight from the list by position rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int myColor = MenaMeUtill.getColorFromSharedPref(context, true);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(resources, null);
            holder = new ViewHolder();

            holder.Date = (DisabledTextView) convertView.findViewById(R.id.Date);
            holder.trainingHours = (DisabledTextView) convertView.findViewById(R.id.trainingHours);
            holder.courseAttended = (DisabledTextView) convertView.findViewById(R.id.courseAttended);

            // The course color is applied only when a row is inflated, so a recycled row keeps the
            // color that was read at that time.
            holder.courseAttended.setTextColor(myColor);
            holder.profile_pendingImage = (ImageView) convertView.findViewById(R.id.profile_pendingImage);
            holder.divider = (View) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A record with a missing field object or a null value throws here. The exception is
        // printed and swallowed, and the row keeps whatever was bound before the failure.
        try {

            String fromDate = transactionTypes.get(position).getFromDate().getValue();
            String toDate = transactionTypes.get(position).getToDate().getValue();
            // A blank end date shows only the start date. Otherwise, a start of "A" and an end of
            // "B" display as "A - B".
            if (toDate == null || toDate.equals(""))
                holder.Date.setText(fromDate);
            else
                holder.Date.setText(fromDate + " - " + toDate);
            LanguageManager languageManager = LanguageManager.getInstance();
            String s = context.getString(R.string.dic_HOUR_HOURS);
            String defaultText = context.getString(R.string.HOUR_HOURS);
            defaultText = languageManager.
                    getLocalizedString(s, defaultText);

            String trainingHours = transactionTypes.get(position).getTrainingHours().getValue();
            // Empty or "-" hides the view. Both branches set visibility because a recycled row may
            // still carry the opposite state.
            if (trainingHours.equals("") || trainingHours.equals("-")) {

                holder.trainingHours.setVisibility(View.GONE);

            } else {
                holder.trainingHours.setText(trainingHours);
                holder.trainingHours.setVisibility(View.VISIBLE);
            }

            String course = transactionTypes.get(position).getCourseAttened().getValue();
            if (course.equals("") || course.equals("-")) {

                holder.courseAttended.setVisibility(View.GONE);

            } else {
                holder.courseAttended.setText(course);
                holder.courseAttended.setVisibility(View.VISIBLE);
            }


            if (transactionTypes.get(position).getWorkflowStatus() == 1) {
                holder.profile_pendingImage.setVisibility(View.VISIBLE);
            } else holder.profile_pendingImage.setVisibility(View.GONE);

            // Hides the divider only on the final row. With one item, position 0 hides it; with
            // three items, only position 2 does.
            if (getCount() == 1 || (getCount() > 1 && position == getCount() - 1)) {
                holder.divider.setVisibility(View.GONE);
            } else
                holder.divider.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one inflated row, so findViewById runs once per row.
     */
    private static class ViewHolder {

        DisabledTextView Date;
        DisabledTextView trainingHours;
        DisabledTextView courseAttended;
        ImageView profile_pendingImage;
        View divider;

    }
}
