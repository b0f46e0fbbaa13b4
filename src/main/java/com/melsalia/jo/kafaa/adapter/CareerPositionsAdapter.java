/*
 * Binds MyStatistics items to rows that show only the position description, reusing inflated rows
 * through a ViewHolder kept in the view tag.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.MyStatistics;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class CareerPositionsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyStatistics> transactionTypes;
	private int resources;
	private LayoutInflater mInflater;

	public CareerPositionsAdapter(ArrayList<MyStatistics> transactionTypes,
			int resources, Context context) {
		this.context = context;
		this.transactionTypes = transactionTypes;
		mInflater = LayoutInflater.from(context);
		this.resources = resources;
	}

	@Override
	public int getCount() {
		if (transactionTypes == null)
			return 0;
		else
			return transactionTypes.size();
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
	public View getView(int position, View v, ViewGroup parent) {
		// The returned colour is discarded, so this call does not change the row.
		MenaMeUtill.getColorFromSharedPref(context, true);
		ViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(resources, null);

			holder = new ViewHolder();
			holder.PositionDesc = (DisabledTextView) v
					.findViewById(R.id.PositionDesc);
			holder.divider = v
					.findViewById(R.id.divider);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		try {
			// A null or empty description sets empty text, so a recycled row does not keep the
			// previous item's text. If an exception is thrown, it is swallowed and the row keeps
			// whatever text it already had.
			if (transactionTypes.get(position).getPositionDesc() != null && !transactionTypes.get(position).getPositionDesc().equals(""))
			holder.PositionDesc.setText(transactionTypes.get(position).getPositionDesc().toString());
			else
			holder.PositionDesc.setText("");
		} catch (Exception e) {
		}
		return v;

	}

	private static class ViewHolder {
		DisabledTextView PositionDesc;
		 View  divider;

	}
}
