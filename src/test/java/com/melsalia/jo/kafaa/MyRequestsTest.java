/*
 * Robolectric tests that drive the employee's request screens: each form reached from MyRequests
 * is filled in and submitted, and the request history dialogs are checked. Each test signs in
 * through myRequests, fills the fields with choose, pickTime, pickDate, attach and type, then
 * submits. It then checks the app's message dialog with done, reads the fake server's record of
 * the call with last, and reopens the kind's history dialog to read its rows. driver.current is
 * the activity being driven, and every id lookup goes through it, so backTo must reset it after a
 * screen opened for a result finishes. The server object records each call body per endpoint and
 * holds seeded data, such as employee 1001's two leave records, that several tests expect.
 */
package com.melsalia.jo.kafaa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.Leave.LeaveActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity2;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.financialclaim.Financial_Claim_Request;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanCalculatorActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan.LoanRequestActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.overtime.OverTime;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.TrainingActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.VacationActivity;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The employee's own requests: each form from MyRequests, and the history dialogs. */
public class MyRequestsTest extends AppTestBase {

    /**
     * Runs before each test so that the chooser in attach can list files on external storage and
     * the attachment download can write its file there.
     */
    @Before
    public void storageMayBeRead() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void leaveRequestIsSentAndListed() {
        myRequests();
        click(view(R.id.addLeave));
        shown(LeaveActivity.class);
        choose(R.id.leaveTypeLinearLayout, R.id.leaveTypeListView, 1);
        // The picker takes 24-hour values, so 12 and 30 here are expected back as "12:30 PM" in
        // the sent fields.
        pickTime(R.id.fromTimeLinearLayout, "fromtime", 10, 0);
        pickTime(R.id.toTimeLinearLayout, "totime", 12, 30);
        type(R.id.resonEdtTxt, "Bank errand");
        click(view(R.id.submitButton));
        // The expected text is read by index from Messages for the current activity, so the check
        // follows whatever wording that table holds.
        done(Messages.getStringMessage(driver.current, 3));

        Map<String, String> sent = last("leaveRequestAPI");
        assertEquals("2", sent.get("transactionInternalType"));
        // The sent hour, minute and AM/PM fields are rebuilt into one string; a minute of 0 must
        // come back as "00" for "10:00 AM" to match.
        assertEquals("10:00 AM", sent.get("fromHour") + ":" + sent.get("fromMinute") + " " + sent.get("fromAMPM"));
        assertEquals("12:30 PM", sent.get("toHour") + ":" + sent.get("toMinute") + " " + sent.get("toAMPM"));
        assertEquals("Bank errand", sent.get("notes"));
        // The new request is expected as the first group of the reopened history.
        DialogFragment history = history(R.id.loadLeaves);
        assertEquals("Leave - Business leave", titles(history).get(0));
        assertTrue(details(history, 0).contains("Bank errand"));
    }

