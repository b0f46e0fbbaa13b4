/*
 * Runs a loan request form as a fragment: loan type, loan date, amount, number of payments,
 * installment, notes and one attachment. Settings and login values come from FileWriting, and the
 * user's decimal places come from shared preferences. Picking a type starts
 * DefaultParamsAsyncTask, which can chain into InstallmentsAsyncTask; the type list is fetched on
 * the first tap. Attachments pass from the chooser dialog through onActivityResult to
 * uploadImageAsyncTask, which stores the server fileName that submit later sends. Form values
 * survive view destruction through saveState, savedState and onSaveInstanceState.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BaseFragmentBusiness;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.Code;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself handles clicks on the submit button, the date and type holders and the
 * calculator button, and item clicks on the loan-type list. Its AsyncTasks write their results
 * straight into the form views.
 */
public class LoanRequestActivity extends BaseFragmentBusiness implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "LoanRequestActivity";
    /**
     * Turned into a mandatory-looking layout in onCreateView when the permission entry requires an
     * attachment. initViews also binds the same view id as holder_attahments, so both fields refer
     * to one view.
     */
    CustomLinyearRoundImageSecondary LayoutRounduploadImage;

    CustomButtonView buttonSubmit;
    CustomEditTextView textView_reason;
    LinearLayout holder_amount;
    LinearLayout holder_payments;
    LinearLayout holder_installment;
    LinearLayout holder_date;
    LinearLayout holder_loanTypes;
    LinearLayout holder_attahments;
    Button btnLoanCalculate;

    CustomEditTextView2 loan_text_amoumt;
    CustomEditTextView2 loan_text_payments;
    CustomEditTextView2 loan_text_installment;
    CustomTextView loan_text_type;
    CustomTextView textview_loan_date;
    /**
     * Kept so onPause can cancel the type-list fetch. The field has the same name as its class,
     * but after new Java reads the name as the type, so new getLeaveSystemCodeAsyncTask() still
     * builds a task.
     */
    getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    ListView loanRequestTypesListView;

    /**
     * Always refers to the most recent dialog; each error or success path replaces it with a new
     * instance tagged "pop".
     */
    private CustomDialogFragmentView cdd;
    /**
     * These task references let onPause cancel any request still running. Each is overwritten when
     * a new request of that kind starts.
     */
    private LoanRequestAsyncTask LoanRequestAsyncTask;
    private DefaultParamsAsyncTask DefaultParamsAsyncTask;
    private InstallmentsAsyncTask InstallmentsAsyncTask;

    /**
     * Runs both when a fresh picker closes and when a picker restored after recreation closes,
     * because onCreateView hands this listener to the restored "date" fragment again. The month
     * arrives zero-based from DatePicker and is kept that way.
     */
    private CustomDatePickerDialog.OnDateSetListener loanDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            textview_loan_date.setText(DateTimeUtil.getStringFromDate(selectedYear, selectedMonth, selectedDay));
            setLoanDate(selectedDay, selectedMonth, selectedYear);
        }
    };

    /**
     * The loan date used on submit, with Calendar's zero-based month. Only setLoanDate changes
     * these, so writing textview_loan_date's text on its own leaves them unchanged.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Inflated layout; the AsyncTasks look up loadingImageView through it, so it must be set
     * before any task runs.
     */
    View root;

    /**
     * Stays null until the first fetch succeeds. While null, a tap on the type holder starts a
     * fetch; after that, taps only toggle the list. onSaveInstanceState saves it as a
     * Serializable.
     */
    private ArrayList<JSONItem> loanTypeSystemCodes;

    public String employeeCode;
    public String password;
    public String compnayCode;
    public String branchCode;
    public String sharedKey;
    public String url;
    /**
     * Holds the chosen type key as a string for the query. setLoanType sets it when a list item is
     * chosen.
     */
    public String transactionInternalType;

    /**
     * Request code for LoanCalculatorActivity. On RESULT_OK its "result" extra replaces the loan
     * amount.
     */
    static final int GET_LOAN_INSTALLMENT = 1;

    static final String LOAN_DATE_EXTRA = "LoanDate";
    static final String LOAN_TYPE_EXTRA = "LoanType";

    static final String LOAN_NO_OF_PAYMENTS_EXTRA = "LoanNoOfPayments";


    /**
     * Choose Image variables
     **/
    private String _path;
    /**
     * The file chooser reuses SELECT_PICTURE by calling onActivityResult itself with a "uri"
     * extra, so chosen files follow the gallery branch.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    private FileWriting fileWriting;
    /**
     * Keys of the form bundle built by saveState. The loan date text is stored under the key text
     * "tripType", and TAG_FILE holds the attachment label wrapped in a Code with key 0.
     */
    private final String TAG_DATE = "tripType", TAG_AMOUNT = "amount", TAG_PAYMENTS = "payments", TAG_INSTALLMENT = "installment",
            TAG_TYPES = "types", TAG_FILE = "image", TAG_reason = "reason";
    private uploadImageAsyncTask uploadAsyncTask;
    CustomTextView uploadImageTextView;
    /**
     * The server-side name returned by a successful upload, sent as SupportDocuments on submit. It
     * is empty until an upload succeeds, and a failed upload leaves the previous value in place.
     */
    public String fileName = "";
    /**
     * Points at the captured or picked file. uploadImageAsyncTask reads it on its background
     * thread, so it is set before that task starts.
     */
    private Uri dataUri;
    protected boolean enabled = true;
    /**
     * Passed as the first argument to uploadImageAsyncTask to choose between the image upload call
     * and the generic file upload call.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Display name of the last picked file. The file upload takes its extension from the text
     * after the first dot of this name.
     */
    String name = "";
    private Uri imageUri = null;
    /**
     * Form values captured in onDestroyView while the fragment instance lives on.
     * onActivityCreated restores from it and then clears it.
     */
    private Bundle savedState = null;
    ImageView check_mandatory_attach;
    /**
     * Built from stored JSON. Its getDecimalPlaces sets the precision of every amount written with
     * String.format.
     */
    UserLogin userObj;

    /**
     * Inflates the layout and loads configuration and login values. Most views are bound later, in
     * initViews, which onActivityCreated calls, so code here only touches the submit button and
     * attachment views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.activity_loan_request, container, false);
        // Cleared so a recreated view does not send an attachment name uploaded for an earlier
        // view.
        fileName = "";

        buttonSubmit = (CustomButtonView) root.findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);
        check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);
        LayoutRounduploadImage = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.LayoutRounduploadImage);

        fileWriting = new FileWriting(getActivity());
        // When the reader returns null, these fields keep their previous values, which are null on
        // a new instance.
        HashMap<String, String> map = fileWriting.readSettingsValues();
        if (map != null) {
            compnayCode = map.get("companyCode");
            branchCode = map.get("branchCode");
            url = map.get("urlSettings");
            sharedKey = map.get("sharedKey");
        }

        map = fileWriting.readLoginValues();
        if (map != null) {
            employeeCode = map.get("employeeCode");
            password = map.get("employeePassword");
        }

        // After recreation the fragment manager restores the "date" picker on its own, but the
        // callback must be set again so a date chosen there still reaches this form.
        if (savedInstanceState != null) {
            DatePickerFragment dpf = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
            if (dpf != null) {
                dpf.setCallBack(loanDatePickerListener);
            }
        }

        // The attachment flag of permission entry "711" decides whether the marker is shown and
        // the attachment area styled as required. Submit itself does not check for an attachment.
        if (PermissionManager.getPermission(getActivity(), "711").isAttachment()) {
            check_mandatory_attach.setVisibility(View.VISIBLE);
            LayoutRounduploadImage.setItAsMandatory(getActivity());
        }

        // The default "{}" makes Gson return a UserLogin with default field values instead of null
        // when nothing is stored.
        SharedPreferences alarm = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        String myJson = alarm.getString("info", "{}");
        Log.i("info", alarm.getString("info", ""));

        Gson gson = new Gson();

        userObj = gson.fromJson(myJson, UserLogin.class);


        return root;
    }


    /**
     * When onDestroyView has already captured the form, that bundle is reused. Otherwise a new one
     * is read from the live views. uploadImageTextView is set only by initViews, so this assumes
     * onActivityCreated has run.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("form1Bundle", savedState != null ? savedState : saveState());
        if (loanTypeSystemCodes != null) {
            outState.putSerializable("loanTypeSystemCodes", loanTypeSystemCodes);
        }

        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
    }


    /**
     * initViews has to run first because every restore step below writes into the views it binds.
     * The in-memory savedState wins over the system bundle when both exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle("form1Bundle");
        }

        // Rebuilds the adapter from the saved list, so the types are not fetched again after
        // recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("loanTypeSystemCodes")) {
            loanTypeSystemCodes = (ArrayList) savedInstanceState.getSerializable("loanTypeSystemCodes");
            LeaveAndVacationTypesAdapter courseListViewAdapter = new LeaveAndVacationTypesAdapter(loanTypeSystemCodes, getActivity(), true);
            loanRequestTypesListView.setAdapter(courseListViewAdapter);
            setListViewLayoutParams(courseListViewAdapter, loanRequestTypesListView);
        }


        if (savedState != null) {
            final String tripType = savedState.getString(TAG_DATE);
            final String amount = savedState.getString(TAG_AMOUNT);
            final String payments = savedState.getString(TAG_PAYMENTS);
            final String installment = savedState.getString(TAG_INSTALLMENT);
            final Code type = (Code) savedState.getSerializable(TAG_TYPES);

            // Restores only the displayed text; mYear, mMonth and mDay are not set on this path.
            textview_loan_date.setText("" + tripType);
            loan_text_amoumt.setText(amount);
            loan_text_payments.setText(payments);
            loan_text_installment.setText(installment);
            if (savedInstanceState != null) {
                uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
            }


            // An empty label is shown as a single space, the same as onItemClick does, so the text
            // has length 1 and passes submit's required check. The tag gets the numeric key, which
            // is 0 when no type was chosen.
            if (type.getValue().equals(null) || type.getValue().equals("")) {
                loan_text_type.setText(" ");
            } else {
                loan_text_type.setText(type.getValue());
            }
            loan_text_type.setTag(type.getKey());


        } else {
            // A new form starts at today. Calendar.DATE is the day of the month, so text and
            // fields agree; for example, day 7 of month index 2 is stored as mDay 7 and mMonth 2.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            textview_loan_date.setText(DateTimeUtil.getStringFromDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)));
            setLoanDate(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        }

        // Cleared so a later onSaveInstanceState reads the live views instead of this stale
        // snapshot.
        savedState = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonSubmit) {

            // Each required check runs even after one fails, so all empty fields are highlighted
            // at once. valid becomes 1 when any of them is empty.
            int valid = 0;

            if (loan_text_type.getText().toString().length() == 0) {
                // Type and amount highlight the parent of their text view, while payments
                // highlights holder_payments itself. MyTextWatcher resets these borders when text
                // is entered.
                ViewGroup viewgroup = (ViewGroup) loan_text_type.getParent();
                viewgroup.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                valid = 1;
            } else {
                ViewGroup viewgroup = (ViewGroup) loan_text_type.getParent();
                viewgroup.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }

            if (loan_text_amoumt.getText().toString().length() == 0) {
                ViewGroup viewgroup = (ViewGroup) loan_text_amoumt.getParent();
                viewgroup.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                valid = 1;
            } else {
                ViewGroup viewgroup = (ViewGroup) loan_text_amoumt.getParent();
                viewgroup.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }

            if (loan_text_payments.getText().toString().length() == 0) {
                holder_payments.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                valid = 1;
            } else {
                holder_payments.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }


            if (valid == 1) {
                showErrorMessage(Messages.getStringMessage(getActivity(), 2));
                return;
            }


            // The installment is optional, but when present it has to parse to a nonzero number.
            // "0.00" gives 0 and "abc" throws; both show the same installment_value_zero message
            // and stop the submit.
            if (loan_text_installment.getText().toString().length() != 0) {
                try {
                    if (Double.valueOf(loan_text_installment.getText().toString()) == 0) {
                        showErrorMessage(getString(R.string.installment_value_zero));
                        return;
                    }
                } catch (Exception ex) {
                    showErrorMessage(getString(R.string.installment_value_zero));
                    return;

                }
            }
            // Stays disabled while the request runs. LoanRequestAsyncTask enables it again on
            // failure or cancellation and leaves it disabled after success.
            buttonSubmit.setEnabled(false);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);

            // Only year, month and day are replaced, so the time of day stays at now.
            // formatCalendar decides which parts reach the loanDate parameter.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DATE, mDay);

            Calendar currentTimeCal = Calendar.getInstance();
            currentTimeCal.setTime(new Date());

            String details = StringHelper.arabicToEnglishNumber(textView_reason.getText().toString());

            // The string starts with the language resource, followed by key=value pairs joined
            // with "&". The whole string goes through Encryption.encrypt and is sent as the single
            // vars parameter. SupportDocuments is empty when nothing was uploaded.
            String var = getResources().getString(R.string.language) +
                    "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                    "&employeeCode=" + employeeCode + "&password=" + password + "&loanDate=" +
                    ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)) + "&transactionInternalType=" + transactionInternalType +
                    "&noOfPayment=" + loan_text_payments.getText().toString() + "&loanAmount=" + loan_text_amoumt.getText().toString() +
                    "&notes=" + details+ "&sourceChannel=android&transactionDate="+ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(currentTimeCal)) +
                    "&requestOptions=1&SupportDocuments=" + fileName + "&return=2";
            // The local url shadows the field, so this.url is used for the base address.
            String url = this.url + "/DB/Include/API-V2/loanRequestAPI.php" + "?vars=" + Encryption.encrypt(var);
            LoanRequestAsyncTask = new LoanRequestAsyncTask();
            LoanRequestAsyncTask.execute(url);


        } else if (view.getId() == holder_loanTypes.getId()) {
            if (loanTypeSystemCodes == null) {
                // Skips the fetch when checkInternetConnectivity returns true. The upload paths
                // use the same convention and upload only when it returns false.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                String var = getResources().getString(R.string.language) +
                        "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                        "&systemCodeType=37" + "&employeeCode=" + employeeCode + "&password=" + password +
                        "&sourceChannel=android&getMandatory=1&return=2";

                String url = this.url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php" + "?vars=" + Encryption.encrypt(var);
                getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();
                getLeaveSystemCodeAsyncTask.execute(url);

            } else {
                // Once the types are loaded, each tap on the type holder only shows or hides the
                // list.
                if (loanRequestTypesListView.getVisibility() == View.GONE)
                    loanRequestTypesListView.setVisibility(View.VISIBLE);
                else
                    loanRequestTypesListView.setVisibility(View.GONE);
            }

        } else if (view.getId() == holder_date.getId()) {

            Calendar calendar = Calendar.getInstance();

            // The picker opens on the displayed date when there is one, otherwise on today. The
            // "date" tag is the one onCreateView searches for after recreation.
            if (!textview_loan_date.getText().toString().equals("")) {
                calendar.setTime(MenaMeUtill.getDateFromText(textview_loan_date.getText().toString()));
            }

            // create the datepicker fragment
            DatePickerFragment newFragment = new DatePickerFragment(getActivity(), loanDatePickerListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            newFragment.show(getFragmentManager(), "date");
        } else if (view.getId() == btnLoanCalculate.getId()) {
            // The type extra is 0 when no type tag is set. The tag is an Integer from
            // Integer.parseInt, so the cast unboxes it.
            Intent intent = new Intent(getActivity(), LoanCalculatorActivity.class);
            intent.putExtra(LOAN_DATE_EXTRA, textview_loan_date.getText().toString());
            if (loan_text_type.getTag() == null) {
                intent.putExtra(LOAN_TYPE_EXTRA, 0);
            } else {
                intent.putExtra(LOAN_TYPE_EXTRA, (int) loan_text_type.getTag());
            }

            String number;

            number = loan_text_payments.getText().toString();
            // An empty payments field is sent as 1.0; otherwise the text is parsed, so "12"
            // becomes 12.0.
            if (number.length() == 0) {
                intent.putExtra(LOAN_NO_OF_PAYMENTS_EXTRA, 1d);
            } else {
                intent.putExtra(LOAN_NO_OF_PAYMENTS_EXTRA, Double.valueOf(number));
            }


            startActivityForResult(intent, GET_LOAN_INSTALLMENT);
        }
    }

    /**
     * Shows the message in a dialog of style 2 and leaves the submit button enabled.
     */
    private void showErrorMessage(final String message) {

        buttonSubmit.setEnabled(false);
        String title = message;
        cdd = new CustomDialogFragmentView(getActivity(), title, 2);
        cdd.show(getActivity().getFragmentManager(), "pop");

        enabled = true;
        buttonSubmit.setEnabled(true);
    }

    /**
     * Takes day, month, year, the reverse of the picker callback's year, month, day order; callers
     * swap the arguments accordingly.
     */
    public void setLoanDate(int day, int month, int year) {
        this.mDay = day;
        this.mMonth = month;
        this.mYear = year;
    }

    /**
     * Stored as text because it is only used to build the submit query.
     */
    public void setLoanType(int loanType) {
        this.transactionInternalType = String.valueOf(loanType);
    }

    /**
     * Binds the form views and wires the listeners. Type, date and attachment watchers receive a
     * holder whose parent they restyle; amount and payments watchers receive none, so they restyle
     * their own parent. All of them recompute the installment.
     */
    private void initViews() {
        textview_loan_date = (CustomTextView) root.findViewById(R.id.textview_loan_date);
        holder_date = (LinearLayout) root.findViewById(R.id.LinearLayout_loanDate);
        textview_loan_date.addTextChangedListener(new MyTextWatcher(textview_loan_date, holder_date));

        btnLoanCalculate = (Button) root.findViewById(R.id.btnLoanCalculate);

        holder_amount = (LinearLayout) root.findViewById(R.id.LinearLayout_loanAmount);
        loan_text_amoumt = (CustomEditTextView2) root.findViewById(R.id.loan_text_amoumt);

        holder_payments = (LinearLayout) root.findViewById(R.id.LinearLayout_loanPayments);
        loan_text_payments = (CustomEditTextView2) root.findViewById(R.id.loan_text_payments);

        holder_installment = (LinearLayout) root.findViewById(R.id.LinearLayout_loanInstallmentValue);
        loan_text_installment = (CustomEditTextView2) root.findViewById(R.id.loan_text_installment);

        holder_loanTypes = (LinearLayout) root.findViewById(R.id.LinearLayoutLoanType);
        loan_text_type = (CustomTextView) root.findViewById(R.id.loan_text_type);
        loan_text_type.addTextChangedListener(new MyTextWatcher(loan_text_type, holder_loanTypes));


        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        holder_attahments = (LinearLayout) root.findViewById(R.id.LayoutRounduploadImage);
        uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, holder_attahments));

        textView_reason = (CustomEditTextView) root.findViewById(R.id.editText_details);

        loanRequestTypesListView = (ListView) root.findViewById(R.id.listview_loanTypes);

        holder_amount.setOnClickListener(this);
        btnLoanCalculate.setOnClickListener(this);
        holder_payments.setOnClickListener(this);
        holder_installment.setOnClickListener(this);
        holder_loanTypes.setOnClickListener(this);
        holder_date.setOnClickListener(this);


        // Returning false lets the list still handle the touch and scroll, while the parent
        // ScrollView stops taking the gesture.
        loanRequestTypesListView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        loanRequestTypesListView.setOnItemClickListener(this);


        // The attachment area opens the camera/library/gallery chooser on every tap, even when a
        // file is already attached.
        holder_attahments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageChooserDialog();
            }
        });


        loan_text_amoumt.addTextChangedListener(new MyTextWatcher(loan_text_amoumt));
        loan_text_payments.addTextChangedListener(new MyTextWatcher(loan_text_payments));


        // Tapping the background or the scroll view closes the type list and hides the keyboard.
        View parent = (View) root.findViewById(R.id.parent);
        View scroll = (View) root.findViewById(R.id.scroll);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanRequestTypesListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanRequestTypesListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
    }

    /**
     * Builds the snapshot read by onActivityCreated. The type is saved as a Code of its label and
     * numeric tag, with 0 when there is no tag, which is the key restored into the tag.
     */
    private Bundle saveState() {
        Bundle outState = new Bundle();
        String date = "" + textview_loan_date.getText().toString();
        String amount = "" + loan_text_amoumt.getText().toString();
        String payments = "" + loan_text_payments.getText().toString();
        String installment = "" + loan_text_installment.getText().toString();
        outState.putString(TAG_DATE, date);
        outState.putString(TAG_AMOUNT, amount);
        outState.putString(TAG_PAYMENTS, payments);
        outState.putString(TAG_INSTALLMENT, installment);
        outState.putString(TAG_INSTALLMENT, installment);
        outState.putSerializable(TAG_TYPES, new Code("" + loan_text_type.getText().toString(), loan_text_type.getTag() == null ? 0 : (int) loan_text_type.getTag()));


        // The attachment label is wrapped in a Code with key 0; an exception here is only logged
        // and the bundle is still returned.
        try {
            Code mCode = new Code(uploadImageTextView.getText().toString(), 0);
            outState.putSerializable(TAG_FILE, mCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return outState;
    }

    /**
     * Captures the form before its views are released, so returning from the back stack can
     * restore it in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        savedState = saveState();
    }

    /***
     * Choose Image functions
     ***/
    public void showImageChooserDialog() {
        /** Asking user where to take the attachment from **/
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        // Three sources are offered: the positive button for the camera, the negative button for
        // the file chooser and the neutral button for the image gallery.
        dialog.setMessage(R.string.takeNewImage);
        dialog.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /** Capture Image **/
                File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                // Creates the capture folder on external storage when needed; mkdir creates only
                // the last folder level.
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdir();
                }
                // The random file name is saved through ImageAttacheUtility, because
                // onActivityResult reads the name back from there to find the captured file.
                String FILENAME = "MenaMe_" + MenaMeUtill.getRandomString() + ".png";
                File image = new File(imagesFolder, FILENAME);
                ImageAttacheUtility.saveImageName(getActivity(), FILENAME);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                /** Use a FileProvider content URI on newer versions **/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, the camera receives a FileProvider content URI whose
                    // authority is the package name plus ".provider", which must match a provider
                    // declared for the app. Older versions receive a plain file URI.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", image));
                } else {

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                }
                cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        dialog.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                FragmentActivity context = getActivity();
                // The chooser shows files matching MenaMeUtill.ext and opens at the last chosen
                // path. The chosen path is passed to onActivityResult as a file URI string, so it
                // follows the same route as a gallery pick.
                new ChooserDialog().with(context)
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
        dialog.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Gallery picks are limited to image MIME types. Their result arrives as content
                // data, not as a "uri" extra.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });

        MenaMeUtill.DialogSettings(dialog.show(), getActivity());
    }

    /**
     * loadLocale runs before any branch, ahead of the code that writes labels. The camera branch
     * does not test resultCode and relies only on whether the file named at capture time exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MenaMeUtill.loadLocale(getActivity());
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                File imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
                if (imageFile.exists()) {
                    imageUri = Uri.fromFile(imageFile);
                    dataUri = imageUri;

                    try {
                        // Uploads only when checkInternetConnectivity returns false. The label
                        // drops the first ten characters of the saved name, the same cut used on
                        // the server fileName after a successful upload.
                        if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {

                            uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));

                            // Cancels a still-running upload so only the newest one can set
                            // fileName and the label.
                            if (uploadAsyncTask != null) {
                                uploadAsyncTask.cancel(true);
                                uploadAsyncTask = null;
                            }

                            uploadAsyncTask = new uploadImageAsyncTask();
                            // The "jpg" argument is not read by the camera branch of
                            // doInBackground, which calls uploadImage without an extension.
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
                    Toast.makeText(getActivity(), "Error while capture image " + "", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // Only a null data intent is reported; a RESULT_OK with an empty intent continues
            // below.
            if (data == null) {
                Toast.makeText(getActivity(), "Error while load image " + "", Toast.LENGTH_LONG).show();
                return;
            }
            if (data != null) {
                // The "uri" extra is present only for the file chooser. Gallery content URIs are
                // resolved to a file path by getFileNameFromURL and turned into a file URI.
                if (data.hasExtra("uri")) {
                    dataUri = Uri.parse(data.getStringExtra("uri"));
                } else {
                    dataUri = data.getData();
                    String strPath = MenaMeUtill.getFileNameFromURL(getActivity(), dataUri);
                    File f = new File(strPath);
                    Uri filePath = Uri.fromFile(f);
                    dataUri = filePath;
                }
            }

            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            uploadImageTextView.setText(name);
            // The extension is the text after the last dot: "scan.v2.pdf" splits into scan, v2 and
            // pdf, giving "pdf". A name without a dot yields the whole name.
            String[] tokens = name.split("\\.");
            String ext = tokens[tokens.length - 1];
            Log.i("extension", "" + ext);
            /**If Internet is not connected **/
            if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                // The label is already updated before this check, so without a connection the name
                // shows but nothing is uploaded and fileName is unchanged.
                return;
            }

            if (uploadAsyncTask != null) {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }

            // The image check looks for ".png", ".jpg" or "jpeg" anywhere in the name and is
            // case-sensitive, so "PHOTO.JPG" is uploaded as a file.
            if (!name.contains(".png") && !name.contains(".jpg") && !name.contains("jpeg")) {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeFile, "gallery", ext);
            } else {
                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeImage, "gallery", ext);

            }
        }

        // Runs apart from the branches above. Writing the amount fires its watcher, which
        // recomputes the installment from amount and payments.
        if (requestCode == GET_LOAN_INSTALLMENT && resultCode == Activity.RESULT_OK) {
            loan_text_amoumt.setText(data.getStringExtra("result"));
        }

    }


    /**
     * Any exception, such as a non-numeric item key, is only logged, and field updates made before
     * it stay in place.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        switch (adapter.getId()) {
            case R.id.listview_loanTypes:
                try {
                    String key = loanTypeSystemCodes.get(position).getValue();
                    String value;
                    // A label containing "desc" is resolved through
                    // MandatoryUtility.getEntryLabel; other labels are shown as they are.
                    if (key.contains("desc")) {
                        value = MandatoryUtility.getEntryLabel(key);
                    } else {
                        value = key;
                    }
                    if (value.equals("")) {
                        value = " ";
                    }


                    // When the entry's lock flag is "1", the date can no longer be picked and its
                    // text is set to today. mDay, mMonth and mYear are not updated here.
                    if (MandatoryUtility.getIsLocked(key).equals("1")) {
                        holder_date.setEnabled(false);
                        textview_loan_date.setText(MenaMeUtill.getCurrentDateAsString());
                    } else {
                        holder_date.setEnabled(true);
                    }

                    loan_text_type.setText(value);
                    // The list item's key becomes both the view tag and transactionInternalType,
                    // so later requests carry the chosen type.
                    loan_text_type.setTag(Integer.parseInt(loanTypeSystemCodes.get(position).getKey()));
                    setLoanType((int) loan_text_type.getTag());

                    loanRequestTypesListView.setVisibility(View.GONE);
                    // Server defaults are requested only when a date is shown. Since
                    // onActivityCreated always fills the date, this normally runs on every type
                    // choice.
                    if (textview_loan_date.length() != 0) {
                        getDefaultsValue((int) loan_text_type.getTag());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Asks the server for the type's default amount, payments and installment with
     * loanCalculationMethod 4. The loan date is sent as the displayed text, not through
     * formatCalendar as on submit.
     */
    private void getDefaultsValue(int loanType) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        String var = getResources().getString(R.string.language) +
                "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode + "&password=" + password + "&loanCalculationMethod=4" +
                "&loanDate=" + textview_loan_date.getText().toString() + "&transactionInternalType=" + loanType +
                "&noOfPayment=" + loan_text_payments.getText().toString() + "&loanAmount=" + loan_text_amoumt.getText().toString() +
                "&sourceChannel=android&requestOptions=1&return=2";
        String url = this.url + "/DB/Include/API-V2/loanRequestAPI.php" + "?vars=" + Encryption.encrypt(var);
        DefaultParamsAsyncTask = new DefaultParamsAsyncTask();
        DefaultParamsAsyncTask.execute(url);
    }

    /**
     * Same request with loanCalculationMethod 3 plus a transactionDate of now; the returned
     * installmentAmount replaces the installment field.
     */
    private void getInstallmentValue(int loanType) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        String var = getResources().getString(R.string.language) +
                "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode + "&password=" + password + "&loanCalculationMethod=3" +
                "&loanDate=" + textview_loan_date.getText().toString() + "&transactionInternalType=" + loanType +
                "&noOfPayment=" + loan_text_payments.getText().toString() + "&loanAmount=" + loan_text_amoumt.getText().toString() +
                "&sourceChannel=android&transactionDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)) + "&requestOptions=1&return=2";
        String url = this.url + "/DB/Include/API-V2/loanRequestAPI.php" + "?vars=" + Encryption.encrypt(var);
        InstallmentsAsyncTask = new InstallmentsAsyncTask();
        InstallmentsAsyncTask.execute(url);

    }

    /**
     * cancel(true) interrupts the background work, and AsyncTask then calls onCancelled instead of
     * onPostExecute. Only LoanRequestAsyncTask overrides onCancelled to hide the spinner and
     * enable submit again.
     */
    @Override
    public void onPause() {
        super.onPause();

        /** Cancel any running Asynctask if exists **/
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (InstallmentsAsyncTask != null) {
            InstallmentsAsyncTask.cancel(true);
        }
        if (DefaultParamsAsyncTask != null) {
            DefaultParamsAsyncTask.cancel(true);
        }
        if (LoanRequestAsyncTask != null) {
            LoanRequestAsyncTask.cancel(true);
        }
        if (getLeaveSystemCodeAsyncTask != null) {
            getLeaveSystemCodeAsyncTask.cancel(true);

        }
    }


    /**
     * Returns the installmentAmount field. If parsing fails, it returns the raw response text
     * instead, or "" when the download itself failed, and that text is written into the
     * installment field.
     */
    private class InstallmentsAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String Response = "";
            try {
                JSONParser jsonParser = new JSONParser();
                Response = jsonParser.getStringFromUrl(params[0], getActivity());
                JSONObject jsonObj = jsonParser.getJSONFromContent(Response);
                return jsonObj.getString("installmentAmount");

            } catch (JSONException je) {
                je.printStackTrace();
                return Response;
            } catch (Exception e) {
                e.printStackTrace();
                return Response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);

            Log.i(LoanRequestActivity.class.getSimpleName(), "Response :" + result);
            try {

                if (result != null) {
                    loan_text_installment.setText(result);
                } else {
                    showErrorMessage(result);
                }

            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

                e.printStackTrace();
            }
        }
    }

    /**
     * jsonObj is kept as a field so onPostExecute can read value, noOfPayment and
     * installmentAmount after doInBackground has returned only the status.
     */
    private class DefaultParamsAsyncTask extends AsyncTask<String, String, String> {
        JSONObject jsonObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String Response = "";
            try {
                JSONParser jsonParser = new JSONParser();
                Response = jsonParser.getStringFromUrl(params[0], getActivity());
                jsonObj = jsonParser.getJSONFromContent(Response);
                return jsonObj.getString("status");

            } catch (JSONException je) {
                je.printStackTrace();
                return Response;
            } catch (Exception e) {
                e.printStackTrace();
                return Response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);

            Log.i(LoanRequestActivity.class.getSimpleName(), "Response :" + result);
            try {
                // Only status "1" is handled; any other status leaves the form unchanged without a
                // message.
                if (result.equals("1")) {
                    String value = jsonObj.getString("value");
                    // A zero value resets the form. With 3 decimal places the pattern is "%.3f",
                    // so amount and installment become "0.000" and payments "0". A non-numeric
                    // value throws and shows the unknownError dialog.
                    if (Double.valueOf(value) == 0) {
                        loan_text_payments.setText("0");
                        loan_text_amoumt.setText(String.format(Locale.US, "%." + userObj.getDecimalPlaces() + "f", 0.00d));
                        loan_text_installment.setText(String.format(Locale.US, "%." + userObj.getDecimalPlaces() + "f", 0.00d));

                    } else {
                        // Only non-empty server values replace the fields. Setting amount or
                        // payments fires their watchers, which compute a local installment that
                        // the server's value then overwrites.
                        if (value != null && value.length() != 0)
                            loan_text_amoumt.setText(value);

                        String noOfPayments = jsonObj.getString("noOfPayment");
                        if (noOfPayments != null && noOfPayments.length() != 0)
                            loan_text_payments.setText(noOfPayments);

                        String installmentValue = jsonObj.getString("installmentAmount");
                        if (installmentValue != null && installmentValue.length() != 0)
                            loan_text_installment.setText(installmentValue);

                        // With date, amount and payments all present, a second request asks the
                        // server for the installment with method 3.
                        if (textview_loan_date.length() != 0 && loan_text_amoumt.length() != 0 && loan_text_payments.length() != 0) {
                            getInstallmentValue((int) loan_text_type.getTag());
                        }
                    }

                }


            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

                e.printStackTrace();
            }
        }
    }

    /**
     * Parameters are the type marker, the source ("camera" or "gallery") and the extension. The
     * response is JSON with a status and, on success, a fileName.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            String source = params[1];
            String extension = params[2];


            String Response = "";
            try {
                // Camera images use uploadImage with true and no extension, gallery images use
                // false and pass the extension, and typeFile uses uploadFile with the text after
                // the first dot of name: for "scan.v2.pdf" that is "v2.pdf".
                if (type.equals(typeImage) && source.equals("camera")) {
                    Response = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                } else if (type.equals(typeImage) && source.equals("gallery")) {
                    Response = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                } else if (type.equals(typeFile)) {
                    Response = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.indexOf(".") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);

            imageView.setVisibility(View.GONE);

            try {
                // An empty response gets past this check, and new JSONObject("") then throws
                // JSONException, which shows unknownError and clears the label.
                if (result == null || result.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }
                JSONObject jObj = new JSONObject(result);
                if (jObj.getString("status").equals("1")) {
                    try {
                        if (jObj.has("fileName")) {
                            fileName = jObj.getString("fileName");
                        }
                        // Keeps the previous fileName when the response has none. A fileName
                        // shorter than ten characters makes substring throw, which is caught, and
                        // the label stays as it was.
                        uploadImageTextView.setText(fileName.substring(10));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The status text itself is the dialog message. The label is cleared, but
                    // fileName keeps any earlier upload's name.
                    cdd = new CustomDialogFragmentView(getActivity(), jObj.getString("status"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    uploadImageTextView.setText("");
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
     * Posts the loan request and returns the status field, or the raw response when parsing fails.
     * Status "1" counts as success; anything else is shown through showErrorMessage.
     */
    private class LoanRequestAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Runs instead of onPostExecute when onPause cancels the task. It undoes onClick's spinner
         * and disabled button so the form can be submitted again.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);
            buttonSubmit.setEnabled(true);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String Response = "";
            try {
                JSONParser jsonParser = new JSONParser();
                Response = jsonParser.getStringFromUrl(params[0], getActivity());
                JSONObject jsonObj = jsonParser.getJSONFromContent(Response);
                return jsonObj.getString("status");

            } catch (JSONException je) {
                je.printStackTrace();
                return Response;
            } catch (Exception e) {
                e.printStackTrace();
                return Response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);
            Log.i(LoanRequestActivity.class.getSimpleName(), "Response :" + result);
            try {

                if (result == null || !result.equals("1")) {
                    showErrorMessage(result);
                    buttonSubmit.setEnabled(true);
                } else {
                    // After success the submit button stays disabled, so the same form cannot be
                    // sent twice. The dialog uses Messages index 7 with style 14.
                    enabled = true;
                    buttonSubmit.setEnabled(false);
                    String title = Messages.getStringMessage(getActivity(), 7);
                    cdd = new CustomDialogFragmentView(getActivity(), title, 14);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                e.printStackTrace();
            }
        }
    }


    /**
     * One watcher class serves three field kinds, and the constructor used decides which field is
     * set. Only afterTextChanged does any work, and only when the trimmed text is non-empty;
     * clearing a field changes neither its border nor the installment.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView2 numberEditText;
        private CustomEditTextView editText;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 numberEditText) {
            this.numberEditText = numberEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a holder, the holder's parent gets the normal border; without one, the watched
            // number field's parent gets it. Each constructor call in initViews sets exactly one
            // of these.
            if (s.toString().trim().length() > 0) {
                if (layout != null) {
                    ViewGroup viewgroup = (ViewGroup) layout.getParent();
                    viewgroup.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    ViewGroup viewgroup = (ViewGroup) numberEditText.getParent();
                    viewgroup.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }

                // Every watched field recomputes the installment. With 2 decimal places, amount
                // 1000 and payments 12 give 83.333…, written as "83.33".
                String amount = loan_text_amoumt.getText().toString();
                String payments = loan_text_payments.getText().toString();

                if (amount.length() > 0 && payments.length() > 0) {
                    try {
                        double loan_amount = Double.parseDouble(amount);
                        double loan_payments = Double.parseDouble(payments);
                        // Zero payments, or text that does not parse as a number, writes zero in
                        // the same format, such as "0.00", instead of dividing.
                        if (loan_payments != 0) {
                            double installment = loan_amount / loan_payments;
                            String installmentString = String.format(Locale.US, "%." + userObj.getDecimalPlaces() + "f", installment);
                            loan_text_installment.setText((installmentString));
                        } else
                            loan_text_installment.setText(String.format(Locale.US, "%." + userObj.getDecimalPlaces() + "f", 0.00d));

                    } catch (Exception ex) {
                        loan_text_installment.setText(String.format(Locale.US, "%." + userObj.getDecimalPlaces() + "f", 0.00d));
                    }
                }

            }
        }
    }

    /**
     * Returns "" on success and the unknownError string on failure. onPostExecute compares against
     * that string to tell the two cases apart.
     */
    private class getLeaveSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String mResult = "";
            try {
                JSONParser jsonParser = new JSONParser();
                // loanTypeSystemCodes is assigned on the background thread. onPostExecute runs
                // after this assignment and builds the adapter from the field.
                loanTypeSystemCodes = jsonParser.convertJSONObjectToArrayListFromURL(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                mResult = getResources().getString(R.string.unknownError);
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);

            // When the error dialog shows, the method returns. When showing it throws, a toast
            // appears and the adapter is still built from whatever list is present.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                }
            }
            LeaveAndVacationTypesAdapter courseListViewAdapter = new LeaveAndVacationTypesAdapter(loanTypeSystemCodes, getActivity(), true);
            loanRequestTypesListView.setAdapter(courseListViewAdapter);
            setListViewLayoutParams(courseListViewAdapter, loanRequestTypesListView);

            // The visibility toggles rather than always showing the list, so a list that was GONE
            // opens after its first fetch.
            if (loanRequestTypesListView.getVisibility() == View.GONE)
                loanRequestTypesListView.setVisibility(View.VISIBLE);
            else
                loanRequestTypesListView.setVisibility(View.GONE);
        }
    }
}
