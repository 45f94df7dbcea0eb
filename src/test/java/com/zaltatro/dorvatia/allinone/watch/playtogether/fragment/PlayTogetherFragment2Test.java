/*
 * Hosts one play-together tab for tab id 7 in the fragment container, marks it selected and
 * answers the square's rooms request with two rooms. It then taps the second room and checks that
 * the live room activity starts with that room's id. Several statics are prepared around it: the
 * app context, the web-process cache, the click throttle, the network agent, the image engine and
 * the router. tearDown sets the throttle time back to 0 and the cache and context back to null.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * A tab of the main frame's play-together page (PlayTogetherFragment2, as PlayPagerHelper creates
 * it): selected, it asks the square for its rooms and lists them; a tap on a room enters it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTogetherFragment2Test {

    private final FakeServer server = new FakeServer();

    /** Drops what IpcAvailability cached of the manifest (an earlier test may have read it without a context). */
    private static void forgetWebProcess() throws Exception {
        // The field is looked up by name through reflection, so renaming it in IpcAvailability
        // makes getDeclaredField throw and setUp fail.
        Field declared = IpcAvailability.class.getDeclaredField("webProcessDeclared");
        declared.setAccessible(true);
        // Both arguments are null: the field is static, so no instance is needed, and null is the
        // value it is cleared to.
        declared.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        // The room's entry reads the web process from the manifest, through the application's context.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Runs after the context is in place, so the next read of the web process can use it.
        forgetWebProcess();
        // The last click time starts at 0, so throttle state left by an earlier test cannot
        // swallow this test's tap.
        ClickThrottle.setLastClickTime(0);
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        NetAgent.init(null, null, null);
        ClickThrottle.setLastClickTime(0);
        server.uninstall();
        forgetWebProcess();
        AppContextHolder.init(null);
    }

    /**
     * One room of the answer, with its id, its star's name and tabId 7, the same tab id the intent
     * passes.
     */
    private static String room(long roomId, String starName) {
        return "{\"roomId\":" + roomId + ",\"starName\":\"" + starName + "\",\"tabId\":7}";
    }

    @Test
    public void theSelectedTabListsTheSquaresRoomsAndATapEntersTheRoom() throws Exception {
        // Two rooms, 3001 and 3002, with hasNext false; the tap later picks 3002.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":false,\"list\":["
                + room(3001, "a") + "," + room(3002, "b") + "]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, PlayTogetherFragment2.class.getName())
                .putExtra("KEY_PAGE_INDEX", 1)
                .putExtra("KEY_TAB_ID", 7);
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        PlayTogetherFragment2 tab = (PlayTogetherFragment2) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Lets the work posted during setup finish before the tab is marked selected.
        ShadowLooper.idleMainLooper();
        // As the play pager tells the tab shown.
        tab.setSelected(true);
        server.settle();

        boolean asked = false;
        for (Request sent : server.sent) {
            asked |= sent.url().encodedPath().endsWith("/interact/square/rooms");
        }
        assertTrue(asked);

        RecyclerView list = findList(tab.requireView());
        // An exact 720 by 2560 size and a layout pass give each of the four rows a view holder
        // that can be found by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        // The headline row, the two rooms, and the row that ends the list.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is the second room, 3002, because position 0 is the headline row.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        assertTrue(second instanceof com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.PlayRecomRoomHolder);

        // A tap is taken a second after the last (the click throttle).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        second.itemView.performClick();
        // Idled again so any work the click posts runs before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent enter = shadowOf(page).getNextStartedActivity();
        assertNotNull(enter);
        assertEquals(FALiveRoomInOneActivity.class.getName(), enter.getComponent().getClassName());
        // The extra goes through String.valueOf, so the check holds whether the room id was put as
        // an int, a long or a string.
        assertEquals("3002", String.valueOf(enter.getExtras().get("KEY_ROOMID")));
    }

    /**
     * Depth-first, it returns the first RecyclerView it meets, with or without an adapter, unlike
     * the party room list's search, which needs one.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