    @Test
    public void pendingLeaveOpensItsAttachmentAndIsWithdrawn() throws IOException {
        myRequests();
        DialogFragment history = history(R.id.loadLeaves);
        // Relies on the server's seeded data: two leave records for employee 1001, with the
        // pending one shown first.
        assertEquals(2, titles(history).size());
        assertEquals("Leave - Personal leave", titles(history).get(0));
        assertEquals("PENDING", statuses(history).get(0));
        assertEquals("APPROVED", statuses(history).get(1));
        // The withdraw row is hidden for a request that is no longer pending.
        assertEquals(View.GONE, child(history, 1).findViewById(R.id.withdrawLayout).getVisibility());

        // the attachment is downloaded to the device and offered to the apps that show it
        click(child(history, 0).findViewById(R.id.attachmentButton));
        // getLatestAlertDialog returns the most recently shown AlertDialog, here the attachment
        // list that the button just opened.
        AlertDialog files = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView names = files.findViewById(R.id.listView);
        String file = ((TextView) row(names, 0).findViewById(R.id.label)).getText().toString();
        assertTrue(file.endsWith("medical-note.pdf"));
        click(row(names, 0));
        // The started intent is a chooser, and its EXTRA_INTENT holds the VIEW intent for the
        // downloaded file.
        Intent offered = startedWithoutFollowing();
        assertEquals(Intent.ACTION_CHOOSER, offered.getAction());
        Intent view = offered.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is expected under the "MenaMe" folder of external storage, with the name shown
        // in the list, and its text must contain the attachment's name.
        File landed = new File(new File(Environment.getExternalStorageDirectory(), "MenaMe"),
                file);
        assertTrue(new String(Files.readAllBytes(landed.toPath()), StandardCharsets.UTF_8).contains("medical-note.pdf"));

        View withdrawLayout = child(history, 0).findViewById(R.id.withdrawLayout);
        assertEquals(View.VISIBLE, withdrawLayout.getVisibility());
        click(withdrawLayout.findViewById(R.id.withdrawButton));
        // Waits up to 10 s for the history to reload with both rows and WITHDRAWN on the first.
        // The size check makes sure index 0 is read only from a full list.
        assertTrue(driver.settle(() -> loaded(history.getView()) && statuses(history).size() == 2 && "WITHDRAWN".equals(statuses(history).get(0)), 10000));
        // The withdraw goes out as approval action "8", and the withdrawn request is expected at
        // index 1 of employee 1001's stored leave records, with workflowStatus "4".
        assertEquals("8", last("workflowApprovalAPI").get("approvalAction"));
        assertEquals("4", server.data().records("leave", "1001").get(1).get("workflowStatus"));
        assertEquals(View.GONE, child(history, 0).findViewById(R.id.withdrawLayout).getVisibility());

        // "+" opens a new leave request in the home screen
        click(history.getView().findViewById(R.id.fab));
        shown(LeaveActivity.class);
    }

    @Test
    public void vacationRequestIsSentFromItsHistory() {
        myRequests();
        openFormFromHistory(R.id.loadVacations, VacationActivity.class);
        choose(R.id.vacationTypeLinearLayout, R.id.vacationTypeListView, 0);
        pickDate(view(R.id.fromDateLinearLayout), "fromdate", 2031, 7, 1);
        pickDate(view(R.id.toDateLinearLayout), "todate", 2031, 7, 10);
        // The resume date is the day after the end date: an end of 10/7/2031 gives 11/7/2031. It
        // is shown here without zero padding, while the sent resumeDate below is "11/07/2031".
        assertEquals("11/7/2031", ((TextView) view(R.id.resumeDateTxt)).getText().toString());
        type(R.id.phoneTxt, "0791234567");
        type(R.id.locationTxt, "Aqaba");
        type(R.id.resonEdtTxt, "Family holiday");
        click(view(R.id.submitButton));
        done(Messages.getStringMessage(driver.current, 4));

        Map<String, String> sent = last("vacationRequestAPI");
        assertEquals("1", sent.get("transactionInternalType"));
        assertEquals("01/07/2031 10/07/2031 11/07/2031",
                sent.get("fromDate") + " " + sent.get("toDateSync") + " " + sent.get("resumeDate"));
        assertEquals("Aqaba", sent.get("place"));
        DialogFragment history = history(R.id.loadVacations);
        assertEquals("Vacation - Annual vacation", titles(history).get(0));
        assertTrue(details(history, 0).contains("Aqaba"));
    }

    @Test
    public void vacationEndingBeforeItStartsIsRefusedAndNotSent() {
        // The dates are reversed (from 10 July, to 1 July), so the form must show message 11 and
        // record no call to vacationRequestAPI.
        myRequests();
        click(view(R.id.addVacation));
        shown(VacationActivity.class);
        choose(R.id.vacationTypeLinearLayout, R.id.vacationTypeListView, 1);
        pickDate(view(R.id.fromDateLinearLayout), "fromdate", 2031, 7, 10);
        pickDate(view(R.id.toDateLinearLayout), "todate", 2031, 7, 1);
        click(view(R.id.submitButton));
        done(Messages.getStringMessage(driver.current, 11));
        assertTrue(server.received("vacationRequestAPI").isEmpty());
    }

