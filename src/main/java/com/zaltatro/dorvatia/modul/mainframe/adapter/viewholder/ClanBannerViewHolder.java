/*
 * Hosts a ClanBannerContainer in a list row that is 60 dp tall and shows the container only when
 * there are banners. The constructor hides the container; bind passes the models to it and makes
 * it visible for a non-empty list.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.livehall.entity.ClanBannerEntity;
import com.zaltatro.dorvatia.modul.livehall.ui.ClanBannerContainer;

import java.util.List;

public class ClanBannerViewHolder extends RecyclerView.ViewHolder {

    ClanBannerContainer bannerContainer;

    public ClanBannerViewHolder(View itemView) {
        super(itemView);
        bannerContainer = itemView.findViewById(ResourceIds.ViewIds.clanBannerContainer);
        bannerContainer.setVisibility(View.GONE);
    }

    public void bind(List<ClanBannerEntity> models) {
        // Fresh layout params are built on every bind. They replace whatever the parent set, with
        // full width and the 60 dp height converted to pixels.
        int height = DisplayUtils.dp2px(itemView.getContext(), 60.0f);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, height);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(lp));

        int slotSize = 0;
        // A null list skips setBanners and hides the container. An empty list is still passed to
        // setBanners, but it is hidden too.
        if (models != null) {
            slotSize = models.size();
            bannerContainer.setBanners(models);
        }
        if (slotSize > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }
}
