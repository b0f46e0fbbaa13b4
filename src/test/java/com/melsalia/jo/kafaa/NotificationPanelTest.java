/*
 * Tests the notification panel for managers and employees. Push messages raise unread counters,
 * and opening the panel or one of its sections clears them. Managers approve, reject or recommend
 * team requests. Employees confirm returns from vacations and trips. Votes are cast and their
 * results read back. A test signs in through signedIn or panel, opens a section by clicking
 * through view, then finds rows with row, which polls and scrolls until the text is on screen.
 * Each action is checked twice: by the parameters the server received, through received, and by
 * the records it stored, through request and server.data(). handled, choose, statuses and
 * datePicker wait on the interface with driver.settle before they assert.
 */
package com.melsalia.jo.kafaa;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsEmployeeFragment;
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.BusinessTripApprovalsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationEmployeeFragment;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationsFragment;
import com.melsalia.jo.kafaa.NotificationPanel.NotificationPanelMenu;
import com.melsalia.jo.kafaa.NotificationPanel.VotesFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notification panel, opened from the bell of the home screen. */
public class NotificationPanelTest extends AppTestBase {

    /**
     * Employee code serves as both user name and password, and the result is the panel fragment
     * once it is shown.
     */
    private NotificationPanelMenu panel(String code) {
        signedIn(code);
        return openPanel();
    }

    /** Signs in (remembered) and closes the employee card that the home screen shows first. */
    private void signedIn(String code) {
        signIn(code, code, true);
        closeCard();
    }

    /** The back key, pressed while the dialog is on top. */
    private static void back(Dialog dialog) {
        // A down event and then an up event are dispatched, the pair that a real key press
        // produces.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    private NotificationPanelMenu openPanel() {
        click(view(R.id.notificationimg));
        return shown(NotificationPanelMenu.class);
    }

    private View view(int id) {
        // Looks the id up in whichever activity is current, so after recreate or a new activity it
        // finds the new views.
        return driver.current.findViewById(id);
    }

    /** A push message of the kind (the panel option it belongs to) handed to the app's own push service. */
    private void push(String kind) {
        // setupService builds the service, and onMessageReceived is then called directly with the
        // data keys fragment and msg. The fragment value names the panel option; for example, "0"
        // goes with workflow approvals and their counter in the first test.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("kafaa").addData("fragment", kind).addData("msg", "news").build());
    }

    private static int unread(String counter) {
        // Counters are read from the MyPrefs preferences; a counter that was never written reads
        // as 0.
        return AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(counter, 0);
    }

    /** The row of the list that shows the text, once the list shows it; the list is scrolled to it as a user does. */
    private View row(ViewGroup list, String text) {
        // A one-element array lets the polling lambda hand the found row out.
        View[] found = new View[1];
        assertTrue("a row with " + text + " in " + AppDriver.texts(list), driver.settle(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows are matched on the joined text of all their views, so a substring of any
                // one text is enough.
                if (AppDriver.texts(list.getChildAt(i)).toString().contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // An AbsListView only has children for visible rows. If the text is not among them,
            // the list is scrolled by half its height, or jumped back to the top once it cannot
            // scroll further, and the search repeats until the 10 second limit.
            if (list instanceof AbsListView && list.getChildCount() > 0) {
                AbsListView scrolling = (AbsListView) list;
                if (scrolling.canScrollVertically(1)) {
                    scrolling.scrollListBy(list.getHeight() / 2);
                } else {
                    scrolling.setSelection(0);
                }
            }
            return false;
        }, 10000));
        return found[0];
    }

    private TextView message(android.app.DialogFragment dialog) {
        return dialog.getView().findViewById(R.id.messageTxt);
    }

    /** The date picker that the screen shows under the tag (a dialog fragment without a view of its own). */
    private DatePickerDialog datePicker(String tag) {
        DialogFragment[] found = new DialogFragment[1];
        assertTrue("date picker " + tag, driver.settle(() -> {
            // The fragment is looked up by tag on every poll because it is added only after the
            // tap.
            found[0] = (DialogFragment) ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        }, 10000));
        return (DatePickerDialog) found[0].getDialog();
    }

