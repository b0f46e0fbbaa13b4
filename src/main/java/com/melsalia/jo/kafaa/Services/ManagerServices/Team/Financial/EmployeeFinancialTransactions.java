/*
 * Shows an employee's financial transactions for a chosen date range. onCreateView reads the
 * stored settings and login values, connects the two date fields to picker dialogs, and sets a
 * submit handler. The handler checks the range with CheckDate, builds an encrypted query URL and
 * starts getHRTransactionAsyncTask. That task turns the server's JSON array into the shared
 * requestItems list on a worker thread, and showResult then fills the expandable list or shows the
 * no-data text. onPause cancels an unfinished task and onResume sends the saved transactionsUrl
 * again, while the saved-state methods keep the date texts and results when the fragment is
 * re-created.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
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

public class EmployeeFinancialTransactions extends MenaMeFragment implements OnTouchListener {

    ImageView addhrtransaction;
    String EmployeeID;
    private FileWriting fileWriting;
    private String compnayCode;
    private String branchCode;
    private String url;
    private String password;
    private String employeeCode;
    private String sharedKey;
    protected boolean enabled = true;
    private CustomTextView start_dateTxt;
    /**
     * Hold the last date picked in each dialog. The request reads its dates back from the text
     * views, not from these fields.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;
    private CustomTextView end_dateTxt;
    public UserData userData;
    /**
     * The current or most recent request task. onPause and onResume check its status to cancel it
     * and start it again.
     */
    private getHRTransactionAsyncTask getHRTransactionAsyncTask;
    /**
     * URL of the last submitted request, kept so onResume can send the same query again after
     * onPause cancelled it.
     */
    private String transactionsUrl;
    CustomExpandableListView onlineRequestsListView;
    private CustomDatePicker date_picker;
    /**
     * Keys passed to onCreateDialog to choose the start-date or end-date picker. Their values only
     * need to differ from each other.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    private CustomButtonView submitButton;
    /**
     * Error dialog created by showResult. The submit handler ignores clicks while it is visible.
     */
    private CustomDialogFragmentView cdd;
    /**
     * Written by doInBackground on a worker thread and read by showResult on the main thread after
     * onPostExecute. It is null until the first response or a restore.
     */
    ArrayList<RequestsItem> requestItems;

    /**
     * Sizes the list to the height of five group rows.
     */
    public static void setListViewLayoutParams_2items(BaseExpandableListAdapter listAdapter, ListView view) {
        // Any exception is swallowed. If the failure comes while measuring, the list keeps its old
        // height.
        try {
            int totalHeight = 0;
            int MaxNumberOfViewsInScrren = 5;
            int size = listAdapter.getGroupTypeCount();
            // Only group 0 is measured, so every row is taken to be as tall as the first.
            // measure(0, 0) passes unspecified specs, so the row takes its natural height.
            View listItem = listAdapter.getGroupView(0, false, null, view);
            listItem.measure(0, 0);
            // Example: a first row measuring 120 px gives a list height of 600 px, whatever the
            // real number of groups.
            totalHeight = (listItem.getMeasuredHeight()) * MaxNumberOfViewsInScrren;


            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = totalHeight;

            view.setLayoutParams(params);
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A search cancelled by onPause is started again.
        if (getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.isCancelled()) {
            // A fresh instance is needed because an AsyncTask can be executed only once.
            getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
            getHRTransactionAsyncTask.execute(transactionsUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The texts are saved here by key because both views turn off saving from their parent.
        // The list is added only once a response has produced one.
        savedInstanceState.putString("start_dateTxt", start_dateTxt.getText().toString());
        savedInstanceState.putString("end_dateTxt", end_dateTxt.getText().toString());
        if (requestItems != null) {
            savedInstanceState.putSerializable("requestItems", requestItems);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the restored texts replace the default dates, and the
        // results are redrawn without a new request. If no list was saved, requestItems stays null
        // and showResult only makes the list view visible.
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            if (savedInstanceState.containsKey("requestItems")) {

                requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");
            }
            showResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(
                R.layout.employee_financial_transaction_layout, container,
                false);
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> readValues = fileWriting.readSettingsValues();
        // If either read returns null, these fields stay null, and string concatenation puts the
        // text null into the query built on submit.
        if (readValues != null) {
            compnayCode = readValues.get("companyCode");
            branchCode = readValues.get("branchCode");
            url = readValues.get("urlSettings");
            sharedKey = readValues.get("sharedKey");
        }
        HashMap<String, String> readLoginValues = fileWriting.readLoginValues();
        if (readLoginValues != null) {
            employeeCode = readLoginValues.get("employeeCode");
            password = readLoginValues.get("employeePassword");

        }
        // Collects the same credentials on a public field. The request below reads the separate
        // fields, not this object.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        // The fragment must be created with an arguments bundle. EmployeeID is sent as the
        // Subordinate parameter and passed to the add-transaction menu.
        EmployeeID = getArguments().getString("EmployeeID");


        onlineRequestsListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        onlineRequestsListView.onLoadMoreComplete();
        // Stops a scrolling parent from taking the list's gestures. Returning false lets the list
        // still handle the event itself.
        onlineRequestsListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        date_picker = new CustomDatePicker(getActivity());

        addhrtransaction = (ImageView) root.findViewById(R.id.addhrtransaction);
        // The host activity must be a BaseActivityHome, or this cast fails on click.
        addhrtransaction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityHome) getActivity()).showEmployeeMenuforHRandFinancialTransactionOption(4, EmployeeID);
            }
        });

        // A true Permission argument hides the add icon.
        if (getArguments().getBoolean("Permission")) {
            addhrtransaction.setVisibility(View.GONE);
        }

        LinearLayout startDateLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // The view keeps its own saved state but is left out of its parent's save.
        // onSaveInstanceState stores the text explicitly.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        // Both fields start at today's date. Since start equals end, CheckDate accepts the range
        // untouched.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                .formatCalendar(c)));
        startDateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the two known IDs are passed, so onCreateDialog returns a dialog rather
                // than null.
                onCreateDialog(DATE_DIALOG_ID).show();
            }
        });

        LinearLayout endDateLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                .formatCalendar(c)));

        endDateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show();
            }
        });

        // The watchers are added after the default texts are set, so only later changes trigger
        // them: picker choices and restored state.
        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startDateLayout));
        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLayout));

        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // No new request starts while the error dialog from showResult is on screen.
                Boolean dialogVisible = (cdd != null && cdd.isVisible());
                if (!dialogVisible) {
                    enabled = false;
                    // CheckDate returns an empty string when the range is valid, and otherwise the
                    // message to show.
                    String error = CheckDate().trim();
                    if (error.length() != 0) {
                        Toast.makeText(getActivity(), error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());

                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "dd/MM/yyyy");
                        Calendar end = Calendar.getInstance();
                        Calendar start = Calendar.getInstance();
                        Date Date_Of_Start = new Date();
                        Date Date_To_End = new Date();

                        // CheckDate has just parsed both texts with this same pattern. Here they
                        // are parsed again only to build the calendars sent as FromDate and
                        // ToDate.
                        try {

                            Date_Of_Start = (Date) (formatter.parse(start_dateTxt
                                    .getText().toString()));
                            Date_To_End = (Date) (formatter.parse(end_dateTxt
                                    .getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        end.setTime(Date_To_End);
                        start.setTime(Date_Of_Start);


                        // The branch that builds and sends the request runs when
                        // checkInternetConnectivity returns false. Otherwise the submit button is
                        // disabled and enabled is set back.
                        boolean checkInternetConnectivity = MenaMeUtill.checkInternetConnectivity(getActivity());
                        if (!checkInternetConnectivity) {

                            String language = getResources().getString(R.string.language);
                            // The query begins with the language string from resources, followed
                            // by the credentials, the subordinate ID and both dates in
                            // formatCalendar form. The whole string is encrypted and sent as the
                            // vars value.
                            String data = language +
                                    "&companyCode=" + compnayCode + // Company id
                                    "&branchCode=" + branchCode +
                                    "&sharedKey=" + sharedKey +
                                    "&employeeCode=" + employeeCode
                                    + "&password=" + password
                                    + "&Subordinate=" + EmployeeID
                                    + "&FromDate="
                                    + ArabicUtil.convertArabicToEngNum(MenaMeUtill
                                    .formatCalendar(start))
                                    + "&ToDate="
                                    + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(end))
                                    + "&sourceChannel=android&return=2";

                            String theUrl = url + "/DB/Include/API-V2/GetFinancialTransactionsMSSAPI.php?vars="
                                    + Encryption.encrypt(data);


                            getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
                            // Stored before execute so that a cancel in onPause can be followed by
                            // a resend in onResume.
                            transactionsUrl = theUrl;
                            getHRTransactionAsyncTask.execute(theUrl);
                        } else {
                            enabled = true;
                            submitButton.setEnabled(false);
                        }

                    }
                }
            }
        });
        getNotificationLayOut();
        return root;
    }


    /**
     * Same behaviour as the list's own touch listener: the parent may not intercept, and returning
     * false leaves the event to the child.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Opens the picker at the date already in the matching text view, or at today when the text is
     * empty.
     */
    protected Dialog onCreateDialog(int id) {
        Calendar mcurrentDate = Calendar.getInstance();
        switch (id) {

            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    // MenaMeUtill.getDateFromText parses the text shown in the view back into a
                    // Date.
                    Date date = MenaMeUtill.getDateFromText(start_dateTxt
                            .getText().toString());
                    mcurrentDate.setTime(date);
                }
                // Calendar.MONTH is zero-based, as the picker expects. The listeners get the same
                // zero-based month back and pass it straight to Calendar.set. For example, month
                // index 2 stays March both ways.
                return new CustomDatePickerDialog(getActivity(),
                        datePickerListener, mcurrentDate.get(Calendar.YEAR),
                        mcurrentDate.get(Calendar.MONTH),
                        mcurrentDate.get(Calendar.DAY_OF_MONTH));

            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    Date date = MenaMeUtill.getDateFromText(end_dateTxt
                            .getText().toString());
                    mcurrentDate.setTime(date);
                }
                return new CustomDatePickerDialog(getActivity(),
                        expiredatePickerListener,
                        mcurrentDate.get(Calendar.YEAR),
                        mcurrentDate.get(Calendar.MONTH),
                        mcurrentDate.get(Calendar.DAY_OF_MONTH));
        }
        // Any other ID gives null. A caller that calls show() on that result would throw.
        return null;
    }

    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Copies the picked values and formats them through the same formatCalendar and
            // ArabicUtil path as the defaults. That keeps the text parseable by the dd/MM/yyyy
            // pattern in CheckDate.
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DAY_OF_MONTH, start_day);
            String dateFormat = ArabicUtil.convertArabicToEngNum(MenaMeUtill
                    .formatCalendar(c));
            // The view is looked up again from root before the text is set. The new text fires
            // MyTextWatcher, which re-enables submit.
            start_dateTxt = (CustomTextView) root
                    .findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(dateFormat);
            // Both listeners write the last chosen date into the same CustomDatePicker instance.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Same steps as the start listener, applied to the end-date fields and text view.
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DAY_OF_MONTH, end_day);
            String dateFormat = ArabicUtil.convertArabicToEngNum(MenaMeUtill
                    .formatCalendar(c));
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(dateFormat);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    /**
     * Returns an empty string when both dates are present, parse and are in order. Otherwise it
     * returns a localized message.
     */
    public String CheckDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Date Date_Of_Start = new Date();
        Date Date_To_End = new Date();

        try {

            // Checked first, so an empty field gives the please-enter-date message instead of a
            // parse error.
            if (start_dateTxt.getText().toString().equals("")
                    || end_dateTxt.getText().toString().equals("")) {
                return getString(R.string.please_enter_date);

            }

            Date_Of_Start = (Date) (formatter.parse(start_dateTxt.getText()
                    .toString()));
            Date_To_End = (Date) (formatter.parse(end_dateTxt.getText()
                    .toString()));

            end.setTime(Date_To_End);
            start.setTime(Date_Of_Start);
            // The comparison is strict, so a start and end on the same day are accepted.
            if (end.before(start))
                return getString(R.string.dateError);
            return "";
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Reached only when parsing fails, so an unparseable text gets the same message as a
        // reversed range.
        return getString(R.string.dateError);
    }

    /**
     * Three cases. A non-empty list fills the adapter and hides the no-data text. An empty list
     * hides the list and shows the no-data text. A null list only leaves the list visible.
     */
    private void showResult() {
        CustomTextView noDataText = (CustomTextView) root
                .findViewById(R.id.noDataText);
        try {

            onlineRequestsListView.setVisibility(View.VISIBLE);

            if (requestItems != null && requestItems.size() > 0) {
                onlineRequestsListView.setVisibility(View.VISIBLE);
                TransactionAdapter adapter = new TransactionAdapter(requestItems, getActivity());
                onlineRequestsListView.setAdapter(adapter);
                // Caps the list height at five row heights, measured from the adapter's first
                // group.
                setListViewLayoutParams_2items(adapter, onlineRequestsListView);
                noDataText.setVisibility(View.GONE);
            } else if (requestItems != null && requestItems.size() == 0) {

                onlineRequestsListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            // Any failure while building the view shows an error dialog. It is kept in cdd so the
            // submit handler can ignore clicks while it is visible.
            cdd = new CustomDialogFragmentView(getActivity(),
                    getString(R.string.unknownError), 12);
            cdd.show(getActivity().getFragmentManager(), "pop");

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt the network call. A cancelled task never runs onPostExecute,
        // so onResume relies on isCancelled to start the request again.
        if (getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            getHRTransactionAsyncTask.cancel(true);
    }

    /**
     * Runs one request per instance, taking the URL as its single parameter and passing the parsed
     * list to onPostExecute.
     */
    private class getHRTransactionAsyncTask extends
            AsyncTask<String, String, ArrayList<RequestsItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView))
                    .setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<RequestsItem> doInBackground(String... uri) {
            try {
                // uri[0] is the single URL given to execute.
                JsonArray jArray = new JSONParser().getJSONArray(uri[0],
                        getActivity());

                // A null array leaves requestItems as it was, so the previous results or null are
                // shown again.
                if (jArray != null) {
                    requestItems = new ArrayList<RequestsItem>();
                    for (int k = 0; k < jArray.size(); k++) {
                        RequestsItem requestsItem = new RequestsItem();
                        requestsItem
                                .setRequestItems(new JSONParser().convertComplexJSONObjectToArrayListHR(jArray.get(k).getAsJsonObject()));
                        requestItems.add(requestsItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the result becomes an empty list, so showResult shows the
                // no-data text instead of stale rows.
                requestItems = new ArrayList<RequestsItem>();
            }

            return requestItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RequestsItem> result) {
            super.onPostExecute(result);
            // Makes the button usable again after each completed request, whatever the outcome.
            enabled = true;
            submitButton.setEnabled(true);
            ((ImageView) root.findViewById(R.id.loadingImageView))
                    .setVisibility(View.GONE);
            showResult();

        }
    }

    /**
     * Highlights a date field and re-enables submit whenever its text becomes non-blank.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView editText;
        private LinearLayout layout;
        private CustomTextView textView;

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        /**
         * The constructor used by this fragment. It sets textView and layout, so afterTextChanged
         * takes the layout branch.
         */
        private MyTextWatcher(CustomTextView editText, LinearLayout layout) {
            this.textView = editText;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText) {
            this.editText = editText;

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
            // Blank text changes nothing. Clearing a field neither removes the border nor disables
            // submit.
            if (s.toString().trim().length() > 0) {
                // With no layout, the border goes on editText itself. With a layout, it goes on
                // the layout's parent.
                if (layout == null)
                    editText.setBackground(getResources().getDrawable(
                            R.drawable.salary_year_border));
                else {
                    ((ViewGroup) layout
                            .getParent())
                            .setBackground(getResources().getDrawable(
                                    R.drawable.salary_year_border));

                }

                // Lets the user submit again after changing a date, including after the
                // connectivity branch disabled the button.
                submitButton.setEnabled(true);
            }
        }
    }
}
