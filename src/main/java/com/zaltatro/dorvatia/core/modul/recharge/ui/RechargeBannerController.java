package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.CircleIndicator;
import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.recharge.adapter.RechargeBannerAdapter;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeBannerEntity;
import com.zaltatro.dorvatia.core.protocol.recharge.RechargeBannerProtocol;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;

import java.util.List;

/**
 * 充值页面的banner相关逻辑
 */
public class RechargeBannerController {
    private BaseActivity activity;
    private View container;
    private BannerGallery gallery;
    private RechargeBannerAdapter adapter;
    private CircleIndicator indicator;
    private List<RechargeBannerEntity> banners;

    public RechargeBannerController(BaseActivity activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    private void showBanners(List<RechargeBannerEntity> banners) {
        if (banners == null || banners.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        int screenWidth = DisplayUtils.getScreenWidth((Context) activity);
        int height = (int) (screenWidth * 80.f / 474.f + 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        container.setLayoutParams(lp);

        gallery = (BannerGallery) container.findViewById(R.id.banner);

        indicator = (CircleIndicator) container.findViewById(R.id.fa_circle_indicator);
        indicator.setNormalColor(Color.parseColor(""));
        indicator.setSelectedColor(Color.parseColor(""));
        gallery.setLongClickable(false);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                RechargeBannerEntity item = adapter.getBanner(position);
                ApplicationController.openRechargeBanner(activity, item);
            }
        });

        adapter = new RechargeBannerAdapter(activity, banners);
        gallery.setAdapter(adapter);
        LinearLayout bg = (LinearLayout) container.findViewById(R.id.fa_root_layout);
        gallery.setParentView(bg);

        if (banners.size() == 1) {
            // 只有一张图时停止自动滚动
            gallery.stopAutoScroll();
            gallery.setScrollEnabled(false);
        } else {
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    updateSelectedBanner();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            gallery.setSelection(banners.size() * 1000);
            updateSelectedBanner();
        }
    }

    /** 根据gallery选中位置更新指示器 */
    private void updateSelectedBanner() {
        if (adapter == null) {
            return;
        }
        int pos = gallery.getSelectedItemPosition();
        int position = adapter.getRealPosition(pos);
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        if (adapter == null) {
            return;
        }
        indicator.update(banners.size(), position);
    }

    /** 从服务器上获取banner信息 */
    public void loadBanners() {
        RechargeBannerProtocol getHttpBanner = new RechargeBannerProtocol(activity);
        getHttpBanner.request(new CountListCallback<RechargeBannerEntity>("", "activityList") {
            @Override
            public void onCountedPageLoaded(int count, List<RechargeBannerEntity> banners) {
                RechargeBannerController.this.banners = banners;
                showBanners(banners);
            }

            @Override
            public void onFail(Integer st, String msg) {
                // 获取失败，不显示banner
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /** 停止banner的自动滚动 */
    public void stopAutoScroll() {
        if (gallery != null) {
            gallery.stopAutoScroll();
        }
    }
}
