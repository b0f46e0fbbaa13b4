/*
 * Shows an employee's leave requests as a paged, expandable list inside a blurred dialog, and lets
 * the user withdraw a request or open the new-request screen. onCreateView reads the server
 * address, company, branch and login values from stored settings. Each onResume calls loadData,
 * which builds an encrypted query for page one and starts a background task. That task parses the
 * JSON into items, works out the page count from a record total and fills the list. Scrolling to
 * the end fetches the next page through the same task, which appends to the shared item list, and
 * a successful withdrawal resets paging and reloads from page one.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave;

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
 * Acts as the click listener for the floating button, and is passed to every adapter it creates as
 * the withdraw callback.
 */
public class FragmentMainLeave extends SupportBlurDialogFragment implements View.OnClickListener, withDrawInterface {


    /**
     * Shared by every fetch: loadData clears it, each fetch appends its page in onPostExecute, and
     * a first page, empty result or error replaces it with a filtered copy.
     */
    private ArrayList<RequestsItem> requestItems;
    ImageView progress1;
    private MiscellaneousRequestsAdapter adapter;
    /**
     * Filled in onCreateView from the stored settings and login maps; if a map is null these stay
     * null, and the text "null" is then built into the request queries.
     */
    private String url, sharedKey, employeeCode, password, branchCode, compnayCode;
    private com.melsalia.jo.kafaa.util.FileWriting fileWriting;

    ViewGroup root;


    /**
     * The current list fetch, kept so that a reload, a load-more, onPause or onDestroy can cancel
     * it.
     */
    private getOnlineRequestsAsyncTask asyncTask;



    /**
     * pageNum is the 1-based page last requested; totalNumberPages comes from the server's record
     * count at 15 rows per page, and load-more stops once pageNum reaches it.
     */
    int pageNum = 1;
    int totalNumberPages = 1;

    /**
     * The withdraw request; a new withdrawal is refused while this one is running.
     */
    private withDrawAsyncTaskParent approvalAsyncTask3;

    CustomDialogFragmentView cdd;
    public FragmentMainLeave() {
        // Required empty public constructor
    }


    /**
     * Fixes the list height at seven times the measured height of group 0, whatever the number of
     * groups; for example, a 60 px row gives a 420 px list.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter adapter, CustomExpandableListView listView2) {
        adapter.getGroupCount();

        /** Measuring the first group row */
        View item = adapter.getGroupView(0, false, null, listView2);
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the row reports its natural height.
        item.measure(0, 0);

        /** Getting the "LayoutParams" of the ListView */
        ViewGroup.LayoutParams params = listView2.getLayoutParams();

        /** Height fixed to seven group rows */
        params.height = item.getMeasuredHeight() * 7;

        /** Applying the changes to the "LayoutParams" of the ListView */
        listView2.setLayoutParams(params);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // requestFeature must be called before the window content is added, which is why it runs
        // before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        root= (ViewGroup) inflater.inflate(R.layout.fragment_business_trip2, container, false);

       progress1=(ImageView) root.findViewById(R.id.loadingImageView);

            CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
        onlineRequestsExpandableListView.onLoadMoreComplete();

        FloatingActionButton fab=(FloatingActionButton) root.findViewById(R.id.fab);
        // The button is tied to the list's scrolling and opens the new-request screen through
        // onClick.
        fab.attachToListView(onlineRequestsExpandableListView);

        fab.setOnClickListener(this);

        DisabledTextView tv=(DisabledTextView)root.findViewById(R.id.tvHeader);

        tv.setText(LanguageManager.getInstance().getLocalizedString("LeaveRequest", getResources().getString(R.string.Online_Request_title1)));

        fileWriting=new com.melsalia.jo.kafaa.util.FileWriting(getActivity());

        HashMap<String,String> mySettingsHashMap= fileWriting.readSettingsValues();

        if(mySettingsHashMap!=null){

            compnayCode=mySettingsHashMap.get("companyCode");
            branchCode=mySettingsHashMap.get("branchCode");
            url=mySettingsHashMap.get("urlSettings");
            sharedKey=mySettingsHashMap.get("sharedKey");

        }

