package com.zaltatro.dorvatia.modul.dynamics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A highlight opened by its route (ApplicationController.openDynamicsHighlight) plays with its star shown. */
@RunWith(RobolectricTestRunner.class)
public class HighLightPlayActivityTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    @Test
    public void aHighlightOpensFromItsRouteWithItsStar() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(5);
        item.id = "hl-1";
        DynamicsDetailEntity.StarInfo star = new DynamicsDetailEntity.StarInfo();
        star.kugouId = 3001;
        star.nickName = "晴天";
        ApplicationController.openDynamicsHighlight(feed, item, star, "", false);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HighLightPlayActivity page = Robolectric.buildActivity(HighLightPlayActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals("@晴天", ((TextView) page.findViewById(R.id.dynamic_nickname)).getText().toString());
    }
}
