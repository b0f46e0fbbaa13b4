/*
 * Shows a dialog where a manager searches their team's employees and picks one for the
 * notification panel. On creation it reads the server address and login values, then pulls the
 * team list one page at a time, waiting 3 seconds between pages, until a page returns fewer than
 * 15 entries. Every loaded employee collects in requestItems. The text field filters them into
 * searchUsers, which is the list the adapter shows. Tapping a row passes that employee to the host
 * activity and closes the dialog. The loaded list, page number and paging flag survive recreation
 * through the saved-state bundle.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.TeamFragment;
import com.melsalia.jo.kafaa.adapter.UserSearchAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each fetched page goes through onPostExecute, then setRequestItems, which refilters against the
 * search text. onItemClick reads from the filtered list, not the full one.
 */
public class PopSearchEmployeeForApprovals extends DialogFragment implements AdapterView.OnItemClickListener {
    private String compnayCode, sharedKey, branchCode, url;
    private String employeeCode, password;
    /**
     * Every employee loaded so far, across all pages. New pages are appended to it.
     */
    private ArrayList<EmployeeTeam> requestItems;
    /**
     * The entries parsed from the latest response, or restored from the bundle.
     */
    private ArrayList<EmployeeTeam> TemprequestItems;
    getTeamAsyncTask getTeamAsyncTask;
    /**
     * One-based page number of the next request. It only advances after a full page.
     */
    int pageNum = 1;
    /**
     * True while another page is expected. It decides whether onPostExecute schedules a further
     * getTeam call.
     */
    boolean loadMore = true;
    View root;
    Handler handler;
    /**
     * Kept in a field so onDestroy can remove the pending next-page fetch.
     */
    Runnable runnable;
    CustomEditTextView2 username;
    CustomDialogFragmentView errorDialog;
    ListView listusers;
    UserSearchAdapter adpater;
    /**
     * Filtered subset of requestItems that backs the adapter, so list positions index into this
     * list.
     */
    private ArrayList<EmployeeTeam> searchUsers;
    ImageView loadingImageView;
    CustomTextView noData;

    private FileWriting fileWriting;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public PopSearchEmployeeForApprovals() {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what is needed to resume paging after recreation. searchUsers is not saved and is
        // rebuilt from requestItems.
        outState.putSerializable("requestItems", requestItems);
        outState.putInt("pageNum", pageNum);
        outState.putBoolean("loadMore", loadMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreateView, so the saved list replaces the requestItems reference
            // that was set up there.
            requestItems = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("requestItems");

        }

        LayoutParams params = new LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;

        // Landscape width is 70% of the screen. For a 1920 px wide screen that is 1344 px. Only
        // params.height (WRAP_CONTENT) is taken from the copied attributes.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);

        int orientation = getResources().getConfiguration().orientation;
        // Portrait uses 90% instead, so a 1080 px wide screen gives a 972 px dialog.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            getDialog().getWindow().setLayout(width, params.height);
        } else
            getDialog().getWindow().setLayout(dialogWidth, params.height);

