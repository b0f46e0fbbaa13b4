/*
 * Shows one team member's appraisal statistics for a chosen survey and date. onCreateView reads
 * connection settings and login values through FileWriting, fills the header with the member's
 * name, position, ID and photo, and hooks up the grid. onActivityCreated either restores the saved
 * item list and result text or calls getAppersial, which builds an encrypted query and starts
 * ApperisalAsyncTask. The task's onPostExecute moves the FinalResult entry into the result label,
 * sorts the remaining items and binds them to the grid, or shows the no-data text. onPause cancels
 * a running request, and onResume starts it again if no list has arrived yet.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance.StatisticEmployee;
import com.melsalia.jo.kafaa.adapter.ApprasialEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid's touch listener so that parent views are told not to intercept touches that
 * start on the grid.
 */
public class EmployeePerformanceStatistics extends MenaMeFragment implements View.OnTouchListener {


    ImageView userImage;
    /**
     * Member whose statistics are shown; it comes from the "employeeTeam" argument and is replaced
     * by the saved copy when the state bundle holds one.
     */
    EmployeeTeam employeeTeam;
    DisabledTextView nametext, positiontext, idtext, resulttxt;


    /**
     * Kept so onPause can cancel the running request and onResume can tell whether it was
     * cancelled.
     */
    private ApperisalAsyncTask ApperisalAsyncTask;


    /**
     * Filled from the settings and login files in onCreateView; each stays null when the matching
     * read returns null.
     */
    private String url, compnayCode, branchCode, employeeCode, password, sharedKey;
    CustomDialogFragmentView cdd;
    ImageView progress1;
    GridView gridView;

    ApprasialEmployeeAdapter gridViewAdapter;

    /**
     * Null means nothing has been loaded or restored yet, and onActivityCreated and onResume both
     * test for that; once a response is handled, even a failed one, it holds a list, possibly
     * empty.
     */
    ArrayList<JSONItem> AppraisalValuelist;

