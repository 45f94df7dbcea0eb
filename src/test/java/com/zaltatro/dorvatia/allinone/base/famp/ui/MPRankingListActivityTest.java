/*
 * Builds MPRankingListActivity from intents that carry an appId, a title and the ranking as a JSON
 * array string. It checks the dialog's title and row count, and that unusable input ends the page.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MPRankingListActivityTest {

    /**
     * Only the appId and the list change between cases; the title is Weekly in each.
     */
    private static Intent ranking(String appId, String list) {
        return new Intent(RuntimeEnvironment.getApplication(), MPRankingListActivity.class)
                .putExtra("appId", appId)
                .putExtra("rankingTitle", "Weekly")
                .putExtra("rankingList", list);
    }

    @Test
    public void theRankingListsTheEntriesThatNameAUserAndClosesWithoutAList() {
        TestHost.install();
        // Three entries: two have a userInfo holding userId and nickName, and the third has only
        // an id.
        MPRankingListActivity page = Robolectric.buildActivity(MPRankingListActivity.class, ranking("app1",
                "[{\"id\":\"1\",\"userInfo\":{\"userId\":\"11\",\"nickName\":\"Ann\"}},"
                        + "{\"id\":\"2\",\"userInfo\":{\"userId\":\"12\",\"nickName\":\"Bob\"}},{\"id\":\"3\"}]")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Weekly", ((TextView) dialog.findViewById(R.id.mp_ranking_title)).getText().toString());
        // The entry without a user is dropped.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.mp_ranking_list)).getAdapter().getItemCount());

        MPRankingListActivity empty = Robolectric.buildActivity(MPRankingListActivity.class, ranking("app1", "[]")).setup().get();
        assertTrue(empty.isFinishing());
        // With an empty appId and a single entry whose userInfo is empty, the page ends as well.
        MPRankingListActivity noApp = Robolectric.buildActivity(MPRankingListActivity.class, ranking("", "[{\"id\":\"1\",\"userInfo\":{}}]")).setup().get();
        assertTrue(noApp.isFinishing());
        // The first page, built before the two that ended, is still open, so their finishing did
        // not reach it.
        assertTrue(!page.isFinishing());
    }
}
