/*
 * Lets a manager pick one team member from a filterable dropdown and load that person's appraisal
 * results into an expandable list. onCreateView reads the server settings and login values, wires
 * the views and installs a placeholder employee adapter. onActivityCreated either restores the
 * saved lists or calls getEmployee, whose task replaces that adapter with the team list. Choosing
 * a row sets employeeTeam; the save button then sends an encrypted request through
 * EvaluationAsyncTask, which fills requestItems and calls generateListitems. onPause cancels both
 * tasks, and onResume restarts the team request if the list is still missing.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopDateSelectwithEmployee;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.adapter.PerformanceStatisticadapter;
import com.melsalia.jo.kafaa.bean.Appraisal;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EmployeeAppraisalPerformance extends MenaMeFragment implements View.OnTouchListener {
    private FileWriting fileWriting;
    /**
     * Running team-list request; onResume checks whether it is null or cancelled to decide on a
     * new fetch.
     */
    private getEmployeeAsyncTask getEmployeeAsyncTask;
    /**
     * Running evaluation request, started from the save button and cancelled in onPause.
     */
    private EvaluationAsyncTask EvaluationAsyncTask;
    LinearLayout employeeLinearLayout;

    /**
     * Credentials read from the stored login values in onCreateView and sent with every request;
     * they stay null if nothing is stored.
     */
    private String employeeCode;
    private String password;
    private String url;
    /**
     * Server settings read in onCreateView; url is the base that each API path is appended to.
     */
    private String compnayCode;
    private String branchCode;
    private String sharedKey;

    CustomEditTextView2 searchEmployee;
    CustomButtonView saveButton;

    /**
     * Sizes the employee dropdown to the height of the first row times the row count, capped at
     * five rows, so a long list scrolls inside a fixed box. For example, 48-pixel rows give 144
     * for three items and 240 for eight. Every row is assumed to be as tall as the first.
     * measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
     */
    public void setListViewLayoutParams_5items() {
        try {
            int numItems = adapter.getCount();
            View listItem = null;
            if (adapter.getCount() > 0) {
                listItem = adapter.getView(0, null, employeeListView);
                listItem.measure(0, 0);
            }
            ViewGroup.LayoutParams layoutParams = employeeListView.getLayoutParams();

            switch (numItems) {
                case 0:
                    // With no items there is no row to measure, so the height is set to zero
                    // directly.
                    layoutParams.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    layoutParams.height = listItem.getMeasuredHeight() * numItems;
                    break;
                default:
                    layoutParams.height = listItem.getMeasuredHeight() * 5;
            }

            employeeListView.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

    ListView employeeListView;
    EmployeeAdapterSpinner adapter;
    /**
     * The subordinate picked from the dropdown; the save button refuses to send a request while it
     * is null.
     */
    EmployeeTeam employeeTeam;

    /**
     * Last dialog shown from the save button; clicks are ignored while it is visible.
     */
    private CustomDialogFragmentView cdd;

    //Listview
    CustomExpandableListView EvaluationListView;
    /**
     * Appraisal results from the last evaluation request; null until one completes or is restored.
     */
    private ArrayList<Appraisal> requestItems;
    CustomTextView noData;


    /**
     * Sent as FromDate and ToDate in the evaluation request.
     */
    String startDate = "";
    String endDate = "";
    private ArrayList<EmployeeTeam> employeeTeamList;

    DisabledTextView nametext, positiontext;
    CustomDisableTextViewBasic idtext;

    /**
     * Saves the loaded lists and the chosen employee so onActivityCreated can rebuild the screen
     * without new requests. Each value is stored only when non-null, so a missing key means it was
     * never loaded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (requestItems != null)
            outState.putSerializable("requestItems", requestItems);

        if (employeeTeamList != null)
            outState.putSerializable("employeeTeamList", employeeTeamList);

        if (employeeTeam != null)
            outState.putSerializable("employeeTeam", employeeTeam);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = (ArrayList<Appraisal>) savedInstanceState.getSerializable("requestItems");

                // An empty restored result shows the no-data text instead of building an empty
                // adapter.
                if (requestItems.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    EvaluationListView.setVisibility(View.GONE);
                } else {
                    generateListitems();
                }
            }

            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("employeeTeamList")) {
                    employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
                    // Rebuilds the dropdown from the restored team list; the adapter set up in
                    // onCreateView has no data.
                    adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), EmployeeAppraisalPerformance.this);
                    employeeListView.setAdapter(adapter);
                    setListViewLayoutParams_5items();

                    employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            employeeTeam = (EmployeeTeam) adapter.getItem(position);
                            searchEmployee.setText(employeeTeam.getEmployeeName());
                            employeeListView.setVisibility(View.GONE);
                            searchEmployee.setEnabled(false);


                        }
                    });
                }
            }

            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("employeeTeam")) {
                    employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
                }
            }

        }

        // Fetches the team only on a fresh start. If there is saved state but no list key,
        // onResume starts the fetch instead, because getEmployeeAsyncTask is still null.
        if (employeeTeamList == null && savedInstanceState == null) {
            getEmployee();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // root is the fragment's shared view root; both tasks look up the loading image through
        // it.
        root = (ViewGroup) inflater.inflate(R.layout.employee_performance, container, false);

        searchEmployee = (CustomEditTextView2) root.findViewById(R.id.searchEmployee);
        searchEmployee.setEnabled(false);
        // The watcher filters the dropdown as text is typed and turns the save button on or off.
        searchEmployee.addTextChangedListener(new MyTextWatcher(searchEmployee, (LinearLayout) searchEmployee.getParent()));
        employeeListView = (ListView) root.findViewById(R.id.employeeListView);
        employeeLinearLayout = (LinearLayout) root.findViewById(R.id.employeeLinearLayout);
        // Tapping the employee box toggles the dropdown and lets the field be edited only while
        // the list is open. Clearing the text makes the watcher disable the save button, and
        // filtering with "" shows every employee again. employeeTeam keeps its old value.
        employeeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (employeeListView.getVisibility() == View.GONE) {
                        employeeListView.setVisibility(View.VISIBLE);
                        searchEmployee.setEnabled(true);


                    } else {
                        employeeListView.setVisibility(View.GONE);
                        searchEmployee.setEnabled(false);
                    }
                    searchEmployee.setText("");
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        employeeListView.setOnTouchListener(this);

        noData = (CustomTextView) root.findViewById(R.id.noDataText);


        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {

            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }

        HashMap<String, String> logins = fileWriting.readLoginValues();
        if (logins != null) {
            employeeCode = logins.get("employeeCode");
            password = logins.get("employeePassword");
        }

        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);


        //Listview
        EvaluationListView = (CustomExpandableListView) root.findViewById(R.id.EvaluationListView);


        saveButton = (CustomButtonView) root.findViewById(R.id.saveButton);
        saveButton.setEnabled(false);
        // Checks that an employee is chosen before building the evaluation request. If none is
        // chosen, the field is marked as required and a message dialog is shown. Otherwise the
        // normal border is restored.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(cdd != null && cdd.isVisible())) {
                    boolean check = false;

                    if (employeeTeam == null) {
                        ((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        check = true;
                    } else {
                        ((ViewGroup) searchEmployee.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    if (check) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        return;
                    }

                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        saveButton.setEnabled(false);
                    } else {

                        // The query starts with the language resource and adds the settings,
                        // credentials, the chosen subordinate's ID and the date range. The whole
                        // string is encrypted into a single vars parameter.
                        String data = getResources().getString(R.string.language) +
                                "&companyCode=" + compnayCode +
                                "&branchCode=" + branchCode +
                                "&sharedKey=" + sharedKey +
                                "&employeeCode=" + employeeCode +
                                "&password=" + password +
                                "&Subordinate=" + employeeTeam.getEmployeeID() +
                                "&FromDate=" + startDate +
                                "&ToDate=" + endDate +
                                "&sourceChannel=android" +
                                "&return=2";


                        String query = Encryption.encrypt(data);
                        String loginUrl = url + "/DB/Include/API-V2/EvaluationResultsMSSAPI.php?vars=" + query;

                        EvaluationAsyncTask = new EvaluationAsyncTask();
                        EvaluationAsyncTask.execute(loginUrl);
                    }
                }
            }
        });
        // Taps on the background or the scroll area close the dropdown, lock the field and hide
        // the keyboard.
        RelativeLayout parent = (RelativeLayout) root.findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        LinearLayout scroll = (LinearLayout) root.findViewById(R.id.scroll);
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });


        if (employeeListView != null) {
            // employeeTeamList may still be null here; this adapter is replaced once the list is
            // loaded or restored. Having an adapter lets the box's click handler toggle the list.
            adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
            employeeListView.setAdapter(adapter);
            employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Setting the name fires MyTextWatcher: it filters the list by that name and
                    // enables the save button, because the text is now non-empty.
                    employeeTeam = (EmployeeTeam) adapter.getItem(position);
                    searchEmployee.setText(employeeTeam.getEmployeeName());
                    employeeListView.setVisibility(View.GONE);
                    searchEmployee.setEnabled(false);
                    MenaMeUtill.hidekeyboard(getActivity());
                }
            });
        }

        // When the view is rebuilt on the same instance, for example after returning from the back
        // stack, results already in memory are shown again without a request.
        if (requestItems != null)
            generateListitems();

        getNotificationLayOut();
        return root;
    }

    /**
     * Stops enclosing scroll containers from taking the gesture so the nested dropdown can scroll.
     * It returns false so the list still handles the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Shows requestItems in the expandable list, sized by the static overload. The local adapter
     * here shadows the adapter field used by the employee dropdown.
     */
    private void generateListitems() {

        final PerformanceStatisticadapter adapter = new PerformanceStatisticadapter(requestItems, getActivity(), employeeTeam);
        EvaluationListView.setAdapter(adapter);
        setListViewLayoutParams_5items(adapter, EvaluationListView);

        // This listener will collapse other expanded groups
        EvaluationListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        EvaluationListView.collapseGroup(i);
                    }
                }
            }
        });

        EvaluationListView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
    }


    /**
     * Requests the manager's team using the same settings and credentials as the evaluation
     * request, but with no subordinate or dates.
     */
    void getEmployee() {

        String data = getResources().getString(R.string.language) +
                "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode +
                "&password=" + password +
                "&sourceChannel=android" +
                "&return=2";


        String query = Encryption.encrypt(data);
        String loginUrl = url + "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + query;


        getEmployeeAsyncTask = new getEmployeeAsyncTask();
        getEmployeeAsyncTask.execute(loginUrl);
    }

    private class getEmployeeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                return new JSONParser().getStringFromUrl(args[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);

            // Skips all view work if the fragment is no longer attached, since getActivity and
            // getResources need a host.
            if (isAdded()) {
                ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
                Log.i(PopDateSelectwithEmployee.class.getSimpleName(), "Response :" + jsonResponse);

                try {
                    // An empty or malformed response makes the JSONObject constructor throw,
                    // leaving an empty non-null list. A non-null list stops onResume from fetching
                    // again.
                    employeeTeamList = MenaMeUtill.toEmployeeList(new JSONObject(jsonResponse));
                } catch (Exception e) {
                    employeeTeamList = new ArrayList<>();
                }

                adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), EmployeeAppraisalPerformance.this);
                employeeListView.setAdapter(adapter);
                setListViewLayoutParams_5items();
                employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        employeeTeam = (EmployeeTeam) adapter.getItem(position);
                        searchEmployee.setText(employeeTeam.getEmployeeName());
                        employeeListView.setVisibility(View.GONE);
                        searchEmployee.setEnabled(false);
                        MenaMeUtill.hidekeyboard(getActivity());
                    }
                });
            }
        }
    }


    private class EvaluationAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                return new JSONParser().getStringFromUrl(args[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + jsonResponse);


            try {
                // TypeToken keeps the generic element type so Gson builds Appraisal objects rather
                // than untyped maps.
                Type listType = new TypeToken<ArrayList<Appraisal>>() {
                }.getType();
                // Gson returns null for an empty response, such as the "" returned after a failed
                // fetch, which leads to the error dialog below. Malformed JSON throws instead and
                // is treated as no data.
                requestItems = new Gson().fromJson(jsonResponse, listType);
            } catch (Exception e) {
                requestItems = new ArrayList<>();
            }
            if (requestItems != null) {

                if (requestItems.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    EvaluationListView.setVisibility(View.GONE);
                } else {
                    generateListitems();
                }
            } else {
                CustomDialogFragmentView cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }


        }
    }

    /**
     * Cancelling with interrupt stops both requests when the screen leaves the foreground, so
     * their results never reach a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EvaluationAsyncTask != null)
            EvaluationAsyncTask.cancel(true);
        if (getEmployeeAsyncTask != null)
            getEmployeeAsyncTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the team request again if it was cancelled, or never ran, before the list loaded.
        if (employeeTeamList == null && (getEmployeeAsyncTask == null || getEmployeeAsyncTask.isCancelled())) {
            getEmployee();
        }
    }

    /**
     * Sizes the results list to one child row plus five group rows, both measured from the first
     * group. For example, a 100-pixel child and 40-pixel groups give 300. With no groups the
     * height is left unchanged.
     */
    public static void setListViewLayoutParams_5items(PerformanceStatisticadapter listAdapter, CustomExpandableListView listView) {
        if (listAdapter.getGroupCount() > 0) {
            View listItem = listAdapter.getChildView(0, 0, false, null, listView);
            View groupItem = listAdapter.getGroupView(0, false, null, listView);
            listItem.measure(0, 0);
            groupItem.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = listItem.getMeasuredHeight() * 1 + groupItem.getMeasuredHeight() * 5;

            listView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Reacts to edits in the search field. Non-empty text filters the dropdown, restores the
     * normal border and enables save. Empty or whitespace-only text, such as "  " after trim,
     * disables save.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;
        private CustomEditTextView2 editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView view, LinearLayout layout) {
            this.editext1 = view;
            this.layout = layout;
        }

        /**
         * The constructor used in this fragment; the list is filtered only when this field is set.
         */
        private MyTextWatcher(CustomEditTextView2 view, LinearLayout layout) {
            this.editext2 = view;
            this.layout = layout;
        }

        public void afterTextChanged(Editable editable) {
            if (editable.toString().trim().length() > 0) {
                if (editext2 != null) {
                    // Filters by the live text of searchEmployee and then resizes the dropdown to
                    // the filtered count.
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }

                layout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }
}
