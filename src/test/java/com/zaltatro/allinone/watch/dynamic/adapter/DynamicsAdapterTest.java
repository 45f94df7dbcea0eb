/*
 * Runs DynamicsAdapter for page type 22 with two digital product posts by one star. setUp installs
 * a FakeServer, the router, an image engine, a signed-in session and a reset click throttle, and
 * tearDown puts each back. One test reads the span sizes left by applySpanCount. The other taps
 * the first row's product card and checks that the started Intent carries the product id from the
 * post and the room id from the star info.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A star's dynamics tab (the grid of StarDynamicsFragment, page type 22) with a digital product post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsAdapterTest {

    private final FakeServer server = new FakeServer();

    /**
     * Both rows share this JSON and differ only in id (dyn-vp2, dyn-vp3), so they are the same
     * kind of cell; 7001 is the product id the tap test expects.
     */
    private static final String PRODUCT_POST = "{\"id\":\"dyn-vp2\",\"contentType\":12,\"kugouId\":1009,\"addTime\":1700000000,"
            + "\"virtualProduct\":{\"productName\":\"星空图\",\"productId\":7001,\"type\":2,\"starKugouId\":1009,\"contentType\":2}}";

    private Activity activity;
    private DynamicsAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Sets ClickThrottle's private static lastClickTime by reflection; it is shared by every test
     * in the JVM, so tearDown puts it back to 0.
     */
    private static void setLastClick(long time) throws Exception {
        Field f = ClickThrottle.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, time);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // No tap in the last 500 ms.
        setLastClick(-10000L);
        // These session values are static state as well, which is why tearDown sets both to 0.
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DynamicsDetailEntity.DynamicsItem> items = new ArrayList<>();
        // The star's list names no author per post: the tab's star is the author.
        items.add(new Gson().fromJson(PRODUCT_POST, DynamicsDetailEntity.DynamicsItem.class));
        items.add(new Gson().fromJson(PRODUCT_POST.replace("dyn-vp2", "dyn-vp3"), DynamicsDetailEntity.DynamicsItem.class));
        adapter = new DynamicsAdapter(activity, items, 22);
        DynamicsDetailEntity.StarInfo star = new DynamicsDetailEntity.StarInfo();
        star.kugouId = 1009;
        star.roomId = 5500;
        star.nickName = "星星";
        adapter.setStarInfo(star);
        // applySpanCount receives this manager and a count of 3; the first test reads the
        // span-size lookup it leaves on it.
        layoutManager = new GridLayoutManager(activity, 1);
        adapter.applySpanCount(layoutManager, 3);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        setLastClick(0L);
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void productPostsTakeOneCellOfTheGrid() {
        assertEquals(1, layoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layoutManager.getSpanSizeLookup().getSpanSize(1));
    }

    @Test
    public void aTapOnTheProductCardOpensTheProductWithTheStarsRoom() throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // getItemViewType(0) picks the same view type the list would use for the product post.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // cardView is declared on the holder's superclass, so the lookup has to go through
        // getSuperclass(); on the holder's own class it would throw NoSuchFieldException.
        Field card = holder.getClass().getSuperclass().getDeclaredField("cardView");
        card.setAccessible(true);

        ((View) card.get(holder)).performClick();

        // Robolectric records a started activity instead of launching it; null here would mean the
        // tap started nothing.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        // 7001 is the post's virtualProduct.productId, and 5500 is the roomId of the StarInfo set
        // in setUp, since the post JSON has no room.
        assertEquals(7001L, opened.getLongExtra("EXTRA_PRODUCT_ID", 0));
        assertEquals(5500, opened.getIntExtra("KEY_ROOM_ID", 0));
    }
}
