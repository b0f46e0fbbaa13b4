package com.melsalia.jo.kafaa;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.melsalia.jo.kafaa.NotificationPanel.NotificationPanelMenu;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.FinanicalSheetMenu;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile.MyProfile;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.MyRequests;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.MyTimeManagement;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction.TransactionSheetMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.Announucments.AddAnnouncement;
import com.melsalia.jo.kafaa.Services.ManagerServices.Team.TeamFragment;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamPerformance.EmployeeAppraisalPerformance;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.TeamReportsMenu;
import com.melsalia.jo.kafaa.Services.ManagerServices.TeamSelection.EmployeeSelection;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TeamTimeManagement;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.AboutFragment;
import com.melsalia.jo.kafaa.fragment.ChangeLanguageFragment;
import com.melsalia.jo.kafaa.fragment.ChangePasswordFragment;
import com.melsalia.jo.kafaa.fragment.ConnectivityFragment;
import com.melsalia.jo.kafaa.fragment.HomeFragment;
import com.melsalia.jo.kafaa.fragment.ManagerServicesFragment;
import com.melsalia.jo.kafaa.fragment.OtherOptionsFragment;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;
import com.melsalia.jo.kafaa.ui.TimeAttendanceWidgets;
import com.melsalia.jo.kafaa.util.FileWriting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hrstub.HrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the settings of the side menu and the update check. */
public class HomeAndSettingsTest extends AppTestBase {

