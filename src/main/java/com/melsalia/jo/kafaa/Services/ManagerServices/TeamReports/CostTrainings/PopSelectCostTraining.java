/*
 * Collects the filters for a training cost team report: a start date, an end date, a group
 * (employee, department or section) and a training type (internal, local or international).
 * onCreateView builds both dropdown lists from localized labels and wires the date rows to picker
 * dialogs made by onCreateDialog. The submit button checks all four fields, then passes the dates
 * and the chosen keys to the host BaseActivityHome's showTeamReport and dismisses. Each dropdown
 * choice is held in its text view: the label as text and the key as the tag. onSaveInstanceState
 * and onActivityCreated carry that text and those tags across recreation.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings;

import android.app.Activity;
import android.content.res.Configuration;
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
import android.view.ViewGroup.LayoutParams;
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
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnTouchListener so the two dropdown ListViews can scroll inside their scrolling
 * parent; see onTouch.
 */
public class PopSelectCostTraining extends DialogFragment implements OnTouchListener {


    /**
     * Disabled after a failed validation and re-enabled by MyTextWatcher once any watched field
     * gets non-blank text.
     */
    private CustomButtonView saveButton;
    ListView groupListView, trainingTypeListView;
    /**
     * Item positions match the list rows, so an item click can index these lists directly by
     * position.
     */
    ArrayList<JSONItem> groupItemList;
    ArrayList<JSONItem> trainingTypeList;


    /**
     * Text shows the chosen label and the tag holds its key ("1" to "3"), or "" until something is
     * picked.
     */
    CustomTextView groupTxt, training_typeTxt;

    View root;

    /**
     * Set false while submit is handled and back to true on each validation failure return.
     */
    protected boolean enabled = true;

    /**
     * Last error dialog shown by submit; while it is visible, submit returns at once so taps don't
     * stack dialogs.
     */
    CustomDialogFragmentView cdd;

    /**
     * Localized labels filled in onCreateView; their order in the arrays there decides each item's
     * key.
     */
    String internal, local, international, Department, Section, Employee;


    LinearLayout training_typeLinearLayout, groupLinearLayout;
    /**
     * Re-initialized with every date chosen from either picker.
     */
    private CustomDatePicker date_picker;
    private CustomTextView start_dateTxt, end_dateTxt;


    /**
     * Last start date picked; the month is zero-based as the picker delivers it and as
     * Calendar.MONTH expects.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;

    /**
     * Last end date picked, with the same zero-based month as the start fields.
     */
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;

    String Unit, Team, Subunit, Division, Subdivision, Office, Subsection;

    // date dialog stuff
    static final int DATE_DIALOG_ID = 100;
    /**
     * Ids that tell onCreateDialog whether to build the start-date picker or the end-date picker.
     */
    static final int EXPIRE_DATE_DIALOG_ID = 150;

