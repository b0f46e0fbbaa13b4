/*
 * Runs a financial-claim form in which the user picks an expense type, a date, an amount, a reason
 * and an attachment, then submits it as one encrypted GET query. onCreateView reads connection and
 * login values into fields and userData and wires every control. Tapping the type row runs
 * getLeaveSystemCodeAsyncTask, which fills expenseSystemCodes and the list. Picking an item sets
 * transactionInternalType and formSettings, which decide which fields are mandatory. An attachment
 * goes from the storage permission check to showImageChooserDialog, then onActivityResult, then
 * uploadImageAsyncTask, which stores the server's name in fileName. Submit validates the fields,
 * builds the query with fileName and runs NewFinicalClaim; the enabled flag and the cdd dialog
 * reference stop overlapping submissions.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim;

import android.Manifest;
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
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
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
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.LeaveFormSettings;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.Permission;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MenaMeFragment, whose root field receives the inflated layout; every listener and task
 * here looks its views up from root.
 */
public class Financial_Claim_Request extends MenaMeFragment
{
    /**
     * Carries the server URL, company and branch codes, shared key and employee credentials into
     * ImageAttacheUtility uploads; it is filled once in onCreateView.
     */
    public UserData userData;
    /**
     * Connection and login values read through FileWriting in onCreateView. If the settings or
     * login map is null they stay null, and string concatenation then writes the text "null" into
     * request strings.
     */
    private String url;
    private String branchCode;
    private String sharedKey;
    private String compnayCode;
    private String employeeCode;
    private String password;

    private getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    private NewFinicalClaim NewFinicalClaim;
    /**
     * Expense types from the server as key/value items. It stays null until a fetch succeeds, so
     * the type row fetches on its first tap and only toggles the list after that.
     */
    private ArrayList<JSONItem> expenseSystemCodes;
    /**
     * Key of the chosen expense item, sent as expense_type on submit; it stays null until an item
     * is picked.
     */
    private String transactionInternalType;

    CustomTextView ExpenseTypeTxt;

    CustomEditTextView2 amountTxt;
    private CustomTextView dateTxt, uploadImageTextView;
    CustomEditTextView reasonEdTextView;


    private CustomButtonView submitButton;
    /**
     * Date parts from the picker, with the month zero-based as Calendar uses it. They start at
     * fixed values and change only in onDateSet or on restore; the request reads its date from
     * dateTxt, not from these.
     */
    private int day = 1;
    private int month = 1;
    private int year = 2017;
    /**
     * Server-side name of the last successfully uploaded attachment, taken from the upload
     * response. An empty or blank value counts as no attachment and fails submit when one is
     * required.
     */
    private String fileName = "";

    /**
     * Set only by the camera path; onConfigurationChanged derives the shown attachment name from
     * it.
     */
    private Uri imageUri = null;
    /**
     * File to upload, coming from the camera, the gallery or the in-app file chooser;
     * uploadImageAsyncTask reads it on its background thread.
     */
    private Uri dataUri;
    /**
     * Last path picked in the file chooser, reused as its start location the next time it opens.
     */
    private String _path;
    /**
     * Most recent message dialog; submit presses are ignored while it is visible.
     */
    private CustomDialogFragmentView cdd;
    private uploadImageAsyncTask uploadAsyncTask;
    private FileWriting fileWriting;

    /**
     * Guards against double submission. Submit clears it, and it is set back after failed
     * validation, when no request is sent, and when the claim task finishes or is cancelled.
     */
    protected boolean enabled = true;
    ListView expenseTypeListView;
    ImageView attachment_img;

    CustomLinyearRoundImageSecondary uploadImageLayout;
    /**
     * Tags passed as the first upload-task parameter to choose between image upload and generic
     * file upload.
     */
    String typeImage = "image", typeFile = "file";
    String uploadImageTextView_value;
    /**
     * Display name of the gallery or chooser selection; uploadImageAsyncTask also derives the
     * file-upload extension from it.
     */
    String name = "";
    /**
     * Parsed from the selected expense item's value and decides whether the attachment and reason
     * are mandatory; it stays null until an item is picked.
     */
    LeaveFormSettings formSettings;

