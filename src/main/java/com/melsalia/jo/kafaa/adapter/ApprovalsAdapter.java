/*
 * Shows pending workflow requests as an expandable list: each group row carries approve and reject
 * buttons, and its single child row shows the request's detail fields, a comment box and an
 * attachments link. The constructor loads server settings and login values through FileWriting,
 * and the button handlers put them with the request's fields into an encrypted query string run by
 * WorkflowApprovalAsyncTask. On status "1" the task collapses the row and removes the request.
 * Comments typed per group live in a list kept index-aligned with requestsItems, written by
 * MyTextWatcher and read when a button is clicked.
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
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group rows come from getGroupView and the one detail row per group from getChildView; the
 * class-level onClick is empty, so all clicks go through per-button listeners set while binding.
 */
public class ApprovalsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private Activity context;
	/**
	 * Group data indexed by group position; an entry is removed only after a successful approval
	 * animation finishes.
	 */
	ArrayList<RequestsItem> requestsItems;
	private LayoutInflater mInflater;
	private String compnayCode;
	private String branchCode;
	private String url;
	private String sharedKey;
	private String employeeCode;
	private String password;
	ApprovalsFragment approvalsFragment;
	/**
	 * Holds the shared loadingImageView that is shown while an approval request is in flight.
	 */
	private ViewGroup root;
	private FileWriting fileWriting;
	/**
	 * Points back at this adapter so the anonymous Animation can query the group count, where
	 * "this" would be the Animation.
	 */
	BaseExpandableListAdapter baseExpandableListAdapter;
	/**
	 * Names listed in the last attachments popup; its item-click handler indexes this array by row
	 * position.
	 */
	String[] values;
	/**
	 * One slot per request, null meaning no comment; the constructor fills it to the size of
	 * requestsItems and a successful task removes the same index.
	 */
	private List<String> comments = new ArrayList<String>();

	/**
	 * Sends one approve or reject URL, reads the "status" field of the reply and updates the row
	 * on the UI thread.
	 */
	private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * Group index whose request and comment are dropped on success.
		 */
		int position = 0;

		View rowView;

		View approveButton;
		View rejectButton;

		public WorkflowApprovalAsyncTask(int position, View rowView, View approveButton, View rejectButton) {
			this.position = position;

			this.rowView = rowView;

			this.approveButton = approveButton;
			this.rejectButton = rejectButton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner and disables both buttons of the clicked row so a second press
			// cannot start another submission until onPostExecute re-enables them.
			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);

			rejectButton.setEnabled(false);
			approveButton.setEnabled(false);
		}

		protected String doInBackground(String... args) {
			try {
				JSONParser jParser = new JSONParser();
				// args[0] is the full URL built by a click handler; any exception, including a
				// null reply, returns "", which onPostExecute reports as an unknown error.
				JSONObject json = jParser.getJSONFromUrl(args[0], context);

				String tempResult = json.getString("status");
				return tempResult;
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("resultresult", "result =" + result);

			rejectButton.setEnabled(true);
			approveButton.setEnabled(true);

			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);

			// Only "1" takes the removal path; any other non-empty status is shown as text in the
			// dialog, and "" shows the unknownError string.
			if (result.equals("1")) {

				// The comment is removed at once, while the request itself is removed only in
				// onAnimationEnd.
				comments.remove(position);

				// Height captured before the animation; it shrinks linearly, so a 200px row at
				// interpolatedTime 0.5 is set to 200 - 100 = 100px.
				final int initialHeight = rowView.getMeasuredHeight();

				// collapses the row, then removes the item once the animation ends
				Animation a = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if (interpolatedTime == 1) {
							rowView.setVisibility(View.GONE);

							// The group count still includes the collapsing item here, so a count
							// of 1 means the last request was handled and the screen is popped off
							// the back stack.
							if (baseExpandableListAdapter.getGroupCount() == 1) {
								((BaseActivityHome) context).getSupportFragmentManager().popBackStack();
							}

						} else {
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

				a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Marks the shrunken, hidden view so getGroupView inflates a fresh row
						// instead of reusing this one with its height set to zero.
						GroupViewHolder gHolder = (GroupViewHolder) rowView.getTag();
						gHolder.needInflate = true;

						try {
							// Any exception from the removal, such as an index past the end, is
							// ignored.
							requestsItems.remove(position);
						} catch (Exception e) {
						}

						// Rebinding shifts every later group down one index, so their button ids
						// are refreshed in getGroupView.
						notifyDataSetChanged();
					}
				});

				a.setDuration(300);
				rowView.startAnimation(a);
			} else {
				if (!result.equals("") && !result.equals(null)) {
					new CustomDialogView(context, result, 2).show();
				} else {
					new CustomDialogView(context, R.string.unknownError, 2).show();
				}

			}
		}
	}

	/**
	 * Settings supply the company and branch codes, base URL and shared key, and login values
	 * supply the employee code and password; all of them go into every request URL. A null read
	 * leaves the matching fields unset.
	 */
	public ApprovalsAdapter(ArrayList<RequestsItem> requestsItems, Activity context, ViewGroup root,
			ApprovalsFragment approvalsFragment) {
		this.requestsItems = requestsItems;
		this.context = context;
		this.approvalsFragment = approvalsFragment;
		mInflater = LayoutInflater.from(context);
		this.root = root;
		fileWriting = new FileWriting(context);

		if (fileWriting.readSettingsValues() != null) {
			HashMap<String, String> values = fileWriting.readSettingsValues();
			compnayCode = values.get("companyCode");
			branchCode = values.get("branchCode");
			url = values.get("urlSettings");
			sharedKey = values.get("sharedKey");
		}

		if (fileWriting.readLoginValues() != null) {
			HashMap<String, String> values = fileWriting.readLoginValues();
			employeeCode = values.get("employeeCode");
			password = values.get("employeePassword");
		}

		MenaMeUtill.getColorFromSharedPref(this.context, true);

        // Adds one null comment per request so comments.get(groupPosition) lines up with
        // requestsItems.
        for(int i = 0; i < requestsItems.size(); i++){
			comments.add(null);
		}

		baseExpandableListAdapter = this;
	}

	public ArrayList<RequestsItem> getRequestsItems() {
        return requestsItems;
    }

    /**
     * Replaces the group data without resizing comments, which keeps the size it had in the
     * constructor.
     */
    public void setRequestsItems(ArrayList<RequestsItem> requestsItems) {
        this.requestsItems = requestsItems;
    }

    /**
     * Last task started by either button on any row; a new one is created only when this one is
     * not RUNNING, so at most one request runs at a time.
     */
    private WorkflowApprovalAsyncTask approvalAsyncTask;

	/**
	 * Child data is read straight from requestsItems in getChildView, so no child object is
	 * returned.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * Keyed by EditText instance so a recycled comment box keeps exactly one listener instead of
	 * gaining another on each bind.
	 */
	Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, MyTextWatcher>();

	/**
	 * Binds the detail row: restores the group's comment, renders the non-empty detail fields as
	 * HTML and sets up the attachments link when the request has one.
	 */
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		final ChildViewHolder holder;

		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.approvals_child_list_item, null);
			holder = new ChildViewHolder();
			holder.childText = (CustomTextView) rowView.findViewById(R.id.childTxt);
			holder.attachmentButton = (CustomImageButtonViewBasic) rowView.findViewById(R.id.attachmentButton);
			holder.attachmentHolder = (LinearLayout) rowView.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel = (TextView) rowView.findViewById(R.id.mis_attachments_list_label);
			holder.textComment = (EditText) rowView.findViewById(R.id.editTextComment);

			rowView.setTag(holder);
		} else {
			holder = (ChildViewHolder) rowView.getTag();
		}

		// one watcher per recycled EditText, repointed at the current group
		MyTextWatcher watcher = this.watchers.get(holder.textComment);
		if(watcher == null) {
			watcher = new MyTextWatcher(groupPosition, holder.textComment);
			this.watchers.put(holder.textComment, watcher);
		}

		// Repointed before setText below, because setText fires afterTextChanged; without this the
		// text of this group would be written into the previous group's slot.
		watcher.setPosition(groupPosition);
		String comment = null;

		// The index can be past the end of comments, for example after a removal; that case is
		// treated as no comment.
		try{
			comment = comments.get(groupPosition);
		}catch (Exception e){}

		if(comment != null) {
			holder.textComment.setText(comment);
		} else{
			holder.textComment.setText("");
		}

		ArrayList<ComplexJSONItem> complexItems = requestsItems.get(groupPosition).getRequestItems();

		ArrayList<ComplexJSONItem> filteredItems = new ArrayList<ComplexJSONItem>();

		// Keeps only items whose sub item exists and has a value that is non-empty after trimming.
		for (int i = 0; i < complexItems.size(); i++) {
			if (complexItems.get(i).getSubJSONItem() != null) {
				if (complexItems.get(i).getSubJSONItem() == null
						|| !complexItems.get(i).getSubJSONItem().getValue().trim().equals("")) {
					filteredItems.add(complexItems.get(i));
				}
			}

		}

		String childText = "";
		// Each field becomes a bold label, " : " and its value, separated by two breaks; the last
		// gets one trailing break only when the attachment value has length 0 or 1. Fields A=x and
		// B=y with no attachment give "<b>A : </b>x<br/><br/><b>B : </b>y<br/>".
		for (int i = 0; i < filteredItems.size(); i++) {
			if (i == filteredItems.size() - 1) {
				if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 0
						&& MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 1) {
					childText += "<b>" + filteredItems.get(i).getSubJSONItem().getText() + " : </b>"
							+ filteredItems.get(i).getSubJSONItem().getValue();
				} else {
					childText += "<b>" + filteredItems.get(i).getSubJSONItem().getText() + " : </b>"
							+ filteredItems.get(i).getSubJSONItem().getValue() + "<br/>";
				}
			} else {
				childText += "<b>" + filteredItems.get(i).getSubJSONItem().getText() + " : </b>"
						+ filteredItems.get(i).getSubJSONItem().getValue() + "<br/><br/>";
			}
		}

		holder.childText.setText(Html.fromHtml(childText));

		// Hidden first so a recycled row does not keep a previous group's attachment link.
		holder.attachmentHolder.setVisibility(View.GONE);
		final Attachments mAttachments;
		String attachment = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment");

		// The whole attachment string is decrypted, falling back to the raw text when decryption
		// throws or returns ""; the part after the last "/" becomes the first file name and the
		// part before it the path. "docs/a.pdf" gives path "docs" and names ["a.pdf"]. With no "/"
		// the substring call throws, the catch logs it, and the buttons are still shown.
		if (attachment.length() > 0) {
			mAttachments = new Attachments();

			try {
				List<String> splitedAttachments = Arrays
						.asList(attachment.split("\\s*,\\s*"));
				String attachmentPath = attachment;
				List<String> fileNames = new ArrayList<String>();
				for (int i = 0; i < splitedAttachments.size(); i++) {
					if (i == 0) {
						mAttachments.setFilesName(splitedAttachments);

						try {
							attachmentPath = Encryption.decrypt(attachment);
							if(attachmentPath.equals("")){
								attachmentPath = attachment;
							}
						} catch (Exception e) {
							attachmentPath = attachment;
						}

						String fileName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
						mAttachments.setPath(attachmentPath.substring(0, attachmentPath.lastIndexOf("/")));
						fileNames.add(fileName);
					} else {
						// Entries after the first are taken as file names exactly as split.
						fileNames.add(splitedAttachments.get(i));
					}
				}
				mAttachments.setFilesName(fileNames);

				holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			holder.attachmentButton.setButtonId(groupPosition);

			// Both the button and the holder open the same popup with the Attachments built in
			// this bind.
			holder.attachmentButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showAttachmentsPopup(mAttachments);
				}
			});

			holder.attachmentHolder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showAttachmentsPopup(mAttachments);
				}
			});

		} else {
			holder.attachmentHolder.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * Copies the comment box text into comments at the current group index; empty text is stored
	 * as null, which the click handlers send as "".
	 */
	class MyTextWatcher implements TextWatcher {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * Registers itself on the EditText, so it is created only once per box through the
		 * watchers map.
		 */
		public MyTextWatcher(int position, EditText editText) {
			super();
			this.position = position;
			editText.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if(editable.length() > 0){
				// set throws if position is outside comments.
				comments.set(position, editable.toString());
				Log.v("ff", "setValue at index " + position);
			} else {
				comments.set(position, null);
			}
		}
	}

	/**
	 * Each group has exactly one child: the detail row.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public int getGroupCount() {
		return requestsItems.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates a new row when there is nothing to recycle or when the recycled view was collapsed
	 * by a successful approval (needInflate), then binds buttons, arrow, picture and texts.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		View rowView = convertView;

		final GroupViewHolder holder;

		// A committeeType of "4" hides the reject button and makes approve send action "-3"
		// instead of "2".
		final String committeeType = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "committeeType");

		int color = MenaMeUtill.getColorFromSharedPref(this.context, true);

		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.approvals_group_list_item, null);
			holder = new GroupViewHolder();

			holder.nameTxt = (CustomTextView) rowView.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) rowView.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) rowView.findViewById(R.id.timeTxt);
			holder.personImageView = (ImageView) rowView.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonViewBasic) rowView.findViewById(R.id.approveButton);
			holder.approveButton.setColorFilter(color);
			holder.rejectButton = (CustomImageButtonView) rowView.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) rowView.findViewById(R.id.arrawImageView);
			holder.needInflate = false;
			rowView.setTag(holder);

		} else {

			GroupViewHolder viewHolder = (GroupViewHolder) rowView.getTag();

			if (viewHolder.needInflate) {
				rowView = mInflater.inflate(R.layout.approvals_group_list_item, null);
				holder = new GroupViewHolder();
				holder.nameTxt = (CustomTextView) rowView.findViewById(R.id.nameTxt);
				holder.approvalTypeTxt = (CustomTextView) rowView.findViewById(R.id.approvalTypeTxt);
				holder.timeTxt = (CustomTextView) rowView.findViewById(R.id.timeTxt);
				holder.personImageView = (ImageView) rowView.findViewById(R.id.personImageView);
				holder.approveButton = (CustomImageButtonViewBasic) rowView.findViewById(R.id.approveButton);
				holder.approveButton.setColorFilter(color);
				holder.rejectButton = (CustomImageButtonView) rowView.findViewById(R.id.rejectButton);
				holder.arrawImageView = (ImageView) rowView.findViewById(R.id.arrawImageView);
				holder.needInflate = false;
				rowView.setTag(holder);
			} else {
				holder = (GroupViewHolder) rowView.getTag();
			}
		}

		// clear focus
		View currentFocus = context.getCurrentFocus();
		if (currentFocus != null) {
			currentFocus.clearFocus();
		}

		// Non-focusable buttons inside the group row keep ExpandableListView able to receive the
		// row's own clicks for expanding and collapsing.
		holder.approveButton.setFocusable(false);
		holder.rejectButton.setFocusable(false);
		// Re-enabled because a recycled row may still carry buttons disabled by an earlier task.
		holder.approveButton.setEnabled(true);
		holder.rejectButton.setEnabled(true);

		if (committeeType.equals("4")) {
			holder.rejectButton.setVisibility(View.INVISIBLE);
		} else {
			holder.rejectButton.setVisibility(View.VISIBLE);
		}

		// The group index is stored on the button and read back on click to pick the request.
		holder.approveButton.setButtonId(groupPosition);
		final GroupViewHolder capturedHolder = holder;
		holder.approveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The button's parent is the view the task collapses on success.
				final View rowView = (View) v.getParent();
				final CustomImageButtonViewBasic button = (CustomImageButtonViewBasic) v;

				// When checkInternetConnectivity returns true the click does nothing.
				if(MenaMeUtill.checkInternetConnectivity(context)){
					return;
				}

				try {

					// A press while another approval is running is only logged.
					if (approvalAsyncTask == null || approvalAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
						Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
						approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId(), rowView,
								capturedHolder.approveButton, capturedHolder.rejectButton);

						String workflowSerial = requestsItems.get(button.getButtonId()).getKey();
						String workflowBranchCode = MenaMeUtill
								.getComplexValue(requestsItems.get(button.getButtonId()), "workflowBranchCode");
						String appSerial = MenaMeUtill.getComplexValue(requestsItems.get(button.getButtonId()),
								"app_serial");
						String notes = comments.get(groupPosition);

						if(notes == null){
							notes = "";
						}

						String action = "2";
						if (committeeType.equals("4")) {
							action = "-3";
						}

						// Base URL, API path, then "vars=" with the encrypted query; notes are
						// URL-encoded as UTF-8 before encryption, and app_serial and the chosen
						// action are included.
						String urlString = url + "/DB/Include/API-V2/workflowApprovalAPI.php" + "?vars="
								+ Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode="
										+ compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
										+ "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial="
										+ workflowSerial + "&workflowBranchCode=" + workflowBranchCode
										+ "&approvalAction=" + action + "&sourceChannel=android&app_serial=" + appSerial
										+ "&notes=" + java.net.URLEncoder.encode(notes, "UTF-8") + "&return=2");

						approvalAsyncTask.execute(new String[] { urlString });
					} else {
						Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
					}

				} catch (Exception e) {
					v.setEnabled(true);
				}
			}
		});

		// reject button ids are offset by 100 from the group position
		holder.rejectButton.setButtonId((groupPosition) + 100);
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final View rowView = (View) v.getParent();
				final CustomImageButtonView button = (CustomImageButtonView) v;
				// Subtracting the offset recovers the group index: group 3 has id 103 and maps
				// back to 3. The serial is read before the connectivity check.
				String workflowSerial = requestsItems.get(button.getButtonId() - 100).getKey();
				String workflowBranchCode = MenaMeUtill
						.getComplexValue(requestsItems.get(button.getButtonId() - 100), "workflowBranchCode");

				if(MenaMeUtill.checkInternetConnectivity(context)){
					return;
				}

				try {

					if (approvalAsyncTask == null || approvalAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
						approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId() - 100, rowView,
								capturedHolder.approveButton, capturedHolder.rejectButton);
						String notes = comments.get(groupPosition);

						if(notes == null){
							notes = "";
						}

						// Same request shape as approve, but with approvalAction=3 and without
						// app_serial.
						String urlString = url + "/DB/Include/API-V2/workflowApprovalAPI.php" + "?vars="
								+ Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode="
										+ compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
										+ "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial="
										+ workflowSerial + "&workflowBranchCode=" + workflowBranchCode
										+ "&approvalAction=3" + "&sourceChannel=android" + "&notes=" + java.net.URLEncoder.encode(notes, "UTF-8")
										+ "&return=2");

						approvalAsyncTask.execute(new String[] { urlString });
					}

				} catch (Exception e) {
					v.setEnabled(true);
				}
			}
		});

		// Expanded rows show the up arrow tinted with the stored color; collapsed rows show the
		// down arrow with filter 0.
		if (isExpanded) {
			holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
			holder.arrawImageView.setColorFilter(color);
		} else {
			holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
			holder.arrawImageView.setColorFilter(0);
		}

		// Cleared so a recycled row does not show the previous person's picture while the new one
		// loads.
		holder.personImageView.setImageResource(0);
		holder.personImageView.setImageBitmap(null);
		holder.personImageView.setImageDrawable(null);

		// The picture path may be encrypted; it is decrypted, with the raw value used when
		// decryption throws or returns "".
		String empPictureSubString = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		String empPiclture = "";

		try {
			empPiclture = Encryption.decrypt(empPictureSubString);

			if(empPiclture.equals("")){
				empPiclture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
			}
		} catch (Exception e) {
			empPiclture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		}

		// A path is appended to the base URL and loaded through Volley with no default image and a
		// sex-based error image; without a path the placeholder is chosen directly, "0" giving
		// cardfe and anything else male.
		if (!empPiclture.equals("")) {
			ImageLoader mImageLoader = MyVolley.getImageLoader();
			String completedImageUrl = url + empPiclture;
			mImageLoader.get(
					completedImageUrl,
					ImageLoader.getImageListener(
							holder.personImageView,
							0,
							MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0") ? R.drawable.cardfe
									: R.drawable.male));
		} else {
			if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0")) {
				holder.personImageView.setImageResource(R.drawable.cardfe);

			} else {
				holder.personImageView.setImageResource(R.drawable.male);

			}
		}

		// The name is shown unless it is blank or "-", in which case a single space is set so the
		// recycled text is replaced.
		if (!MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName").trim().equals("")
				&& !MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName").trim().equals(
						"-")) {
			holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName"));
		} else {
			holder.nameTxt.setText(" ");
		}

		holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workFlowType"));

		// recordDesc follows the same blank-or-"-" rule as the name.
		if (!MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals("-")
				&& !MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals("")) {
			holder.timeTxt.setText(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc"));
		} else {
			holder.timeTxt.setText(" ");
		}

		return rowView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public void onClick(View view) {
	}

	/**
	 * If the first stored name contains a comma, only that name's comma-separated parts are
	 * listed; otherwise all names are. Picking one closes the dialog, joins path, "/" and the
	 * name, prefixes the urlSettings value read again from settings, and starts the download.
	 */
	private void showAttachmentsPopup(final Attachments mAttachments) {

		if (mAttachments.getFilesName().get(0).contains(",")) {
			values = mAttachments.getFilesName().get(0).split(",");
		} else {
			values = (String[]) mAttachments.getFilesName().toArray(
					new String[mAttachments.getFilesName().size()]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.mis_request_attachments_row, R.id.label, values);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.attachments_listview,
				null);
		builder.setView(dialogView);
		builder.setTitle(context.getResources().getString(
				R.string.attachments));
		ListView listView = (ListView) dialogView
				.findViewById(R.id.listView);

		listView.setAdapter(adapter);

		final AlertDialog alert = builder.create();
		alert.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {

				alert.dismiss();

				String representationString = mAttachments.getPath() + "/"
						+ values[position];

				String url = new FileWriting(context).readSettingsValues()
						.get("urlSettings") + representationString;

				new DownLoadFileManager(context, url).startDownload();
			}
		});
	}

	/**
	 * needInflate is set by the collapse animation and tells getGroupView not to reuse this view.
	 */
	private static class GroupViewHolder {
		CustomTextView nameTxt;
		CustomTextView approvalTypeTxt;
		CustomTextView timeTxt;
		CustomImageButtonViewBasic approveButton;
		CustomImageButtonView rejectButton;
		ImageView arrawImageView;
		ImageView personImageView;
		public boolean needInflate;
	}

	/**
	 * Child row views, including the comment box that keys the watchers map.
	 */
	private static class ChildViewHolder {
		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;
		EditText textComment;
	}
}
