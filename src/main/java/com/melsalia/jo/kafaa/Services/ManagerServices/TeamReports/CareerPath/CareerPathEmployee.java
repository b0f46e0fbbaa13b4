/*
 * Shows a manager one team member's career path: a header with name, position, ID and photo, a
 * grid of career categories, and a collapsible block of extra fields. Data comes in two chained
 * requests. getCareerPath sends an encrypted query to the statistics endpoint, and its task parses
 * the reply into allData and draws it with generateView. It then builds urlAllf from the position
 * keys that generateView pulled out, and starts the details task, which keeps the raw reply in
 * details. Tapping a grid cell parses that stored string for the tapped category and opens a
 * PopDateDetails dialog, while onPause and onResume cancel and restart whichever request was left
 * unfinished.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.ApprasialEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.CareerDetails;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.MyStatistics;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own touch listener and item click listener for the category grid.
 */
public class CareerPathEmployee extends MenaMeFragment implements View.OnTouchListener, AdapterView.OnItemClickListener {


    DisabledTextView nametext, positiontext, idtext, empDepartement;
    ImageView userImage, progress1;
    GridView gridView;
    LinearLayout moreinfo, moreInfoContainer;
    DisabledTextView data;
    ApprasialEmployeeAdapter gridViewAdapter;
    /**
     * Holds index 1 of allData and backs the grid, so the positions passed to onItemClick index
     * into this list.
     */
    ArrayList<JSONItem> CareerValueslist;
    /**
     * Kept in a field so onPause can cancel it and onResume can check whether it was cancelled.
     */
    private getCareerPathAsyncTask getCareerPathAsyncTask;
    CustomDialogFragmentView cdd;

    EmployeeTeam employeeTeam;

    /**
     * Read from FileWriting in onCreateView and embedded in both request queries.
     */
    private String branchCode, compnayCode, url, employeeCode, password, sharedKey;
    private FileWriting fileWriting;


    CustomTextView noDataText;
    /**
     * Holds the parsed statistics reply as three lists. Index 0 gives label and value lines for
     * the more-info text, index 1 the grid items and index 2 the position keys. It stays null
     * until a reply parses, and that null blocks the more-info toggle and triggers refetching.
     */
    ArrayList<ArrayList<JSONItem>> allData;
    ImageView arrow;
    /**
     * Three of these (CareerSerial, PositionSerial and Position) are set by generateView from
     * allData index 2. urlAllf is the details request URL, kept so onResume can re-run it. details
     * is the raw JSON text of the details reply.
     */
    String startDate, endDate, CareerSerial, Position, PositionSerial, details, urlAllf;
    MyStatistics myStatistics;

    private DetailsAsyncTask DetailsAsyncTask;


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // allData and details are stored only when present, so onActivityCreated can use
        // containsKey to tell whether a fetch is still needed.
        savedInstanceState.putString("startDate", startDate);
        savedInstanceState.putString("endDate", endDate);
        savedInstanceState.putSerializable("employeeTeam", employeeTeam);
        savedInstanceState.putSerializable("myStatistics", myStatistics);
        if (allData != null)
            savedInstanceState.putSerializable("allData", allData);
        if (details != null)
            savedInstanceState.putString("details", details);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so the views exist. The saved employeeTeam and
        // myStatistics replace the ones read from the arguments.
        if (savedInstanceState != null) {
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
            if (savedInstanceState.containsKey("details"))
                details = savedInstanceState.getString("details");
            employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            myStatistics = (MyStatistics) savedInstanceState.getSerializable("myStatistics");
            if (savedInstanceState.containsKey("allData")) {
                allData = (ArrayList<ArrayList<JSONItem>>) savedInstanceState.getSerializable("allData");
                // Restored data is drawn directly, without a network call.
                generateView();
            }
        }

