/*
 * Shows a dialog where the user picks an employee from a team list, a survey loaded from the
 * server, and a start and end date, then opens a team report for that choice through the host
 * activity. onCreateView reads server and login settings into static fields, wires the views and
 * fills both dates with today; the survey list is fetched on the first tap by getSurvey and its
 * AsyncTask, which fill survetListItems and adapterSurvey. The two dropdown lists share
 * ToggleListView, so at most one is open at a time, and both are sized to at most five rows by the
 * setListViewLayoutParams_5items overloads. The picked values live in employeeTeam, in surveyTxt's
 * text and tag and in the date texts; onSaveInstanceState stores them and onActivityCreated puts
 * them back after a rotation.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal;

import android.content.Context;
import android.content.res.Configuration;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that the same instance can be set on both dropdown lists, letting
 * them scroll inside the dialog's scrolling container.
 */
public class PopDateSelectwithEmployeeSurvey extends DialogFragment implements View.OnTouchListener{


    /**
     * Request codes passed to onCreateDialog to choose between the start-date picker and the
     * end-date picker.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;

    private CustomTextView end_dateTxt;

    private CustomDatePicker date_picker;
    /**
     * Written by datePickerListener each time a start date is picked; the shown text in
     * start_dateTxt, not these fields, is what the save handler reads.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;

    /**
     * Filled only by expiredatePickerListener, so it stays 0 until an end date is picked.
     */
    private int end_year;
    private int end_day = 1;
    private int end_month = 1;

    private CustomTextView start_dateTxt;

    private CustomButtonView saveButton;

    /**
     * The message dialog currently shown, kept so the save button does not open a second one while
     * the first is still visible.
     */
    CustomDialogFragmentView cdd;
    protected boolean enabled = true;
    LinearLayout surveyLinearLayout, employeeLinearLayout;
    ListView surveyListView, employeeListView;
    CustomTextView surveyTxt;
    EmployeeAdapterSpinner adapter;
    LeaveAndVacationTypesAdapter adapterSurvey;
    /**
     * Survey entries whose text is shown and whose key goes into surveyTxt's tag; it is null until
     * the first survey fetch succeeds.
     */
    ArrayList<JSONItem> survetListItems;
    /**
     * The employee chosen from the list; null means no choice yet, and the save handler flags the
     * employee field as required.
     */
    EmployeeTeam employeeTeam;
    View root;
    CustomEditTextView2 searchEmployee;

    /**
     * Static, so these settings are shared by all instances and overwritten in each onCreateView;
     * if a settings file read returns null, the values from the last read are kept.
     */
    public static String compnayCode;
    public static String branchCode;
    public static String url;
    public static String employeeCode;
    public static String password;
    public static String sharedKey;
    private FileWriting fileWriting;

    private getSurveyAsyncTask getSurveyAsyncTask;

