/*
 * Shows a form for adding a certificate to the signed-in employee's profile and sends it to the
 * server as one encrypted request. Type and name choices come from two server lookups run in
 * background tasks. The name lookup uses the chosen type's key, and picking a type clears the
 * loaded names so they are fetched again. An attachment is picked from the camera, the gallery or
 * a file chooser and uploaded at once, and the file name the server returns is what the final
 * request carries. Field text and picked dates survive recreation through the instance-state
 * bundle, and a flag keeps the save button from sending twice while a request is running.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.CompoundButtonCompat;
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
import android.widget.RadioButton;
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
 * Inherits root, setListViewLayoutParams_5items and getNotificationLayOut from MenaMeFragment. The
 * class is its own touch listener so the two dropdown lists can scroll inside the form.
 */
public class AddCertificate extends MenaMeFragment implements OnTouchListener {
    /**
     * Guard for the save button. It is set false when a submission starts and set back to true on
     * every early return, after the request finishes and when the request is cancelled, so a
     * second tap cannot send a duplicate request.
     */
    protected boolean enabled = true;
    ListView listview_certificate_name;
    ListView listview_certificate_type;
    private CustomButtonView saveButton;
    private CustomButtonView cancelButton;
    /**
     * Ids for onCreateDialog: 100 opens the start-date picker and 150 opens the expiry-date
     * picker; any other id gives null.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;
    LinearLayout startDateLinearLayout;
    LinearLayout endDateLinearLayout;
    LinearLayout certificate_nameLinearLayout;
    CustomEditTextView editText_notes;
    LinearLayout certificateLinearLayout;
    CustomTextView certificate_nameTxt;
    CustomTextView certificate_TypeTxt;
    CustomTextView certificate_attach_Txt;
    private CustomTextView start_dateTxt;
    private CustomTextView end_dateTxt;
    private CustomDatePicker date_picker;
    OverTimeFormSettings formSettings;
    CustomEditTextView reasonEdTextView;
    private String branchCode;
    private String compnayCode;
    private String password;
    private String url;
    private String employeeCode;
    /**
     * Handles to the running tasks. onPause uses them to cancel each task, and a new upload uses
     * uploadAsyncTask to cancel the previous one.
     */
    private uploadImageAsyncTask uploadAsyncTask;
    private AddCertificateRequestAsyncTask addCertificateRequestAsyncTask;
    private getCertificatNameSystemCodeAsyncTask getCertificatNameSystemCodeAsyncTask;
    private getCertificatTypeSystemCodeAsyncTask getCertificatTypeSystemCodeAsyncTask;
    /**
     * First argument to uploadImageAsyncTask; it chooses between the image upload helper and the
     * file upload helper.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Uri handed to the upload task. It is set from the camera file or from the gallery or chooser
     * result just before the task starts.
     */
    private Uri dataUri;
    /**
     * Lookup results that back the two list adapters. Null means not loaded yet, and that is what
     * makes a tap on a row start a request instead of just toggling the list. After loading, each
     * list ends with an extra entry keyed -1 for a free-text choice.
     */
    private ArrayList<JSONItem> certificateNameSystemCodes;
    private ArrayList<JSONItem> certificateTypeSystemCodes;
    private String projectParams;
    /**
     * Display name of the last gallery or chooser pick; the file upload takes its extension from
     * it. The item-click handlers declare a local with the same name.
     */
    String name = "";
    /**
     * Start date parts as picked. The picker listener writes them and they are saved in the
     * bundle, but the request reads the start date back from start_dateTxt instead.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2017;
    /**
     * Expiry date parts, with the month zero-based as Calendar uses it. end_year stays 0 until a
     * date is picked or restored, and these parts are read only when end_dateTxt has text.
     */
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;
    private String transactionInternalType;
    /**
     * Server-side name of the uploaded attachment. It stays empty until an upload returns status
     * 1. The mandatory check and the Attachments parameter both use it, so a picked file whose
     * upload failed still counts as missing.
     */
    private String fileName = "";
    /**
     * Uri of the last camera photo. It is saved in the instance state and used to rebuild the
     * attachment label in onConfigurationChanged.
     */
    private Uri imageUri = null;
    private String sharedKey;
    /**
     * Last path picked in the file chooser; the chooser also starts there the next time it opens.
     */
    private String _path;
    CustomLinyearRoundImageSecondary certificate_attch_LinearLayout;
    /**
     * Most recent dialog shown by this form; the save button ignores taps while it is visible.
     */
    private CustomDialogFragmentView cdd;
    String uploadImageTextView_value;
    /**
     * Connection and login values that are handed to the upload helpers.
     */
    public UserData userData;
    CustomEditTextView2  other_type,other_name;
    ImageView other_type_mandatory,  other_name_mandatory,attachment_mandatory;
    RadioButton passedcheck,failedCheck;
    CustomEditTextView2 gradetxt,cer_numTxt;

