/*
 * The application object: stores itself in a static field so any screen can reach it through
 * getInstance, installs FireCrasher so an uncaught exception restarts the activity in front, and
 * owns the single Volley queue created on the first request. Every screen shown here posts through
 * addToRequestQueue with a tag.
 */
package events.webdigitronix.com.eventmanagement.application;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dravivik.firecrasher.CrashListener;
import com.dravivik.firecrasher.FireCrasher;

/**
 * The application: holds the one Volley queue every screen posts to, and installs the crash handler.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before install, so the instance is already reachable if a crash is handled
        // straight away.
        mInstance = this;
        FireCrasher.install(this, new CrashListener() {
            @Override
            public void onCrash(Throwable exception, Activity activity) {
                // Hands the front activity to recover; the crash test expects it to finish and the
                // same screen class to start again.
                recover(activity);
            }
        });
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Created on first use with the application context, so the queue does not hold on to an
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag allows Volley to cancel all requests carrying it at once.
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
