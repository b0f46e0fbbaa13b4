/*
 * Runs the screen where an employee fills in and sends a vacation request: a type picked from a
 * list fetched from the server, from/to/resume dates, phone, place, reason and an optional
 * attachment. Settings and login values read in onCreateView feed every server URL and the
 * UserData handed to the upload helper. Picking a type parses its settings string into
 * formSettings, which decides whether reason, phone and attachment are required when submitting.
 * An attachment is uploaded as soon as it is chosen, and the server name it returns is later sent
 * with the request. The enabled flag and the cdd dialog block repeated submits, and onPause
 * cancels the three background tasks.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment screen; the inherited root field holds the inflated layout, and every view lookup and
 * loading-spinner toggle in this class searches it.
 */
public class VacationActivity extends MenaMeFragment
{
    /**
     * Ids passed to onCreateDialog to choose which date field a picker edits; they share values
     * with the request codes below, but the two sets are never compared with each other.
     */
    static final int FROM_DATE_DIALOG_ID = 100;
    static final int TO_DATE_DIALOG_ID = 200;
    static final int RESUME_DATE_DIALOG_ID = 300;
    /**
     * Request codes for startActivityForResult; onActivityResult tells a camera capture from a
     * gallery or file pick by these values.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    /**
     * Code for the storage permission request, matched in onRequestPermissionsResult before the
     * chooser opens.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are asked for together in one prompt; the result handler looks only at the
     * first entry, the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Bound in onCreateView and read by onSaveInstanceState and onActivityCreated, so these must
     * exist before either of those runs.
     */
    CustomTextView fromDateTextView,toDateTextView,resumeDateTextView,vacationTypeTxt;
    CustomEditTextView2 phoneTextView,placeTextView;
    CustomEditTextView reasonEdTextView;
    ImageView attachment_img,phoneImage,check_mandatory_attach,checkmandotoryReason,check_mandatory_phone;
    ListView vacationTypeListView;
    CustomLinyearRoundImageSecondary phoneLayoutRoundImage;
    private CustomTextView uploadImageTextView;
    /**
     * The last message dialog shown; submit does nothing while it is visible, so a second tap
     * cannot stack a second request behind an open message.
     */
    private CustomDialogFragmentView cdd;
    /**
     * References kept so onPause can cancel the tasks still running.
     */
    private getVacationRequestAsyncTask getVacationRequestAsyncTask;
    private getVacationSystemCodeAsyncTask getVacationSystemCodeAsyncTask;
    /**
     * Company, branch, URL and shared key come from the settings file and the employee code and
     * password from the login file; all of them go into every request query.
     * transactionInternalType is the key of the chosen vacation type.
     */
    private String sharedKey,compnayCode,branchCode,url,employeeCode,password,transactionInternalType;
    /**
     * The path last picked in the file chooser; the next chooser opens there.
     */
    private String _path;
    private CustomButtonView submitButton;
    private BufferedReader reader;
    private CustomDatePicker date_picker;
    /**
     * Null until a type is picked; every check guards against null, so with no type only the four
     * fixed fields are required.
     */
    VacationFormSettings formSettings;
    /**
     * Cleared when a submit starts and set again on every validation failure, when offline, when a
     * message is shown, on cancel and after the server replies, so only one request runs at a
     * time.
     */
    protected boolean enabled = true;
    /**
     * Tags passed as the first argument of uploadImageAsyncTask to choose between the image and
     * file upload helpers.
     */
    String typeImage = "image";
    String typeFile = "file";
    String uploadImageTextView_value;
    public  UserData userData;
    /**
     * Display name of the last file picked from the gallery or file chooser; the file upload takes
     * its extension from the text after the first dot.
     */
    String  name = "";
    /**
     * Date parts mirror the picked dates, with months zero-based as DatePicker gives them; they
     * are written into and read back from the saved state.
     */
    private int from_day = 1;
    private int from_month = 1;
    private int from_year = 2017;
    private int to_day = 1;
    private int to_month = 1;
    private int to_year ;
    private int resume_day = 1;
    private int resume_month = 1;
    private int resume_year;
    private uploadImageAsyncTask uploadAsyncTask;
    private FileWriting fileWriting;
    /**
     * Name of the attachment as returned by a successful upload; empty until then. Submit sends it
     * as Support_documents and, when attachments are mandatory, requires it to be non-empty.
     */
    private String fileName = "";
    /**
     * File Uri of the last camera capture; saved as a string in the instance state.
     */
    private Uri imageUri = null ;
    /**
     * Uri that the upload task reads in the background; set by both the camera and the
     * gallery/file paths just before the task starts.
     */
    private Uri dataUri ;
    /**
     * Null until the first fetch. While null, a tap on the type field fetches the list; after
     * that, a tap only shows or hides it.
     */
    private ArrayList<JSONItem> vacationSystemCodes;

