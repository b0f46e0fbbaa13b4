/*
 * Shows the employee's training requests in a blurred dialog as a paged, expandable list, and lets
 * each request be withdrawn. Each onResume calls loadData, which resets to page 1 and starts
 * getOnlineRequestsAsyncTask against the training requests API, using encrypted query parameters
 * built from the stored settings and login values. Further pages are requested from the list's
 * load-more listener, and each fetch appends to a copy of the shared requestItems list. The
 * adapter calls back into withDrawAction, whose task posts to the workflow approval API and
 * reloads from page 1 on status 1. Pausing or destroying the dialog cancels the running fetch.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training;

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
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.withDrawInterface;
import com.melsalia.jo.kafaa.adapter.OnlineRequestsAdapter;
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

public class FragmentMainTraining extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {
    /**
     * Page last requested. loadData and a successful withdrawal reset it to 1, and the load-more
     * listener raises it by one per extra page.
     */
    int pageNum = 1;
    /**
     * Page count derived from the server's numberOfRecords. A fetch that yields no items sets it
     * to 0, so load-more stops asking for pages.
     */
    int totalNumberPages = 1;
    private String employeeCode, password, compnayCode, branchCode, url, sharedKey;
    ImageView progress1;
    CustomDialogFragmentView cdd;
    private FileWriting fileWriting;

    private OnlineRequestsAdapter adapter;
    private getOnlineRequestsAsyncTask asyncTask;
    /**
     * Items shown by the adapter. The adapter is built on this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<RequestsItem> requestItems;
    private withDrawAsyncTaskParent approvalAsyncTask3;
    ViewGroup root;

    public static void setListViewLayoutParams_5items(OnlineRequestsAdapter listViewadapter,
                                                      CustomExpandableListView listView) {
        // Make the list seven times as tall as the first group row
        int totalHeight = 0;
        View mView = null;
        int count = listViewadapter.getGroupCount();
        // Only group 0 is measured, so the height assumes every row is as tall as the first.
        // measure(0, 0) passes unspecified specs, which gives the row's natural size. For example,
        // a 120px row makes the list 840px tall.
        for (int i = 0; i < 1; i++) {
            mView = listViewadapter.getGroupView(i, false, mView,
                    listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight * 7;
        listView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);
        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        CustomExpandableListView onlineRequestsListView = (CustomExpandableListView) root
                .findViewById(R.id.onlineRequestsListView);
        onlineRequestsListView.onLoadMoreComplete();

        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
        fab.attachToListView(onlineRequestsListView);
        fab.setOnClickListener(this);
        DisabledTextView dtxt = (DisabledTextView) root.findViewById(R.id.tvHeader);
        dtxt.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_TrainingRequest), getResources().getString(R.string.Online_Request_title3)));
        fileWriting = new FileWriting(getActivity());
        // These reads fill the credential fields that every request URL is built from. If a read
        // returns null, the matching fields stay null.
        HashMap<String, String> hashMap = fileWriting.readSettingsValues();
        if (hashMap != null) {
            compnayCode = hashMap.get("companyCode");
            branchCode = hashMap.get("branchCode");
            url = hashMap.get("urlSettings");
            sharedKey = hashMap.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }
        // The list is created here, so loadData, called from onResume later in the lifecycle,
        // finds it non-null.
        requestItems = new ArrayList<>();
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
        // Width is 90% of the screen in portrait and 75% otherwise. For example, a 1080px-wide
        // portrait screen gives a 972px dialog, while the height stays WRAP_CONTENT.
        int landscapeWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int portraitWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        int dialogWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? portraitWidth
                : landscapeWidth;
        getDialog().getWindow().setLayout(dialogWidth,
                params.height);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        // Cancels any fetch still running so that an older page result cannot land after the reset
        // to page 1.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        pageNum = 1;
        requestItems.clear();
        asyncTask = new getOnlineRequestsAsyncTask();
        // The language value leads the query. resultPerPage=15 must match the divisor used when
        // totalNumberPages is computed. The whole query is encrypted and sent as the single vars
        // parameter.
        String vars = getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
                + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum
                + "&resultPerPage=15&encryptAttachments=1&return=2";
        vars = Encryption.encrypt(vars);
        asyncTask.execute((url + "/DB/Include/API-V2/getTrainingRequestsAPI.php?vars=" + vars));
    }

    public class withDrawAsyncTaskParent extends AsyncTask<String, String, String> {
        View button;

        public withDrawAsyncTaskParent(View button) {
            this.button = button;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                // Any failure falls through to an empty string, which makes the JSONObject parse
                // in onPostExecute throw, so the unknownError dialog is shown.
                return jParser.getStringFromUrl(args[0], getActivity());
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
            // The pressed button is re-enabled whatever the outcome, before the response is
            // parsed.
            button.setEnabled(true);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equals("1")) {
                    // Withdrawn: reload the list from the first page
                    pageNum = 1;
                    totalNumberPages = 1;
                    requestItems.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                } else {
                    // Any status other than "1" shows the raw server response in a dialog.
                    CustomDialogFragmentView approvalDialogError = new CustomDialogFragmentView(getActivity(), result,
                            2);
                    approvalDialogError.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomDialogFragmentView approvalDialogError = new CustomDialogFragmentView(getActivity(),
                        result.length() == 0 ? getString(R.string.unknownError) : result, 2);
                approvalDialogError.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches one page of training requests. onPreExecute copies the current items into
     * loadedItems, doInBackground appends the new page and returns "full", "empty" or an error
     * message, and onPostExecute copies loadedItems back into requestItems.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private ArrayList<RequestsItem> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Copying the items already shown lets a later page be appended to them without
            // touching requestItems on the background thread.
            loadedItems = new ArrayList<>(requestItems);
            if (pageNum == 1) {
                progress1.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... args) {
            Log.i("JMLInfo", "Menaitech_2013 " + args[0].split("\\?")[0]);
            try {
                JSONParser jParser = new JSONParser();
                JsonArray JsonArray = jParser.getJSONArray(args[0], getActivity());
                if (JsonArray != null) {
                    for (int i = 0; i < JsonArray.size(); i++) {
                        RequestsItem requestItem = new RequestsItem();
                        // Each JSON object becomes one RequestsItem holding its fields as
                        // ComplexJSONItem entries.
                        ArrayList<ComplexJSONItem> items = jParser.convertComplexJSONObjectToArrayList(
                                JsonArray.get(i).getAsJsonObject());
                        requestItem.setRequestItems(items);
                        loadedItems.add(requestItem);
                    }
                }

                // Only happens when neither earlier pages nor this one produced any item.
                if (loadedItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                // The loop keeps the numberOfRecords value of the last item. For example, 37
                // records gives ceil(37 / 15.0) = 3 pages.
                double number = 0;
                for (int i = 0; i < loadedItems.size(); i++) {
                    number = Double.parseDouble(
                            MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords"));
                }
                totalNumberPages = (int) Math.ceil(number / 15);
                return "full";
            } catch (JSONException ex) {
                ex.printStackTrace();
                return unknownError;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                return "empty";
            } catch (Exception ex) {
                ex.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Tells the list the load-more attempt has finished even though no page arrived.
            CustomExpandableListView lv = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            lv.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Done for every result, so the adapter sees the accumulated items even on the error
            // paths.
            requestItems.clear();
            requestItems.addAll(loadedItems);
            progress1.setVisibility(View.GONE);
            try {
                if (result != null && result.equals("full")) {
                    // Page 1 builds the adapter and the listeners once. Later pages only hand the
                    // grown list to the existing adapter.
                    if (pageNum == 1) {
                        final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);
                        adapter = new OnlineRequestsAdapter(requestItems, getActivity(),
                                FragmentMainTraining.this);
                        requestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Collapses every other group, so at most one request is expanded
                                // at a time.
                                int len = adapter.getGroupCount();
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
                                // Drops any fetch still running, so two page requests never
                                // overlap.
                                if (asyncTask != null) {
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }

                                // With 3 pages and pageNum at 3, the list is told loading is done
                                // and no request is sent. With pageNum at 2, it becomes 3 and page
                                // 3 is fetched.
                                if (totalNumberPages <= pageNum) {
                                    requestsExpandableListView.onLoadMoreComplete();
                                    return;
                                } else if (totalNumberPages > pageNum) {
                                    pageNum++;
                                } else {
                                    pageNum = totalNumberPages;
                                }
                                asyncTask = new getOnlineRequestsAsyncTask();
                                // Same query as loadData but with the new pageNum.
                                String vars = getActivity().getResources().getString(R.string.language)
                                        + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey="
                                        + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password
                                        + "&sourceChannel=android&pageNum=" + pageNum
                                        + "&encryptAttachments=1&resultPerPage=15&return=2";
                                vars = Encryption.encrypt(vars);
                                asyncTask.execute((url + "/DB/Include/API-V2/getTrainingRequestsAPI.php?vars=" + vars));
                            }
                        });
                    } else {
                        CustomExpandableListView lv = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);
                        adapter.setRequestItems(requestItems);
                        adapter.notifyDataSetChanged();
                        lv.onLoadMoreComplete();
                    }
                    progress1.setVisibility(View.GONE);
                    CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                    if (requestItems == null || requestItems.size() < 1) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                } else if (result.equals("empty")) {
                    CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                    noDataText.setVisibility(View.VISIBLE);
                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);
                    adapter = new OnlineRequestsAdapter(requestItems, getActivity(),
                            FragmentMainTraining.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 10);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);
                    adapter = new OnlineRequestsAdapter(requestItems, getActivity(),
                            FragmentMainTraining.this);
                    requestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, requestsExpandableListView);
                }
            } catch (Exception ex) {
                // The result is prefixed with an empty string, so a null result still shows as
                // text.
                ex.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");

                progress1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the new-request screen on the host activity, which must be a BaseActivityHome,
            // then closes this dialog.
            case R.id.fab:
                ((BaseActivityHome) getActivity()).showNewRequest(5);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list fetch is cancelled here. A withdrawal is cancelled in onPause.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        // Cancels the withdrawal task as well, then calls setUpdate on the MyRequests fragment,
        // looked up by its class-name tag, when that fragment is present.
        if (approvalAsyncTask3 != null)
            approvalAsyncTask3.cancel(true);
        MyRequests myRequests = (MyRequests) getActivity().getSupportFragmentManager()
                .findFragmentByTag(MyRequests.class.getName());
        if (myRequests != null)
            myRequests.setUpdate();
    }

    @Override
    public void withDrawAction(View pressedButton, String workflowSerial, String workflowBranchCode) {
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        }
        try {
            // A second withdrawal is ignored while one is still running, so only one approval call
            // is in flight at a time.
            if ((approvalAsyncTask3 != null) && (approvalAsyncTask3.getStatus() == AsyncTask.Status.RUNNING)) {
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
            } else {
                Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                approvalAsyncTask3 = new withDrawAsyncTaskParent(pressedButton);

                // The query carries the request's workflow serial and branch code together with
                // the stored credentials, and is encrypted like the list queries.
                String vars = this.getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                        + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
                        + "&password=" + password + "&workflowSerial=" + workflowSerial + "&workflowBranchCode="
                        + workflowBranchCode + "&approvalAction=8&sourceChannel=android&return=2";
                approvalAsyncTask3.execute(url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(vars));
            }
        } catch (Exception e) {
            // If building or starting the task throws, the button is re-enabled so the withdrawal
            // can be tried again.
            pressedButton.setEnabled(true);
        }

    }
}
