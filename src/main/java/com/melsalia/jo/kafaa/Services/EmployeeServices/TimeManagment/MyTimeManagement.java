/*
 * Builds the employee time-management screen. It reads saved settings and login values, parses the
 * stored user JSON into a UserLogin to fill the name, position, ID and photo header, and hides
 * each section whose permission lookup is not enabled. Taps go through onClick in one of two ways:
 * some call the host BaseActivityHome's showTimeManagementOption with an option number, and others
 * open dialog fragments guarded by DialogisOpen, which stays true until setUpdate is called. The
 * attendance option (0) first passes a location-permission check, and on API 23 and later it may
 * wait for onRequestPermissionsResult before being shown.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MissingPunches.FragmentMainMissingPunches;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.PlannedVacation.FragmentMainPlannedVacation;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet.FragmentMainTimeSheet;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

public class MyTimeManagement   extends MenaMeFragment implements
    View.OnClickListener  {
    ImageView addAttendance,addMissingPunches,addTimeSheet,addplannedVacation;
    LinearLayout loadPunches,loadTimeSheet,loadPlannedVacation,loadRosterSchedule,attendanceHistory
            ,timeAttendanceConatiner,MissingPuncheslayout,TimeSheetLayout
            ,PlannedVacationLayout,RosterScheduleLayout,AttendanceHistoryLayout,loadBalanceVacation;
    DisabledTextView nametext, positiontext;
    CustomDisableTextViewBasic idtext;
    /**
     * Guard against stacking list dialogs. It is set to true when the punches, time sheet or
     * planned vacation dialog opens, and only setUpdate clears it, so until then those three tiles
     * ignore taps.
     */
    boolean DialogisOpen=false;

    private String compnayCode;
    private String branchCode;
    private String url;
    private int isLite;
    private FileWriting fileWriting;
    private String employeeCode;
    private String password;
    private String sharedKey;
    ImageView progress1,userImage;
    /**
     * Static, so every instance of this fragment shares it; onDestroy resets it to an empty
     * string.
     */
    static String isPermission="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        root = (ViewGroup) inflater.inflate(R.layout.time_management_ess, container, false);

        fileWriting = new FileWriting(getActivity());

        // The settings map may be null. In that case the company, branch, url and sharedKey fields
        // keep their null defaults.
        HashMap<String, String> hashMap = fileWriting.readSettingsValues();

        if (hashMap != null) {
            compnayCode = hashMap.get("companyCode");
            branchCode = hashMap.get("branchCode");
            url = hashMap.get("urlSettings");
            sharedKey = hashMap.get("sharedKey");
        }

        // Login values are read the same way; employeeCode and password stay null when no map is
        // returned.
        HashMap<String, String> map =  fileWriting.readLoginValues();

        if (map != null)
        {
            employeeCode = map.get("employeeCode");
            password = map.get("employeePassword");
        }

        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);

        SharedPreferences sharedPreferences=
                getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);

        // The "{}" default means a missing entry still parses into a UserLogin with default field
        // values rather than a null object, so the getter calls below run either way.
        String userJson=sharedPreferences.getString("info","{}");

        Log.i("info",userJson);

        Gson gson=new Gson();
        UserLogin user=gson.fromJson(userJson,UserLogin.class);

        isLite=user.getLite();

        // The display name follows LanguageManager's language check, while the font below uses a
        // separate check through MenaMeUtill with the activity.
        nametext.setText(LanguageManager.isEnglishLanguageDisplay()?(user.getEnglishName()):
                (user.getArabicName()));

        positiontext.setText(user.getPosition());

        // For example, an ID of 42 is shown as "ID# 42".
        idtext.setText("ID# " + user.getID());

        if(!MenaMeUtill.isEnglishLanguageDisplay(getActivity()))
            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"BahijBadiya-Bold.ttf"));
        else
            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Proxima Nova Bold.ttf"));

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
        userImage = (ImageView) root.findViewById(R.id.userImage);

        // The photo address is the base url from settings followed by the decrypted picture path
        // stored on the user.
        String file = url
                +Encryption.decrypt(user.getEmpPicture());

        // Picasso loads the image asynchronously. The placeholder and the error image both depend
        // on getSex(): 1 selects the male drawable and any other value selects cardfe.
        Picasso.with(getActivity())
                .load(file)
                .centerCrop()
                .fit()
                .placeholder(user.getSex()==1?R.drawable.male: R.drawable.cardfe)
                .error(user.getSex()==1?R.drawable.male: R.drawable.cardfe)
                .into(userImage,new Callback() {
                    @Override
                    public void onSuccess() {
                        // Replaces any color filter on the view with a fully transparent color, so
                        // the loaded photo shows in its own colors.
                        userImage.setColorFilter(0x00000000);
                    }

                    @Override
                    public void onError() {

                    }
                });

        addAttendance= (ImageView) root.findViewById(R.id.addAttendance);
        addMissingPunches= (ImageView) root.findViewById(R.id.addMissingPunches);

        addTimeSheet= (ImageView) root.findViewById(R.id.addTimeSheet);
        addplannedVacation= (ImageView) root.findViewById(R.id.addplannedVacation);

        // The four add icons and the tiles below all use this fragment as their listener; onClick
        // tells them apart by view id.
        addAttendance.setOnClickListener(this);
        addMissingPunches.setOnClickListener(this);
        addTimeSheet.setOnClickListener(this);
        addplannedVacation.setOnClickListener(this);

        loadPunches = (LinearLayout) root.findViewById(R.id.loadPunches);
        loadPunches.setOnClickListener(this);

        loadTimeSheet = (LinearLayout) root.findViewById(R.id.loadTimeSheet);
        loadTimeSheet.setOnClickListener(this);

        timeAttendanceConatiner=(LinearLayout) root.findViewById(R.id.timeAttendanceConatiner);

        loadPlannedVacation = (LinearLayout) root.findViewById(R.id.loadPlannedVacation);
        loadPlannedVacation.setOnClickListener(this);

        loadRosterSchedule = (LinearLayout) root.findViewById(R.id.loadRosterSchedule);
        loadRosterSchedule.setOnClickListener(this);

        attendanceHistory = (LinearLayout) root.findViewById(R.id.attendanceHistory);
        attendanceHistory.setOnClickListener(this);



        MissingPuncheslayout=(LinearLayout) root.findViewById(R.id.MissingPunchesLayout);
        TimeSheetLayout=(LinearLayout) root.findViewById(R.id.TimeSheetLayout);
        PlannedVacationLayout=(LinearLayout) root.findViewById(R.id.PlannedVacationLayout);
        RosterScheduleLayout=(LinearLayout) root.findViewById(R.id.RosterScheduleLayout);
        AttendanceHistoryLayout=(LinearLayout) root.findViewById(R.id.AttendanceHistoryLayout);


        // The whole time-attendance container depends on the "isPermission" boolean in the same
        // preferences; when the key is absent, the default of false hides it.
        if(sharedPreferences.getBoolean("isPermission",false))
        {
            timeAttendanceConatiner.setVisibility(View.VISIBLE);
        }
        else
            timeAttendanceConatiner.setVisibility(View.GONE);

        // Each section is looked up by its own permission code. A section is set to GONE only when
        // its permission is not enabled; otherwise it keeps the visibility set in the layout.
        Permission miss_punches=   PermissionManager.getPermission(getActivity(),"1157");
        Permission time_sheet   =   PermissionManager.getPermission(getActivity(),"741");
        Permission planed_vecation=PermissionManager.getPermission(getActivity(),"501");
        Permission roaster_schedule=PermissionManager.getPermission(getActivity(),"1166");
        Permission Attendance_History=PermissionManager.getPermission(getActivity(),"834");

        if(!miss_punches.isEnabled())
            MissingPuncheslayout.setVisibility(View.GONE);

        if(!time_sheet.isEnabled())
            TimeSheetLayout.setVisibility(View.GONE);

        if(!planed_vecation.isEnabled())
            PlannedVacationLayout.setVisibility(View.GONE);

        if(!roaster_schedule.isEnabled())
            RosterScheduleLayout.setVisibility(View.GONE);

        if(!Attendance_History.isEnabled())
            AttendanceHistoryLayout.setVisibility(View.GONE);


        // Runs after every view above has been bound, just before the root is returned.
        getNotificationLayOut();

        return root;
    }

    @Override
    public void onDestroy() {
        // Clears the shared static value when this fragment is destroyed.
        isPermission="";
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // The add icons pass option numbers to the host: attendance 0 (only after the permission
        // check), missing punches 1, time sheet 2 and planned vacation 3. The roster tile passes
        // 4.
        switch (view.getId())
        {
            case R.id.addAttendance:
                checkPerimssion();
                break;
            case R.id.addMissingPunches:
                ((BaseActivityHome) getActivity()).showTimeManagementOption(1);
                break;
            case R.id.addTimeSheet:
                ((BaseActivityHome) getActivity()).showTimeManagementOption(2);
                break;
            case R.id.addplannedVacation:
                ((BaseActivityHome) getActivity()).showTimeManagementOption(3);
                break;
            case R.id.loadPunches:
                // A tap while another list dialog is open does nothing; the flag is set before the
                // dialog is shown.
                if(DialogisOpen)
                    break;
                DialogisOpen=true;
                FragmentMainMissingPunches fragmentMainMissingPunches=new FragmentMainMissingPunches();
                // These dialogs use the activity's support fragment manager with the tag
                // "popupForm".
                fragmentMainMissingPunches.show(getActivity().getSupportFragmentManager(), "popupForm");
                break;
            case R.id.loadTimeSheet:
                if(DialogisOpen)
                    break;
                DialogisOpen=true;
                FragmentMainTimeSheet fragmentMainTimeSheet= new FragmentMainTimeSheet();
                fragmentMainTimeSheet.show(getActivity().getSupportFragmentManager(), "popupForm");
                break;
            case R.id.loadPlannedVacation:
                if(DialogisOpen)
                    break;
                DialogisOpen=true;
                FragmentMainPlannedVacation fragmentMainPlannedVacation= new FragmentMainPlannedVacation();
                fragmentMainPlannedVacation.show(getActivity().getSupportFragmentManager(), "popupForm");
                break;
            case R.id.loadRosterSchedule:
                ((BaseActivityHome) getActivity()).showTimeManagementOption(4);
                break;
            case R.id.attendanceHistory:
                // This date picker is not guarded by DialogisOpen and is shown through the
                // fragment's own manager. Its "fragment" argument set to "attendance" tells it
                // which flow it serves.
                PopDateSelect attendanceHistoryDate = new PopDateSelect();
                Bundle bundle2 = new Bundle();
                bundle2.putString("fragment", "attendance");
                attendanceHistoryDate.setArguments(bundle2);
                attendanceHistoryDate.show(getFragmentManager(), "popupForm");
                break;
       }
    }
    /**
     * Makes the three guarded list tiles respond again; it is meant to be called once the open
     * dialog is finished with.
     */
    public  void setUpdate(){
        DialogisOpen=false;

    }

    /**
     * Below API 23, location permission is granted at install, so option 0 opens straight away. On
     * newer versions, the request is made only when both fine and coarse location are denied; if
     * either one is granted, option 0 opens at once. Request code 1 links the request to
     * onRequestPermissionsResult.
     */
    private void checkPerimssion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.
                    ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.
                            ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                // INTERNET and ACCESS_NETWORK_STATE are normal permissions, so on these versions
                // they are granted without a prompt; only the location entries ask the user.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                    1);
            } else {
                ((BaseActivityHome)getActivity()).showTimeManagementOption(0);
            }
        } else {
            ((BaseActivityHome)getActivity()).showTimeManagementOption(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for fine location, is tested. After that, both location
        // permissions are checked again, and the method returns without acting if both are still
        // denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                // The Handler is created on the thread that delivers permission results. Option 0
                // is shown 500 ms later, using whatever activity the fragment is attached to at
                // that moment.
                Handler handler=new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivityHome)getActivity()).showTimeManagementOption(0);
                    }
                },500);
            }
        }
    }


}
