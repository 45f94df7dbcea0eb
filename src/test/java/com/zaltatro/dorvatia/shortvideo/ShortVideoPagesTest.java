/*
 * Each test installs FakeServer, which records the requests it receives in sent and replies with
 * the JSON held in answer. A page is opened through ApplicationController from a plain caller
 * activity; the intent the caller started is taken from its shadow and handed to Robolectric's
 * builder for the target activity. settle() runs only after the page is built, so the page's own
 * requests have finished before anything is asserted. tearDown clears the static OpusListCache and
 * image engine, which would otherwise carry over into later tests.
 */
package com.zaltatro.dorvatia.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusListCache;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;
import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioCollectionActivity;
import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The short-video pages as ApplicationController opens them: the player (openShortVideoOpus: the
 * opus goes through OpusListCache, the page pages SVPlayerFragments, and the shown one asks for its
 * opus's info and takes the answer into the opus it plays, an answer for another opus is dropped)
 * and the music collection
 * (openAudioCollection, route 135986665: its first tab asks for the audio's videos).
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPagesTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets a new FakeServer with an
     * empty sent list.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The router is set up again before each page is opened.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        // The opened opus stays in this static cache after the page is gone; clearing it keeps the
        // next test's get(0) on its own opus.
        OpusListCache.clearOpusList();
        // Undoes the Glide4Engine that one test installs.
        ImageLoader.setEngine(null);
    }

    @Test
    public void anOpenedOpusIsShownAndTakesItsFetchedInfo() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The answer's data id is sv-42, the same id that is opened below, so its title and likes
        // are applied.
        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"id\":\"sv-42\",\"title\":\"雨后\","
                + "\"nick_name\":\"someone\",\"likes\":12}}";

        ApplicationController.openShortVideoOpus(caller, "sv-42", null, "http://video.test/sv-42.mp4", 3);

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(SVPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Building the page from the captured intent gives it the same extras the caller put in.
        FragmentActivity page = Robolectric.buildActivity(SVPlayerActivity.class, started).setup().get();
        server.settle();

        boolean shown = false;
        // The |= keeps shown true once any fragment is an SVPlayerFragment, whatever order the
        // fragments come in.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof SVPlayerFragment;
        }
        assertTrue(shown);
        assertTrue(server.sent.size() >= 1);
        Request request = server.sent.get(0);
        assertEquals("sv-42", request.url().queryParameter("videoId"));
        // The cache's first entry is the opened opus; the answer's title and likes (12) show up on
        // it.
        OpusInfo opus = (OpusInfo) OpusListCache.getOpusList().get(0);
        assertEquals("雨后", opus.title);
        assertEquals(12, opus.likes);
    }

    @Test
    public void anAnswerForAnotherOpusLeavesTheShownOneAsItWas() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The answer is for sv-43, while sv-42 is the opus that is opened and requested.
        server.answer = "{\"status\":1,\"error_code\":0,\"times\":1,\"data\":{\"id\":\"sv-43\",\"title\":\"别的\",\"likes\":99}}";

        ApplicationController.openShortVideoOpus(caller, "sv-42", null, "http://video.test/sv-42.mp4", 3);
        Robolectric.buildActivity(SVPlayerActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        server.settle();

        assertEquals("sv-42", server.sent.get(0).url().queryParameter("videoId"));
        OpusInfo opus = (OpusInfo) OpusListCache.getOpusList().get(0);
        assertEquals("sv-42", opus.id);
        // Title and likes keep the values the opus had before any info arrived, so nothing from
        // the sv-43 answer was applied.
        assertEquals("", opus.title);
        assertEquals(0, opus.likes);
    }

    @Test
    public void theMusicCollectionOpensOnItsAudioAndAsksForItsVideos() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ApplicationController.openAudioCollection(caller, "321", "u-9", "abcd", 0, 1);

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(AudioCollectionActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(AudioCollectionActivity.class, started).setup().get();
        server.settle();

        // The page stays open after being created from these extras.
        assertFalse(page.isFinishing());
        boolean shown = false;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof AudioCollectionFragment;
        }
        assertTrue(shown);
        Request request = server.sent.get(0);
        assertEquals("321", request.url().queryParameter("audioId"));
        assertEquals("u-9", request.url().queryParameter("userAudioId"));
        assertEquals("1", request.url().queryParameter("page"));
    }

    @Test
    public void aSongsFirstVideoLiesBelowTheCollectionsHeader() throws Exception {
        // Installs an image engine for this test only; tearDown sets it back to null.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The song (type 1: the page shows its header) and its golden list; the videos' play info answers both videos.
        server.answer = "{\"code\":0,\"times\":1,\"data\":{\"audio\":{\"audio_id\":321,\"audio_name\":\"晴天\",\"hash\":\"abcd\",\"audio_type\":1},"
                + "\"hasNext\":0,\"list\":[{\"videoId\":\"sv-1\",\"num\":5},{\"videoId\":\"sv-2\",\"num\":3}],\"singStarList\":[]}}";
        // Reads RequestBuilder's static BASE_CLIENT through reflection. The interceptor goes in at
        // index 0, ahead of the client's other interceptors: requests whose path ends in
        // /play/batch/cdn get a canned 200 that marks sv-1 and sv-2 with status 1, and all other
        // requests go on to FakeServer.
        Field base = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        base.setAccessible(true);
        ((OkHttpClient) base.get(null)).interceptors().add(0, chain -> !chain.request().url().encodedPath().endsWith("/play/batch/cdn")
                ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":0,\"data\":[{\"id\":\"sv-1\",\"status\":1},{\"id\":\"sv-2\",\"status\":1}]}")).build());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ApplicationController.openAudioCollection(caller, "321", "u-9", "abcd", 0, 1);
        // visible() attaches the window, so views are laid out and get real positions.
        FragmentActivity page = Robolectric.buildActivity(AudioCollectionActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        server.settle();
        // Runs the main-thread work that was posted after the answers arrived, such as adapter
        // updates and layout, before positions are read.
        ShadowLooper.idleMainLooper();

        RecyclerView videos = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioCollectionFragment) {
                videos = fragment.requireView().findViewById(R.id.fa_recyclerview);
            }
        }
        View header = page.findViewById(R.id.sv_header);
        int[] headerAt = new int[2];
        int[] videoAt = new int[2];
        // getLocationInWindow fills [x, y]. For example, a header at y 100 with height 200 ends at
        // 300, so the first video row must start at y 300 or lower.
        header.getLocationInWindow(headerAt);
        videos.getChildAt(0).getLocationInWindow(videoAt);
        assertTrue(header.isShown() && header.getHeight() > 0);
        assertTrue("first video at y " + videoAt[1] + ", header ends at " + (headerAt[1] + header.getHeight()), videoAt[1] >= headerAt[1] + header.getHeight());
    }

    @Test
    public void aSongWithNoVideosYetEndsItsLoad() throws Exception {
        // The song has an empty list and hasNext 0, so there is no later page to wait for.
        server.answer = "{\"code\":0,\"times\":1,\"data\":{\"audio\":{\"audio_id\":321,\"audio_name\":\"晴天\",\"hash\":\"abcd\",\"audio_type\":1},"
                + "\"hasNext\":0,\"list\":[],\"singStarList\":[]}}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ApplicationController.openAudioCollection(caller, "321", "u-9", "abcd", 0, 1);
        FragmentActivity page = Robolectric.buildActivity(AudioCollectionActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        server.settle();
        ShadowLooper.idleMainLooper();

        AudioCollectionFragment collection = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioCollectionFragment) {
                collection = (AudioCollectionFragment) fragment;
            }
        }
        // Even with nothing to show, the page controller must leave its loading state.
        assertFalse(collection.getPageController().isLoading());
    }
}
