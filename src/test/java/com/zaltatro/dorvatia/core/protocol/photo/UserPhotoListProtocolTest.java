/*
 * Checks that UserPhotoListProtocol's own-album request puts the signed-in user's id into its
 * parameters. sendRequest is overridden to store the parameters instead of sending them. The test
 * signs in by setting both the user id and the login time, and teardown resets both.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPhotoListProtocolTest {

    private JSONObject sent;

    @After
    public void signOut() {
        // The session is process-wide: a signed-in state without user info must not reach later tests.
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void theOwnAlbumRequestAsksForTheSignedInUsersPhotos() throws Exception {
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        new UserPhotoListProtocol(RuntimeEnvironment.getApplication()) {
            @Override
            protected void sendRequest(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
                sent = params;
            }
        }.getSelfPhotoList(false, 2, 20, new NetworkCallbacks.ResultCallback());
        // The user id 4242 set on the session is the value sent as userId.
        assertEquals(4242L, sent.getLong("userId"));
    }
}
