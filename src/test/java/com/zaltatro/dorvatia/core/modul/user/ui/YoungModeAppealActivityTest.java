/*
 * Opens the young-mode appeal page against a FakeServer that answers with two ways to appeal,
 * checks that the list holds them plus a title row, then taps the first way and answers the
 * verification query. open() sets the list reply before building the page and settles the server
 * so the list is filled; tapRow lays the RecyclerView out by hand so its rows are bound. A status
 * of 2 starts the young-mode page, a status of 1 shows a dialog and starts nothing; both are read
 * from the application's started-activity queue.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The young-mode appeal page: its ways to appeal come from the server under a title row; the
 * real-name way asks whether the user is verified, and a verified user goes on to the young-mode
 * page while one under review is told to wait.
 */
@RunWith(RobolectricTestRunner.class)
public class YoungModeAppealActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    private Activity open() throws Exception {
        // Two ways: type 1 named "real name" and type 2 named "web" with a url.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":["
                + "{\"appealType\":1,\"appealName\":\"real name\"},{\"appealType\":2,\"appealName\":\"web\",\"url\":\"https://example.invalid/appeal\"}]}";
        Activity page = Robolectric.buildActivity(YoungModeAppealActivity.class).setup().get();
        server.settle();
        return page;
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 so its rows are bound; an unbound position would
     * give a null holder and fail on itemView.
     */
    private static void tapRow(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.fa_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theWaysToAppealAreListedUnderATitleAndAVerifiedUserGoesOn() throws Exception {
        Activity page = open();
        RecyclerView list = page.findViewById(R.id.fa_recyclerview);
        // Three items: the title row followed by the two ways from the reply.
        assertEquals(3, list.getAdapter().getItemCount());

        server.answer = "{\"ret\":0,\"msg\":\"\",\"data\":{\"status\":2}}";
        // Position 1 is the first way after the title, the real-name way with type 1.
        tapRow(page, 1);
        server.settle();

        // The next page is looked for on the application's queue rather than the page's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YoungModeHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserUnderReviewIsToldToWait() throws Exception {
        Activity page = open();

        server.answer = "{\"ret\":0,\"msg\":\"\",\"data\":{\"status\":1}}";
        tapRow(page, 1);
        server.settle();

        // Under review, no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        // The message is searched for anywhere in the dialog's view tree.
        assertTrue(says(told.getWindow().getDecorView(), "请耐心等待审核结果"));
    }

    /**
     * Depth-first walk that returns true at the first TextView whose text contains the given text,
     * and false when none does.
     */
    private static boolean says(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (says(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
