package com.dravivik.firecrasher;

import android.app.Activity;

public abstract class CrashListener {

    /**
     * Callback Function to get notified about occurrence of crash
     * @param exception The Exception that occurred
     * @param activity The current activity or the activity in foreground
     * @see #recover(Activity)
     */
    public abstract void onCrash(Throwable exception, Activity activity);

    /**
     * Call this function to restore the operation of current and waiting activities.
     * @param recoverActivity The activity to recover
     * @see #onCrash(Throwable, Activity)
     */
    public void recover(Activity recoverActivity){
        // Delegates to the static FireCrasher.recover, so overriding this method replaces recovery
        // for this listener only.
        FireCrasher.recover(recoverActivity);
    }

}
