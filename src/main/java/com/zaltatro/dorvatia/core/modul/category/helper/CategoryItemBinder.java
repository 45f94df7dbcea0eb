package com.zaltatro.dorvatia.core.modul.category.helper;

import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.widget.CategorySubView;

/**
 * Fills a category list's anchor card (CategorySubView) from an anchor.
 */
public class CategoryItemBinder {

    private CategoryItemBinder() {
    }

    public static void setItemWidth(CategorySubView view, int width) {
        if (view != null) {
            view.setItemWidth(width);
        }
    }

    /**
     * Shows the anchor's cover, name and viewer count. The list position is kept as the view's
     * tag, which the list's click handler reads.
     */
    public static void bindAnchor(int position, CategorySubView view, CategoryAnchorInfo anchor) {
        if (view == null || anchor == null) {
            return;
        }
        view.setTag(position);
        ImageLoader.with(view.getContext()).load(anchor.getImgPath()).into(view.getCoverView());
        view.getNameView().setText(anchor.getNickName());
        view.getCountView().setText(String.valueOf(anchor.getViewerNum()));
    }

    /**
     * Shows the red-packet mark while the helper is on and the anchor's room has a red packet;
     * hide keeps it hidden.
     */
    public static void bindRedPacket(CategorySubView view, CategoryAnchorInfo anchor, RedPacketHelper helper, boolean hide) {
        if (view == null) {
            return;
        }
        boolean show = !hide && anchor != null && helper != null && helper.isEnabled() && helper.hasRedPacket(anchor.getKugouId());
        view.getRedPacketView().setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