    @Test
    public void updateCheckRunsOnANewDayAndOffersNothing() {
        BaseActivityHome home = signIn("1001", "1001", true);
        closeCard();
        // Each run of the update check writes one log line under this tag, so the home start after
        // sign-in accounts for the single line here.
        assertEquals(1, ShadowLog.getLogsForTag("AppUpdater").size());
        // Back-dating the saved day to one long past makes the next home start count as a new day,
        // so the check has to run again.
        AppDriver.app().getSharedPreferences("update", Context.MODE_PRIVATE).edit().putString("saveDate", "01/01/2000").commit();
        // The dialog count before the restart: an equal count at the end means the second check
        // showed no offer.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.finish();
        // Login was remembered, so a cold start through the splash leads to a new home activity;
        // the settle condition tells it from the finished one by identity.
        driver.launch(SplashScreen.class);
        assertTrue(driver.settle(() -> driver.current instanceof BaseActivityHome && driver.current != home, 15000));
        shown(HomeFragment.class);
        assertEquals(2, ShadowLog.getLogsForTag("AppUpdater").size());
        // The check rewrites the saved day as today in the same dd/MM/yyyy form as the back-dated
        // value.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                AppDriver.app().getSharedPreferences("update", Context.MODE_PRIVATE).getString("saveDate", ""));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // An ordinary employee, who is refused the appraisal (510)
    @Test
    public void homeTilesSideMenuAndBellOpenTheirScreens() {
        BaseActivityHome home = signIn("1002", "1002", true);
        closeCard();
        HomeFragment services = shown(HomeFragment.class);
        // This employee's arc menu holds only these two items; the Team item appears in the
        // manager test below.
        assertEquals(Arrays.asList("My Card", "My Services"), arcItems(services));
        // Each key is a tile id mapped to the fragment it must open; LinkedHashMap keeps the
        // tapping order.
        Map<Integer, Class<? extends Fragment>> tiles = new LinkedHashMap<>();
        tiles.put(2, MyProfile.class);
        tiles.put(3, MyRequests.class);
        tiles.put(4, MyTimeManagement.class);
        tiles.put(6, TransactionSheetMenu.class);
        tiles.put(7, FinanicalSheetMenu.class);
        GridView grid = services.getView().findViewById(R.id.menu);
        for (Map.Entry<Integer, Class<? extends Fragment>> tile : tiles.entrySet()) {
            tapTile(grid, tile.getKey());
            shown(tile.getValue());
            // Back returns from each tile's fragment to the grid, so every tile is tapped from the
            // same screen.
            home.onBackPressed();
            shown(HomeFragment.class);
        }
        // Tile 5 is left out of the map because it opens nothing: it shows a toast and the home
        // fragment stays.
        tapTile(grid, 5);
        // A condition that never holds just runs the looper for 300 ms, long enough for the toast
        // to be posted.
        driver.settle(() -> false, 300);
        assertEquals(home.getString(R.string.NotActiveService), ShadowToast.getTextOfLatestToast());
        shown(HomeFragment.class);

        // The side menu carries the same ids as the tiles, plus the settings rows 16 to 20; row 21
        // signs out and is tested separately.
        Map<Integer, Class<? extends Fragment>> rows = new LinkedHashMap<>(tiles);
        rows.put(16, ChangePasswordFragment.class);
        rows.put(17, ChangeLanguageFragment.class);
        rows.put(18, OtherOptionsFragment.class);
        rows.put(19, ConnectivityFragment.class);
        rows.put(20, AboutFragment.class);
        // No back step is needed between menu rows, because the menu button is tapped on the
        // activity whatever fragment is shown.
        for (Map.Entry<Integer, Class<? extends Fragment>> row : rows.entrySet()) {
            openMenu(row.getKey());
            shown(row.getValue());
        }
        click(home.findViewById(R.id.notificationimg));
        shown(NotificationPanelMenu.class);
    }

    // The manager's team services
    @Test
    public void managerTeamTilesOpenTheTeamScreens() {
        signIn("2001", "2001", true);
        closeCard();
        HomeFragment services = shown(HomeFragment.class);
        click(arcItem(services, "Team"));
        ManagerServicesFragment team = shown(ManagerServicesFragment.class);
        Map<Integer, Class<? extends Fragment>> tiles = new LinkedHashMap<>();
        tiles.put(9, TeamFragment.class);
        tiles.put(10, EmployeeAppraisalPerformance.class);
        tiles.put(11, TeamTimeManagement.class);
        tiles.put(12, TeamReportsMenu.class);
        tiles.put(13, EmployeeSelection.class);
        tiles.put(14, AddAnnouncement.class);
        GridView grid = team.getView().findViewById(R.id.menu);
        for (Map.Entry<Integer, Class<? extends Fragment>> tile : tiles.entrySet()) {
            tapTile(grid, tile.getKey());
            shown(tile.getValue());
            // driver.current is still the home activity, and back returns to the team grid rather
            // than to the home grid.
            driver.current.onBackPressed();
            shown(ManagerServicesFragment.class);
        }
    }

    @Test
    public void employeeCardShowsOnceAfterSignInAndFromMyCard() {
        BaseActivityHome home = signIn("1001", "1001", true);
        DialogFragment card = dialog("PopUserCard");
        List<String> texts = AppDriver.texts(card.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Omar Haddad", "Accountant", "ID# 1001", "Lina Khoury", "Finance")));
        // The card shown after sign-in hides the full-profile link; the card opened from My Card
        // below offers it.
        assertFalse(card.getView().findViewById(R.id.fullProfile).isShown());
        click(card.getView().findViewById(R.id.close));
        home.finish();
        driver.launch(SplashScreen.class);
        assertTrue(driver.settle(() -> driver.current instanceof BaseActivityHome && driver.current != home, 15000));
        HomeFragment services = shown(HomeFragment.class);
        // After the restart no card is shown, so the card appears once per sign-in and not on
        // every home start.
        assertNull(driver.current.getFragmentManager().findFragmentByTag("PopUserCard"));

        click(arcItem(services, "My Card"));
        card = dialog("PopUserCard");
        assertTrue(AppDriver.texts(card.getView()).contains("Omar Haddad"));
        click(card.getView().findViewById(R.id.fullProfile));
        shown(MyProfile.class);
    }

    @Test
    public void pushTokenIsRegisteredAtHomeStartAndAPushRaisesTheUnreadCount() {
        // Must run before sign-in so that the push service has stored its token under regId when
        // home starts.
        appStarts();
        String token = AppDriver.app().getSharedPreferences("ah_firebase", 0).getString("regId", "");
        assertFalse(token.isEmpty());
        BaseActivityHome home = signIn("1001", "1001", true);
        closeCard();
        assertTrue(driver.settle(() -> token.equals(server.data().registeredToken("1001")), 10000));
        assertEquals("1", server.received("mobileUsersAPI").get(0).get("operation"));

        // Afterwards the bell switches to its notification_f2 image and both unread counters in
        // MyPrefs go from 0 to 1.
        push("8", "The office is closed on Thursday");
        ImageView bell = home.findViewById(R.id.notificationimg);
        assertTrue(driver.settle(() -> shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.notification_f2, 5000));
        assertEquals(1, AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(MyFirebaseMessagingService.countString, 0));
        assertEquals(1, AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(MyFirebaseMessagingService.countAnnouncementsString, 0));
    }

    @Test
    public void widgetOpensTheClockInScreen() {
        BaseActivityHome home = signIn("1001", "1001", true);
        closeCard();
        // Finishing home means the widget tap has to start a new home activity, which the settle
        // below tells apart by identity.
        home.finish();
        View clockIn = widgetOnLauncher(TimeAttendanceWidgets.class, R.layout.simple_app_widget).findViewById(R.id.tvWidget);
        assertEquals(View.VISIBLE, clockIn.getVisibility());
        // Android 12 and later take a widget's action only when it says whether it may be changed.
        PendingIntent action = PendingIntent.getActivity(AppDriver.app(), 0, new Intent(AppDriver.app(), BaseActivityHome.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertTrue(shadowOf(action).isImmutable());
        click(clockIn);
        assertTrue(driver.settle(() -> driver.current instanceof BaseActivityHome && driver.current != home, 15000));
        shown(TimeAttendanceActivity.class);
    }

    @Test
    public void changedPasswordIsSentAndKept() {
        signIn("1001", "1001", true);
        closeCard();
        openMenu(16);
        shown(ChangePasswordFragment.class);
        type(R.id.oldPasswordTxt, "1001");
        type(R.id.newPasswordEdtTxt, "s3cret");
        type(R.id.confNewPasswordlEdtTxt, "s3cret");
        click(driver.current.findViewById(R.id.submitButton));
        String changed = driver.current.getString(R.string.passwordChanged);
        assertTrue(driver.settle(() -> changed.equals(latestDialogMessage()), 10000));
        assertEquals("s3cret", server.data().password("1001"));
        assertEquals("s3cret", new FileWriting(AppDriver.app()).readLoginValues().get("employeePassword"));
    }

    // A wrong old password
    @Test
    public void wrongOldPasswordIsRefusedAndNothingIsSent() {
        signIn("1001", "1001", true);
        closeCard();
        openMenu(16);
        shown(ChangePasswordFragment.class);
        type(R.id.oldPasswordTxt, "1234");
        type(R.id.newPasswordEdtTxt, "s3cret");
        type(R.id.confNewPasswordlEdtTxt, "s3cret");
        click(driver.current.findViewById(R.id.submitButton));
        assertTrue(driver.settle(() -> "Wrong old password".equals(latestDialogMessage()), 5000));
        // The old password is compared on the device, so a mismatch never reaches
        // changePasswordAPI.
        assertTrue(server.received("changePasswordAPI").isEmpty());
        assertEquals("1001", server.data().password("1001"));
    }

    @Test
    public void switchingToArabicWithoutBeingRememberedShowsArabicWordsAndSendsLanguage2() {
        // Login is not remembered here, so the restart for the new language has to keep the
        // session without stored credentials.
        BaseActivityHome home = signIn("1001", "1001", false);
        closeCard();
        openMenu(17);
        ChangeLanguageFragment language = shown(ChangeLanguageFragment.class);
        click(language.getView().findViewById(R.id.arabicButton));
        // Changing the language brings up a new home activity, which the settle tells apart from
        // the first by identity.
        assertTrue(driver.settle(() -> driver.current instanceof BaseActivityHome && driver.current != home, 15000));
        shown(HomeFragment.class);
        assertTrue(driver.screen().toString(), driver.screen().containsAll(Arrays.asList("خدماتي", "ملفي الشخصي", "طلباتي")));
        // The newest establishConnectionAPI request is the one made after the switch, and it must
        // carry language "2".
        assertEquals("2", server.received("establishConnectionAPI").get(server.received("establishConnectionAPI").size() - 1).get("language"));
        // No log line may contain the establishConnectionAPI query, because that query carries the
        // password.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse("the password's request is logged: " + line.msg, line.msg.contains("establishConnectionAPI.php?vars="));
        }
        // Cleared so that the getVersionAPI check below sees only requests made after the switch.
        server.clearReceived();
        openMenu(16);
        ChangePasswordFragment password = shown(ChangePasswordFragment.class);
        assertEquals("تغيير كلمة السر", ((TextView) password.getView().findViewById(R.id.headerTxt)).getText().toString());
        assertEquals("كلمة السر القديمة", ((TextView) password.getView().findViewById(R.id.oldPasswordTxt)).getHint().toString());
        click(password.getView().findViewById(R.id.submitButton));
        // Submitting with every field empty shows the Arabic fill-all-fields message.
        assertTrue(driver.settle(() -> "يرجى تعبئة جميع الحقول".equals(latestDialogMessage()), 5000));
        // The dialog is closed first, because reach fails on any view that lies under a dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.noButton));
        openMenu(20);
        shown(AboutFragment.class);
        assertTrue(driver.settle(() -> !server.received("getVersionAPI").isEmpty(), 10000));
        assertEquals("2", server.received("getVersionAPI").get(0).get("language"));
    }

    // The connection moves to another server
    @Test
    public void newServerConnectionIsSavedAndSignsOut() throws Exception {
        signIn("1001", "1001", true);
        closeCard();
        HrServer other = HrServer.start(0);
        try {
            openMenu(19);
            shown(ConnectivityFragment.class);
            assertEquals(server.url(), ((TextView) driver.current.findViewById(R.id.confNewPasswordlEdtTxt)).getText().toString());
            // Typed with a trailing slash: other.url() + "/" goes in and plain other.url() is read
            // back, so the slash is dropped before saving.
            type(R.id.confNewPasswordlEdtTxt, other.url() + "/");
            click(driver.current.findViewById(R.id.submitButton));
            String saved = driver.current.getString(R.string.saveSettingsAlert);
            assertTrue(driver.settle(() -> saved.equals(latestDialogMessage()), 10000));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.noButton));
            assertTrue(driver.settleOn(LoginActivity.class, 10000));
            FileWriting stored = new FileWriting(AppDriver.app());
            assertEquals(other.url(), stored.readSettingsValues().get("urlSettings"));
            // Saving a new server forgets the login, which is why the app ends on LoginActivity.
            assertNull(stored.readLoginValues());
            assertTrue(driver.settle(() -> "g".equals(other.data().registeredToken("1001")), 10000));
        } finally {
            other.stop();
        }
    }

    // An empty field
    @Test
    public void emptyConnectionFieldIsRefusedAndNothingIsSent() {
        signIn("1001", "1001", true);
        closeCard();
        // Cleared so that the getSharedKeyAPI check sees only what this screen sends.
        server.clearReceived();
        openMenu(19);
        shown(ConnectivityFragment.class);
        // Empties the branch field and leaves the other two fields as the screen filled them.
        type(R.id.newPasswordEdtTxt, "");
        click(driver.current.findViewById(R.id.submitButton));
        String fill = driver.current.getString(R.string.fillAllFields);
        assertTrue(driver.settle(() -> fill.equals(latestDialogMessage()), 5000));
        assertTrue(server.received("getSharedKeyAPI").isEmpty());
        // The branch stays "1", as connect("100", "1") saved it during signIn.
        assertEquals("1", new FileWriting(AppDriver.app()).readSettingsValues().get("branchCode"));
    }

    @Test
    public void otherOptionsAreKeptAndReadBack() {
        appStarts();
        signIn("1001", "1001", true);
        closeCard();
        openMenu(18);
        OtherOptionsFragment options = shown(OtherOptionsFragment.class);
        click(options.getView().findViewById(R.id.toneLinearLayout));
        ListView tones = options.getView().findViewById(R.id.toneListView);
        // Position 3 of the tone list is Ceres, as the check on the row's text confirms.
        int ceres = 3;
        View ceresRow = row(tones, ceres);
        assertEquals("Ceres", ((TextView) ceresRow).getText().toString());
        click(ceresRow);
        // toggle fails unless the tap turns the switch; the unchecked state read back later shows
        // vibration started out on.
        toggle(options.getView().findViewById(R.id.vibrateSwitch));
        click(options.getView().findViewById(R.id.submitButton));
        String saved = driver.current.getString(R.string.options_saved);
        assertTrue(driver.settle(() -> saved.equals(latestDialogMessage()), 10000));
        assertEquals("ceres.ogg", server.data().options("1001").get("SoundType"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.noButton));

        openMenu(18);
        options = shown(OtherOptionsFragment.class);
        assertEquals("Ceres", ((TextView) options.getView().findViewById(R.id.toneTxt)).getText().toString());
        assertFalse(((Switch) options.getView().findViewById(R.id.vibrateSwitch)).isChecked());
        push("8", "Meeting at ten");
        NotificationManager notices = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notices).getAllNotifications();
        assertEquals(1, posted.size());
        // Exactly one notification is posted, on channel notices_ceres, so the saved tone decides
        // the channel.
        assertEquals("notices_ceres", posted.get(0).getChannelId());
    }