    private FileWriting fileWriting;
    /**
     * Read from the "surveyId" and "surveyDate" arguments and sent as the Servey and AppraisalDate
     * query values.
     */
    String survery, surveyDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.appersial_employee, container, false);


        fileWriting = new FileWriting(getActivity());

        HashMap<String, String> list = fileWriting.readSettingsValues();
        if (list != null) {
            compnayCode = list.get("companyCode");
            branchCode = list.get("branchCode");

            url = list.get("urlSettings");
            sharedKey = list.get("sharedKey");
        }

        // getArguments() must be non-null here; the fragment has to be created with a Bundle that
        // carries "employeeTeam".
        employeeTeam = (EmployeeTeam) getArguments().getSerializable("employeeTeam");

        HashMap<String, String> employeeLoginvalues = fileWriting.readLoginValues();
        if (employeeLoginvalues != null) {
            employeeCode = employeeLoginvalues.get("employeeCode");
            password = employeeLoginvalues.get("employeePassword");
        }

        // The theme color fetched here tints only the ID line.
        boolean themeColor = true;
        int colorFromSharedPref = MenaMeUtill.getColorFromSharedPref(getActivity(), themeColor);

        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (DisabledTextView) root.findViewById(R.id.idtext);
        idtext.setTextColor(colorFromSharedPref);
        resulttxt = (DisabledTextView) root.findViewById(R.id.resulttxt);

        survery = getArguments().getString("surveyId");
        surveyDate = getArguments().getString("surveyDate");

        // The saved copy wins over the argument copy, so a recreated screen shows the member that
        // was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("employeeTeam"))
            employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");

        // An absent "info" entry is logged as an empty string and parsed as an empty JSON object.
        SharedPreferences settings = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String userData = settings.getString("info", "");
        Log.i("info", userData);
        String json = settings.getString("info", "{}");
        UserLogin userLogin = gson.fromJson(json, UserLogin.class);

        // Any exception while filling the three labels is ignored, and the setup continues.
        try {

            nametext.setText(employeeTeam.getEmployeeName());
            positiontext.setText(employeeTeam.getPosition());
            idtext.setText("ID# " + employeeTeam.getEmployeeID());

        } catch (Exception e) {

        }


        // The name font depends on the display language, and the font file is loaded from the app
        // assets on each view creation.
        if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {

            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));

        } else {

            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));

        }


        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        userImage = (ImageView) root.findViewById(R.id.userImage);
        // The photo URL is the settings base URL with the member's image path appended directly,
        // with no separator added, and the settings are read again here.
        String urlImage = fileWriting.readSettingsValues().get("urlSettings")
                + employeeTeam.getImage();

        // Placeholder and error images depend on the sex code: "1" selects the male drawable and
        // any other value the other drawable; on a successful load the color filter is set to
        // transparent.
        Picasso.with(getActivity())
                .load(urlImage)
                .centerCrop().fit()
                .placeholder(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .error(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe).
                into(userImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        userImage.setColorFilter(Color.TRANSPARENT);
                    }

                    @Override
                    public void onError() {

                    }
                });

        gridView = (GridView) root.findViewById(R.id.menu);

        gridView.setOnTouchListener(this);


        getNotificationLayOut();


        return root;
    }

    /**
     * The list is saved only once it is loaded, so the restore path can tell whether it must fetch
     * again; the result label's text and visibility are saved so the screen can be rebuilt without
     * a request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (AppraisalValuelist != null)
            outState.putSerializable("AppraisalValuelist", AppraisalValuelist);

        outState.putSerializable("employeeTeam", employeeTeam);
        outState.putCharSequence("resultText", resulttxt.getText());
        outState.putInt("resultVisibility", resulttxt.getVisibility());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restore path: a new adapter is built over the saved list, and an empty saved list shows
        // the no-data text. The result label is restored only inside this branch.
        if (savedInstanceState != null && savedInstanceState.containsKey("AppraisalValuelist")) {

            AppraisalValuelist = (ArrayList<JSONItem>) savedInstanceState.getSerializable("AppraisalValuelist");
            gridViewAdapter = new ApprasialEmployeeAdapter(AppraisalValuelist, R.layout.custom_appersial_progress, getActivity());
            gridView.setAdapter(gridViewAdapter);

            if (AppraisalValuelist.size() == 0)
                ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
            if (savedInstanceState.containsKey("resultText")) {
                resulttxt.setText(savedInstanceState.getCharSequence("resultText"));
                resulttxt.setVisibility(savedInstanceState.getInt("resultVisibility"));
            }
        }
        // Fetches on a fresh start, or when the saved state had no list, for example when the
        // state was saved before a response arrived.
        if (savedInstanceState == null || AppraisalValuelist == null)
            getAppersial();

        if (savedInstanceState != null && savedInstanceState.containsKey("employeeTeam"))
            employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
    }

    /**
     * Builds a plain query string with the language resource value at the front, followed by the
     * credentials, the member's ID, the survey ID and the survey date. Encryption.encrypt turns
     * the whole string into the single vars parameter of GetEmpAppraisalStatisticsAPI.php under
     * the base URL. A new task is created on each call because an AsyncTask can run only once.
     */
    private void getAppersial() {

        String language = getResources().getString(R.string.language);

        String data = language + "&companyCode=" + compnayCode + "&branchCode="
                + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
                + "&password=" + password + "&Subordinate=" + employeeTeam.getEmployeeID()
                + "&Servey=" + survery + "&AppraisalDate=" + surveyDate
                + "&sourceChannel=android&requestOptions=1&return=2";


        String urlToGet = url + "/DB/Include/API-V2/"
                + "GetEmpAppraisalStatisticsAPI.php"
                + "?vars=" + Encryption.encrypt(data);
        ApperisalAsyncTask = new ApperisalAsyncTask();
        ApperisalAsyncTask.execute(urlToGet);
    }


    /**
     * Returning false lets the grid still handle the event itself after the parent has been told
     * not to intercept it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * The loading image is shown before the request and hidden when it finishes; the fetch runs in
     * the background and the parsing and view updates run on the UI thread.
     */
    private class ApperisalAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progressBleLayout = (ImageView) EmployeePerformanceStatistics.this.root.findViewById(R.id.loadingImageView);
            progressBleLayout.setVisibility(View.VISIBLE);


        }


        @Override
        protected String doInBackground(String... params) {
            // If the fetch throws, the empty string is returned; onPostExecute then fails to parse
            // it as a JSONArray and falls into the no-data branch.
            String response = "";
            JSONParser parser = new JSONParser();
            try {

                response = parser.getStringFromUrl(params[0], getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // If the fragment is no longer attached when the response arrives, no view work is
            // done.
            if (!isAdded())
                return;
            ImageView progressBleLayout = (ImageView) EmployeePerformanceStatistics.this.root.findViewById(R.id.loadingImageView);
            progressBleLayout.setVisibility(View.GONE);

            Log.i(StatisticEmployee.class.getSimpleName(), "Response :" + response);

            try {
                // The expected response is an array whose first element is an object. An optional
                // FinalResult object inside it carries text and value, and the other keys become
                // grid items. Example: text "Total" with value "85" gives the label "Total: 85",
                // while a blank value or "-" hides the label.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.has("FinalResult")) {
                    if (!jsonObject.getJSONObject("FinalResult").getString("value").trim().equals("") &&
                            !jsonObject.getJSONObject("FinalResult").getString("value").trim().equals("-")) {
                        resulttxt.setText(jsonObject.getJSONObject("FinalResult")
                                .getString("text") + ": " + jsonObject.getJSONObject("FinalResult").getString("value"));
                    } else {
                        resulttxt.setVisibility(View.GONE);
                    }
                    // Removed before the conversion below, so the conversion sees only the item
                    // keys.
                    jsonObject.remove("FinalResult");
                } else {
                    resulttxt.setVisibility(View.GONE);
                }

                AppraisalValuelist = MenaMeUtill.toItemJSONObjectListAppersial(jsonObject);

                Log.i("items", AppraisalValuelist.toString());
                // Orders the items by ascending getSort() value, returning -1 only when the first
                // item's value is smaller and 1 otherwise.
                Collections.sort(AppraisalValuelist, new Comparator<JSONItem>() {
                    @Override
                    public int compare(JSONItem item1, JSONItem item2)
                    {

                        if (item1.getSort() < item2.getSort())
                            return -1;
                        else
                            return 1;

                    }
                });
                // A non-empty list gets a new adapter; an empty list is swapped for a new empty
                // list and the no-data text is shown.
                if (AppraisalValuelist.size() > 0) {
                    gridViewAdapter = new ApprasialEmployeeAdapter(AppraisalValuelist, R.layout.custom_appersial_progress, getActivity());
                    gridView.setAdapter(gridViewAdapter);

                    ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.GONE);
                } else {

                    AppraisalValuelist = new ArrayList<JSONItem>();
                    ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Malformed JSON leaves a non-null empty list, so onResume will not fetch again,
                // and the no-data text is shown.
                e.printStackTrace();

                AppraisalValuelist = new ArrayList<JSONItem>();
                ((CustomTextView) EmployeePerformanceStatistics.this.root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);

            }


        }
    }

    /**
     * A task cancelled here does not reach onPostExecute, so the list stays null and onResume can
     * start a new request.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ApperisalAsyncTask != null)
            ApperisalAsyncTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when an earlier task was cancelled and nothing has loaded; on first
        // creation the task is still null, so the initial load comes from onActivityCreated alone.
        if (ApperisalAsyncTask != null && ApperisalAsyncTask.isCancelled() && AppraisalValuelist == null)
            getAppersial();
    }
}
