/*
 * Builds a ViewsFlipper over five TextView items, shows two at a time and flips every 1000 ms,
 * then advances the main looper three seconds and checks that the first child shows item0 again,
 * so the flipper has wrapped back to the start.
 */
package com.zaltatro.dorvatia.modul.mobilelive.widget;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The flipper shows a few items at a time and, after the last ones, starts again from the first. */
@RunWith(RobolectricTestRunner.class)
public class ViewsFlipperTest {

    @Test
    public void afterTheLastItemsTheFlipperStartsAgainFromTheFirst() {
        ViewsFlipper flipper = new ViewsFlipper(RuntimeEnvironment.getApplication());
        // Two items per page, so five items make the pages 0-1, 2-3 and 4.
        flipper.setDisplayCount(2);
        // The interval is in milliseconds, so three seconds of idle time give three flips.
        flipper.setFlipInterval(1000);
        flipper.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass around a plain
                // TextView.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item" + position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        flipper.startFlipping();

        // Items 0-1, then 2-3, then 4, then 0-1 again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The first child holds the first item on screen, which is item0 once the flipper has
        // wrapped.
        assertEquals("item0", ((TextView) flipper.getChildAt(0)).getText().toString());
    }
}
