/*
 * Switches the app between English and Arabic by first asking the server to re-establish the
 * session in the chosen language, then applying the new locale on the device. A button acts only
 * when the current default locale's display language differs from its target. When it acts, it
 * shows the spinner, disables itself and calls CallWebapi with 1 for English or 2 for Arabic.
 * CallWebapi builds an encrypted request from the stored settings and login values and sends it
 * through VolleyStringRequest, with this fragment as the callback. onSuccess stores the returned
 * user data and switches the locale, onFail shows an error dialog, and both re-enable the buttons.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;
import java.util.Locale;

public class ChangeLanguageFragment extends MenaMeFragment implements VolleyStringRequest.VolleyCallback
{
    ImageView progress1;
    /**
     * Static, so every instance of this fragment shares it; each successful response replaces it.
     */
    static UserLogin userObj;
    private String employeeCode;
    private String password;
    private String compnayCode;
    private String branchCode;
    private String url;
    private FileWriting fileWriting;
    CustomButtonViewCircle englishButton,arabicButton;
    private String sharedKey;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_change_language_layout, container, false);

        DisabledTextView headerTxt = (DisabledTextView)root.findViewById(R.id.headerTxt);
        headerTxt.setText( LanguageManager.getInstance().getLocalizedString("dic_ChangeLanguage",getResources().getString(R.string.settingsTitle_changeLanguages)));

        englishButton = (CustomButtonViewCircle)root.findViewById(R.id.englishButton);
        progress1=(ImageView)root.findViewById(R.id.loadingImageView);
        englishButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "proximanovaregular.ttf"));
        englishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getDisplayLanguage names the language in the default locale itself, so an
                // English locale yields "English" and a tap is ignored when English is already
                // active.
                if(!Locale.getDefault().getDisplayLanguage().equals("English")){
                    progress1.setVisibility(View.VISIBLE);
                    englishButton.setEnabled(false);
                    CallWebapi(1);

                }
            }
        });

        arabicButton = (CustomButtonViewCircle)root.findViewById(R.id.arabicButton);
        //Set fonts for arabic
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "Bahij-Badiya-Regular.ttf");
        arabicButton.setTypeface(bold);
        arabicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Any locale other than English counts as already Arabic here, so this button acts
                // only from English.
                if(Locale.getDefault().getDisplayLanguage().equals("English"))
                {
                    progress1.setVisibility(View.VISIBLE);
                    arabicButton.setEnabled(false);
                    CallWebapi(2);

                }

            }
        });


        getNotificationLayOut();
        return root;
    }


    /**
     * Writes the raw server response under "info", reads it back and parses it into userObj.
     * apply() updates the in-memory preferences at once, so the read already sees the new value.
     * Any exception is printed and swallowed, leaving userObj as it was.
     */
    private void checkUserSession(String userData)
    {
        try
        {
            SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("info", userData);
            editor.apply();

            Gson gson = new Gson();
            String json = prefs.getString("info", "{}");
            userObj = gson.fromJson(json, UserLogin.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Nothing is sent unless settings and login values both exist and loginStates is "1" or "2".
     * Every exception is swallowed here with nothing shown.
     */
    void CallWebapi( int selectedLanguage)
    {
        try
        {
            fileWriting = new FileWriting(getActivity());
            HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
            if (settingsMap != null)
            {
                compnayCode = settingsMap.get("companyCode");
                branchCode = settingsMap.get("branchCode");
                url = settingsMap.get("urlSettings");
                sharedKey=settingsMap.get("sharedKey");

                HashMap<String, String> loginValues = fileWriting.readLoginValues();

                if (loginValues != null)
                {
                    String loginState = loginValues.get("loginStates");
                    // A missing loginStates makes equals throw, and the outer catch absorbs it.
                    if (loginState.equals("1") || loginState.equals("2"))
                    {

                        employeeCode = loginValues.get("employeeCode");
                        password = loginValues.get("employeePassword");


                        // The whole parameter string is encrypted and passed as the single vars
                        // value; for Arabic it begins "language=2&companyCode=".
                        String requestURL = (url + "/DB/Include/API-V2/establishConnectionAPI.php?vars="
                                + Encryption.encrypt("language=" + selectedLanguage + "&companyCode=" + compnayCode
                                + "&branchCode=" + branchCode + "&sharedKey=" +sharedKey + "&employeeCode=" + employeeCode
                                + "&sourceChannel=android&encryptAttachments=1&password=" + password
                                + "&return=2"));

                        // Only the part before '?' is logged, so the encrypted parameters stay out
                        // of the log.
                        Log.i("requestURL", requestURL.split("\\?")[0]);
                        // The request goes out only when this check returns false.
                        if (!MenaMeUtill.checkInternetConnectivityinsplash(getActivity())) {


                            VolleyStringRequest.getStringContent(requestURL, getActivity(), ChangeLanguageFragment.this);

                        }

                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void onSuccess(String result)
    {
        progress1.setVisibility(View.GONE);
        checkUserSession(result);

        SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("changeLanguage", true);
        editor.apply();
        // The target follows the current locale, not the language sent: English becomes "ar" and
        // anything else becomes "en". This matches the pressed button because each button fires
        // only when switching away.
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {

            MenaMeUtill.saveLocale("ar", getActivity());
            MenaMeUtill.changeLang("ar", getActivity());
        } else {

            MenaMeUtill.saveLocale("en", getActivity());
            MenaMeUtill.changeLang("en", getActivity());

        }
        englishButton.setEnabled(true);
        arabicButton.setEnabled(true);
    }

    @Override
    public void onFail(VolleyError error)
    {
        // Returns early when the fragment is detached, since getActivity and getResources below
        // need an attached fragment.
        if (!isAdded()) return;

        progress1.setVisibility(View.GONE);
        new CustomDialogView(getActivity() ,  LanguageManager.getInstance().getLocalizedString("unknownError",getResources().getString(R.string.unknownError)),  2).show();
        englishButton.setEnabled(true);
        arabicButton.setEnabled(true);
    }
}
