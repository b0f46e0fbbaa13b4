/*
 * Exercises the manager's screens by driving the app's UI as manager 2001, then asserting what
 * each screen draws and what the fake server received or stored. Most tests sign in, open a menu
 * row, fill drop-downs and date pickers, submit, and read the app's message dialog. Several then
 * sign in as a team member to check that the manager's action reached that person. The private
 * helpers at the end run the main looper until a condition holds or a timeout ends, tapping again
 * when a screen is still loading. When the expected state never appears, they fail with an
 * assertion instead of waiting forever.
 */
package com.melsalia.jo.kafaa;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melsalia.jo.kafaa.NotificationPanel.NotificationPanelMenu;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.HistoryAttendance;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.Services.ManagerServices.Announucments.AddAnnouncement;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeeAppraisalPerformance;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeePerformanceStatistics;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Apperisal.AppersialEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.Calender.ViewCalender;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.CareerPathEmployee;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath.CareerPathPositions;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostBusinessTrips.CostBusinessTrip;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CostTrainings.CostTraining;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.TeamReportsMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamSelection.EmployeeSelection;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.EmployeeRosterScheduleActivity;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalLeave;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalOverTime;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalUpdate;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TeamTimeManagement;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetApprovalsFragment;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetEntryEmployee;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's time management, performance, reports, selection and announcements, as manager 2001. */
public class ManagerServicesTest extends AppTestBase {


    /**
     * Builds two rows for team member 1001 in the form's local list, then submits them together.
     * The server keeps the rows in the order they were added, so record 0 is the first row and
     * record 1 is the second.
     */
    @Test
    public void timeSheetEnteredForATeamMemberWithTwoRows() {
        signInAsManager();
        View form = teamTimeScreen(R.id.loadTimeSheet, TimeSheetEntryEmployee.class);
        pick(form, R.id.employeeLinearLayout, R.id.employeeListView, "Omar Haddad");
        pickDate(form, R.id.dateLinearLayout, "16/06/2024");
        pick(form, R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, "Head office");
        pick(form, R.id.ActivityLinearLayout, R.id.activityListView, "Payroll");
        typeInto(form, R.id.hoursTxt, "8");
        click(form.findViewById(R.id.addRequest));
        AdapterView<?> rows = form.findViewById(R.id.listview_items);
        // Waits for the first row to land in the list before the same date, project, activity and
        // hours fields are filled again for the second row.
        until(() -> rows.getAdapter().getCount() == 1);
        pickDate(form, R.id.dateLinearLayout, "17/06/2024");
        pick(form, R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, "New branch");
        pick(form, R.id.ActivityLinearLayout, R.id.activityListView, "Branch setup");
        typeInto(form, R.id.hoursTxt, "6");
        click(form.findViewById(R.id.addRequest));
        until(() -> rows.getAdapter().getCount() == 2);
        // Each row's data text joins project, activity and hours with the app's localized word for
        // hours. dataOf reads only the data text view, so the row's delete-button label is not
        // part of the compared string.
        assertEquals(Arrays.asList("Head office, Payroll, 8 " + driver.current.getString(R.string.hours),
                "New branch, Branch setup, 6 " + driver.current.getString(R.string.hours)),
                Arrays.asList(dataOf(row(rows, 0)), dataOf(row(rows, 1))));
        tap(form.findViewById(R.id.submitButton));
        assertEquals("The time sheet was sent", message());
        // The stored records are keyed by the team member who was picked (1001), not by the
        // manager who entered them.
        List<Map<String, Object>> sheet = server.data().records("timeSheet", "1001");
        assertEquals(2, sheet.size());
        assertEquals("16/06/2024", sheet.get(0).get("TransactionDate"));
        assertEquals("Head office", sheet.get(0).get("ProjectName"));
        assertEquals("8", sheet.get(0).get("WorkingHours"));
        assertEquals("17/06/2024", sheet.get(1).get("TransactionDate"));
        assertEquals("New branch", sheet.get(1).get("ProjectName"));
        // A freshly entered row carries workflowStatus 1, which differs from the 2 and 3 that
        // approving and rejecting store in the next test.
        assertEquals("1", sheet.get(1).get("workflowStatus"));
    }

    /**
     * No project or activity is picked here, so adding the row must stop at the required-fields
     * check.
     */
    @Test
    public void timeSheetRowWithoutProjectIsRefused() {
        signInAsManager();
        View form = teamTimeScreen(R.id.loadTimeSheet, TimeSheetEntryEmployee.class);
        pick(form, R.id.employeeLinearLayout, R.id.employeeListView, "Omar Haddad");
        typeInto(form, R.id.hoursTxt, "8");
        click(form.findViewById(R.id.addRequest));
        assertEquals(driver.current.getString(R.string.fillrequiredFields), message());
        // The refusal must happen before any request, so TimeSheetEntryMSSAPI must have no
        // recorded calls at all.
        assertTrue(server.received("TimeSheetEntryMSSAPI").isEmpty());
    }


