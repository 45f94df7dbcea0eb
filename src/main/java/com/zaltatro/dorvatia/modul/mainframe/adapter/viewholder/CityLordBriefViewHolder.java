/*
 * Shows a brief city-lord card with a title built from the city name and up to three avatars with
 * badges for ranks 1 to 3. bind keeps only CityLordEntity items and sends each one with rank 1, 2
 * or 3 to its slot through bindRank. It then calls bindRank with null for every slot left empty,
 * so a recycled card does not keep showing earlier avatars. bindRank loads the avatar, logs a show
 * event with the room id and makes the avatar enter that live room on tap. Tapping the card itself
 * opens the same-city ranking screen for gaodeCode.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.livehall.entity.CityLordEntity;
import com.zaltatro.dorvatia.modul.ranking.ui.RankSameCityListActivity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityLordBriefViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    private ImageView rank1Avatar;
    private ImageView rank2Avatar;
    private ImageView rank3Avatar;
    private ImageView rank1Badge;
    private ImageView rank2Badge;
    private ImageView rank3Badge;

    public CityLordBriefViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefTitle);
        rank1Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank1Avatar);
        rank1Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank1Badge);
        rank2Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank2Avatar);
        rank2Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank2Badge);
        rank3Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank3Avatar);
        rank3Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordBriefRank3Badge);
    }

    /**
     * result is a raw List and may be null or hold other types. gaodeName only shapes the title,
     * while gaodeCode is captured by the card's click listener.
     */
    public void bind(List result, final String gaodeCode, String gaodeName) {

        // A null or empty name falls back to a fixed title; otherwise the name is followed by a
        // fixed suffix.
        if (TextUtils.isEmpty(gaodeName)) {
            titleView.setText("占城为王");
        } else {
            titleView.setText(gaodeName + "城主排名");
        }
        List<CityLordEntity> list = new ArrayList<>();
        if (result != null) {
            for (Object object : result) {
                if (object instanceof CityLordEntity) {
                    list.add((CityLordEntity) object);
                }
            }
        }

        // These flags record which slots received an entity in this call, so the null pass below
        // clears only the other slots.
        boolean hasRank1 = false;
        boolean hasRank2 = false;
        boolean hasRank3 = false;
        if (list.size() > 0) {
            // Ranks outside 1 to 3 are ignored. If two entries share a rank, both are bound to the
            // same slot, so the later one in list order leaves its click target there, and a show
            // event is logged for each.
            for (CityLordEntity entity : list) {
                if (entity.getRank() == 1) {
                    hasRank1 = true;
                    bindRank(entity, rank1Avatar, rank1Badge);
                } else if (entity.getRank() == 2) {
                    hasRank2 = true;
                    bindRank(entity, rank2Avatar, rank2Badge);
                } else if (entity.getRank() == 3) {
                    hasRank3 = true;
                    bindRank(entity, rank3Avatar, rank3Badge);
                }
            }
        }
        if (!hasRank1) {
            bindRank(null, rank1Avatar, rank1Badge);
        }
        if (!hasRank2) {
            bindRank(null, rank2Avatar, rank2Badge);
        }
        if (!hasRank3) {
            bindRank(null, rank3Avatar, rank3Badge);
        }

        // Each bind installs a new listener that replaces the previous one. With an empty
        // gaodeCode a tap is only logged.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("CITY_LORD", "竞选排名-gaodeCode：" + gaodeCode);
                if (!TextUtils.isEmpty(gaodeCode)) {
                    RankSameCityListActivity.start(v.getContext(), gaodeCode);
                }
            }
        });
    }

    /**
     * With a null entity only the visibility lines at the end run, so the image and click listener
     * of an earlier entity stay on the hidden avatar.
     */
    private void bindRank(final CityLordEntity entity, ImageView avatarView, ImageView badgeView) {
        boolean hasOne = entity != null;
        if (hasOne) {
            final Context context = itemView.getContext();
            // roomId is read once into a final local, so the click listener and both statistics
            // events use the value from bind time.
            final int roomId = entity.getRoomId();

            String sizeStr = "100x100";
            // The logo URL is resolved against the context, then sized to 100x100. The placeholder
            // shows until the image arrives.
            String url = ImageUrlHelper.getSizedUrl(ImageUrlUtils.resolveUrl(context, entity.getUserLogo()), sizeStr);
            ImageLoader.with2(itemView.getContext()).load(url).placeholder(ResourceIds.TabIconRes.avatarPlaceholder)
                    .dontAnimate().into(avatarView);

            Map<String, String> map = new HashMap<>();
            map.put("rid", String.valueOf(roomId));
            // One show event is sent per bound slot on every bind, so a card rebound while
            // scrolling logs again.
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_tab_city_lord_pg_image_show.getKey(), map);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap builds a room entry from the entity's id, room id and nickname, with
                    // an empty string as the third argument. It then enters the room with a fixed
                    // refer value and the same-city lord source key, and logs a click event.
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(
                            LiveRoomEntityFactory2.create(entity.getKugouId(), roomId, "", entity.getNickName()))
                            .setRefer(801).setFAKeySource(Source.FX_SAME_CITY_ENTER_ROOM_LORD).enter(context);

                    Map<String, String> map = new HashMap<>();
                    map.put("rid", String.valueOf(roomId));
                    StatisticsEvents.onEvent(context, FAStatisticsKey.fx_tab_city_lord_pg_image_click.getKey(), map);
                }
            });

        }

        // Visibility is set last in both cases, so a slot hidden by an earlier bind is shown again
        // once it gets an entity.
        avatarView.setVisibility(hasOne ? View.VISIBLE : View.GONE);
        badgeView.setVisibility(hasOne ? View.VISIBLE : View.GONE);
    }
}
