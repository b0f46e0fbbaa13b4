/*
 * Shows a manager's team as a list that loads in pages of 15. Company, branch and login values
 * come from FileWriting and are joined into a query string, which is encrypted and fetched by an
 * AsyncTask. Each response is parsed with Gson into EmployeeTeam items and appended to
 * requestItems. While pages come back full, the next page is fetched after a 3-second delay.
 * requestItems, pageNum and loadMore are shared by the view setup, the task, the saved-state
 * bundle and an open PopSearch dialog. Tapping a row, or a result passed back from search, opens
 * PopUserCardFullProfile.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.TeamAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class TeamFragment extends MenaMeFragment implements AdapterView.OnItemClickListener, PopSearch.OnSerachListener {
    /**
     * requestItems holds every page loaded so far. TemprequestItems holds only the most recently
     * parsed page or the restored list.
     */
    private ArrayList<EmployeeTeam> requestItems, TemprequestItems;
    ListView teamListView;
    TeamAdapter adapter;
    //Store Setting
    private String companyCode;
    private String branchCode;
    private String url;
    private String sensitiveKey;
    //employee profile
    private String employeeCode;
    private String employeePassword;
    DisabledTextView nametext, positiontext, idtext;
    private FileWriting fileWriting;
    getTeamAsyncTask getTeamAsyncTask;
    Handler handler;
    Runnable runnable;
    CustomDialogFragmentView cdd;
    ImageView searchEmployee;
    PopSearch mFragment;
    /**
     * Stays true only while the last page came back with exactly 15 items. It decides whether
     * another fetch is scheduled and is also handed to PopSearch.
     */
    boolean loadMore = true;
    CustomTextView noData;
    /**
     * The next page to request, starting at 1. Page 1 also shows and hides the loading image and
     * starts a fresh list.
     */
    int pageNum = 1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (requestItems != null)
            outState.putSerializable("requestItems", requestItems);
        outState.putInt("pageNum", pageNum);
        outState.putBoolean("loadMore", loadMore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.team, container, false);
        // An AsyncTask instance can execute only once, so getTeam replaces this instance after it
        // finishes.
        if (getTeamAsyncTask == null)
            getTeamAsyncTask = new getTeamAsyncTask();
        searchEmployee = (ImageView) root.findViewById(R.id.searchEmployee);
        searchEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is refused only when a loaded list is empty. If nothing has loaded yet
                // (null), the dialog still opens, with a null list.
                if (requestItems != null && requestItems.size() == 0) {
                    Toast toast = Toast.makeText(getActivity(), R.string.no_empolyee, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                mFragment = new PopSearch();
                Bundle args = new Bundle();
                args.putSerializable("requestItems", requestItems);
                args.putBoolean("loadMore", loadMore);
                mFragment.setArguments(args);
                // Sets this fragment as the dialog's target so PopSearch can reach it as its
                // listener.
                mFragment.setTargetFragment(TeamFragment.this, 0);
                mFragment.show(getActivity().getSupportFragmentManager(), "pop");

            }
        });
        noData = (CustomTextView) root.findViewById(R.id.noDataText);
        fileWriting = new FileWriting(getActivity());
        // If the settings or login maps are null, these fields stay null and show up as the text
        // "null" in the request string.
        final HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        if (settingsMap != null) {
            this.companyCode = settingsMap.get("companyCode");
            this.branchCode = settingsMap.get("branchCode");
            this.url = settingsMap.get("urlSettings");
            this.sensitiveKey = settingsMap.get("sharedKey");
        }
        final HashMap<String, String> loginMap = fileWriting.readLoginValues();
        if (loginMap != null) {
            this.employeeCode = loginMap.get("employeeCode");
            this.employeePassword = loginMap.get("employeePassword");
        }
        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (DisabledTextView) root.findViewById(R.id.idtext);
        teamListView = (ListView) root.findViewById(R.id.teamListView);
        teamListView.setOnItemClickListener(this);
        // There are three paths. A saved bundle restores state. Non-null fields mean this instance
        // survived with only its view rebuilt. Otherwise this is a first load.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = new ArrayList<EmployeeTeam>();
                // The restored list is copied into a new ArrayList, so the adapter gets its own
                // list.
                TemprequestItems = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("requestItems");
                requestItems.addAll(TemprequestItems);
                if (requestItems.size()==0)
                    noData.setVisibility(View.VISIBLE);
                else{
                    adapter = new TeamAdapter(requestItems, R.layout.custom_user, getActivity());
                    teamListView.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                    searchEmployee.setVisibility(View.VISIBLE);
                }
            }
            // Both keys are always written in onSaveInstanceState, so they are present whenever a
            // bundle exists.
            pageNum = savedInstanceState.getInt("pageNum");
            loadMore = savedInstanceState.getBoolean("loadMore");
            if (loadMore)
                getTeam();

        } else if (requestItems != null && loadMore) {
            adapter = new TeamAdapter(requestItems, R.layout.custom_user, getActivity());
            teamListView.setAdapter(adapter);
            getTeam();
        } else if (requestItems != null) {
            adapter = new TeamAdapter(requestItems, R.layout.custom_user, getActivity());
            teamListView.setAdapter(adapter);
        } else {
            getTeam();
        }
        getNotificationLayOut();
        return root;
    }

    private void getTeam() {

        // A running task that is not cancelled means a page is already in flight, so this returns
        // instead of requesting the same page twice. A cancelled but still running task is
        // replaced by a new instance.
        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!getTeamAsyncTask.isCancelled()) {
                return;
            } else {
                getTeamAsyncTask = new getTeamAsyncTask();
            }
        }
        if (getTeamAsyncTask != null && getTeamAsyncTask.getStatus() == AsyncTask.Status.FINISHED)
            getTeamAsyncTask = new getTeamAsyncTask();
        if (getTeamAsyncTask == null)
            getTeamAsyncTask = new getTeamAsyncTask();
        final String endPoint = url + "/DB/Include/API-V2/GetManagerTeamAPI.php?vars=";
        // For example, with pageNum 2 the string ends
        // "&resultPerPage=15&pageNum=2&sourceChannel=android&requestOptions=1&return=2". The whole
        // string is encrypted and appended after "vars=".
        final String param = getResources().getString(R.string.language) + "&companyCode=" + companyCode + "&branchCode=" + branchCode + "&sharedKey=" + sensitiveKey + "&employeeCode=" + employeeCode + "&password=" + employeePassword + "&resultPerPage=15&pageNum=" + pageNum + "&sourceChannel=android&requestOptions=1&return=2";
        final String encoded = Encryption.encrypt(param);
        final String api = endPoint + encoded;

        getTeamAsyncTask.execute(api);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                            long arg3) {
        // pos indexes requestItems directly because the adapter is built on that list.
        EmployeeTeam employeeTeam = requestItems.get(pos);
        PopUserCardFullProfile popUserCardFullProfile = new PopUserCardFullProfile();
        Bundle arg = new Bundle();
        arg.putSerializable("Employee", employeeTeam);
        popUserCardFullProfile.setArguments(arg);
        // The card is shown with the framework fragment manager, while PopSearch uses the support
        // manager.
        popUserCardFullProfile.show(getActivity().getFragmentManager(), "PopUserCard");
    }

    @Override
    public void onAddFriendSubmit(EmployeeTeam peopleInfoObj) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PopUserCardFullProfile popUserCardFullProfile = new PopUserCardFullProfile();
        Bundle arg = new Bundle();
        arg.putSerializable("Employee", peopleInfoObj);
        popUserCardFullProfile.setArguments(arg);
        popUserCardFullProfile.show(getActivity().getFragmentManager(), "PopUserCard");

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Fetches and applies one page. The loading image is shown only before page 1.
     */
    private class getTeamAsyncTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            if (pageNum == 1)
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... url) {
            // the request URL carries the encrypted credentials, so it is not logged
            Log.d("", "Vendor_2013 ");
            try {
                // Any exception becomes an empty string. Gson then yields null, addAll throws, and
                // the catch in onPostExecute stops paging.
                return new JSONParser().getStringFromUrl(url[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("pageNum", "" + pageNum);
            // If the fragment is detached, nothing is updated and no further page is scheduled.
            if (!isAdded())
                return;
            if (pageNum == 1) {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
                // Page 1 replaces the list rather than appending to it.
                requestItems = new ArrayList<EmployeeTeam>();
            }
            Log.i(TeamFragment.class.getSimpleName(), "Response :" + result);

            try {
                Type collectionType = new TypeToken<ArrayList<EmployeeTeam>>() {
                }.getType();
                TemprequestItems = (ArrayList<EmployeeTeam>) new Gson().fromJson(result, collectionType);
                requestItems.addAll(TemprequestItems);
                // a full page of 15 means more results may follow
                if (TemprequestItems != null && TemprequestItems.size() > 0 && TemprequestItems.size() == 15) {
                    pageNum += 1;
                    loadMore = true;
                } else {
                    loadMore = false;
                }
                // Keeps an open search dialog in step with the growing list and the paging flag.
                if (mFragment != null) {
                    mFragment.setRequestItems(requestItems, loadMore);
                }
            } catch (Exception e) {
                loadMore = false;
                if (mFragment != null) {
                    mFragment.setRequestItems(requestItems, loadMore);
                }
            }
            try {

                Log.i("count", "" + requestItems.size());
                // Shows the no-data text only when nothing at all has been loaded, not when a
                // later page is empty.
                if (requestItems.size() == 0)
                    noData.setVisibility(View.VISIBLE);
                else {
                    // The first non-empty result creates and sets the adapter. Later results only
                    // notify the existing one.
                    if (adapter == null) {
                        adapter = new TeamAdapter(requestItems, R.layout.custom_user, getActivity());

                        teamListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    noData.setVisibility(View.GONE);
                    searchEmployee.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isAdded()) {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);

                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            }
            // The next page is requested through getTeam after 3000 ms. The handler and runnable
            // are kept in fields so onDestroy can remove the latest pending call.
            if (loadMore) {
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        getTeam();
                    }
                };
                handler.postDelayed(runnable, 3000);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getTeamAsyncTask != null)
            getTeamAsyncTask.cancel(true);
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }
}
