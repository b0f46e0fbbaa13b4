/*
 * Shows workflow requests fetched with recommended=1 in an expandable list and loads them one page
 * at a time. onCreateView reads company settings and login values through FileWriting and builds
 * an encrypted query. When an EmployeeTeam was passed in, the query adds a Subordinate filter and
 * asks for 100 rows per page instead of 15. It then starts getApprovalsAsyncTask for page 1. The
 * task turns each top-level JSON key into a RequestsItem and derives the page count from the
 * numberOfRecords entry; on the main thread it either installs the adapter and listeners (page 1)
 * or rebuilds the adapter over the grown list (later pages). pageNum, totalNumberPages,
 * recordsperpage, requestItems and asyncTask are shared by the fragment, the load-more listener
 * and the task, and a search button opens PopSearchEmployeeForRecommendation over the loaded
 * items.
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
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.RecomendationAdapter;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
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
import java.util.Set;

public class RecomendationsFragment extends MenaMeFragment {

    /**
     * Set to this in onCreateView and passed to every RecomendationAdapter the fragment creates.
     */
    RecomendationsFragment approvalsFragment;
    CustomTextView noData;
    /**
     * 1-based page last requested; the load-more listener advances it and the task checks it to
     * tell page 1 from later pages.
     */
    int pageNum = 1;
    /**
     * Page count derived by the task from numberOfRecords; set to 0 when a reply holds no
     * requests.
     */
    int totalNumberPages = 1;
    /**
     * Kept as a double so the page-count division is not truncated; set to 100 whenever a
     * subordinate is selected, to match resultPerPage.
     */
    double recordsperpage = 15.0;
    ImageView searchEmployee;
    private RecomendationAdapter adapter;
    private FileWriting fileWriting;
    private String compnayCode, branchCode, url, sharedKey;
    private String employeeCode, password;
    private getApprovalsAsyncTask asyncTask;
    /**
     * Holds every request loaded so far across pages; the task replaces it with its own grown copy
     * in onPostExecute.
     */
    private ArrayList<RequestsItem> requestItems;
    ViewGroup root;
    PopSearchEmployeeForRecommendation mFragment;
    EmployeeTeam employeeTeam;
    /**
     * Group position to expand after page 1 loads, or -1 when no key matches the notification's
     * workflow serial.
     */
    int openRow = -1;//for open special workflow


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Loaded items and the selected employee are kept so recreation can show the list again
        // while page 1 is requested anew.
        if (requestItems != null) {
            savedInstanceState.putSerializable("requestItems", requestItems);
        }
        if (employeeTeam != null) {
            savedInstanceState.putSerializable("employeeTeam", employeeTeam);
        }
    }

    private String tag = "ApprovalsFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("requestItems")) {
                // The saved list replaces the empty one onCreateView created. The page-1 task had
                // already copied that empty list in onPreExecute, so its result later replaces
                // this restored one.
                requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");
                CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
                // root is available here because onCreateView runs before onActivityCreated.
                adapter = new RecomendationAdapter(requestItems, getActivity(), root,approvalsFragment);
                listView.setAdapter(adapter);

            }
            if (savedInstanceState.containsKey("employeeTeam")) {
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(tag, "Northwind_2013 onConfigurationChanged");
        // for orientation
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        approvalsFragment = this;
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_recomendation_layout, container, false);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> valueSettings = fileWriting
                .readSettingsValues();
        // With no stored settings these fields stay null, and the string concatenation below then
        // writes them as the text null.
        if (valueSettings != null) {
            compnayCode = valueSettings.get("companyCode");
            branchCode = valueSettings.get("branchCode");
            url = valueSettings.get("urlSettings");
            sharedKey = valueSettings.get("sharedKey");
        }
        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {
            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");
        }
        // An Employee argument selects a subordinate whose recommended requests are listed instead
        // of the user's own.
        if (getArguments() != null && getArguments().containsKey("Employee")) {
            employeeTeam = (EmployeeTeam) getArguments().getSerializable("Employee");
        }
        searchEmployee = (ImageView) root.findViewById(R.id.searchEmployee);
        searchEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty loaded list shows the toast; otherwise the dialog receives the
                // list, and setTargetFragment lets it reach this fragment through
                // getTargetFragment.
                if (requestItems != null && requestItems.size() == 0) {
                    Toast.makeText(getActivity(), R.string.no_empolyee, Toast.LENGTH_LONG).show();
                } else {
                    mFragment = new PopSearchEmployeeForRecommendation();
                    Bundle args = new Bundle();
                    args.putSerializable("requestItems", requestItems);
                    mFragment.setArguments(args);
                    mFragment.setTargetFragment(RecomendationsFragment.this, 0);
                    mFragment.show(getActivity().getSupportFragmentManager(), "pop");
                }
            }
        });

        // Page 1 is fetched on every creation, and its answer brings the page count and the paging;
        // after recreation the saved list shows from onActivityCreated until it arrives.
        {

            // A fresh list must exist before execute, because onPreExecute copies requestItems
            // into the task.
            requestItems = new ArrayList<>();
            asyncTask = new getApprovalsAsyncTask();
            String Subordinate = "";
            String resultPerPage = "&resultPerPage=15";
            // Example: for a team member with ID 7 the query gets &Subordinate=7 and
            // &resultPerPage=100, and recordsperpage becomes 100 so the page count uses the same
            // page size.
            if (employeeTeam != null) {
                Subordinate = "&Subordinate=" + employeeTeam.getEmployeeID();
                resultPerPage = "&resultPerPage=100";
                recordsperpage = 100;
            }
            // The language string comes first, and the whole query, credentials included, is
            // passed through Encryption.encrypt and sent as the single vars parameter.
            String path = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
                    + Encryption.encrypt(getActivity().getResources()
                    .getString(R.string.language)
                    + "&companyCode="
                    + compnayCode
                    + "&branchCode="
                    + branchCode
                    + "&sharedKey="
                    + sharedKey
                    + "&employeeCode="
                    + employeeCode
                    + "&password="
                    + password
                    + "&sourceChannel=android&pageNum=" + pageNum + "&recommended=1" + Subordinate
                    + "&encryptAttachments=1" + resultPerPage + "&return=2");
            // execute runs onPreExecute on this thread before returning, so the loading image and
            // the list copy are set up before onCreateView returns.
            asyncTask.execute(path);
        }

        return root;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the screen cancels the pending request; onCancelled then only closes the
        // load-more indicator.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    private class getApprovalsAsyncTask extends
            AsyncTask<String, String, String> {

        /**
         * Copy of requestItems taken on the main thread, filled in the background and published
         * only in onPostExecute, so the list the adapter shows is not changed by the background
         * thread.
         */
        private ArrayList<RequestsItem> loadedItems;
        /**
         * Read on the main thread before the background work starts; it also serves as the result
         * token that onPostExecute compares against.
         */
        private String noVotesText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadedItems = new ArrayList<>(requestItems);
            noVotesText = getActivity().getResources().getString(R.string.noVotes);
            // Only the first page shows the full-screen loading image; later pages rely on the
            // list's load-more indicator.
            if (pageNum == 1) {
                ImageView loadingImageView = (ImageView) root
                        .findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // This local shadows the field, so new requests go into loadedItems rather than the
            // list on screen.
            ArrayList<RequestsItem> requestItems = loadedItems;
            String result = "";
            try {
                result = new JSONParser().getStringFromUrl(urls[0], getActivity());
                // The reply must be a JSON object; a JSON array such as [] makes getAsJsonObject
                // throw and sends control to the catch block.
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                Log.i(tag, result);
                ArrayList<JSONItem> jsonArrayListTemp = new ArrayList<JSONItem>();

                // Each top-level key becomes one request, in the order the object's entry set
                // yields them.
                Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : set) {
                    String key = entry.getKey();
                    JSONItem jsonItem = new JSONItem();
                    jsonItem.setKey(key);
                    jsonArrayListTemp.add(jsonItem);
                }
                // i counts positions within this reply, which match group positions only when the
                // list started empty, as it does on page 1.
                openRow = -1;   //for open special workflow
                for (int i = 0; i < jsonArrayListTemp.size(); i++) {
                    RequestsItem request = new RequestsItem();
                    request.setKey(jsonArrayListTemp.get(i).getKey());
                    String jsonTextKey = jsonArrayListTemp.get(i).getKey();
                    Log.d("GCMIntentService", "jsonArrayListTemp.get(i).getKey() jsonArrayListTemp.get(i).getKey() :::: " + jsonArrayListTemp.get(i).getKey());

                    if (MyFirebaseMessagingService.current_wf_serial.equals(jsonTextKey)) {
                        openRow = i;
                    }
                    // The value under each key is flattened by JSONParser into the request's
                    // key/value list.
                    request.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(jsonObject.getAsJsonObject(request.getKey())));
                    requestItems.add(request);
                }
                // A reply object with no keys ends paging: totalNumberPages becomes 0 and the
                // noVotes text is returned.
                if (requestItems.size() == 0) {
                    totalNumberPages = 0;
                    return noVotesText;
                } else {
                    double numberOfRecords = 0;
                    // All loaded requests are scanned, earlier pages included, and the last
                    // numberOfRecords entry found wins.
                    for (int i = 0; i < requestItems.size(); i++) {
                        for (int j = 0; j < requestItems.get(i).getRequestItems().size(); j++) {
                            if (requestItems.get(i).getRequestItems().get(j).getKey().equals("numberOfRecords")) {
                                numberOfRecords = Double.parseDouble(requestItems.get(i).getRequestItems().get(j).getValue());
                            }
                        }
                    }
                    // Example: 40 records at 15 per page gives ceil(2.67) = 3 pages; at 100 per
                    // page it gives 1. With no numberOfRecords entry the count is 0.
                    totalNumberPages = (int) Math.ceil(numberOfRecords / recordsperpage);
                    return "full";
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, parsing or a non-object reply, yields the noVotes
                // text, so the screen treats it like an empty page.
                if ("[]".equals(result)) {
                    return noVotesText;
                } else {
                    return noVotesText;
                }
            }

        }

        @Override
        protected void onCancelled() {
            // loadedItems is discarded here and requestItems keeps its earlier contents.
            super.onCancelled();
            CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
            listView.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Published on both result paths, so the list always keeps the items from earlier
            // pages.
            requestItems = loadedItems;
            Log.d(tag, "result approval result approval " + result);
            if (pageNum == 1) {
                ImageView loadingImageView = (ImageView) root
                        .findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.GONE);
            }
            if (result.equals("full")) {
                noData.setVisibility(View.GONE);
                // Page 1 creates the adapter and attaches the list listeners; later pages only
                // swap in a new adapter.
                if (pageNum == 1) {
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.approvalsListView);
                    adapter = new RecomendationAdapter(requestItems, getActivity(), root, approvalsFragment);
                    requestsExpandableListView.setAdapter(adapter);

                    // This listener is to close any other ExpandedGroup when
                    // another one gets opened
                    requestsExpandableListView
                            .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {

                                    // Collapses every other group, so at most one group stays
                                    // expanded.
                                    int len = adapter.getGroupCount();
                                    for (int i = 0; i < len; i++) {
                                        if (i != groupPosition) {
                                            requestsExpandableListView
                                                    .collapseGroup(i);
                                        }
                                    }
                                }
                            });

                    // Any data change on this adapter collapses all groups.
                    adapter.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {

                            int len = adapter.getGroupCount();
                            for (int i = 0; i < len; i++) {
                                requestsExpandableListView.collapseGroup(i);
                            }
                        }
                    });

                    requestsExpandableListView
                            .setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {

                                @Override
                                public void onLoadMore() {
                                    // A fetch still in flight is cancelled and dropped, and its
                                    // onCancelled closes the footer.
                                    if (asyncTask != null) {
                                        asyncTask.cancel(true);
                                        asyncTask = null;
                                    }

                                    // Example: with 3 pages and pageNum 3 the footer closes and
                                    // nothing is requested; with pageNum 1 the next request is for
                                    // page 2. If totalNumberPages is below pageNum, pageNum is
                                    // pulled down to it.
                                    if (totalNumberPages == pageNum) {
                                        requestsExpandableListView
                                                .onLoadMoreComplete();
                                        return;
                                    }
                                    if (totalNumberPages > pageNum) {
                                        pageNum += 1;
                                    } else {
                                        pageNum = totalNumberPages;
                                    }
                                    // Builds the same query as onCreateView, differing only in the
                                    // new pageNum.
                                    String Subordinate = "";
                                    String resultPerPage = "&resultPerPage=15";
                                    if (employeeTeam != null) {
                                        Subordinate = "&Subordinate=" + employeeTeam.getEmployeeID();
                                        resultPerPage = "&resultPerPage=100";
                                        recordsperpage = 100;
                                    }
                                    asyncTask = new getApprovalsAsyncTask();
                                    String path = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
                                            + Encryption.encrypt(getActivity().getResources()
                                            .getString(R.string.language)
                                            + "&companyCode="
                                            + compnayCode
                                            + "&branchCode="
                                            + branchCode
                                            + "&sharedKey="
                                            + sharedKey
                                            + "&employeeCode="
                                            + employeeCode
                                            + "&password="
                                            + password
                                            + "&sourceChannel=android&pageNum=" + pageNum + "&recommended=1" + Subordinate
                                            + "&encryptAttachments=1" + resultPerPage + "&return=2");
                                    asyncTask.execute(path);
                                }
                            });
                    Log.i("GCMIntentService", "openRow openRow openRow " + openRow);
                    // Expands the request named by the notification, then clears the serial so
                    // later loads do not reopen it.
                    if (openRow >= 0) {
                        requestsExpandableListView.expandGroup(openRow);
                        MyFirebaseMessagingService.current_wf_serial = "";
                    }
                }
                // to add next page to exist items
                else {
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.approvalsListView);
                    // A new adapter is set over the grown list; the DataSetObserver registered on
                    // the page-1 adapter is not attached to this one.
                    adapter = new RecomendationAdapter(requestItems, getActivity(), root, approvalsFragment);
                    requestsExpandableListView.setAdapter(adapter);
                    requestsExpandableListView.onLoadMoreComplete();
                }
            } else if (result.equals(getActivity().getResources().getString(
                    R.string.noVotes))) {
                CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                        .findViewById(R.id.approvalsListView);
                // Closes the footer; the no-data text appears only when nothing has been loaded at
                // all, so an empty later page keeps the rows already shown.
                requestsExpandableListView.onLoadMoreComplete();
                if (requestItems.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                }

            }


        }
    }
}
