/*
 * Shows the signed-in user's profile card as a dialog. It parses the JSON stored under "info" in
 * "UserInfoPrefs" into a UserLogin with Gson, fills the name, position, ID, office, department,
 * manager, service period and appraisal views, and hides rows whose values are blank or
 * placeholder markers. The "optionPopCard" argument decides whether the full-profile button is
 * wired, and that button is shown only when permission "511" is enabled. The user's photo is
 * loaded with Picasso. The dialog width is set later in onActivityCreated from the screen width
 * and orientation.
 */
package com.melsalia.jo.kafaa.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomCircularImageColorFilterBasic;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;
import java.util.Locale;

public class PopUserCard extends DialogFragment {
    /**
     * Card mode, where 1 enables the full-profile button. It is read from the arguments in
     * onCreateView and is overwritten from saved state in onActivityCreated when the fragment is
     * recreated.
     */
    int optionPopCard = 0;
    /**
     * Defaults to 1 and is replaced by the parsed user's manager value. It is only read by the log
     * call in the outer catch.
     */
    int ismManager = 1;
    int BasicColor;
    int SecondaryColor;

    private FileWriting fileWriting;

    public PopUserCard() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onActivityCreated can restore the mode after a configuration change.
        outState.putInt("optionPopCard", optionPopCard);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            optionPopCard = savedInstanceState.getInt("optionPopCard");

        }
        Rect displayRectangle = new Rect();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is 80% of the screen in landscape and 90% in portrait. For example, a
        // 1080-pixel-wide portrait screen gives 972 pixels, and a 1920-pixel-wide landscape screen
        // gives 1536.
        int sizeMin = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int sizeMax = sizeMin;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeMax = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        } else {
            sizeMax = sizeMin;
        }
        // Only the computed width and the WRAP_CONTENT height from params are applied; the other
        // copied attributes are never written back to the window.
        getDialog().getWindow().setLayout(sizeMax, params.height);
        getDialog().setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.popup_card, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        fileWriting = new FileWriting(getActivity());

        // Arguments must be set before the dialog is shown, since this reads them directly.
        optionPopCard = getArguments().getInt("optionPopCard");
        SharedPreferences userInfoPrefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        Log.i("info", "" + userInfoPrefs.getString("info", "{}"));

        SharedPreferences colorsPrefs = getActivity().getSharedPreferences("Colors", Context.MODE_PRIVATE);
        BasicColor = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        SecondaryColor = MenaMeUtill.getColorFromSharedPref(getActivity(), false);

        UserLogin userLogin = null;
        try {
            // The "{}" default lets Gson build an object even when nothing is stored. If parsing
            // throws, userLogin stays null, and the field-filling block below stops at its first
            // access through its outer catch.
            userLogin = new Gson().fromJson(userInfoPrefs.getString("info", "{}"), UserLogin.class);
            ismManager = userLogin.getISManager();

        } catch (Exception e) {

        }

        LinearLayout appraisalContainer = (LinearLayout) x.findViewById(R.id.appraisalContainer);
        final DisabledTextView empName = (DisabledTextView) x.findViewById(R.id.employee_name);
        // Picks one bold font asset when the locale check reports English and another otherwise.
        if (isEnglishLanguageDisplay()) {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf");
            empName.setTypeface(tf);
        } else {
            Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf");
            empName.setTypeface(tf2);
        }
        DisabledTextView empPosition = (DisabledTextView) x.findViewById(R.id.emp_Position);
        CustomDisableTextViewBasic empId = (CustomDisableTextViewBasic) x.findViewById(R.id.emp_id);
        DisabledTextView reportToName = (DisabledTextView) x.findViewById(R.id.reports_to);

        DisabledTextView empOffice = (DisabledTextView) x.findViewById(R.id.emp_office);
        DisabledTextView department = (DisabledTextView) x.findViewById(R.id.emp_departement);
        DisabledTextView servicePeriodView = (DisabledTextView) x.findViewById(R.id.service_period_value);
        DisabledTextView appraisalView = (DisabledTextView) x.findViewById(R.id.appraisalvalue);
        LinearLayout reportContainer = (LinearLayout) x.findViewById(R.id.reportContainer);
        // Only mode 1 wires the full-profile button, which asks the hosting BaseActivityHome to
        // show fragment 2 and then closes the card.
        if (optionPopCard == 1){
            Button fullProfile = (Button) x.findViewById(R.id.fullProfile);
            fullProfile.setTextColor(BasicColor);
            if (isEnglishLanguageDisplay()) {
                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf");
                fullProfile.setTypeface(tf);
            } else {
                Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf");
                fullProfile.setTypeface(tf2);
            }
            fullProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivityHome)getActivity()).showFragment(2);
                    dismiss();
                }
            });

            // Both the container and the button are hidden together when the permission is
            // disabled, so no empty row remains.
            Permission panelPermission1 = PermissionManager.getPermission(getActivity(), "511");
            final LinearLayout containerFullProfile = (LinearLayout) x.findViewById(R.id.container);
            if (panelPermission1.isEnabled()) {
                containerFullProfile.setVisibility(View.VISIBLE);
                fullProfile.setVisibility(View.VISIBLE);
            } else {
                containerFullProfile.setVisibility(View.GONE);
                fullProfile.setVisibility(View.GONE);
            }
        }

        ImageView closeCard = (ImageView) x.findViewById(R.id.close);
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        try {


            // The name language follows LanguageManager, independently of the locale check used
            // above to choose fonts.
            empName.setText(LanguageManager.isEnglishLanguageDisplay() ? userLogin.getEnglishName() : userLogin.getArabicName());
            empPosition.setText(userLogin.getPosition());
            // The ID row is hidden when the value is null, blank or "-"; otherwise it is shown
            // with an "ID# " prefix.
            if (!isBlankOr(userLogin.getID(), "-")) {

                empId.setText("ID# " + userLogin.getID());
            } else {
                empId.setVisibility(View.GONE);
            }
            if (!isBlankOr(userLogin.getOffice(), "-")) {

                empOffice.setText(userLogin.getOffice());
            } else {
                empOffice.setVisibility(View.GONE);
            }
            department.setText(userLogin.getDepartment());

            if (isBlankOr(userLogin.getOffice(), "-")) {
                empOffice.setVisibility(View.GONE);
            }
            reportToName.setText(userLogin.getReportTo());

            // The reports-to row is hidden when the name is null, blank or the marker "0".
            if (isBlankOr(userLogin.getReportTo(), "0")) {
                reportContainer.setVisibility(View.GONE);
            }


            try {
                // Expects two space-separated tokens, each with a label before ':', and takes the
                // year from the text after the first token's colon. Leading zeros are dropped
                // while "00" becomes "0", and the parts are joined with a dot: a year part "05"
                // and month part "03" give "5.3". Any parsing exception leaves the view at its
                // layout text.
                String[] temp = userLogin.getServicePeriod().split(" ");
                String year = temp[0].substring(temp[0].indexOf(':') + 1);
                String month = temp[1].substring(temp[0].indexOf(':') + 1);

                if (month.equals("00")) {
                    month = "0";
                } else if (month.charAt(0) == '0') {
                    month = month.replace("0", "");
                }

                if (year.equals("00")) {
                    year = "0";
                } else if (year.charAt(0) == '0') {
                    year = year.replace("0", "");
                }
                servicePeriodView.setText(year + "." + month);
            } catch (Exception e) {

            }
            try {
                // Trailing zeros and then a trailing dot are stripped, so "4.500" becomes "4.5"
                // and "4.000" becomes "4". A value that still has a decimal is formatted to two
                // places with the last digit cut: "3.456" gives "3.46" and then "3.4". A null
                // appraisal shows "0"; a blank value, "-" or a parse error hides the row.
                String approaval = "0";
                String approval2 = userLogin.getAppraisal();
                if (approval2 != null) {
                    if (!approval2.contains("."))
                        approaval = approval2;
                    else
                        approaval = approval2.replaceAll("0*$", "").replaceAll("\\.$", "");
                }
                if (approaval.trim().equals("") || approaval.trim().equals("-")) {
                    appraisalContainer.setVisibility(View.GONE);
                } else {
                    if (approaval.contains(".")) {
                        String ss = String.format("%.2f", Double.parseDouble(approaval));
                        ss = ss.substring(0, ss.length() - 1);
                        appraisalView.setText(ss);
                    } else {
                        appraisalView.setText(approaval);
                    }
                }
            } catch (Exception e) {
                appraisalContainer.setVisibility(View.GONE);
            }

            //set user imge
            final CustomCircularImageColorFilterBasic userImage = (CustomCircularImageColorFilterBasic) x.findViewById(R.id.userImage);
            int BasicColor = MenaMeUtill.getColorFromSharedPref(getActivity(), true);

            // The base URL comes from the settings map under "urlSettings", and the decrypted
            // picture path is appended to it.
            HashMap hashMapSettings = fileWriting.readSettingsValues();

            String picURl = (String) hashMapSettings.get("urlSettings") + Encryption.decrypt(userLogin.getEmpPicture());
            // The placeholder and error images are chosen by sex: one image for value 1, another
            // for any other value.
            Picasso.with(getActivity())
                    .load(picURl)
                    .centerCrop()
                    .fit()
                    .placeholder(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                    .error(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                    .into(userImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            // On a successful load the color filter is cleared so the downloaded
                            // photo shows without the tint.
                            userImage.setColorFilter(0);
                            Log.e("Picasso", "onSuccess");
                        }

                        @Override
                        public void onError() {
                            Log.e("Picasso", "onError");
                        }
                    });


        } catch (Exception e) {
            // Any failure while filling the card is swallowed here; the dialog still returns its
            // view with whatever fields were set before the failure.
            Log.i("manager", "" + ismManager);
        }


        return x;
    }

    /**
     * Treats the default locale as English when its display-language name, lowercased, starts with
     * "en" or is empty.
     */
    private Boolean isEnglishLanguageDisplay() {
        Boolean checker = true;
        String languageString = Locale.getDefault().getDisplayLanguage().toLowerCase();
        if (languageString.startsWith("en") || languageString.equals("")) {
            checker = true;
        } else {
            checker = false;
        }
        return checker;
    }

    /**
     * True for null, for whitespace-only text, or for text equal to the marker after trimming; for
     * example, " - " with marker "-" gives true.
     */
    private static boolean isBlankOr(String value, String marker) {
        return value == null || value.trim().equals("") || value.trim().equals(marker);
    }
}
