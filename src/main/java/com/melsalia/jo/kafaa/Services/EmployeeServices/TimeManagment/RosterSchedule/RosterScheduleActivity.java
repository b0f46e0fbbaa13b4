/*
 * Lets an employee pick a start and an end date, checks the range and fetches a roster schedule
 * for it from a remote PHP API, shown in a list. Server address, company, branch, shared key and
 * employee credentials are read from stored settings in onCreateView and sent with each request.
 * Two date dialogs feed two text fields through their own listeners, and each change re-runs
 * CheckDate, which enables or disables the submit button. Submitting validates the range again,
 * builds an encrypted query and starts getRosterScheduleAsyncTask, whose result lands in
 * requestItems and is drawn by showResult. The chosen dates and the fetched list are saved in the
 * instance state and restored in onActivityCreated, after the views exist.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.RosterSchedule;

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
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.RosterScheduleAdapter;
import com.melsalia.jo.kafaa.bean.Roster;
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

/**
 * A fragment despite its name; it is also registered as a touch listener so list scrolling is not
 * taken over by an enclosing scrolling parent.
 */
public class RosterScheduleActivity extends MenaMeFragment implements View.OnTouchListener {

    /**
     * Ids that onCreateDialog switches on: the first builds the start-date dialog, the second the
     * end-date dialog.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;

    /**
     * Built in onCreateView from the stored settings and login values; fields stay null when
     * either store returns null.
     */
    public UserData userData;
    /**
     * Cleared when a submit begins and set back to true when it is rejected, handed to the network
     * check, or its fetch finishes.
     */
    protected boolean enabled = true;
    ListView rosterListView;
    /**
     * Holds the last roster list; written by the background task and by state restore, and read by
     * showResult.
     */
    ArrayList<Roster> requestItems;
    private CustomDatePicker date_picker;
    private CustomTextView start_dateTxt, end_dateTxt;
    private String employeeCode, sharedKey, password, compnayCode, branchCode, url;
    private FileWriting fileWriting;
    private CustomButtonView saveButton;
    /**
     * The running fetch, kept so onPause can cancel it.
     */
    private getRosterScheduleAsyncTask getRosterScheduleAsyncTask;
    /**
     * The last message dialog; while it is visible the submit click does nothing, so messages do
     * not stack.
     */
    private CustomDialogFragmentView cdd;
    /**
     * Last values picked in the dialogs, with months zero-based as in Calendar; the dialogs are
     * seeded from the text fields, not from these.
     */
    private int start_day = 1, start_month = 1, start_year = 2018, end_day = 1, end_month = 1, end_year;
    
