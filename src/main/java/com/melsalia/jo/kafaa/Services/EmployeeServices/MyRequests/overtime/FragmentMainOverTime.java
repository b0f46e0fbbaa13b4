/*
 * Shows the employee's overtime requests in a blurred dialog, fetching them page by page from the
 * requests API with credentials read from the saved settings and login files. Each onResume calls
 * loadData, which resets paging and starts a getOnlineRequestsOverTimeAsyncTask. That task copies
 * the current list, appends the new page off the main thread and swaps the list in onPostExecute.
 * The first page builds the adapter and the load-more listener, and later pages only refresh that
 * adapter. pageNum, totalNumberPages, requestItemsOverTime and asyncTaskOverTime are shared by
 * both tasks and the listeners. A withdraw sends an approval action and, if the server returns
 * status "1", reloads from page 1.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime;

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

public class FragmentMainOverTime extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {

    /**
     * pageNum is the 1-based page last requested, and totalNumberPages is recomputed by every
     * fetch from the record count; the load-more listener compares the two to decide whether to
     * request another page.
     */
    int pageNum = 1, totalNumberPages = 1;
    private FileWriting fileWriting;
    /**
     * Read once in onCreateView and concatenated into every request query below before it is
     * encrypted.
     */
    private String compnayCode, branchCode, sharedKey, url, employeeCode, password;
    ImageView progress1;
    CustomDialogFragmentView cdd;

    /**
     * Only one listing task is tracked: loadData and the load-more listener cancel and replace it,
     * and onPause and onDestroy cancel it.
     */
    private getOnlineRequestsOverTimeAsyncTask asyncTaskOverTime;
    private MiscellaneousRequestsAdapter adpaterOverTime;
    /**
     * Replaced rather than appended to in place: each listing task copies it in onPreExecute, adds
     * its page to the copy and assigns the copy back in onPostExecute, so the list grows by one
     * page per fetch.
     */
    private ArrayList<RequestsItem> requestItemsOverTime;
    /**
     * withDrawAction starts a new withdraw task only while this one is not RUNNING.
     */
    private withDrawAsyncTaskParent approvalAsyncTask3;

    /**
     * Makes the list seven rows tall by measuring only group 0 with unspecified specs (0, 0) and
     * multiplying its height by 7; a 90px row gives a 630px list whatever the group count.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter listItem, CustomExpandableListView listView) {
        int totalHeight = 0;
        listItem.getGroupCount();
        View listItemHeight = listItem.getGroupView(0, false, null, listView);
        listItemHeight.measure(0, 0);
        totalHeight += listItemHeight.getMeasuredHeight();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight * 7;
        listView.setLayoutParams(params);
    }


    ViewGroup root;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why it comes
        // before the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);

         progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        CustomExpandableListView expListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        expListView.onLoadMoreComplete();


        FloatingActionButton floatingActionButton = (FloatingActionButton) root.findViewById(R.id.fab);
        // Links the button to the list's scroll events.
        floatingActionButton.attachToListView(expListView);

        // A tap goes to onClick, which opens the new-request screen and dismisses this dialog.
        floatingActionButton.setOnClickListener(this);



        DisabledTextView disabledTextView = (DisabledTextView) root.findViewById(R.id.tvHeader);
        // The header text comes from LanguageManager, given both the dictionary key resource and
        // the plain resource string.
        disabledTextView.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_over_time_request), getResources().getString(R.string.over_time_request)));



        /**
         * initialize fileWriting
         */
        fileWriting = new FileWriting(getActivity());
        // If either map is null, the matching fields keep their current values, which is null on a
        // fresh fragment.
        HashMap<String, String> settingsResultArray = fileWriting.readSettingsValues();
        if (settingsResultArray != null) {
            compnayCode = settingsResultArray.get("companyCode");
            branchCode = settingsResultArray.get("branchCode");
            url = settingsResultArray.get("urlSettings");
            sharedKey = settingsResultArray.get("sharedKey");
        }
        HashMap<String, String> resultArray = fileWriting.readLoginValues();
        if (resultArray != null) {
            employeeCode = resultArray.get("employeeCode");
            password = resultArray.get("employeePassword");
        }



        // Created here so that loadData, reached from onResume after onCreateView, always has a
        // list to clear.
        requestItemsOverTime = new ArrayList<>();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Copies the current window attributes; only the WRAP_CONTENT height is used, because the
        // width is taken from the screen below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // 75% of the screen width, raised to 90% in portrait; a 1080px portrait screen gives 972px
        // and a 1920px landscape screen gives 1440px.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75); // landscape


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9); // portrait
        }
        getDialog().getWindow().setLayout(dialogWidth, params.height);
    }




    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the dialog always refetches from page 1.
        loadData();
    }

    private void loadData() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a stale fetch
        // cannot overwrite the fresh list.
        if (asyncTaskOverTime != null) {
            asyncTaskOverTime.cancel(true);
            asyncTaskOverTime = null;
        }

        // The reset has to come before execute, because onPreExecute copies this list and checks
        // pageNum to decide on the spinner.
        requestItemsOverTime.clear();
        pageNum = 1;
        asyncTaskOverTime = new getOnlineRequestsOverTimeAsyncTask();
        // The whole query, credentials included, is encrypted into the single vars parameter;
        // resultPerPage=15 matches the divisor used for totalNumberPages.
        String URL = url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&" + "encryptAttachments=1&transFilter=overtime&return=2");

        // the query carries the credentials, so only the endpoint is logged
        Log.i("ovrertimeurl", url + "/DB/Include/API-V2/getRequestsapi.php");

        asyncTaskOverTime.execute(URL);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be a BaseActivityHome; showNewRequest(2) is
            // called before this dialog is dismissed.
            case R.id.fab:
                ((BaseActivityHome) getActivity()).showNewRequest(2);
                dismiss();
                break;
        }
    }


    /**
     * Fetches one page and returns "full", "empty" or an error message; onPostExecute picks its
     * branch from that string.
     */
    private class getOnlineRequestsOverTimeAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private ArrayList<RequestsItem> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read up front so every error path in doInBackground can return it as the result.
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // A copy, so items can be added off the main thread without touching the shared list
            // until onPostExecute.
            loadedItems = new ArrayList<>(requestItemsOverTime);
            // The spinner is shown only for the first page.
            if (pageNum == 1) {
                progress1.setVisibility(View.VISIBLE);

            }
        }


        @Override
        protected String doInBackground(String... params) {

            try {

                JSONParser parser = new JSONParser();
                JsonArray requestsArray = parser.getJSONArray(params[0], getActivity());
                // A null array adds nothing; with no earlier items, that ends in "empty".
                if (requestsArray != null) {


                    for (int i = 0; i < requestsArray.size(); i++) {
                        RequestsItem item = new RequestsItem();

                        item.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(requestsArray.get(i).getAsJsonObject()));

                        loadedItems.add(item);

                    }
                }


                // loadedItems also holds the earlier pages, so size 0 means nothing has been
                // loaded at all.
                if (loadedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }

                double numberOfRecords = 0;
                for (int i = 0; i < loadedItems.size(); i++) {
                    // Each pass overwrites the value, so the last item's numberOfRecords is used;
                    // a missing or non-numeric value throws and ends in the generic catch, which
                    // returns unknownError.
                    numberOfRecords = Double.parseDouble(MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords"));
                }
                // Dividing as a double keeps the remainder: 31 records give ceil(31/15) = 3 pages,
                // and 30 give 2.
                totalNumberPages = (int) Math.ceil(numberOfRecords / 15);
                return "full";
            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            CustomExpandableListView expListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            expListView.onLoadMoreComplete();


        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Assigned before the branches, so a failed page still keeps the items loaded earlier.
            requestItemsOverTime = loadedItems;


            progress1.setVisibility(View.GONE);


            try {
                if (result != null && result.equals("full")) {

                    // Page 1 builds a new adapter and the listeners; later pages only hand the
                    // accumulated list to the existing adapter.
                    if (pageNum == 1) {


                        final CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

                                // The filtered list becomes the shared list that the adapter
                                // displays.
                                requestItemsOverTime = MenaMeUtill.filterOnlineRequests(requestItemsOverTime, 42);
                                adpaterOverTime = new MiscellaneousRequestsAdapter(requestItemsOverTime, getActivity(), FragmentMainOverTime.this);
                                listView.setAdapter(adpaterOverTime);
                                // Called after setAdapter because it measures group 0 from this
                                // adapter.
                                setListViewLayoutParams_5items(adpaterOverTime, listView);




                        // Expanding a group collapses every other one, so at most one group is
                        // open.
                        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                int groupCount2 = adpaterOverTime.getGroupCount();
                                for (int i = 0; i < groupCount2; i++) {
                                    if (i != groupPosition) {
                                        listView.collapseGroup(i);
                                    }
                                }
                            }
                        });


                        // Registered only on page 1; it reads pageNum and totalNumberPages from
                        // the fields, so it sees the values set by each later fetch.
                        listView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                if (asyncTaskOverTime != null) {
                                    asyncTaskOverTime.cancel(true);
                                    asyncTaskOverTime = null;
                                }


                                // With totalNumberPages 3, a load-more at pageNum 3 only ends the
                                // loading state, while one at pageNum 2 moves to page 3 and
                                // fetches it.
                                if (totalNumberPages <= pageNum) {
                                    listView.onLoadMoreComplete();
                                    return;
                                }
                                if (totalNumberPages > pageNum) {
                                    pageNum++;
                                } else {
                                    pageNum = totalNumberPages;

                                }

                                asyncTaskOverTime = new getOnlineRequestsOverTimeAsyncTask();
                                // Same query as loadData, but with the incremented pageNum.
                                asyncTaskOverTime.execute(url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&" + "encryptAttachments=1&transFilter=overtime&return=2"));
                            }
                        });
                    } else


                    {
                        final CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        // The new list already holds the earlier pages, because the task started
                        // from a copy of them.
                        adpaterOverTime.setRequestItems(requestItemsOverTime);
                        adpaterOverTime.notifyDataSetChanged();
                        listView.onLoadMoreComplete();



                    }
                    progress1.setVisibility(View.GONE);
                    CustomTextView tv_no_data = (CustomTextView) root.findViewById(R.id.noDataText);

                    // The no-data label is hidden when at least one item is loaded.
                    if (requestItemsOverTime != null && requestItemsOverTime.size() >= 1) {

                        tv_no_data.setVisibility(View.INVISIBLE);
                    }
                    else{
                        tv_no_data.setVisibility(View.VISIBLE);
                    }





                } else if (result.equals("empty")) {

                        // The "empty" branch shows the no-data label and still installs a fresh
                        // adapter over the current list.
                        CustomTextView tv_no_data = (CustomTextView) root.findViewById(R.id.noDataText);
                        tv_no_data.setVisibility(View.VISIBLE);



                    progress1.setVisibility(View.GONE);


                    final CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    requestItemsOverTime = MenaMeUtill.filterOnlineRequests(requestItemsOverTime, 42);
                    adpaterOverTime = new MiscellaneousRequestsAdapter(requestItemsOverTime, getActivity(), FragmentMainOverTime.this);
                    listView.setAdapter(adpaterOverTime);
                    setListViewLayoutParams_5items(adpaterOverTime, listView);


                } else {

                    // Any other result is an error text from doInBackground; it is shown in a
                    // dialog, and the list is rebuilt from the items already loaded.
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                    progress1.setVisibility(View.GONE);

                    final CustomExpandableListView listView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

                            requestItemsOverTime = MenaMeUtill.filterOnlineRequests(requestItemsOverTime, 42);
                            adpaterOverTime = new MiscellaneousRequestsAdapter(requestItemsOverTime, getActivity(), FragmentMainOverTime.this);
                            listView.setAdapter(adpaterOverTime);
                            setListViewLayoutParams_5items(adpaterOverTime, listView);





                }
            } catch (Exception e) {
                // Failures during the UI work land here, and the raw result string is shown in a
                // dialog.
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), result + "", 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running against a destroyed view.
        if (asyncTaskOverTime != null)
            asyncTaskOverTime.cancel(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (asyncTaskOverTime != null)
            asyncTaskOverTime.cancel(true);
        if (approvalAsyncTask3 != null)
            approvalAsyncTask3.cancel(true);
        // The MyRequests fragment is looked up by its class-name tag and told to update when this
        // dialog pauses.
        MyRequests newFragment = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());
        if (newFragment != null) {
            newFragment.setUpdate();
        }
    }

    @Override
    public void withDrawAction(View withdrawView, String workflowSerial, String branchCode222) {
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {


        } else {
            try {
                // Blocks double submission: a new withdraw task starts only when none is RUNNING.
                if (!(approvalAsyncTask3 != null && approvalAsyncTask3.getStatus() == AsyncTask.Status.RUNNING)) {

                    Log.d("approvalAsyncTaskUrl", "Sparta Calling once");


                    approvalAsyncTask3 = new withDrawAsyncTaskParent(withdrawView);
                    // approvalAction=8 is sent with the request's workflowSerial and
                    // workflowBranchCode, next to the user's own branchCode.
                    String URL = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workflowSerial + "&workflowBranchCode=" + branchCode222 + "&approvalAction=8&sourceChannel=android&return=2");
                    approvalAsyncTask3.execute(URL);
                } else {
                    Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                }
            } catch (Exception e) {
                // No task will re-enable the view if building or starting the request fails, so it
                // is re-enabled here.
                withdrawView.setEnabled(true);
            }
        }


    }

    /**
     * Sends the withdraw request; status "1" clears the list and reloads from page 1, and anything
     * else is shown in a dialog.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {
        View v;


        public withDrawAsyncTaskParent(View v) {
            this.v = v;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
            progress1.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser parser = new JSONParser();
                // Any failure returns "", which onPostExecute turns into the unknownError text.
                return parser.getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
            progress1.setVisibility(View.GONE);

            // The withdraw view is re-enabled whatever the outcome.
            v.setEnabled(true);

            try {
                JSONObject jsonobject = new JSONObject(result);
                // A missing "status" key or a body that is not JSON throws JSONException, which
                // goes to the catch below.
                if (jsonobject.getString("status").equals("1")) {
                    // Clearing and notifying empties the visible list at once, before loadData
                    // starts the fresh page-1 fetch.
                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItemsOverTime.clear();
                    adpaterOverTime.notifyDataSetChanged();
                    loadData();
                } else {


                    CustomDialogFragmentView cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");



                }
            } catch (Exception e) {
                e.printStackTrace();


                String resultLocal = null;
                // An empty result means the request failed, so the localized unknown error is
                // shown; otherwise the raw response body is shown.
                if (result.length() == 0) {

                    resultLocal = getString(R.string.unknownError);

                } else {
                    resultLocal = result;
                }


                CustomDialogFragmentView cdd = new CustomDialogFragmentView(getActivity(), resultLocal, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

            }


        }


    }
}
