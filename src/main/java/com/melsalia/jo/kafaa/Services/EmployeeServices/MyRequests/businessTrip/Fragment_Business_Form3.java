/*
 * A dialog form, shown over a blurred background, collects one destination of a business trip:
 * trip dates, ticket dates, from and to country and city, host and distance type. Tapping a
 * selector row calls buildSystemTypesRequestUrl. It either reuses a list already downloaded or
 * starts getSystemCodeAsyncTask, which fetches the list with an encrypted query and shows it.
 * onItemClick then copies the chosen entry's text into the field and its numeric key into the
 * field's tag. The first submit sets isSaveClicked, after which isFormValid paints required boxes,
 * counts errors and builds a Destination from the tags; submit then hands it to the target
 * fragment through onActivityResult. When earlier destinations are passed in, autoFillDestination
 * starts the new one the day after the last one ends and from where it arrived, with the shared
 * field systemCodeType telling the background task which list it is loading.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.BusinessTrip;
import com.melsalia.jo.kafaa.bean.Destination;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.DateTimeUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The class implements the click, item-click and touch listener interfaces itself, so a single
 * onClick and a single onItemClick, each switching on the view id, serve every selector row and
 * every dropdown list in the layout.
 */
public class Fragment_Business_Form3 extends SupportBlurDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {


    /**
     * Root of the inflated layout; every child view below is looked up from it in onCreateView.
     */
    View mView;
    private ListView fromCountryListView;
    private ListView toCountryListView;
    private ListView hostsListView;
    private ListView distanceListView;
    private LinearLayout hostsLinearLayout, distanceLinearLayout;
    private CustomTextView hostsTextView;
    private CustomTextView distanceTextView;
    private ListView toCityListView;
    private ListView fromCityListView;

    private LinearLayout fromCountryLinearLayout, toCountryLinearLayout;
    CustomLinyearRoundImageSecondary fromCityLinearLayout, toCityLinearLayout;
    private LinearLayout fromDateLinear, toDateLinear, endDateLinear;
    CustomLinyearRoundImageSecondary startDateLinear;
    private CustomTextView fromCountryTextView, toCountryTextView;
    private CustomTextView fromCityTextView, toCityTextView;
    CustomTextView fromDateTextView, toDateTextView, startDateTextView, endDateTextView;
    /**
     * The most recent list download, kept so that onPause can cancel it while it is still running.
     */
    private getSystemCodeAsyncTask getSystemCodeAsyncTask;
    /**
     * Type code of the list being requested ("3", "4", "5", "6", "99" or "156").
     * buildSystemTypesRequestUrl writes it before starting the task, and the task reads it again
     * in both doInBackground and onPostExecute to decide which list field to fill and which
     * ListView to show.
     */
    private String systemCodeType = "";
    /**
     * Downloaded choices for each selector. Each field stays null until a download leaves a
     * non-null list in it, and later taps reuse that list instead of asking the server again; city
     * lists are the exception and are fetched again after their country changes.
     */
    private ArrayList<JSONItem>
            hostSystemCodes, distanceSystemCodes,
            fromCountrySystemCodes,
            fromCitySystemCodes, toCountrySystemCodes,
            toCitySystemCodes;
    /**
     * Connection and login values read from local storage in onCreateView; every one of them is
     * placed inside the encrypted query of each request this dialog sends.
     */
    public FileWriting fileWriting;
    public String branchCode, sharedKey, companyCode, url, employeeCode, password;
    /**
     * Permission looked up for "781" in onCreateView; its isInAdvancePerDiem flag makes the submit
     * button do nothing at all.
     */
    Permission permission;

    private ImageView startticket, citymand, citymand2, checkmandotoryFromCity, checkmandotoryToCity, checkmandotoryStartDate;
    /**
     * False until the first submit tap. isFormValid returns false at once while this is false, so
     * no required-field highlighting and no date popups appear before the user has tried to
     * submit.
     */
    boolean isSaveClicked;

    /**
     * The popup most recently shown; each new error replaces the reference with a fresh dialog.
     */
    CustomDialogFragmentView cdd;
    /**
     * Localized ticket date error texts, loaded in onActivityCreated and used only by the
     * three-argument isDateValid checks in isFormValid.
     */
    String Message1, Message2;
    ScrollView scrollView3;
    /**
     * Destinations already entered for this trip, passed in through the arguments; only the last
     * one is read, by autoFillDestination.
     */
    ArrayList<Destination> destinationsList;

    /**
     * True while no non-empty city list has arrived for the from side (no_city) or the to side
     * (no_city2). isFormValid only demands a city when the flag is false, so a country with no
     * cities, or a city selector never opened, does not block submit even when cities are
     * mandatory.
     */
    boolean no_city = true, no_city2 = true;

    /**
     * Read from the "isInternal" argument; when false the ticket start date is marked mandatory,
     * prefilled with today and checked against the trip dates and the ticket end date.
     */
    boolean isInternal;
    /**
     * Read from the "isAttachedFromTraining" argument; when true, a valid submit goes straight to
     * the hosting BusinessTripActivity2 instead of to the target fragment.
     */
    boolean isAttachedFromTraining;

    private static final String TAG = "BSTrip";

    /**
     * Turns a tag saved as text back into an Integer, so the (Integer) casts in
     * buildSystemTypesRequestUrl keep working after recreation. A missing tag (null) stays null,
     * "42" becomes 42, and non-numeric text throws NumberFormatException.
     */
    private static Integer tagFromString(String value) {
        return value == null ? null : Integer.valueOf(value);
    }



