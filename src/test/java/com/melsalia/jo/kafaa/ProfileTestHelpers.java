package com.melsalia.jo.kafaa;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.MyProfile;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of my profile, my transactions and my performance do the way a user does. */
public abstract class ProfileTestHelpers extends AppTestBase {

    /** Signs in, then closes the employee card that the home screen shows after each sign-in. */
    @Override
    protected com.melsalia.jo.kafaa.ui.BaseActivityHome signIn(String code, String password, boolean remember) {
        // Every sign-in here closes the card, so callers must not close it again.
        com.melsalia.jo.kafaa.ui.BaseActivityHome home = super.signIn(code, password, remember);
        closeCard();
        return home;
    }

    /** Signs in as another employee, then closes the employee card that the home screen shows. */
    @Override
    protected void signInAs(String code) {
        super.signInAs(code);
        closeCard();
    }

    /** Taps the field of the form and types the text into it. */
    protected void type(View form, int id, String text) {
        type((EditText) form.findViewById(id), text);
    }

    protected MyProfile openProfile() {
        signIn("1001", "1001", true);
        openMenu(2);
        return shown(MyProfile.class);
    }

    /** Back to the home screen, then My profile again from the side menu: a new profile screen. */
    protected MyProfile reopenProfile() {
        // Waits until the profile has left the frame. Otherwise shown() could find the old screen
        // instead of the new one.
        driver.current.onBackPressed();
        waitFor(() -> !(((android.support.v4.app.FragmentActivity) driver.current).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container) instanceof MyProfile));
        openMenu(2);
        return shown(MyProfile.class);
    }

    protected void waitFor(BooleanSupplier condition) {
        // Any wait over 15 seconds fails the test.
        assertTrue(driver.settle(condition, 15000));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the app's dialog (CustomDialogFragmentView, tag "pop"), once it shows. */
    protected String popMessage() {
        DialogFragment pop = dialog("pop");
        // dialog("pop") gives null when no such dialog shows.
        assertNotNull("a message shows", pop);
        return text(pop.getView(), R.id.messageTxt);
    }

    protected void closePop() {
        click(dialog("pop").getView().findViewById(R.id.noButton));
        // Waits up to 5 seconds for the dialog to go. The result is not checked.
        driver.settle(() -> driver.current.getFragmentManager().findFragmentByTag("pop") == null, 5000);
    }

    /** The parameters of the last request that the stand-in received at the endpoint. */
    protected Map<String, String> last(String endpoint) {
        // Waits for at least one call and returns the newest.
        waitFor(() -> !server.received(endpoint).isEmpty());
        List<Map<String, String>> calls = server.received(endpoint);
        return calls.get(calls.size() - 1);
    }

    /** Taps the row of the drop-down list that shows the label, once the list shows. */
    protected void choose(View root, int listId, String label) {
        ListView list = root.findViewById(listId);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (AppDriver.texts(row).contains(label)) {
                click(row);
                // A short settle lets the app react to the choice before the caller goes on.
                driver.settle(() -> false, 100);
                return;
            }
        }
        // rows() waits again and lists what the list shows, so the failure says what was there.
        throw new AssertionError("no " + label + " in " + rows(root, listId));
    }

    /** Sets the date in the date picker that the form shows under the tag (month from 0). */
    protected void pickDate(String tag, int year, int month, int day) {
        android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) driver.current).getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(tag) != null
                && ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag(tag)).getDialog() != null);
        DatePickerDialog dialog = (DatePickerDialog) ((android.support.v4.app.DialogFragment) fragments.findFragmentByTag(tag)).getDialog();
        // The picker is brought into view before its date is set and confirmed.
        reach(dialog.getDatePicker());
        dialog.getDatePicker().updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        driver.settle(() -> false, 100);
    }

    /** Taps the date field, then sets the date in the picker it opens. */
    protected void setDate(View form, int fieldId, String tag, int year, int month, int day) {
        click(form.findViewById(fieldId));
        pickDate(tag, year, month, day);
    }

    /** A file on the device's storage, where the file chooser starts. */
    protected File deviceFile(String name, String content) throws IOException {
        // Storage permissions are granted before the file is written where the chooser looks.
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writeDeviceFile(name, content);
    }

    /**
     * In the "take a new image" question that an attachment field opens, takes the file-picking
     * answer, then taps the file in the chooser; waits for its upload.
     */
    protected void pickFile(View form, File file) {
        // The upload count is taken first, so only an upload started by this pick ends the wait.
        int uploads = server.received("uploadFileAPI").size();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the attachment question shows", question);
        // The negative answer is the one that picks a file.
        click(question.getButton(DialogInterface.BUTTON_NEGATIVE));
        driver.settle(() -> false, 100);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView files = chooser.getListView();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = row(files, i);
            if (AppDriver.texts(row).contains(file.getName())) {
                click(row);
                waitFor(() -> server.received("uploadFileAPI").size() > uploads && loaded(form));
                return;
            }
        }
        throw new AssertionError("no " + file.getName() + " in the chooser");
    }

    /**
     * The visible texts of each row of the list as the list draws it, once the list has rows: the record's
     * texts, without the word of the box that opens its attachment.
     */
    protected List<List<String>> rows(View root, int listId) {
        ListView list = root.findViewById(listId);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = AppDriver.texts(row(list, i));
            View attachment = row(list, i).findViewById(R.id.attachmentContainer);
            // The attachments word is dropped only when its box shows, and only its first
            // occurrence.
            if (attachment != null && attachment.isShown()) {
                texts.remove(AppDriver.app().getString(R.string.attachments));
            }
            out.add(texts);
        }
        return out;
    }

    /**
     * Waits (without following the chooser, which has no component) until the download lands in
     * the app's folder and the app offers it to the apps that open it; returns the file.
     */
    protected File downloaded(String nameEnd) {
        // Downloads land in the "MenaMe" folder of external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "MenaMe");
        final File[] found = new File[1];
        final Intent[] offered = new Intent[1];
        long end = System.currentTimeMillis() + 15000;
        // Each round advances the main looper 250 ms. The loop stops once both the file and the
        // offer are seen, or after 15 real seconds.
        while (System.currentTimeMillis() < end && (found[0] == null || offered[0] == null)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) {
                    // The last file whose name ends with nameEnd wins.
                    if (f.getName().endsWith(nameEnd)) {
                        found[0] = f;
                    }
                }
            }
            // getNextStartedActivity consumes what it returns, so the last one started is kept.
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null) {
                offered[0] = next;
            }
        }
        assertNotNull("downloaded " + nameEnd, found[0]);
        assertNotNull("offered " + nameEnd, offered[0]);
        // The file must be offered as a chooser wrapping a VIEW intent for that same file.
        assertEquals(Intent.ACTION_CHOOSER, offered[0].getAction());
        Intent view = offered[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith(found[0].getName()));
        return found[0];
    }
}
