/*
 * Lets a manager move one subordinate, whose ID comes from the fragment arguments, to a new direct
 * manager picked from a filterable list, with a transaction date and optional notes. On a fresh
 * start onCreateView reads the stored settings and login values and then chains two background
 * requests: the subordinate's current manager is fetched and shown, and only when that task
 * finishes are the candidate managers loaded into the shared employeeTeamList behind the adapter.
 * Picking a row stores it in employeeTeam, which the save handler needs, together with a non-empty
 * date, before it sends an encrypted change request and shows the server's status in a dialog.
 * Field text, the date parts and the lists survive recreation through onSaveInstanceState and
 * onActivityCreated, and onPause cancels any request still running.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR;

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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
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
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Passes itself to each EmployeeAdapterSpinner it builds; its onTouch stops parent views from
 * taking over a touched view's gestures.
 */
public class ChangeDirectManager extends MenaMeFragment implements View.OnTouchListener{

    // Declare Variables
    private CustomDialogFragmentView cdd;
    private FileWriting fileWriting;
    /**
     * Connection values read from storage in onCreateView and put into every request string; if a
     * storage file could not be read they stay null and appear as the text "null" in the string.
     */
    private String compnayCode, branchCode, employeeCode, sharedKey, password, url;
    /**
     * Filled with the same connection values in onCreateView; this class sets it but never reads
     * it back.
     */
    public UserData userData;
    /**
     * Search field over the candidate list; its text drives the adapter filter and its tag holds
     * the picked manager's ID, "-1" until a row is picked.
     */
    CustomEditTextView2 NewDirectManagerTxt;
    /**
     * Shows the current manager's name, with that manager's ID in its tag, filled by the first
     * request.
     */
    CustomTextView OldDirectManagerTxt;
    CustomEditTextView editText_notes;

    LinearLayout dateLinearLayout;
    private CustomTextView dateTxt;

    /**
     * Kept in fields so onPause can cancel whichever request is still running.
     */
    private ChangeManagerAsyncTask ChangeManagerAsyncTask;
    private getPreviouseManagerAsyncTask getPreviouseManagerAsyncTask;
    private getEmployeeAsyncTask getEmployeeAsyncTask;
    ListView NewDirectManagerListView;

    // Lists
    ArrayList<EmployeeTeam> employeeTeamList;
    /**
     * Row picked from the list; while it is null the save handler marks the field as required and
     * sends nothing.
     */
    EmployeeTeam employeeTeam;
    /**
     * Kept on the chosen date by the date listener through init.
     */
    private CustomDatePicker date_picker;

    private CustomButtonView saveButton;
    EmployeeAdapterSpinner adapter;
    /**
     * Stops the save handler from running twice: it is cleared when a save starts and set again on
     * every path that leaves no request pending, or when the change request finishes or is
     * cancelled.
     */
    protected boolean enabled = true;


    /**
     * The DatePickerFragment
     */
    DatePickerFragment startDate;
    /**
     * This integer will uniquely define the dialog to be used for displaying
     * date picker.
     */
    static final int DATE_DIALOG_ID = 100;

    // Variables to save selected Year, Month, and Day in
    private int start_day = 1;
    /**
     * Month in the zero-based form that DatePicker reports, so it goes straight into
     * Calendar.MONTH; these defaults are replaced by a picked or saved date.
     */
    private int start_month = 1;
    private int start_year = 2013;

