/*
 * Screen where a manager files a vacation request for the subordinate named by the "EmployeeID"
 * argument, which is sent to the server as the Subordinate parameter. onCreateView reads the
 * server address and credentials from stored files and wires the form. The first tap on the type
 * row fetches the vacation types, and picking one sets which fields are mandatory and the
 * transaction type. An attachment picked from the camera, a file chooser or the gallery goes
 * through onActivityResult to an upload task, and the server file name it returns is sent with the
 * request. Submit checks the required fields and the date order, then sends an encrypted request
 * URL through a second task and shows the server's reply. Form state is saved in
 * onSaveInstanceState and put back in onActivityCreated, and the enabled flag blocks a second
 * submit while one is running.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial;

import android.Manifest;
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
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.VacationFormSettings;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as root, and helpers such as setListViewLayoutParams_5items and
 * getNotificationLayOut, are not declared here, so they are inherited from MenaMeFragment or its
 * ancestors.
 */
public class EmployeeVacationActivity extends MenaMeFragment {

    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE.
     * onRequestPermissionsResult matches the answer by that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Requests the permissions only when both the write and the read checks are denied; in every
     * other case it opens the attachment chooser at once. The request goes through the fragment's
     * own requestPermissions, so the answer arrives in this fragment's onRequestPermissionsResult,
     * which opens the chooser if the first result is a grant. The activity argument is used only
     * for the two checks.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check storage permissions
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);


        if (permission1 != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {

            showImageChooserDialog();

        }
    }

    /**
     * Built in onCreateView from the stored settings and login values, then handed to
     * ImageAttacheUtility for every attachment upload.
     */
    public UserData userData;

    private Activity activity;
    private BufferedReader reader;
    /**
     * Filled in onCreateView from the settings and login files. If a file read returns null these
     * stay null, and string concatenation then writes the text "null" into the request URLs.
     */
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    private FileWriting fileWriting;
    /**
     * The two type tags are passed as the first argument to uploadImageAsyncTask, and
     * doInBackground compares against them to choose an image upload or a plain file upload.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Display name of the last gallery or library pick. The upload task also reads it to take the
     * extension of a non-image file.
     */
    String name = "";
    /**
     * Ids for onCreateDialog. Only the from and to ids have a case there; any other id makes it
     * return null.
     */
    static final int FROM_DATE_DIALOG_ID = 100;
    static final int TO_DATE_DIALOG_ID = 200;
    static final int RESUME_DATE_DIALOG_ID = 300;
    /**
     * The last picked from and to dates, with zero-based months as delivered by DatePicker. They
     * are saved and restored, but submit parses the date text views instead of reading these.
     */
    private int from_day = 1;
    private int from_month = 1;
    private int from_year = 2017;
    private int to_day = 1;
    private int to_month = 1;
    private int to_year;
    /**
     * fileName holds the server-side name returned by a successful upload. It stays empty until
     * then, is checked when attachments are mandatory, and is sent as Support_documents.
     * transactionInternalType is the key of the chosen vacation type.
     */
    private String fileName = "", transactionInternalType;

    /**
     * Request codes for startActivityForResult that onActivityResult uses to tell a camera capture
     * from a gallery or library pick.
     */
    static final int SELECT_PICTURE = 200;
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Set only after a camera capture finds its file. It is saved across recreation and used to
     * rebuild the attachment label after a configuration change.
     */
    private Uri imageUri = null;

    /**
     * The source that the upload task reads, whichever path picked the attachment: camera, gallery
     * or file chooser.
     */
    private Uri dataUri;

    /**
     * Cleared when a submit starts. It is set back on every early exit of submit, in
     * showErrorMessage and in the request task's onPostExecute; while it is false, submit taps do
     * nothing.
     */
    protected boolean enabled = true;
    public EmployeeVacationActivity() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Looks the label view up again and recomputes its text from imageUri, the camera capture,
        // through MenaMeUtill.getImageName.
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageTextView.setText(uploadImageTextView_value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the visible texts, the selection key and the picked date parts, so that
        // onActivityCreated can refill the form after recreation.
        outState.putString("vacationTypeTxt", vacationTypeTxt.getText().toString());
        outState.putString("fromDateTextView", fromDateTextView.getText().toString());
        outState.putString("toDateTextView", toDateTextView.getText().toString());
        outState.putString("phoneTextView", phoneTextView.getText().toString());
        outState.putString("reasonEdTextView", reasonEdTextView.getText().toString());
        outState.putString("EmployeeID", EmployeeID);

        outState.putString("transactionInternalType", transactionInternalType);

        outState.putInt("from_day", from_day);
        outState.putInt("from_month", from_month);
        outState.putInt("from_year", from_year);

        outState.putInt("to_month", to_month);
        outState.putInt("to_year", to_year);
        outState.putInt("to_day", to_day);

        // The Uri is stored as its string form and parsed back with Uri.parse on restore.
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());

        // The fetched type list is stored as a Serializable, so the list can be rebuilt after
        // recreation without another server call.
        if (vacationSystemCodes != null)
            outState.putSerializable("vacationSystemCodes", vacationSystemCodes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views already exist and the restored texts replace the
        // "today" defaults written there. Setting these texts also fires the MyTextWatcher
        // instances, which reset any highlight on non-blank fields.
        if (savedInstanceState != null) {

            vacationTypeTxt.setText(savedInstanceState.getString("vacationTypeTxt"));
            fromDateTextView.setText(savedInstanceState.getString("fromDateTextView"));
            toDateTextView.setText(savedInstanceState.getString("toDateTextView"));
            phoneTextView.setText(savedInstanceState.getString("phoneTextView"));
            reasonEdTextView.setText(savedInstanceState.getString("reasonEdTextView"));
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            EmployeeID = savedInstanceState.getString("EmployeeID");
            from_day = savedInstanceState.getInt("from_day");
            from_month = savedInstanceState.getInt("from_month");
            from_year = savedInstanceState.getInt("from_year");
            to_month = savedInstanceState.getInt("to_month");
            to_year = savedInstanceState.getInt("to_year");
            to_day = savedInstanceState.getInt("to_day");
            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
            // Rebuilds the adapter and the list height from the cached codes, so later taps on the
            // type row just toggle the list.
            if (savedInstanceState.containsKey("vacationSystemCodes")) {
                vacationSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("vacationSystemCodes");
                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(vacationSystemCodes, getActivity(), true);
                vacationTypeListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, vacationTypeListView);
            }
        }
    }

    private CustomDatePicker date_picker;
    String EmployeeID = "";
    private CustomDialogFragmentView cdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.employee_vacation_layout, container, false);
        // Arguments must be present and hold "EmployeeID". The value is sent as Subordinate in the
        // request.
        EmployeeID = getArguments().getString("EmployeeID");
        vacationTypeListView = (ListView) root.findViewById(R.id.vacationTypeListView);
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);

        fileWriting = new FileWriting(getActivity());
        // Settings keys: companyCode, branchCode, urlSettings and sharedKey. Login keys:
        // employeeCode and employeePassword.
        HashMap<String, String> Settings_Hashmap = fileWriting.readSettingsValues();
        if (Settings_Hashmap != null) {
            compnayCode = Settings_Hashmap.get("companyCode");
            branchCode = Settings_Hashmap.get("branchCode");
            url = Settings_Hashmap.get("urlSettings");
            sharedKey = Settings_Hashmap.get("sharedKey");
        }
        HashMap<String, String> loginHashmap = fileWriting.readLoginValues();
        if (loginHashmap != null) {
            employeeCode = loginHashmap.get("employeeCode");
            password = loginHashmap.get("employeePassword");
        }
        // Built even when the files returned null, in which case its fields are null too.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);


        final LinearLayout vacationTypeLinearLayout = (LinearLayout) root.findViewById(R.id.vacationTypeLinearLayout);
        vacationTypeTxt = (CustomTextView) root.findViewById(R.id.vacationTypeTxt);
        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotoryReason = (ImageView) root.findViewById(R.id.check_mandatory_reason);
        check_mandatory_phone = (ImageView) root.findViewById(R.id.check_mandatory_phone);
        final CustomLinyearRoundImageSecondary uploadImageLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
        phoneLayoutRoundImage = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.phoneLayoutRoundImage);

        // Asks the parent not to intercept touches so the nested list can scroll inside the
        // enclosing scroll view. Returning false lets the list handle the event as usual.
        vacationTypeListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        vacationTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item value is turned into a label with MandatoryUtility.getEntryLabel when
                // it contains "desc". An empty label becomes a single space, so the field has
                // length 1 and passes submit's length-zero check.
                String entryLabel = vacationSystemCodes.get(position).getValue();

                if (entryLabel.contains("desc")) {
                    entryLabel = MandatoryUtility.getEntryLabel(entryLabel);
                }

                if (entryLabel.equals(""))
                    entryLabel = " ";

                // The same value is parsed into form settings. A null result is treated below as
                // nothing mandatory, and each indicator is shown or hidden to match.
                formSettings = VacationFormSettings.getFormSettingFromJson(vacationSystemCodes.get(position).getValue());

                if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                    check_mandatory_attach.setVisibility(View.VISIBLE);
                    uploadImageLinearLayout.setItAsMandatory(getActivity());
                } else {
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                    uploadImageLinearLayout.setItAsSecondary(getActivity());
                }

                if (formSettings != null && formSettings.isReasonMandatory()) {
                    checkmandotoryReason.setVisibility(View.VISIBLE);
                } else {
                    checkmandotoryReason.setVisibility(View.INVISIBLE);
                }
                if (formSettings != null && formSettings.isPhoneMandatory()) {
                    check_mandatory_phone.setVisibility(View.VISIBLE);
                    phoneLayoutRoundImage.setItAsMandatory(getActivity());
                } else {
                    check_mandatory_phone.setVisibility(View.INVISIBLE);
                    phoneLayoutRoundImage.setItAsSecondary(getActivity());
                }

                vacationTypeTxt.setText(entryLabel);
                // The key, not the label, is what submit sends as TransInternalType. The list is
                // closed once a choice is made.
                transactionInternalType = vacationSystemCodes.get(position).getKey();
                vacationTypeListView.setVisibility(View.GONE);
            }
        });
        vacationTypeLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first tap the codes are fetched, and the task's onPostExecute shows the
                // list. Later taps only toggle it. If the connectivity check returns true, nothing
                // is fetched.
                if (vacationSystemCodes == null) {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    getVacationSystemCodeAsyncTask = new getVacationSystemCodeAsyncTask();
                    getVacationSystemCodeAsyncTask.execute(url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + Encryption.encrypt(
                            getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode +
                                    "&branchCode=" + branchCode +
                                    "&sharedKey=" + sharedKey +
                                    "&employeeCode=" + employeeCode +
                                    "&password=" + password +
                                    "&sourceChannel=" + "android" +
                                    "&systemCodeType=" + "36" +
                                    "&getMandatory=" + "1" +
                                    "&return=2"));
                } else {
                    if (vacationTypeListView.getVisibility() == View.GONE)
                        vacationTypeListView.setVisibility(View.VISIBLE);
                    else vacationTypeListView.setVisibility(View.GONE);

                }
            }
        });
        // Both date fields start with today's date, with its digits passed through
        // convertArabicToEngNum, so submit can parse them even if the user never opens a picker.
        date_picker = new CustomDatePicker(getActivity());
        final LinearLayout fromDateLinearLayout = (LinearLayout) root.findViewById(R.id.fromDateLinearLayout);
        fromDateTextView = (CustomTextView) root.findViewById(R.id.fromDateTxt);
        final Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        fromDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(currentDate)));

        fromDateLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "fromdate" tag lets the listener be attached again after recreation.
                onCreateDialog(FROM_DATE_DIALOG_ID).show(getFragmentManager(), "fromdate");
            }
        });
        final LinearLayout toDateLinearLayout = (LinearLayout) root.findViewById(R.id.toDateLinearLayout);
        toDateTextView = (CustomTextView) root.findViewById(R.id.toDateTxt);
        toDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(currentDate)));

        toDateLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(TO_DATE_DIALOG_ID).show(getFragmentManager(), "todate");
            }
        });
        // After recreation the FragmentManager brings back a picker that was open, but the
        // listener fields belong to this new instance, so the callback must be set again. Without
        // this, picking a date would not update the new views.
        if (savedInstanceState != null) {
            // recreating the listener
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("fromdate");
            if (fragment != null)
                fragment.setCallBack(fromDatePickerListener);
        }
        if (savedInstanceState != null) {
            // recreating the listener
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("todate");
            if (fragment != null)
                fragment.setCallBack(toDatePickerListener);
        }

        final LinearLayout phoneLinearLayout = (LinearLayout) root.findViewById(R.id.phoneLinearLayout);
        phoneTextView = (CustomEditTextView2) root.findViewById(R.id.phoneTxt);
        uploadImageLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23. Older versions open the chooser directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    verifyStoragePermissions(getActivity());
                } else {
                    showImageChooserDialog();
                }
            }
        });
        final LinearLayout LinearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);
        reasonEdTextView = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);

        // Each watcher clears the red "required" background once its field holds non-blank text.
        // Fields given a layout have that layout's parent reset, matching where submit draws the
        // highlight.
        vacationTypeTxt.addTextChangedListener(new MyTextWatcher(vacationTypeTxt, vacationTypeLinearLayout));
        fromDateTextView.addTextChangedListener(new MyTextWatcher(fromDateTextView, fromDateLinearLayout));
        toDateTextView.addTextChangedListener(new MyTextWatcher(toDateTextView, toDateLinearLayout));
        reasonEdTextView.addTextChangedListener(new MyTextWatcher(reasonEdTextView));
        phoneTextView.addTextChangedListener(new MyTextWatcher(phoneTextView));


        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_SubmitButton),
                getResources().getString(R.string.submitButton)));
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps are ignored while a dialog opened by this screen is still visible, as well
                // as while enabled is false.
                Boolean isPopup = false;
                if (cdd != null)
                    if (cdd.isVisible()) {
                        isPopup = true;
                    }

                if (!isPopup && enabled) {

                    enabled = false;

                    // Every check runs even after one fails, so all missing fields are highlighted
                    // in a single pass before the one error dialog.
                    boolean ReserveField = false;

                    if (vacationTypeTxt.getText().length() == 0) {
                        ((ViewGroup) vacationTypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    } else
                        ((ViewGroup) vacationTypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (fromDateTextView.getText().length() == 0) {
                        ((ViewGroup) fromDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    } else
                        ((ViewGroup) fromDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (toDateTextView.getText().length() == 0) {
                        ((ViewGroup) toDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    } else
                        ((ViewGroup) toDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    // The reason is required only when the chosen type says so. Any exception in
                    // the check also marks it required.
                    try {
                        //LinearLayout_reason
                        if (reasonEdTextView.getText().toString().trim().length() == 0 && formSettings != null && formSettings.isReasonMandatory()) {
                            LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            ReserveField = true;
                        } else
                            LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    } catch (Exception e) {
                        LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    }

                    try {
                        if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                            // The watcher attached here lets a later change to the attachment
                            // label clear the highlight.
                            uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLinearLayout));

                            // The test uses fileName, not the label text. The label is set as soon
                            // as a file is picked, but only a successful upload sets fileName.
                            if (fileName == null || fileName.length() < 1) {
                                ((ViewGroup) uploadImageLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                ReserveField = true;
                            } else
                                ((ViewGroup) uploadImageLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                        }
                    } catch (Exception e) {
                        ((ViewGroup) uploadImageLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    }

                    try {
                        if (formSettings != null && formSettings.isPhoneMandatory()) {

                            if (phoneTextView.getText() == null || phoneTextView.getText().toString().length() < 1) {
                                phoneLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                ReserveField = true;
                            } else
                                phoneLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }
                    } catch (Exception e) {
                        phoneLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ReserveField = true;
                    }

                    // One message covers all missing fields, and the button is enabled again so
                    // the user can retry.
                    if (ReserveField) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }
                    Calendar today = Calendar.getInstance();
                    today.setTime(new Date());

                    // The dates are parsed back from the text views. If the to text parses to day
                    // 8 and the from text to day 10 of the same month and year,
                    // toDate.before(fromDate) is true and message 11 is shown with both rows
                    // highlighted.
                    Calendar fromDate = Calendar.getInstance();
                    fromDate.setTime(MenaMeUtill.getDateFromText(fromDateTextView.getText().toString()));

                    Calendar toDate = Calendar.getInstance();
                    toDate.setTime(MenaMeUtill.getDateFromText(toDateTextView.getText().toString()));

                    // Equal dates skip the order check, so a one-day request with the same from
                    // and to date is accepted.
                    if (!toDate.equals(fromDate)) {
                        if (toDate.before(fromDate)) {
                            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 11), 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            ((ViewGroup) fromDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            ((ViewGroup) toDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));

                            return;
                        }
                    }
                    // If this connectivity check returns true, submit is enabled again and nothing
                    // is sent.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                        return;
                    }

                    Log.d("", "Acmetech_2013 submit");
                    // Only the reason text goes through StringHelper.encodeParam, after its Arabic
                    // digits are converted. The other values are only digit-converted.
                    String note = StringHelper.encodeParam(StringHelper.arabicToEnglishNumber(reasonEdTextView.getText().toString()));
                    
                    ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
                    // All parameters are joined into one string, passed through Encryption.encrypt
                    // and appended as vars. The dates are formatted again from the parsed
                    // Calendars, today is sent as transactionDate, and Support_documents is empty
                    // when nothing was uploaded.
                    String URL = url + "/DB/Include/API-V2/RemoteTransactionEntryAPI.php?vars=" + Encryption.encrypt(
                            getResources().getString(R.string.language) +
                                    "&companyCode=" + compnayCode +
                                    "&branchCode=" + branchCode +
                                    "&sharedKey=" + sharedKey +
                                    "&employeeCode=" + employeeCode +
                                    "&password=" + password +
                                    "&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(fromDate)) +
                                    "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(toDate)) +
                                    "&TransInternalType=" + transactionInternalType +
                                    "&phone=" + ArabicUtil.convertArabicToEngNum(phoneTextView.getText().toString()) +
                                    "&Notes=" + note +
                                    "&RemoteTransType=" + 7 +
                                    "&Subordinate=" + EmployeeID +
                                    "&sourceChannel=" + "android" +
                                    "&transactionDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(today)) +
                                    "&requestOptions=" + "1" +
                                    "&Support_documents=" + fileName +
                                    "&return=2");
                    // Kept in a field so onDestroyView can cancel it.
                    getVacationRequestAsyncTask = new getVacationRequestAsyncTask();
                    getVacationRequestAsyncTask.execute(URL);
                }     
            }
        });
        getNotificationLayOut();
        View parent = root.findViewById(R.id.parent);
        View scrollView = root.findViewById(R.id.scroll);
        // Tapping the background or the scroll view closes the type list and hides the keyboard.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacationTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacationTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        return root;
    }

    /**
     * Seeds the picker from the field's current text, or from today when the text is empty. The
     * zero-based Calendar month is passed through unchanged.
     */
    protected DialogFragment onCreateDialog(int id) {
        final Calendar cal = Calendar.getInstance();
        switch (id) {
            case FROM_DATE_DIALOG_ID: {
                if (!fromDateTextView.getText().toString().equals("")) {
                    cal.setTime(MenaMeUtill.getDateFromText(fromDateTextView.getText().toString()));
                }
                final DatePickerFragment date = new DatePickerFragment(getActivity(), fromDatePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                return date;
            }
            case TO_DATE_DIALOG_ID: {

                if (!toDateTextView.getText().toString().equals("")) {
                    cal.setTime(MenaMeUtill.getDateFromText(toDateTextView.getText().toString()));
                }
                final DatePickerFragment date = new DatePickerFragment(getActivity(), toDatePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                return date;
            }

        }
        return null;
    }

    /**
     * The month is kept zero-based. The text is written twice: first unpadded with the month plus
     * one, then replaced by the dd/MM/yyyy form, so picking monthOfYear 0 and day 5 ends as
     * "05/01/" followed by the year.
     */
    private CustomDatePickerDialog.OnDateSetListener fromDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            from_year = year;
            from_month = monthOfYear;
            from_day = dayOfMonth;

            fromDateTextView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            final Calendar fromDate = Calendar.getInstance();
            fromDate.set(from_year, from_month, from_day);
            SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
            fromDateTextView.setText(formater.format(fromDate.getTime()));
            Log.i("fromDatePickerListener", fromDateTextView.getText().toString());
        }
    };

    /**
     * Same as the from listener. The log line shows the unpadded text written before the padded
     * dd/MM/yyyy form replaces it.
     */
    private CustomDatePickerDialog.OnDateSetListener toDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            to_year = year;
            to_month = monthOfYear;
            to_day = dayOfMonth;
            final Calendar toDate = Calendar.getInstance();
            toDate.set(year, monthOfYear, dayOfMonth);


            SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
            toDateTextView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            Log.i("toDatePickerListener", toDateTextView.getText().toString());

            toDateTextView.setText(formater.format(toDate.getTime()));
        }
    };


    /**
     * Shows a type-2 dialog and enables submit again.
     */
    private void showErrorMessage(String message) {
        cdd = new CustomDialogFragmentView(getActivity(), message, 2);
        cdd.show(getActivity().getFragmentManager(), "pop");
        enabled = true;
    }


    ImageView attachment_img;

    /**
     * Offers three sources. Camera writes to a randomly named JPEG in the app's folder on external
     * storage. Library opens a file chooser. Gallery picks an image. Each one ends in
     * onActivityResult.
     */
    public void showImageChooserDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        dialog.setMessage(R.string.takeNewImage);
        dialog.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                File dir = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                if (!dir.exists())
                    dir.mkdir();


                // The name is stored through saveImageName because the capture result arrives
                // later, and onActivityResult rebuilds the file path from that stored name.
                String imageName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                final File newFile = new File(dir, imageName);

                ImageAttacheUtility.saveImageName(getActivity(), imageName);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop a FileProvider content Uri is passed to the camera. Its authority,
                // the package name plus ".provider", must match a provider declared in the
                // manifest. Older versions pass a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri apkURI = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext()
                                    .getPackageName() + ".provider", newFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
                } else {
                    Uri downloadedApk = Uri.fromFile(newFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, downloadedApk);
                }
                // Asks the camera for portrait. Only camera apps that read this extra follow it.
                intent.putExtra("android.intent.extra.screenOrientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        dialog.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Activity activity = getActivity();

                new ChooserDialog().with(activity)
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;

                                Intent result = new Intent();
                                result.putExtra("uri", "file://" + _path);
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, result);
                            }
                        })
                        .build()
                        .show();
            }
        });

        dialog.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });
        AlertDialog alert = dialog.show();
        // Styling is applied after show, once the dialog's views exist.
        MenaMeUtill.DialogSettings(alert, getActivity());
    }

    /**
     * Last path chosen in the file chooser, reused as the next start location. It is null until
     * the first choice.
     */
    private String _path;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reapplies the app locale first, because an external activity has just returned.
        MenaMeUtill.loadLocale(getActivity());
        // The second half of the condition alone is enough, so this branch runs for any result
        // code on a capture request. Whether the stored file exists then decides whether an upload
        // starts.
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (imgFile.exists()) {
                    imageUri = Uri.fromFile(imgFile);
                    dataUri = imageUri;
                    try {
                        // The label shows the stored name without its first nine characters.
                        uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));

                        if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                            return;

                        // A running upload is cancelled before a new one starts. A cancelled
                        // AsyncTask does not call onPostExecute, so only the latest upload sets
                        // fileName.
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeImage, "camera", "jpg");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else Log.e("IMAGE_URI", "File not found");

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            // A gallery result with no data shows a toast and changes nothing.
            if (intent == null) {
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
                return;
            }
            // The "uri" extra comes from the library chooser. Otherwise the picked content Uri is
            // resolved to a file path and wrapped as a file Uri.
            if (intent.hasExtra("uri"))
                dataUri = Uri.parse(intent.getStringExtra("uri"));
            else {
                String url = MenaMeUtill.getFileNameFromURL(getActivity(), intent.getData());
                File file = new File(url);
                dataUri = Uri.fromFile(file);

            }
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            uploadImageTextView.setText(name);

            // The extension is the text after the last dot: for "scan.final.pdf" it is "pdf". The
            // file-upload branch in doInBackground takes the text after the first dot instead,
            // giving "final.pdf".
            String[] stringArray = name.split("\\.");
            String extension = stringArray[stringArray.length - 1];
            Log.i("extension", extension);

            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;

            if (uploadAsyncTask != null) {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }

            // The choice is a substring test anywhere in the name. A name containing ".png",
            // ".jpg" or "jpeg" is sent as an image, and anything else as a file.
            if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeImage, "gallery", extension);
            } else {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeFile, "gallery", extension);
            }
        }
    }

    /**
     * Only the first grant result is checked. An empty array, as after a cancelled request, does
     * not open the chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageChooserDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels any running task so its onPostExecute, which touches root and the views, does not
     * run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);
        if (getVacationRequestAsyncTask != null)
            getVacationRequestAsyncTask.cancel(true);
        if (getVacationSystemCodeAsyncTask != null)
            getVacationSystemCodeAsyncTask.cancel(true);
    }

    //check mandatory
    ImageView checkmandotoryReason;
    ImageView check_mandatory_attach;
    ImageView check_mandatory_phone;

    /**
     * Fetches the vacation types. doInBackground assigns vacationSystemCodes directly and returns
     * "" on success or the unknownError text on failure, and onPostExecute uses that text as a
     * sentinel.
     */
    private class getVacationSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("", "Acmetech_2017 request");
            String result = "";
            try {
                JSONParser json_parser = new JSONParser();
                vacationSystemCodes = json_parser.convertJSONObjectToArrayListFromURL(strings[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // Equality with the resource string is how a failure is detected. Any other result
            // builds the adapter, sizes the list and toggles it, which opens it because it is
            // closed when the first fetch is made.
            if (s.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(getActivity(), s, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            } else {
                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(vacationSystemCodes, getActivity(), true);
                vacationTypeListView.setAdapter(adapter);
                MenaMeFragment.setListViewLayoutParams_5items(adapter, vacationTypeListView);
                if (vacationTypeListView.getVisibility() == View.GONE)
                    vacationTypeListView.setVisibility(View.VISIBLE);
                else vacationTypeListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the request and returns the reply's JSON text, or the unknownError2 text on any
     * exception.
     */
    private class getVacationRequestAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("", "Acmetech_2017 request");
            String result = "";
            try {
                JSONParser json_parser = new JSONParser();
                JSONObject resultJson = json_parser.getJSONFromUrl(strings[0], getActivity());
                Log.i("result", resultJson.toString());
                result = resultJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = getString(R.string.unknownError2);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Submit left enabled false, so it is set back here whatever the outcome.
            enabled = true;
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                Log.i("result", result);
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getString("message");
                // A status of 1 shows the server message in a type-14 dialog, and any other status
                // shows it in a type-2 dialog.
                if (jsonObject.getInt("status") == 1) {

                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

                enabled = true;
            } catch (Exception e) {
                e.printStackTrace();

                // When parsing fails, for example on the unknownError2 text, that raw text is
                // shown. A bare "{}" shows the unknownError resource instead.
                if (!result.equals("{}")) {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            }
        }
    }

    String uploadImageTextView_value;
    /**
     * Clears a field's "required" highlight once it holds non-blank text. Blanking the field again
     * does not mark it required; only submit does that.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private LinearLayout layout;

        private MyTextWatcher(View view, LinearLayout layout) {
            this.view = view;
            this.layout = layout;
        }

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                if (layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    view.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }
        }
    }

    /**
     * Null until a vacation type is picked. Every check treats null as nothing mandatory.
     */
    VacationFormSettings formSettings;
    private CustomTextView uploadImageTextView;
    CustomTextView toDateTextView;
    CustomTextView fromDateTextView;
    CustomLinyearRoundImageSecondary phoneLayoutRoundImage;

    /**
     * Arguments in order are the type tag, the source ("camera" or "gallery") and the extension.
     * They choose between uploadImage with the camera flag, uploadImage with the extension, and
     * uploadFile.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String type = strings[0];
            String photo_from = strings[1];
            String extension = strings[2];
            String uploadString = "";
            try {
                if (type.equals(typeImage) && photo_from.equals("camera")) {
                    uploadString = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (type.equals(typeImage) && photo_from.equals("gallery")) {
                    uploadString = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                } else if (type.equals(typeFile)) {
                    uploadString = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.indexOf(".") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uploadString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                // The status is compared as the string "1". fileName changes only if the reply has
                // a "fileName" key; otherwise the earlier value remains.
                if (s != null && s.length() >= 0) {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("status").equals("1")) {
                        if (json.has("fileName")) {
                            fileName = json.getString("fileName");
                        }
                        try {
                            // Shows the server name without its first nine characters. A shorter
                            // name throws and is caught, leaving the label as it was.
                            uploadImageTextView.setText(fileName.substring(9));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-1 reply shows its status value and clears the label. fileName is
                        // not reset here.
                        cdd = new CustomDialogFragmentView(getActivity(), json.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        uploadImageTextView.setText("");
                    }
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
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

    private CustomButtonView submitButton;
    CustomTextView vacationTypeTxt;
    CustomEditTextView reasonEdTextView;
    CustomEditTextView2 phoneTextView;
    ListView vacationTypeListView;
    /**
     * The running upload, kept so a new pick can cancel it and onDestroyView can stop it.
     */
    private uploadImageAsyncTask uploadAsyncTask;
    /**
     * Null until the first fetch. The type-row click handler uses the null check to choose between
     * fetching and toggling the list.
     */
    private ArrayList<JSONItem> vacationSystemCodes;
    private getVacationSystemCodeAsyncTask getVacationSystemCodeAsyncTask;
    private getVacationRequestAsyncTask getVacationRequestAsyncTask;
}
