/*
 * Drives the star's live-time page against the fake server. Each test sets the answer first,
 * because the page sends its list request while it is being created. It then opens the activity
 * with the isPC extra and settles the server so the answer is delivered. Finally it checks the
 * last request's path and query and the list adapter's row count. The server is installed before
 * each test and uninstalled after it, so requests reach the fake only within a test.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

/**
 * The star's live-time page: it loads its first page of sessions through the mobile live-time
 * protocol (or, opened with isPC 1, the PC one) and lists them under the header row; a failed
 * answer shows the error row.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDurationActivityTest {

    /**
     * One fake server per test instance, whose answer field holds the reply to the next request.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    private LiveDurationActivity open(int isPc) throws Exception {
        // The isPC extra picks the protocol: these tests use 0 for the mobile list and 1 for the
        // PC list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDurationActivity.class).putExtra("isPC", isPc);
        LiveDurationActivity page = Robolectric.buildActivity(LiveDurationActivity.class, intent).setup().get();
        // Lets the queued request be answered and the reply reach the page before the caller
        // asserts on it.
        server.settle();
        return page;
    }

    private static int rows(LiveDurationActivity page) {
        // The adapter count includes the header row, so a page with n sessions reports n + 1.
        return ((RecyclerView) page.findViewById(R.id.fx_live_duration_list)).getAdapter().getItemCount();
    }

    @Test
    public void theMobileSessionsOfTheFirstPageAreListedUnderTheHeader() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"totalTime\":5400,\"timeList\":["
                + "{\"beginTime\":1700000000,\"endTime\":1700003600,\"duration\":3600},"
                + "{\"beginTime\":1700010000,\"endTime\":1700011800,\"duration\":1800}]}}";
        LiveDurationActivity page = open(0);

        // The list request is the last one sent, so its URL carries the path and paging that are
        // checked.
        HttpUrl url = server.sent.get(server.sent.size() - 1).url();
        assertTrue(url.encodedPath().endsWith("/mobilelive/star/live_duration/list"));
        assertEquals("1", url.queryParameter("page"));
        assertEquals("20", url.queryParameter("pageSize"));
        // Two entries in timeList plus the header give 3 rows.
        assertEquals(3, rows(page));
        // The device column title stays hidden on the mobile list.
        assertEquals(View.GONE, page.findViewById(R.id.fx_live_title_dev).getVisibility());
    }

    @Test
    public void thePcPageAsksThePcSessionsAndAFailureShowsTheErrorRow() throws Exception {
        // The PC answer uses total/list rather than totalTime/timeList, and each entry carries a
        // dev field.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"total\":1,\"list\":["
                + "{\"beginTime\":1700000000,\"endTime\":1700003600,\"duration\":3600,\"dev\":\"PC\"}]}}";
        LiveDurationActivity page = open(1);
        assertTrue(server.sent.get(server.sent.size() - 1).url().encodedPath().endsWith("/pc/star/live_duration/list"));
        // One PC session plus the header give 2 rows.
        assertEquals(2, rows(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fx_live_title_dev).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fx_duration_error_layout).getVisibility());

        // A non-zero code makes the answer a failure.
        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        // A fresh page is opened with isPC 1, so the failure is tested on the PC path with no rows
        // left from the first page.
        LiveDurationActivity failed = open(1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.fx_duration_error_layout).getVisibility());
        // After the failure the adapter holds a single row while the separate error layout is
        // visible.
        assertEquals(1, rows(failed));
    }
}
