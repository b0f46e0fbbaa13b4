/*
 * Runs a leave request form as a fragment: the user picks a leave type from a list fetched from
 * the server, one date, a from time and a to time, and may add a reason and an attachment before
 * submitting. Settings and login values read through FileWriting go into every request URL and
 * into the UserData handed to uploads. Pickers and onActivityResult write into shared fields (day,
 * month, year, hours, minutes, fileName, dataUri). The submit handler validates those fields and
 * encodes them into an encrypted query string. Three AsyncTasks fetch the leave types, upload the
 * attachment and send the request; they share one loading image and are cancelled in onPause. Form
 * state survives recreation through onSaveInstanceState and onActivityCreated.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.theartofdev.edmodo.cropper.CropImage;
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
import com.melsalia.jo.kafaa.permissions.LeaveFormSettings;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.DateTimeUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MenaMeFragment, whose root field holds the inflated layout; every view lookup and async
 * callback here goes through root.
 */
public class LeaveActivity extends MenaMeFragment {

    /**
     * Dialog ids are read only by the switch in onCreateDialog. They share numeric values with the
     * activity request codes below, but the two sets are never compared with each other.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;

    /**
     * Request code for the storage permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult looks only at grantResults[0], which is the result
     * for the read permission listed first.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Created in onCreateView and re-initialised with each chosen date by datePickerListener.
     */
    private CustomDatePicker date_picker; // date datepicker
    /**
     * Task handles are kept so that a new upload can cancel the previous one and onPause can
     * cancel all three.
     */
    private uploadImageAsyncTask uploadAsyncTask;
    private getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    private getLeaveRequestAsyncTask getLeaveRequestAsyncTask;

    /**
     * Activity request codes matched in onActivityResult. SELECT_PICTURE is also passed directly
     * by the file chooser callback in showImageChooserDialog.
     */
    static final int SELECT_PICTURE = 200;
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;


    /**
     * Carries the server URL, company, branch, shared key and employee credentials into the
     * ImageAttacheUtility upload calls; it is filled once in onCreateView.
     */
    public UserData userData;
    /**
     * Read from the settings and login files in onCreateView and concatenated into every request
     * query string. They stay null when the files return no values.
     */
    private String branchCode,compnayCode, url, sharedKey, employeeCode, password;
    /**
     * Key of the chosen leave type. It is sent as transactionInternalType and, after recreation,
     * used to find the matching entry for formSettings.
     */
    private String transactionInternalType;

    CustomTextView leaveTypeTextView, fromTimeTextView, toTimeTextView;
    private CustomTextView dateTextView, uploadImageTextView;

    ListView leaveTypeListView;

    private CustomButtonView submitButton;

    CustomEditTextView resonEdtTxt;

    /**
     * Type tags passed as the first parameter of uploadImageAsyncTask; they choose between the
     * image upload call and the file upload call.
     */
    String typeImage = "image";
    String typeFile = "file";


    /**
     * Most recently shown message dialog; the submit handler ignores clicks while it is visible.
     */
    private CustomDialogFragmentView cdd;

    /**
     * Leave type entries fetched from the server, with the key as the type code and the value as
     * the settings text parsed by LeaveFormSettings. The list is null until the first fetch
     * succeeds, and the type row click checks for null before fetching.
     */
    private ArrayList<JSONItem> leaveSystemCodes;

    /**
     * Guards against double submission. It is cleared when a submit click starts and set back on
     * each early return, in the connectivity-true branch, and when the request task finishes or is
     * cancelled.
     */
    protected boolean enabled = true;

    ImageView uoloadImage;
    ImageView checkmandotoryReason;
    ImageView checkmandotory;
    ImageView check_mandatory_attach;
    /**
     * Display name of the last file picked through SELECT_PICTURE; the file branch of the upload
     * task derives its extension from this field.
     */
    String name = "";

    RelativeLayout GrayHeaderLayout;
    private FileWriting fileWriting;
    /**
     * Chosen date and times, used to build the calendars compared at submit. The initial values
     * stay until a picker sets them or a saved state restores them. month is zero-based as in
     * Calendar, so March is 2.
     */
    private int day = 1, month = 1, year = 2017, from_hour = 12,
            from_minute, to_hour, to_minute;
    /**
     * Server-side name returned by a successful upload, and empty until then. It is sent as
     * Support_documents and checked when attachments are mandatory, so choosing a file alone does
     * not satisfy that check.
     */
    private String fileName = "";
    /**
     * Set only by the camera branch of onActivityResult; onConfigurationChanged uses it to rebuild
     * the attachment label.
     */
    private Uri imageUri = null;
    /**
     * The Uri the upload task sends; it is set by camera, crop and picker results.
     */
    private Uri dataUri;
    LinearLayout leaveTypeLinearborder;

