/*
 * Lets the user enter a company code, a branch code and a server URL, then checks them against the
 * server in three chained requests before saving them. A submit click normalizes the URL and
 * starts getSharedKeyAsyncTask, which fetches the shared key on a background thread. Its
 * onPostExecute sends a connection check through VolleyStringRequest, with the task as callback. A
 * status of "1" reaches showResult1, which saves the settings and asks for the server version,
 * answered in onSuccess2 or onFail2. The url, compnayCode, branchCode and sharedKey fields carry
 * the values from one step to the next, so each step reads what the previous one stored.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.VersionControl;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.bean.Word;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBackgroundBasic;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.util.DirectoryRoute;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing VolleyCallback2 lets the version request made with getStringContent2 report back to
 * onSuccess2 and onFail2 of the activity itself, rather than to the inner task.
 */
public class LoginSharedKeyActivity extends Activity implements VolleyStringRequest.VolleyCallback2 {

    /**
     * Holds the most recently created dialog; each new message replaces the reference.
     */
    CustomDialogFragmentView cdd;
    /**
     * Static, so it is shared by all instances; onResume rebuilds it from the JSON stored under
     * "info".
     */
    static UserLogin userObj;
    /**
     * Theme colour read in onCreate, used to fill the submit button and tint the loading
     * animation.
     */
    int basiccolor;
    RelativeLayout GrayHeaderLayout;
    /**
     * Height the URL field returns to when it loses focus after being expanded to several lines.
     */
    int urlEdtTxtheight = 0;
    /**
     * Normalized server base; every API URL in the chain is built by appending a path to it, so it
     * must not end with a slash.
     */
    private String url;
    private String compnayCode;
    private String branchCode;
    /**
     * Starts as the saved value, if any, and is overwritten by the key returned from the server
     * before the connection check and the save.
     */
    private String sharedKey;
    private HashMap<String, Word> langDictionary;
    /**
     * At most one task is tracked; a new submit or onDestroy cancels the current one.
     */
    private getSharedKeyAsyncTask sharedKeyAsyncTask;
    private FileWriting fileWriting;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Finishing and restarting with the same intent rebuilds the whole screen under the new
        // configuration, so field contents not yet saved are reloaded from the settings file.
        Log.d("", "Vendor_2018 onConfigurationChanged");
        // Restart the activity so the layout is rebuilt for the new configuration
        Intent intent = getIntent();
        // Suppresses the transition so the restart is not seen as leaving and reopening the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);


    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // Reapplies the saved locale.
        MenaMeUtill.loadLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must be loaded before setContentView so the layout inflates with the right
        // language resources.
        MenaMeUtill.loadLocale(this);
        setContentView(R.layout.activity_settings_layout);

        // Marks the session as logged out while this screen is shown.
        MenaMeUtill.isLogin = false;

