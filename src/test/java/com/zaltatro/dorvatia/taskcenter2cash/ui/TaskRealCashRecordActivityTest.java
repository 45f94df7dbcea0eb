/*
 * Runs the cash record page under Robolectric against a fake server whose canned answer holds
 * three records. Each test calls open, which sets the answer, starts the activity with the given
 * KEY_ACTIVITY_ID and settles the server before returning. The tests then check two things: the
 * parameters of the page's first list request, found through param, and the number of rows in the
 * page's RecyclerView, found through list. The refresh test also swaps in an empty answer and
 * reloads. setUp and tearDown install and remove the server around every test.
 */
package com.zaltatro.dorvatia.taskcenter2cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.taskcenter2cash.CashConductUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cash-out record page: an activity's records (KEY_ACTIVITY_ID 1) are asked for with its id,
 * the others without; only cash-outs and gift exchanges are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRealCashRecordActivityTest {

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
     * Searches the view tree depth-first and returns the first RecyclerView in child order, or
     * null if there is none. Callers use the result without a null check, so a page without a list
     * fails the test with a NullPointerException.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity open(int activityId) throws Exception {
        // Of the three records, the one with conduct 99 is neither a cash-out nor a gift exchange,
        // so the first test expects two rows. hasNextPage 0 makes this answer the only page.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":["
                + "{\"recordId\":1,\"type\":1,\"conduct\":" + CashConductUtil.CONDUCT_CASH_OUT + ",\"title\":\"cash\",\"amount\":\"1.00\"},"
                + "{\"recordId\":2,\"type\":1,\"conduct\":99,\"title\":\"other\",\"amount\":\"2.00\"},"
                + "{\"recordId\":3,\"type\":3,\"conduct\":" + CashConductUtil.CONDUCT_GIFT_EXCHANGE + ",\"title\":\"gift\",\"amount\":\"3.00\"}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRealCashRecordActivity.class).putExtra("KEY_ACTIVITY_ID", activityId);
        Activity page = Robolectric.buildActivity(TaskRealCashRecordActivity.class, intent).setup().get();
        // Settling after setup lets the request the page makes while starting be answered before
        // any test reads the page.
        server.settle();
        return page;
    }

    @Test
    public void anActivitysRecordsAreAskedForByItsIdAndOnlyExchangesAreListed() throws Exception {
        Activity page = open(1);

        assertEquals("1", param("activityId"));
        assertEquals(2, list(page.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    @Test
    public void otherActivitiesAskForTheWholeHistory() throws Exception {
        open(2);

        // Activity id 2 sends no activityId parameter, yet its request is still for page 1.
        assertNull(param("activityId"));
        assertEquals("1", param("page"));
    }

    @Test
    public void aRefreshThatFindsNoRecordsEmptiesTheList() throws Exception {
        Activity page = open(2);
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNextPage\":0,\"list\":[]}}";
        // The loader is a private field, so it is read by reflection and driven as a ListPageBase.
        // This lets the test trigger a pull-to-refresh against the empty answer.
        java.lang.reflect.Field loader = TaskRealCashRecordActivity.class.getDeclaredField("loader");
        loader.setAccessible(true);
        ((com.zaltatro.dorvatia.allinone.common.ui.ListPageBase) loader.get(page)).pullRefresh();
        server.settle();

        assertEquals(0, list(page.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    /**
     * Returns the named parameter of the first sent request that carries a page parameter, which
     * picks the list request out of any others. Gives null when no such request was sent or it
     * lacks the name.
     */
    private String param(String name) throws Exception {
        for (okhttp3.Request sent : server.sent) {
            if (param(sent, "page") != null) {
                return param(sent, name);
            }
        }
        return null;
    }

    /**
     * Looks in the URL query first and falls back to a form body only when the query lacks the
     * name. If the form repeats a name the last value wins, and other body types give null.
     */
    private static String param(okhttp3.Request sent, String name) {
        String value = sent.url().queryParameter(name);
        if (value == null && sent.body() instanceof okhttp3.FormBody) {
            okhttp3.FormBody form = (okhttp3.FormBody) sent.body();
            for (int i = 0; i < form.size(); i++) {
                if (form.name(i).equals(name)) {
                    value = form.value(i);
                }
            }
        }
        return value;
    }
}
