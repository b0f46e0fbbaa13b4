/*
 * Shows the current month's calendar transactions as a list of rows grouped under week headers. On
 * creation it reads the stored settings and login values, then either restores the day-keyed map
 * from saved state or starts CalendaAsyncTask. That task builds an encrypted query for the first
 * to last day of the month, fetches the response off the main thread and parses it into
 * requestsitems. generateViews then walks every day of the month, looking up each day's items by
 * its formatted date string. onPause cancels the task, and onResume starts a new one only if the
 * old one was cancelled before any data arrived.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Calender;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.CalendarItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewCalender extends MenaMeFragment implements View.OnTouchListener {

    /**
     * Map from a formatted date string with English digits to that day's items. It stays null
     * until it is restored or loaded, which onSaveInstanceState and onResume both check.
     */
    HashMap<String, ArrayList<CalendarItem>> requestsitems;


    /**
     * Receives every header and row view that generateViews inflates; nothing here removes old
     * children, so each call appends.
     */
    LinearLayout itemsContainer;
    View divider;

    CustomDialogFragmentView cdd;
    /**
     * Kept so onPause can cancel the request and onResume can tell whether a load was interrupted.
     */
    private CalendaAsyncTask CalendaAsyncTask;


    //shared data
    private String compnayCode;
    /**
     * Filled from the settings file in onCreateView; these stay null when readSettingsValues
     * returns null, and string concatenation in getAppersial then inserts the text "null".
     */
    private String branchCode;
    private String url;
    private String sharedKey;
    private String employeeCode;
    private String password;
    private FileWriting fileWriting;


    /**
     * Loading indicator, shown in onPreExecute and hidden in onPostExecute.
     */
    ImageView progress1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.view_calendar, container,
                false);

        fileWriting = new FileWriting(getActivity());


        //get saved settings data
        HashMap<String, String> settingsPreferences = fileWriting.readSettingsValues();

        if (settingsPreferences != null) {
            compnayCode = settingsPreferences.get("companyCode");
            branchCode = settingsPreferences.get("branchCode");
            url = settingsPreferences.get("urlSettings");
            sharedKey = settingsPreferences.get("sharedKey");
        }

        HashMap<String, String> loginPreferences = fileWriting.readLoginValues();
        if (loginPreferences != null) {
            employeeCode = loginPreferences.get("employeeCode");
            password = loginPreferences.get("employeePassword");

        }


        itemsContainer = (LinearLayout) root.findViewById(R.id.itemsContainer);


        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        DisabledTextView day = (DisabledTextView) root.findViewById(R.id.day);
        DisabledTextView month = (DisabledTextView) root.findViewById(R.id.month);


        // The header shows today's day number and the full month name in the default locale.
        Calendar c = Calendar.getInstance();
        day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        month.setText(String.valueOf(DateFormat.format("MMMM", c.getTime())));


        // Restoring from the Bundle skips the network call, and generateViews runs at once with
        // the saved map.
        if (savedInstanceState != null && savedInstanceState.containsKey("requestsitems")) {

            requestsitems = (HashMap<String, ArrayList<CalendarItem>>) savedInstanceState.getSerializable("requestsitems");
            generateViews();

        }


        // Fetches when there is no saved state or the saved Bundle held no map.
        if (savedInstanceState == null || requestsitems == null) {
            getAppersial();
        }

        getNotificationLayOut();


        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored only once data exists, so a restore with no key falls through to a fresh fetch.
        if (requestsitems != null)
            outState.putSerializable("requestsitems", requestsitems);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * Builds the request range from day 1 to the month's actual last day, for example 1 to 28 for
     * February in a non-leap year. Both dates are passed through convertArabicToEngNum before use,
     * the same conversion generateViews applies to its lookup keys. The encrypted vars parameter
     * carries language, company, branch, credentials and the range, while the base url and script
     * path stay plain.
     */
    private void getAppersial() {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);

        String fromDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
        // Setting the day to getActualMaximum keeps c in the same month, so toDate is that month's
        // last day.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        String toDate = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
        String path1 = "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&FromDate=" + fromDate + "&ToDate=" + toDate + "&sourceChannel=android" + "&requestOptions=1&return=2";
        String lang = getResources().getString(R.string.language);
        String path = "vars=" + Encryption.encrypt(lang + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + path1);
        String query = url + "/DB/Include/API-V2/GetCalenderTransAPI.php?" + path;
        CalendaAsyncTask = new CalendaAsyncTask();
        // Only one query string is passed, and doInBackground reads only query[0].
        CalendaAsyncTask.execute(new String[]{query});
    }


    /**
     * Stops the parent from intercepting the gesture so the touched view keeps it, and returns
     * false so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }


    /**
     * Walks day by day from the 1st, where i counts the days already passed, until i reaches
     * daysInMonth. Each day may first get a week header and then gets one row per item. Weeks are
     * fixed 7-day blocks from the 1st (days 1-7, 8-14, and so on), not calendar weeks.
     */
    private void generateViews() {


        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);


        int i = 0;


        // An empty map shows the no-data text and adds nothing.
        if (requestsitems.size() > 0) {
            ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.GONE);
        } else {
            ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
            return;
        }
        do {


            // add a week header only when one of the next seven days has items
            if (i == 0 || i % 7 == 0) {
                View convertView = getActivity().getLayoutInflater().inflate(R.layout.custom_calendar3, null);
                DisabledTextView dateheader = (DisabledTextView) convertView.findViewById(R.id.dateheader);
                boolean isData = false;
                // A clone is used so the seven-day lookahead does not move c.
                Calendar tempc = (Calendar) c.clone();


                // On the last block the scan can pass the month's end, for example days 29 to 35
                // of a 31-day month.
                for (int j = 0; j < 7; j++) {


                    String key = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(tempc));
                    ArrayList<CalendarItem> listData = requestsitems.get(key);
                    if (listData != null && listData.size() > 0) {
                        isData = true;
                        break;
                    }
                    tempc.add(Calendar.DATE, 1);

                }


                if (isData) {


                    // The header range is capped at the month length. For a 30-day month, i=21
                    // gives "22 - 28" because 28 < 30, and i=28 gives "29 - 30".
                    GregorianCalendar mycal = new GregorianCalendar();
                    int maxDays = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (i + 7 < maxDays) {
                        dateheader.setText(DateFormat.format("MMMM", c.getTime()) + " " + (i + 1) + " - " + (i + 7));
                    } else {
                        dateheader.setText(DateFormat.format("MMMM", c.getTime()) + " " + (i + 1) + " - " + maxDays);
                    }
                    itemsContainer.addView(convertView);

                }

            }

            // Inflated for every day, but added only when that day has items.
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.custom_calendar, null);


            String key = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c));
            ArrayList<CalendarItem> listData = requestsitems.get(key);


            divider = convertView.findViewById(R.id.view);
            if (listData != null) {
                for (int j = 0; j < listData.size(); j++) {

                    // The first item reuses the view inflated above, and each further item of the
                    // same day gets its own view.
                    if (j != 0) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.custom_calendar, null);
                        divider.setVisibility(View.GONE);
                    }

                    LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
                    LinearLayout dayContainer = (LinearLayout) convertView.findViewById(R.id.dayContainer);

                    // Later items of a day hide the day block with INVISIBLE, which keeps its
                    // space. Items at index 0, 2, 4 and so on get the yellow background, and odd
                    // indexes keep the layout default.
                    if (j != 0) {
                        dayContainer.setVisibility(View.INVISIBLE);

                        if (j % 2 == 0) {
                            // getColor(int, Theme) exists from API 23; older versions use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                container.setBackgroundColor(getResources().getColor(R.color.yellow_cal, null));
                            } else {
                                container.setBackgroundColor(getResources().getColor(R.color.yellow_cal));
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            container.setBackgroundColor(getResources().getColor(R.color.yellow_cal, null));
                        } else {
                            container.setBackgroundColor(getResources().getColor(R.color.yellow_cal));
                        }
                    }
                    TextView name = (TextView) convertView.findViewById(R.id.name);
                    TextView type = (TextView) convertView.findViewById(R.id.type);
                    TextView dayName = (TextView) convertView.findViewById(R.id.dayName);
                    TextView dayNumber = (TextView) convertView.findViewById(R.id.dayNumber);


                    name.setText(listData.get(j).getEmployee().getValue());
                    type.setText(listData.get(j).getTransactionType().getValue());
                    // The description is appended as "Type - Desc" only when it is not blank after
                    // trimming.
                    if (!listData.get(j).getTransactionDesc().getValue().trim().equals(""))
                        type.setText(listData.get(j).getTransactionType().getValue() + " - " + listData.get(j).getTransactionDesc().getValue());
                    // Day names use the English short form, such as "Mon", regardless of the
                    // device locale.
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("EE", Locale.ENGLISH);


                    dayName.setText(simpleDateformat.format(c.getTime()));
                    dayNumber.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));

                    itemsContainer.addView(convertView);
                }
            }
            i++;
            // c advances one day per pass, so the do-while runs exactly daysInMonth times.
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (i != daysInMonth);

    }


    private class CalendaAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progress1.setVisibility(View.VISIBLE);

        }

        /**
         * Runs off the main thread. Any exception returns an empty string, which makes new
         * JSONObject throw JSONException in onPostExecute, so the no-data text is shown.
         */
        @Override
        protected String doInBackground(String... query) {


            Log.d("", "Menaitech_2017");
            JSONParser jp = new JSONParser();
            try {
                String result = jp.getStringFromUrl(query[0], getActivity());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress1.setVisibility(View.GONE);
            try {
                JSONObject resultJSON = new JSONObject(result);
                // Replaces the map with the parsed result and then builds the views from it.
                requestsitems = MenaMeUtill.toCalendarJSONObjectList(resultJSON);
                generateViews();

                // WeekCall receives the 1st of the month and four more dates seven days apart: the
                // 8th, 15th, 22nd and 29th. In a 28-day February the last of these is March 1.
                Calendar dt = Calendar.getInstance();
                dt.set(Calendar.DAY_OF_MONTH, 1);
                MenaMeUtill.WeekCall(dt);
                dt.add(Calendar.WEEK_OF_YEAR, 1);
                MenaMeUtill.WeekCall(dt);
                dt.add(Calendar.WEEK_OF_YEAR, 1);
                MenaMeUtill.WeekCall(dt);
                dt.add(Calendar.WEEK_OF_YEAR, 1);
                MenaMeUtill.WeekCall(dt);
                dt.add(Calendar.WEEK_OF_YEAR, 1);
                MenaMeUtill.WeekCall(dt);
            } catch (JSONException e) {
                e.printStackTrace();
                ((CustomTextView) root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
            }


        }

    }


    @Override
    public void onPause() {
        super.onPause();

        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so requestsitems
        // stays null if no data had arrived.
        if (CalendaAsyncTask != null)
            CalendaAsyncTask.cancel(true);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when a cancelled task never delivered data; a finished load or a restored
        // map skips the fetch.
        if (CalendaAsyncTask != null && CalendaAsyncTask.isCancelled() && requestsitems == null)
            getAppersial();

    }


}
