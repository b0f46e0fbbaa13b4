/*
 * Lets a manager build and send a time sheet for one chosen subordinate, one line at a time. The
 * user picks a date, an employee, and a project, activity and job card from cascading drop-down
 * lists, then enters hours for fixed hours or leaves them empty for a shift. Each added line is
 * sent at once as a Save request and joins the local list only when the server returns status 1.
 * Removing a row sends a Delete request, and the submit button sends every listed line as one
 * Confirm request. All requests are plain query strings that are encrypted and run on AsyncTasks,
 * which share the fragment's fields and the enabled flag that blocks repeat taps.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.adapter.TimeSheetEntryAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.TimeSheet;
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
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row callback for TimeSheetEntryAdapter, which calls CancelEntry when a row is
 * cancelled. It also acts as a touch listener that lets the drop-down lists scroll inside the
 * outer scroll view.
 */
public class TimeSheetEntryEmployee extends MenaMeFragment implements View.OnTouchListener, TimeSheetEntryAdapter.AdapterCallback {
    /**
     * Id that onCreateDialog switches on to build the date picker dialog.
     */
    static final int DATE_DIALOG_ID = 100;
    ListView ProjectTypeListView;
    LinearLayout projectTypeLinearLayout;
    ListView activityListView;
    LinearLayout activityLinearLayout;
    ListView jobCardListView;
    LinearLayout jobCardLinearLayout;
    CustomTextView projectTxt;
    CustomTextView activityTxt;
    CustomTextView jobCardTxt;
    View linear;
    public UserData userData;
    /**
     * Busy flag shared by the Save and Confirm paths. It is set false just before a request starts
     * and set true again by onPostExecute, onCancelled or any early return, so taps made while a
     * request is running are ignored.
     */
    protected boolean enabled = true;
    ImageView check_mandatory_hours;
    private CustomDialogFragmentView cdd;
    private ArrayList<JSONItem> projectSystemCodes;
    private ArrayList<JSONItem> activitySystemCodes;
    private ArrayList<JSONItem> jobcardSystemCodes;
    ListView listview_items;
    /**
     * Lines the server has already accepted. The list changes only in a successful Save or Delete
     * response, when a new employee is picked, and during state restore.
     */
    private ArrayList<TimeSheet> listTimeSheets;
    ImageView addRequest;
    private String url;
    private FileWriting fileWriting;
    private String sharedKey;
    TimeSheetEntryAdapter adapter;
    private String branchCode;
    private String compnayCode;
    private String employeeCode;
    private String password;
    private CustomButtonView submitButton;
    private getJobcardSystemCodeAsyncTask getJobcardSystemCodeAsyncTask;
    private getActivitySystemCodeAsyncTask getActivitySystemCodeAsyncTask;
    private getProjectSystemCodeAsyncTask getProjectSystemCodeAsyncTask;
    private TimeSheetEntryRequestAsyncTask TimeSheetEntryRequestAsyncTask;
    /**
     * Line built by the latest tap on the add button. It stays here until the Save response adds
     * it to listTimeSheets, and is then set back to null.
     */
    TimeSheet obj;
    RadioButton fixed;
    RadioButton shift;
    CustomEditTextView2 hoursTxt;
    int id = 1000;
    private int day = 1;
    private int month = 1;
    private int year = 2018;
    private CustomTextView dateTextView;
    private CustomButtonView cancelButton;
    private CustomDatePicker date_picker;
    EmployeeAdapterSpinner employeeAdapter;
    ListView employeeListView;
    LinearLayout employeeLinearLayout;
    private ArrayList<EmployeeTeam> employeeTeamList;
    EmployeeTeam employeeTeam;
    CustomEditTextView2 searchEmployee;

