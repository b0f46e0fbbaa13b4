/*
 * Shows one team member's appraisal statistics for a date range and survey, and lets the manager
 * download a detailed PDF report of them. Company, branch, server URL and credentials come from
 * FileWriting, while the employee, dates and survey come from the fragment arguments. getAppersial
 * builds an encrypted query for ApperisalAsyncTask, whose JSON reply fills resulttxt from its
 * FinalResult entry and the grid from the remaining entries, sorted. Download goes through a
 * storage permission check to DownLoadFilePDF, whose task saves the reply to a file and then
 * either shows a JSON status dialog or opens the file as a PDF. The loaded list is kept in the
 * saved-state bundle, and onPause cancels the running statistics task.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.ApprasialEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only so the grid can stop its scrolling parent from taking its touch
 * events.
 */
public class AppersialEmployee extends MenaMeFragment implements View.OnTouchListener {
    DisabledTextView idtext;
    DisabledTextView nametext;
    DisabledTextView positiontext;
    DisabledTextView resulttxt;
    EmployeeTeam employeeTeam;
    GridView gridView;
    ApprasialEmployeeAdapter gridViewAdapter;
    CustomButtonView downloadButton;
    ImageView userImage;
    ImageView progress1;
    /**
     * Holds the last dialog shown for a download reply.
     */
    CustomDialogFragmentView cdd;

    /**
     * Named like its own class; keeps the latest statistics task so that onPause can cancel it.
     */
    private ApperisalAsyncTask ApperisalAsyncTask;
    /**
     * Filled in onCreateView; if a settings or login read returns null these stay null and are
     * concatenated into the query as the text "null".
     */
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    private FileWriting fileWriting;

    /**
     * servery is sent as "Servey" by the statistics query and as "Survey" by the download query.
     */
    String startDate, endDate, servery;

    /**
     * Stays null until a reply is handled and becomes an empty list after an empty or unparsable
     * reply, so saved state tells "never loaded" apart from "loaded with nothing".
     */
    ArrayList<JSONItem> AppraisalValuelist;
    /**
     * A value of 1 keeps the download button hidden.
     */
    int isLite;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // root is the fragment's shared view group; both tasks look up the spinner and the no-data
        // text through it.
        root = (ViewGroup) inflater.inflate(R.layout.appraisal_employee_mss, container, false);

        fileWriting = new FileWriting(getActivity());

        // The settings map gives the server base URL used for the API calls and for the employee
        // photo.
        HashMap<String, String> ven = fileWriting.readSettingsValues();

        if (ven != null) {
            compnayCode = ven.get("companyCode");
            branchCode = ven.get("branchCode");
            url = ven.get("urlSettings");
            sharedKey = ven.get("sharedKey");
        }
        ven = fileWriting.readLoginValues();
        if (ven != null) {
            employeeCode = ven.get("employeeCode");
            password = ven.get("employeePassword");
        }
        // The second theme colour is applied only to the ID line.
        int secondColor = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (DisabledTextView) root.findViewById(R.id.idtext);
        idtext.setTextColor(secondColor);

        resulttxt = (DisabledTextView) root.findViewById(R.id.resulttxt);

        // Requires arguments to be set; without them getArguments() is null and these calls throw.
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        servery = getArguments().getString("servery");

        employeeTeam = (EmployeeTeam) getArguments().getSerializable("employeeTeam");

