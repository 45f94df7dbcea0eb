package com.zaltatro.shortvideoapp.module.cover.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cover picker's frame strip: each cell has the width of its position, the last its own. */
@RunWith(RobolectricTestRunner.class)
public class CoverFrameAdapterTest {

    @Test
    public void aRecycledCellTakesTheWidthOfItsNewPosition() {
        CoverFrameAdapter adapter = new CoverFrameAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setCount(5);
        adapter.setItemWidth(60);
        adapter.setLastItemWidth(25);
        adapter.setItemHeight(80);
        FrameLayout strip = new FrameLayout(RuntimeEnvironment.getApplication());

        View last = adapter.getView(4, null, strip);
        assertEquals(25, last.findViewById(R.id.fx_sv_edit_frame_igv).getLayoutParams().width);
        // Scrolled back: the list hands the last cell's view to the first position.
        View first = adapter.getView(0, last, strip);
        assertEquals(60, first.findViewById(R.id.fx_sv_edit_frame_igv).getLayoutParams().width);
    }
}
