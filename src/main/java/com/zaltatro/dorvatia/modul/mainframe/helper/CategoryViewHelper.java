/*
 * Static binding helpers for home-page room cards. Each takes an entity, a config and target
 * views, sets text and visibility, and returns early on null inputs. The category name and title
 * are shown only when the config switch and the room's own flag are both true.
 * updateVisibleSwitchers runs over the rows now on screen and lets at most two title switchers
 * auto-play.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.core.common.helper.AchieveEffectHelper;
import com.zaltatro.dorvatia.allinone.core.common.helper.SongNameHelper;
import com.zaltatro.dorvatia.allinone.watch.category.IntimacyRiseAnimView;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.PortraitCategoryViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.ui.HeaderViews;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeLiveTitleViewSwitcher;
import com.zaltatro.dorvatia.modul.mainframe.widget.LabelLaytouView;
import com.zaltatro.dorvatia.resource.ResourceIds;

public class CategoryViewHelper {

    /**
     * Always hides the suspension view and leaves all title content to the switcher.
     */
    public static void hideAndBindSwitcher(CategoryBaseInfo categoryInfo, CategoryConfig config,
                                           View titleSuspension, HomeLiveTitleViewSwitcher titleViewSwitcher) {
        titleSuspension.setVisibility(View.GONE);
        titleViewSwitcher.bindData(categoryInfo, config);
    }

    /**
     * rootContainer is passed as both container arguments to SongNameHelper.resetAndBind. A null
     * intimacyView only skips the show or hide step.
     */
    public static void bindMarqueeTitle(CategoryBaseInfo categoryInfo, View rootContainer, ImageView descSinger, TextView descSong,
                                        View descAvatarContainer, TextView descAvatar, IntimacyRiseAnimView intimacyView, float descContainerPadding) {
        SongNameHelper.resetAndBind(categoryInfo, rootContainer, rootContainer, descSinger, descSong,
                descAvatarContainer, descAvatar, needMarquee(categoryInfo), descContainerPadding);

        if (intimacyView != null) {
            // The intimacy view follows AchieveEffectHelper rather than needMarquee, so it can differ
            // from the marquee flag passed above.
            if (AchieveEffectHelper.INSTANCE.shouldShow(categoryInfo)) {
                intimacyView.show();
            } else {
                intimacyView.hide();
            }
        }
    }

    /**
     * 是否需要跑马灯
     *
     * @param hostInfo 主播信息
     * @return 是否需要
     */
    private static boolean needMarquee(CategoryBaseInfo hostInfo) {
        // True only when the home scroll-title flag is on, hostInfo and its label are non-null,
        // and the label asks for a marquee. Any missing piece gives false.
        return FAConstant.isHomeScrollTitleEnabled() && hostInfo != null && hostInfo.getLabelV2() != null ?
                hostInfo.getLabelV2().isTitleNeedMarquee() : false;
    }

    // 容器隐藏时才显示文本
    public static void syncTextVisibility(View container, TextView source, String sourceText) {
        if (container == null || source == null) {
            return;
        }
        int id = container.getVisibility();
        // Only GONE counts as hidden: an INVISIBLE container still hides the text view. A null
        // sourceText is shown as an empty string.
        boolean shouldShow = id == View.GONE;
        source.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (shouldShow) {
            source.setText(sourceText == null ? "" : sourceText);
        }
    }

    /**
     * 显示标签名称
     *
     * @param categoryInfo 房间信息
     * @param config    配置
     * @param categoryName 标签名称
     */
    public static void bindCategoryName(CategoryBaseInfo categoryInfo, CategoryConfig config, TextView categoryName) {
        if (categoryInfo == null || config == null || categoryName == null) {
            return;
        }
        // getCategory() is read only on this branch, after both flags have passed.
        if (config.isShowClassfiyView() && categoryInfo.isCategoryShow()) {
            categoryName.setText(categoryInfo.getCategory().getName());
            categoryName.setVisibility(View.VISIBLE);
        } else {
            if (categoryName.getVisibility() != View.GONE) {
                categoryName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断标签模块是否需要显示,并更新TitleView
     *
     * @param categoryBaseInfo 房间信息
     * @param config           配置
     * @param holder           Title的Holder
     */
    public static void bindCategoryTitle(CategoryBaseInfo categoryBaseInfo, CategoryConfig config, HeaderViews holder) {
        if (categoryBaseInfo == null || config == null || holder == null) {
            return;
        }
        // Any Throwable from reading or binding the holder's views is printed and swallowed, so
        // the views keep whatever state they had reached.
        try {
            applyCategoryTitle(categoryBaseInfo, config, holder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder's enter view is used as the category container, its count view shows the name and
     * its avatar view is the icon. If any of the four views is missing, nothing changes.
     */
    private static void applyCategoryTitle(CategoryBaseInfo categoryBaseInfo, CategoryConfig config, HeaderViews holder) {
        View categoryContainer = holder.getEnterView();
        TextView categoryName = holder.getCountView();
        ImageView categoryIcon = holder.getAvatarView();
        View anchorContainer = holder.getContainerView();
        if (categoryContainer == null || categoryName == null || categoryIcon == null || anchorContainer == null) {
            return;
        }
        if (config.isShowClassfiyView() && categoryBaseInfo.isCategoryShow()) {
            categoryName.setText(categoryBaseInfo.getCategory().getName());
            categoryName.setVisibility(View.VISIBLE);
            // Showing the category hides the anchor container and the icon. The else branch hides
            // only the category container and leaves those two as they were.
            anchorContainer.setVisibility(View.GONE);
            categoryIcon.setVisibility(View.GONE);
            if (categoryContainer.getVisibility() != View.VISIBLE) {
                categoryContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (categoryContainer.getVisibility() != View.GONE) {
                categoryContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断底部Label是否需要显示
     *
     * @param roomInfo 房间信息
     * @param config   配置
     * @param holder   房间底部Label的View
     */
    public static void bindBottomLabel(HomeRoom roomInfo, CategoryConfig config, LabelLaytouView holder) {
        if (roomInfo == null || config == null || holder == null) {
            return;
        }
        // When the label is shown, its tags come straight from roomInfo.gameTags.
        if (config.isShowBottomLabel()) {
            holder.setVisibility(View.VISIBLE);
            holder.bindTags(roomInfo.gameTags);
        } else {
            holder.setVisibility(View.GONE);
        }
    }

    /**
     * Starts at most two title switchers, counting only portrait rows that have one and sit at or
     * after the first completely visible position; every other switcher it finds is stopped.
     * Example: rows 3 to 8 visible, row 4 first complete. Row 3 is stopped, the first two
     * qualifying rows from 4 on start, and the rest stop.
     */
    public static void updateVisibleSwitchers(RecyclerView recyclerView, LinearLayoutManager lm) {
        if (lm == null) return;
        final int first = lm.findFirstVisibleItemPosition();
        final int last = lm.findLastVisibleItemPosition();
        // An empty list gives -1 for both positions. That passes this check, and after clamping to
        // 0 the loop runs zero times.
        if (first > last) return;
        int safeFirst = first < 0 ? 0 : first;

        final int firstComplete = lm.findFirstCompletelyVisibleItemPosition();
        final int lastComplete = lm.findLastCompletelyVisibleItemPosition();
        if (firstComplete > lastComplete) return;
        // When no row is fully visible, both complete positions are -1. The clamp to 0 then lets
        // every visible row compete for the two slots.
        int safeFirstComplete = firstComplete < 0 ? 0 : firstComplete;
        int startThreshold = safeFirstComplete + 1;

        int startedCount = 0;
        //包含边界情况
        for (int i = safeFirst; i <= last; i++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof PortraitCategoryViewHolder && vh.itemView != null) {
                HomeLiveTitleViewSwitcher titleViewSwitcher = vh.itemView.findViewById(
                        ResourceIds.ViewIds.title_view_switcher);
                if (titleViewSwitcher != null) {
                    if (i >= safeFirstComplete && startedCount < 2) {
                        startedCount++;
                        titleViewSwitcher.startAutoPlay();
                    } else {
                        titleViewSwitcher.stopAutoPlay();
                    }
                }
            }
        }
    }
}
