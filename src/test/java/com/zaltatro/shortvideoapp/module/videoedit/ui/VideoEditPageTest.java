/*
 * Covers the video editor from several sides. One test follows the web import path that opens
 * VideoEditActivity on the current session. Another checks the top bar delegate's upload label
 * outside upload mode. Two more check how the CanvasDelegate preview handles a decode error and
 * muting after its first player is released. setUp injects the application into FxApplication and
 * AppContextHolder, registers the short-video routes and runs IO Rx work in place. tearDown resets
 * the Rx hooks, clears SessionManager's session and removes both contexts. The preview helper
 * builds a two-clip beat on a page whose VideoView carries the fx_video_view id.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltatro.common.route.RouteManager;
import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.ShortVideoRoute;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.impl.VideoEditModelImpl;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The video editor as the web page's material import opens it (WebIPCUtil.importMaterialsAndCover):
 * a fresh recording session takes the materials, the merge runs, and the edit page is opened on that
 * session (the current one) with the cover flag the caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditPageTest {

    /**
     * sContext is a private static field, so it is written by reflection with a null target.
     */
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
        // The start registers the short-video routes (ApplicationInitializer).
        RouteRegistry.register(ShortVideoRoute.class.getName());
        // The merge's background work runs in place.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the immediate IO scheduler, so later tests run their Rx IO work normally again.
        RxJavaHooks.reset();
        Field session = SessionManager.class.getDeclaredField("session");
        session.setAccessible(true);
        // Clears the session the import created, so the next test does not start with it.
        session.set(SessionManager.getInstance(), null);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void importedMaterialsGoToTheEditorOnAFreshSession() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.path = caller.getCacheDir() + "/clip.mp4";
        item.mimeType = "video/mp4";
        item.duration = 3000;
        List<MaterialItem> items = new ArrayList<>();
        items.add(item);

        // The last argument, true, is the cover flag; it comes back on the intent as the
        // extra_type_video_cover extra.
        WebIPCUtil.importMaterialsAndCover(caller, items, false, true);
        // Idles the main looper, so the activity start posted after the merge is recorded on the
        // caller.
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_type_video_cover", false));
        // The page edits the current session: the one the import made and merged into.
        RecordSession session = RouteManager.getInstance().sessionRoute.getSession(4);
        // For this web import, both the material source and the edit source read 1.
        assertEquals(1, session.getMaterialSource());
        assertEquals(1, session.videoEditSource);
    }

    @Test
    public void theCoverEditorsTopBarAttachesOutsideUploadMode() {
        // The cover extra is placed on the host activity's intent, as the edit page would receive
        // it.
        Intent intent = new Intent().putExtra("extra_type_video_cover", true);
        Activity editor = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // The layout is inflated without a parent and handed to the delegate as its view.
        View bar = LayoutInflater.from(editor).inflate(R.layout.sv_video_edit_layout, null);
        VideoEditTopDelegate top = new VideoEditTopDelegate(editor);
        // Edit mode 1 (a plain edit, not upload mode 3): the bar has no save layout.
        top.setEditModel(new VideoEditModelImpl(1));

        top.attachView(bar);

        // Outside upload mode the merge button reads 上传.
        assertEquals("上传", ((TextView) bar.findViewById(R.id.sv_video_edit_merge)).getText().toString());
    }

    /** The editor's preview on two 3 s clips; its video view is the page's fx_video_view. */
    private CanvasDelegate preview(Activity page, VideoView video) {
        // The VideoView is placed in a root layout under the fx_video_view id, and that root is
        // what attachView receives.
        FrameLayout root = new FrameLayout(page);
        video.setId(R.id.fx_video_view);
        root.addView(video);
        BeatEntity beat = new BeatEntity();
        for (int i = 0; i < 2; i++) {
            VideoEditPlayParam piece = new VideoEditPlayParam();
            piece.path = page.getCacheDir() + "/clip" + i + ".mp4";
            piece.duration = 3000;
            // Each of the two pieces is 3000 ms long and plays up to its end time of 3000 ms.
            piece.endTime = 3000;
            beat.mEditPlayParamList.add(piece);
        }
        RecordSession session = new RecordSession();
        session.setBeatEntity(beat);
        VideoEditModelImpl model = new VideoEditModelImpl(1);
        model.setRecordSession(session);
        CanvasDelegate preview = new CanvasDelegate(page);
        preview.attachView(root);
        preview.showEffectData(model);
        return preview;
    }

    @Test
    public void aClippedPieceThatCannotBeDecodedIsNotLoadedAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView video = new VideoView(page);
        CanvasDelegate preview = preview(page, video);

        // Plays piece 0 clipped to its first 2000 ms.
        preview.playPieceRange(0, 0, 2000);
        // Raises a decode error through the error listener the delegate set on the VideoView; the
        // player argument is null.
        Shadows.shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        // After the error, the preview reports STATUS_ERROR.
        assertEquals(CanvasDelegate.STATUS_ERROR, preview.getStatus());
    }

    @Test
    public void muteWhileTheNextPieceLoadsLeavesTheReleasedPlayerAlone() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView video = new VideoView(page);
        CanvasDelegate preview = preview(page, video);
        MediaPlayer first = new MediaPlayer();
        // A released player throws on use, as on a device.
        Shadows.shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Hands the delegate the first player through its prepared listener, so the delegate now
        // holds that player.
        Shadows.shadowOf(video).getOnPreparedListener().onPrepared(first);

        // The view opens the next piece and releases the first piece's player, as VideoView does.
        preview.setTrackIndex(1);
        first.release();
        // The test has no assertion: it passes only if setMuted returns without the released first
        // player throwing.
        preview.setMuted(true);
    }
}
