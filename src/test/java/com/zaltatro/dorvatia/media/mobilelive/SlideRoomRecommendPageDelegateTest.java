/*
 * Checks that SlideRoomRecommendPageDelegate keeps asking the server for pages while the answer's
 * hasNext is 1. A fake server is installed before each test and removed after it, and page()
 * builds the JSON the server answers with. A Host inner class gives the delegate a room list that
 * starts with room 1 and counts request failures. The test loads twice, setting a different answer
 * before each, and counts the requests the server received.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend pager of the slide room list: while the server says more pages follow, each
 * load asks for the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideRoomRecommendPageDelegateTest {

    /**
     * JUnit creates a new instance per test method, so each test gets a fresh server, room list
     * and failure count.
     */
    private final FakeServer server = new FakeServer();
    private final List<MobileLiveRoomListItemEntity> rooms = new ArrayList<>();
    /**
     * Incremented by Host.onDataRequestFail, so any refused load makes it non-zero.
     */
    private int failures;

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Builds one answer page holding a single room derived from roomId: page(2, 1) gives roomId 2,
     * kugouId 20, userId 200, nickName "s2" and hasNext 1.
     */
    private static String page(long roomId, int hasNext) {
        return "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":" + hasNext
                + ",\"list\":[{\"roomId\":" + roomId + ",\"kugouId\":" + (roomId * 10)
                + ",\"userId\":" + (roomId * 100) + ",\"nickName\":\"s" + roomId + "\"}]}}";
    }

    @Test
    public void aSecondPageIsAskedForWhileTheFirstSaysMoreFollow() throws Exception {
        MobileLiveRoomListItemEntity first = new MobileLiveRoomListItemEntity();
        first.setRoomId(1);
        rooms.add(first);
        SlideRoomRecommendPageDelegate pager = new SlideRoomRecommendPageDelegate(new Host());
        RequestParam param = new RequestParam.RequestParamBuilder().build();

        // The answer is set before each load, so the first request gets a page with more to follow
        // and the second gets a last page; settle follows each load before the answer changes.
        server.answer = page(2, 1);
        pager.loadNextPage(param);
        server.settle();
        server.answer = page(3, 0);
        pager.loadNextPage(param);
        server.settle();

        // Two sent requests show that the first answer did not stop the second load.
        assertEquals("both pages are asked for", 2, server.sent.size());
        assertEquals("no load is refused", 0, failures);
    }

    /**
     * Gives the delegate fixed answers: the current list and the current, entrance and
     * first-entered rooms all come from rooms, whose first entry is room 1.
     */
    private class Host implements SlideRoomHost {
        @Override public String getCid() { return ""; }
        @Override public int getRecommendType() { return 0; }
        @Override public String getEnterRoomSource() { return ""; }
        @Override public List<MobileLiveRoomListItemEntity> getCurrentList() {
            return rooms;
        }
        @Override public MobileLiveRoomListItemEntity getCurrent() { return rooms.get(0); }
        @Override public int getCurrentPosition() { return 0; }
        @Override public int getEnterRoomListSize() { return 1; }
        @Override public void onDataChange(int requestType, boolean preCached) { }
        /**
         * This is the only host callback the test observes.
         */
        @Override public void onDataRequestFail(int requestType, RequestParam requestParam) {
            failures++;
        }
        @Override public String getSongName() { return ""; }
        @Override public String getSongHash() { return ""; }
        @Override public String getSingerName() { return ""; }
        @Override public MobileLiveRoomListItemEntity getEntranceLiveRoomEntity() {
            return rooms.get(0);
        }
        @Override public MobileLiveRoomListItemEntity getFirstEnterRoomEntity() {
            return rooms.get(0);
        }
        /**
         * Always true, so the host itself never blocks loading more rooms.
         */
        @Override public boolean canLoadMoreRoom() { return true; }
        /**
         * The cache methods drop the rooms, because the test looks only at the requests sent.
         */
        @Override public void addListToNextPageCache(List<MobileLiveRoomListItemEntity> list) { }
        @Override public void onlyAddListToNextPageCache(List<MobileLiveRoomListItemEntity> list) {
        }
        /**
         * Returns the list unchanged, so no recommend rooms are mixed in.
         */
        @Override public List<MobileLiveRoomListItemEntity> insertRecommendData(
                List<MobileLiveRoomListItemEntity> list) {
            return list;
        }
    }
}
