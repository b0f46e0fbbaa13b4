/*
 * Records an employee attendance punch, sending the current date, time and device location. When
 * the view is created, it loads company and server settings and the employee's login values.
 * Location fixes from the enabled providers store the latest location and a coordinates
 * description. A geocoder lookup may then swap that description for a street address. Each
 * accepted tap refreshes the date and time, encrypts one concatenated parameter string, and
 * fetches the server's reply on a background task that ends in a result dialog. Location updates
 * run from resume to pause, and the punch task is cancelled when the view is destroyed.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Clock in / clock out: each tap on the punch button sends the current date, time and device
 * location to timeAttendanceAPI.
 */
public class TimeAttendanceActivity extends MenaMeFragment {
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_LOCATION = 1;

    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    private FileWriting fileWriting;
    private CustomDialogFragmentView cdd;
    private CustomTextView punchDateTxt, punchTimeTxt, punchLocationTxt;
    private CustomButtonViewCircle punchButton;

    private LocationManager locationManager;
    private Location location;
    /**
     * Limits the permission prompt to once per fragment instance. Otherwise each onResume after a
     * refused prompt would ask again.
     */
    private boolean locationPermissionRequested;
    /**
     * Replaced on every fix. The punch path requires a fix, so when sent it always holds either
     * coordinates or a geocoded address.
     */
    private String locationDescription = "";
    private AddressAsyncTask addressAsyncTask;
    private PunchAsyncTask punchAsyncTask;

    /**
     * One listener is registered with every enabled provider, so a single removeUpdates call in
     * onPause detaches it from all of them.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            showLocation(newLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_time_attendance_layout, container, false);

        DisabledTextView headerTxt = (DisabledTextView) root.findViewById(R.id.headerTxt);
        headerTxt.setText(LanguageManager.getInstance().getLocalizedString("TimeAttendance", getResources().getString(R.string.settingsTitle_time_attendance)));

        fileWriting = new FileWriting(getActivity());
        // When either file yields no map, the matching fields stay null.
        HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
        if (settingsMap != null) {
            compnayCode = settingsMap.get("companyCode");
            branchCode = settingsMap.get("branchCode");
            url = settingsMap.get("urlSettings");
            sharedKey = settingsMap.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        punchDateTxt = (CustomTextView) root.findViewById(R.id.punchDateTxt);
        punchTimeTxt = (CustomTextView) root.findViewById(R.id.punchTimeTxt);
        punchLocationTxt = (CustomTextView) root.findViewById(R.id.punchLocationTxt);
        punchLocationTxt.setText(R.string.attendance_locating);
        showDateTime(Calendar.getInstance());

        punchButton = (CustomButtonViewCircle) root.findViewById(R.id.punchButton);
        punchButton.setText(R.string.attendance_punch);
        punchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the last dialog is still showing. This blocks a repeat
                // punch while a result or error is on screen.
                if (cdd != null && cdd.isVisible()) {
                    return;
                }
                if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    return;
                }
                // sendPunch reads the latitude and longitude directly, so without a fix the tap
                // stops here with a message instead of failing.
                if (location == null) {
                    cdd = new CustomDialogFragmentView(getActivity(), R.string.attendance_no_location, 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }
                sendPunch();
            }
        });

        // Obtained here because onResume, which always follows view creation, needs it to start
        // updates.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        getNotificationLayOut();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates start if either fine or coarse permission is held. Below Android M, no runtime
        // request is made, so without permission no location is collected.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !locationPermissionRequested) {
                locationPermissionRequested = true;
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // One granted entry, fine or coarse, is enough to start updates.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                    return;
                }
            }
        }
    }

    /**
     * Starts from the newest last known fix of the enabled providers, then listens for fresh ones
     * while the screen is shown.
     */
    private void startLocationUpdates() {
        // Only enabled providers are considered. If GPS last fixed at time 1000 and network at
        // 1500, the network fix is shown first.
        List<String> providers = locationManager.getProviders(true);
        Location lastKnown = null;
        for (String provider : providers) {
            Location providerLocation = locationManager.getLastKnownLocation(provider);
            if (providerLocation != null && (lastKnown == null || providerLocation.getTime() > lastKnown.getTime())) {
                lastKnown = providerLocation;
            }
        }
        if (lastKnown != null) {
            showLocation(lastKnown);
        }
        for (String provider : providers) {
            // A minimum time and distance of 0 deliver every update the provider produces.
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }
    }

    private void showLocation(Location newLocation) {
        location = newLocation;
        // Coordinates are shown first, so they remain the description if geocoding is unavailable
        // or fails.
        locationDescription = coordinatesText(newLocation);
        punchLocationTxt.setText(locationDescription);
        if (Geocoder.isPresent()) {
            if (addressAsyncTask != null) {
                // Cancelling the earlier lookup stops its onPostExecute from running, so an older
                // fix's address cannot overwrite a newer one.
                addressAsyncTask.cancel(true);
            }
            addressAsyncTask = new AddressAsyncTask();
            addressAsyncTask.execute(newLocation);
        }
    }

