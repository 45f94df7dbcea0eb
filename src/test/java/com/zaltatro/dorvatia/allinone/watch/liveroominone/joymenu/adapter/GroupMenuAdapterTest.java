/*
 * Drives GroupMenuAdapter inside a RecyclerView on a Robolectric activity and checks what each
 * module key binds to. Keys 6 and 5 show the star's current card and the grid of widgets held by
 * JoyMenuStarPlayingManager. Key 1 shows a config group of entries, key 4 the song order card, and
 * key 3 with a column limit an empty grid. Each test builds the list, feeds JoyMenuGroupNewEntity
 * rows through setData, forces a measure and layout so view holders exist, then reads texts from
 * the bound rows and clicks their controls. A fake LiveRoomHost records the what of every message
 * the rows send.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The joy menu's "now playing" rows as its list builds them: the star's current card and the grid
 * of the widgets in play, each on its own item layout.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMenuAdapterTest {

    /**
     * Filled by the host below, in the order the rows send messages, and compared to the expected
     * lists of ids.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Only handleMessage does anything; every getter returns null, so the rows here bind with no
     * room state, data, video surface or stream.
     */
    private final LiveRoomHost host = new LiveRoomHost() {
        @Override
        public boolean handleMessage(Message msg) {
            messages.add(msg.what);
            return true;
        }

        @Override
        public Object getRoomState() {
            return null;
        }

        @Override
        public Object getRoomData(int index, boolean flag) {
            return null;
        }

        @Override
        public Object getRoomExtra(int index) {
            return null;
        }

        @Override
        public VideoSurfaceProvider getVideoSurface() {
            return null;
        }

        @Override
        public LiveStream getLiveStream() {
            return null;
        }
    };

    @Before
    public void setUp() {
        TestHost.install();
        // The image engine as the app's init sets it (the rows load the widgets' pictures).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The manager is a shared singleton, so clearing it here and in tearDown keeps another
        // test's widgets out of the grid.
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
    }

    @After
    public void tearDown() {
        ImageLoader.setEngine(null);
        JoyMenuStarPlayingManager.Companion.getInstance().clearStarPlaying();
    }

    @Test
    public void theStarsCardAndTheWidgetGridShowOnTheirRows() {
        JoyMenuStarPlayingManager manager = JoyMenuStarPlayingManager.Companion.getInstance();
        // Five widgets, one more than the grid shows before it is expanded.
        for (int i = 1; i <= 5; i++) {
            manager.addStarPlaying(new JoyMenuStarPlayingEntity("w" + i, "", "Widget " + i, ""));
        }
        // The current entry is held apart from the five: the card shows it, and the grid still
        // counts 5 after expanding.
        manager.setCurrentStarPlaying(new JoyMenuStarPlayingEntity("song", "", "Theme song", "by the star"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GroupMenuAdapter adapter = new GroupMenuAdapter(activity, host, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        JoyMenuGroupNewEntity card = new JoyMenuGroupNewEntity();
        card.setModuleKey("play_menu_00000006");
        card.setTitle("Star's song");
        JoyMenuGroupNewEntity grid = new JoyMenuGroupNewEntity();
        grid.setModuleKey("play_menu_00000005");
        adapter.setData(new ArrayList<>(Arrays.asList(card, grid)));
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layOut(list);

        View cardRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Star's song", text(cardRow, AppResources.IdRes.bjZ));
        assertEquals("Theme song", text(cardRow, AppResources.IdRes.bkx));
        assertEquals("by the star", text(cardRow, AppResources.IdRes.bkw));
        // One click sends two messages, 205361 and then 205359, in that order.
        cardRow.findViewById(AppResources.IdRes.bjX).performClick();
        assertEquals(Arrays.asList(205361, 205359), messages);

        View gridRow = list.findViewHolderForAdapterPosition(1).itemView;
        // The grid's entity has no title set, so the adapter supplies this header text itself.
        assertEquals("正在玩", text(gridRow, AppResources.IdRes.bjZ));
        RecyclerView widgets = gridRow.findViewById(AppResources.IdRes.bks);
        // Four widgets show until the row is expanded.
        assertEquals(4, widgets.getAdapter().getItemCount());
        View more = gridRow.findViewById(AppResources.IdRes.bjV);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Expanding lifts the grid from 4 to all 5 widgets and changes the toggle's label in bjU.
        more.performClick();
        assertEquals(5, widgets.getAdapter().getItemCount());
        assertEquals("收起", text(gridRow, AppResources.IdRes.bjU));
    }

    @Test
    public void aConfigGroupAndTheSongOrderCardShowTheirHeadersAndEntries() throws Exception {
        // The song card asks for the star's songs when bound.
        FakeServer server = new FakeServer();
        server.install();
        // The finally block uninstalls the server even when an assertion fails, so later tests
        // never meet it.
        try {
            showConfigGroupAndSongCard();
        } finally {
            server.uninstall();
        }
    }

    private void showConfigGroupAndSongCard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GroupMenuAdapter adapter = new GroupMenuAdapter(activity, host, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        JoyMenuGroupNewEntity group = new JoyMenuGroupNewEntity();
        group.setModuleKey("play_menu_00000001");
        group.setTitle("互动玩法");
        group.setContentRows(1);
        List<JoyMenuItemEntity> items = new ArrayList<>();
        // Seven entries, two more than the single row shows, so the more toggle has something to
        // open.
        for (int i = 1; i <= 7; i++) {
            items.add(new JoyMenuItemEntity("Play " + i, ""));
        }
        group.setPlayContentList(items);
        JoyMenuGroupNewEntity songs = new JoyMenuGroupNewEntity();
        songs.setModuleKey("play_menu_00000004");
        adapter.setData(new ArrayList<>(Arrays.asList(group, songs)));
        layOut(list);

        View groupRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("互动玩法", text(groupRow, R.id.joy_menu_group_title));
        RecyclerView entries = groupRow.findViewById(R.id.joy_menu_group_list);
        // One row of five columns until "查看更多" opens the rest.
        assertEquals(5, entries.getAdapter().getItemCount());
        View more = groupRow.findViewById(R.id.joy_menu_group_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Once expanded, all 7 entries show.
        assertEquals(7, entries.getAdapter().getItemCount());
        assertEquals("收起", text(groupRow, R.id.joy_menu_group_more_text));

        View songRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("点歌", text(songRow, R.id.joyMenuSongTitle));
        songRow.findViewById(R.id.joyMenuSongSearch).performClick();
        // The expected id depends on MusicOrderHelper.getMusicOrderEnableUseV2(): 205585 when it
        // is true, 3920 otherwise.
        assertEquals(Arrays.asList(MusicOrderHelper.getMusicOrderEnableUseV2() ? 205585 : 3920), messages);
    }

    @Test
    public void aGroupWithAColumnLimitAndNoEntriesYetShowsAnEmptyGrid() {
        // The menu's config group before its entries have loaded.
        JoyMenuHelper2.setMenuConfigs(new ArrayList<>());
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GroupMenuAdapter adapter = new GroupMenuAdapter(activity, host, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        JoyMenuGroupNewEntity group = new JoyMenuGroupNewEntity();
        group.setModuleKey("play_menu_00000003");
        group.setTitle("常用");
        // With the menu configs set to an empty list, a limit of 4 and one row, the grid binds no
        // items even though the entity holds one entry.
        group.setMaxFunctions(4);
        group.setContentRows(1);
        group.setPlayContentList(new ArrayList<>(Arrays.asList(new JoyMenuItemEntity("Play 1", ""))));
        adapter.setData(new ArrayList<>(Arrays.asList(group)));
        layOut(list);

        View groupRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("常用", text(groupRow, R.id.joy_menu_group_title));
        RecyclerView entries = groupRow.findViewById(R.id.joy_menu_group_list);
        assertEquals(0, entries.getAdapter().getItemCount());
    }

    /**
     * The cast is unchecked, so the id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A fixed 720 by 2000 box, tall enough for every row these tests set to get a view holder.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }
}
