/*
 * Runs the employee sign-in screen. On start it loads the stored server settings and then does one
 * of three things: it sends the user to the settings screen, it re-registers and logs out when the
 * intent carries "logout", or it goes straight home when the saved login state is "1". Tapping
 * login sends an encrypted permissions request and an encrypted connection request to the
 * configured server, and starts fetching the English and then the Arabic word dictionary. A
 * successful connection response is stored and starts a fixed chain of background calls: reports
 * permission, then time-attendance permission, then manager transactions for managers only, then
 * saving the dictionary and showing the remember-me dialog. Every step reads the company, branch,
 * URL, shared key, employee code and password fields, so these must be filled before the chain
 * starts.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.ServerUtilities;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.background.HttpRequestAsyncTask;
import com.melsalia.jo.kafaa.background.OnTaskCompleted;
import com.melsalia.jo.kafaa.bean.ConnectionString;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.bean.Word;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in activity that receives three kinds of callbacks: view clicks through onClick, dictionary
 * fetch results from HttpRequestAsyncTask through onFetchSuccess and onFetchSError, and connection
 * results from VolleyStringRequest through onSuccess and onFail. Most results come back on
 * callbacks or AsyncTask steps rather than as return values, and each step either shows a dialog
 * or starts the next step.
 */
public class LoginActivity extends Activity implements View.OnClickListener, OnTaskCompleted, VolleyStringRequest.VolleyCallback {
    /**
     * Built with Gson from the JSON stored under "info" in UserInfoPrefs, once after login and
     * again after the time-attendance check. Because it is static, every instance of this activity
     * shares it. LongOperation reads its client ID, and TimeAttendancePermissionAsyncTask reads
     * its manager flag.
     */
    static UserLogin userObj;
    private EditText employeeCodeEdtTxt;
    private EditText passwordEdtTxt;
    /**
     * Filled in loginButtonAction or in sendRegistrationToServer. The chained permission requests,
     * the dialog arguments and the token registration all read it.
     */
    private String employeeCode;
    /**
     * Holds the URL-encoded password, not the raw text from the field. The same encoded form is
     * reused in every chained request and is handed to RemmerMeDialog.
     */
    private String password;
    private String branchCode;
    private String compnayCode;
    /**
     * Base server address read from the settings file. Each endpoint path is appended to it, for
     * example url + "/DB/Include/API-V2/getPermissionssAPI.php".
     */
    private String url;
    private String sharedKey;
    /**
     * Built across two dictionary responses. The English pass creates one Word per key, and the
     * Arabic pass adds the Arabic text to those Words. LongOperation then hands the finished map
     * to LanguageManager.
     */
    private HashMap<String, Word> langDictionary;
    /**
     * Set by onFetchSuccess when a language-1 response arrives.
     */
    private boolean is_en_LangDictionaryLoaded;
    /**
     * Set as soon as the Arabic request is sent, and again when its response arrives, so the
     * English response triggers the Arabic fetch only once.
     */
    private boolean is_ar_LangDictionaryLoaded;
    /**
     * The only tracked dictionary task. onFetchSuccess asks it for the language number to tell
     * which response it is handling, so loadLangDictionary cancels and replaces it before starting
     * a new one.
     */
    private HttpRequestAsyncTask httpRequestAsyncTask;
    private FileWriting fileWriting;
    private AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Client ID saved by an earlier login, read in onCreate before any new login happens. It stays
     * null when nothing was saved or the read throws.
     */
    String clientID_login;
    ImageView my;

    CustomDialogFragmentView cdd;

    /**
     * Theme colour read from shared preferences. It fills the login button and tints every loading
     * animation.
     */
    int BasicColor;
    /**
     * Kept in a field so onPause can cancel the last step of the post-login chain.
     */
    LongOperation longOperation;


