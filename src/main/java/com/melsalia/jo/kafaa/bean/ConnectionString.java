package com.melsalia.jo.kafaa.bean;

import android.content.Context;

import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.HashMap;

/**
 * The company, branch and shared key saved at setup, read when the object is made. They stay null
 * while no settings are saved.
 */
public class ConnectionString {
    private String branchCode;
    private String companyCode;
    private String sharedKey;

    public ConnectionString(Context context) {
        HashMap<String, String> settings = new FileWriting(context).readSettingsValues();
        // When no settings are saved, all three fields stay null, so callers must check them
        // before using them.
        if (settings != null) {
            // A key missing from the map also leaves that one field null.
            branchCode = settings.get("branchCode");
            companyCode = settings.get("companyCode");
            sharedKey = settings.get("sharedKey");
        }
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getSharedKey() {
        return sharedKey;
    }
}
