/*
 * Fragment for editing one employee's attendance punches for a chosen day. It reads connection and
 * login settings from FileWriting and fetches that date's punches with getPunchesAsyncTask.
 * generateViews then builds one row per punch, each with a from-time and a to-time field. Tapping
 * a field opens a time picker, and its listener writes the new time and enables submit. On submit,
 * rows whose times differ from the loaded ones are sent through getNewPunchesRequestAsyncTask. The
 * rows, their loaded and current times, and the last-tapped field survive recreation through the
 * saved-state bundle, and each row's view ids are computed from its item key plus fixed offsets.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MissingPunches;

import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.Punch;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.custom.TimePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.DateTimeUtil;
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

import org.json.JSONObject;

/**
 * Nearly all state lives in fields shared by the lifecycle methods, the click handlers, the picker
 * listeners and the two AsyncTasks, so these must run on the UI thread in the order the lifecycle
 * gives them.
 */
public class AddMissingPunches extends MenaMeFragment {
    /**
     * Guards submit against re-entry. A click clears it, and it is set back to true when
     * validation stops the submit, or when the send task finishes or is cancelled.
     */
    protected boolean enabled=true;
    /**
     * The from or to container view last tapped. The time listeners get the matching text view id
     * from its id, so it must be set before a time dialog is shown.
     */
    View linear;
    /**
     * The four offsets are added to a row's numeric key to give that row's view ids, such as key 5
     * giving 1005, 2005, 3005 and 4005. Ids stay distinct only while keys stay between 0 and 999;
     * key 1000 would give a from-container id of 2000, the same as key 0's to-container.
     */
    int id_container_from=1000;
    int  id_container_to=2000;
    int  id_from=3000;
    int  id_to=4000;
    CustomTextView noData;
    private CustomDialogFragmentView cdd;
    private getPunchesAsyncTask getPunchesAsyncTask;
    private getNewPunchesRequestAsyncTask getNewPunchesRequestAsyncTask;
    /**
     * Filled from the settings and login files in onCreateView. Any missing value stays null, and
     * string concatenation writes it into the request as the text "null".
     */
    private String  compnayCode,branchCode,employeeCode,url,password,sharedKey;
    public UserData userData;
    private CustomDatePicker date_picker;
    private CustomTextView dateTxt;
    CustomTextView tempfromTimeTextView,temptotimeTextView;
    /**
     * Key/value items whose value is a JSON-encoded Punch. The fetch task replaces the whole list,
     * and submit rewrites values in place.
     */
    ArrayList<JSONItem> requestItems;
    /**
     * fromValues/toValues hold the shown texts, captured on save and restored after recreation.
     * fromValuesini/toValuesini hold each row's time as first loaded. All four are indexed in the
     * same order as requestItems, and submit compares against the "ini" lists to find changed
     * rows.
     */
    ArrayList<String> fromValues,fromValuesini,toValues,toValuesini;
    /**
     * Ids that onCreateDialog switches on to decide which picker to build.
     */
    static final int DATE_DIALOG_ID = 100,FROM_TIME_DIALOG_ID=200,TO_TIME_DIALOG_ID=300;
    private  CustomButtonView cancelButton,submitButton;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Row texts are saved only when rows exist. The date text and the submit state are saved
        // every time.
        super.onSaveInstanceState(outState);
        //Save the fragment's state here
        if(requestItems!=null && requestItems.size()>0){
            fromValues=new ArrayList<String>();
            toValues=new ArrayList<String>();
            outState.putSerializable("requestItems", requestItems);
            for(JSONItem jsonITem:requestItems){
                // Each row's text view is found by first finding its container by computed id,
                // then searching the container's parent. This matches how generateViews gives ids
                // to both views inside one inflated row.
                LinearLayout layout1=(LinearLayout)root.findViewById(id_container_from+(Integer.parseInt(jsonITem.getKey())));
                CustomTextView fromTimeTextView=(CustomTextView) ((ViewGroup)layout1.getParent()).findViewById(id_from+(Integer.parseInt(jsonITem.getKey())));
                fromValues.add(fromTimeTextView.getText().toString());
                layout1=(LinearLayout)root.findViewById(id_container_to+(Integer.parseInt(jsonITem.getKey())));
                CustomTextView toTextView=(CustomTextView) ((ViewGroup)layout1.getParent()).findViewById(id_to+(Integer.parseInt(jsonITem.getKey())));
                toValues.add(toTextView.getText().toString());
            }
            outState.putSerializable("fromValues", fromValues);
            outState.putSerializable("toValues", toValues);
            outState.putSerializable("fromValuesini", fromValuesini);
            outState.putSerializable("toValuesini", toValuesini);
        }
        // Only the id is stored, because a View can't go into a Bundle. onActivityCreated looks it
        // up again after the rows are rebuilt.
        if(linear!=null) outState.putInt("linear", linear.getId());
        outState.putString("dateTxt", dateTxt.getText().toString());
        outState.putBoolean("submitButton",submitButton.isEnabled());
    }
    /**
     * Runs after onCreateView, so requestItems is already a fresh empty list and submitButton and
     * dateTxt exist. The fetch was skipped there when saved items exist, so the rows are rebuilt
     * here from the bundle instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null) {
            if(savedInstanceState.getSerializable("requestItems")!=null){
                // The saved items are appended to the empty list made in onCreateView rather than
                // replacing it.
                ArrayList<JSONItem> myArray=(ArrayList<JSONItem>) savedInstanceState.getSerializable("requestItems");
                requestItems.addAll(myArray);
                fromValues=(ArrayList<String>)savedInstanceState.getSerializable("fromValues");
                toValues=(ArrayList<String>)savedInstanceState.getSerializable("toValues");
                fromValuesini=(ArrayList<String>)savedInstanceState.getSerializable("fromValuesini");
                toValuesini=(ArrayList<String>)savedInstanceState.getSerializable("toValuesini");
                // Restores whether submit was enabled, so a time edited before rotation can still
                // be sent.
                submitButton.setEnabled(savedInstanceState.getBoolean("submitButton"));
                // fromValues is non-empty here, so generateViews shows the saved texts instead of
                // reformatting the punch times. The ini lists come back unchanged, so change
                // detection still compares against the loaded times.
                generateViews();
                // Must follow generateViews, since the container ids only exist once the rows are
                // rebuilt.
                if(savedInstanceState.containsKey("linear"))
                    linear=root.findViewById(savedInstanceState.getInt("linear"));
            }
        }
        if(savedInstanceState!=null){
            dateTxt.setText(savedInstanceState.getString("dateTxt"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every call makes a new requestItems list. Anything fetched earlier is refilled either by
        // the fetch below or by onActivityCreated.
        this.root=(ViewGroup)inflater.inflate(R.layout.add_punches_layout, container,false);
        requestItems=new ArrayList<JSONItem>();
        itemsContainer=(LinearLayout)root.findViewById(R.id.itemsContainer);
        noData=(CustomTextView) root.findViewById(R.id.noDataText);
        fileWriting=new FileWriting(getActivity());
        // Settings supply the server base URL and company, branch and shared key. Login values
        // supply the employee code and password.
        HashMap<String, String> map=fileWriting.readSettingsValues();

        if(map!=null){
            compnayCode=map.get("companyCode");
            branchCode=map.get("branchCode");
            url=map.get("urlSettings")  ;
            sharedKey=map.get("sharedKey")  ;

        }
        HashMap<String, String> map2=fileWriting.readLoginValues();
        if(map2!=null){
            employeeCode=map2.get("employeeCode");
            password=map2.get("employeePassword");
        }
        // The collected credentials are also bundled into a public UserData object.
        userData=new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        date_picker=new CustomDatePicker(getActivity());

        final LinearLayout dateTypeLayout=(LinearLayout)root.findViewById(R.id.dateLinearLayout);

        dateTxt=(CustomTextView) root.findViewById(R.id.dateTxt);
        // The date text is restored from the bundle by hand, not through the parent's view-state
        // pass.
        dateTxt.setSaveFromParentEnabled(false);
        dateTxt.setSaveEnabled(true);

        // Defaults the date to today. Its digits go through convertArabicToEngNum, so the request
        // gets Western digits.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
        // A saved date overrides today's date before the request below is built, so a restored
        // fragment asks for the same day.
        if(savedInstanceState!=null && savedInstanceState.getString("dateTxt")!=null)
            dateTxt.setText(savedInstanceState.getString("dateTxt"));


        // Only the base path stays readable. The whole query, including credentials and
        // AttendanceDate, goes through Encryption.encrypt and is sent as the single vars
        // parameter.
        String getAllSalaryRequest=url+"/DB/Include/API-V2/getShiftPunchesAPI.php?vars="+
                Encryption.encrypt(getString(R.string.language)+
                        "&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+
                        "&employeeCode="+employeeCode+"&password="+password+"&AttendanceDate="+dateTxt.getText().toString()+
                        "&sourceChannel=android&getMandatory=1&return=2");
        itemsContainer.removeAllViews();


        // Fetches only on first creation, or when no rows were saved. Otherwise onActivityCreated
        // rebuilds the rows from the bundle, which avoids a second request.
        if(savedInstanceState==null || savedInstanceState.getSerializable("requestItems")==null){
            getPunchesAsyncTask=new getPunchesAsyncTask();
            getPunchesAsyncTask.execute(getAllSalaryRequest);
        }

        // Opens the date picker under the tag "date". The tag is how the dialog is found again
        // after recreation.
        dateTypeLayout.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialogFragment=(DialogFragment)onCreateDialog(DATE_DIALOG_ID);
                dialogFragment.show(getFragmentManager(), "date");
            }
        });
        // Picker fragments shown before recreation come back through the fragment manager still
        // pointing at the previous instance's listeners. This block and the two after it point
        // them at this instance's listeners, found by tag.
        if(savedInstanceState!=null){
            DatePickerFragment frag=(DatePickerFragment)getFragmentManager().findFragmentByTag("date");
            if(frag!=null){
                frag.setCallBack(datePickerListener);
            }
        }
        if(savedInstanceState!=null){
            TimePickerFragment frag=(TimePickerFragment)getFragmentManager().findFragmentByTag("fromtime");
            if(frag!=null){
                frag.setCallBack(fromTimePickerListenr);
            }
        }
        if(savedInstanceState!=null){
            TimePickerFragment frag=(TimePickerFragment)getFragmentManager().findFragmentByTag("totime");
            if(frag!=null){
                frag.setCallBack(toTimePickerListenr);
            }
        }

        cancelButton=(CustomButtonView)root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the screen without sending anything.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        submitButton=(CustomButtonView)root.findViewById(R.id.submitButton);
        // Starts disabled. Only a time listener that actually changes a field, or a restored
        // state, enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean flag=false;
                // A click is ignored while a popup from a previous attempt is still visible.
                if(cdd!=null && cdd.isVisible()) flag=true;

                if(!flag && enabled){
                    enabled=false;
                    // Nothing to submit when the fetch returned no rows. The guard is released so
                    // a later click can retry.
                    if(requestItems.size()==0) {
                        cdd=new CustomDialogFragmentView(getActivity(),R.string.NoItems, 2);
                        cdd.show(getActivity().getFragmentManager(),"pop");
                        enabled=true;
                        return;
                    }
                    boolean isEmptyField=false;
                    // The date box's parent gets the required-field background when empty, and the
                    // normal border otherwise.
                    if(dateTxt.getText().length()==0){
                        ((ViewGroup)dateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        isEmptyField=true;
                    }
                    else{
                        ((ViewGroup)dateTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if(isEmptyField){
                        cdd=new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(),2),2);
                        cdd.show(getActivity().getFragmentManager(),"popup");
                        enabled=true;
                        return;
                    }
                    if(MenaMeUtill.checkInternetConnectivity(getActivity())){
                        enabled=true;
                    }
                    else{
                        // Rebuilds every row's Punch from its on-screen times. It collects the
                        // rows whose times differ from the loaded ones, then sends only those.
                        if(requestItems.size()>0){
                            ArrayList<JSONItem> updateditems=new ArrayList<JSONItem>();;
                            // Position in requestItems, kept in step with the loop so the same
                            // index also reads the ini lists.
                            int index=0;
                            for(JSONItem jsonITem:requestItems){
                                LinearLayout fromLayout=(LinearLayout)root.findViewById(id_container_from+(Integer.parseInt(jsonITem.getKey())));
                                CustomTextView fromTimeTextView=(CustomTextView) ((ViewGroup)fromLayout.getParent()).findViewById(id_from+(Integer.parseInt(jsonITem.getKey())));
                                LinearLayout layout1=(LinearLayout)root.findViewById(id_container_to+(Integer.parseInt(jsonITem.getKey())));
                                CustomTextView toTimeTextView=(CustomTextView) ((ViewGroup)layout1.getParent()).findViewById(id_to+(Integer.parseInt(jsonITem.getKey())));
                                String fromTime=fromTimeTextView.getText().toString();
                                String toTime=toTimeTextView.getText().toString();

                                // The 12-hour pattern with an AM/PM marker matches what the time
                                // listeners and generateViews write. Parsing gives a date on the
                                // same base day, so the before-check below compares times of day
                                // only.
                                SimpleDateFormat DURATION_TIME_FORMAT = new SimpleDateFormat("hh:mm aaa");
                                Date fromDate=new Date();
                                boolean wrongFrom=false,wrongTo=false;
                                try {
                                    // A blank or unparsable time marks that side wrong. The row
                                    // still goes through, but its Punch keeps the fetched time for
                                    // that side.
                                    if(!fromTime.trim().equals("")){
                                        wrongFrom=false;
                                        fromDate=DURATION_TIME_FORMAT.parse(fromTime);
                                    }
                                    else{
                                        wrongFrom=true;
                                    }
                                } catch (ParseException e) {
                                    wrongFrom=true;
                                    e.printStackTrace();
                                }
                                Date toDate=new Date();

                                try {
                                    if(!toTime.trim().equals(""))
                                    {
                                        wrongTo=false;
                                        toDate=DURATION_TIME_FORMAT.parse(toTime);
                                    }
                                    else {
                                        wrongTo=true;
                                    }
                                } catch (ParseException e) {
                                    wrongTo=true;
                                    e.printStackTrace();
                                }
                                if(!wrongFrom && !wrongTo){
                                    Calendar startCal = Calendar.getInstance();
                                    startCal.setTime(fromDate);
                                    Calendar endCal = Calendar.getInstance();
                                    endCal.setTime(toDate);
                                    // With both times valid, an end before the start stops the
                                    // whole submit. For example, 11:00 PM to 01:00 AM parses as an
                                    // end earlier than the start and shows timeError. Equal times
                                    // pass.
                                    if (endCal.before(startCal))
                                    {
                                        cdd=new CustomDialogFragmentView(getActivity(),R.string.timeError, 2);
                                        cdd.show(getActivity().getFragmentManager(),"pop");
                                        enabled=true;
                                        ((ViewGroup)layout1.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                        return;
                                    }
                                }
                                DURATION_TIME_FORMAT=new SimpleDateFormat("hh:mm aaa");
                                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                                Gson gson=new Gson();
                                // Decodes the stored Punch and overwrites only the sides that
                                // parsed. Reformatting keeps one stored style, such as "09:05 AM".
                                Punch punch=gson.fromJson(jsonITem.getValue(), Punch.class);
                                if(!wrongFrom)
                                    punch.setEntryTime(ArabicUtil.convertArabicToEngNum(DURATION_TIME_FORMAT.format(fromDate)));
                                if(!wrongTo)
                                    punch.setExitTime(ArabicUtil.convertArabicToEngNum(DURATION_TIME_FORMAT.format(toDate)));

                                String myJson=gson.toJson(punch);
                                // The updated JSON is written back into requestItems itself. A
                                // later submit or a saved state therefore carries the edited
                                // times.
                                requestItems.get(index).setValue(myJson);
                                try{
                                    // A row counts as changed when either shown text differs from
                                    // its loaded text. If the ini lists are null or shorter than
                                    // requestItems, the exception is swallowed and that row is
                                    // left out.
                                    if(!fromTime.equals(fromValuesini.get(index)) || !toTime.equals(toValuesini.get(index))){
                                        updateditems.add(requestItems.get(index));
                                        updateditems.get(updateditems.size()-1).setValue(myJson);
                                    }
                                }
                                catch(Exception e){

                                }
                                index++;
                            }
                            // The payload maps each changed row's key to its Punch object, such as
                            // {"5":{...}}. A JSON error stops adding rows but keeps what was added
                            // so far.
                            JSONObject itemJSON=new JSONObject();
                            try{
                                for(JSONItem jsonItem:updateditems){
                                    JSONObject itemDetail=new JSONObject(jsonItem.getValue());
                                    itemJSON.put(jsonItem.getKey(), itemDetail);
                                }

                            }catch(Exception e){

                            }
                            Log.i("itemJSON", itemJSON.toString());
                            // Same encrypted vars scheme as the fetch. The payload JSON goes in
                            // AttendancePunch along with the credentials and the shown date.
                            String dataValues=getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+
                                    "&employeeCode="+employeeCode+"&password="+password+"&AttendanceDate="+dateTxt.getText().toString()+
                                    "&AttendancePunch="+itemJSON.toString()+"&sourceChannel=android&return=2";
                            String encryptedData=Encryption.encrypt(dataValues);
                            String runApplicationurl=url+"/DB/Include/API-V2/MissingPunchesAPI.php?vars="+encryptedData;
                            getNewPunchesRequestAsyncTask=new getNewPunchesRequestAsyncTask();
                            getNewPunchesRequestAsyncTask.execute(runApplicationurl);
                        }
                    }
                }
            }
        });
        getNotificationLayOut();
        return root;
    }


    /**
     * Builds a picker fragment, seeded from the field's current text or from the current time when
     * the field is empty. tempfromTimeTextView or temptotimeTextView must already be set by the
     * row click. Any other id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar c;
        DialogFragment dialog;
        c = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:{
                if(!dateTxt.getText().toString().equals("")){
                    // The date text is parsed back with the same utility class that formatted it.
                    c.setTime(MenaMeUtill.getDateFromText(dateTxt.getText().toString()));
                }
                DatePickerFragment frag=new DatePickerFragment(getActivity(),datePickerListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return frag;
            }
            case FROM_TIME_DIALOG_ID:{
                if(!tempfromTimeTextView.getText().toString().equals("")){
                    c.setTime(MenaMeUtill.getTimeFromTextAMPM(tempfromTimeTextView.getText().toString()));
                }
                return new TimePickerFragment(getActivity(),TimePickerDialog.THEME_HOLO_LIGHT,fromTimePickerListenr,c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),false);
            }
            case TO_TIME_DIALOG_ID:{
                if(!temptotimeTextView.getText().toString().equals("")){
                    c.setTime(MenaMeUtill.getTimeFromTextAMPM(temptotimeTextView.getText().toString()));
                }
                return  new TimePickerFragment(getActivity(),TimePickerDialog.THEME_HOLO_LIGHT,toTimePickerListenr,c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),false);

            }

        }
        dialog=null;
        return dialog;
    }


    LinearLayout itemsContainer;
    private FileWriting fileWriting;
    /**
     * Written only by onDateSet. The literals are just starting values.
     */
    private int day=1;
    private int month=1;
    private int year=2013;
    /**
     * Picking a date shows it, syncs date_picker, clears the rows and fetches punches for that
     * day. Any unsent edits for the previous day are dropped.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            Calendar c = Calendar.getInstance();
            // Month is zero-based both in DatePicker's callback and in Calendar, so it passes
            // through with no adjustment.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            String dateString=ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
            Log.d("","dateStr :::::: "+dateString);
            Log.d("","year :::::: "+year);
            Log.d("","month :::::: "+month);
            Log.d("","day :::::: "+day);
            Log.d("","::::::::::::::: :::::: ");
            dateTxt.setSaveFromParentEnabled(false);
            dateTxt.setSaveEnabled(true);
            dateTxt.setText(dateString);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            // The split "&sourceChannel"+"=android" gives the same text as the initial request, so
            // both fetches send an identical query apart from the date.
            String getAllSalaryRequest=url+"/DB/Include/API-V2/getShiftPunchesAPI.php?vars="+
                    Encryption.encrypt(getString(R.string.language)+
                            "&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+
                            "&employeeCode="+employeeCode+"&password="+password+"&AttendanceDate="+dateString+
                            "&sourceChannel"+"=android&getMandatory=1&return=2");
            // Rows are cleared at once. The fetch's onPostExecute rebuilds them, or shows no-data.
            itemsContainer.removeAllViews();
            getPunchesAsyncTask=new getPunchesAsyncTask();
            getPunchesAsyncTask.execute(getAllSalaryRequest);
        }
    };

    private TimePickerDialog.OnTimeSetListener fromTimePickerListenr=
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Log.i("id", ""+(linear.getId()-id_container_from+id_from));
                    // Maps the tapped container id to its text id. For example, key 5 gives
                    // container 1005, and 1005-1000+3000 = 3005. The lookup searches the
                    // container's parent, where generateViews placed both views.
                    CustomTextView fromTimeTextView=(CustomTextView) ((ViewGroup)linear.getParent()).findViewById((linear.getId()-id_container_from+id_from));
                    String oldTime=fromTimeTextView.getText().toString();
                    fromTimeTextView.setSaveFromParentEnabled(false);
                    fromTimeTextView.setSaveEnabled(true);
                    Calendar temp=Calendar.getInstance();
                    // Builds a 24-hour string such as "14:05" from hour 14 and minute 5. It is
                    // parsed and then reformatted as "02:05 PM", the style that submit later
                    // parses.
                    String time= hourOfDay+":"+ DateTimeUtil.padLeft(minute+"",2,'0');
                    temp.setTime(MenaMeUtill.getTimeFromText(time));
                    String newTime=ArabicUtil.convertArabicToEngNum(DateFormat.format("hh:mm aaa", temp.getTime()).toString());
                    // Submit is enabled only when the shown time actually changes. Re-picking the
                    // same time leaves it as it was.
                    if(!newTime.equals(oldTime)){
                        fromTimeTextView.setText(newTime);
                        submitButton.setEnabled(true);
                    }
                }
            };
            /**
             * Mirrors the from listener using the to offsets. For example, 2005-2000+4000 = 4005.
             */
            private TimePickerDialog.OnTimeSetListener toTimePickerListenr=
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            Log.i("id", ""+(linear.getId()-id_container_to+id_to));
                            CustomTextView toTimeTextView=(CustomTextView) ((ViewGroup)linear.getParent()).findViewById((linear.getId()-id_container_to+id_to));
                            String oldTime=toTimeTextView.getText().toString();
                            toTimeTextView.setSaveFromParentEnabled(false);
                            toTimeTextView.setSaveEnabled(true);
                            Calendar temp=Calendar.getInstance();
                            String time= hourOfDay+":"+DateTimeUtil.padLeft(minute+"",2,'0');
                            temp.setTime(MenaMeUtill.getTimeFromText(time));
                            String newTime=ArabicUtil.convertArabicToEngNum(DateFormat.format("hh:mm aaa", temp.getTime()).toString());
                            if(!newTime.equals(oldTime)){
                                toTimeTextView.setText(newTime);
                                submitButton.setEnabled(true);
                            }
                        }
                    };
    /**
     * Rebuilds every row from requestItems. When the list is empty it shows the no-data text and
     * disables submit instead.
     */
    private void generateViews(){
        itemsContainer.removeAllViews();
        if(requestItems.size()==0){
            noData.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            return;
        }
        else
            noData.setVisibility(View.GONE);

        // Each item's value is a JSON-encoded Punch; its key gives the row's view ids.
        int rowIndex=0;
        for(JSONItem jsonITem:requestItems){
            View rootItems=getActivity().getLayoutInflater().inflate(R.layout.custom_punches, null);
            Gson gson=new Gson();
            Punch punch=gson.fromJson(jsonITem.getValue(), Punch.class);
            TextView topHeader=(TextView)rootItems.findViewById(R.id.topHeader);
            // A functionType of -1 titles the row with the shift's start and end times. Any other
            // value titles it with the function description.
            if(punch.getFunctionType()!=-1)
                topHeader.setText(punch.getFunctionDesc());
            else
                topHeader.setText(punch.getShiftStartTime() +" - "+punch.getShiftEndTime());

            LinearLayout fromLayout=(LinearLayout)rootItems.findViewById(R.id.fromTimeLinearLayout);
            // Ids come from the numeric key. Integer.parseInt throws on a non-numeric key, so
            // every key must be an integer.
            fromLayout.setId(id_container_from+(Integer.parseInt(jsonITem.getKey())));
            final CustomTextView fromTimeTextView=(CustomTextView) rootItems.findViewById(R.id.fromTimeTxt);
            fromTimeTextView.setId(id_from+(Integer.parseInt(jsonITem.getKey())));
            // Lets a field that was highlighted as required go back to its normal border once it
            // has text.
            fromTimeTextView.addTextChangedListener(new MyTextWatcher(fromTimeTextView,fromLayout));
            fromTimeTextView.setSaveFromParentEnabled(false);
            fromTimeTextView.setSaveEnabled(true);

            // Restored texts win over the punch data. They are read by rowIndex, so they must be
            // in the same order as requestItems.
            if(fromValues!=null && fromValues.size()>0)
                fromTimeTextView.setText(fromValues.get(rowIndex));
            else{
                // Without restored texts, the entry time is reformatted to "hh:mm aaa". A missing
                // or unparsable time leaves the field blank.
                String temp="";
                try{
                    if(!punch.getEntryTime().trim().equals("")){
                        temp=ArabicUtil.convertArabicToEngNum(DateFormat.format("hh:mm aaa", MenaMeUtill.getTimeFromTextAMPM(punch.getEntryTime().trim())).toString());
                    }
                }catch(Exception e){

                }
                // Records the loaded time as the baseline submit compares against. set needs the
                // list to be pre-sized, which the fetch task does with one "" per item.
                fromValuesini.set(rowIndex, temp);
                fromTimeTextView.setText(temp);
            }

            // Remembers the tapped container and its text view before the dialog opens, because
            // both the dialog seed and the listener read these fields.
            fromLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linear=v;
                    tempfromTimeTextView=fromTimeTextView;
                    DialogFragment dialogFragment=(DialogFragment)onCreateDialog(FROM_TIME_DIALOG_ID);
                    dialogFragment.show(getFragmentManager(), "fromtime");
                }
            });


            LinearLayout toTimeLayout=(LinearLayout)rootItems.findViewById(R.id.toTimeLinearLayout);
            toTimeLayout.setId( id_container_to+(Integer.parseInt(jsonITem.getKey())));
            final CustomTextView toTimeTextView=(CustomTextView) rootItems.findViewById(R.id.toTimeTxt);
            toTimeTextView.setId(id_to+(Integer.parseInt(jsonITem.getKey())));
            toTimeTextView.addTextChangedListener(new MyTextWatcher(toTimeTextView,toTimeLayout));
            toTimeTextView.setSaveFromParentEnabled(false);
            toTimeTextView.setSaveEnabled(true);


            if(toValues!=null && toValues.size()>0)
                toTimeTextView.setText(toValues.get(rowIndex));
            else{
                String temp="";
                try{
                    if(!punch.getExitTime().trim().equals("")){
                        temp=ArabicUtil.convertArabicToEngNum(DateFormat.format("hh:mm aaa", MenaMeUtill.getTimeFromTextAMPM(punch.getExitTime().trim())).toString());
                    }
                }catch(Exception e){

                }
                toValuesini.set(rowIndex, temp);
                toTimeTextView.setText(temp);
            }
            // Rows whose updated flag is "0" or "1" get their containers disabled, so taps don't
            // open pickers and their times can't be edited.
            if(punch.getUpdated().equals("0") ||punch.getUpdated().equals("1")){
                fromLayout.setEnabled(false);
                toTimeLayout.setEnabled(false);
            }

            toTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linear=v;
                    temptotimeTextView=toTimeTextView;
                    DialogFragment dialogFragment=(DialogFragment)onCreateDialog(TO_TIME_DIALOG_ID);
                    dialogFragment.show(getFragmentManager(), "totime");
                }
            });
            itemsContainer.addView(rootItems);
            rowIndex++;
        }
    }
    /**
     * Undoes the required-field highlight. Once the watched field holds non-blank text, the
     * layout's parent goes back to the normal border. Blank text leaves the background as it is.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;
        private MyTextWatcher(CustomTextView  editext1,LinearLayout layout)
        {
            this.editext1 = editext1;
            this.layout=layout;
        }
        private MyTextWatcher(CustomEditTextView  editext1,LinearLayout layout)
        {
            this.editext2 = editext1;
            this.layout=layout;
        }
        public void afterTextChanged(Editable s)
        {
            if(s.toString().trim().length()>0 ) {
                ((ViewGroup)layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    }
    /**
     * Loads the day's punches. doInBackground replaces requestItems with the parsed list and
     * reports "full", "empty" on IllegalStateException, or the unknown-error text for any other
     * exception. onPostExecute picks the view from that string.
     */
    private class getPunchesAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView=(ImageView)root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... url) {
            // Logs only the base path. The split at "?" leaves the encrypted query out of the log.
            Log.d("","Menaitech_2013 "+url[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                requestItems=jParser.convertJSONObjectToArrayListFromURL(url[0],getActivity());
                return "full";
            }
            catch(IllegalStateException e){
                e.printStackTrace();
                return "empty";
            }
            catch (Exception e) {
                e.printStackTrace();
                return getActivity().getResources().getString(R.string.unknownError);
            }
        }
        @Override
        protected void onPostExecute(String resultString) {
            // The fragment may already be detached by the time the result arrives. Touching its
            // resources then would fail, so the result is dropped.
            if(!isAdded()) return;
            super.onPostExecute(resultString);
            ImageView loadingImageView=(ImageView)root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            if(resultString.equals("empty")){
                noData.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
            }
            else if(resultString.equals(getResources().getString(R.string.unknownError))){
                submitButton.setEnabled(false);
                cdd=new CustomDialogFragmentView(getActivity(),resultString, 2);
                cdd.show(getActivity().getFragmentManager(),"pop");
            }
            else{
                // Fresh baselines, one "" per row, so generateViews can fill them by index with
                // set.
                fromValuesini=new ArrayList<String>();
                toValuesini=new ArrayList<String>();
                for(int i=0;i<requestItems.size();i++){
                    fromValuesini.add("");
                    toValuesini.add("");
                }
                generateViews();
            }

        }
    }
    /**
     * Sends the changed punches. doInBackground returns the server's JSON as text, or the
     * unknown-error string when the request or parsing fails.
     */
    private class getNewPunchesRequestAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            enabled=true;
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView=(ImageView)root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... url) {
            Log.d("","Menaitech_2013 "+url[0].split("\\?")[0]);
            try {
                JSONParser jParser = new JSONParser();
                JSONObject jObject = jParser.getJSONFromUrl(url[0],getActivity());
                String returnedFaults=jObject.toString();
                return returnedFaults;
            }
            catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError);
            }
        }
        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            enabled=true;
            ImageView loadingImageView=(ImageView)root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try{
                // Expects "status" and "message" fields. Status "1" shows the message with popup
                // type 14, and any other status uses type 2. Non-JSON text, such as the
                // unknown-error string, falls into the catch and shows a generic error.
                JSONObject jsonObject=new JSONObject(resultString);
                String code=jsonObject.getString("status");
                String message=jsonObject.getString("message");
                Log.i("result", resultString);
                if(code!=null && code.equals("1")){
                    cdd=new CustomDialogFragmentView(getActivity(),message, 14);
                    cdd.show(getActivity().getFragmentManager(),"pop");
                }
                else
                {
                    cdd=new CustomDialogFragmentView(getActivity(),message,2);
                    cdd.show(getActivity().getFragmentManager(),"pop");
                }
                enabled=true;
            }catch(Exception e){
                e.printStackTrace();
                if(isAdded()){
                    cdd=new CustomDialogFragmentView(getActivity(),getString(R.string.unknownError),2);
                    cdd.show(getActivity().getFragmentManager(),"pop");
                }
            }
        }
    }

    /**
     * Cancels both requests when the fragment pauses, so neither result is delivered after the
     * user leaves. The send task's onCancelled cleans up its state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(getPunchesAsyncTask!=null)
            getPunchesAsyncTask.cancel(true);
        if(getNewPunchesRequestAsyncTask!=null)
            getNewPunchesRequestAsyncTask.cancel(true);
    }
}