    /**
     * Stores the picked date, formats it and shows it in the date field. It also moves the hidden
     * date_picker to the same day, so both hold the same value.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Starts from the current time and replaces only year, month and day. The month comes
            // from DatePicker as zero-based, which matches Calendar.MONTH.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String dateStr = MenaMeUtill.formatCalendar(calendar);
            // Converts Arabic digits to Western digits, so the field text sent as AttendanceDate
            // always uses Western digits.
            dateStr = ArabicUtil.convertArabicToEngNum(dateStr);

            Log.d("", "dateStr :::::: " + dateStr);
            Log.d("", "year :::::: " + year);
            Log.d("", "month :::::: " + month);
            Log.d("", "day :::::: " + day);
            Log.d("", "::::::::::::::: :::::: ");

            // Looks the view up again from root, because this listener can fire on a dialog that
            // onCreateView re-attached after the fragment was recreated.
            dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTextView.setSaveFromParentEnabled(false);
            dateTextView.setSaveEnabled(true);
            dateTextView.setText(dateStr);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

        }
    };

    /**
     * Saves the shown texts and the string form of each selection tag, writing a tag only when it
     * is set. The line list is saved only when it is not empty. The employee list and the chosen
     * employee are saved when present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateTextView", dateTextView.getText().toString());
        outState.putString("projectTxt", projectTxt.getText().toString());
        if (projectTxt.getTag() != null)
            outState.putString("projectTxtTag", projectTxt.getTag().toString());
        outState.putString("activityTxt", activityTxt.getText().toString());
        if (activityTxt.getTag() != null)
            outState.putString("activityTxtTag", activityTxt.getTag().toString());
        outState.putString("jobCardTxt", jobCardTxt.getText().toString());
        if (jobCardTxt.getTag() != null)
            outState.putString("jobCardTxtTag", jobCardTxt.getTag().toString());

        // An empty list is not saved, so a restore leaves the submit button in its disabled start
        // state.
        if (listTimeSheets != null && listTimeSheets.size() > 0)
            outState.putSerializable("listTimeSheets", listTimeSheets);
        if (employeeTeamList != null)
            outState.putSerializable("employeeTeamList", employeeTeamList);

        if (employeeTeam != null)
            outState.putSerializable("employeeTeam", employeeTeam);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view and listTimeSheets already exist. Tags come back
        // as Strings; later code only calls toString on them, so this works the same as the
        // Integer tags.
        if (savedInstanceState != null) {
            dateTextView.setText(savedInstanceState.getString("dateTextView"));
            projectTxt.setText(savedInstanceState.getString("projectTxt"));
            activityTxt.setText(savedInstanceState.getString("activityTxt"));
            jobCardTxt.setText(savedInstanceState.getString("jobCardTxt"));

            if (savedInstanceState.getString("projectTxtTag") != null)
                projectTxt.setTag(savedInstanceState.getString("projectTxtTag"));
            if (savedInstanceState.getString("activityTxtTag") != null)
                activityTxt.setTag(savedInstanceState.getString("activityTxtTag"));
            if (savedInstanceState.getString("jobCardTxtTag") != null)
                jobCardTxt.setTag(savedInstanceState.getString("jobCardTxtTag"));

            // Appends to the empty list created in onCreateView, then refreshes the adapter,
            // enables submit and sizes the list to three rows.
            if (savedInstanceState.getSerializable("listTimeSheets") != null) {
                ArrayList<TimeSheet> listTimeSheetsBundled = (ArrayList<TimeSheet>) savedInstanceState.getSerializable("listTimeSheets");
                listTimeSheets.addAll(listTimeSheetsBundled);
                adapter.notifyDataSetChanged();
                submitButton.setEnabled(true);
                setListViewLayoutParams_3items(adapter, listview_items);
            }
            // Replaces the adapter that onCreateView built from the fragment arguments with one
            // built from the saved list.
            if (savedInstanceState.containsKey("employeeTeamList")) {
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
                employeeAdapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
                employeeListView.setAdapter(employeeAdapter);
                setListViewLayoutParams_5items();
            }
            if (savedInstanceState.containsKey("employeeTeam"))
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // root is the view field inherited from MenaMeFragment. The async tasks and the date
        // listener later look up views through it.
        root = (ViewGroup) inflater.inflate(R.layout.employee_time_sheet_entry_layout, container, false);

        fixed = root.findViewById(R.id.fixed);
        shift = root.findViewById(R.id.shift);

        // The checked and unchecked states get the same theme colour, so both radio buttons keep
        // that colour in either state. Before Lollipop the compat helper is needed because
        // RadioButton.setButtonTintList only exists from API 21.
        int color = MenaMeUtill.getColorFromSharedPref(getActivity(), true);

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{color, color}
        );
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CompoundButtonCompat.setButtonTintList(fixed, colorStateList);
            CompoundButtonCompat.setButtonTintList(shift, colorStateList);
        } else {
            fixed.setButtonTintList(colorStateList);
            shift.setButtonTintList(colorStateList);
        }

        // The search field stays disabled until the employee list is opened. Its watcher filters
        // the employee adapter as the user types.
        searchEmployee = root.findViewById(R.id.searchEmployee);
        searchEmployee.setEnabled(false);
        searchEmployee.addTextChangedListener(new MyTextWatcher(searchEmployee, (LinearLayout) searchEmployee.getParent()));

        employeeListView = root.findViewById(R.id.employeeListView);
        employeeListView.setOnTouchListener(this);
        employeeLinearLayout = root.findViewById(R.id.employeeLinearLayout);
        // Toggles the employee list and the search field together. On every tap it clears the
        // search text and filters with an empty string, so the full list shows, then resizes the
        // list. The keyboard is hidden in all cases.
        employeeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    if(employeeListView.getVisibility() == View.GONE) {

                        employeeListView.setVisibility(View.VISIBLE);
                        searchEmployee.setEnabled(true);
                    }else{
                        employeeListView.setVisibility(View.GONE);
                        searchEmployee.setEnabled(false);
                    }
                    searchEmployee.setText("");
                    employeeAdapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        // When the arguments do not carry the team list, employeeTeamList stays null and the
        // adapter is built with null.
        if (getArguments() != null && getArguments().containsKey("employeeTeamList"))
            employeeTeamList = (ArrayList<EmployeeTeam>) getArguments().getSerializable("employeeTeamList");

        employeeAdapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
        employeeListView.setAdapter(employeeAdapter);

        setListViewLayoutParams_5items();
        // Picking an employee shows their name, closes the list and locks the search field. It
        // also empties the local line list, because lines belong to a single subordinate, and
        // checks the fixed-hours option.
        employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                employeeTeam = (EmployeeTeam) employeeAdapter.getItem(pos);
                searchEmployee.setText(employeeTeam.getEmployeeName());
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);

                // Only the local list is cleared here; no request is sent to the server.
                listTimeSheets.clear();
                adapter.notifyDataSetChanged();
                fixed.setChecked(true);

            }
        });

        // This list must exist before the adapter is built below and before onActivityCreated
        // appends restored lines to it.
        listTimeSheets = new ArrayList<>();

        hoursTxt = root.findViewById(R.id.hoursTxt);
        // Allows decimal hour values such as 7.5.
        hoursTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        check_mandatory_hours = root.findViewById(R.id.check_mandatory_hours);
        // Checking shift disables and clears the hours field and gives it the disabled border. The
        // unchecked case does nothing here, because the fixed listener handles the other state.
        shift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    hoursTxt.setEnabled(false);
                    hoursTxt.setText("");

                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.disable_border);
                    hoursTxt.setBackground(drawable);

                }
            }

        });

        // Fixed hours make the hours field editable and mark it as required. Unchecking fixed only
        // hides the required marker.
        fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {

                    check_mandatory_hours.setVisibility(View.VISIBLE);

                    hoursTxt.setEnabled(true);
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.salary_year_border);
                    hoursTxt.setBackground(drawable);

                } else {
                    check_mandatory_hours.setVisibility(View.INVISIBLE);
                }


            }
        });


        // Getting the user credentials from the stored settings
        fileWriting = new FileWriting(getActivity());
        // Company, branch, server URL and shared key come from stored settings. The employee code
        // and password come from the stored login. If a map is missing, the matching fields stay
        // null.
        HashMap<String, String> settingsData = fileWriting.readSettingsValues();
        if (settingsData != null) {
            compnayCode = settingsData.get("companyCode");
            branchCode = settingsData.get("branchCode");
            url = settingsData.get("urlSettings");
            sharedKey = settingsData.get("sharedKey");
        }
        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {
            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);


        // Picker that is never shown. onDateSet keeps it set to the chosen date.
        date_picker = new CustomDatePicker(getActivity());

        LinearLayout dateTypeLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
        dateTextView.setSaveFromParentEnabled(false);
        dateTextView.setSaveEnabled(true);

        // The date field starts at today's date, in the same format and digits as dates picked in
        // the dialog.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String currentDate = MenaMeUtill.formatCalendar(calendar);
        currentDate = ArabicUtil.convertArabicToEngNum(currentDate);
        dateTextView.setText(currentDate);

        // Shows the dialog under the tag "startdate", the same tag used to find it again after
        // recreation.
        dateTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
            }
        });


        // After recreation the restored dialog fragment holds no listener from this new instance.
        // Re-attaching datePickerListener makes a pick still update this fragment's fields.
        if (savedInstanceState != null) {
            DatePickerFragment dialog1 = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (dialog1 != null)
                dialog1.setCallBack(datePickerListener);
        }


        cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only pops the back stack; lines already saved on the server are left as
                // they are.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final LinearLayout jobcardLinearmand = (LinearLayout) root.findViewById(R.id.jobcardLinearmand);
        final LinearLayout activityLinearLayoutmand = (LinearLayout) root.findViewById(R.id.activityLinearLayoutmand);

        // The permission's distribution scope decides which required markers show, and the add
        // button treats a field as required exactly when its marker is visible. Scope 1 requires
        // neither activity nor job card, 2 requires activity only, and 3 requires both. Any other
        // value keeps the layout's default visibility.
        Permission permission = PermissionManager.getPermission(getActivity(), "857");
        if (permission.getDistributionScope() == 1) {
            jobcardLinearmand.setVisibility(View.GONE);
            activityLinearLayoutmand.setVisibility(View.GONE);
        } else if (permission.getDistributionScope() == 2) {
            activityLinearLayoutmand.setVisibility(View.VISIBLE);
            jobcardLinearmand.setVisibility(View.GONE);
        } else if (permission.getDistributionScope() == 3) {
            jobcardLinearmand.setVisibility(View.VISIBLE);
            activityLinearLayoutmand.setVisibility(View.VISIBLE);
        }

        // Only shows the attachment required marker; no attachment check is made in this fragment.
        if(permission.isAttachment()){
            ImageView attachCheckBox  = root.findViewById(R.id.check_mandatory_attach);
            attachCheckBox.setVisibility(View.VISIBLE);
        }


        listview_items = (ListView) root.findViewById(R.id.listview_items);
        // Passing this as the callback routes each row's cancel action to CancelEntry.
        adapter = new TimeSheetEntryAdapter(listTimeSheets, R.layout.custom_time_sheet_entry, getActivity(), this);
        listview_items.setAdapter(adapter);

        // Runs on every notifyDataSetChanged and keeps submit enabled only while at least one line
        // is listed.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (listTimeSheets.size() == 0)
                    submitButton.setEnabled(false);
                else
                    submitButton.setEnabled(true);
            }
        });

        addRequest = (ImageView) root.findViewById(R.id.addRequest);
        addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                obj = new TimeSheet();
                // Each check sets flag to 1 when its field is missing and paints that field's
                // container as required or normal. Every missing field is highlighted in one pass
                // instead of stopping at the first.
                int flag=0;

                String transactionDate = dateTextView.getText().toString();
                if(employeeTeam==null){
                    ((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    flag=1;
                }else {
                    ((ViewGroup) searchEmployee.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }


                // The date field is empty only after a Confirm response has cleared it.
                if (!transactionDate.equals("")) {
                    ((ViewGroup) dateTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    obj.setTransactionDate(transactionDate);
                } else {
                    ((ViewGroup) dateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    flag = 1;
                }

                String projectName = projectTxt.getText().toString();
                // The tag holds the numeric key stored when a project was picked (or its restored
                // string), and parseInt reads it back. A label of a single space counts as filled,
                // because the check is equals("") and not a trimmed check.
                if (!projectName.equals("")) {
                    ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    obj.setProjectName(projectName);
                    obj.setProject(Integer.parseInt(projectTxt.getTag().toString()));
                } else {
                    ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    flag = 1;
                }

                // Activity and job card are read only when their required markers are visible.
                // Otherwise obj keeps its default values for them.
                if (activityLinearLayoutmand.getVisibility() == View.VISIBLE)
                    if (!activityTxt.getText().toString().equals("")) {
                        ((ViewGroup) activityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        obj.setActivity(Integer.parseInt(activityTxt.getTag().toString()));
                        obj.setActivityName(activityTxt.getText().toString());
                    } else {
                        ((ViewGroup) activityLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flag = 1;
                    }
                if (jobcardLinearmand.getVisibility() == View.VISIBLE)
                    if (!jobCardTxt.getText().toString().equals("")) {
                        ((ViewGroup) jobCardLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        obj.setJobCard(Integer.parseInt(jobCardTxt.getTag().toString()));
                        obj.setJobCardName(jobCardTxt.getText().toString());
                    } else {
                        ((ViewGroup) jobCardLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flag = 1;
                    }

                // Fetches the same view that the field already holds.
                check_mandatory_hours = (ImageView) root.findViewById(R.id.check_mandatory_hours);


                // Hours are required and read only for fixed hours. With shift the marker is
                // hidden and workingHours is left unset.
                if (fixed.isChecked()) {
                    check_mandatory_hours.setVisibility(View.VISIBLE);
                    if (!hoursTxt.getText().toString().trim().equals("")) {
                        hoursTxt.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        obj.setWorkingHours(hoursTxt.getText().toString());
                    } else {
                        hoursTxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flag = 1;
                    }
                } else
                    check_mandatory_hours.setVisibility(View.INVISIBLE);

                // A missing field shows the fill-required dialog and sends nothing. Otherwise a
                // Save goes out only if no dialog is visible and no request is running.
                if (flag != 0) {

                    cdd = new CustomDialogFragmentView(getActivity(), R.string.fillrequiredFields, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    Boolean isDialogShowing = false;
                    if ((cdd != null) && (cdd.isVisible())) {
                        isDialogShowing = true;
                    }
                    if (!isDialogShowing && enabled) {
                        // Cleared here so further taps are ignored until the response, a cancel or
                        // the early return below sets it back.
                        enabled = false;

                        // When checkInternetConnectivity returns true, the request is skipped and
                        // the busy flag is restored.
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            enabled = true;
                            return;
                        }

                        JSONObject jObjData = new JSONObject();

                        try {

                            Gson gson = new Gson();
                            JSONObject obj2data = null;
                            obj2data = new JSONObject((gson.toJson(obj)));
                            // The single line is keyed by the position it will take. With two
                            // lines already listed it is sent under key "3".
                            jObjData.put("" + (listTimeSheets.size() + 1), obj2data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The language string comes first, followed by credentials and the line
                        // data. HoursType is 1 for fixed and 2 for shift. employeeTeam is not null
                        // here, because a null value set flag above.
                        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                + "&employeeCode=" + employeeCode + "&password=" + password
                                + "&AttendanceDate=" + dateTextView.getText().toString() + "&SheetPunch=" + jObjData.toString() + "&Type="
                                + "Save" + "&HoursType=" + (fixed.isChecked() ? "1" : "2") + "&Subordinate=" + employeeTeam.getEmployeeID() +
                                "&sourceChannel=" + "android" + "&return=" + "2";

                        // The whole query string is encrypted and passed as the single vars
                        // parameter.
                        String enData = Encryption.encrypt(data);

                        String url2 = url + "/DB/Include/API-V2/TimeSheetEntryMSSAPI.php?vars=" + enData;
                        TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
                        // The second parameter tells onPostExecute which kind of response it is
                        // handling.
                        TimeSheetEntryRequestAsyncTask.execute(new String[]{url2, "Save"});
                    }

                }
            }

        });

        setListViewLayoutParams_3items(adapter, listview_items);
        // Starts disabled; the data set observer enables it once a line is listed.
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean isDialogShowing = false;
                if ((cdd != null) && (cdd.isVisible())) {
                    isDialogShowing = true;
                }
                // Uses the same guard as the add button, so it does nothing while a dialog is
                // visible or a request is running.
                if (!isDialogShowing && enabled) {
                    enabled = false;


                    int flag=0;

                    // Lines were checked as they were added, so submit only checks that an
                    // employee is chosen.
                    if(employeeTeam==null){
                        ((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flag=1;
                    }else {
                        ((ViewGroup) searchEmployee.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    if(flag!=0) {
                        // The busy flag is restored before returning, so the button works again
                        // after the dialog is closed.
                        cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.please_select_employee), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                        return;
                    }

                    JSONObject jObjData = new JSONObject();

                    try {

                        Gson gson = new Gson();
                        int i = 1;
                        // Lines are keyed 1 to n in list order; three listed lines give keys "1",
                        // "2" and "3".
                        for (TimeSheet obj : listTimeSheets) {
                            JSONObject obj2data = null;
                            obj2data = new JSONObject((gson.toJson(obj)));
                            jObjData.put("" + i, obj2data);
                            i++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Confirm sends every listed line together with an empty HoursType.
                    String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                            + "&employeeCode=" + employeeCode + "&password=" + password
                            + "&AttendanceDate=" + dateTextView.getText().toString() + "&SheetPunch=" + jObjData.toString() + "&Type="
                            + "Confirm" + "&HoursType=" + "" + "&Subordinate=" + employeeTeam.getEmployeeID() +
                            "&sourceChannel=" + "android" + "&return=" + "2";

                    String enData = Encryption.encrypt(data);


                    String url2 = url + "/DB/Include/API-V2/TimeSheetEntryMSSAPI.php?vars=" + enData;
                    TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
                    TimeSheetEntryRequestAsyncTask.execute(new String[]{url2, "Confirm"});

                }

            }

        });

        projectTypeLinearLayout = root.findViewById(R.id.projectTypeLinearLayout);
        projectTxt = root.findViewById(R.id.projectTxt);
        ProjectTypeListView = root.findViewById(R.id.ProjectTypeListView);
        // The tap position indexes projectSystemCodes directly. This list was bound by the project
        // task, so the two stay aligned while the cache is kept.
        ProjectTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String projectSelected = projectSystemCodes.get(position).getValue();

                // Values that contain "desc" are turned into a display label by MandatoryUtility.
                if (projectSelected.contains("desc"))
                    projectSelected = MandatoryUtility.getEntryLabel(projectSelected);

                // A blank label becomes one space, so the add button's equals("") check treats the
                // project as chosen.
                if (projectSelected.equals(""))
                    projectSelected = " ";
                projectTxt.setText(projectSelected);

                // A new project makes the activity and job card choices out of date. Their text is
                // cleared and their cached codes are set to null, so the next tap fetches lists
                // for the new project.
                activityTxt.setText("");
                activitySystemCodes = null;

                jobCardTxt.setText("");
                jobcardSystemCodes = null;

                projectTxt.setTag(Integer.parseInt(projectSystemCodes.get(position).getKey()));

                ProjectTypeListView.setVisibility(View.GONE);
            }
        });
        // The first tap fetches the project codes and the task opens the list. Later taps toggle
        // the cached list. dismissListViews first closes the other lists, so only one drop-down is
        // open at a time.
        projectTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkInternetConnectivity returns true, the tap is ignored.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                if (projectSystemCodes == null) {
                    dismissListViews();

                    // Project codes are requested by system code type. The getMandatory and return
                    // values are the same ones sent with every lookup in this fragment.
                    String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&employeeCode=" + employeeCode
                            + "&password=" + password
                            + "&systemCodeType=" + "45" +
                            "&sourceChannel=" + "android" + "&getMandatory=" + "1" + "&return=" + "2";


                    String endata = Encryption.encrypt(data);
                    String url2 = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + endata;
                    getProjectSystemCodeAsyncTask = new getProjectSystemCodeAsyncTask();
                    getProjectSystemCodeAsyncTask.execute(new String[]{url2});
                } else {

                    if (ProjectTypeListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        ProjectTypeListView.setVisibility(View.VISIBLE);
                    } else
                        ProjectTypeListView.setVisibility(View.GONE);
                }
            }
        });


        activityLinearLayout = (LinearLayout) root.findViewById(R.id.ActivityLinearLayout);
        activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
        activityListView = (ListView) root.findViewById(R.id.activityListView);

        // Picking an activity shows its label (with the same "desc" and blank rules as the
        // project), clears the job card and drops the cached job card codes. It then stores the
        // activity's numeric key as the tag.
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String activityTypeSelected = activitySystemCodes.get(position).getValue();

                if (activityTypeSelected.contains("desc"))
                    activityTypeSelected = MandatoryUtility.getEntryLabel(activityTypeSelected);

                if (activityTypeSelected.equals(""))
                    activityTypeSelected = " ";

                activityTxt.setText(activityTypeSelected);

                jobCardTxt.setText("");
                jobcardSystemCodes = null;
                activityTxt.setTag(Integer.parseInt(activitySystemCodes.get(position).getKey()));

                activityListView.setVisibility(View.GONE);
            }
        });
        // Does nothing until a project tag is set. Activities are fetched for that project's key,
        // and later taps toggle the cached list.
        activityLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }

                if (projectTxt.getTag() == null)
                    return;
                if (activitySystemCodes == null) {
                    dismissListViews();
                    String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&project=" + Integer.parseInt(projectTxt.getTag().toString())
                            + "&sourceChannel=" + "android" + "&getMandatory=" + "1" + "&return=" + "2";
                    String endata = Encryption.encrypt(data);
                    String url2 = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=" + endata;

                    getActivitySystemCodeAsyncTask = new getActivitySystemCodeAsyncTask();
                    getActivitySystemCodeAsyncTask.execute(new String[]{url2});
                } else {

                    if (activityListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        activityListView.setVisibility(View.VISIBLE);
                    } else
                        activityListView.setVisibility(View.GONE);
                }
            }
        });

        jobCardLinearLayout = (LinearLayout) root.findViewById(R.id.JobCardLinearLayout);
        jobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
        jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
        // Picking a job card shows its label using the same rules and stores its numeric key as
        // the tag.
        jobCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String jobCardSelected = jobcardSystemCodes.get(position).getValue();

                if (jobCardSelected.contains("desc"))
                    jobCardSelected = MandatoryUtility.getEntryLabel(jobCardSelected);

                if (jobCardSelected.equals(""))
                    jobCardSelected = " ";
                jobCardTxt.setText(jobCardSelected);

                jobCardTxt.setTag(Integer.parseInt(jobcardSystemCodes.get(position).getKey()));

                jobCardListView.setVisibility(View.GONE);
            }
        });
        // Does nothing until an activity tag is set. Job cards are fetched for the project and
        // activity keys together.
        jobCardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                if (activityTxt.getTag() == null)
                    return;
                if (jobcardSystemCodes == null) {
                    dismissListViews();
                    String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&project=" + Integer.parseInt(projectTxt.getTag().toString())
                            + "&activity=" + Integer.parseInt(activityTxt.getTag().toString())
                            + "&sourceChannel=" + "android" + "&getMandatory=" + "1" + "&return=" + "2";
                    String endata = Encryption.encrypt(data);
                    String url2 = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=" + endata;

                    getJobcardSystemCodeAsyncTask = new getJobcardSystemCodeAsyncTask();
                    getJobcardSystemCodeAsyncTask.execute(new String[]{url2});
                } else {

                    if (jobCardListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        jobCardListView.setVisibility(View.VISIBLE);
                    } else
                        jobCardListView.setVisibility(View.GONE);
                }
            }
        });


        // Each watcher restores the normal border once its field holds non-blank text, undoing a
        // required border set by the add or submit button. Hours pass no layout, so the border is
        // reset on the field itself.
        dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView, dateTypeLayout));
        projectTxt.addTextChangedListener(new MyTextWatcher(projectTxt, projectTypeLinearLayout));
        activityTxt.addTextChangedListener(new MyTextWatcher(activityTxt, activityLinearLayout));
        jobCardTxt.addTextChangedListener(new MyTextWatcher(jobCardTxt, jobCardLinearLayout));
        hoursTxt.addTextChangedListener(new MyTextWatcher(hoursTxt, null));

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);

        // Tapping outside the drop-downs closes all of them.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissListViews();
            }
        });

        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissListViews();
            }
        });


        getNotificationLayOut();

        return root;
    }

    /**
     * Stops the parent from taking touch events, so a list opened inside the scroll view can
     * scroll itself. Returning false lets the list still handle the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Called by the adapter with the row's line and its position. A Delete request is sent, and
     * the row is removed only when the response succeeds, using the position passed as the third
     * task parameter.
     */
    @Override
    public void CancelEntry(TimeSheet obj, int pos) {
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            enabled = true;
            return;
        }

