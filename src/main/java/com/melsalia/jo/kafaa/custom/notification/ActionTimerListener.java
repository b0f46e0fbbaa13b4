package com.melsalia.jo.kafaa.custom.notification;

/**
 * Told when an ActionTimer runs out.
 */
public interface ActionTimerListener {
    /**
     * Called on the main thread, once per run-out, for each listener added.
     */
    void actionTimerCompleted();
}