        // The stored login JSON under "info" is parsed only to read the lite flag; a missing entry
        // falls back to "{}".
        SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        String userLogin = prefs.getString("info", "{}");
        Gson gson = new Gson();
        UserLogin userLoginObj = gson.fromJson(userLogin, UserLogin.class);
        isLite = userLoginObj.getLite();
        // Any exception while filling the header, such as a null position, is swallowed and leaves
        // the remaining header fields unfilled.
        try {
            nametext.setText(employeeTeam.getEmployeeName());
            positiontext.setText(employeeTeam.getPosition());
            if (employeeTeam.getPosition().trim().equals(""))
                positiontext.setVisibility(View.GONE);
            idtext.setText("ID# " + employeeTeam.getEmployeeID());
            // The name font follows the display language: Proxima Nova for English, BahijBadiya
            // otherwise.
            if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {

                nametext.setTypeface(Typeface.createFromAsset(
                        getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            } else {
                nametext.setTypeface(Typeface.createFromAsset(
                        getActivity().getAssets(), "BahijBadiya-Bold.ttf"));

            }
        } catch (Exception e) {
        }

        downloadButton = (CustomButtonView) root.findViewById(R.id.showDeatilsButton);
        // Lite users never see the button; the statistics reply shows it again only when isLite is
        // 0 and there are items.
        if (isLite == 1)
            downloadButton.setVisibility(View.GONE);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Download();
            }
        });

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        userImage = (ImageView) root.findViewById(R.id.userImage);
        // The photo URL is the server base URL with the employee's image path appended; sex "1"
        // uses the male drawable as placeholder and error image, any other value uses cardfe.
        String imgUrl = fileWriting.readSettingsValues().get("urlSettings") + employeeTeam.getImage();
        Picasso.with(getActivity()).load(imgUrl).centerCrop().fit().placeholder(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .error(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe).into(userImage, new Callback() {
            @Override
            public void onSuccess() {
                // Clears any colour filter once the real photo has loaded.
                userImage.setColorFilter(Color.TRANSPARENT);
            }

            @Override
            public void onError() {

            }
        });
        gridView = (GridView) root.findViewById(R.id.menu);
        gridView.setOnTouchListener(this);

        // Inherited helper from MenaMeFragment, called once the views exist.
        getNotificationLayOut();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // servery is not stored here because onCreateView reads it from the arguments again on
        // every creation.
        super.onSaveInstanceState(outState);
        outState.putString("startDate", startDate);
        outState.putString("endDate", endDate);
        outState.putSerializable("employeeTeam", employeeTeam);
        if (AppraisalValuelist != null)
            outState.putSerializable("AppraisalValuelist", AppraisalValuelist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so gridView and root already exist when a saved list is bound
        // to a new adapter.
        if (savedInstanceState != null) {
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
            employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            if (savedInstanceState.containsKey("AppraisalValuelist")) {
                AppraisalValuelist = (ArrayList<JSONItem>) savedInstanceState.getSerializable("AppraisalValuelist");
                gridViewAdapter = new ApprasialEmployeeAdapter(AppraisalValuelist, R.layout.custom_appersial_progress,
                        getActivity());
                gridView.setAdapter(gridViewAdapter);
                if (AppraisalValuelist.size() == 0) {
                    CustomTextView textView = (CustomTextView) root.findViewById(R.id.noDataText);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Fetches only when there is no saved list; onResume fetches again regardless.
        if (savedInstanceState == null || AppraisalValuelist == null)
            getAppersial();
    }

    private void getAppersial() {
        // The language resource string comes first, followed by the parameters, and the whole
        // string is encrypted into the single vars parameter of the request.
        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode +
                "&password=" + password

                + "&FromDate=" + startDate +
                "&ToDate=" + endDate +
                "&Subordinate=" + employeeTeam.getEmployeeID() +
                "&Servey=" + servery +

                "&sourceChannel=android&requestOptions=1&return=2";
        String url2 = url + "/DB/Include/API-V2/GetAppraisalStatisticsAPI.php"
                + "?vars=" + Encryption.encrypt(data);
        // Replaces the field reference; an earlier task is not cancelled here, only in onPause.
        ApperisalAsyncTask = new ApperisalAsyncTask();
        ApperisalAsyncTask.execute(url2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // this will disallow the touch request for parent scroll on touch of
        // child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the grid still handle the event itself after the parent has been
        // told not to intercept.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApperisalAsyncTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an interrupted
            // reply never touches the views.
            ApperisalAsyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after onActivityCreated, starts a new statistics
        // request.
        getAppersial();
    }

    private downLoadEvaluationResults asyncTask2;
    /**
     * Request code passed along with the storage permission prompt.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void Download() {
        // From API 23 storage permissions are granted at run time, so they are checked first;
        // older versions download straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions(getActivity());
        } else
            DownLoadFilePDF();

    }

    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write and read permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Prompts only when both permissions are denied; for example, write granted and read
        // denied goes straight to DownLoadFilePDF.
        if (permission != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else
            DownLoadFilePDF();

    }

    private void DownLoadFilePDF() {

        // Same parameters as the statistics query except the "Survey" spelling and no
        // requestOptions.
        String data = getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode +
                "&password=" + password

                + "&FromDate=" + startDate +
                "&ToDate=" + endDate +
                "&Subordinate=" + employeeTeam.getEmployeeID() +
                "&Survey=" + servery +
                "&sourceChannel=android&return=2";
        String url2 = url + "/DB/Include/API-V2/DownloadEvaluationResultsAPI.php" + "?vars=" + Encryption.encrypt(data);
        asyncTask2 = new downLoadEvaluationResults();
        asyncTask2.execute(url2);
    }

    /**
     * file and FileName are set in doInBackground and read later in onPostExecute to open the
     * saved PDF.
     */
    private class downLoadEvaluationResults extends AsyncTask<String, Void, String> {
        File file;
        String FileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Localized report title from LanguageManager, with the plain string resource as the
            // fallback.
            String FileName2 = LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_detailedAppraisalReport), getResources().getString(R.string.detailedAppraisalReport));
            String path = Environment.getExternalStorageDirectory().toString();
            File dir = new File(path, "MenaMe-PDF");
            // The mkdir result is ignored; an existing MenaMe-PDF directory is simply reused.
            dir.mkdir();
            // Day, zero-based month and years-since-1900 are joined without separators, so day 5,
            // month index 2, year value 124 gives "-52124.pdf".
            FileName = FileName2 + "-" + new Date().getDate() + new Date().getMonth() + new Date().getYear() + ".pdf";
            file = new File(dir, FileName);
            String result = "";
            try {
                // If the file cannot be created the IOException is logged and an empty result is
                // returned, so onPostExecute shows nothing.
                file.createNewFile();
                result = DownloadFile(params[0], file);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while downloading, and getActivity() would then
            // be null.
            if (!isAdded()) {
                return;
            }
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            // An empty reply only hides the spinner.
            if (!result.equals("")) {

                try {
                    Log.i("result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // Status "1" shows the server's message in dialog type 14, status "0" shows
                    // the no-votes text in dialog type 2, and any other status shows nothing.
                    if (status != null && status.equals("1")) {
                        cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                        cdd.show(getActivity().getFragmentManager(), "pop");

                    } else if (status != null && status.equals("0")) {

                        cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.noVotes) + "", 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                } catch (Exception e) {
                    // the response is not JSON, so it is the downloaded PDF: open it
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    testIntent.setType("application/pdf");
                    packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkURI = FileProvider.getUriForFile(
                                getActivity(),
                                getActivity()
                                        .getApplicationContext()
                                        .getPackageName() + ".provider", file);

                        Log.i("uri", apkURI.getPath());
                        intent.setData(apkURI);

                        Intent chooser = Intent.createChooser(intent, "Choose App");
                        // Lets the chosen viewer read the content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(chooser);


                    } else {
                        // Older versions pass the raw file URI together with the PDF MIME type
                        // explicitly.
                        Uri apkURI = Uri.fromFile(file);
                        Log.i("uri", apkURI.getPath());
                        intent.setDataAndType(apkURI, "application/pdf");
                        Intent chooser = Intent.createChooser(intent, "Choose App");
                        // The chooser is started in a new task on this path.
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chooser);
                    }
                }
            }

        }
    }

    /**
     * Writes the response to outputFile and also returns it as a string; on any exception it
     * returns whatever text was collected before the failure, which may be "".
     */
    String DownloadFile(String url2, File outputFile) {
        String result = "";
        try {
            Log.i("url", url);
            FileOutputStream fos = new FileOutputStream(outputFile);

            URL url = new URL(url2);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            // setDoOutput(true) together with the GET method set on the line above.
            c.setDoOutput(true);
            c.connect();


            InputStream in = c.getInputStream();
            // Reads in chunks of up to 1 MB.
            byte[] buffer = new byte[1024 * 1024];
            int len1 = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((len1 = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                // Each chunk is decoded separately with the default charset; a binary PDF then
                // fails to parse as JSON in onPostExecute, which sends it to the branch that opens
                // the file.
                result = result + new String(buffer, 0, len1);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the statistics JSON and binds it to the header and grid.
     */
    private class ApperisalAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String responseOfData;
            try {
                JSONParser jParser = new JSONParser();
                // Any failure while fetching is turned into an empty string, which fails to parse
                // below and shows the no-data text.
                responseOfData = jParser.getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                responseOfData = "";
            }

            return responseOfData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!isAdded()) {

                return;
            }
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            Log.i(AppersialEmployee.class.getSimpleName(), "Response :" + result);
            try {
                // The reply must be a JSON array whose first object holds FinalResult plus one
                // entry per statistic.
                JSONArray arr = new JSONArray(result);
                JSONObject jsonObject = arr.getJSONObject(0);
                if (jsonObject.has("FinalResult")) {
                    // A blank or "-" value hides the result line; otherwise it reads "text:
                    // value", e.g. text "Total" with value "80" gives "Total: 80".
                    if (!jsonObject.getJSONObject("FinalResult").getString("value").trim().equals("") &&
                            !jsonObject.getJSONObject("FinalResult").getString("value").trim().equals("-"))
                        resulttxt.setText(jsonObject.getJSONObject("FinalResult").getString("text") + ": " + jsonObject.getJSONObject("FinalResult").getString("value"));
                    else
                        resulttxt.setVisibility(View.GONE);

                    // Removed so FinalResult is not turned into a grid item by the conversion
                    // below.
                    jsonObject.remove("FinalResult");
                } else
                    resulttxt.setVisibility(View.GONE);
                AppraisalValuelist = MenaMeUtill.toItemJSONObjectListAppersial(jsonObject);
                Log.i("items", AppraisalValuelist.toString());


                // Orders items by ascending getSort value.
                Collections.sort(AppraisalValuelist, new Comparator<JSONItem>() {
                    @Override
                    public int compare(JSONItem item1, JSONItem item2) {

                        if (item1.getSort() < item2.getSort())
                            return -1;
                        else
                            return 1;
                    }
                });
                // Only a non-empty list gets an adapter; the download button reappears here for
                // non-lite users.
                if (AppraisalValuelist.size() > 0) {
                    gridViewAdapter = new ApprasialEmployeeAdapter(AppraisalValuelist, R.layout.custom_appersial_progress,
                            getActivity());
                    gridView.setAdapter(gridViewAdapter);
                    CustomTextView textView = (CustomTextView) root.findViewById(R.id.noDataText);
                    textView.setVisibility(View.GONE);
                    if (isLite == 0)
                        downloadButton.setVisibility(View.VISIBLE);


                } else {
                    // Kept as an empty list rather than null so that saved state records "loaded,
                    // nothing found" and a restore shows the no-data text.
                    AppraisalValuelist = new ArrayList<JSONItem>();
                    CustomTextView textView = (CustomTextView) root.findViewById(R.id.noDataText);
                    textView.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not the expected array is handled the same way as an empty one.
                AppraisalValuelist = new ArrayList<JSONItem>();
                CustomTextView textView = (CustomTextView) root.findViewById(R.id.noDataText);
                textView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            }


        }
    }
}