    /**
     * Starts from the five pending days that approvals() waits for. It answers the first day
     * twice, once by approving and once by rejecting, then checks the result from the team
     * member's own side.
     */
    @Test
    public void oneTeamTimeSheetApprovedAndAnotherRejected() {
        signInAsManager();
        ExpandableListView days = approvals();
        ExpandableListAdapter list = days.getExpandableListAdapter();
        // A day's group shows the employee id as its first text and the day as its second text.
        assertEquals(Arrays.asList("1002", "09/06/2024"), day(days, 0).subList(0, 2));
        // The first click expands the group to reveal its child row, and the second click
        // collapses it again before the group's approve button is tapped.
        click(group(days, 0));
        assertEquals(Arrays.asList("Head office -  -   8"), AppDriver.texts(child(days, 0, 0)).subList(0, 1));
        click(group(days, 0));
        click(group(days, 0).findViewById(R.id.approveButton));
        assertEquals("The time sheet was approved", message());
        // Answering a day makes the screen load the list again with a new adapter. Waiting for
        // both a different adapter and a count of 4 keeps the old adapter, which still counts 5,
        // from satisfying the wait.
        daysLeftAfterAnswer(days, list, 4);
        // The adapter loaded after the approval becomes the baseline for the next answer.
        ExpandableListAdapter left = days.getExpandableListAdapter();
        assertEquals(Arrays.asList("1002", "10/06/2024"), day(days, 0).subList(0, 2));
        click(group(days, 0).findViewById(R.id.rejectButton));
        assertEquals("The time sheet was rejected", message());
        daysLeftAfterAnswer(days, left, 3);
        // Record 0 was approved and now carries workflowStatus 2. Record 1 was rejected and now
        // carries 3.
        List<Map<String, Object>> sheet = server.data().records("timeSheet", "1002");
        assertEquals("2", sheet.get(0).get("workflowStatus"));
        assertEquals("3", sheet.get(1).get("workflowStatus"));

        // Switches to team member 1002. Menu row 4 opens that member's own time management, whose
        // history pop-up lists both answered days.
        signInAs("1002");
        closeCard();
        openMenu(4);
        click(shown(MyTimeManagement.class).getView().findViewById(R.id.loadTimeSheet));
        ExpandableListView history = supportDialog("popupForm").getView().findViewById(R.id.onlineRequestsListView);
        until(() -> history.getExpandableListAdapter() != null && history.getExpandableListAdapter().getGroupCount() == 2);
        // The history puts the later, rejected day at group 0 and the earlier, approved day at
        // group 1.
        List<String> rejected = AppDriver.texts(group(history, 0));
        List<String> approved = AppDriver.texts(group(history, 1));
        assertTrue(rejected.toString(), rejected.containsAll(Arrays.asList("10/06/2024", "REJECTED")));
        assertTrue(approved.toString(), approved.containsAll(Arrays.asList("09/06/2024", "APPROVED")));
    }

    /**
     * Always answers the day at position 2. Each answer removes one day, so the count goes from 5
     * to 4 to 3 to 2, and position 2 moves on to the next pending day. The three updates cover
     * turning a day into a leave, turning a day into overtime, and keeping the worked hours.
     */
    @Test
    public void teamTimeSheetDaysTurnedIntoLeaveOvertimeAndWorkedHours() {
        signInAsManager();
        ExpandableListView days = approvals();
        ExpandableListAdapter list = days.getExpandableListAdapter();
        assertEquals(Arrays.asList("1001", "11/06/2024"), day(days, 2).subList(0, 2));
        View leave = openUpdate(group(days, 2), PopTimeSheetApprovalLeave.class);
        // The leave pop-up shows the member's name, the id prefixed with "ID# ", and the two hour
        // figures 6 and 8 of the chosen day.
        assertTrue(AppDriver.texts(leave).containsAll(Arrays.asList("Omar Haddad", "ID# 1001", "6", "8")));
        pick(leave, R.id.leaveTypeLinearLayout, R.id.leaveTypeListView, "Personal leave");
        tap(leave.findViewById(R.id.submitButton));
        assertEquals("The day was turned into a leave", message());
        daysLeftAfterAnswer(days, list, 4);
        ExpandableListAdapter left = days.getExpandableListAdapter();

        assertEquals(Arrays.asList("1002", "12/06/2024"), day(days, 2).subList(0, 2));
        View overtime = openUpdate(group(days, 2), PopTimeSheetApprovalOverTime.class);
        pick(overtime, R.id.overtimeTypeLinearLayout, R.id.overtimeTypeListView, "Normal overtime");
        pick(overtime, R.id.projectTypeLinearLayout, R.id.ProjectTypeListView, "Head office");
        pick(overtime, R.id.ActivityLinearLayout, R.id.activityListView, "Payroll");
        tap(overtime.findViewById(R.id.submitButton));
        assertEquals("The day was turned into an overtime", message());
        daysLeftAfterAnswer(days, left, 3);
        ExpandableListAdapter last = days.getExpandableListAdapter();

        assertEquals(Arrays.asList("1001", "13/06/2024"), day(days, 2).subList(0, 2));
        View update = openUpdate(group(days, 2), PopTimeSheetApprovalUpdate.class);
        assertTrue(AppDriver.texts(update).containsAll(Arrays.asList("13/06/2024", "7.5", "8")));
        // the device is turned while the pop-up is open: its answer reloads the list made anew
        driver.recreate();
        // Recreating the activity replaces its views, so the approvals list is looked up again
        // from the new fragment. Its current adapter becomes the baseline for the wait after the
        // answer.
        ExpandableListView turned = shown(TimeSheetApprovalsFragment.class).getView().findViewById(R.id.approvalsListView);
        ExpandableListAdapter turnedList = turned.getExpandableListAdapter();
        // The update pop-up still answers after the recreation, found again by its tag "pop".
        tap(supportDialog("pop").getView().findViewById(R.id.submitButton));
        assertEquals("The day was updated", message());
        daysLeftAfterAnswer(turned, turnedList, 2);

        // Member 1001 now has the day turned into a leave at index 0 (6 hours, workflowStatus 2)
        // and the updated day at index 1 (7.5 hours kept).
        List<Map<String, Object>> omar = server.data().records("timeSheet", "1001");
        assertEquals(Arrays.asList("11/06/2024", "Leave: Personal leave", "6", "2"), Arrays.asList(omar.get(0).get("TransactionDate"),
                omar.get(0).get("Transaction"), omar.get(0).get("WorkingHours"), omar.get(0).get("workflowStatus")));
        assertEquals(Arrays.asList("13/06/2024", "Worked hours kept", "7.5"), Arrays.asList(omar.get(1).get("TransactionDate"),
                omar.get(1).get("Transaction"), omar.get(1).get("WorkingHours")));
        // For member 1002, the overtime answer is stored at index 2, after the two days answered
        // in the other approvals test. The project and activity ids are stored beside the project
        // name.
        Map<String, Object> sara = server.data().records("timeSheet", "1002").get(2);
        assertEquals(Arrays.asList("12/06/2024", "Overtime: Normal overtime", "Head office", "1", "12", "10"), Arrays.asList(sara.get("TransactionDate"),
                sara.get("Transaction"), sara.get("ProjectName"), sara.get("Project"), sara.get("Activity"), sara.get("WorkingHours")));
    }


