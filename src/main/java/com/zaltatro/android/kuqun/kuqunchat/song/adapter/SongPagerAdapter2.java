/*
 * Serves two song list pages, the order list and the ordered list, to a ViewPager. The pages are
 * inflated once in the constructor and are themselves the views the pager shows. Fragment calls
 * are relayed to the pages: type, session id, state, initData with loadData, and onResume go to
 * every page, while onShow and onHide go to one page by index. releasePages destroys and removes
 * all pages, then notifies the pager.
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
import com.zaltatro.android.kuqun.kuqunchat.song.page.OrderSongListSubPage;
import com.zaltatro.android.kuqun.kuqunchat.song.page.OrderedSongListSubPage;

import java.util.ArrayList;

public class SongPagerAdapter2 extends PagerAdapter {

    private final AbsBaseActivity activity;
    private final ArrayList<AbsSongPage> pages = new ArrayList<>();

    public SongPagerAdapter2(final KuQunChatFragment fragment) {
        this.activity = fragment.getBaseActivity();
        // Each cast needs that layout's root to be the named page class. Index 0 is the order list
        // and index 1 the ordered list, which the index-based methods rely on.
        pages.add((OrderSongListSubPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.order_song_list_page, null));
        pages.add((OrderedSongListSubPage) LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.ordered_song_list_page, null));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setChatFragment(fragment);
        }
    }

    //恢复页面状态
    public void restoreState(int mode, long sessionId, int state) {
        // State is applied last, after every page already holds the new type and session id.
        setPageMode(mode);
        setCurrentSong(sessionId);
        setPageState(state);
    }

    //刷新两个页面
    public void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).initData();
            pages.get(i).loadData();
        }
    }

    //通知已点页状态改变
    public void reloadOrderedPage(int orderedListSize) {
        // The argument is used as a page index. With the constructor's order, only 1 reaches an
        // ordered list page and resets it.
        if (orderedListSize >= 0 && orderedListSize < pages.size()) {
            if (pages.get(orderedListSize) instanceof OrderedSongListSubPage) {
                ((OrderedSongListSubPage) (pages.get(orderedListSize))).reset();
            }
        }
    }

    //设置页面类型
    public void setPageMode(int mode) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setPageType(mode);
        }
    }

    //设置正在演唱歌曲
    public void setCurrentSong(long sessionId) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setSessionId(sessionId);
        }
    }

    //设置页面状态
    public void setPageState(int state) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).onStateChanged(state);
        }
    }

    //页面显示
    public void loadPage(int index) {
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onShow();
        }
    }

    //页面隐藏
    public void refreshPage(int index) {
        // Calls onHide on the page at that index. Out-of-range indexes are ignored.
        if (index >= 0 && index < pages.size()) {
            pages.get(index).onHide();
        }
    }

    //页面重新显示
    public void resumePages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).onResume();
        }
    }

    //回收页面
    public void releasePages() {
        for (AbsSongPage page : pages) {
            page.destroy();
        }
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbsSongPage page = pages.get(position);
        // Adds the stored page view itself, so the page must have no parent at this point.
        // destroyItem removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged. After
        // releasePages empties the list, this removes all page views.
        return POSITION_NONE;
    }
}
