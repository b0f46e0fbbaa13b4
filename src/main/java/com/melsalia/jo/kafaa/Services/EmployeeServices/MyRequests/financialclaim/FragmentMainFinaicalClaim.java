/*
 * Shows the signed-in employee's financial claim requests in a blurred dialog, fetching them 15 at
 * a time from the server and letting the user withdraw one. onCreateView reads the connection
 * settings and login values, and onResume calls loadData to start
 * getOnlineRequestsFincalClaimAsyncTask for page 1. That task parses the JSON array into
 * RequestsItem objects and works out the page count in the background, then fills the shared
 * requestItemsFincalClaim list and the adapter on the main thread. Scrolling to the end fetches
 * the next page while pageNum is below totalNumberPages. withDrawAction, the withDrawInterface
 * callback handed to the adapter, runs withDrawAsyncTaskParent and reloads from page 1 when the
 * server reports status "1".
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim;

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

import com.google.gson.JsonArray;
import com.melnykov.fab.FloatingActionButton;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.LeaveActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.withDrawInterface;
import com.melsalia.jo.kafaa.adapter.MiscellaneousRequestsAdapter;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainFinaicalClaim extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {
    /**
     * Filled from the saved settings and login files in onCreateView and reused in every request
     * URL this dialog builds.
     */
    private String compnayCode, branchCode, url, sharedKey;
    private String employeeCode, password;
    private getOnlineRequestsFincalClaimAsyncTask asyncTaskFincalClaim;
    /**
     * Paging state shared by loadData, the load-more listener and the background task; pageNum is
     * 1-based and both fields are reset to 1 on every reload.
     */
    int totalNumberPages = 1;
    int pageNum = 1;
    /**
     * Owned by the fragment and passed by reference to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<RequestsItem> requestItemsFincalClaim;
    ImageView progress1;
    private MiscellaneousRequestsAdapter adapterFincalClaim;
    CustomDialogFragmentView cdd;
    private FileWriting fileWriting;
    ViewGroup root;
    /**
     * Kept so a second withdraw is not started while one is running, and so onPause can cancel it.
     */
    private withDrawAsyncTaskParent approvalAsyncTask3;

    /**
     * Sizes the list to seven group rows. It measures group 0 with unspecified constraints, so the
     * adapter must be able to build a view for index 0.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter listviewAdapter, CustomExpandableListView expandableListView) {
        int totalHeight = 0;
        listviewAdapter.getGroupCount();
        // Height is seven times the height of the first group row
        View listItem = listviewAdapter.getGroupView(0, false, null, expandableListView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height = totalHeight * 7;
        expandableListView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog window gets its content, which is why it
        // comes before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        expandableListView.onLoadMoreComplete();
        com.melnykov.fab.FloatingActionButton fab = (com.melnykov.fab.FloatingActionButton) root.findViewById(R.id.fab);
        // Ties the floating button to the list's scrolling through the fab library.
        fab.attachToListView(expandableListView);
        fab.setOnClickListener(this);
        DisabledTextView tvHeader = (DisabledTextView) root.findViewById(R.id.tvHeader);
        // Passes both the dictionary key and the default resource text to LanguageManager to get
        // the header title.
        tvHeader.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_Financial_Claim_Request), getResources().getString(R.string.Financial_Claim_Request)));
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> values = fileWriting.readSettingsValues();
        // If no settings were saved, these fields keep their null values.
        if (values != null) {
            compnayCode = values.get("companyCode");
            branchCode = values.get("branchCode");
            url = values.get("urlSettings");
            sharedKey = values.get("sharedKey");
        }
        values = fileWriting.readLoginValues();
        if (values != null) {
            employeeCode = values.get("employeeCode");
            password = values.get("employeePassword");
        }
        // Created here so that loadData, called from onResume after onCreateView, always finds a
        // list to clear.
        requestItemsFincalClaim = new ArrayList<RequestsItem>();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Landscape uses 75% of the screen width and portrait uses 90%; on a 1080 px wide portrait
        // screen the dialog is 972 px wide, with the height wrapping its content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, layoutParams.height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list restarts from page 1 each time the dialog comes back
        // to the foreground.
        loadData();
    }

    private void loadData() {
        // Cancels any running fetch first so two tasks never append into the shared list at once.
        if (this.asyncTaskFincalClaim != null) {
            this.asyncTaskFincalClaim.cancel(true);
            this.asyncTaskFincalClaim = null;
        }
        this.requestItemsFincalClaim.clear();
        this.pageNum = 1;
        this.totalNumberPages = 1;
        this.asyncTaskFincalClaim = new getOnlineRequestsFincalClaimAsyncTask();
        // The whole query string is encrypted and sent as the single vars parameter.
        // resultPerPage=15 matches the 15.0 divisor used to compute totalNumberPages.
        String urlString = url + "/DB/Include/API-V2/getFiniancialClaimRequestsAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2");
        // Logs only the endpoint and page number, not the encrypted parameters.
        Log.i("getFinancilaClaimRequest", url + "/DB/Include/API-V2/getFiniancialClaimRequestsAPI.php?pageNum=" + pageNum);
        this.asyncTaskFincalClaim.execute(urlString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The floating button asks the host activity, which must be a BaseActivityHome, to
            // open a new request screen with 4, then closes this dialog.
            case R.id.fab:
                ((BaseActivityHome) getActivity()).showNewRequest(4);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the fetch so its callbacks do not touch the views after the fragment is gone.
        if (this.asyncTaskFincalClaim != null) {
            this.asyncTaskFincalClaim.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.asyncTaskFincalClaim != null) {
            this.asyncTaskFincalClaim.cancel(true);
        }
        if (this.approvalAsyncTask3 != null) {
            this.approvalAsyncTask3.cancel(true);
        }
        // Looks up the MyRequests fragment by its class-name tag and tells it to refresh once this
        // dialog goes away.
        MyRequests myRequests = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());
        if (myRequests != null) {
            myRequests.setUpdate();
        }
    }

    @Override
    public void withDrawAction(View view, String workSerial, String workFlowCode) {
        // Returns without doing anything when checkInternetConnectivity returns true.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        }
        try {
            // Starts a withdraw only if none is running; otherwise it just logs a warning.
            if (approvalAsyncTask3 == null || approvalAsyncTask3.getStatus() != AsyncTask.Status.RUNNING) {
                Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                approvalAsyncTask3 = new withDrawAsyncTaskParent(view);
                // Uses the same encrypted vars scheme, adding the workflow serial and branch code
                // of the row being withdrawn.
                String urlString = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workSerial + "&workflowBranchCode=" + workFlowCode + "&approvalAction=8&sourceChannel=android&return=2");
                approvalAsyncTask3.execute(urlString);
            } else {
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
            }
        } catch (Exception ex) {
            // If building or starting the task throws, the view is re-enabled so the user can try
            // again.
            view.setEnabled(true);
        }
    }

    /**
     * Calls the workflow endpoint for one withdraw and shows the shared loading image while it
     * runs; button is the view that started it and is re-enabled when the task finishes.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {
        View button;

        public withDrawAsyncTaskParent(View button) {
            this.button = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONParser parser = new JSONParser();
                // On any failure it returns an empty string, which onPostExecute turns into the
                // unknown-error message.
                return parser.getStringFromUrl(urls[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView imageView = (ImageView) root.findViewById(R.id.loadingImageView);
            imageView.setVisibility(View.GONE);
            // Re-enabled whatever the outcome, so a failed withdraw can be retried.
            button.setEnabled(true);
            try {
                JSONObject jo = new JSONObject(result);
                // On success it clears the rows and reloads from page 1 so the withdrawn request
                // shows its new state. Any other status shows the raw response in a dialog.
                if (jo.getString("status").equals("1")) {
                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItemsFincalClaim.clear();
                    adapterFincalClaim.notifyDataSetChanged();
                    loadData();
                } else {
                    CustomDialogFragmentView custom = new CustomDialogFragmentView(getActivity(), result, 2);
                    custom.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An empty result, from a failed download, is replaced by the unknown-error text
                // before it is shown.
                result = result.length() == 0 ? getString(R.string.unknownError) : result;
                CustomDialogFragmentView custom = new CustomDialogFragmentView(getActivity(), result, 2);
                custom.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }

    /**
     * Fetches one page of requests. doInBackground returns "full", "empty" or an error message,
     * and onPostExecute picks the UI branch from that value.
     */
    private class getOnlineRequestsFincalClaimAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        /**
         * Holds only this page's items. They are merged into the shared list on the main thread in
         * onPostExecute.
         */
        private ArrayList<RequestsItem> loadedItems = new ArrayList<RequestsItem>();
        private int existingCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Taken on the main thread before the fetch; it is 0 for page 1 because loadData
            // clears the list first.
            existingCount = requestItemsFincalClaim.size();
            // The spinner is shown only for the first page; later pages rely on the list's
            // load-more state.
            if (pageNum == 1)
                progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser jParser = new JSONParser();
                JsonArray jsonArray = jParser.getJSONArray(params[0], getActivity());
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RequestsItem item = new RequestsItem();
                        JSONParser parser = new JSONParser();
                        // Each array element becomes one RequestsItem holding its fields as
                        // converted by convertComplexJSONObjectToArrayList.
                        item.setRequestItems(parser.convertComplexJSONObjectToArrayList(jsonArray.get(i).getAsJsonObject()));
                        loadedItems.add(item);
                    }
                }
                // No rows at all, neither existing nor new, means "empty" and zero pages.
                if (existingCount + loadedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                // A later page that brings nothing still returns "full", so the adapter refreshes
                // and load-more is completed.
                if (loadedItems.size() == 0) {
                    return "full";
                }
                double numberOfrecords = 0;
                for (int i = 0; i < loadedItems.size(); i++) {
                    // Each pass overwrites the value, so the numberOfRecords of the last loaded
                    // item is the one used.
                    numberOfrecords = Double.parseDouble(MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords"));
                }
                // For example, 31 records give 31 / 15 = 2.07, rounded up to 3 pages. A value that
                // fails to parse falls to the generic catch and returns the unknown-error text.
                totalNumberPages = (int) Math.ceil(numberOfrecords / 15.0);
                return "full";
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                return unknownError;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        /**
         * Ends the list's load-more state so a later scroll can trigger another fetch.
         */
        protected void onCancelled() {
            super.onCancelled();
            CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            expandableListView.onLoadMoreComplete();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Appended before the result is checked, so rows from this page are kept even when an
            // error is shown.
            requestItemsFincalClaim.addAll(loadedItems);
            progress1.setVisibility(View.GONE);
            try {
                if (result != null && result.equals("full")) {
                    // On the first page the adapter and both listeners are created once; later
                    // pages reuse them.
                    if (pageNum == 1) {
                        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        adapterFincalClaim = new MiscellaneousRequestsAdapter(requestItemsFincalClaim, getActivity(), FragmentMainFinaicalClaim.this);
                        requestsExpandableListView.setAdapter(adapterFincalClaim);
                        setListViewLayoutParams_5items(adapterFincalClaim, requestsExpandableListView);
                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Collapses every other group so only one request is expanded at a
                                // time.
                                int count = adapterFincalClaim.getGroupCount();
                                for (int i = 0; i < count; i++) {
                                    if (i != groupPosition)
                                        requestsExpandableListView.collapseGroup(i);
                                }
                            }
                        });
                        requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Drops the running fetch before a new page is requested, so only
                                // one task appends at a time.
                                if (asyncTaskFincalClaim != null) {
                                    asyncTaskFincalClaim.cancel(true);
                                    asyncTaskFincalClaim = null;
                                }
                                // For example, with 3 pages, scrolling at pageNum 1 fetches page
                                // 2, and at pageNum 3 the request stops and just completes
                                // load-more.
                                if (totalNumberPages <= pageNum) {
                                    requestsExpandableListView.onLoadMoreComplete();
                                } else {
                                    if (totalNumberPages > pageNum)
                                        ++pageNum;
                                    else
                                        pageNum = totalNumberPages;
                                    asyncTaskFincalClaim = new getOnlineRequestsFincalClaimAsyncTask();
                                    asyncTaskFincalClaim.execute(url + "/DB/Include/API-V2/getFiniancialClaimRequestsAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2"));
                                }
                            }
                        });
                    } else {
                        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        // Later pages hand the same list back to the adapter and notify it, then
                        // end the load-more state.
                        adapterFincalClaim.setRequestItems(requestItemsFincalClaim);
                        adapterFincalClaim.notifyDataSetChanged();
                        requestsExpandableListView.onLoadMoreComplete();
                    }
                    progress1.setVisibility(View.GONE);
                    CustomTextView tvNoData = (CustomTextView) root.findViewById(R.id.noDataText);
                    // The no-data label is shown only when the merged list has no rows.
                    if (requestItemsFincalClaim == null || requestItemsFincalClaim.size() < 1) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.INVISIBLE);
                    }
                } else if (result.equals("empty")) {
                    CustomTextView tvNoData = (CustomTextView) root.findViewById(R.id.noDataText);
                    tvNoData.setVisibility(View.VISIBLE);
                    progress1.setVisibility(View.GONE);
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    adapterFincalClaim = new MiscellaneousRequestsAdapter(requestItemsFincalClaim, getActivity(), FragmentMainFinaicalClaim.this);
                    requestsExpandableListView.setAdapter(adapterFincalClaim);
                    setListViewLayoutParams_5items(adapterFincalClaim, requestsExpandableListView);
                } else {
                    // Any other result is an error message. It is shown in a dialog, and the
                    // adapter is still set over whatever rows exist.
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    progress1.setVisibility(View.GONE);
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    adapterFincalClaim = new MiscellaneousRequestsAdapter(requestItemsFincalClaim, getActivity(), FragmentMainFinaicalClaim.this);
                    requestsExpandableListView.setAdapter(adapterFincalClaim);
                    setListViewLayoutParams_5items(adapterFincalClaim, requestsExpandableListView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while updating the UI is reported in a dialog built from the result
                // text.
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
            }
        }
    }
}
