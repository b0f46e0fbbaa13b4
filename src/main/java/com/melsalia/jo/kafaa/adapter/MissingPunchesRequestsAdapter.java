/*
 * Feeds an expandable list of missing-punch requests, with one group per PunchesMissing item and
 * exactly one child under each. The group row shows the item's transaction date, its workflow
 * status text in upper case and a status icon, and colours several parts of the row with the app
 * colour read from shared preferences. The child row joins the item's non-empty labelled fields
 * into one HTML string and shows it in a single text view. Both row kinds reuse recycled views
 * through holder objects stored as view tags. A private dialog path lists attachment file names
 * and downloads the chosen file from a URL built out of the stored settings.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.PunchesMissing;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MissingPunchesRequestsAdapter extends BaseExpandableListAdapter {

	/**
	 * Group position indexes straight into this list, so its order is the display order and its
	 * size is the group count.
	 */
	private ArrayList<PunchesMissing> requestItems;
	Context context;
	private LayoutInflater mInflater;
	/**
	 * File names shown by the last attachments dialog; its click listener indexes into this array,
	 * so it must stay the array that dialog's adapter was built from.
	 */
	String[] values;

	public MissingPunchesRequestsAdapter(
			ArrayList<PunchesMissing> requestItems, Context context) {
		this.requestItems = requestItems;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public ArrayList<PunchesMissing> getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayList<PunchesMissing> requestItems) {
		this.requestItems = requestItems;
	}

	/**
	 * The child object is not used for binding; getChildView reads the group's item directly.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds lines of the form "<b>label : </b>value" for each field whose trimmed value is
	 * non-empty, in a fixed order. For example, if only the transaction date and the shift end
	 * time have values, the text is two bold-labelled lines separated by a blank line.
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final View view;
		ChildViewHolder childViewHolder;
		// Lookups are cached in the holder so that recycled rows skip findViewById.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.mis_requests_child_list_item,
					null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.childText = view.findViewById(R.id.childTxt);
			childViewHolder.attachmentButton = view
					.findViewById(R.id.attachmentButton);
			childViewHolder.attachmentHolder = view
					.findViewById(R.id.attachmentHolder);
			childViewHolder.attachmentsLabel = view
					.findViewById(R.id.mis_attachments_list_label);
			view.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
			view = convertView;
		}

		String detailsStr = "";
		// childPosition is not needed here because each group has exactly one child holding all of
		// its details.
		PunchesMissing item = requestItems.get(groupPosition);

		// If a field or its value throws, no further lines are added, but the lines already
		// appended are still shown.
		try {
			if (!item.getTransactionDate().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getTransactionDate().getText()
						+ " : </b>" + item.getTransactionDate().getValue()
						+ "<br/><br/>";
			}
			if (!item.getAttendanceDate().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getAttendanceDate().getText()
						+ " : </b>" + item.getAttendanceDate().getValue()
						+ "<br/><br/>";
			}

			if (!item.getFunctionType().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getFunctionType().getText()
						+ " : </b>" + item.getFunctionType().getValue()
						+ "<br/><br/>";
			}

			if (!item.getEntryTimeUpdated().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getEntryTimeUpdated().getText()
						+ " : </b>" + item.getEntryTimeUpdated().getValue()
						+ "<br/><br/>";
			}

			if (!item.getExitTimeUpdated().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getExitTimeUpdated().getText()
						+ " : </b>" + item.getExitTimeUpdated().getValue()
						+ "<br/><br/>";
			}

			if (!item.getShiftStartTime().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getShiftStartTime().getText()
						+ " : </b>" + item.getShiftStartTime().getValue()
						+ "<br/><br/>";
			}
			// The last field ends with a single break, so no blank gap is left at the bottom.
			if (!item.getShiftEndTime().getValue().trim().equals("")) {
				detailsStr += "<b>" + item.getShiftEndTime().getText()
						+ " : </b>" + item.getShiftEndTime().getValue()
						+ "<br/>";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// From API 24 fromHtml takes a mode flag; older versions only offer the one-argument form.
		if (Build.VERSION.SDK_INT >= 24) {
			childViewHolder.childText.setText(Html.fromHtml(detailsStr,
					Html.FROM_HTML_MODE_LEGACY));
		} else {
			childViewHolder.childText.setText(Html.fromHtml(detailsStr));
		}
		// The attachment area is hidden on every bind, so a recycled row never shows an old
		// attachment area.
		childViewHolder.attachmentHolder.setVisibility(View.GONE);
		return view;
	}

	/*-------------------------------------------------Child List ------------------------------*/
	private static class ChildViewHolder {
		/**
		 * Holds the child row's view lookups, made once for each inflated view.
		 */
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;

	}

	/*-------------------------------------------------Group List ------------------------------*/

	public int getChildrenCount(int groupPosition) {
		// There is one child per group, and it carries the whole detail text.
		return 1;
	}

	public int getGroupCount() {
		return requestItems.size();
	}

	public Object getGroup(int groupPosition) {
		// Rows are bound by position from requestItems, so no group object or distinct id is given
		// out; hasStableIds returns false to match.
		return null;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	@SuppressLint("DefaultLocale")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// The colour is read on every bind, so a changed preference shows on the next redraw.
		int appColor = MenaMeUtill.getColorFromSharedPref(context, true);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mis_requests_group_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.requestText = convertView.findViewById(R.id.requestTxt);
			MenaMeUtill.setTypeFace(context, viewHolder.requestText);
			viewHolder.statesText = convertView.findViewById(R.id.statesTxt);
			MenaMeUtill.setTypeFace(context, viewHolder.statesText);
			viewHolder.statesImg = convertView.findViewById(R.id.statesImg);
			viewHolder.arrowimg = convertView.findViewById(R.id.arrawImageView);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			if ((requestItems.get(groupPosition) != null)) {
				// A non-empty description is upper-cased with the default locale. An empty one
				// becomes a single space, which clears text left over from a recycled row.
				if (!requestItems.get(groupPosition).getWorkflowStatusDescription().getValue().equals(null) &&
						!requestItems.get(groupPosition).getWorkflowStatusDescription().getValue().equals("")) {
					viewHolder.statesText
							.setText(requestItems.get(groupPosition).getWorkflowStatusDescription().getValue().toUpperCase());
				} else {
					viewHolder.statesText.setText(" ");
				}


				// Unknown status codes map to resource 0 through getImageStates.
				viewHolder.statesImg
					.setImageResource(getImageStates(requestItems.get(groupPosition).getWorkflowStatus()));

			// Statuses 2 and 6 both use the approved icon and are tinted with the app colour.
			// Every other status clears the filter, so a recycled row does not keep an old tint.
			if (requestItems.get(groupPosition).getWorkflowStatus() ==2 ||
					requestItems.get(groupPosition).getWorkflowStatus() ==6) {
				viewHolder.statesImg.setColorFilter(appColor);
			} else {
				viewHolder.statesImg.clearColorFilter();
			}

			if (!requestItems.get(groupPosition).getTransactionDate().getValue().equals("") &&
					!requestItems.get(groupPosition).getTransactionDate().getValue().equals(null)) {
				// When the default locale's display language name is "English", the date is shown
				// as stored. Otherwise its bytes, taken in the platform default charset, are
				// re-decoded as UTF-8.
				if (Locale.getDefault().getDisplayLanguage()
						.equals("English")) {
					viewHolder.requestText.setText(requestItems.get(
							groupPosition).getTransactionDate().getValue());
				} else {
					byte[] ar = requestItems.get(groupPosition).getTransactionDate().getValue().getBytes();
					viewHolder.requestText.setText(decodeUTF8(ar));
				}
			}

			} else {


				if (requestItems.get(groupPosition).getTransactionDate().getKey().equals("workFlowType")) {
					if (Locale.getDefault().getDisplayLanguage()
							.equals("English")) {
						viewHolder.requestText.setText(requestItems.get(
								groupPosition).getTransactionDate().getValue());
					} else {
						byte[] ar = requestItems.get(groupPosition).getTransactionDate().getValue().getBytes();
						viewHolder.requestText.setText(decodeUTF8(ar));
					}
				}
			}

			// When expanded, the row shows an up arrow and puts the arrow, title and divider in
			// the app colour. When collapsed, it shows a down arrow with a transparent filter and
			// uses the grey font and divider resources. The two-argument resource calls exist only
			// from API 23.
			if (isExpanded) {
				viewHolder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
				viewHolder.arrowimg.setColorFilter(appColor);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					viewHolder.requestText.setTextColor(appColor);
					viewHolder.divider.setBackgroundColor(appColor);
				} else {
					viewHolder.requestText.setTextColor(appColor);
					viewHolder.divider.setBackgroundColor(appColor);
				}
			} else {
				viewHolder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
				viewHolder.arrowimg.setColorFilter(Color.TRANSPARENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					viewHolder.requestText.setTextColor(context.getResources()
							.getColorStateList(R.color.grayFont, null));
					viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider,null));
				} else {
					viewHolder.requestText.setTextColor(context.getResources()
							.getColorStateList(R.color.grayFont));
					viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
				}
			}
		} catch (Exception e) {
			// On failure the row is returned partly bound, with whatever was set before the
			// exception.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Builds a string from the given bytes using the UTF-8 charset.
	 */
	private String decodeUTF8(byte[] bytes) {
		Charset charset = Charset.forName("UTF-8");
		return new String(bytes, charset);
	}

	/**
	 * If the first file name contains a comma, that entry is split into names. For example,
	 * ["a.pdf,b.jpg"] gives the two rows a.pdf and b.jpg. Otherwise each list entry is one name.
	 * The list must be non-empty, since get(0) is read first.
	 */
	private void showAttachmentsPopup(final Attachments attachments) {
		if (attachments.getFilesName().get(0).contains(",")) {
			values = attachments.getFilesName().get(0).split(",");
		} else {
			values = attachments.getFilesName().toArray(
					new String[attachments.getFilesName().size()]);
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.mis_request_attachments_row, R.id.label, values);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(R.layout.attachments_listview, null);
		builder.setView(convertView);
		builder.setTitle(context.getResources().getString(
				R.string.attachments));

		ListView lv = (ListView) convertView.findViewById(R.id.listView);
		lv.setAdapter(adapter);

		final AlertDialog alert = builder.create();
		alert.show();

		// Row i maps to values[i]. The dialog is dismissed before the download starts.
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int i, long l) {
				alert.dismiss();
				HashMap<String, String> settingsData = new FileWriting(context).readSettingsValues();
				String urlpath = (String) settingsData
						.get("urlSettings");
				// No separator is added between the urlSettings value and the attachment path, so
				// one must come from those values themselves. For example, setting S, path "docs"
				// and name "a.pdf" give S + "docs/a.pdf".
				String geturl = urlpath + attachments.getPath() + "/" + values[i];
				download(geturl);
			}
		});

	}

	/**
	 * The download itself is handed to DownLoadFileManager.
	 */
	private void download(String geturl) {
		DownLoadFileManager downLoadFileManager = new DownLoadFileManager(context,
				geturl);
		downLoadFileManager.startDownload();
	}

	/**
	 * Maps status codes to icons: 1 is pending, 2 and 6 are approved, 3 is rejected, and 4 and 5
	 * are withdrawn. Any other code gives 0.
	 */
	private int getImageStates(int state) {
		switch (state) {
			case 1:
				return R.drawable.pending;
			case 2:
				return R.drawable.approved;
			case 3:
				return R.drawable.rejected;
			case 4:
				return R.drawable.withdrawn;
			case 5:
				return R.drawable.withdrawn;
			case 6:
				return R.drawable.approved;
			default:
				return 0;
		}
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Holds the group row's view lookups, made once for each inflated view.
	 */
	private static class ViewHolder {
		TextView requestText;
		TextView statesText;
		ImageView statesImg;
		ImageView arrowimg;
		View divider;
	}

	/**
	 * Child rows report themselves as selectable, so they can receive child clicks.
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
