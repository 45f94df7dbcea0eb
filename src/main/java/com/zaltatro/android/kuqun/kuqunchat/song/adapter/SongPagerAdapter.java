/*
 * Supplies a ViewPager with song pages inflated once up front: an order page first when requested,
 * then a queue page, each linked to the chat fragment. The bulk setters pass a value to every
 * page, while setOrderCount and setEditable reach only pages of the matching type. getItemPosition
 * returns POSITION_NONE, so any notifyDataSetChanged makes the pager drop and re-add all pages.
 * releasePages destroys every page and empties the list.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.song.page.AbsSongPage;
import com.zaltatro.android.kuqun.kuqunchat.song.page.OrderSongPage;
import com.zaltatro.android.kuqun.playlist.view.NewQueueLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class SongPagerAdapter extends PagerAdapter {
    private final AbsBaseActivity activity;
    private final ArrayList<AbsSongPage> pages = new ArrayList<AbsSongPage>();

    public SongPagerAdapter(KuQunChatFragment fragment, boolean showOrdered) {
        this.activity = fragment.getHostActivity();
        if (showOrdered) {
            // Pages are inflated without a parent and attached only in instantiateItem; the casts
            // require these layouts' roots to be those page types, or construction throws
            // ClassCastException.
            pages.add((OrderSongPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.order_song_page, null));
        }
        pages.add((NewQueueLayout) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.new_queue_layout, null));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setChatFragment(fragment);
        }

    }

    public void setOrderCount(int count) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof OrderSongPage) {
                ((OrderSongPage) pages.get(i)).setCurrentTab(count);
            }
        }
    }

    /**
     * Applies mode, id, count and edit flag to the pages in that order.
     */
    public void refresh(int newPage, long anchorId, int size, boolean showEditButton) {
        setPageMode(newPage);
        setAnchorId(anchorId);
        setSongCount(size);
        setEditable(showEditButton);
    }


    public void setPageMode(int pageMode) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setPageType(pageMode);
        }
    }

    public void setAnchorId(long id) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setSessionId(id);
        }
    }

    /**
     * Stops at the first queue page found, so at most one is updated.
     */
    public void setEditable(boolean editable) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof NewQueueLayout) {
                ((NewQueueLayout) pages.get(i)).showEditButton(editable);
                break;
            }

        }
    }

    public void setSongCount(int size) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).onStateChanged(size);
        }
    }

    public void resumePages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).loadData();
        }
    }

    /**
     * Out-of-range indexes, e.g. -1 or the page count, are ignored.
     */
    public void onPageSelected(int selectedPage) {
        if (selectedPage >= 0 && selectedPage < pages.size()) {
            pages.get(selectedPage).onShow();
        }
    }

    public void onPageDeselected(int selectedPage) {
        if (selectedPage >= 0 && selectedPage < pages.size()) {
            pages.get(selectedPage).onHide();
        }
    }

    public void pauseAll() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).onResume();
        }
    }


    // Forces the pager to rebuild its pages on every data change.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;

    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View item = (View) object;
        container.removeView(item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is reused each time, so it must have been removed by destroyItem
        // before it can be added to a container again.
        final View view = pages.get(position);
        container.addView(view);
        return view;
    }

    /**
     * Afterwards the count is 0 and nothing in this adapter builds the pages again.
     */
    public void releasePages() {
        Iterator<AbsSongPage> iterator = pages.iterator();
        while (iterator.hasNext()) {
            AbsSongPage page = iterator.next();
            page.destroy();
        }
        pages.clear();
        notifyDataSetChanged();

    }
}
