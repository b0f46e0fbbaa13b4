/*
 * Shows an about screen with the server-reported version and the installed app version.
 * onCreateView reads the stored connection settings into the fields, builds an encrypted request
 * URL from them and starts an asynchronous string request, with this fragment as the callback.
 * onSuccess parses the "version" field from the JSON reply and renders it with the package
 * versionName as HTML in a WebView. onFail shows an error dialog instead; both callbacks hide the
 * spinner shown before the request and rely on root set in onCreateView.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends MenaMeFragment  implements VolleyStringRequest.VolleyCallback {

    /**
     * These start empty and stay so when the settings map is null; a key missing from a non-null
     * map sets the field to null, which concatenation writes as "null".
     */
    String branchCode="";
    String url="";
    String sharedKey="";
    String compnayCode="";
    /**
     * Set only in onSuccess from the server reply.
     */
    private String version;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("","ExampleSoft_2017 onConfigurationChanged");
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity(). finish();
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Settings must be read before the URL below is built, since it needs url, company code,
        // branch code and shared key.
        final FileWriting fileWriting=   new FileWriting(getActivity());
        HashMap<String, String> settingsMapLogin = fileWriting.readSettingsValues();
        if (settingsMapLogin != null)
        {
            compnayCode = settingsMapLogin.get("companyCode");
            branchCode = settingsMapLogin.get("branchCode");
            url = settingsMapLogin.get("urlSettings");
            sharedKey=settingsMapLogin.get("sharedKey");

        }

        root =(ViewGroup)inflater.inflate(R.layout.fragment_about_layout, container, false);
        ImageView logoImg=(ImageView)root.findViewById(R.id.logoImg);
        try {
            // the logo is only set when the stored employee values can be read
            String clientId = (String) fileWriting.readEmployeeValues().get("clientID");
            logoImg.setImageResource(R.drawable.zain_logo2);
        } catch (Exception e) {
        }
        // Shown before the request is sent and hidden by whichever callback runs.
        ImageView progress1=(ImageView)root.findViewById(R.id.loadingImageView);
        progress1.setVisibility(View.VISIBLE);
        // Only the query after vars= goes through Encryption.encrypt. It starts with the language
        // resource string, and the base url and path stay plain.
        String requestURL = url + "/DB/Include/API-V2/getVersionAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) +
                "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sourceChannel=android" + "&sharedKey=" + sharedKey + "&return=2");

        // Returns at once; the result arrives later through onSuccess or onFail.
        VolleyStringRequest.getStringContent(requestURL, getActivity(), AboutFragment.this);



        getNotificationLayOut();
        return root;
    }

    @Override
    public void onSuccess(String result)
    {
        // The reply can arrive after the fragment is detached, when getActivity() returns null and
        // the view lookups below would fail.
        if (!isAdded()) return;

        ImageView progress1=(ImageView)root.findViewById(R.id.loadingImageView);
        progress1.setVisibility(View.GONE);
        String versionTxt = "";
        try {
            try {
                // If the lookup throws, versionTxt stays empty and the page still renders.
                versionTxt = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            // A malformed body or missing "version" key throws JSONException, caught below,
            // leaving the WebView empty with the spinner already hidden.
            JSONObject jsonObject = new JSONObject(result);
            version = jsonObject.getString("version");

            Log.d("","ExampleSoft_2018 "+version);
            String fullVersion="<br></br> <font color='#656668' face='Arial' size='3'> <b>  HRMS ver </b>"+version+" <br></br>   <b> APP Mobile ver </b> "+versionTxt+" <br></br> </font><br></br> <center> <a href=\"http://vendor.example\" ><font color='#656668' face='Arial' size='3'> Copyright &#169 2008 ExampleSoft, All Rights Reserved</font> </a>   </center>";
            WebView webViewAbout = (WebView) root.findViewById(R.id.webViewAbout);
            webViewAbout.getSettings().setJavaScriptEnabled(true);
            webViewAbout.loadDataWithBaseURL("", "" + fullVersion, "text/html", "UTF-8", "");
            int textSize15 = getResources().getInteger(R.integer.text_size_15);

            // The default font size comes from an integer resource, so it can differ by device
            // configuration.
            webViewAbout.getSettings().setDefaultFontSize(textSize15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(VolleyError error)
    {
        // Same detach guard as onSuccess before touching views or the activity.
        if (!isAdded()) return;

        ImageView progress1=(ImageView)root.findViewById(R.id.loadingImageView);
        progress1.setVisibility(View.GONE);
        new CustomDialogView(getActivity() , getString(R.string.unknownError), 2).show();
    }
}