    /**
     * Instead of adjusting the existing views, finishes and restarts itself with its own intent,
     * so onCreate runs again and reapplies locale and layout. Extras such as "logout" stay in that
     * intent, so a restart repeats their handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("","Vendorsoft_2018 onConfigurationChanged");
        Intent intent = getIntent();
        intent.addFlags(0x00010000);
        finish();
        startActivity(intent);
    }

    /**
     * Reapplies the saved locale whenever state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MenaMeUtill.loadLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the saved language.
        MenaMeUtill.loadLocale(this);

        setContentView(R.layout.activity_login);

        SharedPreferences commonPrefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor valueEditor = commonPrefs.edit();
        // Default notification settings are written only when the tone-name key is absent, so
        // values the user has already changed are never overwritten.
        if (!commonPrefs.contains("notficationtonename")) {
            valueEditor.putString("notficationtonename", "Ariel");
            MenaMeUtill.saveNotificationSettings(true,this);

            valueEditor.putBoolean("valueofVibrate",true);
            valueEditor.apply();
        }
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent);
        MenaMeUtill.isLogin = false;
        // Tapping anywhere on the background hides the soft keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenaMeUtill.hidekeyboard(LoginActivity.this);
            }
        });
        ImageView login_logo = (ImageView) findViewById(R.id.logoImg);
        ImageView backgroundImg = (ImageView) findViewById(R.id.peapleBg);

        FileWriting fileWriting = new FileWriting(this);
        // A client ID stored by an earlier login is read here. If the read throws, the logo and
        // background images are not set and clientID_login stays null.
        try {
            HashMap<String, String> employeeValues = fileWriting.readEmployeeValues();
            clientID_login = employeeValues.get("clientID");
            login_logo.setImageResource(R.drawable.zain_logo2);
            backgroundImg.setImageResource(R.drawable.loginbg);


        } catch (Exception e) {
        }
        if (clientID_login == null) {
            Log.i("clientID_login", "null");
        } else {
            Log.i("clientID_login", clientID_login);
        }

        employeeCodeEdtTxt = (EditText) findViewById(R.id.empCodeEdtTxt);
        passwordEdtTxt = (EditText) findViewById(R.id.passwordEdtTxt);
        String test = Encryption.encrypt("Vendorsoft_2017 tester");
        String test2 = Encryption.decrypt(test);

        // Saves English as the locale when getLocale returns an empty value, so the loadLocale
        // call below always has a language to apply.
        if (MenaMeUtill.getLocale(this).equals("")) {
            MenaMeUtill.saveLocale("en", LoginActivity.this);
        }

        Log.d("", "Vendorsoft_2017 " + getWindowManager().getDefaultDisplay().getHeight());

        MenaMeUtill.loadLocale(this);

        this.fileWriting = new FileWriting(this);
        HashMap<String, String> settingsValues = this.fileWriting.readSettingsValues();

        // Settings present means the server is configured; they are copied into the fields that
        // every request later reads.
        if (settingsValues != null) {
            compnayCode = settingsValues.get("companyCode");
            branchCode = settingsValues.get("branchCode");
            url = settingsValues.get("urlSettings");
            sharedKey = settingsValues.get("sharedKey");

            HashMap<String, String> loginValues = this.fileWriting.readLoginValues();

            // A "logout" extra takes priority over a saved login state. sendRegistrationToServer
            // re-registers with the literal token "g" and calls the file logout routine.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("logout")) {

                sendRegistrationToServer("g");
            } else if (loginValues != null) {
                String loginStates = loginValues.get("loginStates");
                // A saved state of "1" skips the form. The home screen opens with clear-task and
                // new-task flags, so Back cannot return to this screen.
                if (loginStates.equals("1")) {
                    Log.d("","Vendorsoft_2017 "+loginValues.get("loginStates"));
                    Intent intent = new Intent(this, BaseActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }

        }else{
            // With no settings, the settings screen is opened on top. This method still carries on
            // wiring the views below, so returning from that screen lands on a working login form.
            Intent intent = new Intent(this, LoginSharedKeyActivity.class);
            startActivity(intent);

        }

        ImageView loginButton = (ImageView) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        BasicColor = MenaMeUtill.getColorFromSharedPref(this, true);

        // The login button gets an oval background filled with the theme colour. The settings
        // button below gets the same shape with a fixed grey.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(BasicColor);
        loginButton.setBackgroundDrawable(shape);


        ImageButton settingsButton = (ImageButton) findViewById(R.id.settingsButton);
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setShape(GradientDrawable.OVAL);
        shape2.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape2.setColor(Color.parseColor("#E8EAEE"));
        settingsButton.setBackgroundDrawable(shape2);
        settingsButton.setOnClickListener(this);


        // The popCard flag is reset to true every time this screen is created.
        SharedPreferences popcardprf = getSharedPreferences("popCardShared", Context.MODE_PRIVATE);
        SharedPreferences.Editor popcardprfeditor = popcardprf.edit();
        popcardprfeditor.putBoolean("popCard", true);
        popcardprfeditor.apply();

    }

    /**
     * Runs the update check at most once per calendar day. The saved "saveDate" string is compared
     * with today formatted as dd/MM/yyyy. Only when they differ and server settings exist does the
     * AppUpdater dialog start and today's string get saved, so a resume on the same day skips it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences updateSharedPreferences = getSharedPreferences("update", Context.MODE_PRIVATE);
        SharedPreferences.Editor updateEditor = updateSharedPreferences.edit();
        String saveDate = updateSharedPreferences.getString("saveDate", "");
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        if (!saveDate.equals(dateFormat.format(calendar.getTime()))) {
            HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
            if (settingsValues != null) {

                AppUpdater appUpdater = new AppUpdater(this)
                        .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                        .setDisplay(Display.DIALOG)
                        .showAppUpdated(false)
                        .setDuration(Duration.NORMAL)
                        .showEvery(1);
                appUpdater.start();
                updateEditor.putString("saveDate", dateFormat.format(calendar.getTime()));
                updateEditor.apply();
            }
        }
        // Every resume broadcasts an app-widget update carrying all current TimeAttendanceWidgets
        // ids, so the widgets redraw. When no widget is placed, the id array is empty.
        Intent updateIntent = new Intent(this, TimeAttendanceWidgets.class);

        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), TimeAttendanceWidgets.class));

        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        sendBroadcast(updateIntent);
    }

    /**
     * Returns a query suffix that begins with "&", so it can be appended straight to other params.
     * For example, branch B, company C and key K give
     * "&branchCode=B&companyCode=C&sharedKey=K&sourceChannel=android&<language string>&return=2".
     * The language resource string is inserted as it stands, so it must itself hold a complete
     * key=value pair.
     */
    protected String getConnectionString() {
        String connectionString;
        StringBuilder builder = new StringBuilder();

        com.melsalia.jo.kafaa.bean.ConnectionString stringObject = new com.melsalia.jo.kafaa.bean.ConnectionString(this);
        if (stringObject != null) {

            builder.append("&" + "branchCode=" + stringObject.getBranchCode() + "&");
            builder.append("companyCode=" + stringObject.getCompanyCode() + "&");
            builder.append("sharedKey=" + stringObject.getSharedKey() + "&");
            builder.append("sourceChannel=android&");
            builder.append(getResources().getString(R.string.language) + "&");


            builder.append("return=2");


        }
        connectionString = builder.toString();

        return connectionString;
    }

