/*
 * Feeds a ViewPager with song page views that are all inflated once in the constructor and then
 * reused. There are always the order page and the ordered-list page, plus a history page when
 * groupType is 1. Each page gets the group type and the chat fragment. Page lifecycle calls (show,
 * hide, selection, data loading) are forwarded by position and ignored when out of range.
 * destroyPages releases and drops every page, and because getItemPosition returns POSITION_NONE,
 * the pager then removes all the page views it holds.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.AbsKtvSongPage;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.KtvOrderSongPage;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.KtvSongHistoryPage;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page.KtvSongOrderedPage;

import java.util.ArrayList;

public class OrderSongPagerAdapter extends PagerAdapter {
    private final ArrayList<AbsKtvSongPage> pages = new ArrayList<>();
    private final AbsBaseActivity activity;

    /**
     * 创建各页面
     *
     * @param chatFragment
     * @param groupType    为 1 时增加历史页
     */
    public OrderSongPagerAdapter(KuQunChatFragment chatFragment, int groupType) {
        this.activity = chatFragment.getBaseActivity();
        // Pages are inflated without a parent. The ViewPager becomes their parent in
        // instantiateItem and they are detached again in destroyItem.
        pages.add((KtvOrderSongPage) LayoutInflater.from(activity).inflate(R.layout.ku_fragment_room_ktv_ordered_tab_song_order, null));
        pages.add((KtvSongOrderedPage) LayoutInflater.from(activity).inflate(R.layout.ku_fragment_room_ktv_ordered_tab_song_list, null));
        if (groupType == 1) {
            pages.add((KtvSongHistoryPage) LayoutInflater.from(activity).inflate(R.layout.ku_fragment_room_ktv_ordered_tab_song_history, null));
        }
        // Configuration runs after every page has been added, so the optional history page is set
        // up the same way as the others.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setSongType(groupType);
            pages.get(i).setChatFragment(chatFragment);
        }
    }

    /**
     * 刷新每一个数据
     */
    public void pauseAllPages() {
        // Calls loadData on every page, in pager order.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).loadData();
        }
    }

    /**
     * 显示
     *
     * @param position
     */
    public void showPage(int position) {
        // Out-of-range positions are ignored, so these calls do nothing once destroyPages has
        // emptied the list.
        if (position >= 0 && position < pages.size()) {
            pages.get(position).restoreState();
        }
    }

    /**
     * 隐藏
     *
     * @param position
     */
    public void hidePage(int position) {
        if (position >= 0 && position < pages.size()) {
            pages.get(position).saveState();
        }
    }

    /**
     * 选中状态
     *
     * @param position
     * @param selected
     */
    public void setPageSelected(int position, boolean selected) {
        if (position >= 0 && position < pages.size()) {
            pages.get(position).onPageVisibilityChanged(selected);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view serves as its own key object, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance is added every time. ViewGroup.addView throws if the child
        // already has a parent, so destroyItem must have removed it first.
        View pageView = pages.get(position);
        container.addView(pageView);
        return pageView;
    }

    public void destroyPages() {
        for (AbsKtvSongPage page : pages) {
            page.release();
        }
        // Clearing before notifying makes getCount return 0. Together with POSITION_NONE, this
        // makes the pager discard every current page.
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every item is reported as gone whenever the adapter is notified, so the pager rebuilds
        // all page views.
        return POSITION_NONE;
    }
}
