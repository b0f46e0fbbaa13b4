/*
 * Shows a dialog for completing the overtime part of one employee's timesheet entry: the overtime
 * type, project, activity and job card are chosen, then the update is sent to the server. The
 * entry comes from the serialized "data" argument and prefills the four pickers, and each picker's
 * visible text and code tag are saved and restored when the dialog is recreated. Each picker
 * header fetches its list once through its own AsyncTask, caches it in a field, and after that
 * only toggles the list. Choosing a project clears activity and job card, and choosing an activity
 * clears job card, so those dependent lists are fetched again with the new codes. The permission's
 * distribution scope decides which of activity and job card are marked and checked as required.
 * Submit validates the form, encrypts the query and sends it; on success it dismisses the dialog
 * and asks the parent fragment to reload, and onPause cancels any task still running.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UpdateTimeSheetApproval;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.OverTimeFormSettings;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements OnTouchListener so each dropdown list can keep its own gestures from being taken over
 * by an ancestor view. The same instance is registered on every list once that list has been
 * filled.
 */
public class PopTimeSheetApprovalOverTime extends DialogFragment implements View.OnTouchListener {
    /**
     * Inflated layout of the dialog. Every async task finds the loading spinner and its list
     * through this field, so none of them may start before onCreateView has run.
     */
    View root;
    private FileWriting fileWriting;
    /**
     * Connection settings and login values read from the saved files in onCreateView. Each one is
     * concatenated into the request strings, so a value left null by a missing map is sent as the
     * text "null".
     */
    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String url;
    private String password;
    LinearLayout jobCardLinearLayout;
    ListView jobCardListView;
    DisabledTextView nametext, Amount, workingHours, title, workingHoursTxt, AmountTxt;
    CustomTextView activityTxt, projectTxt, jobCardTxt, overtimeTypeTxt;
    CustomDisableTextViewBasic idtext;
    /**
     * Each picker keeps its latest task so that onPause can cancel it. A new task object is
     * created for every fetch because an AsyncTask instance can execute only once.
     */
    private getJobcardSystemCodeAsyncTask getJobcardSystemCodeAsyncTask;
    /**
     * Cached picker lists. Null means not loaded yet or cleared by an upstream selection, and it
     * makes the next header tap start a fetch instead of toggling the list.
     */
    private ArrayList<JSONItem> jobcardSystemCodes;
    LinearLayout activityLinearLayout;
    ListView activityListView;
    private getActivitySystemCodeAsyncTask getActivitySystemCodeAsyncTask;
    private getOverTimeSystemCodeAsyncTask getOverTimeSystemCodeAsyncTask;
    private ArrayList<JSONItem> activitySystemCodes;
    private ArrayList<JSONItem> overtimeSystemCodes;
    private getLeaveRequestAsyncTask getLeaveRequestAsyncTask;
    private getProjectSystemCodeAsyncTask getProjectSystemCodeAsyncTask;
    private ArrayList<JSONItem> projectSystemCodes;
    private CustomButtonView submitButton;
    /**
     * The most recently created message dialog. The submit handler checks whether it is visible
     * and ignores taps while it is on screen.
     */
    private CustomDialogFragmentView cdd;
    /**
     * The entry being edited, taken from the "data" argument. Its employee code, transaction date
     * and working hours are sent unchanged with the update.
     */
    UpdateTimeSheetApproval data;
    LinearLayout projectTypeLinearLayout;
    ListView ProjectTypeListView;

    LinearLayout overtimeTypeLinearLayout;
    ListView overtimeTypeListView;
    /**
     * Read in onCreateView. Its distribution scope controls both the required markers shown in the
     * form and the checks made on submit.
     */
    Permission permissionOVERTIME;
    /**
     * Parent list, reloaded through getTimeSheetApproval after a successful update. It is null
     * after the framework recreates the dialog until onActivityCreated restores it from the saved
     * state.
     */
    TimeSheetApprovalsFragment fragment;
    /**
     * Parsed from the raw JSON value of the chosen overtime type each time one is picked from the
     * list.
     */
    OverTimeFormSettings formSettings;

    /**
     * Constructor used by the caller that opens the dialog. It only keeps the parent reference;
     * the entry itself arrives through the fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public PopTimeSheetApprovalOverTime(TimeSheetApprovalsFragment fragment) {
        this.fragment = fragment;
        
    }

    /**
     * No-argument constructor the framework uses when it recreates the dialog. The fragment field
     * is then filled from saved state rather than from this call.
     */
    public PopTimeSheetApprovalOverTime() {
        super();
    }

