/*
 * Shows a dialog that loads an employee list page by page from the server and lets the user filter
 * it by name and pick one employee. Settings and login values read from FileWriting go into an
 * encrypted query string. getTeam starts an AsyncTask for it, and onPostExecute merges each page
 * into requestItems. A Handler schedules the next page after three seconds while full pages keep
 * arriving. The text watcher and setRequestItems copy matching entries from requestItems into
 * searchUsers, which backs the adapter. A tap passes the chosen employee to the host activity. The
 * list, page number and paging flag are saved so a recreated dialog can resume.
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
import android.view.WindowManager;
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

public class PopSearchEmployeeForRecommendation extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Bound to searchUsers, so every change to that list must be followed by notifyDataSetChanged
     * on this adapter.
     */
    UserSearchAdapter adpater;

    CustomTextView noData;
    ListView listusers;
    CustomEditTextView2 username;
    /**
     * Every employee fetched or restored so far, across all pages; the source that filtering reads
     * from.
     */
    private ArrayList<EmployeeTeam> requestItems;
    /**
     * The filtered subset that is actually displayed; list positions in onItemClick index into
     * this list.
     */
    private ArrayList<EmployeeTeam> searchUsers;
    private FileWriting fileWriting;
    CustomDialogFragmentView cdd;
    private String compnayCode;
    private String branchCode;
    private String url;
    private String sharedKey;
    private String employeeCode;
    private String password;
    /**
     * Holds the last page parsed by Gson, or the saved list while it is being copied on restore.
     */
    private ArrayList<EmployeeTeam> TemprequestItems;
    getTeamAsyncTask getTeamAsyncTask;
    View root;
    ImageView loadingImageView;
    /**
     * Next page to request; advanced only when a page comes back with exactly 15 entries.
     */
    int pageNum = 1;
    boolean loadMore = true;
    /**
     * The runnable and handler are kept as fields so onDestroy can remove a pending delayed fetch.
     */
    Runnable runnable;
    Handler handler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Putting the list into the Bundle as a Serializable needs its EmployeeTeam elements to be
        // serializable too.
        outState.putSerializable("requestItems", requestItems);
        outState.putInt("pageNum", pageNum);
        outState.putBoolean("loadMore", loadMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so it replaces the copy built there with the saved list;
        // searchUsers is left as onCreateView filled it.
        if (savedInstanceState != null) {
            requestItems = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("requestItems");
        }
        int width;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Dialog width is a share of the screen width: 70% in landscape, 90% in portrait. For
        // example, a 1080 px wide portrait screen gives 972 px.
        width = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        }

        getDialog().getWindow().setLayout(width, params.height);
        getDialog().setCancelable(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fields and listeners are all set here, before any fetch starts, because onPostExecute
        // and the text watcher use noData, adpater and username.
        root = inflater.inflate(R.layout.search_popup, container, false);
        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.VISIBLE);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);
        fileWriting = new FileWriting(getActivity());
        // Any value missing from either map stays null and is then built into the request string
        // as the text "null".
        HashMap<String, String> fileMap = fileWriting.readSettingsValues();
        if (fileMap != null) {
            compnayCode = fileMap.get("companyCode");
            branchCode = fileMap.get("branchCode");
            url = fileMap.get("urlSettings");
            sharedKey = fileMap.get("sharedKey");
        }
        HashMap<String, String> loginFileMap = fileWriting.readLoginValues();
        if (loginFileMap != null) {
            employeeCode = loginFileMap.get("employeeCode");
            password = loginFileMap.get("employeePassword");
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
        username.addTextChangedListener(new MyTextWatcher(username));
        if (savedInstanceState != null) {
            // On restore, requestItems becomes a fresh copy of the saved list, and the displayed
            // list starts with all of it, ignoring any text already in the box.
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
                    searchUsers.addAll(requestItems);
                    adpater = new UserSearchAdapter(searchUsers, R.layout.leave_action_list_item, getActivity());
                    listusers.setAdapter(adpater);
                    listusers.setOnItemClickListener(this);
                }
            }
            // If a fetch was in flight when the state was saved, pageNum was not advanced yet, so
            // the same page is requested again.
            pageNum = savedInstanceState.getInt("pageNum");
            loadMore = savedInstanceState.getBoolean("loadMore");
            if (loadMore) {
                getTeam();

            }

        } else {
            // requestItems was just set to an empty list, so which branch runs here depends on
            // loadMore. The adapter is bound before getTeam, so onPostExecute can notify it.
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

        // The host activity must be a BaseActivityHome, or this cast throws; the employee is
        // handed over with option 6 before the dialog closes.
        EmployeeTeam user = searchUsers.get(position);
        ((BaseActivityHome) getActivity()).showNotificationPanelOption(6, user);
        dismiss();
    }

    /**
     * Return all data needed by search.
     */
    private void getTeam() {
        // An AsyncTask instance can run only once, so a finished or cancelled task is replaced,
        // while a task that is still running and not cancelled makes this call a no-op. A task
        // that was created but never executed is reused as is.
        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!getTeamAsyncTask.isCancelled()) {
                return;
            } else {
                getTeamAsyncTask = new getTeamAsyncTask();
            }
        }

        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            getTeamAsyncTask = new getTeamAsyncTask();

        }

        if (getTeamAsyncTask == null) {
            getTeamAsyncTask = new getTeamAsyncTask();
        }


        String language = getResources().getString(R.string.language);
        // The language value comes first, then the company, credential and paging parameters; the
        // whole string goes through Encryption.encrypt and is sent as a single vars parameter.
        String var = language + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" +
                password + "&Type=WFrecommended=" + 1 + "&pageNum=" + pageNum + "&sourceChannel=android&requestOptions=" + 1 + "&return=" + 2;
        String vars = Encryption.encrypt(var);
        // This local url shadows the field, which holds the server base address read from
        // settings.
        String url = this.url + "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + vars;
        getTeamAsyncTask.execute(url);

    }


    /**
     * ASYNC TASK for get Team
     */
    private class getTeamAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page shows the spinner here; for later pages it stays visible from
            // setRequestItems.
            if (pageNum == 1) {
                ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args) {
            JSONParser jsonParser = new JSONParser();
            String jsonString = "";
            Log.d("", "HrApp_2013 ");
            try {
                // Any failure is only printed, so the task returns an empty string, and the parse
                // steps in onPostExecute handle that input.
                jsonString = jsonParser.getStringFromUrl(args[0], PopSearchEmployeeForRecommendation.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i("pageNum", pageNum + "");
            // The result is dropped if the fragment has left its activity, since the views and
            // getActivity would no longer be usable.
            if (isAdded()) {
                if (pageNum == 1) {
                    try {
                        // On the first page the list is rebuilt from the response read as a JSON
                        // object; if that parse fails, the list starts empty.
                        requestItems = MenaMeUtill.toEmployeeList(new JSONObject(jsonObject));
                    } catch (Exception e) {
                        requestItems = new ArrayList<>();
                    }
                }
                Log.i(TeamFragment.class.getSimpleName(), "Response :" + jsonObject);
                try {
                    Type listType = new TypeToken<ArrayList<EmployeeTeam>>() {
                    }.getType();
                    // The same response is then parsed by Gson as an array of EmployeeTeam and
                    // appended. Any exception here, including one from appending a null result,
                    // ends paging.
                    TemprequestItems = new Gson().fromJson(jsonObject, listType);
                    requestItems.addAll(TemprequestItems);
                    if (TemprequestItems.size() > 0) {
                        // A page of exactly 15 entries is taken to mean more may follow. For
                        // example, 15 entries move pageNum from 1 to 2 and schedule another fetch,
                        // while 7 entries set loadMore to false.
                        if (TemprequestItems.size() == 15) {
                            pageNum++;
                            loadMore = true;
                        } else {
                            loadMore = false;
                        }
                    } else {
                        loadMore = false;
                    }
                } catch (Exception e) {

                    loadMore = false;
                }


                try {
                    Log.i("count", requestItems.size() + "");
                    if (requestItems.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        adpater.notifyDataSetChanged();

                        // Passing true always shows the spinner here; the else branch below hides
                        // it again once no further page is scheduled.
                        setRequestItems(requestItems, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        // The error dialog is shown through the activity's framework
                        // FragmentManager, not the support one this fragment belongs to.
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                }

                if (loadMore) {
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            getTeam();
                        }
                    };
                    // Each further page is fetched three seconds after the previous one finishes,
                    // and this keeps going until a short, empty or unparseable page arrives.
                    handler.postDelayed(runnable, 3000);
                } else {
                    ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                    loadingImageView.setVisibility(View.GONE);
                }
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the task and removing the pending runnable stops fetches from being started
        // after the dialog is destroyed.
        if (getTeamAsyncTask != null) {
            getTeamAsyncTask.cancel(true);
        }

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView2 editTextView2;

        private MyTextWatcher(CustomEditTextView2 editTextView2) {
            this.editTextView2 = editTextView2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty box clears the displayed list instead of showing everyone, until the next
            // page arrives and setRequestItems refilters.
            if (s.toString().length() == 0) {
                searchUsers.clear();
                adpater.notifyDataSetChanged();
            } else if (requestItems != null && requestItems.size() > 0) {
                searchUsers.clear();
                for (int i = 0; i < requestItems.size(); i++) {
                    // Matching is a case-insensitive substring test on the employee name. For
                    // example, typing "ALI" matches "Khalid", because "khalid" contains "ali".
                    if (requestItems.get(i).getEmployeeName().toLowerCase().contains(s.toString().toLowerCase())) {
                        searchUsers.add(requestItems.get(i));
                    }
                }
                adpater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the stored list and refilters it with the current search text. With an empty box,
     * contains("") is true for every name, so all entries are shown.
     */
    public void setRequestItems(ArrayList<EmployeeTeam> requestItems, boolean loadMore) {
        this.requestItems = requestItems;

        // A null or empty list leaves searchUsers and the adapter unchanged; only the spinner is
        // updated.
        if (requestItems != null && requestItems.size() > 0) {
            searchUsers.clear();
            for (int i = 0; i < requestItems.size(); i++) {
                if (requestItems.get(i).getEmployeeName().toLowerCase().contains(username.getText().toString().toLowerCase())) {
                    searchUsers.add(requestItems.get(i));
                }
            }
            adpater.notifyDataSetChanged();
        }
        if (loadMore) {
            loadingImageView.setVisibility(View.VISIBLE);

        } else {
            loadingImageView.setVisibility(View.GONE);
        }
    }
}