        final RelativeLayout container = (RelativeLayout) findViewById(R.id.parent);
        // A tap on empty space in the root layout dismisses the keyboard.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenaMeUtill.hidekeyboard(LoginSharedKeyActivity.this);
            }
        });


        // The view ids come from a shared layout and do not match the fields' roles; these three
        // hold company code, branch code and URL.
        final CustomEditTextView2 compnayCodeEdtTxt = findViewById(R.id.oldPasswordTxt);
        final CustomEditTextView2 barnchCodeEdtTxt = findViewById(R.id.newPasswordEdtTxt);
        final CustomEditTextView2 urlEdtTxt = findViewById(R.id.confNewPasswordlEdtTxt);

        DisabledTextView headerTxt = (DisabledTextView) findViewById(R.id.headerTxt);
        headerTxt.setTextColor(Color.WHITE);

        GrayHeaderLayout = (RelativeLayout) findViewById(R.id.GrayHeaderLayout);


        // Read here and reused by the focus listener to restore the single-line height.
        urlEdtTxtheight = urlEdtTxt.getHeight();
        urlEdtTxt.clearFocus();

        urlEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the URL field may wrap to three lines at its current width; on
                // blur it goes back to one vertically centred line.
                if (hasFocus) {
                    urlEdtTxt.setGravity(Gravity.START);
                    urlEdtTxt.setMaxLines(3);
                    urlEdtTxt.setLayoutParams(new LinearLayout.LayoutParams
                            (urlEdtTxt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    urlEdtTxt.setGravity(Gravity.CENTER_VERTICAL);
                    urlEdtTxt.setHeight(urlEdtTxtheight);
                    urlEdtTxt.setLines(1);
                    urlEdtTxt.setMaxLines(1);

                }
            }
        });
        fileWriting = new FileWriting(this);
        // Prefills the form from the saved settings when a settings file exists; sharedKey is
        // taken too, though the flow replaces it with the server's key before saving.
        if (fileWriting.readSettingsValues() != null) {
            HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
            compnayCodeEdtTxt.setText(settingsValues.get("companyCode"));
            barnchCodeEdtTxt.setText(settingsValues.get("branchCode"));
            urlEdtTxt.setText(settingsValues.get("urlSettings"));
            sharedKey = settingsValues.get("sharedKey");
        }

        basiccolor = MenaMeUtill.getColorFromSharedPref(this, true);
        final CustomButtonViewCircle submitBtn = (CustomButtonViewCircle) findViewById(R.id.submitButton);

        // Oval background in the theme colour; the zero corner radii have no visual effect on an
        // oval shape.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(basiccolor);

        submitBtn.setBackgroundDrawable(shape);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pending task is cancelled first so its late result cannot continue the chain
                // with the old values.
                if (sharedKeyAsyncTask != null) {
                    sharedKeyAsyncTask.cancel(true);
                    sharedKeyAsyncTask = null;
                    sharedKeyAsyncTask = new getSharedKeyAsyncTask();
                }

                // Clears any temporary URL left from an earlier attempt; showResult1 checks for
                // one again when saving.
                DirectoryRoute.removeTempUrl(LoginSharedKeyActivity.this);


                InputMethodManager inm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(compnayCodeEdtTxt.getWindowToken(), 0);
                inm.hideSoftInputFromWindow(barnchCodeEdtTxt.getWindowToken(), 0);
                inm.hideSoftInputFromWindow(urlEdtTxt.getWindowToken(), 0);

                // When checkInternetConnectivity returns true the click ends here and no request
                // is made.
                if (MenaMeUtill.checkInternetConnectivity(LoginSharedKeyActivity.this)) {
                    return;
                } else {
                    // All three fields are required; an empty one shows the FillRequiredFields
                    // message, falling back to the local resource string when the language manager
                    // has no entry.
                    if (compnayCodeEdtTxt.getText().length() == 0 ||
                            barnchCodeEdtTxt.getText().length() == 0 ||
                            urlEdtTxt.getText().length() == 0) {

                        cdd = new CustomDialogFragmentView(LoginSharedKeyActivity.this,
                                LanguageManager.getInstance().getLocalizedString(
                                        "FillRequiredFields",
                                        getResources().getString(R.string.calculator_missing_field)
                                ), 2);
                        cdd.show(getFragmentManager(), "pop");


                    } else {


                        // The whole URL, path included, is lowercased and written back to the
                        // field before any other cleanup.
                        url = urlEdtTxt.getText().toString().toLowerCase();
                        urlEdtTxt.setText(url);

                        if (url.trim().length() > 0) {
                            // Collapse duplicate slashes, except the ones after the scheme
                            url = url.replaceAll("(?<!(http:|https:))//", "/");
                            Log.i("url replaceAll", url);
                            // Drops one trailing slash so "/DB/..." can be appended below without
                            // producing "//".
                            if (url.substring(url.length() - 1).equals("/")) {
                                url = url.substring(0, (url.length() - 1));
                            }
                            if ((url.contains("http:/")) &&  !(url.contains("http://")) ) {
                                url = url.replace("http:/", "http://");
                                urlEdtTxt.setText(url);
                            }
                            if ((url.contains("https:/")) &&  !(url.contains("https://")) ) {
                                url = url.replace("https:/", "https://");
                                urlEdtTxt.setText(url);
                            }

                        }
                        Log.i("url replaceAll", url);

                        // Captured now because the task and showResult1 read these fields later,
                        // after the text boxes could have changed.
                        compnayCode = compnayCodeEdtTxt.getText().toString();
                        branchCode = barnchCodeEdtTxt.getText().toString();

                        // Query values are encrypted as one string; this first request sends only
                        // the language and "&return=2".
                        String urlofgetSharedKeyAPI = url + "/DB/Include/API-V2/getSharedKeyAPI.php?vars="
                            + Encryption.encrypt(
                                getResources().getString(R.string.language) +
                                "&return=2"
                        );

                        // The task runs on a fresh instance each time, since an AsyncTask can
                        // execute only once.
                        sharedKeyAsyncTask = new getSharedKeyAsyncTask();
                        sharedKeyAsyncTask.execute(urlofgetSharedKeyAPI);
                    }
                }


            }
        });

        CustomCircularImageBackgroundBasic backBtn = (CustomCircularImageBackgroundBasic) findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences pref = getSharedPreferences("update", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        userObj = new Gson().fromJson(pref.getString("info", "{}"), UserLogin.class);
        final SharedPreferences.Editor editorColors = getSharedPreferences("Colors", Context.MODE_PRIVATE).edit();
        editorColors.putString("BasicColor", "#47aaa9");
        editorColors.putString("SecondaryColor", "#A0A9B7");
        String date = pref.getString("saveDate", "");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calNow = GregorianCalendar.getInstance();
        calNow.setTime(new Date());
        // Check for an app update at most once a day
        if (!date.equals(format.format(calNow.getTime()))) {
            AppUpdater appUpdater = new AppUpdater(this);
            appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .setDisplay(Display.DIALOG)
                    .showAppUpdated(false)
                    .setDuration(Duration.NORMAL)
                    .showEvery(1)
                    .start();
            editor.putString("saveDate", format.format(calNow.getTime()));
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sharedKeyAsyncTask != null) {
            sharedKeyAsyncTask.cancel(true);
        }

        if (VolleyStringRequest.postRequest1 != null) {
            VolleyStringRequest.postRequest1.cancel();
        }
        if (VolleyStringRequest.postRequest2 != null) {
            VolleyStringRequest.postRequest2.cancel();
        }

    }

    /**
     * Fetches the shared key on a background thread, then serves as the VolleyCallback for the
     * connection check so that answer returns to onSuccess and onFail.
     */
    private class getSharedKeyAsyncTask extends AsyncTask<String, String, String> implements VolleyStringRequest.VolleyCallback {

        @Override
        protected void onCancelled() {

            super.onCancelled();
            ImageView loadingImg = (ImageView) LoginSharedKeyActivity.this.findViewById(R.id.loadingImageView);

            AnimationDrawable anim = (AnimationDrawable) loadingImg.getBackground();
            // The tint is applied to the animation drawable, so the spinner frames take the theme
            // colour.
            anim.setColorFilter(basiccolor, PorterDuff.Mode.SRC_ATOP);
            loadingImg.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ImageView loadingImg = (ImageView) LoginSharedKeyActivity.this.findViewById(R.id.loadingImageView);

            AnimationDrawable anim = (AnimationDrawable) loadingImg.getBackground();
            anim.setColorFilter(basiccolor, PorterDuff.Mode.SRC_ATOP);
            loadingImg.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String urlString = params[0];
                Log.d("", "url url  ::::: " + urlString);

                JSONParser jp = new JSONParser();
                // The request runs synchronously on the background thread.
                JSONObject jsonObject = jp.getJSONFromUrl(urlString, LoginSharedKeyActivity.this);

                boolean isContainsError = false;
                String keyError = "";

                // Scans every key for "ERROR"; when several match, the last one iterated is
                // returned.
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String keyStr = (String) iterator.next();

                    if (keyStr.contains("ERROR")) {
                        keyError = keyStr;
                        isContainsError = true;
                    }
                }

                // Either the error text or the sharedKey value is returned, both as plain strings,
                // so onPostExecute cannot tell them apart by type.
                if (isContainsError) {
                    return jsonObject.getString(keyError);
                } else {
                    return jsonObject.getString("sharedKey");
                }


            } catch (JSONException e) {
                e.printStackTrace();
                return getResources().getString(R.string.wrongSharedKey);
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.wrongSharedKey);
            }


        }

        @Override
        protected void onPostExecute(String sharedkeyStr) {
            super.onPostExecute(sharedkeyStr);
            ImageView loadingImg = (ImageView) LoginSharedKeyActivity.this.findViewById(R.id.loadingImageView);

            // Only the unknownError text stops the chain here; any other string, an ERROR value or
            // the wrongSharedKey text included, is stored as sharedKey and sent on to the
            // connection check.
            if (sharedkeyStr.equals(getResources().getString(R.string.unknownError))) {
                Log.d("", "Vendor_2018 getSharedKey " + sharedkeyStr);
                cdd = new CustomDialogFragmentView(LoginSharedKeyActivity.this, R.string.unknownError, 2);
                cdd.show(getFragmentManager(), "pop");
                loadingImg.setVisibility(View.GONE);
            } else {
                sharedKey = sharedkeyStr;
                // The connection check sends all three codes, the key and the source channel
                // inside the encrypted vars value.
                String urlofconnectionCheckAPI = url + "/DB/Include/API-V2/connectionCheckAPI.php?vars="
                        + Encryption.encrypt(
                                getResources().getString(R.string.language) +
                                "&companyCode=" + compnayCode
                                + "&branchCode=" + branchCode
                                + "&sharedKey=" + sharedKey
                                + "&sourceChannel=android"
                                +"&return=2"
                );
                Log.d("", " urlofconnectionCheckAPI " + urlofconnectionCheckAPI);
                // Passing this task as callback routes the reply to onSuccess or onFail below,
                // which run after doInBackground has finished.
                VolleyStringRequest.getStringContent(urlofconnectionCheckAPI, LoginSharedKeyActivity.this, this);
            }

        }

        @Override
        public void onSuccess(String content) {

            JSONParser jp;
            JSONObject jsonObject;
            try {

                // A bare "1" is success without JSON; anything else is parsed and reduced to its
                // ERROR value or its "status" value, each passed on to showResult1.
                if (content.equals("1")) {
                    showResult1(content);
                } else {
                    jp = new JSONParser();
                    jsonObject = jp.getJSONFromContent(content);

                    boolean isContainsError = false;
                    String keyError = "";

                    for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                        String keyStr = (String) iterator.next();

                        if (keyStr.contains("ERROR")) {
                            keyError = keyStr;
                            isContainsError = true;
                        }
                    }

                    if (isContainsError) {
                        Log.d("", "jsonObject.getString(keyError) ::::: " + jsonObject.getString(keyError));
                        showResult1(jsonObject.getString(keyError));
                    } else {
                        Log.d("", "jsonObject.getString(status) ::::: " + jsonObject.getString("status"));
                        showResult1(jsonObject.getString("status"));
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                showResult1(getResources().getString(R.string.unknownError));
            }

            // The loading image is hidden after every outcome, since this line follows the try
            // block.
            ImageView loadingImg = (ImageView) LoginSharedKeyActivity.this.findViewById(R.id.loadingImageView);
            loadingImg.setVisibility(View.GONE);
        }

        @Override
        public void onFail(VolleyError error) {
            try {
                // No dialog is shown once the activity is finishing; any exception from showing it
                // is swallowed.
                if (isFinishing())
                    return;
                ImageView loadingImg1 = (ImageView) LoginSharedKeyActivity.this.findViewById(R.id.loadingImageView);
                loadingImg1.setVisibility(View.GONE);
                cdd = new CustomDialogFragmentView(LoginSharedKeyActivity.this, getString(R.string.wrongUrl), 2);
                cdd.show(getFragmentManager(), "pop");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Receives the connection check result: "1" saves the settings and starts the version request,
     * while any other text, unknownError included, is shown as a dialog with that text as its
     * message.
     */
    void showResult1(String status) {

        ImageView loadingImg = (ImageView) findViewById(R.id.loadingImageView);

        loadingImg.setColorFilter(basiccolor, PorterDuff.Mode.SRC_ATOP);
        loadingImg.setVisibility(View.GONE);

        if (!status.equals(getResources().getString(R.string.unknownError))) {
            if (status.equals("1")) {

                try {

                    // When DirectoryRoute reports the URL as not found and holds a temporary URL,
                    // that URL is saved instead of the one typed; otherwise the normalized url is
                    // saved.
                    if (DirectoryRoute.isURLNotFound(LoginSharedKeyActivity.this)) {
                        String tempUrl = DirectoryRoute.getTempUrl(LoginSharedKeyActivity.this);
                        if (tempUrl != null) {
                            fileWriting.saveSettingsValues(branchCode, compnayCode, sharedKey, tempUrl);
                        } else {
                            fileWriting.saveSettingsValues(branchCode, compnayCode, sharedKey, url);
                        }
                    } else {
                        fileWriting.saveSettingsValues(branchCode, compnayCode, sharedKey, url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Built from url, not from a temporary URL saved above.
                String urlofgetVersionAPI = url + "/DB/Include/API-V2/getVersionAPI.php?vars="
                        + Encryption.encrypt(
                            getResources().getString(R.string.language)
                            + "&companyCode=" + compnayCode
                            + "&branchCode=" + branchCode
                            + "&sharedKey=" + sharedKey
                            + "&sourceChannel=android"
                                +"&return=2"
                );
                // getStringContent2 with the activity as callback sends the reply to onSuccess2 or
                // onFail2.
                VolleyStringRequest.getStringContent2(urlofgetVersionAPI, LoginSharedKeyActivity.this, this);
            } else {

                cdd = new CustomDialogFragmentView(this, status, 2);
                cdd.show(getFragmentManager(), "pop");
            }
        } else {

            cdd = new CustomDialogFragmentView(this, status, 2);
            cdd.show(getFragmentManager(), "pop");
        }

    }


    @Override
    public void onSuccess2(String content) {
        ImageView loadingImg = (ImageView) findViewById(R.id.loadingImageView);
        loadingImg.setVisibility(View.GONE);
        double version = 0;
        int patch = 0;
        try {
            JSONObject jsonObject = new JSONObject(content);
            Log.d("version_object", jsonObject.toString());
            // The first character is dropped and the rest split on dots; for "v7.4.1509.3" this
            // gives ["7","4","1509","3"].
            String versionStr = jsonObject.getString("version").substring(1);
            String[] versionDigts = versionStr.replace(".", "m").split("m");
            // The first two parts are joined, so that example gives version 74; with fewer than
            // two parts this throws, version stays 0 and the catch below logs it.
            version = Double.parseDouble(versionDigts[0] + versionDigts[1]);
            for (int i = 0; i < versionDigts.length; i++) {
                Log.d("versionDigts", versionDigts[i]);
            }
            // For the same example mainVersion is 74, majorVersion 1509 and patchVersion 3, so
            // loanEnabled is true; 74.1509.2 would give false, and any mainVersion above 74 gives
            // true.
            int mainVersion = versionDigts.length > 1 ? Integer.valueOf(versionDigts[0] + versionDigts[1]) : 0;
            int majorVersion = versionDigts.length > 2 ? Integer.valueOf(versionDigts[2]) : 0;
            int patchVersion = versionDigts.length > 3 ? Integer.valueOf(versionDigts[3]) : 0;
            boolean loanEnabled = mainVersion > 74 ||
                    ((mainVersion == 74 && majorVersion > 1509)
                            || ((mainVersion == 74 && majorVersion == 1509 && patchVersion >= 3)));
            // The flag goes into the default shared preferences under "taLoanEnabled".
            SharedPreferences.Editor timeLoanEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            timeLoanEditor.putBoolean("taLoanEnabled", loanEnabled);
            timeLoanEditor.apply();
            // Recomputed as an integer; patch is the fourth part or 0, so the example passes 74
            // and 3 to initVersion.
            version = Integer.parseInt(versionDigts[0] + versionDigts[1]);
            patch = (versionDigts.length > 3) ? Integer.parseInt(versionDigts[3]) : 0;
            Log.d("version_object", String.format("version = %s patch = %s ", (int) version, patch));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A reply equal to the unknownError text is shown as is; otherwise a version below 68,
            // including the 0 left by a parse failure, shows the not-supported dialog.
            if (content.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(this, content, 2);
                cdd.show(getFragmentManager(), "pop");
            } else {
                if (version < 68.0) {
                    cdd = new CustomDialogFragmentView(this, R.string.verstionNotSupported, 2);
                    cdd.show(getFragmentManager(), "pop");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even when the version is unsupported or could not be parsed, with whatever
            // version and patch were reached.
            VersionControl.initVersion(this, version, patch);
        } catch (Exception e) {
        }

        try {
            // Shown after every reply, following any warning dialog above, and uses dialog type 11
            // rather than 2.
            cdd = new CustomDialogFragmentView(this, Messages.getStringMessage(this, 1), 11);
            cdd.show(getFragmentManager(), "pop");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LanguageManager.getInstance().setLangDictionary(langDictionary);
            LanguageManager.getInstance().saveLanguageDictionary(langDictionary);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFail2(VolleyError error) {
        ImageView loadingImg = (ImageView) findViewById(R.id.loadingImageView);

        loadingImg.setVisibility(View.GONE);
        cdd = new CustomDialogFragmentView(this, getString(R.string.wrongSharedKey), 2);
        cdd.show(getFragmentManager(), "pop");
    }

}
