/*
 * Shows a subordinate employee's HR transactions for a chosen date range in an expandable list.
 * onCreateView reads company, branch and login values through FileWriting, takes the employee id
 * from the fragment arguments, sets both date fields to today and wires the date pickers, the add
 * button and the submit button. Submit checks the range with CheckDate, encrypts a query built
 * from those values and runs getHRTransactionAsyncTask, which fills requestItems off the main
 * thread; onPostExecute then calls showResult to bind the list or show the no-data text. The task
 * is cancelled in onPause and rerun from transactionsUrl in onResume, and requestItems and the
 * date texts survive recreation through the saved state.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.TransactionAdapter;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.bean.Transaction;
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
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EmployeeHRTransaction extends MenaMeFragment implements View.OnTouchListener {
    protected boolean enabled = true;
    CustomExpandableListView onlineRequestsListView;
    /**
     * Shared by the background task, which replaces it, by showResult, which binds it, and by the
     * saved state; null until the first search or restore, and empty after a failed or empty
     * search.
     */
    ArrayList<RequestsItem> requestItems;
    ImageView addhrtransaction;
    /**
     * Ids passed to onCreateDialog to choose the start-date or end-date picker; any other id gives
     * no dialog.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    /**
     * Last date picked in each dialog, with the month zero-based as DatePicker reports it; the
     * search reads the displayed text, not these values.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2017;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;
    private String url, password;
    public UserData userData;
    private CustomButtonView submitButton;
    String EmployeeID ="";
    private FileWriting fileWriting;
    private String branchCode;
    private String compnayCode;
    private String employeeCode;
    private CustomTextView start_dateTxt, end_dateTxt;

    private CustomDatePicker date_picker;
    /**
     * Error dialog opened by showResult; while it is visible the submit handler ignores taps.
     */
    private CustomDialogFragmentView cdd;
    private String sharedKey;
    /**
     * Task that is running or ran last; onPause cancels it and onResume starts a new one only when
     * this reference reports cancelled.
     */
    private getHRTransactionAsyncTask getHRTransactionAsyncTask;
    /**
     * Last URL built by submit, kept so onResume can repeat the same search without rebuilding the
     * encrypted query.
     */
    private String transactionsUrl;

    // Sizes the list to five rows of the first group's measured height
    public static void setListViewLayoutParams_2items(BaseExpandableListAdapter adapter,
                                                      ListView listView) {
        try {
            adapter.getGroupTypeCount();
            View groupItem = adapter.getGroupView(0,false,null,listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so the row reports its natural
            // height; an 80 px row gives the list 400 px. Any exception, such as from an adapter
            // with no groups, is swallowed and leaves the height unchanged.
            groupItem.measure(0, 0);

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = groupItem.getMeasuredHeight() * 5;
            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A search cancelled by onPause is started again.
        if (getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.isCancelled()) {
            // A finished task is not rerun, because only a cancelled status matches; a new
            // instance is needed since an AsyncTask can execute only once.
            getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
            getHRTransactionAsyncTask.execute(transactionsUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date texts, the fetched list and the employee id are saved so onActivityCreated can
        // redraw without a new request; putSerializable needs every RequestsItem to be
        // serializable when the state is written.
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        if(requestItems!=null) {
            outState.putSerializable("requestItems", requestItems);
        }
        outState.putString("EmployeeID",EmployeeID);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
        } else {
            // onActivityCreated runs after onCreateView, so these values overwrite the today
            // defaults; setText here also fires MyTextWatcher, which borders the fields and
            // enables submit.
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            EmployeeID =  savedInstanceState.getString("EmployeeID");
            if(savedInstanceState.containsKey("requestItems")) {
                requestItems = (ArrayList)savedInstanceState.getSerializable("requestItems");
            }
            // Rebinds the restored list; if no list was saved, showResult only makes the list
            // visible and leaves the no-data text as it is.
            showResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.employee_hr_transaction_layout,container, false);
        fileWriting = new FileWriting(getActivity());
        // Either map may be null, leaving its fields null; those then reach UserData and appear as
        // the text null when concatenated into the query.
        HashMap<String, String> settingsValuesMap = fileWriting.readSettingsValues();
        if(settingsValuesMap!=null) {
            compnayCode =  settingsValuesMap.get("companyCode");
            branchCode = settingsValuesMap.get("branchCode");
            url = settingsValuesMap.get("urlSettings");
            sharedKey = settingsValuesMap.get("sharedKey");
        }
        HashMap<String, String> loginValuesMap = fileWriting.readLoginValues();
        if(loginValuesMap!=null) {
            employeeCode =  loginValuesMap.get("employeeCode");
            password = loginValuesMap.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        // The fragment must be created with arguments holding EmployeeID; without arguments
        // getArguments returns null and this line throws a NullPointerException. A missing
        // Permission flag reads as false below.
        EmployeeID = getArguments().getString("EmployeeID");
        onlineRequestsListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        onlineRequestsListView.onLoadMoreComplete();

        onlineRequestsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        date_picker = new CustomDatePicker(getActivity());
        addhrtransaction = (ImageView) root.findViewById(R.id.addhrtransaction);
        addhrtransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityHome) getActivity()).showEmployeeMenuforHRandFinancialTransactionOption(0,EmployeeID);

            }
        });
        // The add button is hidden when the caller passes Permission true or when neither of these
        // two permission codes is enabled; either condition alone is enough.
        Permission reguest_new_onlineserviceAttendancePermission = PermissionManager.getPermission(getActivity(), "1135");
        Permission manager_new_onlineserviceAttendancePermission = PermissionManager.getPermission(getActivity(),"1136");
        if(getArguments().getBoolean("Permission")==true){
            addhrtransaction.setVisibility(View.GONE);

        }
        if (!reguest_new_onlineserviceAttendancePermission.isEnabled() && !manager_new_onlineserviceAttendancePermission.isEnabled()) {
            addhrtransaction.setVisibility(View.GONE);
        }

        LinearLayout start_datelayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        Calendar calendar1 = Calendar.getInstance();
        Date date = new Date();
        calendar1.setTime(date);
        String todays = MenaMeUtill.formatCalendar(calendar1);
        // This text is what CheckDate and the submit handler later parse with dd/MM/yyyy; text
        // that pattern cannot parse surfaces as dateError.
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(todays));
        start_datelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreateDialog returns a dialog for both ids used here, so show() always has a
                // dialog to act on.
                onCreateDialog(DATE_DIALOG_ID).show();
            }
        });

        LinearLayout end_datelayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        // calendar1 is never moved after being set to now, so this holds the same formatted date
        // as todays and the default range covers a single day.
        String tomorrow =  MenaMeUtill.formatCalendar(calendar1);

        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum( tomorrow));
        end_datelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show();
            }
        });
        // Watchers are attached only after the default texts are set and before submitButton is
        // assigned; attaching them earlier would run afterTextChanged while submitButton is still
        // null.
        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt,start_datelayout));

        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,end_datelayout));
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the error dialog from showResult is on screen.
                Boolean isOpen = false;
                if (cdd != null && cdd.isVisible()) {
                    isOpen = true;
                }

                if (!isOpen) {
                    enabled = false;
                    // CheckDate returns an empty string only for a complete, ordered range, so any
                    // other text is a message to toast and no request is sent.
                    String alertDate = CheckDate().trim();
                    if (alertDate.length() != 0){
                        Toast.makeText(getActivity(), alertDate, Toast.LENGTH_SHORT).show();
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar c_final = Calendar.getInstance();
                        Calendar c_init = Calendar.getInstance();
                        Date date_final  = new Date();
                        Date date_init = new Date();

                        // CheckDate has already parsed both texts with the same pattern, so in
                        // this branch parsing succeeds and the fallback of now is not used.
                        try {
                            date_init = sdf.parse(start_dateTxt
                                    .getText().toString());
                            date_final =  sdf.parse(end_dateTxt
                                    .getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        c_final.setTime(date_final);
                        c_init.setTime(date_init);
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {

                            enabled = true;
                            submitButton.setEnabled(false);
                            return;
                        }


                        // The query carries the language, company, branch, shared key, login code
                        // and password, the subordinate id and the range reformatted through
                        // formatCalendar; Encryption.encrypt turns the whole string into the
                        // single vars parameter.
                        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode="+branchCode+"&sharedKey=" +  sharedKey + "&employeeCode=" + employeeCode + "&password=" + password+ "&Subordinate="+EmployeeID+"&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c_init)) + "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c_final)) + "&sourceChannel=android&return=2";

                        String encrypted1 = Encryption.encrypt(data);
                        String link1 =  url + "/DB/Include/API-V2/GetHRTransactionsMSSAPI.php?" + "vars=" + encrypted1;
                        getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
                        // Stored before execute so that a pause during this request is followed by
                        // the same request in onResume.
                        transactionsUrl = link1;
                        getHRTransactionAsyncTask.execute(link1);
                    }

                }
            }
        });
        Permission tvm_new_onlineserviceAttendancePermission = PermissionManager.getPermission(getActivity(), "531");
        if (!tvm_new_onlineserviceAttendancePermission.isEnabled()) {
            submitButton.setEnabled(false);
        }
        getNotificationLayOut();
        return root;
    }
    /**
     * Same body as the listener set on the list: returning false leaves the touched view free to
     * handle the event after the parent is told not to intercept it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    protected Dialog onCreateDialog(int id) {
        // The dialog opens on the date in the matching field, parsed by getDateFromText, or on
        // today when the field is empty; Calendar.MONTH is zero-based like DatePicker, so it
        // passes through unchanged.
        final Calendar c = Calendar.getInstance();
        switch (id) {

            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    c.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                }

                return new CustomDatePickerDialog(getActivity(),
                        datePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    c.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                }
                return new CustomDatePickerDialog(getActivity(),
                        expiredatePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        }
        // Ids other than the two dialog constants fall through to null.
        return null;
    }

    private CustomDatePickerDialog.OnDateSetListener datePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // The calendar keeps the current time of day, which formatCalendar output does not
            // need; only the picked year, month and day are replaced.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, start_year);
            date.set(Calendar.MONTH, start_month);
            date.set(Calendar.DAY_OF_MONTH, start_day);
            // The view is looked up again in root and its save flags set again before the text
            // changes; the setText below fires MyTextWatcher.
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(date)));

            // date_picker is a separate CustomDatePicker kept in step with the last choice, with
            // no listener attached.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }

    };

    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Mirrors the start listener for the end field, with the same calendar, formatting and
            // digit conversion steps.
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, end_year);
            date.set(Calendar.MONTH, end_month);
            date.set(Calendar.DAY_OF_MONTH, end_day);
            String expire_dateString = MenaMeUtill
                    .formatCalendar(date);
            expire_dateString = ArabicUtil.convertArabicToEngNum(expire_dateString);
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(expire_dateString);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }

    };

    /**
     * Marks a date or edit field as filled: on non-blank text it gives a box the border drawable
     * and enables submit. The constructor decides the target: with a layout, the layout's parent
     * gets the border; without one, editext2 itself does.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;
        private  CustomEditTextView editext2;

        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2) {

            this.editext2 = editext2;
        }

        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable et) {
            // Blank or whitespace-only text does nothing, so clearing a field neither removes the
            // border nor disables submit.
            if (et.toString().trim().length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    ViewGroup layout1 = (ViewGroup) layout.getParent();
                    layout1.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                submitButton.setEnabled(true);
            }
        }

    }
    /**
     * Returns an empty string when both fields are filled, parse as dd/MM/yyyy and the end is not
     * before the start; equal dates pass because before is strict. An empty field gives
     * please_enter_date, while an end one day before the start or an unparseable text gives
     * dateError.
     */
    public String CheckDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c_final = Calendar.getInstance();
        Calendar c_init = Calendar.getInstance();
        Date date_final  = new Date();
        Date date_init = new Date();
        try {

            if (!start_dateTxt.getText().toString().equals("") && !end_dateTxt.getText().toString().equals("")) {
                date_init = sdf.parse(start_dateTxt
                        .getText().toString());
                date_final =  sdf.parse(end_dateTxt
                        .getText().toString());
                c_final.setTime(date_final);
                c_init.setTime(date_init);
                if (c_final.before(c_init)) {
                    return getString(R.string.dateError);
                }
            } else {
                return getString(R.string.please_enter_date);

            }
        } catch (ParseException e) {
            e.printStackTrace();
            return getString(R.string.dateError);
        }
        return "";
    }
    /**
     * Three outcomes: a non-empty list is bound, sized and the no-data text hidden; an empty list
     * hides the list and shows the text; a null list only makes the list visible. Any exception
     * while binding opens the unknownError dialog stored in cdd.
     */
    private void showResult() {
        CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);

        try {

            onlineRequestsListView.setVisibility(View.VISIBLE);

            if (requestItems != null && requestItems.size() > 0) {

                onlineRequestsListView.setVisibility(View.VISIBLE);

                final TransactionAdapter adapter = new TransactionAdapter(requestItems, getActivity());
                onlineRequestsListView.setAdapter(adapter);
                setListViewLayoutParams_2items(adapter, onlineRequestsListView);

                noDataText.setVisibility(View.GONE);
                // Keeps one group open at a time: expanding group 2 of 4 collapses groups 0, 1 and
                // 3.
                onlineRequestsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        int count = adapter.getGroupCount();
                        for (int position = 0; position < count; position++) {
                            if (position != groupPosition) {
                                onlineRequestsListView.collapseGroup(position);
                            }
                        }
                    }
                });


            } else if (requestItems != null && requestItems.size() == 0) {
                onlineRequestsListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
            cdd.show(getActivity().getFragmentManager(), "pop");

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // A finished task is left alone; a pending or running one is cancelled with interruption
        // of the background thread allowed.
        if ( getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Canceling here means onPostExecute is skipped for a paused fragment; onResume starts
            // the search again.
            getHRTransactionAsyncTask.cancel(true);
        }

    }

    /**
     * Fetches a JSON array from the given URL on a background thread, turns each element into a
     * RequestsItem, and hands the list to showResult on the main thread.
     */
    private class getHRTransactionAsyncTask extends AsyncTask<String, String, ArrayList<RequestsItem>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading image shown here is hidden again in onPostExecute; a cancelled task
            // skips that step.
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);

            loadingImageView.setVisibility(View.VISIBLE);


        }

        @Override
        protected ArrayList<RequestsItem> doInBackground(String... args) {

            JsonArray jsonArray = null;

            try {
                JSONParser jPrser = new JSONParser();
                // Any failure inside getJSONArray lands in the catch below and ends as an empty
                // list.
                jsonArray = jPrser.getJSONArray(args[0], getActivity());
                Type listOrderType = new TypeToken<ArrayList<Transaction>>() {
                }.getType();
                // jsonArray.toString() runs before the null check, so a null array throws here and
                // reaches the catch, ending as an empty list and the no-data text; a Gson
                // conversion failure takes the same path.
                ArrayList<Transaction> list = (ArrayList<Transaction>) new Gson().fromJson(jsonArray.toString(), listOrderType);


                if (jsonArray != null) {
                    // The field is replaced rather than cleared; an element that is not a JSON
                    // object throws from getAsJsonObject, and the catch then discards any items
                    // already built.
                    requestItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONParser jsonParser = new JSONParser();
                        RequestsItem requestsItem = new RequestsItem();
                        requestsItem.setRequestItems(jsonParser.convertComplexJSONObjectToArrayListHR(jsonArray.get(i).getAsJsonObject()));
                        requestItems.add(requestsItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestItems = new ArrayList<>();

            }

            // The returned list is the same object as the field, so onPostExecute's parameter and
            // requestItems refer to one list.
            return requestItems;
        }

        @Override
        protected void onPostExecute(ArrayList<RequestsItem> requestItems) {
            super.onPostExecute(requestItems);
            // Runs only for a task that was not cancelled; it restores the flag and the button and
            // hides the loading image before showResult draws the list from the field.
            enabled = true;
            submitButton.setEnabled(true);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);

            loadingImageView.setVisibility(View.GONE);
            showResult();
        }

    }
}
