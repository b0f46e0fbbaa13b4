package com.melsalia.jo.kafaa;

import android.app.DialogFragment;
import android.widget.TextView;

import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;
import com.melsalia.jo.kafaa.util.FileWriting;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartAndSignInTest extends AppTestBase {

    @Test
    public void firstRunSavesTheConnectionAndReturnsToLogin() {
        connect("100", "1");
        DialogFragment done = dialog("pop");
        click(done.getView().findViewById(R.id.noButton));
        assertTrue(driver.settleOn(LoginActivity.class, 15000));
        FileWriting settings = new FileWriting(AppDriver.app());
        assertEquals(server.url(), settings.readSettingsValues().get("urlSettings"));
        assertEquals("KAFAA-2024", settings.readSettingsValues().get("sharedKey"));
        assertEquals(1, server.received("getVersionAPI").size());
    }

    @Test
    public void unknownCompanyIsRefusedAndNothingIsSaved() {
        // The server compares the company code with its seeded company and answers "Wrong company
        // code" on a mismatch, so no settings should be written.
        connect("999", "1");
        DialogFragment refused = dialog("pop");
        String message = ((TextView) refused.getView().findViewById(R.id.messageTxt)).getText().toString();
        assertTrue(message, message.contains("Wrong company code"));
        assertNull(new FileWriting(AppDriver.app()).readSettingsValues());
    }

    @Test
    public void wrongPasswordShowsTheDialogAndStaysOnLogin() {
        connect("100", "1");
        click(dialog("pop").getView().findViewById(R.id.noButton));
        assertTrue(driver.settleOn(LoginActivity.class, 15000));
        type(R.id.empCodeEdtTxt, "1001");
        type(R.id.passwordEdtTxt, "nope");
        click(driver.current.findViewById(R.id.loginButton));
        DialogFragment refused = dialog("pop");
        String message = ((TextView) refused.getView().findViewById(R.id.messageTxt)).getText().toString();
        assertTrue(message, message.contains("Wrong Username or Password"));
        assertTrue(driver.current instanceof LoginActivity);
    }

    @Test
    public void rememberedUserIsSignedInAgainAtTheNextLaunch() {
        // The "&" and "=" break the login unless the app percent-encodes the password, because the
        // server splits parameters on "&" and each pair at its first "=".
        server.data().setPassword("1001", "10&01=x");
        BaseActivityHome home = signIn("1001", "10&01=x", true);
        assertEquals("1", new FileWriting(AppDriver.app()).readLoginValues().get("loginStates"));
        assertFalse(server.received("establishConnectionAPI").isEmpty());
        home.finish();
        // Clearing the log makes the count below cover only the relaunch, so it proves the splash
        // screen signs in again with one establishConnectionAPI call.
        server.clearReceived();
        driver.launch(SplashScreen.class);
        assertTrue(driver.settleOn(BaseActivityHome.class, 15000));
        assertEquals(1, server.received("establishConnectionAPI").size());
    }

    @Test
    public void notRememberedUserSeesTheLoginAgain() {
        signIn("1001", "1001", false);
        driver.launch(SplashScreen.class);
        assertTrue(driver.settleOn(LoginActivity.class, 15000));
    }
}