    @Test
    public void signOutClearsCountersReRegistersAndAsksForThePasswordNextTime() {
        appStarts();
        signIn("1001", "1001", true);
        closeCard();
        // Raises the unread counter to 1, so the reset to 0 after sign-out is a real change.
        push("8", "The office is closed on Thursday");
        assertEquals(1, AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(MyFirebaseMessagingService.countString, 0));
        openMenu(21);
        click(dialog("popupForm").getView().findViewById(R.id.yesButton));
        assertTrue(driver.settleOn(LoginActivity.class, 10000));
        // Default -1 separates a counter written as 0 from one that is missing.
        assertEquals(0, AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(MyFirebaseMessagingService.countString, -1));
        assertEquals(0, AppDriver.app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(MyFirebaseMessagingService.countAnnouncementsString, -1));
        assertTrue(driver.settle(() -> "g".equals(server.data().registeredToken("1001")), 10000));
        assertNull(new FileWriting(AppDriver.app()).readLoginValues());
        driver.launch(SplashScreen.class);
        assertTrue(driver.settleOn(LoginActivity.class, 15000));
        // The password field is empty because sign-out cleared the remembered login.
        assertTrue(((TextView) driver.current.findViewById(R.id.passwordEdtTxt)).getText().toString().isEmpty());
    }

