/*
 * Shows the logged-in user's header and a menu of financial sheet entries, each one made visible
 * only when its permission lookup is enabled. The header comes from the UserLogin JSON in the
 * UserInfoPrefs preferences, plus a Picasso-loaded photo whose URL joins the settings URL and the
 * decrypted picture path. Clicking the balance vacation entry opens the PopDateSelectVacation
 * dialog with this fragment as its target. The other entries ask BaseActivityHome to show an
 * option by index. When a date is chosen, onDateSelect passes the year and date on to the host
 * activity as option 1.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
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

public class FinanicalSheetMenu extends MenaMeFragment implements View.OnClickListener,PopDateSelectVacation.OnDateListener{


    private FileWriting fileWriting;
    private String compnayCode, branchCode, sharedKey, url;
    private String employeeCode, password;

    CustomDisableTextViewBasic idtext;
    DisabledTextView nametext,positiontext;
    ImageView userImage;

    ImageView progress1;
    /**
     * Clickable rows, each inside the matching container below; in onCreateView a container is
     * only made visible, never hidden, except for the tax sheet one.
     */
    LinearLayout loadBalanceVacation,loadSalarySlip,loadTaxSheet,loadPFSheet;
    LinearLayout BalanceVacationContainer,SalarySlipContainer,TaxSheetContainer,PFSheetContainer;
    /**
     * Nothing extra is saved, because onCreateView rebuilds the header and menu from preferences
     * and settings every time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.finanical_sheet_menu, container, false);
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsHashMap;
        settingsHashMap = fileWriting.readSettingsValues();
        if (settingsHashMap != null) {
            compnayCode = settingsHashMap.get("companyCode");
            branchCode = settingsHashMap.get("branchCode");
            url = settingsHashMap.get("urlSettings");
            sharedKey = settingsHashMap.get("sharedKey");
        }
        HashMap<String, String> loginValues;
        loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        nametext= (DisabledTextView) root.findViewById(R.id.nametext);
        positiontext= (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext= (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);

        SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs",  Context.MODE_PRIVATE);
        Log.i("info" , prefs.getString("info", "{}") );

        Gson gson= new Gson();
        // A missing info entry falls back to {}, so loginusers is never null, though its fields
        // may be unset.
        UserLogin loginusers=gson.fromJson(prefs.getString("info", "{}"), UserLogin.class);


        nametext.setText(LanguageManager.isEnglishLanguageDisplay()?loginusers.getEnglishName():loginusers.getArabicName());
        positiontext.setText(loginusers.getPosition());
        idtext.setText("ID# "+loginusers.getID());
        // The bold name font is chosen by display language; createFromAsset throws if an asset
        // with that name is not bundled.
        if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {
            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"Proxima Nova Bold.ttf"));
        } else {
            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"BahijBadiya-Bold.ttf"));
        }
        userImage = (ImageView)root.findViewById(R.id.userImage);
        // The photo URL is the settings URL followed by the decrypted picture path.
        String prefix = (String) fileWriting.readSettingsValues().get("urlSettings");
        String urlImage =prefix + Encryption.decrypt(loginusers.getEmpPicture());
        // Placeholder and error images are chosen by the user's sex value, where 1 selects the
        // male drawable.
        Picasso.with(getActivity()).load(urlImage).centerCrop().fit().placeholder(loginusers.getSex()==1?R.drawable.male:R.drawable.cardfe)
                .error(loginusers.getSex()==1?R.drawable.male:R.drawable.cardfe).into(userImage, new Callback() {
            @Override
            public void onSuccess() {
                userImage.setColorFilter(Color.TRANSPARENT);
            }

            @Override
            public void onError() {

            }
        });

        loadBalanceVacation = (LinearLayout)root.findViewById(R.id.loadBalanceVacation);
        loadSalarySlip = (LinearLayout)root.findViewById(R.id.loadSalarySlip);
        loadTaxSheet = (LinearLayout)root.findViewById(R.id.loadTaxSheet);
        loadPFSheet = (LinearLayout)root.findViewById(R.id.loadPFSheet);

        loadBalanceVacation.setOnClickListener(this);
        loadSalarySlip.setOnClickListener(this);
        loadTaxSheet.setOnClickListener(this);
        loadPFSheet.setOnClickListener(this);

        SalarySlipContainer = (LinearLayout)root.findViewById(R.id.SalarySlipContainer);
        BalanceVacationContainer = (LinearLayout)root.findViewById(R.id.BalanceVacationContainer);
        TaxSheetContainer = (LinearLayout)root.findViewById(R.id.TaxSheetContainer);
        PFSheetContainer = (LinearLayout)root.findViewById(R.id.PFSheetContainer);

        // Each entry is tied to one permission code; its container is made visible only when the
        // lookup reports it enabled.
        Permission salaryslip = com.melsalia.jo.kafaa.permissions.PermissionManager.getPermission(getActivity(),"497");
        Permission balacevacation = com.melsalia.jo.kafaa.permissions.PermissionManager.getPermission(getActivity(),"496");
        Permission payrolltax = com.melsalia.jo.kafaa.permissions.PermissionManager.getPermission(getActivity(),"498");
        Permission pfsheet = com.melsalia.jo.kafaa.permissions.PermissionManager.getPermission(getActivity(),"499");

        if(salaryslip.isEnabled()) {
            SalarySlipContainer.setVisibility(View.VISIBLE);
        }
        if(balacevacation.isEnabled()) {
            BalanceVacationContainer.setVisibility(View.VISIBLE);
        }
        // The tax sheet depends on the country profile: only for profile "1" is it shown or hidden
        // by its permission; otherwise its visibility stays as inflated.
        if(loginusers.getCountryProfile()!=null && loginusers.getCountryProfile().equals("1")) {

            if (payrolltax.isEnabled()) {
                TaxSheetContainer.setVisibility(View.VISIBLE);
            } else {
                TaxSheetContainer.setVisibility(View.GONE);
            }
        }

        if(pfsheet.isEnabled()) {
            PFSheetContainer.setVisibility(View.VISIBLE);
        }

        getNotificationLayOut();

        return root;
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Balance vacation first asks for a date in a popup. The other rows go straight to
        // showFinicalSheetOption, with index 0 for the salary slip, 3 for the PF sheet and 2 for
        // the tax sheet.
        switch (v.getId()) {
            case R.id.loadBalanceVacation:
                PopDateSelectVacation fragment = new PopDateSelectVacation();
                // setTargetFragment links the popup to this fragment, which implements the popup's
                // OnDateListener.
                fragment.setTargetFragment(FinanicalSheetMenu.this, 0);
                fragment.show(getFragmentManager(), "popupForm");
                break;
            case R.id.loadSalarySlip:
                ((BaseActivityHome) getActivity()).showFinicalSheetOption(0);

                break;
            case R.id.loadPFSheet:
                ((BaseActivityHome) getActivity()).showFinicalSheetOption(3);
                break;
            case R.id.loadTaxSheet:
                ((BaseActivityHome) getActivity()).showFinicalSheetOption(2);
                break;

        }
    }

    ////// PopDateSelect Interface ///////////
    @Override
    public void onDateSelect(String date ,String year) {
        // The chosen year and end date are handed to the host as option 1, an index this menu
        // reaches only through the date popup.
        Log.i("endDate",date);
        Log.i("year",year);

        ((BaseActivityHome) getActivity()).showFinicalSheetOption(1,year,date);

    }

    /**
     * The overload carrying an EmployeeTeam has an empty body in this menu.
     */
    @Override
    public void onDateSelect(String date, String year, EmployeeTeam employeeTeam) {

    }

    /**
     * Closing the popup does nothing here, so the menu stays on screen; BalanceVacations instead
     * pops the back stack.
     */
    @Override
    public void onClose() {

    }
}
