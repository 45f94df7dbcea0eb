package com.zaltatro.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.entity.GiftDownLoadUsedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;


/**
 * The big-gift animation cache's disk record (BigGiftConfigManager, kept per business): each
 * resource counts once toward the business's size, a resource of one business is seen as in use by
 * the others, and the record is written to the business's folder shortly after a change so that
 * the next start reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class BigGiftUsedListTest {

    private String rootBefore;
    private Map<Integer, String> pathsBefore;
    private File root;

    @Before
    public void setUp() throws Exception {
        rootBefore = GiftDownloadConfig.getInstance().animResRootPath;
        // Per-business folders an earlier start set (GiftDownloadBuilder) would take the place of
        // the root: this test has none, as a start whose builder named no folders.
        Field paths = GiftDownloadController.class.getDeclaredField("animResPaths");
        paths.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, String> before = (Map<Integer, String>) paths.get(GiftDownloadController.getInstance());
        pathsBefore = before;
        GiftDownloadController.getInstance().setAnimResPaths(null);
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "anim");
        root.mkdirs();
        GiftDownloadConfig.getInstance().animResRootPath = root.getAbsolutePath();
    }

    @After
    public void tearDown() {
        GiftDownloadController.getInstance().setAnimResPaths(pathsBefore);
        GiftDownloadConfig.getInstance().animResRootPath = rootBefore;
    }

    private static AnimationDownloadItem item(String resCode) {
        AnimationDownloadItem item = new AnimationDownloadItem();
        item.resCode = resCode;
        return item;
    }

    @Test
    public void eachResourceCountsOnceIsSeenByOtherBusinessesAndIsSavedForTheNextStart() throws Exception {
        BigGiftConfigManager manager = new BigGiftConfigManager(null);
        manager.addLocalUsedList("rocket", 100, 1);
        manager.addLocalUsedList("rocket", 100, 1);
        manager.addLocalUsedList("castle", 50, 1);
        assertEquals(150, manager.getCurrentBussDirTotalSize(1));
        assertTrue(manager.isOtherUsed(item("rocket"), 2, false));
        assertFalse(manager.isOtherUsed(item("rocket"), 1, false));

        manager.deleteLocalUsedList("rocket", 100, 1);
        assertEquals(50, manager.getCurrentBussDirTotalSize(1));
        assertFalse(manager.isOtherUsed(item("rocket"), 2, false));

        // the save runs on the task executor once the change has settled
        File[] saved = {};
        for (int i = 0; i < 250 && saved.length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            synchronized (this) {
                wait(20);
            }
            saved = root.listFiles();
        }
        assertEquals(1, saved.length);

        GiftDownLoadUsedList reread = null;
        for (int i = 0; i < 250 && (reread == null || reread.totalSize != 50); i++) {
            reread = new BigGiftConfigManager(null).getLocalUsedList(1);
            synchronized (this) {
                wait(20);
            }
        }
        assertEquals(50, reread.totalSize);
        assertEquals("castle", reread.usedGift.iterator().next().resCode);
        assertEquals(0, new BigGiftConfigManager(null).getCurrentBussDirTotalSize(2));
    }

    @Test
    public void aConfigRequestMadeBeforeTheAgentsAreSetEndsSoTheBusinessCanAskAgain() {
        BigGiftConfigManager manager = new BigGiftConfigManager(null);
        manager.requestConfig(RuntimeEnvironment.getApplication(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isRequestingProtocol(1));
    }
}
