/*
 * Adapts a list of request records to a two-level expandable list, where each group row is a
 * request and its single child row holds its details. The group view reads status, status text and
 * request type from the record's key/value items to set an icon, a label and a title. The child
 * view renders the item text/value pairs as HTML and, if the decrypted "attachment" value is
 * non-empty, splits it into a directory path and file names. Tapping the attachment button or its
 * holder opens a dialog listing those files. Picking one builds a download URL from the stored
 * "urlSettings" value, the path and the file name, then starts the download.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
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
 * Each group's child count is fixed at 1, so getChild and getChildId never select between
 * children; all per-request detail is built in getChildView from requestItems.get(groupPosition).
 */
public class OnlineRequestsAdapter extends BaseExpandableListAdapter {

	/**
	 * The list backing both levels; group positions index directly into it, and setRequestItems
	 * replaces it without notifying observers.
	 */
	private ArrayList<RequestsItem> requestItems;
	private LayoutInflater mInflater;
	Context context;
	/**
	 * Only set by the three-argument constructor; otherwise it stays null.
	 */
	Fragment fragment;
	public OnlineRequestsAdapter(ArrayList<RequestsItem> requestItems,
			Context context) {

		this.requestItems = requestItems;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	public OnlineRequestsAdapter(ArrayList<RequestsItem> requestItems,
			Context context, Fragment fragment) {

		this.requestItems = requestItems;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.fragment = fragment;
	}

	public ArrayList<RequestsItem> getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayList<RequestsItem> requestItems) {
		this.requestItems = requestItems;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A placeholder value; the child view is built from the group's record, not from this
		// object.
		return 1;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,

	boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;

		String html = "";

		// Inflates and caches the child views in a holder on first use; recycled rows reuse the
		// cached references from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.requests_child_list_item,
					null);

			holder = new ChildViewHolder();

			holder.childText = (CustomTextView) convertView
					.findViewById(R.id.childTxt);
			holder.attachmentButton = (CustomImageButtonViewBasic) convertView
					.findViewById(R.id.attachmentButton);
			holder.attachmentHolder = (LinearLayout) convertView
					.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel = (TextView) convertView
					.findViewById(R.id.mis_attachments_list_label);
			holder.withdrawButton = (ImageButton) convertView
					.findViewById(R.id.withdrawButton);
			holder.withdrawLayout = (LinearLayout) convertView
					.findViewById(R.id.withdrawLayout);

			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ArrayList<ComplexJSONItem> requestItems = this.requestItems.get(
				groupPosition).getRequestItems();
		ArrayList<ComplexJSONItem> newRequestItems = new ArrayList<ComplexJSONItem>();

		// Collects items whose sub-item value is non-blank into a separate list; the HTML below is
		// built from the full requestItems list instead.
		for (int requestItemCount = 0; requestItemCount < requestItems.size(); requestItemCount++) {

			if (requestItems.get(requestItemCount).getSubJSONItem() != null) {

				if (requestItems.get(requestItemCount).getSubJSONItem() == null
						|| (requestItems.get(requestItemCount).getSubJSONItem() != null && !requestItems
								.get(requestItemCount).getSubJSONItem()
								.getValue().trim().equals(""))) {
					newRequestItems.add(requestItems.get(requestItemCount));
				}
			}
		}

		// Appends "<b>text : </b>value" for each item whose sub-item value is non-blank. Example:
		// items Type/Leave then Days/3 yield "<b>Type : </b>Leave<br/><br/><b>Days : </b>3<br/>".
		for (int requestItemCount = 0; requestItemCount < requestItems.size(); requestItemCount++) {




			if (requestItems.get(requestItemCount).getSubJSONItem() != null) {



				// The single break applies only to the last index of the whole list, so if that
				// last item is skipped, the previous entry keeps its double break.
				if (requestItemCount == (requestItems.size()) - 1) {

					if (!requestItems.get(requestItemCount).getSubJSONItem()
							.getValue().trim().equals(""))
						html += "<b>"
								+ requestItems.get(requestItemCount)
										.getSubJSONItem().getText() + " : </b>"
								+ requestItems.get(requestItemCount)
										.getSubJSONItem().getValue() + "<br/>";

				} else {


					if (!requestItems.get(requestItemCount).getSubJSONItem()
							.getValue().trim().equals(""))
						html += "<b>"
								+ requestItems.get(requestItemCount)
										.getSubJSONItem().getText() + " : </b>"
								+ requestItems.get(requestItemCount)
										.getSubJSONItem().getValue()
								+ "<br/><br/>";
				}
			}

		}



		holder.childText.setText(Html.fromHtml(html));

		// Reset on every bind because rows are recycled; it becomes visible again only when this
		// record has attachments.
		holder.attachmentHolder.setVisibility(View.GONE);

