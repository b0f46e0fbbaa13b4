/*
 * Lets the user pick a salary month and opens SalarySlipDetailsActivity for it, passing the year
 * and a zero-based month as string extras. An employee id is also passed when one was given.
 * onCreateView reads the optional employee id from the arguments, binds the views and fills both
 * spinners from the stored login info through setSpinners. It then wires three buttons: current
 * month, previous month and the spinner choice. Every button path ends in
 * startSalarySlipDetailsActivity, which reads the shared EmployeeID field. The spinner positions
 * and employee id are written in onSaveInstanceState and read back in onActivityCreated.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SalarySlipFragment extends MenaMeFragment {

    ImageView yearImage;
    ImageView monthImage;
    CustomButtonViewCircle thisMonthButton;
    CustomButtonViewCircle lastMonthButton;
    Spinner spinnerMonth;
    Spinner spinnerYear;
    CustomButtonView viewButton;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * An empty string means no employee id was supplied; setSpinners and
     * startSalarySlipDetailsActivity both branch on this.
     */
    String EmployeeID = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts the hosting activity with its own launch intent so the whole screen is rebuilt
        // for the new configuration; the no-animation flag keeps the restart from showing a
        // transition.
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones read back in onActivityCreated.
        outState.putString("EmployeeID", EmployeeID);
        outState.putInt("year_index", spinnerYear.getSelectedItemPosition());
        outState.putInt("month_index", spinnerMonth.getSelectedItemPosition());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so both spinners already have their adapters
        // when the saved positions are applied here.
        if (savedInstanceState != null) {
            spinnerYear.setSelection(savedInstanceState.getInt("year_index"));
            spinnerMonth.setSelection(savedInstanceState.getInt("month_index"));
            EmployeeID = savedInstanceState.getString("EmployeeID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_salary_slip_layout, container, false);
        // Must be read before setSpinners runs, because a non-empty id makes the month spinner
        // offer 24 entries.
        if (getArguments() != null && getArguments().containsKey("EmployeeID")) {
            EmployeeID = getArguments().getString("EmployeeID");
        }
        sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        yearImage = (ImageView) root.findViewById(R.id.yearImage);
        monthImage = (ImageView) root.findViewById(R.id.monthImage);
        thisMonthButton = (CustomButtonViewCircle) root.findViewById(R.id.thisMonthButton);
        lastMonthButton = (CustomButtonViewCircle) root.findViewById(R.id.lastMonthButton);
        spinnerMonth = (Spinner) root.findViewById(R.id.spinnerMonth);
        spinnerYear = (Spinner) root.findViewById(R.id.spinnerYear);
        viewButton = (CustomButtonView) root.findViewById(R.id.viewButton);


        // setSpinners uses the views found above (images, buttons, spinners), so it has to come
        // after the findViewById calls.
        setSpinners();


        thisMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three click handlers share this guard: when checkInternetConnectivity
                // returns true, nothing is launched.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }

                // Calendar.MONTH is zero-based (January is 0), which is the form the details
                // screen receives, so the value is passed unchanged.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                startSalarySlipDetailsActivity("" + year, "" + month);
            }
        });

        lastMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // January wraps to December of the previous year: month 0 of year Y becomes month
                // 11 of Y-1, while any other month just drops by one, e.g. 5 becomes 4.
                if (month == 0) {
                    year--;
                    month = 11;
                } else {
                    month--;
                }
                startSalarySlipDetailsActivity("" + year, "" + month);
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                // Created before the try so both the prompt check and the catch block can show the
                // same fill-all-fields dialog.
                final CustomDialogFragmentView dialog = new CustomDialogFragmentView(getActivity(), R.string.fillAllFields, 2);
                try {
                    String year = spinnerYear.getSelectedItem().toString();
                    String month = spinnerMonth.getSelectedItem().toString();
                    String yearPromtString = getActivity().getResources().getString(R.string.year_prompt);
                    String monthPromtString = getActivity().getResources().getString(R.string.month_prompt);
                    Log.w("month", month);
                    Log.w("year", year);
                    // The prompt text sits at position 0 of each spinner and is the initial
                    // selection, so an untouched spinner is detected by comparing against the
                    // prompt strings.
                    if (year.equals(yearPromtString) || month.equals(monthPromtString) || month.equals("-1")) {
                        dialog.show(getActivity().getFragmentManager(), "Pop");
                        return;
                    }

                    // spinner months are 1-based, the details screen expects 0-based
                    startSalarySlipDetailsActivity(year, "" + (Integer.parseInt(month) - 1));

                } catch (Exception e) {
                    // Reached when, for example, a spinner has no selected item or the month text
                    // is not a number, such as the " " placeholder used in last-salary mode, since
                    // Integer.parseInt(" ") throws.
                    dialog.show(getActivity().getFragmentManager(), "Pop");
                }
            }
        });


        getNotificationLayOut();


        return root;
    }

    private void setSpinners() {

        List<String> listYear = new ArrayList<String>();
        SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        String infoJson = prefs.getString("info", "");
        Log.i("info", infoJson);
        Gson gson = new Gson();
        // Falls back to "{}" when nothing is stored under "info", which gives a UserLogin with no
        // fields filled from JSON.
        UserLogin userLogin = gson.fromJson(prefs.getString("info", "{}"), UserLogin.class);
        // Last-salary mode: the quick buttons are hidden and each spinner offers only the prompt
        // plus one value taken from the login info.
        if (userLogin.getShowOnlyLastSalary().equals("1")) {
            thisMonthButton.setVisibility(View.INVISIBLE);
            lastMonthButton.setVisibility(View.INVISIBLE);
            listYear.add(getResources().getString(R.string.year_prompt));
            String yearForLastMonth = " ";
            // An empty or "0" year counts as missing; a " " entry is still added so the year list
            // keeps two items, and the year image stops opening the spinner.
            if (userLogin.getLastSalaryYear().trim().equals("") || userLogin.getLastSalaryYear().trim().equals("0")) {
                yearImage.setEnabled(false);
            } else {
                yearForLastMonth = userLogin.getLastSalaryYear();
            }
            listYear.add("" + yearForLastMonth);
            String monthForLast = " ";
            if (userLogin.getLastSalaryMonth().trim().equals("") || userLogin.getLastSalaryMonth().trim().equals("0")) {
                monthImage.setEnabled(false);
            } else {
                monthForLast = userLogin.getLastSalaryMonth();
            }
            // The view button is disabled if either the year or the month is missing, using the
            // same empty-or-"0" rule as above.
            if (userLogin.getLastSalaryYear().trim().equals("") || userLogin.getLastSalaryYear().trim().equals("0") || userLogin.getLastSalaryMonth().trim().equals("0") || userLogin.getLastSalaryMonth().trim().equals("")) {
                viewButton.setEnabled(false);
            }
            // The month value comes straight from the login info; it is only parsed as a number
            // when the view button is pressed.
            String arrayLastMonth[] = {getString(R.string.month_prompt), monthForLast};
            // Position 0 holds the prompt as a hint: it cannot be picked and is drawn gray in the
            // dropdown, while real values are black. The other two adapters follow the same
            // pattern.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.leave_action_list_item, android.R.id.text1, arrayLastMonth) {
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) //non clickable
                    {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView.findViewById(android.R.id.text1);
                    if (position == 0) {
                        // Set the hint text color gray
                        mTextView.setTextColor(Color.GRAY);
                    } else {
                        mTextView.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            adapter.setDropDownViewResource(R.layout.leave_action_list_item);
            spinnerMonth.setAdapter(adapter);

        } else {

            List<String> list = new ArrayList<String>();
            // getExtraMonths must hold an integer string; a value of 0 or less leaves only the
            // prompt when no employee id is set.
            int extraMonths = Integer.parseInt(userLogin.getExtraMonths());
            list.add(getString(R.string.month_prompt));

            // With an employee id, 1 to 24 are offered whatever extraMonths says; without one,
            // extraMonths 3 gives prompt, 1, 2, 3.
            if (!EmployeeID.equals("")) {
                for (int i = 1; i <= 24; i++) {
                    list.add(String.valueOf(i));
                }
            } else {
                for (int i = 1; i <= extraMonths; i++) {
                    list.add(String.valueOf(i));
                }
            }


            // The entries are numbered from 1, and the view button subtracts one from the chosen
            // number before passing it on.
            String[] myResArray = list.toArray(new String[list.size()]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.leave_action_list_item, android.R.id.text1, myResArray) {
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {

                        return false;
                    } else {
                        // Allow all the other item
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView.findViewById(android.R.id.text1);

                    if (position == 0) {
                        // Set the hint text color gray
                        mTextView.setTextColor(Color.GRAY);
                    } else {
                        mTextView.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            adapter.setDropDownViewResource(R.layout.leave_action_list_item);
            spinnerMonth.setAdapter(adapter);


            // Years run from six before the current year through the current year, seven in all:
            // for current year Y the list is prompt, Y-6, …, Y.
            Calendar c = Calendar.getInstance();
            int thisYear = c.get(Calendar.YEAR);
            int startYear = thisYear - 6;

            listYear.add(getResources().getString(R.string.year_prompt));
            for (int i = 1; i < 8; i++) {
                listYear.add("" + startYear);
                startYear = startYear + 1;
            }
        }


        // Built after either branch, so it serves both the single last-salary year and the
        // seven-year range.
        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(getActivity(), R.layout.leave_action_list_item, android.R.id.text1, listYear) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {

                    return false;
                } else {
                    // Allow all the other item
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView.findViewById(android.R.id.text1);

                if (position == 0) {
                    // Set the hint text color gray
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        adapterYear.setDropDownViewResource(R.layout.leave_action_list_item);
        spinnerYear.setAdapter(adapterYear);


        //year clickable
        yearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image acts as a larger tap target that opens the year spinner's dropdown.
                spinnerYear.performClick();
            }
        });

        //month clickable
        monthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for the month image and the month spinner.
                spinnerMonth.performClick();
            }
        });
    }

    /**
     * Callers must pass a zero-based month. The EmployeeID extra is added only when the field is
     * non-empty, so without an id the details screen receives no such key.
     */
    private void startSalarySlipDetailsActivity(String year, String month) {
        Intent intent = new Intent(getActivity(), SalarySlipDetailsActivity.class);
        intent.putExtra("salary_year", year);
        intent.putExtra("salary_month", month);
        if (!EmployeeID.equals("")) {
            intent.putExtra("EmployeeID", EmployeeID);
        }
        startActivity(intent);
    }
}
