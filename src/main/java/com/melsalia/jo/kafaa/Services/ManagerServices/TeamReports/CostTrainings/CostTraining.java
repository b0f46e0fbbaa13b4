/*
 * Fetches training cost figures from a server for a date range, group level and training type, and
 * draws them as horizontal bars under a six-step value axis. onCreateView reads the filters from
 * the arguments and the connection and login values from FileWriting, then either starts a fetch
 * through getAppersial or redraws items restored from saved state. CalendaAsyncTask downloads the
 * response off the main thread, parses it into requestsitems and calls generateViews. The filters
 * and items are kept across recreation through the state Bundle. onPause cancels a pending fetch,
 * and onResume starts a new one if the last was cancelled.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostTraining extends MenaMeFragment implements View.OnTouchListener {
    /**
     * Holds the latest fetch so that onPause and onResume can inspect it; it stays null until
     * getAppersial first runs.
     */
    private CalendaAsyncTask CalendaAsyncTask;
    /**
     * These are filled in onCreateView and stay null if FileWriting returns no map; string
     * concatenation in getAppersial then writes them as "null".
     */
    private String url, sharedKey, compnayCode, branchCode, employeeCode, password;
    ImageView progress1;
    private FileWriting fileWriting;
    ScrollView scrollView;
    RelativeLayout container_all;
    String startDate, endDate, type, group;
    LinearLayout itemsContainer, charts,total_layout;
    /**
     * lab1 to lab6 show the axis values and lab11 to lab66 repeat the same texts.
     */
    DisabledTextView lab1, lab2, lab3, lab4, lab5, lab6, lab11, lab22, lab33, lab44, lab55, lab66,total;
    CustomDialogFragmentView cdd;
    /**
     * Stays null until a non-empty response is parsed or a saved list is restored; a null saved
     * here makes the restored fragment fetch again.
     */
    private ArrayList<JSONItem> requestsitems;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("startDate", startDate);
        outState.putString("endDate", endDate);
        outState.putString("group", group);
        outState.putString("type", type);
        outState.putSerializable("requestsitems", requestsitems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so these saved values replace the argument
        // values only after any fetch started in onCreateView has already built its URL; later
        // fetches from onResume use them.
        if (savedInstanceState != null) {
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
            type = savedInstanceState.getString("type");
            group = savedInstanceState.getString("group");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.view_training_cost, container, false);
        lab1 = (DisabledTextView) root.findViewById(R.id.lab1);
        lab2 = (DisabledTextView) root.findViewById(R.id.lab2);
        lab3 = (DisabledTextView) root.findViewById(R.id.lab3);
        lab4 = (DisabledTextView) root.findViewById(R.id.lab4);
        lab5 = (DisabledTextView) root.findViewById(R.id.lab5);
        lab6 = (DisabledTextView) root.findViewById(R.id.lab6);
        total= (DisabledTextView) root.findViewById(R.id.total);

        lab11 = (DisabledTextView) root.findViewById(R.id.lab11);
        lab22 = (DisabledTextView) root.findViewById(R.id.lab22);
        lab33 = (DisabledTextView) root.findViewById(R.id.lab33);
        lab44 = (DisabledTextView) root.findViewById(R.id.lab44);
        lab55 = (DisabledTextView) root.findViewById(R.id.lab55);
        lab66 = (DisabledTextView) root.findViewById(R.id.lab66);

        itemsContainer = (LinearLayout) root.findViewById(R.id.itemsContainer);
        charts = (LinearLayout) root.findViewById(R.id.charts);
        total_layout = (LinearLayout) root.findViewById(R.id.total_layout);
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        // Arguments must be set; an absent key gives null, which goes into the request as "null".
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        type = getArguments().getString("type");
        group = getArguments().getString("group");

        fileWriting = new FileWriting(getActivity());

        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }

        HashMap<String, String> loginMap = fileWriting.readLoginValues();
        if (loginMap != null) {
            employeeCode = loginMap.get("employeeCode");
            password = loginMap.get("employeePassword");
        }

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        // A fresh creation fetches from the server. A restored one redraws if items had been
        // saved, fetches again if the list was saved before it arrived (null), and otherwise stays
        // empty.
        if (savedInstanceState == null) {
            getAppersial();
        } else {
            if (savedInstanceState.containsKey("requestsitems")) {
                requestsitems = (ArrayList<JSONItem>) savedInstanceState.getSerializable("requestsitems");
                if (requestsitems == null) {
                    getAppersial();
                } else {
                // generateViews reads view widths and positions, which are zero before layout, so
                // it is posted to run after onCreateView has returned.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateViews();
                    }
                }, 50);
                }
            }
        }

        getNotificationLayOut();
        return root;
    }

    private void getAppersial() {
        // The language string and every parameter are joined into one query, encrypted by
        // Encryption.encrypt and sent as the single vars parameter to the address from settings.
        String urlwithVars = url + "/DB/Include/API-V2/GetAverageCostOfTrainingAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&FromDate=" + startDate + "&ToDate=" + endDate + "&GroupLeveL=" + group + "&TrainingType=" + type + "&sourceChannel=android&requestOptions=1&return=2");
        // An AsyncTask instance can execute only once, so every fetch or restart creates a new
        // task.
        CalendaAsyncTask = new CalendaAsyncTask();
        CalendaAsyncTask.execute(urlwithVars);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting this gesture; returning false still lets the view
        // handle the event itself.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private void generateViews() {
        charts.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        total.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.VISIBLE);

        // Fresh params carry no RelativeLayout rules, so the scroll view keeps its current size
        // and position from these margins: half of lab1's width on the left, a quarter of lab6's
        // width on the right.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(scrollView.getWidth(), scrollView.getHeight());
        rllp.setMargins(lab1.getWidth() / 2, scrollView.getTop(), lab6.getWidth() / 4, scrollView.getBottom());
        scrollView.setLayoutParams(rllp);
        if (requestsitems.size() > 0) {
            double maxValue = 0;
            double chartValue = 0;
            // A non-numeric value throws NumberFormatException here; if all values are zero or
            // negative, maxValue stays 0.
            for (int i = 0; i < requestsitems.size(); i++) {
                if (requestsitems.get(i).getValue().equals("")) {
                    chartValue = 0;
                }
                else{
                    chartValue = Double.parseDouble(requestsitems.get(i).getValue());
                }
                if (chartValue > maxValue) {
                    maxValue = chartValue;
                }
            }
            // Chart scale: the maximum rounded up to the next leading digit, e.g. 3456 -> 4000
            int numeratorInt = (int) Math.ceil(maxValue);
            numeratorInt = (int) Math.round(numeratorInt);
            String numeratorString = String.valueOf(numeratorInt);
            // Worked case: maxValue 0 gives "0", leading digit 0+1 = 1, no extra tens, scale 1,
            // chartLabel 0, so all six labels read "0". An exact 1000 gives a scale of 2000.
            numeratorInt = Integer.parseInt(numeratorString.substring(0, 1));
            numeratorInt += 1;
            double denominatorDouble = numeratorInt;
            for (int i = 0; i < numeratorString.length() - 1; i++) {
                denominatorDouble = denominatorDouble * 10;
            }
            // The cast applies before the division, so this is integer division: 4000 / 5 = 800.
            int chartLabel = (int) denominatorDouble / 5;
            int sharedInt = 0;
            String label = "";
            // Label i receives i * chartLabel. For a scale of 4000 the labels read 0, 800, "1.6
            // k", "2.4 k", "3.2 k" and "4.0 k".
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab1.setText(String.valueOf(label));
                } else if (i == 1) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab2.setText(String.valueOf(label));
                } else if (i == 2) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab3.setText(String.valueOf(label));
                } else if (i == 3) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab4.setText(String.valueOf(label));
                } else if (i == 4) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab5.setText(String.valueOf(label));
                } else if (i == 5) {
                    label = "";
                    label = label + withSuffix(sharedInt);
                    lab6.setText(String.valueOf(label));
                }


                sharedInt = sharedInt + chartLabel;
            }
            lab11.setText(lab1.getText().toString());
            lab22.setText(lab2.getText().toString());
            lab33.setText(lab3.getText().toString());
            lab44.setText(lab4.getText().toString());
            lab55.setText(lab5.getText().toString());
            lab66.setText(lab6.getText().toString());


            int color = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
            int color2 = MenaMeUtill.getColorFromSharedPref(getActivity(), false);


            // Clearing first stops a redraw after a restore or refetch from adding rows twice.
            itemsContainer.removeAllViews();
            for (int i = 0; i < requestsitems.size(); i++) {
                // The row is inflated without a parent, so its root layout attributes are dropped
                // and addView applies the container's defaults.
                View linearLayout = getActivity().getLayoutInflater().inflate(R.layout.customchart, null);

                RoundCornerProgressBar optionOneProgressBar = (RoundCornerProgressBar) linearLayout.findViewById(R.id.optionOneProgressBar);
                // The colour comes from MenaMeUtill.getColorFromSharedPref with true; the track
                // behind the bar uses a fixed colour.
                optionOneProgressBar.setProgressColor(color);
                optionOneProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
                CustomTextView value = (CustomTextView) linearLayout.findViewById(R.id.value);
                CustomTextView title = (CustomTextView) linearLayout.findViewById(R.id.title);

                if (!requestsitems.get(i).getText().equals("")) {
                    title.setText(requestsitems.get(i).getText() + " - ");
                } else {
                    title.setText(" ");
                }
                // Empty values count as 0, as when computing the maximum
                String itemValue = requestsitems.get(i).getValue().equals("") ? "0" : requestsitems.get(i).getValue();
                // The value shown is truncated toward zero, so "12.9" displays 12.
                value.setText(String.valueOf((int)Double.parseDouble(itemValue)));
                // The bar fills the item's whole-number value as a percentage of the chart scale,
                // e.g. 3456 / 4000 * 100 = 86.4, set as 86.
                optionOneProgressBar.setProgress((int) ((int) Float.parseFloat(itemValue) / denominatorDouble * 100));

                itemsContainer.addView(linearLayout);

            }
        } else {
            // Reached when a restored or parsed list has no items; the same no-data state is set
            // in onPostExecute.
            CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
            noDataText.setVisibility(View.VISIBLE);
            charts.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
            total_layout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the views are not updated.
        if (CalendaAsyncTask != null && CalendaAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            CalendaAsyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a cancelled task restarts; a finished one leaves the drawn chart as it is.
        if (CalendaAsyncTask != null && CalendaAsyncTask.isCancelled()) {
            getAppersial();
        }
    }

    /**
     * Below 1000 the count is returned unchanged, and negative counts also go through this branch.
     * Otherwise exp is the floor of log base 1000, e.g. 2500000 gives exp 2 and "2.5 M".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp - 1));
    }


    private class CalendaAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the download starts, so the loading
            // image shows at once.
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The query part carries the encrypted credentials, so only the address is logged
            Log.d("", "Skyline_2017 " + params[0].split("\\?")[0]);
            String response = "";
            try {
                JSONParser jsonParser = new JSONParser();
                // A failure is only printed, and the empty response then fails JSONArray parsing,
                // which leads to the no-data branch.
                response = jsonParser.getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String jsonObject) {
            super.onPostExecute(jsonObject);
            progress1.setVisibility(View.GONE);
            // The full response text is logged, unlike the request address.
            Log.i(CostTraining.class.getSimpleName(), "Response :" + jsonObject);
            try {
                // The response must be an array of objects whose values are themselves objects.
                // Each key of each element becomes one JSONItem, so [{"a":{…},"b":{…}}] yields two
                // items in key iteration order.
                JSONArray mainObject = new JSONArray(jsonObject);

                if (mainObject.length() > 0) {
                    // The list is replaced only for a non-empty array; an empty array keeps any
                    // earlier list but shows the no-data view.
                    requestsitems = new ArrayList<JSONItem>();
                    for (int i = 0; i < mainObject.length(); i++) {
                        JSONObject eObject = mainObject.getJSONObject(i);
                        Iterator<String> keyValues = eObject.keys();
                        while (keyValues.hasNext()) {
                            JSONObject jsonObject2 = eObject.getJSONObject(keyValues.next());
                            JSONItem jsonItem = new Gson().fromJson(jsonObject2.toString(), JSONItem.class);
                            requestsitems.add(jsonItem);
                        }
                    }
                    generateViews();
                } else {
                    CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                    noDataText.setVisibility(View.VISIBLE);

                    charts.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    total.setVisibility(View.GONE);
                    total_layout.setVisibility(View.GONE);

                }


            } catch (JSONException e) {
                e.printStackTrace();
                CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                noDataText.setVisibility(View.VISIBLE);

                charts.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                total_layout.setVisibility(View.GONE);

            }
        }
    }
}
