/*
 * Fetches the career-path positions for one team member from the configured server and shows them
 * in a list, with a "no data" label when nothing comes back. onCreateView reads the server
 * settings and login values from FileWriting and the selected EmployeeTeam from the arguments. It
 * then either starts a PositionsAsyncTask through getPositions or rebuilds the adapter from the
 * saved or still-held requestItems. The task's onPostExecute turns the JSON object into
 * MyStatistics rows and fills the list. onPause cancels the task, and onResume starts it again if
 * no rows arrived in the meantime.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.adapter.CareerPositionsAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.MyStatistics;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CareerPathPositions extends MenaMeFragment {

    private String url;
    private FileWriting fileWriting;
    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String password;
    CustomTextView noData;
    EmployeeTeam employeeTeam;
    /**
     * Null until a response has been parsed or restored; after that an empty list means "no
     * positions". onCreateView and onResume both test for null to decide whether a fetch is still
     * needed.
     */
    private ArrayList<MyStatistics> requestItems;
    ListView PositionsListView;
    ImageView progress1;
    /**
     * Kept so onPause can cancel it and onResume can tell whether a cancelled fetch left
     * requestItems unset.
     */
    PositionsAsyncTask asyncTask;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must be Serializable; onCreateView reads them back under the same keys after
        // recreation.
        outState.putSerializable("requestItems", requestItems);
        outState.putSerializable("employeeTeam", employeeTeam);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.positions_menue, container,
                false);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);

        fileWriting = new FileWriting(getActivity());

        // If either map is null the matching fields stay null and end up as the text "null" inside
        // the request built by getPositions.
        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }

        HashMap<String, String> loginMap = fileWriting.readLoginValues();
        if (loginMap != null) {
            employeeCode = loginMap.get("employeeCode");
            password = loginMap.get("employeePassword");
        }

        // The arguments must carry an EmployeeTeam under "employeeTeam"; getPositions dereferences
        // it for the Subordinate parameter.
        employeeTeam = (EmployeeTeam)getArguments().getSerializable("employeeTeam");

        PositionsListView  = (ListView) root.findViewById(R.id.PositionsListView);

        // Gson turns the stored JSON into a UserLogin; the "{}" default gives an instance with no
        // fields set.
        SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("UserInfoPrefs",Context.MODE_PRIVATE);
        String info=appSharedPrefs.getString("info", "{}");
        Gson gson = new Gson();
        UserLogin user = gson.fromJson(appSharedPrefs.getString(
                "info", "{}"), UserLogin.class);


        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        // The click position indexes requestItems directly, which works because every adapter here
        // is built over that same list in the same order.
        PositionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ((BaseActivityHome)getActivity()).showTeamReport(1,employeeTeam,requestItems.get(position));
            }
        });

        // A saved EmployeeTeam replaces the one from the arguments, so a rebuilt view keeps the
        // member it was showing.
        if(savedInstanceState !=null) {
            employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
        }

        // There are three cases. With no rows yet, a fetch may start. With a saved list, it is
        // restored. If the fragment instance kept its rows while only the view was rebuilt, the
        // held list is reused.
        if ( requestItems ==  null){
            // The fetch starts only when this check returns false.
            if ( !MenaMeUtill.checkInternetConnectivity(getActivity())) {
                getPositions();
            }
        }
        else if ( savedInstanceState !=  null &&  savedInstanceState.getSerializable("requestItems") != null){
            requestItems =(ArrayList< MyStatistics> ) savedInstanceState
                    .getSerializable("requestItems");

            if ( requestItems.size() ==  0){
                noData.setVisibility(View.VISIBLE);
            }
            else {
                CareerPositionsAdapter adapter = new CareerPositionsAdapter(requestItems, R.layout.my_statistics, getActivity());
                PositionsListView.setAdapter(adapter);
                noData.setVisibility(View.GONE);
            }
        }else if ( requestItems.size() ==  0){
            noData.setVisibility(View.VISIBLE);
        }
        else {
            CareerPositionsAdapter adapter = new CareerPositionsAdapter(requestItems,R.layout.my_statistics, getActivity());
            PositionsListView.setAdapter(adapter);
            noData.setVisibility(View.GONE);
        }



        getNotificationLayOut();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is retried only after onPause cancelled an earlier task before it delivered
        // rows.
        if ( asyncTask != null && asyncTask.isCancelled() && requestItems == null) {
            if ( !MenaMeUtill.checkInternetConnectivity(getActivity())) {
                getPositions();
            }
        }
    }
    private void getPositions() {

        // Everything after "vars=" is passed through Encryption.encrypt as one string.
        String positionsUrl = url + "/DB/Include/API-V2/GetCarrerPathPostionsAPI.php?vars=";

        // The language string leads the plain query without a key name. The remaining values
        // follow as name=value pairs joined by "&".
        positionsUrl += Encryption.encrypt(getResources().getString(R.string.language)+
                "&companyCode="+compnayCode +
                "&branchCode="+ branchCode +
                "&sharedKey="+ sharedKey +
                "&employeeCode="+ employeeCode+
                "&password="+password+
                "&Subordinate="+employeeTeam.getEmployeeID()+
                "&sourceChannel=android"+
                "&requestOptions=1"+
                "&return=2");

        asyncTask = new PositionsAsyncTask();
        asyncTask.execute(positionsUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( asyncTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so its response is dropped and
            // requestItems stays null for onResume to retry.
            asyncTask.cancel(true);
        }
    }
    private class PositionsAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            try{

                JSONParser jParser = new JSONParser();
                // The first and only URL passed to execute; any exception leads to an empty string
                // being returned instead.
                String result = jParser.getStringFromUrl(url[0],getActivity());
                return result;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView progress = (ImageView) root.findViewById(R.id.loadingImageView);
            progress.setVisibility(View.GONE);

            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + result);
            int i = 0;
            try {
                // An empty or non-JSON result throws here. The catch below then installs an empty
                // list, so the user sees the no-data label.
                JSONObject jsonObject = new JSONObject(result);
                requestItems = new ArrayList< MyStatistics>();
                String key= "";

                //Get list of keys
                Iterator keysIterator = jsonObject.keys();
                // The keys are copied into a list first so they can be walked by index. Row order
                // follows the JSONObject's key iteration order.
                List<String> keysList = new ArrayList< String>();
                while (keysIterator.hasNext()) {
                    Object theKey = keysIterator.next();
                    keysList.add((String) theKey);
                }

                for(i=0; i< keysList.size();i++)
                {
                    key= keysList.get(i);
                    Gson gson = new Gson();
                    // Each key's value is deserialized on its own. A single malformed value throws
                    // and replaces every row parsed so far with an empty list.
                    MyStatistics requestItem = gson.fromJson(jsonObject.getString(key),MyStatistics.class);
                    requestItems.add(requestItem);
                }
            }
            catch (Exception e) {
                requestItems = new ArrayList< MyStatistics>();
            }

            if ( requestItems != null) {
                if ( requestItems.size() ==  0){
                    noData.setVisibility(View.VISIBLE);
                }
                else {
                    // A new adapter replaces any earlier one, so a repeated fetch shows only the
                    // latest response.
                    CareerPositionsAdapter adapter = new CareerPositionsAdapter(requestItems, R.layout.my_statistics, getActivity());
                    PositionsListView.setAdapter(adapter);
                    noData.setVisibility(View.GONE);
                }
            }
            else {
                CustomDialogFragmentView messageDialog = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError),2);
                messageDialog.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }
}
