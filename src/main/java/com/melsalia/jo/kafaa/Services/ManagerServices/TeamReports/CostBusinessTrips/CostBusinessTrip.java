/*
 * Fetches a list of labelled numeric values for a date range, group level and trip type from the
 * server, and draws them as a bar chart with a six-tick scale. The date range, group and type come
 * from the fragment arguments, and the connection settings and login values come from FileWriting.
 * getAppersial encrypts these into one query and starts CalendaAsyncTask, whose onPostExecute
 * parses the reply into requestsitems and calls generateViews. The parsed list is kept in the
 * saved state, so a recreated fragment redraws from it instead of fetching again. Pausing cancels
 * a running fetch, and resuming restarts it.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostBusinessTrips;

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
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings.CostTraining;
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

public class CostBusinessTrip extends MenaMeFragment implements View.OnTouchListener {

    /**
     * Holds the most recent fetch, so onPause can cancel it and onResume can see whether it was
     * cancelled.
     */
    private CalendaAsyncTask CalendaAsyncTask;
    /**
     * lab1 to lab6 show the six scale ticks and lab11 to lab66 repeat the same texts; total and
     * these rows are hidden whenever there is nothing to draw.
     */
    DisabledTextView lab1,lab2,lab3,lab4,lab5,lab6,total,lab11,lab22,lab33,lab44,lab55,lab66;
    ImageView progress1;
    private String companyCode;
    private String employeeCode;
    private String sharedKey;
    private String url;
    private String password;
    private String branchCode;
    CustomDialogFragmentView cdd;
    ScrollView scrollView;
    LinearLayout itemsContainer;
    LinearLayout charts;
    LinearLayout total_layout;
    String startDate;
    String group;
    String endDate;
    String type;
    /**
     * Items parsed from the last non-empty reply, one per chart row; also written to the saved
     * state so a recreated fragment can redraw without a new request.
     */
    private ArrayList<JSONItem> requestsitems;
    private FileWriting fileWriting;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the request parameters together with the parsed items; the parameters are read
        // back in onActivityCreated and the items in onCreateView.
        outState.putString("startDate",startDate);
        outState.putString("endDate",endDate);
        outState.putString("group",group);
        outState.putString("type",type);
        outState.putSerializable("requestsitems", requestsitems);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so saved values replace the ones just read from the
        // arguments, while any request started in onCreateView has already used the argument
        // values.
        if (savedInstanceState != null) {
            startDate=savedInstanceState.getString("startDate");
            endDate=savedInstanceState.getString("endDate");
            type=savedInstanceState.getString("type");
            group=savedInstanceState.getString("group");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.view_businesstrip_cost, parent, false);
        lab1 = (DisabledTextView) root.findViewById(R.id.lab1);
        lab2 = (DisabledTextView) root.findViewById(R.id.lab2);
        lab3 = (DisabledTextView) root.findViewById(R.id.lab3);
        lab4 = (DisabledTextView) root.findViewById(R.id.lab4);
        lab5 = (DisabledTextView) root.findViewById(R.id.lab5);
        lab6 = (DisabledTextView) root.findViewById(R.id.lab6);
        total = (DisabledTextView) root.findViewById(R.id.total);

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
        // The arguments bundle must be supplied by whoever creates this fragment; these four
        // values go straight into the request query.
        startDate=getArguments().getString("startDate");
        endDate=getArguments().getString("endDate");
        type=getArguments().getString("type");
        group=getArguments().getString("group");
        fileWriting = new FileWriting(getActivity());

        HashMap<String, String> settings = fileWriting.readSettingsValues();

        // When no settings or login values are stored, the matching fields stay null.
        if (settings != null) {
            companyCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }
        HashMap<String, String> loginDate = fileWriting.readLoginValues();

        if (loginDate != null) {
            employeeCode = loginDate.get("employeeCode");
            password = loginDate.get("employeePassword");
        }
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        //restore saved items, or load them from the server when none were saved
        if(savedInstanceState!=null){
            if(savedInstanceState.getSerializable("requestsitems")!=null){
                requestsitems=(ArrayList<JSONItem>) savedInstanceState.getSerializable("requestsitems");
                // The redraw is posted with a short delay because generateViews reads the scroll
                // view and label sizes, which are only known after layout.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        generateViews();
                    }
                }, 50);
            }else {
                getAppersial();
            }
        }else {
            getAppersial();
        }
        getNotificationLayOut();

        return root;
    }
    private void getAppersial() {

        // The query starts with the language string resource, then company, branch, shared key and
        // employee credentials, the date range, group level and trip type; the whole query is
        // encrypted and sent as the single vars parameter.
        String input = getResources().getString(R.string.language) + "&companyCode=" + companyCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password +"&FromDate=" + startDate+"&ToDate=" + endDate+"&GroupLeveL=" + group+"&TripType=" + type + "&sourceChannel=android&requestOptions=1&return=2";

        String urlstr = url + "/DB/Include/API-V2/GetAverageCostOfTripsAPI.php?vars=" + Encryption.encrypt(input);
        Log.i("costbusiness", url + "/DB/Include/API-V2/GetAverageCostOfTripsAPI.php");
        // A new task is created on each call, since an AsyncTask can be executed only once.
        CalendaAsyncTask = new CalendaAsyncTask();
        CalendaAsyncTask.execute(urlstr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting the gesture, so the touched view keeps receiving it;
        // returning false leaves normal handling of the event to the view.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private class CalendaAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progress =(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // the query part carries the encrypted credentials, so only the endpoint is logged
            Log.d("", "Portal_2017 " + params[0].split("\\?")[0]);

            JSONParser jParser = new JSONParser();
            // Any failure while reading leaves the result empty, which onPostExecute turns into
            // the no-data state because an empty string is not a valid JSON array.
            String result="";
            try {
                result = jParser.getStringFromUrl(params[0],getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;

        }

        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            ImageView progress=(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            Log.i(CostTraining.class.getSimpleName(),"Response :"+results);
            try {
                // The reply is an array of objects whose every value is itself an object; each
                // inner object becomes one JSONItem in key iteration order, so one array element
                // can add several rows.
                JSONArray jArray = new JSONArray(results);

                if (jArray.length() > 0) {
                    // The list is only replaced when the array has elements; an empty array shows
                    // the no-data text and hides the chart instead.
                    requestsitems = new ArrayList<JSONItem>();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        Iterator<?> keys = obj.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            JSONObject itemObj = obj.getJSONObject(key);
                            Gson gson = new Gson();
                            JSONItem item = gson.fromJson(itemObj.toString(), JSONItem.class);
                            requestsitems.add(item);
                        }
                    }
                    generateViews();
                } else {
                    ((CustomTextView)root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                    charts.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    total.setVisibility(View.GONE);
                    total_layout.setVisibility(View.GONE);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                ((CustomTextView)root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                charts.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                total_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Computes a rounded scale from the largest item value, writes the six tick labels and adds
     * one bar row per item to itemsContainer; with an empty list it shows the no-data text. It
     * expects requestsitems to be non-null and the views to be laid out, since it sizes the scroll
     * area from their current dimensions.
     */
    private void generateViews() {
        charts.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        total.setVisibility(View.VISIBLE);
        total_layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollView.getWidth(), scrollView.getHeight());
        // The scroll area keeps its current size and is shifted in by half the first tick label's
        // width on the left and a quarter of the last one's on the right.
        params.setMargins(lab1.getWidth()/2,scrollView.getTop(), lab6.getWidth()/4, scrollView.getBottom());
        scrollView.setLayoutParams(params);

        double networkEventsMaxValue=0;

        double value=0;
        if (requestsitems.size() > 0) {
            for (int i = 0; i < requestsitems.size(); i++) {
                // An empty value counts as 0; any other value must parse as a double.
                if (requestsitems.get(i).getValue().equals(""))
                    value = 0;
                else
                    value =  Double.parseDouble(requestsitems.get(i).getValue());
                if(value>networkEventsMaxValue)
                    networkEventsMaxValue=value;


            }


            String number;
            // Worked example: a largest value of 3420.7 rounds up to 3421, whose text 3421.0 has
            // leading digit 3; 3 + 1 = 4 is multiplied by 10 three times, once per digit after the
            // first, giving d = 4000 and a tick step of 4000 / 5 = 800.
            double maxRounded=(Math.ceil(networkEventsMaxValue));
            int maxRoundedInt=(int)maxRounded;
            maxRounded=maxRoundedInt;
            number=maxRounded+"";
            int Interval=Integer.parseInt(number.substring(0, 1));
            number=Interval+1+"";
            // axis maximum: leading digit + 1, scaled to the magnitude of the largest value
            double d=Integer.parseInt(number);
            for(int i=0;i<(maxRoundedInt+"").length()-1;i++)
                d*=10;
            maxRoundedInt=(int)d;
            maxRoundedInt/=5;
            Interval=0;
            // The ticks run from 0 in five equal steps, so with a step of 800 the labels read 0,
            // 800, 1.6 k, 2.4 k, 3.2 k and 4.0 k. When every value is 0, d is 1 and the integer
            // step is 0, so all six labels read 0.
            for(int i=0;i<6;i++){
                if(i==0)
                    lab1.setText(""+withSuffix(Interval));
                else
                if(i==1)
                    lab2.setText(""+withSuffix(Interval));
                else
                if(i==2)
                    lab3.setText(""+withSuffix(Interval));
                else
                if(i==3)
                    lab4.setText(""+withSuffix(Interval));
                else
                if(i==4)
                    lab5.setText(""+withSuffix(Interval));
                else
                if(i==5)
                    lab6.setText(""+withSuffix(Interval));
                Interval+=maxRoundedInt;
            }


            // The second label row copies the first, so both show the same scale.
            lab11.setText(lab1.getText().toString());
            lab22.setText(lab2.getText().toString());
            lab33.setText(lab3.getText().toString());
            lab44.setText(lab4.getText().toString());
            lab55.setText(lab5.getText().toString());
            lab66.setText(lab6.getText().toString());

            //clear previous rows before generating views
            itemsContainer.removeAllViews();

            // Bars are filled with the primary colour read from shared preferences.
            int colorPrimary= MenaMeUtill.getColorFromSharedPref(getActivity(),true);
            int colorAccent= MenaMeUtill.getColorFromSharedPref(getActivity(),false);
            for (int i = 0; i < requestsitems.size(); i++) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.customchart, null);
                RoundCornerProgressBar optionOneProgressBar =
                        (RoundCornerProgressBar) v.findViewById(R.id.optionOneProgressBar);
                optionOneProgressBar.setProgressColor(colorPrimary);
                optionOneProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
                CustomTextView value_txt = (CustomTextView) v.findViewById(R.id.value);
                CustomTextView title = (CustomTextView) v.findViewById(R.id.title);
                // Items with empty text show a blank title instead of a trailing dash.
                if (!requestsitems.get(i).getText().equals(""))
                    title.setText(requestsitems.get(i).getText() + " - ");
                else
                    title.setText(" ");
                // Values are shown truncated to whole numbers. An empty value counts as 0, as in
                // the maximum loop.
                boolean emptyValue = requestsitems.get(i).getValue().equals("");
                value_txt.setText((emptyValue ? 0 : (int)(Double.parseDouble(requestsitems.get(i).getValue()))) + "");



                int t=emptyValue ? 0 : (int)Float.parseFloat(requestsitems.get(i).getValue());
                // Bar length is the truncated value as a percentage of the scale maximum d, not of
                // the largest value, so with d = 4000 a value of 3421 gives 85.
                value=(int)(t/d*100);
                optionOneProgressBar.setProgress((int)value);
                itemsContainer.addView(v);
            }
        }else{
            ((CustomTextView)root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
            charts.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
            total_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled task never reaches onPostExecute, so leaving the screen mid-request drops
        // its result.
        if (CalendaAsyncTask != null && CalendaAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            CalendaAsyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fetch that onPause cancelled is restarted; a finished one is left alone, so
        // returning to the screen does not reload the chart.
        if (CalendaAsyncTask != null && CalendaAsyncTask.isCancelled()) {
            getAppersial();
        }
    }

    /**
     * Counts below 1000 are returned unchanged; larger ones are divided by the largest power of
     * 1000 not above them and shown with one decimal and a suffix, e.g. 2,500,000 gives exp 2,
     * hence 2.5 and M, so 2.5 M.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }
}
