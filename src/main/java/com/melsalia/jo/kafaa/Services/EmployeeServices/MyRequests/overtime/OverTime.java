/*
 * Shows an overtime request form and sends it to the server: the user picks a date, from and to
 * times and an overtime type, optionally a project, activity, job card, attachment and reason, and
 * then submits. Dropdown lists are fetched lazily by AsyncTask subclasses on the first tap and
 * cached in the system-code fields. Project, activity and job card form a chain: each list needs
 * the previous choice, and a new choice clears the ones below it. An attachment is uploaded as
 * soon as it is chosen, and only the fileName the server returns goes into the final request.
 * Settings and login values read in onCreateView feed every URL, while the enabled flag and cdd
 * keep taps from starting a second submission.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.custom.TimePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.OverTimeFormSettings;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.DateTimeUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OverTime extends MenaMeFragment implements View.OnTouchListener {
    /**
     * Request code for the runtime storage prompt; onRequestPermissionsResult matches on it before
     * reopening the attachment chooser.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are asked for in one prompt, and grant results come back in this
     * same order, so grantResults[0] in the result handler is the READ_EXTERNAL_STORAGE answer.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    LinearLayout overtimeTypeLinearLayout;
    /**
     * The tags on these four labels hold the selected item's key: an Integer when picked from a
     * list, a String after state restore. Every reader uses Integer.parseInt(getTag().toString()),
     * which accepts both forms.
     */
    CustomTextView overtimeTypeTxt, projectTxt, activityTxt, jobCardTxt;
    /**
     * Mandatory markers next to rows; their visibility is set from the permission record in
     * onCreateView and, for the attachment, from the chosen overtime type's form settings.
     */
    ImageView check_mandatory_attach, attachment_img, project_mandatory, activity_mandatory, jobCard_mandatory;

    private CustomDatePicker date_picker;
    // This integer will uniquely define the dialog to be used for displaying date picker.
    static final int DATE_DIALOG_ID = 100;
    /**
     * Last dialog shown by this fragment; the submit handler ignores taps while it is visible, and
     * each validation or task result replaces it with a new one.
     */
    private CustomDialogFragmentView cdd;
    /**
     * Dropdown lists shown inline under their rows; dismissListViews hides all four together, so
     * at most one is open.
     */
    ListView overtimeTypeListView, ProjectTypeListView, jobCardListView, activityListView;
    static final int SELECT_PICTURE = 200;

    /**
     * Re-entry guard for submit: cleared as soon as validation starts and set back on every exit
     * path, namely a validation error, the connectivity return, the task result or the task's
     * cancellation.
     */
    protected boolean enabled = true;
    private CustomTextView dateTextView;
    CustomTextView fromTimeTextView, toTimeTextView;
    CustomEditTextView reasonEdTextView;

    /**
     * Attachment label text recomputed from imageUri on a configuration change.
     */
    String uploadImageTextView_value;
    private CustomTextView uploadImageTextView;
    /**
     * Handles to running tasks, kept so onPause can cancel them and, for uploads, so a new pick
     * can cancel the previous upload first.
     */
    private NewOvertimeRequestAsyncTask NewOvertimeRequestAsyncTask;
    /**
     * Cached dropdown data; null means not fetched yet, so the next tap on the row starts a fetch
     * instead of toggling the list. The background tasks assign these fields directly.
     */
    private ArrayList<JSONItem> overtimeSystemCodes;
    private ArrayList<JSONItem> jobcardSystemCodes;
    private ArrayList<JSONItem> projectSystemCodes;
    private ArrayList<JSONItem> activitySystemCodes;
    private uploadImageAsyncTask uploadAsyncTask;
    private getOverTimeSystemCodeAsyncTask getOverTimeSystemCodeAsyncTask;
    private getJobcardSystemCodeAsyncTask getJobcardSystemCodeAsyncTask;
    private getProjectSystemCodeAsyncTask getProjectSystemCodeAsyncTask;
    private getActivitySystemCodeAsyncTask getActivitySystemCodeAsyncTask;
    /**
     * First argument to uploadImageAsyncTask; doInBackground compares it with these two values to
     * choose between uploadImage and uploadFile.
     */
    String typeImage = "image";
    String typeFile = "file";

    /**
     * Dialog ids share numbers with request codes (100 for dates and captures, 200 for from time
     * and picked pictures); dialog ids only reach onCreateDialog and request codes only reach
     * onActivityResult, so they never meet.
     */
    static final int TO_TIME_DIALOG_ID = 300;
    static final int FROM_TIME_DIALOG_ID = 200;
    /**
     * Picker values written by the date and time listeners and carried through
     * onSaveInstanceState; the submitted request is built from the label texts, not from these
     * fields.
     */
    private int day = 1;
    private int month = 1;
    private int year = 2013;
    private int from_hour = 12, from_minute;
    private int to_hour, to_minute;

    private CustomButtonView submitButton;
    CustomLinyearRoundImageSecondary projectTypeLinearLayout, activityLinearLayout, jobCardLinearLayout, uploadImageLayout;


    /**
     * Filled in onCreateView from the settings and login values that FileWriting reads back; each
     * stays null when its map is null, and every request URL and parameter string is built from
     * them.
     */
    private String compnayCode, branchCode, url, employeeCode, sharedKey, password;
    private FileWriting fileWriting;
    /**
     * Bundles the same server and login values for the ImageAttacheUtility upload calls.
     */
    public UserData userData;
    /**
     * Permission record that decides which scope rows show, whether project, activity and job card
     * are mandatory, and whether the attachment row starts out marked mandatory.
     */
    Permission permissionOVERTIME;

    /**
     * Called on API 23 and later before opening the attachment chooser; when the prompt is shown
     * instead, the chooser opens later from onRequestPermissionsResult if the first result is
     * granted.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have storage permissions
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_read = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED && permission_read != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            showImageChooserDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");
        // Rebuilds the attachment label from imageUri, which is set by the camera path and by
        // state restore, and looks the label up again from root before writing to it.
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageTextView.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves each label and its tag under fixed keys that onActivityCreated reads back. Tags
        // are stored as strings and only when present, so an empty selection restores as no tag.
        // Cached dropdown lists are not saved, so after recreation they are null and the next tap
        // fetches them again.
        super.onSaveInstanceState(outState);
        outState.putString("overtimeTypeTxt", overtimeTypeTxt.getText().toString());
        if (overtimeTypeTxt.getTag() != null)
            outState.putString("overtimeTypeTxtTag", overtimeTypeTxt.getTag().toString());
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
        outState.putString("fromTimeTextView", fromTimeTextView.getText().toString());
        outState.putString("toTimeTextView", toTimeTextView.getText().toString());
        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
        outState.putString("reasonEdTextView", reasonEdTextView.getText().toString());
        outState.putInt("day", day);
        outState.putInt("month", month);
        outState.putInt("year", year);
        outState.putInt("from_hour", from_hour);
        outState.putInt("from_minute", from_minute);
        outState.putInt("to_hour", to_hour);
        outState.putInt("to_minute", to_minute);
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restoring here works because onCreateView has already built the views that these setText
        // and setTag calls write to.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            overtimeTypeTxt.setText(savedInstanceState.getString("overtimeTypeTxt"));
            dateTextView.setText(savedInstanceState.getString("dateTextView"));
            projectTxt.setText(savedInstanceState.getString("projectTxt"));
            activityTxt.setText(savedInstanceState.getString("activityTxt"));
            jobCardTxt.setText(savedInstanceState.getString("jobCardTxt"));
            if (savedInstanceState.getString("overtimeTypeTxtTag") != null)
                overtimeTypeTxt.setTag(savedInstanceState.getString("overtimeTypeTxtTag"));
            if (savedInstanceState.getString("projectTxtTag") != null)
                projectTxt.setTag(savedInstanceState.getString("projectTxtTag"));
            if (savedInstanceState.getString("activityTxtTag") != null)
                activityTxt.setTag(savedInstanceState.getString("activityTxtTag"));
            if (savedInstanceState.getString("jobCardTxtTag") != null)
                jobCardTxt.setTag(savedInstanceState.getString("jobCardTxtTag"));
            fromTimeTextView.setText(savedInstanceState.getString("fromTimeTextView"));
            toTimeTextView.setText(savedInstanceState.getString("toTimeTextView"));
            reasonEdTextView.setText(savedInstanceState.getString("reasonEdTextView"));
            uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
            // Bundle.getInt gives 0 for a missing key, but onSaveInstanceState writes all seven
            // numbers every time.
            day = savedInstanceState.getInt("day");
            month = savedInstanceState.getInt("month");
            year = savedInstanceState.getInt("year");
            from_hour = savedInstanceState.getInt("from_hour");
            from_minute = savedInstanceState.getInt("from_minute");
            to_hour = savedInstanceState.getInt("to_hour");
            to_minute = savedInstanceState.getInt("to_minute");
            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form into root; the listeners, picker callbacks and tasks below all look
        // their views up in root.
        root = (ViewGroup) inflater.inflate(R.layout.over_time, container, false);

        LinearLayout jobCardMand = (LinearLayout) root.findViewById(R.id.jobcardLinearmand);
        LinearLayout actMand = (LinearLayout) root.findViewById(R.id.activityLinearLayoutmand);
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
        project_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryProject);
        activity_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryActivity);
        jobCard_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryJobCard);

        projectTypeLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.projectTypeLinearLayout);
        activityLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.ActivityLinearLayout);
        jobCardLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.JobCardLinearLayout);

        permissionOVERTIME = PermissionManager.getPermission(getActivity(), "857");

        // Distribution scope chooses which of the activity and job card rows exist: 1 hides both,
        // 2 shows activity only, 3 shows both; any other value leaves the layout's own visibility.
        if (permissionOVERTIME.getDistributionScope() == 1) {
            jobCardMand.setVisibility(View.GONE);
            actMand.setVisibility(View.GONE);
        } else if (permissionOVERTIME.getDistributionScope() == 2) {
            jobCardMand.setVisibility(View.GONE);
            actMand.setVisibility(View.VISIBLE);
        } else if (permissionOVERTIME.getDistributionScope() == 3) {
            jobCardMand.setVisibility(View.VISIBLE);
            actMand.setVisibility(View.VISIBLE);
        }

        // These flags set only the starting look of the rows. At submit, the attachment rule comes
        // from the selected type's formSettings and the scope rules from isScopeMandatory with the
        // distribution scope.
        if (permissionOVERTIME.isAttachment()) {
            ((ImageView) root.findViewById(R.id.check_mandatory_attach)).setVisibility(View.VISIBLE);
            uploadImageLayout.setItAsMandatory(getActivity());
        }
        if (permissionOVERTIME.isScopeMandatory()) {
            project_mandatory.setVisibility(View.VISIBLE);
            activity_mandatory.setVisibility(View.VISIBLE);
            jobCard_mandatory.setVisibility(View.VISIBLE);
            projectTypeLinearLayout.setItAsMandatory(getActivity());
            activityLinearLayout.setItAsMandatory(getActivity());
            jobCardLinearLayout.setItAsMandatory(getActivity());
        }


        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);


        fileWriting = new FileWriting(getActivity());

        // A missing settings or login map leaves the matching fields null; the code goes on and
        // builds userData from whatever was read.
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }
        HashMap<String, String> returnValues = fileWriting.readLoginValues();
        if (returnValues != null) {
            employeeCode = returnValues.get("employeeCode");
            password = returnValues.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        attachment_img = (ImageView) root.findViewById(R.id.attachment_img);
        // initialize the custom date picker
        date_picker = new CustomDatePicker(getActivity());
        // The date field starts at today's date, passed through ArabicUtil.convertArabicToEngNum
        // as every date string sent to the server is, so the date check at submit passes unless
        // the text was restored empty.
        String dateStr = "";
        LinearLayout button = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
        // Each picker label opts out of parent-driven state saving; the fragment saves and
        // restores the label text itself through onSaveInstanceState and onActivityCreated.
        dateTextView.setSaveFromParentEnabled(false);
        dateTextView.setSaveEnabled(true);
        //get the current date
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        dateStr = MenaMeUtill.formatCalendar(c);
        dateTextView.setText(ArabicUtil.convertArabicToEngNum(dateStr));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tag "date" is how the recreated fragment finds this dialog again further
                // down to reattach its listener; "fromtime" and "totime" below serve the same
                // purpose.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "date");
            }
        });

        // Capture our buttons from layout
        LinearLayout button1 = (LinearLayout) root.findViewById(R.id.fromTimeLinearLayout);
        fromTimeTextView = (CustomTextView) root.findViewById(R.id.fromTimeTxt);
        fromTimeTextView.setSaveFromParentEnabled(false);
        fromTimeTextView.setSaveEnabled(true);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateDialog(FROM_TIME_DIALOG_ID).show(getFragmentManager(), "fromtime");
            }
        });

        LinearLayout button2 = (LinearLayout) root.findViewById(R.id.toTimeLinearLayout);
        toTimeTextView = (CustomTextView) root.findViewById(R.id.toTimeTxt);
        toTimeTextView.setSaveFromParentEnabled(false);
        toTimeTextView.setSaveEnabled(true);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateDialog(TO_TIME_DIALOG_ID).show(getFragmentManager(), "totime");
            }
        });

        // After recreation, a picker dialog that was open survives in the FragmentManager but
        // still holds the old fragment's listener. Reattaching by tag makes the chosen value reach
        // this instance's views and fields.
        if (savedInstanceState != null) {
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
            if (fragment != null) {
                fragment.setCallBack(datePickerListener);
            }
        }
        if (savedInstanceState != null) {
            TimePickerFragment fragment = (TimePickerFragment) getFragmentManager().findFragmentByTag("fromtime");
            if (fragment != null) {
                fragment.setCallBack(fromTimePickerListenr);
            }
        }
        if (savedInstanceState != null) {
            TimePickerFragment fragment = (TimePickerFragment) getFragmentManager().findFragmentByTag("totime");
            if (fragment != null) {
                fragment.setCallBack(toTimePickerListenr);
            }
        }
        // Below API 23 storage permissions are granted at install time, so the chooser opens at
        // once.
        uploadImageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions(getActivity());
                } else {
                    showImageChooserDialog();
                }
            }
        });
        overtimeTypeLinearLayout = (LinearLayout) root.findViewById(R.id.overtimeTypeLinearLayout);
        overtimeTypeTxt = (CustomTextView) root.findViewById(R.id.overtimeTypeTxt);
        overtimeTypeListView = (ListView) root.findViewById(R.id.overtimeTypeListView);
        overtimeTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Labels that contain "desc" are run through MandatoryUtility.getEntryLabel to get
                // the display text. An empty label becomes a single space, whose length of 1
                // passes the submit check. The same handling repeats for the project, activity and
                // job card lists.
                String value=overtimeSystemCodes.get(position).getValue();
                if (value.contains("desc")){
                    value= MandatoryUtility.getEntryLabel(value);
                }
                if (value.equals("")) {
                    value = " ";
                }
                overtimeTypeTxt.setText(value);
                // The item key must parse as an int; at submit it is sent as trans_internal_type.
                overtimeTypeTxt.setTag(Integer.parseInt(overtimeSystemCodes.get(position).getKey()));
                overtimeTypeListView.setVisibility(View.GONE);
                // The raw item value is also parsed as form settings. When they require an
                // attachment the upload row is marked mandatory; otherwise it is reset to
                // secondary, which also undoes any marking applied from the permission in
                // onCreateView.
                formSettings = OverTimeFormSettings.getFormSettingFromJson(overtimeSystemCodes.get(position).getValue());
                if (formSettings!=null && formSettings.isAttachmentsMandatory()){
                    check_mandatory_attach.setVisibility(View.VISIBLE);
                    uploadImageLayout.setItAsMandatory(getActivity());
                }else{
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                    uploadImageLayout.setItAsSecondary(getActivity());
                }
            }
        });
        overtimeTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MenaMeUtill.checkInternetConnectivity returns true the tap does nothing;
                // the same guard comes before every network call in this class.
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                // The first tap starts a fetch, and the task shows the list when it finishes.
                // Later taps only toggle the cached list, hiding the other lists before showing
                // this one.
                if (overtimeSystemCodes == null) {
                    dismissListViews();
                    // The plain query string is built first and then encrypted whole by
                    // Encryption.encrypt, so the server receives it as the single vars parameter.
                    String params_old = getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                            "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                            "&employeeCode=" + employeeCode + "&password=" + password + "&systemCodeType=32" + "&sourceChannel=android&getMandatory=1";

                    params_old += "&employeeCode=" + employeeCode;
                    params_old += "&return=2";
                    String url2 = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + Encryption.encrypt(params_old);
                    getOverTimeSystemCodeAsyncTask = new getOverTimeSystemCodeAsyncTask();
                    getOverTimeSystemCodeAsyncTask.execute(url2);
                } else {
                    if (overtimeTypeListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        overtimeTypeListView.setVisibility(View.VISIBLE);
                    } else {
                        overtimeTypeListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        projectTxt = (CustomTextView) root.findViewById(R.id.projectTxt);
        ProjectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
        ProjectTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value=projectSystemCodes.get(position).getValue();
                if (value.contains("desc")){
                    value=MandatoryUtility.getEntryLabel(value);
                }
                if (value.equals("")) {
                    value = " ";
                }
                // A new project clears the activity and job card choices and caches, because those
                // lists are fetched for the chosen project. Clearing the activity tag also locks
                // the job card row until an activity is picked again.
                projectTxt.setText(value);
                activityTxt.setText("");
                activitySystemCodes = null;
                jobCardTxt.setText("");
                jobcardSystemCodes = null;
                activityTxt.setTag(null);
                jobCardTxt.setTag(null);
                projectTxt.setTag(Integer.parseInt(projectSystemCodes.get(position).getKey()));
                ProjectTypeListView.setVisibility(View.GONE);
            }
        });
        projectTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                if (projectSystemCodes == null) {
                    dismissListViews();
                    String url3 = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                            "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                            "&employeeCode=" + employeeCode + "&password=" + password + "&systemCodeType=45" + "&sourceChannel=android&getMandatory=1" + "&return=2");
                    getProjectSystemCodeAsyncTask = new getProjectSystemCodeAsyncTask();
                    getProjectSystemCodeAsyncTask.execute(url3);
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

        activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
        activityListView = (ListView) root.findViewById(R.id.activityListView);
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value=activitySystemCodes.get(position).getValue();
                if (value.contains("desc")){
                    value=MandatoryUtility.getEntryLabel(value);
                }
                if (value.equals("")) {
                    value = " ";
                }
                activityTxt.setText(value);
                jobCardTxt.setText("");
                jobcardSystemCodes = null;
                jobCardTxt.setTag(null);
                activityTxt.setTag(Integer.parseInt(activitySystemCodes.get(position).getKey()));
                activityListView.setVisibility(View.GONE);
            }
        });
        activityLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                // The activity list needs a chosen project, because its query sends the project
                // key; without a project tag the tap is ignored.
                if (projectTxt.getTag() == null)
                    return;
                if (activitySystemCodes == null) {
                    dismissListViews();
                    // Activities come from GetDistributionScopeAPI for the chosen project; job
                    // cards use the same endpoint with both the project and the activity keys.
                    String url2 = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                            "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                            "&project=" + Integer.parseInt(projectTxt.getTag().toString()) + "&sourceChannel=android&getMandatory=1" + "&return=2");
                    Log.d("", "url2 " + url2);
                    getActivitySystemCodeAsyncTask = new getActivitySystemCodeAsyncTask();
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

        jobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
        jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
        jobCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value=jobcardSystemCodes.get(position).getValue();
                if (value.contains("desc")){
                    value=MandatoryUtility.getEntryLabel(value);
                }
                if (value.equals("")) {
                    value = " ";
                }
                jobCardTxt.setText(value);
                jobCardTxt.setTag(Integer.parseInt(jobcardSystemCodes.get(position).getKey()));
                jobCardListView.setVisibility(View.GONE);
            }
        });
        jobCardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                // The job card list needs a chosen activity, and through it a project, since both
                // keys are parsed into the query.
                if (activityTxt.getTag() == null)
                    return;
                if (jobcardSystemCodes == null) {
                    dismissListViews();
                    String url2 = url + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                            "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                            "&project=" + Integer.parseInt(projectTxt.getTag().toString()) + "&activity=" + Integer.parseInt(activityTxt.getTag().toString()) + "&sourceChannel=android&getMandatory=1" + "&return=2");
                    Log.d("", "url3 " + url2);
                    getJobcardSystemCodeAsyncTask = new getJobcardSystemCodeAsyncTask();
                    getJobcardSystemCodeAsyncTask.execute(url2);
                } else {
                    if (jobCardListView.getVisibility() == View.GONE) {
                        dismissListViews();
                        jobCardListView.setVisibility(View.VISIBLE);
                    } else {
                        jobCardListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        reasonEdTextView = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);

        // Watchers clear the required highlight once a field gets non-blank text; the required
        // state itself is set only by the submit check.
        overtimeTypeTxt.addTextChangedListener(new MyTextWatcher(overtimeTypeTxt, overtimeTypeLinearLayout));
        projectTxt.addTextChangedListener(new MyTextWatcher(projectTxt, projectTypeLinearLayout));
        activityTxt.addTextChangedListener(new MyTextWatcher(activityTxt, activityLinearLayout));
        jobCardTxt.addTextChangedListener(new MyTextWatcher(jobCardTxt, jobCardLinearLayout));
        dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView, button));
        fromTimeTextView.addTextChangedListener(new MyTextWatcher(fromTimeTextView, button1));
        toTimeTextView.addTextChangedListener(new MyTextWatcher(toTimeTextView, button2));
        final LinearLayout reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);

        // Final copies let the anonymous submit listener reach the three picker rows whose parents
        // it highlights.
        final LinearLayout finalButton = button;
        final LinearLayout finalButton1 = button1;
        final LinearLayout finalButton2 = button2;
        // Checks every field, highlighting each failing row's parent so all problems show at once,
        // then builds the encrypted request and runs NewOvertimeRequestAsyncTask.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Boolean ok = false;
                // A visible dialog counts as blocking, so taps on submit behind it do nothing.
                if ((cdd != null && cdd.isVisible())) {
                    ok = true;
                }
                if (!(ok) && enabled) {
                    enabled = false;
                    boolean hasError = false;
                    if (dateTextView.getText().length() == 0) {
                        ((ViewGroup) finalButton.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        hasError = true;
                    } else {
                        ((ViewGroup) finalButton.getParent())
                                .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (overtimeTypeTxt.getText().length() == 0) {
                        ((ViewGroup) overtimeTypeLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        hasError = true;
                    } else {
                        ((ViewGroup) overtimeTypeLinearLayout.getParent())
                                .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    // The project row is required only when the permission makes scope mandatory;
                    // the activity row also needs distribution scope 2 or 3, and the job card row
                    // needs scope 3.
                    if (permissionOVERTIME.isScopeMandatory()) {
                        if (projectTxt.getText().length() == 0) {
                            ((ViewGroup) projectTypeLinearLayout.getParent())
                                    .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            hasError = true;
                        } else {
                            ((ViewGroup) projectTypeLinearLayout.getParent())
                                    .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }
                    }


                    if (permissionOVERTIME.getDistributionScope() == 2) {
                        if (permissionOVERTIME.isScopeMandatory()) {
                            if (activityTxt.getText().length() != 0) {
                                ((ViewGroup) activityLinearLayout.getParent())
                                        .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) activityLinearLayout.getParent())
                                        .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                hasError = true;
                            }
                        }

                    } else if (permissionOVERTIME.getDistributionScope() == 3) {
                        if (permissionOVERTIME.isScopeMandatory()) {
                            if (activityTxt.getText().length() == 0) {
                                ((ViewGroup) activityLinearLayout.getParent())
                                        .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                hasError = true;
                            } else {
                                ((ViewGroup) activityLinearLayout.getParent())
                                        .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            }
                        }

                        if (permissionOVERTIME.isScopeMandatory()) {
                            if (jobCardTxt.getText().length() != 0) {
                                ((ViewGroup) jobCardLinearLayout.getParent())
                                        .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) jobCardLinearLayout.getParent())
                                        .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                hasError = true;
                            }
                        }
                    }

                    if (fromTimeTextView.getText().toString().length() == 0) {
                        ((ViewGroup) finalButton1.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        hasError = true;
                    } else {
                        ((ViewGroup) finalButton1.getParent())
                                .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (toTimeTextView.getText().length() == 0) {
                        ((ViewGroup) finalButton2.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        hasError = true;
                    } else {
                        ((ViewGroup) finalButton2.getParent())
                                .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    // An attachment is required only when the selected type's form settings say
                    // so. The check reads fileName, which is set only after a successful upload,
                    // so a file that was chosen but not yet uploaded still fails. Any exception
                    // thrown here also marks the row as required.
                    try {
                        if (formSettings!=null) {
                            if (formSettings.isAttachmentsMandatory()) {
                                uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
                                if (fileName.trim().length() != 0) {
                                    ((ViewGroup) uploadImageLayout.getParent())
                                            .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                                } else {
                                    ((ViewGroup) uploadImageLayout.getParent())
                                            .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                    hasError = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ((ViewGroup) uploadImageLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        hasError = true;
                    }

                    // Shows the message from Messages.getStringMessage with code 2, re-enables
                    // submit and leaves the highlights in place for the user.
                    if (hasError) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }
                    // cal2 is today and is sent as transaction_date; the chosen date goes out as
                    // overtime_date.
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(new Date());

                    // Holds the whole date text from dateTextView, not only a year.
                    String year = ArabicUtil.convertArabicToEngNum(dateTextView.getText().toString());
                    String fromTime = fromTimeTextView.getText().toString();
                    String toTime = toTimeTextView.getText().toString();
                    // The pattern matches the labels written by the time listeners, the hour
                    // followed by two-digit minutes such as "18:05". If parsing fails, date1 or
                    // date2 keeps the current time and the request still goes out.
                    SimpleDateFormat format = new SimpleDateFormat("H:mm");
                    Date date1 = new Date();
                    Date date2 = new Date();
                    try {
                        date1 = format.parse(fromTime);
                        date2 = format.parse(toTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar from = Calendar.getInstance();
                    from.setTime(date1);

                    Calendar to = Calendar.getInstance();
                    to.setTime(date2);
                    // Connectivity is checked only after validation, so field errors are shown
                    // first even without a connection.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                        return;
                    }
                    String reasonText = "";

                    // Digits in the reason pass through StringHelper.arabicToEnglishNumber; if
                    // that throws, the raw text already read is kept.
                    try {
                        reasonText = reasonEdTextView.getText().toString();
                        reasonText = StringHelper.arabicToEnglishNumber(reasonText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Hours above 12 are turned into 12-hour values: "18:05" gives fromHour 6 and
                    // fromMinute 5, while 12:30 stays 12 and 0:15 stays 0. AM or PM is taken from
                    // the unchanged Calendar through getTimeAmOrOPm.
                    int fromHour = from.get(Calendar.HOUR_OF_DAY);
                    int fromMinute = from.get(Calendar.MINUTE);
                    if (fromHour > 12) {
                        fromHour -= 12;
                    }

                    int toHour = to.get(Calendar.HOUR_OF_DAY);
                    int toMinute = to.get(Calendar.MINUTE);
                    if (toHour > 12) {
                        toHour -= 12;
                    }
                    // -1 is sent for any scope level that has no selection, including rows hidden
                    // by the distribution scope.
                    int project_code = -1;
                    int activity_code = -1;
                    int jobCard_code = -1;
                    if (projectTxt.getTag() != null)
                        project_code = Integer.parseInt(projectTxt.getTag().toString());
                    if (jobCardTxt.getTag() != null)
                        jobCard_code = Integer.parseInt(jobCardTxt.getTag().toString());
                    if (activityTxt.getTag() != null)
                        activity_code = Integer.parseInt(activityTxt.getTag().toString());

                    // f_min is the bare minute number, so 5 minutes goes as "5", not "05".
                    // Attachment carries the server fileName from the last successful upload, or
                    // an empty string if there was none.
                    String params = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                            "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password +
                            "&transaction_date=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal2)) +
                            "&overtime_date=" + year +
                            "&trans_internal_type=" + Integer.parseInt(overtimeTypeTxt.getTag().toString()) +
                            "&project=" + project_code + "&job_card=" + jobCard_code + "&activity=" + activity_code +
                            "&f_hour=" + MenaMeUtill.convertHour(fromHour + ":" + fromMinute) +
                            "&f_min=" + ArabicUtil.convertArabicToEngNum("" + fromMinute) +
                            "&f_AmPm=" + MenaMeUtill.getTimeAmOrOPm(from) +
                            "&t_hour=" + MenaMeUtill.convertHour(toHour + ":" + toMinute) +
                            "&t_min=" + ArabicUtil.convertArabicToEngNum("" + toMinute) +
                            "&t_AmPm=" + MenaMeUtill.getTimeAmOrOPm(to) +
                            "&notes=" + reasonText +
                            "&sourceChannel=android" +
                            "&Attachment=" + fileName +
                            "&return=2";
                    params = Encryption.encrypt(params);
                    String url2 = url + "/DB/Include/API-V2/OverTimeRequestAPI.php?vars=" + params;
                    NewOvertimeRequestAsyncTask = new NewOvertimeRequestAsyncTask();
                    NewOvertimeRequestAsyncTask.execute(url2);
                }
            }
        });
        getNotificationLayOut();

        // Tapping an empty part of the form or the scroll container closes any open dropdown and
        // hides the keyboard.
        final View parent_ListView = root.findViewById(R.id.parent);
        final View scroll = root.findViewById(R.id.scroll);
        parent_ListView.setOnClickListener(new View.OnClickListener() {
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

        return root;
    }

    /**
     * Set on each loaded dropdown list: it stops the enclosing parent from taking over the gesture
     * so the list itself scrolls, and returning false keeps the list's normal touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Builds the picker for a dialog id, starting from the current label when it has text and from
     * the current time otherwise; an unknown id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar c;
        switch (id) {
            case DATE_DIALOG_ID:
                c = Calendar.getInstance();
                // The label is read back through MenaMeUtill.getDateFromText, so the picker opens
                // on the date already shown; the time cases do the same through getTimeFromText.
                if (!dateTextView.getText().toString().equals("")) {
                    String dateString = dateTextView.getText().toString();
                    c.setTime(MenaMeUtill.getDateFromText(dateString));
                }
                DatePickerFragment df = new DatePickerFragment(this.getActivity(), datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return df;

            case FROM_TIME_DIALOG_ID:
                c = Calendar.getInstance();
                if (!fromTimeTextView.getText().toString().equals("")) {
                    String fromTimeString = fromTimeTextView.getText().toString();
                    c.setTime(MenaMeUtill.getTimeFromText(fromTimeString));
                }
                TimePickerFragment tf = new TimePickerFragment(this.getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, fromTimePickerListenr, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                return tf;

            case TO_TIME_DIALOG_ID:
                c = Calendar.getInstance();
                if (!toTimeTextView.getText().toString().equals("")) {
                    String fromTimeString = toTimeTextView.getText().toString();
                    c.setTime(MenaMeUtill.getTimeFromText(fromTimeString));
                }
                TimePickerFragment tf2 = new TimePickerFragment(this.getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, toTimePickerListenr, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                return tf2;
        }
        return null;
    }

    // the callback received when the user "sets" the Date in the DatePickerDialog
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, as in Calendar, so it goes straight into Calendar.MONTH.
            year = yearSelected;
            month = monthOfYear;
            day = dayOfMonth;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            String dateStr = MenaMeUtill.formatCalendar(c);
            dateStr = ArabicUtil.convertArabicToEngNum(dateStr);
            Log.d("", "dateStr :::::: " + dateStr);
            Log.d("", "year :::::: " + year);
            Log.d("", "month :::::: " + month);
            Log.d("", "day :::::: " + day);
            Log.d("", ":::::::::::::::" + " :::::: ");

            // Looked up from root each time, so the text lands in the current view even when this
            // listener was reattached after recreation.
            dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTextView.setSaveFromParentEnabled(false);
            dateTextView.setSaveEnabled(true);
            dateTextView.setText(dateStr);
            // Keeps date_picker in step with the chosen date.
            date_picker.init(yearSelected, monthOfYear, dayOfMonth, null);

            // the overtime types are reloaded for the new date
            overtimeSystemCodes = null;
            overtimeTypeTxt.setText("");
            // Tag -1 comes with empty text, so the submit check fails on the empty label before
            // the tag is parsed and a type from the old date cannot be sent. The attachment
            // marking goes back to secondary because it came from the old type's settings.
            overtimeTypeTxt.setTag(-1);
            check_mandatory_attach.setVisibility(View.INVISIBLE);
            uploadImageLayout.setItAsSecondary(getActivity());
            overtimeTypeListView.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the 24-hour value and shows it as the hour plus two-digit minutes, so 9 and 5 give
     * "9:05", the form the submit handler parses with "H:mm". The to-time listener below works the
     * same way.
     */
    private TimePickerDialog.OnTimeSetListener fromTimePickerListenr = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            from_hour = hour;
            from_minute = minute;

            // Looked up from root rather than taken from the field, so after recreation the text
            // reaches the current view.
            CustomTextView txt = (CustomTextView) root.findViewById(R.id.fromTimeTxt);
            txt.setSaveFromParentEnabled(false);
            txt.setSaveEnabled(true);
            txt.setText(hour + ":" + DateTimeUtil.padLeft(minute + "", 2, '0'));
        }
    };

    private TimePickerDialog.OnTimeSetListener toTimePickerListenr = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            to_hour = hour;
            to_minute = minute;

            CustomTextView txt = (CustomTextView) root.findViewById(R.id.toTimeTxt);
            txt.setSaveFromParentEnabled(false);
            txt.setSaveEnabled(true);
            txt.setText(hour + ":" + DateTimeUtil.padLeft(minute + "", 2, '0'));
        }
    };

    /**
     * Last path picked in the file chooser, reused as its start location the next time it opens.
     */
    private String _path;
    /**
     * Settings of the selected overtime type; while it is null, submit never requires an
     * attachment.
     */
    OverTimeFormSettings formSettings;

    /**
     * Offers three sources: the camera on the positive button, the file chooser on the negative
     * one and the gallery on the neutral one. Camera and gallery answer through
     * startActivityForResult, while the file chooser calls onActivityResult directly.
     */
    public void showImageChooserDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        alertDialog.setMessage(R.string.takeNewImage);

        alertDialog.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Determine Uri of camera image to  save.
                File root = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                if (!root.exists()) {
                    root.mkdir();
                }

                // The generated name is saved through ImageAttacheUtility rather than in a field,
                // so onActivityResult can find the photo even if the fragment was recreated while
                // the camera was open.
                String name = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File file = new File(root, name);

                ImageAttacheUtility.saveImageName(getActivity(), name);

                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop on, the output Uri comes from FileProvider with the package name
                // plus ".provider" as its authority, which has to match a provider declared in the
                // manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri apkURI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);


            }
        });

        alertDialog.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                new ChooserDialog().with(activity)
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;
                                Intent intent = new Intent();
                                intent.putExtra("uri", "file://" + _path);
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, intent);
                            }
                        })
                        .build()
                        .show();
            }

        });


        alertDialog.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery result arrives as SELECT_PICTURE with the picked item in getData.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });

        AlertDialog alert = alertDialog.show();
        MenaMeUtill.DialogSettings(alert ,getActivity());
    }

    /**
     * Request code for the camera intent; it is checked before SELECT_PICTURE in onActivityResult.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Server name of the last successfully uploaded attachment; it stays empty until an upload
     * succeeds and is sent as the Attachment parameter.
     */
    private String fileName = "";
    /**
     * Uri of the captured photo, carried across recreation through onSaveInstanceState.
     */
    private Uri imageUri = null;

    /**
     * Turns a camera capture or a picked file into dataUri, shows its name, cancels any earlier
     * upload and starts a new one; nothing is uploaded when the connectivity check returns true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MenaMeUtill.loadLocale(getActivity());
        // The camera branch runs for CAPTURE_IMAGE_REQUEST_CODE whatever the result code; whether
        // the file under the saved name exists decides if there is anything to upload.
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK
                || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                File filee = new File(Environment.getExternalStorageDirectory().getPath()+ "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (filee.exists()) {
                    // The file exists!
                    imageUri = Uri.fromFile(filee);
                    // uploadImageAsyncTask reads dataUri, so it has to be set before the task
                    // starts.
                    dataUri = imageUri;
                    try {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            return;
                        }else {
                            // The label shows the saved name without its first ten characters.
                            uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));
                            // Cancelling the earlier upload keeps an older upload's result from
                            // overwriting fileName for the newer pick.
                            if (uploadAsyncTask != null) {
                                uploadAsyncTask.cancel(true);
                                uploadAsyncTask = null;
                            }
                            uploadAsyncTask = new uploadImageAsyncTask();
                            uploadAsyncTask.execute(typeImage, "camera", "jpg");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //The file does not exist!
                    Log.e("IMAGE_URI", "File not found");
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // File-chooser results carry the "uri" extra; gallery results carry a content Uri
                // in getData, which MenaMeUtill.getFileNameFromURL turns into a file path.
                if (data.hasExtra("uri")) {
                    dataUri = Uri.parse(data.getStringExtra("uri"));
                } else {
                    dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));

                }
                name = MenaMeUtill.getFileName2(getActivity(), dataUri);
                uploadImageTextView.setText(name);
                // ext is the text after the last dot, so "scan.pdf" gives "pdf"; a name with no
                // dot yields the whole name.
                String[] split = name.split("\\.");
                String ext = split[split.length-1];
                Log.i("extension",ext);
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }else {
                    if (uploadAsyncTask != null) {
                        uploadAsyncTask.cancel(true);
                        uploadAsyncTask = null;
                    }
                    // Names containing ".png", ".jpg" or "jpeg", such as "photo.jpeg", upload as
                    // images; anything else, such as "scan.pdf", goes through uploadFile.
                    if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeImage, "gallery", ext);
                    } else {
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeFile, "gallery", ext);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Only a grant of the first requested permission reopens the chooser; a denial leaves the
        // form as it is.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                showImageChooserDialog();
            }
        }
    }

    /**
     * Source of the attachment for the running upload, set just before each upload task starts.
     */
    private Uri dataUri;


    /**
     * Display name of the last gallery or file-chooser pick; the file upload path derives its
     * extension from it.
     */
    private String name = "";
    /**
     * Uploads dataUri in the background, taking the type, source and extension as parameters, and
     * on success stores the server's fileName for the request's Attachment parameter.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String type = params[0];
            String source = params[1];
            String ext = params[2];
            // Camera uploads pass no extension, gallery images pass ext, and other files pass the
            // text after the first dot of name, so "scan.pdf" gives "pdf". Any exception leaves
            // result as an empty string.
            try {
                if (type.equals(typeImage) && source.equals("camera"))
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                else if (type.equals(typeImage) && source.equals("gallery"))
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, ext);
                else if (type.equals(typeFile)){
                    int indexOf = name.indexOf(".");
                    String substring = name.substring(indexOf + 1);
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, substring);}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.GONE);
            try {
                if (result == null || result.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error",
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    // An empty result makes the JSONObject constructor throw, which lands in the
                    // JSONException branch: an unknown-error dialog and a cleared label.
                    JSONObject JSONresult = new JSONObject(result);
                    String status = JSONresult.getString("status");
                    // A status of "1" means the upload was accepted; the label then shows fileName
                    // without its first ten characters, and a shorter name just leaves the label
                    // unchanged.
                    if (status.equals("1")) {
                        if (JSONresult.has("fileName")) {
                            fileName = JSONresult.getString("fileName");
                        }
                        try {
                            uploadImageTextView.setText(fileName.substring(10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //status contains error message any way ...
                        cdd = new CustomDialogFragmentView(getActivity(),JSONresult.getString("status") , 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        uploadImageTextView.setText("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),
                        R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                uploadImageTextView.setText("");

            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),
                        R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Sends the built overtime request URL and shows the server's message in a dialog.
     */
    private class NewOvertimeRequestAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
            enabled = true;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            // Only the part before "?" is logged, which keeps the encrypted vars out of the log.
            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Getting JSON from URL
                JSONObject json = jParser.getJSONFromUrl(params[0], getActivity());
                Log.i("result", json.toString());
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the fetch fails, this text is returned in place of JSON. Parsing it in
            // onPostExecute throws, and the catch shows an error dialog.
            return getString(R.string.unknownError2);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enabled = true;
            try {
                ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
                uploadLoadingImage.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Expects message and status fields; status 1 builds the message dialog with 14
                // and any other status with 2. Missing fields or non-JSON text fall through to the
                // unknown-error dialog.
                JSONObject cast = new JSONObject(result);
                String message = cast.getString("message");
                int status = cast.getInt("status");
                if (status == 1) {
                    cdd = new CustomDialogFragmentView(getActivity(), message,
                            14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), message,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                enabled = true;

            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),
                        R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches job cards into jobcardSystemCodes and shows them as a dropdown; the activity,
     * project and overtime type tasks below follow the same pattern.
     */
    private class getJobcardSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            Log.d("", "Menaitech_2017 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Getting JSON from URL
                jobcardSystemCodes = jParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            // An empty string means success; failure returns the unknownError text, which
            // onPostExecute compares against.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))){
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }catch (Exception e){
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            ListView listView = (ListView) root.findViewById(R.id.JobCardListView);
            // The adapter is rebuilt from the cached list on each fetch, and
            // MenaMeFragment.setListViewLayoutParams_5items sizes the list.
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(jobcardSystemCodes, getActivity(),true);
            listView.setAdapter(adapter);
            listView.setOnTouchListener(OverTime.this);
            MenaMeFragment.setListViewLayoutParams_5items(adapter,listView);
            // The row's click handler hides all lists through dismissListViews before a fetch, so
            // this toggle normally shows the new list.
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as the job card task, filling activitySystemCodes from the query for the chosen
     * project.
     */
    private class getActivitySystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            Log.d("", "Menaitech_2017 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Getting JSON from URL
                activitySystemCodes = jParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))){
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }catch (Exception e){
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            ListView listView = (ListView) root.findViewById(R.id.activityListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(activitySystemCodes, getActivity(),true);
            listView.setAdapter(adapter);
            MenaMeFragment.setListViewLayoutParams_5items(adapter,listView);
            listView.setOnTouchListener(OverTime.this);
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow, filling projectSystemCodes from getSystemCodeTypesAPI.
     */
    private class getProjectSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Getting JSON from URL
                projectSystemCodes = jParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))){
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }catch (Exception e){
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            ListView listView = (ListView) root.findViewById(R.id.ProjectTypeListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(projectSystemCodes, getActivity(),true);
            listView.setAdapter(adapter);
            MenaMeFragment.setListViewLayoutParams_5items(adapter,listView);
            listView.setOnTouchListener(OverTime.this);
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow, filling overtimeSystemCodes; the date listener clears this cache, so the types
     * are fetched again after a date change.
     */
    private class getOverTimeSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            Log.d("", "Menaitech_2017 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Getting JSON from URL
                overtimeSystemCodes = jParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView uploadLoadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
            uploadLoadingImage.setVisibility(View.GONE);

            if (result.equals(getResources().getString(R.string.unknownError))){
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }catch (Exception e){
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            ListView listView = (ListView) root.findViewById(R.id.overtimeTypeListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(overtimeSystemCodes, getActivity(),true);
            listView.setAdapter(adapter);
            listView.setOnTouchListener(OverTime.this);
            MenaMeFragment.setListViewLayoutParams_5items(adapter,listView);
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Resets the row's parent background to the normal border once the text is non-blank and never
     * marks a row as required. Its two constructors accept either a text view or an edit text, but
     * afterTextChanged uses only the layout.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text, such as the single space used for empty list labels, does not
            // clear the highlight.
            if (s.toString().trim().length() > 0) {
                ((ViewGroup) layout.getParent())
                        .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }


    /**
     * Cancels every task that may still be running when the fragment pauses. AsyncTask then skips
     * onPostExecute, so results that arrive after a pause are not shown.
     * NewOvertimeRequestAsyncTask is the only task that overrides onCancelled to restore the
     * submit guard.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (getOverTimeSystemCodeAsyncTask != null) {
            getOverTimeSystemCodeAsyncTask.cancel(true);
        }
        if (getProjectSystemCodeAsyncTask != null) {
            getProjectSystemCodeAsyncTask.cancel(true);
        }
        if (getActivitySystemCodeAsyncTask != null) {
            getActivitySystemCodeAsyncTask.cancel(true);
        }
        if (getJobcardSystemCodeAsyncTask != null) {
            getJobcardSystemCodeAsyncTask.cancel(true);
        }
        if (NewOvertimeRequestAsyncTask != null) {
            NewOvertimeRequestAsyncTask.cancel(true);
        }
    }

    /**
     * Hides all four dropdowns; it runs before any one of them opens and on taps on the
     * background.
     */
    private void dismissListViews() {
        activityListView.setVisibility(View.GONE);
        overtimeTypeListView.setVisibility(View.GONE);
        ProjectTypeListView.setVisibility(View.GONE);
        jobCardListView.setVisibility(View.GONE);
    }
}
