/*
 * Shows the signed-in employee's online requests as a paged expandable list and offers a button
 * that opens the vacation request screen. onCreateView reads company, branch, server URL and
 * shared key from the settings file, and employee code and password from the login file. It then
 * starts getOnlineRequestsAsyncTask for page 1, with those values packed into an encrypted query
 * string. The task parses the JSON array into RequestsItem objects appended to the items already
 * held and works out the page count; on the UI thread it either builds the adapter (first page) or
 * refreshes it. Reaching the list's end fires the load-more listener, which advances pageNum and
 * starts a new task, so pageNum, totalNumberPages, requestItems and asyncTask are shared by the
 * fragment, the task and that listener.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.VacationActivity;
import com.melsalia.jo.kafaa.adapter.MiscellaneousRequestsAdapter;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class OnlineRequestsFragment extends MenaMeFragment {
    private MiscellaneousRequestsAdapter adapter;
    private ArrayList<RequestsItem> requestItems;
    /**
     * Filled once in onCreateView and reused by every page request; any value missing from the
     * files stays null and is concatenated into the query as the text "null".
     */
    private String compnayCode,branchCode,employeeCode,password,sharedKey,url;
    private FileWriting fileWriting;
    private getOnlineRequestsAsyncTask asyncTask;
    /**
     * pageNum is the page last requested; totalNumberPages is recomputed by each successful task
     * and decides whether load-more may advance.
     */
    int pageNum = 1, totalNumberPages = 1;

    /**
     * Finishes the host activity and restarts it with its own intent and no animation, so the
     * whole screen, this fragment included, is rebuilt from scratch rather than adapted in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_online_request_layout, container, false);

        fileWriting =new FileWriting(getActivity());
        // Either map may be null, in which case the matching fields keep their previous (initially
        // null) values.
        HashMap<String,String> settingsValues =fileWriting.readSettingsValues();
        if(settingsValues!=null){
           compnayCode=settingsValues.get("companyCode");
           branchCode=settingsValues.get("branchCode");
            url=settingsValues.get("urlSettings");
            sharedKey=settingsValues.get("sharedKey");
        }
        HashMap<String,String> loginValues =fileWriting.readLoginValues();
        if(loginValues!=null){
            employeeCode=loginValues.get("employeeCode");
            password=loginValues.get("employeePassword");
        }

        requestItems = new ArrayList<>();

        //Leave button click listener
        CustomButtonView leavebtn = (CustomButtonView) root.findViewById(R.id.newLeaveButton);
        String leaveButton = LanguageManager.getInstance().getLocalizedString("leave", "");
        if (leaveButton != null && leaveButton.length() >= 1) {

            String leaveAsString = (getString(R.string.new_) + "\n" + leaveButton);
            leavebtn.setText("New\nRequest");

        } else {
            getResources().getString(R.string.leaveButton);
            leavebtn.setText("New\nRequest");
        }

        Log.d("leaveAsDic", leaveButton);
        leavebtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                                                return;

                                        }
                                    }
        );


        //Vacation button click listener
        CustomButtonView vacationbtn = (CustomButtonView) root.findViewById(R.id.newVacationButton);
        // An empty or null localized label falls back to the bundled vacationButton string;
        // otherwise the label is prefixed with the localized "new" text on its own line.
        String vacationButton = LanguageManager.getInstance().getLocalizedString("vacation", "");
        if (vacationButton != null && vacationButton.length() >= 1) {

            vacationbtn.setText(getString(R.string.new_) + "\n" + vacationButton);

        } else {
            vacationButton = getResources().getString(R.string.vacationButton);
            vacationbtn.setText(vacationButton);
        }
        vacationbtn.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The vacation screen opens only when the
                                               // connectivity check returns false.
                                               if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                                                   return;
                                               Intent vacationIntent = new Intent(getActivity(), VacationActivity.class);
                                               startActivity(vacationIntent);
                                           }
                                       }
        );
        asyncTask = new getOnlineRequestsAsyncTask();
        // Page size 15 here must match the divisor used in doInBackground to turn the record count
        // into a page count.
        asyncTask.execute(url+"/DB/Include/API-V2/getRequestsapi.php?vars="+ Encryption.encrypt(getActivity().getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&sourceChannel=android&pageNum="+pageNum+"&resultPerPage=15&return=2"));

        getNotificationLayOut();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt stops a pending request so its callbacks do not touch views of
        // a destroyed fragment.
        if(asyncTask != null)
            asyncTask.cancel(true);
    }

    /**
     * Each instance fetches one page and merges it with the items already shown; the returned
     * string picks the UI branch: "full", "empty", or an error message to display.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;

        private ArrayList<RequestsItem> loadedItems;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Starts from a copy of the current list so earlier pages stay and the new page is
            // appended; requestItems itself is only replaced in onPostExecute.
            loadedItems = new ArrayList<>(requestItems);
            // The full-screen loading image is shown only for the first page; later pages rely on
            // the list's own load-more indicator.
            if(pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JsonArray arr= new JSONParser().getJSONArray(args[0], getActivity());
                Log.d("JMLInfo", "arr size " + arr.size());
                for (int i = 0; i<arr
                        .size(); i++) {
                    RequestsItem requestItem = new RequestsItem();
                    requestItem.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayList(arr.get(i).getAsJsonObject()));
                    loadedItems.add(requestItem);
                }
                // Reached only when both earlier pages and this response are empty; a later page
                // that returns nothing still counts as "full" because earlier items remain.
                if(loadedItems.size() == 0){
                    totalNumberPages = 0;
                    return "empty";
                }

                // Each pass overwrites the value, so the page count comes from the last loaded
                // item's numberOfRecords. Example: 31 records gives 31/15 = 2.07, rounded up to 3
                // pages.
                double numberOfBalanceList = 0;
                for(int i = 0; i < loadedItems.size(); i++) {
                    numberOfBalanceList = Double.parseDouble(MenaMeUtill.getComplexValue(loadedItems.get(i), "numberOfRecords"));
                }
                double numberPages = numberOfBalanceList/15;
                totalNumberPages  = (int) Math.ceil(numberPages);
                return "full";

            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;
            } catch (IllegalStateException e){
                e.printStackTrace();
                return "empty";
            }catch(Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ((CustomExpandableListView)root.findViewById(R.id.onlineRequestsListView)).onLoadMoreComplete();
        }
        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            if(pageNum ==  1)
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            // display data after getting all the stuff from the loop
            if(ret.equals("full")){
                // The merged list becomes the fragment's list, so the next task copies it as its
                // starting point.
                requestItems = loadedItems;
                final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView)root.findViewById(R.id.onlineRequestsListView);
                if(pageNum == 1) {
                    // For any display language other than English the group indicator is placed
                    // between 60 and 40 units (via GetDipsFromPixel) in from the right edge;
                    // before API 18 only the absolute setter exists.
                    if(!Locale.getDefault().getDisplayLanguage().equals("English")) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        if (Build.VERSION.SDK_INT < 18)
                            requestsExpandableListView.setIndicatorBounds(width - GetDipsFromPixel(60), width - GetDipsFromPixel(40));
                        else
                            requestsExpandableListView.setIndicatorBoundsRelative(width - GetDipsFromPixel(60), width - GetDipsFromPixel(40));
                    }
                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity());
                    requestsExpandableListView.setAdapter(adapter);
                    // Collapses every other group whenever one expands, keeping at most one
                    // request open at a time.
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

                    //Set an onLoadMoreListener callback
                    requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Cancels any task still running before a new one starts, so only one
                            // page request is active at a time.
                            if(asyncTask != null) {
                                asyncTask.cancel(true);
                                asyncTask = null;
                            }

                            // On the last page nothing is fetched and the load-more state is
                            // closed at once.
                            if(totalNumberPages == pageNum){
                                requestsExpandableListView.onLoadMoreComplete();
                                return;
                            }
                            // Normally moves to the next page; if totalNumberPages has fallen
                            // below pageNum, pageNum drops to it and that page is requested.
                            if(totalNumberPages > pageNum){
                                pageNum++;
                            } else {
                                pageNum = totalNumberPages;
                            }
                            asyncTask= new getOnlineRequestsAsyncTask();
                            // Same query as the first page with encryptAttachments=1 added.
                            asyncTask.execute(url+"/DB/Include/API-V2/getRequestsapi.php?vars="+ Encryption.encrypt(getActivity().getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&sourceChannel=android&pageNum="+pageNum+"&encryptAttachments=1&resultPerPage=15&return=2"));
                        }
                    });
                } else {
                    // Later pages reuse the adapter created for page 1 and give it the merged
                    // list.
                    CustomExpandableListView expandableListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);;
                    adapter.setRequestItems(requestItems);
                    adapter.notifyDataSetChanged();
                    expandableListView.onLoadMoreComplete();
                }

                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            } else if(ret.equals("empty")) {
                ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            } else {
                // For the error branch ret holds the message text itself, which the dialog
                // displays.
                CustomDialogView customDialogView = new CustomDialogView(getActivity(),ret, 10);
                customDialogView.show();
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            }
        }
    }
}
