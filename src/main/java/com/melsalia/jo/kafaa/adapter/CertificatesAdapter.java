/*
 * Shows certificates as list rows, each with a date or date range, a name, a pending marker and an
 * attachment area. getView binds each row from the Certificate at that position. Tapping the
 * attachment area opens showAttachmentsPopup. Its download button builds the file URL from the
 * stored server base URL plus the attachment path and hands it to DownLoadFileManager. The alert
 * field holds the popup created most recently, so the download click can dismiss it.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Certificate;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class CertificatesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Certificate> transactionTypes;
	private int resources;
	private LayoutInflater mInflater;
	/**
	 * The popup created most recently by showAttachmentsPopup; the download click dismisses this
	 * one.
	 */
	AlertDialog alert;

	public CertificatesAdapter(ArrayList<Certificate> transactionTypes,
			int resources, Context context) {
		this.context = context;
		this.transactionTypes = transactionTypes;
		mInflater = LayoutInflater.from(context);
		this.resources = resources;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View v, ViewGroup parent) {
		// The colour is applied to the certificate name only when a view is first inflated.
		int currentColor = MenaMeUtill.getColorFromSharedPref(context, true);
		ViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(resources, null);

			holder = new ViewHolder();
			holder.Date = (DisabledTextView) v
					.findViewById(R.id.Date);

			holder.CertificateName = (DisabledTextView) v
					.findViewById(R.id.CertificateName);
			holder.CertificateName.setTextColor(currentColor);
			holder.attach = (ImageView) v.findViewById(R.id.attach);
			holder.profile_pendingImage = (ImageView) v
					.findViewById(R.id.profile_pendingImage);
			holder.divider = v.findViewById(R.id.divider);
			holder.attachmentContainer =  (LinearLayout) v
					.findViewById(R.id.attachmentContainer);
			 
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		try {
			String time = null;
			// startDate - endDate OR startDate
			time = transactionTypes.get(position).getFromDate().getValue();
			if (transactionTypes.get(position).getToDate().getValue() != null
					&& !transactionTypes.get(position).getToDate().getValue()
							.equals("")) {
				time = time
						+ " - "
						+ transactionTypes.get(position).getToDate().getValue();
			}

			holder.Date.setText(time);
			// The emptiness test uses the trimmed name, but the untrimmed value is displayed.
			if (!transactionTypes.get(position).getCertificateName().getValue()
					.trim().equals("")) {
				holder.CertificateName.setVisibility(View.VISIBLE);
				holder.CertificateName.setText(transactionTypes.get(position)
						.getCertificateName().getValue());
			} else {
				holder.CertificateName.setVisibility(View.GONE);
			}
			final String attachments = transactionTypes.get(position).getAttachment()
					.getValue().trim();
			// An attachment value of "" or "-" hides the attachment area entirely.
			if (attachments
					.equals("")||attachments
					.equals("-")) {
				holder.attachmentContainer.setVisibility(View.GONE);
			} else {
				holder.attachmentContainer.setVisibility(View.VISIBLE);
				holder.attachmentContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAttachmentsPopup(transactionTypes.get(position)
								.getAttachment().getValue());
					}
				});
			}
			// The pending image shows only when the workflow status is 1 and a status description
			// is present.
			if (transactionTypes.get(position).getWorkflowStatus() == 1
					&& transactionTypes.get(position)
							.getWorkflowStatusDescription() != null) {
				holder.profile_pendingImage.setVisibility(View.VISIBLE);
			} else {
				holder.profile_pendingImage.setVisibility(View.GONE);
			}
			// This is equivalent to position == getCount() - 1, since a count of 1 means position
			// 0. With 3 rows, only position 2 hides its divider.
			if ((getCount() == 1)
					|| (getCount() > 1 && position == (getCount() - 1))) {
				// no divider after the last row
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any exception, such as a null value holder, leaves the row partly bound with earlier
			// content still showing.
			e.printStackTrace();
		}

		return v;

	}

	private void showAttachmentsPopup(final String attachments) {
		// The label is the part after the last slash, so "a/b/cert.pdf" gives "cert.pdf"; a path
		// with no slash is used whole.
		String attachmentsTemp[] = attachments.split("/");
		String fileName = attachmentsTemp[attachmentsTemp.length - 1];
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.mis_request_attachments_row, null);
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setTitle(context.getResources().getString(
				R.string.attachments));

		LinearLayout download = (LinearLayout) view
				.findViewById(R.id.download);
		TextView label = (TextView) view.findViewById(R.id.label);
		label.setText(fileName);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileWriting fileWriting = new FileWriting(context);
				HashMap<String, String> settingValues = fileWriting
						.readSettingsValues();
				String url = settingValues.get("urlSettings");
				// The path is appended directly with no separator added, so the base URL and the
				// attachment path must fit together as they stand.
				url += attachments;
				DownLoadFileManager downLoadFileManager = new DownLoadFileManager(
						context, url);
				downLoadFileManager.startDownload();

				// This dismisses the popup stored in alert, which is the one created most
				// recently.
				alert.dismiss();
			}
		});

		alert = alertDialogBuilder.create();

		// show alert
		alert.show();

	}

	private static class ViewHolder {
		DisabledTextView Date;
		DisabledTextView CertificateName;
		TextView attachmentsLabel;
		ImageView attach;
		ImageView profile_pendingImage;
		LinearLayout attachmentContainer;
		View divider;
	}

}
