/*
 * Builds a side bar adapter with two rows and then attaches an observer that records only ranged
 * change and insert notices. It inserts one row in the middle and appends another, and checks both
 * the notices and where the rows ended up.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideBarEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows added to the shown side bar are reported to the list as inserted where they landed, so the
 * list lays out the new row and keeps the others in place.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSlideBarAdapterTest {

    /**
     * Receives one entry per notice, in the order they arrive.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void aRowAddedInTheMiddleOrAtTheBottomIsReportedAsInsertedThere() {
        KuqunSlideBarAdapter adapter = new KuqunSlideBarAdapter(new DelegateFragment() { }, null);
        adapter.addEntities(rows(1, 2));
        // The observer is attached after the first two rows, so their initial add is not recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        // Inserting at index 1 of types [1, 2] gives [1, 3, 2], which is reported as "inserted
        // 1+1".
        adapter.addEntityAt(1, rows(3).get(0));
        // Appending to [1, 3, 2] puts type 4 at index 3, which is reported as "inserted 3+1".
        adapter.addEntity(rows(4).get(0));

        // The absence of any "changed" entry shows that no other row was reported as redrawn.
        assertEquals("[inserted 1+1, inserted 3+1]", seen.toString());
        assertEquals(3, adapter.getEntities().get(1).type);
        assertEquals(4, adapter.getEntities().get(3).type);
    }

    private static List<KuqunSlideBarEntity> rows(int... types) {
        List<KuqunSlideBarEntity> rows = new ArrayList<>();
        for (int type : types) {
            KuqunSlideBarEntity row = new KuqunSlideBarEntity();
            row.type = type;
            rows.add(row);
        }
        return rows;
    }
}
