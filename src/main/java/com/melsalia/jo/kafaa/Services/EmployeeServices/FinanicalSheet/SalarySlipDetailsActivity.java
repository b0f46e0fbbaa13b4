/*
 * Shows one month's salary slip, either for the signed-in employee or, when an EmployeeID extra is
 * passed, for a subordinate, and can save that slip as a PDF. onCreate reads the stored settings
 * and login values, builds an encrypted query and starts getSalarySlipDetailsAsyncTask, which
 * turns the JSON reply into SalaryItem rows for the list and writes the totals to the MyPrefs
 * preferences. The download button runs Download, then the storage permission check, then
 * DownLoadFilePDF, whose downLoadPDFSalarySlip task writes the reply to external storage and then
 * either shows a JSON message or opens the file in a PDF viewer. The month, year, EmployeeID and
 * both request URLs are kept in fields, so that onPause can cancel running tasks and onResume can
 * start them again.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.SalarySlipDetailsAdapter;
import com.melsalia.jo.kafaa.bean.SalaryItem;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SalarySlipDetailsActivity extends Activity {


    /**
     * Background download of the slip PDF: doInBackground saves the response body to a file and
     * returns it as text, and onPostExecute decides from that text whether to show a message or
     * open the file.
     */
    private class downLoadPDFSalarySlip extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute to build the Uri handed to the viewer.
         */
        File file;
        String FileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loader = (ImageView) findViewById(R.id.loadingImageView);
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            final String sdCardPath = Environment.getExternalStorageDirectory().toString();
            // Every download goes into one folder named MenaMe-PDF at the root of external
            // storage.
            File rootDir = new File(sdCardPath, "MenaMe-PDF");

            // The result of mkdir is ignored, so an existing folder is reused as it is.
            rootDir.mkdir();

            // Uses the deprecated Date getters: day of month, zero-based month and years since
            // 1900, joined with no separator. A second download on the same day reuses the same
            // name.
            FileName = "SalarySlip-" + new Date().getDate() + new Date().getMonth() + new Date().getYear() + ".pdf";
            file = new File(rootDir, FileName);
            try {
                file.createNewFile();
                // The whole body comes back as a string, so a JSON error reply and PDF bytes both
                // reach onPostExecute.
                String result = DownloadFile(url[0], file);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty result makes onPostExecute do nothing except hide the loader.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {


            ImageView loader = (ImageView) findViewById(R.id.loadingImageView);
            loader.setVisibility(View.GONE);
            // A JSON response carries a status: 1 shows the returned message, 0 means no data to show.
            // Anything that is not JSON is treated as the downloaded PDF and opened.

            if (!result.equals("")) {
                // Any exception in this block falls through to the catch, which opens the file.
                // That includes a body that is not JSON, and also a JSON reply that lacks message
                // or status.
                try {
                    Log.i("result", result);
                    JSONObject response = new JSONObject(result);
                    String message = response.getString("message");
                    String status = response.getString("status");
                    if (status != null && status.equals("1")) {
                        cdd = new CustomDialogFragmentView(SalarySlipDetailsActivity.this, message, 14);

                        cdd.show(getFragmentManager(), "pop");


                    } else if (status != null && status.equals("0")) {
                        // show message
                        cdd = new CustomDialogFragmentView(SalarySlipDetailsActivity.this, SalarySlipDetailsActivity.this.getString(R.string.noVotes), 2);

                        cdd.show(getFragmentManager(), "pop");
                    }


                } catch (Exception e) {


                    PackageManager packageManager = getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    Intent target = new Intent();
                    target.setAction(Intent.ACTION_VIEW);
                    // From API 24 on, a file Uri cannot be passed to another app, so a content Uri
                    // from FileProvider is used instead.
                    if (Build.VERSION.SDK_INT >= 24) {

                        // The authority must match a FileProvider declared under the package name
                        // plus ".provider", or getUriForFile throws.
                        Uri apkURI = FileProvider.getUriForFile(
                                SalarySlipDetailsActivity.this,
                                getApplicationContext()
                                        .getPackageName() + ".provider", file);

                        Log.i("uri", apkURI.getPath());
                        target.setData(apkURI);

                        Intent intent = Intent.createChooser(target, "Choose App");
                        // The read grant goes on the wrapped target intent, so the app chosen in
                        // the chooser can open the content Uri.
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        // On older releases the plain file Uri is used, and the MIME type is set
                        // so that only PDF viewers are offered.
                        Uri apkURI = Uri.fromFile(file);
                        Log.i("uri", apkURI.getPath());

                        target.setDataAndType(apkURI, "application/pdf");


                        Intent intent = Intent.createChooser(target, "Choose App");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }


            }
        }
    }

    // Declare Variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE. That code is
     * how onRequestPermissionsResult recognises the answer.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Reached from Download on API 23 and above. It either asks for permission or starts the PDF
     * download straight away.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The prompt appears only when both permissions are denied. If either one is granted, the
        // download starts without asking.
        if (permission != PackageManager.PERMISSION_GRANTED
                && permission1 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {

            DownLoadFilePDF();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked. A denial, or an empty array after a
        // cancelled dialog, leaves the screen without downloading.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                DownLoadFilePDF();
            }

        }
    }

    /**
     * Handles a configuration change by finishing and relaunching with the same intent and its
     * extras, without animation. The slip is then fetched again in the new instance.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }


    /********************* Save Activity states ********************/
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // EmployeeID is saved so a recreated instance still knows whether it shows a subordinate's
        // slip.
        MenaMeUtill.loadLocale(SalarySlipDetailsActivity.this);
        savedInstanceState.putString("EmployeeID", EmployeeID);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            EmployeeID = savedInstanceState.getString("EmployeeID");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenaMeUtill.loadLocale(SalarySlipDetailsActivity.this);
        setContentView(R.layout.activity_salary_slip_details_layout);
        MenaMeUtill.getColorFromSharedPref(this, true);
        int color = MenaMeUtill.getColorFromSharedPref(this, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(color);
        }
        // Absent or without this extra, EmployeeID stays "", which later selects the employee's
        // own slip.
        if ((getIntent().getExtras() != null) && (getIntent().hasExtra("EmployeeID"))) {
            EmployeeID = getIntent().getExtras().getString("EmployeeID");
        }

        fileWriting = new FileWriting(this);

        // Company code, branch code, base URL and shared key all come from the settings store. If
        // it returns null they stay null and appear as "null" in the request.
        HashMap<String, String> mp = fileWriting.readSettingsValues();
        if (mp != null) {

            // set company code
            compnayCode = mp.get("companyCode");
            // set branch code
            branchCode = mp.get("branchCode");
            // set url
            url = mp.get("urlSettings");
            // set shared key
            sharedKey = mp.get("sharedKey");

        }

        HashMap<String, String> mpLogin = fileWriting.readLoginValues();

        if (mpLogin != null) {
            // set employee id
            employeeCode = mpLogin.get("employeeCode");
            // set password
            password = mpLogin.get("employeePassword");


            // Employee values are read only when login values exist, and the map is used without a
            // null check.
            HashMap<String, String> mpEmployee = fileWriting.readEmployeeValues();
            client = mpEmployee.get("clientID");
        }
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // The activity needs extras carrying salary_year and salary_month. The month arrives
        // zero-based.
        year = getIntent().getExtras().getString("salary_year");
        month = getIntent().getExtras().getString("salary_month");
        Log.d("ffn", "month :" + month);
        Log.d("ffn", "year :" + year);
        MenaMeUtill.getColorFromSharedPref(this, true);
        CustomTextView headerTxt = (CustomTextView) findViewById(R.id.salaryDetailsHeaderTxt);
        monthsName = this.getResources().getStringArray(R.array.months_array);
        try {
            // The zero-based month indexes the name array directly, so "0" shows the first name. A
            // bad or missing month only leaves the header unchanged.
            headerTxt.setText(monthsName[Integer.parseInt(month)] + ", " + year);
        } catch (Exception e) {

        }

        // checking Internet Connectivity
        if (MenaMeUtill.checkInternetConnectivity(SalarySlipDetailsActivity.this) == true) {
            finish();
        }


        // The click goes through Download, which chooses whether a runtime permission check is
        // needed.
        CustomButtonView downloadButton = (CustomButtonView) findViewById(R.id.downloadButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Download();
            }
        });
        // the month extra is zero-based, the API expects one-based months
        Integer month = Integer.parseInt(this.month) + 1;
        String subordinateCode = "";
        String url_parameter = "/DB/Include/API-V2/getSalarySlipAPI.php?";
        // The field now holds the one-based month: an extra of "0" becomes "1". DownLoadFilePDF
        // reads this field later, so it depends on onCreate having run this step.
        this.month = month + "";
        Log.d("ffn", "param after- month :" + this.month);
        // With a subordinate set, the manager endpoint is called with that ID. Otherwise the
        // employee's own code is passed as Subordinate.
        if (!EmployeeID.equals("")) {
            url_parameter = "/DB/Include/API-V2/getSalarySlipMSSAPI.php?";
            subordinateCode = "&Subordinate=" + EmployeeID;
            downloadButton.setVisibility(View.INVISIBLE);
        } else
            subordinateCode = "&Subordinate=" + employeeCode;
        // Shared Preferances initialization
        SharedPreferences userLogin = getSharedPreferences("UserInfoPrefs", 0);
        Gson gson = new Gson();
        String json = userLogin.getString("info", "{}");
        Log.i("info", userLogin.getString("info", ""));
        // With no stored info the default "{}" is parsed, so a UserLogin object is always
        // produced.
        UserLogin obj = gson.fromJson(json, UserLogin.class);
        UserLogin userLoginInfo = obj;
        // This check runs after the subordinate branch, so its result sets the final visibility of
        // the download button in both cases.
        if (userLoginInfo.getAllowPrintSaveSlip().equals("1")){
            downloadButton.setVisibility(View.VISIBLE);
        }else {
            downloadButton.setVisibility(View.INVISIBLE);
        }
        // creating URL for Salary details
        String SalaryDetailsURL = url + url_parameter + "vars=" + Encryption.encrypt(
                getResources().getString(R.string.language) +
                        "&companyCode=" + compnayCode +
                        "&branchCode=" + branchCode +
                        "&sharedKey=" + sharedKey +
                        "&employeeCode=" + employeeCode +
                        "&password=" + password +
                        "&salaryMonth=" + this.month +
                        "&salaryYear=" + year + subordinateCode +
                        "&sourceChannel=android&return=2");

        // call BackGround Task for Getting data from php API
        asyncTask1 = new getSalarySlipDetailsAsyncTask();
        // Kept so onResume can repeat this request if onPause cancelled it.
        detailsUrl = SalaryDetailsURL;
        asyncTask1.execute(SalaryDetailsURL);

    }

    /**
     * Runtime permissions exist only from API 23, so older devices download directly.
     */
    public void Download() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyStoragePermissions(this);
        } else {
            DownLoadFilePDF();
        }
    }

    //-------------------------------------------------------------
    //---------------------------Variables-------------------------
    //-------------------------------------------------------------

    String[] monthsName;
    CustomDialogFragmentView cdd;

    private getSalarySlipDetailsAsyncTask asyncTask1;
    private downLoadPDFSalarySlip asyncTask2;
    /**
     * The last URL each task ran, used by onResume to start a cancelled task again.
     */
    private String detailsUrl, pdfUrl;
    private FileWriting fileWriting;

    private String employeeCode, password, compnayCode, branchCode, url, sharedKey, client;

    /**
     * Empty defaults let equals("") checks run without null tests. EmployeeID == "" means "own
     * slip".
     */
    String year = "";
    String month = "";
    String EmployeeID = "";
    /**
     * Written by the details task on its background thread and read in onPostExecute. Null tells
     * onPostExecute to show a dialog instead of the list.
     */
    ArrayList<SalaryItem> salaryItems;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the preferences file where the details task stores the income and deduction totals.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops work whose results would reach views of a destroyed
        // activity.
        if (asyncTask1 != null) {
            asyncTask1.cancel(true);
        }
        if (asyncTask2 != null) {
            asyncTask2.cancel(true);
        }
    }

    //-------------------------------------------------------------
    //--------------------getSalarySlipDetailsAsyncTask------------
    //-------------------------------------------------------------
    private class getSalarySlipDetailsAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Filled in doInBackground and read in onPostExecute. decimalDigits is passed to the
         * adapter to format values.
         */
        private String decimalDigits, Total_Deductions, Total_Income;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show Loading Image
            ImageView loader = (ImageView) findViewById(R.id.loadingImageView);
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            String jsonStr = "";
            try {
                JsonParser parser = new JsonParser();
                JSONParser sh = new JSONParser();
                // Fetches the raw body. Gson's JsonParser then requires it to be a JSON object, or
                // the catch below returns the generic error text.
                jsonStr = sh.getStringFromUrl(urls[0], SalarySlipDetailsActivity.this); //PHP script

                Log.d("", "Menaitech_2017 jsonStr jsonStr " + jsonStr);

                JsonElement element = parser.parse(jsonStr);
                JsonObject jsonObject = element.getAsJsonObject();
                // status 1 means the slip was found; any other status is returned for display

                String status = MenaMeUtill.trimingString(jsonObject.get("status").toString());
                if (status.equals("1")) {
                    decimalDigits = MenaMeUtill.trimingString(jsonObject.get("decimalDigits").toString());
                    if (jsonObject.has("Total_Deductions")) {
                        if (!jsonObject.get("Total_Deductions").toString().equals(null)) {
                            Total_Deductions = MenaMeUtill.trimingString(jsonObject.get("Total_Deductions").toString());
                        }
                    } else {
                        // A reply without totals stores "1" in preferences instead of leaving the
                        // value unset.
                        Total_Deductions = "1";
                    }

                    if (jsonObject.has("Total_Income")) {
                        if (!jsonObject.get("Total_Income").toString().equals(null)) {
                            Total_Income = MenaMeUtill.trimingString(jsonObject.get("Total_Income").toString());
                        }
                    } else {
                        Total_Income = "1";
                    }
                    salaryItems = new ArrayList<>();

                    // salarySlipItems is a JSON object whose values are objects. Each value
                    // becomes one SalaryItem, in the order Gson returns the entries.
                    JsonObject array = jsonObject.getAsJsonObject("salarySlipItems").getAsJsonObject();
                    for (Map.Entry entry : array.entrySet()) {
                        JsonObject subObject = array.getAsJsonObject(entry.getKey().toString()).getAsJsonObject();

                        SalaryItem salaryItem = new SalaryItem();


                        salaryItem.setDescription(MenaMeUtill.trimingString(subObject.get("description").toString()));
                        salaryItem.setValue(MenaMeUtill.trimingString(subObject.get("value").toString()));
                        if (subObject.has("status")) {
                            if (!subObject.get("status").toString().equals(null)) {
                                salaryItem.setStatus(MenaMeUtill.trimingString(subObject.get("status").toString()));
                            }
                        } else {
                            // Items without a status get "1".
                            salaryItem.setStatus("1");
                        }
                        salaryItems.add(salaryItem);

                        Log.d("", "Menaitech_2017 subObject.get(description).toString() " + subObject.get("description").toString());
                        Log.d("", "Menaitech_2017 subObject.get(value).toString() " + subObject.get("value").toString());
                    }
                    // Writing data into shared
                    editor.putString("TotalIncom", Total_Income);
                    editor.putString("TotalDeduction", Total_Deductions);
                    // commit writes synchronously, which is acceptable because this runs on the
                    // background thread.
                    editor.commit();
                    return "";
                } else {
                    // Nulling the list makes onPostExecute show the returned status text in a
                    // dialog.
                    salaryItems = null;
                    return MenaMeUtill.trimingString(jsonObject.get("status").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The localized unknownError text becomes the dialog message, but only when
                // salaryItems is null at that point.
                return getResources().getString(R.string.unknownError);
            }
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            ImageView loader = (ImageView) findViewById(R.id.loadingImageView);
            loader.setVisibility(View.GONE);
            // The state of salaryItems, not the returned string, chooses between the dialog and
            // the list.
            if (salaryItems == null) {
                CustomDialogFragmentView cdd = new CustomDialogFragmentView(SalarySlipDetailsActivity.this, str, 2);
                cdd.show(getFragmentManager(), "pop");
            } else {
                ListView lstDetails = (ListView) findViewById(R.id.salarySlipLstView);
                ListAdapter adapter = new SalarySlipDetailsAdapter(salaryItems, SalarySlipDetailsActivity.this, decimalDigits);
                lstDetails.setAdapter(adapter);
            }
        }
    }

    //-------------------------------------------------------------
    //--------------------PDF-------------------------------------
    //-------------------------------------------------------------
    private void DownLoadFilePDF() {
        // Uses Month and Year keys, unlike the salaryMonth and salaryYear keys of the details
        // request. month is already one-based here.
        String params = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&Month=" + month
                + "&Year=" + year
                + (EmployeeID.equals("") ? "" : "&Subordinate=" + EmployeeID)
                + "&sourceChannel=android&return=2";
        // creating URL for Salary details
        String SalaryDetailsURL = url + "/DB/Include/API-V2/DownloadSalarySlipAPI.php?vars=" + Encryption.encrypt(params);

        // call BackGround Task for Getting data from php API
        asyncTask2 = new downLoadPDFSalarySlip();
        // Kept for onResume, like detailsUrl.
        pdfUrl = SalaryDetailsURL;
        asyncTask2.execute(SalaryDetailsURL);
    }

    /**
     * Streams the HTTP response into the given file and also builds a String from the same bytes,
     * so the caller can check whether the reply was JSON. Any exception is only printed, and
     * whatever text was read up to then is returned.
     */
    String DownloadFile(String fileURL, File directory) {
        String stringFile = "";

        try {
            Log.i("url", url);
            // Opening the stream truncates the empty file created by doInBackground.
            FileOutputStream f = new FileOutputStream(directory);


            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(true);
            c.connect();

            InputStream in = c.getInputStream();

            // The loop reads 1 MiB at a time and stops when read returns -1 at end of stream.
            byte[] buffer = new byte[1024 * 1024];
            int len1 = 0;
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
                // Each chunk is decoded on its own, so the text is only meant for detecting a JSON
                // reply. The file holds the exact bytes.
                stringFile += new String(buffer, 0, len1);
            }
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringFile;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only unfinished tasks are cancelled, so a finished one is never marked cancelled and
        // onResume does not run it again.
        if (asyncTask1 != null && asyncTask1.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask1.cancel(true);
        }
        if (asyncTask2 != null && asyncTask2.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask2.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // What onPause cancelled is started again.
        if (asyncTask1 != null && asyncTask1.isCancelled()) {
            // An AsyncTask instance runs only once, so a new task is created with the saved URL.
            asyncTask1 = new getSalarySlipDetailsAsyncTask();
            asyncTask1.execute(detailsUrl);
        }
        if (asyncTask2 != null && asyncTask2.isCancelled()) {
            asyncTask2 = new downLoadPDFSalarySlip();
            asyncTask2.execute(pdfUrl);
        }
    }
}
