/*
 * Builds the employee's request hub screen: it reads saved settings and login values through
 * FileWriting, fills the header with the user's name, position, ID and photo from a JSON profile
 * kept in shared preferences, and hides each request-type section whose permission is disabled.
 * Taps on the add icons ask the host BaseActivityHome to open a new-request form by index, while
 * taps on the load rows open a history dialog fragment. The DialogisOpen flag is shared by
 * onClick, onResume and setUpdate, so only one history dialog opens until the flag is cleared.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.FragmentMainLeave;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim.FragmentMainFinaicalClaim;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanHistoryFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime.FragmentMainOverTime;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.FragmentMainTraining;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.FragmentMainVacation;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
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

/**
 * The fragment is its own click listener for all sixteen clickable views, eight add icons and
 * eight load rows, so onCreateView must run and wire them before any onClick can arrive.
 */
public class MyRequests extends MenaMeFragment implements View.OnClickListener{

    /**
     * The framework recreates fragments through this no-argument constructor, so state has to come
     * from onCreateView rather than from constructor arguments.
     */
    public MyRequests() {
        // Required empty public constructor
    }

    RelativeLayout currentLinearLayout;
    ImageView userImage, progress1;
    DisabledTextView nametext, positiontext;
    CustomDisableTextViewBasic idtext;

    /**
     * Each icon maps to one showNewRequest index in onClick.
     */
    ImageView addLeave, addVacation, addLoan, addOverTime, addFinancial, addTraining, addMis, addBusiness;

    /**
     * Tapping one of these rows opens the matching history dialog, subject to the DialogisOpen
     * guard.
     */
    LinearLayout loadFinancials, loadLeaves, loadLoans, loadOvertimes, loadTrainings, loadVacations, loadMiss, loadBusiness;

    /**
     * Outer containers for each request type; they are set to GONE when the matching permission is
     * disabled, so a hidden section takes no space.
     */
    LinearLayout mainloadFinancials, mainloadLeaves, mainloadLoans,
            mainloadOvertimes, mainloadTrainings, mainloadVacations, mainloadMiss, mainloadBusiness;
    /**
     * These six fields are filled from FileWriting in onCreateView and stay null when the map they
     * come from is null.
     */
    private String employeeCode;
    private String password;
    private String compnayCode;
    private String branchCode;
    private String url;
    private String sharedKey;
    private FileWriting fileWriting;
    CustomDialogFragmentView cdd;
    /**
     * Set true when a history dialog is shown and cleared by onResume or setUpdate; while true,
     * further load-row taps return early instead of stacking dialogs.
     */
    boolean DialogisOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        root = (ViewGroup) inflater.inflate(R.layout.activity_myrequests, container,false);

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> savedSettingsMap = fileWriting.readSettingsValues();

        // readSettingsValues can return null here, and in that case the four settings fields keep
        // their null defaults.
        if (savedSettingsMap != null) {
            compnayCode = savedSettingsMap.get("companyCode");
            branchCode = savedSettingsMap.get("branchCode");
            url = savedSettingsMap.get("urlSettings");
            sharedKey = savedSettingsMap.get("sharedKey");
        }

        HashMap<String, String> loginInfoMap = fileWriting.readLoginValues();

