/*
 * Shows the user's business-trip requests in a blurred dialog, fetched from a server API in pages
 * of 15, and lets the user withdraw a request. onCreateView reads connection and login values from
 * FileWriting. onStart then calls loadData, which resets paging and runs
 * getOnlineRequestsAsyncTask. That task's onPostExecute builds the adapter on page one and
 * installs a load-more listener that fetches further pages until totalNumberPages is reached. The
 * fields pageNum, totalNumberPages, requestItems and adapter are shared between the lifecycle
 * methods, both tasks and the listeners. withDrawAction sends an approval-action call through
 * withDrawAsyncTaskParent and, on status "1", clears the list and reloads from page one.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.melsalia.jo.kafaa.R;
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
 * Implements withDrawInterface so it can be passed to MiscellaneousRequestsAdapter as the receiver
 * of withdraw actions. The ShowcaseView callbacks are all empty.
 */
public class BusinessTripFragment extends SupportBlurDialogFragment implements View.OnClickListener, OnShowcaseEventListener, withDrawInterface {

    private FileWriting fileWriting;
    /**
     * Filled in onCreateView from the stored settings and login maps. If either read returns null
     * they stay null, and the request strings then contain the text "null".
     */
    private String url, compnayCode, sharedKey, employeeCode, password, branchCode;
    /**
     * The single list-loading task. loadData and the load-more listener cancel it and replace it,
     * and onResume reloads when it is found cancelled.
     */
    private getOnlineRequestsAsyncTask asyncTask;
    /**
     * Holds every page loaded so far. The adapter keeps a reference to this list, so whenever
     * loadData replaces it, the adapter must be rebuilt or given the new list.
     */
    private ArrayList<RequestsItem> requestItems;
    private MiscellaneousRequestsAdapter adapter;
    CustomDialogFragmentView cdd;
    /**
     * Last page requested, counted from 1. It is reset to 1 by loadData and after a successful
     * withdraw.
     */
    int pageNum = 1;
    /**
     * Number of pages, computed from numberOfRecords / 15 rounded up. It is set to 0 when the
     * first load finds nothing.
     */
    int totalNumberPages = 1;
    ImageView progress1;
    ViewGroup root;
    /**
     * Only hidden and detached in onDestroy, when it is set.
     */
    ShowcaseView sv;

    /*
     *convert listView to fit item count
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter adapter,
                                                      CustomExpandableListView yourAnndroidList) {
        {
            int totalItems = adapter.getGroupCount();

            // Measures the first group row with unspecified specs and fixes the list height at
            // seven times that height, whatever the group count. For example, a 60 px row gives a
            // 420 px list.
            View viewWrapLayoutParams = adapter.getGroupView(0, false, null, yourAnndroidList);
            viewWrapLayoutParams.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = yourAnndroidList.getLayoutParams();
            int heightMaxItemsAuto = viewWrapLayoutParams.getMeasuredHeight() * 7;
            params.height = heightMaxItemsAuto;
            yourAnndroidList.setLayoutParams(params);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*
     * Automatically Fit DialogFragment to 0.9 portraitCase or 0.75 landscape
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // lp only supplies the WRAP_CONTENT height. Its MATCH_PARENT width is replaced by
        // unionWidth in setLayout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int containerWidthLand = (int) (dm.widthPixels * 0.75);
        int unionWidth;
        // Width is 90% of the screen in portrait and 75% otherwise. For example, 1080 px portrait
        // gives 972 px, and 1920 px landscape gives 1440 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            unionWidth = (int) (dm.widthPixels * 0.9);
        } else {
            unionWidth = containerWidthLand;
        }
        getDialog().getWindow().setLayout((int) unionWidth, lp.height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // here, ahead of the view being attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

        requestsExpandableListView.onLoadMoreComplete();

        // The button is hidden, but it is still attached to the list and routed to onClick.
        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.attachToListView(requestsExpandableListView);
        fab.setOnClickListener(this);

        DisabledTextView header = (DisabledTextView) root.findViewById(R.id.tvHeader);
        header.setText(LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_BusinessTripRequest),
                getResources().getString(R.string.bussiness_Trip_title)));
        //Setting values
        fileWriting = new FileWriting(getActivity());
        // The map keys read here must match the names FileWriting stores the settings under.
        HashMap<String, String> settingsResult = fileWriting.readSettingsValues();
        if (settingsResult != null) {

            compnayCode = settingsResult.get("companyCode");
            branchCode = settingsResult.get("branchCode");
            url = settingsResult.get("urlSettings");
            sharedKey = settingsResult.get("sharedKey");

        }
        //login values
        HashMap<String, String> loginResult = fileWriting.readLoginValues();
        if (loginResult != null) {

            employeeCode = loginResult.get("employeeCode");
            password = loginResult.get("employeePassword");

        }

        // Created here because loadData calls clear() on it. The first task is only created here,
        // never executed; loadData cancels it and replaces it.
        requestItems = new ArrayList<>();
        asyncTask = new getOnlineRequestsAsyncTask();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that onPause cancelled without a stop (and so without onStart's reload) is
        // started again.
        if (asyncTask != null && asyncTask.isCancelled()) {
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.w("fragment_state", "onViewCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.w("fragment_state", "onAttach");

    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
        Log.w("fragment_state", "onStart");
    }

    /**
     * Starts a fresh load from page one. It cancels any running task first, so a late page cannot
     * be appended to the new list.
     */
    private void loadData() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        pageNum = 1;
        requestItems.clear();
        // A new list replaces the old one. The adapter still points at the old list until
        // onPostExecute for page one builds a new adapter.
        requestItems = null;
        requestItems = new ArrayList<>();
        asyncTask = new getOnlineRequestsAsyncTask();
        // Every parameter, including the password and sharedKey, goes through Encryption.encrypt
        // into the single vars parameter. resultPerPage=15 must agree with the 15.0 divisor in
        // doInBackground.
        String reqUrl = (url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15" + "&transFilter=businessTrips&encryptAttachments=1&return=2"));
        asyncTask.execute(reqUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                ((BaseActivityHome) getActivity()).showNewRequest(7);
                dismiss();
                break;

        }
    }

