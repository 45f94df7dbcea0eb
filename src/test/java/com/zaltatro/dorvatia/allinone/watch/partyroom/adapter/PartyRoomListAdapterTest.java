/*
 * Checks that the party room list adapter's follow header row gives its inner list a layout
 * manager in every holder that binds it, not just in the first one.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The party room list's rows: a follow header row shows its list in whichever holder binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomListAdapterTest {

    @Test
    public void aSecondFollowHeaderHolderAlsoLaysOutItsList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PartyRoomListAdapter adapter = new PartyRoomListAdapter(activity, true, false);
        // The data is a single header row holding an empty follow list, so the layout manager must
        // be set even when there is nothing to show.
        adapter.setData(Collections.singletonList(PartyRoomListEntity.PartyRoomInfo.createHeaderInfo(
                new ArrayList<PartyRoomListEntity.FollowPartyRoom>())));
        FrameLayout parent = new FrameLayout(activity);

        // Two holders are created for the same position and bound one after the other, as a
        // RecyclerView can do after recycling. The test fails if only the first holder bound gets
        // a layout manager.
        PartyRoomListAdapter.FollowViewHolder first = (PartyRoomListAdapter.FollowViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        PartyRoomListAdapter.FollowViewHolder second = (PartyRoomListAdapter.FollowViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(second, 0);

        assertNotNull(first.followList.getLayoutManager());
        assertNotNull(second.followList.getLayoutManager());
    }
}