    @Test
    public void overtimeRequestIsSentWithItsProjectActivity() {
        myRequests();
        openFormFromHistory(R.id.loadOvertimes, OverTime.class);
        choose(R.id.overtimeTypeLinearLayout, R.id.overtimeTypeListView, 1);
        // Choosing the project also makes the form call GetDistributionScopeAPI with the project's
        // id, which the test checks below.
        choose(R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, 0);
        choose(R.id.ActivityLinearLayout, R.id.activityListView, 1);
        pickTime(R.id.fromTimeLinearLayout, "fromtime", 17, 0);
        pickTime(R.id.toTimeLinearLayout, "totime", 19, 30);
        type(R.id.resonEdtTxt, "Month-end closing");
        click(view(R.id.submitButton));
        done("Your overtime request was sent");

        Map<String, String> sent = last("OverTimeRequestAPI");
        // The list positions chosen above map to the sent ids: overtime type 2, project 1 and
        // activity 12.
        assertEquals("2 1 12", sent.get("trans_internal_type") + " " + sent.get("project") + " " + sent.get("activity"));
        assertEquals("1", last("GetDistributionScopeAPI").get("project"));
        // 17:00 is expected as hour "05" and minute "0" with PM, so unlike the leave form this
        // form does not pad the minute.
        assertEquals("05:0 PM - 07:30 PM", sent.get("f_hour") + ":" + sent.get("f_min") + " " + sent.get("f_AmPm")
                + " - " + sent.get("t_hour") + ":" + sent.get("t_min") + " " + sent.get("t_AmPm"));
        DialogFragment history = history(R.id.loadOvertimes);
        assertEquals("Overtime - Holiday overtime", titles(history).get(0));
        assertTrue(details(history, 0).contains("Payroll"));
    }

    @Test
    public void loanRequestTakesTheAmountWorkedOutByTheCalculator() {
        // The home activity is kept because the loan calculator is a separate activity whose
        // result backTo must hand back to it.
        BaseActivityHome home = (BaseActivityHome) myRequests().getActivity();
        openFormFromHistory(R.id.loadLoans, LoanRequestActivity.class);
        choose(R.id.LinearLayoutLoanType, R.id.listview_loanTypes, 0);
        // Choosing loan type 0 fills an amount of 600.000 over 6 payments, so the installment is
        // 600 / 6 = 100.000.
        assertTrue(driver.settle(() -> "100.000".equals(text(R.id.loan_text_installment)), 10000));
        assertEquals("600.000 6", text(R.id.loan_text_amoumt) + " " + text(R.id.loan_text_payments));

        click(view(R.id.btnLoanCalculate));
        assertTrue(driver.settleOn(LoanCalculatorActivity.class, 10000));
        type(R.id.editTextDays, "20");
        click(view(R.id.tvCalculate));
        // With 20 days entered, the calculator's amount is expected to end in 800.000.
        assertTrue(driver.settle(() -> text(R.id.tvAmount).endsWith("800.000"), 10000));
        click(view(R.id.buttonOk));
        backTo(home);
        // The calculator result replaces the amount, and the installment becomes 800 / 6 =
        // 133.333, shown to three decimals.
        assertEquals("800.000 133.333", text(R.id.loan_text_amoumt) + " " + text(R.id.loan_text_installment));
        // Of all loanRequestAPI calls, reduce keeps the last whose loanCalculationMethod is "3".
        // get() throws NoSuchElementException if there is no such call.
        Map<String, String> installment = server.received("loanRequestAPI").stream()
                .filter(call -> "3".equals(call.get("loanCalculationMethod"))).reduce((a, b) -> b).get();
        // The transaction date must equal today's date in MenaMeUtill.formatCalendar's format, and
        // the channel must be "android".
        assertEquals("3 android " + MenaMeUtill.formatCalendar(Calendar.getInstance()), installment.get("loanCalculationMethod")
                + " " + installment.get("sourceChannel") + " " + installment.get("transactionDate"));

        type(R.id.editText_details, "New laptop");
        click(view(R.id.buttonSubmit));
        done(Messages.getStringMessage(driver.current, 7));
        Map<String, String> sent = last("loanRequestAPI");
        assertEquals("800.000 6 1", sent.get("loanAmount") + " " + sent.get("noOfPayment") + " " + sent.get("transactionInternalType"));
        DialogFragment history = history(R.id.loadLoans);
        assertEquals("Loan - Personal loan", titles(history).get(0));
        assertTrue(details(history, 0).contains("800.000"));
    }

