/*
 * Shows the employee's time sheet requests in a blurred dialog, fetching them page by page, 15 per
 * page, into an expandable list. onCreateView reads the settings and login values that feed the
 * encrypted query string. onResume resets paging and starts the first page's AsyncTask, and the
 * list's load-more callback fetches further pages while pageNum is below totalNumberPages. Each
 * task gathers its page privately, then onPostExecute appends it to the shared
 * requestItemsTimeSheet and either builds the adapter (page one) or refreshes it. onPause cancels
 * the running task and asks the MyTimeManagement fragment to update; the floating button opens
 * LeaveActivity.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet;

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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.LeaveActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.adapter.TimeSheetAdapter;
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

public class FragmentMainTimeSheet extends SupportBlurDialogFragment implements View.OnClickListener {

    /**
     * Error dialog, created anew each time a failure message is shown by the task.
     */
    CustomDialogFragmentView cdd;

    private FileWriting fileWriting;
    private String url;
    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String password;
    /**
     * Every item loaded since the last reset, across all pages; the adapter is built over this
     * same list, and each task reads its size before fetching.
     */
    private ArrayList<RequestsItem> requestItemsTimeSheet;


    private TimeSheetAdapter adapterTimeSheet;

    ViewGroup root;

    /**
     * The one fetch the fragment keeps a handle to; every new fetch first cancels the previous
     * one.
     */
    private getOnlineRequestsOverTimeAsyncTask asyncTaskTimeSheet;


    /**
     * 1-based page being requested; the task checks for 1 to decide whether to show the spinner
     * and whether to build the adapter or just refresh it.
     */
    int pageNum = 1;

    /**
     * Written by the background thread from the server's record count; 0 once a reload finds
     * nothing, which blocks any further paging.
     */
    int totalNumberPages = 1;

    public FragmentMainTimeSheet() {
    }

    // Sizes the list to four times the height of its first group row
    public static void setListViewLayoutParams_5items(TimeSheetAdapter adapter,
                                                      CustomExpandableListView expandlist) {

        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the first row reports its
        // natural height; a 60 px row gives a 240 px list.
        ExpandableListAdapter mAdapter = adapter;

        mAdapter.getGroupCount();
        View vi = null;
        vi = mAdapter.getGroupView(0, false, null, expandlist);
        vi.measure(0, 0);

        ViewGroup.LayoutParams lParams = expandlist.getLayoutParams();
        lParams.height = (int) (vi.getMeasuredHeight() * 4);
        expandlist.setLayoutParams(lParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which is why this
        // runs before the layout is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2,
                container, false);

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        CustomExpandableListView customExpandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        customExpandableListView.onLoadMoreComplete();


        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
        // Lets the button show and hide as the list scrolls.
        fab.attachToListView(customExpandableListView);

        fab.setOnClickListener(this);

        DisabledTextView tvHeader = (DisabledTextView) root.findViewById(R.id.tvHeader);
        tvHeader.setText(LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_Time_Sheet_Entry),
                getResources().getString(R.string.Time_Sheet_Entry)));


        /*************** FIRST PART : PREPARE NECESSARY VALUES ****************/
        fileWriting = new FileWriting(getActivity());
        // If settings or login values are missing, these fields stay null and string concatenation
        // writes the text "null" into the query.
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

        // Created here because loadData, reached from onResume after onCreateView, clears it
        // rather than creating it.
        requestItemsTimeSheet = new ArrayList<RequestsItem>();


        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the WRAP_CONTENT height from these copied attributes reaches setLayout; the width
        // comes from w below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Dialog takes 75% of the screen width, 90% in portrait
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        // On a 1080 px wide portrait screen this gives 972 px; on a 1920 px landscape screen, 1440
        // px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        }

        getDialog().getWindow().setLayout(w,
                params.height);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LeaveActivity reloads the list from page one.
        loadData();
    }

    private void loadData() {
        // cancel(true) makes the old task end in onCancelled instead of onPostExecute, so a stale
        // page is never appended to the list being rebuilt.
        if (asyncTaskTimeSheet != null) {
            asyncTaskTimeSheet.cancel(true);
            asyncTaskTimeSheet = null;
        }
        // Must happen before the new task starts, since its onPreExecute snapshots the list size
        // and tests pageNum.
        requestItemsTimeSheet.clear();
        pageNum = 1;

        asyncTaskTimeSheet = new getOnlineRequestsOverTimeAsyncTask();

        // The language string and key=value pairs are joined with "&", encrypted as one string and
        // sent as the vars parameter; resultPerPage 15 must match the divisor used when computing
        // totalNumberPages.
        String urlQueryString = url
                + "/DB/Include/API-V2/GetTimeSheetRequestsAPI.php?vars="
                + Encryption.encrypt(
                getResources().getString(
                        R.string.language)
                        + "&"
                        + "companyCode="
                        + compnayCode
                        + "&"
                        + "branchCode="
                        + branchCode
                        + "&"
                        + "sharedKey="
                        + sharedKey
                        + "&"
                        + "employeeCode="
                        + employeeCode
                        + "&"
                        + "password="
                        + password
                        + "&"
                        + "sourceChannel=android&"
                        + "pageNum="
                        + pageNum
                        + "&"
                        + "resultPerPage="
                        + "15"
                        + "&"
                        + "encryptAttachments=1&"
                        + "return="
                        + 2);
        // pageNum was reset above, so a reload starts from the first page.
        asyncTaskTimeSheet.execute(urlQueryString);

    }

    /**
     * Loading spinner, shown only while the first page is fetched.
     */
    ImageView progress1;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                startActivity(new Intent(getActivity(), LeaveActivity.class));
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The field is left set here; the next onResume's loadData cancels it again and replaces
        // it.
        if (asyncTaskTimeSheet != null) {
            asyncTaskTimeSheet.cancel(true);
        }

        // The parent screen is found by its class-name tag in the activity's support fragment
        // manager; if absent, nothing is notified.
        MyTimeManagement leave = (MyTimeManagement) getActivity().getSupportFragmentManager().findFragmentByTag(MyTimeManagement.class.getName());
        if (leave != null) {
            leave.setUpdate();
        }
    }

    /**
     * Inner class that reads and writes the fragment's paging fields; fetched rows go into its own
     * pageItems and only reach the shared list in onPostExecute.
     */
    private class getOnlineRequestsOverTimeAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private final ArrayList<RequestsItem> pageItems = new ArrayList<RequestsItem>();
        private int existingCount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread up front so doInBackground can return it as the message the
            // error dialog shows.
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Snapshot of rows already shown, so an empty later page is not mistaken for an empty
            // time sheet.
            existingCount = requestItemsTimeSheet.size();
            if (pageNum == 1) {
                progress1.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONParser parser = new JSONParser();
                // A null array is treated as a page with no rows.
                JsonArray jArray = parser.getJSONArray(params[0], getActivity());
                if (jArray != null) {
                    for (int i = 0; i < jArray.size(); i++) {
                        RequestsItem request = new RequestsItem();
                        JsonObject jObj = jArray.get(i).getAsJsonObject();

                        request.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(jObj));
                        pageItems.add(request);
                    }
                }
                // Page 1 with no rows returns "empty" and sets totalNumberPages to 0; page 3 with
                // no rows but 30 already shown returns "full" and leaves totalNumberPages
                // unchanged.
                if (existingCount + pageItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                } else if (pageItems.size() > 0) {
                    double numberOfRecords = 0;
                    // Every row carries numberOfRecords; the loop keeps the last row's value.
                    // Dividing a double keeps the fraction for ceil: 47 records gives ceil(3.13) =
                    // 4 pages, where integer division would give 3.
                    for (int i = 0; i < pageItems.size(); i++) {
                        numberOfRecords = Double.parseDouble(MenaMeUtill.getComplexValue(pageItems.get(i), "numberOfRecords"));
                    }
                    totalNumberPages = (int) Math.ceil(numberOfRecords / 15);

                }
                return "full";

            } catch (JSONException e1) {
                e1.printStackTrace();
                return unknownError;
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            CustomExpandableListView customExpandableListView = (CustomExpandableListView) root
                    .findViewById(R.id.onlineRequestsListView);
            customExpandableListView.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Appended before the result is checked, so rows fetched on any outcome join the
            // shared list.
            requestItemsTimeSheet.addAll(pageItems);


            progress1.setVisibility(View.GONE);
            try {

                if (result != null && result.equals("full")) {

                    // Only the first page builds the adapter and installs the listeners; later
                    // pages reuse them.
                    if (pageNum == 1) {
                        final CustomExpandableListView expandableList = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);
                        Log.i("requestItemsTimeSheet", requestItemsTimeSheet.toString());
                        adapterTimeSheet = new TimeSheetAdapter(requestItemsTimeSheet, getActivity());
                        expandableList.setAdapter(adapterTimeSheet);

                        setListViewLayoutParams_5items(adapterTimeSheet, expandableList);

                        expandableList
                                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                                    @Override
                                    public void onGroupExpand(int groupPosition) {
                                        // Expanding a group collapses every other one, so at most
                                        // one group is open.
                                        int count = adapterTimeSheet.getGroupCount();
                                        for (int i = 0; i < count; i++) {
                                            if (i != groupPosition) {
                                                expandableList.collapseGroup(i);
                                            }
                                        }
                                    }
                                });
                        expandableList.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            public void onLoadMore() {

                                // Stops any fetch still running so two pages never load at once.
                                if (asyncTaskTimeSheet != null) {
                                    asyncTaskTimeSheet.cancel(true);
                                    asyncTaskTimeSheet = null;
                                }

                                // With 4 total pages and pageNum 4 this ends the load-more state
                                // without fetching; after an empty reload, totalNumberPages 0
                                // stops paging at once.
                                if (totalNumberPages <= pageNum) {
                                    expandableList.onLoadMoreComplete();
                                    return;
                                }


                                if (totalNumberPages > pageNum) {
                                    pageNum += 1;
                                } else {
                                    pageNum = totalNumberPages;
                                }


                                asyncTaskTimeSheet = new getOnlineRequestsOverTimeAsyncTask();

                                // Same query as in loadData, now carrying the incremented pageNum.
                                String urlQueryString = url
                                        + "/DB/Include/API-V2/GetTimeSheetRequestsAPI.php?vars="
                                        + Encryption.encrypt(
                                        getResources().getString(
                                                R.string.language)
                                                + "&"
                                                + "companyCode="
                                                + compnayCode
                                                + "&"
                                                + "branchCode="
                                                + branchCode
                                                + "&"
                                                + "sharedKey="
                                                + sharedKey
                                                + "&"
                                                + "employeeCode="
                                                + employeeCode
                                                + "&"
                                                + "password="
                                                + password
                                                + "&"
                                                + "sourceChannel=android&"
                                                + "pageNum="
                                                + pageNum
                                                + "&"
                                                + "resultPerPage="
                                                + "15"
                                                + "&"
                                                + "encryptAttachments=1&"
                                                + "return="
                                                + 2);

                                asyncTaskTimeSheet.execute(urlQueryString);

                            }
                        });
                    } else {
                        CustomExpandableListView expandableList = (CustomExpandableListView) root
                                .findViewById(R.id.onlineRequestsListView);

                        // The adapter gets the same shared list again; notifyDataSetChanged
                        // redraws it and onLoadMoreComplete ends the list's loading state.
                        adapterTimeSheet.setRequestItems(requestItemsTimeSheet);
                        adapterTimeSheet.notifyDataSetChanged();
                        expandableList.onLoadMoreComplete();
                    }
                    progress1.setVisibility(View.GONE);
                    CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                    // INVISIBLE hides the no-data text but keeps its space in the layout.
                    if (requestItemsTimeSheet != null) {
                        if (requestItemsTimeSheet.size() >= 1) {
                            noDataText.setVisibility(View.INVISIBLE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else if (result.equals("empty")) {
                    // An adapter is still set over the empty list so rows from a previous load are
                    // no longer shown.
                    CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
                    noDataText.setVisibility(View.VISIBLE);


                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView expandableListview = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);

                    // The list is re-measured from its first row, as on the first page of a
                    // successful load.
                    adapterTimeSheet = new TimeSheetAdapter(requestItemsTimeSheet, getActivity());
                    expandableListview.setAdapter(adapterTimeSheet);

                    setListViewLayoutParams_5items(adapterTimeSheet, expandableListview);
                } else {

                    CustomExpandableListView expandableListview = (CustomExpandableListView) root
                            .findViewById(R.id.onlineRequestsListView);

                    adapterTimeSheet = new TimeSheetAdapter(requestItemsTimeSheet, getActivity());
                    expandableListview.setAdapter(adapterTimeSheet);

                    setListViewLayoutParams_5items(adapterTimeSheet, expandableListview);

                    // Any other result is an error message; rows loaded so far stay visible in a
                    // fresh adapter, and the message is shown in the dialog.
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    progress1.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                // Any failure while updating the views shows the raw result text, with "" + result
                // turning null into the text "null".
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
            }
        }
    }
}
