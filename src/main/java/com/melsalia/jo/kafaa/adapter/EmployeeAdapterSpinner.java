/*
 * Lists employee names in a dropdown and narrows them as the user types, using a case-insensitive
 * substring match. The adapter keeps the full list and a filtered list. Only the filtered list is
 * ever shown or indexed. ItemFilter builds a new filtered list from the full list and swaps it in.
 * It then asks the hosting fragment, when it is one of the known screens, to resize its list view.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeDirectManager;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeeAppraisalPerformance;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal.PopDateSelectwithEmployeeSurvey;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.PopSelectEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.EmployeeRosterScheduleActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopDateSelectwithEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetEntryEmployee;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAdapterSpinner extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private ArrayList<EmployeeTeam> employeeTeamsList;
    private ArrayList<EmployeeTeam> filteredData;
    private ItemFilter mFilter = new ItemFilter();
    private Fragment fragment;


    public EmployeeAdapterSpinner(ArrayList<EmployeeTeam> simpleList, Context context, Fragment fragment) {

        this.employeeTeamsList = simpleList;
        // Both fields start as the same list. Filtering later replaces filteredData with a new
        // list and leaves employeeTeamsList untouched.
        this.filteredData = simpleList;
        this.fragment = fragment;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions refer to the currently filtered list, not the full list.
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_action_list_item, null);
            holder = new ViewHolder();
            // The name goes into the view with the platform id text1 inside the
            // leave_action_list_item layout.
            holder.childText = (CustomTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If reading the name fails, the error is printed and a recycled row keeps its previous
        // text.
        try {
            String type = filteredData.get(position).getEmployeeName();
            holder.childText.setText(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private static class ViewHolder {
        CustomTextView childText;
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread. Only
     * the swap of filteredData happens on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both sides are lower-cased, so "ann" matches "JoAnna". An empty constraint matches
            // every employee.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Matching always starts from the full list, so deleting typed characters widens the
            // results again.
            final List<EmployeeTeam> list = employeeTeamsList;

            int count = list.size();
            final ArrayList<EmployeeTeam> nlist = new ArrayList<EmployeeTeam>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getEmployeeName();
                // An employee with a null name would throw here and end the filtering pass.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The results list replaces the shown data, and notifyDataSetChanged redraws the
            // dropdown.
            filteredData = (ArrayList<EmployeeTeam>) results.values;
            notifyDataSetChanged();
            // Only these seven fragment types get the five-item resize. Any other host gets no
            // resize, so a new host screen must be added to this chain.
            if (fragment instanceof PopDateSelectwithEmployee) {
                ((PopDateSelectwithEmployee) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof EmployeeRosterScheduleActivity) {
                ((EmployeeRosterScheduleActivity) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof EmployeeAppraisalPerformance) {
                ((EmployeeAppraisalPerformance) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof TimeSheetEntryEmployee) {
                ((TimeSheetEntryEmployee) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof ChangeDirectManager) {
                ((ChangeDirectManager) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof PopDateSelectwithEmployeeSurvey) {
                ((PopDateSelectwithEmployeeSurvey) fragment).setListViewLayoutParams_5items();
            } else if (fragment instanceof PopSelectEmployee) {
                ((PopSelectEmployee) fragment).setListViewLayoutParams_5items();
            }

        }

    }
}
