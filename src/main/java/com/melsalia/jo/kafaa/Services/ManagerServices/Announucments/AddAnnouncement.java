/*
 * Runs a form where a user writes an announcement with a title, text, start and end date, and
 * picks a site, department, section and position from four linked lists. Each list is fetched from
 * the server on the first tap by getValuesAsyncTask, cached in a field and shown in its ListView;
 * picking an item stores the item's key as the TextView tag and clears every level below it. The
 * submit button checks the required fields, builds a query string from the stored settings and
 * login values, encrypts it and sends it with ChangeLocationAsyncTask, whose JSON status decides
 * which dialog is shown. Dates, texts, tags and fetched lists are saved in onSaveInstanceState and
 * put back in onActivityCreated, after onCreateView has built the views. The `enabled` flag and
 * the visible dialog `cdd` together block a second submit while one is being handled.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Announucments;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One fragment instance is the shared click, item-click and touch listener for all four selector
 * rows and lists, so its onClick, onItemClick and onTouch tell them apart by view id.
 */
public class AddAnnouncement extends MenaMeFragment implements
		OnItemClickListener, OnClickListener,OnTouchListener {

	private CustomDatePicker date_picker;
	/**
	 * Last dialog shown; while it is visible, taps on submit are ignored.
	 */
	private CustomDialogFragmentView cdd; // dialog
	/**
	 * Cleared when a submit tap starts. It is set back on a validation failure, on the
	 * connectivity early return, and when the send task finishes or is cancelled.
	 */
	protected boolean enabled = true;

	// Type 1 : it is for Start Date.
	static final int DATE_DIALOG_ID = 100;
	// Type 2 : it is for End Date.
	static final int EXPIRE_DATE_DIALOG_ID = 150;
	/**
	 * Values from the start picker callback; the month goes straight into Calendar.MONTH, so it
	 * uses Calendar's numbering. All six date ints are saved and restored with the bundle.
	 */
	private int start_day = 1;
	private int start_month = 1;
	private int start_year = 2017;

	// End date global variables
	private int end_day = 1;
	private int end_month = 1;
	private int end_year;

	private CustomTextView start_dateTxt;
	private CustomTextView end_dateTxt;
	private CustomButtonView submitButton;
	private FileWriting fileWriting;
	/**
	 * The field has the same name as its class and always points to the latest fetch, so onPause
	 * cancels only that one.
	 */
	private getValuesAsyncTask getValuesAsyncTask;
	private String compnayCode;
	private String branchCode;
	private String url;
	private String sharedKey;
	private String employeeCode;
	private String password;
	public UserData userData;

	LinearLayout startDateLinearLayout;
	LinearLayout endDateLinearLayout;
	CustomEditTextView2 titleAnnouncement;
	CustomEditTextView resonEdtTxt;

	LinearLayout new_siteLinearLayout, new_departmentLinearLayout,
			new_sectionLinearLayout, new_positionLinearLayout;
	ListView new_siteListView, new_departmentListView, new_sectionListView,
			new_positionListView;
	/**
	 * Cached lists for the four levels. Null means not fetched yet, and a tap on that selector
	 * then fetches; otherwise the tap only opens or closes the cached list.
	 */
	ArrayList<JSONItem> requestItemsSite, requestItemsDepartment,
			SectionType, PositionType;

	private CustomTextView SiteTxt;
	private CustomTextView DepartmentTxt;
	private CustomTextView SectionTxt;
	private CustomTextView PositionTxt;
	
	ImageView checkmandotorysite,checkmandotorydepartment,checkmandotorysection,checkmandotoryposition;
	
	JSONObject DefaultValues = new JSONObject();
	@Override
	public void onResume()
	{
		super.onResume();
	}
	/**
	 * Every selector tag is a string at this point, because initListView sets "-1" and a selection
	 * sets the item key, so getTag().toString() can be called.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString("start_dateTxt", start_dateTxt.getText().toString());
		bundle.putString("end_dateTxt", end_dateTxt.getText().toString());
		bundle.putInt("start_day", start_day);
		bundle.putInt("start_month", start_month);
		bundle.putInt("start_year", start_year);// start
		bundle.putInt("end_month", end_month);
		bundle.putInt("end_year", end_year);
		bundle.putInt("end_day", end_day);// end

		bundle.putString("resonEdtTxt", resonEdtTxt.getText().toString());
		bundle.putString("titleAnnouncement", titleAnnouncement.getText().toString());
		bundle.putBoolean("submitButton", submitButton.isEnabled());

		// Lists are stored only when they were fetched. The containsKey checks on restore then
		// leave unfetched levels null, and those levels are fetched again on the next tap.
		if (requestItemsSite != null) {
			bundle.putSerializable("requestItemsSite", requestItemsSite);
		}
		bundle.putString("SiteTxt", SiteTxt.getText().toString());
		bundle.putString("SiteTxttag", SiteTxt.getTag().toString());

		if (requestItemsDepartment != null) {
			bundle.putSerializable("requestItemsDepartment",
					requestItemsDepartment);
		}
		bundle.putString("DepartmentTxt", DepartmentTxt.getText().toString());
		bundle.putString("DepartmentTxttag", DepartmentTxt.getTag()
				.toString());

		if (SectionType != null) {
			bundle.putSerializable("SectionType", SectionType);
		}
		bundle.putString("SectionTxt", SectionTxt.getText().toString());
		bundle.putString("SectionTxttag", SectionTxt.getTag().toString());

		if (PositionType != null) {
			bundle.putSerializable("PositionType", PositionType);
		}
		bundle.putString("PositionTxt", PositionTxt.getText().toString());
		bundle.putString("PositionTxttag", PositionTxt.getTag().toString());
	}

	/**
	 * Runs after onCreateView, so the views already exist. The saved values replace the defaults
	 * that onCreateView wrote: today's date and the "-1" tags.
	 */
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		if (bundle != null) {
			start_dateTxt.setText(bundle.getString("start_dateTxt"));
			end_dateTxt.setText(bundle.getString("end_dateTxt"));
			start_day = bundle.getInt("start_day");
			start_month = bundle.getInt("start_month");
			start_year = bundle.getInt("start_year");// start
			end_month = bundle.getInt("end_month");
			end_year = bundle.getInt("end_year");
			end_day = bundle.getInt("end_day");// end

			resonEdtTxt.setText(bundle.getString("resonEdtTxt"));
			titleAnnouncement.setText(bundle.getString("titleAnnouncement"));

			SiteTxt.setText(bundle.getString("SiteTxt"));
			SiteTxt.setTag(bundle.getString("SiteTxttag"));

			DepartmentTxt.setText(bundle.getString("DepartmentTxt"));
			DepartmentTxt.setTag(bundle.getString("DepartmentTxttag"));

			SectionTxt.setText(bundle.getString("SectionTxt"));
			SectionTxt.setTag(bundle.getString("SectionTxttag"));

			PositionTxt.setText(bundle.getString("PositionTxt"));
			PositionTxt.setTag(bundle.getString("PositionTxttag"));

			if (bundle.containsKey("requestItemsSite")) {
				requestItemsSite = (ArrayList<JSONItem>) bundle
						.getSerializable("requestItemsSite");
				// setAdapter attaches the list without changing its visibility, so restored lists
				// stay closed until tapped.
				setAdapter(requestItemsSite, new_siteListView);
			}
			if (bundle.containsKey("requestItemsDepartment")) {
				requestItemsDepartment = (ArrayList<JSONItem>) bundle
						.getSerializable("requestItemsDepartment");
				setAdapter(requestItemsDepartment, new_departmentListView);
			}

			if (bundle.containsKey("SectionType")) {
				SectionType = (ArrayList<JSONItem>) bundle
						.getSerializable("SectionType");
				setAdapter(SectionType, new_sectionListView);
			}

			if (bundle.containsKey("PositionType")) {
				PositionType = (ArrayList<JSONItem>) bundle
						.getSerializable("PositionType");
				setAdapter(PositionType, new_positionListView);
			}
			// Kept last because each setText above can fire MyTextWatcher, which enables submit
			// for any non-empty text. This line puts back the saved button state.
			submitButton.setEnabled(bundle.getBoolean("submitButton"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.add_announcemnt,
				container, false);

		// Must follow the inflate, because initListView looks up its views in root and sets the
		// "-1" tags that getUrl and the submit code read.
		initListView();

		fileWriting = new FileWriting(getActivity());

		HashMap<String, String> settingsValues = fileWriting
				.readSettingsValues();
		// If the settings or login file gives back null, these fields stay null and are
		// concatenated into the request strings as they are.
		if (settingsValues != null) {
			compnayCode = settingsValues.get("companyCode");
			branchCode = settingsValues.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey = settingsValues.get("sharedKey");
		}

		HashMap<String, String> loginValues = fileWriting.readLoginValues();

		if (loginValues != null) {
			employeeCode = loginValues.get("employeeCode");
			password = loginValues.get("employeePassword");
		}

		userData = new UserData();

		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);

		// invoked the start date and end date
		date_picker = new CustomDatePicker(getActivity());

		startDateLinearLayout = (LinearLayout) root
				.findViewById(R.id.startDateLinearLayout);
		start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
		start_dateTxt.setSaveFromParentEnabled(false);
		start_dateTxt.setSaveEnabled(true);
		// Each tap builds a new DatePickerFragment through onCreateDialog, starting from the date
		// now shown in the text, or today if the text is empty.
		startDateLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment dialogFragment = (DialogFragment) onCreateDialog(DATE_DIALOG_ID);
				dialogFragment.show(getFragmentManager(), "startdate");
			}
		});

		endDateLinearLayout = (LinearLayout) root
				.findViewById(R.id.endDateLinearLayout);
		end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
		end_dateTxt.setSaveFromParentEnabled(false);
		end_dateTxt.setSaveEnabled(true);
		// Today's date, formatted with Western digits, becomes the default for both date fields.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
				.formatCalendar(c)));
		endDateLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment dialogFragment = (DialogFragment) onCreateDialog(EXPIRE_DATE_DIALOG_ID);
				dialogFragment.show(getFragmentManager(), "expiredate");
			}
		});

		// this is called while onCreate or before it .. when rotate the screen
		// use this to rewire the old dialog..
		if (savedInstanceState != null) {
			// After recreation, the FragmentManager brings back a date dialog that was open.
			// Looking it up by the same tag passed to show() rebinds it to this instance's
			// listener, so a picked date updates the current views.
			DatePickerFragment dateDialog = (DatePickerFragment) getFragmentManager()
					.findFragmentByTag("startdate");
			if (dateDialog != null)
				dateDialog.setCallBack(datePickerListener);
		}

		// this is called while onCreate or before it .. when rotate the screen
		// use this to rewire the old dialog..
		if (savedInstanceState != null) {
			DatePickerFragment dateDialog = (DatePickerFragment) getFragmentManager()
					.findFragmentByTag("expiredate");
			if (dateDialog != null)
				dateDialog.setCallBack(expiredatePickerListener);
		}

		// Both dates start at today; on restore, onActivityCreated overwrites them afterwards.
		start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
				.formatCalendar(c)));
		end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
				.formatCalendar(c)));
		
		
	

	
		// Submission
		submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
		// Submit starts disabled. MyTextWatcher, a list selection or CheckDate turns it on.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flag is true only while the last dialog is still visible, so a tap behind it
				// does nothing.
				boolean flag = false;
				if (cdd != null) {
					if (cdd.isVisible())
						flag = true;
				}

				if (!flag && enabled) {
					enabled = false;
					// Every required field is checked and marked in one pass, with the required
					// drawable or the normal border, so the user sees all missing fields at once.
					// isLayout records whether any failed.
					boolean isLayout = false;
					if (start_dateTxt.getText().length() == 0) {
						((ViewGroup) startDateLinearLayout.getParent())
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));
						isLayout = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						((ViewGroup) startDateLinearLayout.getParent())
								.setBackground(drawable);
					}
					if (end_dateTxt.getText().length() == 0) {
						((ViewGroup) endDateLinearLayout.getParent())
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));

						isLayout = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						((ViewGroup) endDateLinearLayout.getParent())
								.setBackground(drawable);
					}
					if (titleAnnouncement.getText().toString().trim()
							.length() == 0) {
						titleAnnouncement
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));
						isLayout = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						titleAnnouncement.setBackground(drawable);
					}
					
					// Digits in the title are converted by StringHelper.arabicToEnglishNumber. If
					// that throws, the variable keeps the raw text read on the line before.
					String titleAnnouncementString = "";
					try {			
						titleAnnouncementString = titleAnnouncement.getText().toString();
						titleAnnouncementString = StringHelper.arabicToEnglishNumber(titleAnnouncementString);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (resonEdtTxt.getText().toString().trim().length() == 0) {
						resonEdtTxt
								.setBackground(MenaMeUtill
										.SetLayoutAsRequired(getActivity()));
						isLayout = true;
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.salary_year_border);
						resonEdtTxt.setBackground(drawable);
					}
					
					String resonEdtTxtString = "";
					try {			
						resonEdtTxtString = resonEdtTxt.getText().toString();
						resonEdtTxtString = StringHelper.arabicToEnglishNumber(resonEdtTxtString);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Validation failed: submit is disabled, message 2 from Messages is shown, and
					// enabled is reset so a later tap can try again after the fields are fixed.
					if (isLayout) {
						submitButton.setEnabled(false);
						cdd = new CustomDialogFragmentView(getActivity(),
								Messages.getStringMessage(getActivity(),
										2), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;
						return;
					}

					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					// Dates are parsed from the text and formatted again with formatCalendar and
					// Western digits, so the server gets the same form for both dates.
					Calendar endDate = Calendar.getInstance();
					endDate.setTime(MenaMeUtill
							.getDateFromText(end_dateTxt.getText().toString()));
					Calendar startDate = Calendar.getInstance();
					startDate.setTime(MenaMeUtill.getDateFromText(start_dateTxt
							.getText().toString()));

					// When checkInternetConnectivity returns true, nothing is sent; the guard flag
					// is reset and submit is disabled.
					if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
						enabled = true;
						submitButton.setEnabled(false);
						return;
					}
					
					// Data
					String data = getResources().getString(R.string.language)
							+ "&companyCode=" + compnayCode + "&branchCode="
							+ branchCode + "&sharedKey=" + sharedKey
							+ "&employeeCode=" + employeeCode + "&password="
							+ password 								
							+ "&Site=" 
							+ SiteTxt.getTag().toString()
							+ "&Department=" 
							+ DepartmentTxt.getTag().toString()
							+ "&Section=" 
							+ SectionTxt.getTag().toString()
							+ "&Position=" 
							+ PositionTxt.getTag().toString()							
							+ "&FromDate="
							+ ArabicUtil.convertArabicToEngNum(com.melsalia.jo.kafaa.util.MenaMeUtill.formatCalendar(startDate))
							+ "&ToDate=" + ArabicUtil.convertArabicToEngNum(com.melsalia.jo.kafaa.util.MenaMeUtill.formatCalendar(endDate))
							+ "&AnnounceTitle=" + StringHelper.encodeParam(titleAnnouncementString)
							+ "&AnnounceText=" + StringHelper.encodeParam(resonEdtTxtString)
							+ "&sourceChannel=android&return=2";

					// The whole query is encrypted and sent as the single vars parameter. Levels
					// left unchosen send "-1", and the title and text are URL-encoded before
					// encryption.
					data = Encryption.encrypt(data);

					String finalURL = url + "/DB/Include/API-V2/AnnouncementMSSAPI.php?vars="
							+ data;

					// The field is replaced on each submit, so onPause cancels the request in
					// flight.
					ChangeLocationAsyncTask = new ChangeLocationAsyncTask();
					ChangeLocationAsyncTask.execute(new String[] { finalURL });
				}
			}
		});

		// A tap on the background or the scroll area closes any open list and hides the keyboard.
		View parentView = root.findViewById(R.id.parent);
		View scrollView = root.findViewById(R.id.scroll);
		parentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideListView();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		scrollView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideListView();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});

		getNotificationLayOut();
		
		// The date watchers get the row layout, so their border reset goes on the layout's parent,
		// the same view the submit check marks. The title has no layout, so it resets its own
		// background.
		start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt,startDateLinearLayout));
		end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,endDateLinearLayout));
		titleAnnouncement.addTextChangedListener(new MyTextWatcher(titleAnnouncement));

		return root;
	}

	// start listenr
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stores the picked date, shows it with Western digits, and then has CheckDate compare
			// it with the end date.
			start_year = selectedYear;
			start_month = selectedMonth;
			start_day = selectedDay;

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, start_year);
			calendar.set(Calendar.MONTH, start_month);
			calendar.set(Calendar.DATE, start_day);

			// The view is looked up again from root, so the listener writes to the view of the
			// current layout.
			start_dateTxt = (CustomTextView) root
					.findViewById(R.id.start_dateTxt);
			start_dateTxt.setSaveFromParentEnabled(false);
			start_dateTxt.setSaveEnabled(true);
			start_dateTxt
					.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
							.formatCalendar(calendar)));

			// Keeps date_picker set to the last date picked in either dialog.
			date_picker.init(selectedYear, selectedMonth, selectedDay, null);

			CheckDate();
		}
	};

	// end listener
	private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Same steps as the start listener, but for the end fields; CheckDate then checks the
			// order again.
			end_year = selectedYear;
			end_month = selectedMonth;
			end_day = selectedDay;
			Calendar calendar;
			String date;

			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, end_year);
			calendar.set(Calendar.MONTH, end_month);
			calendar.set(Calendar.DATE, end_day);
			date = ArabicUtil.convertArabicToEngNum(MenaMeUtill
					.formatCalendar(calendar));

			end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
			end_dateTxt.setSaveFromParentEnabled(false);
			end_dateTxt.setSaveEnabled(true);
			end_dateTxt.setText(date);

			date_picker.init(selectedYear, selectedMonth, selectedDay, null);
			CheckDate();
		}
	};

	/**
	 * Parses both texts with the "dd/MM/yyyy" pattern. Example: start 10/05/2017 and end
	 * 09/05/2017 means end is before start, so the end row is marked and submit is disabled. With
	 * equal dates both parse to midnight, before() is false and submit is enabled.
	 */
	public void CheckDate() {

		// With either date empty, the comparison is skipped and submit is enabled; the submit tap
		// then marks the empty field.
		if (start_dateTxt.getText().toString().equals("")
				|| end_dateTxt.getText().toString().equals("")) {
			submitButton.setEnabled(true);
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Calendar endDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		Date date1 = new Date();
		Date date2 = new Date();
		try {
			date1 = formatter.parse(start_dateTxt.getText().toString());
			date2 = formatter.parse(end_dateTxt.getText().toString());
			endDate.setTime(date2);
			startDate.setTime(date1);
			if (endDate.before(startDate)) {
				Drawable drawable = MenaMeUtill
						.SetLayoutAsRequired(getActivity());
				((ViewGroup) endDateLinearLayout.getParent())
						.setBackground(drawable);
				submitButton.setEnabled(false);
			} else {
				submitButton.setEnabled(true);
			}
		} catch (ParseException e) {
			submitButton.setEnabled(false);
			e.printStackTrace();
		}
	}

	/**
	 * Connects all four lists and selector rows to this fragment. It sets every tag to "-1", which
	 * onClick, getUrl and the submit query read as "nothing chosen".
	 */
	private void initListView() {
		resonEdtTxt = (CustomEditTextView) root
				.findViewById(R.id.resonEdtTxt);
		titleAnnouncement = (CustomEditTextView2) root
				.findViewById(R.id.titleAnnouncement);
		new_siteListView = (ListView) root.findViewById(R.id.new_siteListView);
		new_departmentListView = (ListView) root
				.findViewById(R.id.new_departmentListView);
		new_sectionListView = (ListView) root
				.findViewById(R.id.new_sectionListView);
		new_positionListView = (ListView) root
				.findViewById(R.id.new_positionListView);

		// Touch handling lets each list scroll inside the surrounding scroll view; see onTouch.
		new_siteListView.setOnTouchListener(this);
		new_departmentListView.setOnTouchListener(this);
		new_sectionListView.setOnTouchListener(this);
		new_positionListView.setOnTouchListener(this);

		new_siteListView.setOnItemClickListener(this);
		new_departmentListView.setOnItemClickListener(this);
		new_sectionListView.setOnItemClickListener(this);
		new_positionListView.setOnItemClickListener(this);

		SiteTxt = (CustomTextView) root.findViewById(R.id.SiteTxt);
		DepartmentTxt = (CustomTextView) root.findViewById(R.id.DepartmentTxt);
		SectionTxt = (CustomTextView) root.findViewById(R.id.SectionTxt);
		PositionTxt = (CustomTextView) root.findViewById(R.id.PositionTxt);

		SiteTxt.setTag("-1");
		DepartmentTxt.setTag("-1");
		SectionTxt.setTag("-1");
		PositionTxt.setTag("-1");

		new_siteLinearLayout = (LinearLayout) root
				.findViewById(R.id.new_siteLinearLayout);
		new_departmentLinearLayout = (LinearLayout) root
				.findViewById(R.id.new_departmentLinearLayout);
		new_sectionLinearLayout = (LinearLayout) root
				.findViewById(R.id.new_sectionLinearLayout);
		new_positionLinearLayout = (LinearLayout) root
				.findViewById(R.id.new_positionLinearLayout);

		new_siteLinearLayout.setOnClickListener(this);
		new_departmentLinearLayout.setOnClickListener(this);
		new_sectionLinearLayout.setOnClickListener(this);
		new_positionLinearLayout.setOnClickListener(this);
		
		checkmandotorysite = (ImageView)root.findViewById(R.id.checkmandotorysite);
		checkmandotorydepartment = (ImageView)root.findViewById(R.id.checkmandotorydepartment);
		checkmandotorysection = (ImageView)root.findViewById(R.id.checkmandotorysection);
		checkmandotoryposition= (ImageView)root.findViewById(R.id.checkmandotoryposition);
		
		
		// A selector watcher fires when a selection sets non-empty text. It resets the row border
		// and enables submit.
		SiteTxt.addTextChangedListener(new MyTextWatcher(SiteTxt,new_siteLinearLayout));
		DepartmentTxt.addTextChangedListener(new MyTextWatcher(DepartmentTxt,new_departmentLinearLayout));
		SectionTxt.addTextChangedListener(new MyTextWatcher(SectionTxt,new_sectionLinearLayout));
		PositionTxt.addTextChangedListener(new MyTextWatcher(PositionTxt,new_positionLinearLayout));

	}

	/**
	 * Closes all four lists. toggleListview and setVisibilityandAdapter call it before opening
	 * one, so at most one list is open.
	 */
	private void hideListView() {
		new_siteListView.setVisibility(View.GONE);
		new_departmentListView.setVisibility(View.GONE);
		new_sectionListView.setVisibility(View.GONE);
		new_positionListView.setVisibility(View.GONE);
	}

	/**
	 * Seeds the picker with the date in the matching text field, or today if it is empty. It
	 * returns null for any id other than the two constants, which are the only ids passed in.
	 */
	protected DialogFragment onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID:
			if (!start_dateTxt.getText().toString().equals(""))
				calendar.setTime(MenaMeUtill.getDateFromText(start_dateTxt
						.getText().toString()));

			// create a new DatePickerDialog with values you want to show
			return new DatePickerFragment(getActivity(), datePickerListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		case EXPIRE_DATE_DIALOG_ID:
			if (!end_dateTxt.getText().toString().equals(""))
				calendar.setTime(MenaMeUtill.getDateFromText(end_dateTxt
						.getText().toString()));

			// create a new DatePickerDialog with values you want to show
			return new DatePickerFragment(getActivity(),
					expiredatePickerListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);
		}
		return null;
	}

	/**
	 * Stops the parent from taking over the gesture so the list can scroll itself. Returning false
	 * leaves normal list handling in place.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);

		return false;
	}

	/**
	 * Any selection enables submit. The level number 0–3 passed on lets selectListViewItem clear
	 * the levels below the one chosen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long resultCode) {

		submitButton.setEnabled(true);
		
		switch (parent.getId()) {
		case R.id.new_siteListView:
			selectListViewItem(0, position, new_siteListView, requestItemsSite,
					SiteTxt);
			break;
		case R.id.new_departmentListView:
			selectListViewItem(1, position, new_departmentListView,
					requestItemsDepartment, DepartmentTxt);
			break;
		case R.id.new_sectionListView:
			selectListViewItem(2, position, new_sectionListView, SectionType,
					SectionTxt);
			break;
		case R.id.new_positionListView:
			selectListViewItem(3, position, new_positionListView, PositionType,
					PositionTxt);
			break;
		}

	}

	/**
	 * Each level below site opens only after the level above has a real tag. A level is fetched
	 * when its cache is null and only toggled otherwise. setOne runs before the URL is built, so
	 * the level being fetched and those below it send "-1".
	 */
	@Override
	public void onClick(View v) {
		if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
			return;
		}
		int id = v.getId();

		String data;
		switch (id) {
		case R.id.new_siteLinearLayout:
			// The site list comes from getSystemCodeTypesAPI with company credentials only.
			if (requestItemsSite == null) {
				setOne(0);
				data = getResources().getString(R.string.language)
						+ "&companyCode=" + compnayCode + "&branchCode="
						+ branchCode + "&sharedKey=" + sharedKey
						+ "&sourceChannel=android&getMandatory=1&systemCodeType=70&return=2";
				
				data = Encryption.encrypt(data);

				String urlT = url
						+ "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
						+ data;

				getValuesAsyncTask = new getValuesAsyncTask(0, new_siteListView,
						requestItemsSite);
				getValuesAsyncTask.execute(new String[] { urlT });
			} else {
				toggleListview(new_siteListView);
			}

			break;
		case R.id.new_departmentLinearLayout:
			if (SiteTxt.getTag() == null || SiteTxt.getTag().toString().equals("-1"))
				return;

			if (requestItemsDepartment == null) {
				setOne(1);
				// getUrl runs after setOne(1), so the hierarchy request carries the site key and
				// "-1" for department, section and position.
				String get = getUrl();

				getValuesAsyncTask = new getValuesAsyncTask(1,
						new_departmentListView, requestItemsDepartment);
				getValuesAsyncTask.execute(new String[] { get });
			} else {
				toggleListview(new_departmentListView);
			}
			break;
		case R.id.new_sectionLinearLayout:

			if (DepartmentTxt.getTag() == null || DepartmentTxt.getTag().toString().equals("-1"))
				return;

			if (SectionType == null) {
				// Example: setOne(2) resets the section and position tags to "-1", and the chosen
				// site and department keys go to getUrl.
				setOne(2);
				String urlT = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(2, new_sectionListView,
						SectionType);
				getValuesAsyncTask.execute(new String[] { urlT });
			} else {
				toggleListview(new_sectionListView);
			}
			break;
		case R.id.new_positionLinearLayout:
			if (SectionTxt.getTag() == null || SectionTxt.getTag().toString().equals("-1"))
				return;

			if (PositionType == null) {
				setOne(3);
				// The position list comes from getSystemCodeTypesAPI and also sends the employee
				// code and password.
				data = getResources().getString(R.string.language)
						+ "&companyCode=" + compnayCode + "&branchCode="
						+ branchCode + "&sharedKey=" + sharedKey
						+ "&employeeCode=" + employeeCode + "&password=" 
						+ password
						+ "&sourceChannel=android&getMandatory=1&systemCodeType=21&return=2";

				data = Encryption.encrypt(data);

				String urlT = url
						+ "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
						+ data;
				getValuesAsyncTask = new getValuesAsyncTask(3, new_positionListView,
						SectionType);
				getValuesAsyncTask.execute(new String[] { urlT });
			} else {
				toggleListview(new_positionListView);
			}
			break;
		}

	}

	/**
	 * Opens the given list after closing the others, or closes it if it is already open.
	 */
	private void toggleListview(ListView listView) {
		if (listView.getVisibility() == View.GONE) {
			hideListView();
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Async Task to get the values for this Type
	 */
	private class getValuesAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Set in the constructor, then replaced by the fetched list in doInBackground.
		 * onPostExecute copies it into the cache field chosen by index: 0 site, 1 department, 2
		 * section, 3 position.
		 */
		ArrayList<JSONItem> requestsItems;
		ListView listView;
		int index;

		public getValuesAsyncTask(int index, ListView listView,
				ArrayList<JSONItem> requestItemsCountries) {
			this.listView = listView;
			this.requestsItems = requestItemsCountries;
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// Logs only the part before "?", so the encrypted vars value stays out of the log.
			Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);

			try {
				JSONParser jParser = new JSONParser();
				requestsItems = jParser
						.convertJSONObjectToArrayListFromURL(params[0],
								getActivity());
				// An empty list counts as a failure, just like an exception. Both return the
				// unknownError text, and the empty string means success.
				if (requestsItems.size() == 0)
					return getString(R.string.unknownError);
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}

			return "";
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);
			// onPostExecute tells failure from success by comparing the result with the
			// unknownError resource text.
			if (result.equals(getResources()
					.getString(R.string.unknownError))) {
				cdd = new CustomDialogFragmentView(getActivity(), result, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			} else if (result.equals(getResources().getString(
					R.string.unknownError))) {
				cdd = new CustomDialogFragmentView(getActivity(), result, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			} else {
				switch (index) {
				case 0:
					requestItemsSite = requestsItems;

					break;
				case 1:
					requestItemsDepartment = requestsItems;
					break;
				case 2:
					SectionType = requestsItems;
					break;
				case 3:
					PositionType = requestsItems;
					break;
				}
				// A new list for this level makes the choices below it out of date, so they are
				// cleared.
				setNULLandClearText(index);

				// The list was closed before the fetch, so this toggle opens it.
				setVisibilityandAdapter(requestsItems, listView);
			}
		}
	}

	/**
	 * Attaches a new adapter, has setListViewLayoutParams_5items size the list, then toggles it as
	 * toggleListview does.
	 */
	private void setVisibilityandAdapter(ArrayList<JSONItem> requestsItems,
			ListView listView) {
		LeaveAndVacationTypesAdapter typesAdapter = new LeaveAndVacationTypesAdapter(
				requestsItems, getActivity(), true);
		listView.setAdapter(typesAdapter);
		setListViewLayoutParams_5items(typesAdapter, listView);
		if (listView.getVisibility() == View.GONE) {
			hideListView();
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches the adapter and sizes the list without opening it; used when restoring saved lists.
	 */
	private void setAdapter(ArrayList<JSONItem> requestsItems, ListView listView) {
		LeaveAndVacationTypesAdapter typesAdapter = new LeaveAndVacationTypesAdapter(
				requestsItems, getActivity(), true);
		listView.setAdapter(typesAdapter);
		setListViewLayoutParams_5items(typesAdapter, listView);
	}

	// clears the levels below the given one (falls through on purpose)
	void setNULLandClearText(int index) {
		// Example: index 1 clears section and position and leaves department as it is. Index 3
		// matches no case, so nothing is cleared.
		switch (index) {
		case 0:
			requestItemsDepartment = null;
			DepartmentTxt.setText("");
			DepartmentTxt.setTag("-1");
		case 1:
			SectionType = null;
			SectionTxt.setText("");
			SectionTxt.setTag("-1");
		case 2:
			PositionType = null;
			PositionTxt.setText("");
			PositionTxt.setTag("-1");
			break;
		}
	}

	void selectListViewItem(int indexI, int position, ListView listView,
			ArrayList<JSONItem> requestItems, CustomTextView customTextView) {

		// Values that contain "desc" are turned into a label by MandatoryUtility.getEntryLabel. An
		// empty value is shown as one space, which MyTextWatcher trims to empty and so ignores.
		String value = requestItems.get(position).getValue();
		if (value.contains("desc")) {
			value = MandatoryUtility.getEntryLabel(value);
		}
		customTextView.setText(value.equals("") ? " " : value);
		// The item key becomes the tag, and the tag, not the shown text, is what getUrl and the
		// submit query send.
		customTextView.setTag(requestItems.get(position).getKey());
		listView.setVisibility(View.GONE);
		setNULLandClearText(indexI);
	}

	/**
	 * Sends all four current tags to GetHierarchyAPI. Callers run setOne first, so the requested
	 * level and those below it go as "-1".
	 */
	String getUrl(){
		String data = getResources().getString(R.string.language)
				+ "&companyCode=" + compnayCode + "&branchCode="
				+ branchCode + "&sharedKey=" + sharedKey
				+ "&Site=" + SiteTxt.getTag().toString()
				+ "&Department=" + DepartmentTxt.getTag().toString()
				+ "&Section=" + SectionTxt.getTag().toString()
				+ "&Position=" + PositionTxt.getTag().toString()
				+ "&sourceChannel=android&systemCodeType=248&return=2";

		data = Encryption.encrypt(data);

		// This local variable hides the field, so this.url is needed to read the base address.
		String url = this.url
				+ "/DB/Include/API-V2/GetHierarchyAPI.php?vars="
				+ data;
		
		return url;
	}
	
	// resets the tags from the given level down (falls through on purpose)
	void setOne(int i){
		// Example: setOne(0) resets all four tags; setOne(3) resets only position.
		switch(i){
		case 0:
			SiteTxt.setTag("-1");
		case 1:
			DepartmentTxt.setTag("-1");
		case 2:
			SectionTxt.setTag("-1");
		case 3:
			PositionTxt.setTag("-1");
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// A cancelled fetch skips onPostExecute, as AsyncTask does for cancelled tasks, so the
		// cached lists stay unchanged.
		if (getValuesAsyncTask != null) {
			getValuesAsyncTask.cancel(true);
		}
		// Cancelling the send runs onCancelled, which resets enabled and hides the loading image
		// so submit works again.
		if (ChangeLocationAsyncTask != null) {
			ChangeLocationAsyncTask.cancel(true);
		}
	}

	/**
	 * The field has the same name as its class, so later uses of ChangeLocationAsyncTask as a
	 * variable refer to this field.
	 */
	private ChangeLocationAsyncTask ChangeLocationAsyncTask;

	private class ChangeLocationAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			enabled = true;
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// Logs only the endpoint; the encrypted query after "?" is left out.
			Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);

			try {
				JSONParser jParser = new JSONParser();
				JSONObject result;
				result = jParser.getJSONFromUrl(params[0], getActivity());
				Log.i("result", result.toString());
				// The JSON text of the reply goes to onPostExecute; any failure returns the
				// unknownError2 text instead.
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return getString(R.string.unknownError2);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			enabled = true;
			try {
				ImageView loadingImageView = (ImageView) root
						.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// Expects "message" and "status". Status 1 shows the message as dialog type 14,
				// any other status as type 2. A result that fails to parse or lacks either key
				// goes to the catch, which shows unknownError2.
				JSONObject JSONObj = new JSONObject(result);
				String message = JSONObj.getString("message");
				int status = JSONObj.getInt("status");
				if (status == 1) {
					// When status equal 1 that's mean it is success order
					// without error
					cdd = new CustomDialogFragmentView(getActivity(), message,
							14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				} else {
					cdd = new CustomDialogFragmentView(getActivity(), message,
							2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
				enabled = true;
			} catch (Exception e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(),
						getString(R.string.unknownError2), 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}
		}
	}

	
	/**
	 * Reacts only when text becomes non-empty after trimming: it resets the border and enables
	 * submit. Clearing a field neither marks it nor disables submit; the submit tap does the
	 * marking.
	 */
	private class MyTextWatcher implements TextWatcher {

		private View view;
		private LinearLayout layout;

		/**
		 * With a layout, the border change goes on the layout's parent, the same view the submit
		 * check marks for that field.
		 */
		private MyTextWatcher(View view, LinearLayout layout) {
			this.view = view;
			this.layout = layout;
		}
		
		/**
		 * Without a layout, layout stays null and afterTextChanged resets the view's own
		 * background.
		 */
		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {

			if (s.toString().trim().length() > 0) {
				if(layout == null){
					Drawable drawable = getResources().getDrawable(
							R.drawable.salary_year_border);
					view.setBackground(drawable);
				}else{
					Drawable drawable = getResources().getDrawable(
							R.drawable.salary_year_border);
					((ViewGroup) layout.getParent())
							.setBackground(drawable);
				}
				
				submitButton.setEnabled(true);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
