package com.zaltatro.dorvatia.modul.dynamics.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.livebase.bootstrap.DynamicApiRegistrar;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.upload.VideoUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The dynamic edit page as the video editor's Next opens it: the edited video is the dynamic's video. */
@RunWith(RobolectricTestRunner.class)
public class DynamicEditActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The start registers the dynamic API (FxApplication).
        new DynamicApiRegistrar();
    }

    @After
    public void tearDown() throws Exception {
        // The page enqueues its pre-upload 200 ms after it shows the video (scheduleUpload), and the upload runs on:
        // it is undone once it has failed or waits, else it would still run (and fail) into the next test's upload.
        for (int i = 0; i < 250 && !VideoUploader.getInstance().isTaskFailed() && !VideoUploader.getInstance().isTaskWaiting(); i++) {
            Thread.sleep(20);
        }
        LiveApiHolder.setDynamicApi(null);
        SessionManager.getInstance().clearAll();
        VideoUploader.getInstance().clearSessionQueue();
        VideoUploader.getInstance().cancelTask();
        // The upload the page started stays marked as running (a later live start would refuse itself).
        Field uploading = VideoUploader.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) uploading.get(VideoUploader.getInstance())).set(false);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void theEditorsNextOpensThePageWithTheEditedVideo() {
        // The session the video editor worked on (an album import starts one).
        SessionManager.getInstance().obtainSession(1);
        // PublishPresenter's afterPublishTask: a plain intent, no photos.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), DynamicEditActivity.class);
        DynamicEditActivity page = Robolectric.buildActivity(DynamicEditActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, page.findViewById(R.id.fa_video_layout).getVisibility());
    }
}
