/*
 * Shows a dialog listing the employee's planned-vacation requests, fetched from the server 15 at a
 * time. onCreateView inflates the layout and reads connection settings and login values into
 * fields; onResume calls loadData, which clears the list and starts the background task for page
 * 1. For page 1 the task's onPostExecute builds the adapter and installs a load-more listener,
 * which starts the next page's task while pageNum is below totalNumberPages. The pages share
 * requestItemsTimeSheet, pageNum, totalNumberPages and the single tracked task. onPause cancels
 * that task and calls setUpdate on MyTimeManagement, and the floating button opens LeaveActivity.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.PlannedVacation;

import android.content.Intent;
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
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.adapter.PlannedVacationRequestsAdapter;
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

public class FragmentMainPlannedVacation extends SupportBlurDialogFragment implements View.OnClickListener {
    /**
     * Replaced with a new instance for a first page, an empty result or an error, and reused and
     * refreshed for each later page.
     */
    private PlannedVacationRequestsAdapter adapterTimeSheet;
    /**
     * The only task tracked; loadData and the load-more listener cancel it before starting a new
     * one, so at most one page request is followed at a time.
     */
    private getOnlineRequestsOverTimeAsyncTask asyncTaskTimeSheet;
    /**
     * The connection and login fields are filled in onCreateView and stay null if the stored map
     * is missing; they are then concatenated into the request string as they are.
     */
    private String branchCode;
    CustomDialogFragmentView cdd;
    private String compnayCode;
    private String employeeCode;
    private FileWriting fileWriting;
    private String password;
    ImageView progress1;
    /**
     * Items from every loaded page; the adapter is handed this same list, so merging into it and
     * notifying the adapter updates the rows.
     */
    private ArrayList<RequestsItem> requestItemsTimeSheet;
    ViewGroup root;
    private String sharedKey;
    private String url;
    /**
     * One-based page index, reset to 1 by loadData and advanced only by the load-more listener.
     */
    int pageNum;
    /**
     * Derived from the server's record count after each non-empty page, and set to 0 when nothing
     * has been loaded at all.
     */
    int totalNumberPages;

    /**
     * Fetches one page into its own pageItems buffer off the UI thread; the shared list is
     * extended only in onPostExecute, on the UI thread.
     */
    private class getOnlineRequestsOverTimeAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private final ArrayList<RequestsItem> pageItems = new ArrayList<>();

        private getOnlineRequestsOverTimeAsyncTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Resolved here so doInBackground can return it as the message text for any failure
            // other than an IllegalStateException.
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Only the first page shows the loading image; later pages show nothing here.
            if (FragmentMainPlannedVacation.this.pageNum == 1) {
                FragmentMainPlannedVacation.this.progress1.setVisibility(View.VISIBLE);
            }
        }

        protected String doInBackground(String... urls) {
            try {
                JSONParser jsonParser = new JSONParser();
                // urls[0] is the full request URL built by loadData or the load-more listener.
                JsonArray jSONArrayTimeSheet = jsonParser.getJSONArray(urls[0], FragmentMainPlannedVacation.this.getActivity());
                if (jSONArrayTimeSheet != null) {
                    JSONParser ParserTimeSheet;
                    for (int i = 0; i < jSONArrayTimeSheet.size(); i++) {
                        RequestsItem requestsItem = new RequestsItem();
                        ParserTimeSheet = new JSONParser();
                        requestsItem.setRequestItems(ParserTimeSheet.convertComplexJSONObjectToArrayList(jSONArrayTimeSheet.get(i).getAsJsonObject()));
                        pageItems.add(requestsItem);
                    }
                }
                // Counts the rows loaded earlier as well; for example, if page 3 returns no rows
                // after 30 were loaded, the result is still "full" and totalNumberPages keeps its
                // old value.
                if (FragmentMainPlannedVacation.this.requestItemsTimeSheet.size() + pageItems.size() == 0) {
                    FragmentMainPlannedVacation.this.totalNumberPages = 0;
                    return "empty";
                }
                double numberOfRecords = 0.0d;
                // Overwritten on each row, so the count read from the last row of the page is the
                // one used.
                for (int i2 = 0; i2 < pageItems.size(); i2++) {
                    numberOfRecords = Double.parseDouble(MenaMeUtill.getComplexValue((RequestsItem) pageItems.get(i2), "numberOfRecords"));
                }
                if (pageItems.size() > 0) {
                    // Pages of 15, matching resultPerPage=15 in the URL; for example 31 records
                    // give ceil(31 / 15) = ceil(2.07) = 3 pages.
                    FragmentMainPlannedVacation.this.totalNumberPages = (int) Math.ceil(numberOfRecords / ((double) 15));
                }
                return "full";
            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;
            } catch (IllegalStateException i) {
                i.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ((CustomExpandableListView) FragmentMainPlannedVacation.this.root.findViewById(R.id.onlineRequestsListView)).onLoadMoreComplete();
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Merged before the outcome is checked, so rows from this page are kept whichever
            // branch runs below.
            FragmentMainPlannedVacation.this.requestItemsTimeSheet.addAll(pageItems);
            FragmentMainPlannedVacation.this.progress1.setVisibility(View.GONE);
            CustomExpandableListView requestsExpandableListView;
            try {
                // The result is "full", "empty", or an error message to show in a dialog.
                if (result != null && result.equals("full")) {
                    // The first page creates the adapter and listeners; later pages only refresh
                    // them.
                    if (FragmentMainPlannedVacation.this.pageNum == 1) {
                        requestsExpandableListView = (CustomExpandableListView) FragmentMainPlannedVacation.this.root.findViewById(R.id.onlineRequestsListView);
                        Log.i("requestItemsTimeSheet", FragmentMainPlannedVacation.this.requestItemsTimeSheet.toString());
                        FragmentMainPlannedVacation.this.adapterTimeSheet = new PlannedVacationRequestsAdapter(FragmentMainPlannedVacation.this.requestItemsTimeSheet, FragmentMainPlannedVacation.this.getActivity());
                        requestsExpandableListView.setAdapter(FragmentMainPlannedVacation.this.adapterTimeSheet);
                        final CustomExpandableListView customExpandableListView = requestsExpandableListView;
                        setListViewLayoutParams_5items( FragmentMainPlannedVacation.this.adapterTimeSheet,customExpandableListView );

                        // Keep only one group expanded at a time
                        requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Collapses every other group, so at most one request is expanded.
                                int groupCount = FragmentMainPlannedVacation.this.adapterTimeSheet.getGroupCount();
                                for (int i = 0; i < groupCount; i++) {
                                    if (i != groupPosition) {
                                        customExpandableListView.collapseGroup(i);
                                    }
                                }
                            }
                        });

                        requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            public void onLoadMore() {
                                //  Do the task in background/load more
                                if (FragmentMainPlannedVacation.this.asyncTaskTimeSheet != null) {
                                    FragmentMainPlannedVacation.this.asyncTaskTimeSheet.cancel(true);
                                    FragmentMainPlannedVacation.this.asyncTaskTimeSheet = null;
                                }
                                // Stops at the last page; for example, with 3 pages and pageNum 3
                                // nothing is requested, and after an empty load (0 pages) nothing
                                // is requested either.
                                if (FragmentMainPlannedVacation.this.totalNumberPages <= FragmentMainPlannedVacation.this.pageNum) {
                                    customExpandableListView.onLoadMoreComplete();
                                    return;
                                }
                                if (FragmentMainPlannedVacation.this.totalNumberPages > FragmentMainPlannedVacation.this.pageNum) {
                                    FragmentMainPlannedVacation.this.pageNum = FragmentMainPlannedVacation.this.pageNum + 1;
                                } else {
                                    FragmentMainPlannedVacation.this.pageNum = FragmentMainPlannedVacation.this.totalNumberPages;
                                }
                                FragmentMainPlannedVacation.this.asyncTaskTimeSheet = new getOnlineRequestsOverTimeAsyncTask();
                                // The same request as in loadData, carrying the just-incremented
                                // pageNum.
                                FragmentMainPlannedVacation.this.asyncTaskTimeSheet.execute(new String[]{FragmentMainPlannedVacation.this.url + "/DB/Include/API-V2/GetPlannedVacationRequestsAPI.php?vars=" + Encryption.encrypt(FragmentMainPlannedVacation.this.getResources().getString(R.string.language) + "&companyCode=" + FragmentMainPlannedVacation.this.compnayCode + "&branchCode=" + FragmentMainPlannedVacation.this.branchCode + "&sharedKey=" + FragmentMainPlannedVacation.this.sharedKey + "&employeeCode=" + FragmentMainPlannedVacation.this.employeeCode + "&password=" + FragmentMainPlannedVacation.this.password + "&sourceChannel=android&pageNum=" + FragmentMainPlannedVacation.this.pageNum + "&resultPerPage=15&encryptAttachments=1&return=2")});
                            }
                        });
                    } else {
                        CustomExpandableListView requestsExpandableListView2 = (CustomExpandableListView) FragmentMainPlannedVacation.this.root.findViewById(R.id.onlineRequestsListView);
                        // The adapter gets the list that already holds the merged page.
                        FragmentMainPlannedVacation.this.adapterTimeSheet.setRequestItems(FragmentMainPlannedVacation.this.requestItemsTimeSheet);
                        FragmentMainPlannedVacation.this.adapterTimeSheet.notifyDataSetChanged();
                        requestsExpandableListView2.onLoadMoreComplete();
                    }
                    FragmentMainPlannedVacation.this.progress1.setVisibility(View.GONE);
                    CustomTextView noDataText = (CustomTextView) FragmentMainPlannedVacation.this.root.findViewById(R.id.noDataText);
                    // The no-data text follows the merged list size rather than this page's size.
                    if (FragmentMainPlannedVacation.this.requestItemsTimeSheet == null || FragmentMainPlannedVacation.this.requestItemsTimeSheet.size() < 1) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.INVISIBLE);
                    }
                } else if (result.equals("empty")) {
                    ((CustomTextView) FragmentMainPlannedVacation.this.root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                    FragmentMainPlannedVacation.this.progress1.setVisibility(View.GONE);
                    // Installs an adapter over the current list, so the list shows no rows left
                    // over from an earlier adapter.
                    requestsExpandableListView = (CustomExpandableListView) FragmentMainPlannedVacation.this.root.findViewById(R.id.onlineRequestsListView);
                    FragmentMainPlannedVacation.this.adapterTimeSheet = new PlannedVacationRequestsAdapter(FragmentMainPlannedVacation.this.requestItemsTimeSheet, FragmentMainPlannedVacation.this.getActivity());
                    requestsExpandableListView.setAdapter(FragmentMainPlannedVacation.this.adapterTimeSheet);
                    setListViewLayoutParams_5items( FragmentMainPlannedVacation.this.adapterTimeSheet,requestsExpandableListView );
                } else {
                    // On an error the rows already loaded are shown again, and the message in
                    // result is then shown in a dialog.
                    requestsExpandableListView = (CustomExpandableListView) FragmentMainPlannedVacation.this.root.findViewById(R.id.onlineRequestsListView);
                    FragmentMainPlannedVacation.this.adapterTimeSheet = new PlannedVacationRequestsAdapter(FragmentMainPlannedVacation.this.requestItemsTimeSheet, FragmentMainPlannedVacation.this.getActivity());
                    requestsExpandableListView.setAdapter(FragmentMainPlannedVacation.this.adapterTimeSheet);
                    setListViewLayoutParams_5items( FragmentMainPlannedVacation.this.adapterTimeSheet,requestsExpandableListView );
                    FragmentMainPlannedVacation.this.cdd = new CustomDialogFragmentView(FragmentMainPlannedVacation.this.getActivity(), result, 2);
                    FragmentMainPlannedVacation.this.cdd.show(FragmentMainPlannedVacation.this.getActivity().getFragmentManager(), "pop");
                    FragmentMainPlannedVacation.this.progress1.setVisibility(View.GONE);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                // Concatenating with "" makes a null result display as the text "null".
                FragmentMainPlannedVacation.this.cdd = new CustomDialogFragmentView(FragmentMainPlannedVacation.this.getActivity(), "" + result, 2);
                FragmentMainPlannedVacation.this.cdd.show(FragmentMainPlannedVacation.this.getActivity().getFragmentManager(), "pop");
                FragmentMainPlannedVacation.this.progress1.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts on page 1 and assumes one page until the first response arrives.
     */
    public FragmentMainPlannedVacation() {
        this.pageNum = 1;
        this.totalNumberPages = 1;
    }

    // Sizes the list to seven times the height of its first group row
    public static void setListViewLayoutParams_5items(final PlannedVacationRequestsAdapter listAdapter, final CustomExpandableListView listView) {
        // With no groups the list keeps its current height.
        if (listAdapter.getGroupCount() == 0) {
            return;
        }
        // A null convertView makes the adapter build a fresh row just for measuring.
        View groupItem = listAdapter.getGroupView(0, false, null, listView);
        // Zero measure specs are UNSPECIFIED, so the row reports its natural height; a 60px row
        // gives a 420px list.
        groupItem.measure(0, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = groupItem.getMeasuredHeight() * 7;
        listView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here, before the view is returned and set as the dialog's content.
        getDialog().getWindow().requestFeature(1);
        this.root = (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);
        this.progress1 = (ImageView) this.root.findViewById(R.id.loadingImageView);
        CustomExpandableListView customExpandableListView = (CustomExpandableListView) this.root.findViewById(R.id.onlineRequestsListView);
        // Clears any load-more state before the first page is requested.
        customExpandableListView.onLoadMoreComplete();
        FloatingActionButton fab = (FloatingActionButton) this.root.findViewById(R.id.fab);
        // Ties the floating button to the list's scrolling.
        fab.attachToListView(customExpandableListView);
        fab.setOnClickListener(this);

        ((DisabledTextView) this.root.findViewById(R.id.tvHeader)).setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_Planned_Vacation_Request), getResources().getString(R.string.Planned_Vacation_Request)));
        this.fileWriting = new FileWriting(getActivity());
        HashMap<String, String> mapSettings = this.fileWriting.readSettingsValues();
        // A missing settings or login map leaves the matching fields null.
        if (mapSettings != null) {
            this.compnayCode = (String) mapSettings.get("companyCode");
            this.branchCode = (String) mapSettings.get("branchCode");
            this.url = (String) mapSettings.get("urlSettings");
            this.sharedKey = (String) mapSettings.get("sharedKey");
        }
        HashMap<String, String> mapLogin = this.fileWriting.readLoginValues();
        if (mapLogin != null) {
            this.employeeCode = (String) mapLogin.get("employeeCode");
            this.password = (String) mapLogin.get("employeePassword");
        }
        // Created here because loadData, called from onResume, clears it and the task adds to it.
        this.requestItemsTimeSheet = new ArrayList<>();
        return this.root;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = -1;
        params.height = -2;
        // The dialog takes 75% of the screen width, or 90% when the orientation value is 1; on a
        // 1080px-wide screen that is 810px or 972px, with the height from params.height.
        int newWidth = (int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.75d);
        if (getResources().getConfiguration().orientation == 1) {
            newWidth = (int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.9d);
        }
        getDialog().getWindow().setLayout(newWidth, params.height);
    }

    public void onResume() {
        // Reloading on every resume refreshes the list after returning from LeaveActivity.
        super.onResume();
        loadData();
    }

    private void loadData() {
        // Cancels the previous request so its rows cannot be added to the cleared list.
        if (asyncTaskTimeSheet != null) {
            asyncTaskTimeSheet.cancel(true);
            asyncTaskTimeSheet = null;
        }
        requestItemsTimeSheet.clear();
        pageNum = 1;
        asyncTaskTimeSheet = new getOnlineRequestsOverTimeAsyncTask();
        // The query string is passed through Encryption.encrypt and sent as the vars parameter;
        // pageNum is 1 here.
        asyncTaskTimeSheet.execute(new String[]{url + "/DB/Include/API-V2/GetPlannedVacationRequestsAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&resultPerPage=15&encryptAttachments=1&return=2")});
    }

    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            startActivity(new Intent(getActivity(), LeaveActivity.class));
        }
    }

    public void onPause() {
        super.onPause();
        // The field is left set; the next loadData cancels and replaces it.
        if (this.asyncTaskTimeSheet != null) {
            this.asyncTaskTimeSheet.cancel(true);
        }
        // Finds the parent screen by its class-name tag and calls setUpdate on it, if it is
        // present.
        MyTimeManagement management = (MyTimeManagement) getActivity().getSupportFragmentManager().findFragmentByTag(MyTimeManagement.class.getName());
        if (management != null) {
            management.setUpdate();
        }
    }
}
