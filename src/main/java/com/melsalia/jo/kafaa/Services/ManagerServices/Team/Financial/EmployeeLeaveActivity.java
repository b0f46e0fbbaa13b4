/*
 * Presents a request form for the employee whose EmployeeID arrives in the fragment arguments. The
 * form holds a type picked from a server-fetched list, a date, an hours value, a reason and an
 * attachment that may be optional or required. Settings and login values read through FileWriting
 * are kept in fields and copied into userData, then joined into query strings that go through
 * Encryption.encrypt for each API call. Three AsyncTasks do the network work: one fills
 * leaveSystemCodes and the type list, one uploads the attachment and records the server's
 * fileName, and one sends the final transaction. The chosen type's LeaveFormSettings decide
 * whether the attachment and reason are required, and the submit handler checks those rules before
 * sending.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial;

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
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.LeaveFormSettings;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the form views, the request state kept in fields, and the three AsyncTasks;
 * most of that state survives recreation through onSaveInstanceState and onActivityCreated.
 */
public class EmployeeLeaveActivity extends MenaMeFragment {
    static final int DATE_DIALOG_ID = 100;
    static final int SELECT_PICTURE = 200;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0], which answers the first
     * entry here, READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Cleared when a submit starts and set back on a validation failure, on the early connectivity
     * return, and when getLeaveRequestAsyncTask finishes; while false, submit clicks are ignored.
     */
    protected boolean enabled = true;
    /**
     * Settings of the chosen type; null until an item is clicked or when getFormSettingFromJson
     * yields null, and in that case neither the attachment nor the reason is required.
     */
    LeaveFormSettings formSettings;
    ImageView check_mandatory_attach;
    ImageView checkmandotory_reason;
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Type tags passed as the first upload parameter; uploadImageAsyncTask compares its parameter
     * against these same fields.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Display name of the last file picked from the gallery or the file chooser; the file upload
     * derives its extension from it.
     */
    String name = "";
    ListView leaveTypeListView;
    CustomTextView leaveTypeTextView;
    CustomEditTextView resonEdtTxt;
    CustomEditTextView2 hours;
    CustomTextView fromTimeTextView;
    CustomTextView toTimeTextView;
    private String compnayCode;
    private String branchCode;
    private String url;
    private String employeeCode;
    private String password;
    private String sharedKey;
    /**
     * Null until the first successful fetch, and the type row's click handler uses that null to
     * choose between fetching and just toggling the list. Each item's key is the internal type
     * sent on submit, and its value is either a plain label or a settings JSON.
     */
    private ArrayList<JSONItem> leaveSystemCodes;
    /**
     * Key of the clicked JSONItem, sent as TransInternalType; submit requires a non-empty type
     * label before it is used.
     */
    private String transactionInternalType;
    private getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    private getLeaveRequestAsyncTask getLeaveRequestAsyncTask;
    /**
     * Last date picked in the dialog, with the month zero-based as Calendar uses it; submit sends
     * the text of dateTextView rather than these fields.
     */
    private int day = 1;
    private int month = 1;
    private int year = 2017;
    private int from_hour = 12;
    private int from_minute ;
    private int to_hour ;
    private int to_minute;
    private CustomButtonView submitButton;
    /**
     * Name the server returned for the last successful upload. It is sent as Support_documents and
     * checked when attachments are mandatory, so a file that was picked but not yet uploaded does
     * not count.
     */
    private String fileName = "";
    /**
     * Last message dialog shown; while it is visible the submit button does nothing.
     */
    private CustomDialogFragmentView cdd;
    String EmployeeID = "";
    private uploadImageAsyncTask uploadAsyncTask;
    /**
     * Carries the same url and credentials as the request strings, for ImageAttacheUtility
     * uploads.
     */
    public UserData userData;
    private FileWriting fileWriting;
    /**
     * Camera result URI; it is saved across recreation and read by onConfigurationChanged to
     * rebuild the attachment label.
     */
    private Uri imageUri = null;
    private CustomDatePicker date_picker;
    private CustomTextView dateTextView;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;
    CustomLinyearRoundImageSecondary uploadImageLayout;
    private CustomTextView uploadImageTextView;
    String uploadImageTextView_value;
    /**
     * Last path chosen in the file chooser, used as its start location the next time it opens.
     */
    private String _path;
    /**
     * Source that uploadImageAsyncTask reads, set by both the camera branch and the picked-file
     * branch of onActivityResult.
     */
    private Uri dataUri;

    /**
     * Requests both storage permissions only when write and read are both denied; in every other
     * case it opens the chooser at once. After a request, the chooser opens later from
     * onRequestPermissionsResult instead.
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            showImageChooserDialog();
        }
    }


    /**
     * Rebuilds the attachment label from imageUri, re-finding the view from root. imageUri is set
     * only in the camera branch or from saved state, so the label reflects a camera capture.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageTextView.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = " + uploadImageTextView_value);
    }

    /**
     * Keys written here must match those read in onActivityCreated; leaveSystemCodes and imageUri
     * are written only when non-null, so the restore side checks for their presence.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("leaveTypeTextView", leaveTypeTextView.getText().toString());
        outState.putString("dateTextView", dateTextView.getText().toString());
        outState.putString("reasonEdTextView", resonEdtTxt.getText().toString());
        outState.putString("hours", hours.getText().toString());

        outState.putString("EmployeeID", EmployeeID);
        outState.putInt("day", day);
        outState.putInt("month", month);
        outState.putInt("year", year);

        outState.putString("transactionInternalType", transactionInternalType);
        if (leaveSystemCodes != null)
            outState.putSerializable("leaveSystemCodes", leaveSystemCodes);

        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
    }

    /**
     * Runs after onCreateView, so the views already exist and restored text overwrites the
     * defaults set there, such as today's date.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            leaveTypeTextView.setText(savedInstanceState.getString("leaveTypeTextView"));
            dateTextView.setText(savedInstanceState.getString("dateTextView"));
            resonEdtTxt.setText(savedInstanceState.getString("reasonEdTextView"));
            hours.setText(savedInstanceState.getString("hours"));
            EmployeeID = savedInstanceState.getString("EmployeeID");
            day = savedInstanceState.getInt("day");
            month = savedInstanceState.getInt("month");
            year = savedInstanceState.getInt("year");
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            // Restoring the list avoids another fetch: with leaveSystemCodes non-null, a click on
            // the type row only toggles the list.
            if (savedInstanceState.containsKey("leaveSystemCodes")) {
                leaveSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("leaveSystemCodes");
                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(leaveSystemCodes,
                        getActivity(), true);
                leaveTypeListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, leaveTypeListView);
            }

            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));

        }
    }

    /**
     * Inflates the form, loads stored settings and login values, wires every listener and returns
     * root; getArguments() must carry EmployeeID, which is later sent as Subordinate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.employee_leave_layout, container, false);

        EmployeeID = getArguments().getString("EmployeeID");
        hours = (CustomEditTextView2) root.findViewById(R.id.hours);
        // Signed and decimal input are both allowed, so a value such as 2.5 can be typed.
        hours.setKeyListener(DigitsKeyListener.getInstance(true, true));
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);

        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotory_reason = (ImageView) root.findViewById(R.id.checkmandotory_reason);
        fileWriting = new FileWriting(getActivity());
        // If either map is null the matching fields stay null, and string concatenation then puts
        // the text null into the request queries.
        HashMap<String, String> values = fileWriting.readSettingsValues();
        if (values != null) {
            compnayCode = values.get("companyCode");
            branchCode = values.get("branchCode");
            url = values.get("urlSettings");
            sharedKey = values.get("sharedKey");

        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");

        }

        // userData bundles the values read above so upload calls receive them as one object.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);


        final LinearLayout leaveTypeLayout = (LinearLayout) root.findViewById(R.id.leaveTypeLinearLayout);
        leaveTypeTextView = (CustomTextView) root.findViewById(R.id.leaveTypeTxt);
        leaveTypeListView = (ListView) root.findViewById(R.id.leaveTypeListView);

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        // Tapping outside the fields hides the type list and the keyboard; the scroll view below
        // gets the same handler.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());


            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());

            }
        });

        // Stops the enclosing parent from intercepting drags so the list itself can scroll;
        // returning false leaves normal list handling in place.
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
                // position indexes leaveSystemCodes directly, which holds because the adapter was
                // built from this same list.
                String item_value = ((JSONItem) leaveSystemCodes.get(position)).getValue();

                // entries that carry settings hold their label under "desc"
                String label = item_value;
                if (item_value.contains("desc")) {
                    label = MandatoryUtility.getEntryLabel(item_value);
                }

                // A blank label would leave the text length at zero, which submit treats as no
                // type chosen; a single space keeps the selection valid.
                if (label.equals(""))
                    label = " ";

                leaveTypeTextView.setText(label);
                transactionInternalType = ((JSONItem) leaveSystemCodes.get(position)).getKey();
                leaveTypeListView.setVisibility(View.GONE);
                // Both indicators and the attachment layout style are updated on every selection,
                // so choosing a different type also drops the requirements of the previous one.
                formSettings = LeaveFormSettings.getFormSettingFromJson(item_value);

                if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                    uploadImageLayout.setItAsMandatory(getActivity());
                    check_mandatory_attach.setVisibility(View.VISIBLE);
                } else {
                    uploadImageLayout.setItAsSecondary(getActivity());
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                }
                if (formSettings != null && formSettings.isReasonMandatory()) {
                    checkmandotory_reason.setVisibility(View.VISIBLE);
                } else {
                    checkmandotory_reason.setVisibility(View.INVISIBLE);
                }

            }
        });

        leaveTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when the connectivity check returns true, leaving the list as it
                // is.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) return;
                // The first click fetches the types and the task's onPostExecute shows the list;
                // later clicks toggle it. A fetch that throws leaves the field null, so the next
                // click fetches again.
                if (leaveSystemCodes == null) {
                    // The query carries the language, company and login values plus fixed
                    // parameters; it is encrypted as a whole and sent as vars.
                    String vars = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&systemCodeType=33&sourceChannel=android&getMandatory=1&return=2";
                    String url2 = url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" + Encryption.encrypt(vars);
                    getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();
                    getLeaveSystemCodeAsyncTask.execute(url2);
                } else if (leaveTypeListView.getVisibility() == View.GONE)
                    leaveTypeListView.setVisibility(View.VISIBLE);
                else leaveTypeListView.setVisibility(View.GONE);
            }
        });
        date_picker = new CustomDatePicker(getActivity());
//date
        final LinearLayout dateTypeLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
        // Excluded from the parent's automatic state saving; the date text is saved explicitly in
        // onSaveInstanceState instead.
        dateTextView.setSaveFromParentEnabled(false);
        dateTextView.setSaveEnabled(true);

        //from_time
        final LinearLayout from_timeTypeLayout=(LinearLayout)root.findViewById(R.id.fromTimeLinearLayout);
        fromTimeTextView=(CustomTextView)root.findViewById(R.id.fromTimeTxt);
        fromTimeTextView.setSaveFromParentEnabled(false);
        fromTimeTextView.setSaveEnabled(true);
        from_timeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCreateDialog has a case only for DATE_DIALOG_ID and returns null for other
                // ids, so this check keeps the click from throwing.
                DialogFragment fromTimeDialog = onCreateDialog(FROM_TIME_DIALOG_ID);
                if (fromTimeDialog != null)
                    fromTimeDialog.show(getFragmentManager(), "fromtime");
            }
        });

        //to_time
        final LinearLayout to_timeTypeLayout=(LinearLayout)root.findViewById(R.id.toTimeLinearLayout);
        toTimeTextView=(CustomTextView)root.findViewById(R.id.toTimeTxt);
        toTimeTextView.setSaveFromParentEnabled(false);
        toTimeTextView.setSaveEnabled(true);
        to_timeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment toTimeDialog = onCreateDialog(TO_TIME_DIALOG_ID);
                if (toTimeDialog != null)
                    toTimeDialog.show(getFragmentManager(), "totime");
            }
        });
        
        // The date starts as today, formatted and with Arabic digits converted, so submit passes
        // its date check even if no date is picked.
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        dateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

        dateTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "date");
            }
        });

        // After recreation an open date dialog still holds the old instance's listener; attaching
        // this instance's datePickerListener sends the picked date to the current views and
        // fields.
        if (savedInstanceState != null) {
            DatePickerFragment datePickerFragment = (DatePickerFragment) getFragmentManager()
                    .findFragmentByTag("date");
            if (datePickerFragment != null)
                datePickerFragment.setCallBack(datePickerListener);

        }

        // On API 23 and above storage permissions must be checked at runtime first; older versions
        // grant them at install time.
        uploadImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions(getActivity());
                } else {
                    showImageChooserDialog();
                }

            }
        });

        // Each watcher restores the normal border once its field holds non-blank text, undoing the
        // required marking left by a failed submit.
        leaveTypeTextView.addTextChangedListener(new MyTextWatcher(leaveTypeTextView, leaveTypeLayout));
        dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView, dateTypeLayout));
        fromTimeTextView.addTextChangedListener(new MyTextWatcher(fromTimeTextView,from_timeTypeLayout));
        toTimeTextView.addTextChangedListener(new MyTextWatcher(toTimeTextView,to_timeTypeLayout));
        final LinearLayout LinearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);

        resonEdtTxt = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores the click while a message dialog is visible or a submit is already in
                // progress.
                if ((cdd != null && cdd.isVisible()) || !enabled) {
                    return;
                }

                enabled = false;
                boolean isInvalied = false;

                // Each empty required field marks its container with the required background and
                // sets isInvalied, while filled ones get the normal border back, so the whole form
                // is checked before one error dialog appears.
                if (leaveTypeTextView.getText().length() == 0) {
                    ViewGroup focus = (ViewGroup) leaveTypeLayout.getParent();
                    focus.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isInvalied = true;
                } else {
                    ViewGroup focus = (ViewGroup) leaveTypeLayout.getParent();
                    focus.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }

                if (dateTextView.getText().length() == 0) {
                    ViewGroup focus = (ViewGroup) dateTypeLayout.getParent();
                    focus.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isInvalied = true;
                } else {
                    ViewGroup focus = (ViewGroup) dateTypeLayout.getParent();
                    focus.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                if (hours.getText().length() == 0) {
                    ViewGroup focus = (ViewGroup) hours.getParent();
                    focus.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isInvalied = true;
                } else {
                    ViewGroup focus = (ViewGroup) hours.getParent();
                    focus.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }

                // The attachment counts only through fileName, which is set only after a
                // successful upload; any exception during this check is treated as a missing
                // attachment.
                try {
                    if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                        uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
                        if (fileName.trim().length() != 0) {
                            ViewGroup focus = (ViewGroup) uploadImageLayout.getParent();
                            focus.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        } else {
                            ViewGroup focus = (ViewGroup) uploadImageLayout.getParent();
                            focus.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isInvalied = true;
                        }
                    }
                } catch (Exception e) {
                    ViewGroup focus = (ViewGroup) uploadImageLayout.getParent();
                    focus.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isInvalied = true;
                }
                // The reason is required only when the chosen type says so; blank text after
                // trimming fails, and an exception is treated the same way.
                try {
                    if (formSettings != null && formSettings.isReasonMandatory()) {
                        resonEdtTxt.addTextChangedListener(new MyTextWatcher(resonEdtTxt, LinearLayout_reason));
                        if (resonEdtTxt.getText().toString().trim().length() != 0) {
                            LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        } else {
                            LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isInvalied = true;

                        }
                    }
                } catch (Exception e) {
                    LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isInvalied = true;

                }

                // Submit is re-enabled so the user can correct the fields and try again.
                if (isInvalied) {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            Messages.getStringMessage(getActivity(), 2), 2);
                    cdd.show(getActivity().getFragmentManager(), "popup");
                    enabled = true;
                    return;
                }

                Calendar currentDate;
                Calendar dueDate;

                currentDate = Calendar.getInstance();
                currentDate.setTime(new Date());

                dueDate = Calendar.getInstance();

                dueDate.set(Calendar.YEAR, year);
                dueDate.set(Calendar.MONTH, month);
                dueDate.set(Calendar.DATE, day);


                // Checked only after validation, so field errors show first; on this early return
                // submit is re-enabled.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    enabled = true;
                    return;
                }

                // Digits are converted and the text encoded before it enters the query; if a step
                // throws, Notes keeps the value from the last step that succeeded, or stays empty.
                String Notes = "";
                try {
                    Notes = resonEdtTxt.getText().toString();
                    Notes = StringHelper.arabicToEnglishNumber(Notes);
                    Notes = StringHelper.encodeParam(Notes);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The date is sent as shown in dateTextView with Arabic digits converted, not
                // rebuilt from day, month and year.
                String en_date = ArabicUtil.convertArabicToEngNum(dateTextView.getText().toString());

                // hours goes in as typed as TransactionPeriod, and fileName is empty when nothing
                // was uploaded.
                String vars = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                        "&employeeCode=" + employeeCode + "&password=" + password + "&Subordinate=" + EmployeeID + "&RemoteTransType=9&TransactionDate=" + en_date +
                        "&TransactionPeriod=" + hours.getText().toString() + "&Notes=" + Notes + "&sourceChannel=android&TransInternalType=" + transactionInternalType + "&Support_documents=" + fileName + "&return=2";

                String url2 = url + "/DB/Include/API-V2/RemoteTransactionEntryAPI.php?vars=" + Encryption.encrypt(vars);
                getLeaveRequestAsyncTask = new getLeaveRequestAsyncTask();
                getLeaveRequestAsyncTask.execute(url2);

            }
        });

        getNotificationLayOut();

        return root;
    }

    /**
     * Seeds a DatePickerFragment from the date currently shown, or from today when that text is
     * empty; every other id yields null.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar c = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:
                if (!dateTextView.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(dateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), datePickerListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));



        }
        return null;
    }

    /**
     * Stores the picked date in the fields, formats it the same way as the initial date, writes it
     * to dateTextView and syncs date_picker.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            String dateStr = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));

            Log.d("", "dateStr :::::: " + dateStr);
            Log.d("", "year :::::: " + year);
            Log.d("", "month :::::: " + month);
            Log.d("", "day :::::: " + day);
            Log.d("", ":::::::::::::::" + " :::::: ");

            // The view is looked up again from root so the text lands on the current view
            // hierarchy.
            dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTextView.setSaveFromParentEnabled(false);
            dateTextView.setSaveEnabled(true);

            dateTextView.setText(dateStr);

            date_picker.init(selectedYear, selectedMonth, selectedDay, null);

        }
    };

    /**
     * Handles camera and picked-file results and, in either case, starts an upload of dataUri; the
     * file chooser also calls this method directly with SELECT_PICTURE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MenaMeUtill.loadLocale(getActivity());

        // The second operand repeats the request code test, so this branch runs for any camera
        // result; the file-exists check below then decides whether an upload starts.
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK
                || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                // The image name was saved before the camera launched, so the path can be rebuilt
                // here even if the fragment was recreated while the camera ran.
                File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (imageFile.exists()) {
                    imageUri = Uri.fromFile(imageFile);
                    dataUri = imageUri;
                    try {
                        uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) return;
                        // Cancels any running upload; a cancelled AsyncTask skips onPostExecute,
                        // so only the newest attachment's result sets fileName.
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeImage, "camera", "jpg");

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } else {
                    Log.e("IMAGE_URI", "File not found");
                }


            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }

            }

        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                //Display an error
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
                return;
            }
            if (data.hasExtra("uri"))
                dataUri = Uri.parse(data.getStringExtra("uri"));
            else
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));

            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            uploadImageTextView.setText(name);
            // The extension is the last dot-separated part: report.final.pdf gives pdf, and a name
            // with no dot gives the whole name.
            String[] namen = name.split("\\.");
            String ext = namen[namen.length - 1];
            Log.i("extension", ext);
            if (MenaMeUtill.checkInternetConnectivity(getActivity())) return;
            if (uploadAsyncTask != null) {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }
            // Names containing .png, .jpg or jpeg go through the image upload with ext; all others
            // go through the file upload.
            if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeImage, "gallery", ext);
            } else {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeFile, "gallery", ext);

            }
        }
    }

    /**
     * Offers three sources: camera and gallery return through startActivityForResult, while the
     * file chooser's callback invokes onActivityResult itself.
     */
    public void showImageChooserDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);
        builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //create folder to save the attached images
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + "MenaMe");

                if (!folder.exists()) {
                    folder.mkdir();
                }
                // The random name is saved through ImageAttacheUtility so onActivityResult can
                // find the captured file afterwards.
                String imgname = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File imageFile = new File(folder, imgname);
                ImageAttacheUtility.saveImageName(getActivity(), imgname);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop on, the camera gets a FileProvider URI with authority packageName
                // + .provider; earlier versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", imageFile));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                }
                cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        builder.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent p_intent = new Intent(Intent.ACTION_PICK);

                Activity contxt = getActivity();
                // Lists files matching MenaMeUtill.ext, starting at the last chosen path; on a
                // choice it builds a SELECT_PICTURE result with a uri extra so the shared branch
                // handles it.
                ChooserDialog dialog2 = new ChooserDialog().with(contxt).withFilterRegex(false, false, MenaMeUtill.ext).withStartFile(_path).withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel).withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        Log.i("path", path);
                        _path = path;
                        Intent intent = new Intent();
                        intent.putExtra("uri", "file://" + _path);
                        EmployeeLeaveActivity.this.onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, intent);
                    }
                });
                dialog2.build().show();
            }
        });
        builder.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);

            }
        });


        MenaMeUtill.DialogSettings(builder.show(), getActivity());
    }

    /**
     * Request code 1 is REQUEST_EXTERNAL_STORAGE; grantResults[0] answers READ_EXTERNAL_STORAGE,
     * and the chooser opens only when that one is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageChooserDialog();
        }
    }

    /**
     * Cancels pending tasks; AsyncTask skips onPostExecute for a cancelled task, so their result
     * handlers do not run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);
        if (getLeaveRequestAsyncTask != null)
            getLeaveRequestAsyncTask.cancel(true);
        if (getLeaveSystemCodeAsyncTask != null)
            getLeaveSystemCodeAsyncTask.cancel(true);
    }

    /**
     * Fills leaveSystemCodes from the background thread and reports only success or failure: an
     * empty string on success, the unknownError text on failure.
     */
    private class getLeaveSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);

            iv.setVisibility(View.VISIBLE);


        }


        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Acmesoft_2013");
            try {

                JSONParser jsonParser = new JSONParser();
                leaveSystemCodes = jsonParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());

            } catch (Exception ex) {
                ex.printStackTrace();

                return getResources().getString(R.string.unknownError);
            }

            return "";
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);
            iv.setVisibility(View.GONE);

            // Failure is detected by comparing with the same resource string doInBackground
            // returned; if the dialog cannot be shown, a toast appears and the code continues to
            // build the adapter.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }


            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(leaveSystemCodes,
                    getActivity(), true);

            leaveTypeListView.setAdapter(adapter);

            setListViewLayoutParams_5items(adapter, leaveTypeListView);

            // Toggles visibility the same way the type row's later clicks do.
            if (leaveTypeListView.getVisibility() == View.GONE)
                leaveTypeListView.setVisibility(View.VISIBLE);

            else
                leaveTypeListView.setVisibility(View.GONE);

        }


    }

    /**
     * Sends the transaction URL and returns the response JSON as text, or the unknownError2 string
     * when the call throws.
     */
    private class getLeaveRequestAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);

            iv.setVisibility(View.VISIBLE);


        }


        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Acmesoft_2017");
            JSONObject json;
            try {

                JSONParser jsonParser = new JSONParser();
                json = jsonParser.getJSONFromUrl(params[0], getActivity());
                Log.i("result", json.toString());

            } catch (Exception ex) {
                ex.printStackTrace();

                return getString(R.string.unknownError2);
            }

            return json.toString();
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enabled = true;

            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);
            iv.setVisibility(View.GONE);
            try {
                Log.i("result", result);
                JSONObject json2 = new JSONObject(result);
                // Both outcomes show the server's message; status 1 uses dialog style 14 and
                // anything else style 2.
                if (json2.getString("status").equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            json2.getString("message"), 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(),
                            json2.getString("message"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }


            } catch (Exception ex) {
                // The unknownError2 text is not JSON, so parsing it ends here and the text itself
                // is shown as the message.
                ex.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),
                        result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }


        }
    }

    /**
     * Clears the required marking once a field has non-blank text, resetting the background of the
     * layout's parent, or of the edit text itself when no layout was given; only afterTextChanged
     * does any work.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomEditTextView editext2;
        private CustomTextView editext1;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext, LinearLayout layout) {
            this.editext1 = editext;
            this.layout = layout;

        }

        private MyTextWatcher(CustomEditTextView editext, LinearLayout layout) {
            this.editext2 = editext;
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank text leaves the background as it is, so the marking from submit stays until
            // real text is typed.
            if (s.toString().trim().length() > 0) {
                if (layout != null) {
                    ViewGroup focus = (ViewGroup) layout.getParent();
                    focus.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
            }
        }

    }

    /**
     * Takes a type tag, a source (camera or gallery) and an extension, uploads dataUri through
     * ImageAttacheUtility, and on status 1 stores the returned fileName for the submit request.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        private String uploadType = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);
            iv.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String type = params[0];
            String UploadType = params[1];
            uploadType = UploadType;
            String ext = params[2];

            String output = "";
            try {


                // A type that matches none of the branches, or an exception, leaves output as an
                // empty string.
                if (type.equals(typeImage) && UploadType.equals("camera")) {
                    output = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (type.equals(typeImage) && UploadType.equals("gallery")) {
                    output = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, ext);
                } else if (type.equals(typeFile)) {
                    // Takes everything after the first dot in name: for report.final.pdf that is
                    // final.pdf.
                    output = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.indexOf(".") + 1));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ImageView iv = (ImageView) root.findViewById(R.id.loadingImageView);
            iv.setVisibility(View.GONE);
            try {
                // An exception in doInBackground returns an empty string, not null, so it reaches
                // new JSONObject, fails there and ends in the JSONException branch.
                if (s == null || s.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("status").equals("1")) {
                        if (json.has("fileName"))
                            fileName = json.getString("fileName");
                        try {
                            // Only camera uploads refresh the label here, because picked files
                            // already set it in onActivityResult.
                            if ("camera".equals(uploadType))
                                uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the dialog shows the status value and the attachment label is
                        // cleared.
                        cdd = new CustomDialogFragmentView(getActivity(), json.getString("status"), 2);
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
}
