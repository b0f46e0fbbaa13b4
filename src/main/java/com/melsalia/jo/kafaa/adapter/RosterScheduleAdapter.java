/*
 * Binds a list of Roster entries to rows of a layout chosen by the caller, showing the week day,
 * date, shift description and on-call text. Rows are recycled through a view-holder tag, and the
 * count is zero when the list is null.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Roster;
import com.melsalia.jo.kafaa.custom.DisabledTextView;

import java.util.ArrayList;

public class RosterScheduleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int resources;
	private ArrayList<Roster> transactionTypes;

	/**
	 * resources is the row layout id. That layout must contain the Date, WeekDay, ShiftDesc,
	 * OnCall and divider views looked up in getView.
	 */
	public RosterScheduleAdapter(ArrayList<Roster> transactionTypes, int resources, Context context) {
		this.context = context;
		this.transactionTypes = transactionTypes;

		mInflater = LayoutInflater.from(context);
		this.resources = resources;
	}
	
	public int getCount() {
		return (transactionTypes == null) ? 0 : transactionTypes.size();
	}

	/**
	 * No item object or id is provided, so callers work with positions into the roster list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(resources, null);
			holder = new ViewHolder();
			holder.Date = (DisabledTextView) v.findViewById(R.id.Date);
			holder.WeekDay = (DisabledTextView) v.findViewById(R.id.WeekDay);
			holder.ShiftDesc = (DisabledTextView) v.findViewById(R.id.ShiftDesc);
			holder.OnCall = (DisabledTextView) v.findViewById(R.id.OnCall);

			holder.divider = v.findViewById(R.id.divider);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		
		holder.WeekDay.setText(transactionTypes.get(position).getWeekDay());
		
		// Date and on-call text get a " - " prefix only when non-empty, so an entry with no date
		// shows just the week day.
		if(!transactionTypes.get(position).getDate().equals("")){
			holder.Date.setText(" - "+transactionTypes.get(position).getDate());
		} else	{
			holder.Date.setText("");
		}
		
		holder.ShiftDesc.setText(transactionTypes.get(position).getShiftDesc());
		if(!transactionTypes.get(position).getOnCall().equals("")){
			holder.OnCall.setText(" - "+transactionTypes.get(position).getOnCall());
		}else {
			holder.OnCall.setText("");
		}
		
		// A single-row list hides its divider, and every row of a longer list shows it.
		if (getCount() == 1) {
			holder.divider.setVisibility(View.GONE);

		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return v;
	}

	private static class ViewHolder {
		
		DisabledTextView WeekDay;
		DisabledTextView Date;
		DisabledTextView ShiftDesc;
		DisabledTextView OnCall;
		View divider;

	}

}
