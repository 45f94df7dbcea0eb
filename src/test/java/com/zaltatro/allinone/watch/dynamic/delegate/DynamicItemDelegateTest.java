/*
 * Checks that DynamicItemDelegate.loadRankInfo keeps nothing from an empty rank answer: with the
 * video rank switch on and the server answering an empty list, two loads send two requests. The
 * switch is set by writing ConfigHelper's private static config, and tearDown clears it so later
 * tests see no config.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The rank of a gold-song post of the dynamics feed. */
@RunWith(RobolectricTestRunner.class)
public class DynamicItemDelegateTest {

    private final FakeServer server = new FakeServer();

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        field(ConfigHelper.class, "config").set(null, null);
    }

    @Test
    public void aRankAnsweredWithAnEmptyListLetsTheNextLoadAskAgain() throws Exception {
        server.install();
        JSONObject config = new JSONObject();
        // The switch is set to 1 before any load; the expected count of two requests depends on
        // it.
        config.put(FAConstantKey.fx_is_video_rank_enabled.getKey(), 1);
        field(ConfigHelper.class, "config").set(null, config);
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[]}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicItemDelegate delegate = new DynamicItemDelegate(activity, null);
        delegate.activate();
        // item is private, so reflection puts in a short video post (content id v-1, tag 18)
        // without running any bind code.
        field(DynamicItemDelegate.class, "item").set(delegate, new Gson().fromJson(
                "{\"id\":\"dyn-1\",\"contentType\":3,\"contentIds\":\"v-1\",\"tags\":[{\"tagId\":18}]}",
                DynamicsDetailEntity.DynamicsItem.class));

        delegate.loadRankInfo();
        // settle lets the first answer be handled before the second load starts.
        server.settle();
        delegate.loadRankInfo();
        server.settle();

        // One request per load: if the empty answer were kept, the second load would send nothing
        // and the count would be 1.
        assertEquals(2, server.sent.size());
    }
}
