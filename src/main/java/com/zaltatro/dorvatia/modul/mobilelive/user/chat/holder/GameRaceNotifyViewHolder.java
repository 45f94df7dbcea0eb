package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsgContent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class GameRaceNotifyViewHolder extends MobileChatAdapter.BaseMsgHolder {

	private ImageView logoView;

	public TextView titleView;

	public TextView actionView;

	public GameRaceNotifyViewHolder(View item) {
		super(item);
		logoView = (ImageView) item.findViewById(R.id.fa_grnm_logo_iv);
		titleView = (TextView) item.findViewById(R.id.fa_grnm_title_tv);
		contentView = (TextView) item.findViewById(R.id.fa_grnm_content_tv);
		actionView = (TextView) item.findViewById(R.id.fa_grnm_action_tv);
		final Context context = item.getContext();
		ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
		int rightMargin = DisplayUtils.dip2px(context, 7.0f);
		int topBottomMargin = DisplayUtils.dip2px(context, 2.0f);
		vlp.setMargins(0, topBottomMargin, rightMargin, topBottomMargin);
	}

	public void bind(GameRaceNotifyChatMsg message, boolean pcStyle, boolean isFullScreen) {
		if (message== null || itemView == null) return;
		GameRaceNotifyChatMsgContent content = message.getContent();
		Context context = itemView.getContext();
		if (content == null || context == null) return;

		ImageLoader.with2(context)
				.buildRequest(content.getLogo())
				.placeholder(R.drawable.fa_default_photo)
				.into(logoView);

        titleView.setText(content.getTitle());

        contentView.setText(content.getContent());
        actionView.setText(content.getBtn());


        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(14, isFullScreen));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(12, isFullScreen));
	    actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(12, isFullScreen));

		applyStyle(pcStyle, titleView);
		applyStyle(pcStyle, contentView);
	}

	@Override
	public void applyTheme(boolean pcStyle) {
		Context context = itemView.getContext();
		if (pcStyle) {
			itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);

			titleView.setTextColor(context.getResources().getColor(R.color.fa_c_101010));
			contentView.setTextColor(context.getResources().getColor(R.color.fa_pc_live_room_chat_content));

			actionView.setTextColor(context.getResources().getColor(R.color.fa_white));
			DrawableBuilder bg = new DrawableBuilder()
					.setColor(context.getResources().getColor(R.color.fa_FF5555))
					.setCornerRadius(DisplayUtils.dip2px(context, 12.0f));
			ViewBackgroundHelper.setBackground(actionView, bg.build());
		} else {
			itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);

			titleView.setTextColor(context.getResources().getColor(R.color.fa_white));
			contentView.setTextColor(context.getResources().getColor(R.color.fa_white_80));
			actionView.setTextColor(context.getResources().getColor(R.color.fa_c_202020));
			DrawableBuilder bg = new DrawableBuilder()
					.setColor(context.getResources().getColor(R.color.fa_white))
					.setCornerRadius(DisplayUtils.dip2px(context, 12.0f));
			ViewBackgroundHelper.setBackground(actionView, bg.build());
		}
	}

	private void applyStyle(boolean pcStyle, TextView parent) {
		TextStyleHelper.applyTextStyle(pcStyle, parent);
	}
}
