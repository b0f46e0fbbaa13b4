/*
 * Fetches the signed-in employee's business-trip resumption approval requests from the server one
 * page at a time and shows them in an expandable list that loads more as it scrolls. onCreateView
 * reads the stored settings and login values, builds an encrypted query for page 1 and starts
 * getApprovalsAsyncTask. That task parses the response in the background, works out the page
 * count, and in onPostExecute appends the items to the shared requestItems list, creating the
 * adapter and listeners only for page 1. The load-more listener raises pageNum and starts a new
 * task, while onPause cancels an unfinished task and onResume restarts a cancelled one with the
 * last URL.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.melsalia.jo.kafaa.adapter.BusinessTripApprovalsAdapter;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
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

public class BusinessTripApprovalsFragment extends MenaMeFragment {

    /**
     * Holds every page loaded so far; it is handed to the adapter on page 1, and later pages are
     * appended to it before notifyDataSetChanged.
     */
    private ArrayList<RequestsItem> requestItems;
    private BusinessTripApprovalsAdapter adapter;
    private String url;
    private String compnayCode;
    private String branchCode;
    private String employeeCode;
    private String password;
    private String sharedKey;

    CustomTextView noData;
    BusinessTripApprovalsFragment approvalsFragment;

    private FileWriting fileWriting;
    private getApprovalsAsyncTask asyncTask;
    private String approvalsUrl;

    /**
     * pageNum decides whether a response builds the list (1) or extends it (above 1);
     * totalNumberPages comes from numberOfRecords divided by 15; openRow is the group to expand,
     * with -1 meaning none.
     */
    int pageNum = 1;
    int totalNumberPages = 1;
    int openRow = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("BusinessTripApprovalsFragment", "Menaitech_2017 onConfigurationChanged");
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);
    }

    private String tag = "BusinessTripApprovalsFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        approvalsFragment = this;
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip_approvals_layout, container, false);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);
        fileWriting = new FileWriting(getActivity());
        String language = getActivity().getResources().getString(R.string.language);
        HashMap<String, String> settingsHashMap = fileWriting.readSettingsValues();
        if (settingsHashMap != null) {
            compnayCode = settingsHashMap.get("companyCode");
            branchCode = settingsHashMap.get("branchCode");
            url = settingsHashMap.get("urlSettings");
            sharedKey = settingsHashMap.get("sharedKey");
        }

        HashMap<String, String> userValue = fileWriting.readLoginValues();
        if (userValue != null) {
            employeeCode = userValue.get("employeeCode");
            password = userValue.get("employeePassword");
        }

        requestItems = new ArrayList<>();
        // resultPerPage=15 has to match the divisor 15 used when computing totalNumberPages; the
        // language code is put in front of this string before it is encrypted.
        String testStr = "companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" +
                sharedKey + "&employeeCode=" + employeeCode + "&password="
                + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2";
        // Kept in a field so that onResume can run the same request again after a cancel.
        approvalsUrl = url+"/DB/Include/API-V2/businessTripResumptionAPI.php?vars="+
                Encryption.encrypt(language+"&"+testStr);
        asyncTask = new getApprovalsAsyncTask();
        asyncTask.execute(approvalsUrl);
        getNotificationLayOut();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled task then runs onCancelled, which ends any load-more indicator, and onResume
        // can see that it was cancelled.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a cancelled task is restarted, so coming back after a finished load does not fetch
        // again; the restart reuses the last approvalsUrl, which after a load-more is the latest
        // page.
        if (asyncTask != null && asyncTask.isCancelled()) {
            asyncTask = new getApprovalsAsyncTask();
            asyncTask.execute(approvalsUrl);
        }
    }

    private class getApprovalsAsyncTask extends AsyncTask<String, String, String> {
        private String noVotesText;

        /**
         * Each task collects its own page here and merges it into requestItems only on the UI
         * thread in onPostExecute, so the background thread never changes the list the adapter
         * shows.
         */
        private final ArrayList<RequestsItem> newItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read in onPreExecute, which runs on the UI thread, and used as the failure and empty
            // result of doInBackground.
            noVotesText = getActivity().getResources().getString(R.string.noVotes);
            if (pageNum == 1) {
                ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args) {
            String json = "";
            Log.d(tag,"Menaitech_2013 businessTripResumptionAPI pageNum=" + pageNum);
            try {
                JSONParser jsonParser = new JSONParser();
                json = jsonParser.getStringFromUrl(args[0],getActivity());
                // The response must be a JSON object whose top-level keys each become one
                // RequestsItem, in the order the entries are iterated; anything else throws and
                // ends up in the catch.
                JsonObject jo=new JsonParser().parse(json).getAsJsonObject();
                Log.i(tag,json);
                ArrayList<JSONItem> jsonArrayListTemp = new ArrayList<>();
                for(Map.Entry<String,JsonElement> entry : jo.entrySet()){
                    String key = entry.getKey();
                    JSONItem jsonItem = new JSONItem();
                    jsonItem.setKey(key);
                    jsonArrayListTemp.add(jsonItem);
                }
                // Reset for every page, but onPostExecute only expands a group on page 1, so only
                // a match in the first page opens a row.
                openRow = -1;
                for (int i=0; i<jsonArrayListTemp.size();i++) {
                    RequestsItem requestsItem = new RequestsItem();
                    requestsItem.setKey(jsonArrayListTemp.get(i).getKey());

                    String jsonValue = jsonArrayListTemp.get(i).getKey();

                    Log.d("GCMIntentService","jsonArrayListTemp.get(i).getKey() jsonArrayListTemp.get(i).getKey() :::: "+jsonArrayListTemp.get(i).getKey());
                    // Matches the key against the workflow serial kept by the messaging service,
                    // so the request a notification pointed to can be opened.
                    if(MyFirebaseMessagingService.current_wf_serial.equals(jsonValue)){
                        openRow = i;
                    }
                    // The object under each key is turned into a list of key/value items that the
                    // adapter and the numberOfRecords scan read.
                    ArrayList<ComplexJSONItem> complexJSONObject = new JSONParser().convertComplexJSONObjectToArrayList(jo.getAsJsonObject(requestsItem.getKey()));
                    requestsItem.setRequestItems(complexJSONObject);
                    newItems.add(requestsItem);
                }

                // Earlier and new items are combined only to check for emptiness and to count; if
                // both are empty, totalNumberPages becomes 0 and the no-votes text is returned.
                ArrayList<RequestsItem> allItems = new ArrayList<>(requestItems);
                allItems.addAll(newItems);
                if (allItems.size() == 0) {
                    totalNumberPages = 0;
                    return noVotesText;
                }

                // Every item's numberOfRecords entry is read and the last one found wins; as a
                // double, 32 records give ceil(32 / 15.0) = ceil(2.13) = 3 pages rather than an
                // integer-truncated 2.
                double numberOfRecords = 0;
                for (int i=0; i<allItems.size(); i++) {
                    for (int j=0; j<allItems.get(i).getRequestItems().size(); j++) {
                        if (allItems.get(i).getRequestItems().get(j).getKey().equals("numberOfRecords")) {
                            numberOfRecords = Double.parseDouble(allItems.get(i).getRequestItems().get(j).getValue());
                        }
                    }
                }
                totalNumberPages = (int) Math.ceil(numberOfRecords / 15);
                return "full";
            } catch (Exception e) {
                e.printStackTrace();
                if("[]".equals(json)){
                    return noVotesText;
                } else {
                    return noVotesText;
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
            expandableListView.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(tag,"result approval"+result);
            // Matches onPreExecute, which shows the loading image only for page 1.
            if (pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            }
            // "full" is the only success value; any other string goes to the branches below.
            if (result.equals("full")) {
                requestItems.addAll(newItems);
                noData.setVisibility(View.GONE);
                if (pageNum == 1) {
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
                    adapter = new BusinessTripApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
                    requestsExpandableListView.setAdapter(adapter);

                    // Only one group stays open: expanding one collapses every other group.
                    requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            final int len = adapter.getGroupCount();
                            for (int i = 0; i < len; i++) {
                                if (i != groupPosition) {
                                    requestsExpandableListView.collapseGroup(i);
                                }
                            }
                        }
                    });
                    requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Any task still running is cancelled before a new one starts, so two
                            // pages never load at the same time.
                            if (asyncTask != null) {
                                asyncTask.cancel(true);
                                asyncTask = null;
                            }
                            // At the last page the indicator is just ended; for example, with 3
                            // pages and pageNum 3 nothing is fetched, but with pageNum 2 it
                            // becomes 3 and page 3 is requested.
                            if (totalNumberPages == pageNum) {
                                requestsExpandableListView.onLoadMoreComplete();
                                return;
                            }
                            if (totalNumberPages > pageNum) {
                                pageNum++;
                            } else {
                                // When totalNumberPages is below pageNum, pageNum is set back to
                                // totalNumberPages and that page is requested.
                                pageNum = totalNumberPages;
                            }
                            // Same query as in onCreateView, except for the new page number.
                            String testStr = "companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" +
                                    sharedKey + "&employeeCode=" + employeeCode + "&password="
                                    + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2";
                            asyncTask = new getApprovalsAsyncTask();
                            String language = getActivity().getResources().getString(R.string.language);
                            approvalsUrl = url + "/DB/Include/API-V2/businessTripResumptionAPI.php?vars=" +
                                    Encryption.encrypt(language + "&" + testStr);
                            asyncTask.execute(approvalsUrl);
                        }
                    });

                    Log.i("GCMIntentService", "openRow openRow openRow "+openRow);
                    // The group matching the notification is expanded once, then the serial is
                    // cleared so later loads do not open it again.
                    if(openRow >= 0){
                        requestsExpandableListView.expandGroup(openRow);
                        MyFirebaseMessagingService.current_wf_serial ="";
                    }
                } else {
                    // For later pages the new items are already in requestItems, so the adapter is
                    // refreshed and the load-more indicator ended.
                    CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
                    adapter.notifyDataSetChanged();
                    expandableListView.onLoadMoreComplete();
                }
            } else if (result.equals("nothing")) {
                CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
                expandableListView.onLoadMoreComplete();
            } else if (pageNum > 1) {
                CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
                expandableListView.onLoadMoreComplete();
            } else {
                noData.setVisibility(View.VISIBLE);
            }
        }
    }
}