    private ArrayList<EmployeeTeam> employeeTeamList;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Text and list state are saved by hand because the date views switch off saving from
        // their parent hierarchy in onCreateView.
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        outState.putString("searchEmployee",searchEmployee.getText().toString());
        outState.putString("surveyTxt",surveyTxt.getText().toString());
        // The tag holds the survey key, which is passed to the report; it is set to an empty
        // string in onCreateView, so toString has a value before any survey is picked.
        outState.putString("surveyTxtTag",surveyTxt.getTag().toString());
        if (survetListItems != null)
            outState.putSerializable("survetListItems", survetListItems);
        if (employeeTeamList !=null)
            outState.putSerializable("employeeTeamList",employeeTeamList);
        if (employeeTeam != null)
            outState.putSerializable("employeeTeam",employeeTeam);
    }

    //======================== for Orientation =====================
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run and put today's date in both fields, so these restored
        // values replace those defaults after a rotation.
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            searchEmployee.setText(savedInstanceState.getString("searchEmployee"));
            surveyTxt.setText(savedInstanceState.getString("surveyTxt"));
            surveyTxt.setTag(savedInstanceState.getString("surveyTxtTag"));
            if (savedInstanceState.containsKey("employeeTeamList")) {
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
                // A new adapter is built over the restored list and sized again, because the one
                // made in onCreateView was built from the fragment arguments.
                adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(),this);
                employeeListView.setAdapter(adapter);
                setListViewLayoutParams_5items();
            }
            if (savedInstanceState.containsKey("survetListItems")) {
                survetListItems = (ArrayList<JSONItem>) savedInstanceState.getSerializable("survetListItems");
                adapterSurvey = new LeaveAndVacationTypesAdapter(survetListItems, getActivity(), false);
                surveyListView.setAdapter(adapterSurvey);
                setListViewLayoutParams_5items(adapterSurvey,surveyListView);
            }
            if (savedInstanceState.containsKey("employeeTeam")) {
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }
        }

        // Only the height from these copied attributes is used below; the width is chosen by
        // orientation.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // In landscape the dialog takes 85% of the screen width, for example 1920 pixels becomes
        // (int)(1920 * 0.85) = 1632; in portrait it fills the width.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);

        int width;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            width = screenWidth;
        }
        getDialog().getWindow().setLayout(width, params.height);
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.popup_date_employee_survey, container, false);
        fileWriting = new FileWriting(getActivity());
        // A null map leaves the static settings unchanged from any earlier instance.
        HashMap<String, String> apiValues = fileWriting.readSettingsValues();
        if (apiValues != null) {
            compnayCode = apiValues.get("companyCode");
            branchCode = apiValues.get("branchCode");
            url = apiValues.get("urlSettings");
            sharedKey = apiValues.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        surveyTxt = (CustomTextView)root.findViewById(R.id.surveyTxt);
        // The empty tag means no survey key has been chosen yet; the survey item click puts the
        // key here.
        surveyTxt.setTag("");

        searchEmployee = ((CustomEditTextView2) root.findViewById(R.id.searchEmployee));
        // The search field stays disabled until ToggleListView opens a list, and every path that
        // closes the lists disables it again.
        searchEmployee.setEnabled(false);
        // The watcher gets the field's parent layout so that typing can clear the required
        // highlight drawn on that layout.
        searchEmployee.addTextChangedListener(new MyTextWatcher(((CustomEditTextView2) root.findViewById(R.id.searchEmployee)) , (LinearLayout) ((CustomEditTextView2) root.findViewById(R.id.searchEmployee)).getParent()));

        surveyListView = (ListView)root.findViewById(R.id.surveyListView);
        surveyListView.setOnTouchListener(this);

        employeeListView = (ListView) root.findViewById(R.id.employeeListView);
        employeeListView.setOnTouchListener(this);
        View v = root.findViewById(R.id.scroll);
        View v2 = root.findViewById(R.id.parent);
        // Tapping the scrolling area or the root layout hides the keyboard and closes both lists,
        // acting as a tap outside the dropdowns.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)   searchEmployee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(searchEmployee.getWindowToken(), 0);
                }
                surveyListView.setVisibility(View.GONE);
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)   searchEmployee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(searchEmployee.getWindowToken(), 0);
                }
                surveyListView.setVisibility(View.GONE);
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
            }
        });
        surveyLinearLayout = (LinearLayout) root.findViewById(R.id.surveyLinearLayout);
        surveyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap fetches surveys, and onPostExecute then opens the list; later taps
                // only toggle it. If parsing the reply fails, adapterSurvey stays null and the
                // next tap fetches again.
                if (adapterSurvey != null)
                    ToggleListView(surveyListView);
                else
                    getSurvey();
                MenaMeUtill.hidekeyboard(getActivity());

            }
        });
        employeeLinearLayout = (LinearLayout) root.findViewById(R.id.employeeLinearLayout);
        employeeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    ToggleListView(employeeListView);
                    // Clearing the text does not refilter by itself, because the watcher ignores
                    // blank text, so the filter is reset to the full list explicitly before the
                    // list is sized again.
                    searchEmployee.setText("");
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        date_picker = new CustomDatePicker(getActivity());

        // Must be called before the dialog's window shows content, which is why it sits in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getArguments() != null) {
            if (getArguments().containsKey("employeeTeamList")) {
                employeeTeamList = (ArrayList<EmployeeTeam>) getArguments().getSerializable("employeeTeamList");
            }

        }
            // The employee adapter is built on every creation from the employeeTeamList passed in
            // the arguments; onActivityCreated may replace it with the saved list.
            adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
            employeeListView.setAdapter(adapter);
            employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the adapter rather than from employeeTeamList, so the
                    // pick follows the rows the adapter is showing.
                    employeeTeam = (EmployeeTeam) adapter.getItem(position);
                    searchEmployee.setText(employeeTeam.getEmployeeName());
                    employeeListView.setVisibility(View.GONE);
                    searchEmployee.setEnabled(false);
                }
            });
        setListViewLayoutParams_5items();
        surveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The visible name goes into the text, which is checked for emptiness on save,
                // while the key goes into the tag, which is sent to the report.
                surveyTxt.setText(survetListItems.get(position).getText());
                surveyTxt.setTag(survetListItems.get(position).getKey());
                surveyListView.setVisibility(View.GONE);
            }
        });
        // On a fresh dialog adapterSurvey is still null here; the resulting exception is caught
        // inside the method and the list height is left as it was.
        setListViewLayoutParams_5items(adapterSurvey,surveyListView);
        try {
            DatePickerFragment frag;

            LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            // Keeps the view hierarchy from restoring this text on its own; onActivityCreated
            // restores it from the saved bundle instead.
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Both fields start at today, so neither date is empty unless the text is changed; the
            // save handler later parses this text with the pattern dd/MM/yyyy.
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
            startDateLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag used here is the one looked up below to reconnect the listener after
                    // a rotation.
                    onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startDate");
                }
            });

            LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
            endDateLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "endDate");
                }
            });

            // A picker restored by the fragment manager after a rotation still points at the old
            // instance's listener, so it is given this instance's listener to keep updating these
            // text views.
            if (savedInstanceState != null) {
                frag = (DatePickerFragment) getFragmentManager().findFragmentByTag("startDate");
                if (frag != null)
                    frag.setCallBack(datePickerListener);
            }
            if (savedInstanceState != null) {
                frag = (DatePickerFragment) getFragmentManager().findFragmentByTag("endDate");
                if (frag != null)
                    frag.setCallBack(expiredatePickerListener);
            }

            // Choosing a date clears any required highlight on the field's outer layout and
            // enables the save button again.
            start_dateTxt.addTextChangedListener(new MyTextWatcher(((CustomTextView) root.findViewById(R.id.start_dateTxt)) , (LinearLayout) startDateLinearLayout.getParent()));
            end_dateTxt.addTextChangedListener(new MyTextWatcher(((CustomTextView) root.findViewById(R.id.end_dateTxt)) , (LinearLayout) endDateLinearLayout.getParent()));


            ImageView close = (ImageView) root.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while a message dialog is still visible does nothing, so messages do
                    // not stack.
                    if (cdd == null || !cdd.isVisible()) {
                        enabled = false;

                        // Every field is checked before returning, so all missing fields are
                        // highlighted at once rather than one per tap.
                        boolean isEmpty = false;
                        if (employeeTeam == null) {
                            ((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isEmpty = true;
                        } else
                            ((ViewGroup) searchEmployee.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                        if (surveyTxt.getText().toString().length() == 0) {
                            ((ViewGroup) surveyTxt.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isEmpty = true;
                        } else
                            ((ViewGroup) surveyTxt.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        if (start_dateTxt.getText().length() == 0) {
                            ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isEmpty = true;
                        } else
                            ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        if (end_dateTxt.getText().length() == 0) {
                            ((ViewGroup) endDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isEmpty = true;
                        } else
                            ((ViewGroup) endDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        if (isEmpty) {
                            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2),
                                    2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        } else {
                            // If either text fails to parse, that side keeps the current moment
                            // set here, and the comparison below uses that value.
                            Date date=new Date();
                            Calendar calCallBack= Calendar.getInstance();
                            calCallBack.setTime(date);
                            String myFormat = "dd/MM/yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                            Calendar end = Calendar.getInstance();
                            Calendar start = Calendar.getInstance();
                            Date startDate = new Date();
                            Date endDate = new Date();
                            try {
                                startDate = sdf.parse(start_dateTxt.getText().toString());
                                endDate = sdf.parse(end_dateTxt.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            end.setTime(endDate);
                            start.setTime(startDate);
                            // Both parsed dates fall at midnight, so equal start and end dates
                            // pass; for example, a start two days after the end shows the date
                            // error and keeps the dialog open.
                            if (end.before(start)) {

                                cdd = new CustomDialogFragmentView(getActivity(), R.string.dateErrorMessage,
                                        2);
                                cdd.show(getActivity().getFragmentManager(), "pop");
                                enabled = true;
                                return;
                            }
                            if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                                ((BaseActivityHome)getActivity()).showTeamReport(0,employeeTeam,null,start_dateTxt.getText().toString(),end_dateTxt.getText().toString(),surveyTxt.getTag().toString());
                                dismiss();
                            } else {
                                enabled = true;

                            }


                        }
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}

        return root;
    }

    /**
     * Builds a date picker that opens on the date already in the matching field, or on today if
     * the field is empty; any other id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        Date date;
        DatePickerFragment datePickerFragment;
        switch (id) {
            case DATE_DIALOG_ID:
                if(!start_dateTxt.getText().toString().equals("")){
                    date = MenaMeUtill.getDateFromText( start_dateTxt.getText().toString() );
                    cal.setTime(date);
                }
                // Calendar months are zero-based, and the picker and listeners use the same
                // zero-based month, so no offset is needed.
                datePickerFragment = new DatePickerFragment(getActivity(), datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                return datePickerFragment;
            case EXPIRE_DATE_DIALOG_ID:
                if(!end_dateTxt.getText().toString().equals("")){
                    date = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
                    cal.setTime(date);
                }
                datePickerFragment = new DatePickerFragment(getActivity(), expiredatePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                return datePickerFragment;
        }

        return null;
    }

    /**
     * Stores the picked start date, writes it to start_dateTxt in the same digit form used at
     * startup, and moves the inline date_picker to that day.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            start_year = year;
            start_month = month;
            start_day = day;

            // Starts from the current time and replaces only year, month and day, so the hour part
            // does not matter, because only the formatted day is shown.
            Calendar dateFromPicker = Calendar.getInstance();
            dateFromPicker.set(Calendar.YEAR, start_year);
            dateFromPicker.set(Calendar.MONTH, start_month);
            dateFromPicker.set(Calendar.DAY_OF_MONTH, start_day);

            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dateFromPicker)));
            date_picker.init(year, month, day, null);

        }
    };

    /**
     * Same steps as the start listener, but for the end date text and fields.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            end_year = year;
            end_month = month;
            end_day = day;
            String end_dateFromPicker = "";
            Calendar dateFromPicker = Calendar.getInstance();
            dateFromPicker.set(Calendar.YEAR, end_year);
            dateFromPicker.set(Calendar.MONTH, end_month);
            dateFromPicker.set(Calendar.DAY_OF_MONTH, end_day);
            end_dateFromPicker = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dateFromPicker));
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(end_dateFromPicker);
            date_picker.init(year, month, day, null);

        }
    };
    @Override

    public boolean onTouch(View v, MotionEvent event) {
        // Disallow ScrollView to intercept touch events.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the list still handle the touch itself, so scrolling and item
        // clicks keep working.
        return false;
    }

    /**
     * Sizes the employee list to the height of its rows, measured from the first row, up to five
     * rows, so the list scrolls inside the dialog instead of growing; for example, 3 rows of 60
     * pixels give 180, and 7 rows give 5 * 60 = 300.
     */
    public void setListViewLayoutParams_5items() {
        try {
            int totalItems = adapter.getCount();
            int count = adapter.getCount();
            View view = null;
            // The first row stands for all rows, so rows of differing heights are sized from that
            // one row's measured height.
            if (count > 0) {
                view = adapter.getView(0, null, employeeListView);
                view.measure(0, 0);
            }

            ViewGroup.LayoutParams par = employeeListView.getLayoutParams();

            switch (totalItems) {
                case 0:
                    par.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    par.height = totalItems * view.getMeasuredHeight();
                    break;
                default:
                    par.height = (view.getMeasuredHeight()) * 5;
                    break;
            }
            employeeListView.setLayoutParams(par);
        } catch (Exception e) {
        }

    }

    /**
     * Same sizing rule as the method above, applied to any list and adapter given, which the
     * survey list uses.
     */
    public void setListViewLayoutParams_5items(LeaveAndVacationTypesAdapter adapter,ListView listView) {
        try {
            int totalItems = adapter.getCount();
            int count = adapter.getCount();
            View view = null;
            if (count > 0) {
                view = adapter.getView(0, null, listView);
                view.measure(0, 0);
            }

            ViewGroup.LayoutParams par = listView.getLayoutParams();

            switch (totalItems) {
                case 0:
                    par.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    par.height = totalItems * view.getMeasuredHeight();
                    break;
                default:
                    par.height = (view.getMeasuredHeight()) * 5;
                    break;
            }
            listView.setLayoutParams(par);
        } catch (Exception e) {
        }

    }
    /**
     * Watches one field and clears its required highlight once it holds text; only a watcher built
     * with the search field also refilters the employee list.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;

        private CustomEditTextView2 editext2;

        private LinearLayout layout;

        /**
         * Set up for the date text views; editext2 stays null, so no filtering happens.
         */
        private MyTextWatcher(CustomTextView editext, LinearLayout layout) {

            this.editext1 = editext;

            this.layout = layout;

        }

        /**
         * Set up for the employee search field; the non-null editext2 turns on filtering in
         * afterTextChanged.
         */
        private MyTextWatcher(CustomEditTextView2 editext, LinearLayout layout) {

            this.editext2 = editext;

            this.layout = layout;

        }

        public void afterTextChanged(Editable s) {

            // Blank or whitespace-only text is ignored, so clearing a field leaves its current
            // highlight and the filter as they were.
            if (s.toString().trim().length() > 0) {
                if (editext2 != null) {

                    // The filter reads searchEmployee directly rather than the edited text passed
                    // in; only the search field's watcher gets here.
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }

                layout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                // A non-blank change in any watched field enables the save button again.
                saveButton.setEnabled(true);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
    /**
     * Reads the target's visibility before hiding both lists, so tapping an open list closes it,
     * while tapping a closed one opens it and closes the other; the search field is enabled only
     * while a list is open.
     */
    public void ToggleListView(View view) {
        int listViewVisibility = view.getVisibility();
        employeeListView.setVisibility(View.GONE);
        surveyListView.setVisibility(View.GONE);
        if (listViewVisibility == View.VISIBLE) {
            view.setVisibility(View.GONE);
            searchEmployee.setEnabled(false);
        } else {
            view.setVisibility(View.VISIBLE);
            searchEmployee.setEnabled(true);
        }
    }

    /**
     * Builds the survey request from the static settings and login values read in onCreateView,
     * encrypting the query part, and starts the fetch task, which is kept so onPause can cancel
     * it.
     */
    private void getSurvey() {
        String url_ = url + "/DB/Include/API-V2/GetSurveyAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&requestOptions=1&return=2");
        getSurveyAsyncTask = new getSurveyAsyncTask();
        getSurveyAsyncTask.execute(url_);
    }

    /**
     * Shows the loading image, downloads the survey reply in the background, then parses it into
     * survetListItems and adapterSurvey and opens the survey list.
     */
    private class getSurveyAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView img = (ImageView) root.findViewById(R.id.loadingImageView);
            img.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The request URL carries the encrypted credentials, so it is not logged.
            Log.d("", "AppRequest_2013 survey request");
            String json = "";
            try {
                json = new JSONParser().getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the task returns an error message instead of JSON; parsing it in
                // onPostExecute then throws and is caught, so only the loading image is hidden.
                json = getResources().getString(R.string.unknownError);
            }
            return json;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView img = (ImageView) root.findViewById(R.id.loadingImageView);
            img.setVisibility(View.GONE);
            Log.i("result", result);
            JSONObject json;
            try {
                // The list is replaced only after a whole reply parses, so a bad reply leaves the
                // earlier adapter, if any, in place.
                json = new JSONObject(result);
                survetListItems =MenaMeUtill.toItemJSONObjectListSurvey(json);
                adapterSurvey = new LeaveAndVacationTypesAdapter(survetListItems, getActivity(), false);
                surveyListView.setAdapter(adapterSurvey);
                setListViewLayoutParams_5items(adapterSurvey,surveyListView);
                // Opens the list as soon as the data arrives, finishing the tap that started the
                // fetch.
                ToggleListView(surveyListView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask does not call onPostExecute, so views are not updated after the
        // dialog is paused.
        if (getSurveyAsyncTask != null)
            getSurveyAsyncTask.cancel(true);
    }
}