    /**
     * Settings of the chosen leave type, null until a type is chosen or restored. Every mandatory
     * check treats null as not mandatory.
     */
    LeaveFormSettings formSettings;

    String uploadImageTextView_value;

    CustomLinyearRoundImageSecondary uploadImageLayout;


    /**
     * Picker callback: stores the selection in the shared date fields and writes the formatted
     * date, with Arabic digits turned into English ones, to the date label. DatePicker months are
     * zero-based, matching Calendar.MONTH.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The Calendar starts at now and only year, month and day are replaced; the other
            // fields keep the current time.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            String dateStr = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
            Log.d("", "dateStr :::::: " + dateStr);
            Log.d("", "year :::::: " + year);
            Log.d("", "month :::::: " + month);
            Log.d("", "day :::::: " + day);
            Log.d("", "::::::::::::::: :::::: ");

            dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

            // Excludes the label from the parent's automatic state saving; its text is saved
            // explicitly in onSaveInstanceState instead. The same pair of calls is made for each
            // picker label.
            dateTextView.setSaveFromParentEnabled(false);
            dateTextView.setSaveEnabled(true);

            dateTextView.setText(dateStr);


            // Re-initialises date_picker with the chosen date and no change listener.
            date_picker.init(year, month, day, null);
        }
    };


    /**
     * Stores the from time exactly as picked, with the hour from 0 to 23, and shows it as hour,
     * colon, minute.
     */
    private TimePickerDialog.OnTimeSetListener fromTimePickerListenr
            = new TimePickerDialog.OnTimeSetListener() {

        // when dialog box is closed, below method will be called.
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {

            from_hour = selectedHour;
            from_minute = selectedMinute;


            fromTimeTextView.setSaveFromParentEnabled(false);
            fromTimeTextView.setSaveEnabled(true);

            // The hour is written unpadded; the minute passes through DateTimeUtil.padLeft with
            // width 2 and fill character '0'.
            fromTimeTextView.setText(selectedHour + ":" + DateTimeUtil.padLeft("" + selectedMinute, 2, '0'));
        }

    };

