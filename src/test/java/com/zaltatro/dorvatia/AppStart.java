/*
 * Runs an app start inside Robolectric as a single test: it builds the launcher activity, or the
 * one named by start.activity, with string extras from start.extras, then may idle through delayed
 * posts, agree to the privacy dialog and follow the activities each page starts. The page or
 * dialog window it ends on is drawn into start.png, and its view tree is written into
 * start-views.txt under start.out. A throw while building an activity is printed with its stack
 * and ends the run without failing the test.
 */
package com.zaltatro.dorvatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.common.base.FxTinkerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: {@code mvn test -Dtest=AppStart [-Dstart.activity=CLASS] [-Dstart.extras=k=v,k=v]}.
 * Creates the manifest's Application, opens the launcher (or the named activity), and writes
 * target/start.png and target/start-views.txt; where the start stops, it prints why.
 * It runs under the manifest's Application (Tinker's shell, which loads FxApplication).
 * -Dstart.follow=N waits out posted delays and opens up to N activities the start opens in turn;
 * -Dstart.agree=true agrees to the privacy popup through its own agree button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FxTinkerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // An empty property splits to one empty string, and any pair whose '=' is missing or comes
        // first is skipped; a=b=c gives key a the value b=c.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String out = System.getProperty("start.out", "target");
        Activity activity = null;
        try {
            // The component's class is loaded and built with the same intent, so its extras reach
            // the activity; a throw here is printed rather than failing the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            StringWriter why = new StringWriter();
            e.printStackTrace(new PrintWriter(why));
            System.out.println("start stopped at " + intent.getComponent().getClassName() + ": " + why);
        }
        // A start that threw has no activity to draw, so nothing is written.
        if (activity == null) {
            return;
        }
        Activity shown = activity;
        // -Dstart.follow=N: waits out posted delays (the privacy popup comes after 1 s), agrees
        // through the popup's own button when start.agree is set, and opens up to N started
        // activities in turn.
        int follow = Integer.getInteger("start.follow", 0);
        View dialogRoot = null;
        // hop runs from 0 to follow: with follow 0 the loop runs once, only idling, checking for a
        // dialog and printing the next started activity without opening it.
        for (int hop = 0; hop <= follow; hop++) {
            // Idling for 3 s advances the paused clock, so posts due within that time run.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Context owner = dialog != null ? dialog.getContext() : null;
            // A dialog's context can wrap the activity in several layers, so wrappers are peeled
            // until the shown activity is reached or none are left.
            while (owner instanceof android.content.ContextWrapper && owner != shown) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // Only a dialog of the page shown is its window; another page's dialog is not.
            dialogRoot = owner == shown && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogRoot != null && Boolean.getBoolean("start.agree")) {
                // The agree button's id is looked up by name at run time.
                View agree = dialogRoot.findViewById(context.getResources().getIdentifier("privacy_notice_dialog_agree", "id", context.getPackageName()));
                if (agree != null) {
                    System.out.println("start: agreeing through " + dialog.getClass().getName());
                    try {
                        agree.performClick();
                        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (Throwable e) {
                        StringWriter why = new StringWriter();
                        e.printStackTrace(new PrintWriter(why));
                        System.out.println("start stopped at " + shown.getClass().getName() + " after agreeing: " + why);
                        return;
                    }
                    // After agreeing, the dialog is taken to be gone, so the page itself is drawn.
                    dialogRoot = null;
                }
            }
            Intent next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("start: " + shown.getClass().getName() + " opened " + next.getComponent());
            // Reaching the last hop stops here, so at most follow activities are opened, and an
            // intent with no component names no class to build.
            if (hop == follow || next.getComponent() == null) {
                break;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, next).setup().get();
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                StringWriter why = new StringWriter();
                e.printStackTrace(new PrintWriter(why));
                System.out.println("start stopped at " + next.getComponent().getClassName() + ": " + why);
                break;
            }
        }
        if (dialogRoot != null) {
            System.out.println("start: a dialog is showing over " + shown.getClass().getName());
        }
        View root = dialogRoot != null ? dialogRoot : shown.getWindow().getDecorView();
        // A root that was never laid out reports 0, so a 1080 by 1920 canvas is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The tree is headed by the activity shown even when the dialog's window is what is
        // dumped.
        StringBuilder tree = new StringBuilder(shown.getClass().getName()).append('\n');
        dump(root, "  ", tree);
        Files.write(new File(out, "start-views.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("start: " + shown.getClass().getName() + " shown; wrote " + out + "/start.png and start-views.txt");
    }

    /**
     * Writes one line per view, depth-first, indented two more spaces per level, with its class,
     * its id and a mark for any view that is not VISIBLE.
     */
    private static void dump(View view, String indent, StringBuilder tree) {
        tree.append(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws, and its number is written instead.
                tree.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                tree.append(" id=").append(view.getId());
            }
        }
        tree.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }
}
