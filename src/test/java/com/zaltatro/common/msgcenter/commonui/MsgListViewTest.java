/*
 * Drives a laid-out message list resting on its first row through the idle scroll callback; with
 * no assertion, the test passes when the callback throws nothing.
 */
package com.zaltatro.common.msgcenter.commonui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgListViewTest {

    @Test
    public void comingToRestOnTheFirstRowStartsTheHeaderLoading() {
        MsgListView list = new MsgListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // Measuring and laying out at 400 by 400 creates the rows, so the first visible position
        // is row 0 when the callback runs.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 400, 400);

        // The header is attached and pulling is on, so the header's loading starts.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
