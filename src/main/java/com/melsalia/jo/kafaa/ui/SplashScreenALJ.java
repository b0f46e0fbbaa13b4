/*
 * Drives the launch screen: on each connectivity broadcast it reads stored server settings and
 * login state, and either opens the login screen after a two-second delay or silently signs the
 * saved user back in. A silent sign-in runs strictly in sequence: the establish-connection reply
 * (onSuccess), the site-object permissions POST, the reports-permission fetch, the time-attendance
 * permission fetch, then for managers an announcements/history fetch, and finally the home screen.
 * Each step starts the next from its completion callback. The steps share the server coordinates
 * kept in fields and the "UserInfoPrefs" store, which every launch clears before rebuilding it.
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
 * Implements the Volley callback so that onSuccess and onFail receive the reply to the
 * establish-connection request sent from hasNetwork.
 */
public class SplashScreenALJ extends Activity implements VolleyStringRequest.VolleyCallback {

    /**
     * Static, so it outlives this activity. It is rebuilt from the stored "info" JSON in onSuccess
     * and again before the manager check in the time-attendance step.
     */
    static UserLogin      userObj;

    /**
     * Replaced by a fresh instance in hasNetwork. onSuccess uses it to log the user out when the
     * server rejects the stored credentials.
     */
    private FileWriting fileWriting;
    /**
     * This field and the four after it, plus compnayCode, are only filled by hasNetwork. Every
     * request builder below reads them, so none of those builders may run before hasNetwork has
     * loaded the settings.
     */
    private String branchCode;
    private String url;
    private String sharedKey;
    private String password;
    private String employeeCode;
    private String compnayCode;
    CustomDialogFragmentView customDialog;


    /**
     * Triggers hasNetwork on every connectivity broadcast delivered while the activity is resumed.
     * Nothing else in the class calls hasNetwork, so each delivery starts the whole launch chain
     * again.
     */
    private BroadcastReceiver network = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasNetwork();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Re-applies the saved locale whenever state is saved, so a configuration change does not
        // leave the screen in the device language.
        MenaMeUtill.loadLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The device language is only used to seed the saved locale when none has been stored yet.
        // Later launches keep whatever language was saved.
        String langDeveice = Resources.getSystem().getConfiguration().locale.getLanguage();
        Log.i("Language device",langDeveice);
        Log.i(SplashScreenALJ.class.getName(), langDeveice);
        if(MenaMeUtill.getLocale(this).equals("")){
            MenaMeUtill.saveLocale(langDeveice, this);
        }
        MenaMeUtill.loadLocale(this);
        setContentView(R.layout.activity_luncher);

        fileWriting = new FileWriting(this);

        // Mode 0 is MODE_PRIVATE. The notification defaults below are written only when the tone
        // key is absent, so user changes survive later launches.
        SharedPreferences sharedPreferencesNotification = getSharedPreferences("CommonPrefs", 0);
        SharedPreferences.Editor editorNotification = sharedPreferencesNotification.edit();

        // Default notification settings on first launch
        if(!sharedPreferencesNotification.contains("notficationtonename"))
        {
            editorNotification.putString("notficationtonename", "Ariel");
            MenaMeUtill.saveNotificationSettings(true , this);
            editorNotification.putBoolean("valueofVibrate", true);
            editorNotification.apply();
        }

        // A global path read elsewhere through MenaMeConstants. It points at a file in app-private
        // storage.
        MenaMeConstants.imagePath=getFilesDir() + File.separator + "mypic.png";
        Log.i("ImagePath",MenaMeConstants.imagePath);

        // Every launch wipes the per-session user store. The silent sign-in steps then refill
        // "info", "ReportsPermission", "isPermission" and the manager flags from fresh server
        // replies.
        SharedPreferences sharedPreferencesUser = getSharedPreferences("UserInfoPrefs", 0);
        SharedPreferences.Editor editorUser = sharedPreferencesUser.edit();
        editorUser.clear();
        editorUser.apply();

        getVersion();

