/*
 * Runs the screen where an employee asks for a planned vacation by choosing a year from a
 * six-entry drop-down list, a start and end date through picker dialogs, and a note. At creation
 * it reads server settings and login values from files into fields and a UserData, fills both
 * dates with today, and, unless restoring, asks the server for the leave balance. Each date picked
 * calls getBalance, which checks the dates and runs getPlannedBalance to show the balance in info.
 * Save checks all four fields and the date order, then sends an encrypted query through
 * AddPlannVactionAsyncTask. The shared enabled flag and the visibility of cdd stop a new request
 * while one is running or a dialog is open.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.PlannedVacation;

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
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as a touch listener that stops parent views from taking over touch gestures.
 */
public class PlannedVacationActivity extends MenaMeFragment implements View.OnTouchListener {

    /**
     * The notes field is the only input checked on its own background rather than on its parent
     * layout's background.
     */
    CustomEditTextView editText_notes;
    private CustomButtonView saveButton;
    /**
     * Filled from the settings and login files in onCreateView and joined into every query string;
     * any value missing from the files stays null and is written as the text "null".
     */
    private String url, employeeCode, password, compnayCode, branchCode, sharedKey;
    private CustomButtonView cancelButton;
    /**
     * Cleared at the start of each save or balance request and set back on every early return and
     * in both tasks' onPostExecute, so taps during a request are ignored.
     */
    protected boolean enabled = true;
    /**
     * Filled once in onCreateView with the current year and the five years after it.
     */
    String[] YEARS;
    private FileWriting fileWriting;
    public UserData userData;
    CustomTextView yearTxt;
    LinearLayout startDateLinearLayout, endDateLinearLayout;
    private CustomTextView start_dateTxt, end_dateTxt;
    private CustomDatePicker date_picker;
    /**
     * Request codes for onCreateDialog; only their difference matters to the switch there.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    /**
     * Months follow the zero-based numbering of DatePicker and Calendar. These are written by the
     * date listeners and saved across recreation, but onCreateDialog seeds the pickers from the
     * date texts instead. end_year starts at 0.
     */
    private int start_day=1, start_month=1, start_year=2017, end_day=1, end_month=1, end_year;
    /**
     * Last dialog shown; while it is visible, both save and getBalance do nothing.
     */
    private CustomDialogFragmentView cdd;
    /**
     * Hold the most recently created picker fragments from onCreateDialog.
     */
    DatePickerFragment startDate, endDate;
    /**
     * Shows the balance text built in getPlannedBalance and is saved across recreation.
     */
    DisabledTextView info;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("yearTxt", yearTxt.getText().toString());
        outState.putString("editText_notes", editText_notes.getText().toString());
        outState.putString("info", info.getText().toString());
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());

        outState.putInt("start_day", start_day);
        outState.putInt("start_month", start_month);
        outState.putInt("start_year", start_year);
        outState.putInt("end_month", end_month);
        outState.putInt("end_year", end_year);
        outState.putInt("end_day", end_day);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            yearTxt.setText(savedInstanceState.getString("yearTxt"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
            info.setText(savedInstanceState.getString("info"));
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            start_day = savedInstanceState.getInt("start_day");
            start_month = savedInstanceState.getInt("start_month");
            start_year = savedInstanceState.getInt("start_year");
            end_month = savedInstanceState.getInt("end_month");
            end_year = savedInstanceState.getInt("end_year");
            end_day = savedInstanceState.getInt("end_day");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The inflated root is kept in a field because both tasks look up the loading image
        // through it later.
        root = (ViewGroup) inflater.inflate(R.layout.activity_planned_vacation_layout, container, false);
        fileWriting = new FileWriting(getActivity());
/*------------------- ---------- --------------- Read from file */

        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        // A null map leaves the settings fields null and later queries still run with them.
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }

        HashMap<String, String> loginMap = fileWriting.readLoginValues();
        if (loginMap != null) {
            employeeCode = loginMap.get("employeeCode");
            password = loginMap.get("employeePassword");
        }

        // Packs the same settings and login values into one UserData object.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        yearTxt = (CustomTextView) root.findViewById(R.id.yearTxt);
        String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        yearTxt.setText(currentYear);

        info = (DisabledTextView) root.findViewById(R.id.info);

        final LinearLayout yearLinearLayout = (LinearLayout) root.findViewById(R.id.yearLinearLayout);

        List<String> list = new ArrayList<String>();

        int currentYear_int = Calendar.getInstance().get(Calendar.YEAR);

        // Each pass adds the base year plus i and then resets the base, so for a current year Y
        // the list becomes Y, Y+1, … Y+5.
        for (int i = 0; i < 6; i++) {
            currentYear_int=currentYear_int +i;
            list.add(currentYear_int + "");
            currentYear_int = Calendar.getInstance().get(Calendar.YEAR);
        }

        YEARS = new String[list.size()];
        YEARS = list.toArray(YEARS);

        final ListView listViewYears = (ListView) root.findViewById(R.id.listViewYears);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.leave_action_list_item, android.R.id.text1, YEARS);
        listViewYears.setAdapter(adapter);
        setListViewLayoutParams_3items(adapter, listViewYears);

        // Asks the parent not to intercept touches so the year list can scroll inside the
        // scrolling page; returning false leaves normal list handling in place.
        listViewYears.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Tapping the year row opens or closes the year list.
        yearLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listViewYears.getVisibility() == View.GONE) {
                    listViewYears.setVisibility(View.VISIBLE);
                } else {
                    // close list view
                    listViewYears.setVisibility(View.GONE);
                }
            }
        });

        listViewYears.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position,
                                    long id) {

                // Picking a year re-enables save, writes the year into yearTxt and closes the
                // list.
                saveButton.setEnabled(true);
                yearTxt.setText(l.getItemAtPosition(position).toString());
                listViewYears.setVisibility(View.GONE);

            }
        });

        /************* ***************** **************** START DATE  *************** ****************** ********************/

        date_picker = new CustomDatePicker(getActivity());
        startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // The view is kept out of its parent's automatic state saving while its own saving stays
        // on; its text is also restored from the bundle in onActivityCreated.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);

        startDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag "startdate" must match the lookup below that reattaches the listener
                // after recreation.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");

            }
        });

        /************* ***************** **************** END DATE  *************** ****************** ********************/

        endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);


        endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag "expiredate" must match the lookup used when restoring the end-date
                // picker.
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "expiredate");

            }
        });

        // reattach the date listeners to picker dialogs restored after recreation
        if (savedInstanceState != null) {
            // Only runs on recreation, when a picker that was open may have been restored by the
            // fragment manager.
            DatePickerFragment restoredStartDate = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if(restoredStartDate!=null){
                restoredStartDate.setCallBack(datePickerListener);
            }
        }

        if (savedInstanceState != null) {
            // Same restore step for the end-date picker with its own listener.
            DatePickerFragment restoredEndDate = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
            if(restoredEndDate!=null){
                restoredEndDate.setCallBack(expiredatePickerListener);
            }
        }

        /*-------------------- ----------------- ------------ Edit Text ---------------(Notes) */

        editText_notes = (CustomEditTextView) root.findViewById(R.id.editText_notes);

        /*-------- ------- ------------------- ------------ Text Watcher  ------------- */

        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startDateLinearLayout));
        // The watchers are attached before the dates are pre-filled below, so filling them already
        // fires afterTextChanged and enables save.
        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));
        // The notes watcher has no layout, so it clears the border on the edit text itself.
        editText_notes.addTextChangedListener(new MyTextWatcher(editText_notes));
        yearTxt.addTextChangedListener(new MyTextWatcher(yearTxt, yearLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // Cancel leaves the screen by popping the back stack.
               getFragmentManager().popBackStack();
            }
        });

        // Both dates start as today in the display format, with Arabic digits converted to Western
        // ones so getDateFromText can parse them back.
        Calendar c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

        // Skipped on recreation so the balance is not fetched again; info text comes back from the
        // saved bundle instead.
        if (savedInstanceState == null) {
            getBalance();
        }

        /*---------------- ---------------- ----------- SAVE ------------*/

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Runs only when no dialog is showing and no request is in progress.
                if (!(cdd != null && cdd.isVisible()) && enabled) {

                    // Cleared before validating; each return path below sets it back to true.
                    enabled = false;

                    String notes = "";
                    {
                        /*-------------------- ----------------- Checks for Empty Fields --------------------*/

                        boolean flag = false;

                        // Empty fields mark the parent of their row as required and set flag;
                        // filled fields get the normal border back.
                        if (start_dateTxt.getText().length() == 0) {
                            ViewGroup parentLayout1 = (ViewGroup) startDateLinearLayout
                                    .getParent();
                            parentLayout1
                                    .setBackground(MenaMeUtill
                                            .SetLayoutAsRequired(getActivity()));
                            flag = true;
                        } else {
                            ViewGroup parentLayout1 = (ViewGroup) startDateLinearLayout
                                    .getParent();
                            parentLayout1.setBackground(getResources()
                                    .getDrawable(R.drawable.salary_year_border));
                        }

                        if (end_dateTxt.getText().length() == 0) {
                            ViewGroup parentLayout1 = (ViewGroup) endDateLinearLayout
                                    .getParent();
                            parentLayout1
                                    .setBackground(MenaMeUtill
                                            .SetLayoutAsRequired(getActivity()));
                            flag = true;
                        } else {
                            ViewGroup parentLayout1 = (ViewGroup) endDateLinearLayout
                                    .getParent();
                            parentLayout1.setBackground(getResources()
                                    .getDrawable(R.drawable.salary_year_border));
                        }

                        if (yearTxt.getText().length() == 0) {
                            ViewGroup parentLayout1 = (ViewGroup) yearLinearLayout
                                    .getParent();
                            parentLayout1
                                    .setBackground(MenaMeUtill
                                            .SetLayoutAsRequired(getActivity()));
                            flag = true;
                        } else {
                            ViewGroup parentLayout1 = (ViewGroup) yearLinearLayout
                                    .getParent();
                            parentLayout1.setBackground(getResources()
                                    .getDrawable(R.drawable.salary_year_border));
                        }

                        // The note is required; when present it is turned into Western digits and
                        // then encoded for the query string.
                        if (editText_notes.getText().length() == 0) {
                            editText_notes.setBackground(MenaMeUtill
                                    .SetLayoutAsRequired(getActivity()));
                            flag = true;
                        } else {

                            try {
                                // replace Arabic numbers with English numbers.
                                notes = editText_notes.getText().toString();
                                notes = StringHelper.arabicToEnglishNumber(notes);
                                notes = StringHelper.encodeParam(notes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            editText_notes.setBackground(getResources()
                                    .getDrawable(R.drawable.salary_year_border));
                        }

                        /*-------------------- ----------------- Checks for Empty Fields --------------------*/

                        if (flag) {
                            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }
                    }

                    /*------ -------------------------- ----------- TEST Dates ----------------- ---------------- */

                    Calendar today = Calendar.getInstance();
                    today.setTime(new Date());
                    Calendar endDateCal = Calendar.getInstance();
                    // Both texts are parsed back into dates. before() is strict, so a range whose
                    // start and end are the same day passes, and only an end earlier than the
                    // start is rejected.
                    endDateCal.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                    Calendar startDateCal = Calendar.getInstance();
                    startDateCal.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));

                    // A reversed range shows the date error, marks the end-date row as required
                    // and sends nothing.
                    if(endDateCal.before(startDateCal)){

                        cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        ViewGroup parentLayout1 = (ViewGroup) endDateLinearLayout
                                .getParent();
                        parentLayout1
                                .setBackground(MenaMeUtill
                                        .SetLayoutAsRequired(getActivity()));
                        return;
                    }

                    /*-------------------- --------------- Check For Internet Connection --------------------*/

                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                        saveButton.setEnabled(false);
                        return;
                    }

                    /*-------------------- ----------------- ENCRYPT Data --------------------*/

                    String vars;

                    // Query text starts with the language string, followed by company, branch, key
                    // and login values joined with '&'.
                    String settings = (getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password);
                    String year = "&Year=" + yearTxt.getText().toString();
                    // Dates are sent in the same display format, taken from the parsed calendars
                    // with Western digits.
                    String from_date = "&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startDateCal));
                    String to_date = "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endDateCal));
                    // notes has already been encoded in the validation step.
                    String notesParam = "&notes=" + notes;

                    // The whole parameter string, including the fixed channel and return values,
                    // is encrypted into one value.
                    vars = Encryption.encrypt(settings + year + from_date + to_date + notesParam + "&sourceChannel=android&return=2");

                    // The encrypted value is appended straight after "vars=" on the submit
                    // endpoint under the configured base url.
                    String internalUrl = url + "/DB/Include/API-V2/PlannedVacationAPI.php?vars=";
                    String data_url = internalUrl + vars;

                    // The request runs off the main thread; AddPlannVactionAsyncTask turns the
                    // flag and button back on when done.
                    new AddPlannVactionAsyncTask().execute(data_url);


                }
            }
        });

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);

        // Tapping the page background or the scroll area closes the year list.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listViewYears.setVisibility(View.GONE);
            }
        });

        scroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listViewYears.setVisibility(View.GONE);
            }
        });

        getNotificationLayOut();
        return root;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /************* **** **** Listener *************************/

    private CustomDatePickerDialog.OnDateSetListener datePickerListener=new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // Only year, month and day are set, so the calendar keeps the current time of day.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DAY_OF_MONTH, start_day);

            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

            getBalance();
        }
    };

    /**
     * Mirror of the start listener for the end date; a new end date also triggers getBalance,
     * which rejects an end before the start.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener=new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DAY_OF_MONTH, end_day);

            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

            getBalance();
        }
    };

    /**
     * Builds a picker seeded from the date already shown in the matching field, or today when that
     * field is empty. Any other id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar c = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:

                if (!start_dateTxt.getText().toString().equals("")) {
                    Date oldDate = MenaMeUtill.getDateFromText(start_dateTxt.getText().toString());
                    c.setTime(oldDate);
                }

                // The fragment is kept in startDate and wired to datePickerListener so the chosen
                // date reaches start_dateTxt.
                startDate = new DatePickerFragment(getActivity(), datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);

                return startDate;

            case EXPIRE_DATE_DIALOG_ID:

                if (!end_dateTxt.getText().toString().equals("")) {
                    Date newDate = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
                    c.setTime(newDate);
                }

                endDate = new DatePickerFragment(getActivity(), expiredatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);

                return endDate;
        }

        return null;
    }

    /**
     * Fetches the leave balance for the chosen range. Only the start date is required; the end
     * date is checked against the start only when present. Does nothing while a dialog is visible.
     */
    void getBalance() {

        if (!(cdd != null && cdd.isVisible())) {

            // Like save, this blocks other requests until getPlannedBalance finishes or a check
            // below returns early.
            enabled = false;

            /*-------------------- ----------------- Checks for Empty Fields --------------------*/

            boolean flag = false;

            if (start_dateTxt.getText().length() == 0) {
                ViewGroup parentLayout1 = (ViewGroup) startDateLinearLayout.getParent();
                parentLayout1.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                flag = true;
            } else {
                ViewGroup parentLayout1 = (ViewGroup) startDateLinearLayout.getParent();
                parentLayout1.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }

            /*-------------------- ----------------- Checks for Empty Fields --------------------*/

            if (flag) {
                cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                ViewGroup parentLayout1 = (ViewGroup) startDateLinearLayout.getParent();
                parentLayout1.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                enabled = true;
                return;
            }

            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));

            String vars;
            // Stays empty when there is no end date, so the query is sent with "&ToDate=" and no
            // value.
            String to_date="";
            if (!end_dateTxt.getText().toString().equals("")) {
                Calendar endDateCal = Calendar.getInstance();
                endDateCal.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));

                // A reversed range shows the date error, marks the end row as required and sends
                // nothing, the same rule the save handler applies.
                if(endDateCal.before(startDateCal)){
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    enabled = true;
                    ViewGroup parentLayout1 = (ViewGroup) endDateLinearLayout.getParent();
                    parentLayout1.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    return;
                }

                if (!end_dateTxt.getText().toString().equals("")) {
                    to_date = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endDateCal));
                }
            }

            // When checkInternetConnectivity returns true, the method resets the flag, disables
            // save and stops without sending.
            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                enabled = true;
                saveButton.setEnabled(false);
                return;
            }

            /*-------------------- ----------------- ENCRYPT Data --------------------*/

            String settings = (getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password);
            String from_date = "&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startDateCal));

            // Same encryption and parameter layout as save, but only the dates are sent, without
            // year or notes.
            vars = Encryption.encrypt(settings + from_date + "&ToDate=" + to_date+"&sourceChannel=android&return=2");

            String internalUrl = url + "/DB/Include/API-V2/GetPlannedBalanceAPI.php?vars=";
            String data_url = internalUrl + vars;

            new getPlannedBalance().execute(data_url);


        }

    }

    /**
     * Runs the balance request in the background and writes the balance and period into info.
     */
    private class getPlannedBalance extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading image while the request runs; onPostExecute hides it again.
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String parameter = "";
            parameter = params[0];
            String resultObject = null;

            try {

                // getting JSON string from URL
                JSONParser parser = new JSONParser();
                // Any exception here, including a null result from the parser, returns the
                // unknown-error text instead of JSON.
                JSONObject jObj = parser.getJSONFromUrl(parameter, getActivity());
                return jObj.toString();

            } catch (Exception e) {
                e.printStackTrace();
                resultObject = getString(R.string.unknownError);

            }
            return resultObject;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Re-enables the flag and the save button before parsing, whatever the result.
            enabled = true;
            saveButton.setEnabled(true);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);


            try {

                // Expects "balance" and "period" keys; an error text or a missing key fails to
                // parse, is only logged, and leaves info unchanged.
                JSONObject obj = new JSONObject(result);

                String balance = getResources().getString(R.string.Balance_Days) + obj.getString("balance") + getResources().getString(R.string.Days);
                String period = obj.getString("period");
                String txt = balance;
                // For balance "10" and period "" only the balance line shows; with period "5" a
                // second line with the vacation days follows after a blank line.
                if (!period.trim().equals("")) {
                    txt = txt + "\n\n"
                            + getResources()
                            .getString(R.string.Vacation_Days)
                            + period
                            + getResources().getString(R.string.Days);
                }

                info.setText(txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the vacation request and opens a dialog with the server's message.
     */
    private class AddPlannVactionAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String parameter = "";
            parameter = params[0];

            String resultObject = null;
            try {

                // getting JSON string from URL
                JSONParser parser = new JSONParser();
                JSONObject jObj = parser.getJSONFromUrl(parameter, getActivity());
                // Logs the raw JSON reply before returning it to onPostExecute.
                Log.i("result", jObj.toString());
                return jObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the error text goes to onPostExecute, where parsing it fails and the
                // catch shows the general unknown-error dialog.
                resultObject = getString(R.string.unknownError2);
            }

            return resultObject;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enabled = true;
            saveButton.setEnabled(true);

            try {

                ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stops if the fragment is no longer attached, since the dialogs below need the
            // activity.
            if (getActivity() == null) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(result);
                String message = obj.getString("message");
                String status = obj.getString("status");

                // Status "1" and "0" each show the server message in a dialog of a different kind;
                // any other status shows nothing.
                if (result != null && status.equals("1")) {

                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                } else if (result != null && status.equals("0")) {

                    cdd = new CustomDialogFragmentView(getActivity(), "" + message, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                enabled = true;
                saveButton.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), "" + getResources().getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Clears the required highlight and enables save as soon as a watched field holds non-blank
     * text; blank text changes nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView textView;
        private CustomEditTextView editText;
        private LinearLayout layout;

        /**
         * With a layout, the highlight is cleared on the layout's parent, the same view the checks
         * mark as required.
         */
        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        /**
         * Without a layout, the edit text's own background is reset.
         */
        private MyTextWatcher(CustomEditTextView editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            //after enter any text
            String text = s.toString();
            // Whitespace-only text is treated as empty and leaves the current background in place.
            if (text.trim().length() > 0) {

                // layout is null only when the single-argument constructor was used, and then
                // editText is the field set.
                if (layout == null) {
                    editText.setBackground(getResources().getDrawable(R.drawable.salary_year_border));                }
                else {
                    ViewGroup parentLayout = (ViewGroup) layout.getParent();
                    parentLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                saveButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //before enter any text
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //on enter any text

        }
    }

}
