/*
 * Shows a form for recording a training course the employee attended, gathers the choices and
 * posts them as one encrypted query to the training-update endpoint. onCreateView reads the server
 * settings and login values from FileWriting into fields and userData, then wires every selector.
 * Most selectors fetch their code list on first tap through an AsyncTask, cache it in a list field
 * and show it in a ListView below the row; the chosen key is kept in the label's tag. The
 * attachment picker uploads the file first and stores the server-assigned fileName that save later
 * sends. onCreateView must run before onActivityCreated, which restores saved state into the views
 * it created, and onPause cancels every running task.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BaseFragmentBusiness;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which defines AddTraniningMyProfile functions for AddTranining API.
 */
public class AddTraniningMyProfile extends MenaMeFragment implements OnClickListener, OnItemClickListener,
        OnTouchListener {


    /**
     * Carries the server URL, company, branch, shared key and employee credentials read in
     * onCreateView; the upload task hands it to ImageAttacheUtility so uploads use the same
     * identity as the other requests.
     */
    public UserData userData;
    /**
     * Tappable rows that open each selector; during validation the parent of each required row
     * gets either the required background or the normal border drawable.
     */
    LinearLayout startdateLinearLayout, enddateLinearLayout, coursetypeLinearLayout, countryLinearLayout, cityLinearLayout,
            course_attendLinearLayout, agenda_typeLinearLayout, agenda_conditionLinearLayout, training_typeLinearLayout;
    /**
     * In-place dropdowns under each row; hideListViews closes all of them before one is opened, so
     * at most one is left visible by the tap handlers.
     */
    ListView listView_City_Address, listview_countryaddress, listview_course_type, listview_course_attend
            , listview_agenda_type, listview_agenda_condition, listview_training_type;
    /**
     * loadingImageView is made visible in each task's onPreExecute and hidden in onPostExecute;
     * attachment_mandatory is shown only when the permission lookup marks attachments as required.
     */
    ImageView loadingImageView, attachment_mandatory;
    String uploadImageTextView_value;
    String localVal, internalVal;
    /**
     * Guards against a second submission: the save handler clears it before validating and sets it
     * back on every validation failure, on the early connectivity return, and when
     * AddTraniningRequestAsyncTask finishes or is cancelled.
     */
    protected boolean enabled = true;
    CustomTextView agenda_typeTxt, agenda_conditionTxt, training_typeTxt, course_attendTxt, course_TypeTxt
            , country_TypeTxt, cityTxt;
    CustomEditTextView editText_notes;
    CustomEditTextView2 costTxt, hoursTxt, lecturerTxt, locationTxt;
    CustomLinyearRoundImageSecondary certificate_attch_LinearLayout;
    /**
     * Request code for the gallery pick; the file chooser reuses it by calling onActivityResult
     * directly, so both land in the same branch there.
     */
    static final int SELECT_PICTURE = 200;
    /**
     * Path last picked in the file chooser; passed back to withStartFile so the next chooser opens
     * at the same place.
     */
    private String _path;
    /**
     * Display name of the picked gallery or chooser file; onActivityResult sets it and the upload
     * task later reads it to get the extension for uploadFile.
     */
    String name = "";
    /**
     * typeImage and typeFile are the first parameter of uploadImageAsyncTask and pick which
     * ImageAttacheUtility call runs.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Requested together on API 23 and later when verifyStoragePermissions finds both missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private CustomTextView certificate_attach_Txt;
    private CustomDatePicker date_picker;
    private String sharedKey;
    private String compnayCode;
    private String branchCode;
    private String employeeCode;
    private String url;
    private String password;
    private FileWriting fileWriting;
    /**
     * Each fetch task lives in its own field so onPause can cancel whichever one is still running.
     */
    private getSystemCodeAsyncTask getSystemCodeAsyncTask;
    /**
     * Code lists filled in doInBackground of their tasks; a null list means not fetched yet, and
     * the next tap on its row starts a fetch instead of toggling the dropdown.
     */
    private ArrayList<JSONItem> fromCountrySystemCodes;
    private ArrayList<JSONItem> fromCitySystemCodes;
    private ArrayList<JSONItem> TypeTraining;
    private ArrayList<JSONItem> AgendaConditionSystemCode;
    private ArrayList<JSONItem> AgendaSystemCode;
    /**
     * Kept so onPause can cancel an in-flight submission; its onCancelled then resets enabled.
     */
    private AddTraniningRequestAsyncTask AddTraniningRequestAsyncTask;
    private getAgendaConditionSystemCodeAsyncTask getAgendaConditionSystemCodeAsyncTask;
    private getAgendaSystemCodeAsyncTask getAgendaSystemCodeAsyncTask;
    private getAttendCourseSystemCodeAsyncTask getAttendCourseSystemCodeAsyncTask;
    private getCourseSystemCodeAsyncTask getCourseSystemCodeAsyncTask;
    //Date
    private CustomTextView start_dateTxt, end_dateTxt;
    /**
     * Shared between buildSystemTypesRequestUrl and getSystemCodeAsyncTask: "3" selects the
     * country list and "5" the city list, and the task reads it again in both doInBackground and
     * onPostExecute to decide which list to fill and show.
     */
    private String systemCodeType = "";
    //Date
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;
    /**
     * The URI the upload task reads in the background; onActivityResult sets it before starting
     * the task.
     */
    private Uri dataUri;

    /**
     * Last dates picked in the two dialogs, in Calendar field form, so months run 0 to 11; they
     * are written to and read back from the saved-state bundle.
     */
    private int start_day = 1, start_month = 1, start_year = 2017;
    private int end_day = 1, end_month = 1, end_year;
    /**
     * At most one upload is meant to run: onActivityResult cancels the previous task before
     * starting a new one, so only the latest result writes fileName.
     */
    private uploadImageAsyncTask uploadAsyncTask;


    //Camera
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * courseSystemCodes holds course types; attendedCourseSystemCodes holds courses of the chosen
     * type and is reset to null whenever the type changes, so it is fetched again for the new
     * type.
     */
    private ArrayList<JSONItem> courseSystemCodes;
    private ArrayList<JSONItem> attendedCourseSystemCodes;
    /**
     * The dialog shown last; the save handler ignores taps while it is still visible.
     */
    private CustomDialogFragmentView cdd;
    /**
     * Server-side name returned by a successful upload, empty until then; save sends it as
     * Attachment and, when attachments are mandatory, uses it rather than the label to decide
     * whether one was given.
     */
    private String fileName = "";
    private CustomButtonView saveButton, cancelButton;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Recomputes the attachment label from imageUri, which only the camera path sets; with
     * imageUri null the result depends on MenaMeUtill.getImageName.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
        certificate_attach_Txt.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);
    }

    /**
     * Saves each label's text and the selected keys held in the tags, plus the date parts,
     * imageUri and fileName, so a recreated fragment can rebuild the form in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("certificate_attach_Txt", certificate_attach_Txt.getText().toString());
        savedInstanceState.putString("start_dateTxt", start_dateTxt.getText().toString());
        savedInstanceState.putString("end_dateTxt", end_dateTxt.getText().toString());
        savedInstanceState.putString("editText_notes", editText_notes.getText().toString());
        savedInstanceState.putString("costTxt", costTxt.getText().toString());
        savedInstanceState.putString("hoursTxt", hoursTxt.getText().toString());
        savedInstanceState.putString("lecturerTxt", lecturerTxt.getText().toString());
        savedInstanceState.putString("certificate_attach_Txt", certificate_attach_Txt.getText().toString());
        savedInstanceState.putString("course_TypeTxt", course_TypeTxt.getText().toString());
        savedInstanceState.putString("course_attendTxt", course_attendTxt.getText().toString());
        savedInstanceState.putString("training_typeTxt", training_typeTxt.getText().toString());
        savedInstanceState.putString("agenda_typeTxt", agenda_typeTxt.getText().toString());
        savedInstanceState.putString("agenda_conditionTxt", agenda_conditionTxt.getText().toString());
        savedInstanceState.putString("country_TypeTxt", country_TypeTxt.getText().toString());
        savedInstanceState.putString("cityTxt", cityTxt.getText().toString());

        //date

        savedInstanceState.putInt("start_day", start_day);
        savedInstanceState.putInt("start_month", start_month);
        savedInstanceState.putInt("start_year", start_year);
        savedInstanceState.putInt("end_month", end_month);
        savedInstanceState.putInt("end_year", end_year);
        savedInstanceState.putInt("end_day", end_day);

        // Tags are stored only when set; on restore a missing key reads back as null, so
        // setTag(null) restores the "nothing chosen" state and save falls back to its default id.
        if (course_TypeTxt.getTag() != null)
            savedInstanceState.putString("course_TypeTxtTag", course_TypeTxt.getTag().toString());
        if (course_attendTxt.getTag() != null)
            savedInstanceState.putString("course_attendTxtTag", course_attendTxt.getTag().toString());
        if (training_typeTxt.getTag() != null)
            savedInstanceState.putString("training_typeTxtTag", training_typeTxt.getTag().toString());
        if (agenda_typeTxt.getTag() != null)
            savedInstanceState.putString("agenda_typeTxtTag", agenda_typeTxt.getTag().toString());
        if (agenda_conditionTxt.getTag() != null)
            savedInstanceState.putString("agenda_conditionTxtTag", agenda_conditionTxt.getTag().toString());

        if (country_TypeTxt.getTag() != null)
            savedInstanceState.putString("country_TypeTxtTag", country_TypeTxt.getTag().toString());
        if (cityTxt.getTag() != null)
            savedInstanceState.putString("cityTxtTag", cityTxt.getTag().toString());


        // The URI is stored as a string and parsed back with Uri.parse in onActivityCreated.
        if (imageUri != null)
            savedInstanceState.putString("imageUri", imageUri.toString());
        savedInstanceState.putString("fileName", fileName);
    }

    /**
     * Runs after onCreateView, so every view field is already assigned when the saved values are
     * written into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is restored on a fresh start; the defaults set in onCreateView (today's date in
        // both labels) stay.
        if (savedInstanceState != null) {

            certificate_attach_Txt.setText(savedInstanceState.getString("certificate_attach_Txt"));


            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
            course_TypeTxt.setText(savedInstanceState.getString("course_TypeTxt"));
            hoursTxt.setText(savedInstanceState.getString("hoursTxt"));
            lecturerTxt.setText(savedInstanceState.getString("lecturerTxt"));
            costTxt.setText(savedInstanceState.getString("costTxt"));

            course_attendTxt.setText(savedInstanceState.getString("course_attendTxt"));
            training_typeTxt.setText(savedInstanceState.getString("training_typeTxt"));
            agenda_typeTxt.setText(savedInstanceState.getString("agenda_typeTxt"));
            agenda_conditionTxt.setText(savedInstanceState.getString("agenda_conditionTxt"));
            country_TypeTxt.setText(savedInstanceState.getString("country_TypeTxt"));
            cityTxt.setText(savedInstanceState.getString("cityTxt"));

            // Restored tags come back as strings even when the original key object was another
            // type, which is enough because save and the fetch URLs only use toString().
            course_TypeTxt.setTag(savedInstanceState.getString("course_TypeTxtTag"));
            course_attendTxt.setTag(savedInstanceState.getString("course_attendTxtTag"));
            training_typeTxt.setTag(savedInstanceState.getString("training_typeTxtTag"));
            agenda_typeTxt.setTag(savedInstanceState.getString("agenda_typeTxtTag"));
            agenda_conditionTxt.setTag(savedInstanceState.getString("agenda_conditionTxtTag"));
            country_TypeTxt.setTag(savedInstanceState.getString("country_TypeTxtTag"));
            cityTxt.setTag(savedInstanceState.getString("cityTxtTag"));


            // The date parts were always put in onSaveInstanceState, so getInt returns the saved
            // values rather than its zero default.
            start_day = savedInstanceState.getInt("start_day");
            start_month = savedInstanceState.getInt("start_month");
            start_year = savedInstanceState.getInt("start_year");
            end_month = savedInstanceState.getInt("end_month");
            end_year = savedInstanceState.getInt("end_year");
            end_day = savedInstanceState.getInt("end_day");
            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
            // Uses the "" default so fileName is not null; the save check calls fileName.trim().
            fileName = savedInstanceState.getString("fileName", "");

        }
    }

    /**
     * Builds the form: inflates the layout, loads settings and credentials, then wires the date
     * rows, attachment row, each selector with its list and the save and cancel buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.add_training, container,
                false);
        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
        editText_notes = (CustomEditTextView) root.findViewById(R.id.editText_notes);
        locationTxt = (CustomEditTextView2) root.findViewById(R.id.locationTxt);
        startdateLinearLayout = (LinearLayout) root.findViewById(R.id.startdateLinearLayout);
        enddateLinearLayout = (LinearLayout) root.findViewById(R.id.enddateLinearLayout);
        attachment_mandatory = (ImageView) root.findViewById(R.id.attachment_mandatory);

        certificate_attch_LinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.certificate_attch_LinearLayout);
        // When the permission record for this screen reports attachments as required, the marker
        // is shown and the row styled as mandatory; the save handler repeats the same lookup to
        // enforce it.
        if (PermissionManager.getPermission(getActivity(), "1081").isAttachment()) {
            attachment_mandatory.setVisibility(View.VISIBLE);
            certificate_attch_LinearLayout.setItAsMandatory(getActivity());
        }

        fileWriting = new FileWriting(getActivity());
        // Either map may be null, in which case the matching fields stay null and are concatenated
        // into the request strings as they are.
        HashMap<String, String> settingsFile = fileWriting.readSettingsValues();
        if (settingsFile != null) {
            compnayCode = settingsFile.get("companyCode");
            branchCode = settingsFile.get("branchCode");
            url = settingsFile.get("urlSettings");
            sharedKey = settingsFile.get("sharedKey");
        }

        HashMap<String, String> loginInfo = fileWriting.readLoginValues();
        if (loginInfo != null) {
            employeeCode = loginInfo.get("employeeCode");
            password = loginInfo.get("employeePassword");
        }

        // Built once here; later changes to the string fields do not reach it.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        // Not added to the layout here; the two date callbacks re-initialise it with each picked
        // date.
        date_picker = new CustomDatePicker(getActivity());
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // With saving from the parent disabled, these labels are not restored by the view
        // hierarchy's automatic pass; their text comes back through the bundle in
        // onActivityCreated instead.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);

        // Both dates start as today; convertArabicToEngNum turns any Arabic-Indic digits from
        // formatting into western digits so the labels hold the same form that save parses and
        // sends.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        String date = MenaMeUtill.formatCalendar(c);
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(date));
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(date));

        // The fragment tags "startdate" and "expiredate" are how the callbacks are found again
        // after recreation.
        startdateLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
            }
        });

        enddateLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "expiredate");
            }
        });


        // After recreation the FragmentManager brings an open DatePickerFragment back, but its
        // callback still points at a listener of the old fragment instance; setCallBack attaches
        // it to this instance's listener so the picked date reaches the new labels.
        if (savedInstanceState != null) {
            DatePickerFragment frag = (DatePickerFragment) getFragmentManager()
                    .findFragmentByTag("startdate");
            if (frag != null)
                frag.setCallBack(datePickerListener);
        }

        if (savedInstanceState != null) {
            DatePickerFragment frag = (DatePickerFragment) getFragmentManager()
                    .findFragmentByTag("expiredate");
            if (frag != null)
                frag.setCallBack(expiredatePickerListener);
        }

        costTxt = (CustomEditTextView2) root.findViewById(R.id.costTxt);
        hoursTxt = (CustomEditTextView2) root.findViewById(R.id.hoursTxt);
        lecturerTxt = (CustomEditTextView2) root.findViewById(R.id.lecturerTxt);
        // Cost and hours accept digits with a decimal point; save inserts their text into the
        // request unchanged.
        costTxt.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        hoursTxt.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        certificate_attach_Txt = (CustomTextView) root.findViewById(R.id.certificate_attach_Txt);
        // Runtime storage permission must be checked from API 23 on; earlier versions go straight
        // to the chooser dialog.
        certificate_attch_LinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.os.Build.VERSION.SDK_INT >= 23)
                    verifyStoragePermissions(getActivity());
                else
                    showImageChooserDialog();
            }
        });

        //Course Type
        coursetypeLinearLayout = (LinearLayout) root.findViewById(R.id.coursetypeLinearLayout);
        course_TypeTxt = (CustomTextView) root.findViewById(R.id.course_TypeTxt);
        listview_course_type = (ListView) root.findViewById(R.id.listview_course_type);
        // The fragment's onTouch stops the surrounding scroll view from stealing drags, so the
        // embedded list can scroll.
        listview_course_type.setOnTouchListener(this);
        listview_course_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Values containing "desc" are turned into a display label by
                // MandatoryUtility.getEntryLabel; an empty result becomes a single space, whose
                // length of 1 lets the row pass the required-text check on save.
                String val = courseSystemCodes.get(position).getValue();

                if (val.contains("desc"))
                    val = MandatoryUtility.getEntryLabel(val);

                if (val.equals(""))
                    val = " ";

                course_TypeTxt.setText(val);
                // The tag keeps the server key; the text is only for display.
                course_TypeTxt.setTag(courseSystemCodes.get(position).getKey());
                listview_course_type.setVisibility(View.GONE);
                // A new course type makes the attended-course choice invalid: the list is set to
                // null so the next tap fetches courses of the new type, and the cleared text makes
                // save mark that row as required.
                attendedCourseSystemCodes = null;
                course_attendTxt.setText("");
                course_attendTxt.setTag("");
                listview_course_attend.setVisibility(View.GONE);

            }
        });

        coursetypeLinearLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {

                // The fetch or toggle below continues only when checkInternetConnectivity returns
                // false; a true result ends the handler here.
                listview_course_attend.setVisibility(View.GONE);
                boolean isInternetAvailable;
                isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                saveButton.setEnabled(true);
                // First tap fetches the list and the task's onPostExecute shows it; later taps
                // only toggle the cached list.
                if (courseSystemCodes == null) {
                    hideListViews();
                    // All parameters are encrypted into the single vars value; this call sends
                    // CourseType=-1, while the attended-course call below sends the chosen course
                    // type key.
                    final String getCoursesUrl = url +
                            "/DB/Include/API-V2/GetCoursesAPI.php?vars=" +
                            Encryption.encrypt(getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&CourseType=-1"
                                    + "&sourceChannel=android&getMandatory=1&return=2");
                    getCourseSystemCodeAsyncTask = new getCourseSystemCodeAsyncTask();
                    getCourseSystemCodeAsyncTask.execute(getCoursesUrl);

                } else {

                    // Opening one dropdown closes the others first; a second tap on the same row
                    // closes it.
                    if (listview_course_type.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_course_type.setVisibility(View.VISIBLE);
                    } else
                        listview_course_type.setVisibility(View.GONE);
                }

            }
        });


        //course_attend
        course_attendLinearLayout = (LinearLayout) root.findViewById(R.id.course_attendLinearLayout);
        course_attendTxt = (CustomTextView) root.findViewById(R.id.course_attendTxt);
        listview_course_attend = (ListView) root.findViewById(R.id.listview_course_attend);
        listview_course_attend.setOnTouchListener(this);
        listview_course_attend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                String val = attendedCourseSystemCodes.get(position).getValue();
                if (val.contains("desc"))
                    val = MandatoryUtility.getEntryLabel(val);
                if (val.equals(""))
                    val = " ";

                course_attendTxt.setText(val);
                course_attendTxt.setTag(attendedCourseSystemCodes.get(position).getKey());
                listview_course_attend.setVisibility(View.GONE);
            }
        });

        course_attendLinearLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                // Save stays disabled if this handler returns early on the connectivity check, and
                // is re-enabled once it passes.
                saveButton.setEnabled(false);
                boolean isInternetAvailable;
                isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                saveButton.setEnabled(true);

                // Without a course type tag the id stays "521" and the empty branch below does
                // nothing, so the attended list cannot open until a type is chosen.
                String courseId = "521";
                if (course_TypeTxt.getTag() != null)
                    courseId = course_TypeTxt.getTag().toString();

                // A list that is null or came back empty is fetched again on each tap; a non-empty
                // list is only toggled.
                if (courseId.equals("521")) ;
                else if (attendedCourseSystemCodes == null || (attendedCourseSystemCodes != null && attendedCourseSystemCodes.size() == 0)) {
                    hideListViews();
                    // CourseType comes from the chosen type's tag, so the server returns courses
                    // of that type.
                    final String getAttendedCoursesUrl = url +
                            "/DB/Include/API-V2/GetCoursesAPI.php?vars=" +
                            Encryption.encrypt(getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&CourseType=" + course_TypeTxt.getTag().toString() +
                                    "&sourceChannel=android&getMandatory=1&return=2");
                    getAttendCourseSystemCodeAsyncTask = new getAttendCourseSystemCodeAsyncTask();
                    getAttendCourseSystemCodeAsyncTask.execute(getAttendedCoursesUrl);
                } else {
                    if (listview_course_attend.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_course_attend.setVisibility(View.VISIBLE);
                    } else
                        listview_course_attend.setVisibility(View.GONE);
                }

            }
        });

        //Training Type
        training_typeLinearLayout = (LinearLayout) root.findViewById(R.id.training_typeLinearLayout);
        training_typeTxt = (CustomTextView) root.findViewById(R.id.training_typeTxt);
        listview_training_type = (ListView) root.findViewById(R.id.listview_training_type);


        // Training types are a fixed list of three with keys "1", "2" and "3"; only the labels
        // depend on the language.
        TypeTraining = new ArrayList<JSONItem>();
        JSONItem internal, local, internation;
        // getDisplayLanguage returns the language name in the default locale's own language, and
        // any result other than exactly "English" selects the Arabic labels.
        String Typelang = Locale.getDefault().getDisplayLanguage();
        if (!Typelang.equals("English")) {
            internal = new JSONItem("1", "داخلي");
            local = new JSONItem("2", "محلي");
            internation = new JSONItem("3", "دولي");
            TypeTraining.add(internal);
            TypeTraining.add(local);
            TypeTraining.add(internation);
        } else {

            internal = new JSONItem("1", "Internal");
            local = new JSONItem("2", "Local");
            internation = new JSONItem("3", "International");
            TypeTraining.add(internal);
            TypeTraining.add(local);
            TypeTraining.add(internation);


        }
        listview_training_type.setOnTouchListener(this);
        LeaveAndVacationTypesAdapter trainingTypeAdapter = new LeaveAndVacationTypesAdapter(TypeTraining,
                getActivity(), true);
        listview_training_type.setAdapter(trainingTypeAdapter);
        // Base-class helper that sizes the list for up to five visible rows.
        MenaMeFragment.setListViewLayoutParams_5items(trainingTypeAdapter, listview_training_type);
        listview_training_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // Unlike the fetched lists, these values need no "desc" lookup or blank
                // substitution because they are built above.
                training_typeTxt.setTag(TypeTraining.get(position).getKey());
                training_typeTxt.setText(TypeTraining.get(position).getValue());
                listview_training_type.setVisibility(View.GONE);
            }
        });

        training_typeLinearLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {

                if (listview_training_type.getVisibility() == View.GONE) {
                    hideListViews();
                    listview_training_type.setVisibility(View.VISIBLE);
                } else
                    listview_training_type.setVisibility(View.GONE);


            }
        });


        //Agenda Type
        agenda_typeLinearLayout = (LinearLayout) root.findViewById(R.id.agenda_typeLinearLayout);
        agenda_typeTxt = (CustomTextView) root.findViewById(R.id.agenda_typeTxt);
        listview_agenda_type = (ListView) root.findViewById(R.id.listview_agenda_type);
        listview_agenda_type.setOnTouchListener(this);
        listview_agenda_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                String val = AgendaSystemCode.get(position).getValue();

                if (val.contains("desc"))
                    val = MandatoryUtility.getEntryLabel(val);

                if (val.equals(""))
                    val = " ";

                agenda_typeTxt.setText(val);
                agenda_typeTxt.setTag(AgendaSystemCode.get(position).getKey());
                listview_agenda_type.setVisibility(View.GONE);
            }
        });

        // Same pattern as the course rows, but this request includes employee code and password
        // and asks for system code type 88; the condition row below asks for 89.
        agenda_typeLinearLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                saveButton.setEnabled(false);
                boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                saveButton.setEnabled(true);
                // Only a null list triggers a fetch; an empty list that came back is shown as it
                // is on later taps.
                if (AgendaSystemCode == null) {
                    hideListViews();
                    final String getAgendaTypesUrl = url +
                            "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" +
                            Encryption.encrypt(getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password=" + password +
                                    "&systemCodeType=88&sourceChannel=android&getMandatory=1&return=2");
                    getAgendaSystemCodeAsyncTask = new getAgendaSystemCodeAsyncTask();
                    getAgendaSystemCodeAsyncTask.execute(getAgendaTypesUrl);
                } else {
                    if (listview_agenda_type.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_agenda_type.setVisibility(View.VISIBLE);
                    } else
                        listview_agenda_type.setVisibility(View.GONE);
                }

            }
        });


        //Agenda Condition
        agenda_conditionLinearLayout = (LinearLayout) root
                .findViewById(R.id.agenda_conditionLinearLayout);
        agenda_conditionTxt = (CustomTextView) root.findViewById(R.id.agenda_conditionTxt);
        listview_agenda_condition = (ListView) root.findViewById(R.id.listview_agenda_condition);

        listview_agenda_condition.setOnTouchListener(this);
        listview_agenda_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                String val = AgendaConditionSystemCode.get(position).getValue();

                if (val.contains("desc"))
                    val = MandatoryUtility.getEntryLabel(val);

                if (val.equals(""))
                    val = " ";

                agenda_conditionTxt.setText(val);
                agenda_conditionTxt.setTag(AgendaConditionSystemCode.get(position).getKey());
                listview_agenda_condition.setVisibility(View.GONE);
            }
        });
        // Same fetch-then-toggle flow as the agenda type row, filling AgendaConditionSystemCode.
        agenda_conditionLinearLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                saveButton.setEnabled(false);
                boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                saveButton.setEnabled(true);
                if (AgendaConditionSystemCode == null) {
                    hideListViews();
                    final String getAgendaTypesUrl = url +
                            "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" +
                            Encryption.encrypt(getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password=" + password +
                                    "&systemCodeType=89&sourceChannel=android&getMandatory=1&return=2");
                    getAgendaConditionSystemCodeAsyncTask = new getAgendaConditionSystemCodeAsyncTask();
                    getAgendaConditionSystemCodeAsyncTask.execute(getAgendaTypesUrl);

                } else {
                    if (listview_agenda_condition.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_agenda_condition.setVisibility(View.VISIBLE);
                    } else
                        listview_agenda_condition.setVisibility(View.GONE);
                }

            }
        });


        // Country and city rows use the fragment's own onClick and onItemClick, which switch on
        // the view id.
        countryLinearLayout = (LinearLayout) root.findViewById(R.id.countryLinearLayout);
        countryLinearLayout.setOnClickListener(this);
        country_TypeTxt = (CustomTextView) root.findViewById(R.id.country_TypeTxt);
        listview_countryaddress = (ListView) root.findViewById(R.id.listview_countryaddress);
        listview_countryaddress.setOnItemClickListener(this);

        cityLinearLayout = (LinearLayout) root.findViewById(R.id.cityLinearLayout);
        cityLinearLayout.setOnClickListener(this);
        cityTxt = (CustomTextView) root.findViewById(R.id.cityTxt);
        listView_City_Address = (ListView) root.findViewById(R.id.listView_City_Address);
        listView_City_Address.setOnItemClickListener(this);
        listview_countryaddress.setOnTouchListener(this);
        listView_City_Address.setOnTouchListener(this);

        // Each watcher clears the required styling once its label holds non-blank text and
        // re-enables save.
        course_attendTxt.addTextChangedListener(new MyTextWatcher(course_attendTxt, course_attendLinearLayout));
        course_TypeTxt.addTextChangedListener(new MyTextWatcher(course_TypeTxt, coursetypeLinearLayout));

        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startdateLinearLayout));
        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, enddateLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);
        // Cancel just leaves the screen by popping the back stack; nothing is sent.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // Validates required fields, checks date order and connectivity, then builds and sends the
        // encrypted training request.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while the last dialog is still visible or a previous submission
                // is still running.
                boolean isAlertShown = false;
                if (cdd != null) {
                    if (cdd.isVisible())
                        isAlertShown = true;
                }
                if (!isAlertShown && enabled) {
                    enabled = false;
                    // r1 becomes 1 when any required field fails; every field is checked before
                    // deciding, so all missing ones are highlighted together.
                    int r1 = 0;
                    if (course_TypeTxt.getText().length() == 0) {
                        ((ViewGroup) coursetypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    } else {
                        ((ViewGroup) coursetypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    try {
                        // The attachment check uses fileName, set only by a successful upload, not
                        // the label text; any exception from the permission lookup counts as a
                        // missing attachment.
                        if (PermissionManager.getPermission(getActivity(), "1081").isAttachment()) {
                            certificate_attach_Txt.addTextChangedListener(new MyTextWatcher(certificate_attach_Txt, certificate_attch_LinearLayout));

                            if (fileName.trim().length() != 0) {

                                ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                r1 = 1;
                            }

                        }
                    } catch (Exception e) {
                        ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    }


                    // Date labels start filled with today, so these checks fail only if the text
                    // was emptied.
                    if (start_dateTxt.getText().length() == 0) {
                        ((ViewGroup) startdateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    } else {
                        ((ViewGroup) startdateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (end_dateTxt.getText().length() == 0) {
                        ((ViewGroup) enddateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    } else {
                        ((ViewGroup) enddateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (course_TypeTxt.getText().length() == 0) {
                        ((ViewGroup) coursetypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    } else {
                        ((ViewGroup) coursetypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (course_attendTxt.getText().length() == 0) {
                        ((ViewGroup) course_attendLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        r1 = 1;
                    } else {
                        ((ViewGroup) course_attendLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    // Any failure shows the generic required-fields message and lets the user try
                    // again.
                    if (r1 != 0) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                    } else {

                        // Both dates are parsed back from their labels; Calendar.before is strict,
                        // so an end on the same day as the start is accepted and only an earlier
                        // end is rejected.
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));

                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                        if (endCalendar.before(startCalendar)) {
                            // Save stays disabled after a date error until a date label changes,
                            // since the date watchers re-enable it.
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                        } else {
                            // A true result from the connectivity check ends the submission here
                            // and re-opens the button logic.
                            boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                            if (isInternetAvailable) {
                                enabled = true;
                                return;
                            }
                            // Notes have digits converted and are then encoded; if a step throws,
                            // note keeps the value reached before the failure.
                            String note = "";

                            try {
                                note = editText_notes.getText().toString();
                                note = StringHelper.arabicToEnglishNumber(note);
                                note = StringHelper.encodeParam(note);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // "521" is the id sent for any selector whose tag was never set.
                            String AgendaCondition_id = "521";
                            String AgendaType_id = "521";
                            String countryType_id = "521";
                            String cityType_id = "521";
                            String TrainingType_id = "521";
                            String course_type_id = "521";
                            String course_attend_id = "521";
                            String fromDate, toDate;
                            // Dates are re-formatted from the parsed calendars with western
                            // digits, so the server receives the same format that the labels use.
                            fromDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startCalendar));
                            toDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endCalendar));
                            if (agenda_conditionTxt.getTag() != null)
                                AgendaCondition_id = agenda_conditionTxt.getTag().toString();

                            if (agenda_typeTxt.getTag() != null)
                                AgendaType_id = agenda_typeTxt.getTag().toString();

                            if (country_TypeTxt.getTag() != null)
                                countryType_id = country_TypeTxt.getTag().toString();

                            if (cityTxt.getTag() != null)
                                cityType_id = cityTxt.getTag().toString();
                            if (training_typeTxt.getTag() != null)
                                TrainingType_id = training_typeTxt.getTag().toString();

                            if (course_TypeTxt.getTag() != null)
                                course_type_id = course_TypeTxt.getTag().toString();

                            if (course_attendTxt.getTag() != null)
                                course_attend_id = course_attendTxt.getTag().toString();
                            // Free-text lecturer and location go through encodeParam like notes;
                            // cost, hours and fileName are inserted as they are; the whole string
                            // is then encrypted into the vars parameter.
                            String params = Encryption.encrypt
                                    (getResources().getString(R.string.language) +
                                            "&companyCode=" + compnayCode
                                            + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                                            "&employeeCode=" + employeeCode + "&password=" + password +

                                            "&from_date=" + fromDate + "&to_date=" + toDate
                                            + "&CourseType=" + course_type_id
                                            + "&CourseAttended=" + course_attend_id
                                            + "&Cost=" + costTxt.getText().toString()
                                            + "&Lecturer=" + StringHelper.encodeParam(lecturerTxt.getText().toString())
                                            + "&hours=" + hoursTxt.getText().toString()
                                            + "&TrainingType=" + TrainingType_id
                                            + "&AgendaType=" + AgendaType_id
                                            + "&AgendaCondition=" + AgendaCondition_id
                                            + "&Location=" + StringHelper.encodeParam(locationTxt.getText().toString())
                                            + "&CountryCode=" + countryType_id
                                            + "&CityCode=" + cityType_id
                                            + "&notes=" + note
                                            + "&sourceChannel=android" + "&Attachment=" + fileName + "&return=2"
                                    );
                            // The result is handled in AddTraniningRequestAsyncTask.onPostExecute,
                            // which also resets enabled and the save button.
                            final String fullUrl = url + "/DB/Include/API-V2/UpdateTrainingAPI.php?vars=" + params;
                            AddTraniningRequestAsyncTask = new AddTraniningRequestAsyncTask();
                            AddTraniningRequestAsyncTask.execute(fullUrl);
                        }

                    }

                }
            }


        });
        // Tapping empty space closes any open dropdown and the keyboard.
        View scrollView = root.findViewById(R.id.scroll);
        final View parentView = root.findViewById(R.id.parent);
        parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });


        scrollView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        // Base-class call made after the form is built; root is returned as the fragment's view.
        getNotificationLayOut();
        return root;
    }

    /**
     * Handles the country and city rows by passing their system code type to
     * buildSystemTypesRequestUrl.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countryLinearLayout:
                buildSystemTypesRequestUrl("3");
                break;
            case R.id.cityLinearLayout:
                buildSystemTypesRequestUrl("5");
                break;
        }
    }

    /**
     * requestDisallowInterceptTouchEvent(true) keeps the parent scroll view from taking the
     * gesture, and returning false leaves the event to the list so its own scrolling and item
     * clicks still work.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Builds the date dialog for the given id, starting at the date in the matching label or at
     * today when the label is empty.
     */
    protected DialogFragment onCreateDialog(int id) {
        // Use the current date as the default date in the picker

        Calendar c = Calendar.getInstance();
        DatePickerFragment cdp2 = null;
        // Callers here pass only DATE_DIALOG_ID or EXPIRE_DATE_DIALOG_ID; any other id returns
        // null.
        switch (id) {
            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(start_dateTxt
                            .getText().toString()));
                cdp2 = new DatePickerFragment(getActivity(),
                        datePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                break;
            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText()
                            .toString()));
                cdp2 = new DatePickerFragment(getActivity(),
                        expiredatePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;

            default:

                cdp2 = null;
                break;
        }

        return cdp2;
    }

    // the callback received when the user "sets" the date in the dialog
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // Stores the picked start date and writes it to the label; the Calendar starts from now,
        // so only year, month and day change.
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            start_year = year;
            start_month = monthOfYear;
            start_day = dayOfMonth;

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, start_year);
            calendar.set(Calendar.MONTH, start_month);
            calendar.set(Calendar.DAY_OF_MONTH, start_day);

            // The label is looked up again from root, so the listener writes into whichever view
            // root currently holds.
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));
            // Keeps date_picker holding the last picked date.
            date_picker.init(year, monthOfYear, dayOfMonth, null);
        }
    };

    // the callback received when the user "sets" the date in the dialog
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // Same as the start listener but for the end date and its fields.
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            end_year = year;
            end_month = monthOfYear;
            end_day = dayOfMonth;

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, end_year);
            calendar.set(Calendar.MONTH, end_month);
            calendar.set(Calendar.DAY_OF_MONTH, end_day);

            String dateFormattedString = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar));

            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(dateFormattedString);
            date_picker.init(year, monthOfYear, dayOfMonth, null);
        }
    };


    /**
     * Set only by a successful camera capture; saved in the bundle and used to redo the label on
     * configuration change.
     */
    private Uri imageUri = null;

    /**
     * Offers three sources: camera (positive button), the file chooser (negative) and the image
     * gallery (neutral); each ends in onActivityResult.
     */
    public void showImageChooserDialog() {
        final AlertDialog.Builder mChooseImageDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        mChooseImageDialog.setMessage(R.string.takeNewImage);
        mChooseImageDialog.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {

            @SuppressLint("SdCardPath") public void onClick(DialogInterface dlg, int sumthin) {

                // The capture goes into a folder on external storage created on demand; mkdir
                // creates only the last level.
                File dir = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                if (!dir.exists())
                    dir.mkdir();
                // The random name is saved through ImageAttacheUtility before launching the camera
                // so onActivityResult can find the file even if the fragment was rebuilt
                // meanwhile.
                String filename = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File file = new File(dir, filename);
                ImageAttacheUtility.saveImageName(getActivity(), filename);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // From API 21 the output URI comes from FileProvider with the package name plus
                // ".provider" as authority; older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= 21)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file));
                else
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                // Asks the camera app for portrait; apps may ignore this extra.
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        mChooseImageDialog.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent openGalleryIntent = new Intent(Intent.ACTION_PICK);
                FragmentActivity myActivity = getActivity();
                new ChooserDialog().with(myActivity)
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;
                                Intent data = new Intent();
                                data.putExtra("uri", "file://" + _path);
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, data);

                            }
                        })
                        .build()
                        .show();

            }
        });
        // Opens the system picker for images only; its result arrives with SELECT_PICTURE.
        mChooseImageDialog.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);


            }
        });
        // DialogSettings is applied after show, once the dialog's views exist.
        AlertDialog alertDialog = mChooseImageDialog.show();
        MenaMeUtill.DialogSettings(alertDialog, getActivity());

    }


    /**
     * Sets the attachment label from the camera, gallery or chooser result and starts the upload
     * that yields fileName.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Runs first so the labels and messages set below use the app's locale.
        MenaMeUtill.loadLocale(getActivity());
        // The camera branch runs for this request code whatever the result code is; whether an
        // upload starts is then decided by f.exists().
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                // Rebuilds the capture path from the name stored before launching the camera.
                File f = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe",
                        ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (f.exists()) {
                    imageUri = Uri.fromFile(f);
                    dataUri = imageUri;
                    try {
                        // The label shows the stored name with its first nine characters removed;
                        // the server name replaces it once the upload succeeds.
                        certificate_attach_Txt.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
                        boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                        if (isInternetAvailable) {
                            return;
                        }
                        // A still-running upload is cancelled so an older result cannot overwrite
                        // fileName after this one.
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        // Parameters are attachment type, source and extension, read by position
                        // in doInBackground.
                        uploadAsyncTask.execute(typeImage, "camera", "jpg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("IMAGE_URI", "File not found");
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG)
                            .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // Get the url from data
            if (data == null) {
                // A null intent gives only a toast; no upload starts and fileName keeps its
                // earlier value.
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG)
                        .show();
            } else {
                // The "uri" extra comes from the file chooser; gallery results instead carry a
                // content URI that getFileNameFromURL resolves to a file path.
                if (data.hasExtra("uri")) {
                    dataUri = Uri.parse(data.getStringExtra("uri"));
                } else {
                    Uri uri = data.getData();
                    dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), uri)));

                }

                // ext takes the text after the last dot, so "report.final.pdf" gives "pdf" and a
                // name without a dot gives the whole name.
                name = MenaMeUtill.getFileName2(getActivity(), dataUri);
                certificate_attach_Txt.setText(name);
                String[] fullPath = name.split("\\.");
                String ext = fullPath[fullPath.length - 1];
                Log.i("extension", ext);
                boolean isInternet = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternet) {
                    return;
                }
                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }
                // A name counts as an image when it contains ".png", ".jpg" or "jpeg" anywhere;
                // every other file goes through the generic file upload.
                if (name.contains(".png") || name.contains(".jpg") ||
                        name.contains("jpeg")) {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage, "gallery", ext);
                } else {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeFile, "gallery", ext);
                }
            }

        }
    }

    /**
     * Uploads the picked attachment in the background; it reads dataUri and name from the fragment
     * when it runs, not when it was created.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters arrive in the order execute passed them: type, source, extension.
            String attachmentType = params[0];
            String sourceImage = params[1];
            String extension = params[2];
            String result = "";
            try {
                // Camera uploads pass true and no extension; gallery images pass false plus the
                // extension; files pass the text after the first dot, so "report.final.pdf" gives
                // "final.pdf".
                if (attachmentType.equals(typeImage) && sourceImage.equals("camera")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (attachmentType.equals(typeImage) && sourceImage.equals("gallery")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                } else if (attachmentType.equals(typeFile)) {
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.indexOf(".") + 1));
                }

            } catch (Exception e) {
                // Any failure leaves result as "", which onPostExecute then fails to parse as
                // JSON.
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String serverResult) {
            super.onPostExecute(serverResult);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {


                // An empty result goes on to new JSONObject(""), which throws JSONException and
                // ends in the unknown-error dialog with the label cleared.
                if (serverResult == null || serverResult.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    JSONObject json = new JSONObject(serverResult);
                    // Status "1" is success; fileName is replaced only when the response carries
                    // it, otherwise the earlier value stays.
                    if (json.getString("status").equals("1")) {
                        if (json.has("fileName"))
                            fileName = json.getString("fileName");
                        try {
                            // The label shows the server name minus its first ten characters; a
                            // shorter name throws, which is caught and leaves the label as it was.
                            certificate_attach_Txt.setText(fileName.substring(10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status is shown as the dialog text and the label is cleared,
                        // but fileName is not reset here.
                        cdd = new CustomDialogFragmentView(getActivity(), json.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        certificate_attach_Txt.setText("");
                    }
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                certificate_attach_Txt.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception shows the same dialog but keeps the label text.
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Requests storage permission only when both read and write are denied; if either is granted
     * the chooser opens at once.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        int verifyWritePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int verifyReadPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (verifyWritePermission != PackageManager.PERMISSION_GRANTED &&
                verifyReadPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else showImageChooserDialog();
    }

    /**
     * Only the first grant result is checked, which for PERMISSIONS_STORAGE is the read
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageChooserDialog();
        }
    }

    /**
     * Handles picks in the country and city lists, storing the key in the label's tag.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        switch (listView.getId()) {
            case R.id.listview_countryaddress:
                country_TypeTxt.setText(fromCountrySystemCodes.get(position).getValue());
                country_TypeTxt.setTag(fromCountrySystemCodes.get(position).getKey());
                cityTxt.setText("");
                // Choosing a country clears the city and sets its tag to "513", which makes the
                // next city tap fetch cities for the new country.
                cityTxt.setTag("513");
                break;
            case R.id.listView_City_Address:
                cityTxt.setText(fromCitySystemCodes.get(position).getValue());
                cityTxt.setTag(fromCitySystemCodes.get(position).getKey());
                break;
        }
        // Both address lists close after any pick.
        listview_countryaddress.setVisibility(View.GONE);
        listView_City_Address.setVisibility(View.GONE);
    }


    /**
     * Clears required styling on a row once its text is non-blank; it never sets the required
     * state back when text is cleared.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        /**
         * Text-view form used by every watcher in this fragment; editext2 stays null in it.
         */
        private MyTextWatcher(CustomTextView myTextView, LinearLayout linearLayout) {
            this.editext1 = myTextView;
            this.layout = linearLayout;
        }

        /**
         * Edit-text form; afterTextChanged styles editext2 itself only when layout is null.
         */
        private MyTextWatcher(CustomEditTextView myTextView, LinearLayout linearLayout) {
            this.editext2 = myTextView;
            this.layout = linearLayout;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The styled view is the row's parent, matching what the save validation sets.
            if (s.toString().trim().length() > 0) {
                if (layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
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
     * Opens the country or city list, fetching it first when needed; the local url holds only the
     * endpoint path and this.url supplies the server base.
     */
    private void buildSystemTypesRequestUrl(String systemCodeTypeParameter) {
        systemCodeType = systemCodeTypeParameter;
        String systemCodeTypeParameterURL = "";
        String url = null;
        // Countries are fetched once; after that taps only toggle the cached list.
        if (systemCodeType.equals("3")) {
            url = "/DB/Include/API-V2/getCountriesAPI.php?";
            if (fromCountrySystemCodes == null) {
                hideListViews();
                boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                systemCodeType = "3";
            } else {
                if (listview_countryaddress.getVisibility() == View.GONE) {
                    hideListViews();
                    listview_countryaddress.setVisibility(View.VISIBLE);
                } else
                    listview_countryaddress.setVisibility(View.GONE);
                return;
            }
        }

        // Cities need a chosen country: a missing tag gives "521" and shows the select-country
        // message instead of fetching.
        if (systemCodeType.equals("5")) {
            url = "/DB/Include/API-V2/getCountryCitiesAPI.php?";
            String countryId = "521";
            try {
                if (country_TypeTxt.getTag() != null)
                    countryId = country_TypeTxt.getTag().toString();
            } catch (Exception e) {
                countryId = "521";
            }
            if (countryId.equals("521")) {
                cdd = new CustomDialogFragmentView(getActivity(), getResources().getString(R.string.error_select_coutry), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            systemCodeTypeParameterURL = "&countryCode=" + countryId;
            // cityId stays "0" when no city tag exists and is only compared with "513" below.
            String cityId = "0";
            try {
                if (cityTxt.getTag() != null)
                    cityId = cityTxt.getTag().toString();
            } catch (Exception e) {
                cityId = "0";
            }

            // Cities are fetched when none are cached or when the country just changed (city tag
            // "513"); e.g. pick a country, tap city to fetch its cities, pick one, and later taps
            // only toggle.
            if (fromCitySystemCodes == null || cityId.equals("513")) {
                hideListViews();
                boolean isInternetAvailable = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (isInternetAvailable) {
                    return;
                }
                systemCodeType = "5";
            } else {
                if (listView_City_Address.getVisibility() == View.GONE) {
                    hideListViews();
                    listView_City_Address.setVisibility(View.VISIBLE);
                } else
                    listView_City_Address.setVisibility(View.GONE);
                return;
            }
        }

        // The country request adds no extra parameter; the city request adds countryCode; both are
        // encrypted into vars.
        String fullUrl = this.url + url + "vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android" + systemCodeTypeParameterURL +
                "&systemCodeType=" + systemCodeType + "&return=2");
        getSystemCodeAsyncTask = new getSystemCodeAsyncTask();
        getSystemCodeAsyncTask.execute(fullUrl);
    }

    /**
     * Closes every dropdown; called before opening any one list so only one is shown.
     */
    void hideListViews() {
        listview_course_type.setVisibility(View.GONE);
        listview_training_type.setVisibility(View.GONE);
        listview_course_attend.setVisibility(View.GONE);
        listview_agenda_type.setVisibility(View.GONE);
        listview_agenda_condition.setVisibility(View.GONE);
        listview_countryaddress.setVisibility(View.GONE);
        listView_City_Address.setVisibility(View.GONE);
        listview_countryaddress.setVisibility(View.GONE);
        listView_City_Address.setVisibility(View.GONE);
    }

    /**
     * Cancels every task still running so none reports back to a paused fragment; a cancelled task
     * skips onPostExecute.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);
        if (getCourseSystemCodeAsyncTask != null)
            getCourseSystemCodeAsyncTask.cancel(true);
        if (getAttendCourseSystemCodeAsyncTask != null)
            getAttendCourseSystemCodeAsyncTask.cancel(true);
        if (getAgendaSystemCodeAsyncTask != null)
            getAgendaSystemCodeAsyncTask.cancel(true);
        if (getAgendaConditionSystemCodeAsyncTask != null)
            getAgendaConditionSystemCodeAsyncTask.cancel(true);
        if (AddTraniningRequestAsyncTask != null)
            AddTraniningRequestAsyncTask.cancel(true);
        if (getSystemCodeAsyncTask != null)
            getSystemCodeAsyncTask.cancel(true);

    }

    /**
     * Fetches countries or cities depending on systemCodeType as it stands when each phase runs.
     */
    private class getSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                if (systemCodeType.equals("5")) {
                    fromCitySystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
                } else if (systemCodeType.equals("3")) {
                    fromCountrySystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned as the unknownError text, which onPostExecute compares
                // against to show a dialog.
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            // Countries use the list-sizing helper from BaseFragmentBusiness; cities use the
            // five-row helper.
            if (systemCodeType.equals("3")) {
                LeaveAndVacationTypesAdapter systemCodesAdapter = new LeaveAndVacationTypesAdapter(fromCountrySystemCodes, getActivity(), true);
                listview_countryaddress.setAdapter(systemCodesAdapter);
                listview_countryaddress.setVisibility(View.VISIBLE);
                BaseFragmentBusiness.setListViewLayoutParams(systemCodesAdapter, listview_countryaddress);
            } else if (systemCodeType.equals("5")) {
                LeaveAndVacationTypesAdapter systemEmailsCodesAdapter = new LeaveAndVacationTypesAdapter(fromCitySystemCodes, getActivity(), true);
                listView_City_Address.setAdapter(systemEmailsCodesAdapter);
                // An empty city list shows the no-city message instead of opening the list.
                if (fromCitySystemCodes.size() > 0)
                    listView_City_Address.setVisibility(View.VISIBLE);
                else {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.nocity, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                setListViewLayoutParams_5items(systemEmailsCodesAdapter, listView_City_Address);
            }
        }
    }

    /**
     * Sends the training request built by the save handler and reports the server's answer.
     */
    private class AddTraniningRequestAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Runs instead of onPostExecute after onPause cancels the task, so the form can be
         * submitted again.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            enabled = true;
            loadingImageView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d("", "Acmesoft_2013");
            String postResult = "";
            final JSONParser jsonParser;
            try {
                jsonParser = new JSONParser();
                // Any exception here, including a null response, returns the unknownError2 text;
                // that text is not JSON, so onPostExecute shows the unknown-error dialog.
                final JSONObject jobj = jsonParser.getJSONFromUrl(urls[0], getActivity());
                Log.i("result", jobj.toString());
                postResult = jobj.toString();
                return postResult;
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError2);
            }
        }

        @Override
        protected void onPostExecute(String serverResult) {
            super.onPostExecute(serverResult);
            // Reset before parsing so the form can be submitted again whatever the response holds.
            enabled = true;
            saveButton.setEnabled(true);
            try {
                ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                final JSONObject jsono = new JSONObject(serverResult);

                final String message = jsono.getString("message");

                final String postStatus = jsono.getString("status");
                Log.i("result", serverResult);
                // Status "1" shows the server message with dialog type 14; status "0" shows the
                // raw response; any other status shows nothing.
                if (postStatus != null && postStatus.equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                    cdd.show(getActivity()
                            .getFragmentManager(), "pop");
                } else if (postStatus != null && postStatus.equals("0")) {
                    cdd = new CustomDialogFragmentView(getActivity(), "" + serverResult
                            , 2);
                    cdd.show(getActivity()
                            .getFragmentManager(), "pop");
                }
                enabled = true;
                saveButton.setEnabled(true);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError)
                        , 2);
                cdd.show(getActivity()
                        .getFragmentManager(), "pop");
                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the agenda condition list, then fills and toggles its dropdown.
     */
    private class getAgendaConditionSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d("", "Acmesoft_2017");
            try {
                AgendaConditionSystemCode = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            // When showing the error dialog throws, a toast is shown instead and the code goes on
            // to build the adapter from whatever list the task left.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            LeaveAndVacationTypesAdapter expirationTypeadapter = new LeaveAndVacationTypesAdapter(AgendaConditionSystemCode, getActivity(), true);
            listview_agenda_condition.setAdapter(expirationTypeadapter);
            setListViewLayoutParams_5items(expirationTypeadapter, listview_agenda_condition);
            // The list was hidden by hideListViews before the fetch, so this toggle normally opens
            // it.
            if (listview_agenda_condition.getVisibility() == View.GONE) {
                listview_agenda_condition.setVisibility(View.VISIBLE);
            } else
                listview_agenda_condition.setVisibility(View.GONE);

        }

    }

    /**
     * Same flow as the condition task, filling AgendaSystemCode for the agenda type row.
     */
    private class getAgendaSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d("", "Acmesoft_2017");
            try {
                AgendaSystemCode = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            LeaveAndVacationTypesAdapter expirationTypeadapter = new LeaveAndVacationTypesAdapter(AgendaSystemCode, getActivity(), true);
            listview_agenda_type.setAdapter(expirationTypeadapter);
            setListViewLayoutParams_5items(expirationTypeadapter, listview_agenda_type);
            if (listview_agenda_type.getVisibility() == View.GONE) {
                listview_agenda_type.setVisibility(View.VISIBLE);
            } else
                listview_agenda_type.setVisibility(View.GONE);

        }

    }

    /**
     * Same flow for courses of the chosen type; an empty result leaves the list empty, so the next
     * tap fetches again.
     */
    private class getAttendCourseSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d("", "Acmesoft_2017");
            try {
                attendedCourseSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            LeaveAndVacationTypesAdapter expirationTypeadapter = new LeaveAndVacationTypesAdapter(attendedCourseSystemCodes, getActivity(), true);
            listview_course_attend.setAdapter(expirationTypeadapter);
            setListViewLayoutParams_5items(expirationTypeadapter, listview_course_attend);
            if (listview_course_attend.getVisibility() == View.GONE) {
                listview_course_attend.setVisibility(View.VISIBLE);
            } else
                listview_course_attend.setVisibility(View.GONE);

        }

    }

    /**
     * Same flow for course types; once courseSystemCodes is set, later taps only toggle the list.
     */
    private class getCourseSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d("", "Acmesoft_2017");
            try {
                courseSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            LeaveAndVacationTypesAdapter expirationTypeadapter = new LeaveAndVacationTypesAdapter(courseSystemCodes, getActivity(), true);
            listview_course_type.setAdapter(expirationTypeadapter);
            setListViewLayoutParams_5items(expirationTypeadapter, listview_course_type);
            if (listview_course_type.getVisibility() == View.GONE) {
                listview_course_type.setVisibility(View.VISIBLE);
            } else
                listview_course_type.setVisibility(View.GONE);

        }

    }


}
