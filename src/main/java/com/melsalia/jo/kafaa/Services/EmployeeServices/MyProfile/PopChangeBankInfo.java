/*
 * Runs a dialog where an employee asks to change the bank, branch, account number and IBAN on
 * record, with a transaction date, notes and an optional or required supporting document. Bank and
 * branch options are fetched by AsyncTasks into lists that act as dropdowns, and the branch list
 * is fetched again after each bank change. Picking a photo or document starts an upload task, and
 * the server's returned file name is kept for the final request. Pressing save checks the fields,
 * builds one encrypted query and sends it through Volley, with this fragment as the callback. The
 * save button stays disabled until the entered values differ from the BankInfo passed in.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.BankInfo;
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
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.StringHelper;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that holds the form state in its fields and receives the Volley result for the
 * save request through onSuccess and onFail.
 */
public class PopChangeBankInfo extends DialogFragment implements View.OnTouchListener, VolleyStringRequest.VolleyCallback{

    /**
     * Row that opens the date picker; its parent gets the required or normal border on validation.
     */
    LinearLayout startDateLinearLayout;
    private CustomDatePicker date_picker;
    private CustomButtonView saveButton;
    View root;
    private CustomTextView uploadImageTextView, start_dateTxt;
    ImageView uoloadImage;
    CustomLinyearRoundImageSecondary uploadImageLayout;

    /**
     * Only check_mandatory_attach is shown or hidden by this class, depending on whether the
     * attachment permission is marked as an attachment.
     */
    ImageView checkmandotory, check_mandatory_attach;
    ImageView checkmandotoryReason;
    /**
     * Tags passed as the first argument to uploadImageAsyncTask to choose between image upload and
     * generic file upload.
     */
    String typeImage = "image";
    String typeFile = "file";
    private FileWriting fileWriting;
    private String sharedKey, employeeCode, password;
    CustomEditTextView resonEdtTxt;
    /**
     * Uri of the last picked, captured or cropped attachment, read by uploadImageAsyncTask on its
     * background thread.
     */
    private Uri dataUri;
    /**
     * Display name of a document chosen from the gallery or file chooser; its extension decides
     * image versus file upload.
     */
    String name = "";
    /**
     * Server-side attachment name returned by a successful upload; sent as Support_documents and
     * required when the attachment is mandatory.
     */
    String fileName = "";
    private String compnayCode, branchCode, url;
    /**
     * Same value as DATE_DIALOG_ID, but the two are used in different switches, so they do not
     * collide.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Cached option lists; null means not fetched yet, so the next tap on the matching row fetches
     * from the server instead of toggling the list.
     */
    private ArrayList<JSONItem> bankSystemCodes, branchBankSystemCodes;
    TextView branchtxt;
    /**
     * Current bank details passed in the "BankInfo" argument; used to prefill the form and as the
     * baseline for change detection.
     */
    BankInfo bankInfo;
    CustomEditTextView2 newAccontNumber, newIbanNumber;
    ListView newbankListView, newbankbranchListView;
    TextView newbanktxt;
    private getBankInfoAsyncTask getBankInfoAsyncTask;
    private getbranchBankInfoAsyncTask getbranchBankInfoAsyncTask;
    CustomDialogFragmentView cdd;
    /**
     * Bundles the stored settings and login values for the upload helpers in ImageAttacheUtility.
     */
    public UserData userData;
    private uploadImageAsyncTask uploadAsyncTask;
    static final int SELECT_PICTURE = 200;
    /**
     * Last path chosen in the file chooser, reused as its start location the next time it opens.
     */
    String _path;
    private Uri imageUri = null;
    protected boolean enabled = true;
    ImageView loadingImageView;
    /**
     * Assigned near the end of onCreateView, after the save listener is set, which is safe because
     * the listener only reads it when clicked.
     */
    Permission SITE_OBJECT_SupportDoumentBanFile;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("start_dateTxt" , start_dateTxt.getText().toString() );
        outState.putString("newAccontNumber" , newAccontNumber.getText().toString() );
        outState.putString("newIbanNumber" , newIbanNumber.getText().toString() );
        if (!newbanktxt.getText().toString().equals(""))
        {
            outState.putString("newbanktxt" , newbanktxt.getText().toString() );
            outState.putInt("newbanktxt_tag", Integer.parseInt(newbanktxt.getTag().toString()));
        }
        if (!branchtxt.getText().toString().equals(""))
        {
            outState.putString("branchtxt" , branchtxt.getText().toString() );
            outState.putInt("branchtxt_tag", Integer.parseInt(branchtxt.getTag().toString()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null)
        {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            newAccontNumber.setText(savedInstanceState.getString("newAccontNumber"));
            newIbanNumber.setText(savedInstanceState.getString("newIbanNumber"));

            // Bank and branch are restored only if they were saved, keeping the tag null otherwise
            // so the branch row stays blocked until a bank is chosen.
            if (savedInstanceState.getString("newbanktxt") != null) {
                newbanktxt.setText(savedInstanceState.getString("newbanktxt"));
                newbanktxt.setTag(savedInstanceState.getInt("newbanktxt_tag"));
            }
            if (savedInstanceState.getString("branchtxt") != null) {
                branchtxt.setText(savedInstanceState.getString("branchtxt"));
                branchtxt.setTag(savedInstanceState.getInt("branchtxt_tag"));
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 70% of the screen in landscape and 90% in portrait; for example 1080 px wide
        // portrait gives 972 px, and 1920 px landscape gives 1344 px.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        getDialog().getWindow().setLayout(dialogWidth, params.height);
        getDialog().setCancelable(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.bank_information_edit, container, false);

        // An off-screen picker that the date listener keeps in sync with each chosen date.
        date_picker = new CustomDatePicker(getActivity());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> setting_settings = fileWriting.readSettingsValues();

        // Settings and login maps may be null; the fields then stay null and are concatenated as
        // the text "null" into the request URLs.
        if (setting_settings != null) {
            compnayCode = setting_settings.get("companyCode");
            branchCode = setting_settings.get("branchCode");
            url = setting_settings.get("urlSettings");
            sharedKey = setting_settings.get("sharedKey");
        }

        HashMap<String, String> setting_login = fileWriting.readLoginValues();
        if (setting_login != null) {
            employeeCode = setting_login.get("employeeCode");
            password = setting_login.get("employeePassword");
        }

        checkmandotory = (ImageView) root.findViewById(R.id.checkmandotory);
        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotoryReason = (ImageView) root.findViewById(R.id.checkmandotoryReason);
        uoloadImage = (ImageView) root.findViewById(R.id.uoloadImage);
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        LinearLayout LinearLayout_reason = (LinearLayout) root
                .findViewById(R.id.LinearLayout_reason);
        resonEdtTxt = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root
                .findViewById(R.id.uoloadImageLinearLayout);
        // On Android 6.0 and later, storage access is checked at runtime before the chooser opens;
        // earlier versions open it directly.
        uploadImageLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    verifyStoragePermissions(getActivity());
                } else
                {
                    showImageChooserDialog();
                }
            }
        });
        final View parentView = root.findViewById(R.id.parent);
        final View scrollView = root.findViewById(R.id.scroll);