        // Fetches on a fresh start, or when the statistics request had not finished before the
        // state was saved.
        if (savedInstanceState == null || allData == null)
            getCareerPath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.careerpath_employee, container, false);
        moreinfo = (LinearLayout) root.findViewById(R.id.moreinfo);
        moreInfoContainer = (LinearLayout) root.findViewById(R.id.moreInfoContainer);

        noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
        data = (DisabledTextView) root.findViewById(R.id.data);


        arrow = (ImageView) root.findViewById(R.id.arrow);

        // Final because the more-info click listener captures it to tint the arrow.
        final int BasicColor = MenaMeUtill.getColorFromSharedPref(getActivity(), true);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        HashMap<String, String> loginsMap = fileWriting.readLoginValues();
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }
        if (loginsMap != null) {
            employeeCode = loginsMap.get("employeeCode");
            password = loginsMap.get("employeePassword");
        }

        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until data has loaded, because the container would be empty.
                if (allData == null)
                    return;
                ToggleListView(moreInfoContainer);
                // The arrow follows the state after the toggle: an up arrow in the theme colour
                // when expanded, and an untinted down arrow when collapsed.
                if (moreInfoContainer.getVisibility() == View.VISIBLE) {
                    arrow.setImageResource(R.drawable.up_arrow_approvals);
                    arrow.setColorFilter(BasicColor);
                } else {
                    arrow.setImageResource(R.drawable.down_arrow_approvals);
                    arrow.setColorFilter(Color.TRANSPARENT);

                }
            }
        });

        try {
            nametext = (DisabledTextView) root.findViewById(R.id.nametext);
            positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
            idtext = (DisabledTextView) root.findViewById(R.id.idtext);
            idtext.setTextColor(BasicColor);


            empDepartement = (DisabledTextView) root.findViewById(R.id.empDepartement);

            nametext.setTypeface(null, Typeface.BOLD);
            employeeTeam = (EmployeeTeam) getArguments().getSerializable("employeeTeam");
            myStatistics = (MyStatistics) getArguments().getSerializable("myStatistics");

        } catch (Exception e) {

        }


        try {
            nametext.setText(employeeTeam.getEmployeeName());
            positiontext.setText(employeeTeam.getPosition());
            idtext.setText("ID# " + employeeTeam.getEmployeeID());
            // The bold font asset is chosen by display language: one font for English and the
            // other for any other language.
            if (MenaMeUtill.isEnglishLanguageDisplay(getActivity()))
                nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            else
                nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
        } catch (Exception e) {

        }

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        userImage = (ImageView) root.findViewById(R.id.userImage);
        // The photo URL is the configured server base URL followed by the employee's image path.
        // Sex code "1" picks the male drawable as placeholder and error image, and any other value
        // picks the other drawable.
        String url = fileWriting.readSettingsValues().get("urlSettings") + employeeTeam.getImage();
        Picasso.with(getActivity()).load(url)
                .centerCrop().fit()
                .placeholder(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .error(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .into(userImage, new Callback() {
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

    private void getCareerPath() {

        // The language string resource comes first, followed by the company, login and subordinate
        // parameters and the serials from myStatistics. The whole string is encrypted and sent as
        // the single vars parameter.
        String urlF = url + "/DB/Include/API-V2/GetCarrerPathStatisticsAPI.php?vars=" +


                Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                        "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                        "&employeeCode=" + employeeCode + "&password=" + password +
                        "&Subordinate=" + employeeTeam.getEmployeeID() +
                        "&CareerSerial=" + myStatistics.getCareerSerial() +
                        "&PositionSerial=" + myStatistics.getPositionSerial() +
                        "&sourceChannel=android&requestOptions=1&return=2");


        getCareerPathAsyncTask = new getCareerPathAsyncTask();
        getCareerPathAsyncTask.execute(urlF);

    }

    // Keeps the parent from intercepting scroll gestures meant for the grid
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the grid still handle the event and scroll itself.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing until the details reply has arrived. Each branch compares the tapped item's
        // key exactly with a category name. It takes the first object of the details array, reads
        // the sub-object under that name and converts it with the matching MenaMeUtill helper. The
        // result goes to PopDateDetails under a type-specific bundle key, with the item text as
        // title. A parse failure is printed and no dialog opens, and an unmatched key does
        // nothing.
        if (this.details == null)
            return;
        if (CareerValueslist.get(position).getKey().equals("Education")) {
            CareerDetails.EducationDetails details = null;
            try {
                details = MenaMeUtill.toEductionDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Education"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("EducationDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("ServicePeriod")) {
            CareerDetails.ServicePeriod details = null;
            try {
                details = MenaMeUtill.toServiceDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("ServicePeriod"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("ServicePeriodDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("Training")) {
            CareerDetails.TrainingDetails details = null;
            try {
                details = MenaMeUtill.toTrainingDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Training"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("TrainingDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("Skills")) {
            CareerDetails.SkillsDetails details = null;
            try {
                details = MenaMeUtill.toSkillsDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Skills"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("SkillsDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("Certifications")) {
            CareerDetails.CertificationsDetails details = null;
            try {
                details = MenaMeUtill.toCertificationsDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Certifications"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("CertificationsDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("Appraisal")) {
            CareerDetails.AppraisalDetails details = null;
            try {
                details = MenaMeUtill.toAppraisalDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Appraisal"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("AppraisalDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (CareerValueslist.get(position).getKey().equals("Experiences")) {
            CareerDetails.ExperienceDetails details = null;
            try {
                details = MenaMeUtill.toExperienceDetails(new JSONArray(this.details).getJSONObject(0).getJSONObject("Experiences"));
                PopDateDetails popDateDetails = new PopDateDetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("ExperienceDetails", details);
                bundle.putString("title", CareerValueslist.get(position).getText());
                popDateDetails.setArguments(bundle);
                popDateDetails.show(getFragmentManager(), "pop");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private void generateView() {
        // The order of allData is fixed by the parser: 1 holds the grid items, 0 the info lines
        // and 2 the position keys.
        CareerValueslist = allData.get(1);
        gridViewAdapter = new ApprasialEmployeeAdapter(CareerValueslist, R.layout.custom_appersial_progress, getActivity());
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(this);

        ArrayList<JSONItem> datalist = allData.get(0);
        String DateValue = "";
        // Builds HTML lines and skips items with an empty value. For example, text "Grade" with
        // value "5" gives "<b>Grade : </b>5<br/>".
        for (JSONItem item : datalist) {
            if (!item.getValue().equals(""))
                DateValue += "<b>" + item.getText() + " : </b>" + item.getValue() + "<br/>";
        }

        data.setText(Html.fromHtml(DateValue));
        // The more-info header is shown only once there is data to expand.
        moreinfo.setVisibility(View.VISIBLE);

        ArrayList<JSONItem> positiondatalist = allData.get(2);
        // Indexes the position items by key, and a duplicate key keeps the last item. The three
        // lookups below feed the details request URL.
        HashMap<String, JSONItem> pos = new HashMap<String, JSONItem>();
        for (int m = 0; m < positiondatalist.size(); m++) {
            pos.put(positiondatalist.get(m).getKey(), positiondatalist.get(m));
        }
        Position = pos.get("Position").getValue();
        CareerSerial = pos.get("CareerSerial").getValue();
        PositionSerial = pos.get("PositionSerial").getValue();
    }


    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) also interrupts the background call. A cancelled AsyncTask does not run
        // onPostExecute, so a late reply is never applied.
        if (getCareerPathAsyncTask != null)
            getCareerPathAsyncTask.cancel(true);
        if (DetailsAsyncTask != null)
            DetailsAsyncTask.cancel(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches statistics if that task was cancelled before allData was set. Otherwise, if
        // only the details task was cancelled before its reply, it re-runs the stored urlAllf.
        // Because of the else, a statistics refetch starts the details request again from its own
        // onPostExecute.
        if (getCareerPathAsyncTask != null && getCareerPathAsyncTask.isCancelled() && allData == null)
            getCareerPath();
        else if (DetailsAsyncTask != null && DetailsAsyncTask.isCancelled() && details == null
                && getCareerPathAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            DetailsAsyncTask = new DetailsAsyncTask();
            DetailsAsyncTask.execute(urlAllf);
        }
    }

    private class getCareerPathAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the spinner if the fragment is no longer attached to its activity.
            if (!isAdded())
                return;
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            Log.d("", "Menaitech_2017 ");

            String Response = "";
            try {
                JSONParser JSONParser = new JSONParser();
                // Any exception during the request gives an empty reply.
                Response = JSONParser.getStringFromUrl(args[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return Response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            Log.i(CareerPathEmployee.class.getSimpleName(), "Response :" + result);
            try {
                // An empty or non-array reply throws JSONException here and shows the no-data
                // text. The more-info header is hidden only if no earlier data exists.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                allData = MenaMeUtill.toItemJSONObjectListCareerPath(jsonObject);
                generateView();


                // Unlike the statistics query, this one takes CareerSerial and PositionSerial from
                // the reply itself and adds Position.
                urlAllf = url + "/DB/Include/API-V2/GetCarrerPathDetailsAPI.php?vars=" +

                        Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                                "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                                "&employeeCode=" + employeeCode + "&password=" + password +
                                "&Subordinate=" + employeeTeam.getEmployeeID() +
                                "&CareerSerial=" + CareerSerial +
                                "&PositionSerial=" + PositionSerial +
                                "&Position=" + Position +
                                "&sourceChannel=android&requestOptions=1&return=2");


                // Chained here, so the details request starts only after the statistics reply has
                // been parsed and drawn.
                DetailsAsyncTask = new DetailsAsyncTask();
                DetailsAsyncTask.execute(urlAllf);


            } catch (JSONException e) {
                noDataText.setVisibility(View.VISIBLE);
                if (allData == null)
                    moreinfo.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }


    private class DetailsAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            Log.d("", "Menaitech_2017");
            String Response = "";
            try {
                JSONParser JSONParser = new JSONParser();
                Response = JSONParser.getStringFromUrl(args[0], getActivity());
            } catch (Exception e) {
                // On failure Response stays "", and that empty string is still stored in details.
                // Later taps then fail to parse it and show no dialog.
                e.printStackTrace();
            }

            return Response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            Log.i(CareerDetails.class.getSimpleName(), "Response :" + result);
            // The raw text is kept and parsed again on each tap, since onItemClick needs a
            // different sub-object for each category.
            details = result;
        }

    }

}
