package com.melsalia.jo.kafaa.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the connection settings, the remembered login and the signed-in employee's names on the
 * device, each in its own private preferences file, so they survive a restart of the app.
 */
public class FileWriting {

    private final Context context;

    public FileWriting(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void saveSettingsValues(String branchCode, String companyCode, String sharedKey, String url) {
        getPrefs(MenaMeConstants.SettingsValues).edit()
                .putString(MenaMeConstants.branchCode_settings, branchCode)
                .putString(MenaMeConstants.companyCode_settings, companyCode)
                .putString(MenaMeConstants.sharedKey_settings, sharedKey)
                .putString(MenaMeConstants.url_settings, url)
                .commit();
    }

    /**
     * Returns null until the settings have been saved once.
     */
    public HashMap<String, String> readSettingsValues() {
        SharedPreferences prefs = getPrefs(MenaMeConstants.SettingsValues);
        if (prefs.getAll().isEmpty()) {
            return null;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(MenaMeConstants.companyCode_settings, prefs.getString(MenaMeConstants.companyCode_settings, ""));
        values.put(MenaMeConstants.branchCode_settings, prefs.getString(MenaMeConstants.branchCode_settings, ""));
        values.put(MenaMeConstants.url_settings, prefs.getString(MenaMeConstants.url_settings, ""));
        values.put(MenaMeConstants.sharedKey_settings, prefs.getString(MenaMeConstants.sharedKey_settings, ""));
        return values;
    }

    /**
     * loginStates "1" means the user asked to stay signed in, "2" that the user did not.
     * The password is kept URL-encoded, the form in which every request sends it.
     */
    public void saveLoginValues(String employeeCode, String password, String loginStates) {
        getPrefs(MenaMeConstants.loginValues).edit()
                .putString(MenaMeConstants.employeeCode_login, employeeCode)
                .putString(MenaMeConstants.employeePassword_login, password)
                .putString(MenaMeConstants.loginStates_login, loginStates)
                .commit();
    }

    /**
     * Returns null while no user is signed in.
     */
    public HashMap<String, String> readLoginValues() {
        SharedPreferences prefs = getPrefs(MenaMeConstants.loginValues);
        if (prefs.getAll().isEmpty()) {
            return null;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(MenaMeConstants.employeeCode_login, prefs.getString(MenaMeConstants.employeeCode_login, ""));
        values.put(MenaMeConstants.employeePassword_login, prefs.getString(MenaMeConstants.employeePassword_login, ""));
        values.put(MenaMeConstants.loginStates_login, prefs.getString(MenaMeConstants.loginStates_login, ""));
        return values;
    }

    public void saveEmployeeValues(String englishUserName, String arabicUserName, String imageUrl, String clientID) {
        getPrefs(MenaMeConstants.employeeValues).edit()
                .putString(MenaMeConstants.englishUserName_login, englishUserName)
                .putString(MenaMeConstants.arabicUserName_login, arabicUserName)
                .putString(MenaMeConstants.imageUrl_login, imageUrl)
                .putString(MenaMeConstants.clientID_login, clientID)
                .commit();
    }

    /**
     * Returns null until the employee values have been saved once.
     */
    public HashMap<String, String> readEmployeeValues() {
        SharedPreferences prefs = getPrefs(MenaMeConstants.employeeValues);
        if (prefs.getAll().isEmpty()) {
            return null;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put(MenaMeConstants.englishUserName_login, prefs.getString(MenaMeConstants.englishUserName_login, ""));
        values.put(MenaMeConstants.arabicUserName_login, prefs.getString(MenaMeConstants.arabicUserName_login, ""));
        values.put(MenaMeConstants.imageUrl_login, prefs.getString(MenaMeConstants.imageUrl_login, ""));
        values.put(MenaMeConstants.clientID_login, prefs.getString(MenaMeConstants.clientID_login, null));
        return values;
    }

    /**
     * Forgets the signed-in user; the settings and the employee values are kept.
     */
    public void logoutUserFromApp() {
        getPrefs(MenaMeConstants.loginValues).edit().clear().commit();
    }

    private SharedPreferences getPrefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
