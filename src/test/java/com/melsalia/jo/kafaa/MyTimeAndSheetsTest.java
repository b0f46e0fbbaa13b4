/*
 * Robolectric tests that drive the app's time-management and financial-sheet screens the way a
 * user would, by signing in, opening a menu entry, filling forms through real pickers and lists,
 * and tapping submit. Each test then checks two sides: what the screen shows, read from views or
 * `driver.screen()`, and what reached the fake backend, read through `server.data().records(kind,
 * employee)` for stored rows and `server.received(api)` for raw calls. The private helpers wrap
 * the slow parts: waiting for asynchronous loads with `driver.settle`, finding dialogs by fragment
 * tag, walking view trees for texts, and catching the chooser intent that hands over a downloaded
 * PDF. Every test starts by signing in, so each helper assumes the screen it names is already in
 * front.
 */
package com.melsalia.jo.kafaa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.BalanceVacations;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.FinanicalSheetMenu;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.PFSheetActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipDetailsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.TaxSheetFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.HistoryAttendance;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MissingPunches.AddMissingPunches;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.PlannedVacation.PlannedVacationActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.RosterSchedule.RosterScheduleActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeSheet.TimeSheetEntry;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.ui.TimeAttendanceWidgets;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My time management and my financial sheets, as employee 1001 (the missing punches, the roster and the salary slip as 1002). */
public class MyTimeAndSheetsTest extends AppTestBase {

    /**
     * Looks the id up in whatever activity the driver currently holds, so it sees the screen in
     * front at the moment of the call and not the one that was open when the test began.
     */
    private View view(int id) {
        return driver.current.findViewById(id);
    }

    /** Signs in and closes the card that the home screen shows first. */
    private void signInAndCloseCard(String code) {
        // The code is passed as both arguments of `signIn`, so each test employee signs in with a
        // password equal to their number.
        signIn(code, code, true);
        closeCard();
    }

    /**
     * Menu entry 4 leads to `MyTimeManagement` for employee 1001; tests that need employee 1002
     * repeat these steps by hand instead.
     */
    private MyTimeManagement timeManagement() {
        signInAndCloseCard("1001");
        openMenu(4);
        return shown(MyTimeManagement.class);
    }

    /**
     * Opens the missing-punch form once it has shown today's punches, then picks the day of June 2024 and waits
     * for its two punch rows.
     */
    private void openMissingPunchesOf(int day) {
        click(view(R.id.addMissingPunches));
        View form = shown(AddMissingPunches.class).getView();
        // The first wait lets the form finish its initial load of today's punches. Picking a date
        // before that could race with the earlier answer and leave today's rows in the container.
        assertTrue(driver.settle(() -> loaded(form), 10000));
        pickDate(view(R.id.dateLinearLayout), "date", 2024, Calendar.JUNE, day);
        // Changing the date starts a second load, so the test waits again until exactly two rows
        // are in the container. Days used by the tests carry one shift row and one function row.
        assertTrue(driver.settle(() -> loaded(form) && ((ViewGroup) view(R.id.itemsContainer)).getChildCount() == 2, 10000));
    }

    /** The text of the app's message dialog ("pop"). */
    private String message() {
        // The message is a framework `android.app.DialogFragment` tagged "pop", unlike the pickers
        // and follow-up lists, which are support-library fragments.
        DialogFragment pop = dialog("pop");
        assertNotNull("a message shows", pop);
        return ((TextView) pop.getView().findViewById(R.id.messageTxt)).getText().toString();
    }

    /** Taps the message's button and lets the screen react. */
    private void closeMessage() {
        click(dialog("pop").getView().findViewById(R.id.noButton));
        // The boolean from `settle` is ignored on purpose, so a message that lingers does not fail
        // here; the next `shown(...)` check catches a screen that did not move on.
        driver.settle(() -> driver.current.getFragmentManager().findFragmentByTag("pop") == null, 5000);
    }

