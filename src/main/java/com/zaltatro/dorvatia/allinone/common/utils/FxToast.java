/*
 * Funnels every public show, alias and resource-id call into one private display path that builds
 * a system toast on the main thread. Each call resolves a context (the given one or the
 * application's) and drops empty text. It then runs or posts a task that cancels the toast shown
 * before, shows the new one and remembers it, so one toast of this class is on screen at a time. A
 * callback, when given, is posted on the main handler after the toast's time and tracked per
 * context so release() can drop it. checkNetwork() is the only public method that answers a value,
 * and it toasts only when offline.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Toasts of the app. Every form ends in display(): the text is shown with the system Toast on the
 * main thread (posted there from other threads); duration 0 is short and 1 long, as Toast's own
 * constants. type is the caller's style tag of the message (normal, success, warning); the
 * system toast draws them alike. An empty text shows nothing.
 */
public class FxToast {

    /**
     * Handler bound to the main looper: display posts its task here from other threads and
     * schedules afterShown callbacks on it, and release() removes those callbacks from it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast most recently shown, read and written only inside the display task on the main
     * thread; it is cancelled before the next one shows and stays referenced after it leaves the
     * screen.
     */
    private static Toast lastToast;
    /**
     * Maps each afterShown callback to the context of the call that scheduled it, for release().
     * Keys are weak, so an entry goes once its Runnable is reachable nowhere else, and the
     * Handler's queue holds it while it waits. The map is not synchronized and display touches it
     * only on the main thread, so release() belongs there too.
     */
    private static final Map<Runnable, WeakReference<Context>> PENDING = new WeakHashMap<>();

    /**
     * Form without a vertical offset: it passes yOffset 0, so with gravity 0 the system keeps its
     * own place.
     */
    private static void display(final Context context, final CharSequence text, final int duration, final int type,
                                final int gravity, final Runnable afterShown) {
        display(context, text, duration, type, gravity, 0, afterShown);
    }