    /**
     * The history screen writes days with dots, while the picker takes them with slashes, so the
     * wait looks for the dotted form.
     */
    @Test
    public void attendanceHistoryOfATeamMember() {
        signInAsManager();
        askAttendanceHistoryOfOmar("01/06/2024", "05/06/2024");
        HistoryAttendance history = shown(HistoryAttendance.class);
        until(() -> AppDriver.texts(history.getView()).contains("02.06.2024"));
        List<String> texts = AppDriver.texts(history.getView());
        assertTrue(texts.toString(), texts.contains("Omar Haddad") && texts.contains("08:02") && texts.contains("16:05"));
        // The chosen team member's id travels in the request's Subordinate parameter.
        Map<String, String> asked = last("AttendanceHistoryMSSAPI");
        assertEquals("1001", asked.get("Subordinate"));
    }

    /**
     * The chosen range spans fifteen days, beyond the seven the screen allows. The refusal comes
     * from the app, and no AttendanceHistoryMSSAPI call is made.
     */
    @Test
    public void attendanceHistoryOfMoreThanSevenDaysIsRefused() {
        signInAsManager();
        askAttendanceHistoryOfOmar("01/06/2024", "15/06/2024");
        assertEquals(driver.current.getString(R.string.DateBetween7Days), message());
        assertTrue(server.received("AttendanceHistoryMSSAPI").isEmpty());
    }


    /**
     * A seven-day range that counts both end days gives exactly seven roster rows, one per day in
     * order. So row 4 is the fifth day, row 5 is the day off, and row 6 is the half day.
     */
    @Test
    public void rosterOfATeamMember() {
        signInAsManager();
        View form = teamTimeScreen(R.id.loadRosterSchedule, EmployeeRosterScheduleActivity.class);
        pick(form, R.id.employeeLinearLayout, R.id.employeeListView, "Sara Nasser");
        pickDate(form, R.id.startDateLinearLayout, "02/06/2024");
        pickDate(form, R.id.endDateLinearLayout, "08/06/2024");
        tap(form.findViewById(R.id.submitButton));
        AdapterView<?> roster = form.findViewById(R.id.rosterListView);
        until(() -> roster.getAdapter() != null && roster.getAdapter().getCount() == 7);
        // Each row's texts are the " - "-prefixed day, the weekday name, the shift, and an
        // optional extra text such as the on-call mark, which only row 0 has here.
        assertEquals(Arrays.asList(" - 02/06/2024", "Sunday", "Morning 09:00 - 17:00", " - On call"), AppDriver.texts(row(roster, 0)));
        assertEquals(Arrays.asList(" - 06/06/2024", "Thursday", "Morning 09:00 - 17:00"), AppDriver.texts(row(roster, 4)));
        assertEquals(Arrays.asList(" - 07/06/2024", "Friday", "Day off"), AppDriver.texts(row(roster, 5)));
        assertEquals(Arrays.asList(" - 08/06/2024", "Saturday", "Half day 09:00 - 13:00"), AppDriver.texts(row(roster, 6)));
        assertEquals("1002", last("EmployeeRosterMSSAPI").get("Subordinate"));
    }