    /** The device reports this place through its location provider. */
    private static Location place(double latitude, double longitude) {
        // A GPS fix with 5 m accuracy, time-stamped now, so the app does not throw it away as
        // stale or coarse before showing the place.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** Taps a date field and sets the date in the picker that opens under the tag (month 0-11). */
    private void pickDate(View field, String tag, int year, int month, int day) {
        click(field);
        // The month is 0-based as in `Calendar`, so `Calendar.JUNE` (5) selects June. Setting the
        // date on the picker and pressing OK goes through the app's own date-set callback.
        DatePickerDialog dialog = (DatePickerDialog) pickerDialog(tag);
        dialog.getDatePicker().updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for the picker fragment under this tag to go away, so a following `pickDate` with
        // the same tag cannot find the old dialog.
        driver.settle(() -> ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag) == null, 3000);
    }

    /** Taps a time field and sets the time in the picker that opens under the tag. */
    private void pickTime(View field, String tag, int hour, int minute) {
        click(field);
        TimePickerDialog dialog = (TimePickerDialog) pickerDialog(tag);
        // `TimePickerDialog` does not expose its picker, so it is found by the platform's own
        // "timePicker" view id. The hour is 24-hour, so 17 is 5 PM.
        TimePicker picker = dialog.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(hour);
        picker.setMinute(minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(() -> ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag) == null, 3000);
    }

