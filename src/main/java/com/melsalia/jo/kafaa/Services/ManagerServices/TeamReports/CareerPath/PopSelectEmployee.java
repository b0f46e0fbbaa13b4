/*
 * Shows a dialog that lets a manager pick one team member from a searchable drop-down list and
 * then open a team report for them. The member list arrives in the arguments and is shown through
 * an EmployeeAdapterSpinner. The search field filters that adapter and is enabled only while the
 * list is open. Tapping a row stores the chosen EmployeeTeam and puts its name in the field. That
 * text change re-enables the submit button. Submit checks that a member was chosen, marks the
 * field and shows a message if not, and otherwise may call showTeamReport on BaseActivityHome and
 * dismiss. setListViewLayoutParams_5items sizes the list to at most five rows after each change to
 * the adapter.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.util.ArrayList;

public class PopSelectEmployee extends DialogFragment implements View.OnTouchListener{
    /**
     * The chosen member; null until a row is tapped, and submit refuses to go on while it is null.
     */
    EmployeeTeam employeeTeam;

    View root;
    private ArrayList< EmployeeTeam> employeeTeamList;
    EmployeeAdapterSpinner adapter;
    CustomEditTextView2 searchEmployee;
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    private CustomButtonView saveButton;
    ListView employeeListView;
    LinearLayout employeeLinearLayout;

    CustomDialogFragmentView messageDialog;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // searchEmployee is assigned in onCreateView, which runs before the state can be saved.
        outState.putString("searchEmployee", searchEmployee.getText().toString());

        if (employeeTeamList != null)
            outState.putSerializable("employeeTeamList", employeeTeamList);

        if (employeeTeam  != null)
            outState.putSerializable("employeeTeam", employeeTeam);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            // Setting restored text fires MyTextWatcher, which filters the adapter again when the
            // text is not blank.
            searchEmployee.setText( savedInstanceState.getString("searchEmployee"));
            if ( savedInstanceState.containsKey("employeeTeamList")) {
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");

                // A fresh adapter over the restored list replaces the one onCreateView built from
                // the arguments.
                adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(),this);
                employeeListView.setAdapter(adapter);

                setListViewLayoutParams_5items();
            }

            if ( savedInstanceState.containsKey("employeeTeam")) {
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }

        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // In landscape the dialog takes 80% of the screen width; for example, a 1920-pixel-wide
        // display gives (int)(1920 * 0.8) = 1536 pixels. In portrait it stays MATCH_PARENT.
        int landscapeValue = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int value = -1;
        if ( getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            value = params.width;
        }
        else {
            value = landscapeValue;
        }

        getDialog().getWindow().setLayout(value, params.height);

        getDialog().setCancelable(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.popup_select_employee, container,
                false);
        searchEmployee = (CustomEditTextView2) root.findViewById(R.id.searchEmployee);
        // The search field starts disabled and is enabled only while the list is open, so typing
        // can filter only a visible list.
        searchEmployee.setEnabled(false);

        searchEmployee.addTextChangedListener(new MyTextWatcher(searchEmployee,(LinearLayout)searchEmployee.getParent()));
        employeeListView = (ListView) root.findViewById(R.id.employeeListView);
        // The touch handler keeps the surrounding scroll container from taking the list's own
        // scroll gestures.
        employeeListView.setOnTouchListener(this);
        final View view = root.findViewById(R.id.scroll);
        final View parentView = root.findViewById(R.id.parent);
        // A tap on the scroll area hides the keyboard, collapses the list and locks the search
        // field again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) searchEmployee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchEmployee.getWindowToken(), 0);
                }
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
            }
        });
        // A tap on the outer layout hides the keyboard and collapses the list but leaves the
        // search field's enabled state as it is.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) searchEmployee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchEmployee.getWindowToken(), 0);
                }
                employeeListView.setVisibility(View.GONE);
            }
        });

        employeeLinearLayout = (LinearLayout) root.findViewById(R.id.employeeLinearLayout);
        // Toggles the list open or closed. The search field is enabled only in the open state.
        employeeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( adapter != null) {
                    if ( employeeListView.getVisibility() == View.GONE) {
                        employeeListView.setVisibility(View.VISIBLE);
                        searchEmployee.setEnabled(true);
                    }
                    else {
                        employeeListView.setVisibility(View.GONE);
                        searchEmployee.setEnabled(false);
                    }
                    // Clearing the text does not filter, because MyTextWatcher ignores blank text.
                    // The explicit empty filter below brings back the full list.
                    searchEmployee.setText("");
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        // Hide the dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without this argument employeeTeamList stays null when the adapter below is built.
        if (getArguments() != null && getArguments().containsKey("employeeTeamList")) {
            employeeTeamList = (ArrayList<EmployeeTeam>) getArguments()
                    .getSerializable("employeeTeamList");
        }

        adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(),this);
        employeeListView.setAdapter(adapter);
        employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter's getItem follows the current filter result, so the position refers
                // to the row as shown, not to the original list.
                employeeTeam = (EmployeeTeam) adapter.getItem(position);
                // This non-blank text triggers MyTextWatcher, which re-enables saveButton after a
                // failed submit disabled it.
                searchEmployee.setText(employeeTeam.getEmployeeName());

                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
            }
        });
        setListViewLayoutParams_5items();

        try {
            ImageView close = (ImageView) root.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }

            });

            saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While a message dialog from an earlier submit is still showing, further taps
                    // do nothing.
                    Boolean flag = messageDialog != null && messageDialog.isVisible();

                    if(!flag) {

                        enabled = false;
                        int errorCount = 0;

                        // Validation counts only one condition: whether a member has been chosen.
                        // The field's parent background marks it as required or restores the
                        // normal border.
                        if (employeeTeam == null) {
                            ((ViewGroup) searchEmployee
                                    .getParent())
                                    .setBackground(MenaMeUtill
                                            .SetLayoutAsRequired(getActivity()));
                            errorCount++;
                        } else {
                            ((ViewGroup) searchEmployee
                                    .getParent())
                                    .setBackground(getResources()
                                            .getDrawable(R.drawable.salary_year_border));
                        }

                        if (errorCount != 0) {
                            // The button stays disabled until MyTextWatcher sees non-blank text,
                            // which happens when a member is picked.
                            saveButton.setEnabled(false);
                            messageDialog = new CustomDialogFragmentView(
                                    getActivity(),
                                    Messages.getStringMessage(getActivity(),
                                            2),
                                    2);
                            messageDialog.show(getActivity()
                                    .getFragmentManager(), "pop");
                            enabled = true;


                        } else {
                            // When this check returns true the dialog stays open with the button
                            // disabled; otherwise the report opens with type 5 and the dialog
                            // closes.
                            if ( MenaMeUtill.checkInternetConnectivity(getActivity()) ){
                                enabled = true;
                                saveButton.setEnabled(false);
                            }
                            else {
                                ((BaseActivityHome) getActivity()).showTeamReport(5,employeeTeam,null);
                                dismiss();
                            }

                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }

    protected boolean enabled = true;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Asking the parent not to intercept lets the list scroll inside its scrolling container.
        // Returning false still lets the list handle the event itself.
        view.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }

    /**
     * The watcher reacts only in afterTextChanged and only to non-blank text. It filters the
     * adapter only when built with the edit-text constructor.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView textView;
        private CustomEditTextView2 editText;
        private LinearLayout layout;

        private MyTextWatcher( CustomTextView textView,LinearLayout layout) {
            this.textView = textView;
            this.layout = layout;
        }
        private MyTextWatcher( CustomEditTextView2 editText,LinearLayout layout) {
            this.editText = editText;
            this.layout = layout;
        }

        public void afterTextChanged(Editable editable) {
            if (editable.toString().trim().length() > 0) {
                if(editText != null){
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                // Any real text clears the required-field marking set by a failed submit and
                // enables saving again.
                layout.setBackground(getResources()
                        .getDrawable(R.drawable.salary_year_border));

                saveButton.setEnabled(true);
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
     * Sets the list height to the first row's measured height times the row count, capped at five
     * rows. An empty adapter gives height zero.
     */
    public void setListViewLayoutParams_5items() {
        try {
            // The count is read at call time, so it reflects whatever filter result the adapter
            // holds at that moment.
            int rowCount = adapter.getCount();

            View item = null;
            if (adapter.getCount() > (0)) {
                item = adapter.getView(0,null,employeeListView);
                // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural size;
                // every row is assumed to be as tall as this first one.
                item.measure(0, 0);
            }
            ViewGroup.LayoutParams params_listview = employeeListView.getLayoutParams();

            // For example, with rows measured at 48 pixels, 3 rows give 144 pixels and 8 rows give
            // 48 * 5 = 240. The list then scrolls past the fifth row.
            switch (rowCount) {
                case 0:
                    params_listview.height = 0;
                    break;
                case 1:
                    params_listview.height = item.getMeasuredHeight() * rowCount;
                    break;
                case 2:
                    params_listview.height = item.getMeasuredHeight() * rowCount;
                    break;
                case 3:
                    params_listview.height = item.getMeasuredHeight() * rowCount;
                    break;
                case 4:
                    params_listview.height = item.getMeasuredHeight() * rowCount;
                    break;
                default:
                    params_listview.height = item.getMeasuredHeight()
                            * 5;
                    break;
            }
            // Any exception while measuring or applying the height is swallowed, leaving the
            // list's previous height in place.
            employeeListView.setLayoutParams(params_listview);

        } catch (Exception e) {

        }

    }
}
