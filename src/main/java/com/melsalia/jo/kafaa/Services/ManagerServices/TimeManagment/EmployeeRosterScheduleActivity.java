/*
 * Shows a manager the roster of a chosen subordinate between two dates. The user picks an employee
 * from a filterable, collapsible list and sets the start and end dates through date-picker
 * dialogs. Text watchers and CheckDate keep the submit button's enabled state in step with those
 * fields. On submit the fields are checked and the span is limited to 30 days. A query built from
 * stored login settings is then encrypted into a URL, which getRosterScheduleAsyncTask fetches and
 * parses into requestItems for showResult to render, and field texts and lists survive recreation
 * through the saved-state Bundle.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.adapter.RosterScheduleAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.Roster;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class EmployeeRosterScheduleActivity extends MenaMeFragment implements View.OnTouchListener {


	/**
	 * Filled from the settings and login files in onCreateView; they go into userData and into
	 * every roster query string.
	 */
	private String  sharedKey, url, compnayCode, branchCode, employeeCode,password;
	private FileWriting fileWriting;
	public UserData userData;

	/**
	 * Holds the running request so onPause can cancel it; replaced on each submit that sends a
	 * request.
	 */
	private getRosterScheduleAsyncTask getRosterScheduleAsyncTask;
	/**
	 * Roster rows from the last fetch; written by the background task, read by showResult and
	 * saved in onSaveInstanceState.
	 */
	ArrayList<Roster> requestItems;
	ListView rosterListView;
	private CustomButtonView saveButton;
	private CustomDialogFragmentView cdd;

	// Date variables
	static final int DATE_DIALOG_ID = 100;
	/**
	 * The two ids only need to differ; onCreateDialog switches on them to pick the start or end
	 * listener.
	 */
	static final int EXPIRE_DATE_DIALOG_ID = 150;

	private CustomTextView start_dateTxt, end_dateTxt;
	/**
	 * Cleared while a submit is being validated or loaded, and set again when it fails validation
	 * or the request finishes.
	 */
	protected boolean enabled = true;
	CustomEditTextView2 searchEmployee;

	/**
	 * Mirror the last dates picked in the dialogs; the start defaults are replaced on the first
	 * pick, and end_year stays 0 until an end date is chosen.
	 */
	private int start_day = 1, start_month = 1, start_year = 2013, end_day = 1, end_month = 1, end_year;
	private CustomDatePicker date_picker;

	private ArrayList<EmployeeTeam> employeeTeamList;
	EmployeeAdapterSpinner adapter;
	/**
	 * Employee picked from the list; submit refuses to send while this is null.
	 */
	EmployeeTeam employeeTeam;
	ListView employeeListView;
	LinearLayout employeeLinearLayout;


	/**
	 * Stores the picked start date, shows it formatted with digits converted by ArabicUtil, and
	 * syncs date_picker to the same day.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			start_year = selectedYear;
			start_month = selectedMonth;
			start_day = selectedDay;
			Calendar dateFrom = Calendar.getInstance();
			dateFrom.set(Calendar.YEAR, start_year);
			dateFrom.set(Calendar.MONTH, start_month);
			dateFrom.set(Calendar.DAY_OF_MONTH, start_day);

			start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);	
			start_dateTxt.setSaveFromParentEnabled(false);
			start_dateTxt.setSaveEnabled(true);
			String s = MenaMeUtill.formatCalendar(dateFrom);
			start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(s));
			date_picker.init(start_year, start_month, start_day, null);
			// CheckDate runs after setText because the text watcher has just enabled the save
			// button; CheckDate then disables it again if the end is before the start or a date
			// fails to parse.
			CheckDate();
		}
	};

	/**
	 * Same flow as datePickerListener, but for the end date and end_dateTxt.
	 */
	private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			end_year = selectedYear;
			end_month = selectedMonth;
			end_day = selectedDay;
			Calendar dateFrom = Calendar.getInstance();
			dateFrom.set(Calendar.YEAR, end_year);
			dateFrom.set(Calendar.MONTH, end_month);
			dateFrom.set(Calendar.DAY_OF_MONTH, end_day);

			String s= ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dateFrom));

			end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);	
			end_dateTxt.setSaveFromParentEnabled(false);
			end_dateTxt.setSaveEnabled(true);
			end_dateTxt.setText(s);
			date_picker.init(end_year, end_month, end_day, null);
			CheckDate();
		}
	};

	/****
	 * Set List view height
	 * @param listAdapter
	 * @param listView
	 */
	public static void setListViewLayoutParams_2items(BaseAdapter listAdapter, ListView listView) {

		// Failures such as an adapter whose getView(0) throws are swallowed, leaving the list
		// height as it was.
		try {
			int totalHeight = 0;
			int adapterCount = listAdapter.getViewTypeCount();
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);
			// The height is always two rows of the first item, whatever the count: a first row
			// measured at 60px gives a 120px list. measure(0, 0) uses unspecified specs, so the
			// row reports its natural size.
			totalHeight =listItem.getMeasuredHeight()*2;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			listView.setLayoutParams(params);

		} catch (Exception e) {
		}


	}

	/**
	 * Sizes the employee list to at most five rows of the first row's height. With 48px rows, 0
	 * items give height 0, 3 give 144px and 7 give 5 × 48 = 240px, so longer lists scroll inside
	 * that box. getCount reflects the current filter, and any exception, such as a null adapter,
	 * is swallowed.
	 */
	public void setListViewLayoutParams_5items() {
		try {
			View listItem = null;
			int totalHeight = 0;
			int adapterCount = adapter.getCount();
			int countCheck=adapter.getCount();
			// The first row is built only when one exists; case 0 never reads listItem.
			if (countCheck >0){

				listItem = adapter.getView(0, null, employeeListView);
				listItem.measure(0, 0);
			}

			ViewGroup.LayoutParams params = employeeListView.getLayoutParams();
			switch (adapterCount) {
			case 0:
				params.height = 0;
				break;
			case 1:
				totalHeight = (listItem.getMeasuredHeight() * (adapterCount));
				params.height = totalHeight;
				break;
			case 2:
				totalHeight = (listItem.getMeasuredHeight() * (adapterCount));
				params.height = totalHeight;
				break;
			case 3:
				totalHeight = (listItem.getMeasuredHeight() * (adapterCount));
				params.height = totalHeight;
				break;

			case 4:
				totalHeight = (listItem.getMeasuredHeight() * (adapterCount));
				params.height = totalHeight;
				break;
			default:
				totalHeight = (listItem.getMeasuredHeight() * (5));
				params.height = totalHeight;
				break;
			}

			employeeListView.setLayoutParams(params);

		} catch (Exception e) {

		}

	}



	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Saves the three field texts and, when present, the fetched rows, the team list and the
	 * chosen employee as Serializable; onActivityCreated reads the same keys.
	 */
	@Override	public void onSaveInstanceState(Bundle outState2) {
		super.onSaveInstanceState(outState2);
		outState2.putString("start_dateTxt", start_dateTxt.getText().toString());
		outState2.putString("end_dateTxt", end_dateTxt.getText().toString());
		outState2.putString("searchEmployee", searchEmployee.getText().toString());

		if (requestItems != null )
			outState2.putSerializable("requestItems", requestItems);
		if (employeeTeamList != null )
			outState2.putSerializable("employeeTeamList", employeeTeamList);
		if (employeeTeam != null )
			outState2.putSerializable("employeeTeam", employeeTeam);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views exist. Setting the texts fires the watchers, which
		// enable save for any non-blank text, and CheckDate then corrects that from the dates.
		if (savedInstanceState != null) {
			start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
			end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
			searchEmployee.setText(savedInstanceState.getString("searchEmployee"));

			CheckDate();
			if (savedInstanceState.containsKey("requestItems")){

				requestItems = (ArrayList<Roster>) savedInstanceState.getSerializable("requestItems");
				// Rebuilds the roster list from the saved rows without a new request.
				showResult();
			}
			if (savedInstanceState.containsKey("employeeTeamList")){
				employeeTeamList =(ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
				// A new adapter replaces the one built in onCreateView, so the list shows the
				// saved team.
				adapter = new EmployeeAdapterSpinner(employeeTeamList,getActivity(),this);
				employeeListView.setAdapter(adapter);
				setListViewLayoutParams_5items();
			}
			if (savedInstanceState.containsKey("employeeTeam")){
				employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
			}

		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.activity_employee_roster_schedule_layout, container, false);

		// initialize employee fields
		searchEmployee = (CustomEditTextView2) root.findViewById(R.id.searchEmployee);
		// The search field stays disabled until the list is opened; typing in it filters the
		// adapter through MyTextWatcher.
		searchEmployee.setEnabled(false);
		MyTextWatcher watcher = new MyTextWatcher(searchEmployee,(LinearLayout) searchEmployee.getParent());	
		searchEmployee.addTextChangedListener(watcher);
		employeeListView = (ListView) root.findViewById(R.id.employeeListView);
		// Lets the inner list scroll without the parent taking the gesture (see onTouch).
		employeeListView.setOnTouchListener(this);


		employeeLinearLayout  = (LinearLayout) root.findViewById(R.id.employeeLinearLayout);
		employeeLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the list and the search field together, clears the search text and
				// refilters with an empty string so the full list shows again, then resizes to the
				// filtered count. Nothing toggles while adapter is null, but the keyboard is still
				// hidden.
				if (adapter != null) {
					if (employeeListView.getVisibility() == View.GONE) {
						employeeListView.setVisibility(View.VISIBLE);
						searchEmployee.setEnabled(true);
					} else {
						employeeListView.setVisibility(View.GONE);
						searchEmployee.setEnabled(false);
					}
					searchEmployee.setText("");
					adapter.getFilter().filter(searchEmployee.getText()
							.toString());

					setListViewLayoutParams_5items();
				}

				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		// The team list comes only from the fragment arguments, under the key employeeTeamList.
		if (getArguments() != null){
			if (getArguments().containsKey("employeeTeamList"))
				employeeTeamList = (ArrayList<EmployeeTeam>) getArguments().getSerializable("employeeTeamList");

		}
		adapter = new EmployeeAdapterSpinner(employeeTeamList,getActivity(),this);
		employeeListView.setAdapter(adapter);
		setListViewLayoutParams_5items();

		employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the row from the same adapter that supplies the visible items.
				employeeTeam= (EmployeeTeam) adapter.getItem(position);
				searchEmployee.setText(employeeTeam.getEmployeeName());
				employeeListView.setVisibility(View.GONE);
				searchEmployee.setEnabled(false);

			}
		});

		// Retreiving user data from file
		fileWriting = new FileWriting(getActivity());
		// The settings file supplies the server and company values and the login file the
		// employee's credentials; a null map leaves its fields null.
		HashMap<String, String> SystemLoginValues = fileWriting.readSettingsValues();
		if (SystemLoginValues != null) {
			compnayCode = SystemLoginValues.get("companyCode");
			branchCode = SystemLoginValues.get("branchCode");
			url = SystemLoginValues.get("urlSettings");
			sharedKey = SystemLoginValues.get("sharedKey");
		}
		HashMap<String, String> userdata = fileWriting.readLoginValues();
		if (userdata != null) {
			employeeCode = userdata.get("employeeCode");
			password = userdata.get("employeePassword");
		}
		userData = new UserData();
		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);

		rosterListView = (ListView) root.findViewById(R.id.rosterListView);
		rosterListView.setOnTouchListener(this);

		date_picker = new CustomDatePicker(getActivity());
		// initialize date fields
		LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
		start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);	
		start_dateTxt.setSaveFromParentEnabled(false);
		start_dateTxt.setSaveEnabled(true);

		// Both date fields start on today's date, so CheckDate can pass without any pick.
		Calendar dateFrom = Calendar.getInstance();
		dateFrom.setTime(new Date());
		start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dateFrom)));
		startDateLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogFragment df;
				// The tag given to show is the one used below to find a restored dialog.
				df =  EmployeeRosterScheduleActivity.this.onCreateDialog(DATE_DIALOG_ID);
				df.show(getFragmentManager(), "startdate");
			}
		});

		LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
		end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);	
		end_dateTxt.setSaveFromParentEnabled(false);
		end_dateTxt.setSaveEnabled(true);
		end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dateFrom)));
		endDateLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogFragment df;
				df  = EmployeeRosterScheduleActivity.this.onCreateDialog(EXPIRE_DATE_DIALOG_ID);
				df.show(getFragmentManager(), "expiredate");
			}
		});


		// After recreation the fragment manager restores an open date dialog under its tag; its
		// callback is reset to this instance's listener so a pick reaches the current fields.
		if (savedInstanceState != null) {
			DatePickerFragment df = null;
			df = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
			if (df != null)
				df.setCallBack(datePickerListener);
		}
		if (savedInstanceState != null) {
			DatePickerFragment df = null;
			df = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
			if (df != null)
				df.setCallBack(expiredatePickerListener);
		}

		// create TextWatcher for validation
		MyTextWatcher startDateWatcher = new MyTextWatcher(start_dateTxt,(LinearLayout) startDateLinearLayout.getParent());
		MyTextWatcher endDateWatcher = new MyTextWatcher(end_dateTxt,(LinearLayout) endDateLinearLayout.getParent());

		// Watchers are attached after the initial texts are set, so those setText calls do not
		// fire them.
		start_dateTxt.addTextChangedListener(startDateWatcher);
		end_dateTxt.addTextChangedListener(endDateWatcher);
		// Submit button
		saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
		// Starts disabled; the first watcher or CheckDate call decides later.
		saveButton.setEnabled(false);
		searchEmployee.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//Variable to store error status
				boolean error = false;
				// Taps are ignored while a previous error dialog is still showing.
				if (!((cdd != null) && (cdd.isVisible()))) {
					enabled = false;	
					//checking validity

					if (employeeTeam==null) {
						((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						error = true;
					} else {
						// A missing field gets the required-field background and sets error; a
						// filled one gets its normal border back, so a later valid submit clears
						// earlier markings.
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						((ViewGroup) searchEmployee.getParent()).setBackground(drawable);
					}
					if (start_dateTxt.getText().length() == 0) {
						((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						error = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						((ViewGroup) startDateLinearLayout.getParent()).setBackground(drawable);
					}

					if (end_dateTxt.getText().length() == 0) {
						((ViewGroup) endDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						error = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						((ViewGroup) endDateLinearLayout.getParent()).setBackground(drawable);
					}



					// Any missing field shows message 2 from Messages and stops here, before any
					// date parsing.
					if (error) {
						saveButton.setEnabled(false);
						cdd = new CustomDialogFragmentView(getActivity(),
								Messages.getStringMessage(getActivity(), 2),
								2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;
					} else {
						// No error then check Date 
						//Date if last date begore start date

						//Initialize variables
						Calendar startCalendar = Calendar.getInstance();
						startCalendar.setTime(new Date());
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						Date date1 = new Date();// Store start date
						Date date2 = new Date();//Store to date
						Calendar sdate = Calendar.getInstance();//Calendar store start date
						Calendar edate = Calendar.getInstance();//Calendar store to date
						// A parse failure leaves that date at the current time instead of stopping
						// the submit.
						try {
							date1 = sdf.parse(start_dateTxt.getText().toString());
							date2 = sdf.parse(end_dateTxt.getText().toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						edate.setTime(date2);
						sdate.setTime(date1);

						// Equal dates pass; only an end strictly before the start is rejected.
						if (edate.before(sdate)) {
							// if Date from before date to then show error Date
							saveButton.setEnabled(false);
							cdd = new CustomDialogFragmentView(
									getActivity(), R.string.dateError,
									2);
							cdd.show(getActivity().getFragmentManager(),
									"pop");

							enabled = true;


						}else{
							// check date diff 
							long diff = edate.getTimeInMillis()-sdate.getTimeInMillis();
							// toDays truncates, so the span counts whole days. Starting on the 1st
							// and ending on the 31st of the same month is 30 days and allowed; one
							// day later gives 31 and shows the DateBetween30Days dialog.
							if (TimeUnit.MILLISECONDS.toDays(diff)<=30) {
								// check for internet connection
								if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
									// Change language to corresponding webservice language
									String lang = getResources().getString(R.string.language);
									// Calculate start Date
									String Start_Date = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(sdate));
									// Calculate expiry Date
									String To_Date = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(edate));
									// The query carries the language from resources, the company
									// and login values, the selected employee's id as Subordinate,
									// both dates formatted like the fields, and fixed
									// sourceChannel and return values. The whole string goes
									// through Encryption.encrypt and is sent as the vars
									// parameter.
									String   url1 = lang + "&companyCode=" + compnayCode + "&branchCode=" + branchCode
											+ "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password
											+ "&Subordinate=" + employeeTeam.getEmployeeID() + "&StartDate=" + Start_Date
											+ "&ToDate=" + To_Date + "&sourceChannel=android&return=2";
									String finalURl = EmployeeRosterScheduleActivity.this.url+ "/DB/Include/API-V2/EmployeeRosterMSSAPI.php?vars=" + Encryption.encrypt(url1);

									getRosterScheduleAsyncTask = new getRosterScheduleAsyncTask();
									getRosterScheduleAsyncTask.execute(finalURl);



								} else {
									// In this branch no request is sent; the flag is restored and
									// the button disabled.
									enabled = true;
									saveButton.setEnabled(false);

								}
							}else{
								saveButton.setEnabled(false);
								cdd = new CustomDialogFragmentView(
										getActivity(), R.string.DateBetween30Days,
										2);
								cdd.show(getActivity().getFragmentManager(),
										"pop");

								enabled = true;
							}


						}
					}


				}
			}
		});

		getNotificationLayOut();

		return root;
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Stops ancestors such as an enclosing scroll container from intercepting the rest of the
		// gesture, so the inner list scrolls. Returning false leaves normal list handling,
		// including item clicks, intact.
		v.getParent().requestDisallowInterceptTouchEvent(true);

		return false;
	}


	/**
	 * Opens the picker at the date already in the matching field, or at today when the field is
	 * empty; an id other than the two constants returns null.
	 */
	protected DialogFragment onCreateDialog(int id) {
		DialogFragment indatepickerfrag =null;
		Calendar dateFrom = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID: 
			if(!start_dateTxt.getText().toString().equals("")){

				dateFrom.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
			}
			indatepickerfrag = new DatePickerFragment(getActivity(),
					datePickerListener, dateFrom.get(Calendar.YEAR),
					dateFrom.get(Calendar.MONTH),dateFrom.get(Calendar.DAY_OF_MONTH));


			break;
		case EXPIRE_DATE_DIALOG_ID:
			if(!end_dateTxt.getText().toString().equals("")){
				dateFrom.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
			}
			indatepickerfrag = new DatePickerFragment(getActivity(),
					expiredatePickerListener, dateFrom.get(Calendar.YEAR),
					dateFrom.get(Calendar.MONTH),dateFrom.get(Calendar.DAY_OF_MONTH));

			break;
		}
		return indatepickerfrag;
	}

	/**
	 * Check if Date from After or equal Date to
	 */
	public void CheckDate(){

		// Either field empty disables submit. Otherwise both are parsed as dd/MM/yyyy, and submit
		// is enabled only when the end is not before the start: starting on the 10th and ending on
		// the 9th disables it, while the same day enables it. Text that fails to parse also
		// disables it.
		if (start_dateTxt.getText().toString().equals("")||end_dateTxt.getText().toString().equals("") ) {

			saveButton.setEnabled(false);

		} else {

			Calendar today = Calendar.getInstance();
			today.setTime(new Date());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Calendar edate = Calendar.getInstance();
			Calendar sdate = Calendar.getInstance();
			Date date1 = new Date();
			Date date2 = new Date();
			try {
				date1 = sdf.parse(start_dateTxt.getText().toString());
				date2 = sdf.parse(end_dateTxt.getText().toString());
				edate.setTime(date2);
				sdate.setTime(date1);

				if (edate.before(sdate)) {
					saveButton.setEnabled(false);
				} else {

					saveButton.setEnabled(true);

				}
			} catch (ParseException e) {
				saveButton.setEnabled(false);
				e.printStackTrace();
			}

		}
	}



	/**
	 * Tracks one field and the layout whose border it resets. The CustomTextView constructor
	 * serves the date fields and the CustomEditTextView2 one the search field, which alone leaves
	 * editext2 non-null.
	 */
	private class MyTextWatcher implements TextWatcher {


		private CustomEditTextView2 editext2;
		private LinearLayout layout;
		private CustomTextView editext1;
		private MyTextWatcher(CustomTextView editext1,LinearLayout layout) {
			this.editext1 = editext1;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView2 startDateEditText, LinearLayout linearLayout) {
			this.editext2 = startDateEditText;
			this.layout = linearLayout;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Only non-blank text acts. The search variant refilters and resizes the employee
			// list, and every variant restores the normal border and enables submit; clearing a
			// field changes nothing here.
			if(s.toString().trim().length()>0){
				if(editext2 != null){
				adapter.getFilter().filter(searchEmployee.getText()
						.toString());
				setListViewLayoutParams_5items();
				}
				Drawable drawable = getResources().getDrawable(
						R.drawable.salary_year_border);
				layout.setBackground(drawable);
				saveButton.setEnabled(true); 
			}
		}

	}


	/**
	 * Used to fetch data from server
	 */
	private class getRosterScheduleAsyncTask extends AsyncTask<String, String, ArrayList<Roster>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading image until onPostExecute hides it.
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Roster> doInBackground(String... params) {
			try {
				JSONParser JsonParser = new JSONParser();
				JSONArray json = JsonParser.getJSONArrayFromUrl(params[0],
						getActivity());
				Type listType = new TypeToken<ArrayList<Roster>>() {
				}.getType();
				Gson gson = new Gson();
				// Gson maps the JSON array into Roster objects. Any failure, including a null
				// response, yields an empty list, so showResult shows the no-data text.
				requestItems = gson.fromJson(json.toString(), listType);

			} catch (Exception e) {
				e.printStackTrace();
				requestItems = new ArrayList<Roster>();
			}

			// doInBackground assigns the field itself, and showResult reads the field rather than
			// the onPostExecute parameter; both refer to the same list.
			return requestItems;
		}

		@Override
		protected void onPostExecute(ArrayList<Roster> requestItems) {
			super.onPostExecute(requestItems);
			// Re-enables submit and hides the loader whatever the result.
			enabled = true;
			saveButton.setEnabled(true);
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);
			showResult();

		}

	}


	/**
	 * Null or empty rows hide the list and show noDataText. Otherwise a RosterScheduleAdapter with
	 * custom_roster rows is attached, and when is_landscape is true the list is capped to two
	 * rows. Any exception shows the unknownError dialog.
	 */
	private void showResult(){
		// Show Requested items in list
		CustomTextView noDataTextView = (CustomTextView) root
				.findViewById(R.id.noDataText);
		try {

			rosterListView.setVisibility(View.VISIBLE);
			if (requestItems != null && requestItems.size() > 0) {
				rosterListView.setVisibility(View.VISIBLE);
				RosterScheduleAdapter  adapter = new RosterScheduleAdapter(requestItems, R.layout.custom_roster,
						getActivity());
				rosterListView.setAdapter(adapter);
				if (getActivity().getResources().getBoolean(R.bool.is_landscape)){

					setListViewLayoutParams_2items(adapter,rosterListView);
				}
				noDataTextView.setVisibility(View.GONE);
			}else {

				rosterListView.setVisibility(View.GONE);
				noDataTextView.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			cdd = new CustomDialogFragmentView(getActivity(),
					getString(R.string.unknownError),
					12);
			cdd.show(getActivity().getFragmentManager(), "pop");

		}
	}


	@Override 
	public void onPause() {
		super.onPause();
		// A cancelled AsyncTask does not deliver to onPostExecute, so a late result does not touch
		// views after the fragment pauses.
		if(getRosterScheduleAsyncTask!=null)
			getRosterScheduleAsyncTask.cancel(true);
	}





}
