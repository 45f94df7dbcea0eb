/*
 * Checks how ProtocolRoomPager retries after a network error. A dynamic proxy implements
 * SlideRoomHost and keeps the rooms passed to addListToNextPageCache. A request protocol lambda
 * records each page asked for, fails the first request and answers later ones with one room and no
 * further page. Three loads then show the retry, the delivered room and the stop once no page
 * remains.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The slide room list's pager for rooms of a request protocol: it asks the protocol for the next
 * page and hands the rooms to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRoomPagerTest {

    @Test
    public void aNetworkErrorLetsTheNextLoadAskAgainUntilTheServerHasNoFurtherPage() {
        TestHost.install();
        List<MobileLiveRoomListItemEntity> cached = new ArrayList<>();
        ClassLoader loader = SlideRoomHost.class.getClassLoader();
        SlideRoomHost host = (SlideRoomHost) Proxy.newProxyInstance(loader,
                new Class<?>[]{SlideRoomHost.class}, (proxy, method, args) -> {
                    // Only these two host methods have behaviour; every other call falls through
                    // to the default return below.
                    if (method.getName().equals("addListToNextPageCache")) {
                        cached.addAll((List<MobileLiveRoomListItemEntity>) args[0]);
                    } else if (method.getName().equals("getCurrentList")) {
                        return new ArrayList<MobileLiveRoomListItemEntity>();
                    }
                    // A proxy that returns null for a primitive return type throws
                    // NullPointerException, so int and boolean methods get 0 and false while void
                    // and object methods get null.
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0
                            : type == boolean.class ? (Object) false : null;
                });
        List<Integer> pages = new ArrayList<>();
        ProtocolRoomPager pager = new ProtocolRoomPager(host);
        pager.setRequestProtocol((page, pageSize, callback) -> {
            pages.add(page);
            // The first request ends in a network error; the rest succeed with room 7 and false,
            // after which isHasMore reads false.
            if (pages.size() == 1) {
                callback.onNetworkError();
            } else {
                MobileLiveRoomListItemEntity room = new MobileLiveRoomListItemEntity();
                room.setRoomId(7);
                callback.onSuccess(false, Collections.singletonList(room));
            }
        });
        RequestParam preload = new RequestParam.RequestParamBuilder().setCache(true).build();

        // Load 1 asks for page 2 and fails; load 2 asks for page 2 again rather than moving on.
        pager.loadNextPage(preload);
        pager.loadNextPage(preload);

        // The failed page is asked for again, and its rooms reach the host.
        assertEquals(Arrays.asList(2, 2), pages);
        assertEquals(1, cached.size());
        assertFalse(pager.isHasMore());
        // With no further page, the third load sends no request, so pages stays at two entries.
        pager.loadNextPage(preload);
        assertEquals(2, pages.size());
    }
}
