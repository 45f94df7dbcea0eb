package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class CeremonyPkGiftGuideViewHolder extends MobileChatAdapter.RedPacketViewHolder {

	public CeremonyPkGiftGuideViewHolder(View item) {
		super(item);
	}

	public void bind(CeremonyPKGiftGuideMsg message, boolean pcMode) {
		if (message == null || TextUtils.isEmpty(message.contentMsg)) return;
		contentView.setText(message.contentMsg);
		TextStyleHelper.applyTextStyle(pcMode, contentView);
		StatisticsEvents.onLiveRoomEvent(itemView.getContext(),
				FAStatisticsKey.fx_ceremony2020_pkvotesmessage_show.getKey());
	}

}
