/*
 * Shows the signed-in employee's vacation requests in a blurred dialog, fetched page by page from
 * the server API, and lets the user withdraw one. onCreateView reads the server settings and login
 * values once, and onResume calls loadData, which resets to page 1 and starts
 * getOnlineRequestsAsyncTask. On page 1 that task's onPostExecute builds the adapter and installs
 * a load-more listener that fetches and appends further pages, 15 rows each. withDrawAction is
 * called back by the adapter through withDrawInterface, sends an approval request, and on success
 * reloads from page 1. onPause cancels both tasks and asks the MyRequests fragment to refresh
 * itself.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation;

import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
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

/**
 * The adapter receives FragmentMainVacation.this, so withdraw taps in a row come back through
 * withDrawAction; pageNum, totalNumberPages, requestItems and adapter are shared by both async
 * tasks.
 */
public class FragmentMainVacation extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {
    private String url;
    private String branchCode;
    private String compnayCode;
    private String employeeCode;
    private String sharedKey;
    private String password;
    private ArrayList<RequestsItem> requestItems;
    ViewGroup root;
    CustomDialogFragmentView cdd;
    private FileWriting fileWriting;
    private MiscellaneousRequestsAdapter adapter;
    ImageView progress1;
    private getOnlineRequestsAsyncTask asyncTask;
    /**
     * The page last requested: loadData resets it to 1, the load-more listener increments it, and
     * both tasks use pageNum == 1 to tell a fresh load from an appended page.
     */
    int pageNum = 1;
    /**
     * Recomputed from numberOfRecords after each fetch and set to 0 when nothing has ever come
     * back; load-more stops once pageNum reaches it.
     */
    int totalNumberPages = 1;
    /**
     * Kept so that a second withdraw tap during a running request is ignored and so that onPause
     * can cancel it.
     */
    private FragmentMainVacation.withDrawAsyncTaskParent approvalAsyncTask3;

    public FragmentMainVacation() {
    }

