/*
 * Fills one home-category room cell (a HomeCategorySubView) from a HomeRoom and the category's
 * CategoryConfig. The cell is reset first, then each part is handed to a static helper: name,
 * tags, title, count badge, hot info, icons and negative view. The roomScale field holds the cover
 * ratio last laid out. updateScale applies it at construction and after fold changes, and
 * bindScale replaces it only when a room needs a different ratio. Subclasses can add work through
 * onBindExtra, which runs after the standard steps and before the negative view is refreshed.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.widget.HomeCategorySubView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryHotViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder;
import com.zaltatro.dorvatia.modul.mainframe.helper.ThumbnailPairLoader;
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;

import java.util.ArrayList;

public class HomeCategoryViewHolder extends BaseViewHolder {
    private HomeCategorySubView subView;
    /**
     * The cover aspect ratio last laid out. It is created as 1:1 by the constructor's updateScale
     * call, so bindScale can compare against it without a null check.
     */
    private RoomScale roomScale;

    /**
     * Lays the cover out with the default 1:1 ratio before any data arrives, so the cell already
     * has a size at its first measure.
     */
    public HomeCategoryViewHolder(HomeCategorySubView itemView) {
        super(itemView);
        this.subView = itemView;
        updateScale();
    }

    @Override
    protected void onScreenFoldChanged2(Config config) {
        super.onScreenFoldChanged2(config);
        updateScale();
    }

    protected HomeCategorySubView getSubView() {
        return this.subView;
    }

    public View getMainView() {
        return subView.getCountView();
    }

    public HomeNegativeView getNegativeView() {
        return subView.getNegativeView();
    }

    public View getBadgeView() {
        return subView.getPlaceholderView();
    }

    public View getCoverView() {
        return subView.getCoverView();
    }

    /**
     * bindRoomInfo runs before the null check so that a null room still stores its position tag
     * and hides the cell. After the check, bindTagView sets the negative view's visibility, and
     * the refresh call at the end runs only after that.
     */
    public void bind(HomeRoom room, int position, CategoryConfig config) {
        bindRoomInfo(room, position, config);
        if (room == null) {
            return;
        }
        bindNickname(room);

        bindScale(room, config);
        bindNewLabels(room, config);

        bindAvatar(room, config);
        bindSpark(room);
        bindBaseInfo(room);

        bindLabels(room);
        bindTagView(room, config);
        onBindExtra(room, position);
        NegativeReportHelper.refreshNegativeView(subView);
    }
    public void bindLabels(HomeRoom room) {
        bindTitle(room);
        bindIcons(room);
    }

    /**
     * If FoldScaleHelper.applyScale reports that it handled the layout, the CoverLayoutHelper path
     * is skipped. Otherwise the container and cover are laid out against itemView, and the
     * negative view is laid out alone with the same ratio.
     */
    protected void updateScale() {
        // The default is created lazily because the constructor's first call finds the field still
        // null.
        if (roomScale == null) {
            roomScale = new RoomScale(1, 1);
        }
        if (FoldScaleHelper.applyScale(roomScale, itemView, subView.getContainer(), subView.getCoverView(), subView.getNegativeView())) {
            return;
        }
        CoverLayoutHelper.layoutViews(itemView, (View) subView.getContainer(), (View) subView.getCoverView(), roomScale);
        CoverLayoutHelper.layoutViews((View) null, (View) subView.getNegativeView(), (View) null, roomScale);
    }

    private void bindTagView(HomeRoom room, CategoryConfig categoryConfig) {
        NegativeReportHelper.updateNegativeViewVisibility(subView.getNegativeView(), subView.getInfoPanel(), room, categoryConfig);
    }

    private void bindSpark(HomeRoom room) {
        MusicTagRenderer.setCountBadge(subView.getLazyLabel(), room.spark);
    }

    private void bindAvatar(HomeRoom room, CategoryConfig config) {
        CategoryViewHelper.bindCategoryTitle(room, config, subView);
        CategoryViewHelper.bindBottomLabel(room, config, subView.getLabelLayout());
    }

    /**
     * The position tag is set even for a null room. INVISIBLE rather than GONE keeps the empty
     * cell's space in the grid.
     */
    protected void bindRoomInfo(HomeRoom room, int position, CategoryConfig config) {
        subView.setTag(position);
        if (room == null) {
            subView.setVisibility(View.INVISIBLE);
            return;
        }
        final long roomId = room.getRoomId();
        // The room id is stored under the dx tag key only when it is nonzero. For a zero id, any
        // earlier value under that key is left in place.
        if (0 != roomId) {
            subView.setTag(ResourceIds.ViewIds.dx, roomId);
        }
        if (subView.getVisibility() != View.VISIBLE) {
            subView.setVisibility(View.VISIBLE);
        }
        // The optional title, icon, bar, overlay and hole views are hidden on every bind, so a
        // recycled cell shows nothing left from its previous room. The later bind steps receive
        // these views and decide again what to show.
        subView.getTitleText().setVisibility(View.GONE);
        subView.getSubtitleText().setVisibility(View.GONE);
        subView.getRightIcon().setVisibility(View.GONE);
        subView.getLeftIcon().setVisibility(View.GONE);
        subView.getBottomBar().setVisibility(View.GONE);
        subView.getOverlayView().setVisibility(View.GONE);
        subView.getTransparentHole().setVisibility(View.GONE);
        CoverLayoutHelper.setRoomLabel(subView.getLiveTagText(), room.roomId, position, room.hasSvMp4());
    }

    /**
     * Display type 1 forces a 16:9 cover; any other type uses the room's own scale. For example,
     * if the stored ratio is 1:1 and the type is 1, the ratios differ, so 16:9 is stored and laid
     * out. The next bind with type 1 skips the layout and only loads the cover. A null config
     * returns before the cover load.
     */
    protected void bindScale(HomeRoom room, CategoryConfig categoryConfig) {
        if (categoryConfig == null || subView == null) {
            return;
        }
        RoomScale scale;
        if (categoryConfig.getDisplayType() == 1) {
            scale = new RoomScale(16, 9);
        } else {
            scale = room.getScale();
        }
        if (!roomScale.isScaleEquals(scale)) {
            roomScale = scale;
            updateScale();
        }
        CategoryCoverHelper.loadRoomCover(room, subView.getCoverView());
    }

    protected void bindNickname(HomeRoom room) {
        SingerNameBinder.setNameAndLevelLabel(subView.getBadgeTitle(), subView.getBadgeSubtitle(), room.getNickName(), room.isOfficialSinger(), room.getSingerExt());
    }

    /**
     * 新角标
     */
    protected void bindNewLabels(HomeRoom room, CategoryConfig config) {
        // The config is dereferenced with no null check, so callers must pass a non-null config.
        // Both renderers receive the same copy of room.tags rather than the room's own list.
        if (config.isShowLable() && room.canShowNewLabel()) {
            ArrayList list = new ArrayList<>(room.tags);
            MusicTagRenderer.renderTags(list, subView.getTitleText(),
                    subView.getSubtitleText(), MusicTagRenderer.createStyle("StarRoomViewHolder"));
            MusicTagRenderer.showCoverBorder(list, subView.getTransparentHole());
        }
    }

    /**
     * bind passes a HomeRoom here, which is therefore a CategoryBaseInfo. The hot-view visibility
     * is updated before the right margin.
     */
    private void bindBaseInfo(CategoryBaseInfo data) {
        CategoryHotViewHelper.updateHotVisibilityFromHolder(data, subView);
        CategoryHotViewHelper.updateRightMargin(data, subView.getBadgeView(), subView);
    }

    protected void bindTitle(HomeRoom room) {
        CategoryViewHelper.bindMarqueeTitle(room, subView.getBottomBar(), subView.getTypeIcon(),
                subView.getNameText(), subView.getOverlayView(), subView.getCountText(),
                null, 13);
        CategoryViewHelper.syncTextVisibility(subView.getBottomBar(), subView.getDurationText(), room.label);
    }

    protected void bindIcons(HomeRoom room) {
        ThumbnailPairLoader.loadThumbnails(subView.getRightIcon(), subView.getLeftIcon(), room.getIcons(), 18);
    }

    /**
     * An empty hook. Subclasses add per-room work here; it runs after every standard step and
     * before the final negative-view refresh.
     */
    protected void onBindExtra(HomeRoom room, int position) {
    }
}
