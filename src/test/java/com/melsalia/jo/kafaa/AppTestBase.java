package com.melsalia.jo.kafaa;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.LoginSharedKeyActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import hrstub.HrServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the HR stand-in for each test and walks the app's own screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HrServer server;
    protected AppDriver driver;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test
        // new storage folders: the cache is emptied as a new process would have it.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = HrServer.start(0);
        driver = new AppDriver();
        AppDriver.networkUp();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Picasso keeps one instance, with its threads, per process: each test starts as a new process does.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        com.squareup.picasso.Picasso running = (com.squareup.picasso.Picasso) picasso.get(null);
        if (running != null) {
            picasso.set(null, null);
            running.shutdown();
        }
    }

    protected void type(int id, String text) {
        ((EditText) driver.current.findViewById(id)).setText(text);
    }

    protected void click(View v) {
        assertTrue("clickable " + v, v.performClick());
    }

    /** The app's dialog fragment shown by the current activity under the tag, once it shows. */
    protected DialogFragment dialog(String tag) {
        final DialogFragment[] found = new DialogFragment[1];
        driver.settle(() -> {
            found[0] = (DialogFragment) driver.current.getFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null;
        }, 15000);
        return found[0];
    }

    /** First run: the settings screen with company, branch and this stand-in's address. */
    protected void connect(String company, String branch) {
        driver.launch(SplashScreen.class);
        assertTrue(driver.settleOn(LoginSharedKeyActivity.class, 15000));
        type(R.id.oldPasswordTxt, company);
        type(R.id.newPasswordEdtTxt, branch);
        type(R.id.confNewPasswordlEdtTxt, server.url());
        click(driver.current.findViewById(R.id.submitButton));
    }

    /** Connects and signs in; answers the remember-me question; ends on the home screen. */
    protected BaseActivityHome signIn(String code, String password, boolean remember) {
        connect("100", "1");
        click(dialog("pop").getView().findViewById(R.id.noButton));
        assertTrue(driver.settleOn(LoginActivity.class, 15000));
        type(R.id.empCodeEdtTxt, code);
        type(R.id.passwordEdtTxt, password);
        click(driver.current.findViewById(R.id.loginButton));
        DialogFragment rememberMe = dialog("PopUserCard");
        click(rememberMe.getView().findViewById(remember ? R.id.yesButton : R.id.noButton));
        assertTrue(driver.settleOn(BaseActivityHome.class, 15000));
        return (BaseActivityHome) driver.current;
    }

    /** Taps the side-menu row whose id is the position that BaseActivityHome.showFragment opens. */
    protected void openMenu(int rowId) {
        ListView menu = driver.current.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (row.getId() == rowId) {
                menu.performItemClick(row, i, i);
                return;
            }
        }
        fail("no menu row " + rowId);
    }

    /** The fragment that the home screen shows, once it is of the class. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(Class<T> cls) {
        final Fragment[] found = new Fragment[1];
        assertTrue("shows " + cls.getSimpleName(), driver.settle(() -> {
            found[0] = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return cls.isInstance(found[0]) && found[0].getView() != null;
        }, 15000));
        return (T) found[0];
    }

    /** A support dialog fragment that the current activity shows under the tag, once it shows. */
    protected android.support.v4.app.DialogFragment supportDialog(String tag) {
        final Fragment[] found = new Fragment[1];
        driver.settle(() -> {
            found[0] = ((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null;
        }, 15000);
        return (android.support.v4.app.DialogFragment) found[0];
    }

    /** Signs out through the side menu and signs in as another employee (password as the code). */
    protected void signInAs(String code) {
        openMenu(21);
        click(dialog("popupForm").getView().findViewById(R.id.yesButton));
        assertTrue(driver.settleOn(LoginActivity.class, 10000));
        type(R.id.empCodeEdtTxt, code);
        type(R.id.passwordEdtTxt, code);
        click(driver.current.findViewById(R.id.loginButton));
        click(dialog("PopUserCard").getView().findViewById(R.id.noButton));
        assertTrue(driver.settleOn(BaseActivityHome.class, 15000));
    }

    /** The activity that the app asked the system for (a chooser, a viewer), taken without starting it. */
    protected Intent startedWithoutFollowing() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("nothing was started");
    }

    /** Writes a file with the text on the device's storage, where the file chooser starts. */
    protected File writeDeviceFile(String name, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