    /**
     * Prompts only when both write and read are denied; if either one is granted, the chooser
     * opens at once. For example, write granted and read denied opens the chooser with no prompt.
     * The fragment's own requestPermissions is used, so the answer arrives in this class's
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission_read = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission_read != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }else {
            showImageChooserDialog();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the attachment label from imageUri after a rotation. imageUri is set only by a
     * camera capture or restored state, so a gallery or file label is not derived here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        uploadImageTextView_value = MenaMeUtill.getImageName(imageUri,getActivity());
        uploadImageTextView = (CustomTextView)root.findViewById(R.id.uoloadImageTxt);
        uploadImageTextView.setText(uploadImageTextView_value);
    }

    /**
     * Saves the visible text of every field and the date parts so a recreated screen looks the
     * same. Uri has no direct bundle slot, so imageUri is stored through toString and parsed back
     * later.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("vacationTypeTxt",vacationTypeTxt.getText().toString());
        outState.putString("fromDateTextView",fromDateTextView.getText().toString());
        outState.putString("toDateTextView",toDateTextView.getText().toString());
        outState.putString("resumeDateTextView",resumeDateTextView.getText().toString());
        outState.putString("phoneTextView",phoneTextView.getText().toString());
        outState.putString("placeTextView",placeTextView.getText().toString());
        outState.putString("reasonEdTextView",reasonEdTextView.getText().toString());
        outState.putString("uploadImageTextView",uploadImageTextView.getText().toString());
        outState.putString("transactionInternalType",transactionInternalType);
        outState.putInt("from_day",from_day);
        outState.putInt("from_month",from_month);
        outState.putInt("from_year",from_year);
        outState.putInt("to_month",to_month);
        outState.putInt("to_year",to_year);
        outState.putInt("to_day",to_day);
        outState.putInt("resume_day",resume_day);
        outState.putInt("resume_month",resume_month);
        outState.putInt("resume_year",resume_year);
        if (imageUri !=null) {
            outState.putString("imageUri", imageUri.toString());
        }
        // The type list is saved only after it has been fetched, so a restore does not have to hit
        // the server again.
        if(vacationSystemCodes !=null)
        {
            outState.putSerializable("vacationSystemCodes",vacationSystemCodes);
        }

    }
    /**
     * Runs after onCreateView, so the views already exist, and the restored from-date replaces the
     * default today set there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState !=null)
        {
            vacationTypeTxt.setText(savedInstanceState.getString("vacationTypeTxt"));
            fromDateTextView.setText(savedInstanceState.getString("fromDateTextView"));
            toDateTextView.setText(savedInstanceState.getString("toDateTextView"));
            resumeDateTextView.setText(savedInstanceState.getString("resumeDateTextView"));
            phoneTextView.setText(savedInstanceState.getString("phoneTextView"));
            placeTextView.setText(savedInstanceState.getString("placeTextView"));
            reasonEdTextView.setText(savedInstanceState.getString("reasonEdTextView"));
            uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
            transactionInternalType = savedInstanceState.getString("transactionInternalType");
            from_day = savedInstanceState.getInt("from_day");
            from_month = savedInstanceState.getInt("from_month");
            from_year = savedInstanceState.getInt("from_year");
            to_month = savedInstanceState.getInt("to_month");
            to_year = savedInstanceState.getInt("to_year");
            to_day = savedInstanceState.getInt("to_day");
            resume_day = savedInstanceState.getInt("resume_day");
            resume_month = savedInstanceState.getInt("resume_month");
            resume_year = savedInstanceState.getInt("resume_year");

            // The key is present only when a capture had happened before saving.
            if (savedInstanceState.getString("imageUri") !=null)
            imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
            // Rebuilds the adapter from the saved list so the type field works without a new
            // fetch; the list's visibility is not restored.
            if(savedInstanceState.containsKey("vacationSystemCodes"))
            {
                vacationSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("vacationSystemCodes");
                LeaveAndVacationTypesAdapter vacationTypesAdapter = new LeaveAndVacationTypesAdapter(vacationSystemCodes, getActivity(), true);
                vacationTypeListView.setAdapter(vacationTypesAdapter);
                setListViewLayoutParams_5items(vacationTypesAdapter, vacationTypeListView);
            }
        }
    }
    /**
     * Inflates the layout, loads stored settings and login values, binds the views and wires every
     * listener: the type list, the date pickers, attachment picking, field watchers and the submit
     * validation that builds the request URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.activity_vacation_layout, container, false);
        vacationTypeListView = (ListView) root.findViewById(R.id.vacationTypeListView);
        uploadImageTextView = (CustomTextView)root.findViewById(R.id.uoloadImageTxt);
        fileWriting = new FileWriting(getActivity());
        // If either file read returns null, the matching fields stay null and are concatenated
        // into the URLs as the text "null".
        HashMap<String, String> hashMap = fileWriting.readSettingsValues() ;
        if (hashMap != null) {
            compnayCode = hashMap.get("companyCode");
            branchCode = hashMap.get("branchCode");
            url = hashMap.get("urlSettings");
            sharedKey = hashMap.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues() ;
        if (loginValues != null)
        {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }
        // Bundles URL and credentials for ImageAttacheUtility, which the upload task calls with
        // it.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        final LinearLayout vacationTypeLayout = (LinearLayout) root.findViewById(R.id.vacationTypeLinearLayout);
        vacationTypeTxt = (CustomTextView) root.findViewById(R.id.vacationTypeTxt);
        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        checkmandotoryReason = (ImageView) root.findViewById(R.id.checkmandotoryReason);
        attachment_img = (ImageView) root. findViewById(R.id.attachment_img);
        phoneImage = (ImageView) root.findViewById(R.id.phoneImage);
        check_mandatory_phone = (ImageView) root.findViewById(R.id.check_mandatory_phone);
        final CustomLinyearRoundImageSecondary uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
        phoneLayoutRoundImage = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.phoneLayoutRoundImage);
        // Asks the parent not to steal touches so the list can scroll inside the outer scroll
        // view; returning false still lets the list handle the event itself.
        vacationTypeListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // A row's value is its settings string. When it contains "desc", the label is taken from
        // it by MandatoryUtility; otherwise the raw string is shown.
        vacationTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String settings = vacationSystemCodes.get(position).getValue();
                String msg=settings;
                if(msg.contains("desc"))
                    msg=MandatoryUtility.getEntryLabel(settings);
                // An empty label becomes a single space, so the submit check, which tests for
                // length 0, still counts the type as chosen.
                if(msg.equals(""))
                    msg=" ";
                // A null result, when the settings cannot be parsed, leaves all three optional
                // fields marked as not mandatory.
                formSettings= VacationFormSettings.getFormSettingFromJson(settings);
                if (formSettings!=null && formSettings.isAttachmentsMandatory())
                {
                    check_mandatory_attach.setVisibility(View.VISIBLE);
                    uploadImageLayout.setItAsMandatory(getActivity());
                }
                else
                {
                    check_mandatory_attach.setVisibility(View.INVISIBLE);
                    uploadImageLayout.setItAsSecondary(getActivity());
                }
                if (formSettings!=null && formSettings.isReasonMandatory())
                {
                    checkmandotoryReason.setVisibility(View.VISIBLE);
                }
                else
                {
                    checkmandotoryReason.setVisibility(View.INVISIBLE);
                }
                if (formSettings!=null && formSettings.isPhoneMandatory())
                {
                    check_mandatory_phone.setVisibility(View.VISIBLE);
                    phoneLayoutRoundImage.setItAsMandatory(getActivity());
                }
                else
                {
                    check_mandatory_phone.setVisibility(View.INVISIBLE);
                    phoneLayoutRoundImage.setItAsSecondary(getActivity());
                }
                vacationTypeTxt.setText(msg);
                // The key, not the label, is what the request sends; the list closes once a row is
                // picked.
                transactionInternalType = vacationSystemCodes.get(position).getKey();
                vacationTypeListView.setVisibility(View.GONE);
            }
        });
        // The first tap fetches the types and later taps only toggle the list. When
        // checkInternetConnectivity returns true, the tap does nothing.
        vacationTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                if(vacationSystemCodes == null)
                {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // The whole query, credentials included, is encrypted into the single vars
                    // parameter; the fixed flags are sent just as written.
                    String url_ = url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="+
                            Encryption.encrypt(getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+branchCode
                                +"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&sourceChannel=android&systemCodeType=36&getMandatory=1&return=2");
                    // the query carries the encrypted credentials, so only the endpoint is logged
                    Log.i("url",url_.split("\\?")[0]);
                    // The task's onPostExecute fills the adapter and toggles the list open.
                    getVacationSystemCodeAsyncTask = new getVacationSystemCodeAsyncTask();
                    getVacationSystemCodeAsyncTask.execute(url_);
                }
                else
                {
                    if(vacationTypeListView.getVisibility() == View.GONE)
                        vacationTypeListView.setVisibility(View.VISIBLE);
                    else
                        vacationTypeListView.setVisibility(View.GONE);
                }
            }
        });
         date_picker = new CustomDatePicker(getActivity());

        final LinearLayout fromDateLayout = (LinearLayout) root.findViewById(R.id.fromDateLinearLayout);
        fromDateTextView = (CustomTextView) root.findViewById(R.id.fromDateTxt);
        final LinearLayout toDateLayout = (LinearLayout) root.findViewById(R.id.toDateLinearLayout);
        toDateTextView = (CustomTextView) root.findViewById(R.id.toDateTxt);
        final LinearLayout resumeDateTypeLayout = (LinearLayout) root.findViewById(R.id.resumeDateLinearLayout);
        resumeDateTextView = (CustomTextView) root.findViewById(R.id.resumeDateTxt);

        // The from-date starts as today, with digits turned into ASCII by convertArabicToEngNum so
        // getDateFromText can read them back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        fromDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));

        // Parses the to-date text as dd/MM/yyyy and adds one day; if the text does not parse, for
        // example while the field is still empty, the exception is ignored and dateActual keeps
        // the raw text.
        String dateActual = toDateTextView.getText().toString();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(dateActual));
            c.add(Calendar.DAY_OF_MONTH, 1);  // number of days to add
            dateActual = dateFormat.format(c.getTime());
        }
        catch (ParseException e) {
        }

        // Each picker is shown under its own tag so the restore code below can find it again after
        // recreation.
        fromDateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCreateDialog(FROM_DATE_DIALOG_ID).show(getFragmentManager(), "fromdate");
            }
        });
        toDateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCreateDialog(TO_DATE_DIALOG_ID).show(getFragmentManager(), "todate");
            }
        });
        resumeDateTypeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCreateDialog(RESUME_DATE_DIALOG_ID).show(getFragmentManager(), "resumdate");
            }
        });

        // A picker still showing after recreation holds a callback into the old fragment instance;
        // these blocks point it at this instance's listeners so a picked date reaches the current
        // views.
        if(savedInstanceState !=null) {
            DatePickerFragment f = (DatePickerFragment) getFragmentManager().findFragmentByTag("fromdate");
            if (f != null)
                f.setCallBack(fromDatePickerListener);
        }
        if(savedInstanceState !=null) {
            DatePickerFragment f = (DatePickerFragment) getFragmentManager().findFragmentByTag("todate");
            if (f != null)
                f.setCallBack(toDatePickerListener);
        }
        if(savedInstanceState !=null) {
            DatePickerFragment f = (DatePickerFragment) getFragmentManager().findFragmentByTag("resumdate");
            if (f != null)
                f.setCallBack(resumeDatePickerListener);
        }
        final LinearLayout phoneLinearLayout = (LinearLayout) root.findViewById(R.id.phoneLinearLayout);
        phoneTextView = (CustomEditTextView2) root.findViewById(R.id.phoneTxt);
        placeTextView = (CustomEditTextView2) root.findViewById(R.id.locationTxt);

        // Runtime permissions exist only from API 23, so older versions go straight to the
        // chooser.
        uploadImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (Build.VERSION.SDK_INT >= 23)
                    verifyStoragePermissions(getActivity());
                else
                    showImageChooserDialog();
            }
        });
        final LinearLayout LinearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);
        reasonEdTextView= (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);

        // Watchers only clear the red highlight once a field has non-blank text; the highlight
        // itself is set only by submit.
        vacationTypeTxt.addTextChangedListener(new MyTextWatcher(vacationTypeTxt,vacationTypeLayout));
        resumeDateTextView.addTextChangedListener(new MyTextWatcher(resumeDateTextView,resumeDateTypeLayout));
        fromDateTextView.addTextChangedListener(new MyTextWatcher(fromDateTextView,fromDateLayout));
        toDateTextView.addTextChangedListener(new MyTextWatcher(toDateTextView,toDateLayout));
        reasonEdTextView.addTextChangedListener(new MyTextWatcher(reasonEdTextView));
        phoneTextView.addTextChangedListener(new MyTextWatcher(phoneTextView));

        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);

        // The label is looked up through LanguageManager by dictionary key, with the resource
        // string passed as the second argument.
        submitButton.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_SubmitButton), getResources().getString(R.string.submitButton)));
        // Checks every field before returning, so all missing fields are highlighted at once and
        // then a single message is shown. Date order and connectivity are checked next, and only
        // then is the request URL built and the task started.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean flage = false;
                // Runs only if no message dialog is open and no submit is in progress; enabled is
                // cleared at once so a double tap is ignored.
                if (!(cdd != null && cdd.isVisible()) && enabled) {
                    enabled = false;

                    // Type and the three dates are required whatever type is chosen; the highlight
                    // goes on the parent of each layout, which is what MyTextWatcher clears.
                    if (vacationTypeTxt.getText().length() == 0)
                    {
                        ((ViewGroup)vacationTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage = true;
                    }
                    else
                        ((ViewGroup)vacationTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    if (resumeDateTextView.getText().length() == 0)
                    {
                        ((ViewGroup)resumeDateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage=true;
                    }
                    else
                        ((ViewGroup)resumeDateTypeLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    if (fromDateTextView.getText().length() == 0)
                    {
                        ((ViewGroup)fromDateLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage=true;
                    }
                    else
                        ((ViewGroup)fromDateLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    if (toDateTextView.getText().length() == 0)
                    {
                        ((ViewGroup)toDateLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage=true;
                    }
                    else
                        ((ViewGroup)toDateLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    try
                    {
                        // The reason counts as missing only when its trimmed text is empty and the
                        // type requires it; any exception here also marks it as missing.
                        if (reasonEdTextView.getText().toString().trim().length() == 0 && formSettings!=null && formSettings.isReasonMandatory())
                        {
                            LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            flage = true;
                        }
                        else
                            LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    }
                    catch (Exception e){
                        LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage = true;
                    }
                    try
                    {
                        if (formSettings!=null && formSettings.isAttachmentsMandatory()) {

                            // Missing is decided by fileName, which is set only by a successful
                            // upload, not by the label text; the watcher clears the highlight once
                            // a label appears.
                            uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
                            if (fileName == null || fileName.length() < 1) {
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                flage = true;
                            } else
                                ((ViewGroup) uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }
                    }
                    catch (Exception e) {
                        ((ViewGroup) uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage = true;
                    }

                    try
                    {
                        // The phone counts when it has at least one character, blanks included,
                        // and only when the type requires it.
                        if (formSettings!=null&&formSettings.isPhoneMandatory()) {
                            if (phoneTextView.getText() != null && phoneTextView.getText().toString().length() >= 1) {

                                phoneLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                phoneLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                                flage = true;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        phoneLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        flage = true;
                    }
                    // Message 2 is shown for any missing field, and enabled is reset so the user
                    // can submit again after fixing them.
                    if (flage)
                    {
                        cdd = new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(),2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return ;
                    }

                    // The dates are read back from the field text, not from the saved date parts.
                    // A to-date before the from-date is rejected. The resume date must be strictly
                    // after the to-date: to-date day D with resume D fails, and resume D+1 passes.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    Calendar fromCal = Calendar.getInstance();
                    fromCal.setTime(MenaMeUtill.getDateFromText(fromDateTextView.getText().toString()));

                    Calendar toCal = Calendar.getInstance();
                    toCal.setTime(MenaMeUtill.getDateFromText(toDateTextView.getText().toString()));
                    Calendar resCal = Calendar.getInstance();
                    resCal.setTime(MenaMeUtill.getDateFromText(resumeDateTextView.getText().toString()));
                    if (toCal.before(fromCal)) {
                        cdd = new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(),11), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        ((ViewGroup) fromDateLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ((ViewGroup) toDateLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        return;
                    }
                    if (resCal.before(toCal) || resCal.equals(toCal))
                    {
                        cdd = new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(),11), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        ((ViewGroup)resumeDateTypeLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        ((ViewGroup)toDateLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        return ;
                    }
                    // When checkInternetConnectivity returns true the submit stops, with enabled
                    // reset and no request sent.
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                    {
                        enabled = true;
                        return;
                    }
                    Log.d("","Menaitech_2018 submit");

                    // Place and notes are free text, so their digits are made ASCII and the values
                    // are encoded before they enter the query that gets encrypted.
                    String place = StringHelper.encodeParam(StringHelper.arabicToEnglishNumber(placeTextView.getText().toString()));
                    String notes = StringHelper.encodeParam(StringHelper.arabicToEnglishNumber(reasonEdTextView.getText().toString()));

                    ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
                    // Dates are reformatted from the parsed calendars, transactionDate is today,
                    // and Support_documents is fileName, empty when nothing was uploaded.
                    String url_ = url+"/DB/Include/API-V2/vacationRequestAPI.php?vars="+Encryption.encrypt(getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password
                            +"&fromDate="+ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(fromCal))+"&toDateSync="+ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(toCal))+"&resumeDate="+ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(resCal))
                            +"&transactionInternalType="+transactionInternalType+"&phone="+ArabicUtil.convertArabicToEngNum(phoneTextView.getText().toString())+"&place="+place+"&notes="+notes+"&sourceChannel=android"
                                    +"&transactionDate="+ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal))
                            +"&requestOptions=1&Support_documents="+fileName+"&return=2");
                    getVacationRequestAsyncTask = new getVacationRequestAsyncTask();
                    getVacationRequestAsyncTask.execute(url_);
                }
            }
                                                 });
        getNotificationLayOut();

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        // Tapping outside the fields closes the type list and the keyboard.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacationTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacationTypeListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        return root;
    }

    /**
     * Seeds the picker with the date already in the field, or today when it is empty.
     * Calendar.MONTH is zero-based, as DatePicker expects. Null is returned only for an id outside
     * the three handled, which the click handlers never pass.
     */
    protected DialogFragment onCreateDialog(int id) {
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                final Calendar calendar = Calendar.getInstance();

                if (!fromDateTextView.getText().toString().equals("")) {
                    Date cal = MenaMeUtill.getDateFromText(fromDateTextView.getText().toString());
                    calendar.setTime(cal);

                }
                return new DatePickerFragment(getActivity(), fromDatePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            case TO_DATE_DIALOG_ID:
                final Calendar calendar2 = Calendar.getInstance();

                if (!toDateTextView.getText().toString().equals("")) {
                    Date cal2 = MenaMeUtill.getDateFromText(toDateTextView.getText().toString());
                    calendar2.setTime(cal2);
                }

                return new DatePickerFragment(getActivity(),toDatePickerListener, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
            case RESUME_DATE_DIALOG_ID:
                final Calendar calendar3 = Calendar.getInstance();

                if (!resumeDateTextView.getText().toString().equals("")) {
                    Date cal3 = MenaMeUtill.getDateFromText(resumeDateTextView.getText().toString());
                    calendar3.setTime(cal3);
                }

                return new DatePickerFragment(getActivity(),resumeDatePickerListener, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));


        }
        return null;
    }
    /**
     * Shows the server's status text itself as the message and lets the user submit again.
     */
    private void showErrorMessage(String status) {

        cdd = new CustomDialogFragmentView(getActivity(), status, 2);
        cdd.show(getActivity().getFragmentManager(), "pop");
        enabled = true;

    }

