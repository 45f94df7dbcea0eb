/*
 * Calls KuqunChatHeadPresenter.loadPhotoList for member 8 with an empty PhotoCache, against a
 * loopback endpoint that answers with two photos. A proxy MemberView captures the argument of
 * showMemberDetail. After the main looper is idled, the test checks the posted request, the parsed
 * PhotoResult, and that the cache holds that same object. Teardown clears the cache so it does not
 * carry into other tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.common.config.ConfigKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The member card's photo row (KuqunChatHeadDialog through KuqunChatHeadPresenter.loadPhotoList):
 * with nothing cached, the member's top photos are asked for, shown on the card and cached.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardPhotoRequestTest {

    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(ConfigKeys.USER_TOP_PHOTOS_URL, "/v1/get_top_photos");
    }

    @After
    public void tearDown() throws Exception {
        PhotoCache.clearCache();
        endpoint.close();
    }

    @Test
    public void theMembersTopPhotosAreShownOnTheCardAndCached() throws Exception {
        // The first photo has source 0 and the second has source 1; the asserts below expect the
        // size suffix only on the first.
        endpoint.answer = "{\"status\":1,\"data\":{\"total\":2,\"list\":["
                + "{\"source\":0,\"photo\":\"http://p.example/a.jpg\",\"pid\":31,\"like\":4,\"is_like\":1},"
                + "{\"source\":1,\"photo\":\"http://p.example/b.png\",\"pid\":32}]}}";
        final List<Object> shown = new ArrayList<>();
        // Only the first argument of showMemberDetail is kept, and the proxy ignores every other
        // view call.
        MemberContract.MemberView view = (MemberContract.MemberView) Proxy.newProxyInstance(
                MemberContract.MemberView.class.getClassLoader(), new Class<?>[]{MemberContract.MemberView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showMemberDetail")) {
                        shown.add(args[0]);
                    }
                    return null;
                });

        new KuqunChatHeadPresenter(view).loadPhotoList(8L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/v1/get_top_photos"));
        JSONObject body = new JSONObject(endpoint.body);
        // The request body is JSON carrying the target user id and a top count of 10.
        assertEquals(8L, body.getLong("t_userid"));
        assertEquals(10, body.getInt("top"));
        PhotoResult result = (PhotoResult) shown.get(0);
        assertTrue(result.isSuccess());
        assertEquals(2, result.getTotal());
        assertEquals("http://p.example/a.jpg_200x200.jpg", result.getPhotos().get(0).getBubbleUrl());
        assertEquals("http://p.example/b.png", result.getPhotos().get(1).getBubbleUrl());
        assertSame(result, PhotoCache.getInstance().getCachedPhotos(8L));
    }
}