    ImageView check_mandatory_attach, checkmandotoryReason;
    /**
     * Permission record "1092" from PermissionManager; when its attachment flag is set, submit
     * requires an attachment whatever expense type is chosen.
     */
    Permission permissionFinancialClaim;


    /////////////////DatePickerFragment//////////////////
    static final int DATE_DIALOG_ID=100,FROM_TIME_DIALOG_ID = 200,TO_TIME_DIALOG_ID = 300;
    /**
     * Request codes for startActivityForResult; the in-app file chooser also calls
     * onActivityResult directly with SELECT_PICTURE.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    private CustomDatePicker date_picker;

    /**
     * Receives the picked date. It stores the parts in day/month/year, formats them with
     * MenaMeUtill.formatCalendar, turns Arabic digits into Western ones and writes the result to
     * dateTxt.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener()
    {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay)
        {
            Calendar cSelectedTransactionDate = Calendar.getInstance();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            cSelectedTransactionDate.set(Calendar.YEAR, year);
            cSelectedTransactionDate.set(Calendar.MONTH, month);
            cSelectedTransactionDate.set(Calendar.DAY_OF_MONTH, day);
            final String dateStr = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cSelectedTransactionDate));

            Log.d("", "dateStr :::::: "+dateStr);
            Log.d("", "year :::::: "+year);
            Log.d("", "month :::::: "+month);
            Log.d("", "day :::::: "+day);
            Log.d("", ":::::::::::::::"+" :::::: ");

            dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);
            dateTxt.setSaveFromParentEnabled(false);
            dateTxt.setSaveEnabled(true);
            dateTxt.setText(dateStr);
            // Keeps the CustomDatePicker instance in step with the chosen date, with no change
            // listener attached.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    /**
     * Builds the form: loads settings and login values, wires the type list, date row, attachment
     * row and submit validation, and reattaches the date callback after recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {

        root = (ViewGroup) inflater.inflate(R.layout.financial_claim_request, container, false);
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);


        fileWriting = new FileWriting(getActivity());
        // A missing settings file leaves the connection fields null; the form still loads in that
        // case.
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {

            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }


        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {

            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");
        }



        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        final LinearLayout expensetypeLinearLayout = (LinearLayout) root.findViewById(R.id.expensetypeLinearLayout);

        ExpenseTypeTxt = (CustomTextView) root.findViewById(R.id.ExpenseTypeTxt);
        expenseTypeListView = (ListView) root.findViewById(R.id.expenseTypeListView);

        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotoryReason = (ImageView) root.findViewById(R.id.checkmandotoryReason);


        attachment_img = (ImageView) root.findViewById(R.id.attachment_img);
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);



        // The permission's attachment requirement is shown before any type is picked. Picking a
        // type later may switch the upload row back to the secondary look, but submit still checks
        // this permission.
        permissionFinancialClaim = PermissionManager.getPermission(getActivity(), "1092");

        if(permissionFinancialClaim.isAttachment())
        {
            check_mandatory_attach.setVisibility(View.VISIBLE);
            uploadImageLayout.setItAsMandatory(getActivity());
        }



        expenseTypeListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // keep the enclosing scroll view from taking the list's scroll gestures
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Picking a type fills ExpenseTypeTxt, remembers the item's key, hides the list and
        // applies the item's form settings to the mandatory markers.
        expenseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                String entry = expenseSystemCodes.get(position).getValue();

                // The same value is parsed below as form-settings JSON; when it contains "desc",
                // only the label that MandatoryUtility extracts is shown.
                if (entry.contains("desc"))
                {
                    entry = MandatoryUtility.getEntryLabel(entry);
                }

                // An empty label becomes one space so that the length check on submit still counts
                // a type as chosen; for example, label "" becomes " " with length 1.
                if (entry.equals(""))
                    entry = " ";

                ExpenseTypeTxt.setText(entry);

                transactionInternalType = expenseSystemCodes.get(position).getKey();
                expenseTypeListView.setVisibility(View.GONE);

                // A value that yields no settings leaves formSettings null, so both markers are
                // hidden and the upload row reverts to its secondary look.
                formSettings = LeaveFormSettings.getFormSettingFromJson(expenseSystemCodes.get(position).getValue());

                if (formSettings != null && formSettings.isAttachmentsMandatory()) {
                    check_mandatory_attach.setVisibility(View.VISIBLE);

                    uploadImageLayout.setItAsMandatory(getActivity());
                }
                else
                {
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                    uploadImageLayout.setItAsSecondary(getActivity());
                }

                if (formSettings != null && formSettings.isReasonMandatory())
                    checkmandotoryReason.setVisibility(View.VISIBLE);
                else
                    checkmandotoryReason.setVisibility(View.INVISIBLE);
            }

        });

        // The first tap fetches the types and the task opens the list; later taps only toggle it.
        // A failed fetch leaves expenseSystemCodes null, so the next tap fetches again.
        expensetypeLinearLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // The body runs only when MenaMeUtill.checkInternetConnectivity returns false;
                // when it returns true, the tap does nothing.
                if (!MenaMeUtill.checkInternetConnectivity(getActivity()))
                {

                    if (expenseSystemCodes == null) {
                        // The whole query is encrypted and sent as the single vars parameter, led
                        // by the language resource string, which has no key of its own.
                        String urll = url
                                + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
                                + Encryption
                                .encrypt(getResources().getString(R.string.language) + "&companyCode="
                                        + compnayCode
                                        + "&branchCode="
                                        + branchCode
                                        + "&sharedKey="
                                        + sharedKey
                                        + "&employeeCode="
                                        + employeeCode
                                        + "&password="
                                        + password
                                        + "&systemCodeType=238" + "&sourceChannel=android" + "&getMandatory=" + 1
                                        + "&return=2");
                        getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();
                        getLeaveSystemCodeAsyncTask.execute(urll);
                    } else {
                        if (expenseTypeListView.getVisibility() == View.GONE) {
                            expenseTypeListView.setVisibility(View.VISIBLE);
                        } else {
                            expenseTypeListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        ////////////////////////////dateLinearLayout///////////////////////////

        date_picker = new CustomDatePicker(getActivity());

        final LinearLayout dateLinearLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
        dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);

        dateTxt.setSaveFromParentEnabled(false);
        dateTxt.setSaveEnabled(true);

        // The date row starts at today's date, formatted the same way as in onDateSet.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        final String dateStr = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));

        dateTxt.setText(dateStr);

        dateLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onCreateDialog seeds the picker from dateTxt's current text.
                DialogFragment datePickerDialog = onCreateDialog(DATE_DIALOG_ID);
                datePickerDialog.show(getFragmentManager(), "date");
            }
        });


        uploadImageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // From API 23 storage access is granted at run time, so on those versions the
                // chooser opens only through verifyStoragePermissions or
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+
                    verifyStoragePermissions(getActivity());
                }
                else {
                    showImageChooserDialog();
                }
            }
        });



        // A "date" dialog restored by the FragmentManager is given this instance's listener, so a
        // date picked after rotation still updates this form.
        if (savedInstanceState != null) {
            final DatePickerFragment datePickerFragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
            if (datePickerFragment  != null)
                datePickerFragment.setCallBack(datePickerListener);
        }


        amountTxt = (CustomEditTextView2) root.findViewById(R.id.amountTxt);
        // Allows digits and a decimal point but no sign flag, so the keyboard offers no minus for
        // the amount.
        amountTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Watchers only clear the required border once the text is non-blank; only submit sets the
        // border again.
        amountTxt.addTextChangedListener(new MyTextWatcher(amountTxt));

        reasonEdTextView = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);

        ExpenseTypeTxt.addTextChangedListener(new MyTextWatcher(ExpenseTypeTxt, expensetypeLinearLayout));
        dateTxt.addTextChangedListener(new MyTextWatcher(dateTxt, dateLinearLayout));


        final LinearLayout LinearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        // Validates every required field, then sends the claim through NewFinicalClaim, or shows
        // message 2 when anything is missing.
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Ignores presses while a message dialog is showing or while an earlier press is
                // still being handled.
                if (!(cdd != null && cdd.isVisible()) && enabled) {
                    enabled = false;

                    boolean canceled = false;

                    // Each check marks its row with the required background and sets canceled but
                    // does not return, so one press marks every missing field.
                    if (ExpenseTypeTxt.getText().length() == 0) {
                        ((ViewGroup) expensetypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        canceled = true;
                    } else {
                        ((ViewGroup) expensetypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if (dateTxt.getText().length() == 0) {
                        ((ViewGroup) dateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        canceled = true;
                    } else {
                        ((ViewGroup) dateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    final LinearLayout AmountLinearLayout = (LinearLayout) root.findViewById(R.id.AmountLinearLayout);
                    if (amountTxt.getText().length() == 0) {
                        AmountLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        canceled = true;
                    } else {
                        AmountLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    // An attachment is required if the type's settings or the permission record
                    // say so. In either case fileName, which only a successful upload fills, must
                    // be non-blank.
                    try {
                        if (formSettings != null && formSettings.isAttachmentsMandatory()) {

                            uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));


                            if (fileName.trim().length() == 0) {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                canceled = true;
                            } else {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            }


                        }

                        if(permissionFinancialClaim.isAttachment())
                        {
                            uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));


                            if (fileName.trim().length() != 0) {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                canceled = true;

                            }

                        }
                    } catch (Exception e) {

                        ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));

                        // Any exception during the attachment checks is treated as a missing
                        // attachment.
                        canceled = true;
                    }


                    try {
                        // Only the type's settings can make the reason required; with no type
                        // picked (formSettings null) it stays optional.
                        if (formSettings != null && formSettings.isReasonMandatory()) {
                            reasonEdTextView.addTextChangedListener(new MyTextWatcher(reasonEdTextView, LinearLayout_reason));

                            if (reasonEdTextView.getText().toString().trim().length() != 0) {
                                LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {

                                LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                canceled = true;
                            }
                        }
                    } catch (Exception e) {

                        LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        canceled = true;
                    }

                    // A failed check shows message 2 from Messages and re-enables the button for
                    // another try.
                    if (canceled) {

                        cdd = new CustomDialogFragmentView(getActivity(),
                                Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;

                    } else {

                        // cci gives today's date as transaction_date; request_date comes from the
                        // text in dateTxt.
                        Calendar cci = Calendar.getInstance();
                        cci.setTime(new Date());

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);

                        if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                            // Reason digits are turned into Western numerals. If reading the text
                            // fails the reason stays empty, and if the conversion fails the raw
                            // text is kept.
                            String reason = "";
                            try {
                                reason = reasonEdTextView.getText().toString();
                                reason = StringHelper.arabicToEnglishNumber(reason);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            String requestDate = ArabicUtil.convertArabicToEngNum(dateTxt.getText()
                                    .toString());
                            String expenseType = ExpenseTypeTxt.getText().toString();
                            String amount = amountTxt.getText().toString();
                            // Lays out the plain query in the same key=value form as the type
                            // lookup, adds the claim fields and fileName (empty when there is no
                            // attachment), then encrypts it as vars.
                            final String String_var = getResources().getString(R.string.language)
                                    + "&companyCode="
                                    + compnayCode
                                    + "&branchCode="
                                    + branchCode
                                    + "&sharedKey="
                                    + sharedKey
                                    + "&employeeCode="
                                    + employeeCode
                                    + "&password="
                                    + password
                                    + "&transaction_date="
                                    + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cci))
                                    + "&request_date=" + requestDate
                                    + "&amount=" + amount
                                    + "&expense_type=" + transactionInternalType
                                    + "&transactionDescripttion=" + reason
                                    + "&sourceChannel=android"
                                    + "&Attachment=" + fileName
                                    + "&return=2";

                            final String var = Encryption.encrypt(String_var);
                            NewFinicalClaim = new NewFinicalClaim();
                            NewFinicalClaim.execute(url + "/DB/Include/API-V2/FinancialClaimRequestAPI.php?vars="+ var);

                        } else {
                            // No request is sent in this branch, so the button is re-enabled here.
                            enabled = true;
                        }
                    }
                }
            }
        });


        getNotificationLayOut();



        View viewParent = (View)root.findViewById(R.id.parent);

        View viewScrollView = (View) root.findViewById(R.id.scroll);

        // A tap on the background closes the type list and hides the keyboard; the scroll view
        // below does the same.
        viewParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                expenseTypeListView.setVisibility(View.GONE);

                MenaMeUtill.hidekeyboard(getActivity());

            }
        });

        viewScrollView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {


                expenseTypeListView.setVisibility(View.GONE);

                MenaMeUtill.hidekeyboard(getActivity());

            }
        });

        return root;
    }
    /**
     * For DATE_DIALOG_ID it returns a DatePickerFragment preset to the date parsed from dateTxt,
     * or to today when the text is empty. Any other id returns null, which callers must not show.
     */
    protected DialogFragment onCreateDialog(int id) {
        DialogFragment dialog = null;
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if(!dateTxt.getText().toString().equals("")){

                    calendar.setTime(MenaMeUtill.getDateFromText(dateTxt.getText().toString()));
                }
                dialog = new DatePickerFragment(getActivity(), datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        return dialog;
    }
    //////////////////end DateTimePickerFragment/////////////////////////

    public void showImageChooserDialog() {


        // Offers three sources. Camera (positive) captures to a new file, Library (negative) opens
        // the in-app file chooser filtered by MenaMeUtill.ext, and Gallery (neutral) picks an
        // image through the system.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);

        builder.setPositiveButton(R.string.camera,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // Photos go into a MenaMe folder at the root of external storage, created
                        // on first use.
                        File imagesFolder = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/MenaMe");
                        if (!imagesFolder.exists()) {
                            imagesFolder.mkdir();
                        }

                        final String ImageName = "MenaMe_"
                                + MenaMeUtill.getRandomString()
                                + ".jpg";

                        File image = new File(imagesFolder, ImageName);


                        // The generated name is persisted through ImageAttacheUtility rather than
                        // kept in a field, so onActivityResult can rebuild the same path after the
                        // camera returns.
                        ImageAttacheUtility.saveImageName(getActivity(),
                                ImageName);

                        Intent it = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        Uri outputUri;
                        // From API 21 the file is shared through FileProvider with the package
                        // name plus ".provider" as authority, which must match a provider in the
                        // manifest; older versions pass a plain file Uri.
                        if (Build.VERSION.SDK_INT >= 21) {
                            outputUri = FileProvider.getUriForFile(getActivity(),
                                    getActivity().getApplicationContext().getPackageName() + ".provider",image);
                        }
                        else
                            outputUri = Uri.fromFile(image);

                        it.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                        it.putExtra("android.intent.extra.screenOrientation", 1);

                        startActivityForResult(it,
                                CAPTURE_IMAGE_REQUEST_CODE);

                    }
                });

