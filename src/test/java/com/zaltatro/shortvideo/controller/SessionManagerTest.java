/*
 * Covers SessionManager's saved recording session and MultiSessionManager's multi-upload store for
 * a signed-in user 4242. The user is set up through SessionState, and the application context is
 * injected into FxApplication by reflection. obtainSession's argument chooses between a fresh
 * session and the current one. getSession restores the saved copy when no session is held in
 * memory. tearDown stops auto-save, nulls the session and both preference fields so each test
 * rebuilds them, and signs the user out.
 */
package com.zaltatro.shortvideo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.shortvideo.entity.RecordSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The recording session's store: a recording in progress is saved while it is edited, and after a
 * crash the signed-in user gets it back once (the cache entry goes with it); the sources that start
 * a recording get a fresh session, the others the current one; a discarded multi-upload session
 * leaves its store and is not written back.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * Writes a private field by reflection; a null target sets a static field, as for
     * FxApplication.sContext.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        set(FxApplication.class, null, "sContext", RuntimeEnvironment.getApplication());
        // User id 4242 is the prefix of the multi-session store key checked in the last test,
        // "4242session".
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        // A signed-in user's info: the kugou id is another number than the user id.
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"userId\":4242,\"kugouId\":777}", LoginUserInfo.class)));
    }

    @After
    public void tearDown() throws Exception {
        // Auto-save is stopped before the fields are reset, because the first test starts it and
        // never stops it.
        SessionManager.getInstance().stopAutoSave();
        set(SessionManager.class, SessionManager.getInstance(), "session", null);
        set(SessionManager.class, SessionManager.getInstance(), "recordPrefs", null);
        set(SessionManager.class, SessionManager.getInstance(), "cachePrefs", null);
        SessionState.setUserInfo(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        set(FxApplication.class, null, "sContext", null);
    }

    @Test
    public void aSessionSavedWhileEditingComesBackOnceAfterACrash() throws Exception {
        SessionManager manager = SessionManager.getInstance();
        RecordSession recording = manager.obtainSession(1);
        recording.setShortVideoId("sv-7");
        manager.startAutoSave();
        // Idling the main looper lets the auto-save write the session, with its short video id, to
        // the store.
        ShadowLooper.idleMainLooper();
        // The process dies: only the saved copy is left.
        set(SessionManager.class, manager, "session", null);

        // The in-memory session is null now, so getSession falls back to the saved copy.
        RecordSession restored = manager.getSession();

        assertNotNull(restored);
        assertEquals("sv-7", restored.getShortVideoId());
        // The second read finds nothing, because the restore consumed the cached entry.
        assertNull(manager.getSession());
    }

    @Test
    public void recordingSourcesStartAFreshSessionAndOthersKeepTheCurrentOne() {
        SessionManager manager = SessionManager.getInstance();
        RecordSession first = manager.obtainSession(10);

        // Source 4 hands back the current session, while source 10 replaces it with a new one.
        assertSame(first, manager.obtainSession(4));
        assertNotSame(first, manager.obtainSession(10));
    }

    @Test
    public void aDiscardedMultiUploadSessionLeavesTheStoreAndIsNotSavedAgain() throws Exception {
        MultiSessionManager manager = MultiSessionManager.getInstance();
        // Opens the same preferences file the manager writes, so the key can be checked directly.
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("cached_multi_session", Context.MODE_PRIVATE);
        try {
            RecordSession recording = manager.obtainSession(1);
            assertTrue(recording.isMultiVideoPublishMode());
            // Here stopAutoSave followed by idling the looper is what writes the session under
            // "4242session".
            manager.stopAutoSave();
            ShadowLooper.idleMainLooper();
            assertTrue(store.contains("4242session"));

            // After discard, the same stop-and-idle sequence must not write the session back. The
            // key is gone, and getSession(4) has no session to return.
            manager.discard();
            manager.stopAutoSave();
            ShadowLooper.idleMainLooper();

            assertFalse(store.contains("4242session"));
            assertNull(manager.getSession(4));
        } finally {
            // The finally block discards again and nulls the preferences field, so a failed
            // assertion does not leave the session to later tests.
            manager.discard();
            set(MultiSessionManager.class, manager, "preferences", null);
        }
    }
}
