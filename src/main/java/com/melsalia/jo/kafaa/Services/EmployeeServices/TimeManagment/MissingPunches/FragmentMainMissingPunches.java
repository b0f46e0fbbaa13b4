/*
 * Shows a blurred dialog listing the employee's missing-punch requests, loaded 15 at a time from a
 * server endpoint whose query string is encrypted. Connection settings and login values are read
 * from FileWriting when the view is created. Each resume calls loadData, which resets paging and
 * starts a getPunchesAsyncTask. The task appends each parsed page to requestItemsOverTime and
 * works out totalNumberPages. onPostExecute then installs or refreshes the adapter and registers a
 * load-more listener that starts the next page. At most one task is kept in asyncPunshes: starting
 * a new one, or pausing the fragment, cancels the old one.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MissingPunches;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.LeaveActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.adapter.MissingPunchesRequestsAdapter;
import com.melsalia.jo.kafaa.bean.PunchesMissing;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The floating button opens LeaveActivity, and pausing signals the MyTimeManagement fragment
 * through setUpdate; the list itself is refilled on every resume.
 */
public class FragmentMainMissingPunches extends SupportBlurDialogFragment
        implements View.OnClickListener {

    ViewGroup root;
    private String companyCode;
    private String branchCode;
    private String password;
    private String sharedKey;
    private String url;
    private String employeeCode;

    ImageView progress1;
    private FileWriting fileWriting;
    private getPunchesAsyncTask asyncPunshes;
    private MissingPunchesRequestsAdapter adpaterOverTime;
    /**
     * Holds every row loaded so far across pages; the background task replaces it with a longer
     * copy rather than adding to it in place.
     */
    private ArrayList<PunchesMissing> requestItemsOverTime;

    /**
     * pageNum is the last page requested, starting at 1; totalNumberPages is set by the background
     * task and is 0 when nothing was loaded.
     */
    int pageNum = 1, totalNumberPages = 1;
    CustomDialogFragmentView cdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog content is shown, so it is done
        // here before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_business_trip2, container, false);
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        // Resets the list's load-more state before any data exists.
        requestsExpandableListView.onLoadMoreComplete();
        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
        fab.attachToListView(requestsExpandableListView);
        fab.setOnClickListener(this);
        DisabledTextView tvHeader = (DisabledTextView) root
                .findViewById(R.id.tvHeader);

        tvHeader.setText(LanguageManager.getInstance()
                .getLocalizedString(getResources().getString(R.string.dic_Missing_Punches_Request),
                        getResources().getString(R.string.Missing_Punches_Request)));
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> map = fileWriting.readSettingsValues();
        // If the settings map is missing, these fields stay null and the request URL will contain
        // the text "null" for them.
        if (map != null) {
            companyCode = map.get("companyCode");
            branchCode = map.get("branchCode");
            url = map.get("urlSettings");
            sharedKey = map.get("sharedKey");
        }
        HashMap<String, String> map3 = fileWriting.readLoginValues();
        if (map3 != null) {
            employeeCode = map3.get("employeeCode");
            password = map3.get("employeePassword");
        }

        // Created here, so onResume and loadData run only after this list exists and can clear it.
        requestItemsOverTime = new ArrayList<PunchesMissing>();


        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Widths follow the screen: on a 1080 px portrait screen the dialog is 972 px (90%), and
        // on a 1920 px landscape screen it is 1440 px (75%); the height wraps its content.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        }
        getDialog().getWindow().setLayout(dialogWidth, params.height);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded every time the fragment resumes. loadData starts again from page one.
        loadData();

    }
    /**
     * Always restarts from page one: any running task is cancelled first, so a late result cannot
     * append to the cleared list.
     */
    private void loadData(){
        if (asyncPunshes != null) {
            asyncPunshes.cancel(true);
            asyncPunshes = null;
        }
        requestItemsOverTime.clear();
        pageNum = 1;
        asyncPunshes = new getPunchesAsyncTask();
        // The page size 15 sent here must match the 15.0 divisor used in doInBackground to count
        // pages.
        String spreUrl = url
                + "/DB/Include/API-V2/GetPunshesRequestAPI.php?vars="
                + Encryption
                .encrypt(getResources().getString(R.string.language)
                        + "&companyCode="
                        + companyCode
                        + "&branchCode="
                        + branchCode
                        + "&sharedKey="
                        + sharedKey
                        + "&employeeCode="
                        + employeeCode
                        + "&password="
                        + password
                        + "&sourceChannel=android"
                        + "&pageNum=" + pageNum + "&resultPerPage=15"
                        + "&encryptAttachments=1&return=2");


        // Only the endpoint is logged; the encrypted query holding the credentials is left out.
        Log.i("MissingPunchUrl", url + "/DB/Include/API-V2/GetPunshesRequestAPI.php");
        asyncPunshes.execute(spreUrl);
    }



    // Sizes the list to the height of seven group rows
    public static void setListViewLayoutParams_5items(MissingPunchesRequestsAdapter listAdapter, CustomExpandableListView listView) {
        // Measures the first group row only, so every row is assumed to have that row's height; a
        // 60 px row gives a list 420 px high.
        listAdapter.getGroupCount();
        View listItem = listAdapter.getGroupView(0, false, null, listView);
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the row reports its natural
        // height.
        listItem.measure(0, 0);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int totalItemsHeight = listItem.getMeasuredHeight()* 7;
        params.height = totalItemsHeight;
        listView.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab: {
                Intent i = new Intent(getActivity(), LeaveActivity.class);
                startActivity(i);
                break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a finished task from touching views after the fragment leaves the
        // screen.
        if (asyncPunshes != null)
            asyncPunshes.cancel(true);
        // The parent screen is looked up by the tag equal to its class name; if no such fragment
        // is attached, nothing is signalled.
        MyTimeManagement mng = (MyTimeManagement) getActivity().getSupportFragmentManager()
                .findFragmentByTag(MyTimeManagement.class.getName());
        if (mng != null)
            mng.setUpdate();
    }


    /**
     * Runs one page request: it returns "full", "empty" or an error message as a String, and
     * onPostExecute branches on that value.
     */
    private class getPunchesAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The error text is read on the UI thread so doInBackground can return it without
            // touching resources.
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // The spinner shows only for the first page; later pages rely on the list's own
            // load-more indicator.
            if (pageNum == 1)
                progress1.setVisibility(ImageView.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser jsonParser = new JSONParser();
                // The same URL is requested twice: the JSON is parsed from the second request only
                // if the first call returns non-null; otherwise the list keeps its earlier rows.
                Object testFailure = jsonParser
                        .getJSONArray(params[0], getActivity());
                if (testFailure != null) {
                    JSONParser jsonParser2 = new JSONParser();
                    JSONArray businessTripsJsonArray = jsonParser2
                            .getJSONArrayFromUrl(params[0], getActivity());

                    Gson gson = new Gson();

                    Type listType = new TypeToken<ArrayList<PunchesMissing>>() {
                    }.getType();

                    // The parsed page is appended to the rows already loaded, so the adapter
                    // keeps the earlier pages.
                    ArrayList<PunchesMissing> pageItems = gson.fromJson(
                            businessTripsJsonArray.toString(), listType);
                    // Building a new list and assigning it at the end leaves the adapter's current
                    // list alone while the page is parsed.
                    ArrayList<PunchesMissing> allItems = new ArrayList<PunchesMissing>(requestItemsOverTime);
                    allItems.addAll(pageItems);
                    requestItemsOverTime = allItems;

                }
                // An empty total after this page gives "empty" and sets totalNumberPages to 0, so
                // load-more stops at once.
                if (requestItemsOverTime.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                double pages = 0;
                // Only the last row's getNumberOfRecords survives the loop, so the page count
                // comes from that row.
                for (int i = 0; i < requestItemsOverTime.size(); i++) {
                    pages = requestItemsOverTime.get(i).getNumberOfRecords();
                }
                // Rounds up to whole pages: 40 records give ceil(40 / 15.0) = 3 pages, and 45 give
                // exactly 3.
                totalNumberPages = (int) Math.ceil(pages / 15.0);
                return "full";

            } catch (JSONException e) {
                e.printStackTrace();
                // The error text becomes the result, which onPostExecute shows in a popup dialog.
                return unknownError;

            } catch (IllegalStateException e) {
                // The data returned by the server cannot be interpreted as a
                // JSON object
                e.printStackTrace();
                // A reply that can't be read as JSON is shown as "no data", not as an error.
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            // Ends the list's load-more state, so a cancelled page request leaves the list ready
            // to ask again.
            CustomExpandableListView requestsListView = (CustomExpandableListView) root
                    .findViewById(R.id.onlineRequestsListView);
            requestsListView.onLoadMoreComplete();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // The spinner is hidden first, whatever the result.
            progress1.setVisibility(ImageView.GONE);
            try {
                if (result != null && result.equals("full")) {
                    // The first page creates the adapter and sets up the listeners; later pages
                    // only refresh the existing adapter.
                    if (pageNum == 1) {
                        final CustomExpandableListView requestsListView = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);
                        adpaterOverTime = new MissingPunchesRequestsAdapter(
                                requestItemsOverTime, getActivity());
                        requestsListView.setAdapter(adpaterOverTime);
                        setListViewLayoutParams_5items(adpaterOverTime,requestsListView);


                        // Collapses every other group when one expands, so at most one request
                        // shows its details at a time.
                        requestsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                int count = adpaterOverTime.getGroupCount();
                                for(int i = 0; i < count; i++) {
                                    if(i != groupPosition) {
                                        requestsListView.collapseGroup(i);
                                    }
                                }
                            }

                        });
                        requestsListView
                                .setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Any running task is cancelled before the next page is
                                        // started.
                                        if (asyncPunshes != null) {
                                            asyncPunshes.cancel(true);
                                            asyncPunshes = null;
                                        }
                                        // Stops when the last page is loaded: with
                                        // totalNumberPages 3, pages 2 and 3 are fetched, then the
                                        // next call finds 3 <= 3 and only completes.
                                        if (totalNumberPages <= pageNum) {
                                            requestsListView.onLoadMoreComplete();
                                            return;
                                        }
                                        if (totalNumberPages > pageNum)
                                            pageNum++;
                                        else
                                            pageNum = totalNumberPages;

                                        asyncPunshes = new getPunchesAsyncTask();
                                        // Same request as in loadData, except that pageNum has
                                        // already been advanced.
                                        String spreUrl = url
                                                + "/DB/Include/API-V2/GetPunshesRequestAPI.php?vars="
                                                + Encryption
                                                .encrypt(getResources()
                                                        .getString(
                                                                R.string.language)
                                                        + "&companyCode="
                                                        + companyCode
                                                        + "&branchCode="
                                                        + branchCode
                                                        + "&sharedKey="
                                                        + sharedKey
                                                        + "&employeeCode="
                                                        + employeeCode
                                                        + "&password="
                                                        + password
                                                        + "&sourceChannel=android"
                                                        + "&pageNum="
                                                        + pageNum
                                                        + "&resultPerPage=15"
                                                        + "&encryptAttachments=1&return=2");
                                        asyncPunshes.execute(spreUrl);

                                    }
                                });
                    } else {
                        CustomExpandableListView requestsListView = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);
                        // The adapter receives the list holding every page loaded so far.
                        adpaterOverTime
                                .setRequestItems(requestItemsOverTime);
                        adpaterOverTime.notifyDataSetChanged();
                        requestsListView.onLoadMoreComplete();
                    }
                    progress1.setVisibility(ImageView.GONE);

                    CustomTextView noDataTextView = (CustomTextView) root.findViewById(R.id.noDataText);
                    // The no-data text is hidden only when at least one row is loaded.
                    if (requestItemsOverTime != null
                            && requestItemsOverTime.size() >= 1) {
                        noDataTextView.setVisibility(View.INVISIBLE);
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                    }



                } else if (result.equals("empty")) {
                    CustomTextView noDataTextView = (CustomTextView) root
                            .findViewById(R.id.noDataText);
                    noDataTextView.setVisibility(View.VISIBLE);
                    progress1.setVisibility(ImageView.GONE);
                    CustomExpandableListView requestsExpListView = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);
                    // An adapter is still installed on an empty result, so the list is sized and
                    // holds the current, possibly empty, rows.
                    adpaterOverTime = new MissingPunchesRequestsAdapter(
                            requestItemsOverTime, getActivity());
                    requestsExpListView.setAdapter(adpaterOverTime);
                    setListViewLayoutParams_5items(adpaterOverTime,
                            requestsExpListView);
                } else {
                    CustomExpandableListView requestsExpListView = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);
                    adpaterOverTime = new MissingPunchesRequestsAdapter(
                            requestItemsOverTime, getActivity());
                    requestsExpListView.setAdapter(adpaterOverTime);
                    setListViewLayoutParams_5items(adpaterOverTime,
                            requestsExpListView);
                    // Any other result is an error message: the list keeps the rows already
                    // loaded, and the message is shown in a CustomDialogFragmentView popup with
                    // mode 2.
                    cdd = new CustomDialogFragmentView(getActivity(),
                            result, 2);
                    cdd.show(getActivity().getFragmentManager(),
                            "pop");
                    progress1.setVisibility(ImageView.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // If updating the views fails, the raw result string is shown in the same popup.
                cdd = new CustomDialogFragmentView(getActivity(), ""
                        + result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(ImageView.GONE);

            }

        }
    }

}
