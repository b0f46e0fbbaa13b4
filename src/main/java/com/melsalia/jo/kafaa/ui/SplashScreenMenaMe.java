/*
 * Runs a splash screen that applies the stored locale and, when a connectivity broadcast arrives,
 * either opens the login screen or restores a saved session. With saved settings and a saved login
 * state of "1", it sends an encrypted connection request. The success handler stores the user info
 * and colors, then runs a fixed chain: a permissions POST, the reports permission, the
 * time-attendance permission and, for managers, a manager-transactions call, each started from the
 * previous step's callback. Every step writes into the "UserInfoPrefs" preferences, which onCreate
 * clears first, and the chain ends by opening BaseActivityHome after a 2000 ms delay. The
 * connection fields are set by hasNetwork and read by every later request builder, so hasNetwork
 * must run before any of them.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
 * Implements VolleyCallback so that onSuccess and onFail receive the response to the connection
 * request sent from hasNetwork.
 */
public class SplashScreenMenaMe extends Activity implements VolleyStringRequest.VolleyCallback{

    /**
     * Filled by hasNetwork from the stored settings and login values, then concatenated into every
     * API query built later; they stay null until hasNetwork has read them.
     */
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    /**
     * Static, so the parsed user info outlives this activity instance; it is reassigned in
     * onSuccess and again before the manager check.
     */
    static UserLogin userObj;
    CustomDialogFragmentView customDialog;
    private FileWriting fileWriting;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reapplies the stored locale whenever state is saved, so a recreated activity keeps the
        // chosen language rather than the device default.
        MenaMeUtill.loadLocale(SplashScreenMenaMe.this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        Log.i("Language device", language);
        Log.i(SplashScreenALJ.class.getName(),language);
        // Only an empty stored locale is replaced by the device language. For example, on a first
        // run on an "ar" device "ar" is saved, and on later runs the stored choice wins even if
        // the device language changes.
        if (MenaMeUtill.getLocale(SplashScreenMenaMe.this).equals("")) {
            MenaMeUtill.saveLocale(language, SplashScreenMenaMe.this);
        }
        MenaMeUtill.loadLocale(SplashScreenMenaMe.this);

        setContentView(R.layout.activity_luncher);


        fileWriting = new FileWriting(this);

        SharedPreferences myPrefs = this.getSharedPreferences("CommonPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // The notification tone, notification settings and vibrate defaults are written only on
        // the first run, when the tone key is absent, so a user's later changes are never
        // overwritten.
        if (!myPrefs.contains("notficationtonename")){
            prefsEditor.putString("notficationtonename", "Ariel");
            MenaMeUtill.saveNotificationSettings(true,SplashScreenMenaMe.this);
            prefsEditor.putBoolean("valueofVibrate", true);
            prefsEditor.apply();
        }

        // Fixed location in internal storage for the profile picture, published through a static
        // so other screens can read the same path.
        MenaMeConstants.imagePath=getFilesDir()+File.separator+"mypic.png";
        Log.i("ImagePath", MenaMeConstants.imagePath);

        SharedPreferences sharedPref = getSharedPreferences("UserInfoPrefs",
                MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor1 = sharedPref.edit();

        // Wipes the whole session store on each launch, so info, permissions and flags from an
        // earlier run are gone before the chain below writes them again.
        prefsEditor1.clear();
        prefsEditor1.apply();

        getVersion();


        ImageView imgFadeIn = (ImageView) findViewById(R.id.imageView);

        FileWriting writeObj = new FileWriting(this);

        // The splash image is set only if readEmployeeValues succeeds; any exception skips the
        // rest of the block and is swallowed, leaving the layout's default image.
        try {
            String clientId = (String) (writeObj.readEmployeeValues()).get("clientID");
            imgFadeIn.setImageResource(R.drawable.splashkafaa);
            SharedPreferences sharedPref2 = getSharedPreferences(
                    "changeIconPrefs", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor2 = sharedPref2.edit();
            boolean changeIcon = sharedPref2.getBoolean("changeIcon", false);
            // A pending changeIcon flag is reset to false, so it is consumed by one launch only.
            if (changeIcon) {
                prefsEditor2.putBoolean("changeIcon", false);
                prefsEditor2.apply();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each connectivity broadcast runs hasNetwork, and CONNECTIVITY_ACTION is a sticky
        // broadcast, so registering usually delivers the current state at once and starts the
        // session check.
        registerReceiver(network, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause keeps broadcasts from starting hasNetwork while the activity is
        // not in the foreground.
        unregisterReceiver(network);

    }

    private void getVersion(){
        TextView versionTextView = (TextView) findViewById(R.id.version);
        // Shown as "1.0" when the package lookup fails; otherwise the installed versionName is
        // appended to the version label.
        String versionName = "1.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTextView.setText(getString(R.string.version_txt) + versionName);
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Every delivery calls hasNetwork again, which restarts the whole connection and permission
     * chain from the beginning.
     */
    private BroadcastReceiver network = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            hasNetwork();

        }
    };

    private void lunchLoginActivity() {
        // Waits 2000 ms so the splash stays visible. finish() then removes the splash from the
        // back stack, so Back from login does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashScreenMenaMe.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        }, 2000);
    }

    /**
     * Second step of the chain, called from both listeners in loadPermissions. The plain query is
     * encrypted and passed as a single vars parameter, so the server gets one opaque value rather
     * than separate fields.
     */
    void getPermissionTeamReports() {
        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password + "&sourceChannel=android&return=2";
        data = Encryption.encrypt(data);
        String url2 = url
                + "/DB/Include/API-V2/GetReportsPermissionAPI.php?vars=" + data;

        getPermissionAsyncTask getPermissionTask = new getPermissionAsyncTask();
        getPermissionTask.execute(url2);
    }

    private void showUnknownError(){
        customDialog = new CustomDialogFragmentView(this, getResources().getString(R.string.unknownError), 2);
        customDialog.show(this.getFragmentManager(), "pop");
    }

    /**
     * Fetches the reports permission off the main thread and stores the raw response; it does not
     * parse it.
     */
    private class getPermissionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Logs only the URL part before '?', leaving the encrypted vars out of the log.
            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);
            String result = "";
            try {
                result = new JSONParser().getStringFromUrl(
                        params[0], SplashScreenMenaMe.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stays "" when the fetch throws, so an empty string is what gets stored as
            // ReportsPermission on failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("result", result);

            SharedPreferences sharedPrefperm = getSharedPreferences(
                    "UserInfoPrefs", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditorperm = sharedPrefperm.edit();
            prefsEditorperm.putString("ReportsPermission", result);
            prefsEditorperm.apply();

            // Starting the next step here keeps the requests strictly sequential: the
            // time-attendance call never starts before the reports permission is saved.
            getPermissionTimeAttendance();

        }

    }

    /**
     * Third step. It adds getFilters and requestOptions to the common query and sends it to the
     * time-attendance endpoint.
     */
    private void getPermissionTimeAttendance() {
        String data2 = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password + "&sourceChannel=android&getFilters=2&requestOptions=1&return=2";

        data2 = Encryption.encrypt(data2);

        String url2 = url
                + "/DB/Include/API-V2/timeAttendanceAPI.php?vars=" + data2;

        TimeAttendancePermissionAsyncTask mTasklOGIN = new TimeAttendancePermissionAsyncTask();
        mTasklOGIN.execute(url2);

    }

    private class TimeAttendancePermissionAsyncTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the JSON "status" value, or "" when the content does not parse to an object. If
         * an exception is thrown after the fetch, it returns the raw body instead, and "" if the
         * fetch itself threw.
         */
        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2013 " + params[0].split("\\?")[0]);
            String result = "";
            try {
                result = new JSONParser().getStringFromUrl(params[0], SplashScreenMenaMe.this);
                JSONObject jsonObject = new JSONParser().getJSONFromContent(result);
                if (jsonObject != null) {
                    return jsonObject.getString("status");
                }
                return "";

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + result);
            SharedPreferences sharedPref = getSharedPreferences("UserInfoPrefs",
                    MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPref.edit();
            // Only an exact status of "1" grants the permission. For example, "1" gives
            // isPermission true, while "0", "" or a raw body all give false.
            if (result.equals("1")) {
                prefsEditor.putBoolean("isPermission", true);
            } else {
                prefsEditor.putBoolean("isPermission", false);
            }
            prefsEditor.apply();

            // Reads back the info JSON saved in onSuccess, falling back to "{}" so Gson still
            // builds an object when the key is absent.
            userObj = new Gson().fromJson(
                    sharedPref.getString("info", "{}"), UserLogin.class);

            // Managers get one more request before navigation; everyone else goes straight to home
            // after the same 2000 ms delay.
            if (userObj.getISManager() ==1){
                getManagerTransAPI();
            }else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The static login flag is set before the home activity starts so that it
                        // is already true when home reads it.
                        MenaMeUtill.isLogin = true;
                        Intent i = new Intent(SplashScreenMenaMe.this, BaseActivityHome.class);
                        // NEW_TASK with CLEAR_TASK discards the current task, so home becomes the
                        // root and Back cannot reach the splash.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }, 2000);
            }

        }
    }

    /**
     * Final step for managers. It passes the employee's own code as Subordinate alongside the
     * usual credentials.
     */
    void getManagerTransAPI() {
        String data2 = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password
                + "&Subordinate=" + employeeCode
                + "&sourceChannel=android&requestOptions=1&return=2";

        data2 = Encryption.encrypt(data2);

        String url2 = url
                + "/DB/Include/API-V2/GetManagerTransAPI.php?vars=" + data2;
        getManagerTransAPI mTasklOGIN = new getManagerTransAPI();
        mTasklOGIN.execute(url2);
    }

    /**
     * Shares its name with the method that starts it; here the name refers to this AsyncTask type.
     */
    private class getManagerTransAPI extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2017 " + params[0].split("\\?")[0]);
            try {
                return new JSONParser().getStringFromUrl(params[0], SplashScreenMenaMe.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result makes new JSONObject throw in onPostExecute, so no flags are stored,
            // but navigation still happens.
            return "";

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // If the response is not JSON, or the "Announcements" or "AttendanceHistory" key
                // is missing, a JSONException skips apply(), so neither flag is written.
                JSONObject jsonObject = new JSONObject(result);
                SharedPreferences sharedPref = getSharedPreferences("UserInfoPrefs",
                        MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                Log.i("isPermissionAnnouncement",jsonObject.getString("Announcements"));
                // Each flag is true only for the exact string "1"; any other value stores false.
                if (jsonObject.getString("Announcements").equals("1")) {
                    prefsEditor.putBoolean("isPermissionAnnouncement", true);
                }else {
                    prefsEditor.putBoolean("isPermissionAnnouncement", false);
                }
                if (jsonObject.getString("AttendanceHistory").equals("1")) {
                    prefsEditor.putBoolean("isAttendanceHistory", true);
                }else {
                    prefsEditor.putBoolean("isAttendanceHistory", false);
                }

                prefsEditor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whether or not parsing succeeded, so a manager always reaches home after this
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MenaMeUtill.isLogin = true;
                    Intent i = new Intent(SplashScreenMenaMe.this, BaseActivityHome.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Builds the shared query suffix appended to the permissions parameters. For example, with
     * branch B, company C and key K it yields
     * "&branchCode=B&companyCode=C&sharedKey=K&sourceChannel=android&<language>&return=2".
     */
    protected String getConnectionString() {
        StringBuilder sb = new StringBuilder();
        ConnectionString conStr = new ConnectionString(this);

        if (conStr != null) {
            sb.append("&branchCode=" + conStr.getBranchCode() + "&");
            sb.append("companyCode=" + conStr.getCompanyCode() + "&");
            sb.append("sharedKey=" + conStr.getSharedKey() + "&");
            sb.append("sourceChannel=" + "android" + "&");
            String lang = getResources().getString(R.string.language);
            sb.append(lang + "&");
            sb.append("return=2");
        }

        return sb.toString();
    }

    /**
     * Decides between session restore and login. Missing settings, missing login values, a login
     * state other than "1", or any exception all lead to lunchLoginActivity.
     */
    void hasNetwork() {
        try {

            // Recreated on each call so that the files are read fresh for each connectivity event.
            fileWriting = new FileWriting(this);
            HashMap<String, String> connectionValues = fileWriting.readSettingsValues();
            if (connectionValues != null) {
                compnayCode = connectionValues.get("companyCode");
                branchCode = connectionValues.get("branchCode");
                url = connectionValues.get("urlSettings");
                sharedKey = connectionValues.get("sharedKey");

                HashMap<String, String> loginValues = fileWriting.readLoginValues();
                if (loginValues != null) {
                    // The session is restored only when the saved login state is the string "1"; a
                    // null state throws here and is caught below, which opens login.
                    if (loginValues.get("loginStates").equals("1")) {
                        employeeCode = loginValues.get("employeeCode");
                        password = loginValues.get("employeePassword");

                        // Unlike the later calls, this query asks for encrypted attachments, and
                        // the whole string is encrypted into vars like the others.
                        String data2 = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
                                + "&employeeCode=" + employeeCode
                                + "&sourceChannel=" + "android" + "&encryptAttachments="
                                + "1"
                                + "&password=" + password
                                + "&return=2";

                        data2 = Encryption.encrypt(data2);

                        String url2 = url
                                + "/DB/Include/API-V2/establishConnectionAPI.php?vars=" + data2;
                        // When this check returns true, the method returns without sending a
                        // request or opening login, so the splash stays up until a later
                        // broadcast.
                        if (MenaMeUtill.checkInternetConnectivityinsplash(this)) {
                            return;
                        }

                        // The response comes back through onSuccess or onFail on this activity,
                        // since it is passed as both context and callback.
                        VolleyStringRequest.getStringContent(url2, this,this);

                    } else {
                        lunchLoginActivity();
                    }

                } else {
                    lunchLoginActivity();
                }

            } else {
                lunchLoginActivity();
            }
        } catch (Exception e){
            e.printStackTrace();
            lunchLoginActivity();
        }

    }

    private void checkUserSession(String response) {
    }

    /**
     * First step after a successful connection. It POSTs the site-object list and stores one
     * Permission per object, and both the success and error paths then call
     * getPermissionTeamReports.
     */
    void loadPermissions() {
        final List<String> siteObjectsList = MenaMeUtill.getSiteObjects();

        // Local copies of the fields are taken before the request is built, so the query uses the
        // values present at this moment.
        String employeeCode = this.employeeCode;
        String pass = this.password;

        // The object list is sent as a JSON array. For example, ["510","781"] gives
        // "siteObjectsArray=[\"510\",\"781\"]" ahead of the credentials and connection suffix.
        String siteObjectsArray = "siteObjectsArray=" + new Gson().toJson(siteObjectsList);
        String params = siteObjectsArray + "&employeeCode=" + employeeCode + "&password=" + pass;

        params += getConnectionString();

        // Final, because the anonymous getParams below reads it when Volley builds the POST body.
        final String paramsData = Encryption.encrypt(params);

        //Create request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url +
                "/DB/Include/API-V2/getPermissionssAPI.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                Log.d("result", response.trim());

                for (int i = 0; i < siteObjectsList.size(); i++) {
                    JSONObject jsonObjectPermission = null, jsonPermission = null;
                    try {
                        // The response is reparsed on every iteration. A non-JSON response returns
                        // out of the listener before getPermissionTeamReports runs, so the chain
                        // ends there.
                        jsonObjectPermission = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Objects missing from the response are skipped and keep whatever permission
                    // was saved for them before.
                    jsonPermission = jsonObjectPermission.optJSONObject(siteObjectsList.get(i));

                    if (jsonPermission != null) {
                        Permission permission = new Permission();
                        // access, attachment and trainingExpenses are parsed with no empty-string
                        // default, so each must hold an integer string for its object.
                        int accessP = Integer.parseInt(jsonPermission.optString("access").trim());
                        int attachmentP = Integer.parseInt(jsonPermission.optString("attachment").trim());

                        int trainingExpenses = Integer.parseInt(jsonPermission.optString("trainingExpenses").trim());
                        // Only object 781 reads these two flags. An empty value counts as 0, so
                        // the flag is false, and 1 sets it true.
                        if(siteObjectsList.get(i).equals("781")){
                            int iscitymandatory = jsonPermission.optString("city_is_mandatory").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("city_is_mandatory").trim());
                            permission.setIscitymandatory(iscitymandatory == 1);
                            int InAdvancePerDiem = jsonPermission.optString("InAdvancePerDiem").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("InAdvancePerDiem").trim());
                            permission.setInAdvancePerDiem(InAdvancePerDiem == 1);
                        }
                        if (siteObjectsList.get(i).equals("857")){
                            // For object 857 an empty DistributionScope defaults to 1, not 0,
                            // while an empty DistributionScopeRequired gives false.
                            int distributionScope = jsonPermission.optString("DistributionScope").equals("") ? 1 : Integer.parseInt(jsonPermission.optString("DistributionScope").trim());
                            permission.setDistributionScope(distributionScope);
                            int scopeMandatory = jsonPermission.optString("DistributionScopeRequired").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("DistributionScopeRequired").trim());
                            permission.setScopeMandatory(scopeMandatory == 1);
                        }
                        if (siteObjectsList.get(i).equals("1082")){
                            // For object 1082 the four fields are stored as integers, not
                            // booleans, with an empty value stored as 0.
                            int date = jsonPermission.optString("Date").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("Date").trim());
                            permission.setDate(date);
                            int documentNumber = jsonPermission.optString("DocumentNumber").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("DocumentNumber").trim());
                            permission.setDocumentNumber(documentNumber);
                            int expiryDate = jsonPermission.optString("ExpiryDate").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("ExpiryDate").trim());
                            permission.setExpiryDate(expiryDate);
                            int description = jsonPermission.optString("Description").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("Description").trim());
                            permission.setDescription(description);
                        }
                        if (siteObjectsList.get(i).equals("510")){
                            // For object 510 each of the two flags is true only when its value
                            // parses to 1.
                            int ShowAppraisalDetails = jsonPermission.optString("ShowAppraisalDetails").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("ShowAppraisalDetails").trim());
                            permission.setAppflag(ShowAppraisalDetails == 1);
                            int HideAppraisalResults = jsonPermission.optString("HideAppraisalResults").equals("") ? 0 : Integer.parseInt(jsonPermission.optString("HideAppraisalResults").trim());
                            permission.setHideAppraisalScores(HideAppraisalResults == 1);
                        }
                        // Set last, after any object-specific fields, and then the whole
                        // Permission is saved under its object id.
                        permission.setIsEnabled(accessP == 1);
                        permission.setIsAttachment(attachmentP == 1);
                        permission.setIsTrainingExpenses(trainingExpenses == 1);
                        PermissionManager.savePermission(SplashScreenMenaMe.this, siteObjectsList.get(i), permission);
                    }
                }

                getPermissionTeamReports();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", "Error.Response");
                // Every object in the list gets the same fixed permission here, whatever its
                // earlier stored value.
                for (int i = 0; i < siteObjectsList.size(); i++) {
                    Permission perm = new Permission();
                    // On failure every site object is saved as enabled
                    perm.setIsEnabled(true);
                    perm.setIsAttachment(false);
                    perm.setIsTrainingExpenses(false);
                    PermissionManager.savePermission(SplashScreenMenaMe.this, siteObjectsList.get(i), perm);
                }

                getPermissionTeamReports();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The encrypted parameters travel as one form field named vars in the POST body,
                // not in the URL.
                params.put("vars", paramsData);
                return params;
            }

        };
        // 20000 ms timeout with 0 retries, so one slow attempt goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Get a RequestQueue
        RequestQueue queue = Volley.newRequestQueue(this);

        //Add the request to the queue
        queue.add(stringRequest);
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Wrong credentials are recognised by substring, either the English text or a second
            // fixed message; the saved user is then logged out and an error dialog is shown
            // instead of continuing.
            if (result.contains("Wrong Username") || result.contains("\u0644\u0645 \u064a\u062a\u0645 \u0625\u062f\u062e\u0627\u0644 \u0627\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u062e\u062f\u0645 \u0623\u0648 \u0643\u0644\u0645\u0629 \u0627\u0644\u0633\u0631 \u0628\u0634\u0643\u0644 \u0635\u062d\u064a\u062d")) {
                if (fileWriting != null) {
                    fileWriting.logoutUserFromApp();
                }
                customDialog = new CustomDialogFragmentView(this, getString(R.string.wrong_username_or_password), 2);
                customDialog.show(this.getFragmentManager(), "pop");
            } else {
                SharedPreferences sharedPref = getSharedPreferences("UserInfoPrefs",
                        MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                // The raw response is saved as the user info and then parsed back into userObj;
                // later steps read the same "info" key.
                prefsEditor.putString("info", result);
                prefsEditor.apply();

                userObj = new Gson().fromJson(
                        sharedPref.getString("info", "{}"), UserLogin.class);

                String Basic_color = userObj.getBasicColor();
                String Secondary_Color = userObj.getSecondaryColor();

                // The theme colors go to their own "Colors" store, which onCreate does not clear,
                // so they persist across launches.
                SharedPreferences myPrefs = this.getSharedPreferences("Colors",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor2 = myPrefs.edit();
                prefsEditor2.putString("BasicColor", Basic_color);
                prefsEditor2.putString("SecondaryColor", Secondary_Color);
                prefsEditor2.apply();

                // Kept in its own try so a bad or null color string only skips the status-bar
                // change and loadPermissions still runs.
                try {
                    // Change color of status bar
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // setStatusBarColor exists only from Lollipop on, hence the version check;
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to take
                        // effect.
                        window.setStatusBarColor(Color.parseColor(Secondary_Color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while handling the response, such as a parse error, falls back to the
            // login screen.
            lunchLoginActivity();
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // A failed connection request hides the loading indicator and shows the generic error
        // dialog; it does not open login, so the user stays on the splash.
        ImageView imgFadeIn = (ImageView) findViewById(R.id.loadingImageView);
        imgFadeIn.setVisibility(View.GONE);
        showUnknownError();
        Log.i("Oduy", "mename");
    }
}