    /**
     * Saves both dates, both labels and both keys; the tags are never null here because
     * onCreateView sets them to "" and later code only replaces them with item keys or saved
     * strings.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString("start_dateTxt", start_dateTxt.getText().toString());
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());

        outState.putString("groupTxt", groupTxt.getText().toString());
        outState.putString("groupTxtTag", groupTxt.getTag().toString());
        outState.putString("training_typeTxt", training_typeTxt.getText().toString());
        outState.putString("training_typeTxtTag", training_typeTxt.getTag().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so these restored values overwrite the
        // defaults set there (today's date, empty selections).
        if (savedInstanceState != null) {

            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));

            groupTxt.setText(savedInstanceState.getString("groupTxt"));
            groupTxt.setTag(savedInstanceState.getString("groupTxtTag"));
            training_typeTxt.setText(savedInstanceState.getString("training_typeTxt"));
            training_typeTxt.setTag(savedInstanceState.getString("training_typeTxtTag"));
        }


        // Only params.height is used below, and it is WRAP_CONTENT; the copied width is not
        // applied.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Landscape width is 85% of the screen, e.g. 1920 px gives 1632 px; in portrait this is
        // replaced by MATCH_PARENT.
        int dialogWindowWidth = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.85);


        int config = getResources().getConfiguration().orientation;

        if (config == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait
            dialogWindowWidth = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // Set the width and height for the layout parameters
        // This will bet the width and height of popup window

        getDialog().getWindow().setLayout(dialogWindowWidth, params.height);
        // Back press or an outside tap can close the dialog without submitting.
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog's content is shown, because a
        // window feature can't be requested once content is added.
        root = inflater.inflate(R.layout.popup_cost_training, container, false);
        date_picker = new CustomDatePicker(getActivity());
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each label is looked up by its dictionary key, with the resource string as the fallback.
        internal = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_internal), getString(R.string.internal));
        local = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_local), getString(R.string.local));
        international = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_international), getString(R.string.International));

        Department = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Department), getString(R.string.Department));
        Section = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Section), getString(R.string.Section));

        Employee = LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_employee), getString(R.string.employee));

        // Order fixes the keys: Employee is "1", Department "2", Section "3"; in the next array
        // internal is "1", local "2", international "3".
        String[] groupArray = {Employee, Department, Section};

        String[] trainingTypeArray = {internal, local, international};

        groupItemList = new ArrayList<JSONItem>();
        // Builds one item per label with key x+1; the value and the display text are both the
        // label.
        for (int x = 0; x < groupArray.length; x++) {
            JSONItem item = new JSONItem();
            item.setKey("" + (x + 1));
            item.setValue(groupArray[x]);
            item.setText(groupArray[x]);
            groupItemList.add(item);
        }
        trainingTypeList = new ArrayList<JSONItem>();
        for (int y = 0; y < trainingTypeArray.length; y++) {
            JSONItem item = new JSONItem();
            item.setKey("" + (y + 1));
            item.setValue(trainingTypeArray[y]);
            item.setText(trainingTypeArray[y]);
            trainingTypeList.add(item);
        }

        groupTxt = (CustomTextView) root.findViewById(R.id.groupTxt);
        // Starts empty so getTag().toString() works before any choice; validation checks the text,
        // not this tag.
        groupTxt.setTag("");
        groupListView = (ListView) root.findViewById(R.id.groupListView);
        // Lets this list scroll instead of its scrolling parent taking the gesture.
        groupListView.setOnTouchListener(this);
        groupLinearLayout = (LinearLayout) root.findViewById(R.id.groupLinearLayout);
        groupLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens this list, or closes it if it is already open; the other list is always
                // closed first.
                ToggleListView(groupListView);
            }
        });
        LeaveAndVacationTypesAdapter adapterg = new LeaveAndVacationTypesAdapter(groupItemList, getActivity(), false);
        groupListView.setAdapter(adapterg);

        // Sizes the list to its rows, at most five rows tall.
        setListViewLayoutParams_5items(adapterg, groupListView);

        groupListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the label for display and the key for the report call, then closes the
                // list.
                groupTxt.setText(groupItemList.get(position).getText());
                groupTxt.setTag(groupItemList.get(position).getKey());
                groupListView.setVisibility(View.GONE);

            }
        });


        training_typeTxt = (CustomTextView) root.findViewById(R.id.training_typeTxt);
        training_typeTxt.setTag("");
        trainingTypeListView = (ListView) root.findViewById(R.id.trainingTypeListView);
        trainingTypeListView.setOnTouchListener(this);
        training_typeLinearLayout = (LinearLayout) root.findViewById(R.id.training_typeLinearLayout);
        training_typeLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ToggleListView(trainingTypeListView);
            }
        });
        LeaveAndVacationTypesAdapter adaptert = new LeaveAndVacationTypesAdapter(trainingTypeList, getActivity(), false);
        trainingTypeListView.setAdapter(adaptert);

        setListViewLayoutParams_5items(adaptert, trainingTypeListView);

        final View scrollView = root.findViewById(R.id.scroll);
        final View parentView = root.findViewById(R.id.parent);

        // A tap on the empty background hides the keyboard and closes both dropdowns; the handler
        // below does the same for the outer parent view.
        scrollView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) groupTxt.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(groupTxt.getWindowToken(), 0);
                }
                groupListView.setVisibility(View.GONE);
                trainingTypeListView.setVisibility(View.GONE);
            }
        });

        parentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) groupTxt.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(groupTxt.getWindowToken(), 0);
                }
                groupListView.setVisibility(View.GONE);
                trainingTypeListView.setVisibility(View.GONE);
            }
        });

        // Same as the group list: label to text, key to tag, then close the list.
        trainingTypeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                training_typeTxt.setText(trainingTypeList.get(position).getText());
                training_typeTxt.setTag(trainingTypeList.get(position).getKey());
                trainingTypeListView.setVisibility(View.GONE);

            }
        });


        // An exception anywhere below is printed, and the partly wired root is still returned.
        try {


            final LinearLayout startDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
            start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
            // Turns off the hierarchy's own state restore for this view; its text comes back from
            // the bundle in onActivityCreated instead.
            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);


            // Both dates default to today.
            Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            calendar.setTime(today);

            // Submit parses this text with dd/MM/yyyy, so the format MenaMeUtill.formatCalendar
            // produces, after ArabicUtil.convertArabicToEngNum, must match that pattern.
            String temp = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar));


            start_dateTxt.setText(temp);
            startDateLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The "startDate" tag lets a recreated dialog find this picker again below.
                    DialogFragment dateFragment = (DialogFragment) onCreateDialog(DATE_DIALOG_ID);

                    dateFragment.show(getFragmentManager(), "startDate");
                }
            });


            final LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
            end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);

            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));
            endDateLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    DialogFragment dateFragment = (DialogFragment) onCreateDialog(EXPIRE_DATE_DIALOG_ID);
                    dateFragment.show(getFragmentManager(), "endDate");
                }
            });


            // After recreation, a picker still on screen is found by its tag and given this
            // instance's listener, so a chosen date reaches the current text views.
            if (savedInstanceState != null) {
                DatePickerFragment dpf = (DatePickerFragment) getFragmentManager().findFragmentByTag("startDate");
                if (dpf != null) {
                    dpf.setCallBack(datePickerListener);
                }
            }


            if (savedInstanceState != null) {
                DatePickerFragment dpf = (DatePickerFragment) getFragmentManager().findFragmentByTag("endDate");
                if (dpf != null) {
                    dpf.setCallBack(expiredatePickerListener);
                }
            }


            // Each watcher clears its field's required highlight once the field gets text.
            start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, startDateLinearLayout));
            end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));
            training_typeTxt.addTextChangedListener(new MyTextWatcher(training_typeTxt, training_typeLinearLayout));
            groupTxt.addTextChangedListener(new MyTextWatcher(groupTxt, groupLinearLayout));

            ImageView img = (ImageView) root.findViewById(R.id.close);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);


            saveButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    // See If Any DialogFragmentHields is Visiable
                    boolean isVisible = false;
                    // cdd is null until the first error dialog exists.
                    if (cdd != null) {
                        if (cdd.isVisible()) {
                            isVisible = true;
                        }
                    }

                    if (isVisible) {
                        return;
                    }

                    enabled = false;

                    boolean error = false;
                    // An empty field gets the required background on its container and a filled
                    // one gets the normal border back; every field is checked so that all missing
                    // ones show at once.
                    if (start_dateTxt.getText().length() == 0) {
                        ViewGroup vg = (ViewGroup) startDateLinearLayout.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error = true;
                    } else {
                        ViewGroup vg = (ViewGroup) startDateLinearLayout.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    if (end_dateTxt.getText().length() == 0) {
                        ViewGroup vg = (ViewGroup) endDateLinearLayout.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error = true;
                    } else {
                        ViewGroup vg = (ViewGroup) endDateLinearLayout.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    // For the dropdowns the highlighted container is the text view's own parent,
                    // not the parent of the row layout as with the dates.
                    if (groupTxt.getText().toString().length() == 0) {
                        ViewGroup vg = (ViewGroup) groupTxt.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error = true;
                    } else {
                        ViewGroup vg = (ViewGroup) groupTxt.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }


                    if (training_typeTxt.getText().toString().length() == 0) {
                        ViewGroup vg = (ViewGroup) training_typeTxt.getParent();
                        vg.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        error = true;
                    } else {
                        ViewGroup vg = (ViewGroup) training_typeTxt.getParent();
                        vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }

                    // On any missing field, save stays disabled until a watcher sees new text.
                    if (error) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }


                    Calendar c = Calendar.getInstance();
                    Date d = new Date();
                    c.setTime(d);
                    // Must match the format written by formatCalendar into the date fields.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    Calendar endCalendar = Calendar.getInstance();
                    Calendar startCalendar = Calendar.getInstance();

                    Date strDate = new Date();
                    Date endDate = new Date();
                    // If parsing fails, that bound stays at the current time from new Date(), and
                    // the check below compares against now.
                    try {
                        strDate = dateFormat.parse(start_dateTxt.getText().toString());
                        endDate = dateFormat.parse(end_dateTxt.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    endCalendar.setTime(endDate);
                    startCalendar.setTime(strDate);

                    // Only an end strictly before the start is rejected, e.g. start 10/05/2020
                    // with end 09/05/2020; equal dates pass.
                    if (endCalendar.before(startCalendar)) {
                        saveButton.setEnabled(false);
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.dateErrorMessage, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                        return;
                    }

                    ((BaseActivityHome) getActivity()).showTeamReport(
                            2,
                            null,
                            null,
                            start_dateTxt.getText().toString(),
                            end_dateTxt.getText().toString(),
                            groupTxt.getTag().toString(),
                            training_typeTxt.getTag().toString());

                    // Reached only after all checks pass; showTeamReport gets the dates as shown
                    // and the keys from the tags, e.g. Section gives "3".
                    dismiss();


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }


    // the call back received when the user "sets" the date in the dialog
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        // Stores the picked start date, writes it to the start field in the display format, and
        // syncs date_picker.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // set selected date into textview

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DAY_OF_MONTH, start_day);

            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            // This text change also fires the start field's MyTextWatcher, which clears the
            // required highlight.
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    // the call back received when the user "sets" the date in the dialog
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        // Mirrors datePickerListener for the end date field.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            // set selected date into textview

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DAY_OF_MONTH, end_day);

            String temp = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(temp);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };

    /**
     * Builds a picker seeded from the field's current date, or from today if the field is empty;
     * returns null for any other id.
     */
    protected DialogFragment onCreateDialog(int id) {

        Calendar c = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                if (!start_dateTxt.getText().toString().equals("")) {
                    // Parses the shown date text back into a Date so the picker opens on it.
                    c.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                }
                DialogFragment startDateFragment;
                startDateFragment = new DatePickerFragment(getActivity(), datePickerListener, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return startDateFragment;
            case EXPIRE_DATE_DIALOG_ID:
                // set date picker as current date
                if (!end_dateTxt.getText().toString().equals("")) {
                    c.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                }
                DialogFragment datePickerGift;
                datePickerGift = new DatePickerFragment(getActivity(), expiredatePickerListener, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return datePickerGift;
        }
        return null;
    }

    /**
     * Only layout is read: on non-blank text it resets the border of layout's parent and
     * re-enables save; the field passed in is kept but never read.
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

        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text leaves the highlight and the button as they are.
            if (s.toString().trim().length() > 0) {
                ViewGroup vg = (ViewGroup) layout.getParent();
                vg.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keeps the parent from taking the gesture so the nested ListView scrolls; returning false
        // lets the list still handle the event itself.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Measures the first row and multiplies its height by the item count, capped at five rows,
     * e.g. 3 rows of 60 px give 180 px and 7 rows give 300 px; every row is assumed as tall as the
     * first.
     */
    public void setListViewLayoutParams_5items(LeaveAndVacationTypesAdapter LeaveTypeListAdaptermy, ListView lv) {
        try {
            int size = LeaveTypeListAdaptermy.getCount();
            View view;
            int item_count = LeaveTypeListAdaptermy.getCount();
            view = null;
            if (item_count > 0) {

                view = LeaveTypeListAdaptermy.getView(0, null, lv);
                // measure(0, 0) uses UNSPECIFIED specs, so the row reports its natural height.
                view.measure(0, 0);
            }
            LayoutParams params = lv.getLayoutParams();
            switch (size) {
                case 0:
                    // With no items no row was measured, so the height is set to zero.
                    params.height = 0;
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    params.height = view.getMeasuredHeight() * size;
                    break;
                default:
                    int height = view.getMeasuredHeight() * 5;
                    params.height = height;
                    break;

            }

            // update the height
            lv.setLayoutParams(params);

        } catch (Exception e) {
        }
    }

    /**
     * Reads the visibility before both lists are hidden: tapping the open list's row closes it,
     * and tapping the other row closes it and opens that one.
     */
    public void ToggleListView(View listView) {

        int vis = listView.getVisibility();
        groupListView.setVisibility(View.GONE);
        trainingTypeListView.setVisibility(View.GONE);
        if (vis == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }

    }
}
