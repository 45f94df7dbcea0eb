/*
 * Puts one exit tip into an ExitTipsAdapter's item list. It checks that the adapter counts the tip
 * and binds its title into the view holder's title TextView.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.exit.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.KuqunExitRoomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exit tips list shows the tips a screen puts in it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTipsAdapterTest {

    @Test
    public void showsTheTipsPutInIt() {
        Context context = RuntimeEnvironment.getApplication();
        ExitTipsAdapter adapter = new ExitTipsAdapter(context);
        // The list returned by getItems is changed directly, and getItemCount reflects the new
        // item without any notify call.
        adapter.getItems().add(new KuqunExitRoomHelper.ExitTipsItem(
                KuqunExitRoomHelper.ITEM_TYPE.MINI_SIZE, "mini", null, false));

        assertEquals(1, adapter.getItemCount());
        // Creates the holder with a plain FrameLayout as parent and view type 0, then binds
        // position 0, the only item.
        ExitTipsAdapter.ExitTipsViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView title = holder.itemView.findViewById(KuqunResources.IdRes.kuqun_exit_tips_title);
        assertEquals("mini", title.getText().toString());
    }
}
