/*
 * Shows one time-sheet approval entry, passed as the serializable "data" argument, in a full-width
 * dialog, and on submit sends an update for that employee and date. The request is built from
 * values in the settings and login files, encrypted into a single parameter and fetched by a
 * background task that shows a loading image. If the response status is "1", the task closes this
 * dialog, shows the server's message and asks the parent approvals fragment to reload. Any other
 * outcome shows an error dialog. The parent fragment reference is stored in the fragment manager's
 * saved state so a recreated dialog can reach it again.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UpdateTimeSheetApproval;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.OverTimeFormSettings;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.HashMap;

import org.json.JSONObject;

public class PopTimeSheetApprovalUpdate extends DialogFragment implements View.OnTouchListener {

	/**
	 * Connection and login values copied from the settings and login files in onCreateView. A
	 * value stays null when its file yields no map, and string concatenation then puts the text
	 * "null" into the request.
	 */
	private String compnayCode;
	private String branchCode;
	private String employeeCode;
	private String password;
	private String sharedKey;
	private String url;
	private CustomButtonView submitButton;
	private FileWriting fileWriting;
	/**
	 * Most recent result dialog. The submit handler checks whether it is visible and ignores taps
	 * while a result is on screen.
	 */
	private CustomDialogFragmentView cdd;
	DisabledTextView title;
	/**
	 * Entry read from the "data" argument. The submit handler reads its employee code and
	 * transaction date, so it must be set before the button is tapped.
	 */
	UpdateTimeSheetApproval data;
	DisabledTextView workingHours;
	DisabledTextView workingHoursTxt;
	DisabledTextView Amount;
	DisabledTextView AmountTxt;
	DisabledTextView nametext;
	CustomDisableTextViewBasic idtext;
	Permission permissionOVERTIME;
	/**
	 * Holds the latest request task so onDestroyView can cancel it. Each tap replaces it with a
	 * new instance.
	 */
	private getLeaveRequestAsyncTask getLeaveRequestAsyncTask;

	/**
	 * Used when the framework recreates the dialog. The fragment field stays null here until
	 * onActivityCreated reads it back from the saved state.
	 */
	public PopTimeSheetApprovalUpdate() {}
	TimeSheetApprovalsFragment fragment;
	View root;
	public PopTimeSheetApprovalUpdate(TimeSheetApprovalsFragment fragment){
		this.fragment = fragment;
	}
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The parent fragment is kept in the saved state, as a reference of the fragment manager,
		// so the dialog reaches the recreated one after being recreated.
		getFragmentManager().putFragment(savedInstanceState, "fragment", fragment);
	}

	/**
	 * Runs after onCreateView, so the dialog already exists. It first restores the parent
	 * reference, then widens the window.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null){
			fragment = (TimeSheetApprovalsFragment) getFragmentManager().getFragment(savedInstanceState, "fragment");
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps everything except width and height, which
		// become full width and content height.
		params.copyFrom(getDialog().getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes(params);
		getDialog().setCancelable(true);
	}
	OverTimeFormSettings formSettings;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// the layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		root = inflater.inflate(R.layout.popup_no_update, container,
				false);

		fileWriting = new FileWriting(getActivity());

		HashMap<String, String> settingsValues = fileWriting
				.readSettingsValues();

		if (settingsValues != null) {
			compnayCode = settingsValues
					.get("companyCode");
			branchCode = settingsValues
					.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey = settingsValues
					.get("sharedKey");

		}

		HashMap<String, String> loginValues = fileWriting.readLoginValues();

		if (loginValues != null) {

			employeeCode = loginValues
					.get("employeeCode");
			password = loginValues
					.get("employeePassword");
		}

		ImageView close = (ImageView) root.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		nametext=root.findViewById(R.id.nametext);
		idtext=root.findViewById(R.id.idtext);
		title=root.findViewById(R.id.title);
		workingHours=   root.findViewById(R.id.workingHours);
		Amount =        root.findViewById(R.id.Amount);
		workingHoursTxt=   root.findViewById(R.id.workingHoursTxt);
		AmountTxt =        root.findViewById(R.id.AmountTxt);

		// Without arguments the fields stay empty and the submit button gets no listener, so
		// tapping it does nothing.
		if (getArguments() != null) {

			data = (UpdateTimeSheetApproval) getArguments().getSerializable("data");

			if (data != null) {
				nametext.setText(data.getEmployeeName().getValue());
				// Each row shows a label from getText() and its value from getValue() in separate
				// views. For employee code 17 the id view reads "ID# 17".
				idtext.setText(  "ID# "+data.getEmployeeCode().getValue());
				workingHoursTxt.setText(data.getWorkingHours().getText());
				AmountTxt.setText( data.getRequiredHours().getText());

				workingHours.setText(data.getWorkingHours().getValue());
				Amount.setText(data.getRequiredHours().getValue());
				title.setText(data.getTransactionDate().getValue());
			}
			submitButton = (CustomButtonView) root
					.findViewById(R.id.submitButton);

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignore clicks while a result dialog is still showing
					Boolean hasAppeared = false;
					if (cdd != null && cdd.isVisible()) {
						hasAppeared = true;
					}
					if (!hasAppeared ) {

						// Type is always -1, and TransInternalType and WorkingHours are sent
						// empty. For employee code 17 the middle of the query reads
						// "&Subordinate=17&Type=-1&TransInternalType=&TransactionDate=" followed
						// by the entry's date.
						String data2 = getResources().getString(
								R.string.language)
								+ "&companyCode="
								+ compnayCode
								+ "&branchCode="
								+ branchCode
								+ "&sharedKey="
								+ sharedKey
								+ "&employeeCode="
								+ employeeCode
								+ "&password="
								+ password
								+ "&Subordinate="
								+   PopTimeSheetApprovalUpdate.this.data.getEmployeeCode().getValue()
								+ "&Type="
								+ -1
								+ "&TransInternalType="
								+"" +
										"&TransactionDate="
								+  PopTimeSheetApprovalUpdate.this.data.getTransactionDate().getValue()
								+ "&WorkingHours="
								+"" +
								"&sourceChannel="
								+ "android" + "&return=2";
						// The whole query is encrypted and passed as the single vars parameter of
						// the update endpoint.
						String vars = Encryption.encrypt(data2);

						String urlGetCarsList = url
								+ "/DB/Include/API-V2/UpdateTimeSheetAPI.php?vars="
								+ vars;
						// An AsyncTask can be executed only once, so each accepted tap creates a
						// new one.
						getLeaveRequestAsyncTask = new getLeaveRequestAsyncTask();
						getLeaveRequestAsyncTask
								.execute(urlGetCarsList);
					}
				}
			});
		}
		return root;
	}

	/**
	 * Asks the parent not to intercept this gesture, so the touched view keeps it. Returns false
	 * so the view still handles the event itself.
	 */
	@Override
	public boolean onTouch(View v, final MotionEvent motionEvent) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}


	/**
	 * Sizes a list to show at most three rows, measuring only the first row and assuming every row
	 * shares its height. A 40px row gives 40 for one item, 80 for two and 120 for three or more.
	 * Any exception while measuring or setting leaves the list's layout params as they were.
	 */
	public static void setListViewLayoutParams_3items(BaseAdapter listAdapter, ListView listView) {
		try {

			// get listview height
			int totalHeight = 0;
			int adapterCount = listAdapter.getCount();
			View adapterView = listAdapter.getView(0, null, listView);
			// Zero specs mean UNSPECIFIED, so the row reports its natural height.
			adapterView.measure(0, 0);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			switch (adapterCount) {
				case 0: totalHeight = 0; break;
				case 1: totalHeight = adapterView.getMeasuredHeight(); break;
				case 2: totalHeight = adapterView.getMeasuredHeight() * adapterCount; break;
				default: totalHeight = adapterView.getMeasuredHeight() * 3; break;
			}
			params.height = totalHeight;
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}


	@Override
	public void onPause() {
		super.onPause();


	}

	@Override
	public void onDestroyView() {
		// Cancelling keeps onPostExecute from running after the view is gone, because a cancelled
		// AsyncTask calls onCancelled instead.
		if (getLeaveRequestAsyncTask != null) {
			getLeaveRequestAsyncTask.cancel(true);
		}
		super.onDestroyView();
	}


	/**
	 * Sends one update request: it shows the loading image, fetches the response off the main
	 * thread and turns it into a result dialog.
	 */
	private class getLeaveRequestAsyncTask extends
			AsyncTask<String, String, String> {

		private String unknownError;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read here, on the main thread while the fragment is attached, so doInBackground can
			// return it without touching resources.
			unknownError = getString(R.string.unknownError);

			ImageView loading = (ImageView) root
					.findViewById(R.id.loadingImageView);

			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Logs only the address before the first '?', leaving out the vars parameter.
			Log.d("", "Menaitech_2013 "
					+ params[0].split("\\?", 2)[0]);
			JSONParser j = new JSONParser();
			String json = null;
			try {
				json = j.getStringFromUrl(params[0], getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				// The error text is not JSON, so onPostExecute's parse throws and its catch shows
				// the unknown-error dialog.
				json = unknownError;
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loading = (ImageView) root
					.findViewById(R.id.loadingImageView);

			loading.setVisibility(View.GONE);
			try {
				Log.i("result", result);
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");

				// Only status "1" counts as success. Any other value shows the server's message
				// with dialog type 2 instead of 12.
				if (status.equals("1")) {
					// On success this dialog closes first, and the server's message is shown
					// through the activity's framework fragment manager. The parent fragment then
					// reloads its approvals.
					dismiss();
					cdd = new CustomDialogFragmentView(getActivity(),
							jsonObject.getString("message"), 12);
					cdd.show(getActivity().getFragmentManager(), "pop");
					fragment.getTimeSheetApproval();
				}
				else {
					cdd = new CustomDialogFragmentView(getActivity(),
							jsonObject.getString("message"), 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
			} catch (Exception e) {
				// Reached on a null result, on text that is not JSON, or on a response missing
				// "status" or "message".
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(),
						getString(R.string.unknownError), 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}
		}
	}

	/**
	 * Marks a field once it holds non-blank text. With a layout, it sets the border on the
	 * layout's parent; otherwise it sets it on the edit text. The background is never reset when
	 * the text is cleared.
	 */
	private class MyTextWatcher implements TextWatcher {

		private CustomTextView editext1;
		private CustomEditTextView editext2;
		private LinearLayout layout;

		private MyTextWatcher(CustomTextView editext, LinearLayout layout) {
			this.editext1 = editext;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView editext, LinearLayout layout) {
			this.editext2 = editext;
			this.layout = layout;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (s.toString().trim().length() > 0) {

				if (layout != null) {
					((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				} else {
					editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				}
			}
		}
	}
}
