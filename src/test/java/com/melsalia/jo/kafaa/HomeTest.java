/*
 * Signs in as 1001 with remember-me, closes the employee card, opens About from menu row 20 and
 * checks the version text in the page its web view loads.
 */
package com.melsalia.jo.kafaa;

import com.melsalia.jo.kafaa.fragment.AboutFragment;
import com.melsalia.jo.kafaa.fragment.HomeFragment;

import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsAndTheMenuOpensAbout() {
        signIn("1001", "1001", true);
        closeCard();
        shown(HomeFragment.class);
        openMenu(20);
        AboutFragment about = shown(AboutFragment.class);
        WebView page = about.getView().findViewById(R.id.webViewAbout);
        // The page loads later, so the test first waits for a load.
        assertTrue(driver.settle(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("v7.4.1509.3"));
    }
}
