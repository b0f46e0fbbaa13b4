package com.melsalia.jo.kafaa.custom.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot timer on the main thread for the in-app notification banner: startTimer (re)starts the
 * countdown, stopTimer cancels it, and when it runs out every listener is told.
 */
public class ActionTimer {
    /**
     * Four seconds from the latest startTimer call.
     */
    private static final long DURATION_MILLIS = 4000;

    /**
     * Posted to the main looper, so listeners are always told on the UI thread whichever thread
     * started the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ActionTimerListener> listeners = new ArrayList<>();
    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            // Iterates a copy, so a listener may add listeners while being told without disturbing
            // this loop.
            for (ActionTimerListener listener : new ArrayList<>(listeners)) {
                listener.actionTimerCompleted();
            }
        }
    };

    public void addListener(ActionTimerListener listener) {
        // Null and an already added listener are ignored, so each listener is told once per
        // run-out.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startTimer() {
        // Removing first makes a second call restart the countdown instead of firing twice.
        handler.removeCallbacks(completed);
        handler.postDelayed(completed, DURATION_MILLIS);
    }

    public void stopTimer() {
        handler.removeCallbacks(completed);
    }
}
