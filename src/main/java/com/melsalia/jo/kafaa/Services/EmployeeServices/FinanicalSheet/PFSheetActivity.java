/*
 * Lets an employee pick a start and end date, download a sheet for that range as a PDF and open it
 * in a viewer app. onCreateView reads server settings and login values through FileWriting.
 * downloadPDF later joins them into a query string, encrypts it and sends it through
 * getPFSheetAsyncTask. The submit handler checks both date texts and stores the parsed range in
 * selectedFromTime and selectedDate before any download starts. The background task saves the
 * response to external storage, and onPostExecute treats a JSON body as a server message and
 * anything else as the PDF. CheckDate and the text watchers keep the submit button's enabled state
 * in step with the two date texts.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PFSheetActivity extends MenaMeFragment implements View.OnTouchListener {
    /**
     * Request ids passed to onCreateDialog: this one builds the start-date picker and
     * EXPIRE_DATE_DIALOG_ID builds the end-date picker.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    private CustomButtonView saveButton;
    protected boolean enabled = true;
    public UserData userData;
    private CustomDatePicker date_picker;
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private CustomTextView start_dateTxt;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;
    private CustomTextView end_dateTxt;
    private CustomDialogFragmentView cdd;
    /**
     * The date range of the last submit that passed validation; downloadPDF reads these fields, so
     * it must not run before a submit click has set them.
     */
    Calendar selectedFromTime;
    Calendar selectedDate;
    private FileWriting fileWriting;
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private getPFSheetAsyncTask asyncTask;

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public PFSheetActivity() {


    }

    /**
     * If a prompt is needed, the download does not start here; it starts only from
     * onRequestPermissionsResult once the user grants access.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Prompt only when neither storage permission has been granted
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            downloadPDF();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Codes other than REQUEST_EXTERNAL_STORAGE are ignored, and a denial leaves the screen
        // unchanged without any message.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPDF();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After restoring the texts, CheckDate recomputes the submit button state, because the
        // restored range may be empty or reversed.
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            CheckDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.activity_pf_sheet_layout, container, false);

        // Both maps may be null, in which case the matching fields stay null and end up as the
        // text "null" in the request string built by downloadPDF.
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> urlHashMap = fileWriting.readSettingsValues();
        if (urlHashMap != null) {
            compnayCode = urlHashMap.get("companyCode");
            branchCode = urlHashMap.get("branchCode");
            url = urlHashMap.get("urlSettings");
            sharedKey = urlHashMap.get("sharedKey");
        }

        HashMap<String, String> loginHashMap = fileWriting.readLoginValues();
        if (loginHashMap != null) {
            employeeCode = loginHashMap.get("employeeCode");
            password = loginHashMap.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        date_picker = new CustomDatePicker(getActivity());

        LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // Each text view saves its own state instead of leaving it to its parent, so the restored
        // dates come back into the right fields.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        startDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown under a fixed tag so onCreateView can find it again after
                // recreation and reattach its listener.
                DialogFragment df = PFSheetActivity.this.onCreateDialog(DATE_DIALOG_ID);
                df.show(getFragmentManager(), "startdate");

            }
        });


        LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DialogFragment df = PFSheetActivity.this.onCreateDialog(EXPIRE_DATE_DIALOG_ID);
                df.show(getFragmentManager(), "expiredate");
            }
        });
        // Defaults are set only on a fresh start, so a restored screen keeps the dates the user
        // had picked.
        if (savedInstanceState == null) {
            Calendar c = Calendar.getInstance();
            String formatedDate = MenaMeUtill.formatCalendar(c);
            formatedDate = ArabicUtil.convertArabicToEngNum(formatedDate);

            // End date defaults to today
            end_dateTxt.setText(formatedDate);
            // Calendar.MONTH is zero-based, so 0 is January.
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
            String Vote_datetxtVsStartDate = MenaMeUtill.formatCalendar(c);
            Vote_datetxtVsStartDate = ArabicUtil.convertArabicToEngNum(Vote_datetxtVsStartDate);

            // Start date defaults to January 1st of the current year
            start_dateTxt.setText(Vote_datetxtVsStartDate);
        }
        // A date dialog left open during recreation is rebuilt by the FragmentManager, so its
        // callback is reset to this instance's listener; otherwise a picked date would not reach
        // this fragment's fields.
        if (savedInstanceState != null) {
            DatePickerFragment frag = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (frag != null) {
                frag.setCallBack(datePickerListener);
            }
        }

        if (savedInstanceState != null) {
            DatePickerFragment frag = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
            if (frag != null) {
                frag.setCallBack(expiredatePickerListener);
            }
        }

        // The watchers clear the required-field border and enable the button as soon as a date
        // text becomes non-blank.
        start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startDateLinearLayout));

        end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean cdBool = false;
                // Clicks are ignored while a popup from an earlier click is still visible, so
                // repeated taps cannot stack dialogs.
                if (cdd != null && cdd.isVisible()) {
                    cdBool = true;
                }
                if (!cdBool) {
                    enabled = false;
                    // isEmpty is set by the start-date check and only ever raised to true by the
                    // end-date check, so either empty field shows the required-field dialog.
                    boolean isEmpty = false;
                    if (start_dateTxt.length() == 0) {
                        // The border is drawn on the parent of the clickable layout, which is also
                        // the view MyTextWatcher resets.
                        ViewGroup vg = (ViewGroup) startDateLinearLayout.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        isEmpty = true;
                    } else {
                        ViewGroup vg = (ViewGroup) startDateLinearLayout.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        isEmpty = false;
                    }

                    if (end_dateTxt.length() == 0) {
                        ViewGroup vg = (ViewGroup) endDateLinearLayout.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        isEmpty = true;
                    } else {
                        ViewGroup vg = (ViewGroup) endDateLinearLayout.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (isEmpty) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                    } else {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        // The pattern matches the dd/MM/yyyy text these fields hold; if parsing
                        // fails, time and time2 keep their new Date() value, the current moment.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        selectedDate = Calendar.getInstance();
                        selectedFromTime = Calendar.getInstance();
                        Date time = new Date();
                        Date time2 = new Date();
                        try {
                            time2 = sdf.parse(start_dateTxt.getText().toString());
                            time = sdf.parse(end_dateTxt.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        selectedDate.setTime(time);
                        selectedFromTime.setTime(time2);

                        // A range whose end comes before its start disables the button and shows
                        // R.string.dateError. A range that starts and ends on the same day passes.
                        if (selectedDate.before(selectedFromTime)) {
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                        } else {
                            boolean connectivityCheck = MenaMeUtill.checkInternetConnectivity(getActivity());
                            if (connectivityCheck) {
                                enabled = true;
                                saveButton.setEnabled(false);
                            } else {
                                // Runtime permission checks exist only from Android M; older
                                // versions grant storage access at install time, so the download
                                // starts at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    verifyStoragePermissions(getActivity());
                                } else {
                                    downloadPDF();
                                }

                            }
                        }

                    }
                }

            }
        });
        getNotificationLayOut();
        return root;

    }

    /**
     * The plain query starts with the language resource and ends with sourceChannel=android and
     * return=2. The two dates are formatted from the stored calendars and converted to Western
     * digits.
     */
    private void downloadPDF() {
        String url2 = "";
        String data = "";

        url2 = getResources().getString(R.string.language) + "&" +
                "companyCode=" + compnayCode + "&" +
                "branchCode=" + branchCode + "&" +
                "sharedKey=" + sharedKey + "&" +
                "employeeCode=" + employeeCode + "&" +
                "password=" + password + "&" +
                "FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(selectedFromTime)) + "&" +
                "ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(selectedDate)) + "&" +
                "sourceChannel=android&" + "return=2";

        // The whole query string is encrypted and sent as the single vars parameter, appended to
        // the endpoint path under the configured base url.
        data = Encryption.encrypt(url2);
        url2 = url + "/DB/Include/API-V2/DownloadPFSheetAPI.php?vars=" + data;
        asyncTask = new getPFSheetAsyncTask();
        asyncTask.execute(url2);
    }

    /**
     * Returning false lets the touched view still handle the event; only the parent's interception
     * is blocked.
     */
    public boolean onTouch(View v, MotionEvent event) {

        // Disallow ScrollView to intercept touch events.
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so month is passed on unchanged.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            start_year = year;
            start_month = month;
            start_day = day;

            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DATE, start_day);
            String formatedDate = MenaMeUtill.formatCalendar(c);
            formatedDate = ArabicUtil.convertArabicToEngNum(formatedDate);

            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            // CheckDate must run after setText. The watcher this triggers enables the button for
            // any non-blank text, and CheckDate then disables it again if the range is reversed.
            start_dateTxt.setText(formatedDate);

            // Keeps date_picker in line with the chosen date.
            date_picker.init(year, month, day, null);


            CheckDate();
        }
    };

    /**
     * Mirrors datePickerListener for the end date: it writes end_dateTxt and then lets CheckDate
     * settle the button.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            end_year = year;
            end_month = month;
            end_day = day;

            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DATE, end_day);
            String formatedDate = MenaMeUtill.formatCalendar(c);
            formatedDate = ArabicUtil.convertArabicToEngNum(formatedDate);

            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(formatedDate);

            date_picker.init(year, month, day, null);


            CheckDate();
        }
    };

    /**
     * Opens the picker on the date already in the matching text, or on today when that text is
     * empty. It returns null for any other id.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar cal = Calendar.getInstance();
        DialogFragment frag = null;
        switch (id) {
            case DATE_DIALOG_ID:

                if (!start_dateTxt.getText().toString().equals("")) {
                    Date dateToShow = MenaMeUtill.getDateFromText(start_dateTxt.getText().toString());
                    cal.setTime(dateToShow);
                }

                frag = new DatePickerFragment(getActivity(), datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                break;
            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    Date dateToShow2 = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
                    cal.setTime(dateToShow2);
                }

                frag = new DatePickerFragment(getActivity(), expiredatePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                break;
        }
        return frag;
    }

    /**
     * Only the first constructor is used here. The others serve a CustomEditTextView, and without
     * a layout the border goes on that field itself.
     */
    private class MyTextWatcher implements android.text.TextWatcher {

        private CustomTextView editext1;

        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout linearLayout) {
            this.editext1 = editext1;
            layout = linearLayout;
        }

        private MyTextWatcher(CustomEditTextView editext1, LinearLayout linearLayout) {
            this.editext2 = editext1;
            layout = linearLayout;
        }

        private MyTextWatcher(CustomEditTextView editext1) {
            this.editext2 = editext1;
        }

        /**
         * Only non-blank text is acted on; clearing a field leaves the border and button as they
         * were.
         */
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    ViewGroup vg = null;
                    vg = (ViewGroup) layout.getParent();
                    vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                saveButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * The local selectedDate and selectedFromTime hide the fields of the same names, so this
     * method changes only the button and never the range downloadPDF uses.
     */
    public void CheckDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar selectedDate = Calendar.getInstance();
        Calendar selectedFromTime = Calendar.getInstance();
        // Both texts are parsed when at least one is non-empty; an empty or badly formatted one
        // throws ParseException and the catch disables the button.
        if (!start_dateTxt.getText().toString().equals("") || !end_dateTxt.getText().toString().equals("")) {
            Date time = new Date();
            Date time2 = new Date();
            try {
                time2 = sdf.parse(start_dateTxt.getText().toString());
                selectedDate.setTime(sdf.parse(end_dateTxt.getText().toString()));
                selectedFromTime.setTime(time2);

                if (selectedDate.before(selectedFromTime)) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            } catch (ParseException e) {
                saveButton.setEnabled(false);
                e.printStackTrace();
            }

        } else {
            saveButton.setEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker thread, and onPostExecute does not run for a
        // cancelled task.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

    }


    /**
     * Writes the response to file and also returns it as a string, which onPostExecute uses to
     * tell a JSON message from PDF bytes. Any exception is caught, and the text read up to that
     * point is returned.
     */
    String DownloadFile(String Url_, File file) {

        FileOutputStream f;
        InputStream in = null;
        // The buffer is 1 MiB (1048576 bytes). Each read fills at most that much, and the loop
        // ends once read returns -1 at end of stream.
        int totalSize = 1048576;
        byte[] buffer = new byte[totalSize];


        String contentAsString = "";

        try {
            Log.i("url", url);
            f = new FileOutputStream(file);
            URL url = new URL(Url_);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            in = urlConnection.getInputStream();
            boolean finished = false;
            do {
                int newbuffer = in.read(buffer);
                if (newbuffer > 0) {
                    f.write(buffer, 0, newbuffer);
                    // Each chunk is decoded with the platform default charset and added to the
                    // returned text.
                    contentAsString += new String(buffer, 0, newbuffer);

                } else {
                    f.close();
                    finished = true;
                }

            } while (!finished);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentAsString;
    }

    /**
     * Runs DownloadFile off the main thread and shows the loading image from onPreExecute until
     * onPostExecute hides it.
     */
    private class getPFSheetAsyncTask extends AsyncTask<String, Void, String> {
        File file;
        String FileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // The file goes into a MenaMe-PDF folder at the external storage root. mkdir's result
            // is not checked, so an existing folder is simply reused.
            String path = Environment.getExternalStorageDirectory().toString();
            File dir = new File(path, "MenaMe-PDF");
            dir.mkdir();
            // Day of month, zero-based month and years since 1900 from the java.util.Date getters
            // are joined with no separators.
            FileName = "PFSheet-" + new Date().getDate() + new Date().getMonth() + new Date().getYear() + ".pdf";
            file = new File(dir, FileName);
            try {
                file.createNewFile();
                return DownloadFile(urls[0], file);

            } catch (IOException e) {
                e.printStackTrace();
                // A file that cannot be created yields an empty result, and onPostExecute then
                // only hides the loading image.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            // A message dialog appears only for status "1" or "0". Any other status shows nothing.
            if (!result.equals("")) {
                try {
                    Log.i("result", result);
                    // Any exception here, including a JSON object missing message or status, leads
                    // to the catch block that opens the saved file.
                    JSONObject json = new JSONObject(result);
                    String message = json.getString("message");
                    String status = json.getString("status");
                    if (status != null && status.equals("1")) {
                        // Status 1 shows the server's own message text; status 0 shows the noVotes
                        // string.
                        cdd = new CustomDialogFragmentView(getActivity(), "" + message, 14);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    } else if (status != null && status.equals("0")) {
                        cdd = new CustomDialogFragmentView(getActivity(), "" + getString(R.string.noVotes), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }

                } catch (Exception e) {
                    // A response that is not JSON is the downloaded PDF itself
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // From Android N the file is shared through FileProvider with authority
                    // packageName + ".provider", which must match a provider declared for the app.
                    // Older versions pass a file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(getActivity(),
                                getActivity().getApplicationContext().getPackageName() + ".provider",
                                file);
                        Log.i("uri", photoURI.getPath());
                        intent.setData(photoURI);
                        Intent chooser = Intent.createChooser(intent, "Choose App");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(chooser);
                    } else {
                        Uri uri = Uri.fromFile(file);
                        Log.i("uri", uri.getPath());
                        intent.setDataAndType(uri, "application/pdf");
                        intent = Intent.createChooser(intent, "Choose App");
                        // FLAG_ACTIVITY_NEW_TASK is set on the chooser intent itself, which is
                        // what startActivity receives.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                }
            }

        }
    }

}