    /**
     * Walks every adapter position, scrolling each row into view with row, and matches on view id
     * rather than on position; throws when no tile has the id.
     */
    private void tapTile(GridView grid, int id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = row(grid, i);
            if (tile.getId() == id) {
                click(tile);
                return;
            }
        }
        throw new AssertionError("no tile " + id);
    }

    /**
     * Taps a switch as a person does: a touch at the middle of it, on its window, which has to turn it.
     * (AppTestBase.click wants a click listener, which a switch that only keeps its state has not.)
     */
    private void toggle(Switch toggle) {
        View window = reach(toggle);
        snap("toggle-" + toggle.getResources().getResourceEntryName(toggle.getId()));
        boolean was = toggle.isChecked();
        Rect shown = new Rect();
        toggle.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
            // Same waits as AppTestBase.touch: 50 ms after the press, and 300 ms after the release
            // for the app to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_DOWN ? 50 : 300));
        }
        assertTrue("a tap on the switch does not turn it", toggle.isChecked() != was);
    }

    /**
     * Opens the arc menu, checks each of the three known names against content descriptions, and
     * then taps the button again to close the menu; the result keeps the fixed name order.
     */
    private List<String> arcItems(Fragment services) {
        click(((ArcMenu) services.getView().findViewById(R.id.arcMenu)).getFabMenu());
        ArrayList<View> found = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String name : new String[]{"My Card", "My Services", "Team"}) {
            found.clear();
            // The items are found by content description, so any view whose description contains
            // the name counts.
            services.getView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) {
                names.add(name);
            }
        }
        click(((ArcMenu) services.getView().findViewById(R.id.arcMenu)).getFabMenu());
        return names;
    }

    /** The arc menu item with the tooltip, after opening the menu. */
    private View arcItem(Fragment services, String name) {
        // The menu is left open so that the returned item is on screen to be tapped.
        View arc = services.getView().findViewById(R.id.arcMenu);
        click(((ArcMenu) arc).getFabMenu());
        ArrayList<View> found = new ArrayList<>();
        services.getView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view must carry the name; zero or several fail with the name as the message.
        assertEquals(name, 1, found.size());
        return found.get(0);
    }

    /**
     * Returns null when no dialog is showing or the latest one has no messageTxt, so settle
     * conditions that compare it simply keep polling.
     */
    private static String latestDialogMessage() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest == null || !latest.isShowing()) {
            return null;
        }
        TextView message = latest.findViewById(R.id.messageTxt);
        return message == null ? null : message.getText().toString();
    }

    /**
     * The app's start as the system does it: its content providers are created (Robolectric creates
     * them only when first asked for), so Firebase's start-up starts the push service, which is run.
     */
    private void appStarts() {
        // Asking for the provider creates it; the client is closed right away because only the
        // start-up side effect is needed.
        AppDriver.app().getContentResolver().acquireContentProviderClient("com.melsalia.jo.kafaa.firebaseinitprovider").close();
        Intent next;
        // Runs every service that start-up asked for, in order, until none are left.
        while ((next = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            runService(next);
        }
    }

    /** Firebase hands a push message to the app's messaging service. */
    private void push(String kind, String text) {
        // An explicit intent to the messaging service with Firebase's event action; the fragment
        // and msg extras carry the kind and the text.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(AppDriver.app(), MyFirebaseMessagingService.class);
        message.putExtra("fragment", kind);
        message.putExtra("msg", text);
        runService(message);
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Creates the service and delivers one start with flags 0 and start id 1; the service
            // is not destroyed afterwards.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
