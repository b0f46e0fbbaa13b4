/*
 * Feeds an expandable list of pending workflow requests. Each group row shows the requester's
 * name, photo, type and description with approve and reject buttons, and its single child row
 * shows the request details as HTML, an attachments link and a comment box. The constructor reads
 * server settings and login values from FileWriting. The buttons join these with per-request keys
 * into an encrypted query string that a WorkflowApprovalAsyncTask sends, and a new task starts
 * only when the last one is not RUNNING. The comments list is kept by the same index as
 * requestsItems: MyTextWatcher writes typed text into it, the buttons send it as notes, and a
 * status of "1" removes the request after a collapse animation.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationsFragment;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.MyVolley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecomendationAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * One entry per group row; its index is the group position used by the buttons, the comments
	 * list and the approval task.
	 */
	ArrayList<RequestsItem> requestsItems ;
	private Activity context;
	private LayoutInflater mInflater;
	/**
	 * Last approval or reject task started; a new press returns early while this one's status is
	 * RUNNING, so one request is in flight at a time.
	 */
	private WorkflowApprovalAsyncTask approvalAsyncTask;
	/**
	 * Server base address from the settings map; it prefixes the approval request and the employee
	 * photo path, and stays null if no settings were saved.
	 */
	private String url;
	private String sharedKey;
	private String compnayCode;
	private String branchCode;
	private String employeeCode;
	private String password;

	/**
	 * Searched for loadingImageView, which is shown while a task runs and hidden when it finishes.
	 */
	private ViewGroup root;
	private FileWriting fileWriting;
	/**
	 * One comment slot per request at the same index as requestsItems; a null or empty slot is
	 * sent as empty notes.
	 */
	private List<String> comments = new ArrayList<String>();
	/**
	 * File names shown in the latest attachments dialog; the dialog's item click indexes into it
	 * by position.
	 */
	String[] values;

	/**
	 * One watcher per EditText instance, so a recycled child view reuses its watcher with a new
	 * position instead of stacking extra listeners on the same field.
	 */
	Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, MyTextWatcher>();
	RecomendationsFragment approvalsFragment;
	public RecomendationAdapter(ArrayList<RequestsItem> requestsItemArrayList,
								Activity context, ViewGroup root,RecomendationsFragment approvalsFragment) {
		this.requestsItems=requestsItemArrayList;
		this.context = context;
		this.approvalsFragment = approvalsFragment;
		mInflater = LayoutInflater.from(context);
		this.root=root;
		fileWriting = new FileWriting(context);
		if (fileWriting.readSettingsValues() != null) {
			HashMap<String, String> map = fileWriting.readSettingsValues();

			compnayCode = map.get("companyCode");
			branchCode = map.get("branchCode");
			url = map.get("urlSettings");
			sharedKey = map.get("sharedKey");

		}
		if (fileWriting.readLoginValues() != null) {
			HashMap<String, String> map = fileWriting.readLoginValues();

			employeeCode = map.get("employeeCode");
			password = map.get("employeePassword");

		}

		MenaMeUtill.getColorFromSharedPref(context,true);
		// Seeds one null slot per request so comments.get and comments.set by group position stay
		// in range.
		for (int i = 0; i < requestsItemArrayList.size(); i++) {
			comments.add(null);
		}
		// Read by the removal animation in WorkflowApprovalAsyncTask to tell whether the row being
		// removed is the last group.
		baseExpandableListAdapter = this;

	}

	public ArrayList<RequestsItem> getRequestsItems() {
		return requestsItems;
	}

	public void setRequestsItems(ArrayList<RequestsItem> requestsItems) {
		this.requestsItems = requestsItems;
	}
	BaseExpandableListAdapter baseExpandableListAdapter;
	/**
	 * Builds the only child of a group: the request's detail text, its comment field and, when an
	 * attachment value exists, the attachments link.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View v = convertView;

		final ChildViewHolder holder;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.approvals_child_list_item, null);
			holder = new ChildViewHolder();
			holder.childText = (CustomTextView) v.findViewById(R.id.childTxt);
			holder.attachmentButton=(CustomImageButtonViewBasic) v.findViewById(R.id.attachmentButton);
			holder.attachmentHolder=(LinearLayout) v.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel=(TextView) v.findViewById(R.id.mis_attachments_list_label);
			holder.textComment = (EditText) v.findViewById(R.id.editTextComment);
			v.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The position is updated before setText, because setText fires afterTextChanged and the
		// text must go into this group's slot, not the slot of the row the view showed before.
		MyTextWatcher curWatcher = watchers.get(holder.textComment);
		if (curWatcher == null) {
			curWatcher = new MyTextWatcher(groupPosition, holder.textComment);
			watchers.put(holder.textComment, curWatcher);
		}
		curWatcher.setPosition(groupPosition);

		String comment = "";
		// An index outside the list is swallowed and leaves the empty string.
		try {
			comment = comments.get(groupPosition);
		} catch (Exception e) {
		}
		holder.textComment.setText(comment);

		ArrayList<ComplexJSONItem> subtJSONItems=requestsItems.get(groupPosition).getRequestItems();
		ArrayList<ComplexJSONItem> jSubSONItems=new ArrayList<ComplexJSONItem>();

		// Keeps only items whose sub-item exists and has a non-blank value, so blank fields do not
		// produce empty labelled lines.
		for(int j=0;j<subtJSONItems.size();j++)
		{

			if(subtJSONItems.get(j).getSubJSONItem()!=null)
			{
				if(subtJSONItems.get(j).getSubJSONItem()!=null && !subtJSONItems.get(j).getSubJSONItem().getValue().trim().equals("")) {

					jSubSONItems.add(subtJSONItems.get(j));
				}
			}
		}

		String anotherJSONKey="";

		// Each kept item becomes a bold label, " : " and the value, with two line breaks between
		// items. Example: items A=1 and B=2 with no attachment give "<b>A : </b>1<br/><br/><b>B :
		// </b>2<br/>". The last item gets its single <br/> only when the attachment value has
		// length 0 or 1.
		for(int j=0;j<jSubSONItems.size();j++)
		{
			if (j == jSubSONItems.size() - 1) {

				if(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),"attachment").length()!=0&&MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),"attachment").length()!=1)
				{anotherJSONKey = anotherJSONKey + "<b>" + jSubSONItems.get(j).getSubJSONItem().getText() + " : </b>" + jSubSONItems.get(j).getSubJSONItem().getValue() ;
				}
				else {
					anotherJSONKey = anotherJSONKey + "<b>" + jSubSONItems.get(j).getSubJSONItem().getText() + " : </b>" + jSubSONItems.get(j).getSubJSONItem().getValue() + "<br/>";
				}
			} else {
				anotherJSONKey = anotherJSONKey + "<b>" + jSubSONItems.get(j).getSubJSONItem().getText() + " : </b>" + jSubSONItems.get(j).getSubJSONItem().getValue() + "<br/><br/>";

			}
		}
		holder.childText.setText(Html.fromHtml(anotherJSONKey));
		// Hidden first so that a recycled view from a request with attachments does not keep
		// showing the link.
		holder.attachmentHolder.setVisibility(View.GONE);
		final String anotherJSONValue=MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),"attachment");
		if(anotherJSONValue.length()>0)
		{
			final Attachments attachments=new Attachments();


			try {
				// Splits on commas together with any whitespace around them.
				String regex = "\\s*,\\s*";
				List<String> list = Arrays.asList(anotherJSONValue.split(regex));
				List<String> docsName=new ArrayList<String>();

				for(int j=0;j<list.size();j++)
				{
					// For the first entry the whole attachment value is decrypted, falling back to
					// the raw value if decryption returns "" or throws. The text after the last
					// "/" becomes the first file name and the text before it becomes the path.
					// Example: "docs/a.pdf" gives path "docs" and name "a.pdf".
					if(j==0)
					{
						// The raw split list is stored first; docsName replaces it at the end
						// unless a step in between throws.
						attachments.setFilesName((List<String>) list);
						String url;
						try
						{
							url = Encryption.decrypt(anotherJSONValue);
							if(url.equals(""))
							{
								url= anotherJSONValue;
							}
						}
						catch(Exception e)
						{
							url= anotherJSONValue;
						}
						int index = url.lastIndexOf("/");
						String docName = url.substring(index+1);
						attachments.setPath(url.substring(0,index));
						docsName.add(docName);

					}
					else
					{

						docsName.add(list.get(j));
					}
				}

				attachments.setFilesName((List<String>) docsName);

				holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));


			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			holder.attachmentButton.setButtonId(groupPosition);
			// Both listeners capture the attachments built in this bind, so rebinding the view to
			// another group replaces them.
			holder.attachmentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAttachmentsPopup(attachments);
				}
			});
			holder.attachmentHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showAttachmentsPopup(attachments);

				}
			});
		}
		else
		{
			holder.attachmentHolder.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public int getGroupCount() {
		return requestsItems.size();
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A committeeType of "4" hides the reject button and makes approve send action "-3"
		// instead of "2".
		final String workFlowType= MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "committeeType");
		View v = convertView;
		
		final GroupViewHolder holder;
		
		final int selectedColor=MenaMeUtill.getColorFromSharedPref(context,true);

		// A fresh view applies the theme colour to the approve button once, when it is inflated;
		// recycled views keep it.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.approvals_group_list_item, null);
			holder = new GroupViewHolder();
			holder.nameTxt = (CustomTextView) v
					.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) v
					.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) v
					.findViewById(R.id.timeTxt);
			holder.personImageView = (ImageView) v
					.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
			holder.approveButton.setColorFilter(selectedColor);
			holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) v
					.findViewById(R.id.arrawImageView);
			holder.needInflate=false;
			v.setTag(holder);
		} else if (((GroupViewHolder) convertView.getTag()).needInflate) {
			// a removed row was collapsed by the animation, so it is inflated anew
			v = mInflater.inflate(R.layout.approvals_group_list_item, null);
			holder = new GroupViewHolder();
			holder.nameTxt = (CustomTextView) v
					.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) v
					.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) v
					.findViewById(R.id.timeTxt);
			holder.personImageView = (ImageView) v
					.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
			holder.approveButton.setColorFilter(selectedColor);
			holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) v
					.findViewById(R.id.arrawImageView);
			holder.needInflate=false;
			v.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Whatever view has focus in the activity, such as a comment field, loses it on each group
		// bind.
		View view = context.getCurrentFocus();
		if (view != null) view.clearFocus();
		// Focusable buttons inside a list row would take the row's touch events, so they are made
		// non-focusable to keep the group header clickable for expanding.
		holder.approveButton.setFocusable(false);
		holder.rejectButton.setFocusable(false);
		// A task's onPreExecute disables both buttons, so each bind enables them again for the
		// request now shown.
		holder.approveButton.setEnabled(true);
		holder.rejectButton.setEnabled(true);
		if(workFlowType.equals("4"))
		{
			holder.rejectButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.rejectButton.setVisibility(View.VISIBLE);
		}
		// The listener reads the request index back from this id; it equals groupPosition at bind
		// time.
		holder.approveButton.setButtonId(groupPosition);
		holder.approveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The button's parent view, which the task collapses when the server reports
				// success.
				final View rowView=(View) v.getParent();
				CustomImageButtonViewBasic btn=(CustomImageButtonViewBasic)v;


				// When checkInternetConnectivity returns true, the press does nothing.
				if(MenaMeUtill.checkInternetConnectivity(context)==true)
				{
					return;
				}


				try{
					if(approvalAsyncTask!=null)
					{
						if (approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
							return;
						}
					}
					Log.d("approvalAsyncTaskUrl", "Sparta Calling once");

					// The task is created before the URL is built; if building throws, the task is
					// never executed and stays PENDING, so the next press is not blocked.
					approvalAsyncTask = new WorkflowApprovalAsyncTask(btn.getButtonId(),rowView,holder.approveButton,holder.rejectButton);

					final String workflowSerial=requestsItems.get(btn.getButtonId()).getKey();
					final String workflowBranchCode=MenaMeUtill.getComplexValue(requestsItems.get(btn.getButtonId()), "workflowBranchCode");
					final String AppSerial=MenaMeUtill.getComplexValue(requestsItems.get(btn.getButtonId()), "app_serial");
					String comment = (String) comments.get(groupPosition);
					if (comment == null) {
						comment = "";
					}
                    String approval_status="2";
                    if(workFlowType.equals("4"))
                    {
                        approval_status="-3";
                    }
					// The whole parameter string, starting with the language resource, is
					// encrypted and sent as the single vars value. The notes are URL-encoded as
					// UTF-8 before encryption. Approve sends recommended=1 and app_serial.
					final String requestUrl=url+ "/DB/Include/API-V2/workflowApprovalAPI.php?vars="  +
							Encryption.encrypt(
									context.getResources().getString(R.string.language)
											+ "&companyCode=" + compnayCode
											+ "&branchCode="+ branchCode
											+ "&sharedKey="+ sharedKey
											+ "&employeeCode="+ employeeCode
											+ "&password=" + password
											+ "&workflowSerial="+ workflowSerial
											+ "&workflowBranchCode="+ workflowBranchCode
											+ "&approvalAction=" + approval_status +
											"&recommended=1" +
											"&sourceChannel=android"
											+ "&app_serial=" + AppSerial
											+ "&notes="+ URLEncoder.encode(comment, "UTF-8")
											+ "&return=2");


					approvalAsyncTask.execute(requestUrl);
				}
				catch (Exception e){
					v.setEnabled(true);
				}


			}
		});

		// Reject ids are offset by 100 and the listener subtracts it back; group 3 gets id 103,
		// which maps to requestsItems index 3.
		holder.rejectButton.setButtonId(groupPosition+100);
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View rowView=(View) v.getParent();
				CustomImageButtonView btn=(CustomImageButtonView)v;
				// Reject reads the serial and branch before the connectivity check. It sends
				// approvalAction=3 and recommended=0, with no app_serial.
				final String workflowSerial=requestsItems.get(btn.getButtonId()-100).getKey();
				final String workflowBranchCode=MenaMeUtill.getComplexValue(requestsItems.get(btn.getButtonId()-100), "workflowBranchCode");

				if(MenaMeUtill.checkInternetConnectivity(context)==true)
				{
					return;
				}


				try{
					if(approvalAsyncTask!=null)
					{
						if (approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
					}

					approvalAsyncTask = new WorkflowApprovalAsyncTask(btn.getButtonId()-100,rowView,holder.approveButton,holder.rejectButton);
					String comment = (String) comments.get(groupPosition);

					if (comment == null) {
						comment = "";
					}

					final String requestUrl=url+ "/DB/Include/API-V2/workflowApprovalAPI.php?vars="  +
							Encryption.encrypt(
									context.getResources().getString(R.string.language)
											+ "&companyCode=" + compnayCode
											+ "&branchCode="+ branchCode
											+ "&sharedKey="+ sharedKey
											+ "&employeeCode="+ employeeCode
											+ "&password=" + password
											+ "&workflowSerial="+ workflowSerial
											+ "&workflowBranchCode="+ workflowBranchCode
											+ "&approvalAction=3" +
											"&recommended=0" +
											"&sourceChannel=android"
											+ "&notes="+ URLEncoder.encode(comment, "UTF-8")
											+ "&return=2");


				approvalAsyncTask.execute(requestUrl);
				}
				catch (Exception e){
					v.setEnabled(true);
				}
			}
		});
		// The up arrow is tinted with the theme colour while expanded; the down arrow's filter is
		// cleared with 0.
		if (isExpanded) {
			holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
			holder.arrawImageView.setColorFilter(selectedColor);
		} else {
			holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
			holder.arrawImageView.setColorFilter(0);
		}
		// Clears the previous image so a recycled row does not show another person's photo while
		// the new one loads.
		holder.personImageView.setImageResource(0);
		holder.personImageView.setImageBitmap(null);
		holder.personImageView.setImageDrawable(null);
		String url;
		// Same fallback as attachments: a decryption result of "" or an exception means the stored
		// value is used as it is.
		try
		{
			url = Encryption.decrypt(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture"));
			if(url.equals(""))
			{
				url= MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
			}
		}
		catch(Exception e)
		{
			url= MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		}

		//if the url is empty that means no image available so the default image is used
		if(!url.equals("")) {
            // The field this.url, the server base, prefixes the local photo path. Volley shows
            // nothing while loading and falls back to the female card when Sex is "0", otherwise
            // to the male image.
            MyVolley.getImageLoader().get(this.url + url, ImageLoader.getImageListener(holder.personImageView, 0,  (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0"))? R.drawable.cardfe: R.drawable.male));
		}

		else {
			if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0"))
				holder.personImageView.setImageResource(R.drawable.cardfe);
			else
				holder.personImageView.setImageResource(R.drawable.male);
		}
		
		// A blank or "-" name is shown as a single space.
		if(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName").trim().equals("")||MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName").trim().equals("-"))
		{
			holder.nameTxt.setText(" ");
		}
		else
		{
			holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName"));
		}
		holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workFlowType"));
		
		// The description follows the same rule: "-" or blank becomes a single space.
		if(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals("-")||MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals(""))
		{
			holder.timeTxt.setText(" ");
		}
		else
		{
			holder.timeTxt.setText(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc"));
		}
		return v;
	}

	/**
	 * needInflate is set when a row has been collapsed and removed, so getGroupView inflates a new
	 * view instead of reusing the shrunken, hidden one.
	 */
	private static class GroupViewHolder {
		public boolean needInflate;
		CustomTextView nameTxt;
		CustomTextView approvalTypeTxt;
		CustomTextView timeTxt;
		ImageView arrawImageView;
		ImageView personImageView;
		CustomImageButtonViewBasic approveButton;
		CustomImageButtonView rejectButton;
	}

	private static class ChildViewHolder {
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;
		EditText textComment;
	}




	@Override
	public void onClick(View v) {

	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Each group has exactly one child, the detail row built by getChildView.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}


	/**
	 * If the first stored name contains a comma, only that entry is split on plain commas.
	 * Otherwise every stored name is listed. The result goes into the values field so the item
	 * click can index it.
	 */
	private void showAttachmentsPopup(final Attachments attachments) {



		if(attachments.getFilesName().get(0).contains(",")) {
			values = (attachments.getFilesName().get(0).split(","));
		}
		else {




			values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);

		}

		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,R.layout.mis_request_attachments_row,R.id.label,values);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.attachments_listview, null);
		builder.setView(convertView);
		builder.setTitle(context.getResources().getString(R.string.attachments));
		ListView listview=(ListView) convertView.findViewById(R.id.listView);
		listview.setAdapter(adapter);
		final AlertDialog alert=  builder.create();
		alert.show();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// The dialog closes and the download address is built from the saved server base,
				// the attachment path, "/" and the chosen name. Example: path "docs" and name
				// "a.pdf" give base + "docs/a.pdf".
				alert.dismiss();
				
				FileWriting fileWriting=new FileWriting(context);
				String officialSite =fileWriting.readSettingsValues().get("urlSettings") + attachments.getPath() + "/" + values[position];
				new DownLoadFileManager(context,officialSite).startDownload();

			}
		});
	}

	/**
	 * Sends one approve or reject request. The positon field is the request index captured at the
	 * press, and rowView is the view to collapse on success.
	 */
	private class WorkflowApprovalAsyncTask extends
	AsyncTask<String, String, String> {
		int positon = 0;
View rowView;
		View appove,reject;
		public WorkflowApprovalAsyncTask(int positon, View rowVIew, View appovebtn, View rejectbtn) {
			super();
			this.positon = positon;
            this.rowView = rowVIew;
			this.appove = appovebtn;
			this.reject = rejectbtn;
		}

		/**
		 * Shows the loading image and disables both buttons of the pressed row until onPostExecute
		 * runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView imageView=(ImageView)root.findViewById(R.id.loadingImageView);
			imageView.setVisibility(View.VISIBLE);
			reject.setEnabled(false);
			appove.setEnabled(false);
		}

		/**
		 * Returns the response's "status" string. Any parse or network exception is printed and
		 * leaves "", which onPostExecute reports as an unknown error.
		 */
		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();

			String successMsg = "";

			try {

				JSONObject jobj = jParser.getJSONFromUrl(params[0],context);

				successMsg = jobj.getString("status");

			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {		
				e.printStackTrace();
			}


			return successMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Buttons and the loading image are restored whatever the result.
			reject.setEnabled(true);
			appove.setEnabled(true);
			Log.d("resultresult","result ="+result);

			ImageView imageView=(ImageView)root.findViewById(R.id.loadingImageView);
			imageView.setVisibility(View.GONE);
			if(result.equals("1"))
			{
				// The comment slot is dropped at once, while the request itself is dropped only
				// when the animation ends.
				comments.remove(positon);
				// The row shrinks in a straight line from its measured height over 300 ms.
				// Example: a 120-pixel row is 60 pixels tall at interpolatedTime 0.5.
				final int initialHeight = rowView.getMeasuredHeight();
				Animation anim;
				anim=new Animation(){

					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if(interpolatedTime==1)
						{
							rowView.setVisibility(View.GONE);

							// requestsItems still holds the request being removed, so a count of 1
							// means nothing is left and the fragment is popped off the back stack.
							if(baseExpandableListAdapter.getGroupCount()==1)
							{
								((BaseActivityHome)context).getSupportFragmentManager().popBackStack();

							}

						}
						else
						{
							int animValue=initialHeight - (int)(initialHeight * interpolatedTime);
							rowView.getLayoutParams().height = animValue;
							rowView.requestLayout();
						}
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Marks the collapsed view so the next bind inflates a fresh one.
						GroupViewHolder holder=(GroupViewHolder) rowView.getTag();
						holder.needInflate=true;

						try {


							// A failed remove is ignored. notifyDataSetChanged then rebinds every
							// row, shifting the later groups up one position.
							requestsItems.remove(positon);
						} catch (Exception e) {

						}

							notifyDataSetChanged();


					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				anim.setDuration(300);

				rowView.startAnimation(anim);
			}
			else if(result.equals("")||result.equals(null))
			{
				new CustomDialogView(context, R.string.unknownError, 2).show();
			}
			else
			{
				new CustomDialogView(context, result, 2).show();
			}
		}
	}

	/**
	 * Registers itself on the field when constructed. mPos is moved by setPosition whenever the
	 * field's view is bound to another group.
	 */
	class MyTextWatcher implements android.text.TextWatcher {
		private int mPos;

		public void setPosition(int pos) {
			mPos = pos;
		}

		public MyTextWatcher(int position, EditText et) {
			mPos = position;
			et.addTextChangedListener(this);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both branches store the current text; cleared text is stored as "" rather than null.
			if (s.length() > 0) {
				comments.set(mPos, s.toString());
				Log.v("ff", "setValue at index " + mPos);
			} else {
				comments.set(mPos, "");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
