/*
 * Checks HistoryRoomListProtocol's page request for the signed-in user and how its answer becomes
 * rooms. Setup signs in user 5150 and asks for page 3 with 10 rows per page. requestPost is
 * overridden to store the parameters and the callback, which each test then feeds by hand. The
 * room callback adds one line per outcome to results, and teardown resets the process-wide user
 * id.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The viewing-history rooms that the live room slides through: a page of the user's history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRoomListProtocolTest {

    private JSONObject sent;
    private NetworkCallbacks.BaseStringCallback answer;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.install();
        SessionState.setUserId(5150L);
        new HistoryRoomListProtocol(RuntimeEnvironment.getApplication()) {
            @Override
            protected void requestPost(String url, JSONObject params, ResponseCallback callback) {
                sent = params;
                // The cast fails with ClassCastException if the protocol hands over a callback
                // that is not a BaseStringCallback.
                answer = (NetworkCallbacks.BaseStringCallback) callback;
            }
        }.requestRoomList(3, 10, new ILiveRoomListEntity.RoomListCallback() {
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
        });
    }

    @After
    public void signOut() {
        SessionState.setUserId(0);
    }

    @Test
    public void aHistoryPageOfTheUserBecomesRooms() throws Exception {
        // pid carries the session's user id, 5150.
        assertEquals(5150L, sent.getLong("pid"));
        assertEquals(3, sent.getInt("page"));
        assertEquals(10, sent.getInt("pageSize"));
        // No location known: no coordinates are sent.
        assertFalse(sent.has("longitude"));

        // A hasNext of 1 is reported as true, and both rows are kept as rooms 31 and 32.
        answer.onSuccess("{\"hasNext\":1,\"list\":[{\"roomId\":31,\"kugouId\":41,\"nickName\":\"a\"},{\"roomId\":32,\"kugouId\":42}]}");
        assertEquals("[true 31 32]", results.toString());
    }

    @Test
    public void anEmptyAnswerIsAnEmptyLastPageAndFailuresAreHandedOn() {
        // "{}" counts as an empty last page, while an empty string fails with 200001.
        answer.onSuccess("{}");
        answer.onSuccess("");
        answer.onNetworkError();
        assertEquals("[false , fail 200001, network]", results.toString());
    }
}
