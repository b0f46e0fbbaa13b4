/*
 * Collects a new address for the signed-in employee: an effective date, a country and city chosen
 * from server-supplied lists, zip code, phone, street details and notes. It then sends them as one
 * encrypted query string to the change-address endpoint. Connection settings and login values are
 * read once in onCreateView and reused by both request builders. Country and city lists are
 * fetched on the first tap, kept in fields and only toggled on later taps. The selected codes live
 * in the text views' tags, which the save request later reads. Two AsyncTask subclasses do the
 * network calls, and the enabled flag blocks a second submit while one is in flight.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BaseFragmentBusiness;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment behind the change-address form; it is its own click handler for the country and city
 * rows, and its own item-click handler for both selection lists, dispatching on the view id.
 */
public class ChangeAddressMyProfile extends MenaMeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request id that onCreateDialog recognises for the effective-date picker; it is the only id
     * that method answers with a dialog.
     */
    static final int DATE_DIALOG_ID = 100;
    static final int SELECT_PICTURE = 200;
    static final int FROM_TIME_DIALOG_ID = 200;
    static final int TO_TIME_DIALOG_ID = 300;
    static final int EXPIRE_DATE_DIALOG_ID = 150;
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * Guards the save button against double submission: it is cleared when a save starts, and set
     * again on a validation error, when no request is sent, and when the request task finishes or
     * is cancelled.
     */
    protected boolean enabled = true;
    private CustomButtonView saveButton, cancelButton;
    private getChangeadressAsyncTask getChangeadressAsyncTask;
    ImageView loadingImageView;
    private CustomDatePicker date_picker;
    private CustomDialogFragmentView cdd;
    private CustomTextView fromDateTxt;
    LinearLayout fromdateLinearLayout;
    LinearLayout countryLinearLayout;
    CustomTextView country_TypeTxt;
    CustomTextView cityTxt;
    CustomEditTextView editText_address;
    CustomEditTextView editText_notes;

    CustomEditTextView2 phoneNumber;
    CustomEditTextView2 zipCode;

    LinearLayout cityLinearLayout;

    ListView listview_countryaddress;
    ListView listView_City_Address;


    private String compnayCode;
    private String branchCode;
    private String sharedKey;
    private String employeeCode;
    private String password;
    private  String url;
    public UserData userData;

    /**
     * Last date picked in the dialog; the month is zero-based as delivered by DatePicker and used
     * with Calendar.MONTH, so 0 means January.
     */
    private int from_day = 1;
    private int from_month = 1;
    private int from_year = 2017;
    private getSystemCodeAsyncTask getSystemCodeAsyncTask;
    /**
     * Selects which list a fetch is for: "3" loads countries and "5" loads cities.
     * getSystemCodeAsyncTask copies it when the task is constructed, so it must be set before the
     * task is created.
     */
    private String systemCodeType = "";
    /**
     * Cached lists behind the two dropdowns. They stay null until the first successful fetch, and
     * while a list is null the next tap fetches it again instead of toggling.
     */
    private ArrayList<JSONItem> fromCountrySystemCodes;
    private ArrayList<JSONItem> fromCitySystemCodes;
    private Uri imageUri = null;
    private Uri dataUri;
    private FileWriting fileWriting;



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Field texts are stored under their own view names so onActivityCreated can put them back
        // after recreation.
        outState.putString("fromDateTxt", fromDateTxt.getText().toString());
        outState.putString("editText_address", editText_address.getText().toString());
        outState.putString("editText_notes", editText_notes.getText().toString());
        outState.putString("zipCode", zipCode.getText().toString());
        outState.putString("phoneNumber", phoneNumber.getText().toString());
        outState.putString("country_TypeTxt", country_TypeTxt.getText().toString());
        // The tag holds the numeric code of the chosen country and is saved only when a country
        // name is shown; an empty text means no tag is written and none is restored.
        if (!country_TypeTxt.getText().toString().equals("")) {
            outState.putInt("country_TypeTxtTag", (Integer) country_TypeTxt.getTag());
        }
        outState.putString("cityTxt", cityTxt.getText().toString());
        // Like the country tag, the city tag is skipped while the city text is empty, so the 513
        // reload marker set by a country change is not carried across recreation.
        if (!cityTxt.getText().toString().equals("")) {
            outState.putInt("cityTxtTag", (Integer) cityTxt.getTag());
        }

        outState.putInt("from_day", from_day);
        outState.putInt("from_month", from_month);
        outState.putInt("from_year", from_year);
        if (imageUri != null)
            outState.putString("imageUri", imageUri.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found the views, so the restored texts overwrite the
        // defaults set there, such as today's date.
        if (savedInstanceState != null) {
            fromDateTxt.setText(savedInstanceState.getString("fromDateTxt"));
            editText_address.setText(savedInstanceState.getString("editText_address"));
            editText_notes.setText(savedInstanceState.getString("editText_notes"));
            zipCode.setText(savedInstanceState.getString("zipCode"));
            phoneNumber.setText(savedInstanceState.getString("phoneNumber"));

            country_TypeTxt.setText(savedInstanceState.getString("country_TypeTxt"));
            // Tags are restored only when their keys were written, which leaves a tag null when
            // its text was empty.
            if (savedInstanceState.containsKey("country_TypeTxtTag")) {
                country_TypeTxt.setTag(savedInstanceState.getInt("country_TypeTxtTag"));
            }

            cityTxt.setText(savedInstanceState.getString("cityTxt"));
            if (savedInstanceState.containsKey("cityTxtTag")) {
                cityTxt.setTag(savedInstanceState.getInt("cityTxtTag"));
            }


            from_day = savedInstanceState.getInt("from_day");
            from_month = savedInstanceState.getInt("from_month");
            from_year = savedInstanceState.getInt("from_year");
            if (imageUri != null) {
                imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.change_address, container, false);

        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
        fromdateLinearLayout = (LinearLayout) root.findViewById(R.id.fromdateLinearLayout);

        // Settings and login values come from local storage. When either map is null, the matching
        // fields stay null and are still copied into userData and later into request strings.
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> hashMap1 = fileWriting.readSettingsValues();
        if (hashMap1 != null) {
            compnayCode = hashMap1.get("companyCode");
            branchCode = hashMap1.get("branchCode");
            url = hashMap1.get("urlSettings");
            sharedKey = hashMap1.get("sharedKey");
        }
        HashMap<String, String> hashMap = fileWriting.readLoginValues();
        if (hashMap != null) {
            employeeCode = hashMap.get("employeeCode");
            password = hashMap.get("employeePassword");
        }

        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        date_picker = new CustomDatePicker(getActivity());
        fromDateTxt = (CustomTextView) root.findViewById(R.id.fromDateTxt);
        // The date view saves its own state rather than relying on its parent.
        fromDateTxt.setSaveFromParentEnabled(false);
        fromDateTxt.setSaveEnabled(true);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The date field starts as today's date, formatted and converted to Western digits, so the
        // required-date check on save fails only if this text is emptied.
        fromDateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
        fromdateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
            }
        });

        // A picker dialog that survived recreation still holds the listener of the old fragment
        // instance; pointing it at this instance's datePickerListener lets a date picked there
        // update the current views.
        if (savedInstanceState != null) {
            DatePickerFragment fromDateFragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
            if (fromDateFragment != null) {
                fromDateFragment.setCallBack(datePickerListener);
            }
        }

        countryLinearLayout = (LinearLayout) root.findViewById(R.id.countryLinearLayout);
        countryLinearLayout.setOnClickListener(this);
        country_TypeTxt = (CustomTextView) root.findViewById(R.id.country_TypeTxt);
        listview_countryaddress = (ListView) root.findViewById(R.id.listview_countryaddress);
        listview_countryaddress.setOnItemClickListener(this);

        cityLinearLayout = (LinearLayout) root.findViewById(R.id.cityLinearLayout);
        cityLinearLayout.setOnClickListener(this);
        cityTxt = (CustomTextView) root.findViewById(R.id.cityTxt);
        listView_City_Address = (ListView) root.findViewById(R.id.listView_City_Address);
        listView_City_Address.setOnItemClickListener(this);

        // Each list sits inside a scrolling parent. Asking the parent not to intercept lets a drag
        // scroll the list, and returning false leaves the event for the list's own handling.
        listview_countryaddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                listview_countryaddress.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listView_City_Address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                listView_City_Address.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        editText_address = (CustomEditTextView) root.findViewById(R.id.editText_address);
        editText_notes = (CustomEditTextView) root.findViewById(R.id.editText_notes);
        phoneNumber = (CustomEditTextView2) root.findViewById(R.id.phoneNumber);
        zipCode = (CustomEditTextView2) root.findViewById(R.id.zipCode);

        // Both watchers clear the required-field border once their text becomes non-blank; the
        // other inputs get no watcher.
        country_TypeTxt.addTextChangedListener(new ChangeAddressMyProfile.MyTextWatcher(country_TypeTxt, countryLinearLayout));
        fromDateTxt.addTextChangedListener(new ChangeAddressMyProfile.MyTextWatcher(fromDateTxt, fromdateLinearLayout));

        saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A submit is ignored while a message dialog from this screen is still visible or
                // a previous submit has not finished.
                Boolean flag = false;
                if (cdd != null)
                    if (cdd.isVisible())
                        flag = true;
                if (!flag && enabled) {
                    // Cleared before validation, so every path below must set it back or leave
                    // that to the request task's callbacks.
                    enabled = false;

                    boolean error = false;
                    if (fromDateTxt.getText().length() == 0) {
                        // An empty date marks the date row's parent as required and shows message
                        // 2; otherwise the normal border is restored.
                        error = true;
                        ((ViewGroup) fromdateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    } else {
                        ((ViewGroup) fromdateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    }
                    if (error) {
                        cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        enabled = true;
                    } else {
                        Calendar startCalendar = Calendar.getInstance();
                        // The shown date is parsed and formatted again, so the value sent as
                        // from_date comes from MenaMeUtill's formatting rather than the raw text.
                        startCalendar.setTime(MenaMeUtill.getDateFromText(fromDateTxt.getText().toString()));
                        String startDate = MenaMeUtill.formatCalendar(startCalendar);
                        // The request is built and sent only when
                        // MenaMeUtill.checkInternetConnectivity returns false; when it returns
                        // true, enabled is simply set back.
                        if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            String note = "";
                            try {
                                // The notes have their digits converted to Western numerals and
                                // are then parameter-encoded. If either step throws, the note
                                // falls back to an empty string and the save goes on.
                                note = editText_notes.getText().toString();
                                note = StringHelper.arabicToEnglishNumber(note);
                                note = StringHelper.encodeParam(note);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String address = StringHelper.encodeParam(editText_address.getText().toString());
                            String from_datestr = fromDateTxt.getText().toString();
                            from_datestr = ArabicUtil.convertArabicToEngNum(from_datestr);
                            String zip = ((CustomEditTextView2) root.findViewById(R.id.zipCode)).getText().toString();
                            // Only the notes and the address are encoded; the zip and phone go in
                            // as typed. Country and city codes come from the tags, empty when a
                            // tag is null. Right after a country change the city tag is 513, so
                            // city_code=513 is sent if no city was picked since.
                            String var = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                                    + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" +
                                    employeeCode + "&password=" + password + "&from_date=" + ArabicUtil.convertArabicToEngNum(startDate) +
                                    "&zip_code=" + zip +
                                    "&country_code=" + (country_TypeTxt.getTag() == null ? "" : country_TypeTxt.getTag().toString()) +
                                    "&city_code=" + (cityTxt.getTag() == null ? "" : cityTxt.getTag().toString()) +
                                    "&telephone=" + phoneNumber.getText().toString() + "&detail_address=" + address + "&notes=" + note +
                                    "&sourceChannel=" + "android" + "&return=2";
                            // The whole parameter string, credentials included, is encrypted and
                            // sent as the single vars parameter.
                            String encvar = Encryption.encrypt(var);
                            String callfaa = url + "/DB/Include/API-V2/ChangeAddressAPI.php?vars=" + encvar;
                            getChangeadressAsyncTask = new getChangeadressAsyncTask();
                            getChangeadressAsyncTask.execute(callfaa);
                        } else {
                            enabled = true;
                        }
                    }
                }
            }

        });

        View parent = root.findViewById(R.id.parent);
        View scroll = root.findViewById(R.id.scroll);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        getNotificationLayOut();

        return root;
    }

    /**
     * Records the picked date and shows it formatted in fromDateTxt. Setting that text fires
     * MyTextWatcher, which clears a required-field marker left by an earlier failed save.
     */
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            from_year = selectedYear;
            from_month = selectedMonth;
            from_day = selectedDay;
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, from_year);
            newDate.set(Calendar.MONTH, from_month);
            newDate.set(Calendar.DAY_OF_MONTH, from_day);
            fromDateTxt.setSaveFromParentEnabled(false);
            fromDateTxt.setSaveEnabled(true);
            fromDateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(newDate)));
            // Keeps the separate date_picker widget in step with the chosen date.
            date_picker.init(selectedYear, selectedMonth, selectedDay, null);
        }
    };


    /**
     * Builds the date picker for DATE_DIALOG_ID, seeded from the date currently shown or from
     * today when the text is empty; any other id yields null.
     */
    protected DatePickerFragment onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                if (!fromDateTxt.getText().toString().equals("")) {
                    cal.setTime(MenaMeUtill.getDateFromText(fromDateTxt.getText().toString()));
                }
                return new DatePickerFragment(getActivity(), datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // City and country taps both go through buildSystemTypesRequestUrl, with code type "5" for
        // cities and "3" for countries.
        int id = v.getId();
        switch (id) {
            case R.id.cityLinearLayout:
                buildSystemTypesRequestUrl("5");
                break;
            case R.id.countryLinearLayout:
                buildSystemTypesRequestUrl("3");
                break;

        }
    }

    /**
     * Hides both selection lists. Called after a pick and on taps on the background, so at most
     * the list just opened stays visible.
     */
    private void dismissListViews() {

        listView_City_Address.setVisibility(View.GONE);
        listview_countryaddress.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position indexes straight into the cached list that was given to that list's
        // adapter. Each key is parsed as an int for the tag, so a non-numeric key throws
        // NumberFormatException.
        switch (parent.getId()) {
            case R.id.listview_countryaddress:
                country_TypeTxt.setText(fromCountrySystemCodes.get(position).getValue());
                country_TypeTxt.setTag(Integer.parseInt(fromCountrySystemCodes.get(position).getKey()));
                // A new country empties the city and tags it 513, which makes the next city tap
                // reload cities for that country instead of showing the old list.
                cityTxt.setText("");
                cityTxt.setTag(513);
                break;
            case R.id.listView_City_Address:
                cityTxt.setText(fromCitySystemCodes.get(position).getValue());
                cityTxt.setTag(Integer.parseInt(fromCitySystemCodes.get(position).getKey()));
                break;

        }
        dismissListViews();

    }


    /**
     * Shows, hides or loads the country or city list. Country type "3": a cached list is just
     * toggled; otherwise the countries endpoint is requested. City type "5": a country must be
     * chosen first. The city list is toggled when cached and the city tag is not 513, and
     * otherwise requested with the country code. For example, with country tag 7 and city tag 513,
     * the call sends category "&countryCode=7" with systemCodeType=5.
     */
    private void buildSystemTypesRequestUrl(String address) {
        String callFaa = null;
        String category = "";
        systemCodeType = address;
        if (systemCodeType.equals("3")) {
            callFaa = "/DB/Include/API-V2/getCountriesAPI.php?";
            category = "";
            if (fromCountrySystemCodes != null) {
                if (listview_countryaddress.getVisibility() == View.VISIBLE) {
                    listview_countryaddress.setVisibility(View.GONE);
                } else {
                    listview_countryaddress.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                // When there is no cached list, the fetch goes ahead only when
                // checkInternetConnectivity returns false; a true result ends the call without a
                // request.
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                systemCodeType = "3";
            }

        }
        int coutrycode = 0;
        if (systemCodeType.equals("5")) {
            callFaa = "/DB/Include/API-V2/getCountryCitiesAPI.php?";
            // 521 marks "no country selected yet"
            coutrycode = 521;
            // A null country tag keeps the 521 default, and that value stops the city request with
            // the select-country error.
            coutrycode = country_TypeTxt.getTag() == null ? coutrycode : (Integer) country_TypeTxt.getTag();

            if (coutrycode == 521) {
                cdd = new CustomDialogFragmentView(getActivity(), getResources().getString(R.string.error_select_coutry),
                        2);
                cdd.show(getActivity().getFragmentManager(), "pop");
                return;
            }

            category = "&countryCode=" + coutrycode;
            // 513 marks a city list that must be reloaded after the country changed
            int k = (cityTxt.getTag() == null ? 0 : (Integer) cityTxt.getTag());
            if (fromCitySystemCodes != null && k != 513) {
                if (listView_City_Address.getVisibility() == View.VISIBLE) {
                    listView_City_Address.setVisibility(View.GONE);
                } else {
                    listView_City_Address.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                systemCodeType = "5";
            }
        }
        // List requests carry only company, branch and shared key, not the employee credentials;
        // the endpoint path chosen above is joined with the encrypted vars.
        String var = getResources().getString(R.string.language) + "&companyCode=" + compnayCode
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android";
        var += category + "&systemCodeType=" + systemCodeType + "&return=2";
        String encVar = Encryption.encrypt(var);
        String callfaa = url + callFaa + "vars=" + encVar;

        // A new task is created on each fetch, and it captures the current systemCodeType as its
        // own code type.
        getSystemCodeAsyncTask = new getSystemCodeAsyncTask();
        getSystemCodeAsyncTask.execute(callfaa);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops in-flight work. For the save task, onCancelled also re-enables
        // submission and hides the spinner.
        if (getChangeadressAsyncTask != null)
            getChangeadressAsyncTask.cancel(true);

        if (getSystemCodeAsyncTask != null)
            getSystemCodeAsyncTask.cancel(true);
    }

    /**
     * Submits the change-address request.
     */
    private class getChangeadressAsyncTask extends AsyncTask<String, String, String> {

        /**
         * A cancelled save clears the busy state that onPostExecute would otherwise reset, so the
         * button works again on return.
         */
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            enabled = true;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject json = new JSONParser().getJSONFromUrl(params[0], getActivity());
                Log.i("result", json.toString());
                return json.toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return getString(R.string.unknownError2);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before parsing, so a failing parse still leaves the form usable.
            enabled = true;
            saveButton.setEnabled(true);
            try {
                ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.GONE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                Log.i("result", result);
                JSONObject obj = new JSONObject(result);
                String message = obj.getString("message");
                String status = obj.getString("status");
                if (status != null && status.equals("1")) {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 3);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    if (result != null && result.equals("0")) {
                        saveButton.setEnabled(false);
                    }
                    cdd = new CustomDialogFragmentView(getActivity(), "" + result, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
                enabled = true;
                saveButton.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), "" + result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Loads the country or city codes for the selection lists.
     */
    private class getSystemCodeAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Copied when the task is constructed, so a later tap that changes systemCodeType cannot
         * redirect where this task stores and shows its result.
         */
        private final String codeType = systemCodeType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (codeType.equals("5")) {
                    fromCitySystemCodes = new JSONParser().
                            convertJSONObjectToArrayListFromURL(params[0], getActivity());

                } else if (codeType.equals("3")) {
                    fromCountrySystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0], getActivity());

                }
                return "";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return getResources().getString(R.string.unknownError);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView.setVisibility(View.GONE);
            // Failure is detected by comparing against the same unknownError resource text that
            // doInBackground returns.
            if (result.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(getActivity(), result, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            } else {
                // Countries are shown as soon as they load. Cities are shown only when at least
                // one came back; otherwise a no-city message appears and the list stays hidden.
                if (codeType.equals("3")) {
                    LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(fromCountrySystemCodes, getActivity(), true);
                    listview_countryaddress.setAdapter(adapter);
                    listview_countryaddress.setVisibility(View.VISIBLE);
                    BaseFragmentBusiness.setListViewLayoutParams(adapter, listview_countryaddress);
                } else if (codeType.equals("5")) {
                    LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(fromCitySystemCodes, getActivity(), true);
                    listView_City_Address.setAdapter(adapter);
                    if (fromCitySystemCodes.size() > 0) {
                        listView_City_Address.setVisibility(View.VISIBLE);
                    } else {
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.nocity, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                    BaseFragmentBusiness.setListViewLayoutParams(adapter, listView_City_Address);
                }
            }
        }
    }

    /**
     * Clears the required-field marker from a watched row once it has non-blank text, and
     * re-enables the save button. A blank text leaves everything unchanged.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomTextView editext1;
        private CustomEditTextView editext2;
        private LinearLayout layout;


        /**
         * Two constructors let the watcher serve either a text view or an edit text; whichever
         * view is not given stays null.
         */
        private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
            this.editext1 = editext1;
            this.layout = layout;
        }

        private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {
            this.editext2 = editext2;
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When a layout was given, its parent gets the normal border. The edit text's own
            // border is used only when no layout was passed, so the edit-text constructor must be
            // given a non-null view in that case.
            if (s.toString().trim().length() > 0) {
                if (layout != null)
                    ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                else
                    editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                saveButton.setEnabled(true);
            }
        }

    }
}
