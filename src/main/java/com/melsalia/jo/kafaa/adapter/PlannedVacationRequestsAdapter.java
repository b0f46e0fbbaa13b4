/*
 * Backs an expandable list of planned vacation requests in which each RequestsItem is one group. A
 * group's header shows the Year and FromDate values, a status icon and the status text. Its single
 * child shows every non-blank field as HTML, plus an attachments control. Both view methods reuse
 * inflated rows through view-holder tags and read the same requestItems list by group position.
 * Tapping the attachments control opens a dialog of file names, and picking one builds a download
 * URL from a stored settings value, the attachment path and the name, then hands it to
 * DownLoadFileManager.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

public class PlannedVacationRequestsAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<RequestsItem> requestItems;
	/**
	 * Names shown in the most recent attachments dialog. The dialog's item listener reads this
	 * array by position when an item is tapped, so it has to line up with the adapter built in
	 * showAttachmentsPopup.
	 */
	String [] values;
	Context context;

	public ArrayList<RequestsItem> getRequestItems() {
		return requestItems;
	}

	/**
	 * Replaces only the list reference. The expandable list does not redraw until
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setRequestItems(ArrayList<RequestsItem> requestItems) {
		this.requestItems = requestItems;
	}

	public PlannedVacationRequestsAdapter(ArrayList<RequestsItem> requestItems,
			Context context) {

		this.requestItems = requestItems;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Each group has one child built from the whole group item, so the child object is a constant
	 * placeholder.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds the one child row for a group. Its fields become bold-label HTML lines, and when the
	 * decrypted attachment value is non-empty the attachments label, button and holder are shown
	 * and wired to the popup.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.mis_requests_child_list_item, null);
			holder = new ChildViewHolder();
			holder.childText = (CustomTextView) v.findViewById(R.id.childTxt);
			holder.attachmentButton = (CustomImageButtonViewBasic) v.findViewById(R.id.attachmentButton);
			holder.attachmentHolder = (LinearLayout) v.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel = (TextView) v.findViewById(R.id.mis_attachments_list_label);
			v.setTag(holder);
		} else {
			holder = (ChildViewHolder) v.getTag();
		}
		
		
		ArrayList<ComplexJSONItem> reqItems = this.requestItems.get(groupPosition).getRequestItems();
		
		ArrayList<ComplexJSONItem> reqItemSubItems =  new ArrayList<ComplexJSONItem>();
		
		// Keeps only items that have a sub-item whose value is not blank after trimming. For
		// example, values "x" and "  " keep only the first.
		for (int i = 0; i < reqItems.size(); i++) {
			if(!(reqItems.get(i).getSubJSONItem() == null) &&
			    !(reqItems.get(i).getSubJSONItem() != null && reqItems.get(i).getSubJSONItem().getValue().trim().equals(""))){
			reqItemSubItems.add(reqItems.get(i));
			}	
		}
			
		String children = "";

		// Entries are separated by a blank line. The last one gets a single <br/> unless the raw
		// attachment value is longer than one character, in which case the attachments area
		// follows with no break.
		for (int i = 0; i < reqItemSubItems.size(); i++) {
			if(i == (reqItemSubItems.size() - 1)){
				if (MenaMeUtill.getComplexValue(this.requestItems.get(groupPosition), "attachment").length() > 1){
				children += "<b>" + reqItemSubItems.get(i).getSubJSONItem().getText()
						+ " : </b>" + reqItemSubItems.get(i).getSubJSONItem().getValue();
				}else{
					children += "<b>" + reqItemSubItems.get(i).getSubJSONItem().getText()
							+ " : </b>" + reqItemSubItems.get(i).getSubJSONItem().getValue()+"<br/>";
				}
			}else{
			children += "<b>" + reqItemSubItems.get(i).getSubJSONItem().getText()
					+ " : </b>" + reqItemSubItems.get(i).getSubJSONItem().getValue()+"<br/><br/>";
			}
		}
		
		holder.childText.setText(Html.fromHtml(children));
		// Hidden first so that a recycled row from a group with attachments stops showing them. It
		// is made visible again below only when this group has attachments.
		holder.attachmentHolder.setVisibility(View.GONE);

		// The attachment value is stored encrypted, and its decrypted form is a comma-separated
		// list of file names.
		String attachmentis = Encryption2.decrypt(MenaMeUtill.getComplexValue(
				this.requestItems.get(groupPosition), "attachment"));
		List<String> attachmentisList = new ArrayList<String>();
		
		if(attachmentis.length() > 0){
			Attachments mAttachments = new Attachments();
			try {

				// Splits on commas and drops the whitespace around them, so "dir/a.pdf , b.pdf"
				// gives ["dir/a.pdf", "b.pdf"].
				final List<String> origFilesList = Arrays.asList(attachmentis.split("\\s*,\\s*"));
				
				// The first entry carries the directory path in front of its file name
				for(int i=0;i<origFilesList.size();i++){
					if(i==0){
						mAttachments.setFilesName(origFilesList);
						// x is the last slash in the whole decrypted string. With the example
						// above x is 3, so the file name is "a.pdf" and the path is "dir".
						int x = attachmentis.lastIndexOf("/");
						String filename =  origFilesList.get(i).substring(x+1);
						mAttachments.setPath(origFilesList.get(i).substring(0, x));
						attachmentisList.add(filename);					
					}else{
						attachmentisList.add(origFilesList.get(i));
					}
				}
				// Replaces the list set at index 0 with bare names, so the popup shows only names
				// while the path is kept apart for the download URL.
				mAttachments.setFilesName(attachmentisList);
				holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			// Final copy so that both anonymous listeners can capture it.
			final Attachments mAttachments2 = mAttachments;
			holder.attachmentButton.setButtonId(groupPosition);
			holder.attachmentButton
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showAttachmentsPopup(mAttachments2);
				}
			});
			
			holder.attachmentHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAttachmentsPopup(mAttachments2);
				}
			});
		}
		return v;
	}

	/**
	 * Always one child per group, which matches getChildView putting every field into a single
	 * row.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;

	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return requestItems.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Builds a group header from the group's fields: status text, a status icon with approved
	 * states tinted, and a title made of the Year and FromDate values joined by " - ". The arrow
	 * and colors follow the expansion state.
	 */
	@SuppressLint("DefaultLocale") public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Color read from shared preferences and used for the approved-icon tint and for the
		// expanded header.
		int requestColor = MenaMeUtill.getColorFromSharedPref(context,true);
		
		if (v == null) {
			v = mInflater.inflate(R.layout.mis_requests_group_list_item, null);
			holder = new ViewHolder();
			holder.requestText = (TextView) v.findViewById(R.id.requestTxt);MenaMeUtill.setTypeFace(context, holder.requestText);
			holder.statesText = (TextView) v.findViewById(R.id.statesTxt); MenaMeUtill.setTypeFace(context, holder.statesText);
			holder.statesImg = (ImageView) v.findViewById(R.id.statesImg);
			holder.arrowimg = (ImageView) v.findViewById(R.id.arrawImageView);
			v.setTag(holder);
			holder.divider = v.findViewById(R.id.divider);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Any exception while binding is logged, and the row is returned with whatever had been
		// set before it.
		try{

		ArrayList<ComplexJSONItem> reqItems = this.requestItems.get(groupPosition).getRequestItems();
		
		ArrayList<ComplexJSONItem> reqItemSubItems =  new ArrayList<ComplexJSONItem>();
		
		for (int i = 0; i < reqItems.size(); i++) {
			if(!(reqItems.get(i).getSubJSONItem() == null)){
				if(!(reqItems.get(i).getSubJSONItem().getValue().length()==0) ){
					if(!(reqItems.get(i).getSubJSONItem().getValue().length()==1)&& !(reqItems.get(i).getSubJSONItem().getText().equals("1")) && !(reqItems.get(i).getSubJSONItem().getValue().equals("1"))){
						reqItemSubItems.add(reqItems.get(i));
					}
				}
			}	
		}
			String itemLbaleWord = Locale.getDefault().getDisplayLanguage().equals("English")?"Requested Item":"الطلب";

		
		for (int i = 0; i < reqItemSubItems.size(); i++) {
			if (!(reqItemSubItems.get(i).getSubJSONItem().getText() == null)
					&& reqItemSubItems.get(i).getSubJSONItem().getText().equalsIgnoreCase(itemLbaleWord)) {
						reqItems.get(i).getSubJSONItem().getValue();
				}

			
		}	
		
		String itemName = "";
		String itemFromDate = "";
		// Scans every field of the group by key, so a later match overwrites an earlier one.
		for (int i = 0; i < this.requestItems.get(groupPosition).getRequestItems().size(); i++) {
			
			if(this.requestItems.get(groupPosition).getRequestItems().get(i) != null){
	

				if (this.requestItems.get(groupPosition).getRequestItems().get(i)
						.getKey().equals("workflowStatusDescription")) {
					// An empty description shows a single space so that a recycled row does not
					// keep another group's status.
					if (!this.requestItems.get(groupPosition).getRequestItems()
							.get(i).getSubJSONItem().getValue()
							.equals(null)
							&& !this.requestItems.get(groupPosition)
									.getRequestItems().get(i)
									.getSubJSONItem().getValue()
									.equals(""))
						holder.statesText.setText(this.requestItems
								.get(groupPosition).getRequestItems()
								.get(i).getSubJSONItem().getValue().toUpperCase());
					else
						holder.statesText.setText(" ");
				}

				if (this.requestItems.get(groupPosition).getRequestItems()
						.get(i).getKey().equals("workflowStatus")) {

					// The status value is parsed as an int and mapped by getImageStates. A
					// non-numeric value throws and lands in the outer catch, which leaves the rest
					// of the header unbound.
					holder.statesImg.setImageResource(getImageStates(Integer
							.parseInt(this.requestItems.get(groupPosition)
									.getRequestItems().get(i).getValue())));

					// Statuses 2 and 6, both shown with the approved icon, are tinted with the
					// preference color.
					if (this.requestItems.get(groupPosition).getRequestItems()
							.get(i).getValue().equals("2") ||
							this.requestItems.get(groupPosition).getRequestItems()
							.get(i).getValue().equals("6"))
						holder.statesImg
								.setColorFilter(requestColor);
			
				}

				if (this.requestItems.get(groupPosition).getRequestItems().get(i)
						.getKey().equals("FromDate")) {
					if (!this.requestItems.get(groupPosition).getRequestItems()
							.get(i).getSubJSONItem().getValue()
							.equals("")
							&& !this.requestItems.get(groupPosition)
									.getRequestItems().get(i)
									.getSubJSONItem().getValue()
									.equals(null)){
						itemFromDate =  this.requestItems.get(groupPosition).getRequestItems()
								.get(i).getSubJSONItem().getValue();
						
						
					}
					
				}
				
				if (this.requestItems.get(groupPosition).getRequestItems().get(i)
						.getKey().equals("Year")) {
					if (!this.requestItems.get(groupPosition).getRequestItems()
							.get(i).getSubJSONItem().getValue()
							.equals("")
							&& !this.requestItems.get(groupPosition)
									.getRequestItems().get(i)
									.getSubJSONItem().getValue()
									.equals(null)){
						itemName =  this.requestItems.get(groupPosition).getRequestItems()
								.get(i).getSubJSONItem().getValue();
						
						
					}
					
				}
	}
	}
		// If neither key is found, the title is just " - ". With Year "A" and no FromDate it is "A
		// - ".
		holder.requestText.setText(itemName +" - " +itemFromDate);

		// Expanded headers use the preference color for the arrow, title and divider. Collapsed
		// ones clear the arrow tint and fall back to the resource colors.
		if (isExpanded){
			holder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
			holder.arrowimg.setColorFilter(requestColor);
			if (Build.VERSION.SDK_INT >= 23) {
				holder.requestText.setTextColor(requestColor);
				holder.divider.setBackgroundColor(requestColor);
			}else {
				holder.requestText.setTextColor(requestColor);
				holder.divider.setBackgroundColor(requestColor);
			}
		}
		else {
			holder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
			holder.arrowimg.setColorFilter(0);
			// From API 23 the color lookups take a theme argument, passed here as null. Older
			// releases use the single-argument forms.
			if (Build.VERSION.SDK_INT >= 23) {
				holder.requestText.setTextColor(context.getResources().getColorStateList(R.color.grayFont,null));
				holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider,null));
			}else {
				holder.requestText.setTextColor(context.getResources().getColorStateList(R.color.grayFont));
				holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
			}
				
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
				
		return v;
	}

	/**
	 * IDs are not stable, which fits getGroupId returning 0 and getChildId returning the child
	 * position.
	 */
	public boolean hasStableIds() {
		return false;
	}

	private String decodeUTF8(byte[] bytes) {
		return new String(bytes, Charset.forName("UTF-8"));
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	private static class ViewHolder {
		TextView requestText;
		TextView statesText;
		ImageView statesImg;
		View divider;
		ImageView arrowimg;
	}

	private static class ChildViewHolder {
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		TextView attachmentsLabel;
		LinearLayout attachmentHolder;
	}
	
	/**
	 * Lists the attachment file names in a dialog and starts a download of the one tapped.
	 */
	private void showAttachmentsPopup(final Attachments attachments) {

		// If the first name still contains a comma, only that entry is split. Otherwise the whole
		// list becomes the array.
		if(attachments.getFilesName().get(0).contains(",")){
			values = attachments.getFilesName().get(0).split(",");
		}else{
			values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
		}
			
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.mis_request_attachments_row, R.id.label, values);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View convertView = inflater.inflate(R.layout.attachments_listview, null);
		builder.setView(convertView);
		builder.setTitle(context.getResources().getString(R.string.attachments));
		ListView lv = (ListView) convertView.findViewById(R.id.listView);
		lv.setAdapter(adapter);
		

		final AlertDialog alert = builder.create();
		
		
		alert.show();

		// Attached after show. The values field is read at click time, so it holds this call's
		// array as long as no other popup has replaced it.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				alert.dismiss();
		
				// The URL is the stored urlSettings value, then the attachment path, a slash and
				// the tapped name, for example base + "dir" + "/" + "a.pdf".
				String urlEncoded = new FileWriting(context)
				.readSettingsValues().get(
						"urlSettings")+attachments.getPath()+"/"+values[position];
			
				
				DownLoadFileManager downLoadFileManager = new DownLoadFileManager(
						context, urlEncoded);
				downLoadFileManager.startDownload();
			}

		});

	
		
	}
	

	/**
	 * Maps a workflow status code to its icon: 1 pending, 2 and 6 approved, 3 rejected, 4 and 5
	 * withdrawn. Any other code returns 0, which is no resource id.
	 */
	private int getImageStates(int state) {

		switch (state) {
		case 1:
			return R.drawable.pending;
			
		case 2:
		case 6:
			return R.drawable.approved;
		case 3:
			return R.drawable.rejected;
			
		case 4:
		case 5:
			return R.drawable.withdrawn;
		
		default:
			return 0;
		}

	}

}