    /**
     * Works like the from listener, except that an hour of 0 is stored as 12 in to_hour. The label
     * still shows the hour as picked: a pick of 00:30 shows 0:30 while to_hour holds 12.
     */
    private TimePickerDialog.OnTimeSetListener toTimePickerListenr
            = new TimePickerDialog.OnTimeSetListener() {

        // when dialog box is closed, below method will be called.
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            to_hour = selectedHour;

            if (to_hour == 0)
                to_hour = 12;
            to_minute = selectedMinute;
            // Looks the label up through root on each call rather than using the field.
            CustomTextView toTimeTextView = (CustomTextView) LeaveActivity.this.root.findViewById(R.id.toTimeTxt);

            toTimeTextView.setSaveFromParentEnabled(false);
            toTimeTextView.setSaveEnabled(true);

            toTimeTextView.setText(selectedHour + ":" + DateTimeUtil.padLeft("" + selectedMinute, 2, '0'));
        }
    };


    /**
     * On Android M and later, this runs before the chooser opens. When the check does not lead to
     * a request, the chooser opens straight away; otherwise it opens from
     * onRequestPermissionsResult after a grant.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Request permissions only when neither write nor read permission is granted
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {

            // The fragment's requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            showImageChooserDialog();
        }
    }


    /**
     * Rebuilds the attachment label from imageUri through MenaMeUtill.getImageName when the
     * configuration changes without recreating the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");

        uploadImageTextView_value = (MenaMeUtill.getImageName(imageUri, getActivity()));
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageTextView.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);

    }


    /**
     * Saves the label texts, the raw date and time fields, the chosen type key, the uploaded
     * fileName and the fetched type list. onActivityCreated can then rebuild the form without
     * another fetch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Views are read directly, so this relies on onCreateView having run.
        outState.putString("dateTextView", dateTextView.getText().toString());
        outState.putString("fromTimeTextView", fromTimeTextView.getText().toString());
        outState.putString("toTimeTextView", toTimeTextView.getText().toString());
        outState.putString("reasonEdTextView", resonEdtTxt.getText().toString());
        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
        outState.putInt("day", day);
        outState.putInt("month", month);
        outState.putInt("year", year);
        outState.putInt("from_hour", from_hour);
        outState.putInt("from_minute", from_minute);
        outState.putInt("to_hour", to_hour);
        outState.putInt("to_minute", to_minute);
        outState.putString("transactionInternalType", transactionInternalType);
        outState.putString("fileName", fileName);

        outState.putString("leaveTypeTextView", leaveTypeTextView.getText().toString());

        // Saved only once fetched; onActivityCreated restores the list only when this key exists.
        if (leaveSystemCodes != null) {
            outState.putSerializable("leaveSystemCodes", leaveSystemCodes);
        }

        // Stored as a string because the Uri is restored with Uri.parse.
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());

    }


    /**
     * Runs after onCreateView, so the views looked up there exist when the saved values are
     * written back.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Setting the label texts also triggers the MyTextWatcher instances added in
            // onCreateView, which restore normal borders on non-blank fields.
            leaveTypeTextView.setText(savedInstanceState.getString("leaveTypeTextView"));
            dateTextView.setText(savedInstanceState.getString("dateTextView"));
            fromTimeTextView.setText(savedInstanceState.getString("fromTimeTextView"));
            toTimeTextView.setText(savedInstanceState.getString("toTimeTextView"));
            resonEdtTxt.setText(savedInstanceState.getString("reasonEdTextView"));
            uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
            day = savedInstanceState.getInt("day");
            month = savedInstanceState.getInt("month");
            year = savedInstanceState.getInt("year");
            from_hour = savedInstanceState.getInt("from_hour");
            from_minute = savedInstanceState.getInt("from_minute");
            to_hour = savedInstanceState.getInt("to_hour");
            to_minute = savedInstanceState.getInt("to_minute");
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            // Defaults to an empty string, so the attachment check and the request never see null.
            fileName = savedInstanceState.getString("fileName", "");
            if (savedInstanceState.containsKey("leaveSystemCodes")) {
                leaveSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("leaveSystemCodes");

                // Rebuilds the adapter from the restored list so the type dropdown works without
                // refetching.
                LeaveAndVacationTypesAdapter leaveTypesListView = new LeaveAndVacationTypesAdapter(leaveSystemCodes, getActivity(), true);
                leaveTypeListView.setAdapter(leaveTypesListView);
                setListViewLayoutParams_5items(leaveTypesListView, leaveTypeListView);

                if (leaveSystemCodes != null) {
                    // Recomputes formSettings from the entry whose key matches the saved type;
                    // with no match, formSettings keeps its current value.
                    for (JSONItem item : leaveSystemCodes) {
                        if (transactionInternalType != null && transactionInternalType.equals(item.getKey()))
                            formSettings = LeaveFormSettings.getFormSettingFromJson(item.getValue());
                    }
                }
            }

            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));

        }
    }


    /**
     * Inflates the layout, loads the stored settings and login values into UserData, and wires the
     * click handler of every field. The submit handler at the end validates the form and sends the
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.activity_leave_layout, container, false);
        fileWriting = new FileWriting(getActivity());
        // A missing settings file or login file leaves the corresponding fields null.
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
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        LinearLayout leaveTypeLayout = (LinearLayout) root.findViewById(R.id.leaveTypeLinearLayout);
        leaveTypeTextView = (CustomTextView) root.findViewById(R.id.leaveTypeTxt);

        leaveTypeListView = (ListView) root.findViewById(R.id.leaveTypeListView);

        checkmandotory = (ImageView) root.findViewById(R.id.checkmandotory);
        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotoryReason = (ImageView) root.findViewById(R.id.checkmandotoryReason);

        uoloadImage = (ImageView) root.findViewById(R.id.uoloadImage);
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);

        leaveTypeLinearborder = (LinearLayout) root.findViewById(R.id.leaveTypeLinearborder);


        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        // Taps on the background or the scroll area close the type dropdown and hide the keyboard.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });


        // Stops the enclosing scroll view from taking the touch so the list can scroll on its own;
        // returning false still lets the list handle the event.
        leaveTypeListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        leaveTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose value contains desc are reduced to a label by
                // MandatoryUtility.getEntryLabel; other entries are shown as they are.
                String sText = leaveSystemCodes.get(position).getValue();
                if (!sText.contains("desc"))
                {
                    sText =sText;
                } else {
                    sText = MandatoryUtility.getEntryLabel(sText);
                }

                // An empty label becomes a single space, so the submit check, which tests text
                // length, still counts a type as chosen.
                if (sText.equals(""))
                    sText = " ";


                leaveTypeTextView.setText(sText);
                transactionInternalType = leaveSystemCodes.get(position).getKey();
                leaveTypeListView.setVisibility(View.GONE);
                // Reads the chosen type's settings to switch the attachment and reason markers. A
                // null result hides both markers and makes the attachment row secondary.
                formSettings = LeaveFormSettings.getFormSettingFromJson(leaveSystemCodes.get(position).getValue());
                if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                    check_mandatory_attach.setVisibility(View.VISIBLE);
                    uploadImageLayout.setItAsMandatory(getActivity());
                } else {
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                    uploadImageLayout.setItAsSecondary(getActivity());
                }
                if (formSettings != null && formSettings.isReasonMandatory()) {
                    checkmandotoryReason.setVisibility(View.VISIBLE);
                } else {
                    checkmandotoryReason.setVisibility(View.INVISIBLE);
                }

            }
        });

        // The first click fetches the types; once leaveSystemCodes is set, later clicks only
        // toggle the dropdown's visibility.
        leaveTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {

                } else {
                    if (leaveSystemCodes == null) {
                        // The whole query string is encrypted and appended as the vars parameter.
                        // It starts with the language string resource, passes system code type 33
                        // and getMandatory=1, and carries the stored credentials.
                        String inputs = Encryption.encrypt(getResources()
                                .getString(R.string.language)
                                + "&companyCode=" + compnayCode + "&branchCode="
                                + branchCode + "&sharedKey="
                                + sharedKey
                                + "&systemCodeType=33"
                                + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&getMandatory=1"
                                + "&return=2");
                        String url2 = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + inputs;

                        // A new task is created each time because an AsyncTask instance can run
                        // only once.
                        getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();

                        getLeaveSystemCodeAsyncTask.execute(url2);
                    } else {
                        if (leaveTypeListView.getVisibility() == View.GONE)
                            leaveTypeListView.setVisibility(View.VISIBLE);
                        else
                            leaveTypeListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        date_picker = new CustomDatePicker(getActivity());


        // dateLinearLayout

        LinearLayout dateTypeLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);

        dateTextView.setSaveFromParentEnabled(false);
        dateTextView.setSaveEnabled(true);

        // The date label starts with today's date, with its digits converted to English ones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        dateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                .formatCalendar(calendar)));
        dateTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag date is what the restore step below uses to find this picker after
                // recreation; the time pickers likewise use fromtime and totime.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "date");

            }
        });


        LinearLayout fromTimeLayout = (LinearLayout) root.findViewById(R.id.fromTimeLinearLayout);
        fromTimeTextView = (CustomTextView) root.findViewById(R.id.fromTimeTxt);

        fromTimeTextView.setSaveFromParentEnabled(false);
        fromTimeTextView.setSaveEnabled(true);

        fromTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onCreateDialog(FROM_TIME_DIALOG_ID).show(getFragmentManager(), "fromtime");

            }
        });


        LinearLayout toTimeLayout = (LinearLayout) root.findViewById(R.id.toTimeLinearLayout);
        toTimeTextView = (CustomTextView) root.findViewById(R.id.toTimeTxt);

        toTimeTextView.setSaveFromParentEnabled(false);
        toTimeTextView.setSaveEnabled(true);

        toTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onCreateDialog(TO_TIME_DIALOG_ID).show(getFragmentManager(), "totime");

            }
        });






        // Each picker restored by the framework is found by the tag passed to show, and this
        // instance's listener is set on it. A pick made in a restored picker then updates this
        // fragment's fields and labels.
        if (savedInstanceState != null) {
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
            if (fragment != null)
                fragment.setCallBack(datePickerListener);
        }
        if (savedInstanceState != null) {
            TimePickerFragment fragment = (TimePickerFragment) getFragmentManager().findFragmentByTag("fromtime");

            if (fragment != null)
                fragment.setCallBack(fromTimePickerListenr);
        }
        if (savedInstanceState != null) {
            TimePickerFragment fragment = (TimePickerFragment) getFragmentManager().findFragmentByTag("totime");

            if (fragment != null)
                fragment.setCallBack(toTimePickerListenr);
        }
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
        uploadImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks exist from Android M on; older versions go straight to
                // the chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    verifyStoragePermissions(getActivity());
                else
                    showImageChooserDialog();


            }
        });

        // Each watcher restores the normal border on its row once the label text becomes
        // non-blank.
        leaveTypeTextView.addTextChangedListener(new MyTextWatcher(leaveTypeTextView, leaveTypeLayout));
        dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView, dateTypeLayout));
        fromTimeTextView.addTextChangedListener(new MyTextWatcher(fromTimeTextView, fromTimeLayout));
        toTimeTextView.addTextChangedListener(new MyTextWatcher(toTimeTextView, toTimeLayout));

        LinearLayout LinearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);

        resonEdtTxt = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);


        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);

        // Validates every required field, compares the times, then builds and sends the encrypted
        // request.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean showing2 = false;
                // Clicks are ignored while a message dialog is showing or a previous submit is
                // still in progress.
                if (cdd != null && cdd.isVisible()) {
                    showing2 = true;
                }
                if (!showing2 && enabled) {
                    enabled = false;
                    boolean validate = false;

                    // Each empty field gets the required background on its row's parent and sets
                    // validate; filled fields get the normal border back. This way all problems
                    // are marked in one pass.
                    if (leaveTypeTextView.getText().length() == 0) {
                        ((ViewGroup) leaveTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    } else {
                        ((ViewGroup) leaveTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (dateTextView.getText().length() == 0) {
                        ((ViewGroup) dateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    } else {
                        ((ViewGroup) dateTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (fromTimeTextView.getText().length() == 0) {
                        ((ViewGroup) fromTimeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    } else {
                        ((ViewGroup) fromTimeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (toTimeTextView.getText().length() == 0) {
                        ((ViewGroup) toTimeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    } else {
                        ((ViewGroup) toTimeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    try {
                        // The attachment is required only when the chosen type says so. The check
                        // is on fileName, which is set only by a successful upload.
                        if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                            uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
                            if (fileName.trim().length() != 0) {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                validate = true;
                            }
                        }
                    } catch (Exception e) {
                        ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    }
                    // The reason is checked after trimming, so a reason made only of spaces counts
                    // as missing.
                    try {
                        if (formSettings != null && formSettings.isReasonMandatory()) {
                            resonEdtTxt.addTextChangedListener(new MyTextWatcher(resonEdtTxt, null));
                            if (resonEdtTxt.getText().toString().trim().length() != 0)
                                LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            else {
                                LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                validate = true;
                            }
                        }
                    } catch (Exception e) {
                        LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        validate = true;
                    }


                    // validate is true when at least one field failed. The message dialog is shown
                    // and enabled is restored so the user can fix the form and submit again.
                    if (validate) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "popup");
                        enabled = true;
                        return;
                    }

                    // Today's date, sent as transactionDate.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());

                    Calendar new_selected_from_date = Calendar.getInstance();
                    new_selected_from_date.set(Calendar.YEAR, year);
                    new_selected_from_date.set(Calendar.MONTH, month);
                    new_selected_from_date.set(Calendar.DAY_OF_MONTH, day);


                    // The from and to calendars share the selected date and differ only in hour
                    // and minute, so only the times are compared. For example, from 14:30 and to
                    // 09:00 puts to before from and shows timeError.
                    Calendar new_selected_from_time = Calendar.getInstance();
                    new_selected_from_time.set(Calendar.YEAR, year);
                    new_selected_from_time.set(Calendar.MONTH, month);
                    new_selected_from_time.set(Calendar.DAY_OF_MONTH, day);
                    new_selected_from_time.set(Calendar.HOUR_OF_DAY, from_hour);
                    new_selected_from_time.set(Calendar.MINUTE, from_minute);

                    Calendar new_selected_to_date = Calendar.getInstance();

                    new_selected_to_date.set(Calendar.YEAR, year);
                    new_selected_to_date.set(Calendar.MONTH, month);
                    new_selected_to_date.set(Calendar.DAY_OF_MONTH, day);
                    new_selected_to_date.set(Calendar.HOUR_OF_DAY, to_hour);
                    new_selected_to_date.set(Calendar.MINUTE, to_minute);


                    // Calendar.before is false for equal times, so equal from and to times pass
                    // here; the string check below catches them.
                    if (new_selected_to_date.before(new_selected_from_time)) {
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.timeError, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }

                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                    } else {
                        // If the digit conversion throws, the unconverted text read just before is
                        // sent; if reading the text throws, notes stays empty.
                        String notes = "";
                        try {
                            notes = resonEdtTxt.getText().toString();
                            notes = StringHelper.arabicToEnglishNumber(notes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The leave date sent is read from the label, not from the day, month and
                        // year fields.
                        String leaveDate = ArabicUtil.convertArabicToEngNum(dateTextView.getText().toString()); // dateTextView

                        // The fields become plain strings such as 9 and 5, so 09:05 gives 9:5.
                        // Equal from and to strings, such as 9:5 and 9:5, show timeError.
                        String from_hour_str = ArabicUtil.convertArabicToEngNum("" + from_hour);
                        String from_minute_str = ArabicUtil.convertArabicToEngNum("" + from_minute);

                        String to_hour_str = ArabicUtil.convertArabicToEngNum("" + to_hour);
                        String to_minute_str = ArabicUtil.convertArabicToEngNum("" + to_minute);

                        if ((from_hour_str + ":" + from_minute_str).equals(to_hour_str + ":" + to_minute_str)) {
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.timeError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }

                        // The whole parameter string is encrypted and sent as vars. Hour and
                        // minute values come from MenaMeUtill.convertHour and convertMinute
                        // applied to the h:m string, and the AM or PM parts come from the from and
                        // to calendars. Support_documents carries the uploaded fileName, which is
                        // empty when nothing was uploaded.
                        String inputs = Encryption
                                .encrypt(getResources().getString(R.string.language)
                                        + "&companyCode=" + compnayCode
                                        + "&branchCode=" + branchCode
                                        + "&sharedKey=" + sharedKey
                                        + "&employeeCode=" + employeeCode
                                        + "&password=" + password
                                        + "&transactionDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar))
                                        + "&leaveDate=" + leaveDate
                                        + "&fromHour=" + MenaMeUtill.convertHour(from_hour_str + ":" + from_minute_str) // from
                                        + "&fromMinute=" + MenaMeUtill.convertMinute(from_hour_str + ":" + from_minute_str) // from
                                        + "&fromAMPM=" + MenaMeUtill.getTimeAmOrOPm(new_selected_from_time)
                                        + "&toHour=" + MenaMeUtill.convertHour(to_hour_str + ":" + to_minute_str) // to
                                        + "&toMinute=" + MenaMeUtill.convertMinute(to_hour_str + ":" + to_minute_str) // to
                                        + "&toAMPM=" + MenaMeUtill.getTimeAmOrOPm(new_selected_to_date)
                                        + "&sourceChannel=android"
                                        + "&transactionInternalType=" + transactionInternalType
                                        + "&Support_documents=" + fileName
                                        + "&notes=" +notes
                                        + "&return=2");

                        String url2 = url + "/DB/Include/API-V2/leaveRequestAPI.php?vars=" + inputs;

                        // enabled stays false until this task finishes or is cancelled.
                        getLeaveRequestAsyncTask = new getLeaveRequestAsyncTask();
                        getLeaveRequestAsyncTask.execute(url2);
                    }
                }
            }
        });
        getNotificationLayOut();

        return root;
    }

    /**
     * Builds the picker fragment for a dialog id. The picker starts from the label's current value
     * when that is non-empty and from the current time otherwise; an unknown id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        switch (id) {

            case DATE_DIALOG_ID:
                if (!dateTextView.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getDateFromText(dateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            case FROM_TIME_DIALOG_ID:
                if (!fromTimeTextView.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getTimeFromText(fromTimeTextView.getText().toString()));
                return new TimePickerFragment(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, fromTimePickerListenr, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

            case TO_TIME_DIALOG_ID:
                if (!toTimeTextView.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getTimeFromText(toTimeTextView.getText().toString()));
                return new TimePickerFragment(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, toTimePickerListenr, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }
        return null;
    }


    /**
     * Last path chosen in the file chooser; the chooser opens there the next time.
     */
    private String _path;

    /**
     * Handles the results of camera capture, cropping and file or gallery picking. Each one sets
     * dataUri, updates the attachment label and starts a fresh upload, cancelling any upload still
     * running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-applies the app locale before any label text is set.
        MenaMeUtill.loadLocale(getActivity());

        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                // The captured file is found by the name saved in shared storage before the camera
                // started, not by a field of this fragment.
                String path = Environment.getExternalStorageDirectory().getPath() + "/MenaMe";
                // get the image file reference
                File cameraFile = new File(path, ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (cameraFile.exists()) {
                    this.imageUri = Uri.fromFile(cameraFile);
                    dataUri = imageUri;
                    try {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        } else {
                            // The label shows the saved name without its first ten characters.
                            uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));

                            // Cancels an upload still running; a cancelled AsyncTask skips
                            // onPostExecute, so only the newest upload updates fileName.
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
                    Log.e("IMAGE_URI", "File not found");
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Crop results: a success uploads the cropped Uri, an error is only logged, and any other
        // result code uploads whatever dataUri already holds.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                dataUri = result.getUri();
                try {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    } else {
                        uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));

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

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                } else {
                    uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));

                    if (uploadAsyncTask != null) {
                        uploadAsyncTask.cancel(true);
                        uploadAsyncTask = null;
                    }
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage, "camera", "jpg");
                }
            }


        }


        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            if (null == data) {
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
                return;
            }
            if (data.hasExtra("uri"))
                dataUri = Uri.parse(data.getStringExtra("uri"));
            else
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));

            name = MenaMeUtill.getFileName2(getActivity(), dataUri);

            uploadImageTextView.setText(name);

            // The extension is the text after the last dot: scan.jpeg gives jpeg, and a name
            // without a dot gives the whole name.
            String[] splittedDiscount = name.split("\\.");
            String extension = splittedDiscount[splittedDiscount.length - 1];
            Log.i("extension", extension);

            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            } else {
                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }

                // Names containing .png, .jpg or jpeg go through the image upload and everything
                // else through the file upload. The test is case-sensitive, so photo.JPG takes the
                // file branch.
                if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage, "gallery", extension);
                } else {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeFile, "gallery", extension);
                }
            }
        }
    }

    /**
     * Uploads dataUri on a background thread and, on success, stores the server file name in
     * fileName for the submit request. The parameters are the type tag, the source (camera or
     * gallery) and the extension.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String result = "";
            String type = params[0];
            String from = params[1];
            String extension = params[2];
            // Camera images pass true to uploadImage, while gallery images pass false and the
            // extension. Files derive their extension from name after its first dot, so report.pdf
            // gives pdf, and they ignore the third parameter.
            try {
                if (type.equals(typeImage) && from.equals("camera"))
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                else if (type.equals(typeImage) && from.equals("gallery"))
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                else if (type.equals(typeFile))
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData,  name.substring(name.indexOf(".") + 1));
            } catch (Exception e) {
                // On failure the result stays empty, so JSONObject parsing throws in
                // onPostExecute, which shows unknownError and clears the label.
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            try {
                if (result == null || result.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    JSONObject resultobj;
                    resultobj = new JSONObject(result);
                    // status 1 means success. Any other status text is shown to the user and the
                    // attachment label is cleared, leaving fileName as it was.
                    if (resultobj.getString("status").equals("1")) {

                        if (resultobj.has("fileName")) {
                            fileName = resultobj.getString("fileName");
                        }

                        try {
                            // The label shows the server name without its first ten characters; a
                            // shorter name throws and leaves the label unchanged.
                            uploadImageTextView.setText(fileName.substring(10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        cdd = new CustomDialogFragmentView(getActivity(), resultobj.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        uploadImageTextView.setText("");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                uploadImageTextView.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Offers camera, file library and gallery as attachment sources; each choice ends in
     * onActivityResult.
     */
    public void showImageChooserDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        alert.setMessage(R.string.takeNewImage);
        alert.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Creates the MenaMe folder on first use; mkdir creates only the last directory
                // level.
                String path = Environment.getExternalStorageDirectory() + "/MenaMe";
                File docsFolder = new File(path);
                if (!docsFolder.exists())
                    docsFolder.mkdir();
                // The random name is saved before the camera starts so onActivityResult can locate
                // the photo.
                String imgcurTime = "" + "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File file = new File(docsFolder, imgcurTime);
                ImageAttacheUtility.saveImageName(getActivity(), imgcurTime);

                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop on, a FileProvider content Uri is used. Its authority, the package
                // name plus .provider, must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext()
                                    .getPackageName() + ".provider", file));
                }else {
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                // Extra asking the camera app for portrait orientation.
                imageCaptureIntent.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                startActivityForResult(imageCaptureIntent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        alert.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                FragmentActivity activity = getActivity();
                // File chooser limited by the MenaMeUtill.ext filter regex and opened at the last
                // chosen path.
                new ChooserDialog()
                        .with(activity)
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;
                                Intent intent = new Intent();
                                intent.putExtra("uri", ("file://" + _path));
                                // Calls onActivityResult directly with SELECT_PICTURE and
                                // RESULT_OK, so chooser picks share the gallery path's handling.
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, intent);
                            }
                        })
                        .build()
                        .show();
            }
        });
        alert.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
