/*
 * Lets a logged-in user change their password against the server. onCreateView copies the company,
 * branch, server URL and shared key from the settings values into fields. It also copies the
 * employee code, stored password and login state from the login values. Submit hides the keyboard,
 * stops when the connectivity check returns true, then validates the input. Valid input becomes an
 * encrypted URL that ChangePasswordAsyncTask fetches in the background. A status of "1" saves the
 * new password under the same employee code and login state and shows fragment 0 of
 * BaseActivityHome; any other result is shown in a dialog.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends MenaMeFragment
{
    private String compnayCode;
    private String branchCode;
    private String url;
    private String loginStates;
    private String employeeCode;
    private String password;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private FileWriting fileWriting;
    private String sharedKey;
    /**
     * Finishes the host activity and restarts it with its own intent and no animation, so the
     * whole screen is rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("","ExampleSoft 2017 onConfigurationChanged");
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_change_password_layout, container, false);
        DisabledTextView headerTxt = (DisabledTextView)root.findViewById(R.id.headerTxt);
        headerTxt.setText( LanguageManager.getInstance().getLocalizedString("ChangePassword",getResources().getString(R.string.settingsTitle_changePassword)));
        fileWriting=   new FileWriting(getActivity());
        HashMap<String, String> settingsMap1 = fileWriting.readSettingsValues();
        if (settingsMap1 != null)
        {
            compnayCode = settingsMap1.get("companyCode");
            branchCode = settingsMap1.get("branchCode");
            url = settingsMap1.get("urlSettings");
            sharedKey=settingsMap1.get("sharedKey");
        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null)
        {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
            loginStates=loginValues.get("loginStates");
        }

        final CustomEditTextView2 oldPasswordEdtTxt = (CustomEditTextView2) root.findViewById(R.id.oldPasswordTxt);
        final CustomEditTextView2 newPasswordEdtTxt = (CustomEditTextView2) root.findViewById(R.id.newPasswordEdtTxt);
        final CustomEditTextView2 confirmPasswordEdtTxt = (CustomEditTextView2) root.findViewById(R.id.confNewPasswordlEdtTxt);


        CustomButtonViewCircle submitButton = (CustomButtonViewCircle)root.findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(oldPasswordEdtTxt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(newPasswordEdtTxt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(confirmPasswordEdtTxt.getWindowToken(),0);
                // Returns without any message when the check returns true.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                // All three fields must be non-empty; otherwise the fillAllFields dialog is shown
                // and nothing is sent.
                if( oldPasswordEdtTxt.getText().length() == 0 || newPasswordEdtTxt.getText().length() == 0 || confirmPasswordEdtTxt.getText().length() ==0){
                    new CustomDialogView(getActivity() , R.string.fillAllFields, 2).show();

                }else {
                    oldPassword=oldPasswordEdtTxt.getText().toString();
                    newPassword=newPasswordEdtTxt.getText().toString();
                    confirmPassword=confirmPasswordEdtTxt.getText().toString();
                    // The stored password is kept in StringHelper.encodeParam form, so the typed
                    // old password is encoded the same way before comparing.
                    if(!StringHelper.encodeParam(oldPassword).equals(password))
                    {
                        new CustomDialogView(getActivity() , LanguageManager.getInstance().getLocalizedString("WrongOldPassword",getResources().getString(R.string.wrongPass)), 2).show();

                    }else if(!newPassword.equals(confirmPassword)) {
                        new CustomDialogView(getActivity() , R.string.dosentMatchPass, 2).show();

                    }else{{
                    // The query starts with the text of the R.string.language resource, followed
                    // by "&companyCode=". The old and new passwords are each encrypted, and then
                    // the whole string is encrypted again.
                    String urlOfBranches = url + "/DB/Include/API-V2/changePasswordAPI.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) +
                            "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&sourceChannel=android" +
                            "&oldPassword=" + Encryption.encrypt(oldPassword) + "&newPassword=" + Encryption.encrypt(newPassword) + "&return=2");
                    new ChangePasswordAsyncTask().execute(urlOfBranches);

                    }
                    }
                }
            }
        });

        getNotificationLayOut();
        return root;
    }


    /**
     * Shows the spinner before the request, fetches the status off the main thread, then hides the
     * spinner and acts on the result.
     */
    private class ChangePasswordAsyncTask extends AsyncTask<String , String , String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ImageView progress=(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Returns the "status" field of the JSON response. If parsing or the fetch fails, it
            // makes a second request and returns the raw response text, so the result is either a
            // status value or a server message.
            String status = null;
            JSONObject json = null;
            JSONParser parser = new JSONParser();
            try
            {
                json = parser.getJSONFromUrl(params[0],getActivity());
                // Logs only the base URL before '?', keeping the encrypted parameters out of the
                // log.
                Log.d("","ExampleSoft_2015 "+params[0].split("\\?")[0]);
                status  = json.getString("status");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                status =  (String) parser.getStringFromUrl(params[0],getActivity());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                status =  (String) parser.getStringFromUrl(params[0],getActivity());
            }
            return status;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            ImageView progress=(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            // Only "1" counts as success; any other text is shown as-is in the error dialog.
            if(result.equals("1"))
            {
                new CustomDialogView(getActivity() , R.string.passwordChanged, 4).show();
                // Saves the new password in the same encoded form that the old-password check
                // compares against, so the next change validates correctly.
                fileWriting.saveLoginValues(employeeCode, StringHelper.encodeParam(newPassword),loginStates);
                ((BaseActivityHome) getActivity()).showFragment(0);
            }
            else
                {
                new CustomDialogView(getActivity() , result, 2).show();
                }
        }
    }
}
