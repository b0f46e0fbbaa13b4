/*
 * Shows the manager's team-report menu: five tappable sections whose visibility is set from a
 * "ReportsPermission" JSON string in the UserInfoPrefs preferences. Each section opens a selection
 * popup or a team report screen. The manager's team list is fetched once through getEmployee and a
 * background task, and clicks are ignored until that list is non-empty. The list and the
 * permission string go into saved state so a recreated screen skips the request; onPause cancels a
 * running request and onResume starts a new one while no list has arrived.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal.PopDateSelectwithEmployeeSurvey;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.PopSelectEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostBusinessTrips.PopSelectCostBusinessTrip;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings.PopSelectCostTraining;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopDateSelectwithEmployee;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamReportsMenu extends MenaMeFragment implements View.OnClickListener {

    /**
     * Dialog shown when every section is hidden; it is created at most once per fragment instance,
     * so repeated applyPermissions calls do not open more than one.
     */
    CustomDialogFragmentView cdd;
    LinearLayout appraisalLayout;
    LinearLayout costTrainingLayout;
    LinearLayout costBusinessTrip;
    LinearLayout calenderViewLayout;
    LinearLayout careerPathLayout;
    /**
     * Handle to the running request, used by onPause to cancel it and by onResume to decide
     * whether to fetch again.
     */
    private getEmployeeAsyncTask getEmployeeAsyncTask;
    private String branchCode, compnayCode, employeeCode, password, sharedKey, url;


    /**
     * Null until the team request has finished; after a response or a failure it is non-null but
     * can be empty.
     */
    private ArrayList<EmployeeTeam> employeeTeamList;
    private FileWriting fileWriting;
    ImageView progress1;
    /**
     * Raw permission JSON; empty until it is read from preferences or restored from saved state.
     */
    private String Permission = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved only once it has loaded, and the permission string only when it is
        // non-empty.
        if (employeeTeamList != null)
            outState.putSerializable("employeeTeamList", employeeTeamList);

        if (!Permission.isEmpty())
            outState.putString("Permission", Permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already applied the permission string from preferences; a saved value
        // read here replaces it and is applied again below.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("employeeTeamList")) {
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");

            }

            if (savedInstanceState.containsKey("Permission"))
                Permission = savedInstanceState.getString("Permission");
        }
        // Fetches only when saved state had no list.
        if (employeeTeamList == null) {
            getEmployee();
        }
        if (Permission != null && Permission.length() > 0)
            applyPermissions(Permission);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.team_report_menu, container, false);


        fileWriting = new FileWriting(getActivity());


        // Connection and login fields stay null when the matching read returns null.
        HashMap<String, String> list = fileWriting.readSettingsValues();
        if (list != null) {
            compnayCode = list.get("companyCode");
            branchCode = list.get("branchCode");
            url = list.get("urlSettings");
            sharedKey = list.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        appraisalLayout = (LinearLayout) root.findViewById(R.id.appraisalLayout);
        careerPathLayout = (LinearLayout) root.findViewById(R.id.careerPathLayout);
        costTrainingLayout = (LinearLayout) root.findViewById(R.id.costTrainingLayout);
        costBusinessTrip = (LinearLayout) root.findViewById(R.id.costBusinessTrip);
        calenderViewLayout = (LinearLayout) root.findViewById(R.id.calenderViewLayout);

        // All five sections share this fragment's onClick, which switches on the view ID.
        appraisalLayout.setOnClickListener(this);
        careerPathLayout.setOnClickListener(this);
        costTrainingLayout.setOnClickListener(this);
        costBusinessTrip.setOnClickListener(this);
        calenderViewLayout.setOnClickListener(this);

        getNotificationLayOut();

        SharedPreferences settings = getActivity().
                getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        // A missing "ReportsPermission" entry yields an empty string, so no section visibility is
        // changed and all stay as laid out.
        Permission = settings.getString("ReportsPermission", "");
        if (Permission.length() > 0)
            applyPermissions(Permission);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a request only when no list exists and there is no task or the last one was
        // cancelled; this check prevents a second request while the one from onActivityCreated is
        // still running.
        if (employeeTeamList == null && (getEmployeeAsyncTask == null || getEmployeeAsyncTask.isCancelled()))
            getEmployee();

    }

    @Override
    public void onClick(View v) {

        // Every click is ignored while the team list is null or empty, including clicks on
        // sections that do not pass the list on.
        if (employeeTeamList == null || employeeTeamList.size() == 0)
            return;
        // The appraisal and career path popups receive the team list as an argument, and the two
        // cost popups receive none. The calendar section calls showTeamReport(4, null, null) on
        // the host, which must be a BaseActivityHome or the cast fails.
        switch (v.getId()) {
            case R.id.appraisalLayout:
                PopDateSelectwithEmployeeSurvey popDateSelectwithEmployee = new PopDateSelectwithEmployeeSurvey();
                Bundle args = new Bundle();
                args.putSerializable("employeeTeamList", employeeTeamList);
                popDateSelectwithEmployee.setArguments(args);
                popDateSelectwithEmployee.show(getFragmentManager(), "popupForm");
                break;
            case R.id.costTrainingLayout:
                PopSelectCostTraining popSelectCostTraining = new PopSelectCostTraining();
                popSelectCostTraining.show(getFragmentManager(), "popupForm");
                break;
            case R.id.costBusinessTrip:
                PopSelectCostBusinessTrip popSelectCostBusinessTrip = new PopSelectCostBusinessTrip();
                popSelectCostBusinessTrip.show(getFragmentManager(),"popupForm");
                break;
            case R.id.calenderViewLayout:


                ((BaseActivityHome) getActivity()).showTeamReport(4, null, null);

                break;
            case R.id.careerPathLayout:
                PopSelectEmployee popSelectEmployee = new PopSelectEmployee();
                Bundle args1 = new Bundle();
                args1.putSerializable("employeeTeamList", employeeTeamList);
                popSelectEmployee.setArguments(args1);
                popSelectEmployee.show(getFragmentManager(), "popupForm");
                break;

        }
    }


    /**
     * Builds the query in the same way as other team requests, with the language first, then the
     * credentials, encrypted as the vars parameter of GetManagerTeamCodeAPI.php. Unlike the
     * per-member requests, it sends no member or survey values.
     */
    void getEmployee() {
        String language = getResources().getString(R.string.language);
        String data = language + "&companyCode=" + compnayCode + "&branchCode="
                + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
                + "&password=" + password + "&sourceChannel=android&return=2";
        String vars = Encryption.encrypt(data);
        String urlToGet = url + "/DB/Include/API-V2/"
                + "GetManagerTeamCodeAPI.php"
                + "?vars=" + vars;
        getEmployeeAsyncTask = new getEmployeeAsyncTask();
        getEmployeeAsyncTask.execute(urlToGet);
    }

    private class getEmployeeAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView progressBleLayout = (ImageView) TeamReportsMenu.this.root.findViewById(R.id.loadingImageView);
            progressBleLayout.setVisibility(View.VISIBLE);


        }


        @Override
        protected String doInBackground(String... params) {
            String response = "";
            JSONParser parser = new JSONParser();
            try {

                // If the fetch throws, the empty string is returned, and it then fails to parse
                // below.
                response = parser.getStringFromUrl(params[0], getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            ImageView progressBleLayout = (ImageView) TeamReportsMenu.this.root.findViewById(R.id.loadingImageView);
            progressBleLayout.setVisibility(View.GONE);
            Log.i(PopDateSelectwithEmployee.class.getSimpleName(), "Response :" + response);
            try {

                // The response is expected to be a JSON object, which toEmployeeList converts into
                // team members.
                JSONObject jsonObject = new JSONObject(response);
                employeeTeamList = MenaMeUtill.toEmployeeList(jsonObject);


            } catch (Exception e) {
                // Any parse or conversion failure leaves an empty list, which keeps clicks
                // disabled and stops onResume from fetching again.
                employeeTeamList = new ArrayList<>();
            }


        }
    }

    /**
     * For each of the five keys, "0" hides the matching section and any other value shows it. A
     * missing key throws at that point, leaving the earlier sections set and the later ones
     * untouched. Example: {"EvaluationResults":"1","CarrerPath":"0"} shows appraisal, hides career
     * path, then stops at CostTraining.
     */
    private void applyPermissions(String data) {
        Log.i(TeamReportsMenu.class.getSimpleName(), "Response :" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("EvaluationResults").equals("0"))
                appraisalLayout.setVisibility(View.GONE);
            else
                appraisalLayout.setVisibility(View.VISIBLE);
            if (jsonObject.getString("CarrerPath").equals("0"))
                careerPathLayout.setVisibility(View.GONE);
            else
                careerPathLayout.setVisibility(View.VISIBLE);
            if (jsonObject.getString("CostTraining").equals("0"))
                costTrainingLayout.setVisibility(View.GONE);
            else
                costTrainingLayout.setVisibility(View.VISIBLE);
            if (jsonObject.getString("CostTrips").equals("0"))
                costBusinessTrip.setVisibility(View.GONE);
            else
                costBusinessTrip.setVisibility(View.VISIBLE);
            if (jsonObject.getString("WeeklyView").equals("0"))
                calenderViewLayout.setVisibility(View.GONE);
            else
                calenderViewLayout.setVisibility(View.VISIBLE);
            // Only when all five keys are "0" does the no-permission dialog appear.
            if ((jsonObject.getString("EvaluationResults").equals("0"))
                    && jsonObject.getString("CarrerPath").equals("0")
                    && jsonObject.getString("CostTraining").equals("0")
                    && jsonObject.getString("CostTrips").equals("0")
                    && jsonObject.getString("WeeklyView").equals("0")) {

                if (cdd == null) {
                    cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.no_permission), 14);

                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getEmployeeAsyncTask != null)
            getEmployeeAsyncTask.cancel(true);
    }
}
