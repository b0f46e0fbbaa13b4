/*
 * Runs the app's main screen: a sliding side menu around a single fragment container
 * (R.id.frame_container) that every navigation method fills. onCreate applies the saved locale,
 * copies company, branch, URL and login values from FileWriting into public static fields,
 * rebuilds the user from the "info" JSON in "UserInfoPrefs", and pushes HomeFragment as the bottom
 * back-stack entry. Each show* method builds a fragment into the shared field f, attaches Bundle
 * arguments and commits it with its class name as both tag and back-stack name. onBackPressed,
 * onResume and showFragment later read those tags and package names to pick the header text. A
 * local broadcast receiver, registered in onResume and unregistered in onPause, handles Firebase
 * registration and push messages.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.Duration;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsEmployeeFragment;
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.BusinessTripApprovalsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.NotificationPanelMenu;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationEmployeeFragment;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.VotesFragment;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.ServerUtilities;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.BalanceVacations;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.FinanicalSheetMenu;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.PFSheetActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.PopDateSelectVacation;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.TaxSheetFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance.AppraisalPerformance;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance.StatisticEmployee;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddAttachment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddCertificate;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddEducationMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.AddTraniningMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.ChangeAddressMyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.MyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.FragmentMainLeave;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.LeaveActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim.Financial_Claim_Request;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanHistoryFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanRequestActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime.OverTime;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.FragmentMainTraining;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.TrainingActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.FragmentMainVacation;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.VacationActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.HistoryAttendance;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MissingPunches.AddMissingPunches;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.PlannedVacation.PlannedVacationActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.RosterSchedule.RosterScheduleActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet.TimeSheetEntry;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.FinancialTransaction;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.HRTransaction;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.TransactionSheetMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.Announucments.AddAnnouncement;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.EmployeeProfile;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeFinancialTransactions;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeLeaveActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeOverTime;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeVacationActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.FinancialMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeDirectManager;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeLocation;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeProject;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.EmployeeHRTransaction;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.TransactionMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.PostIncidentLog;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.TeamFragment;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeeAppraisalPerformance;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeePerformanceStatistics;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal.AppersialEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Calender.ViewCalender;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.CareerPathEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.CareerPathPositions;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostBusinessTrips.CostBusinessTrip;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings.CostTraining;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.TeamReportsMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamSelection.EmployeeSelection;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.EmployeeRosterScheduleActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TeamTimeManagement;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetApprovalsFragment;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetEntryEmployee;
import com.melsalia.jo.kafaa.adapter.ActionsAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.MyStatistics;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.bean.Word;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.custom.notification.ActionTimer;
import com.melsalia.jo.kafaa.custom.notification.ActionTimerListener;
import com.melsalia.jo.kafaa.custom.notification.NotificationOpenCloseAnimation;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.AboutFragment;
import com.melsalia.jo.kafaa.fragment.ChangeLanguageFragment;
import com.melsalia.jo.kafaa.fragment.ChangePasswordFragment;
import com.melsalia.jo.kafaa.fragment.ConnectivityFragment;
import com.melsalia.jo.kafaa.fragment.HomeFragment;
import com.melsalia.jo.kafaa.fragment.ManagerServicesFragment;
import com.melsalia.jo.kafaa.fragment.OtherOptionsFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ConnectionDetector;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.MyVolley;

import in.myinnos.library.AppIconNameChanger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main Activity which is displayed to user
 *
 */
public class BaseActivityHome extends FragmentActivity implements AdapterView.OnItemClickListener, ActionTimerListener, PopDateSelectVacation.OnDateListener {
    /**
     * Log tag taken from the class's simple name, so it follows a rename of the class.
     */
    private static final String TAG = BaseActivityHome.class.getSimpleName();
     /**
      * Side-menu list, filled with an ActionsAdapter in init(); taps on its rows reach
      * onItemClick, which passes the row view's id to showFragment.
      */
     ListView mDrawerList;
     /**
      * Created and configured in onCreate. Most navigation methods close it after committing a
      * fragment, so a tap in the side menu both switches screens and hides the menu.
      */
     SlidingMenu menu;
     private Activity activity;
     ActionsAdapter actionsAdapter;
    /**
     * Public static settings copied from FileWriting in onCreate and read by the background
     * registration task. Because they are static, they keep their last values across activity
     * instances when the settings file returns null.
     */
    public static String compnayCode ;
    public static String branchCode ;
    public static String url;
    public static String sharedKey;
    /**
     * Login credentials from FileWriting.readLoginValues; null until a login file has been read.
     * sendRegistrationToServer passes both to ServerUtilities.register.
     */
    public static String employeeCode = null;
    public static String password = null;
    private FileWriting fileWriting;
    /**
     * Defaults to 1 and is replaced in onCreate by the parsed user's getISManager(); it keeps 1 if
     * parsing the stored user throws.
     */
    public  int ismManager = 1;
    /**
     * Backed by "MyPrefs"; editor writes to the same file and holds the unread-notification
     * counters that the bell and onResume read.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Edits "CommonPrefs"; it is assigned in sendRegistrationToServer.
     */
    SharedPreferences.Editor myPrefsEdit;

    /**
     * Fragment most recently built by a navigation method. showFragment resets it to null before
     * its switches, so a null value there means there is nothing to commit.
     */
    Fragment f;
    /**
     * Header title; it is set to my_services, manager_services or Notifications depending on the
     * class or package of the fragment shown.
     */
    public DisabledTextView tvHeader;

    /**
     * Filled by loadLangDictionary, keyed by dictionary key. The English pass creates one Word per
     * key, and the Arabic pass adds the Arabic text to Words that already exist.
     */
    private HashMap<String, Word> langDictionary;

    /**
     * Set once a response for the given language has been parsed; the Arabic flag also stops the
     * English response from chaining a second Arabic request.
     */
    private boolean is_en_LangDictionaryLoaded;
    private boolean is_ar_LangDictionaryLoaded;

    /**
     * Created in onCreate; registered for two actions in onResume and removed in onPause, so it
     * only receives broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    ImageView userImage;
    /**
     * Fragment found in frame_container during the last duplicate check; the navigation code
     * compares its class name with the new fragment's tag.
     */
    Fragment mCurruntFragment;
    /**
     * Static user parsed with Gson from the stored "info" JSON. It is parsed in onCreate and again
     * in each showFragment call, so it reflects the latest saved login.
     */
    static UserLogin userObj;
    SharedPreferences CommonPrefs;
    /**
     * Reference to the running registration task; onPostExecute clears it to null.
     */
    private AsyncTask<Void, Void, Void> mRegisterTask;

    private String Permission  = "";

    /**
     * Dialog announcing the launcher-icon change, shown once after the icon swap in onCreate.
     */
    CustomDialogFragmentView cdd;
    /**
     * Notification bell: drawable notification means no unread items, notification_f2 means unread
     * items. The click handler, the push receiver and onResume each switch it.
     */
    ImageView notificationimg;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("", "MenaME 2018 onConfigurationChanged");
        Intent intent = getIntent();
        intent.putExtra("changeLanague",  "ok");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MenaMeUtill.loadLocale(this);
        Log.i("change Langauge", "ok");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("change Langauge", "ok");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must be applied before setContentView; otherwise the inflated layout would
        // resolve its strings in the system language.
        MenaMeUtill.loadLocale(this);

