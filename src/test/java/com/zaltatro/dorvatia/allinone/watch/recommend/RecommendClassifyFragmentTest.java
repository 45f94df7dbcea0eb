/*
 * Hosts one recommend category tab for category 3005 in the fragment container and answers its
 * category request with rooms. It checks the request body, the rows shown and the room a tap hands
 * on. The viewer's room comes from the static RecommendDelegate.lastRoomId, which each test sets
 * to 1002 and tearDown sets back to -1. A RoomPicks instance registered on the event bus hears the
 * tapped room.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.PayloadEvent;
import com.zaltatro.dorvatia.allinone.watch.recommend.adapter.RecommendListAdapter;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

/**
 * A tab of the live room's "more rooms" list (RecommendClassifyFragment, route 465325926's page):
 * it loads its category's rooms through the category protocol, hides the room the viewer is in,
 * closes the list with a bottom row, and a tap on a room hands the room to the live room
 * (RecommendDelegate switches to it); a tab whose only room is the viewer's shows no rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendClassifyFragmentTest {

    /** Hears the rooms the list hands on, as RecommendDelegate does. */
    public static class RoomPicks {
        /**
         * Every payload in arrival order, typed Object so the test casts it and checks that it is
         * a live room item.
         */
        final List<Object> rooms = new ArrayList<>();

        public void onEventMainThread(PayloadEvent event) {
            rooms.add(event.getPayload());
        }
    }

    private final FakeServer server = new FakeServer();
    private final RoomPicks picks = new RoomPicks();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        EventBus2.getInstance().register(picks);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getInstance().unregister(picks);
        // Both tests set this static to 1002, so it is put back to -1 before later tests run.
        RecommendDelegate.lastRoomId = -1;
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    /**
     * The room JSON is escaped twice because it sits as a string inside each row's data field, so
     * it is read as a second, inner JSON text.
     */
    private static String room(int roomId, long kugouId, String nickName) {
        return "{\\\"roomId\\\":" + roomId + ",\\\"kugouId\\\":" + kugouId + ",\\\"nickName\\\":\\\"" + nickName + "\\\",\\\"status\\\":1}";
    }

    @Test
    public void theTabListsItsCategorysRoomsButTheOneTheViewerIsInAndATapHandsTheRoomOn() throws Exception {
        // The room the viewer is in, as RecommendDelegate.openDialog keeps it.
        RecommendDelegate.lastRoomId = 1002;
        // Three star rows of group 0 and hasNextPage 0; room 1002, the viewer's, is the middle
        // one.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1001, 2001, "a") + "\"},"
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1002, 2002, "b") + "\"},"
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1003, 2003, "c") + "\"}]}}";
        Fragment shown = open();

        // The category request is the first one sent; its category id travels in the JSON body,
        // not in the query.
        Request request = server.sent.get(0);
        assertTrue(request.url().encodedPath().endsWith("/room/category/list"));
        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertTrue(body.readUtf8().contains("\"cid\":3005"));

        RecyclerView list = findList(shown.requireView());
        RecommendListAdapter adapter = (RecommendListAdapter) list.getAdapter();
        List<RecommendListUiEntity> rows = adapter.getData();
        // Three rows from three rooms: 1002 is dropped, 1001 and 1003 keep their order, and a
        // bottom row closes the list.
        assertEquals(3, rows.size());
        assertEquals(1001, rows.get(0).getRoomData().roomId);
        assertEquals(1003, rows.get(1).getRoomData().roomId);
        assertEquals("bottom", rows.get(2).getUiType());

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // An exact 720 by 1280 measure and layout gives the row at position 1 a view holder that
        // can be clicked.
        list.layout(0, 0, 720, 1280);
        // After the filtering, position 1 holds room 1003, not the 1002 the answer had there.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idled so that any main-thread delivery of the event runs before the picks are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, picks.rooms.size());
        MobileLiveRoomListItemEntity picked = (MobileLiveRoomListItemEntity) picks.rooms.get(0);
        // The payload carries the picked room's id and kugou id, 1003 and 2003, compared as longs.
        assertEquals(1003L, picked.getRoomId());
        assertEquals(2003L, picked.getKugouId());
    }

    @Test
    public void aTabWhoseOnlyRoomIsTheOneTheViewerIsInShowsNoRooms() throws Exception {
        RecommendDelegate.lastRoomId = 1002;
        // A single star row for room 1002, which is also the viewer's room.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + "{\"uiType\":\"star\",\"group\":0,\"data\":\"" + room(1002, 2002, "b") + "\"}]}}";

        Fragment shown = open();

        // Only the bottom row would be left: the list is emptied instead.
        RecyclerView list = findList(shown.requireView());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Opens the tab of category 3005 as the router's container page does. */
    private Fragment open() throws Exception {
        // cId 3005 is the cid the first test finds in the request body; cName only labels the tab.
        RecommedClassifyTabEntity tab = new RecommedClassifyTabEntity();
        tab.cId = 3005;
        tab.cName = "sing";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxFragmentContainerActivity2.class)
                .putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, RecommendClassifyFragment.class.getName())
                .putExtra("KEY_ENTITY", (android.os.Parcelable) tab);
        // setup() takes the activity through start-up, and settle then lets the category answer
        // fill the list before the fragment is returned.
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, intent).setup().get();
        server.settle();
        return page.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Depth-first search for the first RecyclerView, with or without an adapter; null if the view
     * tree has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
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
