package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongListPresenter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongRankPresenter;

import java.util.ArrayList;
import java.util.List;

public class SongOrderTabView implements View.OnClickListener {
    private CloseCallback closeCallback;
    private Context context;
    private RadioGroup tabGroup;
    private SongTabHost.TabChangeListener tabChangeListener;
    private List<TabLifecycle> tabs = new ArrayList();
    private TabPagerAdapter topTabAdapter;
    private TextView tvAllSongOrderNewsFlag;
    private View vRefreshList;
    private View view;
    private ViewPager viewPager;
    private SongListPresenter mSongListPresenter;
    private SongRankPresenter mSongRankPresenter;

    public interface CloseCallback {
        void onClose();
    }

    public interface TabLifecycle {
        void onShow();

        void onHide();
    }

    public SongOrderTabView(Context context2, CloseCallback closeCallback2) {
        this.context = context2;
        this.closeCallback = closeCallback2;
        initViews(context2);
    }

    public void initViews(Context context2) {
        this.view = LayoutInflater.from(context2).inflate(AppResources.LayoutRes.layout_song_order_tab, null, false);
        this.vRefreshList = this.view.findViewById(AppResources.IdRes.refresh_list);
        this.vRefreshList.setOnClickListener(this);
        this.tvAllSongOrderNewsFlag = (TextView) this.view.findViewById(AppResources.IdRes.all_song_order_news_flag);
        this.viewPager = (ViewPager) this.view.findViewById(AppResources.IdRes.view_pager);
        this.topTabAdapter = new TabPagerAdapter();
        this.viewPager.setAdapter(this.topTabAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int i) {
                if (SongOrderTabView.this.tabChangeListener != null) {
                    SongOrderTabView.this.tabChangeListener.onTabChanged(i);
                }
                if (SongOrderTabView.this.tabs != null) {
                    for (int i2 = 0; i2 < SongOrderTabView.this.tabs.size(); i2++) {
                        if (i2 == i) {
                            SongOrderTabView.this.tabs.get(i2).onShow();
                        } else {
                            SongOrderTabView.this.tabs.get(i2).onHide();
                        }
                    }
                    if (i == SongOrderTabView.this.tabs.indexOf(SongOrderTabView.this.mSongListPresenter)) {
                        SongOrderTabView.this.vRefreshList.setVisibility(View.VISIBLE);
                    } else {
                        SongOrderTabView.this.vRefreshList.setVisibility(View.GONE);
                    }
                }
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        this.tabGroup = (RadioGroup) this.view.findViewById(AppResources.IdRes.tab_group);
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int i2;
                if (i == AppResources.IdRes.tab_song_list) {
                    i2 = SongOrderTabView.this.tabs.indexOf(SongOrderTabView.this.mSongListPresenter);
                } else {
                    i2 = SongOrderTabView.this.tabs.indexOf(SongOrderTabView.this.mSongRankPresenter);
                    if (!SongListManager.INSTANCE.isUserSongOrderTabHasShowed()) {
                        SongListManager.INSTANCE.setUserSongOrderTabShowed();
                        SongOrderTabView.this.tvAllSongOrderNewsFlag.setVisibility(View.GONE);
                    }
                }
                SongOrderTabView.this.viewPager.setCurrentItem(i2);
            }
        });
    }

    public void setTabChangeListener(SongTabHost.TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public View getRootView() {
        return this.view;
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public void pauseUserTab() {
        if (this.mSongListPresenter != null) {
            this.mSongListPresenter.refresh();
        }
    }

    public void requestOrderSongs() {
        SongListManager.INSTANCE.requestUserOrderSongs(this.context, LiveRoomInOneStaticCache.getRoomId3(), 1);
    }

    public void selectDefaultTab() {
        if (this.tabGroup != null) {
            this.tabGroup.check(AppResources.IdRes.tab_song_rank);
        }
    }

    public void syncTabSelection() {
        if (this.tabGroup != null && this.viewPager != null) {
            int currentItem = this.viewPager.getCurrentItem();
            if (this.tabs != null && currentItem != this.tabs.indexOf(this.mSongListPresenter)) {
                this.tabGroup.check(AppResources.IdRes.tab_song_list);
            }
        }
        if (this.mSongListPresenter != null) {
            this.mSongListPresenter.onShow();
        }
    }

    public void refreshAllOrders() {
        if (this.mSongRankPresenter != null) {
            this.mSongRankPresenter.refresh();
        }
    }

    public void onClick(View view2) {
        if (view2.getId() == AppResources.IdRes.refresh_list && this.closeCallback != null) {
            this.closeCallback.onClose();
        }
    }

    public void updateBadge(int i) {
        if (!SongListManager.INSTANCE.isUserSongOrderTabHasShowed()) {
            if (i <= 0) {
                this.tvAllSongOrderNewsFlag.setVisibility(View.GONE);
                return;
            }
            this.tvAllSongOrderNewsFlag.setVisibility(View.VISIBLE);
            if (i > 99) {
                this.tvAllSongOrderNewsFlag.setText("99+");
            } else {
                this.tvAllSongOrderNewsFlag.setText(String.valueOf(i));
            }
        }
    }

    public void refreshCounts() {
        if (this.mSongListPresenter != null) {
            this.mSongListPresenter.setRoomId(LiveRoomInOneStaticCache.getKugouId2());
        }
        if (this.mSongRankPresenter != null) {
            int roomId3 = LiveRoomInOneStaticCache.getRoomId3();
            if (roomId3 > 0) {
                this.mSongRankPresenter.setRoomId(roomId3);
            }
        }
    }

    public void onResume() {
    }

    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public CharSequence getPageTitle(int i) {
            return i == 0 ? "" : "";
        }

        public Object instantiateItem(ViewGroup viewGroup, int i) {
            long kugouId2;
            if (i == 0) {
                if (LiveRoomInOneStaticCache.shouldSkipKugouId()) {
                    kugouId2 = 0;
                } else {
                    LiveRoomInOneStaticCache.getUserId();
                    kugouId2 = LiveRoomInOneStaticCache.getKugouId2();
                }
                if (SongOrderTabView.this.mSongListPresenter == null) {
                    SongOrderTabView.this.mSongListPresenter = new SongListPresenter((FragmentActivity) SongOrderTabView.this.context, kugouId2);
                    SongOrderTabView.this.tabs.add(SongOrderTabView.this.mSongListPresenter);
                }
                viewGroup.addView(SongOrderTabView.this.mSongListPresenter.getView());
                if (SongOrderTabView.this.mSongListPresenter.getView() != null) {
                    SongOrderTabView.this.mSongListPresenter.getView().setTag(AppResources.IdRes.tag_position, Integer.valueOf(i));
                }
                return SongOrderTabView.this.mSongListPresenter.getView();
            }
            if (SongOrderTabView.this.mSongRankPresenter == null) {
                SongOrderTabView.this.mSongRankPresenter = new SongRankPresenter((FragmentActivity) SongOrderTabView.this.context, LiveRoomInOneStaticCache.getRoomId3());
                SongOrderTabView.this.tabs.add(SongOrderTabView.this.mSongRankPresenter);
            }
            viewGroup.addView(SongOrderTabView.this.mSongRankPresenter.getView());
            if (SongOrderTabView.this.mSongRankPresenter.getView() != null) {
                SongOrderTabView.this.mSongRankPresenter.getView().setTag(AppResources.IdRes.tag_position, Integer.valueOf(i));
            }
            return SongOrderTabView.this.mSongRankPresenter.getView();
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }
}