// Create intent to Open Image applications like Gallery,Google Photos
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
// Start the Intent
                galleryIntent.setType("image/*");
                // Gallery picks return their Uri in getData, which onActivityResult resolves to a
                // file path.
                startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.selectimage)), SELECT_PICTURE);

            }
        });

        AlertDialog dialog = alert.show();
        MenaMeUtill.DialogSettings(dialog, getActivity());
    }

    /**
     * Opens the chooser only when the first result, the read permission, is granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooserDialog();
                }
                return;
        }
    }


    /**
     * Fetches the leave types on a background thread into leaveSystemCodes and fills the dropdown
     * adapter.
     */
    private class getLeaveSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String url = params[0];

            try {
                JSONParser jsonParser = new JSONParser();
                // Assigns the shared field from the background thread. On an exception the field
                // keeps its old value, which is null on a first fetch, so the next click on the
                // type row tries again.
                leaveSystemCodes = jsonParser.convertJSONObjectToArrayListFromURL(url, getActivity());
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                // The localized unknownError text doubles as the failure marker checked in
                // onPostExecute.
                return getResources().getString(R.string.unknownError);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            // On failure the message is shown and the method returns before building an adapter.
            // Only if showing the dialog throws does it fall back to a toast and continue.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            LeaveAndVacationTypesAdapter leaveTypesListView = new LeaveAndVacationTypesAdapter(leaveSystemCodes, getActivity(), true);
            leaveTypeListView.setAdapter(leaveTypesListView);
            setListViewLayoutParams_5items(leaveTypesListView, leaveTypeListView);

            // Toggles rather than always showing, matching how later clicks on the type row
            // behave.
            if (leaveTypeListView.getVisibility() == View.GONE)
                leaveTypeListView.setVisibility(View.VISIBLE);
            else
                leaveTypeListView.setVisibility(View.GONE);
        }
    }


    /**
     * Restores the normal border once a watched field becomes non-blank. Clearing a field does not
     * set the required look back; that happens only on submit.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        /**
         * One constructor takes a text label, the other an edit text; only the edit text
         * constructor is used with a null layout here.
         */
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
            // With a layout, the border goes on the layout's parent, the same view the submit
            // check marks; with a null layout it goes on the edit text itself.
            if (s.toString().trim().length() > 0) {
                if (layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }


    /**
     * Sends the leave request URL and shows the server's answer in a dialog.
     */
    private class getLeaveRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Cancellation from onPause lands here instead of onPostExecute, so enabled and the
         * loading image are reset here too.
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
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String url = params[0];

            try {
                JSONParser jsonParser = new JSONParser();
                // A null or failed response falls through to unknownError, which is not JSON and
                // so ends in the unknownError dialog in onPostExecute.
                JSONObject jsonObject = jsonParser.getJSONFromUrl(url, getActivity());
                Log.i("result", jsonObject.toString());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getString(R.string.unknownError);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enabled = true;
            JSONObject jsonObject = null;
            try {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.i("result", result);
                jsonObject = new JSONObject(result);

                // status 1 shows the success message. Otherwise the status text is shown, with
                // dialog mode 14 when refresh_flag is 1 and mode 2 otherwise; a response without a
                // status is shown raw.
                if (jsonObject.getString("status").equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 3), 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    if (jsonObject.has("status")) {
                        if (jsonObject.has("refresh_flag") && jsonObject.getString("refresh_flag").equals("1")) {
                            cdd = new CustomDialogFragmentView(getActivity(), jsonObject.getString("status"), 14);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                        } else {
                            cdd = new CustomDialogFragmentView(getActivity(), jsonObject.getString("status") + "", 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                        }
                    } else {
                        cdd = new CustomDialogFragmentView(getActivity(), result + "", 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                }
                enabled = true;
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Cancels any running task when the fragment pauses. Cancelled tasks skip onPostExecute, and
     * only the request task has an onCancelled to reset its state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);

        if (getLeaveRequestAsyncTask != null)
            getLeaveRequestAsyncTask.cancel(true);

        if (getLeaveSystemCodeAsyncTask != null)
            getLeaveSystemCodeAsyncTask.cancel(true);

    }
}