        JSONObject jObjData = new JSONObject();

        try {

            Gson gson = new Gson();
            JSONObject obj2data = null;
            obj2data = new JSONObject((gson.toJson(obj)));
            // Uses the same key rule as Save, so with two listed lines the deleted line is sent
            // under key "3".
            jObjData.put("" + (listTimeSheets.size() + 1), obj2data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode + "&password=" + password
                + "&AttendanceDate=" + dateTextView.getText().toString() + "&SheetPunch=" + jObjData.toString() + "&Type="
                + "Delete" + "&HoursType=" + "" + "&Subordinate=" + employeeTeam.getEmployeeID() +
                "&sourceChannel=" + "android" + "&return=" + "2";

        String enData = Encryption.encrypt(data);

        String url2 = url + "/DB/Include/API-V2/TimeSheetEntryMSSAPI.php?vars=" + enData;
        TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
        TimeSheetEntryRequestAsyncTask.execute(new String[]{url2, "Delete", pos + ""});
    }

    /**
     * Seeds the dialog with the date in the field, or with today when the field is empty. Any id
     * other than DATE_DIALOG_ID returns null.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:

                if (!dateTextView.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getDateFromText(dateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), datePickerListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * Closes all four drop-down lists and locks the employee search field, which is only enabled
     * while its list is open.
     */
    private void dismissListViews() {
        activityListView.setVisibility(View.GONE);
        ProjectTypeListView.setVisibility(View.GONE);
        jobCardListView.setVisibility(View.GONE);
        employeeListView.setVisibility(View.GONE);
        searchEmployee.setEnabled(false);
    }


    /**
     * Sets the list height to three times the measured height of row 0, whatever the number of
     * rows. For example, a 60px row gives 180px. measure(0, 0) measures with no size limit. Any
     * exception is swallowed and the height is left as it was.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter adapter, ListView listView) {
        try {
            int totalHeight = 0;
            final int countListItems = 3;

            for (int i = 0; i < countListItems; i++) {
                View listItem = adapter.getView(0, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

            }

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight;

            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

    }

    /**
     * Sizes the employee list to the height of row 0 times the row count, up to five rows. With 7
     * employees and 48px rows the height is 5 × 48 = 240px; with 0 employees it is 0. Any
     * exception is swallowed.
     */
    public void setListViewLayoutParams_5items() {
        try {
            int count = employeeAdapter.getCount();
            View listItem = null;

            if (employeeAdapter.getCount() > 0) {
                listItem = employeeAdapter.getView(0, null, employeeListView);
                listItem.measure(0, 0);
            }


            ViewGroup.LayoutParams layoutParams = employeeListView.getLayoutParams();
            switch (count) {
                case 0:
                    layoutParams.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    layoutParams.height = listItem.getMeasuredHeight() * count;
                    break;
                default:
                    layoutParams.height = listItem.getMeasuredHeight() * 5;
                    break;
            }

            employeeListView.setLayoutParams(layoutParams);

        } catch (Exception e) {
        }
    }


    /**
     * Cancels any running request or lookup with interruption when the fragment pauses. For the
     * time sheet task, onCancelled then restores the busy flag and hides the spinner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (TimeSheetEntryRequestAsyncTask != null)
            TimeSheetEntryRequestAsyncTask.cancel(true);
        if (getProjectSystemCodeAsyncTask != null)
            getProjectSystemCodeAsyncTask.cancel(true);
        if (getActivitySystemCodeAsyncTask != null)
            getActivitySystemCodeAsyncTask.cancel(true);
        if (getJobcardSystemCodeAsyncTask != null)
            getJobcardSystemCodeAsyncTask.cancel(true);

    }

    /*
        list view adapters
             */
    private class getJobcardSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Fetches job card codes for the project and activity selected. The spinner shown here is
         * hidden in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Writes the shared jobcardSystemCodes field from the background thread. It returns an
         * empty string on success or the unknown error text, which onPostExecute compares against.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONParser jsonParser = new JSONParser();
                jobcardSystemCodes = jsonParser.
                        convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG).show();
                }
            }
            ListView jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);

            final LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(jobcardSystemCodes, getActivity(), true);
            jobCardListView.setAdapter(adapter);
            jobCardListView.setOnTouchListener(TimeSheetEntryEmployee.this);
            setListViewLayoutParams_5items(adapter, jobCardListView);

            if (jobCardListView.getVisibility() == View.GONE) {
                jobCardListView.setVisibility(View.VISIBLE);
            } else {
                jobCardListView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fetches activity codes for the selected project into activitySystemCodes and then binds and
     * opens the activity list. It follows the same error and spinner handling as the job card
     * task.
     */
    private class getActivitySystemCodeAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONParser jsonParser = new JSONParser();
                activitySystemCodes = jsonParser.
                        convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);

            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG).show();
                }

            }
            ListView activityListView = (ListView) root.findViewById(R.id.activityListView);

            final LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(activitySystemCodes, getActivity(), true);
            activityListView.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, activityListView);
            activityListView.setOnTouchListener(TimeSheetEntryEmployee.this);
            if (activityListView.getVisibility() == View.GONE) {
                activityListView.setVisibility(View.VISIBLE);
            } else {
                activityListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches project codes into projectSystemCodes and then binds and opens the project list.
     * After this the project header only toggles the cached list.
     */
    private class getProjectSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONParser jsonParser = new JSONParser();
                projectSystemCodes = jsonParser.
                        convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG).show();
                }

            }
            ListView projectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
            final LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(projectSystemCodes, getActivity(), true);
            projectTypeListView.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, projectTypeListView);
            projectTypeListView.setOnTouchListener(TimeSheetEntryEmployee.this);
            if (projectTypeListView.getVisibility() == View.GONE) {
                projectTypeListView.setVisibility(View.VISIBLE);
            } else {
                projectTypeListView.setVisibility(View.GONE);
            }
        }
    }