        // The logo is set inside the try block. If readEmployeeValues throws, the layout's own
        // image stays and the icon flag is not reset.
        final ImageView logo = (ImageView) findViewById(R.id.imageView);
        FileWriting employeeFileWriting = new FileWriting(this);
        try {
            HashMap<String, String> employeeValues = employeeFileWriting.readEmployeeValues();
            String clientId = employeeValues.get("clientID");

            logo.setImageResource(R.drawable.logo);

            // Reset the one-shot icon change flag
            SharedPreferences sharedPreferences = getSharedPreferences("changeIconPrefs", 0);
            SharedPreferences.Editor changeIcon = sharedPreferences.edit();
            if (sharedPreferences.getBoolean("changeIcon", false)) {
                changeIcon.putBoolean("changeIcon", false);
                changeIcon.apply();

            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, so broadcasts only reach
        // hasNetwork while the screen is in the foreground.
        registerReceiver(network, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(network);
    }

    /**
     * Shows the version_txt string followed by the package versionName. If the package lookup
     * fails, it falls back to "1.0".
     */
    private void getVersion() {
        TextView versionTxt = (TextView) findViewById(R.id.version);
        String version = "1.0";
        try {
            PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = manager.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTxt.setText(getString(R.string.version_txt) + version);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Waits 2000 ms, opens LoginActivity and finishes the splash so Back does not return to it.
     * Every path that lacks a usable saved login ends here.
     */
    private void lunchLoginActivity() {
        new Handler().postDelayed(new Runnable() {

            // Keep the splash screen visible for a moment before moving on

            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenALJ.this, LoginActivity.class);
                startActivity(intent);
                // close this activity
                finish();

            }
        }, 2000);

    }

    /**
     * Third step of the sign-in chain, called from the permissions response. Its task stores the
     * raw reply, then calls getPermissionTimeAttendance.
     */
    void getPermissionTeamReports() {
        String stringURL = "";

        // The plain query starts with the language resource fragment and carries the saved
        // credentials. It is encrypted as a whole and sent as the single "vars" parameter.
        String connectionString = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&return=2";

        String encryptedUrl = Encryption.encrypt(
                (connectionString));
        // Only the encrypted string follows "?vars=", so the background task's log line, which
        // keeps the text before "?", shows just the endpoint.
        stringURL = url + "/DB/Include/API-V2/GetReportsPermissionAPI.php" + "?vars=" + encryptedUrl + "";
        getPermissionAsyncTask getPermissionAsyncTask = new getPermissionAsyncTask();
        getPermissionAsyncTask.execute(stringURL);
    }

    /**
     * Shows the generic error dialog (type 2). It does not navigate, so the user stays on the
     * splash screen.
     */
    private void showUnknownError() {
        customDialog = new CustomDialogFragmentView(this, getResources().getString(R.string.unknownError), 2);
        customDialog.show(getFragmentManager(), "pop");
    }


    /**
     * Fourth step. Its task turns the "status" field of the reply into the "isPermission" flag and
     * then branches on whether the user is a manager.
     */
    private void getPermissionTimeAttendance() {

        String connectionString = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&getFilters=2" + "&requestOptions=1" + "&return=2";

        String encryptedUrl = Encryption.encrypt((connectionString));
        String stringURL = url + "/DB/Include/API-V2/timeAttendanceAPI.php" + "?vars=" + encryptedUrl + "";
        TimeAttendancePermissionAsyncTask timeAttendancePermissionAsyncTask = new TimeAttendancePermissionAsyncTask();
        timeAttendancePermissionAsyncTask.execute(stringURL);
    }


    /**
     * Last network step, reached only when the stored user has ISManager equal to 1. It passes the
     * employee's own code as "Subordinate".
     */
    void getManagerTransAPI() {

        String connectionString = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&Subordinate=" + employeeCode + "&sourceChannel=android" + "&requestOptions=1" + "&return=2";

        String encryptedUrl = Encryption.encrypt((connectionString));
        String stringURL = url + "/DB/Include/API-V2/GetManagerTransAPI.php" + "?vars=" + encryptedUrl + "";
        getManagerTransAPI getManagerTransAPI = new getManagerTransAPI();
        getManagerTransAPI.execute(stringURL);
    }

    /**
     * Builds the tail appended after the POST body in loadPermissions. It starts with "&" so it
     * joins onto the password field, e.g.
     * "…&password=p&branchCode=B&companyCode=C&sharedKey=K&sourceChannel=android&<language>&return=2".
     */
    protected String getConnectionString() {
        StringBuilder stringBuilder = new StringBuilder();
        ConnectionString mConnectionString = new ConnectionString(SplashScreenALJ.this);

        if (mConnectionString != null) {
            stringBuilder.append("&branchCode=" + mConnectionString.getBranchCode() + "&");
            stringBuilder.append("companyCode=" + mConnectionString.getCompanyCode() + "&");
            stringBuilder.append("sharedKey=" + mConnectionString.getSharedKey() + "&");
            stringBuilder.append("sourceChannel=" + "android" + "&");
            stringBuilder.append(getResources().getString(R.string.language) + "&");
            stringBuilder.append("return=2");
        }

        return stringBuilder.toString();

    }

    /**
     * Chooses between the login screen and a silent sign-in. Missing settings, missing login
     * values, a login state other than "1", or any exception (for example a null loginStates) all
     * lead to lunchLoginActivity.
     */
    void hasNetwork() {

        try {

            fileWriting = new FileWriting(this);
            HashMap<String, String> settingsValue = fileWriting.readSettingsValues();

            if (settingsValue != null) {
                compnayCode = settingsValue.get("companyCode");
                branchCode = settingsValue.get("branchCode");
                url = settingsValue.get("urlSettings");
                sharedKey = settingsValue.get("sharedKey");

                HashMap<String, String> userLoginValue = fileWriting.readLoginValues();

                if (userLoginValue != null) {
                    String loginStates = userLoginValue.get("loginStates");

                    // Only state "1" counts as signed in. Any other value sends the user to the
                    // login screen.
                    if (loginStates.equals("1")) {
                        employeeCode = userLoginValue.get("employeeCode");
                        password = userLoginValue.get("employeePassword");

                        // The establish-connection query also asks for encrypted attachments. As
                        // with the other requests, the full query is encrypted and passed as
                        // "vars".
                        String encryptedUrl = Encryption.encrypt(
                                (getResources().getString(R.string.language) +
                                        "&companyCode=" + compnayCode +
                                        "&branchCode=" + branchCode +
                                        "&sharedKey=" + sharedKey +
                                        "&employeeCode=" + employeeCode +
                                        "&sourceChannel=" + "android" +
                                        "&encryptAttachments=1&password=" + password + "&return=2"));
                        String stringURL = "";

                        stringURL = url + "/DB/Include/API-V2/establishConnectionAPI.php" + "?vars=" + encryptedUrl + "";

                        // When this helper returns true nothing is sent and no navigation happens.
                        // The screen then waits for the next connectivity broadcast to try again.
                        if (MenaMeUtill.checkInternetConnectivityinsplash(this))
                            return;
                        // The reply arrives in onSuccess or onFail on this activity.
                        VolleyStringRequest.getStringContent(stringURL, this, this);

                    } else {
                        lunchLoginActivity();
                    }

                } else {
                    lunchLoginActivity();
                }

            } else {
                lunchLoginActivity();
            }


        } catch (Exception ecx) {

            ecx.printStackTrace();

            // An exception at any point above, including inside the Volley call setup, is logged
            // and treated like a missing login.
            lunchLoginActivity();
        }

    }

    /**
     * Second step. It POSTs the site-object id list with the user's credentials and saves one
     * Permission per returned id. On success it continues to getPermissionTeamReports; on a
     * network error it disables every id and stops the chain with an error dialog.
     */
    void loadPermissions() {

        final List<String> siteObjectsList = MenaMeUtill.getSiteObjects();
        String employeeCodeFinal = employeeCode;
        String passwordFinal = password;

        // The list is sent as a JSON array, e.g. ["781","857"] gives
        // "siteObjectsArray=[\"781\",\"857\"]" before encryption.
        String bodyAPI1 ="siteObjectsArray=" + new Gson().toJson(siteObjectsList);

        String bodyAPI = bodyAPI1+ "&employeeCode=" + employeeCodeFinal + "&password=" + passwordFinal;
        // The credentials and the connection tail are encrypted together. The ciphertext is posted
        // as the "vars" form field in getParams.
        String encryptedURL = Encryption.encrypt((bodyAPI + getConnectionString()));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "/DB/Include/API-V2/getPermissionssAPI.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                Log.d("result", response.trim());
                Permission permission;
                for (int i = 0; i < siteObjectsList.size(); i++) {
                    JSONObject permissionsResult = null;

                    try {
                        // The reply is parsed again on each pass through the loop. A reply that is
                        // not valid JSON returns from onResponse, which saves nothing and never
                        // reaches getPermissionTeamReports.
                        permissionsResult = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Ids missing from the reply are skipped, so no Permission is saved for them
                    // and their earlier stored value is left as it was.
                    JSONObject siteObject = permissionsResult.optJSONObject(siteObjectsList.get(i));
                    if (siteObject != null) {

                        permission = new Permission();

                    // optString returns an empty string for an absent key. The per-object extras
                    // below check for that and default to 0 (1 for DistributionScope) instead of
                    // parsing.
                    int access = Integer.parseInt(siteObject.optString("access").trim());

                    int attachment =Integer.parseInt(siteObject.optString("attachment").trim());

                    int trainingExpenses =Integer.parseInt(siteObject.optString("trainingExpenses").trim());

                    // Id "781" also carries two flags; the value 1 means true and anything else
                    // false.
                    if(siteObjectsList.get(i).equals("781")){

                        int IsMandatory=siteObject.optString("city_is_mandatory").equals("")? 0 :Integer.parseInt(siteObject.optString("city_is_mandatory").trim());
                        permission.setIscitymandatory(IsMandatory == 1 ? true : false);

                        int InAdvance=siteObject.optString("InAdvancePerDiem").equals("")? 0 :Integer.parseInt(siteObject.optString("InAdvancePerDiem").trim());
                        permission.setInAdvancePerDiem(InAdvance == 1 ? true : false);

                    }



                    // Id "857" keeps DistributionScope as a number, defaulting to 1 when empty,
                    // plus a required flag.
                    if(siteObjectsList.get(i).equals("857")){

                        int DistributionScope=siteObject.optString("DistributionScope").equals("")? 1 :Integer.parseInt(siteObject.optString("DistributionScope").trim());
                        permission.setDistributionScope(DistributionScope);

                        int DistributionScopeRequired=siteObject.optString("DistributionScopeRequired").equals("")? 0 :Integer.parseInt(siteObject.optString("DistributionScopeRequired").trim());
                        permission.setScopeMandatory(DistributionScopeRequired == 1 ? true : false);

                    }

                    // Id "1082" stores four numeric settings as they arrive, each defaulting to 0
                    // when empty.
                    if(siteObjectsList.get(i).equals("1082")){

                        int Date=siteObject.optString("Date").equals("")? 0 :Integer.parseInt(siteObject.optString("Date").trim());
                        permission.setDate(Date);

                        int DocumentNumber=siteObject.optString("DocumentNumber").equals("")? 0 :Integer.parseInt(siteObject.optString("DocumentNumber").trim());
                        permission.setDocumentNumber(DocumentNumber);

                        int ExpiryDate=siteObject.optString("ExpiryDate").equals("")? 0 :Integer.parseInt(siteObject.optString("ExpiryDate").trim());
                        permission.setExpiryDate(ExpiryDate);
                        int Description=siteObject.optString("Description").equals("")? 0 :Integer.parseInt(siteObject.optString("Description").trim());
                        permission.setDescription(Description);
                    }
                    // Id "510" stores two flags, each true only when its value is 1.
                    if(siteObjectsList.get(i).equals("510")){

                        int flag=siteObject.optString("ShowAppraisalDetails").equals("")? 0 :Integer.parseInt(siteObject.optString("ShowAppraisalDetails").trim());
                        permission.setAppflag(flag == 1 ? true : false);

                        int AppraisalFlag=siteObject.optString("HideAppraisalResults").equals("")? 0 :Integer.parseInt(siteObject.optString("HideAppraisalResults").trim());
                        permission.setHideAppraisalScores(AppraisalFlag == 1 ? true : false);

                    }
                        // Every saved id gets these three base flags, each true only for the value
                        // 1.
                        permission.setIsEnabled(access == 1 ? true : false);
                        permission.setIsAttachment(attachment == 1 ? true : false);
                        permission.setIsTrainingExpenses(trainingExpenses == 1 ? true : false);

                        // Saved under the id string, so a later run of this method overwrites the
                        // same entry.
                        PermissionManager.savePermission(SplashScreenALJ.this, siteObjectsList.get(i), permission);

                    }
                }

                // Runs once, after every id has been handled, so the next step only starts once
                // all permissions are saved.
                getPermissionTeamReports();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error, every listed id is saved as fully disabled. The chain then
                // stops with the error dialog instead of continuing.
                Log.d("Error.Response", "Error.Response");
                Permission permission;
                for (int i = 0; i < siteObjectsList.size(); i++) {
                    permission = new Permission();
                    permission.setIsEnabled(false);
                    permission.setIsAttachment(false);
                    permission.setIsTrainingExpenses(false);


                    PermissionManager.savePermission(SplashScreenALJ.this, siteObjectsList.get(i), permission);}

                showUnknownError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this map as the form-encoded POST body.
                params.put("vars", encryptedURL);


                return params;
            }

        };
        // 20000 ms timeout with 0 retries, so one slow or failed attempt goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    public void onSuccess(String result) {
        try {
                // Rejection is detected by text, checking for the English or the Arabic message.
                if (!result.contains("Wrong Username") && !result.contains("لم يتم إدخال اسم المستخدم أو كلمة السر بشكل صحيح")) {

                    //Save User info in Shared Preferences
                    SharedPreferences sharedPreferences = getSharedPreferences("UserInfoPrefs", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The raw reply is stored as "info". The same string is read back later by the
                    // time-attendance step and parsed into userObj.
                    editor.putString("info", result);
                    editor.apply();

                    // Parsed from the stored copy, with "{}" as the fallback if the key were
                    // absent.
                    userObj = new Gson().fromJson(sharedPreferences.getString("info", "{}"), UserLogin.class);
                    String BasicColor =   userObj.getBasicColor();
                    String BasicSecondColor =   userObj.getSecondaryColor();
                    SharedPreferences ColorssharedPreferences = getSharedPreferences("Colors", 0);
                    SharedPreferences.Editor editorColor = ColorssharedPreferences.edit();
                    editorColor.putString("BasicColor", BasicColor);
                    editorColor.putString("SecondaryColor", BasicSecondColor);
                    editorColor.apply();

                    try {
                    // The status bar color is only set on Lollipop and later. A color string that
                    // parseColor cannot read is caught here and does not block loadPermissions.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Window window =getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        window.setStatusBarColor(Color.parseColor(BasicSecondColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadPermissions();

            } else {
                    // A rejected stored login is cleared so the next launch goes to the login
                    // screen, and the wrong-credentials dialog is shown.
                    if (fileWriting != null) {
                        fileWriting.logoutUserFromApp();
                    }

                    customDialog = new CustomDialogFragmentView(this, getString(R.string.wrong_username_or_password), 2);
                    customDialog.show(getFragmentManager(), "pop");
                }
        } catch (Exception e) {
            // Any failure, such as a reply that Gson cannot map to UserLogin, falls back to the
            // login screen.
            e.printStackTrace();
            lunchLoginActivity();
        }

    }

    @Override
    public void onFail(VolleyError error) {

        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.GONE);
        showUnknownError();
        Log.i("SplashFail", "alj");
    }


    private void checkUserSession(String result) {

    }


    /**
     * Fetches the time-attendance endpoint off the main thread and reduces the reply to its
     * "status" value. An empty string stands for no value.
     */
    private class TimeAttendancePermissionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Logs only the endpoint part before "?", leaving out the encrypted query.
            Log.d("", "Splash_2013 " + params[0].split("\\?")[0]);
            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObject = null;
            String jsonStringReturn = "";
            try {

               jsonStringReturn = jsonParser.getStringFromUrl(params[0], SplashScreenALJ.this);
               jsonObject = new JSONParser(). getJSONFromContent(jsonStringReturn);
                if(jsonObject!=null) {
                    // If the reply has no "status" key, the exception is caught and the raw reply
                    // text is returned instead. It then fails the "1" check below.
                    jsonStringReturn = jsonObject.getString("status");
                }else {
                    jsonStringReturn="";
                }

            } catch (JSONException e) {e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

            return jsonStringReturn;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + result);
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the exact value "1" grants the permission. An empty or failed reply stores
            // false.
            if (result.equals("1")) {
                editor.putBoolean("isPermission", true);
            } else {
                editor.putBoolean("isPermission", false);
            }
            editor.apply();

            // Reloads the profile saved by onSuccess, because the manager flag decides whether one
            // more request is needed.
            userObj = new Gson().fromJson(sharedPreferences.getString("info", "{}"), UserLogin.class);

            if(userObj.getISManager()==1){
                getManagerTransAPI();
            }else {
                new Handler().postDelayed(new Runnable() {

                    // Keep the splash screen visible for a moment before moving on

                    @Override
                    public void run() {
                        // Marks the session as logged in before opening home. The flags clear the
                        // task, so Back cannot return to the splash.
                        MenaMeUtill.isLogin = true;

                        Intent i = new Intent(SplashScreenALJ.this, BaseActivityHome.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        // close this activity
                        finish();

                    }
                }, 2000);

            }

        }
    }


    /**
     * Fetches the reports-permission endpoint. It stores the reply body unparsed, or "" if the
     * fetch threw, then moves on to the time-attendance step.
     */
    private class getPermissionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Splash_2013 " + params[0].split("\\?")[0]);
            JSONParser jsonParser = new JSONParser();
            String jsonStringReturn = "";
            try {

                jsonStringReturn = jsonParser.getStringFromUrl(params[0], SplashScreenALJ.this);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonStringReturn;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("result", result);
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfoPrefs", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ReportsPermission", result);
            editor.apply();

            getPermissionTimeAttendance();
        }
    }


    /**
     * Manager-only fetch. It turns the "Announcements" and "AttendanceHistory" values into boolean
     * flags, true only for "1".
     */
    private class getManagerTransAPI extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Splash_2017 " + params[0].split("\\?")[0]);
            JSONParser jsonParser = new JSONParser();
            String jsonStringReturn = "";
            try {

                jsonStringReturn = jsonParser.getStringFromUrl(params[0], SplashScreenALJ.this);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonStringReturn;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            JSONObject jobj = null;
            try {

                // Both keys must be present. If either is missing or the reply is not JSON, the
                // JSONException skips apply(), so neither flag is saved.
                jobj = new JSONObject(result);
                SharedPreferences sharedPreferences = getSharedPreferences("UserInfoPrefs", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Log.i("isPermissionAnnouncement", jobj.getString("Announcements"));

                if (jobj.getString("Announcements").equals("1")) {
                    editor.putBoolean("isPermissionAnnouncement", true);
                } else {
                    editor.putBoolean("isPermissionAnnouncement", false);
                }

                if (jobj.getString("AttendanceHistory").equals("1")) {
                    editor.putBoolean("isAttendanceHistory", true);
                } else {
                    editor.putBoolean("isAttendanceHistory", false);
                }
                editor.apply();

            } catch (JSONException e) {
                e.printStackTrace();


            }

            // Home is opened after 2000 ms whether or not the flags were saved, so a failed
            // manager fetch does not block sign-in.
            new Handler().postDelayed(new Runnable() {

                // Keep the splash screen visible for a moment before moving on

                @Override
                public void run() {
                    MenaMeUtill.isLogin = true;

                    Intent i = new Intent(SplashScreenALJ.this, BaseActivityHome.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    // close this activity
                    finish();

                }
            }, 2000);


        }
    }
}
