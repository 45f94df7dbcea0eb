/*
 * Fills a HomePortraitSubView cell for a HomeRoom through hooks of PortraitCategoryViewHolder: the
 * singer name with level, the cover with its aspect ratio and mask background, and a spark count
 * badge. Each overridden hook forwards to a protected method of this class. The positioned hook
 * runs the base class's version first, then adds the badge only when the right title is not
 * visible.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.MusicTagRenderer;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder;
import com.zaltatro.dorvatia.modul.mainframe.helper.ViewVisibilityGroups;

import java.util.Arrays;

/**
 * Portrait room cell for HomeRoom items.
 */
public class PortraitRoomViewHolder extends PortraitCategoryViewHolder<HomeRoom> {

    public PortraitRoomViewHolder(HomePortraitSubView subView) {
        super(subView);
    }

    @Override
    protected void bindItem(HomeRoom info) {
        bindSinger(info);
    }

    @Override
    protected void bindExtras(HomeRoom info, CategoryConfig config) {
        bindConfig(info, config);
    }

    @Override
    protected void onBindExtra(HomeRoom info, int position, CategoryConfig config) {
        bindPositioned(info, position, config);
    }

    /**
     * Calls super.onBindExtra and not onBindExtra, because this class's override forwards back
     * here and would recurse without end.
     */
    protected void bindPositioned(HomeRoom info, int position, CategoryConfig config) {
        super.onBindExtra(info, position, config);
        showSpark(info);
    }

    private void showSpark(HomeRoom info) {
        TextView rightTitle = subView.getRightTitle();
        // A visible right title takes priority: the spark badge is not set at all, and the lazy
        // label keeps what it had.
        if (rightTitle != null && rightTitle.getVisibility() == View.VISIBLE) {
            return;
        }

        MusicTagRenderer.setCountBadge(subView.getLazyLabel(), info.spark);
    }

    protected void bindSinger(HomeRoom info) {
        SingerNameBinder.setNameWithLevel(subView.getBadgeTitle(), info.getNickName(), info.isOfficialSinger(), info
                .getSingerExt());
    }

    protected void bindConfig(HomeRoom info, CategoryConfig config) {
        // Without a config or sub view, neither the scale nor the cover is touched.
        if (config == null || subView == null) {
            return;
        }

        RoomScale scale;
        // Display type 1 forces a 16:9 scale; any other type uses the room's own scale.
        if (config.getDisplayType() == 1) {
            scale = new RoomScale(16, 9);
        } else {
            scale = info.getScale();
        }

        // When room-list refresh is enabled, the alternate scale from MainFrameSpacing overrides
        // both choices above.
        if (LiveStreamPreloadConfig.isRoomListRefreshEnabled()) {
            scale = MainFrameSpacing.getAlternateScale();
        }

        applyScale(scale);

        // The cover loads with a visibility group made of the overlay view and overlay text, which
        // CategoryCoverHelper receives as its listener.
        CategoryCoverHelper.loadRoomCoverWithListener(info, subView.getCoverImage(), ViewVisibilityGroups
                .createVisibilityGroup(itemView, Arrays.asList(ResourceIds.ViewIds.coverOverlayView,
                        ResourceIds.ViewIds.coverOverlayText)));

        CategoryCoverHelper.setBackgroundByState(subView.getInfoPanel(), config.isShowCoverMask());
    }
}
