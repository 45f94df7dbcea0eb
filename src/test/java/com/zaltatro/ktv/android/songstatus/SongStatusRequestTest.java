package com.zaltatro.ktv.android.songstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

/**
 * The KTV room's order-song check (OrderSongHelper asks SongStatusRequest whether the
 * accompaniment may be sung): the request names the song in its body (building its common params
 * needs the sign key: with the host's own, always null, nothing was sent), and the reply's status
 * reaches the order; a refusal reaches it as an error with the server's code. (Its query string is
 * built by SignHelper, whose separators are blank literals: not checked here.)
 */
@RunWith(RobolectricTestRunner.class)
public class SongStatusRequestTest {

    private final FakeServer server = new FakeServer();
    private final List<Object> results = new ArrayList<>();

    private final SongStatusRequest.StatusListener listener = new SongStatusRequest.StatusListener() {
        @Override
        public void onSuccess(RespSongStatus status) {
            results.add(status);
        }

        @Override
        public void onError(int errorCode, String message, ProtocolErrorType type) {
            results.add(errorCode + ":" + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    private Request ask(String answer) throws Exception {
        server.answer = answer;
        new SongStatusRequest(RuntimeEnvironment.getApplication()).requestStatus("HASH1", 321, 128, listener);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            server.settle();
        }
        return server.sent.get(server.sent.size() - 1);
    }

    @Test
    public void theSongsStatusIsAskedAndItsAnswerReachesTheOrder() throws Exception {
        Request request = ask("{\"code\":0,\"msg\":\"\",\"data\":{\"status\":1,\"payType\":2},\"times\":1}");
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        String body = buffer.readUtf8();
        JSONObject sent = new JSONObject(body);
        assertEquals("HASH1", sent.getString("hashKey"));
        assertEquals(321, sent.getInt("songId"));
        assertEquals(128, sent.getInt("bitRate"));

        assertTrue(request.url().encodedPath().endsWith("/get_song_status_realtime_v3.do"));
        assertEquals("146", request.header("KG-TID"));

        assertEquals(1, results.size());
        RespSongStatus status = (RespSongStatus) results.get(0);
        assertEquals(1, status.getStatus());
        assertEquals(2, status.getPayType());
    }

    @Test
    public void aRefusedSongReachesTheOrderAsTheServersError() throws Exception {
        ask("{\"code\":20017,\"msg\":\"off shelf\",\"data\":null,\"times\":1}");
        assertEquals(1, results.size());
        assertEquals("20017:off shelf", results.get(0));
    }
}
