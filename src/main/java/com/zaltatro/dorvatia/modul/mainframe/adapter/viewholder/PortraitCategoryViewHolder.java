/*
 * Abstract base for portrait category cells bound from CategoryBaseInfo subtypes. bind stores the
 * config and then runs a fixed sequence of steps. Subclasses must supply bindItem and bindExtras,
 * and may add onBindExtra and onBindComplete. roomScale remembers the last cover ratio, so
 * updateScale skips layout for an equal ratio unless forced, as it is after fold changes.
 * bindPartData reuses the config saved by the last full bind to refresh only the title and
 * real-time icons.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryHotViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.ThumbnailPairLoader;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;

import java.util.ArrayList;

public abstract class PortraitCategoryViewHolder<T extends CategoryBaseInfo> extends BaseViewHolder implements
        FollowViewHolder, CategoryViewHolder {
    protected HomePortraitSubView subView;
    protected RoomScale roomScale;
    /**
     * Copied from the data in bindRoomInfo and returned by getSpanIndex.
     */
    protected int spanIndex;
    /**
     * Saved at the start of bind because bindTitle reads this field, not a parameter. It stays
     * null until the first bind, which bindTitle checks for.
     */
    protected CategoryConfig categoryConfig;

    /**
     * Applies the default ratio at construction. roomScale is still null here, so updateScale
     * always performs the layout.
     */
    public PortraitCategoryViewHolder(HomePortraitSubView itemView) {
        super(itemView);
        this.subView = itemView;
        applyScale(createDefaultScale());
    }

    @Override
    protected void onScreenFoldChanged2(Config newConfig) {
        super.onScreenFoldChanged2(newConfig);
        updateScale(this.roomScale, true);
    }

    public ViewGroup getContainer() {
        return subView.getContainer();
    }

    public View getCoverView() {
        return subView.getCoverImage();
    }

    public HomeNegativeView getNegativeView() {
        return subView.getNegativeView();
    }

    public View getTopView() {
        return subView.getPlaceholderView();
    }


    /**
     * The config must be non-null, since bindRoomInfo calls getCid on it. Every step runs in order
     * even for partial data; onBindComplete and the negative-view refresh come last.
     */
    public void bind(T data, int position, CategoryConfig categoryConfig) {
        this.categoryConfig = categoryConfig;
        bindRoomInfo(data, position, categoryConfig);
        bindLiveTag(data, categoryConfig);
        bindItem(data);
        bindExtras(data, categoryConfig);
        bindNewLabels(data, categoryConfig);

        bindBaseInfo(data);
        bindInfo(data);
        bindStatus(data, categoryConfig);

        onBindExtra(data, position, categoryConfig);
        onBindComplete();
        NegativeReportHelper.refreshNegativeView(subView);
    }

    /**
     * Chooses the alternate spacing scale when LiveStreamPreloadConfig.isRoomListRefreshEnabled()
     * is true, and the default one otherwise.
     */
    protected RoomScale createDefaultScale() {
        if (LiveStreamPreloadConfig.isRoomListRefreshEnabled()) {
            return MainFrameSpacing.getAlternateScale();
        } else {
            return MainFrameSpacing.getDefaultScale();
        }
    }

    protected void applyScale(RoomScale info) {
        updateScale(info, false);
    }

    /**
     * A null ratio falls back to the default. For example, after construction with the default
     * ratio, applyScale with an equal ratio returns at the equality check. A forced call with the
     * same ratio reaches the layout. roomScale is updated before the fold check, so it is
     * remembered even when FoldScaleHelper handles the layout itself.
     */
    protected void updateScale(RoomScale info, boolean force) {
        if (info == null) {
            info = createDefaultScale();
        }
        if (roomScale != null && info.isScaleEquals(roomScale) && !force) {
            return;
        }
        roomScale = info;

        if (FoldScaleHelper.applyDefaultScale(itemView, subView.getContainer(), subView.getCoverImage())) {
            return;
        }

        CoverLayoutHelper.layoutViewsAndHeight(itemView, subView.getContainer(), subView.getCoverImage(), roomScale, true);
    }

    /**
     * The title and both icons are hidden so that later steps decide again whether to show them on
     * a recycled cell. forceHidden is true only when the config's cid equals "30067";
     * TextUtils.equals gives false for a null cid.
     */
    protected void bindRoomInfo(T data, int position, CategoryConfig categoryConfig) {
        itemView.setTag(position);
        spanIndex = data.getItemSpanIndex();
        subView.getTitleText().setVisibility(View.GONE);
        subView.getRightIcon().setVisibility(View.GONE);
        subView.getLeftIcon().setVisibility(View.GONE);
        subView.setForceHidden(TextUtils.equals(categoryConfig.getCid(), String.valueOf(30067)));
        CoverLayoutHelper.setRoomLabel(subView.getLiveTag(), data.getRoomId(), data.kugouId, position, data.hasSvMp4(), data.isNowPk());
    }

    /**
     * Uses this holder's hashCode as a string, so each holder gets its own style key unless a
     * subclass overrides it.
     */
    protected String getTagKey() {
        return String.valueOf(hashCode());
    }

    /**
     * Renders a copy of data.tags into the title only, with no subtitle view and a 7 by 7 style
     * size.
     */
    protected void bindNewLabels(T data, CategoryConfig categoryConfig) {
        if (categoryConfig.isShowLable() && data.canShowNewLabel()) {
            MusicTagRenderer.renderTags(new ArrayList<>(data.tags),
                    subView.getTitleText(), null,
                    MusicTagRenderer.createStyleWithSize(getTagKey(), 7, 7));
        }
    }

    protected void bindLiveTag(T data, CategoryConfig categoryConfig) {
        CategoryViewHelper.bindCategoryTitle(data, categoryConfig, subView);
    }

    /**
     * Uses the title switcher when the saved config enables the new live title. Otherwise it uses
     * the marquee path, which also receives the rise view.
     */
    protected void bindTitle(CategoryBaseInfo data) {
        if (categoryConfig != null && categoryConfig.enableLiveTitleNew()) {
            CategoryViewHelper.hideAndBindSwitcher(data, categoryConfig, subView.getBottomBar(), subView.getTitleSwitcher());
        } else {
            CategoryViewHelper.bindMarqueeTitle(data, subView.getBottomBar(), subView.getTypeIcon(), subView.getNameText(), subView.getOverlayView(), subView.getCountText(), subView.getRiseView(), 22);
        }
    }

    private void bindRealTimeIcons(CategoryBaseInfo data) {
        ThumbnailPairLoader.loadThumbnails(subView.getRightIcon(), subView.getLeftIcon(), data.getRealTimeIcons(), 18);
    }

    /**
     * The hot layout is updated before its visibility is set.
     */
    @Override
    public void bindBaseInfo(CategoryBaseInfo data) {
        CategoryHotViewHelper.updateHotLayout(data, subView.getBadgeView(), subView.getContainerView(), subView.getBottomBar(), subView);
        CategoryHotViewHelper.updateHotVisibilityFromHolder(data, subView);
    }

    private void bindInfo(CategoryBaseInfo data) {
        bindTitle(data);
        bindRealTimeIcons(data);
    }

    private void bindStatus(T data, CategoryConfig categoryConfig) {
        NegativeReportHelper.updateNegativeViewVisibility(subView.getNegativeView(), subView.getInfoPanel(), data, categoryConfig);
    }

    protected abstract void bindItem(T data);

    protected abstract void bindExtras(T data, CategoryConfig categoryConfig);

    protected void onBindExtra(T data, int position, CategoryConfig categoryConfig) {
    }

    protected void onBindComplete() {
    }

    /**
     * Rebinds only the title and real-time icons, using the categoryConfig saved by the last full
     * bind.
     */
    @Override
    public void bindPartData(CategoryBaseInfo partData) {
        bindInfo(partData);
    }

    @Override
    public void resetTitleSwitcher(boolean animateToNormal) {
        // The switcher may be absent from the subview, so reset is called only when it exists.
        if (subView.getTitleSwitcher() != null) {
            subView.getTitleSwitcher().reset(animateToNormal);
        }
    }

    @Override
    public void refreshNegativeView() {
        NegativeReportHelper.refreshNegativeView(subView);
    }

    @Override
    public int getSpanIndex() {
        return spanIndex;
    }

}
