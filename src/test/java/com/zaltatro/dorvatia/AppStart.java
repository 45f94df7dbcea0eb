package com.zaltatro.dorvatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * {@link StartConfig} runs it under a plain Application while FxApplication is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String out = System.getProperty("start.out", "target");
        Activity activity = null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            StringWriter why = new StringWriter();
            e.printStackTrace(new PrintWriter(why));
            System.out.println("start stopped at " + intent.getComponent().getClassName() + ": " + why);
        }
        if (activity == null) {
            return;
        }
        Activity shown = activity;
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("start: " + activity.getClass().getName() + " opened " + next.getComponent());
        }
        View root = shown.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder tree = new StringBuilder(shown.getClass().getName()).append('\n');
        dump(root, "  ", tree);
        Files.write(new File(out, "start-views.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("start: " + shown.getClass().getName() + " shown; wrote " + out + "/start.png and start-views.txt");
    }

    private static void dump(View view, String indent, StringBuilder tree) {
        tree.append(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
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