    /** As above, yOffset pixels from the edge gravity names (the bottom when gravity is 0). */
    private static void display(Context given, final CharSequence text, final int duration, final int type,
                                final int gravity, final int yOffset, final Runnable afterShown) {
        // A message given no context (a null activity) shows with the application's context.
        final Context context = given != null ? given : AppRuntime.getContext();
        // A null context on both paths, or null or empty text (such as a resource read that found
        // no context), ends the call quietly: nothing is posted and afterShown never runs.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Built on the caller's thread but run only on the main thread, where Toast and the shared
        // fields are used; it captures the final arguments.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps toasts from queuing: a second call made while a long
                // toast is up replaces it at once instead of waiting behind it.
                if (lastToast != null) {
                    lastToast.cancel();
                }
                // Any duration other than LENGTH_LONG (1) is short: 0 gives short, 1 long, and 2
                // or -1 fall back to short, so a millisecond count cannot be passed.
                int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                // The toast is made with the application context, so it holds no activity; the
                // resolved context is kept only as the PENDING value for release().
                Toast toast = Toast.makeText(context.getApplicationContext(), text, length);
                // Nonzero gravity places the toast as asked, with x offset 0 and yOffset from that
                // edge. With gravity 0 and yOffset 0, setGravity is not called at all.
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, yOffset);
                } else if (yOffset != 0) {
                    // Gravity 0 with an offset means bottom centre raised by yOffset; show(ctx,
                    // text, 1, 0, 0, 120) gives a long toast 120 px above the bottom.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
                }
                toast.show();
                // Recorded after show() so the next call cancels this toast; only the latest one
                // is kept.
                lastToast = toast;
                if (afterShown != null) {
                    // Stores the resolved context, which is the application's when the caller
                    // passed null, so release(activity) cannot drop such a callback. Posting the
                    // same Runnable again overwrites its entry but queues it a second time.
                    PENDING.put(afterShown, new WeakReference<>(context));
                    // The delay counts from show(): 3500 ms for long and 2000 ms for short, so
                    // duration 1 runs afterShown 3.5 s later on the main thread. It still runs if
                    // a later toast cancelled this one first.
                    MAIN.postDelayed(afterShown, length == Toast.LENGTH_LONG ? 3500L : 2000L);
                }
            }
        };
        // On the main thread the toast shows before display returns. Elsewhere it shows when the
        // main looper reaches the posted task, and nothing cancels that post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /**
     * Drops the afterShown callbacks still pending for this context (an activity that is being
     * destroyed), so they neither run against it nor keep it alive.
     */
    public static void release(Context context) {
        // A null context drops nothing, not even callbacks whose context has already been
        // collected.
        if (context == null) {
            return;
        }
        // An explicit iterator lets entries be removed while walking; removing through the map
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<Map.Entry<Runnable, WeakReference<Context>>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Runnable, WeakReference<Context>> entry = it.next();
            Context owner = entry.getValue().get();
            // Matches by identity and also prunes entries whose context has been collected. With
            // two callbacks posted for activity A and one for B, release(A) cancels both of A's
            // and leaves B's.
            if (owner == null || owner == context) {
                // removeCallbacks drops every queued post of that Runnable, repeats included; a
                // callback that has already run is unaffected.
                MAIN.removeCallbacks(entry.getKey());
                it.remove();
            }
        }
    }

    /** The text of resId, read like display() with the application's context when none is given. */
    private static CharSequence text(Context context, int resId) {
        // Uses the same fallback as display, so a null context still finds the string when the
        // application context is set.
        final Context source = context != null ? context : AppRuntime.getContext();
        // Returns null when no context exists, which display treats as empty text; an unknown
        // resId throws from getText instead.
        return source == null ? null : source.getText(resId);
    }

    /** Runs afterShown once the toast has gone. */
    public static void showMessage(Context context, CharSequence text, int duration, Runnable afterShown) {
        // Gravity 0 and yOffset 0 keep the system's place; the callback follows the same 2000/3500
        // ms rule as every afterShown form.
        display(context, text, duration, 0, 0, afterShown);
    }

    /** True with a connected network; otherwise tells the user so and answers false. */
    public static boolean checkNetwork(Context context) {
        // A null context answers false without a toast, because display's application-context
        // fallback is never reached here.
        if (context == null) {
            return false;
        }
        // A null ConnectivityManager leaves info null, which counts as offline and shows the toast
        // below.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which also falls through to
        // the toast.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // The network must be connected, not merely connecting; a network still joining answers
        // false.
        if (info != null && info.isConnected()) {
            return true;
        }
        // The text is fixed in the source rather than read from a resource; it shows as a short
        // toast with no callback.
        display(context, "当前没有网络,请检查网络设置", Toast.LENGTH_SHORT, 0, 0, null);
        return false;
    }

    /**
     * Short toast at the system's place, the plainest form of the path that every show overload
     * takes.
     */
    public static void show(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    /**
     * resId is read through text(), so a null context still resolves when the application context
     * exists.
     */
    public static void show(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    /**
     * duration 0 is short and 1 long; any other value is short, by display's length rule.
     */
    public static void show(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    /** Another name of show(context, text, duration), for a page's activity. */
    public static void showForActivity(Context context, CharSequence text, int duration) {
        // Goes through show() rather than display(), with the same result.
        show(context, text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /** gravity as Toast.setGravity takes it (0 leaves the system's place). */
    public static void showToastWithGravity(Context context, CharSequence text, int duration, int gravity) {
        // Gravity.TOP here places the toast at the top with offset 0, because this path has no
        // yOffset.
        display(context, text, duration, 0, gravity, null);
    }

    /**
     * Gives the same toast as show(context, text, duration); only the type argument differs.
     */
    public static void show(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void show(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /** afterShown runs once the toast has been shown. */
    public static void show(Context context, CharSequence text, int duration, Runnable afterShown) {
        // The callback is posted 2000 ms (short) or 3500 ms (long) after show; call release() with
        // the same context to drop it if that context goes away first.
        display(context, text, duration, 0, 0, afterShown);
    }

    /** yOffset: pixels up from the bottom (gravity 0) or from the edge gravity names. */
    public static void show(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        // The only public form with yOffset; gravity 0 with yOffset 0 leaves the system's place.
        display(context, text, duration, type, gravity, yOffset, null);
    }

    /**
     * Gravity and callback together; yOffset stays 0 in this form.
     */
    public static void show(Context context, CharSequence text, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text, duration, type, gravity, afterShown);
    }

    /**
     * Resource form of the one above; an unknown id throws before any callback is scheduled.
     */
    public static void show(Context context, int resId, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text(context, resId), duration, type, gravity, afterShown);
    }

    /** A short toast. */
    public static void showShortToast(Context context, CharSequence text) {
        // 0 equals Toast.LENGTH_SHORT, so this matches show(context, text).
        show(context, text, 0);
    }

    /** Another name of show(Context, CharSequence, int). */
    public static void showShortToast(Context context, CharSequence text, int duration) {
        // Despite its name, duration 1 gives a long toast here.
        show(context, text, duration);
    }

    /** Another name of showRes(Context, int, int). */
    public static void showResWithDuration(Context context, int resId, int duration) {
        // Chains through showRes, one more hop before display.
        showRes(context, resId, duration);
    }

    /** Another name of showToast(Context, CharSequence, int, int). */
    public static void showToastWithType(Context context, CharSequence text, int duration, int type) {
        showToast(context, text, duration, type);
    }

    /** Another name of showToast(Context, CharSequence, int). */
    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    /** Another name of showText(Context, CharSequence, int). */
    public static void showTextWithDuration(Context context, CharSequence text, int duration) {
        showText(context, text, duration);
    }

    /**
     * showToast, showText, showMessage and most of the name groups below call display with the
     * same arguments as show(), so a change to placement or timing belongs in display.
     */
    public static void showToast(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showToast(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showToast(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showToast(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    public static void showText(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showText(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showText(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showText(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showText(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    public static void showText(Context context, CharSequence text, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text, duration, type, gravity, afterShown);
    }

    public static void showText(Context context, int resId, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text(context, resId), duration, type, gravity, afterShown);
    }

    public static void showMessage(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showMessage(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showMessage(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showWithDuration(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showWithDuration(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showWithDuration(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * Takes plain text as well as resource ids, resolved like show().
     */
    public static void showRes(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showRes(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showRes(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showRes(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /**
     * Gravity.CENTER with offset 0 puts the toast in the middle of the screen, as in every
     * showCenter form.
     */
    public static void showCenter(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, Gravity.CENTER, null);
    }

    public static void showCenter(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, Gravity.CENTER, null);
    }

    public static void showCenter(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, Gravity.CENTER, null);
    }

    public static void showCenter(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, Gravity.CENTER, null);
    }

    /**
     * Passes type 0 like the plain forms, so a warning looks the same as show().
     */
    public static void showWarning(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showWarning(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showWarning(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showWarning(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /**
     * Makes the same call as showTip and showShort: a short toast through display.
     */
    public static void b(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void b(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void b(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void b(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showTip(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showTip(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showTip(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showTip(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showShort(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showShort(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    /**
     * Each a overload mirrors the matching showToast form, argument for argument.
     */
    public static void a(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void a(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void a(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void a(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void a(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void a(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * Passes type 0 as well, so an error looks like any other toast.
     */
    public static void showError(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showError(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showError(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showError(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showStyled(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showStyled(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showStyled(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showStyled(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    public static void showWithType(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showWithType(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showWithType(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showWithType(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * This group has no duration form, so the toast is always short.
     */
    public static void showErrorToast(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showErrorToast(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    /**
     * Each c overload mirrors the matching b form.
     */
    public static void c(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void c(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void c(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void c(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /**
     * Passes type 0 and no gravity, so a success message is placed like show().
     */
    public static void showSuccess(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showSuccess(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showSuccess(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showSuccess(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showResource(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showResource(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /**
     * Both forms in this group need a type, and type reaches display unchanged.
     */
    public static void showStyledToast(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showStyledToast(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * Only duration forms exist here, and type stays 0.
     */
    public static void showNormal(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showNormal(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showTextRes(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showTextRes(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showTextRes(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showTextRes(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    /**
     * Short by default; the duration forms below follow display's length rule.
     */
    public static void showNotice(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showNotice(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showNotice(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showNotice(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showCustom(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showCustom(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showCustom(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showCustom(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * gravity and afterShown behave as in show(context, text, duration, type, gravity,
     * afterShown).
     */
    public static void showCustom(Context context, CharSequence text, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text, duration, type, gravity, afterShown);
    }

    public static void showCustom(Context context, int resId, int duration, int type, int gravity, Runnable afterShown) {
        display(context, text(context, resId), duration, type, gravity, afterShown);
    }

    public static void showActivityToast(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showActivityToast(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showActivityToast(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showActivityToast(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * Has the same arguments and result as showStyledToast.
     */
    public static void showTypedToast(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showTypedToast(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    public static void showResWithType(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showResWithType(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showResWithType(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    public static void showResWithType(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }

    /**
     * Any Context works, not only an activity, because the toast is made with the application's
     * context.
     */
    public static void showInActivity(Context context, CharSequence text) {
        display(context, text, Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showInActivity(Context context, int resId) {
        display(context, text(context, resId), Toast.LENGTH_SHORT, 0, 0, null);
    }

    public static void showInActivity(Context context, CharSequence text, int duration) {
        display(context, text, duration, 0, 0, null);
    }

    public static void showInActivity(Context context, int resId, int duration) {
        display(context, text(context, resId), duration, 0, 0, null);
    }

    public static void showInActivity(Context context, CharSequence text, int duration, int type) {
        display(context, text, duration, type, 0, null);
    }

    /**
     * Resource and type form, reading the text like text() before display checks it.
     */
    public static void showInActivity(Context context, int resId, int duration, int type) {
        display(context, text(context, resId), duration, type, 0, null);
    }
}
