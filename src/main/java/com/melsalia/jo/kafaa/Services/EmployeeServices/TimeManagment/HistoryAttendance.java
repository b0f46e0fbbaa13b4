/*
 * Shows an attendance history for a date range, either for the signed-in user or for a team member
 * passed in the arguments. onCreateView reads the server settings and login values from files,
 * fills the header from either the stored UserLogin JSON or the EmployeeTeam argument, loads the
 * photo with Picasso and, on a fresh start, calls loadData. loadData builds an encrypted query URL
 * and runs the inner AsyncTask, which parses the reply into the shared requestItems list off the
 * main thread; onPostExecute then calls generateViews to inflate one column per day. On restore,
 * onActivityCreated takes requestItems and employeeTeam from the saved bundle and rebuilds the
 * columns; onPause cancels an unfinished load and onResume starts it again.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attendance;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HistoryAttendance extends MenaMeFragment {

    /**
     * Base server address from the settings file. loadData declares a local with the same name and
     * reads this one as this.url.
     */
    private String url;
    /**
     * Days to show. The background task and the restore path replace it with a new list, loadData
     * clears it, and generateViews reads it.
     */
    private ArrayList<Attendance> requestItems;
    /**
     * The load in flight or the last one run; onPause cancels it and onResume uses its cancelled
     * state to decide whether to reload.
     */
    private getAttendaceHistoryAsyncTask asyncTask;
    private String companyCode;
    private String branchCode;
    private String sharedKey;
    /**
     * Container whose measured width and height set each day column's size in generateViews; it is
     * hidden when there is no data.
     */
    LinearLayout leftview;
    ImageView progress1;
    private String employeeCode;
    private String password;
    private FileWriting fileWriting;
    DisabledTextView nametext, positiontext;
    /**
     * daystatus is the header label for the status row; its line count follows whether any day's
     * status has two parts.
     */
    CustomDisableTextViewBasic idtext,daystatus;
    HorizontalScrollView horizontalScrollView;
    /**
     * When set, the page shows a subordinate and calls the MSS service path; null means the
     * signed-in user's own history.
     */
    EmployeeTeam employeeTeam;
    CustomDialogFragmentView cdd;

    /**
     * Range taken from the arguments and sent as FromDate and ToDate.
     */
    String startDate = "";
    String endDate = "";
    ImageView userImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is a field inherited from MenaMeFragment and is searched by the later findViewById
        // calls, including those in generateViews.
        root = (ViewGroup) inflater.inflate(R.layout.history_attendance_layout, container, false);
        requestItems = new ArrayList<>();
        fileWriting = new FileWriting(getActivity());

        // If the settings file gives null, these fields stay null and are concatenated as the text
        // "null" into the request URL.
        HashMap<String, String> settings = fileWriting.readSettingsValues();// get the values from file
        if (settings != null) {
            companyCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();   // get the values from file
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
        daystatus = (CustomDisableTextViewBasic) root.findViewById(R.id.Status);

        // Stored login info as JSON; the "{}" fallback makes Gson build a UserLogin whose fields
        // keep their defaults.
        SharedPreferences r = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        Log.i("info", r.getString("info", "{}"));
        // getArguments must be non-null here, so the fragment has to be created with startDate and
        // endDate arguments.
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        UserLogin userLogin = null;

        if (getArguments().containsKey("employeeTeam")) {
            employeeTeam = (EmployeeTeam) getArguments().getSerializable("employeeTeam");
        }

        // Picks the header source: the stored login for the user's own page, the passed
        // EmployeeTeam for a team member.
        if (employeeTeam == null) {

            userLogin = new Gson().fromJson(r.getString("info", "{}"), UserLogin.class);

            nametext.setText(LanguageManager.isEnglishLanguageDisplay() ? userLogin.getEnglishName() : userLogin.getArabicName());
            positiontext.setText(userLogin.getPosition());
            idtext.setText("ID# " + userLogin.getID());
            nametext.setTypeface(null, Typeface.BOLD);

        } else {

            nametext.setText(employeeTeam.getEmployeeName());
            positiontext.setText(employeeTeam.getPosition());
            idtext.setText("ID# " + employeeTeam.getEmployeeID());
            // The team member's name gets a bold asset font chosen by display language; the
            // own-user branch only sets bold on the default font.
            if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {
                nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            } else {
                nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
            }
        }


        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        leftview = (LinearLayout) root.findViewById(R.id.leftview);


        horizontalScrollView = (HorizontalScrollView) root.findViewById(R.id.horizontalScrollView);

        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN records y1 and ACTION_UP compares the vertical travel with
                // MIN_DISTANCE (150). For example, going from 100 to 200 is 100, under 150, so the
                // parent is asked not to intercept; going from 100 to 300 is 200, so nothing is
                // done.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        if (Math.abs(y2 - y1) > MIN_DISTANCE) {
                            // long vertical swipes are left to the parent
                        } else {

                            horizontalScrollView.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still handles
                // its own scrolling.
                return false;

            }


        });


        userImage = (ImageView) root.findViewById(R.id.userImage);

        // The photo URL is the settings base address plus the decrypted picture path for the own
        // user, or the team image path otherwise. userLogin is non-null on the first branch
        // because it was parsed above whenever employeeTeam is null.
        String imageUrl = fileWriting.readSettingsValues().get("urlSettings")
                + ((employeeTeam == null) ? Encryption.decrypt(userLogin.getEmpPicture()) : employeeTeam.getImage());


        if (employeeTeam == null) {

            // The placeholder and error image follow sex: 1 gives the male drawable, any other
            // value gives cardfe.
            Picasso.with(getActivity()).load(imageUrl)
                    .centerCrop()
                    .fit()
                    .placeholder(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                    .error(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                    .into(userImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Clears any colour filter once the real photo has loaded.
                            userImage.setColorFilter(0);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // For a team member sex is a string, so it is compared with "1" instead of the number.
            Picasso.with(getActivity()).load(imageUrl)
                    .centerCrop()
                    .fit()
                    .placeholder(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                    .error(employeeTeam.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                    .into(userImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            userImage.setColorFilter(0);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }





        // Only a fresh creation fetches from the server; on recreation onActivityCreated restores
        // the list from the bundle.
        if (savedInstanceState == null) {
            loadData();

        }


        // Inherited from MenaMeFragment and called on every creation, fresh or restored.
        getNotificationLayOut();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Both values go in as Serializable, so Attendance and EmployeeTeam must be Serializable
        // for the bundle to be written.
        outState.putSerializable("requestItems", requestItems);
        outState.putSerializable("employeeTeam", employeeTeam);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both blocks check the "requestItems" key, which onSaveInstanceState always writes
        // together with "employeeTeam".
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("requestItems")) {

                employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
            }

            if (savedInstanceState.containsKey("requestItems")) {
                requestItems = (ArrayList<Attendance>) savedInstanceState.getSerializable("requestItems");
                // generateViews is posted to leftview so it runs later on the main thread rather
                // than inside this callback; it reads leftview's width and height for sizing.
                leftview.post(new Runnable() {
                    @Override
                    public void run() {
                        generateViews();
                    }
                });
            }
        }
    }

    private void loadData() {


        // Cancels any earlier task first so that two loads do not both write requestItems.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }

        requestItems.clear();
        String url;
        String subordinate = "";
        String servicePath = "/DB/Include/API-V2/AttendanceHistoryAPI.php?";

        // A team member switches to the MSS endpoint and adds the Subordinate parameter with that
        // employee's ID.
        if (employeeTeam != null) {
            subordinate = "&Subordinate=" + employeeTeam.getEmployeeID();
            servicePath = "/DB/Include/API-V2/AttendanceHistoryMSSAPI.php?";
        }


        // Everything after "vars=" is passed to Encryption.encrypt as one string, beginning with
        // the language resource value; resultPerPage=15 and return=2 are fixed.
        url = this.url + servicePath +
                "vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) +
                "&companyCode=" + companyCode +
                "&branchCode=" + branchCode +
                "&sharedKey=" + sharedKey +
                "&employeeCode=" + employeeCode +
                "&password=" + password +
                "&FromDate=" + startDate +
                "&ToDate=" + endDate +
                subordinate +
                "&sourceChannel=android" +
                "&resultPerPage=15" +
                "&return=2");

        // An AsyncTask instance can execute only once, so each load creates a new one.
        asyncTask = new getAttendaceHistoryAsyncTask();
        asyncTask.execute(url);
    }


    private void generateViews() {


        // Day columns are added to daysContainer in list order.
        LinearLayout viewGroup = (LinearLayout) root.findViewById(R.id.daysContainer);

        if (requestItems != null && requestItems.size() > 0) {

            leftview.setVisibility(View.VISIBLE);
            // i counts the columns added so far, which lets the tablet branch spot the last one.
            int i = 0;
            boolean isVisible = false;
            // isVisible becomes true if any day's status contains "/"; such statuses are shown on
            // two lines, and the header line count follows.
            for (Attendance atn : requestItems)
                if (atn.getStatus().contains("/")) {
                    isVisible = true;
                    break;
                }

            for (Attendance attendance : requestItems) {


                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = vi.inflate(R.layout.custom_attendance_day, null);

                DisabledTextView WeekDay = (DisabledTextView) view.findViewById(R.id.WeekDay);
                DisabledTextView AttendanceDate = (DisabledTextView) view.findViewById(R.id.AttendanceDate);
                DisabledTextView Status = (DisabledTextView) view.findViewById(R.id.Status);
                DisabledTextView WorkTime = (DisabledTextView) view.findViewById(R.id.WorkTime);
                DisabledTextView EntryTime = (DisabledTextView) view.findViewById(R.id.EntryTime);
                DisabledTextView Late = (DisabledTextView) view.findViewById(R.id.Late);
                DisabledTextView Leave = (DisabledTextView) view.findViewById(R.id.Leave);
                DisabledTextView EarlyOvertime = (DisabledTextView) view.findViewById(R.id.EarlyOvertime);
                DisabledTextView EndTime = (DisabledTextView) view.findViewById(R.id.EndTime);
                DisabledTextView ExitTime = (DisabledTextView) view.findViewById(R.id.ExitTime);
                DisabledTextView OverTime = (DisabledTextView) view.findViewById(R.id.OverTime);
                DisabledTextView EarlyOutLeave = (DisabledTextView) view.findViewById(R.id.EarlyOutLeave);
                // A status "A/B" is shown as "A", a newline, then "B"; only the first two parts
                // are used.
                if (attendance.getStatus().contains("/")) {
                    String[] parts = attendance.getStatus().split("/");
                    Status.setText(parts[0] + "\n" + parts[1]);
                } else {
                    Status.setText(attendance.getStatus());
                }
                if (isVisible) {
                    daystatus.setLines(2);
                    Status.setLines(2);
                } else {
                    daystatus.setLines(1);
                }

                WeekDay.setText(attendance.getWeekDay());
                // Slashes in the date become dots, so "a/b/c" shows as "a.b.c", after trimming
                // surrounding spaces.
                AttendanceDate.setText(attendance.getAttendanceDate().trim().replace("/", "."));
                WorkTime.setText(attendance.getWorkTime());
                EntryTime.setText

                        (
                                attendance.getEntryTime()

                        );
                EndTime.setText
                        (
                                attendance.getEndTime()
                        );
                ExitTime.setText(attendance.getExitTime());
                // Durations arrive as hours and minutes separated by ":", with a zero hour written
                // as " 0" (leading space). For example, " 2:30" gives " 2" + hr + "30" + min, "
                // 2:00" gives " 2" + hours, " 0:15" gives "15" + minutes, and " 0:00" gives " 0".
                // An empty value leaves the layout's text unchanged. A non-empty value must
                // contain ":" so that parts[1] exists.
                if (!attendance.getOverTime().equals("")) {
                    String[] parts = attendance.getOverTime().split(":");
                    if (!parts[0].equals(" 0") && !parts[1].equals("00")) {
                        OverTime.setText(parts[0] + getString(R.string.hr) + parts[1] + getString(R.string.min));
                    } else if (!parts[0].equals(" 0") && parts[1].equals("00")) {
                        OverTime.setText(parts[0] + getString(R.string.hours_attendance));
                    } else if (parts[0].equals(" 0") && !parts[1].equals("00")) {
                        OverTime.setText(parts[1] + getString(R.string.minutes));
                    } else if (parts[0].equals(" 0") && parts[1].equals("00")) {
                        OverTime.setText(" 0");
                    }

                }
                // Same hour and minute formatting rule as overtime, applied to early overtime.
                if (!attendance.getEarlyOvertime().equals("")) {
                    String[] parts = attendance.getEarlyOvertime().split(":");
                    if (!parts[0].equals(" 0") && !parts[1].equals("00")) {
                        EarlyOvertime.setText(parts[0] + getString(R.string.hr) + parts[1] + getString(R.string.min));
                    } else if (!parts[0].equals(" 0") && parts[1].equals("00")) {
                        EarlyOvertime.setText(parts[0] + getString(R.string.hours_attendance));
                    } else if (parts[0].equals(" 0") && !parts[1].equals("00")) {
                        EarlyOvertime.setText(parts[1] + getString(R.string.minutes));
                    } else if (parts[0].equals(" 0") && parts[1].equals("00")) {
                        EarlyOvertime.setText(" 0");
                    }
                }
                // Same formatting rule, applied to late arrival.
                if (!attendance.getLate().equals("")) {
                    String[] parts = attendance.getLate().split(":");
                    if (!parts[0].equals(" 0") && !parts[1].equals("00")) {
                        Late.setText(parts[0] + getString(R.string.hr) + parts[1] + getString(R.string.min));
                    } else if (!parts[0].equals(" 0") && parts[1].equals("00")) {
                        Late.setText(parts[0] + getString(R.string.hours_attendance));
                    } else if (parts[0].equals(" 0") && !parts[1].equals("00")) {
                        Late.setText(parts[1] + getString(R.string.minutes));
                    } else if (parts[0].equals(" 0") && parts[1].equals("00")) {
                        Late.setText(" 0");
                    }

                }
                // Same formatting rule, applied to leave.
                if (!attendance.getLeave().equals("")) {
                    String[] parts = attendance.getLeave().split(":");
                    if (!parts[0].equals(" 0") && !parts[1].equals("00")) {
                        Leave.setText(parts[0] + getString(R.string.hr) + parts[1] + getString(R.string.min));
                    } else if (!parts[0].equals(" 0") && parts[1].equals("00")) {
                        Leave.setText(parts[0] + getString(R.string.hours_attendance));
                    } else if (parts[0].equals(" 0") && !parts[1].equals("00")) {
                        Leave.setText(parts[1] + getString(R.string.minutes));
                    } else if (parts[0].equals(" 0") && parts[1].equals("00")) {
                        Leave.setText(" 0");
                    }

                }
                // Same formatting rule, applied to early out leave.
                if (!attendance.getEarlyOutLeave().equals("")) {
                    String[] parts = attendance.getEarlyOutLeave().split(":");
                    if (!parts[0].equals(" 0") && !parts[1].equals("00")) {
                        EarlyOutLeave.setText(parts[0] + getString(R.string.hr) + parts[1] + getString(R.string.min));
                    } else if (!parts[0].equals(" 0") && parts[1].equals("00")) {
                        EarlyOutLeave.setText(parts[0] + getString(R.string.hours_attendance));
                    } else if (parts[0].equals(" 0") && !parts[1].equals("00")) {
                        EarlyOutLeave.setText(parts[1] + getString(R.string.minutes));
                    } else if (parts[0].equals(" 0") && parts[1].equals("00")) {
                        EarlyOutLeave.setText(" 0");
                    }
                }

                Log.i("values", leftview.getWidth() + " : " + leftview.getHeight());
                // Resource booleans, which can differ by configuration, choose between the sizing
                // branches below.
                boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);


                // On a landscape tablet, leftview gets its measured width plus 100 px. The last
                // column, or the only one, is set to MATCH_PARENT width, and every other column
                // takes leftview's width plus 100.
                if (isTablet && isLandscape) {


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(leftview.getWidth() + 100, leftview.getHeight()); //value is in pixels
                    leftview.setLayoutParams(params);
                    leftview.requestLayout();

                    if (requestItems.size() == 1 || requestItems.size() - 1 == i) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, leftview.getHeight()));
                        view.requestLayout();
                    } else {

                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                leftview.getWidth() + 100, leftview.getHeight()));
                        view.requestLayout();


                    }

                } else if (isLandscape && requestItems.size() == 1) {


                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, leftview.getHeight()));
                    view.requestLayout();
                } else if (!isVisible) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            leftview.getWidth(), leftview.getHeight()));
                    view.requestLayout();

                }


                viewGroup.addView(view);
                i++;

            }


            // Posted so the scroll runs after the new columns are added. When the default locale's
            // display language name is not "English", it scrolls to the right end; otherwise it
            // scrolls to the left.
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
                        horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    } else {
                        horizontalScrollView.fullScroll(View.FOCUS_LEFT);
                    }

                }
            });


        } else {
            // A null or empty list shows the no-data text and hides leftview.
            CustomTextView noDataText = (CustomTextView) root.findViewById(R.id.noDataText);
            noDataText.setVisibility(View.VISIBLE);
            leftview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An unfinished task is cancelled when the page pauses, but the field is kept; onResume
        // starts a new load in its place.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the background thread, and AsyncTask then skips
            // onPostExecute, so no views are built for this load.
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the task was cancelled in onPause; a finished task means the data is
        // already shown and is not fetched again.
        if (asyncTask != null && asyncTask.isCancelled()) {
            loadData();
        }
    }

    /**
     * Takes the request URL as its one parameter and yields the parsed list of days.
     */
    private class getAttendaceHistoryAsyncTask extends AsyncTask<String, String, ArrayList<Attendance>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch and shows the loading image until
            // onPostExecute hides it.
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Attendance> doInBackground(String... params) {

            try {

                JSONParser parser = new JSONParser();
                JsonArray jsonObject = parser.getJSONArray(params[0], getActivity());
                // The TypeToken keeps the generic element type so that Gson builds Attendance
                // objects rather than plain maps.
                Type type = new TypeToken<ArrayList<Attendance>>() {
                }.getType();
                // The field itself is assigned on the background thread. generateViews reads this
                // field, not the attendances parameter of onPostExecute, which refers to the same
                // list.
                requestItems = new Gson().fromJson(jsonObject.toString(), type);

                return requestItems;
            } catch (Exception ex) {
                ex.printStackTrace();
                requestItems = new ArrayList<>();
                return requestItems;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<Attendance> attendances) {
            super.onPostExecute(attendances);

            // Runs on the main thread after a load that was not cancelled: it hides the loading
            // image, then builds the day columns.
            progress1.setVisibility(View.GONE);


            generateViews();
        }
    }

    /**
     * Vertical travel, in pixels, beyond which the touch listener leaves the gesture to the
     * parent; y1 and y2 hold the down and up positions between touch events.
     */
    static final int MIN_DISTANCE = 150;
    private float y1, y2;


}