    /**
     * Cancels the dictionary task and both static Volley requests, so their callbacks do not run
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (httpRequestAsyncTask != null) {
            httpRequestAsyncTask.cancel(true);
        }
        if (VolleyStringRequest.postRequest1 != null) {

            VolleyStringRequest.postRequest1.cancel();
        }
        if (VolleyStringRequest.postRequest2 != null) {

            VolleyStringRequest.postRequest2.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                // Cancels any earlier connection request still in flight before starting a new
                // one, so a second tap does not get two onSuccess calls.
                if(VolleyStringRequest.postRequest1 != null){
                    VolleyStringRequest.postRequest1.cancel();
                }
                loginButtonAction();
                break;

            case R.id.settingsButton:
                Intent intent = new Intent(this, LoginSharedKeyActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Starts two independent server calls. The first is a POST to the permissions endpoint, whose
     * listeners save one Permission per site object. The second is a GET to the connection
     * endpoint, which answers through onSuccess or onFail. Both carry an encrypted "vars"
     * parameter. The English dictionary fetch is also started here.
     */
    private void loginButtonAction() {
        //Checking Internet connectivity here
        if (MenaMeUtill.checkInternetConnectivity(this)) {
            // Nothing is sent when MenaMeUtill.checkInternetConnectivity returns true.
            return;
        }

        // check if any Views have focus
        View view = getCurrentFocus();
        //if there is any view has focus we used below code to close keyboard,
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        //If check login information before perform web service request
        if ((employeeCodeEdtTxt.getText().length() == 0) || (passwordEdtTxt.getText().length() == 0)) {

            // An empty employee code or an empty password shows a dialog, and no request is sent.
            cdd = new CustomDialogFragmentView(this, R.string.empty_userName,  2);
            cdd.show(getFragmentManager(), "pop");

            return;
        }

        // Each site object ID in this list is expected as a top-level key in the permissions
        // response.
        final List<String> siteObjectsList = MenaMeUtill.getSiteObjects();
        final String empCode = employeeCodeEdtTxt.getText().toString();
        // URL-encoded, as every request carries it, so an "&" or "=" in it stays in the password
        final String passCode = StringHelper.encodeParam(passwordEdtTxt.getText().toString());

        // The list goes in as a JSON array; for example, IDs "781" and "857" give
        // siteObjectsArray=["781","857"]. Then come the employee code, the encoded password and
        // the connection suffix. The whole string is encrypted into the single POST field "vars".
        String siteObjectsParam ="siteObjectsArray=" + new Gson().toJson(siteObjectsList);
        String params = siteObjectsParam+"&employeeCode=" + empCode + "&password=" + passCode;
        final String connectionString = params + getConnectionString();
        final String encrytedString = Encryption.encrypt(connectionString);

        StringRequest postRequest = new StringRequest(Request.Method.POST,url+ "/DB/Include/API-V2/getPermissionssAPI.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // response
                Log.d("Response", response);
                Log.d("result", response.trim());
                // The whole response is parsed again for each ID. If parsing fails, the listener
                // returns and saves nothing. IDs missing from the response are skipped, so
                // whatever was saved for them earlier stays.
                for (int x=0;x < siteObjectsList.size() ;x ++){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = jsonObject.optJSONObject(siteObjectsList.get(x));
                    if (object != null) {
                        Permission permission = new Permission();
                        // These three fields have no empty-string default, unlike the per-ID
                        // extras below, so each object must carry them as integers.
                        int access = Integer.parseInt( object.optString("access").trim());
                        int attachment = Integer.parseInt( object.optString("attachment").trim());
                        int trainingExpenses = Integer.parseInt( object.optString("trainingExpenses").trim());
                        // Extra fields for particular IDs. An empty value defaults to 0, which
                        // becomes false or zero, except DistributionScope, which defaults to 1.
                        // For example, "city_is_mandatory":"" gives false, and
                        // "DistributionScope":"" gives scope 1.
                        if (siteObjectsList.get(x).equals("781")) {
                            permission.setIscitymandatory((object.optString("city_is_mandatory").equals("") ? 0 : Integer.parseInt(object.optString("city_is_mandatory").trim())) == 1);
                            permission.setInAdvancePerDiem((object.optString("InAdvancePerDiem").equals("") ? 0 : Integer.parseInt(object.optString("InAdvancePerDiem").trim())) == 1);
                        }
                        if (siteObjectsList.get(x).equals("857")) {
                            permission.setDistributionScope(object.optString("DistributionScope").equals("")?1 : Integer.parseInt(object.optString("DistributionScope").trim()));
                            permission.setScopeMandatory((object.optString("DistributionScopeRequired").equals("")?0 : Integer.parseInt(object.optString("DistributionScopeRequired").trim())) == 1);
                        }
                        if (siteObjectsList.get(x).equals("1082")) {
                            permission.setDate(object.optString("Date").equals("")?0: Integer.parseInt(object.optString("Date").trim()));
                            permission.setDocumentNumber(object.optString("DocumentNumber").equals("")?0: Integer.parseInt(object.optString("DocumentNumber").trim()));
                            permission.setExpiryDate(object.optString("ExpiryDate").equals("")?0: Integer.parseInt(object.optString("ExpiryDate").trim()));
                            permission.setDescription(object.optString("Description").equals("")?0: Integer.parseInt(object.optString("Description").trim()));
                        }
                        if (siteObjectsList.get(x).equals("510")) {
                            permission.setAppflag((object.optString("ShowAppraisalDetails").equals("")?0: Integer.parseInt(object.optString("ShowAppraisalDetails").trim())) == 1);
                            permission.setHideAppraisalScores((object.optString("HideAppraisalResults").equals("")?0: Integer.parseInt(object.optString("HideAppraisalResults").trim())) == 1);
                        }
                        // Each flag is true only for exactly 1; an access value of "2" leaves the
                        // feature disabled.
                        permission.setIsEnabled(access == 1);
                        permission.setIsAttachment(attachment == 1);
                        permission.setIsTrainingExpenses(trainingExpenses == 1);
                        PermissionManager.savePermission(LoginActivity.this,siteObjectsList.get(x), permission);
                    }
                }
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error handling
                        Log.d("Error.Response", "Error.Response");
                        // On a network or server error every requested ID is saved as enabled,
                        // with attachments and training expenses off, so a failed request does not
                        // lock the user out of features.
                        for (int x=0;x<siteObjectsList.size();x++){
                            Permission permission = new Permission();
                            permission.setIsEnabled(true);
                            permission.setIsAttachment(false);
                            permission.setIsTrainingExpenses(false);
                            PermissionManager.savePermission(LoginActivity.this,siteObjectsList.get(x),permission);
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("vars", encrytedString);
                return params;
            }
        };
// Add your Requests to the RequestQueue to execute
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));
        // A new request queue is created for each tap.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
        // Settings are read again because they may have changed in LoginSharedKeyActivity after
        // onCreate ran.
        if (fileWriting.readSettingsValues() != null) {
            HashMap<String, String> stringStringHashMap = fileWriting.readSettingsValues();
            compnayCode = stringStringHashMap.get("companyCode");
            branchCode = stringStringHashMap.get("branchCode");
            url = stringStringHashMap.get("urlSettings");
            sharedKey = stringStringHashMap.get("sharedKey");
        }

        // If any of the four settings is null or empty, the settings screen opens instead of a
        // login attempt.
        if (compnayCode == null||compnayCode.equals("")||
                branchCode==null||branchCode.equals("")||
                url==null||url.equals("")||
                sharedKey ==null|| sharedKey.equals("")) {
            Intent intent = new Intent(this, LoginSharedKeyActivity.class);
            startActivity(intent);
        }else {
            employeeCode = employeeCodeEdtTxt.getText().toString();
            password = StringHelper.encodeParam(passwordEdtTxt.getText().toString());
            // The plain parameter string puts the language string first and passes
            // encryptAttachments=1. Once encrypted, it is sent as the vars query value of a GET
            // request.
            String params1 = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&sourceChannel=android&encryptAttachments=1&password=" + password + "&return=2";
            String encrytedString1 = Encryption.encrypt(params1);
            String baseUrl = url + "/DB/Include/API-V2/establishConnectionAPI.php?vars=" + encrytedString1;
            // Splitting on "?" keeps only the endpoint path, so the encrypted credentials are left
            // out of the log.
            Log.i("urllog", baseUrl.split("\\?")[0]);
            VolleyStringRequest.getStringContent(baseUrl,this,this);
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);

            // The loading view's background must be an AnimationDrawable, because the cast throws
            // otherwise. It is tinted with the theme colour before being shown.
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImageView.getBackground();
            frameAnimation.setColorFilter(BasicColor, PorterDuff.Mode.SRC_ATOP);
            loadingImageView.setVisibility(View.VISIBLE);

            // Loads the Arabic and English languages indices separately
            // First, en, second, ar


            is_en_LangDictionaryLoaded = false;
            is_ar_LangDictionaryLoaded = false;
            langDictionary = null;
            int language = 1;
            loadLangDictionary(sharedKey, compnayCode, branchCode, language);

            Log.d("", "Vendorsoft_2015" + baseUrl.split("\\?")[0]);
        }
    }

    /**
     * A reply that does not start with "{" is passed unchanged to showResult, so plain text from
     * the server appears as the dialog message and an empty reply gives the no-internet message. A
     * JSON reply is checked for error keys, and if it has none, the employee data is stored.
     */
    @Override
    public void onSuccess(String str) {
        try {

            if (str.startsWith("{")) {
                JSONParser parser = new JSONParser();
                JSONObject jsonObject = parser.getJSONFromContent(str);
                Iterator<String> keys = jsonObject.keys();

                int resultStatus = 0;
                String keyValue = "";

                // Every key is scanned. Any key containing "ERROR" marks failure, and when several
                // match, the last one found supplies the message.
                while (keys.hasNext()) {
                    String keyTemp = keys.next();
                    Log.d("", "key ::::: " + keyTemp);

                    if (keyTemp.contains("ERROR")) {
                        keyValue = keyTemp;
                        resultStatus = 1;
                    }

                }
                if (resultStatus != 0) {

                    // Something went wrong with json.
                    final String errorCode = jsonObject.getString(keyValue);

                    // Authentication failed
                    showResult(errorCode);
                    return;

                }

                Log.i("jsonObject", jsonObject.toString());

                // getString throws when either name is missing. That lands in the catch below and
                // ends the method before anything is stored.
                String employeeEngName = jsonObject.getString("englishName");
                String employeeName = jsonObject.getString("arabicName");
                String clientID ="";
                if (employeeName == null) {
                    employeeName = employeeEngName;
                }

                // Optional fields: when a key is missing, the exception is swallowed and the value
                // stays "".
                try {
                    clientID = jsonObject.getString("clientID");
                }catch (Exception e){}
                // This local String shadows the int field BasicColor for the rest of this method.
                String BasicColor = "";
                try {
                    BasicColor = jsonObject.getString("BasicColor");
                }catch (Exception e){}

                String SecondaryColor = "";
                try {
                    SecondaryColor = jsonObject.getString("SecondaryColor");
                }catch (Exception e){}

                // The picture value is decrypted first. If decryption returns "" or throws, the
                // raw server value is used instead; in the throwing case a missing key makes the
                // fallback throw as well.
                String empPicture = "";
                try {
                    String emp = jsonObject.getString("empPicture");
                    empPicture =  Encryption.decrypt(emp);
                    if (empPicture.equals("")){

                        empPicture =  jsonObject.getString("empPicture");
                    }
                }catch (Exception e){
                    empPicture =  jsonObject.getString("empPicture");
                }


                // The whole response is kept under "info" so UserLogin can be rebuilt from it
                // later, and "lite" is cleared.
                SharedPreferences UserInfoPrefs = getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = UserInfoPrefs.edit();
                editor.putString("info", jsonObject.toString());
                editor.putString("lite", "");
                editor.apply();

                // Fixed colour values are written to the Colors preferences on every login,
                // whatever colours the server sent.
                SharedPreferences sharedPreferencesColors = getSharedPreferences("Colors", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorColors = sharedPreferencesColors.edit();
                editorColors.putString("BasicColor", "#47aaa9");
                editorColors.putString("SecondaryColor", "#A0A9B7");
                editorColors.apply();

                // After the employee values are saved and userObj is rebuilt from the stored JSON,
                // showResult("1") starts the permission chain.
                fileWriting.saveEmployeeValues(employeeEngName, employeeName, empPicture,clientID);
                Gson gson = new Gson();
                userObj = gson.fromJson(UserInfoPrefs.getString("info", "{}"), UserLogin.class);
                showResult("1");



            }else {
                showResult(str);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and branches on the status. "1" starts the post-login chain at
     * getPermissionTeamReports. Null or empty shows the no-internet message. Any other text is
     * shown unchanged as the dialog message, which is how server error codes reach the user. Any
     * exception ends in the unknown-error dialog.
     */
    public void showResult(String resultStatus) {
        try {

            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            if (resultStatus == null || resultStatus.equals("")) {
                // No result was received

                cdd = new CustomDialogFragmentView(this, getString(R.string.noInternet) + " " + getString(R.string.connectivity), 2);
                cdd.show(getFragmentManager(), "pop");
                return;
            }
            if (!resultStatus.equals("1")) {

                // Something went wrong with json.
                cdd = new CustomDialogFragmentView(this, resultStatus,  2);
                cdd.show(getFragmentManager(), "pop");
            } else {
                getPermissionTeamReports();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            showUnknownError();

            // Login failed
        } catch (Exception e) {
            showUnknownError();

        }
    }

    /**
     * Any Volley failure of the connection request hides the spinner and shows the generic error.
     */
    @Override
    public void onFail(VolleyError error) {
        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.GONE);
        showUnknownError();
    }

    private void showUnknownError() {
        cdd = new CustomDialogFragmentView(this,getResources().getString(R.string.unknownError), 2);
        cdd.show(getFragmentManager(), "pop");
    }

    /**
     * Opens home without the clear-task flags that onCreate uses, and finishes this screen.
     */
    public void lunchHomeActivity() {

        startActivity(new Intent(this, BaseActivityHome.class));
        finish();
    }


    /**
     * Sends the LanguageManager key set in JSON form with the language number (1 English, 2
     * Arabic), encrypted into "vars", as a POST. Only one task is tracked, so any running one is
     * cancelled first. The language number is stored on the task so onFetchSuccess can tell which
     * pass the result belongs to.
     */
    private void loadLangDictionary(String sharedKey, String companyCode, String branchCode, int languageNumber) {
        String reqParamsJsonString;
        List<NameValuePair> params = new ArrayList<>();
        String decryptedData = "sharedKey=" + sharedKey + "&sourceChannel=android&companyCode=" + companyCode + "&branchCode=" + branchCode + "&indices=" + LanguageManager.getInstance().getKeysJsonObject().toString() + "&language=" + languageNumber + "&return=2";
        reqParamsJsonString = Encryption.encrypt(decryptedData);
        params.add(new BasicNameValuePair("vars", reqParamsJsonString));

        if (httpRequestAsyncTask != null) {
            httpRequestAsyncTask.cancel(true);
            httpRequestAsyncTask = null;
        }
        String url1 = url + "/DB/include/API-V2/getDictionaryAPI.php";
        Log.d("devuser", "URL:  " + url1);
        httpRequestAsyncTask = new HttpRequestAsyncTask(getBaseContext(), this, params, "POST", url1);
        httpRequestAsyncTask.setLanguageNumber(languageNumber);
        httpRequestAsyncTask.execute();

    }

    /**
     * Merges one dictionary response into langDictionary. An English response creates a Word per
     * key. An Arabic response only fills keys already present, so a key sent only in Arabic is
     * dropped. For example, English {"k":"Login"} creates Word k, and a later Arabic {"k":…} adds
     * its Arabic text to that same Word.
     */
    @Override
    public void onFetchSuccess(String result) {
        Word dWord;

        String key = null;
        String val = "";

        if (langDictionary == null)
            langDictionary = new HashMap();

        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                key = keys.next();
                val = jsonObject.get(key).toString();
                dWord = new Word();
                dWord.setKey(key);

                if (httpRequestAsyncTask.getLanguageNumber() == 1) {
                    dWord.setEnWord(val);
                    langDictionary.put(key, dWord);
                    is_en_LangDictionaryLoaded = true;
                } else if (httpRequestAsyncTask.getLanguageNumber() == 2) {
                    if (langDictionary.containsKey(key))
                        //we have already added this key in the dictionary because this is an Arabic word
                        // with an English Key!
                        (langDictionary.get(key)).setArWord(val);
                    is_ar_LangDictionaryLoaded = true;
                }
            }

            // After the English pass the Arabic request is sent once. The flag is set immediately
            // so the Arabic response itself does not start a third request.
            if (!is_ar_LangDictionaryLoaded) {
                loadLangDictionary(sharedKey, compnayCode, branchCode, 2);
                is_ar_LangDictionaryLoaded = true;
            }

            if (is_ar_LangDictionaryLoaded && is_en_LangDictionaryLoaded) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFetchSError(String errorMessgage) {

    }

    /**
     * Decodes the settings-button drawable and returns a copy taken from the top-left corner, one
     * pixel narrower and one pixel shorter than the source.
     */
    Bitmap getselectedImage() {
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.setting_button);
        // create a bitmap from the original
        Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth() - 1, src.getHeight() - 1);
        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(MenaMeUtill.getColorFromSharedPref(this, true), 1);
        paint.setColorFilter(filter);

        return dest;
    }

    /**
     * First link of the post-login chain. Its task stores the reports permission and then calls
     * getPermissionTimeAttendance.
     */
    void getPermissionTeamReports() {

        String url1 = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode+ "&password=" + password +"&sourceChannel=android&return=2";
        String encrytedString = Encryption.encrypt(url1);
        url1 = url + "/DB/Include/API-V2/GetReportsPermissionAPI.php?vars=" + encrytedString;
        new getPermissionAsyncTask().execute(url1);
    }
    /**
     * Second link. It asks the time-attendance endpoint with getFilters=2 and requestOptions=1,
     * and its task decides whether the manager step runs.
     */
    private void getPermissionTimeAttendance() {

        // Get time attendance task action here
        String str = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" +
                "&getFilters=2&requestOptions=" + 1 + "&return=" + 2;

        String data = Encryption.encrypt(str);
        String url1 = url + "/DB/Include/API-V2/timeAttendanceAPI.php?vars=" + data;
        new TimeAttendancePermissionAsyncTask().execute(url1);

    }
    /**
     * Manager-only link. It passes the employee's own code as Subordinate.
     */
    void getManagerTransAPI(){
        String str = getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&Subordinate=" + employeeCode +
                "&sourceChannel=android&requestOptions=1&return=2";
        String data = Encryption.encrypt(str);
        String url1 = url + "/DB/Include/API-V2/GetManagerTransAPI.php?vars=" + data;
        new getManagerTransAPI().execute(url1);

    }

    /**
     * Fetches the reports permission. The raw body, or "" if the fetch threw, is stored under
     * ReportsPermission, and the time-attendance step is then started whatever the result.
     */
    private class getPermissionAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImageView
                    .getBackground();
            frameAnimation.setColorFilter(BasicColor, PorterDuff.Mode.SRC_ATOP);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String url1 = params[0];
            Log.d("","Vendorsoft_2013 "+url1.split("\\?")[0]);
            String teamReports = "";
            try {
                teamReports = new JSONParser().getStringFromUrl(url1, LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return teamReports;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            SharedPreferences userInfoPrefs = getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userInfoPrefs.edit();
            editor.putString("ReportsPermission", result);
            editor.apply();
            getPermissionTimeAttendance();


        }
    }

    /**
     * Reads the Announcements and AttendanceHistory flags from the manager endpoint, each true
     * only for "1". Both are written together, so if either key is missing the JSONException skips
     * apply and neither is saved. LongOperation runs in every case.
     */
    private class getManagerTransAPI extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImageView
                    .getBackground();
            frameAnimation.setColorFilter(BasicColor, PorterDuff.Mode.SRC_ATOP);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String url1 = params[0];
            Log.d("","Vendorsoft_2017 "+url1.split("\\?")[0]);
            String teamReports = "";
            try {
                teamReports = new JSONParser().getStringFromUrl(url1, LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return teamReports;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                JSONObject jObj = new JSONObject(result);
                SharedPreferences userInfoPrefs = getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userInfoPrefs.edit();
                Log.i("isPermissionAnnouncement", jObj.getString("Announcements"));
                if (jObj.getString("Announcements").equals("1")) {
                    editor.putBoolean("isPermissionAnnouncement", true);
                } else {
                    editor.putBoolean("isPermissionAnnouncement", false);
                }
                Log.i("isAttendanceHistory", jObj.getString("AttendanceHistory"));
                if (jObj.getString("AttendanceHistory").equals("1")) {
                    editor.putBoolean("isAttendanceHistory", true);
                } else {
                    editor.putBoolean("isAttendanceHistory", false);
                }
                editor.apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            longOperation = new LongOperation();
            longOperation.execute();

        }
    }


    /**
     * Last link of the chain. In the background it installs and saves the merged dictionary, if
     * one exists. Back on the main thread it shows RemmerMeDialog with the employee code and the
     * encoded password, and then sets the changeIcon flag.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            if (langDictionary != null) {
                LanguageManager.getInstance().setLangDictionary(langDictionary);

                // Saves the dictionary model so it doesn't have to be fetched again.
                LanguageManager.getInstance().saveLanguageDictionary(langDictionary);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            RemmerMeDialog dialog = new RemmerMeDialog();
            Bundle bundle = new Bundle();
            bundle.putString("employeeCode", employeeCode);
            bundle.putString("password", password);
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(),"PopUserCard");

            SharedPreferences sharedPreferences = getSharedPreferences("changeIconPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // changeIcon becomes true in two cases. Either no client ID was stored before this
            // login and the user's client ID matches the tested value, or the stored and user
            // client IDs both match it and the flag has not already been set false (it defaults to
            // true). For example, a stored match whose flag was saved false stays false.
            if((clientID_login==null&&userObj.getClientID().equals("ALJ"))||
                    (clientID_login!=null&&clientID_login.equals("ALJ")&&userObj.getClientID().equals("ALJ")&&sharedPreferences.getBoolean("changeIcon",true)) ){
                editor.putBoolean("changeIcon",true);
                editor.apply();
            }else {
                editor.putBoolean("changeIcon",false);
                editor.apply();
            }
        }

    }

    /**
     * Reads "status" from the time-attendance reply. It returns "" when the parser gives null and
     * the raw body when parsing throws. After that, isPermission is saved as true only for "1",
     * and the next step is chosen by the user's manager flag.
     */
    private class TimeAttendancePermissionAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImageView
                    .getBackground();
            frameAnimation.setColorFilter(BasicColor, PorterDuff.Mode.SRC_ATOP);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String url1 = params[0];
            Log.d("","Vendorsoft_2018 "+url1.split("\\?")[0]);
            String status = "";
                        JSONObject json;

            try {
                status = new JSONParser().getStringFromUrl(url1, LoginActivity.this);
                 json = new JSONParser().getJSONFromContent(status);
                if (json == null) {
                    return "";
                } else {
                    String stat   = json.getString("status");
                    return stat;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return status;
        }

        @Override
        protected void onPostExecute(String status) {

            super.onPostExecute(status);
            ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);

            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + status);
            SharedPreferences userInfoPrefs = getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userInfoPrefs.edit();

            if (status.equals("1")) {
                editor.putBoolean("isPermission", true);
            } else {
                editor.putBoolean("isPermission", false);

            }
            editor.apply();

            Gson gson = new Gson();
            userObj = gson.fromJson(userInfoPrefs.getString("info","{}"), UserLogin.class);

            // Only when ISManager is 1 does the manager-transactions call come before
            // LongOperation; everyone else goes straight to LongOperation.
            if(userObj.getISManager() == 1){
                getManagerTransAPI();
            }else {

                longOperation = new LongOperation();
                longOperation.execute();
            }

        }
    }
    /**
     * Cancelling the final task on pause stops its onPostExecute from running, so the remember-me
     * dialog is not shown if the user leaves mid-step.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(longOperation != null){
            longOperation.cancel(true);
        }
    }

    /**
     * Reads the server settings and the stored credentials before calling logoutUserFromApp, so
     * the registration call gets the values stored at that moment. The token is then sent to the
     * server in a background task together with the saved notification tone name.
     */
    public void sendRegistrationToServer(final String token) {
        fileWriting = new FileWriting(this);
        HashMap<String, String> stringStringHashMap = fileWriting.readSettingsValues();
        if (stringStringHashMap != null) {
            compnayCode = stringStringHashMap.get("companyCode");
            branchCode = stringStringHashMap.get("branchCode");
            url = stringStringHashMap.get("urlSettings");
            sharedKey = stringStringHashMap.get("sharedKey");
        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {

            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");

        }

        fileWriting.logoutUserFromApp();

        final SharedPreferences CommonPrefs = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        final String notificationToneStr = CommonPrefs.getString("notficationtonename", "Ariel"); //default name

        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Registration errors are caught, so the notify preference step below still
                    // runs.
                    ServerUtilities.register(LoginActivity.this, token, employeeCode,
                            compnayCode, branchCode,
                            url, sharedKey, password, notificationToneStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // "notify" is written as true into MyPrefs only when CommonPrefs holds no "notify"
                // key.
                if (!CommonPrefs.contains("notify")) {
                    editor.putBoolean("notify", true);
                    editor.commit();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The reference is cleared once the task has finished.
                mRegisterTask = null;
                Log.i("logout", "sendRegistrationToServer");
            }
        };
        mRegisterTask.execute(null, null, null);
    }


}