    /**
     * Menu row 10 lists member 1002's appraisals as two groups. Expanding the first group and
     * tapping its details button opens the statistics, which hold three criteria and a final
     * result shown with three decimals.
     */
    @Test
    public void appraisalResultsOfATeamMemberAndTheirStatistics() {
        signInAsManager();
        openMenu(10);
        EmployeeAppraisalPerformance screen = shown(EmployeeAppraisalPerformance.class);
        View root = screen.getView();
        pick(root, R.id.employeeLinearLayout, R.id.employeeListView, "Sara Nasser");
        tap(root.findViewById(R.id.saveButton));
        ExpandableListView results = root.findViewById(R.id.EvaluationListView);
        until(() -> results.getExpandableListAdapter() != null && results.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(Arrays.asList("31/12/2023 - Annual appraisal 2023"), AppDriver.texts(group(results, 0)));
        assertEquals(Arrays.asList("15/12/2022 - Probation review 2022"), AppDriver.texts(group(results, 1)));
        click(group(results, 0));
        View details = child(results, 0, 0);
        assertTrue(AppDriver.texts(details).get(0).contains("Excellent"));
        click(details.findViewById(R.id.DetailsButton));
        EmployeePerformanceStatistics statistics = shown(EmployeePerformanceStatistics.class);
        AdapterView<?> grid = statistics.getView().findViewById(R.id.menu);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Communication", "Teamwork", "Initiative"), rowTexts(grid));
        assertTrue(AppDriver.texts(statistics.getView()).contains("Final result: 4.200"));
        // The statistics request carries the member id and the survey value 7. The same pair is
        // sent by the report in the next test.
        Map<String, String> asked = last("GetEmpAppraisalStatisticsAPI");
        assertEquals("1002", asked.get("Subordinate"));
        assertEquals("7", asked.get("Servey"));
    }


    /**
     * The first tap on the download button only asks for the storage permission, because it has
     * not been granted yet. After the grant, a second tap writes a PDF to external storage and
     * offers it through a chooser that wraps a view intent.
     */
    @Test
    public void appraisalReportOfATeamMemberAndItsFile() throws Exception {
        signInAsManager();
        View popup = report(R.id.appraisalLayout);
        pick(popup, R.id.employeeLinearLayout, R.id.employeeListView, "Sara Nasser");
        pick(popup, R.id.surveyLinearLayout, R.id.surveyListView, "Annual appraisal 2023");
        pickDate(popup, R.id.startDateLinearLayout, "01/01/2023");
        pickDate(popup, R.id.endDateLinearLayout, "31/12/2023");
        tap(popup.findViewById(R.id.submitButton));
        AppersialEmployee report = shown(AppersialEmployee.class);
        AdapterView<?> grid = report.getView().findViewById(R.id.menu);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Communication", "Teamwork", "Initiative"), rowTexts(grid));
        assertTrue(AppDriver.texts(report.getView()).containsAll(Arrays.asList("Sara Nasser", "ID# 1002", "Final result: 4.200")));
        Map<String, String> asked = last("GetAppraisalStatisticsAPI");
        assertEquals(Arrays.asList("1002", "7"), Arrays.asList(asked.get("Subordinate"), asked.get("Servey")));

        View download = report.getView().findViewById(R.id.showDeatilsButton);
        click(download);
        assertTrue(Arrays.asList(shadowOf(driver.current).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(download);
        // The chooser is peeked rather than started, so the test stays on the report while it
        // inspects the wrapped intent.
        Intent chooser = startedWithoutFollowing(Intent.ACTION_CHOOSER);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Exactly one file must exist in the report folder, and the view intent must point at that
        // file by name.
        File[] files = new File(Environment.getExternalStorageDirectory(), "MenaMe-PDF").listFiles();
        assertEquals(1, files.length);
        assertEquals(files[0].getName(), view.getData().getLastPathSegment());
        // Reading the file as ISO-8859-1 maps every byte to one character, so the binary PDF can
        // be searched for its header and for the report line without decoding errors.
        String pdf = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Appraisal report: Sara Nasser - Annual appraisal 2023 - 31/12/2023 - Result 4.200"));
    }


    /**
     * Picking member 1002 lists two positions. Tapping the first one opens its path, which has
     * three categories and a summary of readiness and overall average percentages.
     */
    @Test
    public void careerPathOfATeamMemberForAPositionWithItsDetails() {
        signInAsManager();
        View popup = report(R.id.careerPathLayout);
        pick(popup, R.id.employeeLinearLayout, R.id.employeeListView, "Sara Nasser");
        tap(popup.findViewById(R.id.submitButton));
        CareerPathPositions positions = shown(CareerPathPositions.class);
        AdapterView<?> list = positions.getView().findViewById(R.id.PositionsListView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("HR supervisor", "HR manager"), rowTexts(list));
        click(row(list, 0));
        CareerPathEmployee path = shown(CareerPathEmployee.class);
        AdapterView<?> grid = path.getView().findViewById(R.id.menu);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Education", "Training", "Skills"), rowTexts(grid));
        click(path.getView().findViewById(R.id.moreinfo));
        TextView data = path.getView().findViewById(R.id.data);
        reach(data);
        String summary = data.getText().toString();
        assertTrue(summary, summary.contains("Readiness : 55%") && summary.contains("Overall average : 52%"));
        // Waits for the details request and then lets the app run a fixed 500 ms, because settle
        // with a condition that is never true only passes time. The grid is tapped only after that
        // pause.
        until(() -> !server.received("GetCarrerPathDetailsAPI").isEmpty());
        driver.settle(() -> false, 500);
        click(row(grid, 1));
        // Tapping the Training category opens a support pop-up tagged "pop" with the category's
        // percentages and its three items.
        android.support.v4.app.DialogFragment details = supportDialog("pop");
        List<String> texts = AppDriver.texts(details.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sara Nasser", "Training", "35%", "14%", "40%")));
        assertEquals(Arrays.asList("Time management", "Labour law", "Leadership basics"), rowTexts(details.getView().findViewById(R.id.items)));
        // The details request names the member plus the career and position serials of the
        // position tapped first.
        assertEquals(Arrays.asList("1002", "4", "36"), Arrays.asList(last("GetCarrerPathDetailsAPI").get("Subordinate"),
                last("GetCarrerPathDetailsAPI").get("CareerSerial"), last("GetCarrerPathDetailsAPI").get("PositionSerial")));
    }


    /**
     * Each bar is one team member, and the six-label scale is built from the largest bar. 1250
     * gives a top of 2.0 k in steps of 400, with values from 1000 up shown as "1.2 k" and so on.
     */
    @Test
    public void averageTrainingCostOfTheTeamPerEmployee() {
        signInAsManager();
        askInternalTrainingCostPerEmployee("01/01/2024", "30/06/2024");
        CostTraining chart = shown(CostTraining.class);
        ViewGroup bars = chart.getView().findViewById(R.id.itemsContainer);
        until(() -> bars.getChildCount() == 2);
        assertEquals(Arrays.asList("0", "400", "800", "1.2 k", "1.6 k", "2.0 k"), scale(chart.getView()));
        assertEquals(Arrays.asList("Omar Haddad - ", "1250"), AppDriver.texts(bars.getChildAt(0)));
        assertEquals(Arrays.asList("Sara Nasser - ", "800"), AppDriver.texts(bars.getChildAt(1)));
        reach(bars.getChildAt(1));
        // 1250 against the scale top of 2000 is 62.5 percent, and the first bar's progress must
        // equal 62 within 0.01.
        assertEquals(62f, ((RoundCornerProgressBar) bars.getChildAt(0).findViewById(R.id.optionOneProgressBar)).getProgress(), 0.01);
        Map<String, String> asked = last("GetAverageCostOfTrainingAPI");
        // The two choices, per employee and internal training, are sent as GroupLeveL 1 and
        // TrainingType 1.
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(asked.get("GroupLeveL"), asked.get("TrainingType")));
    }

    /**
     * The start date comes after the end date, so the popup must refuse with the date error
     * message.
     */
    @Test
    public void averageCostReportWithTheDatesTheWrongWayRoundIsRefused() {
        signInAsManager();
        askInternalTrainingCostPerEmployee("30/06/2024", "01/01/2024");
        assertEquals(driver.current.getString(R.string.dateErrorMessage), message());
        // Lets the app run another 500 ms so that a request sent late would still be recorded
        // before the check that none was sent.
        driver.settle(() -> false, 500);
        assertTrue(server.received("GetAverageCostOfTrainingAPI").isEmpty());
    }

    /**
     * Grouped by department for international trips. The largest bar, 2350, gives a scale in steps
     * of 600 up to 3.0 k. The two choices are sent as GroupLeveL 2 and TripType 2.
     */
    @Test
    public void averageBusinessTripCostOfTheTeamPerDepartment() {
        signInAsManager();
        View popup = report(R.id.costBusinessTrip);
        pick(popup, R.id.groupLinearLayout, R.id.groupListView, driver.current.getString(R.string.Department));
        pick(popup, R.id.training_typeLinearLayout, R.id.trainingTypeListView, "International");
        pickDate(popup, R.id.startDateLinearLayout, "01/01/2024");
        pickDate(popup, R.id.endDateLinearLayout, "30/06/2024");
        tap(popup.findViewById(R.id.submitButton));
        CostBusinessTrip chart = shown(CostBusinessTrip.class);
        ViewGroup bars = chart.getView().findViewById(R.id.itemsContainer);
        until(() -> bars.getChildCount() == 2);
        assertEquals(Arrays.asList("0", "600", "1.2 k", "1.8 k", "2.4 k", "3.0 k"), scale(chart.getView()));
        assertEquals(Arrays.asList("Finance - ", "2350"), AppDriver.texts(bars.getChildAt(0)));
        assertEquals(Arrays.asList("Human Resources - ", "1650"), AppDriver.texts(bars.getChildAt(1)));
        reach(bars.getChildAt(1));
        Map<String, String> asked = last("GetAverageCostOfTripsAPI");
        assertEquals(Arrays.asList("2", "2"), Arrays.asList(asked.get("GroupLeveL"), asked.get("TripType")));
    }


    /**
     * The calendar shows the current month, so member 1002 first requests a two-day vacation on
     * days 2 and 3 of this month. Then the manager opens the calendar from the team reports menu.
     */
    @Test
    public void weeklyCalendarOfTheTeam() {
        // Sara asks for a vacation from the 2nd to the 3rd of this month: the month is built from the team's requests
        signIn("1002", "1002", true);
        closeCard();
        openMenu(3);
        click(shown(com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests.class).getView().findViewById(R.id.addVacation));
        View form = shown(com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.vacation.VacationActivity.class).getView();
        pick(form, R.id.vacationTypeLinearLayout, R.id.vacationTypeListView, "Sick vacation");
        // Two formats are used for the month. The request sends a zero-padded month, while the
        // date box shows the month unpadded, and pickDate compares the box text exactly. For month
        // 7, the picker gets "2/7/yyyy" and the request carries "02/07/yyyy".
        String month = new SimpleDateFormat("MM/yyyy").format(new Date());
        String shownMonth = new SimpleDateFormat("M/yyyy").format(new Date());
        pickDate(form, R.id.fromDateLinearLayout, "2/" + shownMonth);
        pickDate(form, R.id.toDateLinearLayout, "3/" + shownMonth);
        typeInto(form, R.id.phoneTxt, "0791000102");
        typeInto(form, R.id.resonEdtTxt, "Flu");
        tap(form.findViewById(R.id.submitButton));
        // The success text is the app's own message number 4, read from the app rather than
        // written out.
        assertEquals(com.melsalia.jo.kafaa.util.Messages.getStringMessage(driver.current, 4), message());
        assertEquals("02/" + month, last("vacationRequestAPI").get("fromDate"));

        signInAs("2001");
        closeCard();
        openMenu(12);
        TeamReportsMenu menu = shown(TeamReportsMenu.class);
        View calendar = openScreen(menu.getView().findViewById(R.id.calenderViewLayout), ViewCalender.class);
        ViewGroup weeks = calendar.findViewById(R.id.itemsContainer);
        until(() -> weeks.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        // Every week row is brought into reach before its texts are read, so the texts of all the
        // weeks are collected.
        for (int i = 0; i < weeks.getChildCount(); i++) {
            reach(weeks.getChildAt(i));
            texts.addAll(AppDriver.texts(weeks.getChildAt(i)));
        }
        String name = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(new Date());
        // The first week is titled with the English month name followed by "1 - 7", and it holds
        // the vacation type and both day numbers.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(name + " 1 - 7", "Sara Nasser", "Vacation - Sick vacation", "2", "3")));
        // only her two days: the team's requests of other months do not show in this one
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "Sara Nasser"));
        assertTrue(texts.toString(), !texts.contains("Omar Haddad"));
    }


    /**
     * Filtering by the Pending category lists two candidates, each group showing a day and a name.
     * The filter reaches the server as Status 0.
     */
    @Test
    public void jobCandidatesByInterviewStatus() {
        signInAsManager();
        openMenu(13);
        EmployeeSelection selection = shown(EmployeeSelection.class);
        View root = selection.getView();
        pick(root, R.id.categoryLinearLayout, R.id.listViewCategory, driver.current.getString(R.string.Pending));
        tap(root.findViewById(R.id.saveButton));
        ExpandableListView candidates = root.findViewById(R.id.EvaluationListView);
        until(() -> candidates.getExpandableListAdapter() != null && candidates.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(Arrays.asList("05/06/2024 - Rami Saleh"), AppDriver.texts(group(candidates, 0)));
        assertEquals(Arrays.asList("09/06/2024 - Ahmad Odeh"), AppDriver.texts(group(candidates, 1)));
        click(group(candidates, 0));
        String details = AppDriver.texts(child(candidates, 0, 0)).get(0);
        assertTrue(details, details.contains("Position : Accountant") && details.contains("Interview : Technical interview")
                && details.contains("Status : Pending"));
        assertEquals("0", last("GetInterViewStatusAPI").get("Status"));
    }


    /**
     * Publishes an announcement to one site, department, section and position, then checks that
     * team member 1001 sees it in the notification panel. The text contains an ampersand so the
     * check also covers that character surviving storage and display.
     */
    @Test
    public void announcementPublishedToPartOfTheOrganisationReachesTheEmployee() {
        signInAsManager();
        View form = announcementFormForHeadOffice();
        pick(form, R.id.new_departmentLinearLayout, R.id.new_departmentListView, "Finance");
        pick(form, R.id.new_sectionLinearLayout, R.id.new_sectionListView, "Accounts");
        pick(form, R.id.new_positionLinearLayout, R.id.new_positionListView, "Accountant");
        typeInto(form, R.id.titleAnnouncement, "Closing of accounts");
        typeInto(form, R.id.resonEdtTxt, "Please send all invoices by 25 June & keep copies.");
        // The end date cannot be picked in the past: the announcement runs from today for two weeks.
        SimpleDateFormat days = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String from = days.format(new Date());
        String to = days.format(new Date(System.currentTimeMillis() + 13L * 24 * 3600 * 1000));
        pickDate(form, R.id.startDateLinearLayout, from);
        pickDate(form, R.id.endDateLinearLayout, to);
        tap(form.findViewById(R.id.submitButton));
        assertEquals("The announcement was published", message());
        // Index 1 is the manager's second announcement record, after the one already stored. Each
        // choice picked by name is stored as its id.
        Map<String, Object> published = server.data().records("announcement", "2001").get(1);
        assertEquals(Arrays.asList("1", "11", "111", "31", from, to, "Closing of accounts",
                "Please send all invoices by 25 June & keep copies."), Arrays.asList(published.get("Site"), published.get("Department"),
                published.get("Section"), published.get("Position"), published.get("FromDate"), published.get("ToDate"),
                published.get("AnnounceTitle"), published.get("AnnounceText")));

        signInAs("1001");
        closeCard();
        // Team member 1001 opens the notification panel from the home's bell image and loads the
        // announcements.
        click(driver.current.findViewById(R.id.notificationimg));
        NotificationPanelMenu panel = shown(NotificationPanelMenu.class);
        click(panel.getView().findViewById(R.id.loadAnnouncements));
        AdapterView<?> announcements = panel.getView().findViewById(R.id.announcementsListView);
        until(() -> announcements.getAdapter() != null && announcements.getAdapter().getCount() > 0);
        List<String> shown = rowTexts(announcements);
        assertTrue(shown.toString(), shown.contains("Closing of accounts"));
        assertTrue(shown.contains("Please send all invoices by 25 June & keep copies."));
    }

    /**
     * Only the site is chosen and nothing is typed, so submitting must stop at the required-fields
     * check without calling AnnouncementMSSAPI.
     */
    @Test
    public void announcementWithoutTitleAndTextIsRefused() {
        signInAsManager();
        View form = announcementFormForHeadOffice();
        tap(form.findViewById(R.id.submitButton));
        assertEquals(driver.current.getString(R.string.fillrequiredFields), message());
        assertTrue(server.received("AnnouncementMSSAPI").isEmpty());
    }

    // ---- helpers ----

    private void until(BooleanSupplier condition) {
        // Lets the app run for up to 15000 ms until the condition holds, and fails the test if it
        // never does.
        assertTrue(driver.settle(condition, 15000));
    }

    /** Signs in as the manager and closes the card that the home screen shows first. */
    private void signInAsManager() {
        // Uses the manager id 2001 both as the user name and as the password.
        signIn("2001", "2001", true);
        closeCard();
    }

    /**
     * Taps the entry, as a person taps again while the screen still loads what it needs, until it opens the support
     * dialog.
     */
    private View open(View entry, String tag) {
        // The one-element array lets the lambda report the found view, since a lambda can only
        // capture effectively final locals.
        final View[] shown = new View[1];
        // Tries at most 10 taps, each followed by up to 1500 ms of running. It stops at the first
        // try that finds the tagged dialog with a view, so the whole search takes about 15 s at
        // most.
        for (int tries = 0; shown[0] == null && tries < 10; tries++) {
            click(entry);
            driver.settle(() -> {
                Fragment dialog = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag);
                shown[0] = dialog == null ? null : dialog.getView();
                return shown[0] != null;
            }, 1500);
        }
        assertTrue("opens " + tag, shown[0] != null);
        return shown[0];
    }

    /** Taps a button the way a finger does: only when it is enabled. */
    private void tap(View button) {
        // The assertion fails on a disabled button instead of clicking it anyway, so a form left
        // incomplete is reported rather than silently submitted.
        assertTrue("enabled " + button, button.isEnabled());
        click(button);
    }

    /** Opens a report of the team reports menu (menu row 12) and waits for its pop-up. */
    private View report(int entry) {
        openMenu(12);
        TeamReportsMenu menu = shown(TeamReportsMenu.class);
        // Every team report entry opens its own pop-up under the same tag, "popupForm".
        return open(menu.getView().findViewById(entry), "popupForm");
    }

    /** Asks team time management (menu row 11) for Omar's attendance history between the dates (dd/MM/yyyy). */
    private void askAttendanceHistoryOfOmar(String from, String to) {
        openMenu(11);
        TeamTimeManagement menu = shown(TeamTimeManagement.class);
        // Opens the attendance history pop-up from the team time management menu, retrying the tap
        // as open() does.
        View popup = open(menu.getView().findViewById(R.id.attendanceHistory), "popupForm");
        pick(popup, R.id.employeeLinearLayout, R.id.employeeListView, "Omar Haddad");
        pickDate(popup, R.id.startDateLinearLayout, from);
        pickDate(popup, R.id.endDateLinearLayout, to);
        tap(popup.findViewById(R.id.submitButton));
    }

    /** Asks the report of the team's average cost of internal training per employee between the dates (dd/MM/yyyy). */
    private void askInternalTrainingCostPerEmployee(String from, String to) {
        View popup = report(R.id.costTrainingLayout);
        // The group and training type are picked by the app's own localized strings, so the picks
        // follow the device language.
        pick(popup, R.id.groupLinearLayout, R.id.groupListView, driver.current.getString(R.string.employee));
        pick(popup, R.id.training_typeLinearLayout, R.id.trainingTypeListView, driver.current.getString(R.string.internal));
        pickDate(popup, R.id.startDateLinearLayout, from);
        pickDate(popup, R.id.endDateLinearLayout, to);
        tap(popup.findViewById(R.id.submitButton));
    }

    /** The announcement form (menu row 14) with the head office chosen as its site. */
    private View announcementFormForHeadOffice() {
        openMenu(14);
        View form = shown(AddAnnouncement.class).getView();
        // Selecting the site first makes the department, section and position lists available to
        // the caller.
        pick(form, R.id.new_siteLinearLayout, R.id.new_siteListView, "Head office");
        return form;
    }

    /** The chart's scale as the screen shows it. */
    private List<String> scale(View chart) {
        List<String> out = new ArrayList<>();
        // The scale has six labels, from the lowest to the highest. Each one is reached before it
        // is read.
        for (int id : new int[] {R.id.lab1, R.id.lab2, R.id.lab3, R.id.lab4, R.id.lab5, R.id.lab6}) {
            TextView label = chart.findViewById(id);
            reach(label);
            out.add(label.getText().toString());
        }
        return out;
    }

    /** Lets the app run, without starting what it asks for, until it asks to start an activity with the action. */
    private Intent startedWithoutFollowing(String action) throws InterruptedException {
        // Runs for up to 15 s. Each pass advances the main looper by 250 ms and runs what falls
        // due in that time, then sleeps 20 ms of real time so background threads can move on.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Peeking reads the next started intent without launching the activity it names.
            Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(20);
        }
        // Fails the test if no intent with the action is started before the time runs out.
        throw new AssertionError("nothing started with " + action);
    }

    /** The team's time sheets waiting for the manager (menu row 11, then the approvals entry). */
    private ExpandableListView approvals() {
        View screen = teamTimeScreen(R.id.loadTimeSheetApproval, TimeSheetApprovalsFragment.class);
        ExpandableListView days = screen.findViewById(R.id.approvalsListView);
        // The fixture has five pending days, so every test that uses this list starts from that
        // count.
        until(() -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() == 5);
        return days;
    }

    /** From team time management (menu row 11): the screen that the entry opens. */
    private View teamTimeScreen(int entry, Class<? extends Fragment> screen) {
        openMenu(11);
        TeamTimeManagement menu = shown(TeamTimeManagement.class);
        return openScreen(menu.getView().findViewById(entry), screen);
    }

    /** Waits until the approvals list, answered, is loaded again with the days left. */
    private void daysLeftAfterAnswer(ExpandableListView days, ExpandableListAdapter before, int left) {
        // Compares the adapters by identity. Only a list loaded after the answer, holding the
        // expected number of days, ends the wait.
        until(() -> days.getExpandableListAdapter() != before && days.getExpandableListAdapter().getGroupCount() == left);
    }

    /** The texts of a day of the approvals list, as the list draws it. */
    private List<String> day(ExpandableListView days, int position) {
        // The first text is the employee id and the second is the day.
        return AppDriver.texts(group(days, position));
    }

    /** Taps the update button of a day and waits for the pop-up it opens. */
    private View openUpdate(View day, Class<? extends Fragment> popup) {
        click(day.findViewById(R.id.update));
        final View[] shown = new View[1];
        until(() -> {
            // Other support pop-ups, such as the career path details, also use the tag "pop". The
            // class check makes sure the found fragment is the pop-up this day's update button
            // opened.
            Fragment f = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag("pop");
            shown[0] = f == null ? null : f.getView();
            return popup.isInstance(f) && shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Taps the entry, as a person taps again while the screen still loads what it needs, until the home shows the
     * screen.
     */
    private View openScreen(View entry, Class<? extends Fragment> screen) {
        // Works like open(), but looks at the fragment inside the home's frame_container and
        // accepts it only if it is an instance of the wanted screen class.
        final View[] shown = new View[1];
        for (int tries = 0; shown[0] == null && tries < 10; tries++) {
            click(entry);
            driver.settle(() -> {
                Fragment f = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentById(R.id.frame_container);
                // isInstance is false on null, so an empty frame counts as not shown yet.
                shown[0] = screen.isInstance(f) ? f.getView() : null;
                return shown[0] != null;
            }, 1500);
        }
        assertTrue("opens " + screen.getSimpleName(), shown[0] != null);
        return shown[0];
    }

    /** The texts of the list's rows as it draws them, scrolling down row by row. */
    /** The entry's text in a row of the time sheet, without the word of its delete button. */
    private static String dataOf(View row) {
        // Assumes the row has a text view with the data id.
        return ((TextView) row.findViewById(R.id.data)).getText().toString();
    }

    /**
     * Collects the texts of each row from position 0 up to the adapter's count, in that order.
     * Each row is drawn through row() as the list shows it.
     */
    private List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppDriver.texts(row(list, i)));
        }
        return out;
    }

    /** Opens a drop-down list by its box and taps the row that shows the text. */
    private void pick(View root, int box, int listId, String text) {
        AdapterView<?> list = root.findViewById(listId);
        // The box is tapped only when its list is hidden, so a list that is already open is used
        // as it is.
        if (list.getVisibility() != View.VISIBLE) {
            click(root.findViewById(box));
        }
        choose(list, text);
    }

    /** Taps the row of a shown list that shows the text, once the list has it. */
    private void choose(AdapterView<?> list, String text) {
        final View[] found = new View[1];
        // Keeps polling until the list is shown, has an adapter, and has a row where one text
        // equals the wanted text exactly. A row whose text only contains the wanted text as part
        // of a longer string does not match.
        until(() -> {
            if (!list.isShown() || list.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = row(list, i);
                if (AppDriver.texts(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        click(found[0]);
        // Lets the app run 300 ms after the tap so the choice can apply before the next step.
        driver.settle(() -> false, 300);
    }

    /** Taps the date box and turns the picker that opens to the date (dd/MM/yyyy), then taps its OK button. */
    private void pickDate(View root, int box, String date) {
        // Splits the date into day, month and year, in that order.
        String[] parts = date.split("/");
        click(root.findViewById(box));
        final DatePickerDialog[] picker = new DatePickerDialog[1];
        until(() -> {
            // Scans every support fragment for a date picker fragment whose dialog is showing,
            // because the picker is not looked up by a tag.
            for (Fragment f : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DatePickerFragment && ((DatePickerFragment) f).getDialog() != null
                        && ((DatePickerFragment) f).getDialog().isShowing()) {
                    picker[0] = (DatePickerDialog) ((DatePickerFragment) f).getDialog();
                    return true;
                }
            }
            return false;
        });
        // DatePicker months start at 0, so "2/7/yyyy" becomes updateDate(yyyy, 6, 2).
        picker[0].getDatePicker().updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
        click(picker[0].getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for the picker to close. The box's last child must then show exactly the given
        // string, which fails when the screen pads or formats the date differently.
        until(() -> !picker[0].isShowing());
        assertEquals(date, ((TextView) ((ViewGroup) root.findViewById(box)).getChildAt(((ViewGroup) root.findViewById(box)).getChildCount() - 1)).getText().toString());
    }

    /** Taps the field and types the text into it, as a person does. */
    private void typeInto(View root, int id, String text) {
        type((EditText) root.findViewById(id), text);
    }

    /** The text of the app's message dialog ("pop"); the dialog is closed with its button. */
    private String message() {
        // The message dialog is found under the tag "pop" through dialog(), not through the
        // support fragment manager used for the other pop-ups.
        DialogFragment pop = dialog("pop");
        String text = ((TextView) pop.getView().findViewById(R.id.messageTxt)).getText().toString();
        // Closes the message so it cannot cover or be mistaken for the next dialog. The 300 ms
        // that follow let the close take effect.
        click(pop.getView().findViewById(R.id.noButton));
        driver.settle(() -> false, 300);
        return text;
    }

    private Map<String, String> last(String endpoint) {
        // Waits until the endpoint has at least one recorded call, then returns the parameters of
        // the most recent one.
        until(() -> !server.received(endpoint).isEmpty());
        List<Map<String, String>> calls = server.received(endpoint);
        return calls.get(calls.size() - 1);
    }
}
