package com.melsalia.jo.kafaa;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.LoginSharedKeyActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hrstub.HrServer;

import static org.junit.Assert.assertTrue;

/** Starts the HR stand-in for each test and walks the app's own screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HrServer server;
    protected AppDriver driver;

    @Before
    public void startServer() throws Exception {
        server = HrServer.start(0);
        driver = new AppDriver();
        AppDriver.networkUp();
    }

    @After
    public void stopServer() {
        server.stop();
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
}
