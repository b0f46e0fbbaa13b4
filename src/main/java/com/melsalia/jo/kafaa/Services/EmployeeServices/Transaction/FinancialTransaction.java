/*
 * Shows an employee's financial transactions for a chosen date range in an expandable list,
 * fetched from the server stored in the settings. onCreateView reads server and login values
 * through FileWriting and connects two date fields to date-picker dialogs. It also connects a
 * "this month" button and a submit button, which each build an encrypted query and run
 * getFinancialTransactionAsyncTask. That task parses the JSON reply into the shared requestItems
 * list, and showResult turns the list into an adapter or a no-data message. The date texts and the
 * list are saved in onSaveInstanceState and restored in onActivityCreated, while onPause, onResume
 * and onDestroyView cancel or restart the tasks.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction;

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
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.TransactionAdapter;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment that holds the date-range form and the result list; the fields below are shared between
 * the click listeners, the date callbacks and the background task.
 */
public class FinancialTransaction extends MenaMeFragment implements View.OnTouchListener {

    CustomExpandableListView onlineRequestsListView;
    /**
     * Error dialog created by showResult; while it is visible, the submit button ignores clicks.
     */
    private CustomDialogFragmentView cdd;
    private String url;
    public UserData userData;
    private String compnayCode, employeeCode, branchCode, sharedKey, password;
    private FileWriting fileWriting;
    /**
     * Dialog ids passed to onCreateDialog: this one picks the start date, EXPIRE_DATE_DIALOG_ID
     * picks the end date.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    private CustomTextView start_dateTxt, end_dateTxt;
    protected boolean enabled = true;
    private CustomDatePicker date_picker;
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;
    private CustomButtonView saveButton;
    /**
     * Task started by the "this month" button and the one onPause cancels and onResume restarts.
     */
    private getFinancialTransactionAsyncTask getFinancialTransactionAsyncTask;
    /**
     * URL of the last "this month" request, kept so that onResume can send the same request again.
     */
    private String transactionsUrl;
    /**
     * Task started by the submit button, kept apart so that only onDestroyView cancels it.
     */
    private getFinancialTransactionAsyncTask saveTask;

    /**
     * Result rows written by the background task, read by showResult and carried across recreation
     * through the saved state.
     */
    ArrayList<RequestsItem> requestItems;

