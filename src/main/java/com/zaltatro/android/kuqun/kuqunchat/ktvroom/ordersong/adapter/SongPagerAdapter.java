/*
 * Supplies a ViewPager with three song-list pages that are all built up front, each inflated from
 * the same layout and given its own tab id and the entry type. The constructor attaches the chat
 * fragment to every page and starts its data load right away, so all three pages load before any
 * is shown. Afterwards the pager only adds and removes these prebuilt views. resumePage and
 * pausePage forward restore and save calls by index, and clearPages releases every page and
 * empties the list.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvSongListConfig;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.AbsKtvSongPage;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.KtvSongListSubPage;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;

import java.util.ArrayList;

public class SongPagerAdapter extends PagerAdapter {

    /**
     * Context used to inflate the three pages.
     */
    private final AbsBaseActivity         activity;
    private final ArrayList<AbsKtvSongPage> pages = new ArrayList<AbsKtvSongPage>();

    public SongPagerAdapter(final KuQunChatFragment fragment, final int entryType) {

        activity = fragment.getBaseActivity();

        final YsKtvSongListConfig config = OrderSongManager.getOrCreateSongListConfig(entryType);
        // An invalid config falls back to the fixed tab ids 1000, 2000 and 3000. Otherwise the
        // first three entries of config.tabList supply them in order, so a valid config needs at
        // least three tabs for get(0), get(1) and get(2) to succeed.
        final int hotSongTabId = config.isInValid() ? 1000 : config.tabList.get(0).tabId;
        // Inflated with a null parent, so the page stays detached until instantiateItem adds it to
        // the pager.
        final KtvSongListSubPage hot = (KtvSongListSubPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.ktv_song_list_sub_page, null);
        hot.setOrderParams(hotSongTabId, entryType);
        pages.add(hot);

        final int newSongTabId = config.isInValid() ? 2000 : config.tabList.get(1).tabId;
        final KtvSongListSubPage newSong = (KtvSongListSubPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.ktv_song_list_sub_page, null);
        newSong.setOrderParams(newSongTabId, entryType);
        pages.add(newSong);

        final int nativeSongTabId = config.isInValid() ? 3000 : config.tabList.get(2).tabId;
        final KtvSongListSubPage nativeSong = (KtvSongListSubPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.ktv_song_list_sub_page, null);
        nativeSong.setOrderParams(nativeSongTabId, entryType);
        pages.add(nativeSong);

        // The fragment is set before loadData on each page, in list order: hot, new, native.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setChatFragment(fragment);
            pages.get(i).loadData();
        }
    }

    public void resumePage(int index) {
        // Out-of-range indices are ignored. With three pages, index 3 or -1 does nothing.
        if (index >= 0 && index < pages.size()) {
            pages.get(index).restoreState();
        }
    }

    public void pausePage(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.get(index).saveState();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page stays in the list, so instantiateItem can add the same
        // instance again.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager only asks for positions below getCount, so the get stays in range while the
        // list is unchanged.
        AbsKtvSongPage page = pages.get(position);
        container.addView(page);
        return page;
    }

    public void clearPages() {
        for (AbsKtvSongPage page : pages) {
            page.release();
        }
        // After clearing, getCount returns 0, and with POSITION_NONE the pager drops every view it
        // holds.
        pages.clear();
        notifyDataSetChanged();
    }

    // Makes the pager rebuild its pages whenever notifyDataSetChanged() is called
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is itself the view added in instantiateItem.
        return view == object;
    }
}
