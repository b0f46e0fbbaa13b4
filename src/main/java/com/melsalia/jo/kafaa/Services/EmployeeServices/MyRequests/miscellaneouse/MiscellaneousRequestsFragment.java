/*
 * Shows the signed-in employee's miscellaneous requests in a blurred dialog, fetched page by page
 * from the server's other-requests API, and lets the user withdraw one of them. Connection
 * settings and login values are read once in onCreateView, and every onResume calls loadData,
 * which resets paging and starts getOnlineRequestsAsyncTask. That task appends each parsed page to
 * a copy of requestItems and works out totalNumberPages. On the first page it also binds the
 * adapter and installs a load-more listener that fetches later pages until the last one.
 * Withdrawals arrive through withDrawAction, since the fragment passes itself to each adapter it
 * creates; they run withDrawAsyncTaskParent and reload from page one on success, while onPause
 * cancels both tasks and tells the parent MyRequests fragment to update.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse;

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
import com.google.gson.JsonObject;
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
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscellaneousRequestsFragment extends SupportBlurDialogFragment implements withDrawInterface {

    /**
     * Page currently loaded, starting at 1; loadData and a successful withdrawal reset it, and the
     * load-more listener raises it one step at a time.
     */
    int pageNum = 1;
    /**
     * Page count computed from the server's numberOfRecords at 15 results per page; it is set to 0
     * when a fetch yields no items, which stops further load-more requests.
     */
    int totalNumberPages = 1;

    /**
     * Dialog last shown for an error or missing-API message.
     */
    CustomDialogFragmentView cdd;

    ViewGroup root;

    private FileWriting fileWriting;


    private String url, sharedKey;
    private String compnayCode, branchCode, employeeCode, password;

    /**
     * List the adapter displays; each fetch refills this same list in place, and only loadData
     * replaces it with a new one.
     */
    private ArrayList<RequestsItem> requestItems;
    /**
     * Current list fetch; replaced on every load-more and cancelled in onPause.
     */
    private getOnlineRequestsAsyncTask asyncTask;
    /**
     * Current withdraw request; withDrawAction refuses to start another while this one is RUNNING.
     */
    private withDrawAsyncTaskParent approvalAsyncTask3;
    private MiscellaneousRequestsAdapter adapter;


    /**
     * Sizes the list to seven group rows, using the height of the first group view; for example a
     * 60 px row gives a 420 px list, whatever the item count.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter listAdapter, CustomExpandableListView listView) {
        // get listview height
        int totalHeight = 0;
        int adapterCount = listAdapter.getGroupCount();
        View groupItem = listAdapter.getGroupView(0, false, null, listView);
        // Passing 0, 0 measures with unspecified size specs, so the row reports its natural
        // height.
        groupItem.measure(0, 0);

        int view_view_Height = groupItem.getMeasuredHeight();

        totalHeight = view_view_Height * 7;

        // Change Height of ListView
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("", "Acmesoft_2013 onConfigurationChanged");
        // Rather than adapting the dialog to the new configuration, the whole host activity is
        // finished and restarted with its own intent, so this fragment is created again and
        // reloads on resume.
        Intent refresh = getActivity().getIntent();   // get the current intent
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);   // disable any animation
        getActivity().finish();    // finish the current Activity
        startActivity(refresh);   // and restart it
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, so it comes
        // first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> urlSettings = fileWriting.readSettingsValues();

        // Either file read may return null; the fields then stay null and appear as the text null
        // in later request strings.
        if (urlSettings != null) {
            compnayCode = urlSettings.get("companyCode");
            branchCode = urlSettings.get("branchCode");
            url = urlSettings.get("urlSettings");
            sharedKey = urlSettings.get("sharedKey");
        }

        HashMap<String, String> enrolmentValues = fileWriting.readLoginValues();
        if (enrolmentValues != null) {
            employeeCode = enrolmentValues.get("employeeCode");
            password = enrolmentValues.get("employeePassword");
        }

        DisabledTextView header = ((DisabledTextView) root.findViewById(R.id.tvHeader));
        header.setText(
                LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_Title_miscellaneous_requests), getResources().getString(R.string.settingsTitle_miscellaneous_requests))
        );


        return root;
    }


    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Height algo
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Width algo
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);

        // Landscape keeps 75% of the screen width and portrait widens to 90%; a 1080 px portrait
        // screen gives a 972 px dialog, a 1920 px landscape screen 1440 px.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        }

        getDialog().getWindow().setLayout(width, params.height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means returning to the dialog always starts again from page 1.
        loadData();
    }

    /**
     * Starts a fresh fetch of page 1 into a new empty list, so pages loaded earlier are dropped.
     */
    private void loadData() {
        pageNum = 1;
        requestItems = new ArrayList<>();
        asyncTask = new getOnlineRequestsAsyncTask();
        String fullUrl = url + "/DB/Include/API-V2/getOtherRequestsAPI.php?";
        // The whole query, starting with the language string and asking for 15 results per page,
        // is encrypted and sent as one vars parameter; the page size must match the 15 used when
        // counting pages.
        String input = getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode +
                "&password=" + password + "&sourceChannel=android" + "&pageNum=" + pageNum + "&resultPerPage=15" + "&encryptAttachments=1" + "&return=2";

        String encrptedInput = "";
        encrptedInput = Encryption.encrypt(input);
        fullUrl = fullUrl + "vars=" + encrptedInput;
        Log.d("", "Acmesoft_2013 " + getActivity().getResources().getString(R.string.language));
        asyncTask.execute(fullUrl, url + "/DB/Include/API-V2/getOtherRequestsAPI.php?");
    }

    /**
     * Fetches one page and merges it with the items already loaded. It works on loadedItems, its
     * own copy, so the shared list is untouched while the background thread runs and is refilled
     * only in onPostExecute.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private ArrayList<RequestsItem> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Copying the current items first means a later page is appended after the earlier
            // ones; 15 items held plus 15 fetched gives 30.
            loadedItems = new ArrayList<>(requestItems);
            // The loading image shows only for the first page; later pages rely on the list's own
            // load-more state.
            if (pageNum == 1) {
                ImageView loader = ((ImageView) root.findViewById(R.id.loadingImageView));
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... url) {
            Log.d("", "Acmesoft_2018 00");
            JSONParser parser = new JSONParser();
            try {
                JsonArray jsonArray = parser.getJSONArray(url[0], getActivity());
                if (jsonArray != null) {
                    // Each array element becomes one RequestsItem holding the object's fields as
                    // converted by convertComplexJSONObjectToArrayList.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RequestsItem requestItem = new RequestsItem();
                        JsonObject object = jsonArray.get(i).getAsJsonObject();
                        requestItem.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(object));
                        loadedItems.add(requestItem);
                    }

                }

                // Only reachable with nothing loaded at all, since later pages start from the
                // earlier items; a page count of 0 blocks load-more.
                if (loadedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                double numberRecrodsDouble = 0;
                // Every item is read, but only the value from the last one is kept.
                for (int i = 0; i < loadedItems.size(); i++) {
                    String numOfReocrds = MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords");
                    numberRecrodsDouble = Double.parseDouble(numOfReocrds);
                }

                // For example 40 records gives 40 / 15 = 2.67, rounded up to 3 pages.
                totalNumberPages = (int) Math.ceil(numberRecrodsDouble / 15);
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
            // A cancelled fetch never reaches onPostExecute, so the list's load-more state is
            // closed here instead.
            super.onCancelled();
            CustomExpandableListView listView1 = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            listView1.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shared list is refilled whatever the result, so even an error leaves the items
            // gathered so far.
            requestItems.clear();
            requestItems.addAll(loadedItems);

            if (pageNum == 1) {
                ImageView loader = ((ImageView) root.findViewById(R.id.loadingImageView));
                loader.setVisibility(View.GONE);
            }

            CustomTextView noDataTextView = (CustomTextView) root.findViewById(R.id.noDataText);

            // The no-data label follows the item count, not the result string.
            if (requestItems.size() > 0) {
                noDataTextView.setVisibility(View.GONE);
            } else {
                noDataTextView.setVisibility(View.VISIBLE);
            }

            if (result.equals("full")) {

                // First page: a new adapter and both listeners are installed; later pages only
                // refresh the existing adapter.
                if (pageNum == 1) {
                    final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);

                    adapter = new MiscellaneousRequestsAdapter(requestItems,
                            getActivity(), MiscellaneousRequestsFragment.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);


                    // This listener is used to make sure only one group is opened at a time
                    requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {

                            // Collapsing every other group keeps at most one request expanded.
                            int groupCount = adapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i != groupPosition) {
                                    requestsExpandableListView.collapseGroup(i);
                                }
                            }
                        }
                    });

                    requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Do the work to load more items at the end of list
                            if (asyncTask != null) {
                                asyncTask.cancel(true);
                                asyncTask = null;
                            }

                            // At or past the last page nothing is fetched; with 3 pages, calls
                            // raise pageNum to 2 and then 3, and the next call only ends the
                            // load-more state.
                            if (totalNumberPages <= pageNum) {
                                requestsExpandableListView.onLoadMoreComplete();
                                return;
                            } else {
                                if (totalNumberPages > pageNum) {
                                    pageNum = pageNum + 1;
                                } else {
                                    pageNum = totalNumberPages;
                                }
                            }

                            // Same query as loadData but for the new page number; the reply is
                            // merged in by onPostExecute's later-page branch.
                            asyncTask = new getOnlineRequestsAsyncTask();
                            String fullUrl = url + "/DB/Include/API-V2/getOtherRequestsAPI.php?";
                            String input = getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                                    "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode +
                                    "&password=" + password + "&sourceChannel=android" + "&pageNum=" + pageNum + "&encryptAttachments=1" + "&resultPerPage=15" + "&return=2";

                            String encrptedInput = "";
                            encrptedInput = Encryption.encrypt(input);
                            fullUrl = fullUrl + "vars=" + encrptedInput;

                            asyncTask.execute(fullUrl);
                        }
                    });
                } else {
                    CustomExpandableListView listView1 = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    // The adapter gets the refilled list and redraws; ending load-more lets the
                    // list request the next page.
                    adapter.setRequestItems(requestItems);
                    adapter.notifyDataSetChanged();
                    listView1.onLoadMoreComplete();
                }

            } else if (result.equals("apidoesnotexist")) {

                // Shows the message and still binds an adapter to the current items so the list is
                // not left without one.
                cdd = new CustomDialogFragmentView(getActivity(), getActivity().getString(R.string.apidoesnotexist), 10);
                cdd.show(getActivity().getFragmentManager(), "pop");

                final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                adapter = new MiscellaneousRequestsAdapter(requestItems,
                        getActivity(), MiscellaneousRequestsFragment.this);
                requestsExpandableListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, requestsExpandableListView);

            } else if (result.equals("empty")) {

                // For an empty result the label is shown and an adapter is bound to the current,
                // possibly empty, list.
                CustomTextView noResultText = (CustomTextView) root.findViewById(R.id.noDataText);
                noResultText.setVisibility(View.VISIBLE);

                final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                adapter = new MiscellaneousRequestsAdapter(requestItems,
                        getActivity(), MiscellaneousRequestsFragment.this);
                requestsExpandableListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, requestsExpandableListView);
            } else {
                // Any other result is an error text, shown as is in a dialog; the list is left
                // unchanged.
                cdd = new CustomDialogFragmentView(getActivity(), result, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }


    /**
     * Cancelling the tasks means their onPostExecute is not called once the dialog pauses; the
     * parent MyRequests fragment is found by its class-name tag and asked to update.
     */
    public void onPause() {
        super.onPause();
        if (asyncTask != null)
            asyncTask.cancel(true);
        if (approvalAsyncTask3 != null)
            approvalAsyncTask3.cancel(true);

        MyRequests parent = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());
        if (parent != null) {
            parent.setUpdate();
        }
    }

    @Override
    public void withDrawAction(View view, String workflowSerial, String workflowBranchCode) {
        // No request is sent when the connectivity check returns true.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        }
        try {
            // A second withdraw is refused while one is still running, and the view is left as it
            // is.
            if (approvalAsyncTask3 != null && approvalAsyncTask3.getStatus() == AsyncTask.Status.RUNNING) {
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                return;
            }
            Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
            approvalAsyncTask3 = new withDrawAsyncTaskParent(view);
            String fullUrl = url + "/DB/Include/API-V2/workflowApprovalAPI.php?";
            // Builds the withdrawal call to the workflow approval API for the given workflow
            // serial and branch, encrypted into vars like the list queries.
            String input = getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                    "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&workflowSerial=" + workflowSerial + "&workflowBranchCode=" +
                    workflowBranchCode + "&approvalAction=8" + "&sourceChannel=android" + "&return=2";
            String encrptedInput = Encryption.encrypt(input);
            fullUrl = fullUrl + "vars=" + encrptedInput;
            approvalAsyncTask3.execute(fullUrl);
        } catch (Exception e) {
            // Any failure while building or starting the task re-enables the view that triggered
            // it.
            view.setEnabled(true);
        }
    }

    /**
     * Sends one withdraw request and reports its outcome, holding the triggering view so it can be
     * re-enabled when the reply arrives.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {

        View b;

        public withDrawAsyncTaskParent(View b) {
            this.b = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(String... url) {
            JSONParser parser = new JSONParser();
            String results = "";
            try {
                // Exceptions are caught here, leaving an empty string that onPostExecute turns
                // into the unknown-error message.
                results = parser.getStringFromUrl(url[0], getActivity());
                return results;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d("resultresult", "result =" + result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // The view is re-enabled whatever the outcome.
            b.setEnabled(true);

            try {
                JSONObject object = new JSONObject(result);
                String successFail = object.getString("status");
                // Status "1" clears the list and reloads from page 1 so the list matches the
                // server after the withdrawal.
                if (successFail.equals("1")) {

                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItems.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                } else {
                    // Any other status shows the raw response text in a dialog.
                    new CustomDialogFragmentView(getActivity(), result, 2)
                            .show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Replies that are not JSON end up here; an empty reply is replaced by the
                // unknown-error text before being shown.
                if (result.length() == 0) {
                    result = getString(R.string.unknownError);
                }
                new CustomDialogFragmentView(getActivity(), result, 2)
                        .show(getActivity().getFragmentManager(), "pop");
            }

        }
    }
}