        builder.setNegativeButton(
                R.string.library,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Intent i = new Intent(Intent.ACTION_PICK);

                        com.obsez.android.lib.filechooser.ChooserDialog chooserDialog = new com.obsez.android.lib.filechooser.ChooserDialog();
                        chooserDialog
                                .with(getActivity())
                                .withFilterRegex(false, false,
                                        MenaMeUtill.ext)
                                .withStartFile(_path)
                                .withResources(R.string.title_choose,
                                        R.string.title_choose, R.string.dialog_cancel)
                                .withChosenListener(
                                        new com.obsez.android.lib.filechooser.ChooserDialog.Result() {
                                            @Override
                                            public void onChoosePath(
                                                    String path,
                                                    File pathFile) {
                                                Log.i("path", path);
                                                _path = path;
                                                Intent i = new Intent();
                                                i.putExtra("uri", "file://"
                                                        + _path);
                                                onActivityResult(SELECT_PICTURE,
                                                        Activity.RESULT_OK, i);

                                            }
                                        }).build().show();

                    }
                });

        builder.setNeutralButton(R.string.gallery,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // Limited to image MIME types and wrapped in a system chooser titled from
                        // R.string.selectimage.
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");

                        startActivityForResult(
                                Intent.createChooser(i, getString(R.string.selectimage)),
                                SELECT_PICTURE);

                    }
                });

        AlertDialog alert = builder.show();


        //////////////////////////2.SET DIALOG SETTINGS/////////////////////
        MenaMeUtill.DialogSettings(alert,getActivity());
        ////////////////////END 2.SET DIALOG SETTINGS//////////////////////

        return;
    }

    /**
     * Handles camera and picker results: it restores the locale, resolves the file, shows its name
     * and starts the upload that will fill fileName.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MenaMeUtill.loadLocale(getActivity());

        // Every result code for the camera request enters this branch; whether the stored file
        // exists on disk decides if an upload follows.
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
                || (requestCode == CAPTURE_IMAGE_REQUEST_CODE)) {
            try {

                File imagePath = new File(Environment.getExternalStorageDirectory()
                        .getPath()
                        + "/MenaMe",ImageAttacheUtility.getImageNameFromShared(getActivity()));

                if(imagePath.exists()){
                    imageUri = Uri.fromFile(imagePath);

                    dataUri = imageUri;

                    try {

                        if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                            // Shows the stored name without its first ten characters. A shorter
                            // name throws, the catch below handles it, and no upload starts.
                            uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));


                            // Cancels a running upload so that only the newest selection can set
                            // fileName.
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
                else
                    Log.e("IMAGE_URI", "File not found");

            } catch (Exception e) {

                try {
                    e.printStackTrace();

                    Toast toast = Toast.makeText(getActivity(), "Error while capture image ",
                            Toast.LENGTH_LONG);
                    toast.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }

        // Reached with RESULT_OK from the system gallery, or directly from the file chooser
        // callback.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                Toast toast = Toast.makeText(getActivity(), "Error while load image ",
                        Toast.LENGTH_LONG);
                toast.show();

                return;
            }
            // The "uri" extra comes from the in-app file chooser. Otherwise the gallery's content
            // uri is turned into a file path by MenaMeUtill.getFileNameFromURL.
            if (data.hasExtra("uri")) {
                dataUri = Uri.parse(data.getStringExtra("uri"));

            } else {

                String picPath = MenaMeUtill
                        .getFileNameFromURL(getActivity(), data.getData());

                dataUri = Uri.fromFile(new File(picPath));

            }
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);

            uploadImageTextView.setText(name);

            String[] parts;
            // The extension is the text after the last dot: "scan.v2.pdf" gives "pdf", and a name
            // with no dot gives the whole name.
            parts = name.split("\\.");

            String extension = parts[parts.length-1];


            Log.i("extension" , extension);

            if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }
                // Image detection is a case-sensitive substring test, so "IMG.JPG" goes through
                // the generic file upload instead.
                if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {

                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage, "gallery", extension);

                } else {

                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeFile, "gallery", extension);
                }
            }
            return;
        }


    }

    /**
     * Uploads dataUri in the background with the parameters (type, source, extension); when the
     * status is "1", it stores the server's file name in fileName for submit.
     */
    private class uploadImageAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String _type = params[0];
            String _from = params[1];
            String extension = params[2];

            String result = "";
            try {

                // Camera and gallery images use different uploadImage overloads, and only the
                // gallery call passes the extension.
                if (_type.equals(typeImage) && _from.equals("camera")) {
                    result = ImageAttacheUtility.uploadImage(
                            dataUri, getActivity(),
                            url, userData, true);
                }
                else if (_type.equals(typeImage) && _from.equals("gallery")) {
                    result = ImageAttacheUtility.uploadImage(
                            dataUri, getActivity(),
                            url, userData,
                            false, extension);
                }
                else if (_type.equals(typeFile)) {
                    // The file upload receives everything after the first dot of name:
                    // "scan.v2.pdf" gives "v2.pdf", unlike the extension parameter.
                    result = ImageAttacheUtility.uploadFile(
                            dataUri, getActivity(),
                            url, userData,
                            name.substring(name.indexOf(".")+1));
                }
            } catch (Exception e) {
                // A failed upload returns the empty string, which the JSON parse in onPostExecute
                // rejects as unknownError.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
            progressBar.setVisibility(View.GONE);
            try {

                // Only a null result reaches this dialog; an empty result fails in the JSONObject
                // constructor instead.
                if(result==null || result.length() <0)
                {
                    cdd = new CustomDialogFragmentView(
                            getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");
                    return;
                }

                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                if(status.equals("1"))
                {

                    // If the response has no fileName key, fileName keeps its earlier value.
                    if(json.has("fileName"))
                        fileName = json.getString("fileName");
                    try {
                        // Shows the server name minus its first ten characters; if the name is
                        // shorter, this throws and the label keeps the local name.
                        uploadImageTextView.setText(fileName.substring(10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else
                {
                    // On a non-"1" status the status text itself is shown in the dialog and the
                    // label is cleared.
                    cdd = new CustomDialogFragmentView(
                            getActivity(), status, 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");

                    uploadImageTextView.setText("");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();

                cdd = new CustomDialogFragmentView(
                        getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(),
                        "pop");
                uploadImageTextView.setText("");

            } catch (Exception e) {
                e.printStackTrace();

                cdd = new CustomDialogFragmentView(
                        getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(),
                        "pop");
            }
        }
    }
    /**
     * Clears the required border once the watched field holds non-blank text. Each constructor
     * fills only its own view field; a null layout means the amount field, whose own parent gets
     * the border.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView editText;
        private CustomEditTextView2 amountEditText;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }
        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 amountEditText) {
            this.amountEditText = amountEditText;

        }

        /**
         * Blank text leaves the border unchanged.
         */
        public void afterTextChanged(Editable editable) {

            if (editable.toString().trim().length() > 0) {

                if(layout!=null){
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                else{

                    ((ViewGroup) amountEditText.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * Fills expenseSystemCodes on the background thread, then on the UI thread binds the types to
     * the list and toggles it.
     */
    private class getLeaveSystemCodeAsyncTask extends
            AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            final String urlTask = params[0];

            JSONParser jsonParser = new JSONParser();
            // An empty result means success; the unknownError string tells onPostExecute that the
            // fetch failed.
            String result = "";
            try {
                expenseSystemCodes = jsonParser
                        .convertJSONObjectToArrayListFromURL(urlTask, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                result = getResources().getString(R.string.unknownError);

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
            progressBar.setVisibility(View.GONE);


            // On failure it shows a dialog and stops; only if showing that dialog throws does it
            // fall through to a toast and then to the list setup below.
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(
                            getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");

                    return;
                } catch (Exception e) {

                    Toast toast = Toast.makeText(getActivity(), "" + result,
                            Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            {
                LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(
                        expenseSystemCodes, getActivity(), true);
                expenseTypeListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, expenseTypeListView);

                // Toggling here means the first tap opens the list just as later taps toggle it.
                if (expenseTypeListView.getVisibility() == View.GONE) {
                    expenseTypeListView.setVisibility(View.VISIBLE);
                } else {
                    expenseTypeListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the encrypted claim and shows the server's message; onPostExecute and onCancelled both
     * set enabled back so the submit button works again.
     */
    private class NewFinicalClaim extends AsyncTask<String, String, String>
    {

        /**
         * onPause cancels this task; resetting enabled and hiding the spinner here keeps the form
         * usable after that.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            enabled = true;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            final String urlTask = params[0];

            JSONParser jsonParser = new JSONParser();
            try {
                JSONObject jsonObject = jsonParser
                        .getJSONFromUrl(urlTask, getActivity());

                Log.i("result", jsonObject.toString());
                return jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();

                // Failure returns the unknownError text, which is not JSON, so onPostExecute ends
                // in its catch and shows unknownError.
                return getString(R.string.unknownError);

            }
        }

        @Override
        protected void onPostExecute(String _result) {
            super.onPostExecute(_result);

            enabled = true;
            try{

                ImageView progressBar = (ImageView) root.findViewById(R.id.loadingImageView);
                progressBar.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                JSONObject jsonObject = new JSONObject(_result);
                // Expects an integer status and a message key; a missing key throws into the
                // generic error dialog.
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");

                // Success and failure use dialog kinds 14 and 2, and both show the server's
                // message.
                if (status == 1) {

                    cdd = new CustomDialogFragmentView(
                            getActivity(), message, 14);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");
                }
                else
                {
                    cdd = new CustomDialogFragmentView(
                            getActivity(), message, 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");

                }

                enabled = true;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                try {
                    cdd = new CustomDialogFragmentView(
                            getActivity(), R.string.unknownError, 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }
    }

    /**
     * Saves the form's text, date parts, chosen type key, camera uri and fetched types. fileName
     * and formSettings are not written, so after recreation a required attachment must be uploaded
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ExpenseTypeTxt", ExpenseTypeTxt.getText().toString());
        outState.putString("dateTextView", dateTxt.getText().toString());
        outState.putString("reasonEdTextView", reasonEdTextView.getText().toString());
        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
        outState.putInt("day", day);
        outState.putInt("month", month);
        outState.putInt("year", year);


        outState.putString("transactionInternalType", transactionInternalType);

        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
        if (expenseSystemCodes != null)
            outState.putSerializable("expenseSystemCodes", expenseSystemCodes);
    }

    /**
     * Restores what onSaveInstanceState wrote once the views exist; the types list gets a new
     * adapter, but its visibility is not set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            ExpenseTypeTxt.setText(savedInstanceState.getString("ExpenseTypeTxt"));
            dateTxt.setText(savedInstanceState.getString("dateTextView"));
            reasonEdTextView.setText(savedInstanceState.getString("reasonEdTextView"));

            uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));


            day = savedInstanceState.getInt("day");
            month = savedInstanceState.getInt("month");
            year = savedInstanceState.getInt("year");


            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            if (savedInstanceState.getString("imageUri") != null)
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));


            if (savedInstanceState.containsKey("expenseSystemCodes")) {
                expenseSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("expenseSystemCodes");
                LeaveAndVacationTypesAdapter adapter;

                adapter = new LeaveAndVacationTypesAdapter(expenseSystemCodes, getActivity(), true);
                expenseTypeListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, expenseTypeListView);

            }
        }
    }

    /**
     * Refills the attachment label from imageUri through MenaMeUtill.getImageName; only the camera
     * path sets imageUri.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "onConfigurationChanged");


        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri,getActivity());
        uploadImageTextView.setText(uploadImageTextView_value);
        Log.d("onConfigurationChanged", "uploadImageTextView_value = "+uploadImageTextView_value);
    }
    /**
     * Opens the chooser at once unless both write and read access are missing. In that case it
     * makes the runtime request, and the answer arrives in onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);


        if (permission != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        else
            showImageChooserDialog();
    }
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read access comes first, so grantResults[0] in onRequestPermissionsResult refers to it.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the first result is checked; a denial leaves the chooser closed with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:  {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooserDialog();
                }
                return;
            }
        }
    }

    /**
     * Cancels running tasks when the screen is left; only NewFinicalClaim overrides onCancelled,
     * so only it resets enabled and the spinner.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);
        if(NewFinicalClaim!=null)
            NewFinicalClaim.cancel(true);
        if (getLeaveSystemCodeAsyncTask != null)
            getLeaveSystemCodeAsyncTask.cancel(true);
    }
}
