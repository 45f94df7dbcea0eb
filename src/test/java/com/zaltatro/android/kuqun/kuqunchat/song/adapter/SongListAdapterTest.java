package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The order board's song list as OrderSongListSubPage pages it: a load-more ends with showTheEnd
 * (no next page) or showError (the page failed), and the list's last row tells the user which.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListAdapterTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveBaseManager.setApi(null);
    }

    /** The text of the list's last row, made and bound as a RecyclerView shows it. */
    private static String lastRowStatus(SongListAdapter adapter) {
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(last));
        adapter.onBindViewHolder(holder, last);
        TextView status = holder.itemView.findViewById(KuqunResources.IdRes.footer_status_text);
        return status == null || status.getVisibility() != View.VISIBLE ? null : status.getText().toString();
    }

    @Test
    public void aLoadMoreThatEndsOrFailsSaysSoBelowTheSongs() {
        SongListAdapter adapter = new SongListAdapter(RuntimeEnvironment.getApplication(), null);
        List<YsOrderSongInfo> songs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            songs.add(new YsOrderSongInfo());
        }
        adapter.setSongs(songs);

        adapter.showLoadingMore();
        adapter.showTheEnd();
        assertEquals(9, adapter.getItemCount());
        assertEquals("亲，到底了哦~", lastRowStatus(adapter));

        adapter.showLoadingMore();
        adapter.showError();
        assertEquals("加载失败", lastRowStatus(adapter));
    }
}
