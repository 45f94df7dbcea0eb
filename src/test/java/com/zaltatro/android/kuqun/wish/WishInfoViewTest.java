/*
 * Binds a WishTip to a WishInfoView and checks that Glide was asked to load the tip's text as the
 * icon's image.
 */
package com.zaltatro.android.kuqun.wish;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The wish entry page of the freshman pager shows the icon that its tip carries.
 */
@RunWith(RobolectricTestRunner.class)
public class WishInfoViewTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Leaves the live base api null for whatever test runs next.
        LiveBaseManager.setApi(null);
    }

    @Test
    public void theIconLoadsTheTipsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WishTip tip = new WishTip();
        // A loopback address; the test reads only the request Glide built and never waits for a
        // load.
        tip.setTip("http://127.0.0.1:1/wish.png");
        WishInfoView view = new WishInfoView(activity);
        view.bindData(tip);
        View icon = view.findViewById(R.id.kuqun_wish_info_icon);
        // Glide keeps its request on the view under this tag; the request's private model field
        // holds what it was asked to load and is read through reflection.
        Object request = icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://127.0.0.1:1/wish.png", model.get(request));
    }
}
