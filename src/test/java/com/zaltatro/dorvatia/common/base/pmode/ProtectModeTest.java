/*
 * Checks JavaCrashHandler and FxPModeHintActivity. In the first test one handler gets crashes from
 * child threads. Crashes 1 to 3 reach the previous handler and start nothing, and crash 4 starts
 * the hint page with this process's pid. Crash 5 neither reaches the previous handler nor starts
 * the page again. The second test opens the hint page for another pid: its negative button
 * broadcasts the exit action with that pid, its positive button sends nothing, and both finish the
 * page.
 */
package com.zaltatro.dorvatia.common.base.pmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Protect mode: the first three crashes of the main process go on to the previous handler; the
 * fourth shows the hint page once, and from then on a child thread's crash no longer ends the
 * process. The hint page, asked by another process, tells that process to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectModeTest {

    /**
     * Each throwable the handler passed on to the previous handler, in order; its size counts
     * those crashes.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The handler asks which process it runs in through the app context holder; its log reads
        // the host through AppFacade.
        TestHost.install();
        AppContextHolder.init(app);
    }

    @After
    public void tearDown() {
        // Set back to null, so this test's application is not held into the next test.
        AppContextHolder.init(null);
    }

    /**
     * Runs handleException on a new thread so the crash comes from a child thread, then waits up
     * to 10 seconds; join returns after that timeout even if the thread is still running.
     */
    private void crashOnAChildThread(final JavaCrashHandler handler, final int n) throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.handleException(Thread.currentThread(), new IllegalStateException("crash " + n));
            }
        });
        thread.start();
        thread.join(10000);
    }

    @Test
    public void theFourthCrashShowsTheHintOnceAndLaterChildCrashesAreKept() throws Exception {
        // The previous handler only records what reaches it, so a passed-on crash does not end the
        // test run.
        JavaCrashHandler handler = new JavaCrashHandler(app, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        for (int n = 1; n <= 3; n++) {
            crashOnAChildThread(handler, n);
        }
        // Runs any work queued on the main looper, so whatever the handler posted there has run
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(3, passedOn.size());
        // No page is started for the first three crashes.
        assertNull(shadowOf(app).getNextStartedActivity());

        crashOnAChildThread(handler, 4);
        ShadowLooper.idleMainLooper();
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(FxPModeHintActivity.class.getName(), hint.getComponent().getClassName());
        // The hint carries the crashing process's pid under "p.mode.caller_pid"; here that is the
        // test's own pid.
        assertEquals(android.os.Process.myPid(), hint.getIntExtra("p.mode.caller_pid", 0));

        // Counted before crash 5, so the next check shows that crash is not passed on.
        int before = passedOn.size();
        crashOnAChildThread(handler, 5);
        ShadowLooper.idleMainLooper();
        assertEquals(before, passedOn.size());
        // The hint is shown once: a later crash starts no second page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHintAskedByAnotherProcessTellsItToExitOrKeepsRunning() {
        // Any pid other than this one makes the page act for another process; myPid() + 1 is
        // simply a different value.
        int otherPid = android.os.Process.myPid() + 1;
        Intent caller = new Intent().putExtra("p.mode.caller_pid", otherPid);
        // The pid is taken from the caller intent's extra; the intent it starts is then used to
        // build the page.
        FxPModeHintActivity.launchHintActivity(app, caller);
        Intent started = shadowOf(app).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(FxPModeHintActivity.class, started).setup().get();
        // The page shows a dialog on setup; getLatestDialog returns the last dialog created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must carry the exit label; clicking it sends the exit broadcast.
        button(dialog, DialogInterface.BUTTON_NEGATIVE, "结束运行").performClick();
        ShadowLooper.idleMainLooper();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the click sent.
        Intent exit = sent.get(sent.size() - 1);
        assertEquals("action.notify.exist.p.mode", exit.getAction());
        // The pid is the other process's, not this one's.
        assertEquals(otherPid, exit.getIntExtra("p.mode.caller_pid", 0));
        assertTrue(page.isFinishing());

        // Built again from the same intent to try the positive choice.
        Activity again = Robolectric.buildActivity(FxPModeHintActivity.class, started).setup().get();
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE, "继续运行").performClick();
        ShadowLooper.idleMainLooper();
        // No new broadcast: the positive button only finishes the page.
        assertEquals(sent.size(), shadowOf(app).getBroadcastIntents().size());
        assertTrue(again.isFinishing());
    }

    private static android.view.View button(Dialog dialog, int which, String text) {
        // An AlertDialog gives its buttons by which; the label is checked too, so the test fails
        // if the buttons are swapped.
        if (dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(which);
            assertEquals(text, button.getText().toString());
            return button;
        }
        // Any other dialog is searched through its view tree for a TextView with the label; this
        // gives null if none matches, and the caller's performClick then throws.
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static android.view.View find(android.view.View root, String text) {
        // contentEquals compares characters, so a styled CharSequence label still matches the
        // String.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        // Depth-first over the children in order; the first match wins.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
