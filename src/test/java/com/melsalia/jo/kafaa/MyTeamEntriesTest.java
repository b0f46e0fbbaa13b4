/*
 * Drives the app under Robolectric as a signed-in manager through each entry a manager makes for a
 * team member: leave, vacation, overtime, vacation balance, salary slip, incident log, training
 * with a business trip, and miscellaneous requests. Every test starts from openProfile, which
 * signs in, opens the team list, taps the member, and opens the full profile from the user card;
 * it then reaches the form through openFromProfile or openFinancialEntry. Forms are filled with
 * pick, type, pickDate, turn, check and attach, then submitted. Each success test checks the
 * message dialog's text and the last parameters the server recorded for the endpoint. Refusal
 * tests instead check the numbered message and that the endpoint got no call. The inherited driver
 * and server are shared by all helpers: driver holds the current activity and polls conditions,
 * and server keeps received calls and stored data.
 */
package com.melsalia.jo.kafaa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.BalanceVacations;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipDetailsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity2;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training.TrainingActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.EmployeeProfile;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.PopUserCardFullProfile;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.PostIncidentLog;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.TeamFragment;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeFinancialTransactions;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeLeaveActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeOverTime;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeVacationActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.FinancialMenu;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Messages;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The manager's entries for a team member, from My Team and the member's profile. */
public class MyTeamEntriesTest extends AppTestBase {

