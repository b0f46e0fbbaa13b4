package com.melsalia.jo.kafaa.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Notification options: notifications on or off, the notification tone ("None" for silent) and
 * vibration. The sound choice is sent to SetOptionsAPI for this device's push registration; once
 * the server accepts it, all three are kept in the CommonPrefs preferences.
 */
public class OtherOptionsFragment extends MenaMeFragment {
    /**
     * All stay null when the settings or login files give nothing.
     */
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    private Switch notificationSwitch, vibrateSwitch;
    private CustomTextView toneTxt;
    private ListView toneListView;
    private String toneName;
    private SetOptionsAsyncTask setOptionsAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_other_options_layout, container, false);
        DisabledTextView headerTxt = (DisabledTextView) root.findViewById(R.id.headerTxt);
        headerTxt.setText(LanguageManager.getInstance().getLocalizedString("Setting_otherOptions", getResources().getString(R.string.settingsTitle_otherOptions)));

        FileWriting fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        // The tone and vibration choices are stored here, under the keys read below.
        SharedPreferences commonPrefs = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

        notificationSwitch = (Switch) root.findViewById(R.id.notificationSwitch);
        notificationSwitch.setText(LanguageManager.getInstance().getLocalizedString("settings_notification", getResources().getString(R.string.Notifications)));
        notificationSwitch.setChecked(MenaMeUtill.getNotifySettings(getActivity()));

        CustomTextView toneTitleTxt = (CustomTextView) root.findViewById(R.id.toneTitleTxt);
        toneTitleTxt.setText(LanguageManager.getInstance().getLocalizedString("Notification_tone", getResources().getString(R.string.options_notification_tone)));
        // Defaults to "Ariel" until a tone has been saved.
        toneName = commonPrefs.getString("notficationtonename", "Ariel");
        toneTxt = (CustomTextView) root.findViewById(R.id.toneTxt);
        toneTxt.setText(toneName);

        final String[] tones = getResources().getStringArray(R.array.notification_tones);
        toneListView = (ListView) root.findViewById(R.id.toneListView);
        toneListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, tones));
        toneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the screen changes here; the tone is stored in saveOptions once the server
                // accepts it.
                toneName = tones[position];
                toneTxt.setText(toneName);
                toneListView.setVisibility(View.GONE);
            }
        });
        LinearLayout toneLinearLayout = (LinearLayout) root.findViewById(R.id.toneLinearLayout);
        toneLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleListView(toneListView);
            }
        });

        vibrateSwitch = (Switch) root.findViewById(R.id.vibrateSwitch);
        vibrateSwitch.setText(LanguageManager.getInstance().getLocalizedString("Vibrate", getResources().getString(R.string.options_vibrate)));
        // Vibration defaults to on.
        vibrateSwitch.setChecked(commonPrefs.getBoolean("valueofVibrate", true));

        CustomButtonViewCircle submitButton = (CustomButtonViewCircle) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                // Empty when no push registration id has been stored yet.
                String regId = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", 0).getString("regId", "");
                // Example: tone "Ariel" sends sound enabled "1" and SoundType "ariel.ogg"; the
                // silent choice sends "0" and an empty SoundType.
                String data = getResources().getString(R.string.language)
                        + MenaMeConstants.companyCode + compnayCode
                        + MenaMeConstants.branchCode + branchCode
                        + MenaMeConstants.sharedKey + sharedKey
                        + MenaMeConstants.employeeCode + employeeCode
                        + MenaMeConstants.password + password
                        + MenaMeConstants.gcmRegID + regId
                        + MenaMeConstants.soundEnabled + (isSilent() ? "0" : "1")
                        + "&SoundType=" + (isSilent() ? "" : (toneName + ".ogg").toLowerCase())
                        + MenaMeConstants.sourceChannel + MenaMeConstants.sourceChannelValue
                        + MenaMeConstants.returnType;
                setOptionsAsyncTask = new SetOptionsAsyncTask();
                // Only the part after vars is encrypted; the server address and API path are sent
                // as they are.
                setOptionsAsyncTask.execute(url + MenaMeConstants.API_SetOptionsAPI + MenaMeConstants.vars + Encryption.encrypt(data));
            }
        });

        getNotificationLayOut();
        return root;
    }

    /**
     * Compared ignoring case against the localised "none" string, the same value that the tone
     * list offers for silence.
     */
    private boolean isSilent() {
        return toneName.equalsIgnoreCase(getString(R.string.none));
    }

    /**
     * Runs only after the server accepted the sound choice, so local settings never get ahead of
     * the push registration.
     */
    private void saveOptions() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("notficationtonename", toneName);
        editor.putBoolean("valueofVibrate", vibrateSwitch.isChecked());
        editor.apply();
        // The on/off choice and vibration are only stored locally; of the three, just the sound
        // choice is sent to the server.
        MenaMeUtill.saveNotificationSettings(notificationSwitch.isChecked(), getActivity());
        MenaMeUtill.saveNotificationSettingsSound(!isSilent(), getActivity());
    }

    private class SetOptionsAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "ExampleSoft_2015 " + params[0].split("\\?")[0]);
            JSONParser parser = new JSONParser();
            try {
                JSONObject json = parser.getJSONFromUrl(params[0], getActivity());
                // "1" means success; any other answer carries the server's message, or the generic
                // error when it has none.
                if (json.getString("status").equals("1"))
                    return "1";
                return json.optString("message", getResources().getString(R.string.unknownError));
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have left its activity while the request ran; then there is no
            // screen left to update.
            if (!isAdded()) return;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            if (result.equals("1")) {
                saveOptions();
                new CustomDialogView(getActivity(), R.string.options_saved, 4).show();
                ((BaseActivityHome) getActivity()).showFragment(0);
            } else {
                new CustomDialogView(getActivity(), result, 2).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled task does not reach onPostExecute, so nothing is saved and no dialog is
        // shown after leaving the screen.
        if (setOptionsAsyncTask != null)
            setOptionsAsyncTask.cancel(true);
    }
}