    /**
     * Fetches one page off the UI thread into its own list and returns "full", "empty" or an error
     * message. onPostExecute merges the page into requestItems and updates the views.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Kept per task so the background thread never touches requestItems. The items are merged
         * only on the UI thread.
         */
        private final ArrayList<RequestsItem> fetchedItems = new ArrayList<>();
        private boolean hadItems;
        private String unknownError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pageNum == 1) {
                progress1.setVisibility(View.VISIBLE);
            }
            // Captured on the UI thread before the fetch. It tells whether an empty page means "no
            // requests at all" or "past the last page".
            hadItems = !requestItems.isEmpty();
            // Read here, while the fragment is attached, so that doInBackground can return it as a
            // message.
            unknownError = getActivity().getResources().getString(R.string.unknownError);

        }

        @Override
        protected String doInBackground(String... params) {
            Log.i("JMLInfo", "Acme_2013");

            try {
                JsonArray jsonArr = new JSONParser().getJSONArray(params[0], getActivity());

                if (jsonArr != null) {
                    Log.d("JMLInfo", "arr size " + jsonArr.size());

                    for (int i = 0; i < jsonArr.size(); i++) {
                        RequestsItem requestsItem = new RequestsItem();
                        JSONParser parser = new JSONParser();
                        JsonObject json_data = jsonArr.get(i).getAsJsonObject();
                        requestsItem.setRequestItems(parser.convertComplexJSONObjectToArrayList(json_data));
                        fetchedItems.add(requestsItem);
                    }
                }
                // No earlier items and none fetched gives "empty" with zero pages. An empty later
                // page gives "full" and leaves the page count as it was.
                if (!hadItems && fetchedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                } else {
                    if (fetchedItems.size() == 0) return "full";
                    double numberOfRecords = 0;
                    // Only the last item's numberOfRecords is kept. For example, 37 gives 37 / 15
                    // = 2.47, which ceil turns into 3 pages. A value that cannot be parsed falls
                    // to the generic catch and returns unknownError.
                    for (int i = 0; i < fetchedItems.size(); i++) {
                        numberOfRecords = Double.parseDouble(MenaMeUtill.getComplexValue(fetchedItems.get(i), "numberOfRecords"));
                    }
                    double x = numberOfRecords / 15.0;
                    double y = Math.ceil(x);
                    totalNumberPages = (int) y;
                    return "full";
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return unknownError;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "empty";
            } catch (Exception e1) {

                e1.printStackTrace();
                return unknownError;
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Ends the list's load-more state so a later scroll can trigger loading again.
            CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            requestsExpandableListView.onLoadMoreComplete();


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("JMLInfo", "Acme_2013::" + result);
            // Runs for every result, so any items parsed before an error are still added.
            requestItems.addAll(fetchedItems);
            progress1.setVisibility(View.GONE);

            try {


                if (result != null && result.equals("full")) {
                    // Page one creates the adapter and installs both listeners. Later pages only
                    // hand the adapter the current list and refresh it.
                    if (pageNum == 1) {
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), BusinessTripFragment.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                        // keep only one group expanded at a time
                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Reads the adapter field at expand time, so it always works on
                                // the adapter that is currently set.
                                int groupCount = adapter.getGroupCount();
                                for (int i = 0; i < groupCount; i++) {
                                    if (i != groupPosition)
                                        requestsExpandableListView.collapseGroup(i);
                                }
                            }
                        });
                        requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Do the work to load more items at the end of list
                                // here
                                if (asyncTask != null) {
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }
                                // Past the last page nothing is fetched. An empty first load
                                // leaves totalNumberPages at 0, which also lands here.
                                if (totalNumberPages <= pageNum) {

                                    requestsExpandableListView.onLoadMoreComplete();

                                } else {

                                    if (totalNumberPages > pageNum)
                                        pageNum++;
                                    else
                                        pageNum = totalNumberPages;

                                    asyncTask = new getOnlineRequestsAsyncTask();

                                    // Same query as loadData with the next pageNum. Because
                                    // pageNum is now above 1, onPostExecute appends the results
                                    // instead of rebuilding the list.
                                    asyncTask.execute(url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                                            "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&encryptAttachments=1" + "&transFilter=businessTrips&return=2"));
                                }
                            }
                        });
                    } else {
                        CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        // Re-sets the list in case loadData replaced requestItems after this
                        // adapter was created.
                        adapter.setRequestItems(requestItems);
                        adapter.notifyDataSetChanged();
                        requestsExpandableListView.onLoadMoreComplete();
                    }
                    progress1.setVisibility(View.GONE);
                    CustomTextView noData = (CustomTextView) root.findViewById(R.id.noDataText);
                    if (requestItems == null || requestItems.size() < 1)
                        noData.setVisibility(View.VISIBLE);
                    else
                        noData.setVisibility(View.GONE);
                } else if (result.equals("empty")) {

                    // The no-data text appears only when nothing at all has been loaded. The
                    // adapter is rebuilt either way.
                    if (requestItems == null || requestItems.size() < 1) {
                        CustomTextView noData = (CustomTextView) root.findViewById(R.id.noDataText);
                        noData.setVisibility(View.VISIBLE);
                        progress1.setVisibility(View.GONE);
                    }
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), BusinessTripFragment.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);


                } else {
                    // Any other result is an error message. The list is rebuilt with whatever was
                    // loaded, and the message is shown in a dialog.
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(), BusinessTripFragment.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                    cdd = new CustomDialogFragmentView(getActivity(), result, 10);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    progress1.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with "" turns a null result into the text "null" instead of
                // passing null to the dialog.
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sv != null) {
            sv.hide();
            sv.setOnShowcaseEventListener(null);
        }
        // Cancels the list task only; the withdraw task is cancelled in onPause.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(android.view.MotionEvent motionEvent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels an unfinished list task, which onResume later detects and reloads. The withdraw
        // task is cancelled unconditionally.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        if (approvalAsyncTask3 != null) {
            approvalAsyncTask3.cancel(true);
        }
        // Looks up the MyRequests fragment by its class-name tag and asks it to refresh, if it is
        // present.
        MyRequests myRequests = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());
        if (myRequests != null) {
            myRequests.setUpdate();
        }

    }

    /**
     * At most one withdraw runs at a time. withDrawAction starts a new task only when this one is
     * absent or not RUNNING.
     */
    private withDrawAsyncTaskParent approvalAsyncTask3;

    /**
     * Does nothing when MenaMeUtill.checkInternetConnectivity returns true. A tap made while a
     * withdraw is RUNNING is only logged.
     */
    @Override
    public void withDrawAction(View v, String workflowSerial, String workflowBranchCode) {
        //checkInternetConnectivity
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) return;
        try {
            if (approvalAsyncTask3 == null || approvalAsyncTask3.getStatus() != AsyncTask.Status.RUNNING) {
                Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                approvalAsyncTask3 = new withDrawAsyncTaskParent(v);
                // Uses the same encrypted vars form as the list request, adding the workflow
                // serial, the branch code and approvalAction=8.
                String valStr1 = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey +
                        "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workflowSerial + "&workflowBranchCode=" + workflowBranchCode + "&approvalAction=8&sourceChannel=android&return=2");

                approvalAsyncTask3.execute(valStr1);
            } else
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
        } catch (Exception ex) {

            // Re-enables the view when building or starting the request throws.
            v.setEnabled(true);
        }
    }

    /**
     * Sends one withdraw request. It shows the shared loading image until the raw response comes
     * back, then acts on the response's status field.
     */
    public class withDrawAsyncTaskParent extends android.os.AsyncTask<String, String, String> {
        View v;

        public withDrawAsyncTaskParent(View v) {
            this.v = v;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            try {
                JSONParser jParser = new JSONParser();
                // Any failure is swallowed, leaving an empty string. onPostExecute then fails to
                // parse it and shows unknownError.
                String json = jParser.getStringFromUrl(urls[0], getActivity());
                result = json;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            // The view is re-enabled whatever the outcome.
            v.setEnabled(true);
            try {

                JSONObject result_Json = new JSONObject(result);
                // Status "1" resets paging, empties the list the adapter shows, and reloads from
                // page one. Any other status shows the raw response text.
                if (result_Json.getString("status").equals("1")) {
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
                // An empty response shows unknownError; otherwise the unparsable text itself is
                // shown.
                new CustomDialogFragmentView(getActivity(), result.length() == 0 ? getString(R.string.unknownError) : result, 2).show(getActivity().getFragmentManager(), "pop");
                return;
            }
        }

    }
}