    /**
     * Runs before each test so that the flows touching external storage, the attach helper and the
     * salary slip PDF, find both storage permissions already granted.
     */
    @Before
    public void storageMayBeUsed() {
        // Grants on the shadow of the application object, so permission checks made against the
        // app context pass.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- leave ----

    @Test
    public void managerEntersALeaveForAMember() {
        // The id passed as the menu row is looked up in the financial menu's own view, so the menu
        // must hold a view with this id for the leave form to open.
        EmployeeLeaveActivity leave = openFinancialEntry("Omar", R.id.leaveTypeLinearLayout, EmployeeLeaveActivity.class);
        pick(leave.getView(), R.id.leaveTypeLinearLayout, R.id.leaveTypeListView, "Business leave");
        click(leave.getView().findViewById(R.id.fromTimeLinearLayout)); // has no picker here: the tap changes nothing
        type(leave.getView(), R.id.hours, "2");
        type(leave.getView(), R.id.resonEdtTxt, "Client visit");
        click(leave.getView().findViewById(R.id.submitButton));

        // message waits for the framework dialog tagged "pop" and reads its messageTxt, so this
        // also proves the success dialog appeared.
        assertEquals("The transaction was entered successfully", message("pop"));
        // Only the most recent call is read; the subordinate 1001 shows the entry went out for the
        // chosen member and not for the signed-in manager 2001.
        Map<String, String> sent = last("RemoteTransactionEntryAPI");
        assertEquals("1001", sent.get("Subordinate"));
        assertEquals("9", sent.get("RemoteTransType"));
        assertEquals("2", sent.get("TransInternalType"));
        // The hours typed into the form travel as text in TransactionPeriod, here "2".
        assertEquals("2", sent.get("TransactionPeriod"));
        assertEquals("Client visit", sent.get("Notes"));
        // close taps the dialog's noButton and waits until the fragment is detached, so the
        // following back press starts with no message dialog left on screen.
        close("pop");

        // back on the member's financial transactions, the leave is listed with today's transactions
        driver.current.onBackPressed();
        // shown waits for this fragment class to be the one on screen after the back press.
        EmployeeFinancialTransactions transactions = shown(EmployeeFinancialTransactions.class);
        click(transactions.getView().findViewById(R.id.submitButton));
        ExpandableListView rows = transactions.getView().findViewById(R.id.onlineRequestsListView);
        // The adapter is read again on each poll, for up to 10000 ms, until it exists and has at
        // least one group, because the list is filled only after the server answers.
        assertTrue(driver.settle(() -> rows.getExpandableListAdapter() != null
                && rows.getExpandableListAdapter().getGroupCount() > 0, 10000));
        // group renders the first group's view and texts collects its strings; the list itself is
        // the failure message, so a miss shows what was listed.
        List<String> shown = AppDriver.texts(group(rows, 0));
        assertTrue(shown.toString(), shown.contains("Business leave"));
    }

    /**
     * Picks a leave type but types no hours, so submission must stop in the app.
     */
    @Test
    public void leaveWithoutHoursIsRefusedAndNothingIsSent() {
        EmployeeLeaveActivity leave = openFinancialEntry("Omar", R.id.leaveTypeLinearLayout, EmployeeLeaveActivity.class);
        pick(leave.getView(), R.id.leaveTypeLinearLayout, R.id.leaveTypeListView, "Personal leave");
        // This refusal is expected in the dialog tagged "popup", unlike the other refusals in this
        // class, which use "pop".
        submitIsRefusedAndNothingSent(leave.getView(), 2, "popup", "RemoteTransactionEntryAPI");
    }

    // ---- vacation ----

    @Test
    public void managerEntersAVacationForAMember() {
        EmployeeVacationActivity vacation = openFinancialEntry("Sara", R.id.vacationTypeLinearLayout, EmployeeVacationActivity.class);
        pick(vacation.getView(), R.id.vacationTypeLinearLayout, R.id.vacationTypeListView, "Annual vacation");
        // Months count from 0, so 6 is July, and 2 July 2024 is expected to go out as
        // "02/07/2024", day first, as asserted below.
        pickDate(vacation.getView(), R.id.fromDateLinearLayout, "fromdate", 2024, 6, 2);
        pickDate(vacation.getView(), R.id.toDateLinearLayout, "todate", 2024, 6, 4);
        type(vacation.getView(), R.id.phoneTxt, "0790000000");
        click(vacation.getView().findViewById(R.id.submitButton));

        assertEquals("The transaction was entered successfully", message("pop"));
        Map<String, String> sent = last("RemoteTransactionEntryAPI");
        assertEquals("1002", sent.get("Subordinate"));
        assertEquals("7", sent.get("RemoteTransType"));
        assertEquals("1", sent.get("TransInternalType"));
        assertEquals("02/07/2024", sent.get("FromDate"));
        assertEquals("04/07/2024", sent.get("ToDate"));
        // Exactly one stored record for member 1002 shows that one submit produced one
        // transaction.
        assertEquals(1, server.data().records("remoteTransaction", "1002").size());
    }

    /**
     * The from date of 4 July lies after the to date of 2 July, which the app must refuse with
     * message 11 before any call is made.
     */
    @Test
    public void vacationEndingBeforeItStartsIsRefusedAndNothingIsSent() {
        EmployeeVacationActivity vacation = openFinancialEntry("Sara", R.id.vacationTypeLinearLayout, EmployeeVacationActivity.class);
        pick(vacation.getView(), R.id.vacationTypeLinearLayout, R.id.vacationTypeListView, "Sick vacation");
        pickDate(vacation.getView(), R.id.fromDateLinearLayout, "fromdate", 2024, 6, 4);
        pickDate(vacation.getView(), R.id.toDateLinearLayout, "todate", 2024, 6, 2);
        submitIsRefusedAndNothingSent(vacation.getView(), 11, "pop", "RemoteTransactionEntryAPI");
    }

    // ---- overtime ----

    @Test
    public void managerEntersOvertimeForAMember() {
        EmployeeOverTime overtime = openFinancialEntry("Omar", R.id.overtimeTypeLinearLayout, EmployeeOverTime.class);
        pick(overtime.getView(), R.id.overtimeTypeLinearLayout, R.id.overtimeTypeListView, "Holiday overtime");
        // Overtime needs a project besides the type; the list shows names, and the request carries
        // the entry's code, so "New branch" goes out as "2".
        pick(overtime.getView(), R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, "New branch");
        type(overtime.getView(), R.id.hours, "3");
        click(overtime.getView().findViewById(R.id.submitButton));

        assertEquals("The transaction was entered successfully", message("pop"));
        Map<String, String> sent = last("RemoteTransactionEntryAPI");
        assertEquals("1001", sent.get("Subordinate"));
        assertEquals("10", sent.get("RemoteTransType"));
        assertEquals("2", sent.get("TransInternalType"));
        assertEquals("2", sent.get("Project"));
        assertEquals("3", sent.get("TransactionPeriod"));
    }

    /**
     * Type picked but no hours typed; the refusal has the same message number as leave without
     * hours.
     */
    @Test
    public void overtimeWithoutHoursIsRefusedAndNothingIsSent() {
        EmployeeOverTime overtime = openFinancialEntry("Sara", R.id.overtimeTypeLinearLayout, EmployeeOverTime.class);
        pick(overtime.getView(), R.id.overtimeTypeLinearLayout, R.id.overtimeTypeListView, "Normal overtime");
        submitIsRefusedAndNothingSent(overtime.getView(), 2, "pop", "RemoteTransactionEntryAPI");
    }

    // ---- vacation balance ----

    @Test
    public void managerChecksAMembersVacationBalance() {
        EmployeeProfile profile = openProfile("Omar");
        click(profile.getView().findViewById(R.id.loadBalanceVacation));
        // The year chooser is a support-library dialog fragment tagged "pop", not the framework
        // dialog that message reads, hence supportDialog here.
        android.support.v4.app.DialogFragment dates = supportDialog("pop");
        Spinner year = dates.getView().findViewById(R.id.spinnerYear);
        // turn selects the spinner entry whose item text equals "2024" and fails if there is none.
        turn(year, "2024");
        click(dates.getView().findViewById(R.id.submitButton));

        BalanceVacations balance = shown(BalanceVacations.class);
        // Waits for one vacation row to render before reading the texts once; that snapshot then
        // must hold another vacation type and the member's full name.
        assertTrue(driver.settle(() -> AppDriver.texts(balance.getView()).contains("Sick vacation"), 10000));
        List<String> texts = AppDriver.texts(balance.getView());
        assertTrue(texts.toString(), texts.contains("Annual vacation") && texts.contains("Omar Haddad"));
        // The year from the spinner and the member's number both reach the inquiry endpoint as
        // text.
        assertEquals("1001", last("VacationBalanceInquiryMSSAPI").get("Subordinate"));
        assertEquals("2024", last("VacationBalanceInquiryMSSAPI").get("year"));
    }

    // ---- salary slip ----

    @Test
    public void managerViewsAMembersSalarySlip() throws IOException {
        SalarySlipFragment slip = openFromProfile("Sara", R.id.loadSalarySlip, SalarySlipFragment.class);
        Spinner year = slip.getView().findViewById(R.id.spinnerYear);
        Spinner month = slip.getView().findViewById(R.id.spinnerMonth);
        turn(year, "2024");
        // The month spinner holds plain numbers, and "5" is sent unchanged as salaryMonth.
        turn(month, "5");
        click(slip.getView().findViewById(R.id.viewButton));

        // The slip details open as a new activity, so settleOn waits until driver.current is that
        // class.
        assertTrue(driver.settleOn(SalarySlipDetailsActivity.class, 10000));
        ListView lines = driver.current.findViewById(R.id.salarySlipLstView);
        assertTrue(driver.settle(() -> lines.getAdapter() != null, 10000));
        StringBuilder shown = new StringBuilder();
        // Renders each row in turn and joins their texts, so a label and its amount can be found
        // even when they sit in different views of a row.
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            shown.append(AppDriver.texts(row(lines, i))).append(' ');
        }
        assertTrue(shown.toString(), shown.indexOf("Basic salary") >= 0 && shown.indexOf("740.000") >= 0);
        Map<String, String> sent = last("getSalarySlipMSSAPI");
        assertEquals("1002", sent.get("Subordinate"));
        assertEquals("5", sent.get("salaryMonth"));

        // the member's slip is downloaded as a PDF and offered to a viewer
        click(driver.current.findViewById(R.id.downloadButton));
        // startedWithoutFollowing yields the intent the app started, without moving driver.current
        // to its target.
        Intent offered = startedWithoutFollowing();
        assertEquals(Intent.ACTION_CHOOSER, offered.getAction());
        // A chooser intent wraps the real request in EXTRA_INTENT; the inner intent is the VIEW
        // one that carries the file URI.
        Intent view = offered.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("1002", last("DownloadSalarySlipAPI").get("Subordinate"));
        // The file name comes from the last segment of the VIEW intent's URI and is resolved under
        // the app's PDF folder on external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "MenaMe-PDF/" + view.getData().getLastPathSegment());
        // ISO-8859-1 maps every byte to one char, so the binary PDF reads without decoding errors
        // and its plain text markers can be searched.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // The content itself is the failure message; the checks are the PDF header, the member's
        // number and name, and a salary line.
        assertTrue(content, content.startsWith("%PDF") && content.contains("1002 Sara Nasser") && content.contains("Basic salary: 800"));
    }

