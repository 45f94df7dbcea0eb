/*
 * Exercises the relation list page (follows, fans, visitors, chosen by type) as the user centre
 * opens it for user 4242. Each test writes a server config file into the cache directory and
 * resets the ConfigManager singleton, so the page reads its list addresses from that file. The
 * FakeServer answers every request with its answer string and records what was sent. Helpers wait
 * in bounded loops for the io replies to reach the list or to hide the loading view; the tests
 * then check the request's address and body and the rows, titles or state views shown.
 */
package com.zaltatro.android.kuqun.app.usercenter.relation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class KqAppRelationListFragmentTest {

    /**
     * Opens the list page for the given type and for user 4242; the logged-in id each test sets
     * decides whether that is one's own list.
     */
    private static YSContainerActivity open(int type) {
        // As the user centre opens it: the list type and the user, in the kuqun container page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KqAppRelationListFragment.class.getName())
                .putExtra("type", type)
                .putExtra("userId", 4242L);
        return Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh page for the type and idles the main looper so the title is set before it is
     * read.
     */
    private static String titleOf(int type) {
        YSContainerActivity page = open(type);
        ShadowLooper.idleMainLooper();
        return ((TextView) page.findViewById(R.id.titleText)).getText().toString();
    }

    /**
     * Clears ConfigManager's static instance by reflection, so the next getInstance builds one
     * that reads the config file anew; it runs before and after each test so no config carries
     * over between tests.
     */
    private static void resetConfigManager() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private final FakeServer server = new FakeServer();
    private File cachedConfig;

    /** The page loads its list at once: the requests meet the fake server, not the network layer unset. */
    @Before
    public void setUp() throws Exception {
        server.install();
        resetConfigManager();
        // This is the file the test writes in the app's cache dir as the cached server config;
        // tearDown deletes it.
        cachedConfig = new File(RuntimeEnvironment.getApplication().getCacheDir(), "config");
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        server.uninstall();
        cachedConfig.delete();
        resetConfigManager();
    }

    @Test
    public void theListIsTitledByItsType() {
        assertEquals("关注", titleOf(1));
        assertEquals("粉丝", titleOf(2));
        assertEquals("访客", titleOf(3));
    }

    /**
     * Another user's follows (type 2): the page asks the address the server config names for the
     * user list, for that user, and shows the users of the reply.
     */
    /** The server config as the app caches it, naming the address of the list the page asks. */
    private void configure(ConfigKey key, String address) throws Exception {
        // The one key and address are written into both slots of the two-key form.
        configure(key, address, key, address);
    }

    private void configure(ConfigKey key, String address, ConfigKey key2, String address2) throws Exception {
        // Creates the cache dir if it is absent so the file can be written.
        cachedConfig.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cachedConfig)) {
            // The config is a JSON object of string values that carries the live channel id next
            // to the addresses.
            out.write(("{\"channelid\":\"" + LiveBaseManager.getInstance().getChannelId() + "\",\""
                    + key.key + "\":\"" + address + "\",\"" + key2.key + "\":\"" + address2 + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // checkPrepared runs on a separate thread and the test joins it, so the config is loaded
        // before any page opens.
        Thread prepare = new Thread(() -> ConfigManager.getInstance().checkPrepared());
        prepare.start();
        prepare.join();
    }

    /** The page fetches on the io scheduler: waits (bounded) until the reply's rows are shown. */
    private RelationAdapter rowsOf(YSContainerActivity page) throws Exception {
        ListView list = ((com.zaltatro.common.widget.listview.PullToRefreshListView)
                page.findViewById(R.id.relation_refresh_list)).getRefreshableView();
        RelationAdapter rows = null;
        // Up to 500 rounds of about 10 ms; the adapter is read again each round because the page
        // may set it only after the reply.
        for (int i = 0; i < 500 && (rows == null || rows.getCount() == 0); i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
            rows = (RelationAdapter) unwrap(list);
        }
        return rows;
    }

    @Test
    public void aUsersFollowsAreAskedForThatUserAndShown() throws Exception {
        // Logged in as user 1, the list belongs to another user (4242) and is fetched from
        // USER_LIST_URL.
        configure(ConfigKeys.USER_LIST_URL, "https://u.example/list");
        SessionState.setUserId(1L);
        server.answer = "{\"status\":1,\"data\":{\"total\":2,\"lists\":["
                + "{\"userid\":5,\"nickname\":\"five\",\"pic\":\"\"},{\"userid\":6,\"nickname\":\"six\",\"pic\":\"\"}]}}";

        YSContainerActivity page = open(2);
        RelationAdapter rows = rowsOf(page);
        // Only the part before the query must match the configured address, because the request
        // may carry query parameters.
        assertEquals("https://u.example/list", server.sent.get(0).url().toString().split("\\?")[0]);
        Buffer body = new Buffer();
        server.sent.get(0).body().writeTo(body);
        // The body names the viewed user as t_userid, not the logged-in one.
        assertEquals(4242L, new JSONObject(body.readUtf8()).getLong("t_userid"));
        assertEquals(2, rows.getCount());
        // The rows keep the reply's order, so index 1 is userid 6.
        assertEquals("six", rows.getUserItem(1).nickName);
    }

    /**
     * One's own users tab (type 1 for oneself): the page asks one's user page, signed once, and
     * shows its users.
     */
    @Test
    public void onesOwnListIsAskedFromOnesUserPageAndShown() throws Exception {
        configure(ConfigKeys.USER_PAGE_LIST_URL, "https://u.example/page");
        // Logged in as 4242, the same id the page is opened for, type 1 reads one's own list from
        // USER_PAGE_LIST_URL.
        SessionState.setUserId(4242L);
        server.answer = "{\"status\":1,\"data\":{\"total\":1,\"lists\":[{\"userid\":8,\"nickname\":\"eight\","
                + "\"pic\":\"\",\"source\":0,\"addtime\":1,\"is_friend\":1,\"is_star\":0}]}}";

        RelationAdapter rows = rowsOf(open(1));
        okhttp3.HttpUrl url = server.sent.get(0).url();
        assertEquals("/page", url.encodedPath());
        // There is exactly one signature parameter, so the request is signed once and not twice.
        assertEquals(1, url.queryParameterValues("signature").size());
        assertEquals(1, rows.getCount());
        assertEquals(8L, rows.getUserItem(0).userId);
    }

    /**
     * One's own visitors (type 3 for oneself): a visitor's delete control asks the server to drop
     * that visitor, and on its yes the row leaves the list.
     */
    @Test
    public void aDeletedVisitorLeavesOnesVisitorsList() throws Exception {
        // Visitors are listed from VISITOR_LIST and the drop goes to the USER_FOLLOW_URL address,
        // so both are written to the config.
        configure(ConfigKeys.VISITOR_LIST, "https://u.example/visitors", ConfigKeys.USER_FOLLOW_URL, "https://u.example/drop");
        SessionState.setUserId(4242L);
        server.answer = "{\"status\":1,\"data\":{\"next\":0,\"list\":["
                + "{\"userid\":3,\"nickname\":\"three\",\"pic\":\"\",\"visit_time\":1,\"gender\":1},"
                + "{\"userid\":9,\"nickname\":\"nine\",\"pic\":\"\",\"visit_time\":2,\"gender\":0}]}}";
        YSContainerActivity page = open(3);
        RelationAdapter rows = rowsOf(page);
        assertEquals(2, rows.getCount());

        // The next answer is the drop's reply, status 1 alone.
        server.answer = "{\"status\":1}";
        // Has the adapter itself build row 1 (userid 9); its divider view carries the delete
        // control the test taps.
        View row = rows.getView(1, null, new android.widget.FrameLayout(page));
        row.findViewById(R.id.divider).performClick();
        // Waits, bounded to 500 rounds, until the row count drops from 2.
        for (int i = 0; i < 500 && rows.getCount() == 2; i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
        }
        // The drop is the last request sent.
        okhttp3.Request drop = server.sent.get(server.sent.size() - 1);
        assertEquals("/drop", drop.url().encodedPath());
        Buffer body = new Buffer();
        drop.body().writeTo(body);
        assertEquals(9L, new JSONObject(body.readUtf8()).getLong("t_userid"));
        assertEquals(1, rows.getCount());
        assertEquals(3L, rows.getUserItem(0).userId);
    }

    /** Waits (bounded) until the first page's answer has replaced the loading view. */
    private YSContainerActivity settled(YSContainerActivity page) throws Exception {
        // Up to 500 rounds of about 10 ms while the loading view is still visible.
        for (int i = 0; i < 500 && page.findViewById(R.id.relation_loading_view).getVisibility() == View.VISIBLE; i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
        }
        return page;
    }

    /**
     * A failed first page shows the error view with its retry, and an answered but empty one the
     * empty view.
     */
    @Test
    public void aFailedFirstPageShowsTheErrorAndAnEmptyOneTheEmptyView() throws Exception {
        configure(ConfigKeys.USER_LIST_URL, "https://u.example/list");
        SessionState.setUserId(1L);
        // Status 0 counts as a failed first page.
        server.answer = "{\"status\":0}";
        YSContainerActivity page = settled(open(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.relation_error_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.relation_empty_view).getVisibility());

        server.answer = "{\"status\":1,\"data\":{\"total\":0,\"lists\":[]}}";
        // A new page is opened for the second answer, because the first one already shows its
        // error.
        page = settled(open(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.relation_empty_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.relation_error_view).getVisibility());
    }

    /**
     * Returns the adapter inside a HeaderViewListAdapter wrapper, or the list's own adapter when
     * there is no wrapper.
     */
    private static Object unwrap(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
