package com.zaltatro.dorvatia.splash.task;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The splash preload chain's list fetch (PreloadSplashTask, as PreloadController builds it): it
 * asks for the splash list, hands the answer's splashes to the chain's holder and ends with
 * result 1 (a fetch whose answer cannot be read ends with result 2).
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadSplashTaskTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void theFetchedSplashListReachesTheHolder() throws Exception {
        final List<ISplashImageEntity>[] held = new List[1];
        PreloadSplashTask task = new PreloadSplashTask(1, "preload");
        task.setSource(new SplashImageListSource() {
            @Override
            public void setData(List<ISplashImageEntity> data) {
                held[0] = data;
            }

            @Override
            public List<ISplashImageEntity> getData() {
                return held[0];
            }
        });
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"timestamp\":5,\"list\":[{},{}]}}";

        task.doWork();
        server.settle();

        assertEquals(1, server.sent.size());
        assertEquals(1, task.getResult());
        assertEquals(2, held[0].size());
    }
}
