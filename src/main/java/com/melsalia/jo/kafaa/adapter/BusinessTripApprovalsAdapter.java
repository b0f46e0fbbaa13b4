/*
 * Shows pending business trip approval requests as an expandable list in which each request is one
 * group row (employee name, transaction type, date, photo, approve and reject buttons) with a
 * single child row (details, attachments, comment box). Text typed in a child's comment box is
 * stored by group position in a list kept parallel to requestsItems. Approve and reject build a
 * query from the stored settings and login values plus that comment, encrypt it, and send it
 * through one WorkflowApprovalAsyncTask at a time. A returned status of "1" collapses the row by
 * animation, drops its request and comment, and redraws the list.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.melsalia.jo.kafaa.NotificationPanel.BusinessTripApprovalsFragment;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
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

public class BusinessTripApprovalsAdapter extends BaseExpandableListAdapter implements OnClickListener {

	private Activity context;
	private LayoutInflater mInflater;
	ArrayList<RequestsItem> requestsItems;
	/**
	 * Connection and credential values, read once in the constructor from the stored settings and
	 * login maps; they stay null when a map is null, and every approve or reject query
	 * concatenates them.
	 */
	private String compnayCode, branchCode, url, employeeCode, password, sharedKey;
	private ViewGroup root;
	private FileWriting fileWriting;
	/**
	 * Self-reference so the collapse animation inside the task can read the current group count.
	 */
	private BaseExpandableListAdapter baseExpandableListAdapter;

	/**
	 * File names shown by the most recent attachments dialog; that dialog's click handler indexes
	 * this array by list position, so it must match the dialog's adapter.
	 */
	String[] values;

	/**
	 * One watcher per EditText instance, so a recycled child view keeps a single listener whose
	 * position is moved instead of collecting extra listeners.
	 */
	Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, BusinessTripApprovalsAdapter.MyTextWatcher>();
	/**
	 * Comment text per group position, index-aligned with requestsItems; null means no comment,
	 * and an out-of-range read in getChildView shows an empty field.
	 */
	private List<String> comments = new ArrayList<String>();
	BusinessTripApprovalsFragment approvalsFragment;

	public BusinessTripApprovalsAdapter(ArrayList<RequestsItem> requestsItems, Activity context, ViewGroup root,
			BusinessTripApprovalsFragment approvalsFragment) {

		this.requestsItems = requestsItems;
		this.context = context;

		this.approvalsFragment = approvalsFragment;
		mInflater = LayoutInflater.from(context);
		this.root = root;

		fileWriting = new FileWriting(context);

		HashMap<String, String> settingsHashMap = fileWriting.readSettingsValues();
		if (settingsHashMap != null) {

			compnayCode = settingsHashMap.get("companyCode");
			branchCode = settingsHashMap.get("branchCode");
			url = settingsHashMap.get("urlSettings");
			sharedKey = settingsHashMap.get("sharedKey");
		}

		MenaMeUtill.getColorFromSharedPref(context, true);

		HashMap<String, String> loginHashMap = fileWriting.readLoginValues();
		if (loginHashMap != null) {

			employeeCode = loginHashMap.get("employeeCode");
			password = loginHashMap.get("employeePassword");

		}

		// One null slot per initial request so comments.get and comments.set by group position
		// stay in range.
		for (int i = 0; i < requestsItems.size(); i++)
			comments.add(null);

		this.baseExpandableListAdapter = this;

	}

	@Override
	public void notifyDataSetChanged() {
		// Rows that a later page adds get their empty comments before the list redraws.
		while (comments.size() < requestsItems.size())
			comments.add(null);
		// Runs after padding, so any redraw sees a comment slot for every request.
		super.notifyDataSetChanged();
	}

	public ArrayList<RequestsItem> getRequestsItems() {

		return requestsItems;
	}

	public void setRequestsItems(ArrayList<RequestsItem> requestsItems) {

		this.requestsItems = requestsItems;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// getChildrenCount gives one child per group, so the child position here is 0.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = null;
		ChildViewHolder holder = null;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.approvals_child_list_item, null);
			holder = new ChildViewHolder();
			holder.childText = (CustomTextView) v.findViewById(R.id.childTxt);
			holder.attachmentButton = (CustomImageButtonViewBasic) v.findViewById(R.id.attachmentButton);
			holder.attachmentHolder = (LinearLayout) v.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel = (TextView) v.findViewById(R.id.mis_attachments_list_label);
			holder.textComment = (EditText) v.findViewById(R.id.editTextComment);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ChildViewHolder) v.getTag();
		}
		// A recycled child view already has its watcher in the map; only a freshly inflated
		// EditText gets a new one.
		MyTextWatcher myTextWatcher = watchers.get(holder.textComment);
		if (myTextWatcher == null) {
			myTextWatcher = new MyTextWatcher(groupPosition, holder.textComment);
			watchers.put(holder.textComment, myTextWatcher);
		}

		// The watcher must point at this group before setText below, because setText fires
		// afterTextChanged and would otherwise write this text into the previous group's slot.
		myTextWatcher.setPosition(groupPosition);

		String commentText = "";
		try {

			commentText = comments.get(groupPosition);
		} catch (Exception e) {
		}
		holder.textComment.setText(commentText);

		String text = "";
		ArrayList<ComplexJSONItem> complexJSONItems = requestsItems.get(groupPosition).getRequestItems();
		// Keeps only items that have a sub-item with a non-blank value, so empty fields are not
		// printed.
		final ArrayList<ComplexJSONItem> newcomplexJSONItems = new ArrayList<ComplexJSONItem>();

		for (int i = 0; i < complexJSONItems.size(); i++) {
			if (complexJSONItems.get(i).getSubJSONItem() != null) {
				if (complexJSONItems.get(i).getSubJSONItem() != null
						&& !complexJSONItems.get(i).getSubJSONItem().getValue().trim().equals("")) {
					newcomplexJSONItems.add(complexJSONItems.get(i));
				}
			}
		}

		// Builds "<b>label : </b>value" entries separated by two line breaks; the last entry gets
		// one trailing <br/> only when the attachment value has length 0 or 1. Example with two
		// items and no attachment: "<b>A : </b>x<br/><br/><b>B : </b>y<br/>".
		for (int i = 0; i < newcomplexJSONItems.size(); i++) {
			if (i == newcomplexJSONItems.size() - 1) {
				if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 0
						&& MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 1) {
					text += "<b>" + newcomplexJSONItems.get(i).getSubJSONItem().getText() + " : </b>" + newcomplexJSONItems.get(i).getSubJSONItem().getValue();
				} else
					text += "<b>" + newcomplexJSONItems.get(i).getSubJSONItem().getText() + " : </b>" + newcomplexJSONItems.get(i).getSubJSONItem().getValue() + "<br/>";
			} else {

				text += "<b>" + newcomplexJSONItems.get(i).getSubJSONItem().getText() + " : </b>" + newcomplexJSONItems.get(i).getSubJSONItem().getValue() + "<br/><br/>";
			}
		}

		holder.childText.setText(Html.fromHtml(text));

		// The attachment value is a comma-separated list; an empty value hides the attachment
		// holder.
		final String attachment = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment");
		final Attachments mAttachments = new Attachments();
		if (attachment.length() > 0) {

			try {

				// Splitting on commas also trims the whitespace around each name.
				final List<String> attachmentsFileList = Arrays.asList(attachment.split("\\s*,\\s*"));
				List<String> attachmentsFileName = new ArrayList<String>();

				for (int i = 0; i < attachmentsFileList.size(); i++) {
					// The whole attachment string is decrypted, falling back to the raw value when
					// decryption returns empty or throws; text before the last slash becomes the
					// download path and the rest the first file name, so "a/b/c.pdf" gives path
					// "a/b" and name "c.pdf". Later entries are kept as they are.
					if (i == 0) {
						mAttachments.setFilesName(attachmentsFileList);
						String attachmentAbsolutePath = "";
						try {
							attachmentAbsolutePath = Encryption.decrypt(attachment);
							if (attachmentAbsolutePath.equals(""))
								attachmentAbsolutePath = attachment;
						} catch (Exception e) {
							attachmentAbsolutePath = attachment;
						}
						String temp = attachmentAbsolutePath;
						int indexOfSlash = temp.lastIndexOf("/");
						temp = temp.substring(indexOfSlash + 1);
						// With no slash in the value, indexOfSlash is -1 and this substring
						// throws; the catch below logs it and the holder is still shown.
						mAttachments.setPath(attachmentAbsolutePath.substring(0, indexOfSlash));
						attachmentsFileName.add(temp);
					} else
						attachmentsFileName.add(attachmentsFileList.get(i));
				}
				// Replaces the raw list set above with the derived names that the popup shows.
				mAttachments.setFilesName(attachmentsFileName);

				holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The button id holds the group position of the row it belongs to.
			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			holder.attachmentButton.setButtonId(groupPosition);
			holder.attachmentButton.setFocusable(false);
			holder.attachmentHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showAttachmentsPopup(mAttachments);
				}
			});

		} else {
			holder.attachmentHolder.setVisibility(View.GONE);
		}

		return v;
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
		return requestsItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Theme color from shared preferences; it tints the approve button and the expanded arrow.
		final int color = MenaMeUtill.getColorFromSharedPref(context, true);

		// An allowedActions value of "1" hides reject and makes approve send status 1; any other
		// value shows reject and makes approve send status 2.
		final String value = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "allowedActions");

		View v = null;
		GroupViewHolder holder = null;
		if (convertView == null) {

			v = mInflater.inflate(R.layout.approvals_group_list_item, null);
			holder = new GroupViewHolder();
			holder.nameTxt = (CustomTextView) v.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) v.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) v.findViewById(R.id.timeTxt);

			holder.personImageView = (ImageView) v.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
			holder.approveButton.setColorFilter(color);
			holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) v.findViewById(R.id.arrawImageView);

			holder.needInflate = false;
			v.setTag(holder);
		} else {

			GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();

			// needInflate is set after a row collapses (height shrunk, visibility GONE), so such a
			// view is replaced by a freshly inflated layout.
			if (!viewHolder.needInflate) {
				v = convertView;
				holder = (GroupViewHolder) v.getTag();
			} else {
				// The row was collapsed after an action, so it cannot be reused
				v = mInflater.inflate(R.layout.approvals_group_list_item, null);
				holder = new GroupViewHolder();
				holder.nameTxt = (CustomTextView) v.findViewById(R.id.nameTxt);
				holder.approvalTypeTxt = (CustomTextView) v.findViewById(R.id.approvalTypeTxt);
				holder.timeTxt = (CustomTextView) v.findViewById(R.id.timeTxt);

				holder.personImageView = (ImageView) v.findViewById(R.id.personImageView);
				holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
				holder.approveButton.setColorFilter(color);
				holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
				holder.arrawImageView = (ImageView) v.findViewById(R.id.arrawImageView);

				holder.needInflate = false;
				v.setTag(holder);
			}
		}

		holder.approveButton.setFocusable(false);
		holder.rejectButton.setFocusable(false);
		// Recycled rows may still be disabled from an earlier action, so both buttons are
		// re-enabled on every bind.
		holder.approveButton.setEnabled(true);
		holder.rejectButton.setEnabled(true);
		if (value.equals("1"))
			holder.rejectButton.setVisibility(View.INVISIBLE);
		else
			holder.rejectButton.setVisibility(View.VISIBLE);

		// Approve ids carry the group position; reject ids below carry position + 100, subtracted
		// again in its handler, e.g. group 3 gives reject id 103 and index 3.
		holder.approveButton.setButtonId(groupPosition);

		final GroupViewHolder holderA = holder;
		holder.approveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button's direct parent is the view that collapses when the action succeeds.
				final View rowView = (View) view.getParent();
				final CustomImageButtonViewBasic button = (CustomImageButtonViewBasic) view;

				// When checkInternetConnectivity returns true the click stops here and nothing is
				// sent.
				if (MenaMeUtill.checkInternetConnectivity(context)) {
					return;
				}

				try {
					// Only one approve or reject task runs at a time; a click while one is RUNNING
					// is ignored.
					if (approvalAsyncTask != null) {
						if (approvalAsyncTask.getStatus() == Status.RUNNING) {
							Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
							return;
						}
					}
					Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
					approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId(), rowView,
							holderA.approveButton, holderA.rejectButton);

					view.setEnabled(false);
					String wf_serial = requestsItems.get(button.getButtonId()).getKey();
					String internal_serial = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
							"internal_serial");

					holderA.approveButton.setEnabled(false);
					holderA.rejectButton.setEnabled(false);
					// This group's comment, or "" when none; it is URL-encoded as UTF-8 before the
					// whole query is encrypted.
					String notes = comments.get(groupPosition);
					if (notes == null)
						notes = "";

					String status = null;
					if (value.equals("1"))
						status = "1";
					else
						status = "2";

					// The full query string is passed through Encryption.encrypt and sent as the
					// single vars parameter.
					String url_AppopvalAsyncTask = url
							+ "/DB/Include/API-V2/businessTripResumptionAPI.php?vars="
							+ Encryption.encrypt(context.getResources().getString(R.string.language)
							+ "&companyCode=" + compnayCode + "&branchCode=" + branchCode
							+ "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
							+ "&password=" + password + "&wf_serial=" + wf_serial
							+ "&update=1&internal_serial=" + internal_serial
							+ "&status=" + status
							+ "&sourceChannel=android" + "&notes=" + URLEncoder.encode(notes, "UTF-8") + "&encryptAttachments=1&return=2"
							);

					approvalAsyncTask.execute(url_AppopvalAsyncTask);

				} catch (Exception e) {
					view.setEnabled(true);
				}

			}
		});

		holder.rejectButton.setButtonId(groupPosition + 100);
		holder.rejectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final View rowView = (View) view.getParent();
				final CustomImageButtonView button = (CustomImageButtonView) view;

				// Subtracting 100 undoes the offset set on the reject button id.
				String wf_serial = requestsItems.get(button.getButtonId() - 100).getKey();
				String internal_serial = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
						"internal_serial");

				// Same connectivity check as approve, done after the serials are read.
				if (MenaMeUtill.checkInternetConnectivity(context)) {
					return;
				}
				try {
					if (approvalAsyncTask != null) {
						if (approvalAsyncTask.getStatus() == Status.RUNNING) {
							return;
						}
					}

					view.setEnabled(false);
					approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId() - 100, rowView,
							holderA.approveButton, holderA.rejectButton);

					holderA.approveButton.setEnabled(false);
					holderA.rejectButton.setEnabled(false);
					String notes = comments.get(groupPosition);
					if (notes == null)
						notes = "";
					// Same query as approve, except the status is fixed at 3.
					String url_AppopvalAsyncTask = url
							+ "/DB/Include/API-V2/businessTripResumptionAPI.php?vars="
							+ Encryption.encrypt(context.getResources().getString(R.string.language)
							+ "&companyCode=" + compnayCode + "&branchCode=" + branchCode
							+ "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
							+ "&password=" + password + "&wf_serial=" + wf_serial
							+ "&update=1&internal_serial=" + internal_serial
							+ "&status=3"
							+ "&sourceChannel=android" + "&notes=" + URLEncoder.encode(notes, "UTF-8")

							+ "&encryptAttachments=1&return=2"
							);
					approvalAsyncTask.execute(url_AppopvalAsyncTask);

				} catch (Exception e) {
					view.setEnabled(true);
				}
			}
		});

		// Expanded rows show a tinted up arrow, collapsed rows an untinted down arrow.
		if (isExpanded) {
			holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
			holder.arrawImageView.setColorFilter(color);
		} else {
			holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
			holder.arrawImageView.setColorFilter(Color.TRANSPARENT);
		}

		// Clears the photo a recycled view may still hold before the asynchronous load starts.
		holder.personImageView.setImageResource(0);
		holder.personImageView.setImageBitmap(null);
		holder.personImageView.setImageDrawable(null);

		String empPicturee = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		String empPicture = "";

		// The picture path may be encrypted; the raw value is used when decryption returns empty
		// or throws.
		try {
			empPicture = Encryption.decrypt(empPicturee);
			if (empPicture.equals(""))
				empPicture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		} catch (Exception e) {
			empPicture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		}

		// Volley loads the server base url plus the relative path; nothing is shown while loading,
		// and on error a drawable is picked by Sex, "0" giving cardfe and anything else male.
		if (!empPicture.equals(""))
			// Loading profile image
			MyVolley.getImageLoader().get(
					url + empPicture,
					ImageLoader.getImageListener(
							holder.personImageView,
							0,
							MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0") ? R.drawable.cardfe
									: R.drawable.male));
		else {
			// Without a picture path, the same Sex rule chooses the placeholder.
			if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0"))
				holder.personImageView.setImageResource(R.drawable.cardfe);
			else
				holder.personImageView.setImageResource(R.drawable.male);
		}

		holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "employeeName"));
		holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition),
				"transactionType"));
		holder.timeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "transactionDate"));

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stores the comment for its current group position after each edit, keeping empty text as
	 * null.
	 */
	class MyTextWatcher implements TextWatcher {

		private int position;

		public MyTextWatcher(int position, EditText editText) {
			this.position = position;
			// Registers itself on the field, so the watchers map keeps each EditText to one
			// watcher.
			editText.addTextChangedListener(this);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editable.length() > 0) {
				comments.set(position, editable.toString());
				Log.v("ff", "setValue at index " + position);
			} else {
				comments.set(position, null);
			}
		}
	}

	/**
	 * Shows the attachment names in a dialog; choosing one closes it and downloads base url + path
	 * + "/" + name. When the first name still contains a comma, that entry is split instead of
	 * using the list as is.
	 */
	private void showAttachmentsPopup(final Attachments attachments) {

		if (attachments.getFilesName().get(0).contains(",")) {
			values = attachments.getFilesName().get(0).split(",");
		} else {
			values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.mis_request_attachments_row,
				R.id.label, values);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(context);

		final View dialogView = inflater.inflate(R.layout.attachments_listview, null);
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout

		builder.setView(dialogView);
		builder.setTitle(context.getResources().getString(R.string.attachments));

		ListView listView = (ListView) dialogView.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		// The dialog is created before the click listener is set because the listener dismisses
		// it.
		final AlertDialog alert = builder.create();
		alert.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				alert.dismiss();
				FileWriting fileWriting = new FileWriting(context);
				HashMap<String, String> map = fileWriting.readSettingsValues();
				// The base url is read again from settings at click time rather than taken from
				// the field.
				String url = map.get("urlSettings");

				String dUrl = url + attachments.getPath() + "/" + values[position];
				new DownLoadFileManager(context, dUrl).startDownload();
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	private static class GroupViewHolder {

		/**
		 * Set after a successful action collapses the row, telling getGroupView to inflate a new
		 * layout instead of reusing it.
		 */
		public boolean needInflate;
		CustomTextView nameTxt, approvalTypeTxt, timeTxt;
		CustomImageButtonViewBasic approveButton;
		CustomImageButtonView rejectButton;
		ImageView personImageView, arrawImageView;

	}

	private static class ChildViewHolder {
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;
		EditText textComment;
	}

	/**
	 * The last started approve or reject task; a new one is not started while
	 * this one is still running.
	 */
	private WorkflowApprovalAsyncTask approvalAsyncTask;

	/**
	 * Sends one approve or reject URL in the background and returns the response's status field,
	 * or "" on any failure; the main-thread callbacks toggle the row buttons and the shared
	 * loading image.
	 */
	private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {
		int positon = 0;
		View rowView = null;
		View appove, reject;

		public WorkflowApprovalAsyncTask(int positon, View rowView, View appove, View reject) {
			this.positon = positon;
			this.rowView = rowView;
			this.appove = appove;
			this.reject = reject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			reject.setEnabled(false);
			appove.setEnabled(false);
			// The loading image lives in the root ViewGroup passed to the adapter's constructor.
			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = null;
			String status = "";

			try {
				json = jParser.getJSONFromUrl(params[0], context);
				// A null response or a missing status field throws, and both catches turn that
				// into "".
				status = json.getString("status");

			} catch (JSONException e) {
				status = "";
				e.printStackTrace();
			} catch (Exception e) {
				status = "";
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Buttons are re-enabled first, whatever the result.
			reject.setEnabled(true);
			appove.setEnabled(true);
			Log.d("resultresult", "result =" + result);
			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);
			if (result.equals("1")) {

				// The comment is removed now, but the request only at animation end;
				// notifyDataSetChanged then pads comments if it ends up shorter.
				comments.remove(positon);
				// Starting height for the collapse.
				final int initialHeight = rowView.getMeasuredHeight();
				// Collapses the handled row before it is removed from the list
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						// At the end the row is hidden; if it is the only group (its request not
						// yet removed), the fragment back stack is popped to leave the screen.
						if (interpolatedTime == 1) {
							rowView.setVisibility(View.GONE);
							if (baseExpandableListAdapter.getGroupCount() == 1)
								((BaseActivityHome) context).getSupportFragmentManager().popBackStack();
						} else {
							// Height shrinks linearly with time, e.g. 200 px at time 0.25 gives
							// 200 - 50 = 150 px.
							rowView.getLayoutParams().height = initialHeight
									- (int) (initialHeight * interpolatedTime);
							rowView.requestLayout();
						}
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Marks the collapsed view so it is not reused for another row.
						GroupViewHolder holder = (GroupViewHolder) rowView.getTag();
						holder.needInflate = true;
						try {

							// Errors while removing the request are ignored so the redraw still
							// runs.
							requestsItems.remove(positon);
						} catch (Exception e) {

						}
						// The overridden notifyDataSetChanged pads comments before redrawing.
						notifyDataSetChanged();
					}
				});
				animation.setDuration(300);
				rowView.startAnimation(animation);
			} else if (result.equals("") || result.equals(null)) {
				CustomDialogFragmentView stdf = new CustomDialogFragmentView(context, R.string.unknownError, 2);
				stdf.show(context.getFragmentManager(), "pop");
			} else {
				// Any other status text is shown to the user as the message.
				CustomDialogFragmentView stdf = new CustomDialogFragmentView(context, result, 2);
				stdf.show(context.getFragmentManager(), "pop");
			}

		}

	}

}
