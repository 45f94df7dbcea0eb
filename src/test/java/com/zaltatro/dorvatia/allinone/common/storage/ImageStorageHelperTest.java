/*
 * Builds an image saver through its builder, saves small bitmaps synchronously into a cache
 * subfolder, and checks the result's success flag, path, file URI and toast flag. The builder's
 * name gets the extension of the chosen format unless the name already has one. handleResult
 * passes the result to the caller's callback. A failed save leaves no file, and a missing folder
 * makes the result ask for a toast.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving a picture to a folder (share cards, screenshots): the builder's name gets the extension
 * of its type, the file lands in the folder, and the caller hears the result; a recycled picture
 * fails without a file.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageStorageHelperTest {

    private Context context;
    private File folder;

    @Before
    public void setUp() {
        TestHost.install();
        context = RuntimeEnvironment.getApplication();
        // Saves land in a "shots" folder under the app's cache directory, created here first.
        folder = new File(context.getCacheDir(), "shots");
        folder.mkdirs();
    }

    @Test
    public void aPictureIsSavedUnderItsNameWithTheExtensionOfItsType() {
        ImageStorageHelper helper = new ImageStorageHelper.ImageSaveBuilder()
                .setFileName("card").asJpeg().setQuality(80).setFolder(folder.getPath()).build();
        // A 4x4 ARGB bitmap is enough to produce a non-empty JPEG file.
        ImageStorageHelper.ImageSaveResult result = helper.saveSync(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(result.isSuccess());
        File saved = new File(folder, "card.jpg");
        assertEquals(saved.getPath(), result.getPath());
        assertTrue(saved.length() > 0);
        // The result's URI is the file URI of the saved path.
        assertEquals(Uri.fromFile(saved), result.getUri());

        List<ImageStorageHelper.ImageSaveResult> heard = new ArrayList<>();
        // handleResult hands the result to the callback exactly once.
        helper.handleResult(context, result, heard::add);
        assertEquals(1, heard.size());

        // A name that already ends in .png keeps it even with JPEG chosen; no .jpg is appended.
        ImageStorageHelper named = new ImageStorageHelper.ImageSaveBuilder().setFolder(folder.getPath())
                .setFileName("kept.png").asJpeg().build();
        assertEquals(new File(folder, "kept.png").getPath(),
                named.saveSync(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)).getPath());
    }

    @Test
    public void aRecycledPictureOrAMissingFolderFails() {
        Bitmap recycled = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // No file name is set, so the default name applies; the check below looks for default.png,
        // which must not exist.
        ImageStorageHelper helper = new ImageStorageHelper.ImageSaveBuilder().setFolder(folder.getPath()).build();
        assertFalse(helper.saveSync(context, recycled).isSuccess());
        assertFalse(new File(folder, "default.png").exists());

        // Neither folder level exists; the save is expected to fail rather than create them, and
        // the result asks for a toast.
        ImageStorageHelper nowhere = new ImageStorageHelper.ImageSaveBuilder()
                .setFolder(new File(folder, "missing/deeper").getPath()).build();
        ImageStorageHelper.ImageSaveResult failed = nowhere.saveSync(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertFalse(failed.isSuccess());
        assertTrue(failed.shouldShowToast());
    }
}
