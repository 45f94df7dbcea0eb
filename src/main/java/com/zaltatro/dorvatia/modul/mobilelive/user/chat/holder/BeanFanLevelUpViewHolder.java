package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class BeanFanLevelUpViewHolder extends MobileChatAdapter.BaseMsgHolder {

	public static BeanFanLevelUpViewHolder create(ViewGroup parent) {
		final Context context = parent.getContext();
		View itemView = LayoutInflater.from(context).inflate(R.layout.fa_bean_fan_level_up_chat_layout, parent, false);
		return new BeanFanLevelUpViewHolder(itemView);
	}


	private BeanFanLevelUpViewHolder(View itemView) {
		super(itemView);
		contentView = (TextView) itemView.findViewById(R.id.fa_bean_fan_level_up_content_tv);
	}

	private SpannableStringBuilder builder = new SpannableStringBuilder();
	public void bind(BeanFanLevelUpMessage message, boolean isFullScreen) {
		//resize  restore default value
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;

		if (message == null) return;
		BeanFanLevelUpMessage.Content content = message.content;
		if (content == null) return;
		if (content.nickName == null) {
			content.nickName = "";
		}
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MobileChatAdapter.mapGiftLevel(14, isFullScreen));

		String sourceName = content.nickName;
		sourceName = StringUtils2.truncate(sourceName, 20);

		Context context = itemView.getContext();
		builder.clear();
		builder.append("");

		GuardPlateHelper.appendPlate(context, builder, false, false,
				0, content.plateName, content.level,
				null);

		String strPrefix = sourceName + "";
		builder.append(strPrefix + content.level);
		contentView.setText(builder);
	}

	@Override
	public void applyTheme(boolean pcStyle) {

		if (pcStyle) {
			contentView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
			contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
		}else {
			contentView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
			contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
		}
	}
}
