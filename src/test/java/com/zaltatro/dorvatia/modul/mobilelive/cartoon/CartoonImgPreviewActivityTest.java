/*
 * Walks the photo pick flow with real activities under Robolectric. A picker built with crop args
 * receives a photo through onPhotoSelected, and the intent it starts is taken from its shadow.
 * That one intent then builds two separate preview activities, one whose back is tapped and one
 * whose done is tapped. setUp fills the static application holders and the router table the pages
 * use, and tearDown empties the holders again.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The cartoon face's photo pick with crop: the picker opens the preview of the picked photo; the
 * preview shows it, its back leaves the picker waiting, and its done hands the photo on, which
 * closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonImgPreviewActivityTest {

    /**
     * Writes FxApplication's private static sContext by reflection; tearDown passes null to reset
     * it for later tests.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The pages read the host through AppFacade and the device id through the application
        // that FxApplication keeps; the router reads its table as the start has it do.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    /**
     * Writes a 40 by 30 solid red PNG at quality 100 into the app's cache directory, so the
     * preview's decoded width can be checked against 40.
     */
    private static File photo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void thePreviewShowsThePickedPhotoAndDoneClosesThePicker() throws Exception {
        // Granted before the picker is built, so it starts with storage read permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As CartoonPhotoActivity opens the picker for a cartoon face (route 779799338).
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CartoonPhotoSelectActivity.class)
                .putExtras(CartoonPhotoSelectActivity.buildCropArgs(false, false));
        CartoonPhotoSelectActivity picker = Robolectric.buildActivity(CartoonPhotoSelectActivity.class, pick).setup().get();
        assertFalse(picker.isFinishing());

        File file = photo();
        // Hands the picker the file's path, its byte length and the 40 by 30 size it was written
        // with.
        picker.onPhotoSelected(file.getAbsolutePath(), file.length(), 40, 30, 0);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(CartoonImgPreviewActivity.class.getName(), preview.getComponent().getClassName());

        // Back is checked on its own preview, so the done check below starts from a preview that
        // has not finished.
        Activity back = Robolectric.buildActivity(CartoonImgPreviewActivity.class, preview).setup().get();
        back.findViewById(R.id.fa_top_left_layout).performClick();
        assertTrue(back.isFinishing());
        assertFalse(picker.isFinishing());

        Activity shown = Robolectric.buildActivity(CartoonImgPreviewActivity.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.fx_preview_iv);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        shown.findViewById(R.id.fx_done_tv).performClick();
        assertTrue(shown.isFinishing());
        // The picker is still open after back but finishes after done, so done is what closes it.
        assertTrue(picker.isFinishing());
    }
}