    @Test
    public void financialClaimIsSentWithItsReceipt() throws IOException {
        myRequests();
        openFormFromHistory(R.id.loadFinancials, Financial_Claim_Request.class);
        choose(R.id.expensetypeLinearLayout, R.id.expenseTypeListView, 0);
        type(R.id.amountTxt, "35.500");
        type(R.id.resonEdtTxt, "Taxi to the client");
        // attach returns the name that the server stored for the upload, and both the sent
        // Attachment field and the history list must carry that name.
        String stored = attach(view(R.id.uoloadImageLinearLayout), "taxi-receipt.pdf", "receipt");
        click(view(R.id.submitButton));
        done("Your financial claim was sent");

        Map<String, String> sent = last("FinancialClaimRequestAPI");
        assertEquals("1 35.500 " + stored, sent.get("expense_type") + " " + sent.get("amount") + " " + sent.get("Attachment"));
        DialogFragment history = history(R.id.loadFinancials);
        assertEquals("Financial claim - Transport", titles(history).get(0));
        assertEquals(stored, attachments(history, 0).get(0));
    }

    @Test
    public void trainingRequestCarriesItsExpensesAndAnAttachedBusinessTrip() throws IOException {
        BaseActivityHome home = (BaseActivityHome) myRequests().getActivity();
        openFormFromHistory(R.id.loadTrainings, TrainingActivity.class);
        choose(R.id.LinearLayout_requestType, R.id.listview_requestType, 0);
        choose(R.id.LinearLayout_TrainingTypes, R.id.listview_types, 0);
        choose(R.id.LinearLayout_course, R.id.listview_course, 0);
        choose(R.id.LinearLayout_site, R.id.listview_site, 1);
        // check is used instead of click because the radio button has no click listener for click
        // to use.
        check((android.widget.RadioButton) view(R.id.reasonCheckBoxPlan));
        type(R.id.editText_details, "Advanced formulas");
        String outline = attach(view(R.id.uoloadImageLinearLayout), "course-outline.pdf", "outline");
        click(view(R.id.buttonNext));

        // two expense lines
        choose(R.id.editTextExpenseType, R.id.listViewChooser, 0);
        type(R.id.editText_amount, "150");
        click(view(R.id.btnPlus));
        choose(R.id.editTextExpenseType, R.id.listViewChooser, 1);
        type(R.id.editText_amount, "80");
        click(view(R.id.btnPlus));
        // Each tap on the plus button adds the chosen type and amount as one row, so two taps give
        // two rows.
        assertEquals(2, ((ListView) view(R.id.listViewChosenItems)).getCount());
        reach(row((ListView) view(R.id.listViewChosenItems), 1));

        // the business trip, in its own screen
        click(view(R.id.LinearLayoutAddBusinessTrip));
        // Waits up to 10 s for the business-trip screen to become current.
        assertTrue(driver.settleOn(BusinessTripActivity2.class, 10000));
        tripForm("Course in Dubai", "invitation.pdf");
        Calendar from = inDays(14);
        // One leg from country 0, city 0 to country 1, city 0, starting in 14 days and ending in
        // 18.
        addDestination(0, 0, 1, 0, from, inDays(18));
        click(view(R.id.buttonNext));
        // Next in the trip screen finishes it, and backTo delivers its result to home before Next
        // is tapped again in the training form to submit.
        backTo(home);
        click(view(R.id.buttonNext));
        done(driver.current.getString(R.string.trainingRequestSuccessfull));

        Map<String, String> sent = last("TrainingRequestAPI");
        assertEquals("1 1 1 2 " + outline, sent.get("trainingRequestType") + " " + sent.get("trainingTypes") + " "
                + sent.get("trainingCourse") + " " + sent.get("trainingSite") + " " + sent.get("image"));
        // Expense positions 0 and 1 are sent as type ids 1 and 2, with each amount as a string.
        assertEquals("[{\"type\":1,\"amount\":\"150\"},{\"type\":2,\"amount\":\"80\"}]", sent.get("expenses"));
        JsonObject trip = JsonParser.parseString(sent.get("BusinessTripDetails")).getAsJsonObject();
        assertEquals("1 1", trip.get("travel_method").getAsString() + " " + trip.get("accommodation_type").getAsString());
        // The trip's destination field is itself a JSON string inside the trip object, so it is
        // parsed a second time into an array.
        JsonArray legs = JsonParser.parseString(trip.get("destination").getAsString()).getAsJsonArray();
        assertEquals(1, legs.size());
        // Positions 0/0 and 1/0 are expected to map to country 1, city 11 and country 2, city 21.
        assertEquals("1 11 2 21", legs.get(0).getAsJsonObject().get("from_country").getAsString() + " "
                + legs.get(0).getAsJsonObject().get("from_city").getAsString() + " "
                + legs.get(0).getAsJsonObject().get("to_country").getAsString() + " "
                + legs.get(0).getAsJsonObject().get("to_city").getAsString());
        DialogFragment history = history(R.id.loadTrainings);
        assertEquals("Training - Excel for accountants", titles(history).get(0));
        String details = details(history, 0);
        assertTrue(details, details.contains("Course fee 150, Travel 80"));
        assertTrue(details, details.contains("Jordan (Amman) - United Arab Emirates (Dubai)"));
    }

