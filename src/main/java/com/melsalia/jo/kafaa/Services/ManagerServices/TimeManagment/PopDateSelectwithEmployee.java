/*
 * Shows a dialog where the user picks one employee from a filterable list and a start and end
 * date, then checks the inputs and, on one path, passes them to the host activity. onCreateView
 * inflates the layout, sets both dates to today, builds the employee adapter from the
 * "employeeTeamList" argument and wires the click, touch and text listeners. onActivityCreated
 * then restores saved text, the list and the selection, and widens the window. Date pickers come
 * from onCreateDialog and report back through two OnDateSetListener fields, which write the chosen
 * date into a text view and call CheckDate. The submit handler checks required fields and date
 * order, and for the "attendance" caller also limits the span to seven days.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.EmployeeAdapterSpinner;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The listeners share state held in fields. employeeTeam holds the current selection and stays
 * null until a row is tapped or restored. The text of start_dateTxt and end_dateTxt, parsed as
 * dd/MM/yyyy, is what every date check reads.
 */
@SuppressLint("ValidFragment")
public class PopDateSelectwithEmployee extends DialogFragment implements OnTouchListener {

    /**
     * Set to false when submit handling starts, and set back to true on each early return that
     * keeps the dialog open.
     */
    protected boolean enabled = true;

    private CustomTextView start_dateTxt, end_dateTxt;
    View root;
    private CustomDatePicker date_picker;
    /**
     * Ids passed to onCreateDialog to choose which field and listener a picker serves: 100 is the
     * start date and 150 is the end date.
     */
    static final int DATE_DIALOG_ID = 100, EXPIRE_DATE_DIALOG_ID = 150;
    /**
     * Only the date-set listeners write these. Validation reads the text views instead, so these
     * defaults never affect a check.
     */
    private int start_day = 1, start_month = 1, start_year = 2018, end_year, end_day = 1, end_month = 1;
    private CustomButtonView saveButton;


    /**
     * The last message dialog shown. Submit returns at once while it is visible, so repeated taps
     * cannot stack messages.
     */
    CustomDialogFragmentView messageDialog;
    EmployeeAdapterSpinner adapter;
    private ArrayList<EmployeeTeam> employeeTeamList;

    EmployeeTeam employeeTeam;
    LinearLayout employeeLinearLayout;

    ListView employeeListView;
    CustomEditTextView2 searchEmployee;

    /**
     * Runs only when both fields have text. If both parse as dd/MM/yyyy the save button ends up
     * enabled whichever date comes first, because order is enforced only at submit. Text that
     * fails to parse, such as "abc", goes to the catch and disables the button. An empty field
     * leaves the button enabled.
     */
    public void CheckDate() {
        if (!start_dateTxt.getText().toString().equals("") && !end_dateTxt.getText().toString().equals("")) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            Calendar c0 = Calendar.getInstance();
            Calendar c1 = Calendar.getInstance();
            Date StartDate = new Date();
            Date EndDate = new Date();
            try {
                StartDate = df.parse(start_dateTxt.getText().toString());
                EndDate = df.parse(end_dateTxt.getText().toString());
                c1.setTime(EndDate);
                c0.setTime(StartDate);
                if (c1.before(c0))
                    saveButton.setEnabled(true);
                else saveButton.setEnabled(true);
            } catch (ParseException e) {
                saveButton.setEnabled(false);
                e.printStackTrace();
            }
        } else saveButton.setEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("start_dateTxt", start_dateTxt.getText().toString());
        savedInstanceState.putString("end_dateTxt", end_dateTxt.getText().toString());
        savedInstanceState.putString("searchEmployee", searchEmployee.getText().toString());
        if (employeeTeamList != null)
            savedInstanceState.putSerializable("employeeTeamList", employeeTeamList);
        if (employeeTeam != null)
            savedInstanceState.putSerializable("employeeTeam", employeeTeam);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so every view already exists, and restored text replaces
        // the today defaults set there.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            // setText fires the search MyTextWatcher, which filters the adapter built in
            // onCreateView whenever the restored text is not blank.
            searchEmployee.setText(savedInstanceState.getString("searchEmployee"));
            CheckDate();

