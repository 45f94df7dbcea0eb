/*
 * Shows a worship-gift congratulation row: one line built from the winner's and the worshipped
 * user's nicknames, then a button icon, where a click on the text passes the event to the
 * callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WorShipEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;

public class WorShipViewHolder extends ViewerMessageAdapter.BaseViewerHolder {

	public WorShipViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(final boolean selected, final WorShipEvent event, final ViewerEventListener.Callback2<MobileSocketEntity> callback) {
		// nameView comes from the base holder; when it or the event is null, the row keeps its old
		// content.
		if (event == null || nameView == null) {
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("恭喜").append(" ").append(event.nickName).append(" 获得 ").append(event.goldNickName).append(" 的膜拜神赐礼包，我也去膜拜");
		// The button drawable follows selection and is drawn at size 14.
		int resId = selected ? R.drawable.worship_button_selected : R.drawable.worship_button;
		SpannableString spannable = BitmapSpanHelper.createIconSpan(nameView.getContext(), resId, 14);
		builder.append(" ").append(spannable);
		nameView.setText(builder);
		styleText(selected, nameView);
		if (nameView != null) {
			// The listener is replaced on every bind, so a click always reports the current event;
			// with a null callback, clicks do nothing.
			nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onResult2(event);
					}
				}
			});
		}
	}

	private void styleText(boolean selected, TextView tv) {
		TextStyleHelper.applyTextStyle(selected, tv);
	}
}