    /** The stored request of the kind that the employee made with the field's value. */
    private Map<String, Object> request(String kind, String code, String field, String value) {
        // The first stored record whose field equals value is returned. A record without the field
        // never matches, since value.equals(null) is false.
        for (Map<String, Object> r : server.data().records(kind, code)) {
            if (value.equals(r.get(field))) {
                return r;
            }
        }
        throw new AssertionError("no " + kind + " of " + code + " with " + field + " " + value);
    }

    /**
     * Waits until the approvals list has taken the handled request out (its row folds away first) and,
     * while more than one is left, still shows. (Robolectric runs a view animation both from its own
     * runner and from drawing, so the fold's last step runs once more after the row is taken out: with
     * one request left the adapters then take the screen back as they do after the last one.)
     */
    private void handled(ViewGroup list, int left) {
        ExpandableListView rows = (ExpandableListView) list;
        // Waits for the adapter's group count to drop to left, then lets 300 ms pass without a
        // condition so the fold's extra step has run before the list is checked.
        assertTrue("requests left " + left, driver.settle(() -> rows.getExpandableListAdapter().getGroupCount() == left, 10000));
        driver.settle(() -> false, 300);
        assertTrue("the list still shows", left < 2 || list.isAttachedToWindow());
    }

    /** The team search of an approvals list: the member whose name has the text is chosen. */
    private void choose(String name) {
        DialogFragment search = supportDialog("pop");
        ListView people = search.getView().findViewById(R.id.listusers);
        // More than one person must be listed before filtering, so that narrowing down to exactly
        // one shows the search really filtered.
        assertTrue(driver.settle(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 10000));
        type((EditText) search.getView().findViewById(R.id.username), name);
        assertEquals(1, people.getAdapter().getCount());
        // The adapter count changes before the list lays out its row, so this waits up to 2 s for
        // the single child to be drawn before tapping it.
        driver.settle(() -> people.getChildCount() == 1, 2000);
        click(row(people, 0));
    }