    /**
     * Sets the list height to five times the measured height of the first group row, so with an 80
     * px row the list becomes 400 px tall. measure(0, 0) measures with an unspecified size, so the
     * row reports its natural height. Any exception, for example from an adapter with no groups,
     * is swallowed and the height stays as it was.
     */
    public static void setListViewLayoutParams_2items(BaseExpandableListAdapter listAdapter, ListView myListView) {
        try {
            listAdapter.getGroupTypeCount();
            int totalHeight = 0;
            View temp_view = listAdapter.getGroupView(0, false, null, myListView);
            temp_view.measure(0, 0);
            totalHeight = temp_view.getMeasuredHeight();


            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.height = totalHeight * (5);
            myListView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts only a task that onPause cancelled; a task that finished normally is not
        // cancelled, so it is not sent again.
        if (getFinancialTransactionAsyncTask != null && getFinancialTransactionAsyncTask.isCancelled()) {
            getFinancialTransactionAsyncTask = new getFinancialTransactionAsyncTask();
            getFinancialTransactionAsyncTask.execute(transactionsUrl);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen range so that onActivityCreated can put it back after the view is
        // rebuilt.
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        if (requestItems != null) {
            outState.putSerializable("requestItems", requestItems);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so these saved texts replace the today dates set there, and the
        // saved list is shown again without a network call.
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");
                showResult();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.financial_transaction_layout, container, false);
        fileWriting = new FileWriting(getActivity());
        // Settings and login values may be missing, in which case the matching fields stay null.
        HashMap<String, String> hash = fileWriting.readSettingsValues();
        if (hash != null) {
            compnayCode = hash.get("companyCode");
            branchCode = hash.get("branchCode");
            url = hash.get("urlSettings");
            sharedKey = hash.get("sharedKey");
        }
        hash = fileWriting.readLoginValues();
        if (hash != null) {
            employeeCode = hash.get("employeeCode");
            password = hash.get("employeePassword");
        }

        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);


        onlineRequestsListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        onlineRequestsListView.onLoadMoreComplete();
        // Stops ancestor views, including the outer ScrollView, from taking the gesture so the
        // list can scroll inside them; returning false still lets the list handle the event.
        onlineRequestsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        date_picker = new CustomDatePicker(getActivity());

        LinearLayout start_dateTxtLayout = (LinearLayout) root
                .findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);

        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);


        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        String currentDateTime = MenaMeUtill.formatCalendar(cal);
        // Both fields start on today, so the default range is a single day.
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(currentDateTime));
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(currentDateTime));
        start_dateTxtLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),
                        "startdate");
            }
        });

        LinearLayout end_dateTxtLayout = (LinearLayout) root
                .findViewById(R.id.endDateLinearLayout);

        end_dateTxtLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(),
                        "expiredate");
            }
        });

        // When the fragment is recreated, pickers reopened by the FragmentManager under the tags
        // used in the click listeners above get this instance's callbacks, so a picked date
        // updates the current text views.
        if (savedInstanceState != null) {
            DatePickerFragment datePicker_2 = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (datePicker_2 != null) {
                datePicker_2.setCallBack(datePickerListener);
            }
        }
        if (savedInstanceState != null) {
            DatePickerFragment datePicker_3 = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
            if (datePicker_3 != null) {
                datePicker_3.setCallBack(expiredatePickerListener);
            }
        }
        // Watchers are added after the initial setText calls, so they react only to restored or
        // newly picked dates.
        start_dateTxt.addTextChangedListener(new FinancialTransaction.MyTextWatcher(start_dateTxt, start_dateTxtLayout));
        end_dateTxt.addTextChangedListener(new FinancialTransaction.MyTextWatcher(end_dateTxt, end_dateTxtLayout));


        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

        CustomButtonView thisMonthButton = (CustomButtonView) root.findViewById(R.id.thisMonthButton);


        thisMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request below is built only when checkInternetConnectivity returns false.
                if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                    Calendar first, end;
                    first = Calendar.getInstance();
                    end = Calendar.getInstance();

                    first.set(Calendar.DAY_OF_MONTH, 1);// 1 day of current month
                    // These results are discarded; a get or getTime call makes the Calendar
                    // recompute its fields after set.
                    first.get(Calendar.YEAR);
                    first.get(Calendar.MONTH);
                    first.getTime();
                    String startDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(first));
                    start_dateTxt.setText(startDate);

                    // getActualMaximum gives the real length of the current month, for example 30
                    // or 31, or 28 or 29 for February.
                    end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));// last day of current month
                    end.getTime();
                    String endDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(end));
                    end_dateTxt.setText(endDate);

                    //create URL
                    String variables = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                            + "&employeeCode=" + employeeCode + "&password=" + password + "&FromDate=" + startDate + "&ToDate=" + endDate + "&sourceChannel=android&return=2";
                    // The parameter string, led by the language resource string, goes through
                    // Encryption.encrypt and is sent as the single vars parameter to the
                    // transactions endpoint under the stored server URL.
                    String final_url = url + "/DB/Include/API-V2/GetFinancialTransactionsAPI.php?vars=" + Encryption.encrypt(variables);

                    //execute getFinancialTransactionAsyncTask
                    getFinancialTransactionAsyncTask = new getFinancialTransactionAsyncTask();
                    // Stored so that onResume can repeat this request if onPause cancels it.
                    transactionsUrl = final_url;
                    getFinancialTransactionAsyncTask.execute(final_url);

                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isCDDVisible = false;
                if (cdd != null && cdd.isVisible()) {
                    isCDDVisible = true;
                }
                // Clicks are ignored while the error dialog from showResult is shown.
                if (!isCDDVisible) {
                    enabled = false;
                    // CheckDate returns an empty string for a valid range, or else the message to
                    // show in the toast.
                    String errorString = CheckDate().trim();
                    if (errorString.length() != 0) {
                        Toast.makeText(getActivity(), errorString, Toast.LENGTH_SHORT).show();
                    }else{
                        Calendar.getInstance().setTime(new Date());
                        SimpleDateFormat df;
                        df = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar endDate = Calendar.getInstance();
                        Calendar startDate = Calendar.getInstance();

                        java.util.Date convertedDate = new Date();
                        java.util.Date convertedDate2 = new Date();
                        // CheckDate has already parsed both texts with the same pattern, so this
                        // parse is expected to succeed; if it failed, both dates would stay at the
                        // current time.
                        try {

                            convertedDate = df.parse(start_dateTxt.getText().toString());
                            convertedDate2 = df
                                    .parse(end_dateTxt.getText().toString());
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                        endDate.setTime(convertedDate2);
                        startDate.setTime(convertedDate);
                        // When checkInternetConnectivity returns true, no request is sent and the
                        // button stays disabled until a date text changes or a task finishes.
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            enabled = true;
                            saveButton.setEnabled(false);
                        } else {
                            // Dates are formatted again from the parsed Calendars rather than
                            // copied from the text fields, then passed through
                            // convertArabicToEngNum like the displayed dates.
                            String variables = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password=" + password + "&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startDate)) + "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endDate)) + "&sourceChannel=android&return=2";
                            String final_url = url + "/DB/Include/API-V2/GetFinancialTransactionsAPI.php?vars=" + Encryption.encrypt(variables);
                            // Kept in saveTask instead of getFinancialTransactionAsyncTask, so
                            // onPause leaves it running.
                            saveTask = new getFinancialTransactionAsyncTask();
                            saveTask.execute(final_url);

                        }
                    }
                }
            }
        });

        final ScrollView scrollView = (ScrollView) root.findViewById(R.id.scrollView);
        final LinearLayout buttonsLinearLayoutmand = (LinearLayout) root.findViewById(R.id.buttonsLinearLayoutmand);
        onlineRequestsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
                // Reacts only when the first row is showing and its top edge is flush with the
                // list, or when the list has no rows.
                if (firstVisibleItem == 0) {
                    if (listIsAtTop()) {
                        // bring the list back into view once it is scrolled to its top
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posting waits until the current scroll pass is over; the
                                // ScrollView then moves down by half the height of the buttons
                                // layout.
                                scrollView.scrollTo(0, buttonsLinearLayoutmand.getHeight() / 2);
                            }
                        });
                    }

                }
            }
        });
        getNotificationLayOut();
        return root;
    }

    /**
     * An empty list counts as being at the top.
     */
    private boolean listIsAtTop() {
        if (onlineRequestsListView.getChildCount() == 0) return true;
        return onlineRequestsListView.getChildAt(0).getTop() == 0;
    }

    /**
     * Same touch handling as the listener set on the list in onCreateView: ancestors stop
     * intercepting, and the event is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Callback for the start-date picker. The picker's month is zero-based like Calendar.MONTH, so
     * selectedMonth 0 is January and is passed through unchanged.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;
            // The three set calls are applied together when the Calendar is next read, and the
            // time of day stays at now.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, start_year);
            cal.set(Calendar.MONTH, start_month);
            cal.set(Calendar.DAY_OF_MONTH, start_day);
            // Looks the view up again from the current root before writing the picked date into
            // it.
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);

            String currentDateTime = (String) MenaMeUtill
                    .formatCalendar(cal);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(currentDateTime));
            // Keeps the CustomDatePicker in step with the picked date; no change listener is
            // attached.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

        }
    };

    /**
     * Callback for the end-date picker; it works like datePickerListener but writes end_year,
     * end_month, end_day and end_dateTxt.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, end_year);
            cal.set(Calendar.MONTH, end_month);
            cal.set(Calendar.DAY_OF_MONTH, end_day);

            String currentDateTime = ArabicUtil.convertArabicToEngNum(MenaMeUtill
                    .formatCalendar(cal));
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(currentDateTime);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    /**
     * Builds the picker for the given id, starting at the date currently in the matching text, or
     * at today when that text is empty. Ids other than the two constants give null; the click
     * listeners pass only those two.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar cal;
        switch (id) {
            case DATE_DIALOG_ID:

                cal = Calendar.getInstance();
                if (!start_dateTxt.getText().toString().equals(""))
                    cal.setTime(MenaMeUtill
                            .getDateFromText(start_dateTxt.getText()
                                    .toString()));
                return (new DatePickerFragment(getActivity(),
                        datePickerListener, cal.get(Calendar.YEAR), cal
                        .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));

            case EXPIRE_DATE_DIALOG_ID:

                cal = Calendar.getInstance();
                if (!end_dateTxt.getText().toString().equals(""))
                    cal.setTime(MenaMeUtill
                            .getDateFromText(end_dateTxt.getText()
                                    .toString()));
                return (new DatePickerFragment(getActivity(),
                        expiredatePickerListener, cal.get(Calendar.YEAR), cal
                        .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
        }
        return null;
    }

    /**
     * Restores the normal border and enables the submit button once a watched field holds
     * non-blank text; blank text changes nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView editext2;
        private CustomTextView editext1;
        private LinearLayout layout;

        /**
         * Used for the two date fields; with a layout given, the border is set on the layout's
         * parent.
         */
        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        /**
         * Without a layout, afterTextChanged sets the border on editext2 itself.
         */
        private MyTextWatcher(CustomEditTextView editext2) {
            this.editext2 = editext2;
        }

        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(
                            R.drawable.salary_year_border));
                } else {
                    ((ViewGroup) layout.getParent())
                            .setBackground(getResources().getDrawable(
                                    R.drawable.salary_year_border));
                }
                // Enabling here undoes the disabled state left by the submit button when
                // checkInternetConnectivity returns true.
                saveButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * Checks the range in the two text fields: empty text gives please_enter_date, while a parse
     * failure or an end date before the start date gives dateError.
     */
    public String CheckDate() {
        Calendar.getInstance().setTime(new Date());
        SimpleDateFormat df;
        // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
        // next month instead of failing to parse.
        df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();

        Date convertedDate = new Date();
        Date convertedDate2 = new Date();


        try {
            if (start_dateTxt.getText().toString().equals("") || end_dateTxt.getText().toString().equals(""))
                return getString(R.string.please_enter_date);


            convertedDate = df.parse(start_dateTxt.getText().toString());
            convertedDate2 = df
                    .parse(end_dateTxt.getText().toString());

        } catch (ParseException e) {
            e.printStackTrace();
            return getString(R.string.dateError);
        }

        endDate.setTime(convertedDate2);
        startDate.setTime(convertedDate);

        // Both texts parse to midnight, so equal dates are not "before" and pass; an end one day
        // earlier than the start fails.
        if (endDate.before(startDate)) {
            return getString(R.string.dateError);
        } else {
            return "";
        }
    }


    /**
     * Rebuilds the list from requestItems: a non-empty list gets a new adapter and hides
     * noDataText, while a null or empty list hides the list and shows noDataText instead.
     */
    private void showResult() {
        CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
        try {
            onlineRequestsListView.setVisibility(View.VISIBLE);
            if (requestItems != null && requestItems.size() > 0) {
                onlineRequestsListView.setVisibility(View.VISIBLE);
                final TransactionAdapter adapter = new TransactionAdapter(requestItems, getActivity());
                onlineRequestsListView.setAdapter(adapter);
                // Collapses every other group when one expands, so at most one group is open at a
                // time.
                onlineRequestsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            if (i != groupPosition) {
                                onlineRequestsListView.collapseGroup(i);
                            }
                        }
                    }
                });
                // In the landscape layout, the list gets a fixed height of five group rows.
                if (getActivity().getResources().getBoolean(R.bool.is_landscape))
                    setListViewLayoutParams_2items(adapter, onlineRequestsListView);


                noDataText.setVisibility(View.GONE);
            }
            else {
                onlineRequestsListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Stored in cdd so the submit button ignores clicks while this dialog is visible.
            cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }


    /**
     * Fetches the transactions for one URL in the background, then hands the result to showResult
     * on the UI thread.
     */
    private class getFinancialTransactionAsyncTask extends AsyncTask<String, String, ArrayList<RequestsItem>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading image while the request runs; onPostExecute hides it again.
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<RequestsItem> doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            JsonArray jResponse;
            try {
                // Each element of the reply array becomes one RequestsItem holding the list built
                // by convertComplexJSONObjectToArrayListHR.
                jResponse = jsonParser.getJSONArray(params[0], getActivity());

                // A null reply leaves requestItems as it was, so the previous result is returned
                // and shown again.
                if (jResponse != null) {
                    requestItems = new ArrayList<RequestsItem>();
                    for (int i = 0; i < jResponse.size(); i++) {
                        RequestsItem item = new RequestsItem();

                        JSONParser jsonParser2 = new JSONParser();
                        item.setRequestItems(jsonParser2.convertComplexJSONObjectToArrayListHR(jResponse.get(i).getAsJsonObject()));
                        requestItems.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives an empty list, which showResult displays as the no-data
                // message.
                requestItems = new ArrayList<RequestsItem>();

            }
            return requestItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RequestsItem> RequestsItems) {
            // AsyncTask skips this method for a cancelled task, so cancellation leaves the button
            // and the loading image unchanged.
            super.onPostExecute(RequestsItems);
            enabled = true;
            saveButton.setEnabled(true);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            // Reads the requestItems field rather than the parameter; doInBackground returns that
            // same field.
            showResult();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling only affects the task started by the "this month" button, and onResume starts
        // it again. Tasks started by the save button are not kept in this field.
        if (getFinancialTransactionAsyncTask != null && getFinancialTransactionAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            getFinancialTransactionAsyncTask.cancel(true);
    }

    @Override
    public void onDestroyView() {
        // A cancelled task does not run onPostExecute, so it never reaches the views of the
        // destroyed layout.
        if (saveTask != null)
            saveTask.cancel(true);
        super.onDestroyView();
    }
}
