/*
 * Runs the employee transaction and appraisal screens end to end under Robolectric and checks both
 * what they show and what request parameters the server received. Each test signs in, opens a menu
 * entry, and then reads the screen through the helpers below. groups waits until an expandable
 * list has rows and collects the texts of each group. child expands one group and returns its
 * first child as drawn. download opens the attachment dialog from a child row, taps its single
 * file, and checks the saved file's contents. The shorter forms of groups and child read the list
 * with id onlineRequestsListView.
 */
package com.melsalia.jo.kafaa;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance.AppraisalPerformance;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance.StatisticEmployee;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.FinancialTransaction;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.HRTransaction;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.TransactionSheetMenu;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyTransactionsAndPerformanceTest extends ProfileTestHelpers {

    @Test
    public void financialTransactionsOfAPeriodShowWithTheirAttachment() throws Exception {
        View screen = openTransactions(R.id.loadFinancialTransaction, FinancialTransaction.class);
        // Month 0 is January here, so 2024, 0, 1 is sent as FromDate 01/01/2024.
        setDate(screen, R.id.startDateLinearLayout, "startdate", 2024, 0, 1);
        click(screen.findViewById(R.id.submitButton));
        Map<String, String> sent = last("GetFinancialTransactionsAPI");
        assertEquals("01/01/2024", sent.get("FromDate"));
        // The end date is never picked, so the screen sends today's date as ToDate.
        assertEquals(MenaMeUtill.getCurrentDateAsString(), sent.get("ToDate"));
        // the training allowance of November 2023 is before the period
        assertEquals(List.of(List.of("Overtime payment", "20/02/2024")), groups(screen));
        View details = child(screen, 0);
        String text = text(details, R.id.childTxt);
        assertTrue(text, text.contains("Amount: 87.500") && text.contains("Payment method: With salary"));
        assertEquals("overtime-statement.pdf", download(details));
    }

    @Test
    public void financialTransactionsWithTheDatesTheWrongWayRoundAreNotAskedFor() {
        View screen = openTransactions(R.id.loadFinancialTransaction, FinancialTransaction.class);
        // A start of January 1 next year falls after today's end date, so the screen must refuse
        // with the dateError toast and never call the server.
        setDate(screen, R.id.startDateLinearLayout, "startdate", Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        click(screen.findViewById(R.id.submitButton));
        assertEquals(AppDriver.app().getString(R.string.dateError), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("GetFinancialTransactionsAPI").isEmpty());
    }

    @Test
    public void hrTransactionsOfAPeriodShowWithTheirAttachment() throws Exception {
        View screen = openTransactions(R.id.loadHRTransaction, HRTransaction.class);
        setDate(screen, R.id.startDateLinearLayout, "startdate", 2024, 0, 1);
        // Answers to GetHRTransactionsAPI wait until the latch is counted down, so the pause and
        // resume below happen while the request is still open.
        CountDownLatch answers = holdAnswers("GetHRTransactionsAPI");
        click(screen.findViewById(R.id.submitButton));
        assertEquals("01/01/2024", last("GetHRTransactionsAPI").get("FromDate"));
        // the screen is covered for a moment while they load
        driver.pauseAndResume();
        // The answer is released only after the resume, which checks that the list still fills on
        // the resumed screen.
        answers.countDown();
        assertEquals(List.of(List.of("Transfer", "01/04/2024")), groups(screen));
        View details = child(screen, 0);
        String text = text(details, R.id.childTxt);
        assertTrue(text, text.contains("Position: HR Officer") && text.contains("Department: Human Resources"));
        assertEquals("transfer-letter.pdf", download(details));
    }

    @Test
    public void appraisalResultsShow() {
        View screen = openAppraisals();
        assertEquals(List.of(List.of("31/12/2023 - Annual appraisal 2023"), List.of("31/12/2022 - Annual appraisal 2022")),
                groups(screen, R.id.EvaluationListView));
        // Group 0 is the 2023 appraisal, listed first above; its headerTxt carries the grade, the
        // score and the comment together.
        String text = text(child(screen, R.id.EvaluationListView, 0), R.id.headerTxt);
        assertTrue(text, text.contains("Very good") && text.contains("3.750") && text.contains("Keeps deadlines"));
    }

    @Test
    public void statisticsOfOneAppraisalShow() {
        View screen = openAppraisals();
        click(child(screen, R.id.EvaluationListView, 0).findViewById(R.id.DetailsButton));
        View statistics = shown(StatisticEmployee.class).getView();
        // The statistics load after the screen opens, so the test polls for the final result text
        // before reading the request that produced it.
        waitFor(() -> text(statistics, R.id.resulttxt).equals("Final result: 3.750"));
        Map<String, String> sent = last("GetEmpAppraisalStatisticsAPI");
        assertEquals("7", sent.get("Servey"));
        assertEquals("31/12/2023", sent.get("AppraisalDate"));
        GridView grid = statistics.findViewById(R.id.menu);
        List<String> items = new ArrayList<>();
        // Each cell's texts are appended in adapter order, so the expected list also fixes the
        // order of the two criteria.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.addAll(AppDriver.texts(row(grid, i)));
        }
        assertEquals(List.of("Teamwork", "Accuracy"), items);
    }

    // ---------------------------------------------------------------- helpers

    private View openTransactions(int row, Class<? extends android.support.v4.app.Fragment> screen) {
        // Employee 1002 signs in with remembering on; menu entry 6 reaches the transaction sheet,
        // and the row id picks the financial or the HR list.
        signIn("1002", "1002", true);
        openMenu(6);
        click(shown(TransactionSheetMenu.class).getView().findViewById(row));
        return shown(screen).getView();
    }

    private View openAppraisals() {
        // Appraisals are read for employee 1001 through menu entry 5.
        signIn("1001", "1001", true);
        openMenu(5);
        return shown(AppraisalPerformance.class).getView();
    }

    private List<List<String>> groups(View screen) {
        return groups(screen, R.id.onlineRequestsListView);
    }

    /** The texts of each row of the expandable list, once it has rows. */
    private List<List<String>> groups(View screen, int listId) {
        ExpandableListView list = screen.findViewById(listId);
        // The list fills only after the server answers, so this waits for both an adapter and at
        // least one group; an empty result never satisfies the wait.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.add(AppDriver.texts(group(list, i)));
        }
        return out;
    }

    private View child(View screen, int group) {
        return child(screen, R.id.onlineRequestsListView, group);
    }

    /** Taps the row open and returns what it shows under it, as drawn. */
    private View child(View screen, int listId, int group) {
        ExpandableListView list = screen.findViewById(listId);
        // The group count must exceed the index, so the tapped group exists.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > group);
        click(group(list, group));
        // The tap must have expanded the group; only then is child 0 drawn under it.
        assertTrue(list.isGroupExpanded(group));
        return child(list, group, 0);
    }

    /** Taps the attachments of the opened row, then the one file listed; returns its name once downloaded. */
    private String download(View details) throws Exception {
        click(details.findViewById(R.id.attachmentButton));
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView files = popup.findViewById(R.id.listView);
        // Each transaction in these tests has exactly one attachment.
        assertEquals(1, files.getAdapter().getCount());
        String name = text(row(files, 0), R.id.label);
        click(row(files, 0));
        File file = downloaded(name);
        // The first ten characters of the label are dropped. The rest, for example
        // overtime-statement.pdf, is both the expected text in the file, together with employee
        // 1002, and the value returned.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(name.substring(10) + " of employee 1002"));
        return name.substring(10);
    }
}
