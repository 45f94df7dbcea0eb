/*
 * Lays out a horizontal list of three game tabs with the second one selected, then hands the
 * adapter the same games again. The first row is tapped before a new layout pass, and the tap must
 * reach neither the listener nor the selection.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tabs of the play-together square (PlayGameAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameAdapterTest {

    /**
     * Three tabs, g0 to g2, with only the given index marked selected.
     */
    private static List<MPSquareClassifyItem> games(int selected) {
        List<MPSquareClassifyItem> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MPSquareClassifyItem item = new MPSquareClassifyItem();
            item.gameId = "g" + i;
            item.tabName = "Game " + i;
            item.isSelect = i == selected;
            list.add(item);
        }
        return list;
    }

    @Test
    public void aTapWhileNewGamesAwaitLayoutIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<MPSquareClassifyItem> chosen = new ArrayList<>();
        // The listener only records each game passed to it, so an empty list afterwards means the
        // tap was dropped.
        PlayGameAdapter adapter = new PlayGameAdapter(activity, chosen::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItems(games(1), 3);
        // An exact 1080 by 400 measure and layout makes the list create its rows, which the first
        // assertion checks before any tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        assertTrue(list.getChildCount() > 0);

        // A reload arrives; before the list lays it out, the user taps the first game.
        adapter.setItems(games(1), 3);
        list.getChildAt(0).performClick();

        assertTrue(chosen.isEmpty());
        // The second game stays selected and the count stays three, so the ignored tap changed
        // neither the selection nor the data.
        assertTrue(adapter.getItem(1).isSelect);
        assertEquals(3, adapter.getItemCount());
    }
}
