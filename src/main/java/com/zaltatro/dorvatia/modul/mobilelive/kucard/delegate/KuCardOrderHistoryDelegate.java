package com.zaltatro.dorvatia.modul.mobilelive.kucard.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.ui.KuCardStarOrderHistorySubView;

import java.util.ArrayList;
import java.util.List;

public class KuCardOrderHistoryDelegate extends AnimationParams implements View.OnClickListener {
    private View contentView;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private OrderHistoryPagerAdapter pagerAdapter;
    private KuCardStarOrderHistorySubView firstSubView;
    private KuCardStarOrderHistorySubView secondSubView;
    private List<KuCardStarOrderHistorySubView> subViews = new ArrayList<>();
    private int currentPosition = 0;

    public KuCardOrderHistoryDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void destroy() {
        super.destroy();
        KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView = this.firstSubView;
        if (kuCardStarOrderHistorySubView != null) {
            kuCardStarOrderHistorySubView.onDestroy();
            this.firstSubView = null;
        }
        KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView2 = this.secondSubView;
        if (kuCardStarOrderHistorySubView2 != null) {
            kuCardStarOrderHistorySubView2.onDestroy();
            this.secondSubView = null;
        }
    }

    @Override
    protected View createContentView() {
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_mobile_live_kucard_order_history, (ViewGroup) null);
            initViews(this.contentView);
        }
        return this.contentView;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.tryAcquire300ms() && view.getId() == R.id.fa_top_left_layout) {
            dismissDialog();
        }
    }

    public void showHistory() {
        if (this.dialog == null) {
            this.dialog = createDialog(-1, DisplayUtils.dp2px(getContext(), 420.0f));
        }
        show();
    }

    private void initViews(View view) {
        view.findViewById(R.id.fa_top_left_layout).setOnClickListener(this);
        this.viewPager = (ViewPager) view.findViewById(R.id.fa_tab_viewpager);
        this.tabLayout = (SmartTabLayout) view.findViewById(R.id.fa_tab_group);
        this.tabLayout.setTabViewSelectTextBold(false);
        this.pagerAdapter = new OrderHistoryPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                KuCardOrderHistoryDelegate.this.currentPosition = i;
                if (KuCardOrderHistoryDelegate.this.subViews != null) {
                    for (int i2 = 0; i2 < KuCardOrderHistoryDelegate.this.subViews.size(); i2++) {
                        if (i2 == i) {
                            KuCardOrderHistoryDelegate.this.subViews.get(i2).onShow();
                        } else {
                            KuCardOrderHistoryDelegate.this.subViews.get(i2).onHide();
                        }
                    }
                }
            }
        });
        this.viewPager.setCurrentItem(this.currentPosition);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (this.subViews.size() > this.currentPosition) {
            KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView = this.subViews.get(this.currentPosition);
            if (kuCardStarOrderHistorySubView != null) {
                kuCardStarOrderHistorySubView.onResume();
            }
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (this.subViews.size() > this.currentPosition) {
            KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView = this.subViews.get(this.currentPosition);
            if (kuCardStarOrderHistorySubView != null) {
                kuCardStarOrderHistorySubView.onPause();
            }
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView = this.firstSubView;
        if (kuCardStarOrderHistorySubView != null) {
            kuCardStarOrderHistorySubView.onHide();
        }
        KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView2 = this.secondSubView;
        if (kuCardStarOrderHistorySubView2 != null) {
            kuCardStarOrderHistorySubView2.onHide();
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        if (this.subViews.size() > this.currentPosition) {
            KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView = this.subViews.get(this.currentPosition);
            if (kuCardStarOrderHistorySubView != null) {
                kuCardStarOrderHistorySubView.onShow();
            }
        }
    }

    private class OrderHistoryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return i == 0 ? "" : "";
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            KuCardStarOrderHistorySubView kuCardStarOrderHistorySubView;
            if (i == 0) {
                if (KuCardOrderHistoryDelegate.this.firstSubView == null) {
                    KuCardOrderHistoryDelegate.this.firstSubView = new KuCardStarOrderHistorySubView(KuCardOrderHistoryDelegate.this.getActivity(), 0, 0);
                }
                kuCardStarOrderHistorySubView = KuCardOrderHistoryDelegate.this.firstSubView;
                KuCardOrderHistoryDelegate.this.subViews.add(0, kuCardStarOrderHistorySubView);
            } else {
                if (KuCardOrderHistoryDelegate.this.secondSubView == null) {
                    KuCardOrderHistoryDelegate.this.secondSubView = new KuCardStarOrderHistorySubView(KuCardOrderHistoryDelegate.this.getActivity(), 1, 0);
                }
                kuCardStarOrderHistorySubView = KuCardOrderHistoryDelegate.this.secondSubView;
                KuCardOrderHistoryDelegate.this.subViews.add(KuCardOrderHistoryDelegate.this.secondSubView);
            }
            View pageView = kuCardStarOrderHistorySubView.getView();
            viewGroup.addView(pageView);
            if (i == 0) {
                kuCardStarOrderHistorySubView.onShow();
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }
}
