package com.zaltatro.dorvatia.modul.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * A user's digital albums, opened as the user page's music tab opens them (createIntent with the
 * user's room, user and kugou ids): the first page of the user's albums fills the grid, and a page
 * opened without the ids closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalAlbumActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The covers load through the image loader that the application sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    private static String page(int total, long... albumIds) {
        StringBuilder list = new StringBuilder();
        for (long id : albumIds) {
            if (list.length() > 0) list.append(',');
            list.append("{\"albumId\":").append(id).append(",\"albumName\":\"a").append(id).append("\",\"picUrl\":\"\"}");
        }
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"total\":" + total + ",\"list\":[" + list + "]},\"times\":1}";
    }

    @Test
    public void theUsersAlbumsFillTheGrid() throws Exception {
        server.answer = page(2, 11, 12);
        Intent intent = DigitalAlbumActivity.createIntent(RuntimeEnvironment.getApplication(), 1001, 6L, 5L);
        DigitalAlbumActivity page = Robolectric.buildActivity(DigitalAlbumActivity.class, intent).setup().get();
        server.settle();

        assertFalse(page.isFinishing());
        assertEquals("5", server.sent.get(0).url().queryParameter("kugouId"));
        assertEquals("1", server.sent.get(0).url().queryParameter("page"));
        RecyclerView grid = page.findViewById(R.id.albumList);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A short first page is the last one.
        assertEquals("最后一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageOpenedWithoutTheUsersIdsCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalAlbumActivity.class);
        intent.putExtra("KEY_ROOM_ID", 1001);
        DigitalAlbumActivity page = Robolectric.buildActivity(DigitalAlbumActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
