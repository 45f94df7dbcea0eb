/*
 * Gives code without a Context the Application, which the first successful ensureInitialized finds
 * by reflection on the running ActivityThread and then caches. That same call registers lifecycle
 * callbacks that count started activities for isForeground. Pages add and remove themselves to
 * form a stack of weak references, whose last live entry is the top activity. Toasts pass through
 * one helper that drops empty text and moves the toast to the main thread when needed. The
 * synchronized static methods and the callbacks' counter updates all use the class lock.
 */
package com.zaltatro.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The application context for code that has none at hand, the stack of open activities and the
 * app-wide toasts. The Application is taken from the running ActivityThread the first time it is
 * needed.
 */
public class AppContext {

    private static final String TAG = "AppContext";

    /**
     * Stays null while the lookup fails, so each later call retries it.
     */
    private static volatile Application sApplication;
    /**
     * Weak references let a listed activity be collected; cleared entries are dropped whenever
     * removeActivity or getTopActivity walks the list.
     */
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    /**
     * Started and not yet stopped activities, guarded by the class lock.
     */
    private static int sStartedCount;
    private static volatile String sTag;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks the Application up once and starts counting started activities for isForeground.
     */
    public static synchronized void ensureInitialized() {
        if (sApplication != null) {
            return;
        }
        Application app = currentApplication();
        if (app == null) {
            return;
        }
        sApplication = app;
        // An activity already in front when this first runs has had its onStart before the callbacks.
        Activity top = getTopActivity();
        // Window focus is the only sign checked here, so an activity that is started but unfocused
        // at this moment is not counted.
        if (top != null && top.hasWindowFocus()) {
            sStartedCount = 1;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (AppContext.class) {
                    sStartedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (AppContext.class) {
                    // Clamped at zero: the stop of an activity whose start was never counted would
                    // otherwise take the count to -1, and isForeground would stay false after the
                    // next start.
                    if (sStartedCount > 0) {
                        sStartedCount--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static Application currentApplication() {
        try {
            // Any failure of the reflective call is logged and yields null, which leaves
            // sApplication unset.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "no current application", e);
            return null;
        }
    }

    /**
     * Null when the Application could not be found.
     */
    public static Context getContext() {
        ensureInitialized();
        return sApplication;
    }

    public static Context getInstance() {
        return getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    // ---- activities ----

    public static synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing first keeps one entry per activity and moves a re-added activity to the top.
        removeActivity(activity);
        sActivities.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a == null || a == activity) {
                sActivities.remove(i);
            }
        }
    }

    /**
     * The activity added last and not removed yet, or null.
     */
    public static synchronized Activity getTopActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a != null) {
                return a;
            }
            sActivities.remove(i);
        }
        return null;
    }

    /**
     * True while at least one activity of the app is started.
     */
    public static synchronized boolean isForeground() {
        // Counting starts only once ensureInitialized has registered the callbacks.
        ensureInitialized();
        return sStartedCount > 0;
    }

    // ---- toasts ----

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showTip(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showNetworkError(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shown only in debug builds of the log switch; callers check it first.
     */
    public static void showDebugToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showDebugMessage(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Remembers the last tag a page set; written to the log.
     */
    public static void setTag(String tag) {
        sTag = tag;
        Log.d(TAG, "tag: " + tag);
    }

    public static void reportTrace(String trace) {
        Log.d(TAG, "trace: " + trace + ", tag: " + sTag);
    }

    private static void show(final String msg, final int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // On the main looper the toast is shown at once; from any other thread it is posted to the
        // main handler with the context captured here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
