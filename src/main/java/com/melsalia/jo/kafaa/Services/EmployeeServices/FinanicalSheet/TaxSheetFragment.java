/*
 * Lets the user pick a from/to date range, downloads the tax sheet for it, and then either shows
 * the server's JSON reply in a dialog or opens the saved file in a PDF viewer. onCreateView reads
 * the connection settings and login through FileWriting, fills in default dates, and wires up the
 * pickers and the download button. The button's click handler fills selectedFromDate and
 * selectedToDate, which downloadPDF then reads, so downloadPDF must only run after such a click.
 * downloadPDF starts getTaxSheetAsyncTask, whose background step writes the response to a file
 * through DownloadFile; its text result decides between dialog and viewer.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.Manifest;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Downloads the employee's tax sheet for a date range from DownloadTaxSheetAPI and opens the PDF.
 */
public class TaxSheetFragment extends MenaMeFragment {
    /**
     * These two ids only tell onCreateDialog which text field and listener a picker belongs to;
     * neither value is passed to the system.
     */
    static final int START_DATE_DIALOG_ID = 100;
    static final int END_DATE_DIALOG_ID = 150;
    /**
     * Request code matched in onRequestPermissionsResult; a callback with any other code is
     * ignored there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult looks only at grantResults[0], which is the result
     * for the read permission listed first.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private CustomButtonView saveButton;
    private CustomTextView start_dateTxt, end_dateTxt;
    private CustomDialogFragmentView cdd;
    /**
     * Both are set on each valid button click and read by downloadPDF when it builds the FromDate
     * and ToDate parameters.
     */
    private Calendar selectedFromDate, selectedToDate;
    /**
     * They stay null when FileWriting returns no settings or login map, and string concatenation
     * then sends them as the text "null".
     */
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private getTaxSheetAsyncTask asyncTask;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The download runs only when the read permission was granted; a denial leaves the screen
        // as it is, with no message.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadPDF();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The texts are saved by hand because onCreateView turns off parent-driven state saving
        // for both fields.
        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            // The button state is re-evaluated after restoring, because the restored texts pass
            // through MyTextWatcher, which can only enable it.
            checkDates();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_tax_sheet_layout, container, false);

        // Missing keys in either stored map leave the matching field null.
        FileWriting fileWriting = new FileWriting(getActivity());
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

        final LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
        start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
        // With parent-driven saving off, onSaveInstanceState and onActivityCreated alone decide
        // the restored text; setSaveEnabled(true) leaves the view's own saving on.
        start_dateTxt.setSaveFromParentEnabled(false);
        start_dateTxt.setSaveEnabled(true);
        startDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tags "startdate" and "enddate" let onCreateView find a picker that is still
                // showing after recreation.
                onCreateDialog(START_DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
            }
        });

        final LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
        end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
        end_dateTxt.setSaveFromParentEnabled(false);
        end_dateTxt.setSaveEnabled(true);
        endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCreateDialog(END_DATE_DIALOG_ID).show(getFragmentManager(), "enddate");
            }
        });

        if (savedInstanceState == null) {
            // The range defaults to the current year up to today
            Calendar c = Calendar.getInstance();
            // The end text is written from c before c is changed, because the same Calendar is
            // then reused to build the start date.
            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
        } else {
            // A picker left open across recreation is found by its tag and given this instance's
            // listener, so a date picked there reaches the fields now on screen.
            DatePickerFragment startFrag = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (startFrag != null) {
                startFrag.setCallBack(startDateListener);
            }
            DatePickerFragment endFrag = (DatePickerFragment) getFragmentManager().findFragmentByTag("enddate");
            if (endFrag != null) {
                endFrag.setCallBack(endDateListener);
            }
        }

        // The watchers are added after the defaults are set, so the initial setText calls do not
        // go through them; the restore in onActivityCreated does.
        start_dateTxt.addTextChangedListener(new MyTextWatcher(startDateLinearLayout));
        end_dateTxt.addTextChangedListener(new MyTextWatcher(endDateLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click while an error dialog from this screen is still visible is ignored,
                // which keeps dialogs from stacking.
                if (cdd != null && cdd.isVisible()) {
                    return;
                }
                boolean isEmpty = false;
                // Each empty field marks its enclosing layout as required; the button, disabled
                // below, is re-enabled once MyTextWatcher sees text in a field.
                if (start_dateTxt.length() == 0) {
                    ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isEmpty = true;
                }
                if (end_dateTxt.length() == 0) {
                    ((ViewGroup) endDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    isEmpty = true;
                }
                if (isEmpty) {
                    saveButton.setEnabled(false);
                    cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }
                // Both dates are parsed from the field texts, so typed, defaulted and restored
                // values all take the same path.
                selectedFromDate = Calendar.getInstance();
                selectedFromDate.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                selectedToDate = Calendar.getInstance();
                selectedToDate.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                // An end date before the start date shows dateError; equal dates pass, so a
                // single-day range is allowed.
                if (selectedToDate.before(selectedFromDate)) {
                    saveButton.setEnabled(false);
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    // This branch is reached only when checkInternetConnectivity returned false.
                    // On API 23 and up, the permissions are requested when neither storage
                    // permission is granted; if either one is granted, the download starts at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // After a grant, the download continues in onRequestPermissionsResult.
                        requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        downloadPDF();
                    }
                }
            }
        });
        getNotificationLayOut();
        return root;
    }

    /**
     * Every value is appended to one string in a fixed order; the whole string is encrypted and
     * placed after MenaMeConstants.vars, following the API path. The dates go through
     * formatCalendar and convertArabicToEngNum, the same steps used for the displayed texts.
     */
    private void downloadPDF() {
        String data = getResources().getString(R.string.language)
                + MenaMeConstants.companyCode + compnayCode
                + MenaMeConstants.branchCode + branchCode
                + MenaMeConstants.sharedKey + sharedKey
                + MenaMeConstants.employeeCode + employeeCode
                + MenaMeConstants.password + password
                + MenaMeConstants.FromDate + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(selectedFromDate))
                + MenaMeConstants.ToDate + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(selectedToDate))
                + MenaMeConstants.sourceChannel + MenaMeConstants.sourceChannelValue
                + MenaMeConstants.returnType;
        // Each download creates a new task, and only the latest one is kept for onDestroy to
        // cancel.
        asyncTask = new getTaxSheetAsyncTask();
        asyncTask.execute(url + MenaMeConstants.downloadTaxSheetAPI + MenaMeConstants.vars + Encryption.encrypt(data));
    }

    /**
     * These listeners are fields rather than local objects so onCreateView can reattach them to a
     * picker restored after recreation.
     */
    private CustomDatePickerDialog.OnDateSetListener startDateListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setDate(start_dateTxt, year, month, day);
        }
    };

    private CustomDatePickerDialog.OnDateSetListener endDateListener = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setDate(end_dateTxt, year, month, day);
        }
    };

    /**
     * month arrives zero-based from DatePicker, which is what Calendar.set expects.
     */
    private void setDate(CustomTextView dateTxt, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        dateTxt.setSaveFromParentEnabled(false);
        dateTxt.setSaveEnabled(true);
        // setText fires MyTextWatcher, which enables the button; checkDates runs afterwards, so a
        // reversed range still ends up disabled.
        dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
        checkDates();
    }

    /**
     * The id chooses both the field and the listener that receives the result; the picker opens on
     * the field's date, or on today when the field is empty.
     */
    protected DialogFragment onCreateDialog(int id) {
        CustomTextView dateTxt = id == START_DATE_DIALOG_ID ? start_dateTxt : end_dateTxt;
        Calendar cal = Calendar.getInstance();
        if (!dateTxt.getText().toString().equals("")) {
            cal.setTime(MenaMeUtill.getDateFromText(dateTxt.getText().toString()));
        }
        return new DatePickerFragment(getActivity(), id == START_DATE_DIALOG_ID ? startDateListener : endDateListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Clears the required highlight on the enclosing layout and enables the button as soon as its
     * field holds non-blank text; it never disables anything, leaving that to checkDates and the
     * click handler.
     */
    private class MyTextWatcher implements TextWatcher {
        private LinearLayout layout;

        private MyTextWatcher(LinearLayout linearLayout) {
            layout = linearLayout;
        }

        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * The download stays disabled while the end date is before the start date.
     */
    public void checkDates() {
        // Empty texts disable the button outright and skip parsing.
        if (start_dateTxt.getText().toString().equals("") || end_dateTxt.getText().toString().equals("")) {
            saveButton.setEnabled(false);
            return;
        }
        Date from = MenaMeUtill.getDateFromText(start_dateTxt.getText().toString());
        Date to = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
        // Equal dates count as a valid range.
        saveButton.setEnabled(!to.before(from));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null) {
            // cancel(true) interrupts the background download; AsyncTask then calls onCancelled
            // instead of onPostExecute, so no dialog or viewer appears after the fragment is gone.
            asyncTask.cancel(true);
        }
    }

    /**
     * Streams the response body into file and also returns it as a String, which onPostExecute
     * uses to tell a JSON reply from file content. Each chunk is decoded with the platform default
     * charset. On any exception the stack trace is printed and the text read so far is returned,
     * so a failure before the first byte yields "".
     */
    String DownloadFile(String fileUrl, File file) {
        String contentAsString = "";
        try {
            FileOutputStream f = new FileOutputStream(file);
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream in = urlConnection.getInputStream();
            // Reads in chunks of up to 1,048,576 bytes (1024 * 1024).
            byte[] buffer = new byte[1024 * 1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                f.write(buffer, 0, length);
                contentAsString += new String(buffer, 0, length);
            }
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentAsString;
    }

    private class getTaxSheetAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute to build the viewer's URI.
         */
        File file;

        /**
         * Shows the loading image while the download runs; onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // The folder is created on first use; mkdir's result is ignored, so an existing folder
            // is fine.
            File dir = new File(Environment.getExternalStorageDirectory().toString(), "MenaMe-PDF");
            dir.mkdir();
            // The name joins getDate, the zero-based getMonth and getYear (years since 1900) with
            // no separators. Downloads made on the same day therefore share one file, and a later
            // one replaces the earlier content, because FileOutputStream truncates the file.
            file = new File(dir, "TaxSheet-" + new Date().getDate() + new Date().getMonth() + new Date().getYear() + ".pdf");
            try {
                file.createNewFile();
                return DownloadFile(urls[0], file);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // An empty result covers both a failed download and an empty body.
            if (result.equals("")) {
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            try {
                // A body that parses as JSON is a server reply, not a document. Status "1" shows
                // the message with 14 as the dialog's third argument, "0" shows the noVotes text,
                // and anything else shows the message with 2.
                JSONObject json = new JSONObject(result);
                String message = json.optString("message");
                String status = json.getString("status");
                if (status.equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                } else if (status.equals("0")) {
                    cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.noVotes), 2);
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                }
                cdd.show(getActivity().getFragmentManager(), "pop");
            } catch (Exception e) {
                // A response that is not JSON is the downloaded PDF itself
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Below API 24 the plain file URI is passed to the viewer.
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Log.i("uri", intent.getData().toString());
                // A chooser lets the user pick the viewing app each time.
                startActivity(Intent.createChooser(intent, "Choose App"));
            }
        }
    }
}