    /**
     * Saves each picker's visible text, and its code tag as a string when one is set, so choices
     * that were made but not submitted survive recreation. It dereferences the four text views, so
     * it relies on onCreateView having assigned them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("overtimeTypeTxt", overtimeTypeTxt.getText().toString());
        if (overtimeTypeTxt.getTag() != null)
            outState.putString("overtimeTypeTxtTag", overtimeTypeTxt.getTag().toString());

        outState.putString("projectTxt", projectTxt.getText().toString());
        if (projectTxt.getTag() != null)
            outState.putString("projectTxtTag", projectTxt.getTag().toString());

        outState.putString("activityTxt", activityTxt.getText().toString());
        if (activityTxt.getTag() != null)
            outState.putString("activityTxtTag", activityTxt.getTag().toString());

        outState.putString("jobCardTxt", jobCardTxt.getText().toString());
        if (jobCardTxt.getTag() != null)
            outState.putString("jobCardTxtTag", jobCardTxt.getTag().toString());


        // The parent fragment is stored as a reference of the fragment manager, so that it can be
        // recovered when the system recreates this dialog with the no-argument constructor.
        getFragmentManager().putFragment(outState, "fragment", fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the texts and tags restored here overwrite any defaults
        // that onCreateView copied from data.
        if (savedInstanceState != null) {
            fragment = (TimeSheetApprovalsFragment) getFragmentManager().getFragment(savedInstanceState, "fragment");

            overtimeTypeTxt.setText(savedInstanceState.getString("overtimeTypeTxt"));
            projectTxt.setText(savedInstanceState.getString("projectTxt"));
            activityTxt.setText(savedInstanceState.getString("activityTxt"));
            jobCardTxt.setText(savedInstanceState.getString("jobCardTxt"));

            // Restored tags are Strings whatever type they had before. Later code reads tags only
            // through toString or a null check, so the change of type does not affect it.
            if (savedInstanceState.getString("overtimeTypeTxtTag") != null)
                overtimeTypeTxt.setTag(savedInstanceState.getString("overtimeTypeTxtTag"));
            if (savedInstanceState.getString("projectTxtTag") != null)
                projectTxt.setTag(savedInstanceState.getString("projectTxtTag"));
            if (savedInstanceState.getString("activityTxtTag") != null)
                activityTxt.setTag(savedInstanceState.getString("activityTxtTag"));
            if (savedInstanceState.getString("jobCardTxtTag") != null)
                jobCardTxt.setTag(savedInstanceState.getString("jobCardTxtTag"));


        }
        // Copies the current window attributes so that only the size changes: full width, with the
        // height following the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        this.getDialog().setCancelable(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog receives its content, which
        // is why this call comes before inflation.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = (View) inflater.inflate(R.layout.popup_update_timesheet_overtime, container, false);
        fileWriting = new FileWriting(getActivity());

        // Settings and login values come from local files. If either map is null, its fields stay
        // null.
        HashMap<String, String> savedSettings = fileWriting.readSettingsValues();
        if (savedSettings != null) {
            compnayCode = savedSettings.get("companyCode");
            branchCode = savedSettings.get("branchCode");
            url = savedSettings.get("urlSettings");
            sharedKey = savedSettings.get("sharedKey");

        }

        HashMap<String, String> savedValues = fileWriting.readLoginValues();
        if (savedValues != null) {
            employeeCode = savedValues.get("employeeCode");
            password = savedValues.get("employeePassword");

        }


        ImageView closeImageView = (ImageView) root.findViewById(R.id.close);
        // The close button dismisses the dialog without sending anything and without cancelling
        // tasks; those are cancelled in onPause.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });
        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
        title = (DisabledTextView) root.findViewById(R.id.title);
        workingHoursTxt = (DisabledTextView) root.findViewById(R.id.workingHoursTxt);
        AmountTxt = (DisabledTextView) root.findViewById(R.id.AmountTxt);
        workingHours = (DisabledTextView) root.findViewById(R.id.workingHours);
        Amount = (DisabledTextView) root.findViewById(R.id.Amount);
        projectTxt = (CustomTextView) root.findViewById(R.id.projectTxt);
        jobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
        activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
        overtimeTypeTxt = (CustomTextView) root.findViewById(R.id.overtimeTypeTxt);

        // The pickers, listeners, permission markers and submit handler are installed only when
        // arguments exist. Without them the dialog shows only the layout and the close button.
        if (getArguments() != null) {
            data = (UpdateTimeSheetApproval) getArguments().getSerializable("data");
            if (data != null) {
                // Each data field carries both a value and a label text. The hour rows use the
                // label for the caption and the value for the number.
                nametext.setText(data.getEmployeeName().getValue());

                idtext.setText("ID# " + data.getEmployeeCode().getValue());

                workingHours.setText(data.getWorkingHours().getValue());
                Amount.setText(data.getRequiredHours().getValue());

                workingHoursTxt.setText(data.getWorkingHours().getText());
                AmountTxt.setText(data.getRequiredHours().getText());

                title.setText(data.getTransactionDate().getValue() + " - " + getString(R.string.OverTime));
                // After recreation, a default from data fills a picker only when the bundle holds
                // no saved entry for that key. onSaveInstanceState always writes the text keys, so
                // saved text normally wins, while a tag that was never saved falls back to the
                // code from data.
                if (savedInstanceState != null) {
                    if (savedInstanceState.getString("overtimeTypeTxt") == null && !data.getDefaultOvertime().getValue().trim().equals(""))
                        overtimeTypeTxt.setText(data.getDefaultOvertime().getValue());
                    if (savedInstanceState.getString("projectTxt") == null && !data.getProject().getValue().trim().equals(""))
                        projectTxt.setText(data.getProject().getValue());
                    if (savedInstanceState.getString("activityTxt") == null && !data.getActivity().getValue().trim().equals(""))
                        activityTxt.setText(data.getActivity().getValue());
                    if (savedInstanceState.getString("jobCardTxt") == null && !data.getJobCard().getValue().trim().equals(""))
                        jobCardTxt.setText(data.getJobCard().getValue());

                    if (savedInstanceState.getString("overtimeTypeTxtTag") == null)
                        overtimeTypeTxt.setTag(data.getDefaultOvertime().getCode());
                    if (savedInstanceState.getString("projectTxtTag") == null && !data.getProject().getCode().trim().equals(""))
                        projectTxt.setTag(data.getProject().getCode());
                    if (savedInstanceState.getString("activityTxtTag") == null && !data.getActivity().getCode().trim().equals(""))
                        activityTxt.setTag(data.getActivity().getCode());
                    if (savedInstanceState.getString("jobCardTxtTag") == null && !data.getJobCard().getCode().trim().equals(""))
                        jobCardTxt.setTag(data.getJobCard().getCode());
                } else {
                    // On first creation, each non-blank code becomes the picker's tag and each
                    // non-blank value becomes its text. Blank fields stay untagged, so submit
                    // treats them as missing.
                    if (!data.getDefaultOvertime().getCode().trim().equals("")) overtimeTypeTxt.setTag(data.getDefaultOvertime().getCode());
                    if (!data.getProject().getCode().trim().equals("")) projectTxt.setTag(data.getProject().getCode());
                    if (!data.getActivity().getCode().trim().equals("")) activityTxt.setTag(data.getActivity().getCode());
                    if (!data.getJobCard().getCode().trim().equals("")) jobCardTxt.setTag(data.getJobCard().getCode());
                    if (!data.getDefaultOvertime().getValue().trim().equals("")) overtimeTypeTxt.setText(data.getDefaultOvertime().getValue());
                    if (!data.getProject().getValue().trim().equals("")) projectTxt.setText(data.getProject().getValue());
                    if (!data.getActivity().getValue().trim().equals("")) activityTxt.setText(data.getActivity().getValue());
                    if (!data.getJobCard().getValue().trim().equals("")) jobCardTxt.setText(data.getJobCard().getValue());

                }

            }

            // Required markers for job card and activity. Scope 1 hides both, scope 2 shows only
            // the activity marker, scope 3 shows both, and any other value leaves the layout's
            // default.
            LinearLayout jobcardMand = ((LinearLayout) root.findViewById(R.id.jobcardLinearmand));
            final LinearLayout activityLinearLayoutmand = ((LinearLayout) root.findViewById(R.id.activityLinearLayoutmand));
            // Looks up the permission record keyed "857". Its methods are called directly, so the
            // lookup must return an object.
            permissionOVERTIME = PermissionManager.getPermission(getActivity(), "857");
            if (permissionOVERTIME.getDistributionScope() == 1) {
                jobcardMand.setVisibility(View.GONE);
                activityLinearLayoutmand.setVisibility(View.GONE);
            } else if (permissionOVERTIME.getDistributionScope() == 2) {
                jobcardMand.setVisibility(View.GONE);
                activityLinearLayoutmand.setVisibility(View.VISIBLE);
            } else if (permissionOVERTIME.getDistributionScope() == 3) {
                jobcardMand.setVisibility(View.VISIBLE);
                activityLinearLayoutmand.setVisibility(View.VISIBLE);
            }
            // When the permission requires an attachment, the mandatory-attachment marker is
            // shown. Nothing else in this dialog depends on that flag.
            if (permissionOVERTIME.isAttachment()) {
                ((ImageView) root.findViewById(R.id.check_mandatory_attach)).setVisibility(View.VISIBLE);
            }


            overtimeTypeLinearLayout = (LinearLayout) root.findViewById(R.id.overtimeTypeLinearLayout);
            overtimeTypeTxt = (CustomTextView) root.findViewById(R.id.overtimeTypeTxt);
            overtimeTypeListView = (ListView) root.findViewById(R.id.overtimeTypeListView);
            // A value containing "desc" is treated as a structured entry and reduced to its label
            // by MandatoryUtility. The raw, unreduced value is still what gets parsed into
            // formSettings.
            overtimeTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String value = overtimeSystemCodes.get(position).getValue();
                    String text = value;
                    if (text.contains("desc")) {
                        text = MandatoryUtility.getEntryLabel(text);
                    }
                    // A blank label becomes a single space so the field's text is never empty once
                    // a choice is made. The submit length check then passes, provided the key set
                    // below is non-null.
                    String label = (text.equals("")) ? " " : text;
                    overtimeTypeTxt.setText(label);
                    overtimeTypeTxt.setTag(overtimeSystemCodes.get(position).getKey());
                    overtimeTypeListView.setVisibility(View.GONE);
                    formSettings = OverTimeFormSettings.getFormSettingFromJson(value);

                }
            });
            // Tapping the header starts the first fetch, or, once the list is cached, toggles it.
            // When opening, the other lists are closed first so only one dropdown is open at a
            // time.
            overtimeTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the connectivity helper returns true, the tap does nothing and no
                    // request is built.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    if (overtimeSystemCodes == null) {
                        // All lists are hidden before the fetch because the task's onPostExecute
                        // toggles visibility: a list that is GONE becomes VISIBLE, so this fetch
                        // normally ends with the list open.
                        dismissListViews();

                        // The whole query, including the credentials, is encrypted and passed as
                        // the single vars parameter. systemCodeType and Source select which code
                        // list the server returns.
                        String vars = getResources()
                                .getString(R.string.language)
                                + "&companyCode="
                                + compnayCode
                                + "&branchCode="
                                + branchCode
                                + "&sharedKey="
                                + sharedKey
                                + "&employeeCode="
                                + employeeCode
                                + "&password="
                                + password
                                + "&systemCodeType=32&Source=TS" +
                                "&sourceChannel=android" +
                                "&getMandatory=1" +
                                "&return=2";
                        String fullUrl = url
                                + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
                                + Encryption.encrypt(vars);

                        getOverTimeSystemCodeAsyncTask = new getOverTimeSystemCodeAsyncTask();
                        getOverTimeSystemCodeAsyncTask.execute(fullUrl);
                    } else {
                        if (overtimeTypeListView.getVisibility() == View.GONE) {

                            dismissListViews();
                            overtimeTypeListView.setVisibility(View.VISIBLE);
                        } else {
                            overtimeTypeListView.setVisibility(View.GONE);
                        }
                    }
                }
            });


            projectTypeLinearLayout = (LinearLayout) root.findViewById(R.id.projectTypeLinearLayout);
            projectTxt = (CustomTextView) root.findViewById(R.id.projectTxt);
            ProjectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
            // Choosing a project invalidates the downstream choices: activity and job card lose
            // their text, tag and cached list. Their next tap then fetches lists scoped to the new
            // project, so an activity chosen under the old project can never be submitted with the
            // new one.
            ProjectTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String text = projectSystemCodes.get(position).getValue();
                    if (text.contains("desc")) {
                        text = MandatoryUtility.getEntryLabel(text);
                    }
                    String label = (text.equals("")) ? " " : text;
                    projectTxt.setText(label);
                    activityTxt.setText("");
                    activityTxt.setTag(null);
                    activitySystemCodes = null;
                    jobCardTxt.setText("");
                    jobCardTxt.setTag(null);
                    jobcardSystemCodes = null;
                    projectTxt.setTag(projectSystemCodes.get(position).getKey());
                    ProjectTypeListView.setVisibility(View.GONE);
                }
            });
            projectTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // The project list needs no earlier selection. Apart from the code type and
                    // the missing Source field, its request matches the overtime one.
                    if (projectSystemCodes == null) {
                        dismissListViews();

                        String fullUrl = url
                                + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
                                + Encryption.encrypt(getResources()
                                .getString(R.string.language)
                                + "&companyCode="
                                + compnayCode
                                + "&branchCode="
                                + branchCode
                                + "&sharedKey="
                                + sharedKey
                                + "&employeeCode="
                                + employeeCode
                                + "&password="
                                + password
                                + "&systemCodeType=45" +
                                "&sourceChannel=android" +
                                "&getMandatory=1" +
                                "&return=2");
                        getProjectSystemCodeAsyncTask = new getProjectSystemCodeAsyncTask();
                        getProjectSystemCodeAsyncTask.execute(fullUrl);
                    } else {
                        if (ProjectTypeListView.getVisibility() == View.GONE) {

                            dismissListViews();
                            ProjectTypeListView.setVisibility(View.VISIBLE);
                        } else {
                            ProjectTypeListView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            activityLinearLayout = (LinearLayout) root.findViewById(R.id.ActivityLinearLayout);
            activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
            activityListView = (ListView) root.findViewById(R.id.activityListView);
            // Choosing an activity clears only the job card, with its text, tag and cached list;
            // the project choice stays as it is.
            activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String text = activitySystemCodes.get(position).getValue();
                    if (text.contains("desc")) {
                        text = MandatoryUtility.getEntryLabel(text);
                    }
                    String label = (text.equals("")) ? " " : text;
                    activityTxt.setText(label);
                    jobCardTxt.setText("");
                    jobCardTxt.setTag(null);
                    jobcardSystemCodes = null;
                    activityTxt.setTag(activitySystemCodes.get(position).getKey());
                    activityListView.setVisibility(View.GONE);
                }
            });
            activityLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // The activity list depends on the chosen project, so the tap is ignored until
                    // the project has a tag. That tag passes through Integer.parseInt, so it must
                    // be numeric text.
                    if (projectTxt.getTag() == null)
                        return;
                    if (activitySystemCodes == null) {
                        dismissListViews();

                        // Activities come from the distribution-scope endpoint, filtered by
                        // project. Unlike the code-list requests, this one carries no employee
                        // code or password.
                        String fullUrl = url
                                + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars="
                                + Encryption.encrypt(getResources()
                                .getString(R.string.language)
                                + "&companyCode="
                                + compnayCode
                                + "&branchCode="
                                + branchCode
                                + "&sharedKey="
                                + sharedKey
                                + "&project="
                                + Integer.parseInt(projectTxt.getTag().toString()) +
                                "&sourceChannel=android" +
                                "&getMandatory=1" +
                                "&return=2");
                        // The encrypted query carries credentials, so only the path is logged
                        Log.d("", "url2 " + fullUrl.split("\\?")[0]);
                        getActivitySystemCodeAsyncTask = new getActivitySystemCodeAsyncTask();
                        getActivitySystemCodeAsyncTask.execute(fullUrl);
                    } else {
                        if (activityListView.getVisibility() == View.GONE) {
                            dismissListViews();

                            activityListView.setVisibility(View.VISIBLE);
                        } else {


                            activityListView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            jobCardLinearLayout = (LinearLayout) root.findViewById(R.id.JobCardLinearLayout);
            jobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
            jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
            // Picking a job card clears nothing else because it is the last level of the chain; it
            // only sets text and tag and closes the list.
            jobCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String text = jobcardSystemCodes.get(position).getValue();
                    if (text.contains("desc")) {
                        text = MandatoryUtility.getEntryLabel(text);
                    }
                    String label = (text.equals("")) ? " " : text;
                    jobCardTxt.setText(label);
                    jobCardTxt.setTag(jobcardSystemCodes.get(position).getKey());
                    jobCardListView.setVisibility(View.GONE);
                }
            });
            jobCardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // Job cards are scoped to both project and activity, so the tap is ignored
                    // until an activity tag exists. Both tags are passed through Integer.parseInt.
                    if (activityTxt.getTag() == null)
                        return;
                    if (jobcardSystemCodes == null) {
                        dismissListViews();

                        String fullUrl = url
                                + "/DB/Include/API-V2/GetDistributionScopeAPI.php?vars="
                                + Encryption.encrypt(getResources()
                                .getString(R.string.language)
                                + "&companyCode="
                                + compnayCode
                                + "&branchCode="
                                + branchCode
                                + "&sharedKey="
                                + sharedKey
                                + "&project="
                                + Integer.parseInt(projectTxt.getTag().toString())
                                + "&activity="
                                + Integer.parseInt(activityTxt.getTag().toString()) +
                                "&sourceChannel=android" +
                                "&getMandatory=1" +
                                "&return=2");
                        Log.d("", "url3 " + fullUrl.split("\\?")[0]);
                        getJobcardSystemCodeAsyncTask = new getJobcardSystemCodeAsyncTask();
                        getJobcardSystemCodeAsyncTask.execute(fullUrl);
                    } else {
                        if (jobCardListView.getVisibility() == View.GONE) {

                            dismissListViews();
                            jobCardListView.setVisibility(View.VISIBLE);
                        } else {

                            jobCardListView.setVisibility(View.GONE);
                        }
                    }
                }
            });


            // The watchers restore the normal border as soon as a picker gets non-blank text. They
            // never set the required background back, so only submit marks a field as required.
            overtimeTypeTxt.addTextChangedListener(new MyTextWatcher(overtimeTypeTxt, overtimeTypeLinearLayout));

            projectTxt.addTextChangedListener(new MyTextWatcher(projectTxt, projectTypeLinearLayout));

            activityTxt.addTextChangedListener(new MyTextWatcher(activityTxt, activityLinearLayout));

            jobCardTxt.addTextChangedListener(new MyTextWatcher(jobCardTxt, jobCardLinearLayout));
            submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While the last message dialog is still visible, the tap is ignored. This
                    // stops a second validation or request from stacking another dialog on top of
                    // it.
                    Boolean isApply = true;
                    if (cdd != null && cdd.isVisible())
                        isApply = true;

                    else
                        isApply = false;
                    if (!isApply) {
                        // Set when any required field is missing. Every field is checked before
                        // returning, so all missing fields are highlighted in one pass, and filled
                        // ones get their normal border back.
                        boolean isFieldFinshied = false;
                        // Overtime type and project are always required and need both text and a
                        // tag. Text without a code tag counts as missing.
                        if (overtimeTypeTxt.getText().length() == 0 || overtimeTypeTxt.getTag() == null) {
                            ((ViewGroup) overtimeTypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isFieldFinshied = true;

                        } else {
                            ((ViewGroup) overtimeTypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                        }

                        if (projectTxt.getText().length() == 0 || projectTxt.getTag() == null) {
                            ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            isFieldFinshied = true;

                        } else {
                            ((ViewGroup) projectTypeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }


                        // The activity and job card checks look only at the text, not the tags,
                        // and they depend on scope: 2 requires activity, 3 requires activity and
                        // job card, and 1 or any other value requires neither.
                        if (permissionOVERTIME.getDistributionScope() == 2) {
                            if (activityTxt.getText().length() != 0) {

                                ((ViewGroup) activityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            } else {
                                ((ViewGroup) activityLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));

                                isFieldFinshied = true;
                            }
                        }

                        if (permissionOVERTIME.getDistributionScope() == 3) {
                            if (activityTxt.getText().length() == 0) {
                                isFieldFinshied = true;
                                ((ViewGroup) activityLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));

                            } else {
                                ((ViewGroup) activityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            }
                            if (jobCardTxt.getText().length() == 0) {
                                isFieldFinshied = true;
                                ((ViewGroup) jobCardLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            } else {
                                ((ViewGroup) jobCardLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                            }
                        }


                        // One message dialog (message 2, style 2) covers all missing fields, and
                        // the method returns without sending anything.
                        if (isFieldFinshied) {
                            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                            cdd.show(getActivity().getFragmentManager(), "popup");
                            return;
                        }
                        // Activity and job card tags may be null when the scope leaves them
                        // optional. They are then sent as empty strings rather than left out of
                        // the query.
                        String lastActivityTag = (activityTxt.getTag() == null) ? "" : activityTxt.getTag().toString();
                        String lastJobCardTag = (jobCardTxt.getTag() == null) ? "" : jobCardTxt.getTag().toString();
                        // Subordinate is the entry's employee, while employeeCode and password are
                        // the stored login values. TransInternalType carries the overtime type's
                        // code tag, and WorkingHours is copied from data unchanged.
                        String vars = getResources()
                                .getString(R.string.language)
                                + "&companyCode="
                                + compnayCode
                                + "&branchCode="
                                + branchCode
                                + "&sharedKey="
                                + sharedKey
                                + "&employeeCode="
                                + employeeCode
                                + "&password="
                                + password
                                + "&Subordinate="
                                + data.getEmployeeCode().getValue() +
                                "&Type=1" +
                                "&TransactionDate=" + data.getTransactionDate().getValue() +
                                "&TransInternalType=" + overtimeTypeTxt.getTag().toString() +
                                "&Project=" + projectTxt.getTag().toString() +
                                "&Activity=" + lastActivityTag +
                                "&JobCard=" + lastJobCardTag +
                                "&WorkingHours=" + data.getWorkingHours().getValue() +
                                "&sourceChannel=android" +
                                "&return=2";


                        String fullUrl = url
                                + "/DB/Include/API-V2/UpdateTimeSheetAPI.php?vars="
                                + Encryption.encrypt(vars);

                        // The server's reply is handled in getLeaveRequestAsyncTask.onPostExecute,
                        // which decides whether the dialog closes.
                        getLeaveRequestAsyncTask = new getLeaveRequestAsyncTask();
                        getLeaveRequestAsyncTask.execute(fullUrl);
                    }
                }
            });
        }


        return root;
    }

    /**
     * Asking the parent not to intercept lets the touched list keep the gesture instead of an
     * ancestor taking it for its own scrolling. Returning false leaves the list's normal touch
     * handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * Loads the job card list for the current project and activity into jobcardSystemCodes and
     * then opens it. The other three code-list tasks follow the same steps with their own field
     * and list.
     */
    private class getJobcardSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("", "Northwind_2017 " + param[0].split("\\?")[0]);
            try {
                // The list field is written on the background thread and read in onPostExecute on
                // the UI thread. AsyncTask runs onPostExecute only after doInBackground has
                // returned.
                jobcardSystemCodes = new JSONParser()
                        .convertJSONObjectToArrayListFromURL(param[0], getActivity());
            } catch (Exception exception) {
                exception.printStackTrace();
                // Failure is signalled by returning the unknownError text itself; success returns
                // an empty string.
                return getResources().getString(R.string.unknownError);
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            // Failure is detected by comparing the result with that same resource string. If the
            // error dialog cannot be shown, a toast appears instead and execution falls through to
            // binding whatever list was stored.
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();

                }
            }

            ListView jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
            // Binds the adapter, registers the touch handler and limits the height to three rows
            // before toggling the list. The header click hid the list beforehand, so the toggle
            // normally opens it.
            final LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(jobcardSystemCodes, getActivity(), true);
            jobCardListView.setAdapter(adapter);
            jobCardListView.setOnTouchListener(PopTimeSheetApprovalOverTime.this);
            setListViewLayoutParams_3items(adapter, jobCardListView);

            if (jobCardListView.getVisibility() == View.GONE) {

                jobCardListView.setVisibility(View.VISIBLE);
            } else {
                jobCardListView.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Same flow as the job card task, for the activities of the chosen project. The result is
     * stored in activitySystemCodes and shown in activityListView.
     */
    private class getActivitySystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("", "Northwind_2017 " + param[0].split("\\?")[0]);
            try {
                activitySystemCodes = new JSONParser()
                        .convertJSONObjectToArrayListFromURL(param[0], getActivity());
            } catch (Exception exception) {
                exception.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();

                }
            }

            ListView activityListView = (ListView) root.findViewById(R.id.activityListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(activitySystemCodes, getActivity(), true);
            activityListView.setAdapter(adapter);
            setListViewLayoutParams_3items(adapter, activityListView);
            activityListView.setOnTouchListener(PopTimeSheetApprovalOverTime.this);
            if (activityListView.getVisibility() == View.GONE) {

                activityListView.setVisibility(View.VISIBLE);
            } else {
                activityListView.setVisibility(View.GONE);

            }

        }

    }


    /**
     * Same flow, for the project code list. The result is stored in projectSystemCodes and shown
     * in ProjectTypeListView.
     */
    private class getProjectSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("", "Northwind_2013 " + param[0].split("\\?")[0]);
            try {
                projectSystemCodes = new JSONParser()
                        .convertJSONObjectToArrayListFromURL(param[0], getActivity());
            } catch (Exception exception) {
                exception.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();

                }
            }

            ListView ProjectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(projectSystemCodes, getActivity(), true);
            ProjectTypeListView.setAdapter(adapter);
            setListViewLayoutParams_3items(adapter, ProjectTypeListView);
            ProjectTypeListView.setOnTouchListener(PopTimeSheetApprovalOverTime.this);
            if (ProjectTypeListView.getVisibility() == View.GONE) {

                ProjectTypeListView.setVisibility(View.VISIBLE);
            } else {
                ProjectTypeListView.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Same flow, for the overtime types. The result is stored in overtimeSystemCodes, whose raw
     * item values are later parsed into formSettings when an item is picked.
     */
    private class getOverTimeSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("", "Northwind_2017 " + param[0].split("\\?")[0]);
            try {
                overtimeSystemCodes = new JSONParser()
                        .convertJSONObjectToArrayListFromURL(param[0], getActivity());
            } catch (Exception exception) {
                exception.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            if (result.equals(getResources().getString(R.string.unknownError))) {

                try {
                    cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + result, Toast.LENGTH_LONG).show();

                }
            }

            ListView overtimeTypeListView = (ListView) root.findViewById(R.id.overtimeTypeListView);
            LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(overtimeSystemCodes, getActivity(), true);
            overtimeTypeListView.setAdapter(adapter);
            overtimeTypeListView.setOnTouchListener(PopTimeSheetApprovalOverTime.this);
            setListViewLayoutParams_3items(adapter, overtimeTypeListView);
            if (overtimeTypeListView.getVisibility() == View.GONE) {

                overtimeTypeListView.setVisibility(View.VISIBLE);
            } else {
                overtimeTypeListView.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Sizes a list to show up to three rows. It measures only the first row with unspecified
     * constraints and multiplies that height, so all rows are treated as equal in height. For
     * example, a 60 px row gives 60 px for 1 item, 120 px for 2, and 180 px for 5.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter
                                                                  listAdapter, ListView listView) {
        try {
            int numberOfItems = listAdapter.getCount();

            // Height of a single item.
            int totalItemsHeight = 0;
            // getView(0) is called before the count is checked. If this call or the measuring
            // throws, the empty catch swallows the exception and the list keeps its current
            // height.
            View item = listAdapter.getView(0, null, listView);
            item.measure(0, 0);
            totalItemsHeight = item.getMeasuredHeight();

            // Set list height, showing at most three items.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            switch (numberOfItems) {
                case 0:
                    params.height = 0;
                    break;
                case 1:
                    params.height = totalItemsHeight * 1;
                    break;
                case 2:
                    params.height = totalItemsHeight * 2;
                    break;
                default:
                    // Three or more items all get exactly three rows of height; the list scrolls
                    // for the rest.
                    totalItemsHeight = totalItemsHeight * 3;
                    params.height = totalItemsHeight;
                    break;
            }

            listView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    /**
     * Resets a field's frame once it holds non-blank text. When a layout is given, the border is
     * set on the layout's parent, the same view that submit marks as required; without a layout,
     * it falls back to the edit text itself.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView e, LinearLayout layout) {
            editext1 = e;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView e, LinearLayout layout) {
            editext2 = e;
            this.layout = layout;
        }

        public void afterTextChanged(Editable s) {
            // A single-space label trims to empty, so picking an item with a blank label does not
            // reset the border.
            if (s.toString().trim().length() > 0) {
                if (layout != null) {
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * Sends the timesheet update and reports the server's answer. doInBackground returns the raw
     * response text, or the unknownError text if the request throws.
     */
    private class getLeaveRequestAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("", "Northwind_2013 " + param[0].split("\\?")[0]);

            try {
                String result = new JSONParser().getStringFromUrl(param[0], getActivity());
                return result;
            } catch (Exception exception) {
                exception.printStackTrace();
                return getString(R.string.unknownError);
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                Log.i("result", result);
                JSONObject jsonObject = new JSONObject(result);
                // Status "1" means success: the dialog is dismissed, the server's message is shown
                // with style 12, and the parent list is reloaded. Any other status shows the
                // message with style 2 and keeps the dialog open for corrections.
                if (jsonObject.getString("status").equals("1")) {
                    dismiss();
                    cdd = new CustomDialogFragmentView(getActivity(), jsonObject.getString("message"), 12);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    fragment.getTimeSheetApproval();
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), jsonObject.getString("message"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

            }
        }
    }

    /**
     * Hides all four dropdowns so that at most one list is open. It touches all four list fields,
     * which are assigned only when arguments exist.
     */
    private void dismissListViews() {
        activityListView.setVisibility(View.GONE);
        overtimeTypeListView.setVisibility(View.GONE);
        ProjectTypeListView.setVisibility(View.GONE);
        jobCardListView.setVisibility(View.GONE);
    }

    /**
     * Cancels every task started so far, interrupting any that are running. A cancelled AsyncTask
     * skips onPostExecute, so no list opens and no dialog appears after the pause; cancelling a
     * task that has already finished has no effect.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getOverTimeSystemCodeAsyncTask != null)
            getOverTimeSystemCodeAsyncTask.cancel(true);
        if (getProjectSystemCodeAsyncTask != null)
            getProjectSystemCodeAsyncTask.cancel(true);
        if (getActivitySystemCodeAsyncTask != null)
            getActivitySystemCodeAsyncTask.cancel(true);
        if (getJobcardSystemCodeAsyncTask != null)
            getJobcardSystemCodeAsyncTask.cancel(true);
        if (getLeaveRequestAsyncTask != null)
            getLeaveRequestAsyncTask.cancel(true);
    }

}
