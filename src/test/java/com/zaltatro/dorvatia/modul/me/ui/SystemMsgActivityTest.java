/*
 * Opens SystemMsgActivity under Robolectric with a FakeServer answering its list request. It
 * checks which of the recycler and the empty container is visible, and reads the order shown
 * through the adapter's private messages list by reflection. The second test opens the page twice,
 * first with an empty list and then with an error code. It then taps the failed page's empty
 * container and expects one new request whose success hides that container.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The system messages page: the server's messages are shown oldest first, ending at the newest;
 * none shows the empty state, and a failed load offers a retry that loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    /**
     * Wraps a JSON array in a successful answer (code 0) with hasNextPage 0 and a fixed maxId;
     * only the list differs between tests.
     */
    private static String messages(String list) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNextPage\":0,\"maxId\":3,\"list\":" + list + "},\"times\":1}";
    }

    @Test
    public void theMessagesAreShownOldestFirst() throws Exception {
        // Times arrive as 2000, 3000, 1000, so a page that kept the server's order would fail the
        // ascending-time loop below.
        server.answer = messages("[{\"type\":9,\"msg\":\"b\",\"time\":2000},{\"type\":9,\"msg\":\"c\",\"time\":3000},{\"type\":9,\"msg\":\"a\",\"time\":1000}]");
        SystemMsgActivity page = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        server.settle();

        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/message/system/list"));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyContainer).getVisibility());
        Field field = list.getAdapter().getClass().getDeclaredField("messages");
        field.setAccessible(true);
        List<?> shown = (List<?>) field.get(list.getAdapter());
        assertEquals(3, shown.size());
        // Starting at 0 works because every time here is positive; the check is strict, so two
        // equal times would also fail.
        long previous = 0;
        for (Object message : shown) {
            long time = ((com.zaltatro.dorvatia.modul.me.entity.MessageContentModel) message).getTime();
            assertTrue(time > previous);
            previous = time;
        }
        // each row (title, text) is a compact block: the three rows lie wholly inside the page's list at once
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(2).getBottom() <= list.getHeight());
    }

    @Test
    public void noMessagesShowTheEmptyStateAndAFailedLoadIsRetriedOnATap() throws Exception {
        server.answer = messages("[]");
        SystemMsgActivity empty = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyContainer).getVisibility());
        assertEquals("暂无消息", ((TextView) empty.findViewById(R.id.emptyText)).getText().toString());

        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        // A fresh activity is built so its empty state comes from the refused answer (nonzero
        // code, null data), not from the earlier empty list.
        SystemMsgActivity failed = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        server.settle();
        View emptyView = failed.findViewById(R.id.emptyContainer);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // Counting requests before the tap shows the retry sends exactly one more; the answer is
        // swapped first so that retry succeeds.
        int sent = server.sent.size();
        server.answer = messages("[{\"type\":0,\"msg\":\"a\",\"time\":1000}]");
        emptyView.performClick();
        server.settle();
        assertEquals(sent + 1, server.sent.size());
        assertEquals(View.GONE, emptyView.getVisibility());
    }
}
