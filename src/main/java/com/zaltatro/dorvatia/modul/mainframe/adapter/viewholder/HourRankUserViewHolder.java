/*
 * Binds one user row of an hourly rank list: a circular bordered avatar, a width-capped nickname,
 * a live indicator, and a click target. Views are found by id on every bind instead of being
 * cached in fields. The click listener captures the user from that bind. It opens the user's live
 * room when the user is living and their profile otherwise.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankListEntity;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

public class HourRankUserViewHolder extends RecyclerView.ViewHolder {
    public HourRankUserViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null user returns before touching any view, so the row keeps whatever the previous bind
     * set, including its click listener.
     */
    public void bindUser(final HourRankListEntity.UserEntity user) {
        if (user == null) {
            return;
        }
        final Context context = DorvatiaRouter.getApplication();
        ImageView iconView = itemView.findViewById(ResourceIds.ViewIds.HQ);
        String logo = ImageUrlHelper.getThumbnailUrl(user.getUserLogo(), "85x85");
        ImageLoader.with2(context)
                .buildRequest(logo)
                .placeholder(ResourceIds.TabIconRes.I)
                .circle()
                .border(2, context.getResources().getColor(ResourceIds.ResourceConfig.av))
                .into(iconView);
        TextView name = itemView.findViewById(ResourceIds.ViewIds.Dc);
        View levelSpace = itemView.findViewById(ResourceIds.ViewIds.GA);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the level space its natural width
        // even before the row has been laid out.
        levelSpace.measure(0, 0);
        int levelSpaceWidth = levelSpace.getMeasuredWidth();
        int screenW = DisplayUtils.getScreenWidth(name.getContext());
        // The cap is the screen width minus 90dp, minus a further 20dp when the live icon shows,
        // minus the level space. For example, with a 1080px screen at density 3, a living user and
        // a 60px level space: 1080 - 330 - 60 = 690px.
        name.setMaxWidth(screenW - DisplayUtils.dip2px(name.getContext(), (user.isLiving() ? 20 : 0) + 90) - levelSpaceWidth);
        name.setText(user.getNickName());

        ImageView liveIcon = itemView.findViewById(ResourceIds.ViewIds.jU);
        Drawable drawable = liveIcon.getDrawable();
        // The animation is started only when the icon is shown and stopped when it is hidden, so a
        // row that is not live does not keep animating.
        if (user.isLiving()) {
            liveIcon.setVisibility(View.VISIBLE);
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            liveIcon.setVisibility(View.GONE);
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }

        // A new listener replaces the old one on each bind, so a click always acts on the user
        // from the latest non-null bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (user.isLiving()) {
                        // The live-room entity is built from the user's kugou id, room id, an
                        // empty string and nickname. The refer value depends on whether
                        // CoreProvider.isDorvatiaMode() is false.
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createLiveRoomEntity(
                                        user.getKugouId(),
                                        user.getRoomId(),
                                        "",
                                        user.getNickName()
                                ))
                                .setRefer(!CoreProvider.isDorvatiaMode() ? 2104 : 0)
                                .enter(v.getContext());
                    } else {
                        // Uses the application context captured at bind time, not the clicked
                        // view's context.
                        LiveBaseManager.getInstance().showUserInfoByKugouId(context, user.getKugouId(), false);
                    }
                }
            }
        });
    }
}
