package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the main frame activity for callers that have no reference to it (the web pages' login
 * listener): from(activity) binds it, release() unbinds it when the activity is destroyed.
 */
public class MainFrameHelper {

    private static MainFrameHelper sInstance;

    private WeakReference<Activity> activityRef;

    private MainFrameHelper(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public static synchronized MainFrameHelper from(Activity activity) {
        if (sInstance == null || sInstance.getActivity() != activity) {
            sInstance = new MainFrameHelper(activity);
        }
        return sInstance;
    }

    public synchronized void release() {
        activityRef.clear();
        synchronized (MainFrameHelper.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    /**
     * Tells the bound main frame (on the main thread) that the login state has changed. Nothing
     * happens while no main frame is bound or it is finishing.
     */
    public static void onLoginStateChanged(Context context) {
        final MainFrameHelper helper;
        synchronized (MainFrameHelper.class) {
            helper = sInstance;
        }
        if (helper == null) {
            return;
        }
        final Activity activity = helper.getActivity();
        if (!(activity instanceof MainFrameActivity) || activity.isFinishing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ((MainFrameActivity) activity).onLoginStateChanged();
                }
            }
        });
    }
}
