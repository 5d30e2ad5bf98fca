/*
 * Declares callbacks to receive a crash with its activity, and recover.
 */
package com.dravivik.firecrasher;

import android.app.Activity;

public interface CrashInterface {
    void onCrash(Throwable exception, Activity activity);
    void recover(Activity activity);
}