        if (loginInfoMap != null) {
            employeeCode = loginInfoMap.get("employeeCode");
            password = loginInfoMap.get("employeePassword");
        }

        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);

        // The "info" key holds the signed-in user's profile as JSON.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        Log.i("info",sharedPrefs.getString("info",""));
        Gson gson = new Gson();
        // The "{}" default makes a missing profile parse into a UserLogin with default field
        // values.
        UserLogin userLogin = gson.fromJson(sharedPrefs.getString("info","{}"), UserLogin.class);

        // Any exception while filling the header is caught and ignored, so the rest of the screen
        // is still built even when the name, ID or font step throws.
        try {


            // The name's language comes from LanguageManager, while the font below is chosen by a
            // separate check through MenaMeUtill.
            nametext.setText(LanguageManager.isEnglishLanguageDisplay() ? userLogin.getEnglishName() : userLogin.getArabicName());


            positiontext.setText(userLogin.getPosition());


            // For example, an ID of 1234 shows as "ID# 1234".
            idtext.setText("ID# " + userLogin.getID());

            // Each font is loaded from the app assets by file name; if the asset cannot be loaded,
            // the exception lands in the catch below.
            if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {
                Typeface myCustomFont = Typeface
                        .createFromAsset(getActivity().getAssets(),
                                "Proxima Nova Bold.ttf");
                nametext.setTypeface(myCustomFont);
            } else {
                Typeface myCustomFont = Typeface
                        .createFromAsset(getActivity().getAssets(),
                                "BahijBadiya-Bold.ttf");
                nametext.setTypeface(myCustomFont);
            }
        } catch (Exception e) {

        }

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        userImage = (ImageView) root.findViewById(R.id.userImage);

        // Settings are read again here, and the photo address is the stored base URL followed by
        // the decrypted picture path.
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        String imageURL = settings.get("urlSettings") + Encryption.decrypt(userLogin.getEmpPicture());

        // sex 1 is male; any other value uses the female placeholder
        Picasso.with(getActivity())
                .load(imageURL)
                .centerCrop()
                .fit()
                .placeholder(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                .error(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                .into(userImage, new Callback() {
                    // Once the photo loads, a fully transparent color filter removes any tint, so
                    // the real image shows unaltered.
                    @Override
                    public void onSuccess() {
                        userImage.setColorFilter(0);
                    }

                    // Picasso already swaps in the error drawable chosen above, so no extra
                    // handling is done here.
                    @Override
                    public void onError() {

                    }
                });



        // Every one of these ids must exist in activity_myrequests, because setOnClickListener is
        // called on each result below.
        addLeave = (ImageView) root.findViewById(R.id.addLeave);
        addVacation = (ImageView) root.findViewById(R.id.addVacation);
        addOverTime = (ImageView) root.findViewById(R.id.addOverTime);
        addFinancial = (ImageView) root.findViewById(R.id.addFinancial);
        addTraining = (ImageView) root.findViewById(R.id.addTraining);
        addMis = (ImageView) root.findViewById(R.id.addMis);
        addBusiness = (ImageView) root.findViewById(R.id.addBusiness);
        addLoan = (ImageView) root.findViewById(R.id.addLoan);

        // All taps go to this fragment's onClick, which tells the icons apart by view id.
        addLeave.setOnClickListener(this);
        addVacation.setOnClickListener(this);
        addOverTime.setOnClickListener(this);
        addFinancial.setOnClickListener(this);
        addTraining.setOnClickListener(this);
        addMis.setOnClickListener(this);
        addBusiness.setOnClickListener(this);
        addLoan.setOnClickListener(this);

        loadLeaves = (LinearLayout) root.findViewById(R.id.loadLeaves);
        loadVacations = (LinearLayout) root.findViewById(R.id.loadVacations);
        loadLoans = (LinearLayout) root.findViewById(R.id.loadLoans);
        loadOvertimes = (LinearLayout) root.findViewById(R.id.loadOvertimes);
        loadFinancials = (LinearLayout) root.findViewById(R.id.loadFinancials);
        loadTrainings = (LinearLayout) root.findViewById(R.id.loadTrainings);
        loadMiss = (LinearLayout) root.findViewById(R.id.loadMiss);
        loadBusiness = (LinearLayout) root.findViewById(R.id.loadBusiness);

        mainloadLeaves = (LinearLayout) root.findViewById(R.id.mainloadLeaves);
        mainloadVacations = (LinearLayout) root.findViewById(R.id.mainloadVacations);
        mainloadLoans = (LinearLayout) root.findViewById(R.id.mainloadLoans);
        mainloadOvertimes = (LinearLayout) root.findViewById(R.id.mainloadOvertimes);
        mainloadFinancials = (LinearLayout) root.findViewById(R.id.mainloadFinancials);
        mainloadTrainings = (LinearLayout) root.findViewById(R.id.mainloadTrainings);
        mainloadMiss = (LinearLayout) root.findViewById(R.id.mainloadMiss);
        mainloadBusiness = (LinearLayout) root.findViewById(R.id.mainloadBusiness);

        // Each permission is looked up by its string code; the isEnabled checks below decide which
        // request sections stay visible.
        Permission leaveRequestsTracking = PermissionManager.getPermission(getActivity(),"503");
        Permission overTimeRequestsTracking = PermissionManager.getPermission(getActivity(),"857");
        Permission vacationRequestsTracking = PermissionManager.getPermission(getActivity(),"502");
        Permission finicalClaimRequestsTracking = PermissionManager.getPermission(getActivity(),"1092");
        Permission loanRequestsTracking = PermissionManager.getPermission(getActivity(),"711");
        Permission trainingRequestsTracking = PermissionManager.getPermission(getActivity(),"505") ;
        Permission missRequestsTracking = PermissionManager.getPermission(getActivity(),"514");
        Permission businessTripRequestsTracking = PermissionManager.getPermission(getActivity(),"781");



        // Sections are only ever hidden here and never shown again, so an enabled permission
        // leaves the visibility set in the layout.
        if (!leaveRequestsTracking.isEnabled()) {
            mainloadLeaves.setVisibility(View.GONE);
        }
        if (!vacationRequestsTracking.isEnabled()) {
            mainloadVacations.setVisibility(View.GONE);
        }
        if (!loanRequestsTracking.isEnabled()) {
            mainloadLoans.setVisibility(View.GONE);
        }
        if (!overTimeRequestsTracking.isEnabled()) {
            mainloadOvertimes.setVisibility(View.GONE);
        }
        if (!finicalClaimRequestsTracking.isEnabled()) {
            mainloadFinancials.setVisibility(View.GONE);
        }
        if (!trainingRequestsTracking.isEnabled()) {
            mainloadTrainings.setVisibility(View.GONE);
        }
        if (!missRequestsTracking.isEnabled()) {
            mainloadMiss.setVisibility(View.GONE);
        }
        if (!businessTripRequestsTracking.isEnabled()) {
            mainloadBusiness.setVisibility(View.GONE);
        }

        // Rows inside a hidden section still get a listener, but a GONE view cannot receive taps.
        loadLeaves.setOnClickListener(this);
        loadVacations.setOnClickListener(this);
        loadLoans.setOnClickListener(this);
        loadOvertimes.setOnClickListener(this);
        loadFinancials.setOnClickListener(this);
        loadTrainings.setOnClickListener(this);
        loadMiss.setOnClickListener(this);
        loadBusiness.setOnClickListener(this);

        // Called only after every view is found and wired, just before the root is returned.
        getNotificationLayOut();

        return root;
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

        // Coming back to this fragment clears the guard, so the history rows respond again after a
        // dialog flow.
        DialogisOpen=false;
    }

    @Override
    public void onClick(View view) {

        // the index passed to showNewRequest selects the request type
        switch (view.getId()) {
            case R.id.addLeave:
                ((BaseActivityHome) getActivity()).showNewRequest(0);
                break;
            case R.id.addVacation:
                ((BaseActivityHome) getActivity()).showNewRequest(1);
                break;
            case R.id.addOverTime:
                ((BaseActivityHome) getActivity()).showNewRequest(2);
                break;
            case R.id.addFinancial:
                ((BaseActivityHome) getActivity()).showNewRequest(4);
                break;
            case R.id.addTraining:
                ((BaseActivityHome) getActivity()).showNewRequest(5);
                break;
            case R.id.addMis:
                ((BaseActivityHome) getActivity()).showNewRequest(6);
                break;
            case R.id.addBusiness:
                ((BaseActivityHome) getActivity()).showNewRequest(7);
                break;
            // Loan uses index 3 even though its case comes last; cases match by view id, so their
            // order has no effect.
            case R.id.addLoan:
                ((BaseActivityHome) getActivity()).showNewRequest(3);
                break;

            case R.id.loadLeaves:

                // Return rather than break, so a second tap while a dialog is open does nothing at
                // all.
                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                // Every history dialog is shown through the activity's support fragment manager
                // under the same tag, "popupForm".
                new FragmentMainLeave().show(getActivity().getSupportFragmentManager(), "popupForm");
                break;

            case R.id.loadVacations:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new FragmentMainVacation().show(getActivity().getSupportFragmentManager(), "popupForm");
                break;

            case R.id.loadLoans:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new LoanHistoryFragment().show(getActivity().getSupportFragmentManager(), "popupForm");
                break;

            case R.id.loadOvertimes:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new FragmentMainOverTime().show(getActivity().getSupportFragmentManager(), "popupForm");
                break;

            case R.id.loadFinancials:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new FragmentMainFinaicalClaim().show(getActivity().getSupportFragmentManager(), "popupForm");

                break;

            case R.id.loadTrainings:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new FragmentMainTraining().show(getActivity().getSupportFragmentManager(), "popupForm");

                break;

            case R.id.loadMiss:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new MiscellaneousRequestsFragment().show(getActivity().getSupportFragmentManager(), "popupForm");

                break;

            case R.id.loadBusiness:

                if(DialogisOpen){
                    return;
                }
                DialogisOpen=true;

                new BusinessTripFragment().show(getActivity().getSupportFragmentManager(), "popupForm");

                break;

        }


    }

    /**
     * Clears the guard so the next load-row tap can open a dialog; it is public so code outside
     * this fragment can reset the flag without waiting for onResume.
     */
    public void setUpdate(){
        DialogisOpen=false;
    }
}
