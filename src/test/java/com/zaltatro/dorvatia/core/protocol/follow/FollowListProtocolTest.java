/*
 * Checks FollowListProtocol and StarFollowListProtocol: which parameters each puts into its
 * request, and how an answer becomes room-list or follow-list callbacks. Each protocol is
 * subclassed so that sendRequest stores the parameters and callback instead of sending, and the
 * tests feed answers into that callback by hand. Every callback adds one text line per outcome to
 * results. Each test compares the whole list, so both the order and the number of callbacks are
 * checked.
 */
package com.zaltatro.dorvatia.core.protocol.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow lists: the rooms of the follow list that the live room slides through
 * (requestRoomList: a page asked for, its rows turned into rooms, failures handed on) and the
 * star follow list of the my-follow page.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListProtocolTest {

    private JSONObject sent;
    /**
     * The callback of the last request. The cast to ObjectCallback throws ClassCastException if a
     * protocol hands over another kind.
     */
    private NetworkCallbacks.ObjectCallback<?> answer;
    private final List<String> results = new ArrayList<>();

    private final ILiveRoomListEntity.RoomListCallback rooms = new ILiveRoomListEntity.RoomListCallback() {
        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            results.add("fail " + errorCode);
        }

        @Override
        public void onNetworkError() {
            results.add("network");
        }

        @Override
        public void onSuccess(boolean hasNext, List<MobileLiveRoomListItemEntity> result) {
            StringBuilder ids = new StringBuilder();
            for (MobileLiveRoomListItemEntity item : result) {
                ids.append(item.getRoomId()).append(' ');
            }
            results.add(hasNext + " " + ids.toString().trim());
        }
    };

    @Before
    public void setUp() {
        TestHost.install();
    }

    /**
     * Asks for page 2 with 20 rows per page through the shared room callback.
     */
    private void request() {
        new FollowListProtocol(RuntimeEnvironment.getApplication()) {
            @Override
            protected void sendRequest(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
                sent = params;
                answer = (NetworkCallbacks.ObjectCallback<?>) callback;
            }
        }.requestRoomList(2, 20, rooms);
    }

    @Test
    public void aFollowListPageBecomesTheRoomsToSlideThrough() throws Exception {
        request();
        assertEquals(2, sent.getInt("page"));
        assertEquals(20, sent.getInt("pageSize"));
        // requestRoomList sends no entranceType, unlike the star follow list.
        assertFalse(sent.has("entranceType"));

        // Of the three rows, the one with roomId 0 is dropped, leaving rooms 11 and 13. The
        // expected hasNext for this answer is true.
        answer.onSuccess("{\"total\":3,\"list\":[{\"roomId\":11,\"kugouId\":21,\"nickName\":\"a\"},"
                + "{\"roomId\":0,\"kugouId\":22},{\"roomId\":13,\"kugouId\":23}]}");
        assertEquals("[true 11 13]", results.toString());
    }

    @Test
    public void anEmptyPageHasNoNextAndFailuresAreHandedOn() {
        request();
        answer.onSuccess("{\"total\":0,\"list\":[]}");
        // An answer that is not JSON becomes onFail with code 200001, and a network error is
        // passed on as onNetworkError.
        answer.onSuccess("not json");
        answer.onNetworkError();
        assertEquals("[false , fail 200001, network]", results.toString());
    }

    @Test
    public void theStarFollowListOfTheFollowPageArrivesAndItsRowsBecomeRooms() throws Exception {
        StarFollowListProtocol protocol = new StarFollowListProtocol(RuntimeEnvironment.getApplication()) {
            @Override
            protected void sendRequest(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
                sent = params;
                answer = (NetworkCallbacks.ObjectCallback<?>) callback;
            }
        };
        // The assertions below tie 77 to pid, 2 to sortType and 4 to entranceType; the other
        // arguments are not checked here.
        protocol.loadStarFollowList(77L, 1, 20, 2, 0, 4, new NetworkCallbacks.ObjectCallback<FollowInfoSortList>() {
            @Override
            public void onSuccess(FollowInfoSortList list) {
                results.add("list " + list.total + " " + list.list.size());
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                results.add("fail " + errorCode);
            }

            @Override
            public void onNetworkError() {
                results.add("network");
            }
        });
        assertEquals(77L, sent.getLong("pid"));
        assertEquals(2, sent.getInt("sortType"));
        assertEquals(4, sent.getInt("entranceType"));
        answer.onSuccess("{\"total\":2,\"list\":[{\"roomId\":31,\"kugouId\":41},{\"roomId\":32,\"kugouId\":42}]}");

        // With the user id set, the same star protocol also serves as a room list: the two rows
        // become rooms 31 and 32, with hasNext true.
        protocol.setUserId(77L);
        protocol.requestRoomList(1, 20, rooms);
        answer.onSuccess("{\"total\":2,\"list\":[{\"roomId\":31,\"kugouId\":41},{\"roomId\":32,\"kugouId\":42}]}");
        assertEquals("[list 2 2, true 31 32]", results.toString());
    }
}