    @Test
    public void businessTripIsSentWithTwoDestinations() throws IOException {
        myRequests();
        click(view(R.id.addBusiness));
        shown(BusinessTripActivity.class);
        String plan = tripForm("Client visits", "trip-plan.pdf");
        addDestination(0, 0, 1, 0, inDays(7), inDays(9));
        // The second leg passes -1, so it starts where the first ended. With no dates given, the
        // dialog fills them itself.
        addDestination(-1, -1, 0, 1, null, null);
        assertEquals(2, ((ListView) view(R.id.listViewDestinations)).getCount());
        reach(row((ListView) view(R.id.listViewDestinations), 1));
        click(view(R.id.buttonNext));
        done(driver.current.getString(R.string.businessRequestSuccessfull));

        Map<String, String> sent = last("BusinessTripRequestAPI");
        // Only tripType is trimmed before comparison, so spaces around the sent value do not
        // matter for it.
        assertEquals("2 2 " + plan, sent.get("tripType").trim() + " " + sent.get("route") + " " + sent.get("image"));
        assertEquals(2, JsonParser.parseString(sent.get("destination")).getAsJsonArray().size());
        assertEquals("1 1", sent.get("travel_method") + " " + sent.get("accommodation_type"));
        DialogFragment history = history(R.id.loadBusiness);
        assertEquals("Business trip - International", titles(history).get(0));
        String details = details(history, 0);
        assertTrue(details, details.contains("Jordan (Amman) - United Arab Emirates (Dubai), " + date(inDays(7)) + " - " + date(inDays(9))));
        // The second leg's date is expected to be inDays(10), one day after the first leg's end at
        // inDays(9).
        assertTrue(details, details.contains("United Arab Emirates (Dubai) - Jordan (Irbid), " + date(inDays(10))));
    }

    @Test
    public void miscellaneousRequestIsSentWithItsAttachment() throws IOException {
        myRequests();
        click(view(R.id.addMis));
        shown(MiscellaneousRequestsActivity.class);
        choose(R.id.requestedItemLinearLayout, R.id.requestedItemListView, 0);
        type(R.id.reasonEdtTxt, "The old one broke");
        type(R.id.notesEdtTxt, "14 inch");
        // The attachment's content is "quote", and the name the server stored for the upload is
        // what both the request and the history must show.
        String quote = attach(view(R.id.uoloadImageLinearLayout), "laptop-quote.pdf", "quote");
        click(view(R.id.submitButton));
        done("Your request was sent");

        Map<String, String> sent = last("otherRequestAPI");
        assertEquals("1 " + quote, sent.get("requestedItem") + " " + sent.get("Attachment"));
        DialogFragment history = history(R.id.loadMiss);
        assertEquals("Laptop", titles(history).get(0));
        assertTrue(details(history, 0).contains("The old one broke"));
        assertEquals(quote, attachments(history, 0).get(0));
    }

    // ---------------------------------------------------------------- helpers

    private MyRequests myRequests() {
        // Signs in as employee 1001, closes the card shown after sign-in, opens menu entry 3 and
        // returns the MyRequests fragment once it shows. Every test starts from here.
        signIn("1001", "1001", true);
        closeCard();
        openMenu(3);
        return shown(MyRequests.class);
    }

    private View view(int id) {
        // Looks up the id in the current activity only, so views inside dialog fragments are not
        // found and the result is null.
        return driver.current.findViewById(id);
    }

