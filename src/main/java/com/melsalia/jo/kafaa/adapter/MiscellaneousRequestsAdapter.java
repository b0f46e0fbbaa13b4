/*
 * Binds a list of employee requests to an expandable list in which each request is one group with
 * a single detail child. The group row shows the request title, a status text and a status icon,
 * and it takes a theme color from shared preferences when expanded or approved. The child row
 * shows the request's labelled fields as HTML and offers a withdraw button that forwards to the
 * hosting fragment. When the request carries an attachment string, the child row also opens a
 * dialog listing the files and downloads the one tapped. Both rows reuse recycled views through
 * holder objects stored in the view tag, so a value set on one bind stays on the row until a later
 * bind sets it again.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.FragmentMainLeave;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim.FragmentMainFinaicalClaim;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanHistoryFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime.FragmentMainOverTime;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.FragmentMainTraining;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.FragmentMainVacation;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.Encryption2;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Each group and its child are built straight from the RequestsItem at that position in
 * requestItems. setRequestItems only swaps the list, so the caller must notify the adapter
 * afterwards to refresh the rows.
 */
public class MiscellaneousRequestsAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing list: each element is one group, and its getRequestItems() entries supply every
	 * text, status and attachment value shown.
	 */
	private ArrayList<RequestsItem> requestItems;
	/**
	 * Holds the names shown in the latest attachment dialog. It is a field because the item-click
	 * listener indexes into it by position when it builds the download URL.
	 */
	String[] values;
	/**
	 * Host fragment that receives withdraw calls. It stays null with the two-argument constructor,
	 * and then the withdraw row is kept hidden.
	 */
	Fragment fragment;
	Context context;

	public MiscellaneousRequestsAdapter(ArrayList<RequestsItem> requestItems2, Context context) {
		this.requestItems = requestItems2;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Use this constructor when withdraw should be offered. The fragment must be one of the types
	 * the withdraw listener checks; for any other type a click does nothing.
	 */
	public MiscellaneousRequestsAdapter(ArrayList<RequestsItem> requestItems2, Context context, Fragment fragment) {
		this.requestItems = requestItems2;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.fragment = fragment;
	}

	public ArrayList<RequestsItem> getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayList<RequestsItem> requestItems) {
		this.requestItems = requestItems;
	}

	/**
	 * Every group has one child whose content comes straight from the group item, so this returns
	 * a constant that getChildView does not read.
	 */
	public Object getChild(int arg0, int arg1) {

		return 1;
	}

	@Override
	public long getChildId(int arg0, int childPosition) {
		return childPosition;
	}

	/**
	 * One child per group: the detail panel for that request.
	 */
	@Override
	public int getChildrenCount(int arg0) {
		return 1;
	}

	/**
	 * Builds the detail panel for the group at groupPosition. It keeps the fields that have a
	 * non-blank value and joins them as bold label plus value. It then sets up the withdraw row
	 * and the attachments for that same request.
	 */
	@Override
	public View getChildView(final int groupPosition, int arg1, boolean arg2, View convertView, ViewGroup arg4) {
		ChildViewHolder mViewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mis_requests_child_list_item, null);
			mViewHolder = new ChildViewHolder();
			mViewHolder.childText = (CustomTextView) convertView.findViewById(R.id.childTxt);
			mViewHolder.attachmentButton = (CustomImageButtonViewBasic) convertView.findViewById(R.id.attachmentButton);
			mViewHolder.attachmentHolder = (LinearLayout) convertView.findViewById(R.id.attachmentHolder);
			mViewHolder.attachmentsLabel = (TextView) convertView.findViewById(R.id.mis_attachments_list_label);
			mViewHolder.withdrawButton = (ImageButton) convertView.findViewById(R.id.withdrawButton);
			mViewHolder.withdrawLayout = (LinearLayout) convertView.findViewById(R.id.withdrawLayout);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		final ArrayList<ComplexJSONItem> items = requestItems.get(groupPosition).getRequestItems();

		ArrayList<ComplexJSONItem> itemsFinal = new ArrayList<ComplexJSONItem>();

		// Keeps only entries that have a sub item with a non-blank value; entries without a sub
		// item are dropped here.
		for (int i = 0; i < items.size(); i++) {

			if (items.get(i).getSubJSONItem() != null) {
				if (items.get(i).getSubJSONItem() == null || !items.get(i).getSubJSONItem().getValue().trim().equals("")) {

					itemsFinal.add(items.get(i));
				}
			}
		}

		String reqString = "";

		// Each field becomes "<b>label : </b>value<br/>", with an extra <br/> after every field
		// but the last. For fields Days=5 and Item=Laptop the result is "<b>Days :
		// </b>5<br/><br/><b>Item : </b>Laptop<br/>", shown as two bold-labelled lines with a gap
		// between them.
		for (int i = 0; i < itemsFinal.size(); i++) {

			if (itemsFinal.get(i).getSubJSONItem() != null) {
				if (i == itemsFinal.size() - 1) {
					if (!itemsFinal.get(i).getSubJSONItem().getValue().trim().equals("")) {

						reqString = reqString + "<b>" + itemsFinal.get(i).getSubJSONItem().getText() + " : " + "</b>" + itemsFinal.get(i).getSubJSONItem().getValue() + "<br/>";
					}

				} else {
					if (!itemsFinal.get(i).getSubJSONItem().getValue().trim().equals("")) {

						reqString = reqString + "<b>" + itemsFinal.get(i).getSubJSONItem().getText() + " : " + "</b>" + itemsFinal.get(i).getSubJSONItem().getValue() + "<br/>" + "<br/>";
					}
				}
			}

		}
		mViewHolder.childText.setText(Html.fromHtml(reqString));
		// Hidden at the start of each bind so a recycled row does not show another request's
		// attachments. It is made visible again below only when the attachment string is
		// non-empty.
		mViewHolder.attachmentHolder.setVisibility(View.GONE);

		// Only requests in workflow status 0 or 1 can still be withdrawn
		if (fragment != null && (MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "workflowStatus").equals("0") || MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "workflowStatus").equals("1"))) {
			mViewHolder.withdrawLayout.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.withdrawLayout.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that it captures the current groupPosition. At
		// click time it reads WF_serial and workflowBranchCode and passes them to the
		// withDrawAction of the host fragment, chosen by the fragment's runtime type.
		mViewHolder.withdrawButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String val = MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "WF_serial");
				String workFlowBranchCode = MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "workflowBranchCode");
				if (fragment != null && fragment instanceof FragmentMainLeave) {
					((FragmentMainLeave) fragment).withDrawAction(v, val, workFlowBranchCode);
				} else if (fragment != null && fragment instanceof FragmentMainVacation) {
					((FragmentMainVacation) fragment).withDrawAction(v, val, workFlowBranchCode);
				} else if (fragment != null && fragment instanceof FragmentMainOverTime) {
					((FragmentMainOverTime) fragment).withDrawAction(v, val, workFlowBranchCode);
				} else if (fragment != null && fragment instanceof MiscellaneousRequestsFragment) {
					((MiscellaneousRequestsFragment) fragment).withDrawAction(v, val, workFlowBranchCode);
				} else if (fragment != null && fragment instanceof LoanHistoryFragment) {
					((LoanHistoryFragment) fragment).withDrawAction(v, val, workFlowBranchCode);

				} else if (fragment != null && fragment instanceof FragmentMainFinaicalClaim) {

					((FragmentMainFinaicalClaim) fragment).withDrawAction(v, val, workFlowBranchCode);

				} else if (fragment != null && fragment instanceof BusinessTripFragment) {
					((BusinessTripFragment) fragment).withDrawAction(v, val, workFlowBranchCode);
				} else if (fragment != null && fragment instanceof FragmentMainTraining) {
					((FragmentMainTraining) fragment).withDrawAction(v, val, workFlowBranchCode);
				}
			}
		});

		// The attachment field goes through Encryption2.decrypt. An empty result means there are
		// no attachments, and the holder stays hidden.
		String temp = Encryption2.decrypt(MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "attachment"));


		if (temp.length() > 0) {

			final Attachments mAttachments = new Attachments();
			try {
				// Splits on commas together with any whitespace around them. For "docs/req/a.pdf,
				// b.png" this gives ["docs/req/a.pdf", "b.png"].
				List<String> itemsList = Arrays.asList(temp.split("\\s*,\\s*"));
				List<String> itemsListFiles = new ArrayList<String>();

				for (int x = 0; x < itemsList.size(); x++) {
					if (x == 0) {

						mAttachments.setFilesName(itemsList);

						// The first entry carries the folder path shared by all files
						int index = temp.lastIndexOf("/");

						String files_name = itemsList.get(x).substring(index + 1);
						String path = itemsList.get(x).substring(0, index);

						mAttachments.setPath(path);

						itemsListFiles.add(files_name);
					} else {
						itemsListFiles.add(itemsList.get(x));
					}
				}
				// Replaces the raw list set above with the cut names, so for the example the
				// dialog receives ["a.pdf", "b.png"] and the path separately.
				mAttachments.setFilesName(itemsListFiles);

				mViewHolder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mViewHolder.attachmentButton.setVisibility(View.VISIBLE);
			mViewHolder.attachmentHolder.setVisibility(View.VISIBLE);

			mViewHolder.attachmentButton.setButtonId(groupPosition);
			mViewHolder.attachmentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAttachmentsPopup(mAttachments);
				}
			});

			// The button and the surrounding holder both open the same dialog for this request's
			// attachments.
			mViewHolder.attachmentHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAttachmentsPopup(mAttachments);
				}
			});

		}
		return convertView;

	}

	@Override
	public int getGroupCount() {

		return requestItems.size();
	}

	@SuppressLint("DefaultLocale")
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
		ViewHolder mViewHolder;

		// Theme color read once per bind and used for the expanded state and the approved icons.
		int color = MenaMeUtill.getColorFromSharedPref(context, true);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.mis_requests_group_list_item, null);

			mViewHolder = new ViewHolder();

			mViewHolder.requestText = ((TextView) convertView.findViewById(R.id.requestTxt));
			MenaMeUtill.setTypeFace(context, mViewHolder.requestText);

			mViewHolder.statesText = (TextView) convertView.findViewById(R.id.statesTxt);
			MenaMeUtill.setTypeFace(context, mViewHolder.statesText);

			mViewHolder.divider = convertView.findViewById(R.id.divider);

			mViewHolder.statesImg = (ImageView) convertView.findViewById(R.id.statesImg);
			mViewHolder.arrowimg = (ImageView) convertView.findViewById(R.id.arrawImageView);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		String transType = "";
		try {
			ArrayList<ComplexJSONItem> itemsAll = requestItems.get(groupPosition).getRequestItems();

			ArrayList<ComplexJSONItem> items = new ArrayList<ComplexJSONItem>();

			// Keeps sub items whose value is at least two characters long and whose text and value
			// are not "1". For example, a value "Laptop" stays, while "Y" or "1" is dropped.
			for (int i = 0; i < itemsAll.size(); i++) {

				if (itemsAll.get(i).getSubJSONItem() != null) {
					if (itemsAll.get(i).getSubJSONItem() != null && itemsAll.get(i).getSubJSONItem().getValue().length() != 0 && itemsAll.get(i).getSubJSONItem().getValue().length() != 1 && !itemsAll.get(i).getSubJSONItem().getText().equals("1") && !itemsAll.get(i).getSubJSONItem().getValue().equals("1")) {

						items.add(itemsAll.get(i));
					}
				}
			}

			String key1 = "";

			// The label to match depends on whether the default locale's language name is
			// "English"; in any other language the second literal is matched instead.
			if (Locale.getDefault().getDisplayLanguage().equals("English")) {
				key1 = "Requested Item";
			} else {
				key1 = "الطلب";
			}

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getSubJSONItem().getText() != null) {
					if (items.get(i).getSubJSONItem().getText().equalsIgnoreCase(key1)) {

						String value = itemsAll.get(i).getSubJSONItem().getValue();
						transType = value;
					}
				}
			}

			// Scans all raw entries by key, not the filtered list, so status and title are found
			// even when their values would fail the filter above.
			for (int i = 0; i < requestItems.get(groupPosition).getRequestItems().size(); i++) {
				if (requestItems.get(groupPosition).getRequestItems().get(i) != null) {

					ComplexJSONItem item = requestItems.get(groupPosition).getRequestItems().get(i);

					if (item.getKey().equals("workflowStatusDescription")) {
						if (!item.getSubJSONItem().getValue().equals(null) && !item.getSubJSONItem().getValue().equals("")) {
							mViewHolder.statesText.setText(item.getSubJSONItem().getValue().toUpperCase());
						} else {
							mViewHolder.statesText.setText(" ");
						}
					}
					// The status icon comes from getImageStates, and the approved states 2 and 6
					// are tinted with the theme color. A non-numeric status throws
					// NumberFormatException, which the outer catch logs, and the remaining entries
					// are then skipped.
					if (item.getKey().equals("workflowStatus")) {

						mViewHolder.statesImg.setImageResource(getImageStates(Integer.parseInt(item.getValue())));

						if (item.getValue().equals("2") || item.getValue().equals("6")) {
							mViewHolder.statesImg.setColorFilter(color);
						}
					}

					// When both transactionDescription and workFlowType are present, the one that
					// comes later in the entry list sets the title.
					if (item.getKey().equals("transactionDescription")) {
						if (!item.getSubJSONItem().getValue().equals("") && !item.getSubJSONItem().getValue().equals(null)) {

							if (Locale.getDefault().getDisplayLanguage().equals("English")) {
								mViewHolder.requestText.setText(item.getSubJSONItem().getValue());
							} else {

								mViewHolder.requestText.setText(decodeUTF8(item.getSubJSONItem().getValue().getBytes()));

							}

						}
					} else if (item.getKey().equals("workFlowType")) {
						if (Locale.getDefault().getDisplayLanguage().equals("English")) {
							mViewHolder.requestText.setText(item.getSubJSONItem().getValue());
						} else {

							mViewHolder.requestText.setText(decodeUTF8(item.getSubJSONItem().getValue().getBytes()));

						}
					}
				}
			}

			// Expanded rows use the theme color for the arrow, title and divider. Collapsed rows
			// clear the arrow tint and restore the gray title and divider colors, which a recycled
			// row would otherwise keep.
			if (isExpanded) {
				
				mViewHolder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
				mViewHolder.arrowimg.setColorFilter(color);
				mViewHolder.requestText.setTextColor(color);
				mViewHolder.divider.setBackgroundColor(color);
				mViewHolder.arrowimg.setColorFilter(color);
			} else {
				mViewHolder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
				mViewHolder.arrowimg.setColorFilter(0);

				// The theme-aware getColor and getColorStateList overloads exist only from API 23,
				// so older devices use the single-argument forms.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mViewHolder.requestText.setTextColor(context.getResources().getColorStateList(R.color.grayFont, null));
					mViewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider, null));
				} else {
					mViewHolder.requestText.setTextColor(context.getResources().getColorStateList(R.color.grayFont));
					mViewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Caches the child row's views in the view tag so that recycled rows skip findViewById.
	 */
	private static class ChildViewHolder {
		private CustomTextView childText;
		private CustomImageButtonViewBasic attachmentButton;
		private LinearLayout attachmentHolder;
		private LinearLayout withdrawLayout;
		private ImageButton withdrawButton;
		private TextView attachmentsLabel;

	}

	/**
	 * Same caching for the group header row.
	 */
	private static class ViewHolder {
		private TextView requestText;
		private TextView statesText;
		private ImageView statesImg;
		private ImageView arrowimg;
		private View divider;

	}

	/**
	 * Encodes the string with the platform default charset and decodes the bytes as UTF-8. The
	 * text is therefore unchanged whenever the default charset is UTF-8, as it is on Android.
	 */
	private String decodeUTF8(byte[] bytes) {
		Charset UTF8_CHARSET = Charset.forName("UTF-8");

		return new String(bytes, UTF8_CHARSET);
	}

	/**
	 * Shows a dialog of attachment names. If the first stored name still contains a comma it is
	 * split on commas; otherwise the whole list is used. Tapping a name closes the dialog and
	 * downloads from the urlSettings base, then the path, a slash and the name, for example base +
	 * "docs/req" + "/" + "b.png".
	 */
	private void showAttachmentsPopup(final Attachments attachments) {

		if (attachments.getFilesName().get(0).contains(",")) {

			values = attachments.getFilesName().get(0).split(",");
		} else {
			values = (String[]) attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
		}

		// Each name is placed in the label view of the attachment row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.mis_request_attachments_row, R.id.label, values);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);

		View dialogView = inflater.inflate(R.layout.attachments_listview, null);

		builder.setView(dialogView);

		builder.setTitle(context.getResources().getString(R.string.attachments));

		ListView listView = (ListView) dialogView.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		final AlertDialog alert = builder.create();
		alert.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int positiona, long id) {

				alert.dismiss();
				String urlInquiryString = (String) new FileWriting(context).readSettingsValues().get("urlSettings") + attachments.getPath() + "/" + values[positiona];

				new DownLoadFileManager(context, urlInquiryString).startDownload();
			}
		});

	}

	/**
	 * Maps a workflow status code to its icon: 1 is pending, 2 and 6 are approved, 3 is rejected,
	 * and 4 and 5 are withdrawn. Any other code, including 0, returns 0 rather than a drawable id.
	 */
	private int getImageStates(int value) {

		int fl = 0;

		switch (value) {
		case 1:
			fl = R.drawable.pending;
			break;
		case 2:
			fl = R.drawable.approved;
			break;
		case 3:
			fl = R.drawable.rejected;
			break;

		case 4:
			fl = R.drawable.withdrawn;
			break;
		case 5:
			fl = R.drawable.withdrawn;
			break;
		case 6:
			fl = R.drawable.approved;
			break;

		default:
			break;
		}
		return fl;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

}
