/*
 * Runs a GiftDownloadTask on its own thread with the controller's download agent removed, and
 * checks that it reports download result 2 through afterDownload. setUp clears the agentManager
 * field of the GiftDownloadController singleton by reflection and points the config's temp root at
 * a new temp folder. tearDown puts both back, since these shared objects outlive the test.
 */
package com.zaltatro.gift.download.task;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.GiftDownloadAgentManager;
import com.zaltatro.gift.GiftDownloadConfig;
import com.zaltatro.gift.GiftDownloadController;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GiftDownloadTaskTest {

    /**
     * Reflection handle for the controller's agentManager field, used both to clear it and to
     * restore it.
     */
    private Field agentField;
    /**
     * The agent that was set before the test, which may be null; tearDown writes it back.
     */
    private Object agentBefore;
    /**
     * The earlier temp root, restored in tearDown.
     */
    private String tmpRootBefore;

    @Before
    public void setUp() throws Exception {
        // No download agent, as before the host's builder has set one.
        agentField = GiftDownloadController.class.getDeclaredField("agentManager");
        // Lets the field be read and written whatever its declared access.
        agentField.setAccessible(true);
        agentBefore = agentField.get(GiftDownloadController.getInstance());
        agentField.set(GiftDownloadController.getInstance(), null);
        tmpRootBefore = GiftDownloadConfig.getInstance().animResTmpRootPath;
        // The download's temp files go to a fresh temp directory instead of whatever root was
        // configured.
        GiftDownloadConfig.getInstance().animResTmpRootPath = Files.createTempDirectory("gift-tmp").toString();
    }

    @After
    public void tearDown() throws Exception {
        // Writes the saved agent back; the cast matches the field's type and passes null through
        // unchanged.
        agentField.set(GiftDownloadController.getInstance(), (GiftDownloadAgentManager) agentBefore);
        GiftDownloadConfig.getInstance().animResTmpRootPath = tmpRootBefore;
    }

    @Test
    public void aDownloadWithoutAnAgentEndsAsFailed() throws Exception {
        AnimationDownloadItem item = new AnimationDownloadItem();
        item.giftId = 9301;
        item.giftUrl = "https://cdn.example/gift/a9301.zip";
        GiftDownloadPlatformInfo platform = new GiftDownloadPlatformInfo();
        platform.platformId = 9301;
        // Starts at -1, so a callback that never comes leaves a value the assert rejects;
        // AtomicInteger makes the worker thread's write visible to the test thread.
        final AtomicInteger ret = new AtomicInteger(-1);
        final CountDownLatch done = new CountDownLatch(1);
        // Only afterDownload is recorded; startDown, hasDown and exception are left empty.
        final GiftDownloadTask task = new GiftDownloadTask(item, false, new GiftDownloadTask.AnimationDownloadTaskCallBack() {
            @Override
            public void startDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
            }

            @Override
            public void afterDownload(AnimationDownloadItem giftDownItem, int downloadRet, int errorCode, long downloadStartTime, boolean isCDN, boolean isDelay, int platformId, AnimationDownloadItem backitem, int backPlatformId, long immediatelyAddTime, String reportKey) {
                ret.set(downloadRet);
                done.countDown();
            }

            @Override
            public void hasDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
            }

            @Override
            public void exception(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
            }
        }, platform);
        // The task runs as a Runnable on a daemon thread, so a hung download cannot keep the JVM
        // alive.
        Thread worker = new Thread(task);
        worker.setDaemon(true);
        worker.start();

        // The await's result is not checked: if nothing arrives within five seconds, ret stays -1
        // and the assert fails.
        done.await(5, TimeUnit.SECONDS);
        assertEquals("the task ends and reports the failure", 2, ret.get());
    }
}
