/*
 * Feeds an expandable list in which each group is one pending workflow request with approve and
 * reject buttons, and its one child shows the request's fields, an attachments link and a note
 * box. Notes typed in the child are kept per group in a list that runs parallel to the requests,
 * through one text watcher per EditText. Clicking approve or reject builds an encrypted query from
 * the stored settings, the login values, the request and its note. It runs that query on a
 * background task, which shows a shared loading image while it works. On status "1" the row
 * collapses and the request and its note are removed; otherwise the buttons are enabled again and
 * a dialog is built from the result.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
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
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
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

public class NewApprovalsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Groups of the list, one per request; a group position is an index here and also the index of
	 * that group's note in comments.
	 */
	ArrayList<RequestsItem> requestsItems = new ArrayList<RequestsItem>();

	private Activity context;

	private LayoutInflater mInflater;

	BaseExpandableListAdapter baseExpandableListAdapter;

	/**
	 * Most recent approve or reject task; both click handlers check it so that only one request
	 * runs at a time.
	 */
	private WorkflowApprovalAsyncTask approvalAsyncTask;

	/**
	 * Container searched for the shared loading image that the task shows and hides.
	 */
	private ViewGroup root;

	private FileWriting fileWriting;

	private String url;

	private String compnayCode;

	private String branchCode;

	private String sharedKey;

	private String employeeCode;

	private String password;

	/**
	 * File names of the attachments popup shown last; the popup's item click reads the chosen name
	 * from here by position.
	 */
	String[] values;

	/**
	 * One watcher per note EditText, so a recycled EditText keeps a single listener whose position
	 * is moved rather than gaining a new listener each time.
	 */
	Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, MyTextWatcher>();

	/**
	 * Typed note per group, parallel to requestsItems; null means no note, and the click handlers
	 * send that as an empty string.
	 */
	private List<String> comments = new ArrayList<String>();

	public NewApprovalsAdapter(ArrayList<RequestsItem> requestsItems, Activity context, ViewGroup root) {

		this.requestsItems = requestsItems;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.root = root;
		fileWriting = new FileWriting(context);

		// Settings and login values are read once here; if either map is null, the matching fields
		// stay null.
		HashMap<String, String> retrievedMapSettinges = fileWriting.readSettingsValues();
		if (retrievedMapSettinges != null) {
			compnayCode = retrievedMapSettinges.get("companyCode");
			branchCode = retrievedMapSettinges.get("branchCode");
			url = retrievedMapSettinges.get("urlSettings");
			sharedKey = retrievedMapSettinges.get("sharedKey");
		}

		HashMap<String, String> retrievedMapLogin = fileWriting.readLoginValues();
		if (retrievedMapLogin != null) {
			employeeCode = retrievedMapLogin.get("employeeCode");
			password = retrievedMapLogin.get("employeePassword");
		}

		// Seeds one null note per request so that comments.get(groupPosition) in getChildView and
		// in the click handlers finds a slot for every group.
		for (int i = 0; i < requestsItems.size(); i++) {
			comments.add(null);

		}

		baseExpandableListAdapter = this;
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
		return childPosition;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

		final ChildViewHolder holder;
		View rowView = view;
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.approvals_child_list_item, null);

			holder = new ChildViewHolder();

			holder.childText = (CustomTextView) rowView.findViewById(R.id.childTxt);
			holder.attachmentButton = (CustomImageButtonViewBasic) rowView.findViewById(R.id.attachmentButton);
			holder.attachmentHolder = (LinearLayout) rowView.findViewById(R.id.attachmentHolder);
			holder.attachmentsLabel = (TextView) rowView.findViewById(R.id.mis_attachments_list_label);
			holder.textComment = (EditText) rowView.findViewById(R.id.editTextComment);
			rowView.setTag(holder);
		}
		else {

			holder = (ChildViewHolder) rowView.getTag();

		}

		MyTextWatcher myTextWatcher = watchers.get(holder.textComment);
		if (myTextWatcher == null) {
			myTextWatcher = new MyTextWatcher(groupPosition, holder.textComment);
			watchers.put(holder.textComment, myTextWatcher);
		}
		// Moves the watcher to this group before setText below, because setText fires
		// afterTextChanged; in the other order the restored text would be written into the
		// previous group's slot.
		myTextWatcher.setPosition(groupPosition);
		String comment = comments.get(groupPosition);
		if (comment == null) {
			holder.textComment.setText("");
		}
		else {
			holder.textComment.setText(comment);
		}

		// Keeps only the request fields that have a sub item with a non-blank value.
		List<ComplexJSONItem> requestItems = requestsItems.get(groupPosition).getRequestItems();
		List<ComplexJSONItem> tempRequestItems = new ArrayList<ComplexJSONItem>();
		for (int i = 0; i < requestItems.size(); i++) {

			if (requestItems.get(i).getSubJSONItem() != null) {
				if (requestItems.get(i).getSubJSONItem() != null && requestItems.get(i).getSubJSONItem().getValue().trim().equals("")) {

				}
				else {
					tempRequestItems.add(requestItems.get(i));
				}
			}

		}
		// Joins the kept fields as bold "label : value" pairs, with two line breaks between pairs.
		// The last pair gets one trailing break only when the attachment value has length 0 or 1.
		// For fields A=1 and B=2 with no attachment, the text is "<b>A : </b>1<br/><br/><b>B :
		// </b>2<br/>".
		String string = "";
		for (int i = 0; i < tempRequestItems.size(); i++) {

			if (i == (tempRequestItems.size() - 1)) {

				if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 0 && MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 1) {

					string = string + "<b>" + tempRequestItems.get(i).getSubJSONItem().getText() + " : </b>" + tempRequestItems.get(i).getSubJSONItem().getValue();
				}
				else {

					string = string + "<b>" + tempRequestItems.get(i).getSubJSONItem().getText() + " : </b>" + tempRequestItems.get(i).getSubJSONItem().getValue() + "<br/>";
				}

			}
			else {
				string = string + "<b>" + tempRequestItems.get(i).getSubJSONItem().getText() + " : </b>" + tempRequestItems.get(i).getSubJSONItem().getValue() + "<br/><br/>";
			}
		}

		holder.childText.setText(Html.fromHtml(string));

		// Hidden first so that a recycled row which showed a request with attachments does not
		// keep its link.
		holder.attachmentHolder.setVisibility(View.GONE);
		final String attachments = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment");
		final Attachments mAttachments = new Attachments();
		// The attachment value holds entries separated by commas. The whole value is passed to
		// decrypt, and the raw value is used when that throws or returns an empty string. Text
		// after its last slash becomes the first file name and text before it becomes the path, so
		// "docs/a.pdf" gives path "docs" and name "a.pdf". Later entries are added unchanged.
		if (attachments.length() > 0) {

			try {

				List<String> string_Attachs = Arrays.asList(attachments.split("\\s*,\\s*"));
				List<String> tempFileName = new ArrayList<String>();
				for (int i = 0; i < string_Attachs.size(); i++) {
					if (i == 0) {
						// Set before the path step so that, if that step throws (for example
						// substring(0, -1) on a value without a slash), the outer catch leaves the
						// raw split names in place.
						mAttachments.setFilesName(string_Attachs);
						String pathAndFileName = "";
						try {
							pathAndFileName = Encryption.decrypt(attachments);
							if (pathAndFileName.equals("")) {
								pathAndFileName = attachments;
							}
						}
						catch (Exception exception) {
							pathAndFileName = attachments;
						}
						int index = pathAndFileName.lastIndexOf("/");
						String fileName = pathAndFileName.substring(index + 1);

						mAttachments.setPath(pathAndFileName.substring(0, index));
						tempFileName.add(fileName);

					}
					else {
						tempFileName.add(string_Attachs.get(i));
					}
				}
				mAttachments.setFilesName(tempFileName);
				holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Shown even when parsing failed, since the catch above falls through to this point.
			holder.attachmentButton.setVisibility(View.VISIBLE);
			holder.attachmentHolder.setVisibility(View.VISIBLE);
			holder.attachmentButton.setButtonId(groupPosition);
			holder.attachmentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					showAttachmentsPopup(mAttachments);
				}
			});

			holder.attachmentHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					showAttachmentsPopup(mAttachments);
				}
			});
		}
		else {
			holder.attachmentHolder.setVisibility(View.GONE);
		}

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Each request has exactly one child: the detail text, the attachments link and the note
		// box.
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

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

		final GroupViewHolder holder;
		View rowView = view;

		// committeeType "4" hides the reject button and changes the approve action code below.
		final String value = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "committeeType");
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.approvals_group_list_item, null);

			holder = new GroupViewHolder();

			holder.nameTxt = (CustomTextView) rowView.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) rowView.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) rowView.findViewById(R.id.timeTxt);
			holder.personImageView = (ImageView) rowView.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonView) rowView.findViewById(R.id.approveButton);
			holder.rejectButton = (CustomImageButtonView) rowView.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) rowView.findViewById(R.id.arrawImageView);

			holder.needInflate = false;
			rowView.setTag(holder);
		}
		else if (((GroupViewHolder) rowView.getTag()).needInflate) {
			rowView = mInflater.inflate(R.layout.approvals_group_list_item, null);

			holder = new GroupViewHolder();

			holder.nameTxt = (CustomTextView) rowView.findViewById(R.id.nameTxt);
			holder.approvalTypeTxt = (CustomTextView) rowView.findViewById(R.id.approvalTypeTxt);
			holder.timeTxt = (CustomTextView) rowView.findViewById(R.id.timeTxt);
			holder.personImageView = (ImageView) rowView.findViewById(R.id.personImageView);
			holder.approveButton = (CustomImageButtonView) rowView.findViewById(R.id.approveButton);
			holder.rejectButton = (CustomImageButtonView) rowView.findViewById(R.id.rejectButton);
			holder.arrawImageView = (ImageView) rowView.findViewById(R.id.arrawImageView);

			holder.needInflate = false;
			rowView.setTag(holder);
		}
		else {

			holder = (GroupViewHolder) rowView.getTag();
		}

		// Buttons that are not focusable let taps on the row still expand and collapse the group.
		// Both are enabled again because a recycled row may carry buttons disabled by an earlier
		// click.
		holder.approveButton.setFocusable(false);
		holder.rejectButton.setFocusable(false);
		holder.approveButton.setEnabled(true);
		holder.rejectButton.setEnabled(true);

		if (value.equals("4")) {
			holder.rejectButton.setVisibility(View.INVISIBLE);
		}
		else {
			holder.rejectButton.setVisibility(View.VISIBLE);
		}
		// Request fields are read through the id stored on the button, while the note comes from
		// the captured groupPosition.
		holder.approveButton.setButtonId(groupPosition);
		holder.approveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				// The button's parent is the row view that the task collapses on success.
				final View rowView = (View) clickedView.getParent();
				final CustomImageButtonView button = (CustomImageButtonView) clickedView;
				boolean networkState = MenaMeUtill.checkInternetConnectivity(context);
				if (networkState) {
					return;
				}
				try {
					// Ignores the tap while an earlier approve or reject task is still running.
					if (approvalAsyncTask != null && approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
						return;
					}
					Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
					approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId(), rowView);

					clickedView.setEnabled(false);

					String workFlowSerial = requestsItems.get(button.getButtonId()).getKey();
					String workFlowBranchCode = MenaMeUtill.getComplexValue(requestsItems.get(button.getButtonId()), "workflowBranchCode");
					String app_serial = MenaMeUtill.getComplexValue(requestsItems.get(button.getButtonId()), "app_serial");

					// Both buttons stay disabled until the task ends; onPostExecute enables them
					// again only when the status is not "1".
					holder.approveButton.setEnabled(false);
					holder.rejectButton.setEnabled(false);
					String comment = comments.get(groupPosition);
					if (comment == null) {
						comment = "";
					}

					// Approve sends action "2", or "-3" when committeeType is "4".
					String reject_val = "2";
					if (value.equals("4")) {
						reject_val = "-3";
					}
					// The note is URL-encoded before it goes into the plain query text, and that
					// whole text is then encrypted into the vars parameter.
					comment = URLEncoder.encode(comment, "UTF-8");

					String parameters = "?vars=" + Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workFlowSerial + "&workflowBranchCode=" + workFlowBranchCode + "&approvalAction=" + reject_val + "&sourceChannel=android&app_serial=" + app_serial + "&notes=" + comment + "&return=2");
					parameters = url + "/DB/Include/API-V2/workflowApprovalAPI.php" + parameters;
					approvalAsyncTask.execute(parameters);
				}
				catch (Exception e) {
					clickedView.setEnabled(true);
				}

			}
		});

		// Reject ids are offset by 100 so they differ from approve ids, and the handler subtracts
		// the offset again: group 3 stores 103 and reads request 3.
		holder.rejectButton.setButtonId(groupPosition + 100);
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				final View rowView = (View) clickedView.getParent();
				final CustomImageButtonView button = (CustomImageButtonView) clickedView;

				String workFlowSerial = requestsItems.get(button.getButtonId() - 100).getKey();
				String workFlowBranchCode = MenaMeUtill.getComplexValue(requestsItems.get(button.getButtonId() - 100), "workflowBranchCode");
				boolean networkState = MenaMeUtill.checkInternetConnectivity(context);
				if (networkState) {
					return;
				}
				try {
					if (approvalAsyncTask != null) {
						if (approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {

							return;
						}
					}
					clickedView.setEnabled(false);
					approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId() - 100, rowView);

					holder.approveButton.setEnabled(false);
					holder.rejectButton.setEnabled(false);

					String comment = comments.get(groupPosition);
					if (comment == null) {
						comment = "";
					}
					comment = URLEncoder.encode(comment, "UTF-8");

					// Same request as approve, but with action code 3 and without app_serial.
					String parameters = "?vars=" + Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workFlowSerial + "&workflowBranchCode=" + workFlowBranchCode + "&approvalAction=3&sourceChannel=android&notes=" + comment + "&return=2");
					parameters = url + "/DB/Include/API-V2/workflowApprovalAPI.php" + parameters;
					approvalAsyncTask.execute(parameters);
				}
				catch (Exception e) {
					clickedView.setEnabled(true);
				}
			}
		});

		// The arrow is shown only on collapsed groups.
		if (isExpanded) {
			holder.arrawImageView.setVisibility(View.GONE);
		}
		else {
			holder.arrawImageView.setVisibility(View.VISIBLE);
		}

		// Cleared first so that a recycled row does not show the previous request's photo while
		// the new one loads.
		holder.personImageView.setImageResource(0);
		holder.personImageView.setImageBitmap(null);
		holder.personImageView.setImageDrawable(null);

		// The picture value is tried through decrypt; an empty result or an exception falls back
		// to the raw value.
		String empFullName = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
		String picUrl = "";
		try {

			picUrl = Encryption.decrypt(empFullName);
			if (picUrl.equals("")) {

				picUrl = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
			}

		}
		catch (Exception e) {
			picUrl = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");

		}

		// Volley fills the image view from the server url plus the picture path, showing no
		// placeholder while loading and the male drawable on error; with no path the male drawable
		// is set directly.
		if (!picUrl.equals("")) {
			ImageLoader imageLoader = MyVolley.getImageLoader();
			imageLoader.get(url + picUrl, ImageLoader.getImageListener(holder.personImageView, 0, R.drawable.male));
		}
		else {
			holder.personImageView.setImageResource(R.drawable.male);
		}

		String string = MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName");
		if (string.equals("")) {
			holder.nameTxt.setText(" ");
		}
		else {
			holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName"));
		}

		holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workFlowType"));
		holder.timeTxt.setText(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc"));

		return rowView;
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
	 * Views of the child row, kept in the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	private static class ChildViewHolder {

		CustomTextView childText;
		CustomImageButtonViewBasic attachmentButton;
		LinearLayout attachmentHolder;
		TextView attachmentsLabel;
		EditText textComment;

	}

	private static class GroupViewHolder {
		/**
		 * True after the removal animation collapsed this row's view; getGroupView then inflates a
		 * new view instead of reusing it.
		 */
		boolean needInflate;
		CustomTextView nameTxt;
		CustomTextView approvalTypeTxt;
		CustomTextView timeTxt;
		ImageView personImageView;
		CustomImageButtonView approveButton;
		CustomImageButtonView rejectButton;
		ImageView arrawImageView;

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Sends one approve or reject request and updates the list from the returned status; positon
	 * is the group index and rowView is the group row to collapse.
	 */
	private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {
		int positon = 0;
		View rowView;

		public WorkflowApprovalAsyncTask(int positon, View rowView) {
			this.positon = positon;
			this.rowView = rowView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);

			loadingImageView.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the response's "status" field, or "" when fetching or parsing throws;
			// onPostExecute treats "" like any other status that is not "1".
			String error = "";

			try {

				JSONParser jsonParser = new JSONParser();
				JSONObject empObject = jsonParser.getJSONFromUrl(params[0], context);

				error = empObject.getString("status");

			}
			catch (JSONException e) {
				error = "";
				e.printStackTrace();

			}
			catch (Exception e1) {
				error = "";
				e1.printStackTrace();

			}

			return error;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("resultresult", "result =" + result);

			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);

			// Status "1" removes the note slot at once, but removes the request only after the
			// animation ends.
			if (result.equals("1")) {
				comments.remove(positon);

				// Shrinks the row from its measured height to 0 over 300 ms: at interpolatedTime
				// 0.5 a 200-pixel row is 100 pixels tall. On the last frame the row is hidden
				// instead of being set to height 0.
				final int initialHeight = rowView.getMeasuredHeight();

				Animation anim = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if (interpolatedTime == 1) {
							rowView.setVisibility(View.GONE);
						}
						else {
							rowView.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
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
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Flags the view so getGroupView inflates a new one instead of reusing it,
						// then removes the request and refreshes the list.
						GroupViewHolder tag = (GroupViewHolder) rowView.getTag();
						tag.needInflate = true;
						requestsItems.remove(positon);
						notifyDataSetChanged();

					}
				});
				anim.setDuration(300);

				rowView.startAnimation(anim);
			}
			else {
				// Buttons are looked up by id in the row because the task does not hold the row's
				// view holder.
				rowView.findViewById(R.id.approveButton).setEnabled(true);
				rowView.findViewById(R.id.rejectButton).setEnabled(true);

				// The dialog receives the status text, which is "" when the request failed.
				CustomDialogFragmentView mCustomDialogFragmentView = new CustomDialogFragmentView(context, result, 2);
				mCustomDialogFragmentView.show(context.getFragmentManager(), "pop");
			}

		}

	}

	/*
		 * Show attachments popup window
		 * 
		 * @param attachments
		 *            attachments file names
		 */
	private void showAttachmentsPopup(final Attachments attachments) {

		// If the first name still holds commas, as happens when the raw attachment value was used,
		// it is split into the list; otherwise the stored names are shown. The names are kept in
		// the values field for the click handler.
		if (attachments.getFilesName().get(0).contains(",")) {

			values = attachments.getFilesName().get(0).split(",");

		}
		else {

			values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
		}
			
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.mis_request_attachments_row, R.id.label, values);


		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		
		final View convertView = LayoutInflater.from(context).inflate(R.layout.attachments_listview, null);
		builder.setView(convertView);
		builder.setTitle(context.getResources().getString(R.string.attachments));

		ListView list = (ListView) convertView.findViewById(R.id.listView);
		list.setAdapter(adapter);

		

		// The dialog is created before the click listener is set so that the listener can dismiss
		// it.
		final AlertDialog alert = builder.create();
		alert.show();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				alert.dismiss();

				// Settings are read again at click time. The download URL is the server url, then
				// the path, a slash and the chosen name, so path "docs" and name "a.pdf" give url
				// + "docs/a.pdf".
				FileWriting fileWriting = new FileWriting(context);
				HashMap<String, String> settings = fileWriting.readSettingsValues();
				String url = settings.get("urlSettings");
				String filePath = url + attachments.getPath()+"/"+values[position];
				DownLoadFileManager cDownLoadFileManager = new DownLoadFileManager(context, filePath);
				cDownLoadFileManager.startDownload();

			}
		});
	}

	/**
	 * Keeps the comments list in step with one note EditText; position is the group that the
	 * EditText currently shows, and getChildView moves it when the EditText is reused.
	 */
	class MyTextWatcher implements TextWatcher {

		private int position;

		public MyTextWatcher(int position, EditText editText) {
			this.position = position;
			editText.addTextChangedListener(this);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// No need now
		}

		/**
		 * When a key's pressed
		 *
		 */
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// no need now
		}

		/**
		 * After the key's pressed, we update our dataset
		 *
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			// Non-empty text is stored; emptied text stores null, which the click handlers send as
			// an empty note.
			if (editable.length() > 0) {
				comments.set(position, editable.toString());
				Log.v("ff", "setValue at index " + position);
			} else {
				comments.set(position, null);
			}

		}
	}
}