    /**
     * Receives the start date from its dialog; writes it to the start field, where the text
     * watcher enables the submit button and CheckDate then decides the final state.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // Only the date fields are set, so the calendar keeps the current time of day, which
            // formatting as a date does not show.
            Calendar cc = Calendar.getInstance();
            cc.set(Calendar.YEAR, start_year);
            cc.set(Calendar.MONTH, start_month);
            cc.set(Calendar.DAY_OF_MONTH, start_day);
            // Looked up again from root so the listener writes to the current view even when it is
            // attached to a dialog restored after recreation.
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cc)));
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            // Runs after setText, so its verdict overrides the enabling done by the text watcher,
            // e.g. a start after the end leaves the button disabled.
            CheckDate();
        }
    };

    /**
     * Sizes the list to exactly two rows by measuring the first row: a row measured at 80 pixels
     * gives a list 160 pixels tall; any failure, such as an empty adapter, is swallowed and the
     * layout is left as it was.
     */
    public static void setListViewLayoutParams_2items(BaseAdapter paramListAdapter, ListView paramListView) {
        try {
            paramListAdapter.getViewTypeCount();
            View localView = paramListAdapter.getView(0, null, paramListView);
            // A measure spec of 0 is UNSPECIFIED mode, so the row reports its natural height.
            localView.measure(0, 0);
            ViewGroup.LayoutParams localLayoutParams = paramListView.getLayoutParams();
            localLayoutParams.height = (2 * localView.getMeasuredHeight());
            paramListView.setLayoutParams(localLayoutParams);
            return;
        } catch (Exception localException) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as the displayed text, since the text fields, not the picked numbers, are what the
        // validation and dialogs read.
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        if (requestItems != null) {
            // Restored in onActivityCreated so a rotation shows the list without fetching it
            // again.
            outState.putSerializable("requestItems", requestItems);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            // Runs after onCreateView has filled both fields with today, so the saved dates
            // replace those defaults.
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            // Re-applies the button state for the restored dates before the list is redrawn.
            CheckDate();
            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = (ArrayList<Roster>) savedInstanceState.getSerializable("requestItems");
                showResult();
            }
        }

    }

    /**
     * Loads the stored settings and login values, wires the list, both date fields and their
     * dialogs, and attaches the submit handler that validates and starts the fetch.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.activity_roster_schedule_layout, container, false);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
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
        this.userData = new UserData();
        this.userData.setUrl(url);
        this.userData.setBranchCode(branchCode);
        this.userData.setCompanyCode(compnayCode);
        this.userData.setSharedKey(sharedKey);
        this.userData.setEmployeeCode(employeeCode);
        this.userData.setPassword(password);
        rosterListView = (ListView) root.findViewById(R.id.rosterListView);
        // Stops the enclosing parent from intercepting gestures that start on the list, and
        // returns false so the list still scrolls itself.
        rosterListView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;

            }

        });
        // Only its init is called later, to mirror the picked date.
        date_picker = new CustomDatePicker(getActivity());
        final LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        // Both fields start at today, so a first submit without picking asks for a single day.
        Calendar cc = Calendar.getInstance();
        Date c = new Date();
        cc.setTime(c);
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cc)));
        startDateLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),
                        "startdate");
            }
        });
        final LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cc)));

        endDateLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(),
                        "expiredate");
            }
        });

        // A date dialog left open across recreation comes back under its tag with its old
        // callback; this attaches the new instance's listener.
        if (savedInstanceState != null) {
            DatePickerFragment df = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (df != null) {
                df.setCallBack(datePickerListener);
            }
        }


        if (savedInstanceState != null) {
            DatePickerFragment df = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
            if (df != null) {
                df.setCallBack(expiredatePickerListener);
            }
        }


        // Marks a field as filled again and re-enables submit whenever it gets non-blank text.
        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startDateLinearLayout));
        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a message dialog is still visible, the click is ignored.
                boolean proceed = true;
                if (cdd != null && cdd.isVisible()) {
                    proceed = false;
                }
                if (proceed == true) {
                    enabled = false;
                    Boolean vFlag = false;
                    // An empty field gets the required-field background and blocks the request; a
                    // filled one gets the normal border back.
                    if (start_dateTxt.getText().length() == 0) {
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        vFlag = true;
                    } else {
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (end_dateTxt.getText().length() == 0) {
                        ((ViewGroup) endDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        vFlag = true;
                    } else {
                        ((ViewGroup) endDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    // Any empty field disables submit and shows message 2 instead of sending a
                    // request.
                    if (vFlag) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(),
                                Messages.getStringMessage(getActivity(), 2),
                                2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    } else {
                        Date c = new Date();
                        Calendar cc = Calendar.getInstance();
                        cc.setTime(c);
                        // Must match the text written into the fields; if parsing fails, from and
                        // to stay at the current time and the range checks below pass.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar calendar_to = Calendar.getInstance();
                        Calendar calendar_from = Calendar.getInstance();
                        Date from = new Date();
                        Date to = new Date();
                        try {
                            from = formatter.parse(start_dateTxt.getText().toString());
                            to = formatter.parse(end_dateTxt.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar_to.setTime(to);
                        calendar_from.setTime(from);
                        // An end before the start shows the date error and sends nothing.
                        if (calendar_to.before(calendar_from)) {
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        } else {
                            // Whole days between the two midnights, truncated: start on day 1 and
                            // end on day 31 of the same month gives 30 and passes, while day 1 to
                            // day 1 of the next month in a 31-day month gives 31 and is rejected.
                            long milis_time_diff = calendar_to.getTimeInMillis() - calendar_from.getTimeInMillis();
                            long timeDiff = TimeUnit.MILLISECONDS.toDays(milis_time_diff);
                            if (timeDiff > 30) {
                                saveButton.setEnabled(false);
                                cdd = new CustomDialogFragmentView(getActivity(), R.string.DateBetween30Days, 2);
                                cdd.show(getActivity().getFragmentManager(), "pop");
                                enabled = true;
                                return;
                            }

                            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                                enabled = true;
                                saveButton.setEnabled(false);

                            } else {
                                // Query parameters in one string, starting with the language
                                // resource value; both dates are reformatted from the parsed
                                // calendars with digits converted to Western ones.
                                String val = getResources().getString(R.string.language) +
                                        "&companyCode=" + compnayCode +
                                        "&branchCode=" + branchCode +
                                        "&sharedKey=" + sharedKey +
                                        "&employeeCode=" + employeeCode +
                                        "&password=" + password +
                                        "&StartDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar_from)) +
                                        "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar_to)) +
                                        "&sourceChannel=android" +
                                        "&return=2";

                                // The whole query goes through Encryption.encrypt and is sent as
                                // the single vars parameter of the roster endpoint.
                                String urlPost=url + "/DB/Include/API-V2/EmployeeRosterAPI.php" + "?vars=" + Encryption.encrypt(val);
                                getRosterScheduleAsyncTask = new getRosterScheduleAsyncTask();
                                getRosterScheduleAsyncTask.execute(urlPost);

                            }
                        }
                    }
                }
            }
        });
        getNotificationLayOut();

        return root;
    }


    /**
     * The same rule as the list's own touch listener: keep the parent from intercepting, and
     * return false so the touched view still handles the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * Receives the end date from its dialog; like the start listener it updates the end field and
     * then re-runs CheckDate.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            Calendar cc = Calendar.getInstance();
            cc.set(Calendar.YEAR, end_year);
            cc.set(Calendar.MONTH, end_month);
            cc.set(Calendar.DAY_OF_MONTH, end_day);

            // Formatted and digit-converted before lookup, so the field holds the same text shape
            // the dd/MM/yyyy parser reads.
            String str_date = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cc));
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(str_date);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            CheckDate();
        }
    };

    /**
     * Builds a dialog seeded with the field's current date, or with today when the field is empty,
     * and wires it to that field's listener.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar cc = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    Date d = MenaMeUtill.getDateFromText(start_dateTxt.getText().toString());
                    cc.setTime(d);
                }
                return new DatePickerFragment(getActivity(), datePickerListener,
                        cc.get(Calendar.YEAR), cc.get(Calendar.MONTH),
                        cc.get(Calendar.DAY_OF_MONTH));
            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    Date d = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
                    cc.setTime(d);
                }
                return new DatePickerFragment(getActivity(), expiredatePickerListener,
                        cc.get(Calendar.YEAR), cc.get(Calendar.MONTH),
                        cc.get(Calendar.DAY_OF_MONTH));
        }
        // Any other id gives no dialog.
        return null;
    }

    /**
     * Keeps submit enabled only when both fields parse and the end is not before the start; the
     * 30-day limit is checked only on submit.
     */
    public void CheckDate() {
        // Either field empty disables submit without trying to parse.
        if (start_dateTxt.getText().toString().equals("") || end_dateTxt.getText().toString().equals("")) {
            saveButton.setEnabled(false);
            return;
        }
        Date c = new Date();
        Calendar cc = Calendar.getInstance();
        cc.setTime(c);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar_to = Calendar.getInstance();
        Calendar calendar_from = Calendar.getInstance();
        Date sDate = new Date();
        Date eDate = new Date();
        try {
            sDate = formatter.parse(start_dateTxt.getText().toString());
            calendar_to.setTime(formatter.parse(end_dateTxt.getText().toString()));
            calendar_from.setTime(sDate);
            // Equal dates count as valid, since before is false for the same day.
            if (calendar_to.before(calendar_from)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        } catch (ParseException e) {
            // Unparsable text disables submit.
            saveButton.setEnabled(false);
            e.printStackTrace();
        }

    }

    /**
     * Draws requestItems: a non-empty list gets a new adapter and hides the no-data text, while
     * null or empty hides the list and shows it; any exception shows the unknown-error dialog.
     */
    private void showResult() {
        CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
        try {
            rosterListView.setVisibility(View.VISIBLE);
            if (requestItems != null && requestItems.size() > 0) {
                rosterListView.setVisibility(View.VISIBLE);
                RosterScheduleAdapter studentListAdapter = new RosterScheduleAdapter(requestItems, R.layout.custom_roster, getActivity());
                rosterListView.setAdapter(studentListAdapter);
                // In landscape the list is fixed at two rows high via
                // setListViewLayoutParams_2items.
                if (getActivity().getResources().getBoolean(R.bool.is_landscape)) {
                    setListViewLayoutParams_2items(studentListAdapter, rosterListView);
                }
                noDataText.setVisibility(View.GONE);
            } else {
                rosterListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            cdd = new CustomDialogFragmentView(getActivity(),
                    getString(R.string.unknownError),
                    12);
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }

    /**
     * Cancelling with interruption means onPostExecute is not called for that run, so a paused
     * fragment is not updated.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getRosterScheduleAsyncTask != null) {
            getRosterScheduleAsyncTask.cancel(true);
        }
    }

    /**
     * Shows the loading image, fetches and parses the roster array off the main thread, then
     * restores the button and redraws the list.
     */
    private class getRosterScheduleAsyncTask extends AsyncTask<String, String, ArrayList<Roster>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView img = (ImageView) root.findViewById(R.id.loadingImageView);
            img.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<Roster> doInBackground(String... args) {

            JSONParser parser = new JSONParser();
            try {
                // Reads the JSON array from the encrypted URL built by the submit handler.
                JSONArray obj = parser.getJSONArrayFromUrl(args[0], getActivity());
                Type listType = new TypeToken<ArrayList<Roster>>() {
                }.getType();
                // Gson maps each array element to a Roster through the type token, since the
                // generic list type cannot be passed as a class.
                requestItems = (ArrayList<Roster>) new Gson().fromJson(
                        obj.toString(), listType);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null array, becomes an empty list, so showResult shows
                // the no-data text rather than an error.
                requestItems = new ArrayList<Roster>();

            }


            // The field is written here and also returned; showResult reads the field, which holds
            // the same list.
            return requestItems;
        }


        @Override
        protected void onPostExecute(ArrayList<Roster> requestItems) {
            super.onPostExecute(requestItems);
            // Re-enables submit whether the list came back full or empty.
            enabled = true;
            saveButton.setEnabled(true);
            ImageView img = (ImageView) root.findViewById(R.id.loadingImageView);
            img.setVisibility(View.GONE);
            showResult();
        }
    }

    /**
     * Clears the required-field background once a watched field holds non-blank text and
     * re-enables submit; blank text changes nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView editText;
        private LinearLayout layout;

        /**
         * The only form used here: the background is restored on the parent of the given layout.
         */
        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText) {
            this.editText = editText;
        }

        public void afterTextChanged(Editable editable) {
            if (editable.toString().trim().length() > 0) {
                // With no layout, the edit text's own background is restored, so the editText
                // constructors must be used when layout is absent.
                if (layout == null)
                    editText.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                // Enables submit on any non-blank text; CheckDate, where it runs afterwards, can
                // disable it again.
                saveButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }


}
