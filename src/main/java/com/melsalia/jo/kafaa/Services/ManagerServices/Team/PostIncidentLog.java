/*
 * Lets a manager record an incident for a subordinate: the screen collects a category (positive or
 * negative), a transaction date and free-text notes, checks them, and after a confirmation dialog
 * sends them to a server. Connection settings and login credentials are read through FileWriting
 * in onCreateView, and the subordinate's ID comes from the fragment arguments. On confirmation the
 * parameters are joined into one string, encrypted, placed in the query of an API URL and sent by
 * AddPlannVactionAsyncTask, whose JSON reply picks the message dialog shown. The enabled flag is
 * shared by the save handler, the confirmation dialog and the task, and blocks a second submission
 * while one is pending.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PostIncidentLog extends MenaMeFragment implements
		View.OnTouchListener {

	CustomTextView categoryTxt;

	LinearLayout startDateLinearLayout;

	/**
	 * Guard against repeated submits: cleared when the save button starts a submission, and set
	 * back on failed validation, on dialog cancel, and when the task finishes or is cancelled.
	 */
	protected boolean enabled = true;
	DatePickerFragment startDate;
	private CustomTextView dateTxt;

	/**
	 * Id passed to onCreateDialog to build the start-date picker.
	 */
	static final int DATE_DIALOG_ID = 100;
	private CustomDialogFragmentView cdd;
	/**
	 * Last date chosen in the picker; saved and restored with the instance state. The month is
	 * stored as given to onDateSet and later written to Calendar.MONTH.
	 */
	private int start_day = 1;
	private int start_month = 1;
	private int start_year = 2013;

	private CustomDatePicker date_picker;

	private FileWriting fileWriting;

	private String url;

	private String sharedKey;

	private String compnayCode;

	private String branchCode;

	private String employeeCode;

	private String password;

	public UserData userData;

	String EmployeeID = "";

	/**
	 * Holds the notes after digit conversion and parameter encoding; filled by the save handler
	 * and read later by the confirmation dialog's OK button.
	 */
	String reasonTxt = "";



	private AddPlannVactionAsyncTask AddPlannVactionAsyncTask;

	private CustomButtonView saveButton;


	CustomEditTextView editText_notes;


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The category tag is saved along with its label because the tag, not the label, is what
		// is validated and sent.
		outState.putString("categoryTxt", categoryTxt.getText().toString());
		outState.putString("categoryTxtTag", categoryTxt.getTag().toString());
		outState.putString("dateTxt", dateTxt.getText().toString());
		outState.putString("editText_notes", editText_notes.getText().toString());

		outState.putInt("start_day", start_day);
		outState.putInt("start_month", start_month);
		outState.putInt("start_year", start_year);

		outState.putString("EmployeeID", EmployeeID);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated runs after onCreateView, so these values replace the defaults set
		// there (today's date and the "0" tag).
		if (savedInstanceState != null) {
			dateTxt.setText(savedInstanceState.getString("dateTxt"));
			categoryTxt.setText(savedInstanceState.getString("categoryTxt"));
			categoryTxt.setTag(savedInstanceState.getString("categoryTxtTag"));
			editText_notes.setText(savedInstanceState.getString("editText_notes"));

			start_day = savedInstanceState.getInt("start_day");
			start_month = savedInstanceState.getInt("start_month");
			start_year = savedInstanceState.getInt("start_year");

			EmployeeID = savedInstanceState.getString("EmployeeID");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = (ViewGroup) inflater.inflate(R.layout.insert_incident_log,
				container, false);

		// The fragment must be created with an arguments bundle; getArguments() returning null
		// would throw here.
		EmployeeID = getArguments().getString("EmployeeID");

		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> mapSettings = fileWriting.readSettingsValues();
		// If the settings file yields no map, the connection fields stay null.
		if (mapSettings != null) {
			compnayCode = mapSettings.get("companyCode");
			branchCode = mapSettings.get("branchCode");
			url = mapSettings.get("urlSettings");
			sharedKey = mapSettings.get("sharedKey");
		}
		HashMap<String, String> mapLogin = fileWriting.readLoginValues();
		if (mapLogin != null) {
			employeeCode = mapLogin.get("employeeCode");
			password = mapLogin.get("employeePassword");
		}

		userData = new UserData();
		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		
		userData.setSharedKey(sharedKey);

		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);


		categoryTxt = (CustomTextView) root.findViewById(R.id.categoryTxt);
		// A tag of "0" means no category has been picked yet; the save handler treats it as a
		// missing required field.
		categoryTxt.setTag("0");

		LinearLayout categoryLinearLayout = (LinearLayout) root
				.findViewById(R.id.categoryLinearLayout);
		

		// Array order fixes the tag values: index 0 (positive) becomes tag "1" and index 1
		// (negative) becomes tag "2".
		String[] city_array = new String[] {
				""
						+ LanguageManager.getInstance().getLocalizedString(
								getResources().getString(R.string.dic_positive),
								getResources().getString(R.string.positive)),
				""
						+ LanguageManager.getInstance().getLocalizedString(
								getResources().getString(R.string.dic_negative),
								getResources().getString(R.string.negative))

		};
		final ListView listViewCategory = (ListView) root
				.findViewById(R.id.listViewCategory);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.leave_action_list_item, android.R.id.text1, city_array);
		listViewCategory.setAdapter(adapter);
		setListViewLayoutParams_3items(adapter, listViewCategory);
		// The list sits inside a scroll view, so the parent is told not to intercept touches;
		// returning false leaves normal list handling in place.
		listViewCategory.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Tapping the category row toggles the dropdown list between shown and hidden.
		categoryLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listViewCategory.getVisibility() == View.GONE)
					listViewCategory.setVisibility(View.VISIBLE);
				else
					listViewCategory.setVisibility(View.GONE);
			}
		});

		listViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a category re-enables saving, which a failed validation may have
				// disabled.
				saveButton.setEnabled(true);

				categoryTxt.setText(parent.getItemAtPosition(position)
						.toString());
				// Tags are one-based: tapping position 1 (negative) stores "2", which is sent as
				// the category parameter.
				categoryTxt.setTag(String.valueOf(position + 1));
				listViewCategory.setVisibility(View.GONE);
			}
		});

		date_picker = new CustomDatePicker(getActivity());

		startDateLinearLayout = (LinearLayout) root
				.findViewById(R.id.startDateLinearLayout);

		dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);

		// The parent's state dispatch skips this view; its text is restored by hand in
		// onActivityCreated.
		dateTxt.setSaveFromParentEnabled(false);
		dateTxt.setSaveEnabled(true);


		startDateLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),
						"startdate");
			}

		});

		// After recreation an existing picker fragment still holds the old instance's listener, so
		// it is pointed at this instance's datePickerListener.
		if (savedInstanceState != null) {
			DatePickerFragment caf = (DatePickerFragment) getFragmentManager()
					.findFragmentByTag("startdate");
			if (caf != null)
				caf.setCallBack(datePickerListener);
		}

		editText_notes = (CustomEditTextView) root
				.findViewById(R.id.editText_notes);

		// Each watcher clears the required-field highlight once its field gets text; the date and
		// category watchers restyle their row's parent, the notes watcher the edit text itself.
		dateTxt.addTextChangedListener(new MyTextWatcher(dateTxt,
				startDateLinearLayout));

		editText_notes.addTextChangedListener(new MyTextWatcher(editText_notes));

		categoryTxt.addTextChangedListener(new MyTextWatcher(categoryTxt,
				categoryLinearLayout));

		saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// The date defaults to today; Arabic-Indic digits are converted so the text sent as
		// TransactionDate uses Western digits.
		dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
				.formatCalendar(cal)));

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean check = false;

				// A tap is ignored while the validation message dialog is on screen.
				if ((cdd != null) && (cdd.isVisible()))
					check = true;
				if (!check && enabled) {
					enabled = false;
					// Set to 1 when any required field (date or category) is empty; notes are
					// optional.
					int checkInput = 0;

					if (dateTxt.getText().length() == 0) {

						((ViewGroup) startDateLinearLayout.getParent())
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));
						checkInput = 1;
					} else
						((ViewGroup) startDateLinearLayout.getParent())
								.setBackground(getResources().getDrawable(
										R.drawable.salary_year_border));

					if (categoryTxt.getTag().toString().equals("0")) {

						((ViewGroup) categoryLinearLayout.getParent())
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));
						checkInput = 1;
					} else
						((ViewGroup) categoryLinearLayout.getParent())
								.setBackground(getResources().getDrawable(
										R.drawable.salary_year_border));

					
						reasonTxt = editText_notes.getText().toString();
					

					// Notes get digit conversion and parameter encoding before going into the
					// request string; the other values are concatenated as they are.
					reasonTxt = StringHelper.arabicToEnglishNumber(reasonTxt);
					reasonTxt = StringHelper.encodeParam(reasonTxt);

					// On a failed check the message is shown, saving is disabled until a watcher
					// or a category pick enables it again, and the guard is released.
					if (checkInput != 0) {
						saveButton.setEnabled(false);
						cdd = new CustomDialogFragmentView(getActivity(),
								Messages.getStringMessage(getActivity(),
										2), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;
					}

					else if (MenaMeUtill.checkInternetConnectivity(getActivity()))
					{
						enabled = true;
						saveButton.setEnabled(false);
					}

					else {
						AlertDialog.Builder builder;
						// From API 21 a device-default light dialog theme is used; older versions
						// use the default builder theme.
						if (Build.VERSION.SDK_INT >= 21)
							builder = new AlertDialog.Builder(getActivity(),
									android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
						else
							builder = new AlertDialog.Builder(getActivity());

						builder.setMessage(R.string.are_you_sure)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Parameters begin with the language resource and
												// are joined with '&'; the whole string is encrypted
												// and sent as the single vars query value.
												String data = "";
												data = getResources().getString(R.string.language)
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
														+ EmployeeID
														+ "&category="
														+ categoryTxt.getTag().toString()
														+ "&TransactionDate="
														+ dateTxt.getText().toString()
														+ "&Notes="
														+ reasonTxt
														+ "&sourceChannel="
														+ "android"
														+ "&return="
														+2;

												String vuser_n = Encryption.encrypt(data);
												String urlStr = url + "/DB/Include/API-V2/InsertIncidensLogAPI.php?vars="
														+ vuser_n;

												// A new task is made on each confirmation because
												// one AsyncTask instance can run only once.
												AddPlannVactionAsyncTask = new AddPlannVactionAsyncTask();
												AddPlannVactionAsyncTask
														.execute(new String[] { urlStr });
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											// Closing the confirmation without sending releases
											// the guard so the user can submit again.
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// the dialog just closes
												enabled = true;
											}
										})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										enabled = true;
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					} 
				}
			}
		});

		// Taps on the background or the scroll area close the category list and hide the keyboard.
		View fullView = root.findViewById(R.id.parent);
		View halfView = root.findViewById(R.id.scroll);

		fullView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewCategory.setVisibility(View.GONE);

				MenaMeUtill.hidekeyboard(getActivity());

			}
		});

		halfView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listViewCategory.setVisibility(View.GONE);

				MenaMeUtill.hidekeyboard(getActivity());

			}
		});

		getNotificationLayOut();

		return root;
	}

	/**
	 * Stops the parent from intercepting the touch; returning false lets the view still handle the
	 * event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Disallow the touch request for parent scroll on touch of child view
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Stores the chosen date, writes it to dateTxt in Western digits and syncs date_picker. The
	 * month goes straight to Calendar.MONTH, which counts from 0, so selectedMonth 2 gives March.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

		// when a date is picked, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			start_year = selectedYear;
			start_month = selectedMonth;
			start_day = selectedDay;

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, start_year);
			cal.set(Calendar.MONTH, start_month);
			cal.set(Calendar.DATE, start_day);

			dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
					.formatCalendar(cal)));
			date_picker.init(selectedYear, selectedMonth, selectedDay, null);
		}
	};

	/**
	 * For DATE_DIALOG_ID the picker opens on the date now in dateTxt, or today if the text is
	 * empty; any other id returns null.
	 */
	protected DialogFragment onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();

		switch (id) {
		case DATE_DIALOG_ID:

			if (!dateTxt.getText().toString().equals(""))
				c.setTime(MenaMeUtill.getDateFromText(dateTxt.getText()
						.toString()));

			startDate = new DatePickerFragment(getActivity(), datePickerListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), false);

			return startDate;

		}
		return null;
	}

	
	
	/**
	 * Sends the encrypted URL off the main thread and reports the JSON reply. The loading image is
	 * shown before the request and hidden on completion or cancellation.
	 */
	private class AddPlannVactionAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			// Cancellation from onDestroyView releases the guard and hides the loading image.
			enabled = true;
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ImageView imageLayout = (ImageView) root
					.findViewById(R.id.loadingImageView);
			imageLayout.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... args) {

			String result = "";
			// Making HTTP request
			try {
				// getting JSON string from URL
				JSONParser jsonParser = new JSONParser();

				// On any exception the result becomes the localized unknownError2 text, which is
				// not JSON; onPostExecute then fails to parse it and shows it as the dialog
				// message.
				JSONObject json = jsonParser.getJSONFromUrl(args[0],
						getActivity());

				
				result = json.toString();
				Log.i("result", result);
			} catch (Exception e) {
				e.printStackTrace();
				result = getString(R.string.unknownError2);
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// The guard and the button are released before the reply is parsed, so even a parse
			// failure leaves the form usable.
			enabled = true;
			saveButton.setEnabled(true);

			try {
				ImageView imageLayout = (ImageView) root
						.findViewById(R.id.loadingImageView);
				imageLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}


			try {
				// The reply must contain "message" and "status"; if either is missing, the catch
				// block shows the raw result text instead.
				JSONObject jsonMainObject = new JSONObject(result);
				
				String message = jsonMainObject.getString("message");
				
				String status = jsonMainObject.getString("status");

				// Status "1" shows the message with dialog type 14 and "0" with type 2; any other
				// status shows no dialog.
				if (result != null && status.equals("1")) {
					cdd = new CustomDialogFragmentView(getActivity(),
							message, 14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				} else if (result != null && status.equals("0")) {

					cdd = new CustomDialogFragmentView(getActivity(),
							message + "", 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}

				enabled = true;
				saveButton.setEnabled(true);

			} catch (Exception e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(),
						result + "", 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}

		}

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the running request when the view is destroyed sends the task to onCancelled
		// instead of onPostExecute.
		if (AddPlannVactionAsyncTask != null)
			AddPlannVactionAsyncTask.cancel(true);
	}

	// once the watched field has text, restores its normal border and
	// re-enables the save button.
	private class MyTextWatcher implements TextWatcher {
		private CustomEditTextView editext2;
		private CustomTextView editext1;
		private LinearLayout layout;

		private MyTextWatcher(CustomTextView lang, LinearLayout layout) {
			this.editext1 = lang;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView lang, LinearLayout layout) {
			this.editext2 = lang;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView lang) {
			this.editext2 = lang;
		}

		/**
		 * Blank or whitespace-only text changes nothing; any other text restores the normal border
		 * and enables the save button.
		 */
		public void afterTextChanged(Editable s) {
			String str = s.toString().trim();
			if (str.length() > 0) {
				// Only the notes watcher is built without a layout, so a null layout means the
				// edit text's own background is restyled.
				if (layout == null)
					editext2.setBackground(getResources().getDrawable(
							R.drawable.salary_year_border));
				else
					((ViewGroup) layout.getParent())
							.setBackground(getResources().getDrawable(
									R.drawable.salary_year_border));

				saveButton.setEnabled(true);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}

}