        getDialog().setCancelable(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.search_popup, container, false);
        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.VISIBLE);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);
        fileWriting = new FileWriting(getActivity());
        // If either settings read returns null, the matching fields stay null and end up in the
        // request URL as they are.
        HashMap<String, String> hashMap = fileWriting.readSettingsValues();
        if (hashMap != null) {
            compnayCode = hashMap.get("companyCode");
            branchCode = hashMap.get("branchCode");
            url = hashMap.get("urlSettings");
            sharedKey = hashMap.get("sharedKey");
        }
        hashMap = fileWriting.readLoginValues();
        if (hashMap != null) {
            employeeCode = hashMap.get("employeeCode");
            password = hashMap.get("employeePassword");
        }

        ImageView close = (ImageView) root.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchUsers = new ArrayList<>();
        requestItems = new ArrayList<>();
        listusers = (ListView) root.findViewById(R.id.listusers);
        username = (CustomEditTextView2) root.findViewById(R.id.username);
        // Filtering happens after each edit in MyTextWatcher.afterTextChanged.
        username.addTextChangedListener(new PopSearchEmployeeForApprovals.MyTextWatcher(username));
        // Restored path: the saved list is shown without text filtering. Paging resumes only if
        // the saved loadMore was true.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = new ArrayList<>();
                TemprequestItems = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("requestItems");
                requestItems.addAll(TemprequestItems);
                if (requestItems.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    adpater = new UserSearchAdapter(searchUsers, R.layout.leave_action_list_item, getActivity());
                    listusers.setAdapter(adpater);
                    listusers.setOnItemClickListener(this);
                } else {
                    noData.setVisibility(View.GONE);
                    // Both branches attach the adapter and item listener. This one also seeds
                    // searchUsers with every restored employee.
                    searchUsers.addAll(requestItems);
                    adpater = new UserSearchAdapter(searchUsers, R.layout.leave_action_list_item, getActivity());
                    listusers.setAdapter(adpater);
                    listusers.setOnItemClickListener(this);
                }
            }
            // Resumes at the saved page, so pages that were already fetched are not requested
            // again.
            pageNum = savedInstanceState.getInt("pageNum");
            loadMore = savedInstanceState.getBoolean("loadMore");
            if (loadMore)
                getTeam();
        } else {
            // For a new dialog, requestItems is the empty list created above and loadMore starts
            // true. This branch therefore attaches the adapter and fetches page 1.
            if (requestItems != null && loadMore) {
                adpater = new UserSearchAdapter(searchUsers, R.layout.leave_action_list_item, getActivity());
                listusers.setAdapter(adpater);
                listusers.setOnItemClickListener(this);

                getTeam();
            } else if (requestItems != null) {
                adpater = new UserSearchAdapter(searchUsers, R.layout.leave_action_list_item, getActivity());
                listusers.setAdapter(adpater);
                listusers.setOnItemClickListener(this);
            } else {
                getTeam();
            }
        }


        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the filtered list. The activity must be a BaseActivityHome, and
        // it receives option 1 with the chosen employee.
        EmployeeTeam team = searchUsers.get(position);
        ((BaseActivityHome) getActivity()).showNotificationPanelOption(1, team);
        dismiss();
    }

    private void getTeam() {


        // An AsyncTask instance can execute only once. A task that is running and not cancelled
        // makes this call return, so page fetches never overlap.
        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!getTeamAsyncTask.isCancelled())
                return;
            else
                getTeamAsyncTask = new getTeamAsyncTask();
        }
        // A finished task cannot be reused, so a new instance is created. A pending instance that
        // has not yet executed is kept and executed below.
        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
            getTeamAsyncTask = new getTeamAsyncTask();
        if (getTeamAsyncTask == null)
            getTeamAsyncTask = new getTeamAsyncTask();

        // The query holds language, company, branch, shared key, login values and the current
        // pageNum. It is passed to Encryption.encrypt and sent as the single vars parameter.
        String urlhttp = url + "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&Type=WF&pageNum=" + pageNum + "&sourceChannel=android&requestOptions=1&return=2");
        getTeamAsyncTask.execute(urlhttp);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an in-flight fetch so its result is not delivered after the dialog is gone.
        if (getTeamAsyncTask != null) {
            getTeamAsyncTask.cancel(true);
        }
        // Cancels the delayed next-page call. Without this the runnable could still call getTeam
        // after destruction.
        if (handler != null)
            handler.removeCallbacks(runnable);

    }

    /**
     * Replaces the full list, then rebuilds searchUsers from the current search text. It does
     * nothing to the filter when the list is null or empty.
     */
    public void setRequestItems(ArrayList<EmployeeTeam> request, boolean reachedAtBottom) {
        this.requestItems = request;
        if (requestItems != null && requestItems.size() > 0) {
            searchUsers.clear();
            for (int i = 0; i < request.size(); i++) {
                // The match is a case-insensitive substring test, so "ali" matches "Khalid Ali".
                // Empty text matches every name, so the whole list is shown.
                if (request.get(i).getEmployeeName().toLowerCase().contains(username.getText().toString().toLowerCase()))
                    searchUsers.add(request.get(i));
            }
            adpater.notifyDataSetChanged();
        }
        // onPostExecute passes true, so the loader stays visible. It is hidden there once no
        // further page is expected.
        if (reachedAtBottom)
            loadingImageView.setVisibility(View.VISIBLE);
        else
            loadingImageView.setVisibility(View.GONE);

    }

    /**
     * Async task to get team info
     */
    private class getTeamAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later pages load while the list is visible, so the spinner is only forced on for the
            // first request.
            if (pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String
        doInBackground(String... params) {
            // The query carries the encrypted credentials, so only the path is logged
            Log.d("", "AppLog_2013 " + params[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();

                // Any exception leaves the result as an empty string, which the parsing in
                // onPostExecute then has to deal with.
                String json = jParser.getStringFromUrl(params[0], getActivity());
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(final String json) {
            super.onPostExecute(json);
            Log.i("pageNum", "" + pageNum);
            // Skips everything if the dialog was detached while the request ran, because the views
            // and activity are no longer usable.
            if (PopSearchEmployeeForApprovals.this.isAdded()) {
                // On page 1 the list is rebuilt from a JSON object. If that parse fails, the list
                // starts empty and the array parse below still runs.
                if (pageNum == 1) {

                    try {
                        JSONObject obj = new JSONObject(json);
                        requestItems = MenaMeUtill.toEmployeeList(obj);
                    } catch (Exception e) {
                        requestItems = new ArrayList<>();
                    }

                }
                Log.i(TeamFragment.class.getSimpleName(), "Response :" + json);

                try {
                    Type listType = new TypeToken<ArrayList<EmployeeTeam>>() {
                    }.getType();
                    // The same response is read a second time as a JSON array of employees. If
                    // this parse throws, paging stops.
                    TemprequestItems = new Gson().fromJson(json, listType);
                    // An empty response makes Gson return null, so this addAll throws and the
                    // catch sets loadMore to false.
                    requestItems.addAll(TemprequestItems);
                    // a full page of 15 means more items may follow
                    if (TemprequestItems.size() > 0 && TemprequestItems.size() == 15) {
                        pageNum++;
                        loadMore = true;
                    } else {
                        loadMore = false;
                    }
                } catch (Exception e) {
                    loadMore = false;
                }


                try {

                    Log.i("count", "" + requestItems.size());
                    // The no-data text is shown only while nothing has been loaded. Once a later
                    // page brings entries, the adapter refreshes.
                    if (requestItems.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        adpater.notifyDataSetChanged();
                        // Refilters the updated list against whatever the user has typed so far.
                        setRequestItems(requestItems, true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (PopSearchEmployeeForApprovals.this.isAdded()) {
                        // The error dialog is shown through the activity's fragment manager and
                        // only while the fragment is still attached.
                        errorDialog = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                        errorDialog.show(getActivity().getFragmentManager(), "pop");
                    }

                }
                // A new Handler and runnable replace the previous ones for each page, so onDestroy
                // removes only the latest pending call.
                if (loadMore) {

                    // fetch the next page after a short delay
                    handler = new Handler();
                    runnable = new Runnable() {
                        public void run() {

                            getTeam();

                        }
                    };


                    handler.postDelayed(runnable, 3000);
                } else {
                    ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Only afterTextChanged does any work. The other two callbacks are required by TextWatcher.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView2 editTextView2;

        private MyTextWatcher(CustomEditTextView2 editTextView) {
            this.editTextView2 = editTextView;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Clearing the field empties the shown list. A page that arrives later refills it with
            // every employee, because empty text then matches all names.
            if (s.toString().length() == 0) {
                searchUsers.clear();
                adpater.notifyDataSetChanged();
            } else if (requestItems != null && requestItems.size() > 0) {
                searchUsers.clear();
                // Filters across every page loaded so far. Pages that have not arrived yet join
                // through setRequestItems.
                for (int i = 0; i < requestItems.size(); i++) {
                    if (requestItems.get(i).getEmployeeName().toLowerCase().contains(s.toString().toLowerCase()))
                        searchUsers.add(requestItems.get(i));
                }
                adpater.notifyDataSetChanged();
            }


        }

    }
}
