/*
 * Attaches an OrderSongAdapter to a laid-out RecyclerView and sets an empty song list, then starts
 * a footer load. It checks that only the footer row is laid out and that the adapter counts just
 * that row.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The KTV song list as KtvSongListSubPage pages it: a load that starts on a list without a footer
 * shows its footer row below the songs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSongAdapterTest {

    /**
     * TestHost is installed before each test so that host lookups made by the adapter resolve.
     */
    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Clears the static API on LiveBaseManager so a later test does not see the one used here.
        LiveBaseManager.setApi(null);
    }

    @Test
    public void loadingAfterTheSongsWereSetShowsTheFooterRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets no second argument (null), so this test covers only the rows and not
        // any listener.
        OrderSongAdapter adapter = new OrderSongAdapter(activity, null);
        list.setAdapter(adapter);
        // The list has to be attached to the activity; without that, idling the looper would not
        // lay out any children to count.
        activity.setContentView(list);
        adapter.setSongs(new ArrayList<YsKtvBaseSongInfo>());
        ShadowLooper.idleMainLooper();
        // An empty song list with no footer lays out no rows.
        assertEquals(0, list.getChildCount());

        adapter.setFooterLoading();
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getChildCount());
        // After the load starts, the single laid-out row is the only item, so it has to be the
        // footer.
        assertEquals(list.getChildCount(), adapter.getItemCount());
    }
}