            if (savedInstanceState.containsKey("employeeTeamList")) {
                // Builds a new adapter from the saved list, replacing the one made from the
                // arguments, and then resizes the list to match.
                employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState.getSerializable("employeeTeamList");
                adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
                employeeListView.setAdapter(adapter);
                setListViewLayoutParams_5items();
            }
            if (savedInstanceState.containsKey("employeeTeam")) {
                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }
        }

        // Copies the current window attributes and changes only the size, so the dialog spans the
        // screen width. The dialog window exists by this callback.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment places the returned view
        // itself.
        root = inflater.inflate(R.layout.popup_date_employee, container, false);
        searchEmployee = root.findViewById(R.id.searchEmployee);
        // The search field starts disabled and is enabled only when the list is opened.
        searchEmployee.setEnabled(false);
        // Uses the CustomEditTextView2 constructor, so editext2 is set and this watcher also
        // filters the list. The parent is cast to LinearLayout, so the layout must nest the field
        // that way.
        searchEmployee.addTextChangedListener(new MyTextWatcher(searchEmployee, (LinearLayout) searchEmployee.getParent()));

        employeeListView = root.findViewById(R.id.employeeListView);
        // Lets the list scroll inside its scrolling parent. See onTouch.
        employeeListView.setOnTouchListener(this);

        employeeLinearLayout = root.findViewById(R.id.employeeLinearLayout);
        // Does nothing to the list until an adapter exists. Otherwise it toggles the list and
        // enables the search field only while the list is open.
        employeeLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    if (employeeListView.getVisibility() == View.GONE) {
                        employeeListView.setVisibility(View.VISIBLE);
                        searchEmployee.setEnabled(true);
                    } else {
                        employeeListView.setVisibility(View.GONE);
                        searchEmployee.setEnabled(false);
                    }

                    // Clearing the text fires the watcher, but the watcher ignores blank text. The
                    // explicit filter call with "" is what brings back the full list.
                    searchEmployee.setText("");
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        // A tap on the background hides the keyboard and collapses the list. Unlike the toggle, it
        // leaves the search field enabled.
        root.findViewById(R.id.parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) searchEmployee.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(searchEmployee.getWindowToken(), 0);
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(true);
            }
        });

        date_picker = new CustomDatePicker(getActivity());
        // The window feature must be requested before the dialog sets its content, so it is done
        // here rather than in onActivityCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without this argument employeeTeamList stays null, unless it is restored later in
        // onActivityCreated.
        if (this.getArguments() != null && this.getArguments().containsKey("employeeTeamList")) {
            employeeTeamList = (ArrayList<EmployeeTeam>) this.getArguments().getSerializable("employeeTeamList");
        }

        adapter = new EmployeeAdapterSpinner(employeeTeamList, getActivity(), this);
        employeeListView.setAdapter(adapter);
        employeeListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View viewClick, int position, long id) {
                // The position refers to the adapter's current, possibly filtered, rows, so the
                // item comes from the adapter rather than from employeeTeamList.
                employeeTeam = (EmployeeTeam) adapter.getItem(position);
                // Setting the name fires the search watcher, which filters the list to that name
                // before the list is hidden.
                searchEmployee.setText(employeeTeam.getEmployeeName());
                employeeListView.setVisibility(View.GONE);
                searchEmployee.setEnabled(false);
            }
        });
        setListViewLayoutParams_5items();

        // All date and submit wiring sits in this try. An exception leaves the later views
        // unwired, but root is still returned.
        try {
            LinearLayout startDateLinearLayout = root.findViewById(R.id.startDateLinearLayout);
            start_dateTxt = root.findViewById(R.id.start_dateTxt);
            // With saving from the parent turned off, hierarchy restore skips this view. Its text
            // comes back through the start_dateTxt bundle key instead.
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Digits are passed through ArabicUtil before display because CheckDate and submit
            // parse this text as dd/MM/yyyy.
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));


            startDateLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onCreateDialog returns a picker preset to the date already in the field.
                    final DatePickerFragment newFragment = (DatePickerFragment) onCreateDialog(DATE_DIALOG_ID);
                    newFragment.show(getFragmentManager(), "startDate");
                }
            });

            LinearLayout endDateLinearLayout = root.findViewById(R.id.endDateLinearLayout);
            end_dateTxt = root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            // Reuses the same Calendar, so the end date starts equal to the start date, and that
            // pair passes the date-order check.
            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));

            endDateLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DatePickerFragment newFragment = (DatePickerFragment) onCreateDialog(EXPIRE_DATE_DIALOG_ID);
                    newFragment.show(getFragmentManager(), "endDate");
                }
            });


            // After recreation, a picker fragment brought back by FragmentManager belongs to a new
            // instance of this class and has no listener. It is found by the tag used in show()
            // and its callback is bound again.
            if (savedInstanceState != null) {
                DatePickerFragment date = (DatePickerFragment) getFragmentManager().findFragmentByTag("startDate");
                if (date != null) {
                    date.setCallBack(datePickerListener);
                }
            }

            if (savedInstanceState != null) {
                DatePickerFragment date = (DatePickerFragment) getFragmentManager().findFragmentByTag("endDate");
                if (date != null) {
                    date.setCallBack(expiredatePickerListener);
                }
            }

            // Attached only after the default dates are set. Attaching earlier would run
            // afterTextChanged while saveButton is still null.
            start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, (LinearLayout) startDateLinearLayout.getParent()));
            end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, (LinearLayout) endDateLinearLayout.getParent()));

            ImageView close = root.findViewById(R.id.close);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            saveButton = root.findViewById(R.id.submitButton);
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while a message from an earlier tap is still on screen.
                    if (messageDialog != null && messageDialog.isVisible()) return;
                    enabled = false;
                    // isValid turns true when any required input is missing. All three checks
                    // always run, so every missing field is marked at once.
                    boolean isValid = false;

                    // A missing field gets the required background and a filled one gets the
                    // normal border, which clears any earlier highlight.
                    if (employeeTeam == null) {
                        isValid = true;
                        ((ViewGroup) searchEmployee.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) searchEmployee.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (start_dateTxt.getText().length() == 0) {
                        isValid = true;
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) startDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    if (end_dateTxt.getText().length() == 0) {
                        isValid = true;
                        ((ViewGroup) endDateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else
                        ((ViewGroup) endDateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                    // The save button stays disabled until a watcher sees non-blank text and
                    // enables it again.
                    if (isValid) {
                        saveButton.setEnabled(false);
                        messageDialog = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        messageDialog.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }

                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

                    Calendar c0 = Calendar.getInstance();
                    Calendar c1 = Calendar.getInstance();
                    Date StartDate = new Date();
                    Date EndDate = new Date();
                    // If parsing fails, the failed Date keeps its value of now, and the checks
                    // below go on with it.
                    try {
                        StartDate = df.parse(start_dateTxt.getText().toString());
                        EndDate = df.parse(end_dateTxt.getText().toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c1.setTime(EndDate);
                    c0.setTime(StartDate);


                    // before() is strict, so equal dates pass this check.
                    if (c1.before(c0)) {
                        saveButton.setEnabled(true);
                        messageDialog = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                        messageDialog.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }

                    // When the connectivity check returns true, the dialog stays open with the
                    // button enabled and calls nothing on the activity.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                        enabled = true;
                        saveButton.setEnabled(true);
                        return;
                    } else if (getArguments() != null && getArguments().getString("fragment").equals("attendance")) {
                        // Both dates parse to midnight, so the difference is in whole days. Start
                        // to the same weekday a week later gives 7 and passes, and one day more
                        // gives 8 and is rejected.
                        long difBetweenDays = c1.getTimeInMillis() - c0.getTimeInMillis();
                        if (TimeUnit.MILLISECONDS.toDays(difBetweenDays) > 7) {
                            saveButton.setEnabled(false);
                            messageDialog = new CustomDialogFragmentView(getActivity(), R.string.DateBetween7Days, 2);
                            messageDialog.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }

                        ((BaseActivityHome) getActivity()).showTimeManagementEmployeeOption(0, employeeTeam, start_dateTxt.getText().toString(), end_dateTxt.getText().toString());

                    }
                    // This is also reached when the arguments are null or name another fragment.
                    // The dialog then closes without calling the activity.
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Bound to start-date pickers, including pickers restored after recreation. The picker's
     * zero-based month goes straight into Calendar.MONTH, which is also zero-based. Only the year,
     * month and day are changed on the current Calendar. The new text fires the start watcher,
     * which clears any required highlight.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DAY_OF_MONTH, start_day);
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            CheckDate();
        }
    };

    /**
     * Same flow as datePickerListener, but for the end field. CheckDate then re-checks the pair.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DAY_OF_MONTH, end_day);
            String dateToSet = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));

            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(dateToSet);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            CheckDate();
        }
    };


    /**
     * Presets the picker from the field's text through getDateFromText, or to today when the field
     * is empty. Any id other than the two constants returns null, and the click handlers call
     * show() on the result.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar c = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if (!start_dateTxt.getText().toString().equals("")) {
                    Date d = MenaMeUtill.getDateFromText(start_dateTxt.getText().toString());
                    c.setTime(d);
                }
                return new DatePickerFragment(getActivity(), datePickerListener, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            case EXPIRE_DATE_DIALOG_ID:
                if (!end_dateTxt.getText().toString().equals("")) {
                    Date d = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
                    c.setTime(d);
                }
                return new DatePickerFragment(getActivity(), expiredatePickerListener, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from taking over the touch gesture, so the list scrolls by itself.
        // Returning false leaves scrolling and row clicks to the ListView.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Each constructor sets only one of editext1 and editext2, and editext2 being non-null marks
     * the search field's watcher.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView2 editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView2 editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Blank or whitespace-only text changes nothing, so clearing a field neither disables
            // the button nor highlights the field.
            if (editable.toString().trim().length() > 0) {
                if (editext2 != null) {
                    // For the search watcher, searchEmployee is the field being edited, so
                    // filtering on its text matches the edited text.
                    adapter.getFilter().filter(searchEmployee.getText().toString());
                    setListViewLayoutParams_5items();
                }
                layout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
            }
        }

    }

    /**
     * Sizes the list to show at most five rows, using the measured height of the first row. For
     * example, with 40-pixel rows, 3 items give 120 and 12 items give 200.
     */
    public void setListViewLayoutParams_5items() {
        // Any exception, such as a null adapter, is swallowed here, and the list keeps its
        // previous height.
        try {
            int count = adapter.getCount();
            View listItem = null;
            if (adapter.getCount() > 0) {
                listItem = adapter.getView(0, null, employeeListView);
                // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the row reports
                // its natural height.
                listItem.measure(0, 0);
            }
            ViewGroup.LayoutParams params = employeeListView.getLayoutParams();
            switch (count) {
                case 0:
                    // listItem is null when the count is 0, so this case must not read it.
                    params.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    params.height = listItem.getMeasuredHeight() * count;
                    break;
                default:
                    params.height = listItem.getMeasuredHeight() * 5;
                    break;
            }
            employeeListView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }


}