    // ---- incident log ----

    @Test
    public void managerLogsAnIncidentAboutAMember() {
        PostIncidentLog log = openFromProfile("Omar", R.id.postLogLinearLayout, PostIncidentLog.class);
        click(log.getView().findViewById(R.id.categoryLinearLayout));
        ListView categories = log.getView().findViewById(R.id.listViewCategory);
        // The category row is found by the app's string resource, so the test follows the text the
        // app shows rather than a fixed word.
        click(row(categories, indexOf(categories, driver.current.getString(R.string.negative))));
        type(log.getView(), R.id.editText_notes, "Late for the audit");
        click(log.getView().findViewById(R.id.submitButton));
        // Submitting first asks for confirmation in a plain AlertDialog; only its positive button
        // sends the log.
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(sure.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("The incident was logged successfully", message("pop"));
        Map<String, String> sent = last("InsertIncidensLogAPI");
        assertEquals("1001", sent.get("Subordinate"));
        assertEquals("2", sent.get("category"));
        assertEquals("Late for the audit", sent.get("Notes"));
    }

    /**
     * Notes are typed but no category is chosen, so the submit must be refused.
     */
    @Test
    public void incidentWithoutCategoryIsRefusedAndNothingIsSent() {
        PostIncidentLog log = openFromProfile("Sara", R.id.postLogLinearLayout, PostIncidentLog.class);
        type(log.getView(), R.id.editText_notes, "Helped a customer after hours");
        submitIsRefusedAndNothingSent(log.getView(), 2, "pop", "InsertIncidensLogAPI");
    }

    // ---- training with a business trip ----

    @Test
    public void managerRequestsATrainingCourseWithABusinessTripForAMember() throws IOException {
        EmployeeProfile profile = openProfile("Omar");
        // The business trip opens as its own activity; the home activity is kept so that backTo
        // can hand the trip's result back to it.
        BaseActivityHome home = (BaseActivityHome) driver.current;
        click(profile.getView().findViewById(R.id.addTraining));
        TrainingActivity training = shown(TrainingActivity.class);
        View form = training.getView();
        pick(form, R.id.LinearLayout_requestType, R.id.listview_requestType, "Planned");
        pick(form, R.id.LinearLayout_TrainingTypes, R.id.listview_types, "Management");
        pick(form, R.id.LinearLayout_course, R.id.listview_course, "Leadership basics");
        pick(form, R.id.LinearLayout_site, R.id.listview_site, "Outside the company");
        // The reason is a radio button, which check taps with real touch events, because click
        // needs a click listener the button does not have.
        check(form.findViewById(R.id.reasonCheckBoxPlan));
        type(form, R.id.editText_details, "First team lead role");
        // attach returns the name the server stored for the upload; the same name must later come
        // back as the request's image.
        String outline = attach(form, "course-outline.pdf", "outline");
        // Next moves the same form view to its expense step, so the ids below are still found in
        // form.
        click(form.findViewById(R.id.buttonNext));

        // two expense lines
        pick(form, R.id.editTextExpenseType, R.id.listViewChooser, "Course fee");
        type(form, R.id.editText_amount, "300");
        // Each tap on plus adds the chosen type with the typed amount as one line; the two lines
        // are counted below.
        click(form.findViewById(R.id.btnPlus));
        pick(form, R.id.editTextExpenseType, R.id.listViewChooser, "Travel");
        type(form, R.id.editText_amount, "120");
        click(form.findViewById(R.id.btnPlus));
        assertEquals(2, ((ListView) form.findViewById(R.id.listViewChosenItems)).getAdapter().getCount());

        // the business trip, in its own screen
        click(form.findViewById(R.id.LinearLayoutAddBusinessTrip));
        assertTrue(driver.settleOn(BusinessTripActivity2.class, 10000));
        // The trip form is an activity and not a fragment, so its fields are searched from the
        // window's decor view.
        View tripForm = driver.current.getWindow().getDecorView();
        pick(tripForm, R.id.tripTypeLinearLayout, R.id.tripTypeListView, "International");
        pick(tripForm, R.id.routeTypeLinearLayout, R.id.routeTypeListView, "Round trip");
        pick(tripForm, R.id.travelMethodLinearLayout, R.id.travelMethodListView, "Air");
        pick(tripForm, R.id.accomodationTypeLinearLayout, R.id.accomodationTypeListView, "Hotel");
        type(tripForm, R.id.reasonEditTxt, "Leadership course");
        String invitation = attach(tripForm, "invitation.pdf", "invitation");
        click(tripForm.findViewById(R.id.buttonNext));
        addDestination(tripForm, "Jordan", "Amman", "United Arab Emirates", "Dubai");
        // The second Next, after the destination, finishes the trip screen and sets its result for
        // the caller.
        click(tripForm.findViewById(R.id.buttonNext));
        backTo(home);
        // With the trip attached, the last Next on the training form submits the whole request.
        click(form.findViewById(R.id.buttonNext));

        // The expected success text comes from the app's string resource, not a literal.
        assertEquals(driver.current.getString(R.string.trainingRequestSuccessfull), message("pop"));
        Map<String, String> sent = last("TrainingRequestMSSAPI");
        assertEquals("1001", sent.get("Subordinate"));
        // Joins the four codes and the image name into one string, so a single assertion shows
        // every field that differs.
        assertEquals("1 2 2 2 " + outline, sent.get("trainingRequestType") + " " + sent.get("trainingTypes") + " "
                + sent.get("trainingCourse") + " " + sent.get("trainingSite") + " " + sent.get("image"));
        // Expense types go out as codes and amounts as strings, in the order they were added.
        assertEquals("[{\"type\":1,\"amount\":\"300\"},{\"type\":2,\"amount\":\"120\"}]", sent.get("expenses"));
        // BusinessTripDetails is a JSON object held in a string, and its destination is again a
        // JSON string, so the cities are matched by substring.
        JsonObject trip = JsonParser.parseString(sent.get("BusinessTripDetails")).getAsJsonObject();
        assertEquals(invitation, trip.get("image").getAsString());
        String legs = trip.get("destination").getAsString();
        assertTrue(legs, legs.contains("\"from_city\":\"11\"") && legs.contains("\"to_city\":\"21\""));
        // A manager's request must go to the MSS endpoint only, while the employee's own training
        // endpoint gets no call.
        assertTrue(server.received("TrainingRequestAPI").isEmpty());
        // enteredBy holds the signed-in manager's number, while the record is filed under the
        // member 1001.
        assertEquals("2001", server.data().records("training", "1001").get(0).get("enteredBy"));
    }

    // ---- miscellaneous request ----

    @Test
    public void managerRaisesAMiscellaneousRequestForAMember() throws IOException {
        MiscellaneousRequestsActivity misc = openFromProfile("Omar", R.id.addMis, MiscellaneousRequestsActivity.class);
        View form = misc.getView();
        pick(form, R.id.requestedItemLinearLayout, R.id.requestedItemListView, "Parking card");
        type(form, R.id.reasonEdtTxt, "Moved to the new building");
        type(form, R.id.notesEdtTxt, "Level B2");
        String letter = attach(form, "move-letter.pdf", "moving letter");
        click(form.findViewById(R.id.submitButton));

        assertEquals("The request was sent successfully", message("pop"));
        Map<String, String> sent = last("otherRequestAPIMSS");
        // One joined string checks the member, the item code and the stored attachment name
        // together.
        assertEquals("1001 2 " + letter, sent.get("Subordinate") + " " + sent.get("requestedItem") + " " + sent.get("Attachment"));
        // Like training, the manager's request must not reach the employee's own request endpoint.
        assertTrue(server.received("otherRequestAPI").isEmpty());
        close("pop");

        // back on the member's profile, his miscellaneous requests show it, with its file
        EmployeeProfile again = shown(EmployeeProfile.class);
        // Opens the member's miscellaneous request list on the same profile screen.
        click(again.getView().findViewById(R.id.load_Miscellenous));
        ExpandableListView rows = again.getView().findViewById(R.id.miscellenous_ListView);
        // Waits until the list shows at least two groups.
        assertTrue(driver.settle(() -> rows.getExpandableListAdapter() != null
                && rows.getExpandableListAdapter().getGroupCount() > 1, 10000));
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        int row = -1;
        // Scans every group and keeps the last one whose request text is "Parking card".
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if ("Parking card".equals(((TextView) group(rows, i).findViewById(R.id.requestTxt)).getText().toString())) {
                row = i;
            }
        }
        assertTrue("the request is listed", row >= 0);
        // Clicking the group expands it, so that its first child, holding the reason, can be
        // rendered.
        click(group(rows, row));
        View child = child(rows, row, 0);
        assertTrue(((TextView) child.findViewById(R.id.childTxt)).getText().toString().contains("Moved to the new building"));
        // The attachment button opens an alert whose list gives the file names kept with the
        // request.
        click(child.findViewById(R.id.attachmentButton));
        ListView files = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.listView);
        assertEquals(letter, String.valueOf(files.getAdapter().getItem(0)));
        // The server kept the uploaded bytes under the stored name, and they equal the text that
        // attach wrote to the device file.
        assertEquals("moving letter", new String(server.data().file(letter), StandardCharsets.UTF_8));
    }

    /**
     * An item is picked, but the reason field is left empty before submitting.
     */
    @Test
    public void miscellaneousRequestWithoutReasonIsRefusedAndNothingIsSent() {
        MiscellaneousRequestsActivity misc = openFromProfile("Sara", R.id.addMis, MiscellaneousRequestsActivity.class);
        pick(misc.getView(), R.id.requestedItemLinearLayout, R.id.requestedItemListView, "Laptop");
        submitIsRefusedAndNothingSent(misc.getView(), 2, "pop", "otherRequestAPIMSS");
    }

    // ---- helpers ----

    /** Signs in as the manager, opens My Team and the full profile of the member whose name starts so. */
    private EmployeeProfile openProfile(String name) {
        // Signs in as 2001, the number that the training test later expects as enteredBy.
        signIn("2001", "2001", false);
        closeCard();
        // The team screen sits behind this menu entry; shown checks that it opened.
        openMenu(9);
        TeamFragment team = shown(TeamFragment.class);
        ListView list = team.getView().findViewById(R.id.teamListView);
        // Team rows come from the server, so the wait allows up to 15000 ms for the first rows.
        assertTrue("team shows", driver.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15000));
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches any row whose texts contain the name, not only those starting with it; if
            // several match, the last one wins.
            if (AppDriver.texts(row(list, i)).toString().contains(name)) {
                row = i;
            }
        }
        assertTrue("team shows " + name, row >= 0);
        click(row(list, row));
        // A one-element array lets the polling lambda hand the found card out of the lambda.
        final DialogFragment[] card = new DialogFragment[1];
        assertTrue(driver.settle(() -> {
            // The user card is a framework dialog fragment tagged "PopUserCard"; it counts as
            // found only once it is the full-profile card and its view exists.
            android.app.Fragment f = driver.current.getFragmentManager().findFragmentByTag("PopUserCard");
            card[0] = f instanceof PopUserCardFullProfile ? (DialogFragment) f : null;
            return card[0] != null && card[0].getView() != null;
        }, 10000));
        click(card[0].getView().findViewById(R.id.fullProfile));
        EmployeeProfile profile = shown(EmployeeProfile.class);
        // The profile is returned only after the GetManagerTransAPI call was received and loaded
        // reports the view ready, so the entries the tests tap are in place.
        assertTrue("member's permissions", driver.settle(() -> !server.received("GetManagerTransAPI").isEmpty() && loaded(profile.getView()), 10000));
        return profile;
    }

    /** From the full profile of the member whose name starts so: the screen that the profile's entry opens. */
    private <T extends android.support.v4.app.Fragment> T openFromProfile(String name, int entry, Class<T> screen) {
        EmployeeProfile profile = openProfile(name);
        // The entry id is looked up in the profile's view, and the tap must open a fragment of the
        // given class.
        click(profile.getView().findViewById(entry));
        return shown(screen);
    }

    /** From the member's profile: financial transactions, "add", then the entry row of the financial menu. */
    private <T extends android.support.v4.app.Fragment> T openFinancialEntry(String name, int row, Class<T> screen) {
        EmployeeFinancialTransactions transactions = openFromProfile(name, R.id.loadFinancialTransaction, EmployeeFinancialTransactions.class);
        // The add button on the transactions screen opens the financial menu, whose row then opens
        // the form.
        click(transactions.getView().findViewById(R.id.addhrtransaction));
        FinancialMenu menu = shown(FinancialMenu.class);
        click(menu.getView().findViewById(row));
        return shown(screen);
    }

    /** Submits the form: the app's message of the number shows in the dialog under the tag, and nothing reaches the endpoint. */
    private void submitIsRefusedAndNothingSent(View form, int messageNumber, String dialogTag, String endpoint) {
        click(form.findViewById(R.id.submitButton));
        // The expected text is taken from the app's own message table for the number, so it
        // follows any change to that table.
        assertEquals(Messages.getStringMessage(driver.current, messageNumber), message(dialogTag));
        // An empty list of received calls proves the refusal happened in the app, before anything
        // was sent.
        assertTrue(server.received(endpoint).isEmpty());
    }

    /** Opens a drop-down of system codes and taps the entry shown with the text. */
    private void pick(View form, int opener, int listId, String text) {
        click(form.findViewById(opener));
        ListView list = form.findViewById(listId);
        // Waits up to 10000 ms for the list to be visible and filled, because its codes may be
        // loaded after the tap.
        assertTrue("list offers " + text, driver.settle(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // indexOf fails the test when no rendered row shows the text, so click never gets position
        // -1.
        click(row(list, indexOf(list, text)));
    }

    /** Opens the date field's picker (a support dialog under the tag) and sets the date (month from 0). */
    private void pickDate(View form, int field, String tag, int year, int month, int day) {
        click(form.findViewById(field));
        android.support.v4.app.DialogFragment picker = supportDialogOf(tag);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // updateDate takes the month from 0, as DatePicker does, and the positive button then
        // applies it.
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(() -> true, 300);
    }

    /**
     * Polls the support fragment manager for a dialog fragment under the tag, and waits until its
     * dialog has been created, since pickDate needs that dialog.
     */
    private android.support.v4.app.DialogFragment supportDialogOf(String tag) {
        final android.support.v4.app.Fragment[] found = new android.support.v4.app.Fragment[1];
        assertTrue("dialog " + tag, driver.settle(() -> {
            found[0] = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag);
            // The instanceof check also covers a null lookup, so polling just goes on while the
            // fragment is absent.
            return found[0] instanceof android.support.v4.app.DialogFragment
                    && ((android.support.v4.app.DialogFragment) found[0]).getDialog() != null;
        }, 10000));
        return (android.support.v4.app.DialogFragment) found[0];
    }

    /** The position of the list's item with the text, by the items' names. */
    private static int indexOf(android.widget.Adapter adapter, String text) {
        // Compares each item's toString with the text; null items are skipped, and -1 is returned
        // when nothing matches, which the caller asserts.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && text.equals(item.toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the row that the list draws with the text, once scrolled there. */
    private int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the texts of the rendered row, which can differ from the item's toString
            // used by the adapter version.
            if (AppDriver.texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        fail("no row shows " + text);
        // Never reached after fail, but the method still needs a return value.
        return -1;
    }

    /**
     * Taps a radio button as a person does: a finger down and up at its middle, once a person could reach it. (A
     * radio button answers a tap by checking itself, with no click listener, which AppTestBase.click asks for.)
     */
    private void check(android.widget.RadioButton radio) {
        // reach returns the view that receives the touch events, once the radio button can be
        // reached.
        View window = reach(radio);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The global visible rect gives screen coordinates, so the tap lands on the visible middle
        // of the button.
        radio.getGlobalVisibleRect(shown);
        // Both events share this down time, which makes the down and up one gesture.
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(),
                    action, shown.exactCenterX(), shown.exactCenterY(), 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            // Each event goes back to the pool once dispatched, since obtain takes it from there.
            event.recycle();
            driver.settle(() -> true, 100);
        }
        // Asserts the result of the gesture, because a missed tap would otherwise pass unnoticed.
        assertTrue("a tap on the radio button checks it", radio.isChecked());
    }

    /** Turns the spinner, which has to be on the screen, to the entry with the text. */
    private void turn(Spinner spinner, String text) {
        reach(spinner);
        int at = indexOf(spinner.getAdapter(), text);
        assertTrue(text, at >= 0);
        // setSelection lets the spinner's selection listener run as a person's choice would.
        spinner.setSelection(at);
        driver.settle(() -> true, 200);
    }

    private void type(View form, int id, String text) {
        // Casts to EditText so the inherited type for text fields is used.
        type((android.widget.EditText) form.findViewById(id), text);
    }

    /** The text of the app's message dialog under the tag, once it shows. */
    private String message(String tag) {
        DialogFragment shown = dialog(tag);
        // dialog returns null while nothing is shown under the tag; the assertion turns that into
        // a named failure.
        assertTrue("message dialog " + tag, shown != null);
        return ((TextView) shown.getView().findViewById(R.id.messageTxt)).getText().toString();
    }

    /** Closes the app's message dialog under the tag with its button. */
    private void close(String tag) {
        DialogFragment shown = dialog(tag);
        click(shown.getView().findViewById(R.id.noButton));
        // Waits up to 5000 ms for the fragment to be detached.
        driver.settle(() -> !shown.isAdded(), 5000);
    }

    /** Picks a file of the device's storage through the attachment field's chooser; gives the name the upload got. */
    private String attach(View form, String name, String content) throws IOException {
        // Writes the file onto the device's storage first, so the chooser can list it.
        writeDeviceFile(name, content);
        // The count before the pick lets the wait below notice the one new upload.
        int uploads = server.received("uploadFileAPI").size();
        click(form.findViewById(R.id.uoloadImageLinearLayout));
        AlertDialog source = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the first dialog leads to the list of device files; the positive
        // one is not used here.
        click(source.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The chooser is a new AlertDialog, so the wait is for the latest dialog to be another
        // object than the source dialog.
        assertTrue("file chooser", driver.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != source, 5000));
        ListView files = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // The name is compared with each list item, and the last equal item is taken.
            if (name.equals(files.getAdapter().getItem(i))) {
                row = i;
            }
        }
        assertTrue("chooser lists " + name, row >= 0);
        click(row(files, row));
        // Waits for a new upload call and for loaded to report the form ready, so the form holds
        // the uploaded name before the caller goes on.
        assertTrue("uploaded " + name, driver.settle(() -> server.received("uploadFileAPI").size() > uploads && loaded(form), 10000));
        List<Map<String, Object>> stored = server.data().records("upload");
        // The newest stored upload record supplies the server's file name, which may differ from
        // the name on the device.
        return String.valueOf(stored.get(stored.size() - 1).get("fileName"));
    }

    /** Adds a destination in the trip form's dialog, by the names of the countries and cities. */
    private void addDestination(View trip, String fromCountry, String fromCity, String toCountry, String toCity) {
        click(trip.findViewById(R.id.buttonAdd));
        // The destination form is a support dialog fragment tagged "popupForm".
        android.support.v4.app.DialogFragment destination = supportDialog("popupForm");
        View root = destination.getView();
        // The city lists are picked after their countries, and each pick waits for its list to
        // fill.
        pick(root, R.id.fromCountryLinearLayout, R.id.fromCountryListView, fromCountry);
        pick(root, R.id.fromCityLinearLayout, R.id.fromCityListView, fromCity);
        pick(root, R.id.toCountryLinearLayout, R.id.toCountryListView, toCountry);
        pick(root, R.id.toCityLinearLayout, R.id.toCityListView, toCity);
        click(root.findViewById(R.id.submitButton));
        // The dialog detaching is taken as the sign that the destination was saved.
        assertTrue("destination saved", driver.settle(() -> !destination.isAdded(), 5000));
    }

    /** A screen started for a result has finished: its result goes back to the home screen, as Android does. */
    private void backTo(BaseActivityHome home) {
        android.app.Activity finished = driver.current;
        // Waits until the trip activity is finishing, which means its result has been set.
        assertTrue(driver.settle(finished::isFinishing, 5000));
        // Robolectric does not return to the earlier activity by itself, so driver.current is
        // pointed back at the home activity by hand.
        driver.current = home;
        // Delivers the finished activity's result code and data to the home activity, as the
        // platform would when it returns for a result.
        shadowOf(home).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // The condition is never true, so this waits the full 300 ms for the result to be handled.
        driver.settle(() -> false, 300);
    }

    /**
     * Returns the parameters of the most recent call to the endpoint, and fails when there was no
     * call.
     */
    private Map<String, String> last(String endpoint) {
        List<Map<String, String>> calls = server.received(endpoint);
        assertTrue(endpoint + " received", !calls.isEmpty());
        return calls.get(calls.size() - 1);
    }
}