        // Tapping empty space closes the keyboard and both dropdown lists; the scroll view gets
        // the same handler so taps on it behave alike.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) newAccontNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(newAccontNumber.getWindowToken(), 0);
                newbankListView.setVisibility(View.GONE);
                newbankbranchListView.setVisibility(View.GONE);

            }
        });
            scrollView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) newAccontNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(newAccontNumber.getWindowToken(), 0);
                    newbankListView.setVisibility(View.GONE);
                    newbankbranchListView.setVisibility(View.GONE);
                }
            });

        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        startDateLinearLayout =  (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt =  (CustomTextView) root
                .findViewById(R.id.start_dateTxt);
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        // Defaults the transaction date to today until the user picks another.
        start_dateTxt.setText(MenaMeUtill.getCurrentDateAsString());
        startDateLinearLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // DatePickerFragment is shown under the tag "startdate" so it can be found again
                // after recreation.
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),
                        "startdate");
            }
        });
        //Reset Listener for Date Picker
        if (savedInstanceState != null)
        {
            // After recreation the restored picker fragment has no listener, so the existing
            // datePickerListener is attached again by tag.
            DatePickerFragment startDateFragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (startDateFragment != null)
            {
                startDateFragment.setCallBack(datePickerListener);
            }
        }

        try {

            newbanktxt = (TextView) root.findViewById(R.id.newbanktxt);
            branchtxt = (TextView) root.findViewById(R.id.branchtxt);
            newbankListView = (ListView) root
                    .findViewById(R.id.newbankListView);
            newbankbranchListView = (ListView) root
                    .findViewById(R.id.newbankbranchListView);

            final LinearLayout bankbranchLinearLayout = (LinearLayout) root
                    .findViewById(R.id.bankbranchLinearLayout);

            final LinearLayout bankLinearLayout = (LinearLayout) root
                    .findViewById(R.id.bankLinearLayout);

            saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
            // The touch handler stops the parent scroll view from taking gestures so these nested
            // lists can scroll.
            newbankListView.setOnTouchListener(this);
            newbankbranchListView.setOnTouchListener(this);
            newAccontNumber = (CustomEditTextView2) root
                    .findViewById(R.id.newAccontNumber);
            newIbanNumber = (CustomEditTextView2) root
                    .findViewById(R.id.newIbanNumber);
            // BankInfo is optional; without it the form starts empty and any input enables saving.
            if (getArguments() != null && getArguments().containsKey("BankInfo")) {
                bankInfo = (BankInfo) getArguments().getSerializable("BankInfo");
            }
            if (bankInfo != null) {
                newbanktxt.setText(bankInfo.getNewBank().getValue());
                branchtxt.setText(bankInfo.getNewBankBranch().getValue());
                try {
                    // Codes are parsed as ints for the tags; if parsing fails the tags stay null
                    // and the texts are still shown.
                    newbanktxt.setTag(Integer.parseInt(bankInfo.getNewBank().getCode()));
                    branchtxt.setTag(Integer.parseInt(bankInfo.getNewBankBranch().getCode()));
                } catch (Exception e) {

                }
                newAccontNumber.setText(bankInfo.getNewAccountNumber().getValue());
                newIbanNumber.setText(bankInfo.getNewIBANNumber().getValue());
            }
            saveButton.setEnabled(true);

            // Watchers are added after the prefill above, so loading BankInfo does not count as an
            // edit.
            newAccontNumber.addTextChangedListener(new MyTextWatcher(
                    newAccontNumber));
            newIbanNumber.addTextChangedListener(new MyTextWatcher(
                    newIbanNumber));

            (root.findViewById(R.id.close)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            newbankListView
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            // Picking a bank resets the bank row border, shows the label and
                            // stores the item key as the tag used later as the Bank parameter.
                            bankLinearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.salary_year_border));
                            String res =   bankSystemCodes.get(position).getValue();

                            // Values containing "desc" are turned into a display label by
                            // MandatoryUtility before being shown.
                            if(res.contains("desc"))
                            {
                                res=  MandatoryUtility.getEntryLabel(res);

                            }
                            // An empty label becomes a single space so the save check, which tests
                            // for "", still treats a bank as chosen.
                            if(res.equals(""))
                                res=" ";
                            newbanktxt.setText(res);
                            newbanktxt.setTag(bankSystemCodes
                                    .get(position).getKey());
                            newbankListView.setVisibility(View.GONE);

                            // Changing the bank clears the branch choice and drops the cached
                            // branch list, so the next tap on the branch row fetches branches for
                            // the new bank.
                            branchtxt.setText("");
                            branchtxt.setTag(null);
                            newbankbranchListView.setVisibility(View.GONE);
                            if (branchBankSystemCodes != null) {
                                branchBankSystemCodes.clear();
                                ((LeaveAndVacationTypesAdapter) newbankbranchListView.getAdapter())
                                        .notifyDataSetChanged();
                                branchBankSystemCodes = null;

                            }
                            // Recomputes whether the save button should be enabled against the
                            // original BankInfo.
                            CheckChangeData();

                        }
                    });

            bankLinearLayout
            .setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the bank row hides the keyboard and closes the branch list before
                    // opening or fetching banks.
                    hideboard();

                    newbankbranchListView.setVisibility(View.GONE);
                    // The fetch or toggle below runs only when
                    // MenaMeUtill.checkInternetConnectivity returns false.
                    if (!MenaMeUtill
                            .checkInternetConnectivity(getActivity())) {
                        if (bankSystemCodes == null) {
                            // Request for system code type 13 with the query encrypted into the
                            // single vars parameter; the result fills bankSystemCodes and opens
                            // the list.
                            String url_string = url
                                    + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
                                    + Encryption
                                    .encrypt(getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.language)
                                            + "&companyCode="
                                            + compnayCode
                                            + "&branchCode="
                                            + branchCode
                                            + "&sharedKey="
                                            + sharedKey
                                            + "&branchCode="
                                            + branchCode
                                            + "&employeeCode="
                                            + employeeCode
                                            + "&password="
                                            + password
                                            + "&systemCodeType="
                                            + 13
                                            + "&sourceChannel=android"
                                            + "&getMandatory=1"
                                            + "&return="
                                            + 2);
                            getBankInfoAsyncTask = new getBankInfoAsyncTask();

                            getBankInfoAsyncTask
                                    .execute(url_string);
                        } else {
                            // With banks already cached, the tap just toggles the list open or
                            // closed.
                            if (newbankListView.getVisibility() == View.GONE)
                                newbankListView.setVisibility(View.VISIBLE);
                            else
                                newbankListView.setVisibility(View.GONE);
                        }
                    }
                }
            });


            newbankbranchListView
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            // Same handling as the bank list: the label goes through the "desc"
                            // and empty checks and the key becomes the branch tag used as
                            // BankBranch.
                            bankbranchLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            String res =   branchBankSystemCodes.get(position).getValue();

                            if (res.contains("desc")) {
                                res = MandatoryUtility.getEntryLabel(res);
                            }

                            if (res.equals("")) {
                                res = " ";
                            }
                            branchtxt.setText(res);
                            branchtxt.setTag(branchBankSystemCodes.get(position).getKey());
                            newbankbranchListView.setVisibility(View.GONE);

                            CheckChangeData();

                        }
                    });
            bankbranchLinearLayout
            .setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the branch row closes the bank list and is ignored until a bank tag
                    // exists.
                    hideboard();
                    newbankListView.setVisibility(View.GONE);
                    if (!MenaMeUtill
                            .checkInternetConnectivity(getActivity())) {
                        if (newbanktxt.getTag() == null) {
                            return;
                        }
                        if (branchBankSystemCodes == null) {
                            // Branch request carries the selected bank tag parsed as an int and
                            // system code type 14; the result fills branchBankSystemCodes.
                            String serverUrl = url
                                    + "/DB/Include/API-V2/getBanksBranchAPI.php?vars="
                                    + Encryption
                                    .encrypt(getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.language)
                                            + "&companyCode="
                                            + compnayCode
                                            + "&branchCode="
                                            + branchCode
                                            + "&sharedKey="
                                            + sharedKey
                                            + "&branchCode="
                                            + branchCode
                                            + "&Bank="
                                            + Integer
                                            .parseInt(newbanktxt
                                                    .getTag()
                                                    .toString())
                                            + "&systemCodeType=" + 14
                                            + "&sourceChannel=android"
                                            + "&getMandatory=1"
                                            + "&return="
                                            + 2);
                            getbranchBankInfoAsyncTask = new getbranchBankInfoAsyncTask();
                            getbranchBankInfoAsyncTask
                                    .execute(serverUrl);
                        } else {
                            // With branches cached for the current bank, the tap only toggles the
                            // list.
                            if (newbankbranchListView.getVisibility() == View.GONE)
                                newbankbranchListView
                                        .setVisibility(View.VISIBLE);
                            else
                                newbankbranchListView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // The button starts disabled; CheckChangeData enables it once a value differs from
            // BankInfo or when no BankInfo was given.
            saveButton.setEnabled(false);
            if (bankInfo != null) {
                if (bankInfo.getNewBank().getValue()
                        .equals(newbanktxt.getText().toString())
                        && bankInfo.getNewBankBranch()
                        .getValue()
                        .equals(branchtxt.getText()
                                .toString())
                        && bankInfo.getNewIBANNumber()
                        .getValue()
                        .equals(newIbanNumber.getText()
                                .toString()) && bankInfo
                        .getNewAccountNumber().getValue()
                        .equals(newAccontNumber.getText().toString())) {
                    saveButton.setEnabled(false);

                }
            }

            saveButton.setOnClickListener(new OnClickListener() {
                // Reset to 0 on each click and set to 1 by any failed check, so all invalid fields
                // are marked in one pass.
                int error_flag;

                @Override
                public void onClick(View v) {
                    error_flag = 0;

                    // Start Date Validations
                    if (start_dateTxt.getText().length() == 0) {
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error_flag = 1;
                    }else {
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    // Account number and IBAN are trimmed, so whitespace-only input counts as
                    // empty.
                    String accountNumberStr = newAccontNumber.getText().toString().trim();
                    String IBANNumberStr = newIbanNumber.getText().toString().trim();

                    if ( newbanktxt.getText().toString()
                            .equals("")) {
                        bankLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error_flag = 1;
                    }else {
                        bankLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if (branchtxt.getText().toString().equals("")) {
                        bankbranchLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error_flag = 1;
                    }else {
                        bankLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if (accountNumberStr.equals("")) {
                        newAccontNumber.requestFocus();
                        newAccontNumber.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error_flag = 1;
                    }else {
                        newAccontNumber.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if (IBANNumberStr.equals("")) {
                        newIbanNumber.requestFocus();
                        newIbanNumber.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error_flag = 1;
                    }else {
                        newIbanNumber.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    // Watches the attachment name so the attachment frame returns to the normal
                    // border once a name appears.
                    uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
                    // The attachment is required only when the permission is marked as an
                    // attachment; then an empty fileName fails validation.
                    if (SITE_OBJECT_SupportDoumentBanFile.isAttachment()) {

                        if (fileName.trim().length() == 0) {
                            ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            error_flag = 1;
                        }else {
                            ((ViewGroup) uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                        }
                    }

                    // Any failed check shows the fillAllFields dialog and stops before a request
                    // is built.
                    if (error_flag != 0) {
                        cdd = new CustomDialogFragmentView(getActivity(),
                                getActivity().getString(
                                        R.string.fillAllFields), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        return;
                    }
                    // The button is disabled first; when checkInternetConnectivity returns true
                    // the click ends here and the button stays disabled.
                    saveButton.setEnabled(false);

                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {

                        return;
                    }
                    saveButton.setEnabled(true);

                    // The whole query, including credentials and the attachment name, is passed
                    // through Encryption.encrypt and sent as the single "vars" parameter. The
                    // typed notes are URL-encoded so a "&" in them cannot split the parameters.
                    String url_string = getActivity().getResources()
                            .getString(R.string.language)
                            + "&companyCode="
                            + compnayCode
                            + "&AccountNumber="
                            + accountNumberStr
                            + "&IBAN="
                            + IBANNumberStr
                            + "&Bank="
                            + Integer
                            .parseInt(newbanktxt.getTag()
                                    .toString())
                            + "&BankBranch="
                            + Integer
                            .parseInt(branchtxt.getTag()
                                    .toString())
                            + "&branchCode="
                            + branchCode
                            + "&sharedKey="
                            + sharedKey
                            + "&employeeCode="
                            + employeeCode
                            + "&password="
                            + password
                            + "&TransactionDate="

                            + ArabicUtil.convertArabicToEngNum(start_dateTxt
                            .getText().toString())
                            + "&Support_documents=" + fileName
                            + "&notes="
                            + StringHelper.encodeParam(resonEdtTxt.getText().toString())

                            + "&sourceChannel=android&getMandatory=1&return="
                            + 2;

                    // Final URL puts the encrypted query in vars on the ChangeBankAPI endpoint.
                    String changeBankInfoURL = url
                            + "/DB/Include/API-V2/ChangeBankAPI.php?vars="
                            + Encryption.encrypt(url_string);


                    // The loading view is looked up here and hidden again by onSuccess or onFail.
                    loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                    loadingImageView.setVisibility(View.VISIBLE);
                    VolleyStringRequest.getStringContent(changeBankInfoURL, getActivity(), (VolleyStringRequest.VolleyCallback) PopChangeBankInfo.this);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Permission object "1264" decides whether the supporting document is mandatory, which
        // sets the marker icon and the upload frame style.
        SITE_OBJECT_SupportDoumentBanFile = PermissionManager.getPermission( getActivity(), "1264" );

        if ( SITE_OBJECT_SupportDoumentBanFile.isAttachment() ) {
            check_mandatory_attach.setVisibility( View.VISIBLE );
            uploadImageLayout.setItAsMandatory(getActivity());
        } else {
            check_mandatory_attach.setVisibility( View.INVISIBLE );
            uploadImageLayout.setItAsSecondary(getActivity());

        }

        return root;
    }

    /**
     * Only DATE_DIALOG_ID is handled by onCreateDialog; the expiry id and end date fields are not
     * read by the shown code.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;

    /**
     * Returns a date picker seeded with the current text date, or today when the text is empty;
     * any other id returns null.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar calendar = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    // The text is parsed back to a Date so the picker opens on the date already
                    // shown.
                    Date mdate = MenaMeUtill.getDateFromText(start_dateTxt
                            .getText().toString());
                    calendar.setTime(mdate);

                }

                return new DatePickerFragment(
                        getActivity(), datePickerListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));



        }
        return null;
    }

    /**
     * Stores the chosen date, shows it formatted with Western digits, and clears the required
     * border on the date row.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the Date in the
        // DatePickerDialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;
            Calendar startDateCalendar = Calendar.getInstance();
            // Calendar months are zero-based, as DatePicker reports them, so the selected month is
            // stored without shifting.
            startDateCalendar.set(Calendar.YEAR, start_year);
            startDateCalendar.set(Calendar.MONTH, start_month);
            startDateCalendar.set(Calendar.DAY_OF_MONTH, start_day);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt
                    .setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                            .formatCalendar(startDateCalendar)));
            // Keeps the off-screen picker on the same date as the text.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));


        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onSuccess(String result) {
        try {
            loadingImageView.setVisibility(View.GONE);

            JSONObject jObject = new JSONObject(result);
            int status = jObject.getInt("status");
            String message = jObject.getString("message");
            if (status == 1) {
                cdd = new CustomDialogFragmentView(getActivity(), message, 12);
                cdd.show(getActivity().getFragmentManager(), "pop");
                dismiss();
            } else {
                cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

            }
        } catch (Exception e) {
            // A parse failure shows unknownError only if the fragment is still attached, since
            // getString needs an attached context.
            if (isAdded()) {
                cdd = new CustomDialogFragmentView(getActivity(),
                        getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }

    @Override
    public void onFail(VolleyError error) {
        loadingImageView.setVisibility(View.GONE);
        if (isAdded()) {
            cdd = new CustomDialogFragmentView(getActivity(),
                    getString(R.string.unknownError), 2);
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }

    /**
     * Fetches bank options in the background; the empty string means success, and the unknownError
     * text is the failure marker checked in onPostExecute.
     */
    private class getBankInfoAsyncTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            try {

                JSONParser parser = new JSONParser();

                // The list is written to the shared field from the background thread and read in
                // onPostExecute on the UI thread.
                bankSystemCodes = parser
                        .convertJSONObjectToArrayListFromURL(
                                params[0], getActivity());
                return "";

            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }

        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // On failure a dialog is shown and the method returns; if showing it throws, a toast
            // is used and the code goes on to build the adapter.
            if (result.equals(getActivity().getResources().getString(
                    R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG).show();
                }

            }
            LeaveAndVacationTypesAdapter adabter = new LeaveAndVacationTypesAdapter(
                    bankSystemCodes, getActivity(), true);
            newbankListView.setAdapter(adabter);
            // Caps the list height at three rows so it fits in the form as a dropdown.
            setListViewLayoutParams_3items(adabter, newbankListView);


            // The list opens after a fetch because a fresh fetch only happens while it is closed.
            if (newbankListView.getVisibility() == View.GONE)
                newbankListView.setVisibility(View.VISIBLE);
            else
                newbankListView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as getBankInfoAsyncTask but for branches of the selected bank, filling
     * branchBankSystemCodes and newbankbranchListView.
     */
    private class getbranchBankInfoAsyncTask extends
            AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);

        }

        protected String doInBackground(String... params) {
            try {

                JSONParser parser = new JSONParser();

                branchBankSystemCodes = parser
                        .convertJSONObjectToArrayListFromURL(
                                params[0], getActivity());

                return "";

            } catch (Exception e) {
                e.printStackTrace();
                return getActivity().getResources().getString(
                        R.string.unknownError);
            }

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            if (result.equals(getActivity().getResources().getString(
                    R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG).show();
                }

            }

            LeaveAndVacationTypesAdapter adabter = new LeaveAndVacationTypesAdapter(
                    branchBankSystemCodes, getActivity(), true);

            newbankbranchListView.setAdapter(adabter);
            setListViewLayoutParams_3items(adabter, newbankbranchListView);

            if (newbankbranchListView.getVisibility() == View.GONE)
                newbankbranchListView.setVisibility(View.VISIBLE);
            else
                newbankbranchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the required border on the watched field once it holds non-blank text and rechecks
     * whether saving is allowed.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView editText;
        private LinearLayout layout;
        private CustomEditTextView2 editText2;

        /**
         * Constructor used for the attachment name, whose frame border sits on the layout's
         * parent.
         */
        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText) {
            this.editText = editText;
        }
        private MyTextWatcher(CustomEditTextView2 editText2) {
            this.editText2 = editText2;
        }

        public void afterTextChanged(Editable arg0) {

            // Only non-blank text resets the border; clearing a field leaves the border and the
            // button state unchanged.
            if (arg0.toString().trim().length() > 0) {

                // Without a layout the border is set on editText2, the field given to the
                // CustomEditTextView2 constructor.
                if (layout == null)
                    editText2.setBackground(getResources().getDrawable( R.drawable.salary_year_border));
                 else {
                    ((ViewGroup) layout.getParent()).setBackground( getResources().getDrawable(R.drawable.salary_year_border));

                }
                CheckChangeData();

            }
        }


        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * Enables save unless BankInfo exists and bank, branch, IBAN and account number all equal its
     * values, compared as exact strings with no trimming.
     */
    private void CheckChangeData() {
        saveButton.setEnabled(true);
        // without existing bank info any input counts as a change
        boolean condition = bankInfo != null;

        if (bankInfo != null) {
            if (!bankInfo.getNewBank().getValue()
                    .equals(newbanktxt.getText().toString())
                    || !bankInfo.getNewBankBranch().getValue()
                    .equals(branchtxt.getText().toString())
                    || !bankInfo.getNewIBANNumber().getValue()
                    .equals(newIbanNumber.getText().toString())
                    || !bankInfo.getNewAccountNumber().getValue()
                    .equals(newAccontNumber.getText().toString()))

            {

                condition = false;

            }
        }
        saveButton.setEnabled(!condition);

    }


    /**
     * Sizes a list to show at most three rows; for example with 5 items of measured height 48 px
     * the height becomes 144 px.
     */
    public static void setListViewLayoutParams_3items(
            BaseAdapter adapter, ListView listView) {
        try {
            int userItemsHeight = 3;
            int itemsCount = adapter.getCount();
            // Only the first row is measured, so all rows are assumed to share its height.
            View item_layout = adapter.getView(0, null, listView);
            item_layout.measure(0, 0);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            switch (itemsCount) {
                case 0:
                    params.height = 0;
                    break;
                case 1:
                    params.height = 1 * item_layout.getMeasuredHeight();
                    break;
                case 2:
                    params.height = 2 * item_layout.getMeasuredHeight();
                    break;
                default:
                    params.height = userItemsHeight
                            * item_layout.getMeasuredHeight();
            }
            listView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent result) {

        // The locale is reapplied first, since the returning activity may have changed it.
        MenaMeUtill.loadLocale(getActivity());

        // The condition reduces to the request code check, so this branch runs for any camera
        // result code, including a cancel.
        if (((requestCode == CAPTURE_IMAGE_REQUEST_CODE) && (resultCode == -1))
                || (requestCode == CAPTURE_IMAGE_REQUEST_CODE)) {

            try {
                // The captured file is located by the name saved in ImageAttacheUtility before the
                // camera started, because it is not kept in a field.
                String path = Environment.getExternalStorageDirectory()
                        .getPath() + "/MenaMe";
                File dir = new File(path);
                File file = new File(dir,
                        ImageAttacheUtility.getImageNameFromShared(getActivity()));

                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    dataUri = imageUri;

                    try {
                        // Upload starts only when checkInternetConnectivity returns false.
                        if (!MenaMeUtill
                                .checkInternetConnectivity(getActivity())) {

                            // The shown name drops the first ten characters of the stored image
                            // name; a shorter name throws and is caught below.
                            uploadImageTextView
                                    .setText(ImageAttacheUtility
                                            .getImageNameFromShared(getActivity())
                                            .substring(10));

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
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
		}


        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            // A null intent for a gallery result is reported with a toast and nothing is uploaded.
            if (result == null) {
                Toast.makeText(getActivity(), "Error while load image ",
                        Toast.LENGTH_LONG).show();

                return;
            }

            // The file chooser path supplies an "uri" extra; a gallery pick supplies data that is
            // converted to a file path first.
            if (result.hasExtra("uri")) {
                dataUri = Uri.parse(result.getStringExtra("uri"));
            }
            else {
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), result.getData())));
            }
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            uploadImageTextView.setText(name);

            // Extension is the text after the last dot, so "scan.pdf" gives "pdf"; a name with no
            // dot gives the whole name.
            String[] file_patch_1 = name.split("\\.");
            String extension = file_patch_1[file_patch_1.length - 1];
            Log.i("extension", extension);
            if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }

                // Only names containing ".png", ".jpg" or "jpeg" go as images; the check is
                // case-sensitive, so "photo.JPG" is uploaded as a file.
                if (!(name.contains(".png") || name.contains(".jpg") || name.contains("jpeg"))) {
                    uploadAsyncTask = new uploadImageAsyncTask();

                    uploadAsyncTask.execute(typeFile, "gallery",
                            extension);
                } else {
                    uploadAsyncTask = new uploadImageAsyncTask();

                    uploadAsyncTask.execute(typeImage, "gallery",
                            extension);
                }
            }
        }

        // Crop results use the cropped Uri on success, log the error on failure, and for any other
        // result code upload dataUri as a camera image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            if (resultCode == Activity.RESULT_OK) {
                dataUri = cropResult.getUri();

                try {
                    if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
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
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = cropResult.getError();
                error.printStackTrace();
            }
            else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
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

    }


    /**
     * Offers three sources: camera capture, a file chooser for documents, and the gallery for
     * images.
     */
    public void showImageChooserDialog() {
        AlertDialog.Builder alertdialogBuilder  = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        alertdialogBuilder.setMessage(R.string.takeNewImage);
        alertdialogBuilder.setPositiveButton(R.string.camera,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/MenaMe");

                        // Create the storage directory if it does not exist
                        if (!mediaStorageDir.exists()) {
                            // Only a single directory level is created, enough for the fixed
                            // folder under external storage.
                            mediaStorageDir.mkdir();
                        }

                        String pictureName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                        File pictureFile = new File(mediaStorageDir, pictureName);

                        // The picture name is saved before the camera starts so onActivityResult
                        // can rebuild the file path afterwards.
                        ImageAttacheUtility.saveImageName(getActivity(), pictureName);

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // From Lollipop on, the output location is given as a FileProvider Uri
                        // under the package name plus ".provider"; older versions get a plain file
                        // Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(getActivity(),
                                        getActivity().getApplicationContext().getPackageName() + ".provider", pictureFile));
                         } else {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(pictureFile));
                        }

                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
                    }
                });
        alertdialogBuilder.setNegativeButton(R.string.library,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent newintent = new Intent(Intent.ACTION_PICK);

                        FragmentActivity activity = getActivity();

                        // The file chooser lists files matching MenaMeUtill.ext and starts at the
                        // last chosen path.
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
        alertdialogBuilder.setNeutralButton(R.string.gallery,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
                    }
                });
        AlertDialog alertdialog = alertdialogBuilder.show();
        MenaMeUtill.DialogSettings(alertdialog,getActivity());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooserDialog();
                }

            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (getbranchBankInfoAsyncTask != null) {
            getbranchBankInfoAsyncTask.cancel(true);
        }
        if (getBankInfoAsyncTask != null) {
            getBankInfoAsyncTask.cancel(true);
        }

    }

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to access device storage
     * <p/>
     * If the app has neither permission then the user will be prompted to
     * grant permissions
     *
     * @param activity the activity used for the permission check
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {

            // Reached when at least one of the two storage permissions is already granted; the
            // chooser opens with no prompt.
            showImageChooserDialog();
        }
    }

    /**
     * Hides the soft keyboard using the account field's window token, which works whichever field
     * has focus in the same window.
     */
    public void hideboard()
    {
        InputMethodManager imm = (InputMethodManager) newAccontNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(newAccontNumber.getWindowToken(), 0);

    }
    /**
     * Uploads the current dataUri in the background; params are the type tag, the source ("camera"
     * or "gallery") and the extension.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            String type = params[0];
            String fromType = params[1];
            String extensionType = params[2];
            String result = "";


            try {

                // Camera images and gallery images go through different uploadImage overloads;
                // only gallery passes the extension, and files use uploadFile.
                if (type.equals(typeImage) && fromType.equals("camera")) {

                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (type.equals(typeImage) && fromType.equals("gallery")) {

                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extensionType);

                } else if (type.equals(typeFile)) {

                    // The file extension is recomputed from name; with no dot, lastIndexOf returns
                    // -1 and the whole name is used.
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.lastIndexOf(".") + 1));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception leaves result empty, and parsing "" in onPostExecute then fails and
            // shows unknownError.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            try {

                if (s != null && s.length() >= 0) {

                    JSONObject mJsonObject = new JSONObject(s);
                    // Status "1" stores the returned fileName for the save request and shows it
                    // without its first ten characters.
                    if (mJsonObject.getString("status").equals("1")) {

                        if (mJsonObject.has("fileName"))
                            fileName = mJsonObject.getString("fileName");

                        try {
                            uploadImageTextView.setText(fileName.substring(10));
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                    } else {
                        // A non-success upload shows the status value and clears the shown name,
                        // so the user sees no attachment.
                        cdd = new CustomDialogFragmentView(getActivity(), mJsonObject.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        uploadImageTextView.setText("");
                    }
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable responses show unknownError and clear the shown name; fileName
                    // keeps any earlier successful value.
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
