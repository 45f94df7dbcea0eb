/*
 * Renders a chat row for a song-wish or song-request message: a spannable line of badge icons, the
 * sender name, a colored colon and the song text, set into the message view. bind first cancels
 * any level-icon load left from an earlier binding of this recycled holder. It then builds at
 * once, or, for rich level 30 and above outside simple mode, loads the level drawable on an IO
 * thread and builds on the main thread. buildMessage picks name and text colors from the adapter
 * and switches them when a week VIP level or guard plate applies. It needs the ViewerHelper from
 * setHelper, which it calls without a null check.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GifTextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 想听/点歌消息的ViewHolder
 */
public class WannaListenViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

	/**
	 * Receives the finished spannable; its highlight color is reset on every build.
	 */
	private GifTextView messageView;
	private View backgroundView;
	/**
	 * Hidden at the end of every build, so a recycled row never keeps it visible.
	 */
	public View extraView;
	private ViewerMessageAdapter.TimeoutListener timeoutListener;

	/**
	 * Records name color, user info and admin visibility and returns the name text; set it before
	 * bind.
	 */
	public ViewerHelper helper;

	/**
	 * Pending level-icon load; kept so a rebind can cancel it, otherwise a late result would draw
	 * the previous message into this row.
	 */
	private Subscription levelSubscription;

	public WannaListenViewHolder(View itemView, ViewerMessageAdapter.TimeoutListener textBuilder) {
		super(itemView);

		timeoutListener = textBuilder;
		messageView = (GifTextView) itemView.findViewById(R.id.message_text);
		backgroundView = itemView.findViewById(R.id.message_background);
		extraView = itemView.findViewById(R.id.extra_view);
	}

	public void setHelper(ViewerHelper helper) {
		this.helper = helper;
	}

	/**
	 * Only the background changes here; the selected text style is applied when the message is
	 * built.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		if (isSelected) {
			backgroundView.setBackgroundResource(R.drawable.message_bg_selected);
		} else {
			backgroundView.setBackgroundResource(R.drawable.message_bg_normal);
		}
	}

	public void bind(final ViewerMessageAdapter adapter, final WannaListenMsg data, final boolean isSelected) {
		// Cancelled before the null checks, so even a bind with null data stops a stale load.
		if (levelSubscription != null) {
			levelSubscription.unsubscribe();
			levelSubscription = null;
		}
		if (data == null || itemView == null || itemView.getContext() == null) {
			return;
		}
		final Context context = itemView.getContext();
		final WannaListenMsg.WannaListenContent content = data.content;
		// Simple mode draws the level icon synchronously, so no loaded drawable is needed.
		if (FactoryProvider.isSimpleMode()) {
			buildMessage(adapter,data, null, isSelected);
		} else if (content != null && content.richLevel >= 30) {

			// 高等级图标在IO线程加载，回到主线程再拼接消息
			levelSubscription = Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
				@Override
				public void call(Subscriber<? super LevelListDrawable> subscriber) {
					// Runs on the IO scheduler and emits exactly one drawable, then completes.
					subscriber.onNext(RichLevelUtils.getRichLevelDrawable(context, content.richLevel));
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
				@Override
				public void call(LevelListDrawable drawable) {
					// Delivered on the main thread. Example: richLevel 35 takes this async path;
					// richLevel 29 builds at once with a null drawable.
					buildMessage(adapter,data, drawable, isSelected);
				}
			}, new Action1<Throwable>() {
				// A failed load ends the chain here, and buildMessage is not called for this
				// binding.
				@Override
				public void call(Throwable throwable) {
				}
			});
		} else {
			// Levels below 30, or null content, build at once; buildMessage returns early when
			// content is null.
			buildMessage(adapter,data, null, isSelected);
		}
	}

	private void buildMessage(ViewerMessageAdapter adapter,WannaListenMsg data, LevelListDrawable levelLevelDrawable, boolean isSelected) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		final WannaListenMsg.WannaListenContent content = data.content;
		if (content == null) {
			return;
		}
		final Context context = itemView.getContext();
		// Icon size passed to every span helper; simple mode converts it with dpToPx first.
		final int spanSize = 14;
		int vipLevel = 0;
		// Default colors; the guard and week-VIP rules below switch them to the second and fourth
		// item types.
		int nameColor = adapter.getFirstItemType();
		int textColor = adapter.getThirdItemType();

		// May be null, in which case vipLevel stays 0 and the admin, VIP and star-card icons are
		// skipped.
		ExtInfo extInfo = ExtInfo.fromUrlEncoded(data.ext);
		if (extInfo != null) {
			vipLevel = extInfo.getWeekVipLevel();
		}

		// Levels 0 to 2 get no level icon; otherwise simple mode, a simplified-badge room, or the
		// full icon path applies.
		if (content.richLevel > 2) {
			if(FactoryProvider.isSimpleMode()){
				builder
						.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getLevelIcon(context,content.richLevel,messageView, DisplayUtils.dpToPx(context, spanSize)),(ViewerMessageAdapter.ActionClickListener) null))
						.append(" ");
			} else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
				ViewerBadgeHelper.appendLevelIcon(context, context, content.richLevel, builder, levelLevelDrawable, spanSize);
			} else {
				Drawable levelSraw = RichLevelUtils.getLevelIcon(context,content.richLevel);
				// At 30 and above the drawable loaded in bind is used instead of the synchronous
				// icon.
				if (content.richLevel >= 30) {
					builder.append(BitmapSpanHelper.createIconSpan(context, levelLevelDrawable, spanSize)).append(" ");
				} else {
					builder.append(BitmapSpanHelper.createIconSpan(context, levelSraw, spanSize)).append(" ");
				}
			}
		}

		// The icon is chosen by svipl, but shown only when svip is positive.
		if (data.sinfo != null && data.sinfo.svip > 0 && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			builder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getSvipIcon(data.sinfo.svipl), spanSize)).append(" ");
		}

		// Any exception in the guard steps is swallowed, so the plate is skipped but the rest of
		// the message still builds.
		try {
			boolean isFreshUsers = false;
			// True only when a user is logged in (id > 0) and that user sent this message.
			if (GlobalUser.getUserId() > 0 && String.valueOf(GlobalUser.getUserId()).equals(data.senderid)) {
				isFreshUsers = true;
			}

			if (!String.valueOf(LiveRoomInOneStaticCache.getUserId()).equals(data.senderid)) {
				if (isFreshUsers && LiveRoomInOneStaticCache.isLiveRunning()) {
					LiveRoomInOneStaticCache.refreshRoomInfo();
				} else {
					extInfo.getDefaultNameplate();
				}
			}
			// The plate is added only for special stream types, when the guard level is 0 or more
			// or the sender is a little guard.
			if (extInfo != null && (extInfo.getUserGuardLevel() >= 0 || extInfo.isLittleGuard())) {
				if (LiveSwitchConfig.isSpecialStreamType()) {
					GuardPlateHelper.appendPlate(context, builder,extInfo.getUserGuardLevel() >= 0, extInfo.isUserGuardFlag(), extInfo.getUserGuardLevel(),
							extInfo.getPlateName(), extInfo.getLittleGuardLevel(),
							null);
					// Guard colors apply only without a week VIP level; with one, the VIP branch
					// below sets the same colors.
					if (vipLevel <= 0) {
						nameColor = adapter.getSecondItemType();
						textColor = adapter.getFourthItemType();
					}
				}
			}
		} catch (Exception e) {
		}

		if (extInfo != null && extInfo.isAdmin() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			helper.setAdminVisible(extInfo.isAdmin());
			builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.icon_admin, spanSize)).append(" ");
		}

		// The week VIP level picks a contribute icon and forces the VIP name and text colors.
		if (extInfo != null && vipLevel > 0 && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			builder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getContributeIcon(context, vipLevel), spanSize)).append(" ");
			nameColor = adapter.getSecondItemType();
			textColor = adapter.getFourthItemType();
		}

		if (extInfo != null && extInfo.isStarCard() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.icon_star_card, spanSize)).append(" ");
		}

		// Level 0 also gets an icon, since the test is >= 0.
		if (content.contributeLevel >= 0 && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			builder.append(BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getContributeIcon(content.contributeLevel), spanSize)).append(" ");
		}

		if (extInfo != null && extInfo.isKgOrTmeVip() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
			builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.icon_vip, spanSize)).append(" ");
		}

		// This is the final name color after all badge rules; the colon separator below uses it
		// too.
		helper.setNameColor(nameColor);
		String userName = data.senderid;
		String starNickName = data.content.nickName;
		// The room mode picks the verb; for song "X" in wish mode the text becomes 想听《X》.
		String songBracketContent = LiveRoomInOneStaticCache.isWannaListenMode() ?
				"想听" : "点歌";
		String songInfo = songBracketContent + "《" + content.songName + "》";
		// The sender id serves as the user name, paired with the content nickname.
		helper.setUserInfo(userName, starNickName);
		builder.append(helper.getNameText());

		// The colon is colored like the name, so name and separator read as one unit.
		SpannableString nameMessage = new SpannableString(" : ");
		nameMessage.setSpan(new ForegroundColorSpan(nameColor),
				0, nameMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.append(nameMessage);

		SpannableString contentMessage = new SpannableString(songInfo);
		contentMessage.setSpan(new ForegroundColorSpan(textColor),
				0, contentMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.append(contentMessage);

		messageView.setText(builder);
		styleText(isSelected, messageView);
		messageView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));

		// Assumes the row sits in a RecyclerView. Margins are reset on each build to 10dp left and
		// right, 4dp top and 0 bottom, because recycled views keep old params.
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
		int left_margin = DisplayUtils.dpToPx(context, 10.0F);
		layoutParams.setMargins(left_margin, DisplayUtils.dpToPx(context, 4.0F), left_margin, 0);
		itemView.setLayoutParams(layoutParams);
		extraView.setVisibility(View.GONE);
	}

	/**
	 * Applies the shared selected or normal text style.
	 */
	private void styleText(boolean selected, TextView tv) {
		TextStyleHelper.applyTextStyle(selected, tv);
	}

}
