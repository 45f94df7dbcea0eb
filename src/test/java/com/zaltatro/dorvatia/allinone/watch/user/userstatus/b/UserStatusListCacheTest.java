/*
 * Drives UserStatusListCache's nested UserStatusListCallback directly, as the network layer would,
 * and checks what a page callback receives. A non-empty server list reaches onLoaded and is kept
 * in the "user_status_list_data_config" preferences. A later network error, or an empty or null
 * reply, then hands the kept list to onLoaded instead. onEmpty is called only when nothing is
 * kept. The store is cleared before and after each test so a kept list never leaks between tests.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user-status picker's list: the server's list is kept, and when the server fails or answers
 * with nothing the page gets the kept list, or is told there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStatusListCacheTest {

    /** What the page is told. */
    private static class Page implements UserStatusListCache.ListLoadCallback {
        /**
         * Last list handed to onLoaded; stays null if onLoaded was never called.
         */
        List<UserStatusEntity> loaded;
        /**
         * Counts onEmpty calls, so a test can tell none from one.
         */
        int empty;

        @Override
        public void onLoaded(List<UserStatusEntity> list) {
            loaded = list;
        }

        @Override
        public void onEmpty() {
            empty++;
        }
    }

    /** The callback fetchList hands to the configs request, as the network layer sees it. */
    @SuppressWarnings("unchecked")
    private static NetworkCallbacks.ObjectCallback<UserStatusListEntity> request(Page page) throws Exception {
        // The callback is found by its binary name with '$'. Renaming it, or giving it a
        // constructor that does not take a ListLoadCallback, breaks this lookup at run time.
        Class<?> cls = Class.forName(UserStatusListCache.class.getName() + "$UserStatusListCallback");
        Constructor<?> c = cls.getDeclaredConstructor(UserStatusListCache.ListLoadCallback.class);
        // Lets newInstance call the constructor even if it is not public.
        c.setAccessible(true);
        return (NetworkCallbacks.ObjectCallback<UserStatusListEntity>) c.newInstance(page);
    }

    private static UserStatusListEntity reply(UserStatusEntity... states) {
        UserStatusListEntity entity = new UserStatusListEntity();
        // Copied into an ArrayList, so the entity holds a modifiable list rather than the
        // fixed-size view Arrays.asList returns; with no arguments the list is empty, which is how
        // the tests build an empty answer.
        entity.setList(new ArrayList<>(Arrays.asList(states)));
        return entity;
    }

    private static UserStatusEntity state(int id, String content) {
        UserStatusEntity entity = new UserStatusEntity();
        entity.setStateId(id);
        entity.setContent(content);
        return entity;
    }

    private static void clearStore() {
        // Mode 0 is private mode. commit writes synchronously, so the clear is done before the
        // test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_status_list_data_config", 0)
                .edit().clear().commit();
    }

    @Before
    public void setUp() {
        TestHost.install();
        clearStore();
    }

    @After
    public void tearDown() {
        clearStore();
    }

    @Test
    public void theServersListIsShownAndKeptForWhenTheServerFails() throws Exception {
        Page first = new Page();
        // The first reply keeps two states, so the later failure has a list to fall back on.
        request(first).onSuccess(reply(state(3, "studying"), state(5, "gaming")));
        assertEquals(2, first.loaded.size());

        Page offline = new Page();
        // A network error gives the kept list: onEmpty stays at 0, and the two states keep their
        // order (id 3 first, "gaming" second).
        request(offline).onNetworkError();
        assertEquals(0, offline.empty);
        assertEquals(2, offline.loaded.size());
        assertEquals(3, offline.loaded.get(0).getStateId());
        assertEquals("gaming", offline.loaded.get(1).getContent());
    }

    @Test
    public void anEmptyAnswerNeitherReplacesTheKeptListNorShowsAnEmptyOne() throws Exception {
        Page none = new Page();
        // With nothing kept, an empty list calls onEmpty once and never calls onLoaded.
        request(none).onSuccess(reply());
        assertNull(none.loaded);
        assertEquals(1, none.empty);

        // Keeps a one-item list so the following null reply has something to fall back on.
        request(new Page()).onSuccess(reply(state(8, "travel")));
        Page emptyAgain = new Page();
        // A null entity is handled like an empty answer: the kept list with id 8 is handed on and
        // onEmpty is not called.
        request(emptyAgain).onSuccess((UserStatusListEntity) null);
        assertEquals(0, emptyAgain.empty);
        assertEquals(8, emptyAgain.loaded.get(0).getStateId());
    }
}