    private FileWriting fileWriting;

    /**
     * Both storage permissions are requested together, but the result handler looks only at the
     * first grant, which is the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Opens the attachment chooser at once if either storage permission is already granted, and
     * otherwise asks for both. onRequestPermissionsResult then opens the chooser when the read
     * permission is granted.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Ask for storage permissions only when neither is granted
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }else{
            showImageChooserDialog();
        }
    }





    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Called only when the host handles the configuration change itself. The attachment label is
     * rebuilt from imageUri, which holds the camera photo's Uri.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
        certificate_attach_Txt = (CustomTextView) root.findViewById(R.id.certificate_attach_Txt);
        certificate_attach_Txt.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);
    }

    /**
     * Stores the field text and date parts under the same keys that onActivityCreated reads. The
     * certificate name text and the tags that hold the selected type and name keys are not stored,
     * so after restoration the save step falls back to 521 for a missing tag.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("certificate_TypeTxt", certificate_TypeTxt.getText().toString());
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        outState.putString("editText_notes", editText_notes.getText().toString());
        outState.putString("cer_numTxt", cer_numTxt.getText().toString());
        outState.putString("certificate_attach_Txt", certificate_attach_Txt.getText().toString());

        outState.putString("transactionInternalType", transactionInternalType);
        outState.putInt("start_day", start_day);
        outState.putInt("start_month", start_month);
        outState.putInt("start_year", start_year);
        outState.putInt("end_month", end_month);
        outState.putInt("end_year", end_year);
        outState.putInt("end_day", end_day);
        // imageUri is stored only after a camera photo; the Uri is kept in its string form and
        // parsed back on restore.
        if (imageUri != null) {
            outState.putString("imageUri", imageUri.toString());

        }

    }

    /**
     * Runs after onCreateView, so every view touched here already exists. The restored text also
     * replaces the default today's date that onCreateView put into start_dateTxt.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            certificate_TypeTxt.setText(savedInstanceState.getString("certificate_TypeTxt"));
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
            cer_numTxt.setText(savedInstanceState.getString("cer_numTxt"));
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            certificate_attach_Txt.setText(savedInstanceState.getString("certificate_attach_Txt"));
            start_day = savedInstanceState.getInt("start_day");
            start_month = savedInstanceState.getInt("start_month");
            start_year = savedInstanceState.getInt("start_year");
            end_month = savedInstanceState.getInt("end_month");
            end_year = savedInstanceState.getInt("end_year");
            end_day = savedInstanceState.getInt("end_day");
            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        }

    }

    /**
     * Inflates the form, reads the stored connection and login values and wires every listener.
     * The date rows open pickers, the type and name rows load or toggle their lists, the
     * attachment row opens the chooser, and the save button validates the form and sends the
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.add_certificate,
                container, false);

        editText_notes = (CustomEditTextView) root.findViewById(R.id.editText_notes);
        certificate_attach_Txt = (CustomTextView) root.findViewById(R.id.certificate_attach_Txt);
        startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        endDateLinearLayout= (LinearLayout)root.findViewById(R.id.endDateLinearLayout);
        other_type=(CustomEditTextView2)root.findViewById(R.id.other_type);
        other_name=(CustomEditTextView2)root.findViewById(R.id.other_name);
        other_type_mandatory=(ImageView)root.findViewById(R.id.other_type_mandatory);
        other_name_mandatory=(ImageView)root.findViewById(R.id.other_name_mandatory);
        attachment_mandatory=(ImageView)root.findViewById(R.id.attachment_mandatory);
        gradetxt=(CustomEditTextView2)root.findViewById(R.id.gradetxt);
        // The grade field accepts digits and a decimal point only.
        gradetxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        cer_numTxt=(CustomEditTextView2)root.findViewById(R.id.cer_numTxt);
        certificate_attch_LinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.certificate_attch_LinearLayout);
        passedcheck=(RadioButton)root.findViewById(R.id.passedcheck);
        failedCheck=(RadioButton)root.findViewById(R.id.failedCheck);

        // The same tint is given to the checked and unchecked states, so both radio buttons use
        // the color kept in shared preferences. Before API 21 the compat helper applies the tint.
        int color = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, //unchecked
                        new int[]{android.R.attr.state_checked} //checked
                },
                new int[]{
                       color,
                       color
                }
        );

        if(Build.VERSION.SDK_INT<21){
            CompoundButtonCompat.setButtonTintList(passedcheck, colorStateList);
            CompoundButtonCompat.setButtonTintList(failedCheck, colorStateList);
        }else{
            passedcheck.setButtonTintList(colorStateList);
            failedCheck.setButtonTintList(colorStateList);
        }



        // When permission entry 1076 marks attachments as required, the attachment row shows its
        // mandatory marker. The save check reads the same flag.
        if (PermissionManager.getPermission(getActivity(), "1076").isAttachment()) {
            attachment_mandatory.setVisibility(View.VISIBLE);
            certificate_attch_LinearLayout.setItAsMandatory(getActivity());

        }


        // Connection settings and login values come from locally stored maps. If a map is null,
        // its fields stay null and are still used in userData and in every URL.
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> map = fileWriting.readSettingsValues();
        if (map != null) {

            compnayCode = map.get("companyCode");
            branchCode = map.get("branchCode");
            url = map.get("urlSettings");
            sharedKey = map.get("sharedKey");
        }
        HashMap<String, String> mapp = fileWriting.readLoginValues();

        if (mapp != null) {
            employeeCode = mapp.get("employeeCode");
            password = mapp.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        date_picker = new CustomDatePicker(getActivity());

        // Looked up again into a local with the same name as the field. It is the same view, and
        // this local is the one the text watcher further down receives.
        LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // The text view's own state is not restored through its parent; its text is saved and
        // restored by the bundle code instead. Today's date is shown as the default.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // Any Arabic-Indic digits in the formatted date are converted to Western digits before
        // they are shown.
        start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
        startDateLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag startdate lets the picker be found again by tag after recreation.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");

            }
        });

        LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        endDateLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "expiredate");

            }
        });

        // A picker that the fragment manager restored is found by its tag and given this
        // instance's listener. Without this, a date picked after recreation would not reach the
        // fields of the fragment now shown.
        if (savedInstanceState != null) {
            DatePickerFragment oldfragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (oldfragment != null) {
                // Reattach the listener to the restored picker
                oldfragment.setCallBack(datePickerListener);
            }

        }

        if (savedInstanceState != null) {
            DatePickerFragment oldfragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
            if (oldfragment != null) {
                // Reattach the listener to the restored picker
                oldfragment.setCallBack(expiredatePickerListener);
            }

        }

        certificate_attch_LinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the storage permissions are checked at run time before the chooser
                // opens; earlier versions grant them at install.
                if (Build.VERSION.SDK_INT >= 23) {
                    verifyStoragePermissions(getActivity());
                } else {
                    showImageChooserDialog();
                }
            }
        });
        certificateLinearLayout= (LinearLayout)root.findViewById(R.id.certificateLinearLayout);
        certificate_TypeTxt  = (CustomTextView) root.findViewById(R.id.certificate_TypeTxt);
        listview_certificate_type = (ListView) root.findViewById(R.id.listview_certificate_type);
        // The fragment's onTouch lets this list scroll inside the enclosing scroll view.
        listview_certificate_type.setOnTouchListener(this);
        listview_certificate_type.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = certificateTypeSystemCodes.get(position).getValue();

                //Resolve the label for description keys
                if (name.contains("desc")) {
                    name = MandatoryUtility.getEntryLabel(name);
                }
                // An empty label is replaced by a space so the length check on save still counts
                // the field as filled.
                if (name.equals("")) name = " ";

                // Names depend on the type, so the loaded name list is dropped and the name text
                // is cleared. The next tap on the name row fetches the names for the new type.
                certificateNameSystemCodes = null;
                certificate_nameTxt.setText("");

                certificate_TypeTxt.setText(name);
                // The server key is parsed as an integer and kept as the view's tag. The name
                // request and the save request read this tag, not the text.
                certificate_TypeTxt.setTag(Integer.parseInt(certificateTypeSystemCodes.get(position).getKey()));
                listview_certificate_type.setVisibility(View.GONE);
                other_type.setText("");
                // Key -1 is the Other entry added on the device. The free-text field is cleared,
                // enabled and marked required, and the save check then demands text in it; any
                // other key disables the field.
                if(Integer.parseInt(certificateTypeSystemCodes.get(position).getKey())==-1){
                    other_type.setEnabled(true);
                    other_type_mandatory.setVisibility(View.VISIBLE);
                }
                else{
                    other_type.setEnabled(false);
                    other_type_mandatory.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Loads the type list once. The first tap requests it with CertificateType=-1 and the task
        // shows the result; later taps only toggle the list.
        certificateLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //check Internet Connectivity
                boolean netWorkFlag = MenaMeUtill.checkInternetConnectivity(getActivity());
                // When the connectivity helper returns true, nothing is done; the same check
                // guards every other request in this class.
                if (netWorkFlag) return;
                saveButton.setEnabled(true);
                if (certificateTypeSystemCodes == null) {
                    hideListViews();
                    final String url2 = "/DB/Include/API-V2/GetCertificatesAPI.php?";
                    // The whole query string, with the language first, is encrypted and sent as
                    // the single vars parameter.
                    String finalurl = url + url2 + "vars="
                            + Encryption.encrypt(getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                            + "&CertificateType=-1" + "&sourceChannel=android" + "&getMandatory=1&return=2");
                    getCertificatTypeSystemCodeAsyncTask=new getCertificatTypeSystemCodeAsyncTask();
                    getCertificatTypeSystemCodeAsyncTask.execute(finalurl);
                } else {
                    if (listview_certificate_type.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_certificate_type.setVisibility(View.VISIBLE);
                    } else {
                        listview_certificate_type.setVisibility(View.GONE);
                    }
                }

            }
        });


        certificate_nameLinearLayout= (LinearLayout)root.findViewById(R.id.certificate_nameLinearLayout);
        certificate_nameTxt  = (CustomTextView) root.findViewById(R.id.certificate_nameTxt);
        listview_certificate_name = (ListView) root.findViewById(R.id.listview_certificate_name);
        listview_certificate_name.setOnTouchListener(this);
        listview_certificate_name.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String name = certificateNameSystemCodes.get(position).getValue();

                //Resolve the label for description keys
                if (name.contains("desc")) {
                    name = MandatoryUtility.getEntryLabel(name);
                }
                if (name.equals("")) name = " ";
                certificate_nameTxt.setText(name);
                certificate_nameTxt.setTag(Integer.parseInt(certificateNameSystemCodes.get(position).getKey()));
                listview_certificate_name.setVisibility(View.GONE);
                other_name.setText("");
                if(Integer.parseInt(certificateNameSystemCodes.get(position).getKey())==-1){
                    other_name.setEnabled(true);
                    other_name_mandatory.setVisibility(View.VISIBLE);
                }
                else{
                    other_name_mandatory.setVisibility(View.INVISIBLE);
                    other_name.setEnabled(false);
                }
            }
        });
        // Does nothing until a type has been selected. For the Other type no request is made: the
        // list holds only the Other entry, whose selection enables the free-text name field. For
        // other types the names are loaded once and later taps only toggle the list.
        certificate_nameLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //check Internet Connectivity
                boolean netWorkFlag = MenaMeUtill.checkInternetConnectivity(getActivity());
                if (netWorkFlag) return;
                if (certificate_TypeTxt.getTag() == null) return;

                if (certificate_TypeTxt.getTag().toString().equals("-1")) {
                    certificateNameSystemCodes = new ArrayList<JSONItem>();
                    // The Other label is English only when the default locale's display language
                    // is English; every other locale gets the Arabic label.
                    if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
                        JSONItem otherJsonItem = new JSONItem("-1","أخرى");
                        certificateNameSystemCodes.add(otherJsonItem);
                    }
                    else {
                        JSONItem otherJsonItem = new JSONItem("-1", "Other...");
                        certificateNameSystemCodes.add(otherJsonItem);
                    }
                    LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(certificateNameSystemCodes, getActivity(),true);
                    listview_certificate_name.setAdapter(leaveAndVacationTypesAdapter);
                    setListViewLayoutParams_5items(leaveAndVacationTypesAdapter, listview_certificate_name);
                    if (listview_certificate_name.getVisibility() == View.GONE) {
                        listview_certificate_name.setVisibility(View.VISIBLE);
                    } else {
                        listview_certificate_name.setVisibility(View.GONE);
                    }
                    return;
                }

                saveButton.setEnabled(true);
                if (certificateNameSystemCodes == null) {
                    hideListViews();
                    final String url2 = "/DB/Include/API-V2/GetCertificatesAPI.php?";
                    // CertificateType carries the key of the selected type, taken from its tag.
                    String finalurl = url + url2 + "vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                            + "&CertificateType=" + Integer.parseInt(certificate_TypeTxt.getTag().toString())+ "&sourceChannel=android"+"&getMandatory=1" + "&return=2");
                    getCertificatNameSystemCodeAsyncTask=new getCertificatNameSystemCodeAsyncTask();
                    getCertificatNameSystemCodeAsyncTask.execute(finalurl);
                } else {
                    if (listview_certificate_name.getVisibility() == View.GONE) {
                        hideListViews();
                        listview_certificate_name.setVisibility(View.VISIBLE);
                    } else {
                        listview_certificate_name.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Uses the same id as editText_notes, so both fields refer to one view; the notes sent
        // with the request are read through this one.
        reasonEdTextView = (CustomEditTextView) root.findViewById(R.id.editText_notes);
        // These watchers restore the normal border once a field that was marked required gets
        // text, and they re-enable the save button.
        certificate_TypeTxt.addTextChangedListener(new MyTextWatcher(certificate_TypeTxt,certificateLinearLayout));
        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt,startDateLinearLayout));
        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,	endDateLinearLayout));
        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View cancelbutton) {
                // Leaves the form by popping the back stack; nothing is sent.
                getFragmentManager().popBackStack();

            }
        });
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View submitButton) {
                // Taps are ignored while a dialog from this form is showing or while a submission
                // is still running.
                Boolean isvisable = cdd != null && cdd.isVisible() ? true : false;
                if (isvisable || !enabled) return;

                enabled = false;
                boolean mandatoryFlage = false;

                // Each required field is checked, and its row is styled either as required or with
                // the normal border. All checks run before returning, so every missing field is
                // marked at once and then one message is shown.
                if (certificate_TypeTxt.getText().length() == 0) {
                    ((ViewGroup) certificateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                } else {
                    ((ViewGroup) certificateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                }

                if (certificate_nameTxt.getText().length() == 0) {
                    ((ViewGroup) certificate_nameLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                } else {
                    ((ViewGroup) certificate_nameLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }

                try {
                    // If reading the permission entry throws, the attachment is treated as
                    // missing.
                    if (PermissionManager.getPermission(getActivity(), "1076").isAttachment()) {
                        certificate_attach_Txt.addTextChangedListener(new MyTextWatcher(certificate_attach_Txt, certificate_attch_LinearLayout));
                        // Only a fileName confirmed by the server counts here; the label text is
                        // not checked.
                        if (fileName.trim().length() != 0) {
                            ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        } else {
                            ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            mandatoryFlage = true;
                        }
                    }
                } catch (Exception e) {
                    ((ViewGroup) certificate_attch_LinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                }


                if (start_dateTxt.getText().length() == 0) {
                    ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                } else {
                    ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                // The free-text fields are required only while enabled, which happens when the
                // Other entry, key -1, is picked.
                if(other_type.isEnabled() &&other_type.getText().length()==0){
                    other_type.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                }
                else{
                    other_type.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                }
                if(other_name.isEnabled()&&other_name.getText().length()==0){
                    other_name.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    mandatoryFlage = true;
                }
                else{
                    other_name.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                }
                // enabled is reset before returning so the user can correct the fields and tap
                // again.
                if (mandatoryFlage) {

                    cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(),2),
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    enabled = true;
                    return;
                }
                else {
                    Calendar now= Calendar.getInstance();
                    now.setTime(new Date());
                    Calendar startdate = Calendar.getInstance();
                    // The start date is parsed back from the shown text, while the end date is
                    // built from the stored picker parts.
                    startdate.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                    String start_dateStr = MenaMeUtill.formatCalendar(startdate);
                    String end_dateStr ="";
                    // The order check runs only when both dates are present. The expiry date is
                    // optional, and an empty one is sent as an empty to_date. For example, a start
                    // of 10 May and an expiry of 9 May shows dateError and sends nothing.
                    if(!start_dateTxt.getText().toString().equals("") && !end_dateTxt.getText().toString().equals("")){
                        Calendar enddate = Calendar.getInstance();
                        if( !end_dateTxt.getText().toString().equals("")){
                            enddate.set(Calendar.YEAR, end_year);
                            enddate.set(Calendar.MONTH, end_month);
                            enddate.set(Calendar.DAY_OF_MONTH, end_day);
                            end_dateStr = MenaMeUtill.formatCalendar(enddate);
                        }
                        if(enddate.before(startdate)){
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError,
                                    2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }
                    }

                    //check Internet Connectivity
                    boolean netWorkFlag = MenaMeUtill.checkInternetConnectivity(getActivity());
                    // enabled is reset here too, because no request will run to reset it.
                    if (netWorkFlag) {
                        enabled = true;
                        return;
                    }
                    //get reason value
                    String reason="";
                    // Digits typed in Arabic are converted to Western digits. If this throws, the
                    // notes keep the value read so far, which may be empty.
                    try {

                        reason=reasonEdTextView.getText().toString();
                        //check arabic language
                        reason= StringHelper.arabicToEnglishNumber(reason);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends 1 when Passed is checked and 0 otherwise, including when neither
                    // button is checked.
                    int passed=passedcheck.isChecked()?1:0;
                    // The tags set by the list clicks are Integers, so the cast unboxes them; 521
                    // is sent when a tag is absent.
                    int certificate_TypeTxt_tag = certificate_TypeTxt.getTag()==null?521:(int)certificate_TypeTxt.getTag();
                    int certificate_nameTxt_tag = certificate_nameTxt.getTag()==null?521:(int)certificate_nameTxt.getTag();
                    String reasonurl ="";
                    // Parameter values are concatenated as they are, and the whole string is then
                    // encrypted once into vars. Both the picked keys and the free-text values are
                    // sent, and the free-text values are empty unless Other was chosen.
                    reasonurl = getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                            + "&employeeCode="+employeeCode
                            +"&password="+password
                            +"&from_date="+ArabicUtil.convertArabicToEngNum(start_dateStr)
                            +"&to_date="+ArabicUtil.convertArabicToEngNum(end_dateStr)
                            +"&CertificateType="+certificate_TypeTxt_tag
                            +"&CertificateName="+certificate_nameTxt_tag
                            +"&CertificateNameText="+other_name.getText().toString()
                            +"&CertificateTypeText="+other_type.getText().toString()
                            +"&grade="+gradetxt.getText().toString()
                            +"&CertificateNumber="+cer_numTxt.getText().toString()
                            +"&pass_fail="+passed
                            +"&notes="+reason+
                            "&sourceChannel=android"
                            +"&Attachments=" + fileName +
                            "&return=2";
                    final String url2 = "/DB/Include/API-V2/CertificatesRequestAPI.php?";
                    String finalurl = url+ url2 + "vars="+ Encryption.encrypt(reasonurl);
                    addCertificateRequestAsyncTask=new AddCertificateRequestAsyncTask();
                    addCertificateRequestAsyncTask.execute(finalurl);

                }

            }
        });
        // Tapping the background or the scroll area closes both dropdowns and the keyboard.
        View view=root.findViewById(R.id.parent);
        View scroll=root.findViewById(R.id.scroll);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new OnClickListener() {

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
     * Stops the parent from taking over the touch stream so a dropdown list can scroll inside the
     * form. Returning false lets the list still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Stores the picked start date and shows it formatted. Months are zero-based: picking 15 March
     * 2020 gives selectedMonth 2, which goes straight into Calendar.MONTH. The text view is looked
     * up again from root so that the view currently shown is updated.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {


        // called when a date is picked
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, start_year);
            cal.set(Calendar.MONTH, start_month);
            cal.set(Calendar.DAY_OF_MONTH, start_day);
            start_dateTxt =   (CustomTextView) root.findViewById(R.id.start_dateTxt);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);

            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
            // Keeps date_picker in step with the last pick.
            date_picker.init(selectedYear, selectedMonth,
                    selectedDay, null);
        }
    };



    /**
     * Works like the start listener but for the expiry date. The stored parts are what the save
     * step uses to build the end date.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {


        // called when a date is picked
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;


            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, end_year);
            cal.set(Calendar.MONTH, end_month);
            cal.set(Calendar.DAY_OF_MONTH, end_day);
            String str = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal));

            end_dateTxt =  (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);

            end_dateTxt.setText(str);


            date_picker.init(selectedYear, selectedMonth,
                    selectedDay, null);
        }
    };

    /**
     * Builds a picker preset to the date already shown in the matching field, or to today when
     * that field is empty. Ids other than the two date ids give null.
     */
    @SuppressWarnings("deprecation")
    protected DialogFragment onCreateDialog(int id) {
        DialogFragment dFragment = null;
        Calendar datetime = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    datetime.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                }


