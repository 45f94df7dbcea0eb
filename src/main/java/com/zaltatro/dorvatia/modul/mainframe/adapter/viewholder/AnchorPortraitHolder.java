/*
 * Binds an anchor item onto a HomePortraitSubView card. The nickname goes into the badge title
 * together with the official-singer flag and singer extension data. The cover is loaded through
 * CategoryCoverHelper using one CoverConfig per holder, and each bind with non-null data
 * recomputes that config's cross-fade flag.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.modul.category.entity.CoverConfig;
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder;
import com.zaltatro.dorvatia.modul.mainframe.helper.ViewVisibilityGroups;

import java.util.Arrays;

/**
 * 主播头像卡片 ViewHolder
 */
public class AnchorPortraitHolder extends PortraitCategoryViewHolder<CategoryAnchorItem> {

    /**
     * One config per holder, reused across binds; only its cross-fade flag is changed here.
     */
    private CoverConfig coverConfig = new CoverConfig(true);

    public AnchorPortraitHolder(HomePortraitSubView subView) {
        super(subView);
    }

    @Override
    protected void bindItem(CategoryAnchorItem item) {
        SingerNameBinder.setNameWithLevel(
            subView.getBadgeTitle(),
            item.getNickName(),
            item.isOfficialSinger(),
            item.getSingerExt()
        );
    }

    @Override
    protected void bindExtras(CategoryAnchorItem data, CategoryConfig config) {
        // With null data the cross-fade flag keeps the value from the previous bind, and the cover
        // loader is still called with null.
        if (data != null) {
            // Cross-fade needs both the global gesture flag and the item's own isLocalCoverFade;
            // if either is false the result is false.
            coverConfig.setCrossFade(RoomScaleHelper.isGestureFlagEnabled() && data.isLocalCoverFade);
        }

        CategoryCoverHelper.loadAnchorCoverWithConfig(
            data,
            subView.getCoverImage(),
            ViewVisibilityGroups.createVisibilityGroup(itemView, Arrays.asList(
                ResourceIds.ViewIds.coverGroupPrimary,
                ResourceIds.ViewIds.coverGroupSecondary
            )),
            coverConfig
        );
    }
}
