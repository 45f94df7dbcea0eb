/*
 * Renders a zombie-killer win notice. The line names the winner, the room, the app, the gift with
 * its icon, the count and the coin value, and is written into the reusable titleText builder and
 * shown in nameView, where a click opens the room. bind builds the line at once with a default
 * gift icon, then loads the gift picture through ImageLoader and rebuilds with it. boundMsg tracks
 * the newest message, so a picture that arrives after a rebind is dropped. The show and click
 * events go to ZombieKillerStatistics.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerRouter;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;

/**
 * 僵尸杀手中奖信息的ViewHolder
 */
public class ZombieKillerViewHolder extends ViewerMessageAdapter.BaseViewerHolder {

	private final Context context;

	/**
	 * Set first in every bind, even for a null message, so a pending picture for an older message
	 * no longer matches.
	 */
	private ZombieKillerGiftChatMsg boundMsg;

	/**
	 * The only way to build this holder, since the constructor is private; the view is inflated
	 * without being attached to the parent.
	 */
	public static ZombieKillerViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zombie_killer_message_item, parent, false);
		return new ZombieKillerViewHolder(view);
	}

	private ZombieKillerViewHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
	}

	public void bind(final ZombieKillerGiftChatMsg msg, final boolean selected) {
		boundMsg = msg;
		if (context == null || msg == null || msg.getContent() == null) {
			return;
		}
		final ZombieKillerGiftChatMsg.Content content = msg.getContent();
		buildText(content, selected, null);
		ImageLoader.with2(context)
				.buildRequest(content.getGiftPic())
				.addListener(new ImageLoadCallback<Bitmap>() {
					@Override
					public void onResult(Bitmap bitmap) {
						onBitmapReady(bitmap);
					}

					public void onBitmapReady(Bitmap bitmap) {
						// Compares by identity. Example: the holder is rebound from message A to B
						// before A's picture arrives; boundMsg is B, so A's callback returns.
						if (bitmap == null || boundMsg != msg) {
							return;
						}
						buildText(content, selected, new BitmapDrawable(context.getResources(), bitmap));
					}
				})
				.load();
		ZombieKillerStatistics.onEvent(context, "fx_game_jiangshi_h5__zhongjiang_show", content);
	}

	private void buildText(final ZombieKillerGiftChatMsg.Content content,
						   final boolean selected, final Drawable drawable) {
		if (context == null || titleText == null || nameView == null || content == null) {
			return;
		}
		// titleText is shared through the base class, so its spans and text are cleared before
		// each rebuild rather than appended to.
		titleText.clearSpans();
		titleText.clear();
		titleText.append("恭喜").append(" ");
		// Says 你 when the winner is the current user.
		if (content.getKugouId() == GlobalUser.getKugouId()) {
			titleText.append("你");
		} else {
			titleText.append(content.getNickName());
		}
		titleText.append(" ").append("在");
		// Uses getRoomId3 for the room wording, while the action label below compares against
		// getRealRoomId.
		if (content.getRoomId() == LiveRoomInOneStaticCache.getRoomId3()) {
			titleText.append("本直播间");
		} else {
			titleText.append(" ").append(content.getStarNickName()).append("的直播间");
		}
		titleText.append("【").append(content.getAppName()).append("】中获得");
		titleText.append(" ").append(content.getGiftName());
		// The default icon shows until the picture loads, or for good if it never does.
		if (drawable == null) {
			SpannableString spannable = BitmapSpanHelper.createIconSpan(context, R.drawable.default_gift_icon, 14);
			titleText.append(" ").append(spannable).append(" ");
		} else {
			SpannableString spannable = BitmapSpanHelper.createIconSpan(context, drawable, 14);
			titleText.append(" ").append(spannable).append(" ");
		}
		// For example, giftNum 3 and coin 500 append ×3，价值500星币。
		titleText.append("×" + content.getGiftNum());
		titleText.append("，价值" + content.getCoin() + "星币。");
		if (content.getRoomId() == LiveRoomStateHelper.getRealRoomId()) {
			titleText.append("我也去玩");
		} else {
			titleText.append("去看看");
		}
		int resId = selected ? R.drawable.go_play_button_selected : R.drawable.go_play_button;
		// The action button is drawn at size 11, smaller than the gift icon at 14.
		SpannableString spannable = BitmapSpanHelper.createIconSpan(nameView.getContext(), resId, 11);
		titleText.append(" ").append(spannable);
		nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click the throttle refuses is dropped, with no statistics and no navigation.
				if (!ClickThrottle.tryAcquire1000ms()) {
					return;
				}
				ZombieKillerStatistics.onEvent(context, "fx_game_jiangshi_h5__zhongjiang_click", content);
				ZombieKillerRouter.openRoom(content.getRoomId(), content.getAppId(), content.getAppName(), content.getAppMode());
			}
		});
		// Set after the listener so the new text and the click action both match the current
		// content.
		nameView.setText(titleText);
		styleText(selected, nameView);
		nameView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));
	}

	/**
	 * Only delegates; the button drawable shows the new selection state after the next bind.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	private void styleText(boolean selected, TextView tv) {
		TextStyleHelper.applyTextStyle(selected, tv);
	}

}
