/*
 * Boots the app under Robolectric with native graphics against a local HrServer, then reports what
 * the first settled screen shows. The server starts before the launch and is stopped by the @After
 * method even when the run throws. The launcher activity is found through the package manager and
 * launched with AppDriver. The run waits for the app to move past that first activity, pauses a
 * fixed time, and then walks, prints and draws the window's decor view into a PNG.
 */
package com.melsalia.jo.kafaa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import hrstub.HrServer;

/**
 * The app's start (not a test: run it with -Dtest=Start): starts the HR stand-in, launches the manifest's
 * launcher activity, lets the app run until it settles, then prints the screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private HrServer server;

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives the hrstub.port system property, or 0 when it is unset or not a
        // number.
        server = HrServer.start(Integer.getInteger("hrstub.port", 0));
        System.out.println("HR stand-in: " + server.url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        List<ResolveInfo> found = AppDriver.app().getPackageManager().queryIntentActivities(main, 0);
        // get(0) throws when the package declares no launcher activity; with several, the first
        // one the package manager returns is used.
        ResolveInfo launcher = found.get(0);
        AppDriver.networkUp();
        AppDriver driver = new AppDriver();
        driver.launch(new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        Activity first = driver.current;
        // Waits up to 10 s for the launched activity to be replaced; the result is ignored, so a
        // run that stays on one screen still goes on.
        driver.settle(() -> driver.current != first, 10000);
        // Always-false condition: idles the app for the full 3 s so late work can finish.
        driver.settle(() -> false, 3000);
        System.out.println("Screen: " + driver.current.getClass().getName());
        View root = driver.current.getWindow().getDecorView();
        printFields(root);
        for (String t : driver.screen()) {
            System.out.println("  " + t);
        }
        // A view that is not laid out has width or height 0, and createBitmap rejects zero sizes,
        // so each side is at least 1 pixel.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /** The empty fields with the hint that each shows. */
    private static void printFields(View v) {
        if (v instanceof android.widget.EditText && ((android.widget.EditText) v).getText().length() == 0) {
            System.out.println("  [" + ((android.widget.EditText) v).getHint() + "]");
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                printFields(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
