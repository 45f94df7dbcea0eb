/*
 * Calls PlaybackDelegate's private filterByOrientation through reflection on a list that holds a
 * null and one video with only a vertical url. The delegate gets a LiveRoomHost whose methods
 * return only null or false, because the filter is exercised alone and the host is never needed.
 * TestHost is installed before each test.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback list is filtered to the screen's orientation before it plays: in landscape with no
 * horizontal url, the vertical files are kept. The server's list may hold a null entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDelegateOrientationTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void landscapeListWithANullEntryKeepsTheVerticalFiles() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stub host: every accessor returns null and handleMessage returns false.
        PlaybackDelegate delegate = new PlaybackDelegate(activity, new LiveRoomHost() {
            @Override
            public Object getRoomState() {
                return null;
            }

            @Override
            public Object getRoomData(int index, boolean flag) {
                return null;
            }

            @Override
            public Object getRoomExtra(int index) {
                return null;
            }

            @Override
            public VideoSurfaceProvider getVideoSurface() {
                return null;
            }

            @Override
            public LiveStream getLiveStream() {
                return null;
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        }, 1L, 2L, "p1", "s1", "", 0, 0, 0L);
        PlaybackEntity video = new PlaybackEntity();
        video.videoId = "v1";
        video.verticalFileUrl = "https://video.example/v1.mp4";
        List<PlaybackEntity> entities = new ArrayList<>();
        // The null entry comes first, so the filter meets it before the video and must pass it
        // without failing.
        entities.add(null);
        entities.add(video);

        // The method is private, so it is looked up by name with its exact parameter types, a List
        // and a primitive boolean.
        Method filter = PlaybackDelegate.class.getDeclaredMethod("filterByOrientation", List.class, boolean.class);
        filter.setAccessible(true);
        // The return value is not used; the assertions read the same list and video object after
        // the call.
        filter.invoke(delegate, entities, false);

        assertTrue(entities.contains(video));
        // The video stays in the list, its vertical url unchanged and its horizontal url empty.
        assertEquals("", video.horizontalFileUrl);
        assertEquals("https://video.example/v1.mp4", video.verticalFileUrl);
    }
}
