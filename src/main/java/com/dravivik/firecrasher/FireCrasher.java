/*
 * Tracks which activity is in front and sends uncaught exceptions to a CrashListener together with
 * that activity. install must run once, before any activity starts: it registers lifecycle
 * callbacks that update the shared static current and sets the process-wide default exception
 * handler that reads it. recover restarts an activity by finishing it and starting a copy of the
 * intent that launched it.
 */
package com.dravivik.firecrasher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps track of the activity in front and hands every uncaught exception to a CrashListener.
 */
public final class FireCrasher {

    /**
     * Set on create and on resume and never cleared, so it holds the most recently created or
     * resumed activity; it stays null until the first activity is created, and then the listener
     * receives null.
     */
    private static Activity current;

    public static void install(Application application, final CrashListener listener) {
        // Only create and resume change current; the other callbacks are empty because a paused or
        // stopped activity stays the one reported.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Replaces the process-wide default handler, so every uncaught exception on any thread
        // goes to the listener with whatever current holds at that moment.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {
                listener.onCrash(exception, current);
            }
        });
    }

    /**
     * Restarts the given activity with the intent it was started by.
     */
    public static void recover(Activity activity) {
        // The launch intent is copied before finish; finish only marks the activity to close, so
        // it can still start the copy right after.
        Intent intent = new Intent(activity.getIntent());
        activity.finish();
        activity.startActivity(intent);
    }
}
