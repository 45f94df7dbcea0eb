/*
 * Shows a list of PromotionEntity banners in an auto-scrolling PromotionBannerContainer inside a
 * home-list row. bind passes the data in, shows or hides the container, and installs click and
 * scroll callbacks that forward to listeners registered through the two setters. Those listener
 * fields are read when a callback fires, so the setters may be called before or after bind. When
 * the adapter's category id is 31003, clicks are reported, and each banner name is reported as
 * shown at most once per holder.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.modul.livehall.helper.PromotionBannerAdapter;
import com.zaltatro.dorvatia.modul.livehall.ui.PromotionBannerContainer;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PromotionBannerHolder extends RecyclerView.ViewHolder {

    public interface BannerClickListener {

        void onItemClick(int position, PromotionEntity data);
    }

    /** 是否上报横幅统计 */
    private boolean statsEnabled = false;
    private HomeListAdapter adapter;
    private PromotionBannerContainer bannerContainer;
    private PromotionBannerAdapter bannerAdapter;
    private List<PromotionEntity> promotions;
    private BannerGallery.OnScrollListener bannerListener;
    private BannerClickListener listener;
    /**
     * Names already reported as shown. The set is never cleared here, so a name is reported once
     * for the life of the holder, even across rebinds.
     */
    private Set<String> shownNames = new HashSet<>();

    public PromotionBannerHolder(HomeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        bannerContainer = itemView.findViewById(ResourceIds.ViewIds.promotionBannerContainer);
        // Stays hidden until bind receives a non-empty list.
        bannerContainer.setVisibility(View.GONE);
        bannerAdapter = new PromotionBannerAdapter();
        bannerContainer.setBannerAdapter(bannerAdapter);
        bannerContainer.setAutoScrollInterval(3000);
        // Decided once at construction; a later change of the adapter's category id is not picked
        // up.
        updateStatsFlag();
    }

    private void updateStatsFlag() {
        if (adapter != null) {
            statsEnabled = adapter.getCategoryId() == 31003;
        }
    }

    public void bind(List<PromotionEntity> data) {
        // The fixed 3.75 ratio applies only when the row view itself is the container.
        if (itemView instanceof PromotionBannerContainer) {
            ((PromotionBannerContainer) itemView).setAspectRatio(3.75F);
        }

        int size = 0;
        // Null data leaves the previous list in the container and in promotions, but size stays 0,
        // so the container is hidden below.
        if (data != null) {
            size = data.size();
            bannerContainer.setData(data);
            promotions = data;
        }

        if (size > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            // A new listener is installed on every non-empty bind and replaces the previous one.
            bannerContainer.setOnItemClickListener(new PromotionBannerContainer.OnItemClickListener() {

                @Override
                public void onItemClick(int position, Object data) {
                    if (data instanceof PromotionEntity) {
                        PromotionEntity _data = (PromotionEntity) data;
                        if (listener != null) {
                            listener.onItemClick(position, _data);
                        }

                        //统计
                        if (statsEnabled) {
                            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_sp_banner_click", _data.name);
                        }
                    }
                }
            });

            BannerGallery gallery = itemView.findViewById(ResourceIds.ViewIds.bannerGallery);
            if (gallery != null) {
                gallery.setOnScrollListener(new BannerGallery.OnScrollListener() {
                    @Override
                    public void onScroll(boolean b, int i) {

                        // Shown statistics are tracked only while a scroll listener is registered,
                        // because the tracking sits inside this check.
                        if (bannerListener != null) {
                            // 统计
                            if (statsEnabled && bannerAdapter != null) {
                                // The adapter's current position is used as the real index into
                                // promotions, not the gallery's selected position, which the log
                                // line prints next to it.
                                int realPosition = bannerAdapter.getCurrentPosition();
                                AppLog.debug("PromotionBannerHolder", "SelectedItemPosition: " + gallery.getSelectedItemPosition() + ", real: " + bannerAdapter.getCurrentPosition());
                                trackBannerShow(realPosition);
                            }

                            bannerListener.onScroll(b, i);
                        }
                    }
                });
            }

            // 添加顶部间距
            int pos = getAdapterPosition();
            if (pos >= 0) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams _lp = ((ViewGroup.MarginLayoutParams) lp);
                    // The first row gets half the vertical spacing by integer division. For a
                    // spacing of 21 px, row 0 gets 10 and every other row gets 21.
                    if (pos == 0) {
                        _lp.topMargin = MainFrameSpacing.getVerticalSpacing() / 2;
                    } else {
                        _lp.topMargin = MainFrameSpacing.getVerticalSpacing();
                    }
                    itemView.setLayoutParams(_lp);
                }
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void trackBannerShow(int realPosition) {
        // Out-of-range positions, including negative ones, and a null list are ignored.
        if (promotions != null && realPosition >= 0 && realPosition < promotions.size()) {
            String name = promotions.get(realPosition).name;
            if (!shownNames.contains(name)) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_sp_banner_show", name);
                shownNames.add(name);
            }
        }
    }

    public void setClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    public void setScrollListener(BannerGallery.OnScrollListener listener) {
        bannerListener = listener;
    }
}