    /**
     * The callback received when the user "sets" the date in the dialog.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        // Stores the picked parts, builds a Calendar from them and shows the formatted date with
        // Arabic digits turned into English ones, so the text that onCreateDialog parses and the
        // save handler sends as TransactionDate uses English digits.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;
            Calendar calendar=Calendar.getInstance();
            calendar.set(Calendar.YEAR, start_year);
            calendar.set(Calendar.MONTH, start_month);
            calendar.set(Calendar.DAY_OF_MONTH, start_day);
            dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));

            // Moves the helper picker to the same date without giving it a change listener.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    /**
     * Saves the field text, the new manager tag, the date parts, the subordinate ID and, when
     * present, the candidate list and picked row, so onActivityCreated can rebuild the form
     * without repeating the requests; the tag is never null here because onCreateView sets it to
     * "-1".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("NewDirectManagerTxt",NewDirectManagerTxt.getText().toString());
        outState.putString("NewDirectManagerTxtTag",NewDirectManagerTxt.getTag().toString());
        outState.putString("OldDirectManagerTxt",OldDirectManagerTxt.getText().toString());
        outState.putString("dateTxt",dateTxt.getText().toString());
        outState.putString("editText_notes",editText_notes.getText().toString());
        outState.putInt("start_day",start_day);
        outState.putInt("start_month",start_month);
        outState.putInt("start_year",start_year);
        outState.putString("EmployeeID", EmployeeID);
        // The list and the picked row are optional, which is why onActivityCreated checks
        // containsKey before reading them.
        if(employeeTeamList!=null){
            outState.putSerializable("employeeTeamList",employeeTeamList);
        }
        if(employeeTeam!=null){
            outState.putSerializable("employeeTeam", employeeTeam);
        }
    }

    /**
     * Runs after onCreateView, so the views already exist and the restored date text replaces the
     * current date that onCreateView has just written.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            start_day = savedInstanceState.getInt("start_day");
            start_month = savedInstanceState.getInt("start_month");
            start_year = savedInstanceState.getInt("start_year");
            EmployeeID = savedInstanceState.getString("EmployeeID");
            if(savedInstanceState.containsKey("employeeTeamList")){
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
                // A new adapter is built over the restored list because onCreateView creates one
                // only on a fresh start.
                adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
                NewDirectManagerListView.setAdapter(adapter);
                setListViewLayoutParams_5items();
            }
            if(savedInstanceState.containsKey("employeeTeam")){
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }

            dateTxt.setText(savedInstanceState.getString("dateTxt"));
            NewDirectManagerTxt.setText(savedInstanceState.getString("NewDirectManagerTxt"));
            NewDirectManagerTxt.setTag(savedInstanceState.getString("NewDirectManagerTxtTag"));
            OldDirectManagerTxt.setText(savedInstanceState.getString("OldDirectManagerTxt"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
        }
    }

    /**
     * Inflates the form, reads the subordinate ID and connection values, wires every listener,
     * creates an empty adapter on a fresh start and starts the request chain only when there is no
     * saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.change_direct_manager,
                container, false);
        EmployeeID = getArguments().getString("EmployeeID");
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }
        HashMap<String, String> login = fileWriting.readLoginValues();
        if (login != null) {
            employeeCode = login.get("employeeCode");
            password = login.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        NewDirectManagerTxt = (CustomEditTextView2) root.findViewById(R.id.NewDirectManagerTxt);
        // "-1" marks that nothing is picked yet and keeps the tag non-null for
        // onSaveInstanceState.
        NewDirectManagerTxt.setTag("-1");

        OldDirectManagerTxt = (CustomTextView) root.findViewById(R.id.OldDirectManagerTxt);

        LinearLayout NewDirectManagerLinearLayout = (LinearLayout) root.findViewById(R.id.NewDirectManagerLinearLayout);
        LinearLayout oldDirectManagerLinearLayout = (LinearLayout) root.findViewById(R.id.OldDirectManagerLinearLayout);


        NewDirectManagerListView = (ListView) root.findViewById(R.id.NewDirectManagerListView);

        // Asking the parent not to intercept lets the list scroll inside the enclosing scroll
        // view; returning false leaves the list's own handling of the touch in place.
        NewDirectManagerListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Toggles the list and whether the search field can be typed in. The field is cleared and
        // the filter reset by hand because the text watcher ignores empty text and would keep the
        // old filter. This happens only once an adapter exists, while the keyboard is hidden on
        // every tap.
        NewDirectManagerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter!=null){
                    if(NewDirectManagerListView.getVisibility() == View.GONE){
                        NewDirectManagerListView.setVisibility(View.VISIBLE);
                        NewDirectManagerTxt.setEnabled(true);
                    } else{
                        NewDirectManagerListView.setVisibility(View.GONE);
                        NewDirectManagerTxt.setEnabled(false);
                    }
                    NewDirectManagerTxt.setText("");
                    adapter.getFilter().filter(NewDirectManagerTxt.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        date_picker = new CustomDatePicker(getActivity());
        dateLinearLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);
        dateTxt.setSaveFromParentEnabled(false);
        dateTxt.setSaveEnabled(true);

        dateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new DatePickerFragment tagged "startdate" that opens on the
                // date shown.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
            }
        });


        // After recreation the fragment manager brings back an open date dialog that still holds
        // the listener of the old fragment instance; giving it this instance's listener makes a
        // pick update these views.
        if(savedInstanceState != null){
            DatePickerFragment restoredDate = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (restoredDate != null) {
                restoredDate.setCallBack(datePickerListener);
            }
        }


        editText_notes = (CustomEditTextView) root.findViewById(R.id.editText_notes);

        // Watchers restore the normal border once a field gets text; the one on the new manager
        // field also filters the list.
        dateTxt.addTextChangedListener(new MyTextWatcher(dateTxt, dateLinearLayout));
        editText_notes.addTextChangedListener(new MyTextWatcher(editText_notes));
        NewDirectManagerTxt.addTextChangedListener(new MyTextWatcher(NewDirectManagerTxt, NewDirectManagerLinearLayout));
        OldDirectManagerTxt.addTextChangedListener(new MyTextWatcher(OldDirectManagerTxt));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        // The date starts as today; onActivityCreated overwrites it on recreation.
        dateTxt.setText(MenaMeUtill.getCurrentDateAsString());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An earlier dialog that is still visible blocks a new save.
                Boolean isDialog = false;
                if (cdd != null) {
                    if (cdd.isVisible()) {
                        isDialog = true;
                    }
                }
                if (!isDialog && enabled) {
                    // Checking on mandatory and Setting Alert Dialog for each mandatory
                    int flag = 0;
                    // Cleared before validating so that further taps are ignored while this save
                    // is in progress.
                    enabled = false;
                    // Each mandatory block gets the required background when it is empty and the
                    // normal border otherwise; flag becomes 1 if either is missing.
                    if (dateTxt.getText().length() == 0) {
                        flag = 1;
                        ((ViewGroup) dateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else {
                        ((ViewGroup) dateLinearLayout.getParent()).setBackground(getResources().getDrawable(
                                        R.drawable.salary_year_border));
                    }
                    if (employeeTeam == null) {
                        flag = 1;
                        ((ViewGroup) NewDirectManagerLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else {
                        ((ViewGroup) NewDirectManagerLinearLayout.getParent()).setBackground(getResources().getDrawable(
                                R.drawable.salary_year_border));
                    }
                    // Notes are optional; Arabic digits become English, and a failure leaves the
                    // raw text, or an empty string if the text could not be read at all.
                    String notes = "";
                    try {
                        notes = editText_notes.getText().toString();
                        notes = StringHelper.arabicToEnglishNumber(notes);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    editText_notes.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    String dataStr;
                    if (flag == 0) {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            enabled = true;
                            saveButton.setEnabled(false);
                        } else {
                            // flag 0 means employeeTeam is non-null here. The string carries the
                            // subordinate, the picked manager's ID, the shown date, the notes and
                            // ChangeType=1, and is encrypted whole into the single vars parameter.
                            dataStr = getResources().getString(R.string.language)
                                    + "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode
                                    + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode
                                    + "&password=" + password
                                    + "&Subordinate=" + EmployeeID
                                    + "&ChangeType=1"
                                    + "&NewManager=" + employeeTeam.getEmployeeID()
                                    + "&TransactionDate=" + dateTxt.getText().toString()
                                    + "&Notes=" + notes
                                    + "&sourceChannel=android&return=2";
                            String encrypted = Encryption.encrypt(dataStr);
                            String url = ChangeDirectManager.this.url + "/DB/Include/API-V2/ChangeLocationManagerMSSAPI.php?vars=" + encrypted;


                            ChangeManagerAsyncTask = new ChangeManagerAsyncTask();
                            ChangeManagerAsyncTask.execute(url);

                        }
                    } else {
                        // Setting Alert Dialog for mandatory
                        saveButton.setEnabled(false);
                        // Shows the stored message for missing fields; enabled is restored at once
                        // because no request is pending, while the button stays disabled until a
                        // text watcher or a pick enables it again.
                        cdd = (CustomDialogFragmentView) new CustomDialogFragmentView(
                                getActivity(),
                                Messages.getStringMessage(getActivity(), 2),
                                2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                    }
                }
            }

        });
        // Taps on empty space close the list and hide the keyboard.
        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewDirectManagerListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewDirectManagerListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        // On a fresh start the adapter wraps an empty list that the employee request later fills
        // in place; on recreation onActivityCreated builds the adapter instead.
        if(employeeTeamList == null && savedInstanceState==null) {
            employeeTeamList = new ArrayList<EmployeeTeam>();
            adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
            NewDirectManagerListView.setAdapter(adapter);
            setListViewLayoutParams_5items();
        }

        // A pick fills the search field and its tag, keeps the row for saving and closes the list.
        NewDirectManagerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveButton.setEnabled(true);
                EmployeeTeam picked = (EmployeeTeam) adapter.getItem(position); // the row of the filtered list
                // Setting a non-empty name also fires the field's watcher, which filters the list
                // by that name.
                NewDirectManagerTxt.setText(picked.getEmployeeName());
                NewDirectManagerTxt.setTag(picked.getEmployeeID());
                employeeTeam = picked;
                NewDirectManagerListView.setVisibility(View.GONE);
            }
        });

        // Requests run only on a fresh start; after recreation the saved list and text are used.
        if(savedInstanceState==null) {
            getManager();
        }
        getNotificationLayOut();

        return root;

    }

    /**
     * Returns false so the touched view still handles the event itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    /**
     * Create the appropriate dialog for the id provided.
     */
    protected DialogFragment onCreateDialog(int id) {
        final Calendar calendar = Calendar.getInstance();
        if (id == DATE_DIALOG_ID) {
            // An empty date field leaves the calendar at the current time; otherwise the shown
            // text is parsed so the dialog opens on that date.
            if (!dateTxt.getText().toString().equals("")) {
                calendar.setTime(MenaMeUtill.getDateFromText(dateTxt.getText().toString()));
            }
            startDate = new DatePickerFragment(getActivity(), datePickerListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
            return startDate;
        }

        // Any id other than DATE_DIALOG_ID gives null, and the date click handler would then fail
        // on show.
        return null;
    }

    /**
     * ID of the subordinate whose manager changes, sent as Subordinate in all three requests; it
     * comes from the arguments or from saved state.
     */
    String EmployeeID = "";

    /**
     * Each instance watches one field: the constructor that is used sets exactly one of the three
     * view fields and, optionally, the layout whose parent carries the border.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private CustomEditTextView2 editext3;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 editext3, LinearLayout layout) {
            this.editext3 = editext3;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2) {
            this.editext2 = editext2;
        }

        private MyTextWatcher(CustomTextView editext1) {
            this.editext1 = editext1;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        /**
         * Empty or blank text does nothing, so clearing a field neither refilters nor changes its
         * border. For other text the new manager field refilters and resizes the list, the border
         * is reset on the layout's parent if one was given, otherwise on the edit text itself or
         * on a text view's parent, and the save button is enabled again.
         */
        public void afterTextChanged(Editable s) {
            // Set default biggerBorders

            if (s.toString().trim().length() > 0) {
                if(editext3!=null){
                    adapter.getFilter().filter(NewDirectManagerTxt.getText().toString());
                    setListViewLayoutParams_5items();
                }
                if (layout != null) {
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(
                            R.drawable.salary_year_border));
                } else {
                    if (editext2 != null) {
                        editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    }
                    if (editext1 != null) {
                        ((ViewGroup) editext1.getParent()).setBackground(getResources()
                                .getDrawable(R.drawable.salary_year_border));
                    }
                }
                saveButton.setEnabled(true);

            }


        }
    }

    /**
     * Builds the Type=1 request for the subordinate's current manager and starts the first task,
     * whose completion starts getEmployees.
     */
    void getManager() {

        String dataStr = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&Subordinate=" + EmployeeID
                + "&Type=1"
                + "&sourceChannel=android&return=2";
        String encrypted = Encryption.encrypt(dataStr);
        String url = ChangeDirectManager.this.url + "/DB/Include/API-V2/GetEmployeesManagerAPI.php?vars=" + encrypted;


        getPreviouseManagerAsyncTask = new getPreviouseManagerAsyncTask();
        getPreviouseManagerAsyncTask.execute(url);

    }

    /**
     * Builds the Type=ALL request for candidate managers; it is called only when the first task's
     * onPostExecute runs.
     */
    void getEmployees() {
        String dataStr = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&Subordinate=" + EmployeeID
                + "&Type=ALL"
                + "&sourceChannel=android&return=2";
        String encrypted = Encryption.encrypt(dataStr);
        String url = ChangeDirectManager.this.url + "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + encrypted;


        getEmployeeAsyncTask = new getEmployeeAsyncTask();
        getEmployeeAsyncTask.execute(url);

    }

    /**
     * First task of the chain; it shows the loading image while it runs.
     */
    private class getPreviouseManagerAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }
        protected String doInBackground(String... args) {
            // Only the part before '?' is logged, so the encrypted vars are left out of the log.
            Log.d("", "Menaitech_2013 " + args[0].split("\\?")[0]);
            try {
                JSONObject json = new JSONParser().getJSONFromUrl(args[0], ChangeDirectManager.this.getActivity());
                Log.i("result",json.toString());
                // On failure the task returns an error text instead, which onPostExecute then
                // tries to parse.
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError2);
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                // A missing field or text that is not JSON leaves the current manager view
                // unchanged.
                JSONObject jsonObject = new JSONObject(result);
                OldDirectManagerTxt.setText(jsonObject.getString("EmployeeName"));
                OldDirectManagerTxt.setTag(jsonObject.getString("EmployeeID"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs whether or not the current manager could be shown, so the candidate list still
            // loads.
            getEmployees();
        }
    }

    /**
     * Sends the manager change and reports the server's answer.
     */
    private class ChangeManagerAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onCancelled(String result) {
            // A cancel from onPause skips onPostExecute, so the save guard and the loading image
            // are reset here.
            super.onCancelled(result);
            enabled = true;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            Log.d("", "Menaitech_2013 " + args[0].split("\\?")[0]);
            try {
                JSONObject json = new JSONParser().getJSONFromUrl(args[0], ChangeDirectManager.this.getActivity());
                Log.i("result",json.toString());
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError2);
            }
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The guard and button are restored before parsing, so a bad answer cannot leave
            // saving blocked.
            enabled = true;
            saveButton.setEnabled(true);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getString("message");
                String status = jsonObject.getString("status");
                // Status "1" shows the server message as dialog type 14 and "0" shows it as type
                // 2; any other status shows no dialog.
                if(result != null && status.equals("1")){
                    cdd = (CustomDialogFragmentView) new CustomDialogFragmentView(
                            getActivity(),
                            message,
                            14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }else if(result != null && status.equals("0")){
                    cdd = (CustomDialogFragmentView) new CustomDialogFragmentView(
                            getActivity(),
                            ""+message,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                enabled = true;
                saveButton.setEnabled(true);
            } catch (Exception ex) {
                // Reached when the result has no JSON message or status, for example the error
                // text returned by doInBackground.
                ex.printStackTrace();
                cdd = (CustomDialogFragmentView) new CustomDialogFragmentView(
                        getActivity(),
                        getString(R.string.unknownError),
                        2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Loads the candidate managers as raw text and adds them to the shared list.
     */
    private class getEmployeeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            Log.d("", "Menaitech_2013 " + args[0].split("\\?")[0]);
            try {
                JSONParser jParser = new JSONParser();
                String json = jParser.getStringFromUrl(args[0], getActivity());
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string on failure makes onPostExecute fall back to an empty list.
            return "";
        }

        /**
         * Parsing is wrapped twice: a bad answer becomes an empty list, and the outer catch covers
         * the list and view updates.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                ArrayList<EmployeeTeam> EmployeeList;
                try {
                    EmployeeList = MenaMeUtill.toEmployeeList(new JSONObject(result));
                } catch (Exception ex) {
                    EmployeeList = new ArrayList<>();
                }
                // Appends to the list that the adapter already wraps instead of replacing it;
                // setting the adapter again refreshes the rows and the height is then recomputed.
                employeeTeamList.addAll(EmployeeList);
                NewDirectManagerListView.setAdapter(adapter);
                setListViewLayoutParams_5items();

                saveButton.setEnabled(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Cancels pending tasks so that none of their callbacks runs after pausing; the change task's
     * onCancelled resets the save guard.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getPreviouseManagerAsyncTask != null)
            getPreviouseManagerAsyncTask.cancel(true);
        if (ChangeManagerAsyncTask != null)
            ChangeManagerAsyncTask.cancel(true);
        if (getEmployeeAsyncTask != null)
            getEmployeeAsyncTask.cancel(true);

    }


    /**
     * Sizes the list to its rows, up to five, using the first row's height for all rows. With
     * 40-pixel rows, 0 rows give height 0, 3 rows give 120 and 8 rows give 200. Any exception,
     * such as a null adapter, leaves the layout unchanged.
     */
    public void setListViewLayoutParams_5items() {
        try {
            int numberOfItems = adapter.getCount();
            // Measure the first row to size the list to at most five rows
            View listItem = null;
            if (adapter.getCount() > 0) {
                listItem = adapter.getView(0, null, NewDirectManagerListView);
                // measure(0, 0) passes UNSPECIFIED for both sides, which gives the row's natural
                // height.
                listItem.measure(0, 0);
            }
            ViewGroup.LayoutParams params = NewDirectManagerListView.getLayoutParams();
            switch (numberOfItems){
                case 0:
                    params.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    // Cases 1 to 4 always have a measured first row, because the count is above
                    // zero.
                    params.height = (numberOfItems * listItem.getMeasuredHeight());
                    break;
                default:
                    // More than five rows keep the height at five rows, and the list scrolls to
                    // show the rest.
                    params.height = listItem.getMeasuredHeight() * 5;
                    break;
            }

            NewDirectManagerListView.setLayoutParams(params);
        } catch (Exception ex) {
        }

    }
}
