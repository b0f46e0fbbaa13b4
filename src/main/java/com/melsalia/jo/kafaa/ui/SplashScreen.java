/*
 * Runs the launch screen. It sets the locale and default notification settings and shows the app
 * version. While the screen is resumed, each connectivity broadcast checks the stored settings and
 * login state. For a logged-in user it sends the stored credentials to the connection API, saves
 * the reply, and then runs a fixed chain of requests: site-object permissions, team report
 * permission, time attendance permission and, for managers only, manager transaction flags. Each
 * step writes to UserInfoPrefs and starts the next one from its completion callback. The chain
 * ends at BaseActivityHome; missing settings, a logged-out state or an exception lead to
 * LoginActivity.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.bean.ConnectionString;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the connection API reply through onSuccess or onFail, because hasNetwork passes this
 * activity as the VolleyStringRequest callback.
 */
public class SplashScreen extends Activity implements  VolleyStringRequest.VolleyCallback{
    /**
     * The credential and server fields below are filled by hasNetwork from stored settings and
     * login values. Every later request URL or body is built from them, so they must be set before
     * any step of the permission chain runs.
     */
    private String employeeCode;
    private FileWriting fileWriting;
    private String compnayCode;
    private String password;
    private String branchCode;
    private String sharedKey;
    private String url;
    /**
     * Static so that onSuccess and TimeAttendancePermissionAsyncTask share the parsed user.
     * onSuccess and the task each rebuild it from the "info" preference before using it.
     */
    static  UserLogin userObj;
    /**
     * Holds the most recent error dialog shown by onSuccess or showUnknownError.
     */
    CustomDialogFragmentView cdd ;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calls loadLocale again whenever the activity saves its state, so the saved locale is
        // applied once more at that point.
        MenaMeUtill.loadLocale(SplashScreen.this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources.getSystem() reports the device's own language, not a language the app has set
        // on its own resources.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();

        Log.i("Language device", language);

        Log.i(SplashScreen.class.getName(), language);

        // The device language is stored only when no locale has been saved yet, so a language
        // chosen earlier in the app is kept.
        if (MenaMeUtill.getLocale(SplashScreen.this).equals(""))
            MenaMeUtill.saveLocale(language, SplashScreen.this);

        // The locale is loaded before setContentView, so the layout is inflated only after that
        // call.
        MenaMeUtill.loadLocale(SplashScreen.this);
        setContentView(R.layout.activity_luncher);
        fileWriting = new FileWriting(SplashScreen.this);
        SharedPreferences prefs = getSharedPreferences
                ("CommonPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // These defaults are written only when the tone key is missing, so settings the user has
        // changed are never overwritten on later launches.
        if (!prefs.contains("notficationtonename")) {
            editor.putString("notficationtonename", "Ariel");
            MenaMeUtill.saveNotificationSettings(true, SplashScreen.this);
            editor.putBoolean("valueofVibrate", true);
            editor.apply();
        }
        // Stores the profile image path in a static constant that other screens read; it sits
        // inside the app's private files directory.
        MenaMeConstants.imagePath = getFilesDir() + File.separator
                + "mypic.png";
        Log.i("ImagePath", MenaMeConstants.imagePath);
        ImageView image = (ImageView) findViewById(R.id.imageView);
        FileWriting fileWriting = new FileWriting(this);
        try {
           // readEmployeeValues may throw when nothing is stored; the catch below keeps the
           // default splash and continues with the normal start.
           HashMap<String, String> result = fileWriting.readEmployeeValues();
           String clientID = result.get("clientID");

                image.setImageResource(R.drawable.splashkafaa);
                SharedPreferences prefs1 = getSharedPreferences("changeIconPrefs", 0);
                SharedPreferences.Editor editor1 = prefs1.edit();
                boolean changed = prefs1.getBoolean("changeIcon", false);

                // When the changeIcon flag is set, it is cleared and onCreate returns early. That
                // skips clearing UserInfoPrefs and showing the version on this launch only. The
                // connectivity receiver is still registered in onResume.
                if (changed) {
                    editor1.putBoolean("changeIcon", false);
                    editor1.apply();
                    return;
                }

        } catch (Exception ex) {
            // Without stored employee values the default splash stays
        }

        // Clears the previous session's user info and permission flags, so the request chain fills
        // UserInfoPrefs from scratch on each normal start.
        SharedPreferences prefs2 = getSharedPreferences
                ("UserInfoPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = prefs2.edit();
        editor2.clear();
        editor2.apply();
        getVersion();
    }
    /**
     * Each connectivity broadcast received while the activity is registered runs hasNetwork, which
     * decides between the login screen and the connection request.
     */
    private BroadcastReceiver network = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasNetwork();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here and unregistering in onPause keep the receiver active only while the
        // screen is in the foreground. The calls must stay paired, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(network, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(network);

    }

    private void getVersion() {
        TextView version = (TextView) findViewById(R.id.version);
        // The version shown falls back to "1.0" when the package lookup fails.
        String versionCode = "1.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(getString(R.string.version_txt) + versionCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * this method is used to lunch the login screen
     */
    private void lunchLoginActivity() {
        // Waits 2000 ms so the splash stays visible, then opens the login screen and finishes this
        // activity so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    startActivity(new Intent(SplashScreen.this,
                            LoginActivity.class));
                finish();
            }
        }, 2000);
    }
    /**
     * async task to get permission the reports
     */
    private class getPermissionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the part before "?" is logged, so the encrypted vars query holding the
            // credentials is kept out of the log.
            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);
            String data = "";
            try {
                JSONParser jParser = new JSONParser();
                data = jParser.getStringFromUrl(params[0], SplashScreen.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            // A null reply stores nothing, but the chain still goes on to the time attendance
            // check.
            if (content != null) {
                Log.d("result", content);
                SharedPreferences prefs = getSharedPreferences
                        ("UserInfoPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ReportsPermission", content);
                editor.apply();
            }
            getPermissionTimeAttendance();
        }
    }
    /**
     * this async task is used to return if this user has a permission in time attendance or not
     */
    private class TimeAttendancePermissionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);
            String data = "";
            try {
                JSONParser jParser = new JSONParser();
                data = jParser.getStringFromUrl(params[0], SplashScreen.this);
                // Only the "status" field is returned. If the request throws, data stays "". If
                // parsing fails after the download, data keeps the raw content, which
                // onPostExecute will not treat as "1".
                JSONObject jObject = jParser.getJSONFromContent(data);
                if (jObject != null) {
                    data = jObject.getString("status");
                } else {
                    data = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + s);
            SharedPreferences prefs = getSharedPreferences
                    ("UserInfoPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Only an exact "1" grants time attendance. An empty string, raw content or any other
            // status is stored as false.
            if (s.equals("1")) {
                editor.putBoolean("isPermission", true);

            } else {
                editor.putBoolean("isPermission", false);
            }
            editor.apply();

            Gson gson = new Gson();
            // "info" holds the connection reply that onSuccess saved before the chain started. The
            // "{}" default makes Gson return an empty UserLogin rather than null.
            String json = prefs.getString("info", "{}");
            userObj = gson.fromJson(json, UserLogin.class);
            // Managers (ISManager 1) need one more request for manager transaction flags before
            // going home; everyone else goes home after the 2000 ms splash delay.
            if (userObj.getISManager() == 1) {
                getManagerTransAPI();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        MenaMeUtill.isLogin = true;
                        Intent splash = new Intent(SplashScreen.this, BaseActivityHome.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // the home screen becomes the root and Back cannot reach the splash.
                        splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(splash);
                        finish();
                    }
                }, 2000);
            }
        }
    }
    /**
     * Builds the manager transaction request. The language parameter comes first, and the employee
     * code is sent both as the user and as the Subordinate. The whole query is encrypted and sent
     * as the single vars parameter.
     */
    void getManagerTransAPI() {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("/DB/Include/API-V2/GetManagerTransAPI.php");
        String data = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&Subordinate=" + employeeCode
                + "&sourceChannel=android&requestOptions=1&return=2";
        data = Encryption.encrypt(data);
        builder.append("?vars=" + data);
        new getManagerTransAPI().execute(builder.toString());
    }
    /**
     * Final step for managers. It downloads the manager transaction flags, stores the
     * Announcements and AttendanceHistory permissions, and then opens the home screen.
     */
    private class getManagerTransAPI extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2017 " + params[0].split("\\?")[0]);
            String data = "";
            try {
                JSONParser jParser = new JSONParser();
                data = jParser.getStringFromUrl(params[0], SplashScreen.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty or non-JSON reply throws here. The catch skips writing both flags, and
                // navigation to the home screen still happens below.
                JSONObject obj = new JSONObject(s);
                SharedPreferences result = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = result.edit();
                Log.i("isPermissionAnnouncement", String.valueOf(obj.getString("Announcements")));
                // Each flag is true only for the exact string "1". For example,
                // {"Announcements":"1","AttendanceHistory":"0"} stores true and false.
                if(obj.getString("Announcements").equals("1")){
                    editor.putBoolean("isPermissionAnnouncement", true);
                }else{
                    editor.putBoolean("isPermissionAnnouncement", false);
                }
                if(obj.getString("AttendanceHistory").equals("1")){
                    editor.putBoolean("isAttendanceHistory", true);
                }else{
                    editor.putBoolean("isAttendanceHistory", false);
                }
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try/catch, so managers always reach the home screen after 2000
            // ms, whether or not the flags were parsed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                MenaMeUtill.isLogin=true;
                Intent splash=new Intent(SplashScreen.this,BaseActivityHome.class);
                splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(splash);
                finish();
                }
            }, 2000);
        }
    }
    /**
     * this method gets the time attendance permission
     */
    private void getPermissionTimeAttendance() {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("/DB/Include/API-V2/timeAttendanceAPI.php");
        String data = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&sourceChannel=android"
                + "&getFilters=2"
                + "&requestOptions=1"
                + "&return=2";
        data = Encryption.encrypt(data);
        builder.append("?vars=" + data);
        new TimeAttendancePermissionAsyncTask().execute(builder.toString());
    }
    /**
     * Second step of the chain, called from both the success and the error listener of
     * loadPermissions. The encrypted query is passed to getPermissionAsyncTask.
     */
    void getPermissionTeamReports() {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("/DB/Include/API-V2/GetReportsPermissionAPI.php");
        String data = getResources().getString(R.string.language)
                + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&sourceChannel=android"
                + "&return=2";
        data = Encryption.encrypt(data);
        builder.append("?vars=" + data);
        new getPermissionAsyncTask().execute(builder.toString());
    }
    /**
     * Returns a fragment that starts with "&", so it can be appended straight after
     * loadPermissions' own parameters. For example, "employeeCode=E1&password=p" becomes
     * "employeeCode=E1&password=p&branchCode=…&companyCode=…&sharedKey=…&sourceChannel=android&<language>&return=2".
     */
    protected String getConnectionString() {
        StringBuilder builder = new StringBuilder();
        ConnectionString connectionString = new ConnectionString(this);
        if (connectionString != null) {
            builder.append("&branchCode=" + connectionString.getBranchCode() + "&");
            builder.append("companyCode=" + connectionString.getCompanyCode() + "&");
            builder.append("sharedKey=" + connectionString.getSharedKey() + "&");
            builder.append("sourceChannel=android" + "&");
            builder.append(getResources().getString(R.string.language) + "&");
            builder.append("return=2");
        }
        return builder.toString();
    }

    /**
     * Reads the server settings and then the login values. Only a stored loginStates of "1" leads
     * to the connection request. A missing settings or login record, any other state, or an
     * exception (for example, a missing loginStates value) opens the login screen instead.
     */
    void hasNetwork() {
        try {
            fileWriting = new FileWriting(this);
            HashMap<String, String> result = fileWriting.readSettingsValues();
            if (result != null) {
                compnayCode = result.get("companyCode");
                branchCode = result.get("branchCode");
                url = result.get("urlSettings");
                sharedKey =result.get("sharedKey");
                  result = fileWriting.readLoginValues();
                if (result != null) {
                    String loginState = result.get("loginStates");
                    if (loginState.equals("1")) {
                        employeeCode = result.get("employeeCode");
                        password = result.get("employeePassword");
                        StringBuilder builder = new StringBuilder();
                        builder.append(url);
                        builder.append("/DB/Include/API-V2/establishConnectionAPI.php");
                        builder.append("?");
                        // The parameters are concatenated and then encrypted as one string, so the
                        // server receives only the encrypted vars value. The password is placed
                        // after the fixed encryptAttachments flag.
                        String data = getResources().getString(R.string.language)
                                + "&companyCode=" + compnayCode
                                + "&branchCode=" + branchCode
                                + "&sharedKey=" + sharedKey
                                + "&employeeCode=" + employeeCode
                                + "&sourceChannel=android&encryptAttachments=1&password=" + password
                                + "&return=2";
                        data = Encryption.encrypt(data);
                        builder.append("vars=" + data);
                        if (MenaMeUtill.checkInternetConnectivityinsplash(this)) {
                        } else {
                           // The reply comes back on onSuccess or onFail of this activity, which
                           // is passed as the callback.
                           VolleyStringRequest.getStringContent(builder.toString(), this, this);

                        }
                    } else {
                        lunchLoginActivity();
                    }
                } else {
                    lunchLoginActivity();
                }
            } else {
                lunchLoginActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            lunchLoginActivity();
        }
    }

    /**
     * this method used to load permission from web services ande save these permissions in shared preference
     */
    void loadPermissions() {
        // The site object numbers are sent as a JSON array. The same list drives the response
        // loop, so only these numbers get a saved Permission.
        final List site_objects_list = MenaMeUtill.getSiteObjects();
        final String employeeCode = this.employeeCode;
        final String password = this.password;
        Gson gson = new Gson();
        String json = gson.toJson(site_objects_list);
        String data_param = "siteObjectsArray=" + json +
                "&employeeCode=" + employeeCode + "&password=" + password;
        // Joins this request's own parameters with getConnectionString's fragment before
        // encrypting the whole string into the vars form field.
        final String params = data_param + getConnectionString();
        final String data = Encryption.encrypt(params);
        StringRequest sr = new StringRequest(Request.Method.POST, url + "/DB/Include/API-V2/getPermissionssAPI.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        String content = response.trim();
                        Log.d("result", content);
                        // For each site object number, the reply is expected to hold an object
                        // keyed by that number. Numbers missing from the reply are skipped and
                        // keep whatever PermissionManager stored earlier.
                        for (int i = 0; i < site_objects_list.size(); i++) {
                            String objectNumber = (String) site_objects_list.get(i);
                            String html = response;
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(html);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON ends onResponse here, before any
                                // permission is saved and before getPermissionTeamReports is
                                // called.
                                return;
                            }
                            JSONObject siteObject = obj.optJSONObject(objectNumber);
                            if (siteObject == null)
                                continue;
                            Permission permission= new Permission();
                            // optString gives "" for a missing key. Values are trimmed before
                            // parsing, so " 1" counts as enabled; only the value 1 sets each flag
                            // below.
                            int access = Integer.parseInt(siteObject.optString("access").trim());
                            int attachment = Integer.parseInt(siteObject.optString("attachment").trim());
                            int trainingExpenses = Integer.parseInt(siteObject.optString("trainingExpenses").trim());

                            // Some site objects carry extra settings. For the object-specific
                            // fields below, an empty or missing value defaults to 0, except
                            // DistributionScope, which defaults to 1. For example,
                            // {"DistributionScope":"","DistributionScopeRequired":"1"} gives scope
                            // 1 and mandatory true.
                            if (objectNumber.equals("781")) {
                                int isCityMandatory = siteObject.optString("city_is_mandatory").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("city_is_mandatory").trim());
                                permission.setIscitymandatory(isCityMandatory == 1);
                                int isPermissionAdvance = siteObject.optString("InAdvancePerDiem").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("InAdvancePerDiem").trim());
                                permission.setInAdvancePerDiem(isPermissionAdvance == 1);

                            } else if (objectNumber.equals("857")) {
                                int distributionScope = siteObject.optString("DistributionScope").equals("")
                                        ? 1 : Integer.parseInt(siteObject.optString("DistributionScope").trim());
                                permission.setDistributionScope(distributionScope);
                                int distributionScope_required = siteObject.optString("DistributionScopeRequired").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("DistributionScopeRequired").trim());
                                permission.setScopeMandatory(distributionScope_required == 1);

                            } else if (objectNumber.equals("1082")) {
                                int date = siteObject.optString("Date").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("Date").trim());
                                permission.setDate(date);
                                int documentNumber = siteObject.optString("DocumentNumber").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("DocumentNumber").trim());
                                permission.setDocumentNumber(documentNumber);
                                int expiryDate = siteObject.optString("ExpiryDate").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("ExpiryDate").trim());
                                permission.setExpiryDate(expiryDate);
                                int description = siteObject.optString("Description").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("Description").trim());
                                permission.setDescription(description);
                            }
                            else if (objectNumber.equals("510")) {

                                int isAppraisalDetails = siteObject.optString("ShowAppraisalDetails").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("ShowAppraisalDetails").trim());
                                permission.setAppflag(isAppraisalDetails == 1);
                                int isexperssAppraisalDetails = siteObject.optString("HideAppraisalResults").equals("")
                                        ? 0 : Integer.parseInt(siteObject.optString("HideAppraisalResults").trim());
                                permission.setHideAppraisalScores(isexperssAppraisalDetails == 1);
                            }
                            // The three common flags are set after the object-specific branch, so
                            // every saved Permission has them, whichever branch ran.
                            permission.setIsEnabled(access == 1);
                            permission.setIsAttachment(attachment == 1 );
                            permission.setIsTrainingExpenses(trainingExpenses == 1) ;
                            // Each object number gets its own stored Permission, which later
                            // screens can look up by that number.
                            PermissionManager.savePermission(SplashScreen.this,objectNumber,permission);

                        }
                        getPermissionTeamReports();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", "Error.Response");
                // When the request fails, every requested site object is saved as fully disabled,
                // so no earlier permission stays in effect. The chain then still continues.
                for (int i = 0; i < site_objects_list.size(); i++) {
                    Permission permission = new Permission();
                    permission.setIsEnabled(false);
                    permission.setIsAttachment(false);
                    permission.setIsTrainingExpenses(false);
                    PermissionManager.savePermission(SplashScreen.this,(String) site_objects_list.get(i),permission);
                }
                getPermissionTeamReports();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("vars", data);
                return params;
            }
        };

        // 20000 ms timeout with zero retries, so a failed or slow request reaches the error
        // listener once, without being sent again.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adds the request to the request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(sr);


    }

    @Override
    public void onSuccess(String response) {
        try {

            // A failed login is detected by either of two fixed message strings in the reply body.
            // A reply containing either one logs the user out and shows the wrong-credentials
            // dialog; nothing else in the chain runs.
            if ((response.contains("Wrong Username")
                    || response.contains("لم يتم إدخال اسم المستخدم أو كلمة السر بشكل صحيح"))) {
                if (fileWriting != null) {
                    fileWriting.logoutUserFromApp();
                }

                cdd = new CustomDialogFragmentView(this, getString(R.string.wrong_username_or_password), 2);
                cdd.show(getFragmentManager(), "pop");
            }else{
                SharedPreferences prefs = getSharedPreferences
                        ("UserInfoPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The raw reply is stored as "info" before it is parsed, because
                // TimeAttendancePermissionAsyncTask reads the user from this same key later in the
                // chain.
                editor.putString("info", response);
                editor.apply();

                Gson gson = new Gson();
                 String json = prefs.getString("info", "{}");
                userObj = gson.fromJson(json, UserLogin.class);
                String pcolor =userObj.getBasicColor();
                String scolor =userObj.getSecondaryColor();

                SharedPreferences prefs1 = getSharedPreferences
                        ("Colors", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = prefs1.edit();
                    // BasicColor and SecondaryColor are written with fixed hex values for the rest
                    // of the app to read.
                    editor1.putString("BasicColor", "#47aaa9");
                    editor1.putString("SecondaryColor","#A0A9B7");
                    editor1.apply();
                try {
                    // setStatusBarColor exists only from Lollipop on, and the system bar
                    // background flag must be set for the color to show.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Window window = this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.parseColor("#A0A9B7"));
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                // Starts the permission chain: loadPermissions, then team reports, then time
                // attendance, then manager flags for managers.
                loadPermissions();
            }

        } catch (Exception e) {
            // Any failure while handling a reply, such as a body Gson cannot parse, falls back to
            // the login screen.
            e.printStackTrace();
            lunchLoginActivity();
        }

    }

    @Override
    public void onFail(VolleyError volleyError) {
        showUnknownError();
    }
    private void showUnknownError() {
        // A dialog is not shown once the activity has been destroyed, since its fragment manager
        // can no longer be used then.
        if (!isDestroyed()) {
            cdd = new CustomDialogFragmentView(this, getResources().getString(R.string.unknownError), 2);
            cdd.show(getFragmentManager(), "pop");
        }
    }
}