/*
    time sheet entry
     */

    private class TimeSheetEntryRequestAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Kept so onPostExecute can read the request type at index 1 and, for Delete, the row
         * position at index 2.
         */
        String[] params;

        /**
         * Restores the busy flag and hides the spinner, because onPostExecute does not run for a
         * cancelled task.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            enabled = true;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Any failure, including a null response, returns the unknown error text. That text is not
         * JSON, so onPostExecute fails to parse it and shows the unknown error dialog.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            this.params = params;
            try {
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = jsonParser.
                        getJSONFromUrl(params[0], getActivity());
                Log.i("result", jsonObject.toString());

                result = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError);
            }
            return result;
        }


        /**
         * The busy flag is restored first, so the buttons work again whatever the outcome.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enabled = true;
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            try {

                String status;
                JSONObject jObj = new JSONObject(result);
                status = jObj.getString("status");
                String message = jObj.getString("message");

                Log.i("result", result);


                // Only status "1" changes the local list. Any other status shows the server's
                // message and leaves every field as it was.
                if (status != null && status.equals("1")) {

                    if ((params[1].equals("Delete"))) {

                        // Removes by index, using the position the adapter passed to CancelEntry.
                        listTimeSheets.remove(Integer.parseInt(params[2]));
                        adapter.notifyDataSetChanged();
                        setListViewLayoutParams_3items(adapter, listview_items);
                        if (listTimeSheets.size() == 0)
                            listview_items.setVisibility(View.GONE);

                    } else if ((params[1].equals("Save")) && obj != null) {

                        // Adds the pending line built by the add button. The null check skips this
                        // when obj was already cleared.
                        listTimeSheets.add(obj);

                        adapter.notifyDataSetChanged();
                        submitButton.setEnabled(true);
                        setListViewLayoutParams_3items(adapter, listview_items);
                        if(listTimeSheets.size()>0)
                            listview_items.setVisibility(View.VISIBLE);

                    } else if ((params[1].equals("Confirm"))) {
                        // A confirmed submit shows the server message in a dialog. The local list
                        // is kept and the fields are cleared below.
                        cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    } else {
                        cdd = new CustomDialogFragmentView(getActivity(), message, 12);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }


                    // After any success the selection fields and hours are cleared. The date is
                    // cleared only after Confirm. obj is set to null, so a repeated Save response
                    // cannot add it a second time.
                    projectTxt.setText("");
                    activityTxt.setText("");
                    jobCardTxt.setText("");
                    if (params[1].equals("Confirm"))
                        dateTextView.setText("");
                    obj=null;
                    hoursTxt.setText("");


                } else {

                    cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

                enabled = true;
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /*
adds text watcher
 */
    private class MyTextWatcher implements TextWatcher {

        /**
         * Only one of the two fields is set, depending on which constructor built the watcher.
         * That is how afterTextChanged tells an edit field from a text view.
         */
        private CustomTextView editext1;
        private CustomEditTextView2 editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext, LinearLayout layout) {
            this.editext1 = editext;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 editext, LinearLayout layout) {
            this.editext2 = editext;
            this.layout = layout;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        /**
         * Blank text changes nothing. With no layout (the hours field), the field's own border is
         * reset. With a layout and an edit field (employee search), the employee list is filtered
         * and resized and that layout's border is reset. For text views, the parent of the layout
         * gets its normal border back.
         */
        public void afterTextChanged(Editable s) {
            String searchText = s.toString().trim();
            if (searchText.length() > 0) {
                if (layout != null) {
                    if(editext2!=null) {
                        employeeAdapter.getFilter().filter(searchEmployee.getText().toString());
                        setListViewLayoutParams_5items();

                        layout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }else
                        ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                }    else
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

            }

        }
    }
}
