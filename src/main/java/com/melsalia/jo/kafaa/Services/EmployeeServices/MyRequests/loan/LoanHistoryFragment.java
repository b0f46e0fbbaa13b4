/*
 * Shows the employee's loan request history in a blurred dialog, loaded page by page from the
 * server. onResume calls loadData, which resets to page one and starts getOnlineRequestsAsyncTask;
 * on page one its result builds a MiscellaneousRequestsAdapter and a load-more listener that
 * fetches later pages into the shared requestItems list. The adapter calls back withDrawAction,
 * which sends a workflow approval request through withDrawAsyncTaskParent and reloads from page
 * one when the server answers status "1". Settings and login values read in onCreateView feed
 * every request URL, so onCreateView must run before any load.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LoanHistoryFragment extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {

    ImageView progressImageView;
    /**
     * Holds every item loaded so far across pages; the adapter is built on this same list, so
     * clearing or refilling it changes what the adapter shows.
     */
    private ArrayList<RequestsItem> requestItems;
    private MiscellaneousRequestsAdapter adapter;
    private FileWriting fileWriting;
    /**
     * Filled once in onCreateView from the settings and login files; each stays null when its file
     * yields no map.
     */
    private String branchCode, sharedKey, compnayCode, employeeCode, password, url;
    /**
     * Only one list fetch is tracked at a time; loadData and the load-more listener cancel the
     * previous one before starting another.
     */
    private getOnlineRequestsAsyncTask asyncTask;
    ViewGroup root;
    private withDrawAsyncTaskParent approvalAsyncTask;
    /**
     * Page numbers start at 1 and go into the request URL; totalNumberPages is recomputed from
     * each response.
     */
    int pageNum = 1;
    int totalNumberPages = 1;

    CustomDialogFragmentView cdd;

    // Sizes the list to seven times the height of its first group row.
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter mAdapter, CustomExpandableListView listView) {
        mAdapter.getGroupCount();
        // Builds the first group row with no recycled view so its measured height stands for every
        // row.
        View listItem = mAdapter.getGroupView(0, false, null, listView);
        // A zero spec in both directions is UNSPECIFIED, so the row reports its natural size; a 60
        // px row gives the list 420 px.
        listItem.measure(0, 0);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listItem.getMeasuredHeight() * 7;
        listView.setLayoutParams(params);
    }

    public LoanHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first in
        // onCreateView.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);

        DisabledTextView tv = (DisabledTextView) root.findViewById(R.id.tvHeader);
        tv.setText(LanguageManager.getInstance().getLocalizedString("LoanRequest", this.getResources().getString(R.string.title_activity_loan_requests)));

        progressImageView = (ImageView) root.findViewById(R.id.loadingImageView);

        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        // Clears any pending load-more state on the list before a new adapter is attached.
        requestsExpandableListView.onLoadMoreComplete();

        FloatingActionButton floatBtn = (FloatingActionButton) root.findViewById(R.id.fab);
        floatBtn.attachToListView(requestsExpandableListView);
        floatBtn.setOnClickListener(this);

        fileWriting = new FileWriting(getActivity());
        // The map can be null, in which case the server values stay null and end up as "null" in
        // the request URLs.
        HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
        if (settingsValues != null) {
            compnayCode = settingsValues.get("companyCode");
            branchCode = settingsValues.get("branchCode");
            url = settingsValues.get("urlSettings");
            sharedKey = settingsValues.get("sharedKey");
        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }
        // Created here rather than in a field initializer, so a recreated view starts with an
        // empty list before onResume loads it.
        requestItems = new ArrayList<>();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Landscape takes 75% of the screen width and portrait 90%; on a 1080 px wide portrait
        // screen the dialog is 972 px wide, with wrap-content height.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75); // set width to 75% of parent
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9); // set width to 90% of parent
        }
        getDialog().getWindow().setLayout(dialogWidth, params.height);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen always shows a fresh first
        // page.
        loadData();

    }

    /**
     * Cancels any running fetch, resets to page one and empties the list before the new task
     * copies it in onPreExecute, so the new task starts from nothing.
     */
    private void loadData() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        pageNum = 1;
        requestItems.clear();
        asyncTask = new getOnlineRequestsAsyncTask();
        // The whole query, from language code to return flag, is passed through Encryption.encrypt
        // as the single vars parameter; only the base URL and script path stay readable.
        String validationUrl = url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(this.getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&encryptAttachments=1&transFilter=loans&return=2");
        asyncTask.execute(validationUrl);
    }

    @Override
    public void onClick(View v) {
        // Asks the host, which must be a BaseActivityHome, to open new request screen 3, then
        // closes this dialog.
        if (v.getId() == R.id.fab) {
            ((BaseActivityHome) getActivity()).showNewRequest(3);
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a list fetch still running so its callbacks do not touch the view after
        // destruction.
        if (asyncTask != null)
            asyncTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tasks are cancelled on pause; onResume starts a fresh load, so no partial result is
        // kept.
        if (asyncTask != null)
            asyncTask.cancel(true);
        if (approvalAsyncTask != null)
            approvalAsyncTask.cancel(true);
        MyRequests startActivity = null;

        // Finds the MyRequests fragment by its class-name tag and, when present, calls its
        // setUpdate.
        startActivity = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());
        if (startActivity != null)
            startActivity.setUpdate();
    }


    @Override
    public void withDrawAction(View button, String workflowSerial, String workflowBranchCode) {
        // Nothing is sent when MenaMeUtill.checkInternetConnectivity returns true; the request is
        // only built in the else branch.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        } else {
            try {
                // A withdraw task still running blocks a second one, so repeated taps send a
                // single request.
                if (approvalAsyncTask != null && approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                    return;
                }
                Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                approvalAsyncTask = new withDrawAsyncTaskParent(button);
                // Sends approvalAction=8 for the given workflow serial and branch, encrypted the
                // same way as the list query.
                String url11 = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                        + "&branchCode=" + branchCode
                        + "&sharedKey=" + sharedKey
                        + "&employeeCode=" + employeeCode
                        + "&password=" + password
                        + "&workflowSerial=" + workflowSerial
                        + "&workflowBranchCode=" + workflowBranchCode
                        + "&approvalAction=8"
                        + "&sourceChannel=android&return=2");
                approvalAsyncTask.execute(url11);
            } catch (Exception e) {
                // Re-enables the button so it can be tapped again when building or starting the
                // task throws.
                button.setEnabled(true);
            }
        }

    }

    /**
     * Sends one withdraw request and keeps the tapped button so it can be re-enabled once the
     * answer arrives.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {
        View button;

        public withDrawAsyncTaskParent(View uButton) {
            button = uButton;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the same loading image the list fetch uses.
            ImageView progressImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            progressImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser jParser = new JSONParser();
                // Returns the raw response text; any failure falls through to an empty string,
                // which onPostExecute turns into the unknown-error message.
                return jParser.getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView progressImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            progressImageView.setVisibility(View.GONE);
            // The button is re-enabled whatever the outcome, before the response is parsed.
            button.setEnabled(true);

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Status "1" means success: paging state and items are reset and the emptied list
                // is shown before loadData fetches page one again.
                if (jsonObject.getString("status").equals("1")) {

                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItems.clear();

                    adapter.notifyDataSetChanged();
                    loadData();
                } else {
                    // Any other status shows the whole raw response in a dialog of type 2.
                    CustomDialogFragmentView cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            }
            catch (Exception e) {
                e.printStackTrace();

                // When the response is not JSON, an empty result shows the unknown-error string
                // and anything else shows the raw text.
                CustomDialogFragmentView cdd = new CustomDialogFragmentView(getActivity(), result.length() == 0 ? getString(R.string.unknownError) : result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches one page of loan requests and merges it with the pages already loaded.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private ArrayList<RequestsItem> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Copies the current items on the UI thread so the background thread only appends to
            // its own list; requestItems is replaced in onPostExecute.
            loadedItems = new ArrayList<>(requestItems);

            // The loading image is only for the first page; later pages rely on the list's own
            // load-more state.
            if (pageNum == 1) {
                progressImageView.setVisibility(View.VISIBLE);
            }


        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser jParser = new JSONParser();
                // Each array element is converted to a RequestsItem and appended after the earlier
                // pages' items.
                JsonArray object = jParser.getJSONArray(params[0], getActivity());

                if (object != null) {
                    for (int i = 0; i < object.size(); i++) {
                        RequestsItem requestItem = new RequestsItem();
                        requestItem.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(object.get(i).getAsJsonObject()));
                        loadedItems.add(requestItem);
                    }
                }


                // No items at all sets totalNumberPages to 0 so the load-more listener never asks
                // for another page.
                if (loadedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";

                } else {
                    double totalNumberOfRecords = 0;
                    for (int i = 0; i < loadedItems.size(); i++) {

                        // The loop overwrites the total on each pass, so the value from the last
                        // loaded item is the one used.
                        totalNumberOfRecords = Double.parseDouble(MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords"));
                    }

                    // Fifteen results per page: 37 records gives 37 / 15 = 2.47, rounded up to 3
                    // pages.
                    totalNumberPages = (int) Math.ceil(totalNumberOfRecords / 15D);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
            return "full";
        }

        /**
         * A cancelled task skips onPostExecute, so the list's load-more state is reset here to let
         * it trigger again.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            requestsExpandableListView.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // loadedItems already holds the earlier pages plus this one, so replacing the list's
            // contents keeps every page in order.
            requestItems.clear();
            requestItems.addAll(loadedItems);
            progressImageView.setVisibility(View.GONE);

            try {
                if (result != null && result.equals("full")) {
                    CustomTextView emptyTV = (CustomTextView) root.findViewById(R.id.noDataText);
                    emptyTV.setVisibility(View.GONE);
                    // Page one creates the adapter, sizes the list and installs the listeners;
                    // later pages only refresh the adapter.
                    if (pageNum == 1) {
                        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), LoanHistoryFragment.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);

                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Expanding one group collapses all others, so at most one request
                                // is open at a time.
                                int count = adapter.getGroupCount();
                                for (int i = 0; i < count; i++) {
                                    if (i != groupPosition) {
                                        requestsExpandableListView.collapseGroup(i);
                                    }
                                }
                            }
                        });

                        requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                if (asyncTask != null) {
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }

                                // With 3 pages and pageNum at 3, no request is sent and the list's
                                // loading state is simply cleared.
                                if (totalNumberPages <= pageNum) {
                                    requestsExpandableListView.onLoadMoreComplete();
                                } else {

                                    if (totalNumberPages > pageNum) {
                                        // Moves to the next page, for example from 1 to 2, before
                                        // building its URL.
                                        pageNum = pageNum + 1;
                                    } else {
                                        pageNum = totalNumberPages;
                                    }


                                    asyncTask = new getOnlineRequestsAsyncTask();
                                    // Same query as loadData, with the advanced page number.
                                    String validationUrl = url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&transFilter=loans&encryptAttachments=1&return=2");
                                    asyncTask.execute(validationUrl);
                                }

                            }
                        });
                    } else {
                        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        // Later pages reuse the adapter and point it at the refilled shared list.
                        adapter.setRequestItems(requestItems);
                        adapter.notifyDataSetChanged();
                        requestsExpandableListView.onLoadMoreComplete();
                    }

                    progressImageView.setVisibility(View.GONE);
                    // The no-data text is shown again when the list ends up empty after a full
                    // result.
                    if (requestItems == null || requestItems.size() < 1) {
                        emptyTV.setVisibility(View.VISIBLE);


                    }


                } else {
                    // An empty result shows the no-data text and attaches an adapter over the
                    // current, possibly empty, list.
                    if (result.equals("empty")) {
                        //no data
                        CustomTextView emptyTV = (CustomTextView) root.findViewById(R.id.noDataText);
                        emptyTV.setVisibility(View.VISIBLE);
                        progressImageView.setVisibility(View.GONE);
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), LoanHistoryFragment.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                    } else {
                        // Any other result is an error message, shown in a dialog of type 10 while
                        // the items already loaded stay in the list.
                        cdd = new CustomDialogFragmentView(getActivity(), result, 10);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        progressImageView.setVisibility(View.GONE);
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), LoanHistoryFragment.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                    }

                }


            } catch (Exception e) {

                e.printStackTrace();
                // A failure while building the view shows the result text, prefixed with an empty
                // string so a null result still prints.
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");

                progressImageView.setVisibility(View.GONE);
            }

        }

    }
}