    /**
     * Clears the required highlight once text is entered; with a layout it resets the layout's
     * parent, matching where submit puts the highlight, and otherwise the view itself.
     */
    private class MyTextWatcher implements TextWatcher
    {

        private View view;
        private LinearLayout layout;

        private MyTextWatcher(View view,LinearLayout layout)
        {
            this.view = view;
            this.layout = layout;
        }
        private MyTextWatcher(View view)
        {
            this.view = view;
        }
        public void afterTextChanged(Editable editable) {
            // Blank input leaves the background alone, so a highlight set by submit stays until
            // real text appears.
            if(editable.toString().trim().length() > 0)
            {
                if(layout != null)
                    ((ViewGroup)layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    view.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

            }

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * DatePicker months are zero-based, so one is added for display; the text is d/M/yyyy without
     * zero padding, for example day 3 of month index 0 shows as 3/1/year.
     */
    private CustomDatePickerDialog.OnDateSetListener fromDatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            from_year = selectedYear;
            from_month = selectedMonth;
            from_day = selectedDay;
            fromDateTextView.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
        }
    };
    /**
     * Picking a to-date also sets the resume date to the next day. Adding to DAY_OF_YEAR rolls
     * months and years: the 31st of month index 11 gives day 1 of month index 0 of the next year,
     * shown as 1/1.
     */
    private CustomDatePickerDialog.OnDateSetListener toDatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            to_year = selectedYear;
            to_month = selectedMonth;
            to_day = selectedDay;
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.set(selectedYear,selectedMonth,selectedDay);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            resume_year = calendar.get(Calendar.YEAR);
            resume_month = calendar.get(Calendar.MONTH);
            resume_day = calendar.get(Calendar.DAY_OF_MONTH);
            toDateTextView.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            resumeDateTextView.setText(resume_day + "/" + (resume_month + 1) + "/" + resume_year);
        }
    };

    /**
     * A resume date picked directly replaces the one derived from the to-date; submit still
     * requires it to be after the to-date.
     */
    private CustomDatePickerDialog.OnDateSetListener resumeDatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            resume_year = selectedYear;
            resume_month = selectedMonth;
            resume_day = selectedDay;
            resumeDateTextView.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
        }
    };

    /**
     * Sends the vacation request. doInBackground returns the response's status field, the raw body
     * when that cannot be parsed, or an empty string when the fetch itself throws.
     */
    private class getVacationRequestAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Runs instead of onPostExecute when onPause cancels the task, so submit is enabled again
         * and the spinner is hidden.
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

        protected String doInBackground(String... strings) {
            // the query carries the encrypted credentials, so only the endpoint is logged
            Log.d("","Menaitech_2017 "+strings[0].split("\\?")[0]);

            String result = "";
            try
            {
                result = new JSONParser().getStringFromUrl(strings[0],getActivity());
                return new JSONParser().getJSONFromContent(result).getString("status");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            Log.i(VacationActivity.class.getSimpleName(), "Response :" + s);
            try {
                if (s != null && s.equals("1"))
                {
                    enabled = true;
                    cdd = new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(),4), 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    showErrorMessage(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                enabled = true;
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }
    /**
     * Offers three sources for an attachment: a new camera photo, any file through a file chooser,
     * or a gallery image. All of them end up in onActivityResult.
     */
    public void showImageChooserDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);

        builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The capture is written to a folder on external storage, which is created if it
                // is missing.
                File root = new File(Environment.getExternalStorageDirectory() + "/" + "MenaMe");
                if (!root.exists()){
                    root.mkdir();
                }

                String tmpName = "MenaMe_"+MenaMeUtill.getRandomString()+".jpg";
                File imgFile = new File(root, tmpName);
                // The file name is stored through ImageAttacheUtility, not in a field, and
                // onActivityResult reads it back to find the photo after the camera returns.
                ImageAttacheUtility.saveImageName(getActivity(),tmpName);
                Intent cameraIntent =
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From API 21 the camera gets a FileProvider content Uri whose authority is the
                // package name plus ".provider"; FileProvider serves files only for an authority
                // declared in the manifest.
                if (Build.VERSION.SDK_INT < 21)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imgFile));
                else
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".provider", imgFile));
                cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);

            }
        });
        builder.setNegativeButton(R.string.library, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file chooser is limited by the MenaMeUtill.ext pattern and opens at the last
                // path. Its result is passed straight to onActivityResult with a "uri" extra, so
                // chosen files go through the same path as gallery picks.
                new ChooserDialog().with(getActivity())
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
        // The gallery path uses ACTION_PICK for images, and its content Uri arrives through
        // data.getData().
        builder.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent,  getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });
        AlertDialog alert = builder.show();
        MenaMeUtill.DialogSettings(alert, getActivity());
    }
    /**
     * Restores the app locale first. The camera branch runs for any result code; a cancelled
     * capture leaves no file, so the exists check below skips the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MenaMeUtill.loadLocale(getActivity());
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
                ||(requestCode == CAPTURE_IMAGE_REQUEST_CODE)) {
            try
            {

                File root = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "MenaMe");
                File imgFile = new File(root,ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (imgFile.exists())
                {
                    imageUri= Uri.fromFile(imgFile);
                    dataUri=imageUri;
                    try
                    {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                        // The label drops the first ten characters of the stored name, the same
                        // cut made to the server fileName after upload.
                        uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));
                        // Any upload still running is cancelled so only the newest choice can set
                        // fileName.
                        if(uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        // Arguments are type tag, source and extension, read by
                        // uploadImageAsyncTask.doInBackground in that order.
                        uploadAsyncTask.execute(typeImage,"camera","jpg");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                    Log.e("IMAGE_URI", "File not found");
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                            }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK)
        {
             if (data == null) {
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
            }
            else
            {

                     // A "uri" extra means the file chooser path; otherwise the gallery's content
                     // Uri is resolved to a file path and wrapped as a file Uri.
                     if(data.hasExtra("uri")) {
                        dataUri =Uri.parse(data.getStringExtra("uri"));
                    }
                    else
                        {


                        dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(),data.getData())));

                    }
                     name = MenaMeUtill.getFileName2(getActivity(),dataUri);
                     uploadImageTextView.setText(name);
                     // The extension is the text after the last dot, for example "scan.v2.pdf"
                     // gives "pdf"; a name with no dot gives the whole name.
                     String[] nam=name.split("\\.");
                     String extn=nam[nam.length-1];
                        Log.i("extension",extn);

                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;

                    if(uploadAsyncTask != null) {
                        uploadAsyncTask.cancel(true);
                        uploadAsyncTask = null;
                    }

                    // A name containing .png, .jpg or jpeg goes to the image upload, for example
                    // "photo.jpeg"; anything else, such as "report.pdf", goes to the file upload.
                    if(name.contains(".png") || name.contains(".jpg") || name.contains("jpeg") )
                    {
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeImage,"gallery",extn);
                    }
                    else
                    {
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeFile,"gallery",extn);
                    }
                }
        }
    }

    /**
     * Opens the chooser only when the first permission in the request, read, was granted; a denial
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode==REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showImageChooserDialog();
    }

    /**
     * Uploads the chosen attachment and stores the name the server returns in fileName, which
     * submit later sends.
     */
    private class uploadImageAsyncTask extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // The camera path uploads without an extension argument; the gallery path passes the
            // extension; the file path uses the text after the first dot of name, for example
            // "report.pdf" gives "pdf".
            String typeImg_file = strings[0];
            String type_source = strings[1];
            String extention = strings[2];
            // Stays empty when no branch matches or the upload throws; onPostExecute then fails to
            // parse it and shows the unknown-error message.
            String result = "";

            try
            {
                if(typeImg_file.equals(typeImage) && type_source.equals("camera"))
                result = ImageAttacheUtility.uploadImage(dataUri, getActivity(),url,userData,true);
                else if(typeImg_file.equals(typeImage) && type_source.equals("gallery"))
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(),url,userData,false,extention);
                else if(typeImg_file.equals(typeFile))
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(),url,userData, name.substring(name.indexOf(".")+1));

            }
            catch (Exception e)
            {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError,2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
            return result;
        }
        /**
         * Expects JSON with a status field. On "1", fileName is updated only when the response has
         * a fileName key, so without one the previous name stays.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            try
            {
                if(s != null && s.length() >= 0)
                {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if(status.equals("1"))
                    {
                        if(jsonObject.has("fileName"))
                            fileName = jsonObject.getString("fileName");

                        // substring(10) throws for names shorter than ten characters; the label is
                        // then cleared and an error shown, although fileName keeps the returned
                        // value.
                        try {
                            uploadImageTextView.setText(fileName.substring(10));
                        }
                        catch (Exception e)
                        {
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            e.printStackTrace();
                            uploadImageTextView.setText("");
                        }
                    }
                    else
                    {
                        // A status other than "1" is shown as the message and the label is
                        // cleared, while fileName is left as it was.
                        cdd = new CustomDialogFragmentView(getActivity(), status, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        uploadImageTextView.setText("");
                    }
                }
                else {
                    cdd = new CustomDialogFragmentView(getActivity(),"Error",2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError,2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError,2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches the vacation types once and shows them in the list.
     */
    private class getVacationSystemCodeAsyncTask extends AsyncTask<String,String,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... url) {
            String ret = "";
            // the query carries the encrypted credentials, so only the endpoint is logged
            Log.d("","Menaitech_2017 "+url[0].split("\\?")[0]);
            try
            {
                // Writes the shared list field directly from the background thread; onPostExecute
                // reads it only after this returns.
                vacationSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(url[0],getActivity());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = getResources().getString(R.string.unknownError);
            }

            // Returns an empty string on success or the unknown-error text on failure, which
            // onPostExecute compares against.
            return ret;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError)))
            {
                cdd = new CustomDialogFragmentView(getActivity(),result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }

            // The list was fetched because it was null, so the toggle below normally opens it on
            // the first tap.
            LeaveAndVacationTypesAdapter vacationTypesAdapter = new LeaveAndVacationTypesAdapter(vacationSystemCodes, getActivity(),true);
            vacationTypeListView.setAdapter(vacationTypesAdapter);
            setListViewLayoutParams_5items(vacationTypesAdapter,vacationTypeListView);

            if(vacationTypeListView.getVisibility() == View.GONE)
                vacationTypeListView.setVisibility(View.VISIBLE);
            else
                vacationTypeListView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels running tasks when the screen leaves the foreground. Only the request task overrides
     * onCancelled, so only it resets enabled and hides the spinner on cancel.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);

        if (getVacationRequestAsyncTask != null)
            getVacationRequestAsyncTask.cancel(true);

        if (getVacationSystemCodeAsyncTask != null)
            getVacationSystemCodeAsyncTask.cancel(true);

    }
}
