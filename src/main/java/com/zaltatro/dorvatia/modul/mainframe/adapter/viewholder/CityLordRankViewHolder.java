/*
 * Renders the full city-lord rank card: a rounded banner, an entry title, and for ranks 1 to 3 an
 * avatar, a badge, a nickname and an animated status icon. bind loads the banner, keeps only
 * CityLordEntity items, binds each rank 1 to 3 to its slot, and clears the remaining slots with
 * bindRank(null, ...). bindRank fills a slot and hands the status icon to setAnimating, which
 * toggles the icon's visibility and starts or stops an AnimationDrawable. The title shows only for
 * a non-empty gaodeCode and opens the same-city ranking screen on tap.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RoundTransformation;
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

public class CityLordRankViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView bannerView;

    private ImageView rank1Avatar;
    private ImageView rank2Avatar;
    private ImageView rank3Avatar;
    private ImageView rank1Badge;
    private ImageView rank2Badge;
    private ImageView rank3Badge;
    private TextView rank1Name;
    private TextView rank2Name;
    private TextView rank3Name;

    private ImageView rank1Status;
    private ImageView rank2Status;
    private ImageView rank3Status;

    public CityLordRankViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ResourceIds.ViewIds.cityLordRankEntry);
        bannerView = itemView.findViewById(ResourceIds.ViewIds.cityLordBanner);
        rank1Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordRank1Avatar);
        rank2Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordRank2Avatar);
        rank3Avatar = itemView.findViewById(ResourceIds.ViewIds.cityLordRank3Avatar);
        rank1Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordRank1Badge);
        rank2Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordRank2Badge);
        rank3Badge = itemView.findViewById(ResourceIds.ViewIds.cityLordRank3Badge);
        rank1Name = itemView.findViewById(ResourceIds.ViewIds.cityLordRank1Name);
        rank2Name = itemView.findViewById(ResourceIds.ViewIds.cityLordRank2Name);
        rank3Name = itemView.findViewById(ResourceIds.ViewIds.cityLordRank3Name);

        rank1Status = itemView.findViewById(ResourceIds.ViewIds.cityLordRank1Status);
        rank2Status = itemView.findViewById(ResourceIds.ViewIds.cityLordRank2Status);
        rank3Status = itemView.findViewById(ResourceIds.ViewIds.cityLordRank3Status);
    }

    /**
     * result may be null or hold other types; anything that is not a CityLordEntity is dropped.
     */
    public void bind(List result, final String gaodeCode, boolean needUpdatePeiThemeColor) {
        // The banner is a local drawable resource, reloaded on every bind. Its corners are rounded
        // by 4 dp converted to pixels, and it is stretched with FIT_XY.
        ImageLoader.with2(itemView.getContext()).load(ResourceIds.TabIconRes.cityLordBanner)
                .transform(new RoundTransformation(DisplayUtils.dp2px(itemView.getContext(), 4), 1))
                .scaleType(ImageView.ScaleType.FIT_XY)
                .into(bannerView);

        List<CityLordEntity> list = new ArrayList<>();
        if (result != null) {
            for (Object object : result) {
                if (object instanceof CityLordEntity) {
                    list.add((CityLordEntity) object);
                }
            }
        }

        // These flags track which slots got an entity in this call, so only the unfilled slots are
        // cleared afterwards.
        boolean hasRank1 = false;
        boolean hasRank2 = false;
        boolean hasRank3 = false;
        if (list.size() > 0) {
            // Ranks outside 1 to 3 are skipped. Entries that share a rank all bind into the same
            // slot, and the last one in list order leaves its name, status and click target there.
            for (CityLordEntity entity : list) {
                if (entity.getRank() == 1) {
                    hasRank1 = true;
                    bindRank(entity, rank1Avatar, rank1Badge, rank1Name, rank1Status);
                } else if (entity.getRank() == 2) {
                    hasRank2 = true;
                    bindRank(entity, rank2Avatar, rank2Badge, rank2Name, rank2Status);
                } else if (entity.getRank() == 3) {
                    hasRank3 = true;
                    bindRank(entity, rank3Avatar, rank3Badge, rank3Name, rank3Status);
                }
            }
        }
        if (!hasRank1) {
            bindRank(null, rank1Avatar, rank1Badge, rank1Name, rank1Status);
        }
        if (!hasRank2) {
            bindRank(null, rank2Avatar, rank2Badge, rank2Name, rank2Status);
        }
        if (!hasRank3) {
            bindRank(null, rank3Avatar, rank3Badge, rank3Name, rank3Status);
        }

        // The listener still checks gaodeCode itself, so a tap with an empty code only logs.
        titleView.setVisibility(TextUtils.isEmpty(gaodeCode) ? View.GONE : View.VISIBLE);
        titleView.setOnClickListener(new View.OnClickListener() {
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
     * A null entity hides the avatar, badge and name, and hides the status view and stops it.
     */
    private void bindRank(final CityLordEntity entity, ImageView avatarView, ImageView badgeView, TextView nameView,
                          ImageView statusView) {
        boolean hasOne = entity != null;
        if (hasOne) {
            final Context context = itemView.getContext();
            // roomId is captured in a final local, so the click listener and both events use the
            // room id from bind time.
            final int roomId = entity.getRoomId();

            String sizeStr = "100x100";
            // The logo URL is resolved against the context and sized to 100x100 before it is
            // loaded over the placeholder.
            String url = ImageUrlHelper.getSizedUrl(ImageUrlUtils.resolveUrl(context, entity.getUserLogo()), sizeStr);
            ImageLoader.with2(itemView.getContext()).load(url).placeholder(ResourceIds.TabIconRes.avatarPlaceholder)
                    .dontAnimate().into(avatarView);

            Map<String, String> map = new HashMap<>();
            map.put("rid", String.valueOf(roomId));
            // A show event is sent for each bound slot on every bind, including rebinds while
            // scrolling.
            StatisticsEvents.onEvent(context, FAStatisticsKey.fx_tab_city_lord_pg_image_show.getKey(), map);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap enters the entity's room with an empty third argument, a fixed refer
                    // value and the same-city lord source key, then logs a click event with the
                    // same room id.
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(
                            LiveRoomEntityFactory2.create(entity.getKugouId(), roomId, "", entity.getNickName()))
                            .setRefer(801).setFAKeySource(Source.FX_SAME_CITY_ENTER_ROOM_LORD).enter(context);

                    Map<String, String> map = new HashMap<>();
                    map.put("rid", String.valueOf(roomId));
                    StatisticsEvents.onEvent(context, FAStatisticsKey.fx_tab_city_lord_pg_image_click.getKey(), map);
                }
            });

            // The nickname is written only for a real entity; a cleared slot keeps its old text
            // but is hidden below.
            nameView.setText(entity.getNickName());

            // A status above 0 shows and animates the icon; 0 or a negative status hides and stops
            // it.
            setAnimating(statusView, entity.getStatus() > 0);
        } else {
            setAnimating(statusView, false);
        }

        // Visibility is set last for both cases, so a slot hidden on an earlier bind reappears
        // when it gets an entity.
        avatarView.setVisibility(hasOne ? View.VISIBLE : View.GONE);
        badgeView.setVisibility(hasOne ? View.VISIBLE : View.GONE);
        nameView.setVisibility(hasOne ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility changes for any drawable. start or stop is called only when the view's current
     * drawable is an AnimationDrawable, and a static image is just shown or hidden.
     */
    private void setAnimating(ImageView animationView, boolean animating) {
        animationView.setVisibility(animating ? View.VISIBLE : View.GONE);
        Drawable drawable = animationView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            if (animating) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
