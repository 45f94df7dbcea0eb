/*
 * Drives PreUploadPresenter.requestPublish for a signed-in user while the entry config requires
 * real-name authentication. The fake server answers "not authenticated". The test expects the auth
 * status request to be sent, the publish callback not to run, and the server's message to be
 * toasted. tearDown nulls the EntryConfig singleton and signs the user out, because the test
 * replaces its config by reflection.
 */
package com.zaltatro.shortvideoapp.module.preupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import okhttp3.Request;

/** The checks before a short video is published: login, real-name authentication, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class PreUploadPresenterTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        Field instance = EntryConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0);
        server.uninstall();
    }

    /**
     * Searches the recorded requests for a URL containing the path, holding the list's lock while
     * it iterates.
     */
    private boolean sent(String path) {
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().toString().contains(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSignedInPublishWaitsForTheAuthWhenTheEntryConfigRequiresIt() throws Exception {
        server.install();
        // The server's answer: not authenticated (result 0), with its message.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"authenResult\":0,\"authenMsg\":\"请先完成实名认证\"}}";
        SessionState.setLoginInfo(10086L, "token-10086");
        SessionState.setLoginTime(1700000000L);
        // Config is built through its private JSON constructor with authenRequired 1, then placed
        // into the singleton's config field.
        Constructor<EntryConfig.Config> config = EntryConfig.Config.class.getDeclaredConstructor(JSONObject.class);
        config.setAccessible(true);
        Field current = EntryConfig.class.getDeclaredField("config");
        current.setAccessible(true);
        current.set(EntryConfig.getInstance(), config.newInstance(new JSONObject("{\"authenRequired\":1}")));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] passed = {false};
        // The callback sets passed, so passed stays false unless the checks let the publish go
        // ahead.
        PreUploadPresenter checks = new PreUploadPresenter(page, () -> passed[0] = true);

        checks.requestPublish();
        // Called before the assertions, so the request has been sent and its answer handled.
        server.settle();

        assertTrue(sent("certificationService/playStatus"));
        assertFalse(passed[0]);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
    }
}