    private Map<String, String> last(String endpoint) {
        // Returns the body of the most recent call to the endpoint as field names to string
        // values. It fails with "no call to" the endpoint when none was recorded.
        List<Map<String, String>> calls = server.received(endpoint);
        assertTrue("no call to " + endpoint, !calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /** Opens a list of choices by tapping its field, then taps the row at the position. */
    private void choose(int fieldId, int listId, int position) {
        // Searches from the window's decor view, so the field and list may sit anywhere in the
        // current activity's window.
        choose(driver.current.getWindow().getDecorView(), fieldId, listId, position);
    }

    /**
     * Takes a root so the same steps work inside a dialog's own view. It waits until the list is
     * visible and has more rows than the position; position 1, for example, needs at least 2 rows.
     */
    private void choose(View root, int fieldId, int listId, int position) {
        click(root.findViewById(fieldId));
        ListView list = root.findViewById(listId);
        assertTrue("choices of " + list, driver.settle(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > position && list.getVisibility() == View.VISIBLE, 10000));
        click(row(list, position));
    }

    /** Taps a time field and sets the time in the picker that opens under the tag. */
    private void pickTime(int fieldId, String tag, int hour, int minute) {
        click(view(fieldId));
        // The picker is a dialog fragment found by its tag; its TimePicker is dug out of the
        // dialog's view tree.
        TimePickerDialog dialog = (TimePickerDialog) picker(tag);
        TimePicker wheels = find(dialog.getWindow().getDecorView(), TimePicker.class);
        reach(wheels);
        // setHour takes 24-hour values, so 17 is 5 PM in the form.
        wheels.setHour(hour);
        wheels.setMinute(minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits up to 2 s for the dialog to close; the test goes on even if it has not.
        driver.settle(() -> !dialog.isShowing(), 2000);
    }

    /** Taps a date field and sets the date (month from 1) in the picker that opens under the tag. */
    private void pickDate(View field, String tag, int year, int month, int day) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) picker(tag);
        reach(dialog.getDatePicker());
        // DatePicker months count from 0, so July, passed as 7, becomes 6 here.
        dialog.getDatePicker().updateDate(year, month - 1, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(() -> !dialog.isShowing(), 2000);
    }

    /** The dialog of a picker fragment (it has no view of its own) once it shows. */
    private android.app.Dialog picker(String tag) {
        // A one-element array holds the dialog found on the last poll, because the lambda can only
        // capture effectively final locals.
        android.app.Dialog[] shown = new android.app.Dialog[1];
        // Waits up to 10 s for a fragment with the tag to exist with a showing dialog. Until then,
        // a missing fragment or dialog leaves null and the poll repeats.
        assertTrue("picker " + tag, driver.settle(() -> {
            DialogFragment picker = (DialogFragment) ((FragmentActivity) driver.current)
                    .getSupportFragmentManager().findFragmentByTag(tag);
            shown[0] = picker == null ? null : picker.getDialog();
            return shown[0] != null && shown[0].isShowing();
        }, 10000));
        return shown[0];
    }

    /** The app's message dialog, checked and closed with its button. */
    private void done(String message) {
        // The message dialog is a framework DialogFragment under the tag "pop", unlike the
        // history, which is a support one.
        android.app.DialogFragment pop = dialog("pop");
        assertEquals(message, ((TextView) pop.getView().findViewById(R.id.messageTxt)).getText().toString());
        click(pop.getView().findViewById(R.id.noButton));
        // Waits up to 5 s for the dialog to be removed, so the next step does not tap through it.
        driver.settle(() -> !pop.isAdded(), 5000);
    }

    /** Taps a file of the device's storage in the chooser that the attachment field opens; gives the name the upload got. */
    private String attach(View field, String name, String content) throws IOException {
        // The file is written to device storage first, so the chooser can list it. The upload
        // count is taken before the tap so that a new upload can be told apart.
        writeDeviceFile(name, content);
        int uploads = server.received("uploadFileAPI").size();
        click(field);
        AlertDialog source = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the first dialog is the choice that leads to the device's file
        // list.
        click(source.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Running the main looper lets the chooser dialog show, so the next getLatestAlertDialog
        // returns it and not the source dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView files = chooser.getListView();
        for (int i = 0; i < files.getCount(); i++) {
            View entry = row(files, i);
            // Each chooser row is a TextView whose text is a file name, matched exactly against
            // the name written above.
            if (name.equals(((TextView) entry).getText().toString())) {
                click(entry);
                View loading = field;
                // Walks up from the field to the first ancestor that contains the loading image,
                // and uses that view as the form whose loading is waited on.
                while (loading.findViewById(R.id.loadingImageView) == null) {
                    loading = (View) loading.getParent();
                }
                View form = loading;
                // Waits up to 10 s for one more upload call than before and for the form to finish
                // loading.
                assertTrue("uploaded " + name, driver.settle(() -> server.received("uploadFileAPI").size() > uploads
                        && loaded(form), 10000));
                List<Map<String, Object>> stored = server.data().records("upload");
                // The name is the fileName of the newest stored upload record, which may differ
                // from the device file's name.
                return String.valueOf(stored.get(stored.size() - 1).get("fileName"));
            }
        }
        // Reached only when no row matches the name.
        throw new AssertionError("no " + name + " in the chooser");
    }

    /** Opens a kind's history dialog from MyRequests and waits for its rows. */
    private DialogFragment history(int loadId) {
        click(view(loadId));
        // The history is a support DialogFragment under the tag "popupForm", the same tag that the
        // destination dialog uses.
        DialogFragment history = supportDialog("popupForm");
        ExpandableListView list = history.getView().findViewById(R.id.onlineRequestsListView);
        // Waits up to 10 s for the expandable list to get its adapter and for the dialog to finish
        // loading, so row reads do not see an empty list.
        assertTrue("history rows", driver.settle(() -> list.getExpandableListAdapter() != null && loaded(history.getView()), 10000));
        return history;
    }

    /** Opens a kind's history dialog from MyRequests, then a new request of the kind with its "+". */
    private void openFormFromHistory(int loadId, Class<? extends android.support.v4.app.Fragment> form) {
        DialogFragment history = history(loadId);
        // The history's "+" button opens a new form of the same kind, and shown waits for that
        // fragment.
        click(history.getView().findViewById(R.id.fab));
        shown(form);
    }

    private ExpandableListView rows(DialogFragment history) {
        return history.getView().findViewById(R.id.onlineRequestsListView);
    }

    private List<String> titles(DialogFragment history) {
        return groupTexts(history, R.id.requestTxt);
    }

    private List<String> statuses(DialogFragment history) {
        return groupTexts(history, R.id.statesTxt);
    }

    /**
     * Reads the text view with the id from each group header, for every group the adapter reports,
     * in list order.
     */
    private List<String> groupTexts(DialogFragment history, int id) {
        ExpandableListView list = rows(history);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.add(((TextView) group(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The row opened under the request (opened with a tap on its header): its details, attachment and withdraw button. */
    private View child(DialogFragment history, int group) {
        ExpandableListView list = rows(history);
        // A tap on an already expanded header would collapse it, so the header is tapped only when
        // the group is closed. The child row exists only while the group is open.
        if (!list.isGroupExpanded(group)) {
            click(group(list, group));
        }
        // Each request has one child row, at index 0, holding its details, attachment and withdraw
        // views.
        return child(list, group, 0);
    }

    private String details(DialogFragment history, int group) {
        return ((TextView) child(history, group).findViewById(R.id.childTxt)).getText().toString();
    }

    /**
     * Taps a radio button as a person does (a touch at the middle of it) and checks that it took the tap. A radio
     * button answers a tap by itself, without a click listener, which AppTestBase.click asks for.
     */
    private void check(android.widget.CompoundButton radio) {
        // reach returns the window view that the touch events are dispatched to.
        View window = reach(radio);
        snap("check-" + idName(radio));
        // The radio button's visible rectangle gives the point to touch; the events use its exact
        // centre.
        android.graphics.Rect shown = new android.graphics.Rect();
        radio.getGlobalVisibleRect(shown);
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN then UP, both with the same down time, form one tap. The main looper runs 200 ms
        // after each so the button handles it.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), action,
                    shown.exactCenterX(), shown.exactCenterY(), 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertTrue("a tap on " + idName(radio) + " does not check it", radio.isChecked());
    }

    private static String idName(View v) {
        // getResourceEntryName throws Resources.NotFoundException for a view whose id is not a
        // resource, such as one with no id.
        return v.getResources().getResourceEntryName(v.getId());
    }

    /** The first view of the class in the tree (the wheels that a picker dialog shows). */
    private static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth first, checking a view before its children, and returns null when no view
        // of the class is in the tree.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A screen started for a result has finished: its result goes back to the home screen. */
    private void backTo(BaseActivityHome home) {
        // Waits up to 5 s for the started screen to be finishing before its result is read.
        android.app.Activity finished = driver.current;
        assertTrue(driver.settle(finished::isFinishing, 5000));
        // driver.current is switched first so that later view lookups search the home screen.
        driver.current = home;
        // The finished screen's result code and intent are handed to home by hand with
        // receiveResult, matched by the finished screen's intent.
        shadowOf(home).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // The condition is always false, so this just lets the app run for 500 ms while home
        // handles the result.
        driver.settle(() -> false, 500);
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar carries over month ends: 25 January plus 14 days gives 8 February.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static String date(Calendar day) {
        // Formats as day/month/year with zero padding, e.g. 9 July 2031 gives "09/07/2031", the
        // form the history details are matched against.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
    }

    /** The first page of the business-trip form: international, round trip, by air, hotel, a reason and a file. */
    private String tripForm(String reason, String file) throws IOException {
        // Positions 1, 1, 0 and 0 of the four lists give the trip this javadoc names:
        // international, round trip, by air, hotel.
        choose(R.id.tripTypeLinearLayout, R.id.tripTypeListView, 1);
        choose(R.id.routeTypeLinearLayout, R.id.routeTypeListView, 1);
        choose(R.id.travelMethodLinearLayout, R.id.travelMethodListView, 0);
        choose(R.id.accomodationTypeLinearLayout, R.id.accomodationTypeListView, 0);
        type(R.id.reasonEditTxt, reason);
        // The reason text is also the attached file's content. The stored name is returned so
        // callers can match it against the sent request.
        String stored = attach(view(R.id.uoloadImageLinearLayout), file, reason);
        click(view(R.id.buttonNext));
        return stored;
    }

    /**
     * Adds a destination in the form's dialog: countries and cities by position (a leg after the
     * first starts where the last ended: from -1), dates when given (else as the dialog fills them).
     */
    private void addDestination(int fromCountry, int fromCity, int toCountry, int toCity, Calendar from, Calendar to) {
        // The destination dialog shows under "popupForm", and every lookup below is scoped to its
        // view, which the activity lookup would not reach.
        click(view(R.id.buttonAdd));
        DialogFragment form = supportDialog("popupForm");
        View root = form.getView();
        // A negative fromCountry skips both from fields, leaving the start the form fills from the
        // last leg.
        if (fromCountry >= 0) {
            choose(root, R.id.fromCountryLinearLayout, R.id.fromCountryListView, fromCountry);
            choose(root, R.id.fromCityLinearLayout, R.id.fromCityListView, fromCity);
        }
        choose(root, R.id.toCountryLinearLayout, R.id.toCountryListView, toCountry);
        choose(root, R.id.toCityLinearLayout, R.id.toCityListView, toCity);
        // When from is given, to must also be given, because both date pickers are set. Months get
        // 1 added because pickDate counts them from 1.
        if (from != null) {
            pickDate(root.findViewById(R.id.Pop_fromDateLinearLayout), "fromdate",
                    from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
            pickDate(root.findViewById(R.id.Pop_toDateLinearLayout), "enddate",
                    to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
        }
        click(root.findViewById(R.id.submitButton));
        // Waits up to 5 s for the dialog to be removed, which the save of the destination is
        // expected to cause.
        assertTrue("destination saved", driver.settle(() -> !form.isAdded(), 5000));
    }

    /** The files in a row's attachment list (the dialog that its attachment button opens). */
    private List<String> attachments(DialogFragment history, int group) {
        click(child(history, group).findViewById(R.id.attachmentButton));
        AlertDialog files = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView names = files.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) {
            // Each row's label text is taken as one file name, in list order.
            out.add(((TextView) row(names, i).findViewById(R.id.label)).getText().toString());
        }
        // The list dialog is closed, so that later taps in the history reach it and not this
        // dialog.
        files.onBackPressed();
        return out;
    }
}