    private String coordinatesText(Location l) {
        // The English locale keeps a dot as the decimal separator, so 31.95 and 35.91 become
        // "31.950000, 35.910000".
        return String.format(Locale.ENGLISH, "%.6f, %.6f", l.getLatitude(), l.getLongitude());
    }

    private void showDateTime(Calendar c) {
        punchDateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(c)));
        // The "hh:mm aaa" pattern gives 12-hour time with a marker, for example 14:05 becomes
        // "02:05 PM".
        punchTimeTxt.setText(ArabicUtil.convertArabicToEngNum(DateFormat.format("hh:mm aaa", c.getTime()).toString()));
    }

    private void sendPunch() {
        // The request reads the date and time back from these views, so refreshing them first
        // stamps the punch with the tap time rather than the screen-open time.
        showDateTime(Calendar.getInstance());
        // Latitude and longitude are appended as raw doubles. The description is either the
        // address or the formatted coordinates.
        String data = getResources().getString(R.string.language)
                + MenaMeConstants.companyCode + compnayCode
                + MenaMeConstants.branchCode + branchCode
                + MenaMeConstants.sharedKey + sharedKey
                + MenaMeConstants.employeeCode + employeeCode
                + MenaMeConstants.password + password
                + MenaMeConstants.AttendanceDate + punchDateTxt.getText().toString()
                + MenaMeConstants.AttendancePunch + punchTimeTxt.getText().toString()
                + MenaMeConstants.latitude + location.getLatitude()
                + MenaMeConstants.longitude + location.getLongitude()
                + MenaMeConstants.locationDescription + locationDescription
                + MenaMeConstants.sourceChannel + MenaMeConstants.sourceChannelValue
                + MenaMeConstants.returnType;
        // The whole parameter string is encrypted and appended after the endpoint and vars prefix.
        String request = url + MenaMeConstants.timeAttendanceAPI + MenaMeConstants.vars + Encryption.encrypt(data);
        punchAsyncTask = new PunchAsyncTask();
        punchAsyncTask.execute(request);
    }

    /**
     * Resolves at most one address and joins its lines with ", ". An address with no lines yields
     * an empty string, and any exception yields null; in both cases the coordinates are kept.
     */
    private class AddressAsyncTask extends AsyncTask<Location, Void, String> {
        @Override
        protected String doInBackground(Location... locations) {
            try {
                List<Address> addresses = new Geocoder(getActivity(), Locale.getDefault())
                        .getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            text.append(", ");
                        }
                        text.append(address.getAddressLine(i));
                    }
                    return text.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            // Results that arrive after the fragment is detached, or that are blank, are dropped.
            if (isAdded() && address != null && address.trim().length() > 0) {
                locationDescription = address;
                punchLocationTxt.setText(address);
            }
        }
    }

    /**
     * Sends one punch request. The button stays disabled and the spinner visible until the reply
     * is handled, which blocks overlapping punches.
     */
    private class PunchAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            punchButton.setEnabled(false);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the part before '?' is logged, so the encrypted parameters stay out of the log.
            Log.d("", "Menaitech_2018 " + params[0].split("\\?")[0]);
            try {
                return new JSONParser().getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch returns an empty string. Parsing that fails in onPostExecute, so
                // the user sees the unknown-error dialog.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Once the fragment is detached, getActivity would be null, so the reply is discarded.
            if (!isAdded()) return;
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            punchButton.setEnabled(true);
            try {
                JSONObject jsonObject = new JSONParser().getJSONFromContent(result);
                // A reply without "status" throws here and falls through to the unknown-error
                // dialog.
                String status = jsonObject.getString("status");
                String message = jsonObject.optString("message");
                // Only status "1" counts as success. An empty success message becomes the
                // localized default, and the dialog is built with 14 rather than the 2 used for
                // failures.
                if (status.equals("1")) {
                    if (message.length() == 0) {
                        message = LanguageManager.getInstance().getLocalizedString("attendenceRequestSuccessfull", getResources().getString(R.string.attendance_recorded));
                    }
                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), message.length() > 0 ? message : getString(R.string.unknownError), 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
            }
            // The dialog is kept in cdd so the click handler can ignore taps while it is visible.
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Updates are stopped while paused. onResume registers them again.
            locationManager.removeUpdates(locationListener);
        }
        if (addressAsyncTask != null) {
            addressAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (punchAsyncTask != null) {
            // Cancelling stops onPostExecute from touching views that no longer exist.
            punchAsyncTask.cancel(true);
        }
    }
}
