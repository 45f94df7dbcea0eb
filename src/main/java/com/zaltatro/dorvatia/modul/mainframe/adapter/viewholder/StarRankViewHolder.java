/*
 * Shows a three-slot rank strip with a title. The whole item is one click target, and where it
 * leads is chosen by the jumpType received in the last bind with data. bind sorts the entity's
 * list by rank and fills the slots in order. Slots with no entry are hidden, and an entity without
 * items hides the whole strip. The jumpType and jumpUrl fields are written in bind and read by the
 * click listener, and each accepted click also logs an event carrying the current title text.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarRankEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarRankEntity.RankItemEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.Collections;
import java.util.List;

public class StarRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * A fixed set of three slots; after sorting, slot i shows the i-th entry of the list.
     */
    RankItemHolder[] rankItems = new RankItemHolder[3];
    TextView titleView;

    /**
     * -1 means there is no target, so clicks do nothing before the first bind with data. A later
     * empty bind hides the view but keeps the previous values.
     */
    private int jumpType = -1;
    private String jumpUrl = "";

    public StarRankViewHolder(View itemView) {
        super(itemView);
        rankItems[0] = new RankItemHolder(itemView.findViewById(ResourceIds.ViewIds.mr));
        rankItems[1] = new RankItemHolder(itemView.findViewById(ResourceIds.ViewIds.mq));
        rankItems[2] = new RankItemHolder(itemView.findViewById(ResourceIds.ViewIds.mp));
        titleView = itemView.findViewById(ResourceIds.ViewIds.lw);

        // The listener is set once here and reads jumpType, jumpUrl and the title text when the
        // click happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rejected by ClickThrottle.tryAcquire500ms are dropped before any routing
                // or logging.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                if (jumpType == -1) {
                    return;
                }
                // Type 1 opens jumpUrl in a browser page when it is non-empty, and type 2 starts
                // an activity by a fixed id. Any other value other than -1 routes nowhere but
                // still logs the click, as does type 1 with an empty URL.
                if (jumpType == 1) {
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        DorvatiaRouter.showBrowserPage(v.getContext(), jumpUrl);
                    }
                } else if (jumpType == 2) {
                    FARouterManager.getInstance().startActivity(
                            v.getContext(),
                            864717441);
                }
                String title = titleView != null ? String.valueOf(titleView.getText()) : "";
                StatisticsEvents.onEvent(v.getContext(), "fx_ranking_area_click", title);
            }
        });
    }
    public void bind(StarRankEntity info) {
        List<RankItemEntity> rankList;
        if (info == null || info.list == null || CollectionUtils.isEmpty(info.list)) {
            itemView.setVisibility(View.GONE);
            return;
        }
        this.jumpType = info.jumpType;
        this.jumpUrl = info.jumpUrl;
        rankList = info.list;
        itemView.setVisibility(View.VISIBLE);
        // Sorts info.list in place, so the caller's entity is reordered too. For example, ranks 3,
        // 2, 1 become 1, 2, 3.
        Collections.sort(rankList, (rankItemEntity, t1) -> compareRank(rankItemEntity, t1));
        // For example, a five-entry list fills the three slots with the three lowest ranks. A
        // two-entry list leaves the third slot hidden, because getRankItem returns null for it.
        for (int i = 0; i < rankItems.length; i++) {
            RankItemHolder itemHolder = rankItems[i];
            if (itemHolder == null) {
                continue;
            }
            RankItemEntity data = getRankItem(i, rankList);
            itemHolder.bind(data);
        }

        // An empty title clears the text, so a recycled holder does not keep an old title.
        if (TextUtils.isEmpty(info.title)) {
            titleView.setText("");
        } else {
            titleView.setText(info.title);
        }

    }

    // Orders by rank value, lowest first
    private static int compareRank(StarRankEntity.RankItemEntity rankItemEntity, StarRankEntity.RankItemEntity t1) {
        if (rankItemEntity == null || t1 == null) {
            return 0;
        } else {
            return rankItemEntity.rank - t1.rank;
        }
    }

    /**
     * Returns null for an empty list or an index past the end, which hides that slot.
     */
    private RankItemEntity getRankItem(int index, List<RankItemEntity> rankItemEntities) {
        if (CollectionUtils.isEmpty(rankItemEntities)) {
            return null;
        }
        if (index >= rankItemEntities.size()) {
            return null;
        }
        RankItemEntity rankItemEntity = rankItemEntities.get(index);
        return rankItemEntity;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * One slot of the strip: a root view, an avatar, and a rank badge.
     */
    static class RankItemHolder {
        View rootView;
        ImageView avatarView;
        ImageView rankIconView;

        public RankItemHolder(View rootView) {
            this.rootView = rootView;
            avatarView = rootView.findViewById(ResourceIds.ViewIds.lx);
            rankIconView = rootView.findViewById(ResourceIds.ViewIds.lv);
        }

        /**
         * Ranks 1 to 3 map to their badge images; any other rank gets 0, which gives the badge no
         * image resource.
         */
        private int getRankIconRes(int rank) {
            switch (rank) {
                case 1:
                    return ResourceIds.TabIconRes.gs;
                case 2:
                    return ResourceIds.TabIconRes.gt;
                case 3:
                    return ResourceIds.TabIconRes.gu;
            }
            return 0;
        }

        /**
         * The root tag is set to the entity, or to null, on every bind. For a null entity the slot
         * is hidden and the avatar reset to the placeholder, so a reused slot does not keep an old
         * face.
         */
        public void bind(RankItemEntity rankItemEntity) {
            rootView.setTag(rankItemEntity);
            if (rankItemEntity != null) {
                Context context = avatarView.getContext();
                rootView.setVisibility(View.VISIBLE);
                String userLogo = ImageUrlHelper.getThumbnailUrl(rankItemEntity.userLogo, "100x100");
                ImageLoader.with2(context)
                        .buildRequest(userLogo)
                        .circle()
                        .border(DisplayUtils.dip2px(context, 1.0F), context.getResources().getColor(ResourceIds.ResourceConfig.aq))
                        .placeholder(ResourceIds.TabIconRes.I)
                        .into(avatarView);
                rankIconView.setImageResource(getRankIconRes(rankItemEntity.rank));
            } else {
                rootView.setVisibility(View.GONE);
                avatarView.setImageResource(ResourceIds.TabIconRes.I);
            }
        }
    }
}
