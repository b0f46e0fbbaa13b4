/*
 * Shows a dialog that collects a start date, an end date, a group choice and a business-trip type,
 * checks them, and hands them to the host BaseActivityHome through showTeamReport with report code
 * 3. Company and login values are read from FileWriting into static fields, and
 * getBusinessTripType uses them to build an encrypted request URL. The trip-type list loads lazily
 * on the first tap through an AsyncTask, which fills a drop-down ListView. Date pickers come from
 * onCreateDialog, and their listeners write formatted dates back into the text views. Field texts,
 * tags and the loaded list go into the instance-state Bundle and are restored in
 * onActivityCreated.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostBusinessTrips;

import android.content.Context;
import android.content.res.Configuration;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopSelectCostBusinessTrip extends DialogFragment implements
		View.OnTouchListener {
	/**
	 * Each date text is both the display and the source that the submit handler parses with the
	 * pattern dd/MM/yyyy.
	 */
	private CustomTextView start_dateTxt, end_dateTxt;
	/**
	 * Tells onCreateDialog which picker to build: this one fills start_dateTxt, and
	 * EXPIRE_DATE_DIALOG_ID fills end_dateTxt.
	 */
	static final int DATE_DIALOG_ID = 100;
	static final int EXPIRE_DATE_DIALOG_ID = 150;
	LinearLayout training_typeLinearLayout, groupLinearLayout;
	/**
	 * Localized labels built in onCreateView; only Employee, Department and Section go into the
	 * group list.
	 */
	String Employee, Department, Section, Division, Unit, Subsection,
			Subdivision, Subunit, Office, Team;
	/**
	 * trainingTypeList holds the trip types parsed from the server reply, and groupItemList holds
	 * the three fixed group choices.
	 */
	ArrayList<JSONItem> trainingTypeList, groupItemList;
	ListView trainingTypeListView, groupListView;
	/**
	 * Stays null until a server load or a Bundle restore builds it; the trip-type click handler
	 * uses that null check to choose between fetching and toggling.
	 */
	LeaveAndVacationTypesAdapter adapterBusinesType;
	private CustomButtonView saveButton;
	private CustomDatePicker date_picker;
	CustomTextView groupTxt;
	CustomTextView training_typeTxt;
	/**
	 * Set false when a submit starts checking, and back to true when a check fails and an error
	 * dialog opens.
	 */
	protected boolean enabled = true;
	private getBusinessTripTypeAsyncTask getBusinessTripTypeAsyncTask;
	private FileWriting fileWriting;
	/**
	 * Static, so every instance of the dialog shares these values; onCreateView overwrites them
	 * whenever the settings or login map is non-null.
	 */
	public static String compnayCode, branchCode, employeeCode, password,
			sharedKey, url;
	View root;
	/**
	 * The most recent error dialog. The submit handler ignores taps while it is visible.
	 */
	CustomDialogFragmentView cdd;

	/**
	 * Fields last written by the pickers; months follow Calendar's zero-based numbering, as
	 * DatePicker reports them.
	 */
	private int start_day = 1;
	private int start_month = 1;
	private int start_year = 2013;

	private int end_day = 1;
	private int end_month = 1;
	private int end_year;

	/**
	 * Builds a Calendar from the picked day, formats it through MenaMeUtill, passes it through
	 * ArabicUtil.convertArabicToEngNum and shows it in start_dateTxt.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			start_year = selectedYear;
			start_month = selectedMonth;
			start_day = selectedDay;

			// getInstance starts from the current moment, so only year, month and day are replaced
			// and the time of day is kept.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, start_year);
			cal.set(Calendar.MONTH, start_month);
			cal.set(Calendar.DAY_OF_MONTH, start_day);

			String startDate = MenaMeUtill.formatCalendar(cal);
			startDate = ArabicUtil.convertArabicToEngNum(startDate);
			// Keeps the parent from restoring this view's saved state, while the view can still
			// save its own.
			start_dateTxt.setSaveFromParentEnabled(false);
			start_dateTxt.setSaveEnabled(true);
			start_dateTxt.setText(startDate);

			// Keeps the standalone date_picker in step with the chosen date; no change listener is
			// attached.
			date_picker.init(selectedYear, selectedMonth, selectedDay, null);
		}
	};
	/**
	 * Same steps as datePickerListener, but for the end_* fields and end_dateTxt.
	 */
	private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			end_year = selectedYear;
			end_month = selectedMonth;
			end_day = selectedDay;

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, end_year);
			cal.set(Calendar.MONTH, end_month);
			cal.set(Calendar.DAY_OF_MONTH, end_day);

			String expireDate = MenaMeUtill.formatCalendar(cal);

			expireDate = ArabicUtil.convertArabicToEngNum(expireDate);

			end_dateTxt.setSaveFromParentEnabled(false);
			end_dateTxt.setSaveEnabled(true);
			end_dateTxt.setText(expireDate);

			date_picker.init(selectedYear, selectedMonth, selectedDay, null);
		}

	};

	/**
	 * Tags hold the selected keys that are sent with the report. onCreateView sets them to ""
	 * first, so getTag().toString() has a value even before anything is picked.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("start_dateTxt", start_dateTxt.getText().toString());
		outState.putString("end_dateTxt", end_dateTxt.getText().toString());
		outState.putString("groupTxt", groupTxt.getText().toString());
		outState.putString("groupTxtTag", groupTxt.getTag().toString());
		outState.putString("training_typeTxt", training_typeTxt.getText()
				.toString());
		outState.putString("training_typeTxtTag", training_typeTxt.getTag()
				.toString());
		if (trainingTypeList != null)
			outState.putSerializable("trainingTypeList", trainingTypeList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has filled default values, so saved texts and tags replace those
		// defaults. Rebuilding the adapter from the saved list makes the next tap on the trip-type
		// row toggle the list instead of fetching again.
		if (savedInstanceState != null) {

			start_dateTxt
					.setText(savedInstanceState.getString("start_dateTxt"));
			end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
			groupTxt.setText(savedInstanceState.getString("groupTxt"));
			groupTxt.setTag(savedInstanceState.getString("groupTxtTag"));
			training_typeTxt.setText(savedInstanceState
					.getString("training_typeTxt"));
			training_typeTxt.setTag(savedInstanceState
					.getString("training_typeTxtTag"));
			if (savedInstanceState.containsKey("trainingTypeList")) {
				trainingTypeList = (ArrayList<JSONItem>) savedInstanceState
						.getSerializable("trainingTypeList");
				adapterBusinesType = new LeaveAndVacationTypesAdapter(
						trainingTypeList, getActivity(), true);
				trainingTypeListView.setAdapter(adapterBusinesType);
				setListViewLayoutParams_5items(adapterBusinesType,
						trainingTypeListView);
			}
		}
		// Only the copied height (WRAP_CONTENT) is used. The width is full screen in portrait and
		// 85% of the screen width in landscape, so a 1920-pixel-wide display gives (int)(1920 *
		// 0.85) = 1632 pixels.
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(getDialog().getWindow().getAttributes());

		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);

		int finalWidthSize;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// It's in portrait mode
			finalWidthSize = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			// It's in landscape mode
			finalWidthSize = width;
		}
		getDialog().getWindow().setLayout(finalWidthSize, wmlp.height);
		getDialog().setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads settings and login values first, because getBusinessTripType builds its URL from
		// the static fields filled here.
		root = inflater.inflate(R.layout.popup_cost_business_trip, container,
				false);

		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> settingMap = fileWriting.readSettingsValues();
		if (settingMap != null) {
			compnayCode = settingMap.get("companyCode");
			branchCode = settingMap.get("branchCode");
			url = settingMap.get("urlSettings");
			sharedKey = settingMap.get("sharedKey");
		}
		HashMap<String, String> loginMap = fileWriting.readLoginValues();
		if (loginMap != null) {
			employeeCode = loginMap.get("employeeCode");
			password = loginMap.get("employeePassword");
		}
		date_picker = new CustomDatePicker(getActivity());
		// Asks the dialog window for no title bar.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		Employee = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_employee), getString(R.string.employee));
		Department = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Department),
				getString(R.string.Department));
		Section = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Section), getString(R.string.Section));
		Division = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Division), getString(R.string.Division));
		Unit = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Unit), getString(R.string.Unit));
		Subsection = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_subsection),
				getString(R.string.subsection));
		Subdivision = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Subdivision),
				getString(R.string.Subdivision));
		Subunit = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Subunit), getString(R.string.Subunit));
		Office = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Office), getString(R.string.Office));
		Team = LanguageManager.getInstance().getLocalizedString(
				getString(R.string.dic_Team), getString(R.string.Team));
		// Keys are the position plus one, so Employee, Department and Section get "1", "2" and
		// "3"; the key becomes groupTxt's tag and is what showTeamReport receives.
		String type[] = { Employee, Department, Section };

		groupItemList = new ArrayList<JSONItem>();
		for (int i = 0; i < type.length; i++) {
			JSONItem item = new JSONItem();
			item.setKey(String.valueOf(i + 1));
			item.setValue(type[i]);
			item.setText(type[i]);
			groupItemList.add(item);
		}

		trainingTypeList = new ArrayList<JSONItem>();

		groupTxt = (CustomTextView) root.findViewById(R.id.groupTxt);
		// An empty tag lets the save and submit code call toString on it before any selection.
		groupTxt.setTag("");
		groupListView = (ListView) root.findViewById(R.id.groupListView);
		// onTouch stops the enclosing views from taking the touch stream, so the list can scroll
		// inside the dialog.
		groupListView.setOnTouchListener(this);

		View scrollView = root.findViewById(R.id.scroll);
		View parentView = root.findViewById(R.id.parent);

		// Tapping the background hides the keyboard and collapses both drop-down lists; parentView
		// below does the same.
		scrollView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) groupTxt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(groupTxt.getWindowToken(), 0);
				groupListView.setVisibility(View.GONE);
				trainingTypeListView.setVisibility(View.GONE);
			}
		});

		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) groupTxt
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(groupTxt.getWindowToken(), 0);
				groupListView.setVisibility(View.GONE);
				trainingTypeListView.setVisibility(View.GONE);
			}
		});

		groupLinearLayout = (LinearLayout) root
				.findViewById(R.id.groupLinearLayout);
		// Opens or closes the group list; ToggleListView closes the trip-type list at the same
		// time.
		groupLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToggleListView(groupListView);

			}
		});
		LeaveAndVacationTypesAdapter adapterGroup = new LeaveAndVacationTypesAdapter(
				groupItemList, getActivity(), false);
		groupListView.setAdapter(adapterGroup);
		// With three items, this makes the list exactly three rows tall.
		setListViewLayoutParams_5items(adapterGroup, groupListView);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The label is shown, while the key is kept as the tag for the report call.
				groupTxt.setText(groupItemList.get(position).getText());
				groupTxt.setTag(groupItemList.get(position).getKey());
				groupListView.setVisibility(View.GONE);
			}
		});

		training_typeTxt = (CustomTextView) root
				.findViewById(R.id.training_typeTxt);
		training_typeTxt.setTag("");
		trainingTypeListView = (ListView) root
				.findViewById(R.id.trainingTypeListView);
		trainingTypeListView.setOnTouchListener(this);
		training_typeLinearLayout = (LinearLayout) root
				.findViewById(R.id.training_typeLinearLayout);
		// The first tap starts the network load, and onPostExecute opens the list when the data
		// arrives. Later taps only toggle the list. Each tap also hides the keyboard.
		training_typeLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapterBusinesType != null)
					ToggleListView(trainingTypeListView);
				else
					getBusinessTripType();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		trainingTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// An item value may be a JSON object text, so getValueFromJSON pulls its desc.
					// A blank result shows a single space, which has length 1 and so passes the
					// submit check for an empty field.
					if (getValueFromJSON(
							trainingTypeList.get(position).getValue()).equals(
							"")
							|| getValueFromJSON(
									trainingTypeList.get(position).getValue())
									.equals(null)
							|| getValueFromJSON(
									trainingTypeList.get(position).getValue())
									.equals(" ")) {
						training_typeTxt.setText(" ");
					} else {
						training_typeTxt.setText(getValueFromJSON(trainingTypeList
								.get(position).getValue()));
					}

					// Stores the selected item's key; this tag is what showTeamReport receives.
					training_typeTxt
							.setTag(trainingTypeList.get(position).getKey());
					trainingTypeListView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		// Both date fields start at today's date, formatted the same way the picker listeners
		// format theirs.
		try {
			// set current date as a default start date
			LinearLayout startDateLinearLayout = (LinearLayout) root
					.findViewById(R.id.startDateLinearLayout);
			start_dateTxt = (CustomTextView) root
					.findViewById(R.id.start_dateTxt);
			start_dateTxt.setSaveFromParentEnabled(false);
			start_dateTxt.setSaveEnabled(true);
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String startDate = MenaMeUtill.formatCalendar(cal);
			start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(startDate));
			startDateLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag "startDate" is also how the fragment is found again after the dialog
					// is recreated.
					onCreateDialog(DATE_DIALOG_ID).show(
							getFragmentManager(),
							"startDate");
				}
			});

			LinearLayout endDateLinearLayout = (LinearLayout) root
					.findViewById(R.id.endDateLinearLayout);
			end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
			end_dateTxt.setSaveFromParentEnabled(false);
			end_dateTxt.setSaveEnabled(true);
			end_dateTxt
					.setText(ArabicUtil.convertArabicToEngNum(startDate));
			endDateLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(
							getFragmentManager(),
							"endDate");
				}
			});
			// After recreation the FragmentManager restores the picker fragments, but their
			// callbacks still point at the old instance's listeners; setCallBack connects them to
			// this instance's listeners.
			if (savedInstanceState != null) {
				DatePickerFragment datePickedFragments = (DatePickerFragment) getFragmentManager()
						.findFragmentByTag("startDate");
				if (datePickedFragments != null)
					datePickedFragments.setCallBack(datePickerListener);
			}

			if (savedInstanceState != null) {
				DatePickerFragment datePickedFragments = (DatePickerFragment) getFragmentManager()
						.findFragmentByTag("endDate");
				if (datePickedFragments != null)
					datePickedFragments
							.setCallBack(expiredatePickerListener);
			}

			// Each watcher clears the required-field highlight and re-enables the save button once
			// its field has non-blank text.
			start_dateTxt.addTextChangedListener(new MyTextWatcher(
					start_dateTxt, startDateLinearLayout));
			end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,
					endDateLinearLayout));
			training_typeTxt.addTextChangedListener(new MyTextWatcher(
					training_typeTxt, training_typeLinearLayout));
			groupTxt.addTextChangedListener(new MyTextWatcher(groupTxt,
					groupLinearLayout));

			ImageView close = (ImageView) root.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();

				}
			});

			saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean hasError = false;
					// While an error dialog from an earlier tap is visible, the tap does nothing.
					boolean showingDialog = (cdd != null && cdd.isVisible()) ? true
							: false;
					if (!showingDialog) {
						enabled = false;
						// All four fields are checked before any return, so every missing field
						// gets the required background in one pass and filled ones get the normal
						// border back.
						if (start_dateTxt.getText().length() == 0) {
							((ViewGroup) startDateLinearLayout.getParent())
									.setBackground(MenaMeUtill
											.SetLayoutAsRequired(getActivity()));
							hasError = true;
						} else
							((ViewGroup) startDateLinearLayout.getParent())
									.setBackground(getResources().getDrawable(
											R.drawable.salary_year_border));

						if (end_dateTxt.getText().length() == 0) {
							((ViewGroup) endDateLinearLayout.getParent())
									.setBackground(MenaMeUtill
											.SetLayoutAsRequired(getActivity()));
							hasError = true;
						} else
							((ViewGroup) endDateLinearLayout.getParent())
									.setBackground(getResources().getDrawable(
											R.drawable.salary_year_border));
						if (groupTxt.getText().toString().length() == 0) {
							((ViewGroup) groupTxt.getParent())
									.setBackground(MenaMeUtill
											.SetLayoutAsRequired(getActivity()));
							hasError = true;
						} else
							((ViewGroup) groupTxt.getParent())
									.setBackground(getResources().getDrawable(
											R.drawable.salary_year_border));
						if (training_typeTxt.getText().toString().length() == 0) {
							((ViewGroup) training_typeTxt.getParent())
									.setBackground(MenaMeUtill
											.SetLayoutAsRequired(getActivity()));
							hasError = true;
						} else
							((ViewGroup) training_typeTxt.getParent())
									.setBackground(getResources().getDrawable(
											R.drawable.salary_year_border));

						// The save button stays disabled until a watcher sees new text. Message 2
						// from Messages is shown.
						if (hasError) {
							saveButton.setEnabled(false);
							cdd = new CustomDialogFragmentView(getActivity(),
									Messages.getStringMessage(getActivity(), 2),
									2);
							cdd.show(getActivity().getFragmentManager(), "pop");
							enabled = true;
							return;
						}
						Date startDate = new Date();
						Date endDate = new Date();

						Calendar currentCalendar = Calendar.getInstance();

						currentCalendar.setTime(new Date());

						// Parses the same dd/MM/yyyy text the pickers wrote. If parsing throws,
						// the trace is printed and that date keeps the current time from new
						// Date().
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy");

						String startDateString = start_dateTxt.getText()
								.toString();

						String endDateString = end_dateTxt.getText().toString();

						Calendar startDateCalendar = Calendar.getInstance();

						Calendar endDateCalendar = Calendar.getInstance();
						try {
							startDate = formatter.parse(startDateString);
							endDate = formatter.parse(endDateString);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						endDateCalendar.setTime(endDate);
						startDateCalendar.setTime(startDate);

						// Parsed dates sit at midnight, so equal days pass. For example, a start
						// of 10/05/2020 and an end of 09/05/2020 shows dateErrorMessage and stops.
						if (endDateCalendar.before(startDateCalendar)) {
							// show error

							saveButton.setEnabled(false);
							cdd = new CustomDialogFragmentView(getActivity(),
									R.string.dateErrorMessage, 2);
							cdd.show(getActivity().getFragmentManager(), "pop");
							enabled = true;
							return;
						}

						((BaseActivityHome) getActivity())
								.showTeamReport(
										3,
										null,
										null,
										start_dateTxt.getText().toString(),
										end_dateTxt.getText().toString(),
										groupTxt.getTag().toString(),
										training_typeTxt
												.getTag().toString());

						// Closes only after showTeamReport has received both date strings and the
						// two selected keys.
						dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return root;
	}

	/**
	 * Seeds the picker from the field's current text when it is non-empty, otherwise from today.
	 * Any id other than the two constants returns null.
	 */
	protected DialogFragment onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID:

			if (!start_dateTxt.getText().toString().equals(""))
				calendar.setTime(MenaMeUtill.getDateFromText(start_dateTxt
						.getText().toString()));

			DatePickerFragment fragment2 = new DatePickerFragment(
					getActivity(), datePickerListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			return fragment2;
		case EXPIRE_DATE_DIALOG_ID:

			if (!end_dateTxt.getText().toString().equals(""))
				calendar.setTime(MenaMeUtill.getDateFromText(end_dateTxt
						.getText().toString()));

			DatePickerFragment fragment = new DatePickerFragment(
					getActivity(), expiredatePickerListener,
					calendar.get(Calendar.YEAR), calendar.get(calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			return fragment;

		}
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list handle the event itself after its parent is told not to
		// intercept.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Measures the first row with an unspecified size (0, 0) and multiplies its height by the item
	 * count, up to 5. A 48-pixel row with 7 items gives 240 pixels, and 0 items give a height of
	 * 0. This assumes every row is as tall as the first one, and any exception leaves the layout
	 * unchanged.
	 */
	public void setListViewLayoutParams_5items(
			LeaveAndVacationTypesAdapter adapter, ListView listview) {
		try {
			int count = adapter.getCount();
			int totalHeight = 0;
			if (adapter.getCount() > 0) {
				View listItem = adapter.getView(0, null, listview);
				listItem.measure(0, 0);
				totalHeight = listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();

			switch (count) {
			case 0:
				params.height = 0;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				params.height = totalHeight * count;
				break;

			default:
				params.height = totalHeight * 5;
				break;
			}

			listview.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the request from the static settings and login fields; the whole query text is passed
	 * through Encryption.encrypt and sent as the vars parameter, with system code type 240.
	 */
	private void getBusinessTripType() {
		String urlString;
		urlString = url
				+ "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
				+ Encryption.encrypt(getResources().getString(R.string.language)
						+ "&companyCode=" + compnayCode + "&branchCode="
						+ branchCode + "&sharedKey=" + sharedKey
						+ "&employeeCode=" + employeeCode + "&password="
						+ password + "&systemCodeType=" + "240"
						+ "&sourceChannel=android" + "&getMandatory=1"
						+ "&return=2");

		getBusinessTripTypeAsyncTask = new getBusinessTripTypeAsyncTask();
		getBusinessTripTypeAsyncTask.execute(urlString);
	}

	/************** AsyncTask class to get business trip types ************************/

	private class getBusinessTripTypeAsyncTask extends AsyncTask<String // passing
																		// url
	, String // no progress need
	, String> { // return result of GET OR POST

		/**
		 * Read on the UI thread in onPreExecute and returned by doInBackground when the fetch
		 * throws. It is not JSON, so onPostExecute hits a JSONException and no list is shown.
		 */
		private String unknownError;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			unknownError = getResources().getString(R.string.unknownError);
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			// The loading image stays visible until onPostExecute hides it.
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();
				return jParser.getStringFromUrl(arg0[0], getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return unknownError;
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been removed while the request ran, and root and getActivity
			// would then no longer be usable.
			if (!isAdded())
				return;
			super.onPostExecute(result);
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);

			loadingImageView.setVisibility(View.GONE);
			Log.i("result", result);
			try {
				JSONObject jo = new JSONObject(result);

				// Replaces the list and the adapter, so later taps on the trip-type row toggle
				// this list instead of fetching again.
				trainingTypeList = MenaMeUtill.toItemJSONObjectListSurvey(jo);

				adapterBusinesType = new LeaveAndVacationTypesAdapter(
						trainingTypeList, getActivity(), true);
				trainingTypeListView.setAdapter(adapterBusinesType);
				setListViewLayoutParams_5items(adapterBusinesType,
						trainingTypeListView);
				ToggleListView(trainingTypeListView);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes both lists first, then opens the target only if it was closed, so at most one
	 * drop-down is visible at a time.
	 */
	public void ToggleListView(View view) {
		int isVisable = view.getVisibility();
		groupListView.setVisibility(View.GONE);
		trainingTypeListView.setVisibility(View.GONE);
		if (isVisable == View.VISIBLE) {
			view.setVisibility(View.GONE);

		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	// get neccessary value from json object
	private String getValueFromJSON(String response) {
		// check if there is no json object
		if (!response.contains("isInternal"))
			return response;
		else {
			// Text without "isInternal" is returned as it is. Otherwise it is parsed as JSON and
			// desc is returned; optString gives "" when desc is missing, and a parse failure also
			// ends in "".
			try {
				Log.d("triptrip", response);
				JSONObject jsonObject = new JSONObject(response);
				return jsonObject.optString("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) on an AsyncTask means onPostExecute will not run, so a reply that arrives
		// after pausing never touches the views.
		if (getBusinessTripTypeAsyncTask != null)
			getBusinessTripTypeAsyncTask.cancel(true);
	}

	/**
	 * Two constructors accept either view type; this dialog only uses the CustomTextView one.
	 */
	private class MyTextWatcher implements TextWatcher {

		private LinearLayout layout;
		private CustomEditTextView2 editext2;
		private CustomTextView editext1;

		private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
			this.editext1 = editext1;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView2 editext2, LinearLayout layout) {
			this.editext2 = editext2;
			this.layout = layout;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means whitespace-only text, such as the single space set for a blank trip
			// type, neither clears the highlight nor re-enables the save button.
			if (s.toString().trim().length() > 0) {
				((ViewGroup) layout.getParent()).setBackground(getResources()
						.getDrawable(R.drawable.salary_year_border));

				saveButton.setEnabled(true);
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
