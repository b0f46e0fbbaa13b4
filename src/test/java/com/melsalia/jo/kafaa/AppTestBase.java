package com.melsalia.jo.kafaa;

import android.app.Dialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.LoginSharedKeyActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hrstub.HrServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the HR stand-in for each test and walks the app's own screens the way a user does: every tap is a
 * touch at a place on the screen, which reaches only what is shown there. Graphics are drawn natively, so
 * texts take their real size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected HrServer server;
    protected AppDriver driver;
    @Rule
    public final TestName test = new TestName();
    private int taps;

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
        if (driver.current != null) {
            snap("end");
        }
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

    /** Taps the field of the current activity and types the text into it. */
    protected void type(int id, String text) {
        type((EditText) driver.current.findViewById(id), text);
    }

    /** Taps the field, which has to take the tap, and types the text into it. */
    protected void type(EditText field, String text) {
        assertTrue("a tap on " + name(field) + " does not reach it", tap(field, true));
        field.setText(text);
    }

    /**
     * Taps the middle of the button, switch, row or box as a person does; fails where the tap would not reach it.
     */
    protected void click(View v) {
        assertNotNull("no such view", v);
        assertTrue("nothing answers a tap on " + name(v), v.hasOnClickListeners() || v instanceof Checkable
                || v.getParent() instanceof AdapterView);
        assertTrue("a tap on " + name(v) + " does not reach it", tap(v, false));
    }

    /**
     * Touches the middle of the part of the view that shows; true when the touch clicked it, or when typing,
     * focused it. The first tap on a view that takes the focus in touch mode only focuses it, as on a device,
     * so a click takes a second tap there.
     */
    private boolean tap(View v, boolean typing) {
        View window = reach(v);
        snap(String.format(Locale.ROOT, "%02d-%s", ++taps, name(v).replace(' ', '-')));
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        shown.intersect(0, 0, window.getWidth(), window.getHeight());
        final boolean[] clicked = new boolean[1];
        final View.AccessibilityDelegate own = v.getAccessibilityDelegate();
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                if (own != null) {
                    own.sendAccessibilityEvent(host, eventType);
                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            }
        });
        try {
            boolean focused = v.isFocused();
            touch(window, shown.exactCenterX(), shown.exactCenterY());
            if (!clicked[0] && !typing && !focused && v.isFocused()) {
                touch(window, shown.exactCenterX(), shown.exactCenterY());
            }
        } finally {
            v.setAccessibilityDelegate(own);
        }
        return clicked[0] || typing && v.isFocused();
    }

    /** A finger down and up at the place of the window, then the time the app takes to answer. */
    private static void touch(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_DOWN ? 50 : 300));
        }
    }

    /**
     * Scrolls the view into sight as a person does and returns its window; fails unless it is shown, on the
     * window on top, inside it and with a width and a height.
     */
    protected View reach(View v) {
        assertNotNull("no such view", v);
        assertTrue(name(v) + " is not on the screen", v.isAttachedToWindow() && v.isShown());
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(name(v) + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
        View window = v.getRootView();
        Rect shown = new Rect();
        assertTrue(name(v) + " lies outside its window", v.getGlobalVisibleRect(shown)
                && shown.intersect(0, 0, window.getWidth(), window.getHeight()));
        List<Dialog> dialogs = dialogsShown();
        if (!dialogs.isEmpty()) {
            assertSame(name(v) + " lies under a dialog", dialogs.get(dialogs.size() - 1).getWindow().getDecorView(), window);
        }
        return window;
    }

    /** The row that the list draws at the position, once the list is scrolled there. */
    protected View row(AdapterView<?> list, int position) {
        reach(list);
        // a list that has just taken new rows draws them at its next layout
        for (int i = 0; i < 10 && (list.isLayoutRequested() || position < list.getFirstVisiblePosition()
                || position > list.getLastVisiblePosition()); i++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " of " + name(list) + " is not drawn", row);
        return row;
    }

    /** The header row of the group, as the list draws it. */
    protected View group(ExpandableListView list, int group) {
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
    }

    /** The row of the group's child, as the list draws it once the group is open. */
    protected View child(ExpandableListView list, int group, int child) {
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /**
     * The home-screen widget of the provider as the launcher shows it: its view in a window of its own across the
     * top of the screen, where a person taps it.
     */
    protected View widgetOnLauncher(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        AppWidgetManager widgets = AppWidgetManager.getInstance(AppDriver.app());
        View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(provider, layout));
        FrameLayout host = new FrameLayout(AppDriver.app());
        host.addView(widget);
        WindowManager windows = (WindowManager) AppDriver.app().getSystemService(Context.WINDOW_SERVICE);
        windows.addView(host, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return widget;
    }

    /** The screen has taken what it asked the server for: its loading image is no longer shown. */
    protected static boolean loaded(View screen) {
        return screen.findViewById(R.id.loadingImageView).getVisibility() != View.VISIBLE;
    }

    /** The stand-in keeps back its answers to the endpoint until the returned latch is counted down. */
    protected CountDownLatch holdAnswers(String endpoint) {
        CountDownLatch release = new CountDownLatch(1);
        HrServer.Endpoint answer = server.endpoint(endpoint);
        server.route(endpoint, c -> {
            release.await(20, TimeUnit.SECONDS);
            return answer.answer(c);
        });
        return release;
    }

    /** The dialogs on the screen, the one on top last. */
    protected static List<Dialog> dialogsShown() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                showing.add(d);
            }
        }
        return showing;
    }

    private static String name(View v) {
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = " #" + v.getId();
        }
        return v.getClass().getSimpleName() + id;
    }

    /**
     * With -Dsnap=<folder>, saves what the screen shows now as <folder>/<test>-<name>.png: the current
     * activity, dimmed under each dialog on top of it, as a person sees them. It is taken before each tap
     * and at the end of each test.
     */
    protected void snap(String name) {
        String folder = System.getProperty("snap");
        if (folder == null || folder.isEmpty()) {
            return;
        }
        View screen = driver.current.getWindow().getDecorView();
        int w = screen.getWidth(), h = screen.getHeight();
        Bitmap picture = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        for (Dialog d : dialogsShown()) {
            View window = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            canvas.save();
            int gravity = d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            canvas.translate((w - window.getWidth()) / 2f, gravity == Gravity.BOTTOM ? h - window.getHeight()
                    : gravity == Gravity.TOP ? 0 : (h - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        new File(folder).mkdirs();
        File out = new File(folder, getClass().getSimpleName() + "." + test.getMethodName() + "-" + name + ".png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, f);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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

    /** Closes the employee card that the home screen shows after each sign-in, with its close button. */
    protected void closeCard() {
        DialogFragment card = dialog("PopUserCard");
        click(card.getView().findViewById(R.id.close));
        assertTrue(driver.settle(() -> !card.isAdded(), 5000));
    }

    /**
     * Opens the side menu with its button and taps the row whose id is the position that
     * BaseActivityHome.showFragment opens.
     */
    protected void openMenu(int rowId) {
        click(driver.current.findViewById(R.id.menueimg));
        ListView menu = driver.current.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = row(menu, i);
            if (row.getId() == rowId) {
                click(row);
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
