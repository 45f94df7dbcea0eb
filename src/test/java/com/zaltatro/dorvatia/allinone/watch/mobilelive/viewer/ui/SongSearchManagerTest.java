/*
 * Checks that SongSearchManager, given a second keyword before the first search's answer arrives,
 * reports results only for the second. FakeServer gives every request the same success body, which
 * holds an empty list. The SONG_SEARCH url is put into ConfigManager by a private method and
 * removed again in tearDown. The listener records the keyword of each onSongs call and a marker
 * for each onNoResult. So the single expected entry "moon" also shows that the empty list reached
 * onSongs, not onNoResult.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SongSearchManagerTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        // Uninstalls the server and deletes the url entry from ConfigManager's private configs
        // map, so later tests do not inherit it.
        server.uninstall();
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<?, ?>) configs.get(ConfigManager.getInstance())).remove(
                com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SongSearchProtocol.SONG_SEARCH);
    }

    @Test
    public void aNewKeywordSearchedWhileTheFirstIsLoadingGetsItsResults() throws Exception {
        server.install();
        // putConfig is private, so it is called by reflection; it points the search at a loopback
        // url whose answer comes from the installed FakeServer.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        put.invoke(ConfigManager.getInstance(), "SONG_SEARCH", "http://127.0.0.1/songSearch");
        // The one body the server returns: code 0, an empty list, times 1.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[]},\"times\":1}";
        // Records the listener's calls in call order; final so the anonymous listener can capture
        // it.
        final List<String> shown = new ArrayList<>();
        SongSearchManager manager = new SongSearchManager();
        manager.setListener(new SongSearchManager.SearchListener() {
            @Override
            public void onSongs(List<MobileLiveSongEntity> songs, String keyword, boolean clear, long point) {
                shown.add(keyword);
            }

            @Override
            public void onNoResult() {
                shown.add("no result");
            }

            @Override
            public void onHints(List<SongSearchAndHistoryEntity> hints) {
            }

            @Override
            public void onPcTips(PcSongListSearchTipEntity entity) {
            }

            @Override
            public void onTips(SongListSearchTipsEntity entity) {
            }

            @Override
            public void onError() {
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        // Both searches pass the same offset, flags and page request, so the keyword is the only
        // difference between them.
        manager.search(context, "love", 0, false, new ListPageBase.PageRequest(true, 1, 10), false);
        // The user searches another keyword before the first answer has come back.
        manager.search(context, "moon", 0, false, new ListPageBase.PageRequest(true, 1, 10), false);
        // Lets the server's pending answers come back before the record is read.
        server.settle();

        // Exactly one entry: nothing for "love" and no "no result" marker.
        assertEquals(Collections.singletonList("moon"), shown);
    }
}
