package com.melsalia.jo.kafaa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way the system would under Robolectric: starts the activities the app asks for,
 * delivers the connectivity broadcast, and lets the main looper run while answers arrive.
 */
public class AppDriver {
    public Activity current;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device reports a network, as Android does with a sticky broadcast. */
    public static void networkUp() {
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            current = c.get();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Something covers the screen for a moment, as the notification shade does: the activity pauses and resumes. */
    public void pauseAndResume() {
        controller().pause().resume();
    }

    /** The device is turned: the activity is made anew from its saved state. */
    public void recreate() {
        ActivityController<?> c = controller();
        c.recreate();
        current = c.get();
    }

    private ActivityController<?> controller() {
        for (ActivityController<?> c : controllers) {
            if (c.get() == current) {
                return c;
            }
        }
        throw new IllegalStateException("no controller for " + current);
    }

    /** Starts the activity that the app asked for last, if any; true when one was started. */
    public boolean follow() {
        Intent next = null, n;
        while ((n = shadowOf(app()).getNextStartedActivity()) != null) {
            next = n;
        }
        if (next == null || next.getComponent() == null) {
            return false;
        }
        launch(next);
        return true;
    }

    /** Runs the main looper and follows started activities until the condition holds; false on time-out. */
    public boolean settle(BooleanSupplier until, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            follow();
            if (until.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public boolean settleOn(Class<? extends Activity> cls, long millis) {
        return settle(() -> cls.isInstance(current), millis);
    }

    /** The texts that the window shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public List<String> screen() {
        return texts(current.getWindow().getDecorView());
    }
}
