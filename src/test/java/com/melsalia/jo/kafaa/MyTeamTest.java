/*
 * Drives the app's manager team screens through their UI while signed in as manager 2001, and
 * checks both what the screens draw and what the test server received or stored. Most tests start
 * with team() or profile(), which sign in, open the side-menu row 9 and, for profile(), open a
 * member's full profile. The tests then reach the HR screen through hrScreen() and its add menu
 * through transactionMenu(). Before and after each tap that sends a request, the count of that
 * endpoint's requests on the server is read, and driver.settle is given a condition over that
 * count and the screen. The read helpers at the end (rows, groups, details, position) turn drawn
 * rows into lists of strings so that assertions can compare them.
 */
package com.melsalia.jo.kafaa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.Services.ManagerServices.Team.EmployeeProfile;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial.EmployeeFinancialTransactions;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeDirectManager;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeLocation;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.ChangeProject;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.EmployeeHRTransaction;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR.TransactionMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.PopSearch;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.TeamFragment;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.util.Messages;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team: the manager 2001 and the members of his team, from the side menu's row 9. */
public class MyTeamTest extends AppTestBase {

    /** Signed in as the manager, the team list of the side menu's "My team" row. */
    private ListView team() {
        // The same value is passed as user and password; false is passed through to signIn
        // unchanged.
        signIn("2001", "2001", false);
        closeCard();
        openMenu(9);
        // shown() takes the fragment class and returns the instance that is on screen, so the list
        // is found inside that fragment's own view.
        TeamFragment fragment = shown(TeamFragment.class);
        ListView list = fragment.getView().findViewById(R.id.teamListView);
        // The seeded team has exactly two members, so a count of 2 means the answer has been
        // drawn. Row 0 is member 1001 and row 1 is member 1002, which is why profile(0) and
        // profile(1) lead to those ids in the later requests.
        assertTrue("team shows", driver.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000));
        return list;
    }

    /**
     * Gives the test's own methods a short name for AppDriver.texts, which returns the strings a
     * view tree shows.
     */
    private static List<String> texts(View v) {
        return AppDriver.texts(v);
    }

    /** The list, the search, the member's card and the call and e-mail it starts. */
    @Test
    public void browseSearchAndContactAMember() {
        ListView list = team();
        View first = row(list, 0);
        assertTrue(texts(first).toString(), texts(first).contains("Omar Haddad") && texts(first).contains("Accountant"));
        View second = row(list, 1);
        assertTrue(texts(second).toString(), texts(second).contains("Sara Nasser"));

        // The search button belongs to the current activity, not to the list, so it is looked up
        // through driver.current.
        click(driver.current.findViewById(R.id.searchEmployee));
        PopSearch search = (PopSearch) supportDialog("pop");
        ListView found = search.getView().findViewById(R.id.listusers);
        assertEquals(2, found.getAdapter().getCount());
        // Typing three letters narrows the popup from two members to one. The test then clears the
        // field to check that filtering can be undone, and types the letters again so that the
        // single match sits at row 0.
        type((EditText) search.getView().findViewById(R.id.username), "sar");
        assertEquals(1, found.getAdapter().getCount());
        type((EditText) search.getView().findViewById(R.id.username), "");
        assertEquals("a cleared search lists everyone again", 2, found.getAdapter().getCount());
        type((EditText) search.getView().findViewById(R.id.username), "sar");
        click(row(found, 0));

        // Tapping a found member opens the card dialog; the dialog is looked up by its tag, not by
        // its class.
        DialogFragment card = dialog("PopUserCard");
        List<String> shown = texts(card.getView());
        assertTrue(shown.toString(), shown.contains("Sara Nasser") && shown.contains("HR Officer")
                && shown.contains("ID# 1002") && shown.contains("Lina Khoury") && shown.contains("1.9"));

        click(card.getView().findViewById(R.id.call));
        // Each tap on the card starts one activity, and getNextStartedActivity takes them in
        // order, so the dial intent has to be read before the e-mail button is tapped.
        Intent call = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+962791000102", call.getData().toString());

        click(card.getView().findViewById(R.id.email));
        Intent mail = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds an array of recipients, so the whole array is compared rather than a
        // single string.
        assertArrayEquals(new String[]{"sara.nasser@kafaa.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** From the team list, the member's card and its "full profile" button: his profile, once it applied his permissions. */
    private EmployeeProfile profile(int row) {
        ListView list = team();
        click(row(list, row));
        DialogFragment card = dialog("PopUserCard");
        // The count is read before the tap, so the later check only passes once a new
        // GetManagerTransAPI request has arrived, not one left over from an earlier screen.
        int asked = server.received("GetManagerTransAPI").size();
        click(card.getView().findViewById(R.id.fullProfile));
        EmployeeProfile profile = shown(EmployeeProfile.class);
        // The profile counts as ready only when the permissions request has arrived and the
        // loading image is GONE. Checking the request alone could let a test tap buttons before
        // the profile applied the answer.
        assertTrue("permissions applied", driver.settle(() -> server.received("GetManagerTransAPI").size() > asked
                && profile.getView().findViewById(R.id.loadingImageView).getVisibility() == View.GONE, 15000));
        return profile;
    }

    /** Taps the view and waits until the stand-in answered and the loading image is gone. */
    private void load(View root, int id, String endpoint) {
        // Reading the count first lets the same endpoint be loaded more than once in one test
        // without matching an old request.
        int before = server.received(endpoint).size();
        click(root.findViewById(id));
        // The wait needs both conditions: a received request alone does not mean the answer has
        // been drawn, and the loading image alone could already be hidden before the tap.
        assertTrue(endpoint, driver.settle(() -> server.received(endpoint).size() > before
                && root.findViewById(R.id.loadingImageView).getVisibility() == View.GONE, 15000));
    }

    /** Each part of the member's profile, loaded from the stand-in. */
    @Test
    public void viewAMembersFullProfile() {
        // Row 1 is member 1002, the id that the check at the end expects in the Subordinate field.
        View root = profile(1).getView();
        // Each section is opened by its own view and filled from its own endpoint, so each load is
        // followed by checks on just that section's views.
        load(root, R.id.loadPersonalInfoLayout, "GetALLPersonalInfoMSSAPI");
        assertTrue(text(root, R.id.generalInfotxt).contains("Marital status: Single"));
        assertTrue(text(root, R.id.contactInfotxt).contains("E-mail: sara.nasser@kafaa.example"));
        load(root, R.id.load_addresses, "GetAddressMSSAPI");
        assertTrue(text(root, R.id.addressInfo).contains("Jubeiha, Yajouz St. 33"));
        load(root, R.id.load_certificates, "GetCertificatesMSSAPI");
        assertTrue(rows(root, R.id.certificates_ListView).toString(), rows(root, R.id.certificates_ListView).get(0).contains("IELTS"));
        load(root, R.id.load_Eduction, "GetEducationUpdateMSSAPI");
        assertTrue(rows(root, R.id.education_ListView).toString(), rows(root, R.id.education_ListView).get(0).contains("Yarmouk University"));
        load(root, R.id.load_Training, "GetTrainingUpdatesMSSAPI");
        assertTrue(rows(root, R.id.training_ListView).toString(), rows(root, R.id.training_ListView).get(0).contains("Time management"));
        load(root, R.id.load_financialdata, "GetEmpFinancialInfoMSSAPI");
        String bank = text(root, R.id.bankInfo);
        assertTrue(bank, bank.contains("Bank : Housing Bank") && bank.contains("IBAN : JO32HBHO0000000000044556677")
                && bank.contains("Transport : 40.000") && bank.contains("Phone : 15.000"));
        load(root, R.id.load_Miscellenous, "getOtherRequestsMSSAPI");
        // The other requests are shown as an expandable list, so the test counts groups and reads
        // the first group row rather than plain rows.
        ExpandableListView misc = root.findViewById(R.id.miscellenous_ListView);
        assertEquals(1, misc.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(group(misc, 0)).contains("Parking card"));
        // Only the first certificates request is checked; it must name the member that was opened,
        // not the signed-in manager.
        assertEquals("1002", server.received("GetCertificatesMSSAPI").get(0).get("Subordinate"));
    }

    /** Tapping the member's photo, a picture from the gallery is uploaded and becomes his photo. */
    @Test
    public void changeAMembersPhoto() throws Exception {
        EmployeeProfile profile = profile(0);
        // The read permission is granted before the photo is tapped, so the flow the test follows
        // runs with the permission already held.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile.getView().findViewById(R.id.userImage));
        // The tap opens a plain AlertDialog, not a tagged fragment, so it is taken as the latest
        // dialog from ShadowDialog.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that leads to the gallery pick read below.
        click(chooser.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Idling the main looper runs the queued work, so the pick intent has been started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(driver.current).getNextStartedActivityForResult().intent;
        // A real 40 by 40 PNG is written to the cache directory so the upload has actual bytes;
        // its size is compared with the stored file further down.
        File picture = new File(AppDriver.app().getCacheDir(), "omar.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK with the file's URI stands in for the user picking that picture in
        // the gallery.
        shadowOf(driver.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        DialogFragment done = dialog("pop");
        assertEquals("The photo was changed", ((TextView) done.getView().findViewById(R.id.messageTxt)).getText().toString());
        // The server keeps the member's picture as a stored file name, which must end with the
        // name of the picked file.
        String stored = server.data().picture("1001");
        assertTrue(stored, stored.endsWith("omar.png"));
        assertEquals("1001", server.received("UpdatePersonalDataAPI").get(0).get("Subordinate"));
        // The stored upload must have exactly as many bytes as the PNG on disk, so a cut or
        // re-encoded upload fails here.
        assertEquals(Files.size(picture.toPath()), server.data().file(stored).length);
        assertEquals("emp", server.received("uploadFileAPI").get(0).get("Type"));

        // Closing the message and reopening row 9 loads the team again, so the card shows the
        // picture as it now reads from the server.
        click(done.getView().findViewById(R.id.noButton));
        openMenu(9);
        ListView list = shown(TeamFragment.class).getView().findViewById(R.id.teamListView);
        assertTrue(driver.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000));
        click(row(list, 0));
        // The card gets its member as a serializable argument under "Employee", so the image path
        // is checked on that object and not on a drawn view.
        EmployeeTeam shownOnCard = (EmployeeTeam) dialog("PopUserCard").getArguments().getSerializable("Employee");
        // The member's image is expected as the attachments path followed by the stored name.
        assertEquals("/DB/Attachments/" + stored, shownOnCard.getImage());
    }

    /** Chooses a date in the screen's date dialog (the one its layout opens). */
    private void pickDate(View layout, int year, int month, int day) {
        // Tapping the layout is what opens the DatePickerDialog, which is then taken as the latest
        // dialog.
        click(layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in DatePicker, so 0 is the first month and 5 the sixth.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling lets the date listener update the screen before the caller reads or submits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The HR transactions of the member from 1 January 2024 to today. */
    private ExpandableListView hrTransactions(View root) {
        // Only the start is picked; the end stays at the screen's own default, which the own()
        // comparison takes to be today.
        pickDate(root.findViewById(R.id.startDateLinearLayout), 2024, 0, 1);
        // The count is taken after the date is chosen and before submit, so only a request caused
        // by submit counts.
        int before = server.received("GetHRTransactionsMSSAPI").size();
        click(root.findViewById(R.id.submitButton));
        ExpandableListView list = root.findViewById(R.id.onlineRequestsListView);
        assertTrue(driver.settle(() -> server.received("GetHRTransactionsMSSAPI").size() > before
                && list.getExpandableListAdapter() != null, 15000));
        return list;
    }

    /** The member's HR transactions of a period. */
    @Test
    public void viewAMembersHrTransactions() throws Exception {
        View root = hrScreen(profile(0));
        ExpandableListView list = hrTransactions(root);
        // Each group is the type and the date as drawn, for example the pair for a project change.
        List<List<String>> groups = groups(list);
        assertTrue(groups.toString(), groups.contains(Arrays.asList("Project change", "01/06/2024")));
        // own() collects the member's own hrTransaction records from the same start up to now,
        // read directly from the server's data.
        List<List<String>> own = own("hrTransaction", "01/01/2024");
        // Exactly one group is expected beyond the member's own records, namely the project change
        // checked above, so any extra or missing row fails.
        assertEquals(own.size() + 1, groups.size());
        assertTrue(groups + " has " + own, groups.containsAll(own));
        // details() expands that group if needed and returns its first child row.
        String details = texts(details(list, groups.indexOf(Arrays.asList("Project change", "01/06/2024")))).toString();
        assertTrue(details, details.contains("Project: Head office") && details.contains("Year-end audit at the head office"));
        // The picked date reaches the server as FromDate in day/month/year form.
        assertEquals("01/01/2024", server.received("GetHRTransactionsMSSAPI").get(0).get("FromDate"));
    }

    /** A period that ends before it starts gives the screen's message and asks nothing. */
    @Test
    public void hrTransactionsOfAPeriodTheWrongWayRound() {
        View root = hrScreen(profile(0));
        // The start is set to the sixth month and the end to the first, so the period ends before
        // it starts.
        pickDate(root.findViewById(R.id.startDateLinearLayout), 2024, 5, 1);
        pickDate(root.findViewById(R.id.endDateLinearLayout), 2024, 0, 1);
        click(root.findViewById(R.id.submitButton));
        // The expected text is the app's dateError resource, read from the current activity.
        assertEquals(driver.current.getString(R.string.dateError), ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this only spends the 500 limit. That gives a wrongly
        // sent request time to arrive before the emptiness check; the result is ignored.
        driver.settle(() -> false, 500);
        assertTrue(server.received("GetHRTransactionsMSSAPI").isEmpty());
    }

    /** A transfer to another site, department and position, then shown in his HR transactions. */
    @Test
    public void transferAMember() {
        View hr = hrScreen(profile(0));
        View root = transactionMenu(hr, R.id.changeLocation, ChangeLocation.class);
        // The current site is loaded after the screen opens, so the test waits for its text before
        // reading the department.
        assertTrue(driver.settle(() -> "Head office".equals(text(root, R.id.SiteTxt)), 15000));
        assertEquals("Finance", text(root, R.id.DepartmentTxt));
        choose(root, R.id.change_location_typeLinearLayout, R.id.LocationTypeListView, "Transfer");
        choose(root, R.id.new_siteLinearLayout, R.id.new_siteListView, "Aqaba branch");
        // Choosing a new site empties the department field, so a department has to be chosen again
        // after it.
        assertEquals("", text(root, R.id.DepartmentTxt));
        choose(root, R.id.new_departmentLinearLayout, R.id.new_departmentListView, "Sales");
        choose(root, R.id.new_positionLinearLayout, R.id.new_positionListView, "Sales Officer");
        type((EditText) root.findViewById(R.id.resonEdtTxt), "Opening the Aqaba sales office");
        click(root.findViewById(R.id.submitButton));
        DialogFragment done = dialog("pop");
        assertEquals("The transaction was saved", ((TextView) done.getView().findViewById(R.id.messageTxt)).getText().toString());
        // The test expects a single request on this endpoint, so the first one received is the
        // transfer.
        Map<String, String> sent = server.received("ChangeLocationManagerMSSAPI").get(0);
        assertEquals("1001", sent.get("Subordinate"));
        assertEquals("1", sent.get("ChangeType"));
        assertEquals("2", sent.get("Site"));
        assertEquals("22", sent.get("Department"));
        assertEquals("34", sent.get("Position"));
        // Positions are requested for the chosen site, with the same value that the transfer sends
        // as Site.
        assertEquals("2", server.received("GetPositionsAPI").get(0).get("Site"));

        // Closing the message returns to the transaction menu, and a back press from there returns
        // to the HR transactions screen.
        click(done.getView().findViewById(R.id.noButton));
        shown(TransactionMenu.class);
        driver.current.onBackPressed();
        View again = shown(EmployeeHRTransaction.class).getView();
        ExpandableListView list = hrTransactions(again);
        // The new transfer is dated today, written in the same pattern that the list draws.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // indexOf gives -1 if no group has exactly this type and date; that value is also used as
        // the row for details below.
        int row = groups(list).indexOf(Arrays.asList("Transfer", today));
        assertTrue(groups(list).toString(), row >= 0);
        String details = texts(details(list, row)).toString();
        assertTrue(details, details.contains("Site: Aqaba branch") && details.contains("Department: Sales")
                && details.contains("Position: Sales Officer")
                && details.contains("Opening the Aqaba sales office"));
    }

    /** Submitting without the change type and the mandatory department gives the screen's message and sends nothing. */
    @Test
    public void transferWithoutTheMandatoryFields() {
        View root = transactionMenu(hrScreen(profile(0)), R.id.changeLocation, ChangeLocation.class);
        // Waiting for the site keeps the submit from running before the screen has loaded its
        // current values.
        assertTrue(driver.settle(() -> "Head office".equals(text(root, R.id.SiteTxt)), 15000));
        choose(root, R.id.new_siteLinearLayout, R.id.new_siteListView, "Aqaba branch");
        click(root.findViewById(R.id.submitButton));
        DialogFragment error = dialog("pop");
        // The expected text comes from the app's own Messages lookup with key 2 and the current
        // activity, so the test follows the app's wording instead of a literal.
        assertEquals(Messages.getStringMessage(driver.current, 2), ((TextView) error.getView().findViewById(R.id.messageTxt)).getText().toString());
        assertTrue(server.received("ChangeLocationManagerMSSAPI").isEmpty());
    }

    /** A move to another project; its notes, holding an ampersand, reach the server whole. */
    @Test
    public void moveAMemberToAnotherProject() {
        View root = transactionMenu(hrScreen(profile(0)), R.id.changeProject, ChangeProject.class);
        choose(root, R.id.new_ProjectLinearLayout, R.id.new_ProjectListView, "New branch");
        type((EditText) root.findViewById(R.id.editText_notes), "R&D: setting up the new branch");
        click(root.findViewById(R.id.submitButton));
        DialogFragment done = dialog("pop");
        assertEquals("The transaction was saved", ((TextView) done.getView().findViewById(R.id.messageTxt)).getText().toString());
        // get(1) reads the second teamChange record of member 1001, the one taken to be saved by
        // this move.
        Map<String, Object> stored = server.data().records("teamChange", "1001").get(1);
        assertEquals("2", stored.get("Project"));
        assertEquals("R&D: setting up the new branch", stored.get("Notes"));
        // The saved record is dated today in day/month/year form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), stored.get("TransactionDate"));
    }

    /** Without a project the screen's message shows and nothing is sent. */
    @Test
    public void moveWithoutAProject() {
        View root = transactionMenu(hrScreen(profile(0)), R.id.changeProject, ChangeProject.class);
        click(root.findViewById(R.id.submitButton));
        DialogFragment error = dialog("pop");
        assertEquals(Messages.getStringMessage(driver.current, 2), ((TextView) error.getView().findViewById(R.id.messageTxt)).getText().toString());
        assertTrue(server.received("ChangeProjectMSSAPI").isEmpty());
    }

    /** A new direct manager, found by typing part of his name. */
    @Test
    public void changeAMembersDirectManager() {
        View root = transactionMenu(hrScreen(profile(0)), R.id.changeDirectManager, ChangeDirectManager.class);
        ListView managers = root.findViewById(R.id.NewDirectManagerListView);
        // The three possible managers must be loaded before the filter is typed; otherwise the
        // count of 1 below could be reached with a list that was never full.
        assertTrue(driver.settle(() -> managers.getAdapter().getCount() == 3, 15000));
        assertEquals("Lina Khoury", text(root, R.id.OldDirectManagerTxt));
        click(root.findViewById(R.id.NewDirectManagerLinearLayout));
        // Tapping the layout first makes the name field ready for typing; the typed letters then
        // filter the list of managers.
        type((EditText) root.findViewById(R.id.NewDirectManagerTxt), "khal");
        // Filtering runs after typing, so the single match is waited for, with the shorter limit
        // of 5000.
        assertTrue(driver.settle(() -> managers.getAdapter().getCount() == 1, 5000));
        click(row(managers, 0));
        assertEquals("Khaled Aziz", text(root, R.id.NewDirectManagerTxt));
        click(root.findViewById(R.id.submitButton));
        DialogFragment done = dialog("pop");
        assertEquals("The transaction was saved", ((TextView) done.getView().findViewById(R.id.messageTxt)).getText().toString());
        Map<String, String> sent = server.received("ChangeLocationManagerMSSAPI").get(0);
        assertEquals("1001", sent.get("Subordinate"));
        // The chosen manager is sent by his id, not by the name that the field shows.
        assertEquals("3001", sent.get("NewManager"));
        assertEquals("1", sent.get("ChangeType"));
    }

    /** Without a new manager the screen's message shows and nothing is sent. */
    @Test
    public void changeManagerWithoutChoosingOne() {
        View root = transactionMenu(hrScreen(profile(0)), R.id.changeDirectManager, ChangeDirectManager.class);
        ListView managers = root.findViewById(R.id.NewDirectManagerListView);
        // The managers are waited for here too, so the error comes from the empty choice and not
        // from a screen that is still loading.
        assertTrue(driver.settle(() -> managers.getAdapter().getCount() == 3, 15000));
        click(root.findViewById(R.id.submitButton));
        DialogFragment error = dialog("pop");
        assertEquals(Messages.getStringMessage(driver.current, 2), ((TextView) error.getView().findViewById(R.id.messageTxt)).getText().toString());
        assertTrue(server.received("ChangeLocationManagerMSSAPI").isEmpty());
    }

    /** The member's financial transactions of a period. */
    @Test
    public void viewAMembersFinancialTransactions() throws Exception {
        EmployeeProfile profile = profile(1);
        click(profile.getView().findViewById(R.id.loadFinancialTransaction));
        View root = shown(EmployeeFinancialTransactions.class).getView();
        // The start is the first day of the first month of an earlier year than in the HR test, so
        // both expected transactions fall inside the period.
        pickDate(root.findViewById(R.id.startDateLinearLayout), 2023, 0, 1);
        click(root.findViewById(R.id.submitButton));
        ExpandableListView list = root.findViewById(R.id.onlineRequestsListView);
        assertTrue(driver.settle(() -> !server.received("GetFinancialTransactionsMSSAPI").isEmpty()
                && list.getExpandableListAdapter() != null, 15000));
        // List equality depends on order, so the later transaction must be drawn first and no
        // other row may appear.
        assertEquals(Arrays.asList(Arrays.asList("Overtime payment", "20/02/2024"), Arrays.asList("Training allowance", "10/11/2023")), groups(list));
        assertEquals("1002", server.received("GetFinancialTransactionsMSSAPI").get(0).get("Subordinate"));
    }

    /** A period that ends before it starts gives the screen's message and asks nothing. */
    @Test
    public void financialTransactionsOfAPeriodTheWrongWayRound() {
        click(profile(0).getView().findViewById(R.id.loadFinancialTransaction));
        View root = shown(EmployeeFinancialTransactions.class).getView();
        pickDate(root.findViewById(R.id.startDateLinearLayout), 2024, 5, 1);
        pickDate(root.findViewById(R.id.endDateLinearLayout), 2024, 0, 1);
        click(root.findViewById(R.id.submitButton));
        assertEquals(driver.current.getString(R.string.dateError), ShadowToast.getTextOfLatestToast());
        // As in the HR check, this only waits out the 500 limit so that a wrongly sent request
        // would be seen.
        driver.settle(() -> false, 500);
        assertTrue(server.received("GetFinancialTransactionsMSSAPI").isEmpty());
    }

    /** Type and date of Omar's own transactions (what he sees in his own transactions) from the date to today. */
    private List<List<String>> own(String kind, String from) throws ParseException {
        // The pattern matches the TransactionDate strings of the records and the dates that the
        // lists draw.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        List<List<String>> out = new ArrayList<>();
        // Only the records of member 1001 of the given kind are read, straight from the server's
        // data and not through the app.
        for (Map<String, Object> transaction : server.data().records(kind, "1001")) {
            // TransactionType may be a list; in that case its first element is the drawn type.
            Object type = transaction.get("TransactionType");
            String date = String.valueOf(transaction.get("TransactionDate"));
            // Both ends are kept: a record dated on the start day is not before it, and one dated
            // today parses to midnight, which is not after the current time. A record dated
            // tomorrow would be dropped.
            if (!format.parse(date).before(format.parse(from)) && !format.parse(date).after(new Date())) {
                out.add(Arrays.asList(String.valueOf(type instanceof List ? ((List<?>) type).get(0) : type), date));
            }
        }
        return out;
    }

    /** From the profile, the HR transactions screen. */
    private View hrScreen(EmployeeProfile profile) {
        click(profile.getView().findViewById(R.id.loadHRTransaction));
        return shown(EmployeeHRTransaction.class).getView();
    }

    /** From the HR transactions, its "add" button, the menu's row and the screen it opens. */
    private <T extends Fragment> View transactionMenu(View hr, int row, Class<T> screen) {
        // The add button opens TransactionMenu, whose row id picks which form is shown.
        click(hr.findViewById(R.id.addhrtransaction));
        View menu = shown(TransactionMenu.class).getView();
        click(menu.findViewById(row));
        return shown(screen).getView();
    }

    /** Opens a drop-down of the form and taps the entry showing the text. */
    private void choose(View root, int layout, int listId, String entry) {
        // The list is looked up before the tap so the wait below can watch that same view.
        ListView list = root.findViewById(listId);
        click(root.findViewById(layout));
        // The drop-down is filled after the tap, so the wait needs it visible, filled with at
        // least one row and the loading image hidden before the rows are searched.
        assertTrue(entry, driver.settle(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > 0 && root.findViewById(R.id.loadingImageView).getVisibility() == View.GONE, 15000));
        int at = position(list, entry);
        // Giving the entry as the message makes a failure name the option that was not found.
        assertTrue(entry, at >= 0);
        click(row(list, at));
    }

    /** The position of the row that the list draws with the text, once scrolled there; -1 if none. */
    private int position(ListView list, String entry) {
        // Each row is drawn through row() and its texts are compared whole, so a row matches only
        // if one of its strings equals the entry exactly.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(row(list, i)).contains(entry)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and a NullPointerException if the id
     * is not found under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of each row that the list draws. */
    private List<String> rows(View root, int id) {
        ListView list = root.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes the toString of its text list, for example "[a, b]", so callers can
            // use contains on a substring of any text in it.
            out.add(texts(row(list, i)).toString());
        }
        return out;
    }

    /** The texts of each group row (type and date) of a transactions list, as drawn. */
    private List<List<String>> groups(ExpandableListView list) {
        List<List<String>> out = new ArrayList<>();
        // Each group row gives its drawn texts, normally the type followed by the date, which the
        // tests compare as two-element lists.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.add(texts(group(list, i)));
        }
        return out;
    }

    /** Opens the transaction's row and gives the row of its details, as drawn. */
    private View details(ExpandableListView list, int transaction) {
        // Tapping a group that is already expanded would collapse it again, so the tap is made
        // only when the group is collapsed.
        if (!list.isGroupExpanded(transaction)) {
            click(group(list, transaction));
        }
        // The details are the group's first child row; the tests read only that one.
        return child(list, transaction, 0);
    }
}
