/*
 * Swaps the static service field of PlaybackServiceUtil by reflection for a dynamic proxy of
 * IPlayerService that records every sendShortOrder call. PlayerCommander then sends through what
 * it sees as the bound service, and the test compares the recorded arguments. tearDown puts null
 * back into the field.
 */
package com.zaltatro.android.kuqun.player;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.yusheng.player.IPlayerService;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orders the pages send to the song player service through PlayerCommander, as the bound
 * service receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCommanderTest {

    /**
     * One entry per sendShortOrder call, holding its arguments in order.
     */
    private final List<List<Object>> shortOrders = new ArrayList<>();

    private void bind(IPlayerService service) throws Exception {
        // The field is static, so set() takes null as its target object; setAccessible is needed
        // because the test reads a declared field of another class.
        Field field = PlaybackServiceUtil.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(null, service);
    }

    /** A bound service that records each sendShortOrder call as (order, value, data). */
    private IPlayerService recordingService() {
        return (IPlayerService) Proxy.newProxyInstance(IPlayerService.class.getClassLoader(),
                new Class<?>[]{IPlayerService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("sendShortOrder")) {
                            shortOrders.add(Arrays.asList(args));
                        }
                        // Every proxied method answers null, which suits a void method such as
                        // sendShortOrder; a method with a primitive return type would throw
                        // NullPointerException through the proxy.
                        return null;
                    }
                });
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static field so the recording proxy does not stay bound for later tests in
        // the same process.
        bind(null);
    }

    @Test
    public void order44CarriesTheGroupItIsSentFor() throws Exception {
        bind(recordingService());

        PlayerCommander.sendOrder44(1234, false);

        assertEquals(1, shortOrders.size());
        // For group 1234 with false, the service gets order 44, value 0 and the group id as the
        // text "1234".
        assertEquals(Arrays.<Object>asList(44, 0, "1234"), shortOrders.get(0));
    }
}
