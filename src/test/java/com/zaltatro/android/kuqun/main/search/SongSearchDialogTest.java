/*
 * Builds a SongSearchDialog over two KGSong items inside a Robolectric FragmentActivity. It binds
 * each row through the list's adapter and checks that only the song given a music charge shows the
 * fee tag. TestHost.install runs first, before the activity and dialog are created.
 */
package com.zaltatro.android.kuqun.main.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The song search dialog of the group's song picker: its rows as the list binds them. */
@RunWith(RobolectricTestRunner.class)
public class SongSearchDialogTest {

    @Test
    public void onlyASongItsFeeFlagsLockShowsTheLockLabel() {
        TestHost.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anonymous DelegateFragment only returns the activity as its host context. It is
        // never added through a fragment transaction.
        DelegateFragment page = new DelegateFragment() {
            @Override
            public Context getHostContext() {
                return activity;
            }
        };
        KGSong free = new KGSong("search");
        free.setHashValue("AAAA1111");
        free.setTrackName("FreeSong");
        KGSong locked = new KGSong("search");
        locked.setHashValue("BBBB2222");
        locked.setTrackName("LockedSong");
        // Only the locked song calls setMusicCharge, with 5 as its first value. The free song
        // keeps its defaults, so the test contrasts a charge against none.
        locked.setMusicCharge(5, 0, 0);
        SongSearchDialog dialog = new SongSearchDialog(page, Arrays.asList(free, locked));
        ListView list = dialog.findViewById(KuqunResources.IdRes.kuqun_search_song_list);

        // With a null convertView, each call builds a new row, so the two rows are separate views
        // bound to positions 0 and 1.
        View freeRow = list.getAdapter().getView(0, null, list);
        View lockedRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, freeRow.findViewById(KuqunResources.IdRes.kuqun_song_item_fee_tag).getVisibility());
        assertEquals(View.VISIBLE, lockedRow.findViewById(KuqunResources.IdRes.kuqun_song_item_fee_tag).getVisibility());
    }
}
