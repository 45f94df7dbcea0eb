package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;

public class MarinesOpenViewHolder extends BaseMessageHolder {
    public ImageView iconView;
    public TextView infoView;
    public TextView actionView;

    public static MarinesOpenViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.marinesOpenItem, parent, false);
        return new MarinesOpenViewHolder(view);
    }

    private MarinesOpenViewHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(AppResources.IdRes.marinesIcon);
        infoView = (TextView) view.findViewById(AppResources.IdRes.marinesInfo);
        actionView = (TextView) view.findViewById(AppResources.IdRes.marinesAction);
    }

    public void bind(final KucyMarinesOpenMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        ImageLoader.with2(iconView.getContext()).load(msg.content.starTeamLevelIcon).into(iconView);
        infoView.setText("" + (msg.content.renewals ? "" : "") + msg.content.month + "" + msg.content.starTeamLevelName + "" + msg.content.intimacy);
        actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FansTeamHelper.open(iconView.getContext(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true, false, "");
				StatisticsEvents.onLiveRoomEvent(iconView.getContext(), "", String.valueOf(msg.content.starTeamLevel), "");
			}
		});
    }

    @Override
    public void setSelected(boolean selected) {
        try {
            if (selected) {
                infoView.setTextColor(ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.selectedInfoText));
                itemView.setBackgroundResource(AppResources.DrawableRes.selectedItemBg);
                actionView.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
                actionView.setBackgroundResource(AppResources.DrawableRes.selectedActionBg);
            } else {
                infoView.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
                itemView.setBackgroundResource(AppResources.DrawableRes.itemBg);
                actionView.setTextColor(ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.actionText));
                actionView.setBackgroundResource(AppResources.DrawableRes.actionBg);
            }
        } catch (Exception e) {
        }
    }
}
