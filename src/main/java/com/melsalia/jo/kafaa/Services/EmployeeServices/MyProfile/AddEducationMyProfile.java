/*
 * Shows a form for adding an education record and sends it to the server. The record holds school,
 * major, qualification, faculty, country, city, start and end dates, notes and a certificate
 * attachment. onCreateView builds the views, reads company settings and login values into fields,
 * and wires the listeners. Each pick-list row loads its codes once through an AsyncTask into a
 * list field, and later taps only toggle the cached ListView. Picking an attachment goes through a
 * camera, file-chooser or gallery path into onActivityResult, which starts uploadImageAsyncTask
 * and keeps the server's file name in fileName. The save button validates the fields, checks the
 * date order, then sends an encrypted request that getAddEducationRequestAsyncTask answers with a
 * dialog.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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
import com.melsalia.jo.kafaa.permissions.OverTimeFormSettings;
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
 * Fragment that is also its own click, item-click and touch listener. onClick serves the country
 * and city rows, onItemClick serves the country and city lists, and onTouch is attached to every
 * pick list. The school, major, qualification and faculty rows and lists use anonymous listeners
 * set in onCreateView.
 */
public class AddEducationMyProfile extends MenaMeFragment implements
        OnClickListener ,AdapterView.OnItemClickListener,View.OnTouchListener
{
    /**
     * Shown only when the permission entry looked up with "1075" reports attachments as required.
     * The save handler repeats that check to decide whether fileName must be non-blank.
     */
    ImageView attachment_mandatory;
    /**
     * Markers beside the free-text fields. Each becomes visible when its list's key -1 entry is
     * picked and invisible when any other entry is picked.
     */
    ImageView other_school_mandatory;
    ImageView other_major_mandatory;
    ImageView other_faculty_mandatory;
    ImageView other_qulf_mandatory;
    CustomLinyearRoundImageSecondary certificate_attch_LinearLayout;
    /**
     * Label rebuilt from imageUri in onConfigurationChanged and copied into
     * certificate_attach_Txt.
     */
    String uploadImageTextView_value;
    /**
     * The upload currently running, if any. onActivityResult cancels it before starting a new one,
     * so only the latest pick can report back into fileName.
     */
    private uploadImageAsyncTask uploadAsyncTask;
    CustomTextView certificate_attach_Txt;
    CustomTextView school_TypeTxt;
    CustomTextView majorTxt;
    CustomTextView qualificationTxt;
    CustomTextView faculty_TypeTxt;
    CustomTextView country_TypeTxt;
    CustomTextView cityTxt;
    /**
     * Dialog ids passed to onCreateDialog. Only DATE_DIALOG_ID and EXPIRE_DATE_DIALOG_ID are
     * handled there, and any other id yields null.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;
    /**
     * Request codes for startActivityForResult. They are compared only with requestCode in
     * onActivityResult, never with the dialog ids, so equal numeric values in the two groups do
     * not meet.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;

    /**
     * Connection and login values gathered in onCreateView. uploadImageAsyncTask hands this object
     * to ImageAttacheUtility.
     */
    public UserData userData;

    private CustomButtonView saveButton;
    private CustomButtonView cancelButton;
    /**
     * The most recent message dialog. The save handler checks whether it is still visible and
     * ignores taps while a message is on screen.
     */
    private CustomDialogFragmentView cdd;

    /**
     * Notes are optional. The save check skips them, and the request sends them with Arabic digits
     * converted.
     */
    CustomEditTextView editText_notes;
    LinearLayout startdateLinearLayout;
    LinearLayout enddateLinearLayout;
    LinearLayout schoolLinearLayout;
    LinearLayout majorLinearLayout;
    LinearLayout qualificationLinearLayout;
    LinearLayout facultyLinearLayout;
    LinearLayout countryLinearLayout;
    LinearLayout cityLinearLayout;
    /**
     * Free-text fields, enabled only while the key -1 entry of the matching list is selected.
     * Their text is sent as SchoolText, MajorText, DegreeText and FacultyText.
     */
    CustomEditTextView2 other_qulf;
    CustomEditTextView2 other_school;
    CustomEditTextView2 other_major;
    CustomEditTextView2 other_faculty;



    // ListViews
    ListView listview_school;
    ListView listview_major;
    ListView listview_qualification;
    ListView listview_faculty;
    /**
     * The country and city lists report picks to the fragment's own onItemClick rather than to
     * anonymous listeners.
     */
    ListView listview_countryaddress;
    ListView listView_City_Address;


    /**
     * Both date fields hold text from MenaMeUtill.formatCalendar with Arabic digits converted.
     * onCreateDialog and the save path parse this text back through MenaMeUtill.getDateFromText,
     * so the two formats must stay compatible.
     */
    private CustomTextView start_dateTxt;
    private CustomTextView end_dateTxt;
    OverTimeFormSettings formSettings;
    /**
     * Kept in step with the last picked date by both date listeners through init. It is created
     * here but not added to the layout.
     */
    private CustomDatePicker date_picker;
    /**
     * Saved and restored with the instance state. Nothing else in the fragment assigns it.
     */
    private String transactionInternalType;
    // -----------School-------------
    private ArrayList<JSONItem> schoolSystemCodes;
    // -----------major-------------
    private ArrayList<JSONItem> majorSystemCodes;
    // -----------Qualification-------------
    private ArrayList<JSONItem> academicDegreeSystemCodes;
    // -----------Faculty-------------
    private ArrayList<JSONItem> facultySystemCodes;

    /**
     * Country and city codes, filled by getSystemCodeAsyncTask. As with the school, major,
     * academic degree and faculty lists, null means not loaded yet, and that state makes the next
     * row tap fetch instead of toggle.
     */
    private ArrayList<JSONItem> fromCountrySystemCodes;
    private ArrayList<JSONItem> fromCitySystemCodes;

    /**
     * Upload kind passed as the first argument to uploadImageAsyncTask. doInBackground compares
     * against these fields to choose between uploadImage and uploadFile.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Guards against double submission. A save tap clears it. It is set again after failed
     * validation, after a date-order error, after a failed connectivity check, or when the save
     * request returns.
     */
    protected boolean enabled = true;
    /**
     * Spinner shown while a request runs. Some tasks use this field and others look it up again
     * from root by the same id.
     */
    ImageView loadingImageView;
    /**
     * Permissions requested together by verifyStoragePermissions. onRequestPermissionsResult looks
     * only at the first grant result, the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Checks the storage permissions. If neither is granted the user is
     * prompted to grant them, otherwise the image chooser is shown.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check the write and read permissions
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // Once the user answers the prompt, onRequestPermissionsResult opens the chooser if the
        // first permission was granted.
        if (permission != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        else {
            showImageChooserDialog();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Called on a configuration change that keeps this fragment instance. It rebuilds the
     * attachment label from imageUri.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("onConfigurationChanged", "onConfigurationChanged");

        // imageUri is set only by the camera path or by restored state. With a gallery or
        // file-chooser pick it can still be null here, and what getImageName returns then is up to
        // MenaMeUtill.
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());

        certificate_attach_Txt.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);
    }

    /**
     * Stores each visible text, the selected codes held in view tags, the date parts, fileName and
     * imageUri so onActivityCreated can put them back after recreation. A tag is written only when
     * set. A missing key therefore restores a null tag, which keeps the 521 default on save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        outState.putString("editText_notes", editText_notes.getText().toString());
        outState.putString("certificate_attach_Txt", certificate_attach_Txt.getText().toString());
        outState.putString("transactionInternalType", transactionInternalType);

        outState.putString("school_TypeTxt", school_TypeTxt.getText().toString());
        outState.putString("majorTxt", majorTxt.getText().toString());
        outState.putString("qualificationTxt", qualificationTxt.getText().toString());
        outState.putString("country_TypeTxt", country_TypeTxt.getText().toString());
        outState.putString("cityTxt", cityTxt.getText().toString());
        outState.putString("faculty_TypeTxt", faculty_TypeTxt.getText().toString());
        if(faculty_TypeTxt.getTag() != null)
            outState.putString("faculty_TypeTxtTag", faculty_TypeTxt.getTag().toString());
        outState.putString("fileName", fileName);

        outState.putInt("start_day", start_day);
        outState.putInt("start_month", start_month);
        outState.putInt("start_year", start_year);
        outState.putInt("end_month", end_month);
        outState.putInt("end_year", end_year);
        outState.putInt("end_day", end_day);

        if(school_TypeTxt.getTag() != null)
            outState.putString("school_TypeTxtTag", school_TypeTxt.getTag().toString());
        if(majorTxt.getTag() != null)
            outState.putString("majorTxtTag", majorTxt.getTag().toString());
        if(qualificationTxt.getTag() != null)
            outState.putString("qualificationTxtTag", qualificationTxt.getTag().toString());
        if(country_TypeTxt.getTag() != null)  {
            outState.putString("country_TypeTxtTag", country_TypeTxt.getTag().toString());
        }
        if(cityTxt.getTag() != null)  {
            outState.putString("cityTxtTag", cityTxt.getTag().toString());
        }
        // The Uri is kept in string form and parsed again on restore.
        if(imageUri != null)
            outState.putString("imageUri", imageUri.toString());
    }

    /**
     * Restores the values written by onSaveInstanceState. It runs after onCreateView, so restored
     * dates replace the today defaults set there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null)
        {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            certificate_attach_Txt.setText(savedInstanceState.getString("certificate_attach_Txt"));

            start_day = savedInstanceState.getInt("start_day");
            start_month = savedInstanceState.getInt("start_month");
            start_year = savedInstanceState.getInt("start_year");
            end_month = savedInstanceState.getInt("end_month");
            end_year = savedInstanceState.getInt("end_year");
            end_day = savedInstanceState.getInt("end_day");

            school_TypeTxt.setText(savedInstanceState.getString("school_TypeTxt"));
            majorTxt.setText(savedInstanceState.getString("majorTxt"));
            qualificationTxt.setText(savedInstanceState.getString("qualificationTxt"));
            country_TypeTxt.setText(savedInstanceState.getString("country_TypeTxt"));
            cityTxt.setText(savedInstanceState.getString("cityTxt"));
            faculty_TypeTxt.setText(savedInstanceState.getString("faculty_TypeTxt"));

            // Tags come back as strings even where an item click stored an Integer. Every reader
            // goes through toString, and parseInt where a number is needed, so both forms work.
            school_TypeTxt.setTag(savedInstanceState.getString("school_TypeTxtTag"));
            majorTxt.setTag(savedInstanceState.getString("majorTxtTag"));
            qualificationTxt.setTag(savedInstanceState.getString("qualificationTxtTag"));
            country_TypeTxt.setTag(savedInstanceState.getString("country_TypeTxtTag"));
            cityTxt.setTag(savedInstanceState.getString("cityTxtTag"));
            faculty_TypeTxt.setTag(savedInstanceState.getString("faculty_TypeTxtTag"));
            // The empty default keeps fileName non-null, which the attachment check on save needs
            // when it calls trim().
            fileName = savedInstanceState.getString("fileName", "");

            if(savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        }
    }

    /**
     * Inflates the form, loads settings and login values, puts today's date in both date fields
     * and wires every listener. Row click handlers refer to saveButton, which is only looked up
     * near the end of this method. This works because the handlers run only after the method
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.add_education, container, false);

        loadingImageView =  (ImageView) root.findViewById(R.id.loadingImageView);

        editText_notes = (CustomEditTextView) root
                .findViewById(R.id.editText_notes);

        startdateLinearLayout = (LinearLayout) root.findViewById(R.id.startdateLinearLayout);
        enddateLinearLayout = (LinearLayout) root.findViewById(R.id.enddateLinearLayout);

        certificate_attach_Txt = (CustomTextView) root.findViewById(R.id.certificate_attach_Txt);

        other_qulf = (CustomEditTextView2) root.findViewById(R.id.other_qulf);
        other_school = (CustomEditTextView2) root.findViewById(R.id.other_school);
        other_major = (CustomEditTextView2) root.findViewById(R.id.other_major);
        other_faculty = (CustomEditTextView2) root.findViewById(R.id.other_faculty);

        other_school_mandatory = (ImageView) root.findViewById(R.id.other_school_mandatory);
        other_major_mandatory = (ImageView) root.findViewById(R.id.other_major_mandatory);
        other_qulf_mandatory = (ImageView) root.findViewById(R.id.other_qulf_mandatory);
        other_faculty_mandatory = (ImageView) root.findViewById(R.id.other_faculty_mandatory);

        attachment_mandatory = (ImageView) root.findViewById(R.id.attachment_mandatory);
        certificate_attch_LinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.certificate_attch_LinearLayout);

        // The attachment becomes visually required when the permission entry says so. The save
        // handler decides on its own whether fileName must be set.
        if (PermissionManager.getPermission(getActivity(),"1075").isAttachment()) {
            attachment_mandatory.setVisibility(View.VISIBLE);
            certificate_attch_LinearLayout.setItAsMandatory(getActivity());
        }

        fileWriting = new FileWriting(getActivity());



        // Either map may be null. The matching connection or login fields then stay null.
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

        // The same connection and login values, bundled for ImageAttacheUtility uploads.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        date_picker = new CustomDatePicker(getActivity());
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // With save-from-parent turned off, the view hierarchy does not save this text as part of
        // its parent. The value travels through onSaveInstanceState instead.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);

        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);

        // Both fields start at today's date. onActivityCreated replaces them when there is saved
        // state.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
        end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));

        startdateLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The "startdate" tag is what the recreation code below searches for to reattach
                // the listener.
                AddEducationMyProfile.this.onCreateDialog(DATE_DIALOG_ID).show(
                        getFragmentManager(), "startdate");
            }

        });

        enddateLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AddEducationMyProfile.this.onCreateDialog(EXPIRE_DATE_DIALOG_ID)
                        .show(getFragmentManager(), "expiredate");
            }

        });

        // A date picker restored under its tag gets this instance's listener again, so a date
        // picked after recreation updates the new views.
        if (savedInstanceState != null) {
            DatePickerFragment temp = (DatePickerFragment) getFragmentManager()
                    .findFragmentByTag("startdate");
            if (temp != null) {
                temp.setCallBack(datePickerListener);
            }
        }
        if (savedInstanceState != null) {
            DatePickerFragment temp = (DatePickerFragment) getFragmentManager()
                    .findFragmentByTag("expiredate");
            if (temp != null) {
                temp.setCallBack(expiredatePickerListener);
            }
        }



        certificate_attch_LinearLayout = (CustomLinyearRoundImageSecondary) root
                .findViewById(R.id.certificate_attch_LinearLayout);
        certificate_attch_LinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // From Android M, storage permissions are checked at run time before the chooser
                // opens. Earlier versions show the chooser directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions(getActivity());
                }
                else{
                    showImageChooserDialog();
                }
            }
        });

        // -----------schoolType-------------
        schoolLinearLayout = (LinearLayout) root.findViewById(R.id.schoolLinearLayout);
        school_TypeTxt = (CustomTextView) root.findViewById(R.id.school_TypeTxt);

        listview_school = (ListView) root.findViewById(R.id.listview_school);

        // Lets the list scroll inside the scrolling form; see onTouch.
        listview_school.setOnTouchListener(this);

        listview_school.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // Values containing "desc" are passed through MandatoryUtility.getEntryLabel to
                // get the label. A blank label becomes one space, so the field has length 1 and
                // passes the empty check on save.
                String school_entry = schoolSystemCodes.get(position).getValue();
                if (school_entry.contains("desc")) {
                    school_entry = MandatoryUtility.getEntryLabel(school_entry);
                }
                if (school_entry.equals("")) {
                    school_entry = " ";
                }
                school_TypeTxt.setText(school_entry);
                // The school tag is the key as a String, while the other lists store an Integer.
                // Every reader uses toString, so both forms are sent the same way.
                school_TypeTxt.setTag(schoolSystemCodes.get(position).getKey());
                listview_school.setVisibility(View.GONE);

                // Any earlier free text is cleared whenever a new entry is picked, including a
                // re-pick of the key -1 entry.
                other_school.setText("");

                // Key -1 is the "Other" entry, which enables the free-text field
                if (Integer.parseInt(schoolSystemCodes.get(position).getKey()) == -1) {

                    other_school.setEnabled(true);
                    other_school_mandatory.setVisibility(View.VISIBLE);
                } else {
                    other_school.setEnabled(false);
                    other_school_mandatory.setVisibility(View.INVISIBLE);
                }

            }
        });

        // The first tap fetches school codes with systemCodeType 54, and
        // getSchoolSystemCodeAsyncTask then shows the list. Later taps only toggle the cached
        // list, hiding the other lists before showing this one.
        schoolLinearLayout.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                // The save button is disabled first and re-enabled only when
                // checkInternetConnectivity returns false. After a true result saving stays off
                // until a text watcher or a finished save turns it back on.
                saveButton.setEnabled(false);

                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;

                saveButton.setEnabled(true);

                if (schoolSystemCodes == null) {
                    hideListViews();
                    // The whole query string, credentials and systemCodeType included, goes
                    // through Encryption.encrypt and is sent as the single vars parameter.
                    // getMandatory and return are appended inside it.
                    String urlParams = "vars="
                            + Encryption.encrypt((getResources().getString(R.string.language))
                            + "&companyCode=" + compnayCode + "&branchCode="
                            + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=54&sourceChannel=android"+"&getMandatory=1"+"&return=2");

                    String reqURL = url
                            + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?"
                            + urlParams;
                    new getSchoolSystemCodeAsyncTask().execute(reqURL);
                } else {
                    if (listview_school.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_school.setVisibility(View.VISIBLE);

                    } else

                        listview_school.setVisibility(View.GONE);
                }


            }
        });


        // -----------major-------------
        majorLinearLayout = (LinearLayout) root.findViewById(R.id.majorLinearLayout);
        majorTxt = (CustomTextView) root.findViewById(R.id.majorTxt);

        listview_major = (ListView) root.findViewById(R.id.listview_major);

        listview_major.setOnTouchListener(this);

        // Same handling as the school list, except the tag stores the key parsed to an Integer.
        listview_major.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                String major_entry = majorSystemCodes.get(position).getValue();
                if (major_entry.contains("desc")) {
                    major_entry = MandatoryUtility.getEntryLabel(major_entry);
                }
                if (major_entry.equals("")) {
                    major_entry = " ";
                }
                majorTxt.setText(major_entry);
                majorTxt.setTag(Integer.parseInt(majorSystemCodes.get(position).getKey()));
                listview_major.setVisibility(View.GONE);

                other_major.setText("");

                if (Integer.parseInt(majorSystemCodes.get(position).getKey()) == -1) {

                    other_major.setEnabled(true);
                    other_major_mandatory.setVisibility(View.VISIBLE);
                } else {
                    other_major.setEnabled(false);
                    other_major_mandatory.setVisibility(View.INVISIBLE);
                }


            }
        });
    // Loads major codes with systemCodeType 55 on the first tap, using the same checks as the
    // school row, then toggles the cached list.
    majorLinearLayout.setOnClickListener(new OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {


            saveButton.setEnabled(false);

            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;

            saveButton.setEnabled(true);

            if (majorSystemCodes == null) {
                hideListViews();

                String urlParams = "vars="
                        + Encryption.encrypt((getResources().getString(R.string.language))
                        + "&companyCode=" + compnayCode + "&branchCode="
                        + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=55&sourceChannel=android"+"&getMandatory=1"+"&return=2");

                String reqURL = url
                        + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?"
                        + urlParams;
                new getMajorSystemCodeAsyncTask().execute(reqURL);
            } else {
                if (listview_major.getVisibility() == View.GONE) {
                    hideListViews();
                    listview_major.setVisibility(View.VISIBLE);

                } else
                    listview_major.setVisibility(View.GONE);
            }


        }
    });

    // -----------Qualification-------------
    qualificationLinearLayout = (LinearLayout) root.findViewById(R.id.qualificationLinearLayout);
    qualificationTxt = (CustomTextView) root.findViewById(R.id.qualificationTxt);
    listview_qualification = (ListView) root.findViewById(R.id.listview_qualification);

    listview_qualification.setOnTouchListener(this);

    // Same handling as the major list, for academicDegreeSystemCodes and the qualification field.
    listview_qualification.setOnItemClickListener(new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

            String qualification_entry = academicDegreeSystemCodes.get(position).getValue();
            if (qualification_entry.contains("desc")) {
                qualification_entry = MandatoryUtility.getEntryLabel(qualification_entry);
            }
            if (qualification_entry.equals("")) {
                qualification_entry = " ";
            }
            qualificationTxt.setText(qualification_entry);
            qualificationTxt.setTag(Integer.parseInt(academicDegreeSystemCodes.get(position).getKey()));
            listview_qualification.setVisibility(View.GONE);

            other_qulf.setText("");

            if (Integer.parseInt(academicDegreeSystemCodes.get(position).getKey()) == -1) {

                other_qulf.setEnabled(true);
                other_qulf_mandatory.setVisibility(View.VISIBLE);
            } else {
                other_qulf.setEnabled(false);
                other_qulf_mandatory.setVisibility(View.INVISIBLE);
            }

        }
    });
    // Loads qualification codes with systemCodeType 56 on the first tap, then toggles the cached
    // list.
    qualificationLinearLayout.setOnClickListener(new OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {

            saveButton.setEnabled(false);

            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;

            saveButton.setEnabled(true);

            if (academicDegreeSystemCodes == null) {
                hideListViews();
                String urlParams = "vars="
                        + Encryption.encrypt((getResources().getString(R.string.language))
                        + "&companyCode=" + compnayCode + "&branchCode="
                        + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=56&sourceChannel=android"+"&getMandatory=1"+"&return=2");

                String reqURL = url
                        + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?"
                        + urlParams;
                new getAcademicDegreeSystemCodeAsyncTask().execute(reqURL);
            } else {
                if (listview_qualification.getVisibility() == View.GONE) {
                    hideListViews();
                    listview_qualification.setVisibility(View.VISIBLE);

                } else
                    listview_qualification.setVisibility(View.GONE);
            }


        }
    });

    // -----------Faculty-------------
    facultyLinearLayout = (LinearLayout) root.findViewById(R.id.facultyLinearLayout);
    faculty_TypeTxt = (CustomTextView) root.findViewById(R.id.facultyTxt);
    listview_faculty = (ListView) root.findViewById(R.id.listview_faculty);

    listview_faculty.setOnTouchListener(this);

    // Same handling as the major list, for facultySystemCodes and faculty_TypeTxt.
    listview_faculty.setOnItemClickListener(new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

            String faculty_entry = facultySystemCodes.get(position).getValue();
            if (faculty_entry.contains("desc")) {
                faculty_entry = MandatoryUtility.getEntryLabel(faculty_entry);
            }
            if (faculty_entry.equals("")) {
                faculty_entry = " ";
            }
            faculty_TypeTxt.setText(faculty_entry);
            faculty_TypeTxt.setTag(Integer.parseInt(facultySystemCodes.get(position).getKey()));
            listview_faculty.setVisibility(View.GONE);

            other_faculty.setText("");

            if (Integer.parseInt(facultySystemCodes.get(position).getKey()) == -1) {

                other_faculty.setEnabled(true);
                other_faculty_mandatory.setVisibility(View.VISIBLE);
            } else {
                other_faculty.setEnabled(false);
                other_faculty_mandatory.setVisibility(View.INVISIBLE);
            }

        }
    });

    // Loads faculty codes with systemCodeType 147 on the first tap, then toggles the cached list.
    facultyLinearLayout.setOnClickListener(new OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {

            saveButton.setEnabled(false);

            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;

            saveButton.setEnabled(true);


            if (facultySystemCodes == null) {
                hideListViews();
                String urlParams = "vars="
                        + Encryption.encrypt((getResources().getString(R.string.language))
                        + "&companyCode=" + compnayCode + "&branchCode="
                        + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=147&sourceChannel=android"+"&getMandatory=1"+"&return=2");

                String reqURL = url
                        + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?"
                        + urlParams;
                new getFacultySystemCodeAsyncTask().execute(reqURL);
            } else {
                if (listview_faculty.getVisibility() == View.GONE) {
                    hideListViews();
                    listview_faculty.setVisibility(View.VISIBLE);

                } else
                    listview_faculty.setVisibility(View.GONE);
            }

        }


    });

     // Country and city rows go through onClick and buildSystemTypesRequestUrl. Their lists report
     // picks to onItemClick.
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

    // Each watcher clears the required highlight once its view holds non-blank text. Views paired
    // with a layout reset that layout's parent, which is where the save check paints the
    // highlight.
    school_TypeTxt.addTextChangedListener(new MyTextWatcher(school_TypeTxt,
            schoolLinearLayout));

    start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt,
            startdateLinearLayout));

    end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,
            enddateLinearLayout));

    majorTxt.addTextChangedListener(new MyTextWatcher(majorTxt,
            majorLinearLayout));

    qualificationTxt.addTextChangedListener(new MyTextWatcher(
            qualificationTxt, qualificationLinearLayout));

    faculty_TypeTxt.addTextChangedListener(new MyTextWatcher(
            faculty_TypeTxt, facultyLinearLayout));

    // Free-text watchers reset the edit text's own background, which is where the save check marks
    // these fields.
    other_qulf.addTextChangedListener(new MyTextWatcher(other_qulf));

    other_school.addTextChangedListener(new MyTextWatcher(other_school));

    other_major.addTextChangedListener(new MyTextWatcher(other_major));

    other_faculty.addTextChangedListener(new MyTextWatcher(other_faculty));


    saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
    cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel just pops the back stack. Nothing is sent.
            getFragmentManager().popBackStack();
        }
    });


        // Validation gives each missing field's container the required background and restores the
        // normal border on filled ones, collecting the outcome in error. Only when every check
        // passes are the dates compared and the request built and sent.
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                Boolean showingDialog = false;
                // A message dialog still on screen, or a save already in progress with enabled
                // false, makes the tap do nothing.
                if (cdd != null && cdd.isVisible()) {
                    showingDialog = true;
                }
                if (!showingDialog && enabled) {

                    enabled = false;

                    boolean error = false;

                    if (school_TypeTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) schoolLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) schoolLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));


                    try {
                        // A required attachment is judged by fileName, the server-side name set by
                        // a successful upload, not by the label text. Any exception while checking
                        // counts as a missing attachment.
                        if (PermissionManager.getPermission(getActivity(), "1075").isAttachment()) {
                            certificate_attach_Txt.addTextChangedListener(new MyTextWatcher(certificate_attach_Txt,
                                    certificate_attch_LinearLayout));
                            if (fileName.trim().length() == 0) {
                                error = true;
                                ((ViewGroup) certificate_attach_Txt.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            } else
                                ((ViewGroup) certificate_attach_Txt.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                        }
                    } catch (Exception e) {
                        error = true;
                        ((ViewGroup) certificate_attach_Txt.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    }


                    if (start_dateTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) startdateLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) startdateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (end_dateTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) enddateLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) enddateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));


                    if (school_TypeTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) schoolLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) schoolLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (majorTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) majorLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) majorLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (qualificationTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) qualificationLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) qualificationLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));


                    if (faculty_TypeTxt.getText().length() == 0) {
                        error = true;
                        ((ViewGroup) facultyLinearLayout.getParent())
                                .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) facultyLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    // A free-text field counts only while it is enabled, which is the case only
                    // after the matching list's key -1 entry was picked.
                    if (other_school.isEnabled() && other_school.getText().length() == 0 ) {
                        error = true;
                        other_school.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        other_school.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (other_major.isEnabled() && other_major.getText().length() == 0 ) {
                        error = true;
                        other_major.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        other_major.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (other_qulf.isEnabled() && other_qulf.getText().length() == 0 ) {
                        error = true;
                        other_qulf.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        other_qulf.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (other_faculty.isEnabled() && other_faculty.getText().length() == 0 ) {
                        error = true;
                        other_faculty.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        other_faculty.setBackground(getResources().getDrawable(R.drawable.salary_year_border));


                    // On any validation error the button is disabled and enabled is reset. A later
                    // tap can validate again once a watcher turns the button back on.
                    if (error) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(),
                                Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;

                    } else {

                        Calendar now = Calendar.getInstance();
                        now.setTime(new Date());

                        Calendar endDate = Calendar.getInstance();
                        // Both dates are parsed back from their text. Equal dates pass, while an
                        // end date of the 9th against a start of the 10th shows dateError.
                        endDate.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));

                        Calendar startDate = Calendar.getInstance();
                        startDate.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));

                        if (endDate.before(startDate)) {
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(),
                                    R.string.dateError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                        } else {

                            // A true connectivity result cancels the save and leaves the button
                            // disabled.
                            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {

                                enabled = true;
                                saveButton.setEnabled(false);
                            } else {



                                String notes = "";
                                try {
                                    notes = editText_notes.getText().toString();

                                    // Arabic digits in the notes are converted before sending. If
                                    // the conversion throws, notes keeps the unconverted text.
                                    notes = StringHelper
                                            .arabicToEnglishNumber(notes);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // 521 is sent when nothing was selected
                                String school = school_TypeTxt.getTag()==null?"521":school_TypeTxt.getTag().toString();
                                String major = majorTxt.getTag()==null?"521":majorTxt.getTag().toString();
                                String degree = qualificationTxt.getTag()==null?"521":qualificationTxt.getTag().toString();
                                String faculty = faculty_TypeTxt.getTag()==null?"521":faculty_TypeTxt.getTag().toString();
                                String CountryCode = country_TypeTxt.getTag()==null?"521":country_TypeTxt.getTag().toString();
                                String CityCode = cityTxt.getTag() == null ? "521" : cityTxt.getTag().toString();

                                // Dates are formatted again from the parsed Calendars with English
                                // digits. Free text goes through StringHelper.encodeParam, while
                                // codes and fileName are appended as they are, and the whole
                                // string is encrypted into vars.
                                String urlParams = "vars="
                                        + Encryption.encrypt((getResources().getString(R.string.language))
                                        + "&companyCode=" + compnayCode + "&branchCode="
                                        + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="+employeeCode+"&password="+password+ "&StartDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startDate))
                                        + "&EndDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endDate)) + "&school=" + school +
                                        "&major=" + major + "&degree=" + degree + "&faculty=" + faculty+"&SchoolText=" + StringHelper.encodeParam(other_school.getText().toString())+"&MajorText=" + StringHelper.encodeParam(other_major.getText().toString())+ "&DegreeText=" + StringHelper.encodeParam(other_qulf.getText().toString())+ "&FacultyText=" + StringHelper.encodeParam(other_faculty.getText().toString())+"&CountryCode="+CountryCode+"&CityCode="+CityCode+"&notes=" + StringHelper.encodeParam(notes) + "&sourceChannel=android" + "&CertificateAttach=" + fileName+"&return=2");
                                String reqURL = url
                                        + "/DB/Include/API-V2/EducationUpdateAPI.php?"
                                        + urlParams;
                                new getAddEducationRequestAsyncTask()
                                        .execute(reqURL);

                            }
                        }
                    }

                }

            }
        });
        // Tapping outside the lists hides them and the keyboard
        View parentView = (View) root.findViewById(R.id.parent);
        View scrollView = (View) root.findViewById(R.id.scroll);

        parentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideListViews();
                MenaMeUtill.hidekeyboard(getActivity());

            }
        });

        scrollView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        getNotificationLayOut();

        return root;

    }



    /**
     * Source the upload task reads. The camera path sets it from imageUri, and the other paths set
     * it from the result intent.
     */
    private Uri dataUri;
    /**
     * Display name of the picked file. It also supplies the extension used by the file upload
     * branch.
     */
    String name = "";
    /**
     * Last path chosen in the file chooser, used as its start location the next time.
     */
    private String _path;


    /**
     * Loads school codes off the main thread into schoolSystemCodes. On the main thread it then
     * appends the key -1 entry, attaches the adapter and toggles the list. The background result
     * is empty on success and the unknownError text on failure, and onPostExecute compares against
     * that text.
     */
    private class getSchoolSystemCodeAsyncTask extends AsyncTask<String, String, String> {


        @Override
    protected void onPreExecute() {

        super.onPreExecute();
        ((ImageView) root.findViewById(R.id.loadingImageView))
                .setVisibility(View.VISIBLE);

    }

    @Override
    protected String doInBackground(String... urlParams) {

        String result = "";
        JSONParser jParser = new JSONParser();
        try {
            // The list field is written on the background thread. AsyncTask runs onPostExecute
            // only after doInBackground has finished, so the field is set when read there.
            schoolSystemCodes = jParser
                    .convertJSONObjectToArrayListFromURL(urlParams[0],
                            getActivity());

        } catch (Exception e) {
            e.printStackTrace();
            result = getResources().getString(R.string.unknownError);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ((ImageView) root.findViewById(R.id.loadingImageView))
                .setVisibility(View.GONE);

        // If showing the dialog throws, a toast is shown and the method goes on to the list setup
        // below.
        if (result.equals(getResources().getString(R.string.unknownError))) {
            try {
                cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            } catch (Exception e) {
                Toast.makeText(getActivity(), result + "", Toast.LENGTH_LONG)
                        .show();
            }
        }



        // The added entry's key is -1, which is what enables the free-text field. Its label
        // depends on whether the default locale's display language reads "English". Codes are
        // fetched only while the list is null, so the entry is appended once per load.
        if (!Locale.getDefault().getDisplayLanguage().equals("English")) {

            JSONItem item = new JSONItem("-1", "أخرى");
            schoolSystemCodes.add(item);

        }
        else {
            JSONItem item = new JSONItem("-1","Other...");
            schoolSystemCodes.add(item);
        }


        LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                schoolSystemCodes, getActivity(), true);

        listview_school.setAdapter(adapter);
        setListViewLayoutParams_5items(adapter, listview_school);

        // On the first load the list is GONE and becomes visible. A list that is already open is
        // closed instead.
        if (listview_school.getVisibility() == View.GONE) {
            listview_school.setVisibility(View.VISIBLE);

        } else {
            listview_school.setVisibility(View.GONE);
        }




    }
}



    /**
     * Same flow as the school task for majorSystemCodes and listview_major, using the
     * loadingImageView field for the spinner.
     */
    private class getMajorSystemCodeAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingImageView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";
            JSONParser jParser = new JSONParser();
            try {
                majorSystemCodes = jParser
                        .convertJSONObjectToArrayListFromURL(urlParams[0],
                                getActivity());

            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }

        @SuppressWarnings("deprecation")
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
                    Toast.makeText(getActivity(), result + "", Toast.LENGTH_LONG)
                            .show();
                }
            }

            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {

                JSONItem item = new JSONItem("-1", "أخرى");
                majorSystemCodes.add(item);

            }
            else {
                JSONItem item = new JSONItem("-1","Other...");
                majorSystemCodes.add(item);
            }


            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                    majorSystemCodes, getActivity(), true);

            listview_major.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, listview_major);


            if (listview_major.getVisibility() == View.GONE) {
                listview_major.setVisibility(View.VISIBLE);

            } else {
                listview_major.setVisibility(View.GONE);
            }


        }
    }


    /**
     * Same flow as the school task for academicDegreeSystemCodes and listview_qualification.
     */
    private class getAcademicDegreeSystemCodeAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingImageView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";
            JSONParser jParser = new JSONParser();
            try {
                academicDegreeSystemCodes = jParser
                        .convertJSONObjectToArrayListFromURL(urlParams[0],
                                getActivity());

            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }

        @SuppressWarnings("deprecation")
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
                    Toast.makeText(getActivity(), result + "", Toast.LENGTH_LONG)
                            .show();
                }
            }

            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {

                JSONItem item = new JSONItem("-1", "أخرى");
                academicDegreeSystemCodes.add(item);

            }
            else {
                JSONItem item = new JSONItem("-1","Other...");
                academicDegreeSystemCodes.add(item);
            }


            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                    academicDegreeSystemCodes, getActivity(), true);

            listview_qualification.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, listview_qualification);


            if (listview_qualification.getVisibility() == View.GONE) {
                listview_qualification.setVisibility(View.VISIBLE);

            } else {
                listview_qualification.setVisibility(View.GONE);
            }


        }
    }


    /**
     * Same flow as the school task for facultySystemCodes and listview_faculty.
     */
    private class getFacultySystemCodeAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingImageView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";
            JSONParser jParser = new JSONParser();
            try {
                facultySystemCodes = jParser
                        .convertJSONObjectToArrayListFromURL(urlParams[0],
                                getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }

        @SuppressWarnings("deprecation")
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
                    Toast.makeText(getActivity(), result + "", Toast.LENGTH_LONG)
                            .show();
                }
            }


            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {

                JSONItem item = new JSONItem("-1", "أخرى");
                facultySystemCodes.add(item);

            }
            else {
                JSONItem item = new JSONItem("-1","Other...");
                facultySystemCodes.add(item);
            }


            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                    facultySystemCodes, getActivity(), true);

            listview_faculty.setAdapter(adapter);
            setListViewLayoutParams_5items(adapter, listview_faculty);

            if (listview_faculty.getVisibility() == View.GONE) {
                listview_faculty.setVisibility(View.VISIBLE);

            } else {
                listview_faculty.setVisibility(View.GONE);
            }


        }
    }


    /**
     * Builds a DatePickerFragment for the start or end date. The picker starts at the date in the
     * matching field, or at today when the field is empty, and is wired to the matching listener.
     */
    protected DialogFragment onCreateDialog(int id) {
        final Calendar c;
        DatePickerFragment newFragment;
        switch (id) {

            case DATE_DIALOG_ID:
                c = Calendar.getInstance();
                if (!start_dateTxt.getText().toString().equals("")) {
                    Date date = MenaMeUtill.getDateFromText(start_dateTxt.getText()
                            .toString());
                    c.setTime(date);
                }
                // Calendar.MONTH is zero-based, as is the month the picker reports back to the
                // listener, so no offset is needed either way.
                newFragment = new DatePickerFragment(getActivity(),
                        datePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return newFragment;

            case EXPIRE_DATE_DIALOG_ID:
                c = Calendar.getInstance();
                if (!end_dateTxt.getText().toString().equals("")) {
                    Date date = MenaMeUtill.getDateFromText(end_dateTxt.getText()
                            .toString());
                    c.setTime(date);
                }
                newFragment = new DatePickerFragment(getActivity(),
                        expiredatePickerListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return newFragment;

        }
        return null;
    }



    /**
     * Last picked start date parts, saved and restored with the instance state. Until a date is
     * picked, these defaults are what gets saved.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;

    /**
     * Stores the picked parts, writes the formatted date with English digits into start_dateTxt
     * and resets date_picker to the same day. The view is read again from root, so the field
     * refers to the view in the current layout.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // Only year, month and day are replaced on a Calendar holding the current time. A
            // month of 0 means January, as in the picker.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, start_year);
            cal.set(Calendar.MONTH, start_month);
            cal.set(Calendar.DAY_OF_MONTH, start_day);

            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));

            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

        }
    };

    private int end_day = 1;
    private int end_month = 1;
    private int end_year;


    /**
     * Same as the start listener, for end_dateTxt and the end_ fields.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, end_year);
            cal.set(Calendar.MONTH, end_month);
            cal.set(Calendar.DAY_OF_MONTH, end_day);

            String date = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal));

            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(date);

            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };


    /**
     * Connection and login fields filled from FileWriting in onCreateView and appended to every
     * request.
     */
    private FileWriting fileWriting;
    private String url;
    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String password;

    /**
     * Set only by the camera path once the captured file is found, or by restored state.
     * onConfigurationChanged builds the label from it.
     */
    private Uri imageUri = null;

    /**
     * Offers three sources: camera, a file chooser and the gallery. Each ends in onActivityResult,
     * through startActivityForResult or, for the file chooser, a direct call.
     */
    public void showImageChooserDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        builder.setMessage(R.string.takeNewImage);

        builder.setPositiveButton(R.string.camera,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        // Camera images go into a fixed folder under external storage, created if
                        // missing.
                        File mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/MenaMe");
                        if (!mediaStorageDir.exists()) {
                            // Create the storage directory
                            mediaStorageDir.mkdir();
                        }


                        String random = MenaMeUtill.getRandomString();
                        String imageName = "MenaMe_" + random + ".jpg";

                        File newFile = new File(mediaStorageDir, imageName);

                        // The name is stored through ImageAttacheUtility because onActivityResult
                        // rebuilds the path from that stored name, not from newFile.
                        ImageAttacheUtility.saveImageName(getActivity(),
                                imageName);

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Lollipop a FileProvider content Uri is handed to the camera app.
                        // Its authority, the package name plus ".provider", must match a provider
                        // declared for the app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Uri imageURI = FileProvider
                                    .getUriForFile(
                                            getActivity(),
                                            getActivity()
                                                    .getApplicationContext()
                                                    .getPackageName()
                                                    + ".provider", newFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);

                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(newFile));
                        }

                        // Extra asking the camera activity to open in portrait.
                        intent.putExtra("android.intent.extra.screenOrientation",
                                Configuration.ORIENTATION_PORTRAIT);
                        startActivityForResult(intent,
                                CAPTURE_IMAGE_REQUEST_CODE);
                    }

                });


        builder.setNegativeButton(R.string.library,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);

                        final FragmentActivity activity = getActivity();


                        // The chooser filters names by MenaMeUtill.ext and starts at the last
                        // chosen path.
                        ChooserDialog chooserDialog = new ChooserDialog()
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
                                        intent.putExtra("uri", "file://"+_path);
                                        onActivityResult(SELECT_PICTURE, Activity.RESULT_OK , intent);
                                    }
                                })
                                .build();
                        chooserDialog.show();
                    }
                });

        builder.setNeutralButton(R.string.gallery,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent,
                                        getString(R.string.selectimage)),
                                SELECT_PICTURE);
                    }
                });



        MenaMeUtill.DialogSettings(builder.show(), getActivity());
    }


    /**
     * Handles camera results and picked files. It resolves the chosen file into dataUri, shows its
     * name, and, unless the connectivity check returns true, cancels any running upload and starts
     * a new one.
     */
    @SuppressWarnings("unused")

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MenaMeUtill.loadLocale(getActivity());



        // The second clause lets this branch run for any result code from the camera request. If
        // the expected file is absent, the method logs and returns without changing the label.
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
                || (requestCode == CAPTURE_IMAGE_REQUEST_CODE)) {
            try {
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory() + "/MenaMe/",
                        ImageAttacheUtility.getImageNameFromShared(getActivity()));

                if (mediaStorageDir.exists()) {
                    imageUri = Uri.fromFile(mediaStorageDir);
                    dataUri = imageUri;
                } else {
                    Log.e("IMAGE_URI", "File not found");
                    return;
                }
                try {

                    // The label drops the first nine characters of the name stored by
                    // showImageChooserDialog.
                    certificate_attach_Txt.setText(ImageAttacheUtility
                            .getImageNameFromShared(getActivity()).substring(9));
                    // With a true connectivity result the label is updated but nothing is
                    // uploaded, so fileName keeps its earlier value.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        return;
                    }
                    if(uploadAsyncTask!=null)
                    {
                        // After cancel(true), AsyncTask skips the old task's onPostExecute, so a
                        // stale upload cannot overwrite fileName after the new one.
                        uploadAsyncTask.cancel(true);
                        uploadAsyncTask = null;
                    }
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage,"camera","jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ",
                            Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            // A gallery result with no intent shows a toast and stops.
            if (data == null) {
                Toast.makeText(getActivity(), "Error while load image ",
                        Toast.LENGTH_LONG).show();

                return;
            }


            // A "uri" extra comes from the file chooser. Otherwise the gallery's content Uri is
            // turned into a file path by MenaMeUtill.getFileNameFromURL.
            if(data.hasExtra("uri")) {
                dataUri = Uri.parse(data.getStringExtra("uri"));
            }
            else {
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));
            }


            // This name stays as the label until a successful upload replaces it with the
            // server-side name.
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);

            certificate_attach_Txt.setText(name);
            // The extension is the text after the last dot: "scan.final.pdf" gives "pdf". A name
            // with no dot yields the whole name.
            String ext[] = name.split("\\.");
            String extension = ext[ext.length-1];
            Log.i("extension",extension);

            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                return;
            }

            if(uploadAsyncTask!=null)
            {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }

            // Names containing ".png", ".jpg" or "jpeg" anywhere are uploaded as images and
            // everything else as a file. For example, "cv.pdf" is sent as typeFile with extension
            // "pdf".
            if(name.contains(".png")||name.contains(".jpg")||name.contains("jpeg") ){
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeImage,"gallery",extension);
            }
            else{

                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeFile,"gallery",extension);
            }
        }
    }

    /**
     * Opens the chooser when the storage request is granted. A denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case REQUEST_EXTERNAL_STORAGE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showImageChooserDialog();
                }
                break;
        }
    }


    /**
     * Uploads dataUri in the background. On a status of "1" it stores the server's file name in
     * fileName for the save request. Its arguments are the kind (typeImage or typeFile), the
     * source ("camera" or "gallery") and the extension.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root
                    .findViewById(R.id.loadingImageView))
                    .setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";

            String dataUriType = urlParams[0];
            String sourceType = urlParams[1];
            String extension = urlParams[2];

            try {
                // Camera and gallery images differ in the boolean passed to uploadImage. Only
                // gallery images pass the extension argument.
                if (dataUriType.equals(typeImage) && sourceType.equals("camera")) {
                    result = ImageAttacheUtility.uploadImage(dataUri,
                            getActivity(), url, userData, true);
                }
                else  if (dataUriType.equals(typeImage) && sourceType.equals("gallery")) {
                    result = ImageAttacheUtility.uploadImage(dataUri,
                            getActivity(), url, userData, false,extension);
                }
                else  if (dataUriType.equals(typeFile)) {
                    // This branch takes the extension from the first dot in name rather than from
                    // the argument: "report.v2.pdf" sends "v2.pdf".
                    result = ImageAttacheUtility.uploadFile(dataUri,
                            getActivity(), url, userData,name.substring(name.indexOf(".")+1));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception leaves result empty. Parsing an empty string then throws in
            // onPostExecute, which shows unknownError and clears the label.
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root
                    .findViewById(R.id.loadingImageView))
                    .setVisibility(View.GONE);
            try {
                // An empty string also enters this branch. Parsing it throws the JSONException
                // handled below.
                if (result != null && result.length() >= 0) {
                    JSONObject response = new JSONObject(result);
                    String accetpCode = response.getString("status");


                    if (accetpCode.equals("1")) {

                        if (response.has("fileName")) {
                            // fileName keeps its previous value when the response has no fileName
                            // key.
                            fileName = response.getString("fileName");
                        }

                        try {
                            // The label shows the stored name without its first ten characters. A
                            // shorter name throws, and the label keeps the picked file's name.
                            certificate_attach_Txt.setText(fileName.substring(10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any other status shows the status value itself and clears the label,
                        // while fileName keeps any earlier upload's name.
                        cdd = new CustomDialogFragmentView(getActivity(),
                                response.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        certificate_attach_Txt.setText("");
                    }
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error",
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError,
                        2);
                cdd.show(getActivity().getFragmentManager(), "pop");

                certificate_attach_Txt.setText("");

            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError,
                        2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }

        }
    }

    /**
     * Server-side name of the uploaded attachment, sent as CertificateAttach and required on save
     * when attachments are mandatory. It starts empty rather than null, so the trim() in the save
     * check can run.
     */
    private String fileName = "";

    /**
     * Collapses the school, major, country, qualification and city lists. It runs before a row
     * opens its list and when the background is tapped.
     */
    void hideListViews() {
        listview_school.setVisibility(View.GONE);
        listview_major.setVisibility(View.GONE);
        listview_countryaddress.setVisibility(View.GONE);
        listview_qualification.setVisibility(View.GONE);
        listView_City_Address.setVisibility(View.GONE);

    }



    /**
     * Loads country codes (type "3") or city codes (type "5"). Both doInBackground and
     * onPostExecute pick the branch from the systemCodeType field, so the field must keep the
     * requested type until the task finishes.
     */
    private class getSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingImageView.setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";
            JSONParser jParser = new JSONParser();
            try {
                if (systemCodeType.equals("5")) {
                    fromCitySystemCodes = jParser.convertJSONObjectToArrayListFromURL(urlParams[0], getActivity());
                } else if (systemCodeType.equals("3")) {

                    fromCountrySystemCodes = jParser
                            .convertJSONObjectToArrayListFromURL(urlParams[0], getActivity());


                }


            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            loadingImageView.setVisibility(View.GONE);

            // A failure here always returns after showing the dialog, without touching the lists.
            if (result.equals(getResources().getString(R.string.unknownError))) {

                cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }


            if (systemCodeType.equals("3")) {


                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(fromCountrySystemCodes, getActivity(), true);
                listview_countryaddress.setAdapter(adapter);

                    // The country list is shown whatever its size. An empty city list shows the
                    // nocity message instead.
                    listview_countryaddress.setVisibility(View.VISIBLE);

                BaseFragmentBusiness.setListViewLayoutParams(adapter, listview_countryaddress);


            } else if (systemCodeType.equals("5")) {

                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(fromCitySystemCodes, getActivity(), true);
                listView_City_Address.setAdapter(adapter);
                if (fromCitySystemCodes.size() > 0)
                    listView_City_Address.setVisibility(View.VISIBLE);
                else {

                    cdd = new CustomDialogFragmentView(getActivity(), R.string.nocity, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                }
                MenaMeFragment.setListViewLayoutParams_5items(adapter, listView_City_Address);


            }


        }

    }





    /**
     * Set by buildSystemTypesRequestUrl to "3" or "5" and read by getSystemCodeAsyncTask.
     */
    private String systemCodeType = "";

    /**
     * Clears a field's required highlight once the field holds non-blank text, and re-enables the
     * save button. Each instance sets one of textView, editText or editText2, and the two-argument
     * constructors also set layout.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView editText;
        private CustomEditTextView2 editText2;
        private LinearLayout layout;



        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 editText) {
            this.editText2 = editText;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Blank text changes nothing. For example, a list label set to one space passes the
            // save check with length 1, but trim() makes it empty here, so its highlight stays.
            if (s.toString().trim().length() > 0) {
                // With a layout, the highlight sits on the layout's parent. Otherwise it sits on
                // the edit text itself.
                if(layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources()
                            .getDrawable(R.drawable.salary_year_border));
                else {
                    if(editText != null)
                        editText.setBackground(getResources()
                            .getDrawable(R.drawable.salary_year_border));

                    if(editText2 != null)
                        editText2.setBackground(getResources()
                                .getDrawable(R.drawable.salary_year_border));
                }

                saveButton.setEnabled(true);


            }

        }

    }

    /**
     * Click handler for the country and city rows. Each passes its system code type to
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
     * Decides whether to toggle a cached list or fetch codes. Countries are fetched once. Cities
     * need a selected country and are fetched again whenever the city tag is 513, which
     * onItemClick sets after a country pick.
     */
    private void buildSystemTypesRequestUrl(String type) {

        int country = 0;
        int city = 0;

        systemCodeType = type;

        String extra = "";
        String baseUrl = null;

        if(systemCodeType.equals("3"))		{

            baseUrl = "/DB/Include/API-V2/getCountriesAPI.php?";

            if(fromCountrySystemCodes != null)
            {
                if (listview_countryaddress.getVisibility()==View.GONE) {
                    hideListViews();
                    listview_countryaddress.setVisibility(View.VISIBLE);

                } else {

                    listview_countryaddress.setVisibility(View.GONE);
                }

                return;
            }

        }
        else if(systemCodeType.equals("5"))
        {
            baseUrl = "/DB/Include/API-V2/getCountryCitiesAPI.php?";

            // 521 means no country has been selected
            country = country_TypeTxt.getTag()==null?521:Integer.parseInt(country_TypeTxt.getTag().toString());
            // Without a chosen country the user sees error_select_coutry and no request is made.
            if(country == 521)
            {
                cdd = new CustomDialogFragmentView(getActivity(), getResources()
                        .getString(R.string.error_select_coutry), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            extra = "&countryCode=" + country;

            // 513 marks a city list that must be reloaded for a newly chosen country
            city = cityTxt.getTag()==null?0:Integer.parseInt(cityTxt.getTag().toString());
            // After a country is chosen the city tag is 513, so the next tap fetches that
            // country's cities. Once a city with key 7 is picked, taps only toggle the cached
            // list.
            if(fromCitySystemCodes != null && city != 513)
            {
                if (listView_City_Address.getVisibility()==View.GONE) {
                    hideListViews();
                    listView_City_Address.setVisibility(View.VISIBLE);

                } else {

                    listView_City_Address.setVisibility(View.GONE);
                }

                return;
            }

        }
        hideListViews();


        // A true connectivity result stops here, after the lists were already hidden.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {


            return;
        }
        systemCodeType = type;
        // These requests send language, company, branch, shared key, the optional countryCode and
        // the type, encrypted into vars like the other requests but without the employee code and
        // password.
        String urlParams = "vars="
                + Encryption.encrypt(getResources().getString(
                R.string.language)
                + "&companyCode="
                + compnayCode
                + "&branchCode="
                + branchCode
                + "&sharedKey="
                + sharedKey	+ "&sourceChannel=android"
                + extra
                + "&systemCodeType="
                + systemCodeType +
                "&return=2");
        String reqURL = url + baseUrl
                + urlParams;
        new getSystemCodeAsyncTask().execute(reqURL);

    }

    /**
     * Records a picked country or city in the row's text and tag, then closes both lists.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {


        switch(adapterView.getId()){

            case R.id.listview_countryaddress:

                country_TypeTxt.setText(fromCountrySystemCodes.get(position).getValue());
                country_TypeTxt.setTag(Integer.parseInt(fromCountrySystemCodes.get(position).getKey()));
                // Clearing the city here makes buildSystemTypesRequestUrl fetch cities again on
                // the next city tap.
                cityTxt.setText("");
                cityTxt.setTag(513);
                break;

            case R.id.listView_City_Address:

                cityTxt.setText(fromCitySystemCodes.get(position).getValue());
                cityTxt.setTag(Integer.parseInt(fromCitySystemCodes.get(position).getKey()));
                break;

        }

        listview_countryaddress.setVisibility(View.GONE);
        listView_City_Address.setVisibility(View.GONE);

    }


    /**
     * Stops the parent from intercepting the gesture, so a list nested in the scrolling form
     * scrolls itself. Returning false lets the list handle the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * Sends the save request built by the save button and shows the server's answer in a dialog.
     */
    private class getAddEducationRequestAsyncTask extends
            AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((ImageView) root
                    .findViewById(R.id.loadingImageView))
                    .setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... urlParams) {

            String result = "";

            JSONParser jParser = new JSONParser();
            try {

                JSONObject jsonObject = jParser.getJSONFromUrl(urlParams[0],
                        getActivity());
                Log.i("result", jsonObject.toString());
                result = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the result is the unknownError2 text, which is not JSON.
                // onPostExecute therefore falls into its catch and shows unknownError.
                result = getString(R.string.unknownError2);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Saving is re-enabled as soon as the request returns, before the response is parsed.
            enabled = true;
            saveButton.setEnabled(true);

            try {
                ((ImageView) root
                        .findViewById(R.id.loadingImageView))
                        .setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                JSONObject jsonObject = new JSONObject(result);

                String messages = jsonObject.getString("message");
                String accpetCode = jsonObject.getString("status");

                // Status "1" shows the server's message with dialog type 14, and status "0" shows
                // the whole raw JSON. Any other status shows nothing.
                if (accpetCode != null && accpetCode.equals("1")) {

                    cdd = new CustomDialogFragmentView(getActivity(), messages,14);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                }

                else if(accpetCode != null &&accpetCode.equals("0")) {
                    cdd = new CustomDialogFragmentView(getActivity(), result  +"", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                }

                enabled = true;
                saveButton.setEnabled(true);

            } catch (Exception e) {

                // Also reached when the response lacks a message or status key, since
                // JSONObject.getString throws for a missing key.
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

                e.printStackTrace();
            }


        }
    }


}