    /**
     * Saves the visible text of every field and, only where one is set, each selector's tag (the
     * selected code) as a string. A tag that is null is simply not written, so the restore reads
     * null for it and tagFromString keeps it null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("fromDateTextView", fromDateTextView.getText().toString());
        outState.putString("toDateTextView", toDateTextView.getText().toString());
        outState.putString("startDateTextView", startDateTextView.getText().toString());
        outState.putString("endDateTextView", endDateTextView.getText().toString());
        outState.putString("toCityTextView", toCityTextView.getText().toString());
        outState.putString("fromCityTextView", fromCityTextView.getText().toString());
        outState.putString("fromCountryTextView", fromCountryTextView.getText().toString());
        outState.putString("toCountryTextView", toCountryTextView.getText().toString());
        outState.putString("distanceTextView", distanceTextView.getText().toString());
        outState.putString("hostsTextView", hostsTextView.getText().toString());

        if (fromCityTextView.getTag() != null)
            outState.putString("fromCityTextViewTag",
                    fromCityTextView.getTag().toString());
        if (toCityTextView.getTag() != null)
            outState.putString("toCityTextViewTag",
                    toCityTextView.getTag().toString());
        if (toCountryTextView.getTag() != null)
            outState.putString("toCountryTextViewTag", toCountryTextView
                    .getTag().toString());
        if (fromCountryTextView.getTag() != null)
            outState.putString("fromCountryTextViewTag", fromCountryTextView
                    .getTag().toString());
        if (distanceTextView.getTag() != null)
            outState.putString("distanceTextViewTag",
                    distanceTextView.getTag().toString());
        if (hostsTextView.getTag() != null)
            outState.putString("hostsTextViewTag", hostsTextView.getTag()
                    .toString());
    }

    /**
     * Runs after onCreateView, so the texts and tags restored here overwrite the defaults set
     * there, such as today's date in the date fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            fromDateTextView.setText(savedInstanceState
                    .getString("fromDateTextView"));
            toDateTextView.setText(savedInstanceState
                    .getString("toDateTextView"));
            startDateTextView.setText(savedInstanceState
                    .getString("startDateTextView"));
            endDateTextView.setText(savedInstanceState
                    .getString("endDateTextView"));
            toCityTextView.setText(savedInstanceState
                    .getString("toCityTextView"));
            toCountryTextView.setText(savedInstanceState
                    .getString("toCountryTextView"));
            fromCityTextView.setText(savedInstanceState
                    .getString("fromCityTextView"));
            fromCountryTextView.setText(savedInstanceState
                    .getString("fromCountryTextView"));
            distanceTextView.setText(savedInstanceState
                    .getString("distanceTextView"));
            hostsTextView.setText(savedInstanceState
                    .getString("hostsTextView"));
            fromCityTextView.setTag(tagFromString(savedInstanceState
                    .getString("fromCityTextViewTag")));
            toCityTextView.setTag(tagFromString(savedInstanceState
                    .getString("toCityTextViewTag")));
            fromCountryTextView.setTag(tagFromString(savedInstanceState
                    .getString("fromCountryTextViewTag")));
            toCountryTextView.setTag(tagFromString(savedInstanceState
                    .getString("toCountryTextViewTag")));
            distanceTextView.setTag(tagFromString(savedInstanceState
                    .getString("distanceTextViewTag")));
            hostsTextView.setTag(tagFromString(savedInstanceState
                    .getString("hostsTextViewTag")));
        }


        // Sizes the dialog window at 95% of the screen width in portrait, 80% otherwise, and 80%
        // of the height. For example, a 1080×1920 portrait screen gives 1026×1536 pixels, and a
        // 1920×1080 landscape screen gives 1536×864.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int dialogwidth = (int) (getResources().getDisplayMetrics().widthPixels * .8);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogwidth = (int) (getResources().getDisplayMetrics().widthPixels * .95);
        }
        int dialogheight = (int) (getResources().getDisplayMetrics().heightPixels * .8);
        getDialog().getWindow().setLayout(dialogwidth, dialogheight);

        LanguageManager languageManager;
        languageManager = LanguageManager.getInstance();
        // Both messages must be loaded before isFormValid reaches its ticket-versus-trip date
        // checks; they are loaded here because onCreateView has already finished by this point.
        Message1 = languageManager.getLocalizedString(getResources().getString(R.string.dic_Ticket_Start_date_error),
                getResources().getString(R.string.Ticket_Start_date_error));
        Message2 = languageManager.getLocalizedString(getResources().getString(R.string.dic_Ticket_End_date_error),
                getResources().getString(R.string.Ticket_End_date_error));

        // Runs after the restore above, so when a previous destination exists its derived dates
        // and from-side values replace whatever was restored from the saved state.
        autoFillDestination();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title bar must be removed before the layout is inflated and attached to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.fragment_business_form3, container,
                false);


        LanguageManager languageManager = LanguageManager.getInstance();
        DisabledTextView header = (DisabledTextView) mView
                .findViewById(R.id.tvHeader2);
        header.setText(languageManager.getLocalizedString(
                getResources().getString(R.string.dic_addDestinations),
                getResources().getString(R.string.add_destinations)));


        // Fetched once here for the submit check; the city-mandatory test below and isFormValid
        // look the same permission up again each time they run.
        permission = PermissionManager.getPermission(getActivity(), "781");

        scrollView3 = (ScrollView) mView.findViewById(R.id.scrollView3);
        isSaveClicked = false;


        // Arguments are optional. Without them isInternal and isAttachedFromTraining stay false
        // and destinationsList stays null, which makes autoFillDestination return early. Any
        // exception while reading them, such as a failing cast, leaves an empty list instead.
        Bundle args = getArguments();
        if (args != null) {
            try {
                isInternal = args.getBoolean("isInternal", false);
                isAttachedFromTraining = args.getBoolean("isAttachedFromTraining", false);
                Log.d("isInternal", "F3=" + isInternal);
                destinationsList = (ArrayList<Destination>) args.getSerializable("destinationsList");
            } catch (Exception e) {
                destinationsList = new ArrayList<>();
                e.printStackTrace();
            }
        }

        // Settings and login values come from local files through FileWriting; if either read
        // returns null, the matching fields stay null for the rest of the dialog's life.
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            companyCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }

        HashMap<String, String> hashMap = fileWriting.readLoginValues();
        if (hashMap != null) {
            employeeCode = hashMap.get("employeeCode");
            password = hashMap.get("employeePassword");
        }

        toCountryListView = (ListView) mView
                .findViewById(R.id.toCountryListView);
        fromCountryListView = (ListView) mView
                .findViewById(R.id.fromCountryListView);
        toCityListView = (ListView) mView.findViewById(R.id.toCityListView);
        fromCityListView = (ListView) mView.findViewById(R.id.fromCityListView);

        fromDateTextView = (CustomTextView) mView.findViewById(R.id.fromDateTxt);
        toDateTextView = (CustomTextView) mView.findViewById(R.id.toDateTxt);
        // Both trip dates start as today, formatted by MenaMeUtill.formatCalendar and passed
        // through ArabicUtil.convertArabicToEngNum; the same calendar also seeds the ticket start
        // date below for trips that are not internal.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        fromDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(ca)));
        toDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(ca)));

        fromDateLinear = (LinearLayout) mView.findViewById(R.id.Pop_fromDateLinearLayout);
        toDateLinear = (LinearLayout) mView.findViewById(R.id.Pop_toDateLinearLayout);
        startDateLinear = (CustomLinyearRoundImageSecondary) mView.findViewById(R.id.Pop_ticketStartDateLinearLayout);
        endDateLinear = (LinearLayout) mView.findViewById(R.id.Pop_ticketEndDateLinearLayout);
        fromCityLinearLayout = (CustomLinyearRoundImageSecondary) mView
                .findViewById(R.id.fromCityLinearLayout);
        toCityLinearLayout = (CustomLinyearRoundImageSecondary) mView
                .findViewById(R.id.toCityLinearLayout);
        fromCountryLinearLayout = (LinearLayout) mView
                .findViewById(R.id.fromCountryLinearLayout);
        toCountryLinearLayout = (LinearLayout) mView
                .findViewById(R.id.toCountryLinearLayout);
        fromCityTextView = (CustomTextView) mView
                .findViewById(R.id.fromCityTextView);
        toCityTextView = (CustomTextView) mView.findViewById(R.id.toCityTextView);

        fromCountryTextView = (CustomTextView) mView
                .findViewById(R.id.fromCountryTextView);
        toCountryTextView = (CustomTextView) mView
                .findViewById(R.id.toCountryTextView);

        startticket = (ImageView) mView.findViewById(R.id.ticketstartdropdown);
        citymand = (ImageView) mView.findViewById(R.id.dropdowncity);
        citymand2 = (ImageView) mView.findViewById(R.id.dropdowncity2);
        checkmandotoryStartDate = (ImageView) mView.findViewById(R.id.checkmandotoryStartDate);
        checkmandotoryFromCity = (ImageView) mView.findViewById(R.id.checkmandotoryFromCity);
        checkmandotoryToCity = (ImageView) mView.findViewById(R.id.checkmandotoryToCity);

        CustomButtonView submitButton = (CustomButtonView) mView
                .findViewById(R.id.submitButton);
        CustomButtonView cancelButton = (CustomButtonView) mView
                .findViewById(R.id.cancelButton);
        cancelButton.setText(getResources().getString(R.string.CancelButton));

        // Both buttons and every selector row route to this class's onClick, and the six dropdown
        // lists route to onItemClick; both methods tell the views apart only by their ids.
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fromCityLinearLayout.setOnClickListener(this);
        toCityLinearLayout.setOnClickListener(this);
        fromCountryLinearLayout.setOnClickListener(this);
        toCountryLinearLayout.setOnClickListener(this);
        toCountryListView.setOnItemClickListener(this);
        fromCountryListView.setOnItemClickListener(this);
        toCityListView.setOnItemClickListener(this);
        fromCityListView.setOnItemClickListener(this);

        hostsListView = (ListView) mView.findViewById(R.id.hostsListView);
        distanceListView = (ListView) mView.findViewById(R.id.distanceListView);
        hostsLinearLayout = (LinearLayout) mView
                .findViewById(R.id.hostLinearLayout);
        distanceLinearLayout = (LinearLayout) mView
                .findViewById(R.id.distanceLinearLayout);
        hostsTextView = (CustomTextView) mView.findViewById(R.id.hostTxt);
        distanceTextView = (CustomTextView) mView.findViewById(R.id.distanceTxt);

        hostsLinearLayout.setOnClickListener(this);
        distanceLinearLayout.setOnClickListener(this);
        hostsListView.setOnItemClickListener(this);
        distanceListView.setOnItemClickListener(this);
        // Only the country and city lists get the touch listener, which lets them scroll inside
        // the surrounding ScrollView instead of the page scrolling.
        fromCountryListView.setOnTouchListener(this);
        toCountryListView.setOnTouchListener(this);
        fromCityListView.setOnTouchListener(this);
        toCityListView.setOnTouchListener(this);

        startDateTextView = (CustomTextView) mView.findViewById(R.id.ticketStartDateText);
        // For trips that are not internal, the ticket start row is drawn as mandatory, its marker
        // is shown, and it is prefilled with today.
        if (!isInternal) {
            startDateLinear.setItAsMandatory(getActivity());
            checkmandotoryStartDate.setVisibility(View.VISIBLE);
            startDateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(ca)));
        }

        // When the permission says cities are mandatory, both city rows are drawn as required;
        // isFormValid still only counts a missing city when a non-empty list was loaded for that
        // side.
        if (PermissionManager.getPermission(getActivity(), "781").iscitymandatory()) {
            fromCityLinearLayout.setItAsMandatory(getActivity());
            toCityLinearLayout.setItAsMandatory(getActivity());
            checkmandotoryFromCity.setVisibility(View.VISIBLE);
            checkmandotoryToCity.setVisibility(View.VISIBLE);
        }


        fromDateTextView = (CustomTextView) mView.findViewById(R.id.fromDateTxt);
        // Each date row opens a DatePickerFragment under its own tag; the same tags are looked up
        // further down after recreation to give restored pickers their listeners again.
        fromDateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatePicker(FROM_DATE_DIALOG_ID).show(getFragmentManager(), "fromdate");
            }
        });
        toDateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatePicker(TO_DATE_DIALOG_ID).show(getFragmentManager(), "enddate");
            }
        });
        startDateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatePicker(TICKET_START_DATE_DIALOG_ID).show(getFragmentManager(), "startticketdate");
            }
        });
        endDateTextView = (CustomTextView) mView.findViewById(R.id.ticketEndDateText);
        endDateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatePicker(TICKET_END_DATE_DIALOG_ID).show(getFragmentManager(), "endticketdate");
            }
        });

        // The watchers only restore the normal border once a field gets text; marking a field as
        // missing is left entirely to isFormValid.
        fromDateTextView.addTextChangedListener(new MyTextWatcher(
                fromDateTextView, fromDateLinear));
        toDateTextView.addTextChangedListener(new MyTextWatcher(
                toDateTextView, toDateLinear));
        endDateTextView.addTextChangedListener(new MyTextWatcher(
                endDateTextView, endDateLinear));
        startDateTextView.addTextChangedListener(new MyTextWatcher(
                startDateTextView, startDateLinear));
        fromCountryTextView.addTextChangedListener(new MyTextWatcher(
                fromCountryTextView, fromCountryLinearLayout));
        toCountryTextView.addTextChangedListener(new MyTextWatcher(
                toCountryTextView, toCountryLinearLayout));

        // reattach the listeners to date pickers restored after recreation
        if (savedInstanceState != null) {
            // The tag looked up here matches the one passed to show() in the click handlers above,
            // so a picker that survived recreation writes back into the same field it was opened
            // for.
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("fromdate");
            if (fragment != null)
                fragment.setCallBack(fromDatePickerListener);
        }

        if (savedInstanceState != null) {
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("enddate");
            if (fragment != null)
                fragment.setCallBack(toDatePickerListener);
        }

        if (savedInstanceState != null) {
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("startticketdate");
            if (fragment != null)
                fragment.setCallBack(ticketStartDatePickerListener);
        }

        if (savedInstanceState != null) {
            DatePickerFragment fragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("endticketdate");
            if (fragment != null)
                fragment.setCallBack(ticketEndDatePickerListener);
        }

        // Tapping the dialog background or the scroll area closes any open dropdown list and hides
        // the soft keyboard.
        View parent = mView.findViewById(R.id.parent);
        View view = mView.findViewById(R.id.scroll);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        return mView;
    }


    /**
     * These ids only select, in getDatePicker, which field seeds the picker and which listener
     * receives the chosen date.
     */
    static final int FROM_DATE_DIALOG_ID = 1;
    static final int TO_DATE_DIALOG_ID = 2;
    static final int TICKET_START_DATE_DIALOG_ID = 3;
    static final int TICKET_END_DATE_DIALOG_ID = 4;