		// The "attachment" value is decrypted before use; an empty result skips the whole
		// attachment block.
		String attachments = Encryption2.decrypt(MenaMeUtill.getComplexValue(
				this.requestItems.get(groupPosition), "attachment"));
		final Attachments mAttachments = new Attachments();

		if (attachments.length() > 0) {

			try {
				// Splits on a comma (with optional whitespace around it) that is followed by a
				// literal 0; the 0 is consumed by the split.
				String[] 
				coms =attachments.split("\\s*,\\s*0");

				List<String> fileNames2 = new ArrayList<String>();

				for (int i = 0; i < 
						coms
						.length; i++) {

					// The first piece is cut at the last "/" of the full decrypted string: the
					// part before it becomes the path, and the part after it is the first file
					// name. Later pieces are stored as file names unchanged.
					if (i == 0) {
						mAttachments.setFilesName(Arrays.asList(coms));
						String fileName = coms[i].substring(attachments
								.lastIndexOf("/") + 1);
						mAttachments.setPath(coms[i].substring(0,
								attachments.lastIndexOf("/")));
						fileNames2.add(fileName);

					} else
						fileNames2.add(coms[i]);

				}

				// Replaces the raw pieces set above with the cleaned names, which the popup lists
				// and the download URL uses.
				mAttachments.setFilesName(fileNames2);

				holder.attachmentsLabel.setText(context.getResources()
						.getString(R.string.attachments));

			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			holder.attachmentButton.setButtonId(groupPosition);

			// Both listeners capture this bind's Attachments, so a recycled row opens the files of
			// the record it was last bound to.
			holder.attachmentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAttachmentsPopup(mAttachments);
				}
			});

			holder.attachmentHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showAttachmentsPopup(mAttachments);
				}
			});

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return requestItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group reports id 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder mViewholder;
		// The accent colour from shared preferences, used for the expanded state and for approved
		// status icons.
		int color = MenaMeUtill.getColorFromSharedPref(context,true);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.requests_group_list_item,
					null);

			mViewholder = new ViewHolder();

			mViewholder.requestText = (TextView) convertView
					.findViewById(R.id.requestTxt);

			MenaMeUtill.setTypeFace(context, mViewholder.requestText);
			mViewholder.statesText = (TextView) convertView
					.findViewById(R.id.statesTxt);

			MenaMeUtill.setTypeFace(context, mViewholder.statesText);
			mViewholder.divider = (View) convertView.findViewById(R.id.divider);

			mViewholder.statesImg = (ImageView) convertView
					.findViewById(R.id.statesImg);

			mViewholder.arrowimg = (ImageView) convertView
					.findViewById(R.id.arrawImageView);

			convertView.setTag(mViewholder);

		} else {

			mViewholder = (ViewHolder) convertView.getTag();

		}

		try {

			// Scans every key/value item of the request; whichever item comes later wins when two
			// items set the same view.
			for (int i = 0; i < requestItems.get(groupPosition)
					.getRequestItems().size(); i++) {

				if (requestItems.get(groupPosition).getRequestItems().get(i) != null) {

					ComplexJSONItem item = requestItems.get(groupPosition)
							.getRequestItems().get(i);

					// Maps the two non-deducted approval texts to plain "Approved" wording before
					// the value is upper-cased for display.
					if (item.getKey().equals("workflowStatusDescription")) {
						String valueStr = item.getSubJSONItem().getValue()
								.trim();

						if (valueStr.equals("Approved - Non Deducted"))
							valueStr = "Approved";

						if (valueStr.equals("تم الموافقة عليه - غير مقتطع"))
							valueStr = "تم الموافقة عليه";

						mViewholder.statesText.setText(valueStr.toUpperCase());

						// A partial approval gets smaller text and status image 8. A later
						// "workflowStatus" item overwrites that image.
						if (valueStr.equals("Partially Approved")||valueStr.trim().contains("موافق جز")) {

							mViewholder.statesText.setTextSize(11);
							mViewholder.statesImg
									.setImageResource(getImageStates(8));
						}


						Log.d("","valueStr valueStr ::: "+ valueStr);

					}

					if (item.getKey().equals("workflowStatus")) {

						// A non-numeric value throws here; the outer catch stops the scan, so the
						// remaining items are not applied to this row.
						mViewholder.statesImg
								.setImageResource(getImageStates(Integer
										.parseInt(item.getValue())));

						// Status 2 or 6 maps to the approved drawable, which is tinted with the
						// accent colour.
						if (item.getValue().equals("2")
								|| item.getValue().equals("6")) {
							mViewholder.statesImg.setColorFilter(color);
						}
					}

					if (item.getKey().equals("trainingRequestType")) {

						if (!item.getSubJSONItem().getValue().equals("")
								&& !item.getSubJSONItem().getValue()
										.equals(null)
								&& !item.getSubJSONItem().getValue()
										.equals(" ")) {

							// When the default locale's display language is not exactly "English",
							// the value is re-encoded with the platform default charset and
							// decoded as UTF-8.
							if (Locale.getDefault().getDisplayLanguage()
									.equals("English"))
								mViewholder.requestText.setText(item
										.getSubJSONItem().getValue());
							else
								mViewholder.requestText.setText(decodeUTF8(item
										.getSubJSONItem().getValue().getBytes()));

						}
					} else if (item.getKey().equals("workFlowType")) {

						mViewholder.requestText.setText(item.getSubJSONItem()
								.getValue());

					}

					// Runs inside the item loop, so the arrow and colours are applied once per
					// non-null item with the same outcome. With zero items they keep whatever
					// state the recycled view had.
					if (isExpanded)
					{

						mViewholder.arrowimg
								.setImageResource(R.drawable.up_arrow_approvals);


						mViewholder.arrowimg.setColorFilter(color);
						if (Build.VERSION.SDK_INT >= 23) {
							mViewholder.requestText.setTextColor(color);
							mViewholder.divider.setBackgroundColor(color);
						}
						else {
							mViewholder.requestText.setTextColor(color);
							mViewholder.divider.setBackgroundColor(color);
						}
					} else

					{
						mViewholder.arrowimg
								.setImageResource(R.drawable.down_arrow_approvals);
						mViewholder.arrowimg.setColorFilter(Color.TRANSPARENT);
						// API 23 and above use the theme-aware resource getters with a null theme;
						// older versions use the single-argument overloads.
						if (Build.VERSION.SDK_INT >= 23) {
						mViewholder.requestText.setTextColor(context.getResources()
								.getColorStateList(R.color.grayFont, null));
						mViewholder.divider.setBackgroundColor(context
								.getResources().getColor(R.color.divider, null));
						}
						else {
							mViewholder.requestText.setTextColor(context.getResources()
									.getColorStateList(R.color.grayFont));
							mViewholder.divider.setBackgroundColor(context
									.getResources().getColor(R.color.divider));
						}

					}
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

	private static class ViewHolder {

		TextView requestText;
		ImageView statesImg;
		TextView statesText;
		View divider;
		ImageView arrowimg;

	}

	private static class ChildViewHolder {
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;
		EditText textComment;
		ImageButton withdrawButton;
		LinearLayout withdrawLayout;

	}

	/**
	 * Maps a status code to its icon: 1 pending, 2 and 6 approved, 3 rejected, 4 and 5 withdrawn,
	 * 8 partially approved. Any other code, for example 7, falls back to pending.
	 */
	private int getImageStates(int status) {
		int imgRecourceId = R.drawable.pending;

		Log.w("status", "status" + status);
		switch (status) {
		case 1: {
			imgRecourceId = R.drawable.pending;
			break;
		}

		case 2: {
			imgRecourceId = R.drawable.approved;
			break;
		}

		case 3: {
			imgRecourceId = R.drawable.rejected;
			break;
		}

		case 4: {
			imgRecourceId = R.drawable.withdrawn;
			break;
		}

		case 5: {
			imgRecourceId = R.drawable.withdrawn;
			break;
		}

		case 6: {
			imgRecourceId = R.drawable.approved;
			break;
		}
		case 8: {
			imgRecourceId = R.drawable.partially_approved;
			break;
		}

		}

		return imgRecourceId;
	}

	/**
	 * Builds a string by treating the given bytes as UTF-8.
	 */
	private String decodeUTF8(byte[] bytes) {
		return new String(bytes, Charset.forName("UTF-8"));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shows the file names in a dialog list. Picking a row dismisses the dialog, joins the stored
	 * "urlSettings" value, the attachment path, "/" and the file name, and starts a download of
	 * that URL.
	 */
	private void showAttachmentsPopup(final Attachments attachments) {

		final String[] myFiles = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.mis_request_attachments_row, R.id.label, myFiles);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);

		View vi = inflater.inflate(R.layout.attachments_listview, null);

		alertDialog.setView(vi);
		alertDialog.setTitle(context.getResources().getString(R.string.attachments));

		ListView listResult = (ListView) vi.findViewById(R.id.listView);

		listResult.setAdapter(adapter);

		final AlertDialog alert = alertDialog.create();

		alert.show();

		listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				alert.dismiss();

				String Url = (String) new FileWriting(context).readSettingsValues().get("urlSettings")+attachments.getPath()+"/"+myFiles[position];

				new DownLoadFileManager(context,Url).startDownload();

			}
		});

	}
}
