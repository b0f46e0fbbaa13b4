/*
 * Screen for changing the project of the employee whose ID arrives in the "EmployeeID" argument,
 * with a transaction date and free-text notes. onCreateView reads connection settings and login
 * values through FileWriting and wires every view. The first tap on the project row fetches the
 * project list in the background; later taps only show or hide it. Picking an item puts its label
 * in ProjectTxt and its key in ProjectTxt's tag. Save checks the date and tag, then sends an
 * encrypted query through AddPlannVactionAsyncTask and shows the reply in a
 * CustomDialogFragmentView, while the enabled flag and cdd block overlapping submits.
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
import android.widget.Toast;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * root, setListViewLayoutParams_5items and getNotificationLayOut are not declared here, so they
 * come from the superclass; root must be inflated in onCreateView before any task or listener
 * below touches it.
 */
public class ChangeProject extends MenaMeFragment implements
        View.OnTouchListener {

    /**
     * Shows the chosen project's label; its tag carries the chosen key, and the tag "0" means
     * nothing has been picked yet, which the save check treats as a missing mandatory field.
     */
    CustomTextView ProjectTxt;
    CustomEditTextView editText_notes;
    LinearLayout dateLinearLayout;
    /**
     * Hidden or shown by toggling its visibility, and hidden again after a pick or a tap on the
     * background views.
     */
    ListView new_ProjectListView;
    DatePickerFragment startDate;
    private CustomButtonView saveButton;
    private CustomTextView dateTxt;
    /**
     * Filled in onCreateView from the settings and login files; if a file read returns null these
     * stay null, and string concatenation then writes the text "null" into the request parameters.
     */
    private String url, branchCode, sharedKey, compnayCode,
            employeeCode, password;
    public UserData userData;
    /**
     * Cleared at the start of a save attempt and set again when validation fails, when the
     * connectivity check returns true, or in the submit task's onPostExecute, so only one submit
     * runs at a time.
     */
    protected boolean enabled = true;
    static final int DATE_DIALOG_ID = 100;
    /**
     * The date fields hold the last picked date with a zero-based month, as Calendar uses;
     * onCreateDialog seeds the picker from dateTxt rather than from them, and they are only saved
     * and restored with the bundle.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2017;
    private CustomDatePicker date_picker;
    /**
     * Stays null until the project list has been fetched; the project row's click handler uses
     * null as the signal to start the fetch, and the background task assigns it directly.
     */
    private ArrayList<JSONItem> projectSystemCodes;
    private AddPlannVactionAsyncTask AddPlannVactionAsyncTask;
    private getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    /**
     * Sent to the server as the Subordinate parameter; read from the fragment arguments in
     * onCreateView.
     */
    String EmployeeID = "";
    /**
     * The dialog most recently shown by this screen; the save click checks whether it is still
     * visible before sending anything.
     */
    private CustomDialogFragmentView cdd;

    private FileWriting fileWriting;
    /**
     * set the date to calendar
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, start_year);
            cal.set(Calendar.MONTH, start_month);
            cal.set(Calendar.DAY_OF_MONTH, start_day);

            dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                    .formatCalendar(cal)));
            // Re-initialises the hidden date_picker to the same date with a null listener, so it
            // stays in step without firing any callback.
            date_picker
                    .init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("ProjectTxt", ProjectTxt.getText().toString());
        bundle.putString("ProjectTxtTag", ProjectTxt.getTag().toString());
        if (projectSystemCodes != null) {
            bundle.putSerializable("projectSystemCodes", projectSystemCodes);
        }
        bundle.putString("dateTxt", dateTxt.getText().toString());
        bundle.putString("editText_notes", editText_notes.getText().toString());
        bundle.putInt("start_day", (int) start_day);
        bundle.putInt("start_month", (int) start_month);
        bundle.putInt("start_year", (int) start_year);
        bundle.putString("EmployeeID", EmployeeID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        dateTxt.setText(savedInstanceState.getString("dateTxt"));
        ProjectTxt.setText(savedInstanceState.getString("ProjectTxt"));
        ProjectTxt.setTag(savedInstanceState.getString("ProjectTxtTag"));
        editText_notes.setText(savedInstanceState.getString("editText_notes"));
        start_day = savedInstanceState.getInt("start_day");
        start_month = savedInstanceState.getInt("start_month");
        start_year = savedInstanceState.getInt("start_year");
        EmployeeID = savedInstanceState.getString("EmployeeID");

        // Rebuilds the adapter from the saved list, so the project picker works after recreation
        // without a new network fetch; the list's visibility is not saved.
        if (savedInstanceState.containsKey("projectSystemCodes")) {
            projectSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("projectSystemCodes");
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                    projectSystemCodes, getActivity(), true);
            new_ProjectListView.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, new_ProjectListView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.change_project,
                layout, false);
        // getArguments() must be present and contain EmployeeID; without arguments this call
        // throws.
        EmployeeID = getArguments().getString("EmployeeID");
        fileWriting = new FileWriting(getActivity());
        /**
         * read settings
         */
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }
        /**
         * read login values
         */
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


        ProjectTxt = (CustomTextView) root.findViewById(R.id.ProjectTxt);
        // "0" marks that no project has been chosen; a pick replaces it with the item's key.
        ProjectTxt.setTag("0");
        LinearLayout new_ProjectLinearLayout = (LinearLayout) root
                .findViewById(R.id.new_ProjectLinearLayout);
        new_ProjectListView = (ListView) root
                .findViewById(R.id.new_ProjectListView);

        new_ProjectListView
                .setOnTouchListener(new ListView.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops the enclosing containers from intercepting this gesture so the
                        // nested list can scroll; returning false leaves normal list handling in
                        // place.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

        new_ProjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes projectSystemCodes, the same list that backs the adapter. A
                // value containing "desc" is reduced to its label by
                // MandatoryUtility.getEntryLabel, and an empty label becomes a single space before
                // it is shown.
                String itemTitle = projectSystemCodes.get(position).getValue();
                if (itemTitle.contains("desc")) {
                    itemTitle = MandatoryUtility.getEntryLabel(itemTitle);
                }
                itemTitle = (itemTitle.equals("")) ? " " : itemTitle;
                ProjectTxt.setText(itemTitle);
                ProjectTxt
                        .setTag(projectSystemCodes.get(position).getKey());
                new_ProjectListView
                        .setVisibility(View.GONE);
            }
        });

        // The request is built only when checkInternetConnectivity returns false; when it returns
        // true the click does nothing.
        new_ProjectLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * if no Internet
                 */
                if (MenaMeUtill
                        .checkInternetConnectivity(getActivity())) {
                } else {
                    if (projectSystemCodes == null) {

                        // The language string comes first, then the credentials and the fixed
                        // query options; the whole string is encrypted and passed as the single
                        // vars parameter.
                        String data = getResources().getString(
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
                                + "&systemCodeType=45&sourceChannel=android&getMandatory=1&return=2";
                        String urlGetSystemCodeTypes = url
                                + "/DB/Include/API-V2/getSystemCodeTypesAPI.php" + "?vars=" + Encryption.encrypt(data);

                        // The task reference is kept so onDestroyView can cancel it.
                        getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();
                        getLeaveSystemCodeAsyncTask.execute(urlGetSystemCodeTypes);

                    } else {
                        if (new_ProjectListView.getVisibility() == View.GONE) {
                            new_ProjectListView.setVisibility(View.VISIBLE);
                        } else {
                            new_ProjectListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        /**
         * sets the current date
         */
        date_picker = new CustomDatePicker(getActivity());
        dateLinearLayout = (LinearLayout) root
                .findViewById(R.id.dateLinearLayout);
        dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);
        // Leaves dateTxt out of its parent's automatic state saving; its text is carried across
        // recreation by the "dateTxt" bundle key instead.
        dateTxt.setSaveFromParentEnabled(false);
        dateTxt.setSaveEnabled(true);
        dateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The "startdate" tag is what onCreateView looks up after recreation to reattach
                // the listener.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),
                        "startdate");
            }

        });
        // A date dialog that was open before recreation comes back through the FragmentManager,
        // and the listener is set again so a pick updates the new fragment's fields and views.
        if (savedInstanceState != null) {
            DatePickerFragment restoredDialog = (DatePickerFragment) this.getFragmentManager()
                    .findFragmentByTag("startdate");
            if (restoredDialog != null)
                restoredDialog.setCallBack(datePickerListener);
        }

        editText_notes = (CustomEditTextView) root
                .findViewById(R.id.editText_notes);

        // Each watcher removes the required-field highlight and enables the save button once its
        // view holds non-blank text.
        dateTxt.addTextChangedListener(new MyTextWatcher(dateTxt, dateLinearLayout));
        editText_notes.addTextChangedListener(new MyTextWatcher(editText_notes));
        ProjectTxt.addTextChangedListener(new MyTextWatcher(ProjectTxt, new_ProjectLinearLayout));
        saveButton = (CustomButtonView) root
                .findViewById(R.id.submitButton);

        // install current date
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                .formatCalendar(cal)));

        /**
         * submit the project change
         */

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * check if there is open popup the don't call database
                 */
                Boolean thereOpenedPopup = false;
                if (cdd != null) {
                    if (cdd.isVisible()) {
                        thereOpenedPopup = true;
                    }
                }
                // Proceeds only when no popup is visible and no earlier submit is still pending.
                if (!thereOpenedPopup && enabled) {

                    enabled = false;

                    // check mandatory fields
                    boolean mandatoryFields = false;

                    // Because onCreateView always writes today's date, this branch is hit only if
                    // the text was emptied afterwards.
                    if (dateTxt.getText().length() == 0) {

                        ((ViewGroup) dateLinearLayout.getParent())
                                .setBackground(MenaMeUtill
                                        .SetLayoutAsRequired(getActivity()));
                        mandatoryFields = true;
                    } else {
                        ((ViewGroup) dateLinearLayout.getParent())
                                .setBackground(getResources().getDrawable(
                                        R.drawable.salary_year_border));
                    }


                    // A tag of "0" means no project was picked, so the project row's parent is
                    // marked as required.
                    if (ProjectTxt.getTag().toString().equals("0")) {
                        ((ViewGroup) new_ProjectLinearLayout.getParent())
                                .setBackground(MenaMeUtill
                                        .SetLayoutAsRequired(getActivity()));
                        mandatoryFields = true;
                    } else {
                        ((ViewGroup) new_ProjectLinearLayout.getParent())
                                .setBackground(getResources().getDrawable(
                                        R.drawable.salary_year_border));
                    }

                    // The notes are optional. Arabic digits are turned into English ones and then
                    // encoded for the query; if either step throws, amount_txt keeps the last
                    // value assigned to it.
                    String amount_txt = "";
                    try {
                        amount_txt = editText_notes
                                .getText().toString();
                        amount_txt = StringHelper
                                .arabicToEnglishNumber(amount_txt);
                        amount_txt = StringHelper.encodeParam(amount_txt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    editText_notes
                            .setBackground(getResources().getDrawable(
                                    R.drawable.salary_year_border));

                    // The save button stays disabled until a watcher sees text again; enabled is
                    // reset so that a later click is accepted.
                    if (mandatoryFields) {
                        saveButton
                                .setEnabled(false);

                        cdd = new CustomDialogFragmentView(
                                getActivity(),
                                Messages.getStringMessage(getActivity(),
                                        2), 2);
                        cdd.show(getActivity()
                                .getFragmentManager(), "pop");
                        enabled = true;
                    } else {

                        /**
                         * if no Internet
                         */
                        if (MenaMeUtill
                                .checkInternetConnectivity(getActivity())) {
                            enabled = true;
                            saveButton
                                    .setEnabled(false);
                        } else {


                            // The project is sent as the selected key from the tag, and the date
                            // exactly as shown in dateTxt.
                            String data = getResources().getString(
                                    R.string.language) + "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password=" + password +
                                    "&Subordinate=" + EmployeeID + "&Project=" + ProjectTxt.getTag().toString() +
                                    "&TransactionDate=" + dateTxt.getText().toString() + "&Notes=" +
                                    amount_txt
                                    + "&sourceChannel=android"
                                    + "&return=2";

                            String encryptedData = Encryption.encrypt(data);
                            String addPlannVactionURL = url
                                    + "/DB/Include/API-V2/ChangeProjectMSSAPI.php" + "?vars="
                                    + encryptedData;
                            AddPlannVactionAsyncTask = new AddPlannVactionAsyncTask();
                            AddPlannVactionAsyncTask.execute(addPlannVactionURL);
                        }
                    }

                }
            }

        });

        /**
         * closing any opened popups
         */
        View parent = (View) root
                .findViewById(R.id.parent);
        View scroll = (View) root
                .findViewById(R.id.scroll);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_ProjectListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_ProjectListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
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

    @SuppressWarnings("deprecation")
    protected DialogFragment onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();

        DatePickerFragment dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // get current date
                if (!dateTxt.getText().toString().equals("")) {
                    cal.setTime(MenaMeUtill.getDateFromText(dateTxt.getText()
                            .toString()));
                }

                dialog = startDate = new DatePickerFragment(getActivity(),
                        datePickerListener, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                        false);

                break;

        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (AddPlannVactionAsyncTask != null)
            AddPlannVactionAsyncTask.cancel(true);
        if (getLeaveSystemCodeAsyncTask != null)
            getLeaveSystemCodeAsyncTask.cancel(true);
    }

    /**
     * Async Task to send the project change to the server
     */
    private class AddPlannVactionAsyncTask extends AsyncTask<String, String, String> {
        /**
         * on pre excute
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImage = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingImage.setVisibility(View.VISIBLE);
        }

        /**
         * in the back ground
         */
        @Override
        protected String doInBackground(String... params) {
            // If getJSONFromUrl returns null or throws, the catch returns the unknownError2 text
            // instead, and onPostExecute then fails to parse it as JSON.
            JSONObject json = null;
            String res = null;
            try {

                JSONParser jParser = new JSONParser();
                // Getting JSON from URL
                json = jParser.getJSONFromUrl(params[0], getActivity());
                Log.i("result", json.toString());
                res = json.toString();

            } catch (Exception e) {

                e.printStackTrace();
                res = getString(R.string.unknownError2);
            }

            return res;
        }

        /**
         * on past excute
         */
        @Override
        protected void onPostExecute(String result) {
            // The flag and button are released before parsing, so they stay usable even if the
            // reply cannot be parsed.
            super.onPostExecute(result);
            enabled = true;
            saveButton
                    .setEnabled(true);

            ImageView loadingImage = null;
            try {
                loadingImage = (ImageView) root
                        .findViewById(R.id.loadingImageView);
                loadingImage.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status "1" shows the server message as dialog type 14, and status "0" shows it as
            // type 2. Any other status shows the raw reply. Text that is not JSON, or that lacks
            // message or status, lands in the catch, which shows the raw result.
            try{
                JSONObject json = new JSONObject(result);
                String message = json.getString("message");
                String status = json.getString("status");
                if ((result != null) && status.equals("1")) {
                    // success message
                    cdd = new CustomDialogFragmentView(getActivity(), message,
                            14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else if ((result != null) && status.equals("0")) {
                    // error message
                    cdd = new CustomDialogFragmentView(getActivity(),

                            "" + message, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    // error in result message
                    cdd = new CustomDialogFragmentView(getActivity(),

                            "" + result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

                enabled = true;
                saveButton
                        .setEnabled(true);

            } catch(Exception e){
                cdd = new CustomDialogFragmentView(getActivity(),
                        "" + result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the project list into projectSystemCodes on the background thread; it returns "" on
     * success or the unknownError text on failure.
     */
    private class getLeaveSystemCodeAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImage = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingImage.setVisibility(View.VISIBLE);
        }

        /**
         * in background
         */
        @Override
        protected String doInBackground(String... Url) {

            try {
                JSONParser jsonParser = new JSONParser();
                projectSystemCodes = jsonParser.convertJSONObjectToArrayListFromURL(
                        Url[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        /**
         * post excute
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImage = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingImage.setVisibility(View.GONE);

            // On failure the error dialog is shown and the method returns. If showing the dialog
            // throws, a Toast is shown instead and the code falls through to build the adapter
            // from whatever projectSystemCodes holds.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {

                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, 1).show();
                }
            }
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                    projectSystemCodes, getActivity(), true);
            new_ProjectListView.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, new_ProjectListView);
            // Toggles rather than always showing, matching the project row's click handler.
            if (new_ProjectListView.getVisibility() == View.GONE) {
                new_ProjectListView.setVisibility(View.VISIBLE);
            } else {
                new_ProjectListView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Watches one view. With a layout, it resets the background of the layout's parent; without
     * one, it resets the background of the watched CustomEditTextView itself.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext12, LinearLayout layout) {
            this.editext1 = editext12;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext, LinearLayout layout) {
            this.editext2 = editext;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2) {
            this.editext2 = editext2;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Only non-blank text counts, so "  " trims to length 0 and changes nothing; clearing
            // a field never sets the highlight again, as only the save click does that.
            if (arg0.toString().trim().length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(
                            R.drawable.salary_year_border));
                } else {
                    ((ViewGroup) layout.getParent())
                            .setBackground(getResources().getDrawable(
                                    R.drawable.salary_year_border));
                }
                saveButton
                        .setEnabled(true);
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