        try {
        setContentView(R.layout.activity_main);

        tvHeader = (DisabledTextView) findViewById(R.id.tvHeader);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The side menu uses full-screen touch mode (a drag anywhere opens it), a behind offset
        // taken from slidingmenu_offset, and a 0.35 fade. Attaching with SLIDING_CONTENT makes
        // only the content area slide, leaving the title bar in place.
        if (menu == null) {
            menu = new SlidingMenu(this);
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            menu.setFadeDegree(0.35f);
            menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            menu.setMenu(R.layout.menu_actions);
        }

        userImage = (ImageView) findViewById(R.id.userImage);
        notificationimg = (ImageView) findViewById(R.id.notificationimg);

        // Tapping the bell clears the unread state in three places: the "MyPrefs" counter, the
        // service's static count and the launcher badge. It then opens the notification panel,
        // which is position 22 in showFragment.
        notificationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationimg.setImageResource(R.drawable.notification);
                editor.putInt(MyFirebaseMessagingService.countString, 0);
                editor.apply();
                MyFirebaseMessagingService.count = 0;
                // ShortcutBadger throws on launchers that do not support badges; the empty catch
                // keeps the click working there.
                try {
                    ShortcutBadger.applyCount(BaseActivityHome.this, 0);
                } catch (Exception e) {
                }
                showFragment(22);
            }
        });

            // getDisplayLanguage returns the language name in the default locale's own language,
            // so the match is "English" only on an English default locale. Example: an English
            // device slides the menu in from the left; an Arabic device gets "العربية" and slides
            // it from the right.
            if (Locale.getDefault().getDisplayLanguage().equals("English"))
                menu.setMode(SlidingMenu.LEFT);
            else
                menu.setMode(SlidingMenu.RIGHT);


            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

            activity = this;
            fileWriting = new FileWriting(BaseActivityHome.this);
            // Both reads may return null, for example before the settings or login files exist;
            // the static fields then keep whatever values they held before.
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
        // When getNotifySettings returns false, the unread count, the launcher badge and the
        // service's pending fragment and message are cleared, and every notification posted by
        // this app is cancelled.
        if (!MenaMeUtill.getNotifySettings(this)) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                b.getString("fromNotify");
            }
            MyFirebaseMessagingService.count = 0;
            try {
                ShortcutBadger.applyCount(this, 0);
            } catch (Exception e) {
            }
            MyFirebaseMessagingService.currentFragment = "";
            MyFirebaseMessagingService.msg = "";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Intent intent = getIntent();
            // A non-numeric "fragment" extra makes parseInt throw a NumberFormatException; the
            // outer catch receives it, and the rest of onCreate's try block is skipped.
            if (intent.getStringExtra("fragment") != null && intent.getStringExtra("fragment").length() > 0) {
                Log.d(TAG, "fragment is " + intent.getStringExtra("fragment"));
                Integer.parseInt(intent.getStringExtra("fragment"));
            } else {
                Log.d(TAG, "fragment is null ");
            }
        }

        // Handles two local broadcast actions. "registrationComplete" subscribes to the "global"
        // topic and sends the stored token to the server. "pushNotification" fills the bell icon
        // and refreshes the side menu.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration done: subscribe to the `global` topic to receive app wide
                    // notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Runs again once a token exists; the earlier call in onCreate finds no
                    // "regId" on a first install and only logs.
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {

                    // new push notification is received
                notificationimg.setImageResource(R.drawable.notification_f2);

                    handlePushNotification(intent);

                    // If the fragment on screen is the notification panel menu, its onResume is
                    // called directly so its lists reload with the new message without leaving the
                    // screen. Both the instanceof check and the package-name check must pass.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    String PackageName = fragment.getClass().getPackage().getName();
                    if (fragment instanceof NotificationPanelMenu && PackageName.contains("NotificationPanel")) {

                        ((NotificationPanelMenu) fragment).onResume();

                    }
                }
            }
        };


        // Sends the stored token on every creation; if no token has been saved yet, the
        // "registrationComplete" branch of the receiver sends it later.
        displayFirebaseRegId();

        // The "{}" default parses to a UserLogin with default fields. Any exception in the block
        // below (parsing, decrypting the picture path, loading the image) skips the rest of the
        // block, including the status-bar colour.
        SharedPreferences prefs = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
            String restoredText = prefs.getString("info", "{}");

        Log.i("info", restoredText);
        try {
            userObj = new Gson().fromJson(restoredText, UserLogin.class);
            ismManager = userObj.getISManager();
            // The photo URL is the settings URL with the decrypted picture path appended; the path
            // is stored encrypted in the user JSON.
            String picUrl = (String) fileWriting.readSettingsValues().get("urlSettings") + Encryption.decrypt(userObj.getEmpPicture());

            // Placeholder and error images follow getSex(): 1 selects the male drawable, any other
            // value selects the female card drawable. fit() and centerCrop() scale the photo to
            // the ImageView bounds.
            Picasso.with(this).load(picUrl).centerCrop().fit().placeholder(userObj.getSex() == 1 ? R.drawable.male : R.drawable.cardfe).error(userObj.getSex() == 1 ? R.drawable.male : R.drawable.cardfe).into(userImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // Clears any colour filter on the ImageView, so a tint used on the placeholder
                    // does not cover the loaded photo.
                    userImage.setColorFilter(0);
                }

                @Override
                public void onError() {

                }
            });
                int color = MenaMeUtill.getColorFromSharedPref(BaseActivityHome.this, false);
                // setStatusBarColor exists only from API 21 (Lollipop), and it takes effect only
                // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why the flag is added
                // first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor (color);
                }

        } catch (Exception e) {
        }
            // HomeFragment is pushed only on first creation; after recreation the fragment manager
            // restores the stack itself. Because it is added to the back stack, HomeFragment's
            // entry is the bottom one that onBackPressed and showFragment's
            // popBackStack(HomeFragment name, 0) rely on.
            if (savedInstanceState == null) {
                Fragment frag = new HomeFragment();
                String TAG = frag.getClass().getName();
                getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, frag, TAG).commit();
            }

            // init must run after setContentView, because it needs mDrawerList to attach the
            // adapter.
            init();

            // "changeIcon" is a one-time flag. When it is set and the stored clientID equals the
            // single literal checked, AppIconNameChanger enables a different launcher activity
            // alias and disables the listed one, which changes the home-screen icon and name.
            SharedPreferences iconPrefs = getSharedPreferences("changeIconPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorOnline = iconPrefs.edit();

            boolean changeIcon = iconPrefs.getBoolean("changeIcon", false);

            if(changeIcon){

                FileWriting file = new FileWriting(this);

                    try {
                        if (file.readEmployeeValues().get("clientID") != null && file.readEmployeeValues().get("clientID").equals("ALJ")) {
                            List<String> componentClassNames = new ArrayList<String>();
                            // Add all necessary class names for deactivating
                            componentClassNames.add("com.menaitech.android.mename.ui.SplashScreenMenaMe");

                            new AppIconNameChanger.Builder(BaseActivityHome.this)
                                    .activeName("com.menaitech.android.mename.ui.SplashScreenALJ")
                                    .disableNames(componentClassNames)
                                    .packageName("com.melsalia.jo.kafaa")
                                    .build()
                                    .setNow();
                        }

                    // The flag is cleared inside the try block. If readEmployeeValues throws
                    // first, the flag stays true, so the icon step runs again on the next
                    // creation, while the dialog below is shown either way.
                    editorOnline.putBoolean("changeIcon",false);
                        editorOnline.apply();
                    } catch (Exception e) {
                    }

                cdd = new CustomDialogFragmentView(BaseActivityHome.this, R.string.changeIcon, 15);
                cdd.show(getFragmentManager(), "pop");
            }

        // Restores each per-category unread counter from "MyPrefs" into the messaging service's
        // static fields, so the counts shown in the menu survive a process restart.
        MyFirebaseMessagingService.countWorkFlowApproval = sharedpreferences.getInt(MyFirebaseMessagingService.countWorkFlowApprovalString, 0);
        int countEmployeeWorkFlowApproval = sharedpreferences.getInt(MyFirebaseMessagingService.countWorkFlowApprovalString, 0);
        MyFirebaseMessagingService.countBusinessTripApproval = sharedpreferences.getInt(MyFirebaseMessagingService.countBusinessTripApprovalString, 0);

        MyFirebaseMessagingService.countVacationResumption = sharedpreferences.getInt(MyFirebaseMessagingService.countVacationResumptionString, 0);
        MyFirebaseMessagingService.countBusinessTripResumption = sharedpreferences.getInt(MyFirebaseMessagingService.countBusinessTripResumptionString, 0);
        MyFirebaseMessagingService.countVotes = sharedpreferences.getInt(MyFirebaseMessagingService.countVotesString, 0);
        MyFirebaseMessagingService.countAnnouncements = sharedpreferences.getInt(MyFirebaseMessagingService.countAnnouncementsString, 0);
        MyFirebaseMessagingService.countWorkFlowRecomendation = sharedpreferences.getInt(MyFirebaseMessagingService.countWorkFlowRecomendationString, 0);
        MyFirebaseMessagingService.count = sharedpreferences.getInt(MyFirebaseMessagingService.countString, 0);

            SharedPreferences showCardPopPrefs = getSharedPreferences("popCardShared", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorCardOnline = showCardPopPrefs.edit();

            // "popCard" defaults to true, so the user card popup appears only on the first
            // creation after install. It is then stored as false.
            boolean popCard = showCardPopPrefs.getBoolean("popCard", true);

            if(popCard){
                showCardPopUp(0);
                editorCardOnline.putBoolean("popCard",false);
                editorCardOnline.apply();
            }

        // Launches from the home-screen widget carry "isFromWidget" and go straight to the time
        // attendance screen, option 0 of showTimeManagementOption.
        if(getIntent().hasExtra("isFromWidget")){
            showTimeManagementOption(0);
        }

        }catch (Exception e) {
            e.printStackTrace();
        }
        // Binds the in-app notification bar. It runs even if onCreate's try block failed, so
        // postNotification can still find the bar's views.
        getNotificationLayOut();
    }

    /**
     * Shows the user card dialog through the framework fragment manager. optionPopCard is passed
     * as an argument; onCreate uses 0 on first launch.
     */
    public void showCardPopUp(int optionPopCard){
        PopUserCard popUserCard = new PopUserCard();
        Bundle bundle = new Bundle();
        bundle.putInt("optionPopCard", optionPopCard);
        popUserCard.setArguments(bundle);
        popUserCard.show(getFragmentManager(), "PopUserCard");
    }

    /**
     * register in the app
     * @param token
     */
    public void sendRegistrationToServer(final String token) {
        CommonPrefs = getSharedPreferences("CommonPrefs", 0);
        final String notificationToneStr = CommonPrefs.getString("notficationtonename", "Ariel");
        myPrefsEdit = CommonPrefs.edit();
        // sending the token to server
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Failures are only printed; nothing retries here, and the next
                    // displayFirebaseRegId call, in onCreate or on "registrationComplete", sends
                    // the token again.
                    ServerUtilities.register(BaseActivityHome.this, token, BaseActivityHome.employeeCode, BaseActivityHome.compnayCode, BaseActivityHome.branchCode, BaseActivityHome.url, BaseActivityHome.sharedKey, BaseActivityHome.password, notificationToneStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // commit() writes synchronously, which is acceptable here because doInBackground
                // runs off the main thread.
                if (!CommonPrefs.contains("notify")) {
                    editor.putBoolean("notify", true);
                    editor.commit();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Clearing the reference lets the finished task be garbage-collected; a later call
                // creates a new task.
                mRegisterTask = null;
                Log.i(TAG, "sendRegistrationToServer");
            }

        };
        mRegisterTask.execute(null, null, null);
    }

    /**
     * manage notification Firebase
     */
    private void displayFirebaseRegId() {
        // The token is read from "ah_firebase" under "regId". An empty value means Firebase has
        // not delivered one yet, and nothing is sent to the server.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", "");

        if (!TextUtils.isEmpty(regId)){
            Log.e("Firebase Reg Id: ", regId);
            sendRegistrationToServer(regId);
        }else
            Log.e("Firebase Reg Id: ", "Firebase Reg Id is not received yet!");
    }

    /**
     * Views of the in-app notification bar. They stay null until getNotificationLayOut runs, so
     * every method that uses them checks for null first.
     */
    public LinearLayout notificationView = null;
    public TextView notificationLabel = null;
    public ImageButton notificationBarClose = null;
    /**
     * Timer for timed notifications; this activity registers itself as its listener in
     * getNotificationLayOut.
     */
    public ActionTimer notificationTimer = new ActionTimer();

    /**
     * Looks up the bar, label and close button, registers this activity with the timer, and hides
     * the bar when the close button is tapped. If the layout lacks the close button, no click
     * handler is set.
     */
    public void getNotificationLayOut(){
        notificationView = (LinearLayout) findViewById(R.id.notification_bar);
        notificationLabel = (TextView) findViewById(R.id.notification_label);
        notificationBarClose = (ImageButton) findViewById(R.id.notification_close_button);

        notificationTimer.addListener(this);
        if (notificationBarClose != null) {
            notificationBarClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideNotification();
                }
            });
        }
    }

    public void hideNotification() {
        // The close animation runs only while the bar is visible, so repeated calls do nothing
        // extra; the close button is hidden at once instead of animated.
        if ((notificationView != null) && (notificationLabel != null) && (notificationView.getVisibility() == View.VISIBLE)) {
            notificationBarClose.setVisibility(View.GONE);
            NotificationOpenCloseAnimation anim = new NotificationOpenCloseAnimation(notificationView, 350);
            notificationView.startAnimation(anim);
        }
    }

    /**
     * Starts the timer, then shows a message without a close button (unhideable false). It does
     * nothing until the bar views have been bound.
     */
    public void postTimedNotification(String message) {
        if (notificationView != null && notificationLabel != null) {
            notificationTimer.startTimer();
            postNotification(message, false);
        }
    }

    /**
     * Shows the message in the bar. With unhideable true the close button is shown and the timer
     * is stopped, so the bar stays until the user closes it. With false the button is hidden.
     */
    public void postNotification(String message, boolean unhideable) {
        if (notificationView != null && notificationLabel != null) {
            Log.d("", "if (notificationView != null && notificationLabel != null) { ");

            notificationLabel.setText(message);
            Log.d("", "notificationLabel.setText(message); ::::: "+message);

            if (unhideable) {
                Log.d("", "notificationBarClose notificationBarClose notificationBarClose ::::: ");
                notificationBarClose.setVisibility(View.VISIBLE);
                if (notificationTimer != null) {
                    notificationTimer.stopTimer();
                }
            } else {
                notificationBarClose.setVisibility(View.GONE);
            }
            // The opening animation starts only when the bar is not yet visible; a second message
            // posted while it is open just replaces the label text.
            if (notificationView.getVisibility() != View.VISIBLE) {
                Log.d("", "jhsdjkhdsjksdhjkdjksjkdskjskjasdhjkdshjdsjk ");

                NotificationOpenCloseAnimation anim = new NotificationOpenCloseAnimation(notificationView, 350);
                notificationView.startAnimation(anim);
            }
        }else {
            Log.d("", "NotificationOpenCloseAnimation NotificationOpenCloseAnimation nulllll ");

        }
    }


    @Override
    public void actionTimerCompleted() {
    }

    @Override
    public void onClose() {
    }


    /**
     * Clears the messaging service's pending target fragment and message, then redraws the side
     * menu so its counters reflect the current state.
     */
    public void handlePushNotification(String fragment, String news) {
        MyFirebaseMessagingService.currentFragment = "";
        MyFirebaseMessagingService.msg = "";
        refreshActionsAdapter();
    }


    /**
     * Handles new push notification
     */
    public  void handlePushNotification(Intent intent) {
        String fragment = intent.getExtras().getString("fragment");
        String news = intent.getExtras().getString("msg");

        actionsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cancelAll is wrapped in its own try, so a failure here does not stop the rest of
        // onResume.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch (Exception e){
        }
        MenaMeUtill.isLogin = true;
        // The bell reflects the persisted total in "MyPrefs": any count above 0 shows the filled
        // icon.
        if (sharedpreferences.getInt(MyFirebaseMessagingService.countString, 0) > 0)
            notificationimg.setImageResource(R.drawable.notification_f2);
        else
            notificationimg.setImageResource(R.drawable.notification);

        SharedPreferences preUpadate = getSharedPreferences("update", MODE_PRIVATE);
        SharedPreferences.Editor editUpadate = preUpadate.edit();
        String saveDate = preUpadate.getString("saveDate", "");


        // The update check runs at most once per calendar day. Today's date formatted as
        // dd/MM/yyyy is compared with the stored "saveDate"; on the first resume of a new day, or
        // when nothing is stored yet ("" never matches), AppUpdater runs against Google Play as a
        // snackbar and the new date is saved.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());

        if (!saveDate.equals(dateFormat.format(cal.getTime()))) {
            new AppUpdater(BaseActivityHome.this)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .setDisplay(Display.SNACKBAR)
                    .showAppUpdated(false)
                    .setDuration(Duration.NORMAL)
                    .showEvery(1)
                    .start();
            editUpadate.putString("saveDate", dateFormat.format(cal.getTime()));
            editUpadate.apply();
        }
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message is received
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Rebinds the menu button on each resume, so it keeps toggling the side menu after the
        // activity is restarted.
        MainMenuToggleAndWelcomeMessage();
        // The header follows the fragment on screen, and the checks run in order: home or
        // employee-services packages first, then manager services, then the notification panel.
        // Any other fragment leaves the header as it was.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        String PackageName = fragment.getClass().getPackage().getName();
        if (fragment instanceof HomeFragment || PackageName.contains("Services.EmployeeServices")) {
            tvHeader.setText(getString(R.string.my_services));
        } else if (fragment instanceof ManagerServicesFragment || PackageName.contains("Services.ManagerServices")) {

            tvHeader.setText(getString(R.string.manager_services));

        } else if (fragment instanceof NotificationPanelMenu || PackageName.contains("NotificationPanel")) {
          tvHeader.setText(getString(R.string.Notifications));

        }
            SharedPreferences pre = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
        boolean changeLang = false;

        // "changeLanguage" is consumed once. It triggers a dictionary reload that starts with
        // English (language 1), and the English response then chains the Arabic request.
        changeLang = pre.getBoolean("changeLanguage", false);
        if (changeLang) {
            edit.putBoolean("changeLanguage", false);
            edit.apply();
            MenaMeUtill.isLogin = true;
            loadLangDictionary(sharedKey, compnayCode, branchCode, 1);

        }

        // Sends ACTION_APPWIDGET_UPDATE with the ids of every placed TimeAttendanceWidgets
        // instance, so the home-screen widgets refresh each time the app resumes. With no widget
        // placed, the id array is empty.
        Intent intent=new Intent(this, TimeAttendanceWidgets.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), TimeAttendanceWidgets.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
        this.sendBroadcast(intent);


    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops broadcasts from reaching the activity while it
        // is in the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * MyVolley is initialised before the adapter is created. Row taps are routed to onItemClick,
     * and refreshActionsAdapter depends on this adapter having been assigned.
     */
    public void init() {

        MyVolley.init(this);
        // ListView - Slider
        actionsAdapter = new ActionsAdapter(this);
        mDrawerList.setAdapter(actionsAdapter);
        mDrawerList.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("id", "" + view.getId());

        // sign out item
        if (view.getId() == 21) {
            showFragment(0);
        }

        showFragment(view.getId());
    }

    /**
     * Tints the menu image white and makes it toggle the side menu. The try catches a missing
     * view, leaving the rest of onResume unaffected.
     */
    public void MainMenuToggleAndWelcomeMessage() {
        try {
            ImageView menue = (ImageView) findViewById(R.id.menueimg);
            menue.setColorFilter(Color.WHITE);

            menue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.toggle();
                }
            });


        } catch (Exception e) {
        }


    }

    @Override
    public void onBackPressed() {


        Log.d(TAG, "onBackPressed :::: ");
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The business-trip and training screens are multi-step wizards that share the
            // activity's back stack. With more than 3 entries one step is popped, Back is disabled
            // and Next gets its label back. At exactly 3 the fragment's own doBack runs. Otherwise
            // the whole screen is popped.
            if (fragment instanceof BusinessTripActivity) {
                if (fragment.getFragmentManager().getBackStackEntryCount() > 3) {
                    fragment.getFragmentManager().popBackStack();

                    ((BusinessTripActivity) fragment).buttonBack.setEnabled(false);
                    ((BusinessTripActivity) fragment).buttonNext.setText(R.string.buttonNext);
                } else if (fragment.getFragmentManager().getBackStackEntryCount() == 3) {
                    ((BusinessTripActivity) fragment).doBack();
                } else
                    getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof TrainingActivity) {
                if(fragment.getFragmentManager().getBackStackEntryCount()>3){
                    fragment.getFragmentManager().popBackStack();

                    ((TrainingActivity)fragment).buttonBack.setEnabled(false);
                    ((TrainingActivity)fragment).buttonNext.setText(R.string.buttonNext);
                }
                else if (fragment.getFragmentManager().getBackStackEntryCount() == 3) {
                    ((TrainingActivity) fragment).doBack();
                }
                else
                    getSupportFragmentManager().popBackStack();

            } else
                getSupportFragmentManager().popBackStack();

            // popBackStack is asynchronous, so the count still includes the entry being popped,
            // and index count - 2 is the one about to become visible. Example: stack [Home,
            // MyRequests, Leave] has count 3; Leave is queued for popping and index 1, MyRequests,
            // sets the header.
            String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName();
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            String PackageName = currentFragment.getClass().getPackage().getName();
            if (currentFragment instanceof HomeFragment || PackageName.contains("Services.EmployeeServices")) {
                tvHeader.setText(getString(R.string.my_services));
            } else if (currentFragment instanceof ManagerServicesFragment || PackageName.contains("Services.ManagerServices")) {

                tvHeader.setText(getString(R.string.manager_services));

            } else if (currentFragment instanceof NotificationPanelMenu || PackageName.contains("NotificationPanel")) {
              tvHeader.setText(getString(R.string.Notifications));

            }
        } else
            finish();
    }


    /**
     * Get fragment of the pressed slider menu
     *
     * @param position
     */
    public void showFragment(int position) {

        Log.d(TAG, "Show Fragment  by tag at position : " + position);
        // Position 11 (team time management) opens if any one of these four permission codes is
        // enabled.
        com.melsalia.jo.kafaa.permissions.Permission TM = PermissionManager.getPermission(this, "744");
        com.melsalia.jo.kafaa.permissions.Permission TP = PermissionManager.getPermission(this, "745");
        com.melsalia.jo.kafaa.permissions.Permission RP = PermissionManager.getPermission(this, "835");
        com.melsalia.jo.kafaa.permissions.Permission SP = PermissionManager.getPermission(this, "926");

        Boolean TimeMangeReques = false;

        if (TM.isEnabled() != false || RP.isEnabled() != false || TP.isEnabled() != false || SP.isEnabled() != false) {
            TimeMangeReques = true;
        } else
            TimeMangeReques = false;

        if (!TimeMangeReques && position == 11) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // Position 10 (team appraisal) requires permission code 584.
        com.melsalia.jo.kafaa.permissions.Permission EP  = PermissionManager.getPermission(this, "584");

        Boolean TeamPerfomance = false;

        if ( EP.isEnabled() !=false){
            TeamPerfomance = true;
        }else
            TeamPerfomance = false;

        if (!TeamPerfomance && position == 10) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // "ReportsPermission" is a JSON object with five flags; position 12 is refused only when
        // all five equal "0". An empty or missing value skips this check. A JSON object without
        // one of the keys throws JSONException, which is caught, and the position is then allowed.
        String ReportsPermission= this.getSharedPreferences("UserInfoPrefs", this.MODE_PRIVATE).getString("ReportsPermission", "");
        if(ReportsPermission!=null && ReportsPermission.length()>0){
            try {
                JSONObject e = null;
                Boolean TeamReports=false;
                e = new JSONObject(ReportsPermission);

                String EvaluationResults = e.getString("EvaluationResults");
                String CarrerPath = e.getString("CarrerPath");
                String CostTraining = e.getString("CostTraining");
                String CostTrips = e.getString("CostTrips");
                String WeeklyView = e.getString("WeeklyView");

                if(EvaluationResults.equals("0") &&  CarrerPath.equals("0") && CostTraining.equals("0") && CostTrips.equals("0") && WeeklyView.equals("0"))
                    TeamReports=false;
                else
                    TeamReports=true;

                if(!TeamReports && position==12) {
                    Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Position 13 (team selection) requires code 537, and position 14 (announcements) requires
        // code 540.
        com.melsalia.jo.kafaa.permissions.Permission TSP = PermissionManager.getPermission(this, "537");

        Boolean TeamSelection = false;

        if ( TSP.isEnabled() !=false){
            TeamSelection = true;
        }else
            TeamSelection = false;

        if (!TeamSelection && position == 13) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        com.melsalia.jo.kafaa.permissions.Permission APP = PermissionManager.getPermission(this, "540");

        Boolean TeamAnnouncement = false;

        if ( APP.isEnabled() !=false){
            TeamAnnouncement = true;
        }else
            TeamAnnouncement = false;

        if (!TeamAnnouncement && position == 14) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // Position 2 (my profile) is checked through returnPermission(2, this) rather than a
        // permission code.
        if (position==2 && !MenaMeUtill.returnPermission(2,this)) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences.Editor edit = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
        // f is reset so that a position which builds nothing, such as logout or an unknown id,
        // commits no fragment.
        f = null;

        com.melsalia.jo.kafaa.permissions.Permission vacation = PermissionManager.getPermission(this, "503");
        com.melsalia.jo.kafaa.permissions.Permission leave = PermissionManager.getPermission(this, "502");
        com.melsalia.jo.kafaa.permissions.Permission ManualAttendance = PermissionManager.getPermission(this, "711");
        com.melsalia.jo.kafaa.permissions.Permission InternalMemorenduMRequest= PermissionManager.getPermission(this, "857");
        com.melsalia.jo.kafaa.permissions.Permission InternalMemorenduMRequestSG= PermissionManager.getPermission(this, "1092");
        com.melsalia.jo.kafaa.permissions.Permission overTime = PermissionManager.getPermission(this, "505");
        com.melsalia.jo.kafaa.permissions.Permission financial = PermissionManager.getPermission(this, "514");
        com.melsalia.jo.kafaa.permissions.Permission traning = PermissionManager.getPermission(this, "781");
        com.melsalia.jo.kafaa.permissions.Permission SAA = PermissionManager.getPermission(this, "497");
        com.melsalia.jo.kafaa.permissions.Permission SCA = PermissionManager.getPermission(this, "496");
        com.melsalia.jo.kafaa.permissions.Permission EWA = PermissionManager.getPermission(this, "498");
        com.melsalia.jo.kafaa.permissions.Permission EWC = PermissionManager.getPermission(this, "499");

        // "isPermission" in "UserInfoPrefs" marks a department manager; it alone opens position 23
        // and also counts toward the time-management check below.
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
        Boolean departmentManager=false;
        if(sharedPreferences.getBoolean("isPermission", false))
            departmentManager=true;
        else
            departmentManager=false;

        com.melsalia.jo.kafaa.permissions.Permission punchIn = PermissionManager.getPermission(this, "1157");
        com.melsalia.jo.kafaa.permissions.Permission punchAttendance = PermissionManager.getPermission(this, "741");
        com.melsalia.jo.kafaa.permissions.Permission plannedVacationHistory = PermissionManager.getPermission(this, "501");
        com.melsalia.jo.kafaa.permissions.Permission timeSheetHistory = PermissionManager.getPermission(this, "1166");
        com.melsalia.jo.kafaa.permissions.Permission rosterSchedule = PermissionManager.getPermission(this, "834");
        com.melsalia.jo.kafaa.permissions.Permission FIA = PermissionManager.getPermission(this, "485");
        com.melsalia.jo.kafaa.permissions.Permission HRA = PermissionManager.getPermission(this, "517");

        com.melsalia.jo.kafaa.permissions.Permission appraisalSurvey = PermissionManager.getPermission(this, "510");

        Boolean AppraisalSurvey=false;

        if(appraisalSurvey.isEnabled()!=false)
            AppraisalSurvey=true;
        else
            AppraisalSurvey=false;

        // Position 5 (appraisal) requires code 510.
        if(position == 5 && !AppraisalSurvey) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        SharedPreferences prefsTS = getSharedPreferences("UserInfoPrefs", MODE_PRIVATE);
        if(position==23&& !departmentManager) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // REQ is true if any of the eight request permissions is enabled; position 3 (my requests)
        // is refused only when all eight are disabled.
        Boolean REQ=false;

        if(vacation.isEnabled()==false && leave.isEnabled()==false && overTime.isEnabled()==false && financial.isEnabled()==false && traning.isEnabled()==false && InternalMemorenduMRequest.isEnabled()==false && ManualAttendance.isEnabled()==false && InternalMemorenduMRequestSG.isEnabled()==false)
            REQ=false;
        else
            REQ=true;

        if(position==3 && !REQ) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // FINANCIAL is true if any of the four codes 496–499 is enabled; position 7 (financial
        // sheet) needs one of them.
        Boolean FINANCIAL=false;

        if(SAA.isEnabled()==false && SCA.isEnabled()==false && EWA.isEnabled()==false && EWC.isEnabled()==false)
            FINANCIAL=false;
        else
            FINANCIAL=true;

        if(position==7 && !FINANCIAL) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // TA is true if any of the five time permissions is enabled or the user is a department
        // manager; position 4 (my time management) needs it.
        Boolean TA=false;

        if(punchIn.isEnabled()==false && punchAttendance.isEnabled()==false && plannedVacationHistory.isEnabled()==false && timeSheetHistory.isEnabled()==false && rosterSchedule.isEnabled()==false && !departmentManager)
            TA=false;
        else
            TA=true;

        if(position==4 && !TA) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // T is true if code 485 or code 517 is enabled; position 6 (transactions) needs one of
        // them.
        Boolean T=false;

        if(FIA.isEnabled()==false && HRA.isEnabled()==false)
            T=false;
        else
            T=true;

        if(position==6 && !T) {
            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
            return;
        }

        // Lite defaults to 1 when the stored user cannot be parsed. With 1, case 14 below builds
        // nothing and the announcement screen stays closed.
        int Lite = 1;
        try {
            userObj = new Gson().fromJson(prefsTS.getString("info", "{}"), UserLogin.class);
            Lite = userObj.getLite();
        } catch (Exception e1) {
        }
        // Because && binds tighter than ||, the test reads (not connecting && position == -1) ||
        // checkInternetConnectivity is false || position == -1. The first clause is contained in
        // the last, so the body runs only when checkInternetConnectivity returns false or position
        // is -1.
        if (new ConnectionDetector(this).isConnectingToInternet() == false && position == -1
                || MenaMeUtill.checkInternetConnectivity(this) == false || position == -1) {

            boolean offline = false;

            // Negative positions -16 to -20 open the history screens (leave, vacation, training,
            // business trip, loan) and set offline, so the main switch below is skipped. Position
            // 0 skips this switch entirely.
            if (position != 0)
            switch (position) {
                case -16:
                    offline = true;
                    f = new FragmentMainLeave();
                    break;
                case -17:
                    offline = true;
                    f = new FragmentMainVacation();
                    break;
                case -18:
                    offline = true;
                    f = new FragmentMainTraining();
                    break;
                case -19:
                    offline = true;
                    f = new BusinessTripFragment();
                    break;
                case -20:
                    offline = true;
                    f = new LoanHistoryFragment();
                    break;

                default:
                    break;
            }
            if (!offline) {
                switch (position) {

                    case 0:
                        f = new HomeFragment();
                        break;
                    // Positions with a permission test here repeat the guard above, so their toast
                    // branch is reached only if that guard and this test disagree.
                    case 2:
                        offline = true;
                        if(MenaMeUtill.returnPermission(2,this))
                            f = new MyProfile();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        offline = true;
                        if(REQ)
                            f = new MyRequests();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        offline = true;
                        if(TA)
                            f = new MyTimeManagement();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    case 7:
                        offline = true;
                        if(FINANCIAL)
                            f = new FinanicalSheetMenu();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;

                    case 5:
                        offline = true;
                        if(AppraisalSurvey)
                            f = new AppraisalPerformance();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        offline = true;
                        if(T)
                            f = new TransactionSheetMenu();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;


                    case 9:
                        f = new TeamFragment();
                        break;
                    case 10:
                        offline = true;
                        if(TeamPerfomance)
                            f = new EmployeeAppraisalPerformance();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        offline = true;
                        if(TimeMangeReques)
                            f = new TeamTimeManagement();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;

                    // No permission test here; position 12 was already gated by the
                    // ReportsPermission check, which only applies when that JSON is present.
                    case 12:
                        offline = true;
                        f = new TeamReportsMenu();
                        break;
                    case 13:
                        offline = true;
                        if(TeamSelection)
                            f = new EmployeeSelection();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;

                    case 14:
                        // The announcement screen is built only for non-Lite users (Lite == 0) who
                        // have both permission code 540 and the "isPermissionAnnouncement" flag;
                        // Lite users get neither a screen nor a toast.
                        if (Lite == 0) {
                            offline = true;
                            if (TeamAnnouncement) {
                                if (prefsTS.getBoolean("isPermissionAnnouncement", false)) {
                                    f = new AddAnnouncement();
                                } else
                                    Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                            }else
                                Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();

                        }
                        break;

                    case 16:
                        f = new ChangePasswordFragment();
                        break;
                    case 17:
                        f = new ChangeLanguageFragment();
                        break;
                    case 18:
                        f = new OtherOptionsFragment();

                        break;
                    case 19:
                        f = new ConnectivityFragment();
                        break;
                    case 20:
                        f = new AboutFragment();
                        break;
                    // Logout opens a dialog instead of a fragment, so f stays null. The check
                    // below also excludes position 21 from the fragment transaction.
                    case 21:
                        LogoutDialog logoutDialog = new LogoutDialog();
                        logoutDialog.show(getFragmentManager(), "popupForm");
                        break;

                    case 22:
                        // The header is set here because the notification panel lives in its own
                        // package; the package check further down would also select Notifications.
                        tvHeader.setText(getString(R.string.Notifications));
                        f = new NotificationPanelMenu();
                        break;
                    case 23:
                        if(departmentManager)
                            f = new TimeAttendanceActivity();
                        else
                            Toast.makeText(this.getApplicationContext(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        break;
                    // An unknown position only logs a warning; f stays null, nothing is committed,
                    // and the side menu is still closed below.
                    default:
                        Log.w(TAG, "fragment at index " + position + " not found");
                        break;
                }
            }

            // replacing the fragment
            Log.d(TAG, "Menaitech_2017 position " + position);
            // Positions 21 and 8 never commit a fragment.
            if(position != 21 && position != 8) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (f != null) {
                    FragmentTransaction ft = supportFragmentManager.beginTransaction();

                    // If the fragment on screen has the same class as the new one, nothing is
                    // committed, so tapping the same menu item twice does not stack duplicates.
                    mCurruntFragment = supportFragmentManager.findFragmentById(R.id.frame_container);

                    String TAG = f.getClass().getName();
                    boolean isCurrentFragment = false;
                    if (mCurruntFragment != null) {
                        if (mCurruntFragment.getClass().getName().equals(TAG)) {
                            isCurrentFragment = true;
                        } else {
                            isCurrentFragment = false;
                        }
                    }
                    if (!isCurrentFragment) {
                        FragmentManager fm = getSupportFragmentManager();
                        // popBackStack(name, 0) pops every entry above Home's and keeps Home's
                        // own. It is queued before ft.commit, so it runs first, and the stack ends
                        // as [Home, new screen]. ft.add (rather than replace) keeps Home in the
                        // container under the new fragment.
                        fm.popBackStack(HomeFragment.class.getName(), 0);
                        mCurruntFragment = f;
                        ft.add(R.id.frame_container, f, TAG);
                        ft.addToBackStack(TAG);
                        ft.commit();
                    }

                }
            }
            // The header is chosen from the new fragment's class and package, in the same order as
            // in onResume; a null f leaves it unchanged.
            if (f != null) {
                String PackageName = f.getClass().getPackage().getName();
                if (f instanceof HomeFragment || PackageName.contains("Services.EmployeeServices")) {
                    tvHeader.setText(getString(R.string.my_services));
                } else if (f instanceof ManagerServicesFragment || PackageName.contains("Services.ManagerServices")) {

                    tvHeader.setText(getString(R.string.manager_services));

                } else if (f instanceof NotificationPanelMenu || PackageName.contains("NotificationPanel")) {
                    tvHeader.setText(getString(R.string.Notifications));

                }
            }
            if (menu.isMenuShowing()) {
                menu.toggle();
            }
        }

    }
    /**
     * Opens a new-request form: 0 leave, 1 vacation, 2 overtime, 3 loan, 4 financial claim, 5
     * training, 6 miscellaneous, 7 business trip. For 5 and 6 an optional first parameter becomes
     * the "EmployeeID" argument. The form replaces the current screen and is pushed onto the
     * stack, so Back returns to the caller.
     */
    public void showNewRequest(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new LeaveActivity();
                break;
            case 1:
                f = new VacationActivity();

                break;
            case 2:
                f = new OverTime();

                break;
            case 3:
                f = new LoanRequestActivity();

                break;

            case 4:
                f = new Financial_Claim_Request();

                break;
            case 5:
                f = new TrainingActivity();
                if (parameter.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EmployeeID", parameter[0]);
                    f.setArguments(bundle);
                }
                break;
            case 6:
                f = new MiscellaneousRequestsActivity();
                if (parameter.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EmployeeID", parameter[0]);
                    f.setArguments(bundle);
                }
                break;
            case 7:
                f = new BusinessTripActivity();
                break;
            default:
                break;
        }

        String TAG = f.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    public static void getStringContent(String url, final Context context, final VolleyStringRequest.VolleyCallback callback) {
    }

    /**
     * Opens a my-profile sub-form: 0 certificate, 1 attachment, 2 training, 3 education, 4 change
     * address. Each replaces the current screen and is added to the back stack.
     */
    public void showOther(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new AddCertificate();
                break;
            case 1:
                f = new AddAttachment();
                break;
            case 2:
                f = new AddTraniningMyProfile();
                break;
            case 3:
                f = new AddEducationMyProfile();
                break;
            case 4:
                f = new ChangeAddressMyProfile();
                break;
            default:
                break;
        }

        String TAG = f.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }


    /**
     * Opens an employee time-management screen: 0 time attendance, 1 missing punches, 2 timesheet
     * entry, 3 planned vacation, 4 roster schedule, 5 attendance history. Option 5 needs two
     * parameters, the start and end dates; fewer raise ArrayIndexOutOfBoundsException.
     */
    public void showTimeManagementOption(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new TimeAttendanceActivity();
                break;
            case 1:
                f = new AddMissingPunches();
                break;
            case 2:
                f = new TimeSheetEntry();
                break;
            case 3:
                f = new PlannedVacationActivity();
                break;
            case 4:
                f = new RosterScheduleActivity();
                break;
            case 5:
                f = new HistoryAttendance();
                Bundle bundle = new Bundle();
                bundle.putString("startDate", parameter[0]);
                bundle.putString("endDate", parameter[1]);
                f.setArguments(bundle);
                break;

            default:
                break;
        }

        if (f != null) {
            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Manager view of one employee: option 0 opens attendance history with that employee and the
     * two date parameters. Option 1 builds nothing new.
     */
    public void showTimeManagementEmployeeOption(int position, EmployeeTeam employeeTeam, String... parameter) {
        switch (position) {
            case 0:
                f = new HistoryAttendance();
                Bundle bundle = new Bundle();
                bundle.putString("startDate", parameter[0]);
                bundle.putString("endDate", parameter[1]);
                bundle.putSerializable("employeeTeam", employeeTeam);
                f.setArguments(bundle);
                break;
            case 1:
                break;

            default:
                break;
        }

        if (f != null) {
            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Team time screens for a list of employees: 1 timesheet entry, 2 timesheet approvals, 3
     * roster schedule. The list is passed as "employeeTeamList".
     */
    public void showTimeManagementEmployeeOption(int position, ArrayList<EmployeeTeam> employeeTeamList) {
        switch (position) {
            case 1:
                f = new TimeSheetEntryEmployee();
                break;
            case 2:
                f = new TimeSheetApprovalsFragment();
                break;
            case 3:
                f = new EmployeeRosterScheduleActivity();
                break;

            default:
                break;
        }

        if (f != null) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("employeeTeamList", employeeTeamList);
            f.setArguments(bundle);

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Switches the root between manager services (0) and employee home (1), updating the header
     * first. Unless that root is already shown, one pop is queued per existing entry; pops are
     * asynchronous, so the count does not shrink during the loop. Because the pops are queued
     * before ft.commit, they run first. Example: 3 entries give 3 pops, then the new root becomes
     * the only entry.
     */
    public void showMenuOption(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new ManagerServicesFragment();
                tvHeader.setText(getString(R.string.manager_services));
                break;
            case 1:
                f = new HomeFragment();
                tvHeader.setText(getString(R.string.my_services));

                break;
            default:
                break;
        }


        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (f != null) {
            FragmentTransaction ft = supportFragmentManager.beginTransaction();

            mCurruntFragment = supportFragmentManager.findFragmentById(R.id.frame_container);

            String TAG = f.getClass().getName();
            boolean isCurrentFragment = false;
            if (mCurruntFragment != null) {
                if (mCurruntFragment.getClass().getName().equals(TAG)) {
                    isCurrentFragment = true;
                } else {
                    isCurrentFragment = false;
                }
            }
            if (!isCurrentFragment) {
                FragmentManager fm = getSupportFragmentManager();
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                mCurruntFragment = f;
                ft.replace(R.id.frame_container, f, TAG);
                ft.addToBackStack(TAG);
                ft.commit();
            }

        }

        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }


    /**
     * Financial sheet screens. 0 salary slip takes an optional EmployeeID. 1 balance vacations
     * needs year and endDate parameters. 2 tax sheet and 3 PF sheet take none. 4 balance vacations
     * needs an EmployeeID parameter.
     */
    public void showFinicalSheetOption(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new SalarySlipFragment();
                if (parameter.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EmployeeID", parameter[0]);
                    f.setArguments(bundle);
                }
                break;
            case 1: {
                f = new BalanceVacations();
                Bundle bundle = new Bundle();
                bundle.putString("year", parameter[0]);
                bundle.putString("endDate", parameter[1]);
                f.setArguments(bundle);
                break;
            }
            case 2:
                f = new TaxSheetFragment();
                break;
            case 3:
                f = new PFSheetActivity();
                break;
            case 4: {
                f = new BalanceVacations();
                Bundle bundle = new Bundle();
                bundle.putString("EmployeeID", parameter[0]);
                f.setArguments(bundle);
                break;
            }
            default:
                break;
        }

        if (f != null) {

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Only position 0 does anything: it shows a date-picker dialog carrying the employee. This
     * activity implements PopDateSelectVacation.OnDateListener, and its three-argument
     * onDateSelect opens BalanceVacations for the chosen date.
     */
    public void EmployeeServices(int position, EmployeeTeam employeeTeam) {
        switch (position) {
            case 0:
                PopDateSelectVacation popDateSelectVacation = new PopDateSelectVacation();
                Bundle bundle = new Bundle();
                bundle.putString("EmployeeID", employeeTeam.getEmployeeID());
                bundle.putSerializable("Employee", employeeTeam);
                popDateSelectVacation.setArguments(bundle);
                popDateSelectVacation.show(getSupportFragmentManager(), "pop");
                break;
        }

    }

    /**
     * Opens the user's own transactions: 0 financial, 1 HR.
     */
    public void showTransactionOption(int position, String... parameter) {
        switch (position) {
            case 0:
                f = new FinancialTransaction();
                break;
            case 1:
                f = new HRTransaction();

                break;
            default:
                break;
        }

        if (f != null) {

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Manager actions for one employee: 0 HR transactions and 1 financial transactions, both with
     * the Permission flag, and 2 incident log. Every option needs the employee id as the first
     * parameter.
     */
    public void showEmployeeProfileOption(int position, boolean Permission, String... parameter) {
        switch (position) {
            case 0:
                f = new EmployeeHRTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("EmployeeID", parameter[0]);
                bundle.putBoolean("Permission", Permission);

                f.setArguments(bundle);
                break;
            case 1:
                f = new EmployeeFinancialTransactions();
                Bundle bundleFinancial = new Bundle();
                bundleFinancial.putString("EmployeeID", parameter[0]);
                bundleFinancial.putBoolean("Permission", Permission);
                f.setArguments(bundleFinancial);
                break;
            case 2:
                f = new PostIncidentLog();
                Bundle bundleLog = new Bundle();
                bundleLog.putString("EmployeeID", parameter[0]);
                f.setArguments(bundleLog);
                break;
            default:
                break;
        }

        if (f != null) {

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Every option receives the same Bundle holding only the first parameter as "EmployeeID": 0
     * transaction menu, 1 location, 2 project, 3 direct manager, 4 financial menu, 5 overtime, 6
     * vacation, 7 leave. Any exception, for example no parameter, is caught and printed, and
     * nothing is shown.
     */
    public void showEmployeeMenuforHRandFinancialTransactionOption(int position, String... parameter) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("EmployeeID", parameter[0]);
            switch (position) {
                case 0:
                    f = new TransactionMenu();
                    break;
                case 1:
                    f = new ChangeLocation();
                    break;
                case 2:
                    f = new ChangeProject();
                    break;
                case 3:
                    f = new ChangeDirectManager();
                    break;
                case 4:
                    f = new FinancialMenu();
                    break;
                case 5:
                    f = new EmployeeOverTime();
                    break;
                case 6:
                    f = new EmployeeVacationActivity();
                    break;
                case 7:
                    f = new EmployeeLeaveActivity();
                    break;
                default:
                    break;
            }
            f.setArguments(bundle);
            if (f != null) {

                String TAG = f.getClass().getName();
                getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
            }
            if (menu.isMenuShowing()) {
                menu.toggle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Notification-panel lists: 0 approvals, 1 approvals for one employee, 2 business-trip
     * approvals, 4 votes, 5 recommendations, 6 recommendations for one employee. The employee
     * argument is optional; 0, 1, 5 and 6 attach it when it is not null.
     */
    public void showNotificationPanelOption(int position, EmployeeTeam employeeTeam, String... parameter) {
        switch (position) {
            case 0:
                f = new ApprovalsFragment();
                if (employeeTeam != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Employee", employeeTeam);
                    f.setArguments(bundle);
                }
                break;
            case 1:
                f = new ApprovalsEmployeeFragment();
                if (employeeTeam != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Employee", employeeTeam);
                    f.setArguments(bundle);
                }
                break;

            case 2:
                f = new BusinessTripApprovalsFragment();
                break;
            case 4:
                f = new VotesFragment();
                break;
            case 5:
                f = new RecomendationsFragment();
                if (employeeTeam != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Employee", employeeTeam);
                    f.setArguments(bundle);
                }
                break;
            case 6:
                f = new RecomendationEmployeeFragment();
                if (employeeTeam != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Employee", employeeTeam);
                    f.setArguments(bundle);
                }
                break;
            default:
                break;
        }

        if (f != null) {
            // For option 1, if the per-employee approvals list is already on top, its entry is
            // popped before the new one is pushed. The pop is queued before the commit, so the
            // stack holds one copy and Back leaves the list in a single step.
            if (position == 1) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = supportFragmentManager.beginTransaction();

                mCurruntFragment = supportFragmentManager.findFragmentById(R.id.frame_container);

                String TAG = f.getClass().getName();
                boolean isCurrentFragment = false;
                if (mCurruntFragment != null) {
                    if (mCurruntFragment.getClass().getName().equals(TAG)) {
                        isCurrentFragment = true;
                    } else {
                        isCurrentFragment = false;
                    }
                }
                if (isCurrentFragment) {
                    getSupportFragmentManager().popBackStack();
                    ft.replace(R.id.frame_container, f, TAG);
                    ft.addToBackStack(TAG);
                    ft.commit();
                } else {
                    getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();

                }
            } else {
                String TAG = f.getClass().getName();
                getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();

            }
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Team reports. 0 appraisal needs three parameters: start date, end date and survey. 2
     * training cost and 3 trip cost each need four: start, end, group and type. 1 career path and
     * 5 positions use only the objects, and 4 calendar needs nothing.
     */
    public void showTeamReport(int position, EmployeeTeam employeeTeam, MyStatistics myStatistics, String... parameter) {

        switch (position) {


            case 0:
                f = new AppersialEmployee();
                Bundle bundleAperisl = new Bundle();
                bundleAperisl.putSerializable("employeeTeam", employeeTeam);
                bundleAperisl.putString("startDate", parameter[0]);
                bundleAperisl.putString("endDate", parameter[1]);
                bundleAperisl.putString("servery", parameter[2]);
                f.setArguments(bundleAperisl);
                break;
            case 1:
                f = new CareerPathEmployee();
                Bundle bundle = new Bundle();
                bundle.putSerializable("employeeTeam", employeeTeam);
                bundle.putSerializable("myStatistics", myStatistics);
                f.setArguments(bundle);
                break;
            case 2:
                f = new CostTraining();
                Bundle bundleCost = new Bundle();
                bundleCost.putString("startDate", parameter[0]);
                bundleCost.putString("endDate", parameter[1]);
                bundleCost.putString("group", parameter[2]);
                bundleCost.putString("type", parameter[3]);
                f.setArguments(bundleCost);

                break;
            case 3:
                f = new CostBusinessTrip();
                Bundle bundleBusinessTrip = new Bundle();
                bundleBusinessTrip.putString("startDate", parameter[0]);
                bundleBusinessTrip.putString("endDate", parameter[1]);
                bundleBusinessTrip.putString("group", parameter[2]);
                bundleBusinessTrip.putString("type", parameter[3]);
                f.setArguments(bundleBusinessTrip);

                break;
            case 4:
                f = new ViewCalender();
                break;
            case 5:
                f = new CareerPathPositions();
                Bundle bundlePositions = new Bundle();
                bundlePositions.putSerializable("employeeTeam", employeeTeam);
                f.setArguments(bundlePositions);
                break;
            default:
                break;
        }

        if (f != null) {

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * actionsAdapter is assigned in init(), so this must not run before onCreate has reached init.
     */
    public void refreshActionsAdapter() {
        actionsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a team member's profile with the employee as the "Employee" argument and closes the
     * side menu.
     */
    public void showEmployeeProfile(EmployeeTeam employeeTeam) {
        f = new EmployeeProfile();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Employee", employeeTeam);
        f.setArguments(bundle);


        String TAG = f.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }

    /**
     * Opens the user's own statistics for one survey; the id and date are passed as "surveyId" and
     * "surveyDate". The side menu is not closed here.
     */
    public void showMyStatistic(String employeeSurveyID, String surveyDate) {
        f = new StatisticEmployee();
        {
            Bundle bundle = new Bundle();
            bundle.putString("surveyId", employeeSurveyID);
            bundle.putString("surveyDate", surveyDate);
            f.setArguments(bundle);
        }

        String TAG = f.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
    }

    /**
     * Opens a team member's survey statistics with the same two arguments plus the employee.
     */
    public void showEmployeeStatistic(String employeeSurveyID, String surveyDate, EmployeeTeam employeeTeam) {
        f = new EmployeePerformanceStatistics();
        Bundle bundle = new Bundle();
        bundle.putString("surveyId", employeeSurveyID);
        bundle.putString("surveyDate", surveyDate);
        bundle.putSerializable("employeeTeam", employeeTeam);
        f.setArguments(bundle);

        String TAG = f.getClass().getName();
        getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
    }

    private void loadLangDictionary(final String sharedKey, final String companyCode, final String branchCode, final int language) {
        // Fetches a translation dictionary by POST. All parameters are sent encrypted as one
        // "vars" field, including the JSON of keys held by LanguageManager and the language
        // number, where 1 is English and 2 is Arabic.
        String urlLangDictionary = url + "/DB/include/API-V2/getDictionaryAPI.php";

        Log.d("FARIS", "URL:  " + urlLangDictionary);
            // Posting parameters to the dictionary url
            StringRequest strReq = new StringRequest(Request.Method.POST, urlLangDictionary, new Response.Listener<String>() {
                @Override
                public void onResponse(String response_arabic) {

                    Log.d("Response", response_arabic.trim());
                    // langDictionary is created lazily, so the Arabic pass finds the Words that
                    // the English pass created.
                    if (langDictionary == null)
                        langDictionary = new HashMap<>();
                    try {
                        JSONObject object = new JSONObject(response_arabic);
                        if (object != null) {
                            Iterator<String> kitr = object.keys();
                            while (kitr.hasNext()) {
                                String key = kitr.next();
                                String jsonObject = object.get(key).toString();
                                Word w = new Word();
                                w.setKey(key);
                                // English entries replace any existing Word for the key. Arabic
                                // text is attached only to keys already present, so an Arabic key
                                // the English response lacked is dropped. Example: English returns
                                // {"a","b"}, Arabic returns {"b","c"}; only "b" gets Arabic text.
                                if (language == 1) {
                                    w.setEnWord(jsonObject);
                                    langDictionary.put(key, w);
                                    is_en_LangDictionaryLoaded = true;
                                } else if (language == 2) {
                                    if (langDictionary.containsKey(key)) {
                                        w = langDictionary.get(key);
                                        w.setArWord(jsonObject);
                                    }
                                    is_ar_LangDictionaryLoaded = true;
                                }
                            }

                        }
                        // after the English words, load the Arabic ones
                        if (!is_ar_LangDictionaryLoaded) {
                            loadLangDictionary(sharedKey, compnayCode, branchCode, 2);
                            is_ar_LangDictionaryLoaded = true;
                        }
                    } catch (Exception e) {

                    }


                }
            },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR", "error => " + error.toString());

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                String indices = LanguageManager.getInstance().getKeysJsonObject().toString();
                // The parameter string is built before encryption, so each value goes in exactly
                // as stored; return=2 and sourceChannel=android are sent with every request.
                String encryptedVars = Encryption.encrypt("sharedKey=" + sharedKey + "&sourceChannel=android" + "&companyCode=" + companyCode + "&branchCode=" + branchCode + "&indices=" + indices + "&language=" + language + "&return=2");
                Map<String, String> params = new HashMap<String, String>();
                params.put("vars", encryptedVars);
                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each call instead of the shared MyVolley queue.
        Volley.newRequestQueue(BaseActivityHome.this).add(strReq);
    }

    @Override
    public void onDateSelect(String date, String year, EmployeeTeam employeeTeam) {
        Log.i("endDate", date);
        Log.i("year", year);
        f = new BalanceVacations();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Employee", employeeTeam);
        bundle.putString("endDate", date);
        bundle.putString("year", year);
        f.setArguments(bundle);

        if (f != null) {

            String TAG = f.getClass().getName();
            getSupportFragmentManager().beginTransaction().addToBackStack(TAG).replace(R.id.frame_container, f, TAG).commit();
        }
        if (menu.isMenuShowing()) {
            menu.toggle();
        }
    }


    @Override
    public void onDateSelect(String date, String year) {

    }
}
