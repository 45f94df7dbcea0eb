/*
 * Drives the digital collection list and player activities under Robolectric against a FakeServer
 * that answers HTTP requests. The list is opened the way a caller would open it: start records an
 * intent on the caller, and that intent builds the page, so the extras start writes are read back
 * end to end. setUp installs the server and an image engine, and tearDown removes both in reverse
 * order.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The digital collection pages: the list of a user's collections opens for the user its caller
 * names (the user card, MainSdkImpl) and shows what the server lists; a list without a user and a
 * player without the piece to play close with a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalCollectionPagesTest {

    /**
     * answer holds the body the server returns next, and sent records each request in order.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The image engine is static, so it is set before any page is built and cleared in
        // tearDown so it does not outlive the test.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    /**
     * Robolectric records the intent instead of launching it. The result is null if the caller
     * started nothing.
     */
    private static Intent startedBy(Activity caller) {
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theListPageShowsTheCollectionsOfTheUserItWasOpenedFor() throws Exception {
        // Two entries in the list, which is what the final item count of 2 checks.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[{\"productName\":\"a\",\"nftId\":\"n1\"},"
                + "{\"productName\":\"b\",\"nftId\":\"n2\"}]}}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The user id 4242 must come back as the query value "4242", and the first request asks
        // for page 1.
        DigitalCollectionListActivity.start(caller, 4242L, "someone");

        Activity page = Robolectric.buildActivity(DigitalCollectionListActivity.class, startedBy(caller)).setup().get();
        // Lets the pending request and its callbacks finish before anything is asserted.
        server.settle();

        assertTrue(!page.isFinishing());
        assertEquals(1, server.sent.size());
        assertEquals("4242", server.sent.get(0).url().queryParameter("kugouId"));
        assertEquals("1", server.sent.get(0).url().queryParameter("pageNum"));
        RecyclerView list = findList(page.findViewById(R.id.fa_nft_list_rl));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aListWithoutAUserClosesAtOnce() throws Exception {
        // The intent carries no extras, so the page has no user. It must finish without sending a
        // single request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalCollectionListActivity.class);

        Activity page = Robolectric.buildActivity(DigitalCollectionListActivity.class, intent).setup().get();
        server.settle();

        assertTrue(page.isFinishing());
        assertEquals(0, server.sent.size());
    }

    @Test
    public void thePlayerWithoutThePieceToPlayClosesWithATip() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalCollectionPlayerActivity.class);

        Activity page = Robolectric.buildActivity(DigitalCollectionPlayerActivity.class, intent).setup().get();

        assertTrue(page.isFinishing());
        // The player finishes and shows this fixed tip when its intent carries nothing to play.
        assertEquals("数据已失效", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same depth-first search as in the chat view test. It looks under the list container's id and
     * returns null if it finds no RecyclerView.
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
