/*
 * Loads the workflow requests that the server returns for the logged-in employee, or for a
 * subordinate passed as the "Employee" argument, and shows them page by page in an expandable
 * list. onCreateView reads the connection settings and login values, builds an encrypted query URL
 * and starts getApprovalsAsyncTask for page 1. That task parses the JSON in the background into
 * its own list, and onPostExecute merges the page into the shared requestItems on the UI thread.
 * The first page builds the adapter and the load-more listener, and each load-more request starts
 * a new task for the next page. The fields asyncTask, pageNum, totalNumberPages and openRow are
 * shared between the fragment, the task and these listeners; onPause cancels a running task and
 * onResume retries a cancelled first page.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.RecommendationsEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecomendationEmployeeFragment extends MenaMeFragment {
    /**
     * Reads settings and login values from storage; it is created in onCreateView before any URL
     * is built.
     */
    private FileWriting fileWriting;
    private String compnayCode;
    private String branchCode;
    private String url;
    /**
     * The credential fields below are filled from the settings and login maps, and they stay null
     * when a map is null.
     */
    private String sharedKey;
    private String employeeCode;
    private String password;
    private RecommendationsEmployeeAdapter adapter;
    /**
     * All requests loaded so far, across every page, in server order; it is grown only in
     * onPostExecute, is the list the adapter shows, and is passed to the search dialog.
     */
    private ArrayList<RequestsItem> requestItems;
    PopSearchEmployeeForRecommendation mFragment;

    /**
     * The single in-flight request; load-more replaces it and onPause cancels it.
     */
    private getApprovalsAsyncTask asyncTask;
    /**
     * Kept so that onResume can request the first page again after it was cancelled.
     */
    private String firstPageUrl;
    /**
     * pageNum is the 1-based page last requested, totalNumberPages is derived from numberOfRecords
     * in doInBackground, and openRow is the group to expand for a notification, with -1 meaning
     * none.
     */
    int pageNum = 1, totalNumberPages = 1, openRow = -1;
    ViewGroup root;
    private String tag = "ApprovalsFragment";
    /**
     * When set, every request adds a Subordinate parameter with this employee's ID.
     */
    EmployeeTeam employeeTeam;

    CustomTextView noData;

    /**
     * Instead of adapting the layout, this finishes the host activity and starts it again with its
     * own intent and no transition animation, so the screen is rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "Menaitech_2017 onConfigurationChanged");
        Intent i = getActivity().getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Handed to the adapter when the first page arrives.
        approvalsFragment = this;
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_recomendation_layout, container, false);
        noData = ((CustomTextView) root.findViewById(R.id.noDataText));
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsHashMap = this.fileWriting
                .readSettingsValues();
        if (settingsHashMap != null) {
            this.compnayCode = settingsHashMap.get("companyCode");
            this.branchCode = settingsHashMap.get("branchCode");
            this.url = settingsHashMap.get("urlSettings");
            this.sharedKey = settingsHashMap.get("sharedKey");
        }
        HashMap<String, String> loginHashMap = this.fileWriting
                .readLoginValues();
        if (loginHashMap != null) {
            this.employeeCode = loginHashMap.get("employeeCode");
            this.password = loginHashMap.get("employeePassword");
        }
        // The Employee argument is optional; without it, the request is made for the logged-in
        // employee only.
        if (getArguments() != null) {
            if (getArguments().containsKey("Employee")) {
                employeeTeam = (EmployeeTeam) getArguments().getSerializable("Employee");
            }
        }

        searchEmployee = (ImageView) root.findViewById(R.id.searchEmployee);
        // The dialog gets the requests loaded so far, not the full server result, and the target
        // fragment lets it reach back to this fragment.
        searchEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment = new PopSearchEmployeeForRecommendation();

                Bundle args = new Bundle();
                args.putSerializable("requestItems",
                        requestItems);
                mFragment.setArguments(args);
                mFragment.setTargetFragment(RecomendationEmployeeFragment.this,
                        0);

                mFragment.show(getActivity().getSupportFragmentManager(), "pop");

            }
        });
        // Data is fetched only on a fresh creation; when the fragment is restored from saved
        // state, no request is made here.
        if (savedInstanceState == null) {
            requestItems = new ArrayList<RequestsItem>();
            asyncTask = new getApprovalsAsyncTask();
            String subordinateURL = "";
            if (employeeTeam != null) {
                subordinateURL = "&Subordinate=" + employeeTeam.getEmployeeID();
            }
            // Language, company, branch, credentials and page number are joined into one query
            // string, and the whole string is encrypted into the single vars parameter.
            String url = this.url
                    + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
                    + Encryption.encrypt(getActivity().getResources()
                    .getString(R.string.language)
                    + "&companyCode="
                    + this.compnayCode
                    + "&branchCode="
                    + this.branchCode
                    + "&sharedKey=" + this.sharedKey + "&employeeCode="
                    + this.employeeCode + "&password=" + this.password
                    + "&sourceChannel=android&pageNum=" + pageNum
                    + "&recommended=1" + subordinateURL
                    + "&encryptAttachments=1&resultPerPage=100&return=2");

            firstPageUrl = url;
            asyncTask.execute(url);


        }
        return root;
    }

    /**
     * Set to this in onCreateView and passed to the adapter.
     */
    RecomendationEmployeeFragment approvalsFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt the download; a cancelled task runs onCancelled instead of
        // onPostExecute, so its page is never merged into requestItems.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A first page cancelled by onPause before it was shown is requested again.
        if (pageNum == 1 && adapter == null && asyncTask != null
                && asyncTask.isCancelled() && firstPageUrl != null) {
            // Starting from an empty list keeps the retried first page from being added on top of
            // older rows.
            requestItems.clear();
            asyncTask = new getApprovalsAsyncTask();
            asyncTask.execute(firstPageUrl);
        }
    }

    /**
     * Each page gets a new instance. Its items are collected in newItems off the UI thread and
     * merged into the shared list only in onPostExecute.
     */
    private class getApprovalsAsyncTask extends
            AsyncTask<String, String, String> {
        private String noVotesText;
        private final ArrayList<RequestsItem> newItems = new ArrayList<RequestsItem>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The no-data text is read on the UI thread and returned as the marker for an empty or
            // failed load; onPostExecute compares the result with the same string resource.
            noVotesText = getActivity().getResources().getString(R.string.noVotes);
            // Only the first page shows the full-screen loading image; later pages rely on the
            // list's own load-more state.
            if (pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView))
                        .setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... url) {
            String str = "";
            try {
                JSONParser jsonParser = new JSONParser();
                str = jsonParser.getStringFromUrl(url[0], getActivity());
                JsonParser parser = new JsonParser();
                // Each top-level key of the response is one request. A response that is not a JSON
                // object, such as "[]", throws here and ends in the catch block.
                JsonObject obj = parser.parse(str).getAsJsonObject();
                Log.i(tag, str);

                ArrayList<JSONItem> jsonArrayListTemp = new ArrayList<JSONItem>();
                // Gson's JsonObject keeps insertion order, so index i below matches the request's
                // position within this page.
                for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                    String key = entry.getKey();
                    JSONItem jsonItem = new JSONItem();
                    jsonItem.setKey(key);
                    jsonArrayListTemp.add(jsonItem);

                }
                // openRow is reset for every page, but it is only used when page 1 arrives. At
                // that point requestItems is empty, so the index also matches the adapter's group
                // position.
                openRow = -1;
                for (int i = 0; i < jsonArrayListTemp.size(); i++) {

                    RequestsItem requestsItem = new RequestsItem();
                    requestsItem.setKey(jsonArrayListTemp.get(i).getKey());

                    String current_wf_serial =  jsonArrayListTemp.get(i).getKey();
                    Log.d("GCMIntentService",
                            "jsonArrayListTemp.get(i).getKey() jsonArrayListTemp.get(i).getKey() :::: "
                                    + jsonArrayListTemp.get(i).getKey());

                    // Remember the row of the request a notification pointed to
                    if ((MyFirebaseMessagingService.current_wf_serial).equals(current_wf_serial)) {
                        openRow = i;
                    }


                    // Each request's JSON object is flattened into a list of key/value items, and
                    // the adapter and the numberOfRecords scan read that list.
                    requestsItem.setRequestItems(new JSONParser()
                            .convertComplexJSONObjectToArrayList(obj
                                    .getAsJsonObject(requestsItem.getKey())));
                    newItems.add(requestsItem);
                }
                // Checked on a copy of the shared list plus this page; the shared list itself is
                // only grown on the UI thread in onPostExecute. It is only empty when the first
                // page brought nothing.
                ArrayList<RequestsItem> requestItems = new ArrayList<RequestsItem>(RecomendationEmployeeFragment.this.requestItems);
                requestItems.addAll(newItems);
                if (requestItems.size() == 0) {
                    totalNumberPages = 0;
                    return noVotesText;
                } else  {
                    // Every item of every request is scanned, and the last numberOfRecords value
                    // found wins. A value that is not numeric throws NumberFormatException, which
                    // is caught below.
                    double numberOfRecords = 0;
                    for (int i = 0; i < requestItems.size(); i++) {

                        for (int j = 0; j < requestItems.get(i)
                                .getRequestItems().size(); j++) {
                            if (requestItems.get(i).getRequestItems().get(j)
                                    .getKey().equals("numberOfRecords")) {
                                numberOfRecords = Double.parseDouble(requestItems
                                        .get(i).getRequestItems().get(j)
                                        .getValue());

                            }
                        }
                    }
                    // Pages are counted at 15 records each: for example, numberOfRecords 40 gives
                    // ceil(40 / 15.0) = ceil(2.67) = 3 pages.
                    totalNumberPages = (int) Math.ceil(
                            numberOfRecords / 15.0);
                    return "full";
                }

            } catch (Exception e) {

                // Network errors, parse errors and an empty "[]" body all return the no-data
                // marker, so onPostExecute handles a failure the same way as an empty result.
                e.printStackTrace();
                if ("[]".equals(str)) {
                    return noVotesText;
                } else {
                    return noVotesText;
                }

            }

        }

        /**
         * Ends the list's load-more state when a page is cancelled, since onPostExecute will not
         * run for this task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ((CustomExpandableListView) root
                    .findViewById(R.id.approvalsListView)).onLoadMoreComplete();

        }

        /**
         * doInBackground returns only "full" or the no-data text, so exactly one of the two
         * branches below applies.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(tag, "result approval result approval " + result);

            if (pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView))
                        .setVisibility(View.GONE);
            }
            if (result.equals("full")) {
                // The page is merged here, on the UI thread, because the adapter reads this same
                // list.
                requestItems.addAll(newItems);
                noData.setVisibility(View.GONE);
                // The first page builds the adapter and installs the listeners. Later pages
                // refresh the existing adapter over the grown requestItems list and end the
                // load-more state.
                if (pageNum == 1) {
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.approvalsListView);
                    adapter = new RecommendationsEmployeeAdapter(
                            requestItems, getActivity(),
                            root, approvalsFragment);
                    requestsExpandableListView.setAdapter(adapter);
                    // Only one request stays open: expanding a group collapses every other group.
                    requestsExpandableListView
                            .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    int groupCount = adapter.getGroupCount();
                                    for (int i = 0; i < groupCount; i++) {
                                        if (i != groupPosition) {
                                            requestsExpandableListView
                                                    .collapseGroup(i);
                                        }
                                    }
                                }
                            });

                    // Any data change, such as a new page, collapses every group, so the list
                    // comes back fully closed after a load-more.
                    adapter.registerDataSetObserver(new DataSetObserver() {
                        public void onChanged() {
                            int groupCount = adapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                ((ExpandableListView) root
                                        .findViewById(R.id.approvalsListView))
                                        .collapseGroup(i);
                            }
                        }
                    });
                    ((CustomExpandableListView) root
                            .findViewById(R.id.approvalsListView))
                            .setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                                // The running task is cancelled first, so only one page request is
                                // ever active. For example, with totalNumberPages 3 and pageNum 1,
                                // successive calls request pages 2 and 3, and the next call only
                                // ends the load-more state.
                                public void onLoadMore() {
                                    if (asyncTask != null) {
                                        asyncTask.cancel(true);
                                        asyncTask = null;
                                    }
                                    if (totalNumberPages == pageNum) {
                                        ((CustomExpandableListView) root
                                                .findViewById(R.id.approvalsListView))
                                                .onLoadMoreComplete();
                                        return;

                                    }
                                    if (totalNumberPages > pageNum) {
                                        pageNum++;
                                    } else {
                                        // If pageNum is ahead of totalNumberPages, it is set back
                                        // to the last page and that page is requested again.
                                        pageNum = totalNumberPages;
                                    }
                                    asyncTask = new getApprovalsAsyncTask();
                                    String subordinateURL = "";
                                    if (employeeTeam != null) {
                                        subordinateURL = "&Subordinate="
                                                + employeeTeam.getEmployeeID();
                                    }
                                    // Built the same way as the first-page URL, differing only in
                                    // pageNum.
                                    String url = RecomendationEmployeeFragment.this.url
                                            + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
                                            + Encryption.encrypt(getActivity()
                                            .getResources().getString(
                                                    R.string.language)
                                            + "&companyCode="
                                            + RecomendationEmployeeFragment.this.compnayCode
                                            + "&branchCode="
                                            + RecomendationEmployeeFragment.this.branchCode
                                            + "&sharedKey="
                                            + RecomendationEmployeeFragment.this.sharedKey
                                            + "&employeeCode="
                                            + RecomendationEmployeeFragment.this.employeeCode
                                            + "&password="
                                            + RecomendationEmployeeFragment.this.password
                                            + "&sourceChannel=android&pageNum="
                                            + pageNum
                                            + "&recommended=1"
                                            + subordinateURL
                                            + "&encryptAttachments=1&resultPerPage=100&return=2");
                                    asyncTask.execute(url);
                                }
                            });


                    Log.i("GCMIntentService",
                            "openRow openRow openRow "
                                    + openRow);

                    // A request named by a notification is opened, and its stored serial is
                    // cleared so that later loads do not open it again.
                    if (openRow >= 0) {
                        requestsExpandableListView.expandGroup(openRow);

                    }
                    if (openRow >= 0) {
                        MyFirebaseMessagingService.current_wf_serial = "";
                    }

                } else {
                    // Later pages have no new listeners; notifyDataSetChanged shows the grown list
                    // and also triggers the collapse observer.
                    CustomExpandableListView expandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.approvalsListView);
                    adapter.notifyDataSetChanged();
                    expandableListView.onLoadMoreComplete();

                }
            } else if (result.equals(getActivity().getResources().getString(
                    R.string.noVotes))) {
                ((CustomExpandableListView) root
                        .findViewById(R.id.approvalsListView)).onLoadMoreComplete();
                // The no-data text appears only when nothing was loaded at all; an empty or failed
                // later page leaves the rows already shown.
                if (requestItems.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

            }

        }

    }
    /**
     * The search icon that opens the employee search dialog; it is wired up in onCreateView.
     */
    ImageView searchEmployee;
}
