/*
 * Opens the preview page with an entity under "args_entity", after setting the static application
 * contexts and the image engine. One test recreates the page and counts the preview fragments it
 * holds. The other checks that an empty video URL shows a toast and that a file URL shows none.
 */
package com.zaltatro.dorvatia.modul.mvupload.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The preview page, opened as MvPreviewActivity.start opens it (the entity under "args_entity"):
 * a video it can play goes to its player, a preview with no video is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MvPreviewActivityTest {

    /**
     * Sets FxApplication's private static context by reflection; tearDown clears it with null.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps, and shows the user's avatar through the image loader that the
        // application sets up.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // Only the two contexts are cleared here; the image engine set in setUp is left in place.
        setAppContext(null);
        AppContextHolder.init(null);
    }

    /**
     * Builds an entity with only the video URL set, runs the page's full setup and drains the
     * looper so posted work, such as a toast, runs before the caller checks.
     */
    private static void open(String videoUrl) {
        MvPreviewEntity entity = new MvPreviewEntity();
        entity.setVideoUrl(videoUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvPreviewActivity.class);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("args_entity", (Parcelable) entity);
        Robolectric.buildActivity(MvPreviewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRecreatedPageKeepsOnePreview() {
        MvPreviewEntity entity = new MvPreviewEntity();
        entity.setVideoUrl("file:///sdcard/mv/preview.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvPreviewActivity.class);
        intent.putExtra("args_entity", (Parcelable) entity);
        ActivityController<MvPreviewActivity> page = Robolectric.buildActivity(MvPreviewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        // Recreating the page goes through saved state, where the fragment manager restores the
        // preview fragment it already had.
        page.recreate();
        ShadowLooper.idleMainLooper();

        int previews = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MvPreviewFragment) {
                previews++;
            }
        }
        // Exactly one preview fragment remains, so the recreated page did not add a second one on
        // top of the restored one.
        assertEquals(1, previews);
    }

    @Test
    public void aPreviewWithoutAVideoIsRefusedWhileOneWithAVideoIsPlayed() {
        // An empty URL counts as a preview with no video.
        open("");
        assertEquals("暂时不支持该媒体类型", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts, so null below means the second open showed no toast at all.
        ShadowToast.reset();
        open("file:///sdcard/mv/preview.mp4");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
