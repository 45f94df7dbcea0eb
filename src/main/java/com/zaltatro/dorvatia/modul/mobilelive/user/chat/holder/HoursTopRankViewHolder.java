package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class HoursTopRankViewHolder extends MobileChatAdapter.BaseMsgHolder {

	ImageView avatarView;
	public TextView nicknameView;

	public HoursTopRankViewHolder(View item) {
		super(item);
		avatarView = (ImageView) item.findViewById(R.id.fa_hours_top_rank_avatar_iv);
		nicknameView = (TextView) item.findViewById(R.id.fa_hours_top_rank_nickname_tv);
		contentView = (TextView) item.findViewById(R.id.fa_hours_top_rank_msg_tv);
	}

	public void bind(HoursTopRankMsg message, boolean isFullScreen) {
		if (message == null || message.content == null) return;
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(14, isFullScreen));
		nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(12, isFullScreen));
		String colorEnd;
	    String country;
		HoursTopRankMsg.Content content = message.content;
		if (KuMaoRoomRankGate.canShowRankEntry()) {
			country = FAConstant.getKumaoRoomRankName();
		} else {
			country = content.inCountry == 1 ? "" : ResourceUtils.formatAreaName(content.areaName);
		}
		if (content.inCountry == 1) {
			itemView.setBackgroundResource(R.drawable.fa_bg_hour_country_top_chat_notify);
			colorEnd = "";
		} else {
			itemView.setBackgroundResource(R.drawable.fa_bg_hour_area_top_chat_notify);
			colorEnd = "";
		}

		Context context = itemView.getContext();
		String avatarUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.resolveUrl(context, content.userLogo), "");
		ImageLoader.with2(context)
				.buildRequest(avatarUrl)
				.placeholder(R.drawable.fa_default_user_circle)
				.circleCrop()
				.border(DisplayUtils.dip2px(context, 1f), Color.parseColor(colorEnd))
				.into(avatarView);
		nicknameView.setText(content.nickName);

		contentView.setText(String.format(context.getResources().getString(R.string.fa_hours_top_rank_msg),
				country, content.rank));
	}
}
