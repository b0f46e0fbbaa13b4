/*
 * Builds a screen where an employee records working hours for a chosen date against a project, and
 * optionally an activity and a job card, and sends the entries to a server API. Settings and login
 * values read through FileWriting go into every request string, which is passed to
 * Encryption.encrypt and appended after "vars=" on the API URL. The three pickers form a chain:
 * activities load only after a project is chosen, and job cards only after an activity is chosen,
 * and choosing a higher level clears the lower ones. The add button sends a "Save" request and
 * puts the row in the local list when the server answers status 1. The submit button sends every
 * listed row as "Confirm", and the adapter's delete callback sends "Delete"; the shared enabled
 * flag stops a second Save or Confirm while one is running.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.adapter.TimeSheetEntryAdapter;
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
 * Fragment that also serves as the touch listener for the three drop-down lists and as the
 * adapter's callback when a listed row is deleted.
 */
public class TimeSheetEntry extends MenaMeFragment implements View.OnTouchListener
,TimeSheetEntryAdapter.AdapterCallback {

    //list view
    ListView ProjectTypeListView , JobCardListView , activityListView , listview_items ;
    /**
     * Wraps listTimeSheets itself, so every change to that list (Save reply, Delete reply,
     * restore) must be followed by notifyDataSetChanged for the rows on screen to match.
     */
    TimeSheetEntryAdapter adapter ;
    private CustomDatePicker date_picker;
    /**
     * Only id understood by onCreateDialog; any other id makes it return null.
     */
    static final int DATE_DIALOG_ID = 100;
    /**
     * Guard for Save and Confirm: it is cleared just before a request is built and set back by the
     * request task's onPostExecute or onCancelled, so while it is false those two buttons do
     * nothing.
     */
    protected boolean enabled = true ;
    int id = 1000;
    //fileWriting
    private FileWriting fileWriting;
    private CustomTextView  dateTextView  ;
    /**
     * Filled in onCreateView from the settings and login files; if a file returns no map the
     * matching fields stay null and are concatenated into the request strings as they are.
     */
    private String compnayCode, branchCode, url, sharedKey;
    private String employeeCode, password;
    public UserData userData ;
    CustomTextView projectTxt;
    CustomTextView  JobCardTxt , activityTxt;
    LinearLayout  projectTypeLinearLayout;
    LinearLayout   JobCardLinearLayout;
    LinearLayout activityLinearLayout;
    /**
     * Cached choice lists for the three pickers; null means not loaded, so the next tap on that
     * picker fetches it. Choosing a project nulls the activity and job card lists, and choosing an
     * activity nulls the job card list, so the next tap fetches options for the new parent.
     */
    private ArrayList<JSONItem> projectSystemCodes, JobcardSystemCodes, activitySystemCodes;
    /**
     * Last message dialog shown; add and submit check isVisible on it, so a tap while such a
     * dialog is open sends nothing.
     */
    private CustomDialogFragmentView cdd;
    private CustomButtonView cancelButton, submitButton;
    CustomEditTextView2 hoursTxt ;
    View linear ;
    ImageView addRequest ;
    /**
     * Rows the server has accepted through Save (or restored from saved state); Confirm sends all
     * of them, and onSaveInstanceState stores them.
     */
    private ArrayList<TimeSheet> listTimeSheets;
    /**
     * Row being built by the add button; the next TimeSheetEntryRequestAsyncTask copies it into
     * its own row field when created, and any successful reply sets it to null.
     */
    TimeSheet obj ;
    /**
     * Kept in fields so onPause can cancel whichever request is running.
     */
    private TimeSheetEntryRequestAsyncTask  TimeSheetEntryRequestAsyncTask  ;
    private getProjectSystemCodeAsyncTask getProjectSystemCodeAsyncTask;
    private getActivitySystemCodeAsyncTask getActivitySystemCodeAsyncTask;
    private getJobcardSystemCodeAsyncTask getJobcardSystemCodeAsyncTask;
    /**
     * Fixes a list's height to three rows: the first row view is built and measured with
     * unspecified specs, and its height is multiplied by 3. For example a 48 px row gives a 144 px
     * list, whatever the number of rows. Any exception while building or measuring leaves the
     * current height in place.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter listAdapter, ListView listView) {
        try {
        int totalHeight = 0;
        listAdapter.getCount();
        // Only row 0 is measured, so all rows are treated as having its height.
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        // The list view is sized to show three rows
        totalHeight = (listItem.getMeasuredHeight() * 3);
        // The layout parameters of the list view are saved
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;

        // The height is assigned to the list view once reassigned to layout parameters
        listView.setLayoutParams(params);
            } catch (Exception e){

            }
    }

    /**
     * Keys written here are the ones onActivityCreated reads back; selected ids live in the views'
     * tags and are saved only when set, and the list only when it has rows, so an absent key means
     * nothing was chosen or listed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString   ( "dateTextView"  ,  dateTextView.getText().toString()) ;
        outState.putString   ( "projectTxt"  ,  projectTxt.getText().toString()) ;
        if(projectTxt.getTag()!=null)
            outState.putString  ("projectTxtTag" ,  projectTxt.getTag().toString()) ;
        outState.putString   ( "activityTxt"  ,  activityTxt.getText().toString()) ;
        if(activityTxt.getTag()!=null)
            outState.putString  ("activityTxtTag" ,  activityTxt.getTag().toString()) ;
        outState.putString   ( "jobCardTxt"  ,  JobCardTxt.getText().toString()) ;
        if(JobCardTxt.getTag()!=null)
            outState.putString  ("jobCardTxtTag" ,  JobCardTxt.getTag().toString()) ;

        if(listTimeSheets != null && listTimeSheets.size()>0 )
            outState.putSerializable("listTimeSheets",  listTimeSheets);
    }

    /**
     * Runs after onCreateView, so the views and the empty listTimeSheets already exist when the
     * bundle is applied.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**----------------------------- restore data ------------------------- **/
        if(savedInstanceState!=null){
            dateTextView.setText( savedInstanceState.getString("dateTextView")) ;
            projectTxt.setText( savedInstanceState.getString("projectTxt")) ;
            activityTxt.setText( savedInstanceState.getString("activityTxt")) ;
            JobCardTxt.setText( savedInstanceState.getString("jobCardTxt")) ;

            // Tags come back as Strings, while the pickers store Integers; the code that reads
            // tags always goes through toString and Integer.parseInt, so both forms work.
            if(savedInstanceState.getString("projectTxtTag")!=null )
                projectTxt.setTag( savedInstanceState.getString("projectTxtTag")) ;
            if(savedInstanceState.getString("activityTxtTag")!=null )
                activityTxt.setTag( savedInstanceState.getString("activityTxtTag")) ;
            if(savedInstanceState.getString("jobCardTxtTag")!=null )
                JobCardTxt.setTag( savedInstanceState.getString("jobCardTxtTag")) ;

            // Restored rows are appended to the list the adapter already wraps, submit is enabled
            // because there is something to confirm, and the height is recomputed for the new
            // content.
            if( savedInstanceState.getSerializable("listTimeSheets")!=null){
                ArrayList<TimeSheet> list = (ArrayList) savedInstanceState.getSerializable("listTimeSheets")  ;
                listTimeSheets.addAll(list);
                adapter.notifyDataSetChanged();
                submitButton.setEnabled(true);
                setListViewLayoutParams_3items( adapter , listview_items);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole screen and wires every listener; the handlers use fields such as
        // submitButton and projectTxt that are assigned further down, which works because they
        // only run after this method has returned.
        root = (ViewGroup) inflater.inflate(R.layout.add_time_sheet_entry_layout, container, false);
        // Created before the adapter so the adapter, the restore path and the request task all
        // share this one instance.
        listTimeSheets = new ArrayList<>() ;
        hoursTxt = ( CustomEditTextView2) root.findViewById(R.id.hoursTxt);
        // Hours are entered as a decimal number; the value is kept on the row as text and never
        // parsed here.
        hoursTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        fileWriting = new FileWriting(getActivity());
        // Connection settings read from the settings file; these values build the base URL and the
        // credential part of every request below.
        HashMap<String, String> logingData = fileWriting.readSettingsValues();
        if (logingData != null) {
            compnayCode = logingData.get("companyCode");
            branchCode = logingData.get("branchCode");
            url = logingData.get("urlSettings");
            sharedKey = logingData.get("sharedKey");
        }
        // Employee code and password from the login file, sent with the Save, Confirm, Delete and
        // project requests.
        HashMap<String, String> keys = fileWriting.readLoginValues();
        if (keys != null) {
            employeeCode = keys.get("employeeCode");
            password = keys.get("employeePassword");
        }
        userData = new UserData() ;
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        date_picker = new CustomDatePicker(getActivity());
        //Date
        final LinearLayout dateTypeLayout = (LinearLayout)root. findViewById(R.id.dateLinearLayout);
        dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
        dateTextView.setSaveFromParentEnabled(false);
        dateTextView.setSaveEnabled(true);

        // The date field starts at today, formatted the same way as datePickerListener formats a
        // picked date, and passed through ArabicUtil.convertArabicToEngNum before display.
        Calendar date = Calendar.getInstance();
        date.setTime(new Date() );
        String datestr = MenaMeUtill.formatCalendar(date);
        dateTextView.setText(ArabicUtil.convertArabicToEngNum(datestr));

        dateTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "startdate" is the key used below to find this dialog again after the
                // fragment is recreated.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),"startdate");
            }
        });
        // After recreation the existing date dialog is looked up by tag and given the current
        // datePickerListener, so a date picked in it still reaches this fragment instance.
        if (savedInstanceState != null){
            DatePickerFragment  datePickerDialog = (DatePickerFragment)getFragmentManager().findFragmentByTag("startdate");
            if (datePickerDialog != null) {
                datePickerDialog.setCallBack(datePickerListener);
            }
        }

        cancelButton = (CustomButtonView)root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only pops the back stack; no request is sent.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final LinearLayout jobcardLinearmand = (LinearLayout)root.findViewById(R.id.jobcardLinearmand);
        final LinearLayout activityLinearLayoutmand = (LinearLayout) root.findViewById(R.id.activityLinearLayoutmand);
        // The distribution scope of permission "857" decides which optional pickers carry a
        // mandatory marker: 1 hides both, 2 shows only the activity marker, 3 shows both, and any
        // other value leaves the layout's defaults. The add handler validates activity and job
        // card only while their markers are visible.
        Permission permission = PermissionManager.getPermission(getActivity(), "857") ;
        if (permission.getDistributionScope() == 1){
            jobcardLinearmand.setVisibility(View.GONE);
            activityLinearLayoutmand.setVisibility(View.GONE);
        }
        else if (permission.getDistributionScope() == 2){
            activityLinearLayoutmand.setVisibility(View.VISIBLE);
            jobcardLinearmand.setVisibility(View.GONE);
        }
        else if (permission.getDistributionScope() == 3){
            jobcardLinearmand.setVisibility(View.VISIBLE);
            activityLinearLayoutmand.setVisibility(View.VISIBLE);
        }

        // When the permission reports an attachment, the mandatory-attachment icon is shown;
        // nothing else in this class reads that flag.
        if (permission.isAttachment()){
            ImageView imageView = ( ImageView) root.findViewById(R.id.check_mandatory_attach);
            imageView.setVisibility(View.VISIBLE);
        }
        //transaction entry List
        listview_items = ( ListView)root. findViewById(R.id.listview_items);
        adapter = new TimeSheetEntryAdapter(listTimeSheets , R.layout.custom_time_sheet_entry,  getActivity(),  this);
        listview_items.setAdapter(adapter);
        // Disables submit whenever the list becomes empty, for example after the last row is
        // deleted; it never enables it, which is left to the Save reply and the restore path.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(listTimeSheets.size()==0){
                    submitButton.setEnabled(false);
                }
            }
        });
        addRequest = (ImageView) root.findViewById(R.id.addRequest);
        addRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh row per tap, stored in the field so the request task created below
                // captures it as the row to add on success.
                obj = new TimeSheet() ;
                // Collects every failure so all empty fields are marked in one pass instead of
                // stopping at the first.
                boolean cancel = false ;
                String transactionDate = dateTextView.getText().toString();
                // Valid fields get the normal border on the parent of their layout and empty ones
                // get the required style from MenaMeUtill.SetLayoutAsRequired.
                if(!transactionDate.equals("")){
                    ((ViewGroup) dateTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    obj.setTransactionDate(transactionDate);
                }
                else {
                    ((ViewGroup) dateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    cancel = true ;
                }
                String projectTxtTxt = projectTxt.getText().toString();
                if(!projectTxtTxt.equals("")){
                    ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    obj.setProjectName(projectTxtTxt);
                    // The project id comes from the tag set by the project picker, parsed from its
                    // text form so a restored String tag works too.
                    obj.setProject(Integer.parseInt(projectTxt.getTag().toString()));
                }
                else {
                    ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    cancel = true ;
                }
                // Activity is checked and copied onto the row only while its mandatory marker is
                // visible; when the marker is hidden, a chosen activity is not put on the row at
                // all.
                if(activityLinearLayoutmand.getVisibility() == View.VISIBLE){
                    String activityTxttxt = activityTxt.getText().toString() ;
                    if(!activityTxttxt.equals("")){
                        ((ViewGroup) activityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        obj.setActivity(Integer.parseInt(activityTxt.getTag().toString()));
                        obj.setActivityName(activityTxt.getText().toString());
                    }
                    else {
                        ((ViewGroup) activityLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        cancel = true ;
                    }
                }
                // Same rule for the job card: validated and copied only when its mandatory marker
                // is visible.
                if(jobcardLinearmand.getVisibility() == View.VISIBLE ) {
                    String JobCardTxtTxt = JobCardTxt.getText().toString();
                    if(!JobCardTxtTxt.equals("")){
                        ((ViewGroup) JobCardLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        obj.setJobCard(Integer.parseInt(JobCardTxt.getTag().toString()));
                        obj.setJobCardName(JobCardTxt.getText().toString());
                    }
                    else {
                        ((ViewGroup) JobCardLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        cancel = true ;
                    }
                }
                // Emptiness is checked on the trimmed text, but the untrimmed text is what gets
                // stored on the row.
                String hours = hoursTxt.getText().toString().trim();
                if(!hours.equals("")){
                    hoursTxt.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    obj.setWorkingHours(hoursTxt.getText().toString());
                } else{
                    hoursTxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    cancel = true ;
                }

                // Any missing field shows the fillrequiredFields dialog and sends nothing; the row
                // built so far stays in obj until the next tap replaces it.
                if(cancel){
                    cdd = new CustomDialogFragmentView(getActivity(),
                            R.string.fillrequiredFields, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }else{
                    Boolean cdd_visibility = false ;
                    if(cdd != null && cdd.isVisible()){
                        cdd_visibility = true ;
                    }
                    // enabled is checked and cleared before the request, so a second tap cannot
                    // start another Save until the reply or a cancel sets it back.
                    if(!cdd_visibility && enabled){
                        enabled = false;
                        boolean checkInternet = MenaMeUtill.checkInternetConnectivity(getActivity());
                        if(checkInternet){
                            enabled = true;
                            return ;
                        }

                        JSONObject listObject = new JSONObject();

                        Gson gson = new Gson() ;
                        String jsonString = "" ;
                        try {
                            // Gson output is parsed into a JSONObject so it can be nested inside
                            // listObject; if that parse fails the catch leaves listObject empty
                            // and it is sent that way.
                            jsonString = gson.toJson(obj);
                            JSONObject jsonObject  = new JSONObject(jsonString);
                            // The single row is keyed by the next list position as a string: with
                            // two rows already saved the key is "3", giving
                            // SheetPunch={"3":{...}}.
                            listObject.put( ""+(listTimeSheets.size()+1), jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Request string: the localized language resource first, then credentials,
                        // the date, the JSON rows and Type, which selects the server action, here
                        // "Save". The whole string is encrypted and appended after "vars=".
                        String Data = getResources().getString(R.string.language)
                                + "&companyCode=" +  compnayCode
                                + "&branchCode=" + branchCode
                                + "&sharedKey=" + sharedKey
                                + "&employeeCode=" + employeeCode
                                + "&password=" +  password
                                + "&AttendanceDate=" + dateTextView.getText().toString()
                                + "&SheetPunch=" + listObject.toString()
                                + "&Type=" + "Save"
                                + "&sourceChannel=" + "android"+"&return=2";
                        //encrypt the data
                        String encryptedData = Encryption.encrypt(Data);
                        String requestURL= url + "/DB/Include/API-V2/TimeSheetEntryAPI.php?vars=";
                        // This local url shadows the url field, which was already used on the
                        // previous line to build the base.
                        final String url = requestURL + encryptedData;

                        TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
                        // The second parameter tells onPostExecute which action the reply belongs
                        // to.
                        TimeSheetEntryRequestAsyncTask.execute(url, "Save");

                    }
                }
            }
        });

        // Sized here before any rows exist; the Save and Delete replies and the restore path
        // repeat the call after changing the list.
        setListViewLayoutParams_3items( adapter , listview_items);
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        // Submit stays disabled until at least one row has been saved or restored.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean cdd_visibility = false ;
                if(cdd != null && cdd.isVisible()){
                    cdd_visibility = true ;
                }
                // Same guard as the add button: no open message dialog and no request already
                // running.
                if(!cdd_visibility && enabled){
                    enabled = false;
                    boolean checkInternet = MenaMeUtill.checkInternetConnectivity(getActivity());
                    if(checkInternet){
                        enabled = true;
                        return ;
                    }

                    JSONObject listObject = new JSONObject();
                    try {
                        // Confirm numbers rows from 1 in list order, so three rows give keys "1",
                        // "2" and "3". A JSONException ends the loop, and rows after the failing
                        // one are left out of the request.
                        int i = 1 ;
                        for (TimeSheet obj :listTimeSheets) {
                            Gson gson = new Gson() ;
                            String jsonString = gson.toJson(obj);
                            JSONObject jsonObject  = new JSONObject(jsonString);
                            listObject.put( ""+i, jsonObject);
                            i++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same request shape as Save with Type "Confirm"; the date sent is whatever
                    // the date field shows now.
                    String Data = getResources().getString(R.string.language)
                            + "&companyCode=" +  compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&employeeCode=" + employeeCode
                            + "&password=" +  password
                            + "&AttendanceDate=" + dateTextView.getText().toString()
                            + "&SheetPunch=" + listObject.toString()
                            + "&Type=" + "Confirm"
                            + "&sourceChannel=" + "android"+"&return=2";
                    //encrypt the data
                    String encryptedData = Encryption.encrypt(Data);

                    String requestURL= url + "/DB/Include/API-V2/TimeSheetEntryAPI.php?vars=";
                    final String url = requestURL + encryptedData;

                    TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
                    // Confirm needs no row index, so only the URL and action are passed.
                    TimeSheetEntryRequestAsyncTask.execute(url , "Confirm");

                }
            }
        });

        //Project Entry
        projectTypeLinearLayout = (LinearLayout)root.findViewById(R.id.projectTypeLinearLayout);
        projectTxt = (CustomTextView) root.findViewById(R.id.projectTxt);
        ProjectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
        ProjectTypeListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values containing "desc" go through MandatoryUtility.getEntryLabel to get the
                // shown label; an empty label becomes a single space so the field is not treated
                // as empty by the add handler while its tag holds the id.
                String text = projectSystemCodes.get(position).getValue();
                if(text.contains("desc")){
                    text = MandatoryUtility.getEntryLabel(text);
                }
                text =   text.equals("") ? " " :text;
                projectTxt.setText(text);
                // The tag keeps the chosen key as an Integer; this id, not the shown text, is what
                // gets sent.
                projectTxt.setTag(Integer.parseInt(projectSystemCodes.get(position).getKey()));

                //clear depends
                activityTxt.setText("");
                activitySystemCodes=null;

                JobCardTxt.setText("");
                JobcardSystemCodes=null;

                // Closing the list after a pick; the next tap on the picker reopens the cached
                // list.
                ProjectTypeListView.setVisibility(View.GONE);
            }
        });

        projectTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = MenaMeUtill.checkInternetConnectivity(getActivity());
                if(isConnected){
                    return ;
                }
                // First tap fetches and shows the list; later taps only toggle the cached list,
                // after closing the other two so at most one drop-down is open.
                if (projectSystemCodes == null) {
                    dismissListViews();
                    //get SystemCode ProjectType...
                    String sysCode = "45";

                    // Project list request: credentials plus systemCodeType and getMandatory=1,
                    // sent to the system code endpoint.
                    String Data = getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&employeeCode=" + employeeCode
                            + "&password=" + password
                            + "&systemCodeType=" + sysCode
                            + "&sourceChannel=" + "android"
                            + "&getMandatory=" + "1" +"&return=2";
                    //encrypt the data
                    String encryptedData = Encryption.encrypt(Data);
                    String requestURL = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=";
                    final String url2 = requestURL + encryptedData;

                    // The task stores its result in projectSystemCodes and shows the list in
                    // onPostExecute.
                    getProjectSystemCodeAsyncTask = new getProjectSystemCodeAsyncTask();
                    // here we execute our async task and send it the url to which it will run in the background
                    getProjectSystemCodeAsyncTask.execute(url2);

                } else {
                    if (ProjectTypeListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        ProjectTypeListView.setVisibility(View.VISIBLE);
                    } else {
                        ProjectTypeListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        //Activity
        activityLinearLayout = (LinearLayout)root.findViewById(R.id.ActivityLinearLayout);
        activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
        activityListView = (ListView) root.findViewById(R.id.activityListView);
        activityListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same label rules as the project picker: "desc" values mapped through
                // getEntryLabel, empty ones turned into a space.
                String text = activitySystemCodes.get(position).getValue();
                if(text.contains("desc")){
                    text = MandatoryUtility.getEntryLabel(text);
                }
                text =   text.equals("") ? " " :text;
                activityTxt.setText(text);
                // Choosing an activity clears the job card text and list, since job cards are
                // fetched for a project and activity together.
                JobCardTxt.setText("");
                JobcardSystemCodes=null;
                activityTxt.setTag(Integer.parseInt(activitySystemCodes.get(position).getKey()));
                activityListView.setVisibility(View.GONE);
            }
        });

        activityLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = MenaMeUtill.checkInternetConnectivity(getActivity());
                if(isConnected){
                    return ;
                }
                // The activity picker does nothing until a project id is in projectTxt's tag,
                // because the request below sends that id.
                if(projectTxt.getTag()==null){
                    return;
                }

                //here we prevent load more than one async task
                if (activitySystemCodes == null) {
                    dismissListViews();
                    // Activities are requested for the selected project id, parsed from the tag's
                    // text.
                    String Data = getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&project=" + Integer.parseInt(projectTxt.getTag().toString())
                            + "&sourceChannel=" + "android"
                            + "&getMandatory=" + "1" +"&return=2";
                    //encrypt the data
                    String encryptedData = Encryption.encrypt(Data);
                    // Same endpoint as the job card fetch; the two requests differ by the added
                    // activity parameter.
                    String requestURL = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=";
                    final String url2 = requestURL + encryptedData;
                    getActivitySystemCodeAsyncTask = new getActivitySystemCodeAsyncTask();
                    // here we execute our async task and send it the url to which it will run in the background
                    getActivitySystemCodeAsyncTask.execute(url2);
                } else {
                    if (activityListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        activityListView.setVisibility(View.VISIBLE);
                    } else {
                        activityListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        //JobCard
        JobCardLinearLayout = (LinearLayout)root.findViewById(R.id.JobCardLinearLayout);
        JobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
        JobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
        JobCardListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a job card changes nothing else, since no picker depends on it.
                String text = JobcardSystemCodes.get(position).getValue();
                if(text.contains("desc")){
                    text = MandatoryUtility.getEntryLabel(text);
                }
                text =   text.equals("") ? " " :text;
                JobCardTxt.setText(text);
                JobCardTxt.setTag(Integer.parseInt(JobcardSystemCodes.get(position).getKey()));
                JobCardListView.setVisibility(View.GONE);
            }
        });

        JobCardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = MenaMeUtill.checkInternetConnectivity(getActivity());
                if(isConnected){
                    return ;
                }
                // The job card picker does nothing until an activity id is in activityTxt's tag,
                // because the request sends both project and activity ids.
                if(activityTxt.getTag()==null){
                    return ;
                }
                //here we prevent load more than one async task
                if (JobcardSystemCodes == null) {
                    //get SystemCode Jobcard...
                    dismissListViews();

                    // Job cards are requested for the selected project and activity ids together.
                    String Data = getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&project=" + Integer.parseInt(projectTxt.getTag().toString())
                            + "&activity=" + Integer.parseInt(activityTxt.getTag().toString())
                            + "&sourceChannel=" + "android"
                            + "&getMandatory=" + "1" +"&return=2";
                    //encrypt the data
                    String encryptedData = Encryption.encrypt(Data);
                    String requestURL = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=";
                    final String url2 = requestURL + encryptedData;

                    getJobcardSystemCodeAsyncTask = new getJobcardSystemCodeAsyncTask();
                    // here we execute our async task and send it the url to which it will run in the background
                    getJobcardSystemCodeAsyncTask.execute(url2);
                } else {
                    if (JobCardListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        JobCardListView.setVisibility(View.VISIBLE);
                    } else {
                        JobCardListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Each watcher restores the normal border as soon as its field has text; setting the
        // required style is left to the add handler.
        dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView,dateTypeLayout));
        projectTxt.addTextChangedListener(new MyTextWatcher(projectTxt ,projectTypeLinearLayout));
        activityTxt.addTextChangedListener(new MyTextWatcher(activityTxt ,activityLinearLayout));
        JobCardTxt.addTextChangedListener(new MyTextWatcher(JobCardTxt , JobCardLinearLayout));
        hoursTxt.addTextChangedListener(new MyTextWatcher(hoursTxt));

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        // Taps on the background close every drop-down and hide the keyboard.
        parent.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        getNotificationLayOut();

        return root;

    }
    /**
     * Set on the drop-down lists by the fetch tasks; asking the parent not to intercept lets a
     * list scroll inside the outer scroll view, and returning false leaves normal list handling in
     * place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    /**
     * Called by the adapter when a listed row is deleted; sends that one row with Type "Delete"
     * and passes its position so the reply can remove the same index. It does not check or clear
     * enabled, so it can start while another request is running.
     */
    @Override
    public void CancelEntry(TimeSheet obj , int position) {
        boolean checkInternet = MenaMeUtill.checkInternetConnectivity(getActivity());
        if(checkInternet){
            enabled = true;
            return ;
        }

        JSONObject listObject = new JSONObject();

        Gson gson = new Gson() ;
        String jsonString = "" ;
        try {
            jsonString = gson.toJson(obj);
            JSONObject jsonObject  = new JSONObject(jsonString);
            // Keyed the same way as Save, by list size plus one, rather than by the row's
            // position.
            listObject.put( ""+(listTimeSheets.size()+1), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String Data = getResources().getString(R.string.language)
                + "&companyCode=" +  compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" +  password
                + "&AttendanceDate=" + dateTextView.getText().toString()
                + "&SheetPunch=" + listObject.toString()
                + "&Type=" + "Delete"
                + "&sourceChannel=" + "android"+"&return=2";
        //encrypt the data
        String encryptedData = Encryption.encrypt(Data);
        String requestURL= url + "/DB/Include/API-V2/TimeSheetEntryAPI.php?vars=";
        final String url2 = requestURL + encryptedData;

        TimeSheetEntryRequestAsyncTask = new TimeSheetEntryRequestAsyncTask();
        TimeSheetEntryRequestAsyncTask.execute(url2, "Delete", position+"");
    }

    /**
     * Builds the date picker dialog; only DATE_DIALOG_ID is handled.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar c = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:
                // start the picker at the date shown in the text field, if any
                if(!dateTextView.getText().toString().equals("")){
                    Date selectedDate = MenaMeUtill.getDateFromText(dateTextView.getText().toString());
                    c.setTime(selectedDate);
                }
                return  new DatePickerFragment(getActivity(), datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }
    /**
     * Receives a picked date, formats it like the default date, writes it to the field and syncs
     * date_picker to the same day.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Month is zero-based as in Calendar.MONTH and is passed to Calendar.set unchanged, so
            // picking the first month sets MONTH to 0.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            String startDate = MenaMeUtill.formatCalendar(c);
            startDate = ArabicUtil.convertArabicToEngNum(startDate);

            Log.d("", "dateStr :::::: " + startDate);
            Log.d("", "year :::::: " + year);
            Log.d("", "month :::::: " + month);
            Log.d("", "day :::::: " + day);
            Log.d("", "::::::::::::::: :::::: ");

            // The date view is looked up again from root before writing, and saving its state is
            // set up again as in onCreateView.
            dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTextView.setSaveFromParentEnabled(false);
            dateTextView.setSaveEnabled(true);
            dateTextView.setText(startDate);
            date_picker.init(selectedYear,
                    selectedMonth,
                    selectedDay, null);
        }

    };
    /**
     * Last picked date parts; these starting values only hold until datePickerListener first sets
     * them.
     */
    private int day=1, month=1, year=2013;



    /**-------------------------------- The async task that handle fetching the project system code types  --------------------------------**/
    private class getProjectSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String errorMessage = "";
            try {
                // On failure projectSystemCodes keeps its old value, which is null on a first
                // fetch, so the next tap on the picker fetches again.
                projectSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0]
                        , getActivity());
            } catch (Exception e) {
                errorMessage = getResources().getString(R.string.unknownError);
                e.printStackTrace();
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            //hide the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            //show the error message if the request failed
            if (errorMessage.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            errorMessage, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            //get listView and adapter
            ListView listView = (ListView) root.findViewById(R.id.ProjectTypeListView);
            // A new adapter is built for each fetch, and the list gets the five-row sizing helper.
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(projectSystemCodes, getActivity()
                    ,true );
            listView.setAdapter(adapter);
            setListViewLayoutParams_5items( adapter , listView);
            listView. setOnTouchListener(TimeSheetEntry.this);
            //toggle the list view
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**-------------------------------- The async task that handle fetching the activity system code types  --------------------------------**/
    private class getActivitySystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String errorMessage = "";
            try {
                // On failure activitySystemCodes stays null, so the next tap on the activity
                // picker fetches again.
                activitySystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0]
                        , getActivity());
            } catch (Exception e) {
                errorMessage = getResources().getString(R.string.unknownError);
                e.printStackTrace();
            }

            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            //hide the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            //show the error message if the request failed
            if (errorMessage.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            errorMessage, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            //get listView and adapter
            ListView listView = (ListView) root.findViewById(R.id.activityListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(activitySystemCodes, getActivity()
                    , true);
            listView.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, listView);
            listView.setOnTouchListener(TimeSheetEntry.this);

            //toggle the list view
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**-------------------------------- The async task that handle fetching the job card system code types  --------------------------------**/
    private class getJobcardSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String errorMessage = "";
            try {
                // On failure JobcardSystemCodes stays null, so the next tap on the job card picker
                // fetches again.
                JobcardSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0]
                        , getActivity() );
            } catch (Exception e) {
                errorMessage = getResources().getString(R.string.unknownError);
                e.printStackTrace();
            }

            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            //hide the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            //show the error message if the request failed
            if (errorMessage.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            errorMessage, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            //get listView and adapter
            ListView listView = (ListView) root.findViewById(R.id.JobCardListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(JobcardSystemCodes, getActivity()
                    , true);
            listView.setAdapter(adapter);
            listView.setOnTouchListener(TimeSheetEntry.this);
            setListViewLayoutParams_5items(adapter, listView);

            //toggle the list view
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one Save, Confirm or Delete request: params[0] is the URL, params[1] the action name,
     * and for Delete params[2] the list position as a string.
     */
    private  class TimeSheetEntryRequestAsyncTask extends AsyncTask<String, String, String> {

        String[] params = null;
        // The row this Save request sends, taken when the task is created.
        TimeSheet row = obj;
        /**
         * onPause cancels this task; re-enabling the buttons and hiding the loader here keeps the
         * screen usable when the user returns.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            TimeSheetEntry.this.enabled = true;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters are kept so onPostExecute, which runs on the UI thread after this
            // returns, knows the action and position.
            this.params = params;
            try {
                JSONObject jsonObject = new JSONParser().getJSONFromUrl(params[0] , getActivity());
                // print the result of request
                Log.i("result",jsonObject.toString());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the error text is returned; it is not JSON, so the parse in
                // onPostExecute throws and the generic error dialog is shown.
                return getString(R.string.unknownError) ;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TimeSheetEntry.this.enabled = true;
            //hide the loading indicator
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            try {
                // Both "status" and "message" must be present; a missing key throws and ends in
                // the generic error dialog.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                Log.i("result", result);

                // Status "1" is success; any other value shows the server's message in a dialog
                // and leaves the list and fields unchanged.
                if(status!=null && status.equals("1")){
                    if(params[1].equals("Delete")){
                        // parseInt gives an int, so remove(int) removes by index rather than by
                        // object; the observer then disables submit if this was the last row.
                        listTimeSheets.remove(Integer.parseInt(params[2]));
                        adapter.notifyDataSetChanged();
                        setListViewLayoutParams_3items( adapter , listview_items);
                        if(listTimeSheets.size()==0){
                            listview_items.setVisibility(View.GONE);
                        }
                    }
                    else if(params[1].equals("Save") && row!=null){
                        listTimeSheets.add(row);
                        adapter.notifyDataSetChanged();
                        submitButton.setEnabled(true);
                        setListViewLayoutParams_3items( TimeSheetEntry.this.adapter ,  listview_items);
                        // The list is shown again once it has rows, undoing the hide done when the
                        // last row was deleted.
                        if(listTimeSheets.size() > 0){
                            listview_items.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(params[1].equals("Confirm")){
                        cdd = new CustomDialogFragmentView(getActivity(),
                                message, 14);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }else{
                        cdd = new CustomDialogFragmentView(getActivity(),
                                message, 12);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }

                    //Clear views
                    projectTxt.setText("");
                    activityTxt.setText("");
                    JobCardTxt.setText("");
                    if (params[1].equals("Confirm"))
                        dateTextView.setText("");
                    obj=null ;
                    hoursTxt.setText("");
                }else {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            message, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                enabled = true ;
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),
                        R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Hides all three drop-downs; callers use it before opening one so at most one list is open.
     */
    private void dismissListViews() {
        activityListView.setVisibility(View.GONE);
        ProjectTypeListView.setVisibility(View.GONE);
        JobCardListView.setVisibility(View.GONE);
    }

    /**
     * Cancels every task that was started; cancel(true) may interrupt a running request, and the
     * request task's onCancelled then sets enabled back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getProjectSystemCodeAsyncTask != null)
            getProjectSystemCodeAsyncTask.cancel(true);
        if (getActivitySystemCodeAsyncTask != null)
            getActivitySystemCodeAsyncTask.cancel(true);
        if (getJobcardSystemCodeAsyncTask != null)
            getJobcardSystemCodeAsyncTask.cancel(true);
        if (TimeSheetEntryRequestAsyncTask != null)
            TimeSheetEntryRequestAsyncTask.cancel(true);
    }

    /**-------------------------------------------------- Text Change Listeners -----------------------------------------------**/
    private class MyTextWatcher implements TextWatcher {

        /**
         * Either textView with layout (a picker field) or editText alone (the hours field) is set;
         * layout being null selects the edit-text mode.
         */
        private CustomTextView textView;
        private LinearLayout layout ;
        private CustomEditTextView2 editText ;

        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout ;
        }
        private MyTextWatcher( CustomEditTextView2 editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        /**
         * Once the field has non-blank text, the normal border goes on the layout's parent for
         * picker fields or on the edit text itself for hours; clearing a field does not mark it as
         * required again.
         */
        public void afterTextChanged(Editable s) {
            if(s.toString().trim().length() >0){
                if(layout != null ){
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }else {
                    editText.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
            }
        }
    }
}