    /** The statuses that the employee's history of a kind of request shows, newest first. */
    private List<String> statuses(int loadId) {
        // The load button opens the history dialog under the tag popupForm; the status of each
        // group is read from its statesTxt.
        click(view(loadId));
        DialogFragment history = supportDialog("popupForm");
        ExpandableListView list = history.getView().findViewById(R.id.onlineRequestsListView);
        assertTrue(driver.settle(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0, 10000));
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getGroupCount(); i++) {
            out.add(((TextView) group(list, i).findViewById(R.id.statesTxt)).getText().toString());
        }
        // The dialog is closed with the back key, and 300 ms pass so that it has gone before the
        // next call of statuses opens another under the same tag.
        back(history.getDialog());
        driver.settle(() -> false, 300);
        return out;
    }

    /** Waits until the stand-in received the endpoint the number of times. */
    private List<Map<String, String>> received(String endpoint, int times) {
        // The wait's result is ignored; the exact count assertion below fails on both too few and
        // too many calls.
        driver.settle(() -> server.received(endpoint).size() >= times, 10000);
        List<Map<String, String>> calls = server.received(endpoint);
        assertEquals(endpoint + " " + calls, times, calls.size());
        return calls;
    }

    @Test
    public void managerApprovesOneTeamRequestAndRejectsAnotherAndTheEmployeeSeesIt() {
        signedIn("2001");
        // Kind "0" tints workflowImage, and opening the approvals must reset their counter to 0.
        push("0");
        openPanel();
        assertNotNull(((ImageView) view(R.id.workflowImage)).getColorFilter());
        // Holding the answer lets the pause, the resume and the recreate all happen while the
        // first page is still being asked for.
        CountDownLatch answers = holdAnswers("getWorkflowsAPI");
        click(view(R.id.loadWorkFlow));
        assertEquals(0, unread(MyFirebaseMessagingService.countWorkFlowApprovalString));
        // while the first page loads, the screen is covered for a moment, then the device is turned
        received("getWorkflowsAPI", 1);
        driver.pauseAndResume();
        driver.recreate();
        answers.countDown();
        ApprovalsFragment approvals = shown(ApprovalsFragment.class);
        ExpandableListView list = approvals.getView().findViewById(R.id.approvalsListView);
        View overtime = row(list, "Overtime - Holiday overtime");
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).containsAll(Arrays.asList("Omar Haddad", "Sara Nasser")));
        // Tapping the overtime group expands it; its details row holds the text Branch opening on
        // Friday and the comment field.
        click(overtime);
        View opened = row(list, "Branch opening on Friday");
        // The ampersand checks that the note is sent and stored unchanged.
        type((EditText) opened.findViewById(R.id.editTextComment), "Thanks for covering & planning");
        click(row(list, "Overtime - Holiday overtime").findViewById(R.id.approveButton));
        // Five requests were listed: approving one leaves 4, and rejecting the 05/05/2024 leave
        // leaves 3.
        handled(list, 4);
        click(row(list, "05/05/2024").findViewById(R.id.rejectButton));
        handled(list, 3);
        List<Map<String, String>> sent = received("workflowApprovalAPI", 2);
        // Approving sends approvalAction 2 and rejecting sends 3, and each request's stored
        // workflowStatus takes the same value.
        assertEquals("2", sent.get(0).get("approvalAction"));
        assertEquals("Thanks for covering & planning", sent.get(0).get("notes"));
        assertEquals("Thanks for covering & planning", request("overtime", "1001", "overtime_date", "07/06/2024").get("approvalNotes"));
        assertEquals("3", sent.get(1).get("approvalAction"));
        assertEquals("2", request("overtime", "1001", "overtime_date", "07/06/2024").get("workflowStatus"));
        assertEquals("3", request("leave", "1001", "leaveDate", "05/05/2024").get("workflowStatus"));

        // The same requests are then checked from employee 1001's own history. Leaves list newest
        // first, so the rejected leave comes before an older approved one.
        signInAs("1001");
        closeCard();
        openMenu(3);
        shown(MyRequests.class);
        assertEquals("APPROVED", statuses(R.id.loadOvertimes).get(0));
        assertEquals(Arrays.asList("REJECTED", "APPROVED"), statuses(R.id.loadLeaves));
    }

    @Test
    public void managerApprovesAndRejectsForOneEmployeeChosenInTheSearch() {
        panel("2001");
        click(view(R.id.loadWorkFlow));
        ApprovalsFragment approvals = shown(ApprovalsFragment.class);
        row((ViewGroup) approvals.getView().findViewById(R.id.approvalsListView), "Omar Haddad");
        click(approvals.getView().findViewById(R.id.searchEmployee));
        // Only the second getWorkflowsAPI call is held, the one for the chosen employee, since the
        // team list has already shown Omar Haddad.
        CountDownLatch answers = holdAnswers("getWorkflowsAPI");
        choose("Sara");
        ApprovalsEmployeeFragment sara = shown(ApprovalsEmployeeFragment.class);
        // the screen is covered for a moment while her requests load
        received("getWorkflowsAPI", 2);
        driver.pauseAndResume();
        answers.countDown();
        ViewGroup list = sara.getView().findViewById(R.id.approvalsListView);
        row(list, "Vacation - Annual vacation");
        assertTrue(AppDriver.texts(list).toString(), !AppDriver.texts(list).contains("Omar Haddad"));
        // The second call carries the chosen employee's code, 1002, as Subordinate, and the list
        // leaves out the other team members.
        assertEquals("1002", server.received("getWorkflowsAPI").get(1).get("Subordinate"));
        click(row(list, "Vacation - Annual vacation").findViewById(R.id.approveButton));
        // Three of her requests were listed: the approval leaves 2 and the rejection leaves 1.
        handled(list, 2);
        click(row(list, "Leave - Personal leave").findViewById(R.id.rejectButton));
        handled(list, 1);
        received("workflowApprovalAPI", 2);
        assertEquals("2", request("vacation", "1002", "fromDate", "01/08/2024").get("workflowStatus"));
        // The rejection's stored status is polled rather than read once.
        assertTrue(driver.settle(() -> "3".equals(request("leave", "1002", "leaveDate", "13/06/2024").get("workflowStatus")), 5000));
    }

    @Test
    public void managerRecommendsForTheTeamAndForOneEmployee() {
        signedIn("2001");
        // Kind "5" raises the recommendation counter, which opening the section must clear.
        push("5");
        openPanel();
        CountDownLatch answers = holdAnswers("getWorkflowsAPI");
        click(view(R.id.loadRecomendations));
        assertEquals(0, unread(MyFirebaseMessagingService.countWorkFlowRecomendationString));
        // the device is turned while the first page loads
        received("getWorkflowsAPI", 1);
        // Here the device is only turned, with no pause; the list must still fill in the new
        // activity once the held answer is released.
        driver.recreate();
        answers.countDown();
        RecomendationsFragment recommendations = shown(RecomendationsFragment.class);
        ViewGroup list = recommendations.getView().findViewById(R.id.approvalsListView);
        row(list, "Loan - Personal loan");
        // On this screen approveButton sends recommended 1. The later reject sends recommended 0
        // with approvalAction 3, while the loan's workflowStatus stays 1: a recommendation sets
        // its own field and leaves the status alone.
        click(row(list, "Overtime - Normal overtime").findViewById(R.id.approveButton));
        handled(list, 2);
        Map<String, String> recommended = received("workflowApprovalAPI", 1).get(0);
        assertEquals("1", recommended.get("recommended"));
        assertEquals("1", request("overtime", "1002", "overtime_date", "08/06/2024").get("recommendation"));

        click(recommendations.getView().findViewById(R.id.searchEmployee));
        choose("Sara");
        RecomendationEmployeeFragment sara = shown(RecomendationEmployeeFragment.class);
        ViewGroup one = sara.getView().findViewById(R.id.approvalsListView);
        click(row(one, "Loan - Personal loan").findViewById(R.id.rejectButton));
        Map<String, String> notRecommended = received("workflowApprovalAPI", 2).get(1);
        assertEquals("0", notRecommended.get("recommended"));
        assertEquals("3", notRecommended.get("approvalAction"));
        assertEquals("0", request("loan", "1002", "loanDate", "15/06/2024").get("recommendation"));
        assertEquals("1", request("loan", "1002", "loanDate", "15/06/2024").get("workflowStatus"));
    }

    @Test
    public void announcementsShowTheCompanysAndTheManagersButNotOtherDepartments() {
        signedIn("1001");
        // After kind "8" the general counter reads 1. Opening the panel resets it and the static
        // count but leaves the announcements icon tinted. Opening the section then clears the tint
        // and the announcements counter.
        push("8");
        assertEquals(1, unread(MyFirebaseMessagingService.countString));
        openPanel();
        assertEquals(0, unread(MyFirebaseMessagingService.countString));
        assertEquals(0, MyFirebaseMessagingService.count);
        assertNotNull(((ImageView) view(R.id.announcementsImage)).getColorFilter());
        click(view(R.id.loadAnnouncements));
        ListView list = (ListView) view(R.id.announcementsListView);
        row(list, "HR team meeting");
        List<String> shown = AppDriver.texts(list);
        assertTrue(shown.toString(), shown.contains("Sunday at 10:00 in the main hall."));
        assertTrue(shown.toString(), shown.contains("Eid holiday"));
        // the company's announcement of Ramadan 2024 is no longer in force today
        assertTrue(shown.toString(), !shown.contains("Ramadan working hours"));
        // Exactly two announcements reach employee 1001, the team meeting and Eid.
        assertEquals(2, list.getAdapter().getCount());
        assertNull(((ImageView) view(R.id.announcementsImage)).getColorFilter());
        assertEquals(0, unread(MyFirebaseMessagingService.countAnnouncementsString));
    }

    @Test
    public void returnFromVacationIsConfirmedWithTheDatePicked() {
        signedIn("1001");
        push("3");
        // Kind "3" raises the vacation resumption counter, which drops to 0 once the list shows
        // its row.
        assertEquals(1, unread(MyFirebaseMessagingService.countVacationResumptionString));
        openPanel();
        click(view(R.id.loadVacationResumption));
        ListView list = (ListView) view(R.id.vacationResumptionListView);
        View vacation = row(list, "June 06");
        assertEquals(0, unread(MyFirebaseMessagingService.countVacationResumptionString));
        click(vacation.findViewById(R.id.resumeDateLinearLayout));
        DatePickerDialog dialog = datePicker("startDate");
        // DatePicker months count from 0, so 5 is June and the field must read 09/06/2024.
        dialog.getDatePicker().updateDate(2024, 5, 9);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TextView date = vacation.findViewById(R.id.resumeDateTxt);
        // The date text is written after the positive button's callback, so it is polled before it
        // is compared.
        driver.settle(() -> date.getText().length() > 0, 5000);
        assertEquals("09/06/2024", date.getText().toString());
        click(vacation.findViewById(R.id.submit));
        assertEquals("Your return date was sent", message(dialog("pop")).getText().toString());
        Map<String, String> sent = received("VacationResumptionAPI", 1).get(0);
        assertEquals("09/06/2024", sent.get("ResumptionDate"));
        // VacationDate and VacationType come from the listed vacation, not from the picker.
        assertEquals("02/06/2024", sent.get("VacationDate"));
        assertEquals("1", sent.get("VacationType"));
        assertEquals(1, server.data().records("vacationResumption", "1001").size());
    }

    @Test
    public void returnFromVacationWithoutADateIsNotSent() {
        panel("1001");
        click(view(R.id.loadVacationResumption));
        View vacation = row((ListView) view(R.id.vacationResumptionListView), "June 06");
        // With no date picked, submitting shows the please-enter message and makes no call.
        click(vacation.findViewById(R.id.submit));
        assertEquals(AppDriver.app().getString(R.string.please_enter_rusumption_date),
                message(dialog("pop")).getText().toString());
        assertTrue(server.received("VacationResumptionAPI").isEmpty());
    }

    @Test
    public void returnFromBusinessTripGoesToTheManager() {
        signedIn("1001");
        push("7");
        openPanel();
        click(view(R.id.loadBusinessTripResumption));
        View trip = row((ListView) view(R.id.businessTripResumptionListView), "Aqaba");
        assertEquals(0, unread(MyFirebaseMessagingService.countBusinessTripResumptionString));
        // A trip's return date is already filled in, so it can be sent without a picker.
        assertEquals("12/06/2024", ((TextView) trip.findViewById(R.id.resumeDateTxt)).getText().toString());
        click(trip.findViewById(R.id.submit));
        assertEquals("Your return date was sent to your manager", message(dialog("pop")).getText().toString());
        Map<String, String> sent = received("TripResumptionAPI", 1).get(0);
        assertEquals("12/06/2024", sent.get("ResumptionDate"));
        assertEquals("09/06/2024", sent.get("StartDate"));
        assertEquals("1", sent.get("TripType"));
        List<Map<String, Object>> waiting = server.data().records("tripResumption", "1001");
        // The last stored record is the one just sent, and it keeps status 0 until a manager acts;
        // the next test sees approval store 2 and rejection store 3.
        assertEquals("12/06/2024", waiting.get(waiting.size() - 1).get("ResumptionDate"));
        assertEquals("0", waiting.get(waiting.size() - 1).get("status"));
    }

    @Test
    public void managerApprovesOneReturnFromATripAndRejectsAnother() {
        signedIn("2001");
        push("2");
        openPanel();
        click(view(R.id.loadBusinessTripApproval));
        assertEquals(0, unread(MyFirebaseMessagingService.countBusinessTripApprovalString));
        BusinessTripApprovalsFragment approvals = shown(BusinessTripApprovalsFragment.class);
        ViewGroup list = approvals.getView().findViewById(R.id.approvalsListView);
        click(row(list, "05/06/2024").findViewById(R.id.approveButton));
        // The approval is the second call to this endpoint (index 1) and the rejection the third
        // (index 2); the first call is made before any button is tapped.
        received("businessTripResumptionAPI", 2);
        handled(list, 2);
        click(row(list, "26/05/2024").findViewById(R.id.rejectButton));
        handled(list, 1);
        Map<String, String> rejected = received("businessTripResumptionAPI", 3).get(2);
        assertEquals("3", rejected.get("status"));
        Map<String, String> approved = server.received("businessTripResumptionAPI").get(1);
        assertEquals("2", approved.get("status"));
        // The stored records tie each decision to its employee: the trip of 1002 is approved and
        // the trip of 1001 rejected.
        assertEquals("2", server.data().records("tripResumption", "1002").get(0).get("status"));
        assertEquals("3", server.data().records("tripResumption", "1001").get(0).get("status"));
    }

    @Test
    public void voteCountsInTheResults() {
        signedIn("1001");
        push("4");
        openPanel();
        click(view(R.id.loadVotes));
        assertEquals(0, unread(MyFirebaseMessagingService.countVotesString));
        VotesFragment votes = shown(VotesFragment.class);
        ListView list = votes.getView().findViewById(R.id.votesListView);
        View poll = row(list, "Where should the summer outing be?");
        // Option two is picked, so the stored vote must be "2" for poll 71.
        click(poll.findViewById(R.id.answerOptionTwoButton));
        click(poll.findViewById(R.id.submitButton));
        assertTrue(driver.settle(() -> server.data().records("vote", "1001").size() == 1, 10000));
        assertEquals("2", server.data().records("vote", "1001").get(0).get("vote"));
        assertEquals("71", server.received("voteAPI").get(0).get("voteID"));
        String thanks = AppDriver.app().getString(R.string.voteSuccessfully);
        // The count of voteAPI calls is checked only after the thanks dialog is showing, so a
        // second send made by then is caught.
        assertTrue(driver.settle(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView text = shown == null ? null : shown.findViewById(R.id.messageTxt);
            return text != null && shown.isShowing() && thanks.equals(text.getText().toString());
        }, 10000));
        assertEquals("the vote is sent once", 1, server.received("voteAPI").size());
        Dialog done = ShadowDialog.getLatestDialog();
        // noButton leads back to the home screen; the poll is then reopened to reach its current
        // results.
        click(done.findViewById(R.id.noButton));
        shown(HomeFragment.class);
        openPanel();
        click(view(R.id.loadVotes));
        votes = shown(VotesFragment.class);
        ListView again = votes.getView().findViewById(R.id.votesListView);
        click(row(again, "Where should the summer outing be?").findViewById(R.id.currentResultButton));
        assertTrue(driver.settleOn(VotesDetailsActivity.class, 10000));
        // The settle condition never becomes true, so the loop simply runs for its full 300 ms.
        driver.settle(() -> false, 300); // the bars take their widths once the page is laid out
        assertTrue(driver.screen().toString(), driver.screen().contains("Ajloun"));
        assertEquals("40%", ((TextView) view(R.id.percentageOptionTwoTxt)).getText().toString());
        assertEquals("40%", ((TextView) view(R.id.percentageOptionOneTxt)).getText().toString());
        assertEquals("20%", ((TextView) view(R.id.percentageOptionThreeTxt)).getText().toString());
    }

    @Test
    public void closedPollsComePageAfterPage() {
        panel("1002");
        click(view(R.id.loadVotes));
        VotesFragment votes = shown(VotesFragment.class);
        click(votes.getView().findViewById(R.id.oldVotesButton));
        assertTrue(driver.settleOn(OldVotesActivity.class, 10000));
        ListView list = (ListView) view(R.id.votesListView);
        View first = row(list, "Flexible hours on Thursdays?");
        assertTrue(AppDriver.texts(first).toString(), AppDriver.texts(first).contains("75%"));
        // The first page holds six closed polls. Scrolling to its end asks for page 2, which must
        // bring the total to eight.
        assertEquals(6, list.getAdapter().getCount());
        list.smoothScrollBy(3000, 200);
        assertTrue(driver.settle(() -> list.getAdapter().getCount() == 8, 10000));
        // The pageNum of the latest getVotesAPI call confirms that the added rows came from page
        // 2.
        assertEquals("2", server.received("getVotesAPI").get(server.received("getVotesAPI").size() - 1).get("pageNum"));
        list.smoothScrollBy(3000, 200);
        // An older poll must still be reachable, and row keeps scrolling until it is drawn.
        row(list, "New coffee machine brand?");
    }
}