    /**
     * Fixes the list's height at seven group rows, measured from the first group view, so the
     * dialog does not grow with the number of requests; for example, a row measuring 120 px gives
     * a list height of 840 px.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter adapter, CustomExpandableListView listview) {

        // Get a list item to measure
        View listItem = adapter.getGroupView(0, false, null, listview);
        // Passing 0 for both specs means UNSPECIFIED, so the row reports its natural height
        // without a real parent.
        listItem.measure(0, 0);

        adapter.getGroupCount();

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        int GroupeHeight = listItem.getMeasuredHeight() * 7  ;

        params.height = GroupeHeight;

        listview.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which is why this
        // runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false );
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

        requestsExpandableListView.onLoadMoreComplete();

        FloatingActionButton fab = (FloatingActionButton)root.findViewById(R.id.fab);
        // attachToListView ties the floating button to this list's scrolling.
        fab.attachToListView(requestsExpandableListView);
        fab.setOnClickListener(this);


        ((DisabledTextView)root.findViewById(R.id.tvHeader)).setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_VacationRequest),getResources().getString(R.string.Online_Request_title2)));

        fileWriting = new FileWriting(getActivity());
        // These values, together with the login values below, are reused unchanged by every URL
        // built in loadData, the load-more listener and withDrawAction.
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

        // Created here because onResume, which always follows onCreateView, calls loadData, and
        // loadData clears this list.
        requestItems = new ArrayList<RequestsItem>();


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
        // The dialog takes 75% of the screen width in landscape and 90% in portrait; for example,
        // a 1080 px wide portrait screen gives 972 px. The height stays WRAP_CONTENT, so it
        // follows the fixed-height list.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        getDialog().getWindow().setLayout(dialogWidth, params.height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that coming back to this screen always starts again from page 1
        // with a cleared list.
        loadData();
    }

    private void loadData() {
        // Any fetch still in flight is cancelled first, so a stale page cannot be appended to the
        // list that is about to be cleared.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        pageNum = 1;
        requestItems.clear();
        asyncTask = new getOnlineRequestsAsyncTask();
        // All query parameters, credentials and paging included, are encrypted into the single
        // vars parameter; the page size of 15 must match the divisor used in doInBackground.
        String getNologOperationURL = url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&pageNum=" + pageNum + "&resultPerPage=" + 15 + "&encryptAttachments=1&transFilter=vacations&return=2");
        // the query part carries the credentials, so only the base URL is logged
        Log.i("URL", url);
        asyncTask.execute(getNologOperationURL);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The host activity must be a BaseActivityHome or the cast throws; after it opens the
            // new-request screen, this dialog closes itself.
            case (R.id.fab):
                ((BaseActivityHome) getActivity()).showNewRequest(1);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null)
            asyncTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tasks are cancelled because their callbacks touch root, the adapter and getActivity
        // after the dialog has gone.
        if (asyncTask != null)
            asyncTask.cancel(true);
        if (approvalAsyncTask3 != null)
            approvalAsyncTask3.cancel(true);

        // The MyRequests fragment is looked up by its class-name tag and told to update, so the
        // screen behind reflects any withdrawal made here.
        MyRequests prevSt = (MyRequests) (getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName()));
        if (prevSt != null)
            prevSt.setUpdate();
    }

    @Override
    public void withDrawAction(View view, String workflowSerial, String workflowBranchCode) {
        // Nothing is sent when MenaMeUtill.checkInternetConnectivity returns true.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        }

        try {
            // Only one withdrawal runs at a time: while the previous task is RUNNING, a tap only
            // logs a warning. An AsyncTask can execute only once, so each accepted tap creates a
            // new task.
            if (approvalAsyncTask3 != null && approvalAsyncTask3.getStatus() == AsyncTask.Status.RUNNING) {
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
            } else {
                Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                approvalAsyncTask3 = new withDrawAsyncTaskParent(view);
                // Uses the same encrypted vars scheme as loadData; workflowSerial and
                // workflowBranchCode identify the request to act on.
                String approvalUrl = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                        "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workflowSerial + "&workflowBranchCode=" + workflowBranchCode +
                        "&approvalAction=8" + "&sourceChannel=android&return=2");
                approvalAsyncTask3.execute(approvalUrl);
            }
        } catch (Exception e) {
            // If building or starting the task throws, the tapped view is re-enabled here;
            // otherwise onPostExecute re-enables it.
            view.setEnabled(true);
        }
    }




    /**
     * An inner (non-static) class, so it reads and resets the enclosing fragment's root, paging
     * fields and adapter.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {
        View button;

        public withDrawAsyncTaskParent(View button) {
            super();
            this.button = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same loading image as the list fetch.
            ImageView progress1 = (ImageView) (root.findViewById(R.id.loadingImageView));
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param3) {
            try {
                JSONParser parser = new JSONParser();
                String url = param3[0];
                // Returns the raw response body; any exception yields "", which onPostExecute
                // reports as the localized unknown error.
                return parser.getStringFromUrl(url, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView progress1 = (ImageView) (root.findViewById(R.id.loadingImageView));
            progress1.setVisibility(View.GONE);
            // The button is re-enabled whatever the outcome.
            button.setEnabled(true);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A status of "1" counts as success; any other status shows the server's full
                // response text in a dialog.
                if (jsonObject.getString("status").equals("1")) {
                    // success
                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItems.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                } else {
                    new CustomDialogFragmentView(getActivity(), result, 2).show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON parse failure lands here; an empty body, which doInBackground returns on
                // error, is shown as unknownError, and anything else is shown raw.
                new CustomDialogFragmentView(getActivity(), (result.length() == 0 ? getString(R.string.unknownError) : result), 2).show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * One instance serves each page fetch. Rows gather in fetchedItems in the background and are
     * merged into requestItems only in onPostExecute on the UI thread.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private final ArrayList<RequestsItem> fetchedItems = new ArrayList<RequestsItem>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The error text is read here, on the UI thread, so doInBackground can return it
            // without using resources.
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // The spinner appears only for the first page; later pages leave it as it is.
            if (pageNum == 1)
                progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.i("JMLInfo", "Fetch_2013 requests");
            JSONParser parser = new JSONParser();
            try {
                JsonArray json = parser.getJSONArray(param[0],getActivity());

                if (json != null) {
                    Log.d("JMLInfo", "arr size " + json.size());
                    for (int i = 0; i < json.size(); i++) {
                        RequestsItem item = new RequestsItem();
                        // Each array element is flattened into a list of ComplexJSONItem and
                        // wrapped in a RequestsItem.
                        ArrayList<ComplexJSONItem> row = (new JSONParser()).convertComplexJSONObjectToArrayList(json.get(i).getAsJsonObject());
                        item.setRequestItems(row);
                        fetchedItems.add(item);
                    }

                }
                // Returns "empty" only when this page has no rows and none were loaded before.
                // totalNumberPages = 0 then makes any load-more attempt stop at once.
                if (fetchedItems.size() == 0 && requestItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                // Each row carries numberOfRecords, the server's total count; the loop overwrites
                // totalRecords, so the last row's value wins. If that value is absent, parseDouble
                // throws, and the final catch returns unknownError.
                double totalRecords = 0;
                for(int i = 0; i < fetchedItems.size();i++){
                    RequestsItem item = fetchedItems.get(i);
                    String recordsStr = MenaMeUtill.getComplexValue(item, "numberOfRecords");
                    totalRecords = Double.parseDouble(recordsStr);
                }


                if (fetchedItems.size() > 0)
                    totalNumberPages = (int) Math.ceil((totalRecords / 15));
                return "full";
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
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // onPostExecute does not run after cancel, so the list's load-more state is released
            // here, allowing a later scroll to request again.
            CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) (root.findViewById(R.id.onlineRequestsListView));
            requestsExpandableListView.onLoadMoreComplete();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progress1.setVisibility(View.GONE);
            // Fetched rows are appended whatever the result, before the branches below decide how
            // to display them.
            requestItems.addAll(fetchedItems);
            try {
                if (result != null && result.equals("full")) {


                    if (pageNum == 1) {
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) (root.findViewById(R.id.onlineRequestsListView));
                        // Only the first page is filtered and given a new adapter; later pages
                        // pass the accumulated list to the existing adapter through
                        // setRequestItems.
                        requestItems = MenaMeUtill.filterOnlineRequests(requestItems, 21);
                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), FragmentMainVacation.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);

                        // Keeps at most one request expanded: expanding a group collapses every
                        // other group.
                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                int len = adapter.getGroupCount();
                                for (int i = 0; i < len; i++) {
                                    if (i != groupPosition) {
                                        requestsExpandableListView.collapseGroup(i);
                                    }
                                }
                            }
                        });

                        // Installed only on the first page. The listener reads the fields at call
                        // time, so it always sees the current pageNum and totalNumberPages.
                        requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Do the work to load more items at the end of list


                                //If the Asynctask is running we should cancel it
                                if (asyncTask != null) {
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }

                                //Check if we reach the end of pagenumbers
                                if (totalNumberPages <= pageNum) {
                                    requestsExpandableListView.onLoadMoreComplete();
                                    return;
                                } else {
                                    if (totalNumberPages > pageNum) {
                                        pageNum++;
                                    } else {
                                        pageNum = totalNumberPages;
                                    }
                                }

                                // request the next page
                                asyncTask = new getOnlineRequestsAsyncTask();
                                // The same request as loadData, except for the incremented
                                // pageNum.
                                String getNologOperationURL = url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode +
                                        "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&pageNum=" + pageNum + "&resultPerPage=" + 15 + "&encryptAttachments=1&transFilter=vacations&return=2");
                                asyncTask.execute(getNologOperationURL);
                            }
                        });

                    } else {
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) (root.findViewById(R.id.onlineRequestsListView));
                        adapter.setRequestItems(requestItems);
                        adapter.notifyDataSetChanged();
                        // Tells the list that the appended page has been handled, so the next
                        // scroll to the end can trigger load-more again.
                        requestsExpandableListView.onLoadMoreComplete();

                    }
                    progress1.setVisibility(View.GONE);

                    // After the update, the no-data text shows only when the list holds no rows.
                    if (requestItems == null || requestItems.size() < 1)
                        ((CustomTextView) (root.findViewById(R.id.noDataText))).setVisibility(View.VISIBLE);
                    else
                        ((CustomTextView) (root.findViewById(R.id.noDataText))).setVisibility(View.INVISIBLE);

                } else if (result.equals("empty")) {
                    ((CustomTextView) (root.findViewById(R.id.noDataText))).setVisibility(View.VISIBLE);
                    // For "empty", an adapter is still installed, on the filtered (possibly empty)
                    // list, so the list view is reset.
                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) (root.findViewById(R.id.onlineRequestsListView));
                    requestItems = MenaMeUtill.filterOnlineRequests(requestItems, 21);
                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), FragmentMainVacation.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                } else {
                    // Any other result is an error message, such as unknownError, shown in a
                    // dialog; the accumulated rows are still filtered and shown.
                    cdd = new CustomDialogFragmentView(getActivity(), result, 10);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) (root.findViewById(R.id.onlineRequestsListView));
                    requestItems = MenaMeUtill.filterOnlineRequests(requestItems, 21);
                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), FragmentMainVacation.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                }
            } catch (Exception e) {
                // If updating the UI throws, the raw result is shown in a dialog and the spinner
                // is hidden, while the list keeps its previous adapter.
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
            }
        }
    }
}
