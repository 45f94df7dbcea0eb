/*
 * Lays out a HomeCategorySubView room card at a fixed 16:9 ratio, whatever the room's own scale,
 * by overriding hooks of HomeCategoryViewHolder. bind switches the config to simple negative mode
 * before the base bind runs. bindScale only loads the cover, and onBindExtra sets the card's left,
 * right and top margins to the shared horizontal spacing.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.widget.HomeCategorySubView;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;

public class WideRoomViewHolder extends HomeCategoryViewHolder {

    public WideRoomViewHolder(HomeCategorySubView subView) {
        super(subView);
    }

    @Override
    protected void updateScale() {
        // The container with its cover and the negative view both get the 16:9 ratio with the same
        // trailing arguments. The negative view call passes no item view and no cover.
        RoomScale scale = new RoomScale(16, 9);
        CoverLayoutHelper.layoutViewsByRatio(itemView, getSubView().getContainer(), getSubView().getCoverView(), scale,
                2, 2);
        CoverLayoutHelper.layoutViewsByRatio(null, getSubView().getNegativeView(), null, scale, 2, 2);
    }

    @Override
    public void bind(HomeRoom info, int index, CategoryConfig config) {
        // The config is changed in place before super.bind, so the flag is already set during the
        // base binding. A null config is passed through as is.
        if (config != null) {
            config.setSimpleNegativeMode(true);
        }
        super.bind(info, index, config);
    }

    @Override
    protected void bindScale(HomeRoom info, CategoryConfig config) {
        CategoryCoverHelper.loadRoomCover(info, getSubView().getCoverView());
    }

    @Override
    protected void onBindExtra(HomeRoom info, int index) {
        int spacing = MainFrameSpacing.getHorizontalSpacing();
        if (getSubView() != null) {
            // The cast expects the sub view to already carry margin layout params. The bottom
            // margin is reset to 0 on every bind.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getSubView().getLayoutParams();
            lp.leftMargin = spacing;
            lp.rightMargin = spacing;
            lp.topMargin = spacing;
            lp.bottomMargin = 0;
            getSubView().setLayoutParams(lp);
        }
    }
}
