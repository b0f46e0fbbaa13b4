/*
 * A pop-up dialog for picking a start and an end date, each shown as text and changed by tapping
 * its row, which opens a date picker fragment whose listener writes the chosen date back. After
 * each pick, CheckDate parses both texts and turns the save button on only when the end is not
 * before the start. The save handler repeats the checks and shows an error dialog for each
 * failure. For the "attendance" argument, a range of up to seven days goes to the host activity,
 * and then the dialog closes. Both texts are saved with the instance state and restored after
 * recreation.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PopDateSelect extends DialogFragment{
    /**
     * Set to false when a save click starts and back to true on each early return of that handler.
     */
    protected boolean enabled = true;


    private CustomDatePicker date_picker;
    private CustomTextView start_dateTxt;
    private CustomTextView end_dateTxt;
    private CustomButtonView saveButton;
    /**
     * Ids passed to onCreateDialog to choose which picker, seed date and listener are used.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    /**
     * The error dialog currently shown, if any; a save click does nothing while it is visible.
     */
    CustomDialogFragmentView cdd;

    /**
     * Hold the parts of the last picked dates, written only by the two listeners; months are
     * zero-based as the picker reports them.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private int end_day = 1;
    private int end_month = 1;
    private int end_year;

    /**
     * Called by the start-date picker; it stores the parts, rebuilds a Calendar from them and
     * writes the formatted date into the start text.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, start_year);
            c.set(Calendar.MONTH, start_month);
            c.set(Calendar.DAY_OF_MONTH, start_day);

            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);

            // set selected date into textview
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
            // Moves the helper picker to the picked date without a change listener, so no callback
            // fires again.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            // Runs after setText, because the text watcher enables save on any non-empty text;
            // this call then makes the final decision from the date order.
            CheckDate();

        }

    };
    /**
     * Mirror of the start listener for the end date; it also finishes by re-running CheckDate so
     * the button reflects the new order.
     */
    private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {


        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            end_year = selectedYear;
            end_month = selectedMonth;
            end_day = selectedDay;

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, end_year);
            c.set(Calendar.MONTH, end_month);
            c.set(Calendar.DAY_OF_MONTH, end_day);



            String dateInStr=ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));

            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            // set selected date into textview
            end_dateTxt.setText(dateInStr);
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
            CheckDate();
        }

    };

    /**
     * Decides whether save is allowed from the two texts alone; the picked fields are not read
     * here.
     */
    public void CheckDate() {
        Calendar  calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar  endDate = Calendar.getInstance();
        Calendar  startDate = Calendar.getInstance();
        Date  end_Date  = new Date();
        Date  start_Date  = new Date();
        // Both texts go through the "dd/MM/yyyy" pattern; if either fails to parse, save stays
        // off. Equal dates count as valid, because before() is false for them.
        try {
            start_Date = formatter.parse(start_dateTxt.getText().toString());
            end_Date = formatter.parse(end_dateTxt.getText().toString());
            startDate.setTime(start_Date);
            endDate.setTime(end_Date);
            if (endDate.before(startDate)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        } catch (ParseException e) {
            saveButton.setEnabled(false);
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys here must match those read back in onActivityCreated.
        savedInstanceState.putString("start_dateTxt", start_dateTxt.getText().toString());
        savedInstanceState.putString("end_dateTxt", end_dateTxt.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Restoring the texts fires the text watchers. The button is then set only from emptiness,
        // so a restored reversed range stays enabled until the next pick or save.
        if (savedInstanceState != null) {
            start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
            end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));
            if ((start_dateTxt.getText().length() == 0 ||
                    end_dateTxt.getText().length() == 0) ) {

                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
        // Copies the current window attributes and widens only the width, so the dialog spans the
        // screen while keeping its own height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_date_history_attendance,container, false);
        // A picker built in code and not added to the layout; the listeners only call init on it.
        date_picker = new CustomDatePicker(this.getActivity());


        //remove title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Any failure while wiring the views is printed, and the view is still returned, possibly
        // half wired.
        try {
            LinearLayout startDateLinearLayout = (LinearLayout) v.findViewById(R.id.startDateLinearLayout);
            start_dateTxt = (CustomTextView) v.findViewById(R.id.start_dateTxt);

            start_dateTxt.setSaveFromParentEnabled(false);
            start_dateTxt.setSaveEnabled(true);
            end_dateTxt = (CustomTextView) v.findViewById(R.id.end_dateTxt);
            end_dateTxt.setSaveFromParentEnabled(false);
            end_dateTxt.setSaveEnabled(true);
            Calendar  calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Both dates start as today, so the first CheckDate passes. These setText calls run
            // before the watchers are added and before saveButton is assigned, so no watcher
            // reaches a null button.
            start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));
            end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));

            startDateLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag "startDate" is what the restore code below uses to find this picker
                    // again.
                    onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(),"startDate");
                }
            });

            //END DATE
            LinearLayout endDateLinearLayout = (LinearLayout) v.findViewById(R.id.endDateLinearLayout);
            endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "endDate");
                }
            });

            // After recreation the fragment manager brings back an open picker by its tag, but its
            // listener belongs to the old dialog instance. Setting this instance's listener lets
            // the pick update the current text views.
            if(savedInstanceState!=null){
                DatePickerFragment datePicker=(DatePickerFragment) getFragmentManager().findFragmentByTag("startDate");
                if(datePicker!=null){
                    datePicker.setCallBack(datePickerListener);
                }
            }
            if(savedInstanceState!=null){
                DatePickerFragment datePicker=(DatePickerFragment) getFragmentManager().findFragmentByTag("endDate");
                if(datePicker!=null){
                    datePicker.setCallBack(expiredatePickerListener);
                }
            }


            // The watchers clear the red required style once a text is non-empty.
            start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt,
                    startDateLinearLayout));
            end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt,
                    endDateLinearLayout));


            ImageView clo = (ImageView) v.findViewById(R.id.close);

            clo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            saveButton = (CustomButtonView) v.findViewById(R.id.submitButton);


            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cdd == null || !cdd.isVisible()) {
                        // Validation order: empty fields, then date order, then the connectivity
                        // call, then the seven-day limit for attendance, and only then hand-off
                        // and dismiss.
                        enabled = false;
                        boolean hasError = false;
                        // Marks the parent of each empty row with the required background and
                        // restores the normal border on filled rows, so both rows are marked in
                        // one pass.
                        if (start_dateTxt.getText().length() == 0) {
                            hasError = true;
                            ((ViewGroup) startDateLinearLayout.getParent())
                                    .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        } else {
                            ((ViewGroup) startDateLinearLayout.getParent())
                                    .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }

                        if (end_dateTxt.getText().length() == 0) {
                            hasError = true;
                            ((ViewGroup) endDateLinearLayout.getParent())
                                    .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        } else {
                            ((ViewGroup) endDateLinearLayout.getParent())
                                    .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                        }

                        // One error dialog covers either empty field; save stays off until a
                        // watcher sees text again.
                        if (hasError) {
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity()
                                    , 2), 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }
                        Calendar  calendar = Calendar.getInstance();
                        calendar.setTime(new Date());

                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar  endDate = Calendar.getInstance();
                        Calendar  startDate = Calendar.getInstance();
                        Date  start_Date  = new Date();
                        Date  end_Date  = new Date();
                        // If parsing fails, the Dates keep their "now" values. A failed start
                        // parse leaves both at the current time, which passes the order check
                        // below.
                        try {
                            start_Date = formatter.parse(start_dateTxt.getText().toString());
                            end_Date = formatter.parse(end_dateTxt.getText().toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        endDate.setTime(end_Date);
                        startDate.setTime(start_Date);
                        // Same order rule as CheckDate, but here the rule is enforced with a
                        // visible error message.
                        if (endDate.before(startDate)) {
                            saveButton.setEnabled(false);
                            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            enabled = true;
                            return;
                        }

                        // When this call returns true, the handler turns save off and returns
                        // without closing the dialog or handing off the dates.
                        if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            enabled = true;
                            saveButton.setEnabled(false);
                            return;
                        }
                        // With no arguments, or any other "fragment" value, the dates are not
                        // passed on and the dialog just closes.
                        if (getArguments() != null && getArguments().getString("fragment").equals("attendance")) {


                            // Both dates parse to midnight, so the difference is whole days. For
                            // example, the 1st to the 9th of a month gives 8 and is rejected,
                            // while the 1st to the 8th gives 7 and is accepted.
                            long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
                            long days =  TimeUnit.MILLISECONDS.toDays(diff);
                            if(days > 7){
                                saveButton.setEnabled(false);
                                cdd = new CustomDialogFragmentView(getActivity(), R.string.DateBetween7Days, 2);
                                cdd.show(getActivity().getFragmentManager(), "pop");
                                enabled = true;
                                return;
                            }else{
                                ((BaseActivityHome) getActivity()).showTimeManagementOption(5, start_dateTxt.getText().toString(), end_dateTxt.getText().toString());
                            }
                        }
                        dismiss();
                    }
                }
            });

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }


    @SuppressWarnings("deprecation")
    protected DialogFragment onCreateDialog(int id) {
        Calendar  calendar = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if(!start_dateTxt.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
                return new DatePickerFragment(this.getActivity(), datePickerListener
                        , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                        , calendar.get(Calendar.DAY_OF_MONTH));
            case EXPIRE_DATE_DIALOG_ID:
                if(!end_dateTxt.getText().toString().equals(""))
                    calendar.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
                return new DatePickerFragment(this.getActivity(), expiredatePickerListener
                        , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                        , calendar.get(Calendar.DAY_OF_MONTH));
            default:
            return null;
        }
    }

    /**
     * Clears the required style once a watched field has text. With no layout it styles the edit
     * text itself; otherwise it styles the row's parent.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView editext2;

        private CustomTextView editext1;

        private LinearLayout layout;

        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
            this.editext2 = editText;
            this.layout = layout;
        }

        /**
         * The only constructor that leaves layout null, which sends afterTextChanged down the
         * branch that styles editext2.
         */
        private MyTextWatcher(CustomEditTextView editext2) {
            this.editext2 = editext2;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty and changes nothing.
            String text = s.toString().trim();

            if (text.length() > 0) {
                if (layout == null) {
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                } else {
                    ((ViewGroup) layout.getParent())
                            .setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                // Turns save on whatever the date order; the date listeners call CheckDate after
                // setText to override this when the range is reversed.
                saveButton.setEnabled(true);
            }

        }
    }
}
