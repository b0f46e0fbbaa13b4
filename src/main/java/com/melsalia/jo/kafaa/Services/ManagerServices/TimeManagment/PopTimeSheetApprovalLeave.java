/*
 * Shows one timesheet approval entry in a dialog (employee name, ID, working and required hours,
 * and transaction date) from an UpdateTimeSheetApproval passed in the arguments, and lets the user
 * pick a leave type and submit it. Tapping the leave-type row loads the leave codes from the
 * server once, with a background task, and then only shows or hides the list. Picking an item
 * stores its key as the tag of leaveTypeTextView, and submit reads that tag. On submit the input
 * is checked, an encrypted query is sent to the update endpoint, and on success the dialog closes
 * and the owning fragment reloads its approvals. Both tasks are cancelled in onPause, and the
 * selection, the loaded codes and the owning fragment are saved across recreation.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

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
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PopTimeSheetApprovalLeave extends DialogFragment implements View.OnTouchListener{
    CustomTextView leaveTypeTextView;
    DisabledTextView workingHours,workingHoursTxt,Amount,AmountTxt,nametext,title;
    View root;
    CustomDisableTextViewBasic idtext;
    ListView items;
    UpdateTimeSheetApproval data;
    private CustomButtonView submitButton;
    private FileWriting fileWriting;
    private String compnayCode,branchCode,url,sharedKey,employeeCode,password,transactionInternalType;
    private getLeaveRequestAsyncTask getLeaveRequestAsyncTask;
    ListView leaveTypeListView;
    /**
     * Null until the codes have been fetched; the row click uses null to choose between fetching
     * and toggling, so clearing it forces a refetch.
     */
    private ArrayList<JSONItem> leaveSystemCodes;
    private getLeaveSystemCodeAsyncTask getLeaveSystemCodeAsyncTask;
    /**
     * The most recent message dialog; submit checks it so a second validation dialog is not
     * stacked on a visible one.
     */
    private CustomDialogFragmentView cdd;
    TimeSheetApprovalsFragment fragment;

    /**
     * Keeps the fragment whose getTimeSheetApproval is called after a successful update, so the
     * list behind the dialog refreshes.
     */
    public PopTimeSheetApprovalLeave(TimeSheetApprovalsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The framework uses this no-argument constructor when it recreates the dialog; fragment is
     * then restored from the saved state in onActivityCreated.
     */
    public PopTimeSheetApprovalLeave(){
        }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the chosen name and its key (the tag) separately, because submit sends the tag,
        // not the visible text.
        outState.putString("transactionInternalType",transactionInternalType);
        outState.putString("leaveTypeTextView",leaveTypeTextView.getText().toString());
        if(leaveSystemCodes!=null){
            outState.putSerializable("leaveSystemCodes",leaveSystemCodes);
        }
        if(leaveTypeTextView.getTag()!=null){
            outState.putString("leaveTypeTextViewTag",leaveTypeTextView.getTag().toString());

        }
        // A fragment reference cannot be placed in a Bundle directly; putFragment stores a key
        // that getFragment resolves back to the live instance after recreation.
        getFragmentManager().putFragment(outState, "fragment", fragment);



    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the saved text and tag set here override
        // the defaults that onCreateView applied from data.
        if (savedInstanceState != null) {
            leaveTypeTextView.setText(savedInstanceState.getString("leaveTypeTextView"));
            if (savedInstanceState.getString("leaveTypeTextViewTag")!=null){
                leaveTypeTextView.setTag(savedInstanceState.getString("leaveTypeTextViewTag"));
            }
            // Restoring the saved list lets the row click toggle it without another network call,
            // and the adapter is rebuilt with the same three-row height limit.
            if (savedInstanceState.containsKey("leaveSystemCodes")){
                leaveSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("leaveSystemCodes");
                LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(leaveSystemCodes,getActivity(),true);
                leaveTypeListView.setAdapter(leaveAndVacationTypesAdapter);
                setListViewLayoutParams_3items(leaveAndVacationTypesAdapter, leaveTypeListView);

            }
            fragment = (TimeSheetApprovalsFragment) getFragmentManager().getFragment(savedInstanceState, "fragment");

        }

        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams();
        // Copies the current window attributes before changing them, so only the width and height
        // change: full screen width, with height wrapping the content.
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        root = inflater.inflate(R.layout.popup_update_timesheet_leave, container, false);
        fileWriting = new FileWriting(getActivity());
        // Server address, company and branch codes, shared key and login credentials come from
        // stored settings; each one stays null if its map is missing.
        HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
        if (settingsValues != null) {
            compnayCode = settingsValues.get("companyCode");
            branchCode = settingsValues.get("branchCode");
            url = settingsValues.get("urlSettings");
            sharedKey = settingsValues.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nametext=(DisabledTextView) root.findViewById(R.id.nametext) ;
        idtext=(CustomDisableTextViewBasic) root.findViewById(R.id.idtext) ;
        title=(DisabledTextView)root.findViewById(R.id.title) ;
        leaveTypeTextView=(CustomTextView)root.findViewById(R.id.leaveTypeTxt) ;
        workingHours=(DisabledTextView)root.findViewById(R.id.workingHours) ;
        workingHoursTxt=(DisabledTextView)root.findViewById(R.id.workingHoursTxt) ;
        Amount=(DisabledTextView)root.findViewById(R.id.Amount) ;
        AmountTxt=(DisabledTextView)root.findViewById(R.id.AmountTxt) ;
        items=(ListView)root.findViewById(R.id.items) ;
if(getArguments()!=null){
        data=(UpdateTimeSheetApproval) getArguments().getSerializable("data");
        if(data!=null){
        nametext.setText(data.getEmployeeName().getValue());
        idtext.setText("ID# "+data.getEmployeeCode().getValue());
        workingHours.setText(data.getWorkingHours().getValue());
        Amount.setText(data.getRequiredHours().getValue());
        workingHoursTxt.setText(data.getWorkingHours().getText());
        AmountTxt.setText(data.getRequiredHours().getText());
        title.setText(data.getTransactionDate().getValue() + " - " +  getString(R.string.Leave));

            // A blank default leave leaves the field empty, which submit then flags as required.
            if(!data.getDefaultLeave().getValue().trim().equals("")){
                leaveTypeTextView.setText(data.getDefaultLeave().getValue());
            }
            if(savedInstanceState != null) {

                // Applies the default code only when nothing was saved, so a leave the user picked
                // earlier is not replaced by the default when the dialog is recreated.
                if (savedInstanceState.getString("leaveTypeTextViewTag")==null && !data.getDefaultLeave().getCode().trim().equals("")) {
                    leaveTypeTextView.setTag(data.getDefaultLeave().getCode());
                    if(savedInstanceState.getString("leaveTypeTextView") == null && !data.getDefaultLeave().getValue().trim().equals("")){
                        leaveTypeTextView.setText(data.getDefaultLeave().getValue());
                    }
                }

            }
            else {
                // On a fresh open the default code becomes the tag, but only if it is non-blank;
                // otherwise the tag stays null and submit sends an empty type.
                if(!data.getDefaultLeave().getCode().trim().equals("")){
                    leaveTypeTextView.setTag(data.getDefaultLeave().getCode());
                    if(!data.getDefaultLeave().getValue().trim().equals("")){
                        leaveTypeTextView.setText(data.getDefaultLeave().getValue());
                    }
                }
            }
        }
        final LinearLayout layoutLeaveType = (LinearLayout) root.findViewById(R.id.leaveTypeLinearLayout);
        leaveTypeListView= (ListView)root.findViewById(R.id.leaveTypeListView);

        // The watcher clears the red required background as soon as the field gets non-blank text.
        leaveTypeTextView.addTextChangedListener(new MyTextWatcher(leaveTypeTextView,layoutLeaveType));

        // Stops the parent from taking over the touch, so the short list can scroll inside the
        // dialog; returning false keeps normal list handling.
        leaveTypeListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        leaveTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String transactionName = leaveSystemCodes.get(pos).getValue();

                // Labels containing "desc" go through MandatoryUtility.getEntryLabel to get the
                // text that is displayed.
                if(transactionName.contains("desc")){
                    transactionName = MandatoryUtility.getEntryLabel(transactionName);
                }
                // An empty label becomes one space, so the length check on submit still treats the
                // pick as made; for example, an item whose label is empty gives text " " with
                // length 1.
                if(transactionName.equals("")){
                    transactionName = " ";
                }
                leaveTypeTextView.setText(transactionName);
                // The item key is kept both in transactionInternalType and as the tag; submit
                // reads the tag.
                transactionInternalType = leaveSystemCodes.get(pos).getKey();
                leaveTypeTextView.setTag(leaveSystemCodes.get(pos).getKey());
                leaveTypeListView.setVisibility(View.GONE);
            }
        });
        layoutLeaveType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkInternetConnectivity returns true, the click does nothing.
                if(MenaMeUtill.checkInternetConnectivity(getActivity())){
                    return;
                }
                if(leaveSystemCodes == null){
                    // systemCodeType=33 selects which code list the server returns. The whole
                    // query, credentials included, is encrypted and sent as the single vars
                    // parameter.
                    String vars = getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+
                            branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=33"
                            +"&Source=TS&sourceChannel=android&getMandatory=1&return=2";

                    vars = Encryption.encrypt(vars);

                    String requested_url = url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="+vars;
                    getLeaveSystemCodeAsyncTask = new getLeaveSystemCodeAsyncTask();
                    getLeaveSystemCodeAsyncTask.execute(requested_url);
                }
                else{
                    // Once the codes are loaded, each later tap only shows or hides the list.
                    if(leaveTypeListView.getVisibility() == View.GONE){
                        leaveTypeListView.setVisibility(View.VISIBLE);
                    }
                    else{
                        leaveTypeListView.setVisibility(View.GONE);
                    }
                }
            }
        });
        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a message dialog from an earlier submit is still showing, the tap is ignored.
                Boolean dialogAlreadyExisted = false;
                if(cdd != null){
                    if (cdd.isVisible()){
                        dialogAlreadyExisted = true;
                    }
                }
                if(!dialogAlreadyExisted){
                    boolean cancle=false;

                    boolean flag_Leavetype = false;

                    // Only the visible text is checked, not the tag. An empty field paints the
                    // row's parent with the required background; a filled one restores the normal
                    // border.
                    if(leaveTypeTextView.getText().length()==0){
                        flag_Leavetype = true;
                        ViewGroup linear =(ViewGroup)layoutLeaveType.getParent();
                        linear.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    }else{

                        ViewGroup linear =(ViewGroup)layoutLeaveType.getParent();
                        linear.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (flag_Leavetype) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "popup");
                        cancle= true;
                    }

                    if (!cancle) {
                        String type = "";
                        // With no tag, TransInternalType is sent empty rather than as the string
                        // "null".
                        if(leaveTypeTextView.getTag() != null){
                            type = ""+leaveTypeTextView.getTag().toString();
                        }
                        // Type=2 is sent with the subordinate's employee code, the transaction
                        // date and the working hours taken from data, plus the chosen leave key.
                        String vars = getResources().getString(R.string.language)+"&companyCode="+compnayCode+"&branchCode="+ branchCode+
                                "&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password +
                                "&Subordinate="+data.getEmployeeCode().getValue()+"&Type=2&"+
                                "TransactionDate="+data.getTransactionDate().getValue()+"&"+
                                "TransInternalType="+type+"&"+
                                "WorkingHours="+data.getWorkingHours().getValue()+"&sourceChannel=android&return=2";
                        vars = Encryption.encrypt(vars);

                        String requested_url = url+"/DB/Include/API-V2/UpdateTimeSheetAPI.php?vars="+vars;
                        getLeaveRequestAsyncTask = new getLeaveRequestAsyncTask();
                        getLeaveRequestAsyncTask.execute(requested_url);
                    }

                }
            }
        });
        }
        return root;
    }


    /**
     * Handles either a text view with a container layout or an edit text alone; the constructor
     * used decides which view gets its background reset.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editText1,LinearLayout toolTip) {
            editext1 = editText1;
            layout = toolTip;
        }
        private MyTextWatcher(CustomEditTextView editText2,LinearLayout toolTip) {
            editext2 = editText2;
            layout = toolTip;
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only non-blank text restores the border; clearing the text does not bring the required
         * background back, since that is done on submit.
         */
        public void afterTextChanged(Editable s) {
            if(s.toString().trim().length() > 0){
                // With a container, the border goes on the container's parent, the same view that
                // submit marks as required.
                if(layout != null){
                    ViewGroup linear =(ViewGroup)layout.getParent();
                    linear.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }else{
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }

            }
        }

    }
    /**
     * Fills leaveSystemCodes from the server and then shows the list.
     */
    private class getLeaveSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Log only the endpoint; the query carries the encrypted credentials
            Log.d("", "Menaitech_2013 "+strings[0].split("\\?")[0]);
            try {
                JSONParser _jsonParser = new JSONParser();
                // The field is assigned on the background thread; onPostExecute reads it after
                // this returns.
                leaveSystemCodes = _jsonParser.convertJSONObjectToArrayListFromURL(strings[0],getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // The error string doubles as a sentinel that onPostExecute compares against; an
                // empty string means success.
                return getResources().getString(R.string.unknownError);
            }
            return "";
        }

        @Override
        protected void onCancelled(String text) {
            super.onCancelled(text);
            // Resetting to null after cancellation, for example from onPause, makes the next row
            // click fetch again instead of toggling a partial result.
            leaveSystemCodes = null;
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);

            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            // On failure an error dialog is shown and the method returns. If showing the dialog
            // throws, a toast is used instead and execution continues to the adapter setup below.
            if(text.equals(getResources().getString(R.string.unknownError))){
                try {
                    cdd = new CustomDialogFragmentView(getActivity(), text, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                    return;
                } catch (Exception e1) {

                    Toast.makeText(getActivity(), "" + text,
                            Toast.LENGTH_LONG).show();
                }
            }

            LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(leaveSystemCodes,getActivity(),true);
            leaveTypeListView.setAdapter(leaveAndVacationTypesAdapter);
            setListViewLayoutParams_3items(leaveAndVacationTypesAdapter, leaveTypeListView);

            // After the first fetch the list starts hidden, so this toggle normally makes it
            // visible as a response to the tap.
            if(leaveTypeListView.getVisibility() == View.GONE){
                leaveTypeListView.setVisibility(View.VISIBLE);
            }
            else{
                leaveTypeListView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Sends the leave update and reacts to the server's JSON reply.
     */
    private class getLeaveRequestAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {
            // Log only the endpoint; the query carries the encrypted credentials
            Log.d("", "Menaitech_2013 "+strings[0].split("\\?")[0]);
            String result = "";
            try {
                JSONParser _jsonParser = new JSONParser();
                // The raw response is returned unparsed; parsing happens on the UI thread in
                // onPostExecute.
                result = _jsonParser.getStringFromUrl(strings[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // This string is not JSON, so onPostExecute's parse fails and the generic error
                // dialog is shown.
                return getString(R.string.unknownError);
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

            try {
                Log.i("result", result);

                JSONObject object = new JSONObject(result);

                // Status "1" is success: the dialog closes, the server message is shown with
                // dialog type 12, and the owning fragment reloads. Any other status shows the
                // server message with type 2 and keeps the dialog open for another try.
                if(object.getString("status").equals("1")){
                    dismiss();
                    cdd = new CustomDialogFragmentView(getActivity(), object.getString("message"), 12);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    fragment.getTimeSheetApproval();

                } else {

                    cdd = new CustomDialogFragmentView(getActivity(), object.getString("message"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");

                }

            } catch (Exception e) {
                // Reached on invalid JSON, a missing status or message key, or a null result; each
                // case ends with the generic unknown-error dialog.
                e.printStackTrace();

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }
    /**
     * Keeps a parent scroll container from intercepting touches on the child view, so the child
     * can scroll; returning false lets the view handle the event as usual.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }



    /**
     * Sizes a list to show at most three rows, using the measured height of the first row for
     * every row.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter adapter, ListView listView){
        try{
            int totalHeight = 0;
            int size = adapter.getCount();
            // measure(0, 0) measures the first row unspecified in both directions; its natural
            // height is taken as the row height.
            View listItem = adapter.getView(0, null, listView);
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One or two items give that many rows, zero items give height 0, and more give three
            // rows. For example, rows 48 px tall with 5 items give 144 px, and with 2 items 96 px.
            switch(size){
                case 1:
                case 2:
                    params.height = totalHeight * size;
                    break;
                case 0:
                    params.height = 0;
                    break;
                default:
                    params.height = totalHeight * 3;
            }
            listView.setLayoutParams(params);
        } catch(Exception ex){}
    }
    @Override
    public void onPause() {
        super.onPause();
        // Both tasks are cancelled with interrupt so they do not touch the views after the dialog
        // pauses; a cancelled fetch ends in onCancelled rather than onPostExecute.
        if(getLeaveSystemCodeAsyncTask != null)
            getLeaveSystemCodeAsyncTask.cancel(true);
        if(getLeaveRequestAsyncTask != null)
            getLeaveRequestAsyncTask.cancel(true);
    }

}