        HashMap<String,String> loginHashMap= fileWriting.readLoginValues();

        if(loginHashMap!=null){
            employeeCode=loginHashMap.get("employeeCode");
            password =loginHashMap.get("employeePassword");

        }
        // Created here so that loadData, called from onResume, can clear it.
        requestItems = new ArrayList<RequestsItem>();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics metrics=getResources().getDisplayMetrics();

        // The width is 75% of the screen in landscape and 90% in portrait; for example, 1920 px
        // landscape gives 1440 and 1080 px portrait gives 972. The height stays WRAP_CONTENT.
        int width = (int) (metrics.widthPixels*0.75);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            int w=metrics.widthPixels;
            double rr=w*0.9;

            int r=(int)rr;
            width=r;
        }

        int height=params.height;

        getDialog().getWindow().setLayout(width, height);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this dialog always refreshes from page one.
        loadData();
    }

    private void loadData(){

        pageNum = 1;

        // Cancels any fetch still in flight so its page can't be appended after the list is
        // cleared below.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }

        requestItems.clear();

        asyncTask = new getOnlineRequestsAsyncTask();

        // The whole query is encrypted as one value. resultPerPage=15 must match the division by
        // 15 in doInBackground, or the page count will be wrong.
        String url2 =  this.url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) +
                "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode +
                "&password=" + password +
                "&sourceChannel=android" +
                "&pageNum="+pageNum+
                "&resultPerPage=15"+
                "&encryptAttachments=1"+
                "&transFilter=leaves"+
                "&return=2");

        asyncTask.execute(url2);
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.fab:
                ((BaseActivityHome) getActivity()).showNewRequest(0);
                // The dialog closes after asking the activity to show the new-request screen.
                dismiss();

                break;
        }
    }

    /**
     * onPreExecute records whether rows are already loaded, doInBackground fills its own pageItems
     * off the UI thread, and onPostExecute merges them into the shared list on the UI thread.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String,String,String> {
        private String unknownError;

        private ArrayList<RequestsItem> pageItems = new ArrayList<RequestsItem>();
        private boolean hadItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // Tells an empty first page (no data at all) apart from an empty later page.
            hadItems = requestItems.size() > 0;
            if(pageNum==1){
                progress1.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                String url = params[0];
                JSONParser myJsonParser = new JSONParser();
                JsonArray myJsonArray = myJsonParser.getJSONArray(url,getActivity());


                if (myJsonArray != null) {

                    for (int i = 0; i < myJsonArray.size(); i++) {

                        RequestsItem requestsItem = new RequestsItem();

                        myJsonParser = new JSONParser();

                        JsonObject iJsonObj = myJsonArray.get(i).getAsJsonObject();

                        // Each array element must be a JSON object; if it is not, getAsJsonObject
                        // throws IllegalStateException, which is handled below as "empty".
                        requestsItem.setRequestItems(myJsonParser.convertComplexJSONObjectToArrayList(iJsonObj));

                        pageItems.add(requestsItem);

                    }
                }

                // Returns "empty" with zero pages only when nothing was loaded before and this
                // page has no rows; an empty later page still returns "full".
                if (!hadItems && pageItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                }
                // Every row's numberOfRecords is parsed, and the last row's value is used. With no
                // rows dd stays 0, and a value that is not a number throws and yields
                // unknownError. For example, 31 records gives ceil(31/15) = 3 pages.
                double dd = 0.0;
                for (int i=0;i<pageItems.size();i++){
                    String m = MenaMeUtill.getComplexValue(pageItems.get(i), "numberOfRecords");
                    dd = Double.parseDouble(m);

                }

                totalNumberPages= (int) Math.ceil(dd / (double) 15);

                return "full";
            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;
            }catch (IllegalStateException ex) {
                ex.printStackTrace();
                return "empty";
            }

            catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Calls onLoadMoreComplete so that a cancelled fetch still closes the list's load-more
            // cycle.
            CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
            onlineRequestsExpandableListView.onLoadMoreComplete();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Appended before the result is checked, so every outcome keeps whatever rows this
            // page parsed.
            requestItems.addAll(pageItems);
            progress1.setVisibility(View.GONE);

            try {

                if (s != null && s.equals("full")) {

                    // Only the first page creates the adapter and the listeners; later pages just
                    // refresh the existing adapter.
                    if (pageNum == 1) {
                        final CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);



                        // The filtered result replaces the shared list, so later pages append to
                        // the filtered list.
                        requestItems=  MenaMeUtill.filterOnlineRequests(requestItems,19);

                        adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(),FragmentMainLeave.this);
                        onlineRequestsExpandableListView.setAdapter(adapter);
                        setListViewLayoutParams_5items(adapter, onlineRequestsExpandableListView);

                        // Collapses every other group, so only one request is expanded at a time.
                        onlineRequestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                int len = adapter.getGroupCount();

                                for (int i = 0; i < len; i++) {

                                    if (i != groupPosition)
                                        onlineRequestsExpandableListView.collapseGroup(i);
                                }

                            }
                        });

                        onlineRequestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                // Load data


                                if (asyncTask != null) {
                                    // Drops any fetch still running before deciding whether
                                    // another page exists.
                                    asyncTask.cancel(true);
                                    asyncTask = null;
                                }

                                // Stops at the last page; for example, with 3 pages and pageNum 3
                                // it only ends the load-more cycle.
                                if (totalNumberPages <=pageNum){
                                    onlineRequestsExpandableListView.onLoadMoreComplete();
                                    return;
                                }
                                if(totalNumberPages>pageNum){
                                    pageNum++;
                                }else{
                                    pageNum = totalNumberPages;
                                }
                                getOnlineRequestsAsyncTask asyncTask2 = new getOnlineRequestsAsyncTask();

                                String url2 =  url + "/DB/Include/API-V2/getRequestsapi.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) +
                                        "&companyCode=" + compnayCode +
                                        "&branchCode=" + branchCode +
                                    "&sharedKey=" + sharedKey +
                                        "&employeeCode=" + employeeCode +
                                        "&password=" + password +
                                        "&sourceChannel=android" +
                                        "&pageNum="+pageNum+
                                        "&resultPerPage=15"+
                                        "&encryptAttachments=1"+
                                        "&transFilter=leaves"+
                                        "&return=2");

                                // Stored so that onPause, onDestroy or a reload can cancel this
                                // page's fetch.
                                asyncTask = asyncTask2;

                                asyncTask2.execute(url2);
                            }
                        });
                    } else {

                        CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                        // The adapter gets the grown list, and onLoadMoreComplete ends the
                        // load-more cycle.
                        adapter.setRequestItems(requestItems);
                        adapter.notifyDataSetChanged();
                        onlineRequestsExpandableListView.onLoadMoreComplete();




                    }

                    progress1.setVisibility(View.GONE);

                    CustomTextView emptyTextView=(CustomTextView) root.findViewById(R.id.noDataText);

                    // The "no data" text is shown only when the merged list has no rows.
                    if(requestItems!=null  &&    requestItems.size()>=1){
                        emptyTextView.setVisibility(View.INVISIBLE);

                    }else{

                        emptyTextView.setVisibility(View.VISIBLE);
                    }


                } else if(s.equals("empty")){


                    // The empty case still sets up an adapter, so any earlier list contents are
                    // replaced.
                    CustomTextView emptyTextView=(CustomTextView) root.findViewById(R.id.noDataText);
                    emptyTextView.setVisibility(View.VISIBLE);
                    progress1.setVisibility(View.GONE);
                    CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                    requestItems=  MenaMeUtill.filterOnlineRequests(requestItems,19);

                    adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(),FragmentMainLeave.this);
                    onlineRequestsExpandableListView.setAdapter(adapter);
                    setListViewLayoutParams_5items(adapter, onlineRequestsExpandableListView);

                }

                else {
                // Any other result is the error text from doInBackground, shown in a dialog, and
                // the list is then rebuilt from whatever rows are loaded.
                cdd=    new CustomDialogFragmentView(getActivity(), s, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");
                progress1.setVisibility(View.GONE);
                CustomExpandableListView onlineRequestsExpandableListView= (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
                requestItems=  MenaMeUtill.filterOnlineRequests(requestItems,19);

                adapter = new MiscellaneousRequestsAdapter(requestItems, getActivity(),FragmentMainLeave.this);
                onlineRequestsExpandableListView.setAdapter(adapter);
                setListViewLayoutParams_5items(adapter, onlineRequestsExpandableListView);
            }
            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with "" turns a null result into the text "null" instead of
                // passing null to the dialog.
                cdd=       new CustomDialogFragmentView(getActivity(), ""+s, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");

                progress1.setVisibility(View.GONE);
            }


        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a fetch from touching views after the fragment is destroyed.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tasks are cancelled when the dialog is paused.
        if (asyncTask != null)
            asyncTask.cancel(true);

        if (approvalAsyncTask3 != null)
            approvalAsyncTask3.cancel(true);



        // The parent requests screen is found by its class-name tag and asked to update.
        MyRequests hmsFragment = (MyRequests) getActivity().getSupportFragmentManager().findFragmentByTag(MyRequests.class.getName());

        if(hmsFragment!=null)
            hmsFragment.setUpdate();

    }

    @Override
    public void withDrawAction(View v, String serial, String branchCode) {


        // The withdrawal goes ahead only when checkInternetConnectivity returns false.
        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
            return;
        }

        try
        {

            // Only one withdrawal runs at a time; a finished task may be replaced.
            if (approvalAsyncTask3 != null && approvalAsyncTask3.getStatus() == AsyncTask.Status.RUNNING) {
                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                return;
            }
            Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
            approvalAsyncTask3 = new withDrawAsyncTaskParent(v);
            // The branchCode parameter, the row's branch, is sent as workflowBranchCode, while
            // this.branchCode, the user's branch from settings, is sent as branchCode.
            String  approvalAsyncTaskUrl= this.url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language)+ "&companyCode=" + compnayCode + "&branchCode=" + this.branchCode + "&sharedKey=" + this.sharedKey + "&employeeCode=" + this.employeeCode + "&password=" + this.password + "&workflowSerial=" + serial + "&workflowBranchCode=" + branchCode + "&approvalAction=8&sourceChannel=android&return=" + "2");

            approvalAsyncTask3.execute(approvalAsyncTaskUrl);
        }catch(Exception e){

            // The button is enabled again if building or starting the task throws.
            v.setEnabled(true);
        }

    }

    /**
     * Keeps the button that started the withdrawal so onPostExecute can enable it again.
     */
    public class withDrawAsyncTaskParent extends AsyncTask<String,String,String> {

        View v;
        public withDrawAsyncTaskParent(View btn) {
            this.v = btn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progress=(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            JSONParser myJsonParser;
            String json="";
            try
            {
                String     approvalAsyncTaskUrl=params[0];
                myJsonParser=new JSONParser();
                json=  myJsonParser.getStringFromUrl(approvalAsyncTaskUrl,getActivity());
            }
            catch (Exception e) {
                e.printStackTrace();
                // Returns an empty string on failure; onPostExecute then fails to parse it and
                // shows the unknownError text.
                return "";
            }

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult","result ="+result);
            ImageView progress=(ImageView)root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);
            v.setEnabled(true);
            try {

                JSONObject myJsonObj = new JSONObject(result);
                String status= myJsonObj.getString("status");

                // A status of "1" resets paging, clears the rows and reloads from page one; any
                // other status shows the raw response in a dialog.
                if(status.equals("1")){

                    pageNum = 1;
                    totalNumberPages = 1;

                    requestItems.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                }
                else{
                    CustomDialogFragmentView cdd=new CustomDialogFragmentView(getActivity(),result,2);
                    cdd.show(getActivity().getFragmentManager(),"pop");
                }



            } catch(Exception e){
                e.printStackTrace();
                // An empty response shows the unknownError text; otherwise the raw response that
                // could not be parsed is shown.
                CustomDialogFragmentView cdd=new CustomDialogFragmentView(getActivity(),(result.length()==0)?getString(R.string.unknownError):result,2);
                cdd.show(getActivity().getFragmentManager(),"pop");
            }

        }
    }


}