                dFragment = new DatePickerFragment(getActivity(),
                        datePickerListener, datetime.get(Calendar.YEAR), datetime.get(Calendar.MONTH),
                        datetime.get(Calendar.DATE));

                return dFragment;
            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    datetime.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                }


                dFragment = new DatePickerFragment(getActivity(),
                        expiredatePickerListener, datetime.get(Calendar.YEAR), datetime.get(Calendar.MONTH),
                        datetime.get(Calendar.DATE));

                return dFragment;

            default:
                return null;
        }
    }

    /**
     * Offers three sources. Camera saves to a new file under the MenaMe folder, library opens a
     * file chooser filtered by MenaMeUtill.ext, and gallery picks an image. Each source ends in
     * onActivityResult.
     */
    public void showImageChooserDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage)
                .setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //unique name for every new image
                        File path = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                        if (!path.exists()) {
                            path.mkdir();
                        }
                        // The file name is stored through ImageAttacheUtility rather than in a
                        // field, and onActivityResult reads it back from there to find the photo.
                        String imageName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                        File pic = new File(path, imageName);
                        //Save image name to be used around the application
                        ImageAttacheUtility.saveImageName(getActivity(), imageName);
                        Intent iCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From API 21 the output Uri comes from a FileProvider whose authority is
                        // the package name plus .provider, and it must match a provider declared
                        // for the app. Older versions get a plain file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            iCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", pic));
                        else
                            iCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
                        iCapture.putExtra("android.intent.extra.screenOrientation", 1);
                        startActivityForResult(iCapture,
                                CAPTURE_IMAGE_REQUEST_CODE);
                    }
                }).setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ChooserDialog builder = new ChooserDialog().with(getActivity());

                builder.withFilterRegex(false, false,MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;
                                Intent data = new Intent();
                                data.putExtra("uri", "file://" + _path);
                                // The chosen path is wrapped as a file Uri in a uri extra and
                                // passed straight to onActivityResult as a gallery result, so the
                                // chooser and the gallery share one upload flow.
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, data);

                            }
                        })
                        .build()
                        .show();
            }
        }).setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(photoPickerIntent,
                        getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });
        //show the alert
        MenaMeUtill.DialogSettings(builder.show(), getActivity());

    }
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * SELECT_PICTURE is used both for the gallery intent and for the direct call from the file
     * chooser.
     */
    static final int SELECT_PICTURE = 200;
    /**
     * For the camera code any result enters the camera branch, and whether a photo exists is
     * decided by whether the saved file is there. For the gallery code only RESULT_OK is handled.
     * In both branches an earlier upload is cancelled before a new one starts, and nothing is
     * uploaded when the connectivity helper returns true.
     */
    @SuppressWarnings("static-access")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        MenaMeUtill.loadLocale(getActivity());
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (imgFile.exists()) {
                    imageUri = Uri.fromFile(imgFile);
                    dataUri = imageUri;
                    try {
                        // The label shows the stored name from its tenth character on; MenaMe_
                        // accounts for the first seven of those characters.
                        certificate_attach_Txt.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
                        if (MenaMeUtill.checkInternetConnectivity(getActivity()))return;
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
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
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The uri extra is set only by the file chooser path. Gallery results carry a
                // content Uri, which is resolved to a file path.
                if (data.hasExtra("uri")) {
                    dataUri = Uri.parse(data.getStringExtra("uri"));
                } else {
                    dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));
                }
                name = MenaMeUtill.getFileName2(getActivity(), dataUri);
                certificate_attach_Txt.setText(name);
                // The extension is the text after the last dot, so photo.final.jpg gives jpg; a
                // name with no dot yields the whole name.
                String[] nameSplits = name.split("\\.");
                String extension = nameSplits[nameSplits.length - 1];
                Log.i("extension",extension);

                if (MenaMeUtill.checkInternetConnectivity(getActivity()))return;
                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }
                // Names that contain .png, .jpg or jpeg go through the image upload, and anything
                // else is uploaded as a file. The match is a case-sensitive substring test.
                if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage, "gallery", extension);
                } else {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeFile, "gallery",extension);
                }
            } else
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Code 1 is REQUEST_EXTERNAL_STORAGE. Only the first result, the read permission, is checked,
     * and a denial simply leaves the chooser closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if( requestCode == 1)//storage permission request
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageChooserDialog();
            }
        }
    }





    /**
     * Closes both dropdown lists. It is called before a list is loaded or shown so that only one
     * list is open at a time.
     */
    void hideListViews() {
        listview_certificate_name.setVisibility(View.GONE);
        listview_certificate_type.setVisibility(View.GONE);
    }


    /**
     * Cancels every running task with interruption. A cancelled task's onPostExecute does not run,
     * and only AddCertificateRequestAsyncTask resets the save guard in onCancelled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(uploadAsyncTask!=null){
            uploadAsyncTask.cancel(true);
        }
        if(getCertificatNameSystemCodeAsyncTask!=null){
            getCertificatNameSystemCodeAsyncTask.cancel(true);
        }
        if(addCertificateRequestAsyncTask!=null){
            addCertificateRequestAsyncTask.cancel(true);
        }
        if(getCertificatTypeSystemCodeAsyncTask!=null){
            getCertificatTypeSystemCodeAsyncTask.cancel(true);
        }


    }
    /**
     * Takes three arguments: type (typeImage or typeFile), source (camera or gallery) and
     * extension. It uploads dataUri and returns the server's text, or an empty string when the
     * helper throws. onPostExecute turns that text into fileName or an error dialog.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show the loading indicator
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            String type = args[0];
            String source = args[1];
            String extension = args[2];
            String result = "";
            try {
                if (type.equals(typeImage) && source.equals("camera")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (type.equals(typeImage) && source.equals("gallery")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                } else if (type.equals(typeFile)) {
                    // Here the extension is everything after the first dot of name, so
                    // report.v2.pdf gives v2.pdf.
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData,
                            name.substring(name.indexOf(".") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                if (result == null || result.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }
                // An empty result from a failed upload is not valid JSON, so it lands in the
                // JSONException branch, which shows unknownError and clears the label.
                JSONObject json = new JSONObject(result);
                // Status 1 keeps the returned fileName, or the previous one if the key is absent.
                // The label then shows that name from its eleventh character; a shorter name only
                // logs the exception.
                if (json.getString("status").equals("1")) {
                    if (json.has("fileName")) {
                        fileName = json.getString("fileName");
                    }
                    try {
                        certificate_attach_Txt.setText(fileName.substring(10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other status is shown as the dialog text and the label is cleared, while
                    // fileName keeps its previous value.
                    cdd = new CustomDialogFragmentView(getActivity(), json.getString("status"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    certificate_attach_Txt.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                certificate_attach_Txt.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }
    /**
     * Fetches the type list into certificateTypeSystemCodes on the background thread. It returns
     * an empty string on success or the unknownError text on failure, and onPostExecute compares
     * against that text to tell the two apart.
     */
    private class getCertificatTypeSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show the loading indicator
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            Log.d("", "Acmesoft_2017");
            String errorMessage = "";
            try {
                JSONParser parser = new JSONParser();
                // The list field is assigned on the background thread and read on the main thread
                // in onPostExecute.
                certificateTypeSystemCodes =parser.convertJSONObjectToArrayListFromURL(args[0],getActivity());

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getResources().getString(R.string.unknownError);
            }
            return errorMessage;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // On failure the dialog is shown and the method returns. The list is assigned only on
            // success, so after a failed first fetch it stays null and the next tap requests it
            // again.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {

                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    // If the dialog cannot be shown, a toast is used instead and the code carries
                    // on to build the list.
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }

            // The Other entry with key -1 is appended after the server's items, so it ends up last
            // in the list.
            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
                JSONItem otherJsonItem = new JSONItem("-1","أخرى");
                certificateTypeSystemCodes.add(otherJsonItem);
            }
            else {
                JSONItem otherJsonItem = new JSONItem("-1", "Other...");
                certificateTypeSystemCodes.add(otherJsonItem);
            }
            LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(certificateTypeSystemCodes, getActivity(),true);

            listview_certificate_type.setAdapter(leaveAndVacationTypesAdapter);

            setListViewLayoutParams_5items(leaveAndVacationTypesAdapter, listview_certificate_type);

            // hideListViews ran before the request, so this toggle normally opens the list.
            if (listview_certificate_type.getVisibility() == View.GONE) {
                listview_certificate_type.setVisibility(View.VISIBLE);
            } else {
                listview_certificate_type.setVisibility(View.GONE);
            }


        }
    }
    /**
     * Follows the same flow as the type task but fills certificateNameSystemCodes, using the type
     * key carried in the URL.
     */
    private class getCertificatNameSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show the loading indicator
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            Log.d("", "Acmesoft_2017");
            String errorMessage = "";
            try {
                JSONParser parser = new JSONParser();
                certificateNameSystemCodes =parser.convertJSONObjectToArrayListFromURL(args[0],getActivity());

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getResources().getString(R.string.unknownError);
            }
            return errorMessage;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {

                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
                JSONItem otherJsonItem = new JSONItem("-1","أخرى");
                certificateNameSystemCodes.add(otherJsonItem);
            }
            else {
                JSONItem otherJsonItem = new JSONItem("-1", "Other...");
                certificateNameSystemCodes.add(otherJsonItem);
            }
            LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(certificateNameSystemCodes, getActivity(),true);
            listview_certificate_name.setAdapter(leaveAndVacationTypesAdapter);

            setListViewLayoutParams_5items(leaveAndVacationTypesAdapter, listview_certificate_name);

            if (listview_certificate_name.getVisibility() == View.GONE) {
                listview_certificate_name.setVisibility(View.VISIBLE);
            } else {
                listview_certificate_name.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Sends the encrypted certificate request. doInBackground returns the response JSON as text,
     * or the unknownError2 text if the call fails. That error text is not JSON, so onPostExecute
     * then shows unknownError.
     */
    private class AddCertificateRequestAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Resets the guard and hides the loading indicator, because onPostExecute does not run
         * after a cancel.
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
            // Show the loading indicator
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            Log.d("", "Acmesoft_2013");
            String errorMessage = "";
            try {
                JSONParser parser = new JSONParser();
                JSONObject obj = parser.getJSONFromUrl(args[0],getActivity());
                Log.i("result",obj.toString());
                errorMessage=obj.toString();

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = getString(R.string.unknownError2);
            }
            return errorMessage;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The guard is reset first so the form can be sent again whatever the outcome.
            enabled = true;
            saveButton.setEnabled(true);
            try {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject json = new JSONObject(result);
                String serverMessage = json.getString("message");
                String status = json.getString("status");


                // Status 1 shows the server message in a type 14 dialog. Status 0 shows the whole
                // raw response in a type 2 dialog, the type used for errors throughout this class.
                // Any other status shows nothing.
                if (status != null && status.equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(), serverMessage, 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                } else if (status != null && status.equals("0")) {
                    cdd = new CustomDialogFragmentView(getActivity(), "" + result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the required styling once a watched field holds non-blank text. When a layout was
     * given, the layout's parent gets the normal border; otherwise the CustomEditTextView2 itself
     * is restyled. Whitespace alone leaves the styling unchanged.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private  CustomEditTextView editext2;
        private CustomEditTextView2 editext3;
        private LinearLayout layout;
        /**
         * Each constructor keeps one kind of field. Every watcher created in this class is given a
         * layout, so the layout branch in afterTextChanged is the one taken.
         */
        private MyTextWatcher(
                CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }
        private MyTextWatcher(
                CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }
        private MyTextWatcher(
                CustomEditTextView2 editext3, LinearLayout layout) {
            this.editext3 = editext3;
            this.layout = layout;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
            if (arg0.toString().trim().length() > 0) {
                if(layout!=null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    editext3.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                // Typing text into a watched field also re-enables the save button.
                saveButton.setEnabled(true);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

    }



}
