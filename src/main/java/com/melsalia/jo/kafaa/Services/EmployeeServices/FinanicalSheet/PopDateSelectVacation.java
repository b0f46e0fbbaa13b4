/*
 * Shows a dialog where the user picks an end date and a year, then hands both to a listener.
 * onCreateView builds the year spinner, fills the date text with today's date and wires the close,
 * save and date-row clicks. Tapping the date row opens a DatePickerFragment through
 * onCreateDialog, and its listener writes the chosen date back into end_dateTxt. The "EmployeeID"
 * argument decides both which object becomes the listener and which onDateSelect overload the save
 * button calls. onSaveInstanceState and onActivityCreated carry the date text and spinner position
 * across recreation.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopDateSelectVacation extends DialogFragment {

    /**
     * The only id onCreateDialog builds a picker for; any other id, including DATE_DIALOG_ID,
     * makes it return null.
     */
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    static final int DATE_DIALOG_ID = 100;
    private OnDateListener callback;
    private CustomButtonView saveButton;
    private CustomDatePicker date_picker;
    private CustomTextView end_dateTxt;
    String EmployeeID = "";
    private int start_day = 1, start_month = 1, start_year = 2018;
    private int end_day = 1, end_month = 1, end_year;
    Spinner spinnerYear;
    String[] YEARS;
    CustomDialogFragmentView cdd;

    /**
     * Receives the dialog's result; the three-argument onDateSelect is called only when an
     * "EmployeeID" argument was given, and onClose only in that case too.
     */
    public interface OnDateListener {
        void onClose();

        void onDateSelect(String enddate, String year);
        void onDateSelect(String enddate, String year, EmployeeTeam emp);
    }

    protected boolean enabled = true;

    /**
     * Text and spinner position are saved by hand because onCreateView resets both to today's date
     * and the current year on every creation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("end_dateTxt", end_dateTxt.getText().toString());
        outState.putInt("year_index", spinnerYear.getSelectedItemPosition());
    }

    /**
     * Runs after onCreateView, so the restored values overwrite the defaults set there rather than
     * being overwritten by them.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            spinnerYear.setSelection(savedInstanceState.getInt("year_index"));
        }

        // Copies the current window attributes before changing them so only width and height
        // differ: full width, height fitted to content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_date_vacation_balance, container, false);
        date_picker = new CustomDatePicker(getActivity());
        // Must run before the dialog's window shows its content, so it sits at the top of
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {

            // Without an "EmployeeID" argument only the target fragment is used as listener,
            // whether or not one is set.
            if (getArguments() != null && getArguments().containsKey("EmployeeID")) {
                EmployeeID = getArguments().getString("EmployeeID");
                try {
                    // When a target fragment exists here, it is the listener instead of the
                    // activity.
                    if (getTargetFragment() == null)
                        callback = (OnDateListener) getActivity();
                    else
                        callback = (OnDateListener) getTargetFragment();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Calling Fragment must implement OnSerachListener");
                }
            } else
                try {
                    callback = (OnDateListener) getTargetFragment();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Calling Fragment must implement OnDateListener");
                }
            // Spinner positions: 0 is the prompt, 1 is "All", and 2 to 11 are ten years starting
            // six before the current one; for current year Y, position 2 is Y-6 and position 8 is
            // Y.
            List<String> yearsList = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            int startYear = c.get(Calendar.YEAR);
            startYear = startYear - 6;
            yearsList.add(getResources().getString(R.string.year_prompt));
            yearsList.add(getString(R.string.all));
            for (int i = 0; i < 10; i++) {
                yearsList.add(startYear + "");
                startYear += 1;
            }
            YEARS = new String[yearsList.size()];
            YEARS = yearsList.toArray(YEARS);
            spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);

            // Position 0 acts as a hint: it is drawn gray in the drop-down and cannot be chosen.
            ArrayAdapter<String> adapteryear = new ArrayAdapter<String>(getActivity(), R.layout.leave_action_list_item, android.R.id.text1, YEARS) {
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    if (position == 0) {
                        // Set the hint text color gray
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                    } else {
                        return true;
                    }
                }

            };
            adapteryear.setDropDownViewResource(R.layout.leave_action_list_item);
            spinnerYear.setAdapter(adapteryear);
            ImageView yearImage = (ImageView) view.findViewById(R.id.yearImage);
            yearImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    spinnerYear.performClick();

                }
            });
            // Preselects the current year; with the list above it lands on position 8.
            int spinnerPosition = adapteryear.getPosition(c.get(Calendar.YEAR) + "");
            spinnerYear.setSelection(spinnerPosition);
            LinearLayout endDateLinearLayout = (LinearLayout) view.findViewById(R.id.endDateLinearLayout);
            end_dateTxt = view.findViewById(R.id.end_dateTxt);
            // Stops the view's state from being saved with its parent, leaving the text to the
            // bundle handled in onSaveInstanceState.
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            Calendar myCal = Calendar.getInstance();
            Date date = new Date();
            myCal.setTime(date);
            // Starts with today's date so the field is never empty before the user picks one.
            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(myCal)));

            endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the picker under the tag "endDate", the same tag used below to find it
                    // again after recreation.
                    onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "endDate");

                }
            });
            // After recreation the fragment manager brings back the picker fragment, but its
            // listener still belongs to the old dialog instance, so the new instance's listener is
            // attached again.
            if(savedInstanceState != null){
                DatePickerFragment fragm  = (DatePickerFragment) getFragmentManager().findFragmentByTag("endDate");
                if (fragm != null) {
                    fragm.setCallBack(expiredatePickerListener);
                }
            }
            end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));
            ImageView close = (ImageView) view.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the employee flow is told about closing; otherwise the dialog just
                    // dismisses.
                    if(!EmployeeID.equals(""))
                    callback.onClose();
                    dismiss();
                }
            });
            saveButton = (CustomButtonView) view.findViewById(R.id.submitButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the click while cdd exists and is visible.
                    boolean dialoge = Boolean.FALSE;
                    if((cdd != null) && cdd.isVisible())
                        dialoge = Boolean.TRUE;
                    if (!dialoge) {
                        enabled = false;
                        // When this check returns true, the click re-sets enabled, disables the
                        // save button and returns without calling the listener or dismissing.
                        if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        {
                            enabled = true;
                            saveButton.setEnabled(false);
                            return;
                        }
                        // Position 1 ("All") sends an empty year
                        if(EmployeeID.equals(""))
                            callback.onDateSelect(end_dateTxt.getText().toString(), spinnerYear.getSelectedItemPosition() == 1 ? "" : YEARS[spinnerYear.getSelectedItemPosition()]);
                        else
                            callback.onDateSelect(end_dateTxt.getText().toString(), spinnerYear.getSelectedItemPosition() == 1 ? "" : YEARS[spinnerYear.getSelectedItemPosition()],(EmployeeTeam)getArguments().getSerializable("Employee"));
                        dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    
    /**
     * Opens at the date already in end_dateTxt, parsed with MenaMeUtill.getDateFromText, or at
     * today's date when the text is empty.
     */
    protected DialogFragment onCreateDialog(int id) {
        Calendar c = Calendar.getInstance();
        DatePickerFragment datePicker = null;
        switch (id) {
            case EXPIRE_DATE_DIALOG_ID:
            	if(!end_dateTxt.getText().toString().equals(""))
				{
            		Date date = MenaMeUtill.getDateFromText(end_dateTxt.getText().toString());
            		c.setTime(date);
				}
                datePicker = new DatePickerFragment(getActivity(),expiredatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                break;
        }
        return datePicker;
    }

    /**
     * Chosen values arrive with a zero-based month, as Calendar expects: picking 5 March gives
     * selectedMonth 2, which is set directly on the Calendar before formatting.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener
            = new CustomDatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view,
                              int selectedYear, int selectedMonth, int selectedDay) {
            String dateFormat;
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;
            // Starts from the current time and replaces only year, month and day, so the time of
            // day remains but formatCalendar decides what is shown.
            Calendar startDateCal = Calendar.getInstance();
            startDateCal.set(Calendar.YEAR, end_year);
            startDateCal.set(Calendar.MONTH, end_month);
            startDateCal.set(Calendar.DAY_OF_MONTH, end_day);
            // Uses the same formatting chain as the initial text, so getDateFromText in
            // onCreateDialog reads both alike.
            dateFormat = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startDateCal));
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            end_dateTxt.setText(dateFormat);
            // Keeps the hidden date_picker in step with the last choice; passing null means it
            // reports no changes.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
              // Save stays enabled only while the field holds text.
              if(end_dateTxt.getText().length() != 0)
				saveButton.setEnabled(true);
			else
				saveButton.setEnabled(false);
        }
    };

    /**
     * Marks the date row as filled once it holds text; here it is built only with the
     * CustomTextView and layout constructor, so layout is never null in this file.
     */
    private class MyTextWatcher implements TextWatcher {
        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2) {
            this.editext2 = editext2;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or blank text changes nothing: the background and button state stay as they
            // were.
            if (s.toString().trim().length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

                // Enables save on any non-blank text, including text restored in
                // onActivityCreated.
                saveButton.setEnabled(true);

            }
        }
    }
}