    /**
     * Each date listener writes the picked date through DateTimeUtil.getStringFromDate and then
     * re-runs isFormValid so the highlights update; before the first submit that call returns at
     * once and changes nothing.
     */
    private CustomDatePickerDialog.OnDateSetListener fromDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            fromDateTextView.setText(DateTimeUtil.getStringFromDate(year, monthOfYear, dayOfMonth));
            isFormValid();
        }
    };

    private CustomDatePickerDialog.OnDateSetListener toDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            toDateTextView.setText(DateTimeUtil.getStringFromDate(year, monthOfYear, dayOfMonth));
            isFormValid();
        }
    };

    private CustomDatePickerDialog.OnDateSetListener ticketStartDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startDateTextView.setText(DateTimeUtil.getStringFromDate(year, monthOfYear, dayOfMonth));
            isFormValid();
        }
    };

    private CustomDatePickerDialog.OnDateSetListener ticketEndDatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endDateTextView.setText(DateTimeUtil.getStringFromDate(year, monthOfYear, dayOfMonth));
            isFormValid();
        }
    };

    /**
     * Seeds the picker with the field's current date, parsed by MenaMeUtill.getDateFromText, or
     * with today when the field is empty. Calendar.MONTH is zero-based, like DatePicker's
     * monthOfYear, so no offset is needed in either direction. Callers pass only the four
     * constants above, so the default branch returning null is not reached from this class.
     */
    private DialogFragment getDatePicker(int id) {
        Calendar c = Calendar.getInstance();
        switch (id) {
            case FROM_DATE_DIALOG_ID: {
                if (!fromDateTextView.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(fromDateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), fromDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            case TO_DATE_DIALOG_ID: {
                if (!toDateTextView.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(toDateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), toDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            case TICKET_START_DATE_DIALOG_ID: {
                if (!startDateTextView.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(startDateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), ticketStartDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            case TICKET_END_DATE_DIALOG_ID: {
                if (!endDateTextView.getText().toString().equals(""))
                    c.setTime(MenaMeUtill.getDateFromText(endDateTextView.getText().toString()));
                return new DatePickerFragment(getActivity(), ticketEndDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            default:
                return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                getDialog().dismiss();
                break;
            // Submit first checks the permission; only forms that are not in-advance per diem are
            // validated and sent anywhere.
            case R.id.submitButton:
                if (permission.isInAdvancePerDiem()) {
                    // nothing is submitted for in-advance per diem
                } else {
                    // This must be set before isFormValid runs, because isFormValid returns false
                    // immediately while it is unset.
                    isSaveClicked = true;
                    // A valid form normally goes to submit(). When it was attached from training
                    // and the host is BusinessTripActivity2, the same destination is passed
                    // directly to that activity's onActivityResult with this dialog's target
                    // request code, and the dialog closes. Each isFormValid call rebuilds
                    // this.destination, which both paths read.
                    if (isFormValid() && !isAttachedFromTraining) {
                        submit();
                    } else if(getActivity() instanceof BusinessTripActivity2 && isFormValid()) {//For attach from training
                        Intent i = new Intent();
                        i.putExtra("destination", destination);
                        ((BusinessTripActivity2) getActivity()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        getDialog().dismiss();
                    }
                    // An invalid form shows the generic message number 2 on top of any
                    // date-specific popups that isFormValid itself opened.
                    if (!isFormValid()) {
                        cdd = new CustomDialogFragmentView(getActivity(),
                                Messages.getStringMessage(getActivity(), 2),
                                2);
                        cdd.show(getActivity().getFragmentManager(), "popup");
                    }
                }
                break;
            // Each selector row requests its own list type: "3" and "4" for the from and to
            // countries, "5" and "6" for the from and to cities, "99" for hosts and "156" for
            // distance.
            case R.id.fromCountryLinearLayout:
                buildSystemTypesRequestUrl("3");
                break;
            case R.id.toCountryLinearLayout:
                buildSystemTypesRequestUrl("4");
                break;
            case R.id.fromCityLinearLayout:
                buildSystemTypesRequestUrl("5");
                break;
            case R.id.toCityLinearLayout:
                buildSystemTypesRequestUrl("6");
                break;
            case R.id.hostLinearLayout:
                buildSystemTypesRequestUrl("99");
                break;
            case R.id.distanceLinearLayout:
                buildSystemTypesRequestUrl("156");
                break;
            case R.id.button_next:
                new BusinessTrip();
                break;
        }
    }

    /**
     * The position indexes the list currently bound to the tapped ListView. The field gets the
     * entry's value as its text and its key, parsed with Integer.parseInt, as its tag, so a
     * non-numeric key throws NumberFormatException.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        switch (adapterView.getId()) {
            case R.id.fromCountryListView:
                fromCountryTextView.setText(fromCountrySystemCodes.get(position)
                        .getValue());
                fromCountryTextView.setTag(Integer.parseInt(fromCountrySystemCodes
                        .get(position).getKey()));
                // Changing a country clears its city and tags the city field with 513;
                // buildSystemTypesRequestUrl treats that tag as the signal to download the city
                // list again instead of reusing the list cached for the old country.
                fromCityTextView.setText("");
                fromCityTextView.setTag(513);
                break;
            case R.id.toCountryListView:
                toCountryTextView.setText(toCountrySystemCodes.get(position)
                        .getValue());
                toCountryTextView.setTag(Integer.parseInt(toCountrySystemCodes.get(
                        position).getKey()));
                toCityTextView.setText("");
                toCityTextView.setTag(513);
                break;
            case R.id.fromCityListView:
                fromCityTextView.setText(fromCitySystemCodes.get(position)
                        .getValue());
                fromCityTextView.setTag(Integer.parseInt(fromCitySystemCodes
                        .get(position).getKey()));
                break;
            case R.id.toCityListView:
                toCityTextView.setText(toCitySystemCodes.get(position)
                        .getValue());
                toCityTextView.setTag(Integer.parseInt(toCitySystemCodes
                        .get(position).getKey()));
                break;
            case R.id.hostsListView:
                hostsTextView.setText(hostSystemCodes.get(position).getValue());
                hostsTextView.setTag(Integer.parseInt(hostSystemCodes
                        .get(position).getKey()));
                break;
            case R.id.distanceListView:
                distanceTextView.setText(distanceSystemCodes.get(position)
                        .getValue());
                distanceTextView.setTag(Integer.parseInt(distanceSystemCodes
                        .get(position).getKey()));
                break;
        }
        // After any choice all lists close, and the highlights refresh once submit has been tapped
        // at least once.
        dismissListViews();
        isFormValid();
    }

    /**
     * For each type, this either shows a cached list or starts a download. Country, host and
     * distance lists end the call as soon as a cached list exists, and host and distance lists are
     * shown only when that list is non-empty. City lists first require their country to be chosen.
     * Unknown types return without doing anything.
     */
    private void buildSystemTypesRequestUrl(String systemCodeTypeArgument) {
        dismissListViews();
        systemCodeType = systemCodeTypeArgument;
        String path = "/DB/Include/API-V2/getSystemCodeTypesAPI.php?";
        String getVars = "";
        if (systemCodeType.equals("3")) {
            path = "/DB/Include/API-V2/getCountriesAPI.php?";
            if (fromCountrySystemCodes != null) {
                fromCountryListView.setVisibility(View.VISIBLE);
                return;
            } else {
                // A true result from MenaMeUtill.checkInternetConnectivity ends the call with no
                // request; the same test guards every download branch below.
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "3";
            }
        } else if (systemCodeType.equals("4")) {
            path = "/DB/Include/API-V2/getCountriesAPI.php?";
            if (toCountrySystemCodes != null) {
                toCountryListView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "4";
            }
        } else if (systemCodeType.equals("5")) {
            path = "/DB/Include/API-V2/getCountryCitiesAPI.php?";
            int countryCode;
            // A missing country tag is treated like 521, and 521 stops the call with the
            // select-country message. For example, a from-country tagged 400 continues with
            // getVars set to "&countryCode=400".
            if (fromCountryTextView.getTag() == null)
                countryCode = 521;
            else
                countryCode = (Integer) fromCountryTextView.getTag();

            if (countryCode == 521) {
                cdd = new CustomDialogFragmentView(getActivity(),
                        getResources().getString(
                                R.string.error_select_coutry), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            getVars = "&countryCode=" + countryCode;

            int cityCode;
            // A city tag of 513, set when the country last changed, skips the cache and downloads
            // again; a missing tag counts as 0, which lets a cached list be reused.
            if (fromCityTextView.getTag() == null)
                cityCode = 0;
            else
                cityCode = (Integer) fromCityTextView.getTag();

            if (fromCitySystemCodes != null && cityCode != 513) {
                fromCityListView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "5";
            }
        } else if (systemCodeType.equals("6")) {
            path = "/DB/Include/API-V2/getCountryCitiesAPI.php?";
            int countryCode;
            if (toCountryTextView.getTag() == null)
                countryCode = 521;
            else
                countryCode = (Integer) toCountryTextView.getTag();

            // The to side reports a missing country with message number 10 rather than the
            // error_select_coutry string used for the from side.
            if (countryCode == 521) {
                cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 10), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }
            getVars = "&countryCode=" + countryCode;

            int cityCode;
            if (toCityTextView.getTag() == null)
                cityCode = 0;
            else
                cityCode = (Integer) toCityTextView.getTag();

            if (toCitySystemCodes != null && cityCode != 513) {
                toCityListView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "6";
            }
        } else if (systemCodeType.equals("99")) {
            path = "/DB/Include/API-V2/getSystemCodeTypesAPI.php?";
            if (hostSystemCodes != null) {
                if (hostSystemCodes != null && hostSystemCodes.size() != 0)
                    hostsListView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "99";
            }
        } else if (systemCodeType.equals("156")) {
            path = "/DB/Include/API-V2/getSystemCodeTypesAPI.php?";
            if (distanceSystemCodes != null) {
                if (distanceSystemCodes != null
                        && distanceSystemCodes.size() != 0)
                    distanceListView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                    return;
                systemCodeType = "156";
            }
        } else {
            return;
        }
        // Everything after "vars=" is a single encrypted string: the language resource, company,
        // branch, shared key, employee code and password, the source channel, any country code,
        // the list type and return=2. The URL's base comes from the stored settings.
        getSystemCodeAsyncTask = new getSystemCodeAsyncTask();
        getSystemCodeAsyncTask.execute(url + path
                + "vars="
                + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + companyCode
                        + "&branchCode=" + branchCode
                        + "&sharedKey=" + sharedKey
                        + "&employeeCode=" + employeeCode
                        + "&password=" + password
                        + "&sourceChannel=android"
                        + getVars
                        + "&systemCodeType=" + systemCodeType
                        + "&return=2"));
    }

    /**
     * The last Destination built by isFormValid; it stays null until isFormValid has run past its
     * isSaveClicked check. submit, the training path in onClick and getPerDiemValue all read it.
     */
    Destination destination;

    /**
     * Checks the form, painting each checked box's parent with the required-field drawable or the
     * normal border, and stores the Destination it built in this.destination whatever the outcome.
     * It returns true only when errorsCount stays 0, and false at once before the first submit
     * tap.
     */
    private boolean isFormValid() {

        if (!isSaveClicked)
            return false;
        // This local shadows the field: it is first filled with display texts for the checks, and
        // its code fields are swapped for the tag values at the end before it is stored.
        Destination destination = new Destination();

        destination.setFromDate(fromDateTextView.getText().toString());
        destination.setToDate(toDateTextView.getText().toString());
        destination.setTicketEndDate(endDateTextView.getText().toString());
        destination.setTicketStartDate(startDateTextView.getText().toString());
        destination.setFormCountry(fromCountryTextView.getText().toString());
        destination.setToCountry(toCountryTextView.getText().toString());

        destination.setFromCity(fromCityTextView.getText().toString());
        destination.setToCity(toCityTextView.getText().toString());
        destination.setDistanceType(distanceTextView.getText().toString());
        destination.setHost(hostsTextView.getText().toString());

        int errorsCount = 0;
        // shape is the required-field drawable and myIcon the normal border; every check picks one
        // of the two for the parent of the row it tests.
        GradientDrawable shape = MenaMeUtill.SetLayoutAsRequired(getActivity());
        Drawable myIcon = getResources().getDrawable(R.drawable.salary_year_border);

        if (destination.getFromDate() == null
                || destination.getFromDate().length() < 1) {
            ((ViewGroup) fromDateLinear.getParent()).setBackground(shape);
            errorsCount++;
        } else {
            ((ViewGroup) fromDateLinear.getParent()).setBackground(myIcon);
        }
        if (destination.getToDate() == null
                || destination.getToDate().length() < 1) {
            ((ViewGroup) toDateLinear.getParent()).setBackground(shape);
            errorsCount++;
        } else {
            ((ViewGroup) toDateLinear.getParent()).setBackground(myIcon);
        }
        // Trip date order is checked only when both trip dates are present. isDateValid fails only
        // when the to-date is strictly before the from-date: from day 12 and to day 10 of one
        // month adds one error and marks both boxes, while equal dates pass.
        if (destination.getFromDate() != null
                && destination.getFromDate().length() > 0

                && destination.getToDate() != null
                && destination.getToDate().length() > 0
                ) {
            if (!isDateValid(destination.getFromDate(), destination.getToDate())) {
                errorsCount++;
                ((ViewGroup) fromDateLinear.getParent()).setBackground(shape);
                ((ViewGroup) toDateLinear.getParent()).setBackground(shape);
            } else {
                ((ViewGroup) fromDateLinear.getParent()).setBackground(myIcon);
                ((ViewGroup) toDateLinear.getParent()).setBackground(myIcon);
            }
        }
        // The ticket start date is required only for trips that are not internal; internal trips
        // always get the normal border here.
        if (!isInternal && (destination.getTicketStartDate() == null
                || destination.getTicketStartDate().length() < 1)) {
            ((ViewGroup) startDateLinear.getParent()).setBackground(shape);
            errorsCount++;
        } else {
            ((ViewGroup) startDateLinear.getParent()).setBackground(myIcon);
        }

        // The city check depends on the 781 permission and on no_city or no_city2, so an empty
        // city only counts once a non-empty city list was received for that side.
        if (PermissionManager.getPermission(getActivity(), "781").iscitymandatory()) {

            if ((destination.getFromCity() == null || destination.getFromCity().length() < 1) && !no_city) {
                ((ViewGroup) fromCityLinearLayout.getParent())
                        .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                errorsCount++;
            } else
                ((ViewGroup) fromCityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

            if ((destination.getToCity() == null || destination.getToCity().length() < 1) && !no_city2) {
                ((ViewGroup) toCityLinearLayout.getParent())
                        .setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                errorsCount++;
            } else
                ((ViewGroup) toCityLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

        }
        // For trips that are not internal, three order rules follow: ticket start not after ticket
        // end, ticket start not after the trip's from-date (Message1), and trip to-date not after
        // ticket end (Message2). Each repaints boxes that earlier checks touched, so the last
        // check to touch a box decides its colour, while errorsCount keeps every failure and each
        // failed rule opens its own popup.
        if (!isInternal) {
            if (destination.getTicketStartDate() != null
                    && destination.getTicketStartDate().length() > 0
                    && destination.getTicketEndDate() != null
                    && destination.getTicketEndDate().length() > 0) {
                if (!isDateValid(destination.getTicketStartDate(), destination.getTicketEndDate())) {
                    errorsCount++;
                    ((ViewGroup) startDateLinear.getParent()).setBackground(shape);
                    ((ViewGroup) endDateLinear.getParent()).setBackground(shape);
                } else {
                    ((ViewGroup) startDateLinear.getParent()).setBackground(myIcon);
                    ((ViewGroup) endDateLinear.getParent()).setBackground(myIcon);
                }
            } else if (destination.getTicketStartDate() == null
                    && destination.getTicketStartDate().length() == 0
                    && !isInternal) {
                errorsCount++;
                ((ViewGroup) startDateLinear.getParent()).setBackground(shape);
            }

            if (destination.getTicketStartDate() != null
                    && destination.getTicketStartDate().length() > 0
                    && destination.getFromDate() != null
                    && destination.getFromDate().length() > 0) {
                if (!isDateValid(destination.getTicketStartDate(), destination.getFromDate(), Message1)) {
                    errorsCount++;
                    ((ViewGroup) startDateLinear.getParent()).setBackground(shape);
                    ((ViewGroup) fromDateLinear.getParent()).setBackground(shape);
                } else {
                    ((ViewGroup) startDateLinear.getParent()).setBackground(myIcon);
                    ((ViewGroup) fromDateLinear.getParent()).setBackground(myIcon);
                }
            }
            if (destination.getTicketEndDate() != null
                    && destination.getTicketEndDate().length() > 0
                    && destination.getToDate() != null
                    && destination.getToDate().length() > 0
                    ) {
                if (!isDateValid(destination.getToDate(), destination.getTicketEndDate(), Message2)) {
                    errorsCount++;
                    ((ViewGroup) toDateLinear.getParent()).setBackground(shape);
                    ((ViewGroup) endDateLinear.getParent()).setBackground(shape);
                } else {
                    ((ViewGroup) toDateLinear.getParent()).setBackground(myIcon);
                    ((ViewGroup) endDateLinear.getParent()).setBackground(myIcon);
                }
            }
        }

        if (destination.getFormCountry() == null
                || destination.getFormCountry().length() < 1) {
            ((ViewGroup) fromCountryLinearLayout.getParent())
                    .setBackground(shape);
            errorsCount++;
        } else {
            ((ViewGroup) fromCountryLinearLayout.getParent()).setBackground(myIcon);
        }
        if (destination.getToCountry() == null
                || destination.getToCountry().length() < 1) {
            ((ViewGroup) toCountryLinearLayout.getParent()).setBackground(shape);
            errorsCount++;
        } else {
            ((ViewGroup) toCountryLinearLayout.getParent()).setBackground(myIcon);
        }
        // Distance and host are optional: these two checks add nothing to errorsCount and paint
        // nothing.
        if (destination.getDistanceType() == null
                || destination.getDistanceType().length() < 1) {
        }
        if (destination.getHost() == null || destination.getHost().length() < 1) {
        }

        //set text
        destination.setFromCountryText("" + toCountryTextView.getText().toString());
        // The ...Text fields carry the to-side display names; autoFillDestination reads them back
        // to prefill the next destination's from country and from city.
        destination.setFromCityText("" + toCityTextView.getText().toString());
        // The country, city, distance and host fields now hold the selected codes taken from the
        // tags in place of the display text; a field with no tag gets null.
        destination.setFormCountry(fromCountryTextView.getTag() == null ? null : "" + fromCountryTextView.getTag());
        destination.setToCountry(toCountryTextView.getTag() == null ? null : "" + toCountryTextView.getTag());
        destination.setFromCity(fromCityTextView.getTag() == null ? null : "" + fromCityTextView.getTag());
        destination.setToCity(toCityTextView.getTag() == null ? null : "" + toCityTextView.getTag());
        destination.setDistanceType(distanceTextView.getTag() == null ? null : "" + distanceTextView.getTag());
        destination.setHost(hostsTextView.getTag() == null ? null : "" + hostsTextView.getTag());

        this.destination = destination;
        return errorsCount <= 0;
    }

    /**
     * Prefills the form as the continuation of the last destination in destinationsList. The trip
     * dates, plus the ticket start for trips that are not internal, become the day after its
     * to-date, parsed as dd/MM/yyyy; Calendar.add rolls a month's last day into the 1st of the
     * next month. A to-date that fails to parse leaves the dates as they were. Its to-side country
     * and city become this form's from side, and the from selectors are locked by removing their
     * listeners.
     */
    private void autoFillDestination() {
        //know if there is lastDistination
        if (destinationsList == null || destinationsList.isEmpty())
            return;
        Destination lastDestination = destinationsList.get(destinationsList.size() - 1);

        String dateStr = lastDestination.getToDate();

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(formatter.parse(dateStr));
            c.add(Calendar.DATE, 1);// add day
            String res = formatter.format(c.getTime()); // newly added date
            fromDateTextView.setText(res);
            toDateTextView.setText(res);
            if (!isInternal)
                startDateTextView.setText(res);
        } catch (ParseException e) {
        }

        // getFromCountryText() holds the to-country text of the previous destination
        fromCountryTextView.setText(lastDestination.getFromCountryText());
        // The tag here is the code as stored in the earlier Destination, a String; after
        // recreation, onSaveInstanceState and tagFromString turn it into an Integer.
        fromCountryTextView.setTag(lastDestination.getToCountry());
        // The from-city is copied only when the previous destination carried a non-empty to-city
        // name; otherwise the city field keeps its current value.
        if (!lastDestination.getFromCityText().equals(null) && !lastDestination.getFromCityText().equals("")) {
            fromCityTextView.setText(lastDestination.getFromCityText());
            fromCityTextView.setTag(lastDestination.getToCity());
        }

        // Any exception in this block is caught and logged so the listener removals after it still
        // run. When the last destination has a ticket end date, the ticket start row stops opening
        // its picker.
        try {
            if (lastDestination.getTicketEndDate() != null) {
                destination.setTicketStartDate(lastDestination.getTicketEndDate());
                startDateLinear.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The from country and from city are fixed to where the previous leg arrived, so their
        // rows no longer open a list.
        fromCountryLinearLayout.setOnClickListener(null);

        fromCityLinearLayout.setOnClickListener(null);

    }

    /**
     * Passes unless date2 is strictly before date1, so equal dates pass; on failure it also shows
     * the generic dateError popup.
     */
    private boolean isDateValid(String date1, String date2) {
        if (DateTimeUtil.getDateFromString(date2).before(DateTimeUtil.getDateFromString(date1))) {
            cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
            cdd.show(getActivity().getFragmentManager(), "pop");
            return false;
        } else
            return true;
    }

    /**
     * Same test as the two-argument form, but the popup shows the caller's message, which
     * isFormValid uses for the two ticket-versus-trip rules.
     */
    private boolean isDateValid(String date1, String date2, String message) {
        if (DateTimeUtil.getDateFromString(date2).before(DateTimeUtil.getDateFromString(date1))) {
            cdd = new CustomDialogFragmentView(getActivity(), message, 2);
            cdd.show(getActivity().getFragmentManager(), "pop");
            return false;
        } else
            return true;
    }

    /**
     * Hands the destination to the fragment set as this dialog's target, with its target request
     * code and RESULT_OK, then closes the dialog. The caller must have set a target fragment, and
     * isFormValid must have run first to fill destination.
     */
    private void submit() {
        Intent i = new Intent();
        i.putExtra("destination", destination);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        getDialog().dismiss();
    }

    /**
     * Hides all six lists; buildSystemTypesRequestUrl calls this first, so at most one dropdown is
     * visible once the cache or the task shows the requested one.
     */
    private void dismissListViews() {
        fromCountryListView.setVisibility(View.GONE);
        toCountryListView.setVisibility(View.GONE);
        fromCityListView.setVisibility(View.GONE);
        toCityListView.setVisibility(View.GONE);
        distanceListView.setVisibility(View.GONE);
        hostsListView.setVisibility(View.GONE);
    }

    /**
     * Downloads one system-code list on a background thread and, back on the UI thread, binds it
     * to the matching ListView, sizes it and shows it.
     */
    private class getSystemCodeAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // the query carries the encrypted credentials, so only the path is logged
            Log.d(TAG, "Menaitech_2013 "+ args[0].split("\\?")[0]);
            try {
                // The downloaded list goes straight into the shared cache field for its type;
                // systemCodeType is read at this moment on the background thread, not when the
                // task was created.
                if (systemCodeType.equals("5"))
                    fromCitySystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
                else if (systemCodeType.equals("6"))
                    toCitySystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
                else if (systemCodeType.equals("3"))
                    fromCountrySystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
                else if (systemCodeType.equals("4"))
                    toCountrySystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
                else if (systemCodeType.equals("99"))
                    hostSystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
                else if (systemCodeType.equals("156"))
                    distanceSystemCodes = new JSONParser()
                            .convertJSONObjectToArrayListFromURL(args[0],
                                    getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // The unknownError text doubles as the failure marker that onPostExecute compares
                // against; an empty string means success.
                return getResources().getString(R.string.unknownError);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On failure only the popup is shown. The cache field was not assigned, so the next
            // tap on the same selector tries the download again.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }

            // Country lists are shown whenever they arrive and are sized through
            // BaseFragmentBusiness.setListViewLayoutParams to fit their adapter.
            if (systemCodeType.equals("3")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        fromCountrySystemCodes, getActivity(), true);
                fromCountryListView.setAdapter(adapterr);
                fromCountryListView.setVisibility(View.VISIBLE);
                BaseFragmentBusiness.setListViewLayoutParams(adapterr, fromCountryListView);
            } else if (systemCodeType.equals("4")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        toCountrySystemCodes, getActivity(), true);
                toCountryListView.setAdapter(adapterr);
                toCountryListView.setVisibility(View.VISIBLE);
                BaseFragmentBusiness.setListViewLayoutParams(adapterr, toCountryListView);
            } else if (systemCodeType.equals("5")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        fromCitySystemCodes, getActivity(), true);
                fromCityListView.setAdapter(adapterr);
                // The city result also sets no_city. An empty list shows the nocity popup and
                // leaves the from-city optional in isFormValid, while a non-empty one makes it
                // required when cities are mandatory.
                if (fromCitySystemCodes.size() > 0) {
                    fromCityListView.setVisibility(View.VISIBLE);
                    no_city = false;
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.nocity, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    no_city = true;
                }
                BaseFragmentBusiness.setListViewLayoutParams(adapterr, fromCityListView);
            } else if (systemCodeType.equals("6")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        toCitySystemCodes, getActivity(), true);
                toCityListView.setAdapter(adapterr);
                // The to side also accepts a null list here and treats it like an empty one,
                // showing the nocity popup and keeping no_city2 true.
                if (toCitySystemCodes == null || toCitySystemCodes.size() <= 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.nocity, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    no_city2 = true;
                } else {
                    toCityListView.setVisibility(View.VISIBLE);
                    no_city2 = false;
                }

                BaseFragmentBusiness.setListViewLayoutParams(adapterr, toCityListView);
            }

            // -------------------------------OTHERS-------------------------
            if (systemCodeType.equals("99")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        hostSystemCodes, getActivity(), true);
                hostsListView.setAdapter(adapterr);
                if (hostSystemCodes != null && hostSystemCodes.size() != 0)
                    hostsListView.setVisibility(View.VISIBLE);
                BaseFragmentBusiness.setListViewLayoutParams(adapterr, hostsListView);
            } else if (systemCodeType.equals("156")) {
                LeaveAndVacationTypesAdapter adapterr = new LeaveAndVacationTypesAdapter(
                        distanceSystemCodes, getActivity(), true);
                distanceListView.setAdapter(adapterr);
                if (distanceSystemCodes != null
                        && distanceSystemCodes.size() != 0)
                    distanceListView.setVisibility(View.VISIBLE);
                BaseFragmentBusiness.setListViewLayoutParams(adapterr, distanceListView);
            }
        }

    }

    /**
     * Resets a field's box to the normal border once it holds non-blank text; the constructor that
     * takes a CustomEditTextView paints the edit text itself when no layout is given.
     */
    private class MyTextWatcher implements TextWatcher {
        private LinearLayout layout;
        private CustomTextView editext1;
        private CustomEditTextView editext2;

        private MyTextWatcher(CustomTextView checktext, LinearLayout layout) {
            this.editext1 = checktext;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView checktext, LinearLayout layout) {
            this.editext2 = checktext;
            this.layout = layout;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text does not count, and clearing a field leaves its border as it
            // was, so only isFormValid turns a box back to the required look.
            if (s.toString().trim().length() > 0) {
                if (layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources()
                            .getDrawable(R.drawable.salary_year_border));
                else
                    editext2.setBackground(getResources().getDrawable(
                            R.drawable.salary_year_border));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * Blur settings handed to SupportBlurDialogFragment for the background drawn behind the
     * dialog.
     */
    @Override
    protected int getBlurRadius() {
        return 16;
    }

    @Override
    protected float getDownScaleFactor() {
        return 1.1f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // to allow scroll inside the listview
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the list still performs its own
        // scrolling and item clicks; the parent request set above lasts only for the current
        // gesture.
        return false;
    }

    /**
     * Cancels any running list download with interruption. A cancelled AsyncTask skips
     * onPostExecute, so no list or popup appears after the pause, and a cache field left null
     * makes the next tap request the list again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getSystemCodeAsyncTask != null) {
            getSystemCodeAsyncTask.cancel(true);
        }
    }

    /**
     * The most recent planned-balance request started by getPerDiemValue.
     */
    private getPerDiemAsyncTask getPerDiemAsyncTask;

    /**
     * Builds and starts a planned-balance request from this.destination, so isFormValid must have
     * filled destination first. The trip dates are parsed back from their text and formatted the
     * same way as the defaults in onCreateView, then joined with the credentials, countries and
     * cities into one encrypted string passed as vars=.
     */
    void getPerDiemValue() {

        Calendar c = Calendar.getInstance();
        c.setTime(MenaMeUtill.getDateFromText(destination.getFromDate()));

        Calendar ct = Calendar.getInstance();
        ct.setTime(MenaMeUtill.getDateFromText(destination.getToDate()));


        String getVars = "";
        getVars = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + companyCode
                + "&branchCode=" + branchCode
                + "&sharedKey=" + sharedKey
                + "&employeeCode=" + employeeCode
                + "&password=" + password

                + "&start_date" +
                ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c))
                + "&end_date" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(ct))

                + "&from_country" + destination.getFromCountryText()
                + "&country" + destination.getToCountry()
                + "&from_city" + destination.getFromCity()
                + "&city" + destination.getToCity()

                + "&trip_typeandroid"

                + "&return=2");

        String path = "/DB/Include/API-V2/GetPlannedBalanceAPI.php?";
        String getVars2 = "vars=";


        String finalUrl = url + path +
                getVars2 +
                getVars;

        getPerDiemAsyncTask = new getPerDiemAsyncTask();
        getPerDiemAsyncTask.execute(finalUrl);

    }

    /**
     * Fetches the planned-balance JSON on a background thread and reads its perdiem entry on the
     * UI thread.
     */
    private class getPerDiemAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // the query carries the encrypted credentials, so only the path is logged
            Log.d("", "Menaitech_2018 " + args[0].split("\\?")[0]);
            try {
                JSONObject json = new JSONParser().getJSONFromUrl(args[0],
                        getActivity());
                // On success the JSON object travels to onPostExecute as text; on any exception
                // the unknownError text is returned instead, which then fails to parse there and
                // is caught.
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.unknownError);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                JSONObject JsonResponse = new JSONObject(result);
                // Reading perdiem throws when the key is missing or the result is not JSON; the
                // exception is caught and logged, and nothing else happens.
                JsonResponse.getString("perdiem");

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