    private android.app.Dialog pickerDialog(String tag) {
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the found dialog back out.
        android.app.Dialog[] found = new android.app.Dialog[1];
        assertTrue("picker " + tag, driver.settle(() -> {
            android.support.v4.app.Fragment f = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag);
            found[0] = f == null ? null : ((android.support.v4.app.DialogFragment) f).getDialog();
            // The fragment can exist before its dialog is created or shown, so both are required
            // before the picker counts as open.
            return found[0] != null && found[0].isShowing();
        }, 5000));
        return found[0];
    }

    /** Opens a list of choices by tapping its field, then taps the row at the position. */
    private void choose(int fieldId, int listId, int position) {
        click(view(fieldId));
        ListView list = (ListView) view(listId);
        // Opening the field loads its choices, possibly from the server, so the test waits until
        // the list is visible and holds more rows than the requested position.
        assertTrue(driver.settle(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > position, 10000));
        click(row(list, position));
    }

    /** Taps the arrow beside a drop-down (a Spinner) and the row of the choice in the list that opens. */
    private void pick(View arrow, Spinner spinner, String choice) {
        click(arrow);
        // The position comes from the Spinner's own adapter, so the row matches the choice text
        // whatever the list's order is.
        int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(choice);
        List<android.app.Dialog> shown = dialogsShown();
        // The Spinner opens its choices as an `AlertDialog`, and the newest dialog on screen is
        // the one just opened by the arrow tap.
        ListView list = ((AlertDialog) shown.get(shown.size() - 1)).getListView();
        click(row(list, position));
        // Confirms that the tap really changed the selection, since a wrong row would otherwise
        // pass silently.
        assertEquals(choice, spinner.getSelectedItem());
    }

    /** The texts of the value fields under the view (its labels, which have no id, left out). */
    private static List<String> values(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so nothing under a hidden row or section is
        // reported.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Only TextViews with an id and non-empty text count. Labels have no id, and empty fields
        // add nothing. Edit fields are TextViews too, so typed values are included.
        if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Depth-first, parent before children, so the list keeps the on-screen reading order
            // of the form, such as the shift, then its entry and exit times, then the function.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(values(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Opens a follow-up list (a dialog under "popupForm"), taps its first request open; the texts it then shows. */
    private List<String> followUp(int openerId) {
        click(view(openerId));
        android.support.v4.app.Fragment[] shownList = new android.support.v4.app.Fragment[1];
        assertTrue(driver.settle(() -> {
            // The follow-up list is a support dialog fragment tagged "popupForm". Both the
            // fragment and its view must exist before the list inside can be searched.
            shownList[0] = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag("popupForm");
            if (shownList[0] == null || shownList[0].getView() == null) {
                return false;
            }
            ExpandableListView list = shownList[0].getView().findViewById(R.id.onlineRequestsListView);
            // Child views appear only once the requests have loaded, so a non-empty list means at
            // least one request group is drawn.
            return list.getChildCount() > 0;
        }, 10000));
        ExpandableListView list = shownList[0].getView().findViewById(R.id.onlineRequestsListView);
        // Expands the first request; its details are child rows of that group.
        click(group(list, 0));
        // More than one child view means the group row plus at least one detail row, so the
        // details have been laid out.
        assertTrue(driver.settle(() -> list.isGroupExpanded(0) && list.getChildCount() > 1, 5000));
        // Texts of the whole popup, group row and details together, which the tests search for
        // status and detail lines.
        return AppDriver.texts(shownList[0].getView());
    }

    /** Runs the main looper (without following started activities) until the condition holds. */
    private boolean idle(BooleanSupplier until, long millis) {
        // The limit is wall-clock time, while each pass advances the main looper by 250 ms of
        // simulated time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Only the main looper is driven here, not `driver.settle`, so an activity started by
            // the app stays in the application's started-activity queue for `offeredFile` to read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (until.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the condition never held.
                return false;
            }
        }
        return false;
    }

    /** The app offers the downloaded file: a chooser for viewing it; the file it points to. */
    private File offeredFile() {
        Intent[] chooser = new Intent[1];
        assertTrue("a file is offered", idle(() -> {
            // `getNextStartedActivity` removes each intent it returns, so intents that are not
            // choosers are dropped while the loop searches for one.
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        }, 10000));
        // The chooser wraps the real `ACTION_VIEW` intent, which carries the file's content URI.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // The URI must come from the app's file provider under this authority.
        assertEquals("com.melsalia.jo.kafaa.provider", uri.getAuthority());
        // Maps the provider path back to disk by dropping the "external_files" root. For example
        // "/external_files/Download/slip.pdf" becomes "Download/slip.pdf" under the external
        // storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external_files/", ""));
        assertTrue("downloaded " + file, file.isFile());
        return file;
    }

    private static String read(File file) {
        try {
            // ISO-8859-1 maps every byte to one char, so binary PDF content decodes without errors
            // and plain text markers inside it can be found with `contains`.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String date(Calendar c) {
        // Uses the default time zone and the day/month/year form the app sends, so 9 June 2024
        // gives "09/06/2024".
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** Waits until the attendance screen knows the device's place, taps punch; the message, closed. */
    private void punch(String place) {
        shown(TimeAttendanceActivity.class);
        // The shown place must be exactly "latitude, longitude" as the app formats it. Waiting for
        // it makes sure the punch carries the simulated fix and not an empty location.
        assertTrue(driver.settle(() -> ((TextView) view(R.id.punchLocationTxt)).getText().toString().equals(place), 5000));
        click(view(R.id.punchButton));
        assertEquals("Your attendance has been recorded", message());
        closeMessage();
    }

    @Test
    public void clockInAndOutAtTheDevicePlaceShowInAttendanceHistory() {
        // Location permissions are granted and the GPS provider is enabled before any screen
        // opens, so the attendance screen can subscribe to updates at once.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        timeManagement();

        // clock in from my time management, where the device's location arrives
        click(view(R.id.addAttendance));
        shown(TimeAttendanceActivity.class);
        // The fix is sent only after the attendance screen is shown, so its location listener is
        // already registered to receive it.
        shadowOf(locations).simulateLocation(place(31.953949, 35.910635));
        punch("31.953949, 35.910635");
        shown(MyTimeManagement.class);

        // clock out from the home-screen widget
        click(widgetOnLauncher(TimeAttendanceWidgets.class, R.layout.simple_app_widget).findViewById(R.id.tvWidget));
        punch("31.953949, 35.910635");

        // Both punches are stored for 1001 in order. The first is checked for date and latitude,
        // the second for longitude and place text.
        List<Map<String, Object>> punches = server.data().records("punch", "1001");
        assertEquals(2, punches.size());
        String today = date(Calendar.getInstance());
        assertEquals(today, punches.get(0).get("AttendanceDate"));
        assertEquals("31.953949", punches.get(0).get("latitude"));
        assertEquals("35.910635", punches.get(1).get("longitude"));
        assertEquals("31.953949, 35.910635", punches.get(1).get("locationDescription"));

        openMenu(4);
        shown(MyTimeManagement.class);
        click(view(R.id.attendanceHistory));
        // Submits the history range popup with its preset dates, which must cover today.
        click(supportDialog("popupForm").getView().findViewById(R.id.submitButton));
        shown(HistoryAttendance.class);
        // The history screen writes dates with dots, so "09/06/2024" is looked for as
        // "09.06.2024".
        assertTrue(driver.settle(() -> driver.screen().contains(today.replace("/", ".")), 10000));
        List<String> screen = driver.screen();
        // Each punch time the server stored must appear among the screen's texts.
        assertTrue(screen.toString(), screen.contains(String.valueOf(punches.get(0).get("AttendancePunch"))));
        assertTrue(screen.toString(), screen.contains(String.valueOf(punches.get(1).get("AttendancePunch"))));
    }

    @Test
    public void missingPunchesOfAShiftAndAFunctionAreRequestedAndFollowed() {
        signInAndCloseCard("1002");
        openMenu(4);
        shown(MyTimeManagement.class);
        openMissingPunchesOf(9);
        List<String> rows = values(view(R.id.itemsContainer));
        // The shift row gives its planned range and the recorded entry and exit, then the function
        // row gives its name. Empty time fields are left out by `values`.
        assertEquals(Arrays.asList("09:00 AM - 05:00 PM", "09:07 AM", "05:02 PM", "Prayer break"), rows);

        // The picked time is sent in 12-hour form, so 17:45 reaches the server as "05:45 PM" while
        // the shift's entry keeps its recorded "09:07 AM".
        pickTime(view(2001), "totime", 17, 45);
        pickTime(view(1002), "fromtime", 12, 30);
        pickTime(view(2002), "totime", 12, 50);
        click(view(R.id.submitButton));
        assertEquals("Your missing punch request was sent", message());

        // One request is stored per row: the shift first, then the function with its new exit
        // time.
        List<Map<String, Object>> sent = server.data().records("missingPunch", "1002");
        assertEquals(2, sent.size());
        assertEquals("09/06/2024", sent.get(0).get("AttendanceDate"));
        assertEquals("09:07 AM", sent.get(0).get("EntryTime"));
        assertEquals("05:45 PM", sent.get(0).get("ExitTime"));
        assertEquals("Prayer break", sent.get(1).get("FunctionDesc"));
        assertEquals("12:50 PM", sent.get(1).get("ExitTime"));

        closeMessage();
        shown(MyTimeManagement.class);
        // The new request must show as PENDING, and its expanded details repeat the date, function
        // and exit time that were sent.
        List<String> requests = followUp(R.id.loadPunches);
        assertTrue(requests.toString(), requests.contains("PENDING"));
        String details = requests.toString();
        assertTrue(details, details.contains("Attendance date : 09/06/2024"));
        assertTrue(details, details.contains("Function : Prayer break"));
        assertTrue(details, details.contains("Exit time : 12:50 PM"));
    }

    @Test
    public void aMissingPunchEndingBeforeItStartsIsRefused() {
        timeManagement();
        openMissingPunchesOf(2);
        // An exit at 12:00 before an entry at 12:40 must be refused with the app's time error,
        // before any call to `MissingPunchesAPI`.
        pickTime(view(1002), "fromtime", 12, 40);
        pickTime(view(2002), "totime", 12, 0);
        click(view(R.id.submitButton));
        assertEquals(AppDriver.app().getString(R.string.timeError), message());
        assertEquals(0, server.received("MissingPunchesAPI").size());
    }

    @Test
    public void timeSheetRowsAreSavedOneDeletedAndTheSheetConfirmed() {
        timeManagement();
        click(view(R.id.addTimeSheet));
        shown(TimeSheetEntry.class);
        // The first row uses the form's initial date, project 0 and activity 0 with 5 hours.
        // `addRequest` stores it on the server at once.
        choose(R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, 0);
        choose(R.id.ActivityLinearLayout, R.id.activityListView, 0);
        type(R.id.hoursTxt, "5");
        click(view(R.id.addRequest));
        ListView rows = (ListView) view(R.id.listview_items);
        assertTrue(driver.settle(() -> rows.getAdapter().getCount() == 1, 10000));

        Calendar today = Calendar.getInstance();
        // The date is set to today explicitly, so the stored `TransactionDate` of the second row
        // can be compared with `date(today)`.
        pickDate(view(R.id.dateLinearLayout), "startdate", today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        choose(R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, 1);
        choose(R.id.ActivityLinearLayout, R.id.activityListView, 0);
        type(R.id.hoursTxt, "3");
        click(view(R.id.addRequest));
        assertTrue(driver.settle(() -> rows.getAdapter().getCount() == 2, 10000));
        // Each row's first text joins project, activity and hours, so project 0 and project 1 are
        // told apart by their names.
        assertEquals("Head office, Audit, 5 Hours", AppDriver.texts(row(rows, 0)).get(0));
        assertEquals("New branch, Branch setup, 3 Hours", AppDriver.texts(row(rows, 1)).get(0));

        // Cancelling the first row must remove it both from the list and on the server.
        click(row(rows, 0).findViewById(R.id.cancel));
        assertTrue(driver.settle(() -> rows.getAdapter().getCount() == 1, 10000));
        click(view(R.id.submitButton));
        assertEquals("Your time sheet was sent for approval", message());

        List<Map<String, Object>> sheet = server.data().records("timeSheet", "1001");
        assertEquals(1, sheet.size());
        assertEquals("New branch", sheet.get(0).get("ProjectName"));
        assertEquals("3", sheet.get(0).get("WorkingHours"));
        assertEquals(date(today), sheet.get(0).get("TransactionDate"));
        // The raw call order shows that each added row was saved on its own, the cancel sent a
        // delete, and submit confirmed the sheet. Only the second row remains stored.
        assertEquals(Arrays.asList("Save", "Save", "Delete", "Confirm"), types(server.received("TimeSheetEntryAPI")));

        closeMessage();
        shown(MyTimeManagement.class);
        List<String> requests = followUp(R.id.loadTimeSheet);
        assertTrue(requests.toString(), requests.containsAll(Arrays.asList("New branch", date(today), "3 Hours", "PENDING")));
    }

    /**
     * Collects the "Type" of each call in the order the server received them.
     */
    private static List<String> types(List<Map<String, String>> calls) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> call : calls) {
            out.add(call.get("Type"));
        }
        return out;
    }

    @Test
    public void aTimeSheetRowWithoutAProjectIsNotSent() {
        timeManagement();
        click(view(R.id.addTimeSheet));
        shown(TimeSheetEntry.class);
        // Hours without a project must fail the required-fields check on the device, so
        // `TimeSheetEntryAPI` never receives a call.
        type(R.id.hoursTxt, "4");
        click(view(R.id.addRequest));
        assertEquals(AppDriver.app().getString(R.string.fillrequiredFields), message());
        assertEquals(0, server.received("TimeSheetEntryAPI").size());
    }

    @Test
    public void aPlannedVacationShowsTheBalanceAndIsFollowed() {
        timeManagement();
        click(view(R.id.addplannedVacation));
        shown(PlannedVacationActivity.class);
        // Waits for the balance to load into the info text before any date is picked.
        assertTrue(driver.settle(() -> ((TextView) view(R.id.info)).getText().toString().contains("12"), 10000));
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, 10);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 4);
        // The end is picked before the start. The next test shows that moving the start ten days
        // ahead while the end is left as it is brings up the date error instead.
        pickDate(view(R.id.endDateLinearLayout), "expiredate", to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        pickDate(view(R.id.startDateLinearLayout), "startdate", from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // Both ends count, so a start ten days ahead and an end four days after it give 5 vacation
        // days, for example the 11th through the 15th.
        assertTrue(driver.settle(() -> ((TextView) view(R.id.info)).getText().toString().contains("Vacation days: 5 days"), 10000));
        type(R.id.editText_notes, "Family trip");
        click(view(R.id.submitButton));
        assertEquals("Your planned vacation was sent", message());

        List<Map<String, Object>> planned = server.data().records("plannedVacation", "1001");
        assertEquals(1, planned.size());
        assertEquals(date(from), planned.get(0).get("FromDate"));
        assertEquals(date(to), planned.get(0).get("ToDate"));
        assertEquals("Family trip", planned.get(0).get("notes"));

        closeMessage();
        shown(MyTimeManagement.class);
        List<String> requests = followUp(R.id.loadPlannedVacation);
        // The follow-up row starts with the start date's year and that date, for example "2024 -
        // 11/06/2024".
        assertTrue(requests.toString(), requests.contains(from.get(Calendar.YEAR) + " - " + date(from)));
        assertTrue(requests.toString(), requests.toString().contains("Notes : Family trip"));
    }

    @Test
    public void aPlannedVacationEndingBeforeItStartsIsRefused() {
        timeManagement();
        click(view(R.id.addplannedVacation));
        shown(PlannedVacationActivity.class);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, 10);
        // With only the start moved ten days ahead and the end left as it is, picking the date
        // itself raises the date error.
        pickDate(view(R.id.startDateLinearLayout), "startdate", from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        assertEquals(AppDriver.app().getString(R.string.dateError), message());
        closeMessage();
        type(R.id.editText_notes, "Family trip");
        click(view(R.id.submitButton));
        // A condition that never holds gives the app half a second to send anything, so an empty
        // call list means submit really sent nothing.
        driver.settle(() -> false, 500);
        assertEquals(0, server.received("PlannedVacationAPI").size());
    }

    @Test
    public void theRosterOfAWeekShowsMyShiftsAndDaysOff() {
        signInAndCloseCard("1002");
        openMenu(4);
        shown(MyTimeManagement.class);
        click(view(R.id.loadRosterSchedule));
        shown(RosterScheduleActivity.class);
        Calendar to = Calendar.getInstance();
        // Today plus six days covers 7 calendar days counting both ends, so the roster lists 7
        // rows.
        to.add(Calendar.DATE, 6);
        pickDate(view(R.id.endDateLinearLayout), "expiredate", to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        click(view(R.id.submitButton));
        ListView days = (ListView) view(R.id.rosterListView);
        assertTrue(driver.settle(() -> days.getAdapter() != null, 10000));
        assertEquals(7, days.getAdapter().getCount());
        List<String> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.addAll(AppDriver.texts(row(days, i)));
        }
        assertTrue(week.toString(), week.containsAll(Arrays.asList("Friday", "Saturday", "Day off", "Morning 09:00 - 17:00",
                "Half day 09:00 - 13:00", " - On call", " - " + date(Calendar.getInstance()))));
        assertEquals(date(to), server.received("EmployeeRosterAPI").get(0).get("ToDate"));
    }

    @Test
    public void attendanceHistoryOfADateRangeShowsTheDays() {
        timeManagement();
        click(view(R.id.attendanceHistory));
        View popup = supportDialog("popupForm").getView();
        // 1 to 5 June lies within the 7-day limit; the next test uses 1 to 20 June, which does
        // not.
        pickDate(popup.findViewById(R.id.startDateLinearLayout), "startDate", 2024, Calendar.JUNE, 1);
        pickDate(popup.findViewById(R.id.endDateLinearLayout), "endDate", 2024, Calendar.JUNE, 5);
        click(popup.findViewById(R.id.submitButton));
        shown(HistoryAttendance.class);
        assertTrue(driver.settle(() -> driver.screen().contains("02.06.2024"), 10000));
        List<String> screen = driver.screen();
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Sunday", "Present", "08:02", "16:05")));
        // The end date picked here is the one sent as `ToDate`, in day/month/year form.
        assertEquals("05/06/2024", server.received("AttendanceHistoryAPI").get(0).get("ToDate"));
    }

    @Test
    public void attendanceHistoryOfMoreThanAWeekIsRefused() {
        timeManagement();
        click(view(R.id.attendanceHistory));
        View popup = supportDialog("popupForm").getView();
        pickDate(popup.findViewById(R.id.startDateLinearLayout), "startDate", 2024, Calendar.JUNE, 1);
        pickDate(popup.findViewById(R.id.endDateLinearLayout), "endDate", 2024, Calendar.JUNE, 20);
        click(popup.findViewById(R.id.submitButton));
        // A 20-day range must be refused on the device, with no history call made.
        assertEquals(AppDriver.app().getString(R.string.DateBetween7Days), message());
        assertEquals(0, server.received("AttendanceHistoryAPI").size());
    }

    private FinanicalSheetMenu sheets() {
        signInAndCloseCard("1001");
        // Menu entry 7 leads to the financial sheets for employee 1001.
        openMenu(7);
        return shown(FinanicalSheetMenu.class);
    }

    @Test
    public void mySalarySlipOfAMonthShowsAndDownloads() {
        // Storage permissions are granted up front so the app can write the slip PDF without
        // asking.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signInAndCloseCard("1002");
        openMenu(7);
        shown(FinanicalSheetMenu.class);
        click(view(R.id.loadSalarySlip));
        shown(SalarySlipFragment.class);
        pick(view(R.id.yearImage), (Spinner) view(R.id.spinnerYear), "2024");
        Spinner months = (Spinner) view(R.id.spinnerMonth);
        // The month is chosen by its position in the month Spinner's list, not by name.
        pick(view(R.id.monthImage), months, String.valueOf(months.getAdapter().getItem(5)));
        // The latch holds the server's answers to `getSalarySlipAPI` until it is counted down, so
        // the request is still in flight while the screen is covered.
        CountDownLatch answers = holdAnswers("getSalarySlipAPI");
        click(view(R.id.viewButton));
        assertTrue(driver.settleOn(SalarySlipDetailsActivity.class, 10000));
        // the screen is covered for a moment while the slip loads
        assertTrue(driver.settle(() -> !server.received("getSalarySlipAPI").isEmpty(), 10000));
        // The details screen is paused and resumed after the request left and before its answer
        // arrives, and it must still show the slip once the answer is released.
        driver.pauseAndResume();
        answers.countDown();
        ListView slip = (ListView) view(R.id.salarySlipLstView);
        assertTrue(driver.settle(() -> slip.getAdapter() != null, 10000));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < slip.getAdapter().getCount(); i++) {
            lines.addAll(AppDriver.texts(row(slip, i)));
        }
        // Earnings and deductions carry their signs, and the net is their sum: 800.000 minus
        // 60.000 gives 740.000.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Basic salary", "+800.000", "Social security", "-60.000", "740.000")));

        click(view(R.id.downloadButton));
        String pdf = read(offeredFile());
        // The downloaded file must be a real PDF whose text names the slip's month and year, the
        // employee, and the same net salary.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Salary slip 5/2024") && pdf.contains("1002 Sara Nasser")
                && pdf.contains("Net salary: 740.000"));
    }

    @Test
    public void myVacationBalanceOfAYearShows() {
        sheets();
        click(view(R.id.loadBalanceVacation));
        View popup = supportDialog("popupForm").getView();
        // The year and end date are set in the popup, and both are sent in the inquiry as "2024"
        // and "30/06/2024".
        pick(popup.findViewById(R.id.yearImage), popup.findViewById(R.id.spinnerYear), "2024");
        // the balance at 30 June: six twelfths of the year's 14 days earned, and the 5 days of April taken
        pickDate(popup.findViewById(R.id.endDateLinearLayout), "endDate", 2024, Calendar.JUNE, 30);
        click(popup.findViewById(R.id.submitButton));
        shown(BalanceVacations.class);
        assertTrue(driver.settle(() -> driver.screen().contains("Annual vacation"), 10000));
        // `indexOfSubList` requires these texts in this exact order and next to each other, so
        // each vacation type's values must line up as one row.
        assertTrue(driver.screen().toString(), java.util.Collections.indexOfSubList(driver.screen(),
                Arrays.asList("Annual vacation", "2024", "3", "14", "5", "12", "0", "Sick vacation", "2024", "0", "14", "6", "13", "0")) >= 0);
        assertEquals("2024", server.received("VacationBalanceInquiryAPI").get(0).get("year"));
        assertEquals("30/06/2024", server.received("VacationBalanceInquiryAPI").get(0).get("ToDate"));
    }

    @Test
    public void myTaxSheetOfAPeriodDownloads() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sheets();
        click(view(R.id.loadTaxSheet));
        shown(TaxSheetFragment.class);
        // Only the start date is set, and the sheet's title shows it followed by the period's end.
        // The PDF must list the May 2024 income and tax line.
        pickDate(view(R.id.startDateLinearLayout), "startdate", 2024, Calendar.JANUARY, 1);
        click(view(R.id.submitButton));
        String pdf = read(offeredFile());
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Tax sheet 01/01/2024 - ") && pdf.contains("2024/05: income 1000.000, tax 50.000"));
    }

    @Test
    public void myProvidentFundSheetOfAPeriodDownloads() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sheets();
        click(view(R.id.loadPFSheet));
        shown(PFSheetActivity.class);
        // The provident fund sheet follows the same path as the tax sheet, and its May 2024 line
        // must show the employee and company shares.
        pickDate(view(R.id.startDateLinearLayout), "startdate", 2024, Calendar.JANUARY, 1);
        click(view(R.id.submitButton));
        String pdf = read(offeredFile());
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Provident fund sheet 01/01/2024 - ")
                && pdf.contains("2024/05: employee 50.000, company 50.000"));
    }
}
