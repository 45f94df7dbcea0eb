package com.zaltatro.dorvatia.modul.mobilelive.bottle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.BaseFloatBottleTips;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UserInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.drawable.GradientBackground;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.mobilelive.bottle.entity.FloatBottleNewestEntity;
import com.zaltatro.dorvatia.modul.mobilelive.bottle.event.BottleNewestCountEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 漂流瓶进场/最新消息tips
 */
public class FloatBottleTips extends BaseFloatBottleTips {

	private final LiveViewerHelper messageHandler;
	private boolean newestAllowed;
	private int lastCmd;
	private long bottleId;

	public FloatBottleTips(Activity activity, LiveViewerHelper messageHandler) {
		super(activity);
		this.messageHandler = messageHandler;
		this.newestAllowed = (boolean) SpUtils.get(activity, "sp_key_BOTTLE_NEWEST_ALLOW", true);
	}

	private void loadIconAsync(final Runnable runnable, final Drawable[] icon, String url) {
		final int size = DisplayUtils.dip2px(getContext2(), 16.0F);
		ImageLoader.with2(getContext2()).load(url).resize(size, size)
				.circleCrop()
				.listener(new ImageLoadCallback() {
					@Override
					public void onResult(Object object) {
						applyBitmap((Bitmap) object);
					}

					@Override
					public void onError(boolean isCanceled) {
						super.onError(isCanceled);
						if (!isCanceled && !isActivityUnavailable()) {
							Drawable drawable = getResources2().getDrawable(R.drawable.fa_default_user_circle);
							drawable.setBounds(0, 0, size, size);
							icon[0] = drawable;
							runnable.run();
						}
					}

					void applyBitmap(Bitmap bitmap) {
						if (!isActivityUnavailable()) {
							Drawable drawable = new BitmapDrawable(getResources2(), bitmap);
							drawable.setBounds(0, 0, size, size);
							icon[0] = drawable;
							runnable.run();
						}
					}
				}).submitDirect();
	}

	public void showEnterTips(final FloatBottleEnterEntity.Content content) {
		final PopupBuilder popup = PopupBuilder.create()
				.setContentView(inflateView(R.layout.fa_bottle_enter_tips_layout)).setOutsideTouchable(true).setFocusable(true).setTouchable(true).setDismissOnBack(true)
				.setActivity(activity)
				.build();
		setPopup(popup);
		final TextView tipsText = (TextView) popup.findView(R.id.fa_bottle_tips_txt);
		tipsText.setMaxWidth((int)(0.75f * DisplayUtils.getScreenWidth(getContext2())));
		final GradientBackground gradient = new GradientBackground();
		gradient.setStyle(3);
		gradient.attach(tipsText, actionText);
		gradient.setColor(Color.parseColor(""));
		tipsText.setBackgroundDrawable(gradient);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				gradient.release();
				showNextTips();
			}
		});
		final Drawable[] icon = new Drawable[1];
		loadIconAsync(new Runnable() {
			@Override
			public void run() {
				PopupBuilder popupBuilder = getPopup();
				if (!isActivityUnavailable() && popupBuilder != null) {
					Drawable richDrawable = RichLevelUtils.getRichLevelDrawable(getContext2(), content.richLevel, tipsText, DisplayUtils.dip2px(getContext2(), 14.0F));
					tipsText.setText(buildContent(content, icon[0], richDrawable));
					popupBuilder.showAtAnchorView(actionText, 1, 0, 0, -DisplayUtils.dip2px(getContext2(), 5.0F));
					onTipsShown();
				}
			}
		}, icon, ImageUrlHelper.formatUrl(content.pic, ""));
	}

	private CharSequence buildContent(FloatBottleEnterEntity.Content content, Drawable drawable2, Drawable drawable3) {
		String origin = content.privateContent;
		if (TextUtils.isEmpty(origin)) return "";
		SpannableStringBuilder builder = new SpannableStringBuilder(origin);
		    //替换昵称
					Matcher matcher0 = Pattern.compile("\\$\\{name\\}").matcher(builder);
					while (matcher0.find()) {
						builder.replace(matcher0.start(), matcher0.end(), content.name);
					}
					Matcher matcher1 = Pattern.compile("\\$\\{btContent\\}").matcher(builder);
					while (matcher1.find()) {
						builder.replace(matcher1.start(), matcher1.end(), content.btContent);
					}
			    //替换用户头像
					Matcher matcher2 = Pattern.compile("").matcher(builder);
					while (matcher2.find()) {
						builder.setSpan(new DrawableSpan(drawable2), matcher2.start(), matcher2.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
			    //替换用户等级
					Matcher matcher3 = Pattern.compile("\\$\\{richLevel\\}").matcher(builder);
					while (matcher3.find()) {
						builder.setSpan(new DrawableSpan(drawable3), matcher3.start(), matcher3.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
		return builder;
	}


	public void showNewestTips(FloatBottleNewestEntity.Content newest) {
		final PopupBuilder popup = PopupBuilder.create()
				.setContentView(inflateView(R.layout.fa_bottle_newest_tips_layout)).setOutsideTouchable(true).setFocusable(true).setTouchable(true).setDismissOnBack(true)
				.setActivity(activity)
				.build();
		setPopup(popup);
		TextView newsTextView = (TextView) popup.findView(R.id.fa_bottle_tips_txt);
		newsTextView.setText(newest.content);
		final View parentView = popup.findView(R.id.fa_bottle_tips_layout);
		final GradientBackground gradient = new GradientBackground();
		gradient.setStyle(3);
		gradient.attach(parentView, actionText);
		gradient.setColor(Color.parseColor(""));
		parentView.setBackgroundDrawable(gradient);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				gradient.release();
				showNextTips();
			}
		});
		View close = popup.findView(R.id.fa_bottle_tips_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTips();
			}
		});
		int btnNormalColor = getResources2().getColor(R.color.fa_FF5555);
		final TextView cancelView = (TextView) popup.findView(R.id.fa_bottle_tips_cancel);

		cancelView.setBackgroundDrawable(new DrawableBuilder2()
				.setCornerRadius((float) DisplayUtils.dip2px(getContext2(), 7.0F))
				.setColor(0)
				.setStrokeWidth(DisplayUtils.dip2px(getContext2(), 1.0F))
				.setStrokeColor(btnNormalColor)
				.build());
		final TextView okView = (TextView) popup.findView(R.id.fa_bottle_tips_ok);

		okView.setBackgroundDrawable(new DrawableBuilder2()
				.setCornerRadius((float) DisplayUtils.dip2px(getContext2(), 7.0F))
				.setColor(btnNormalColor)
				.setStrokeWidth(DisplayUtils.dip2px(getContext2(), 1.0F))
				.setStrokeColor(btnNormalColor)
				.build());

		// 按触摸横坐标判断点中的是取消还是确定按钮
		parentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					if (isTouchOnView(cancelView, event.getRawX())) {
						newestAllowed = false;
						SpUtils.put(v.getContext(), "sp_key_BOTTLE_NEWEST_ALLOW", newestAllowed);
						dismissTips();
						return true;
					} else if (isTouchOnView(okView, event.getRawX())) {
						if (messageHandler != null) {
							Message message = Message.obtain();
							message.what = 122246;
							messageHandler.handleMessage(message);
						}
						dismissTips();
						return true;
					}
				}
				return false;
			}
		});
		popup.showAtAnchorView(actionText, 1, 0, 0, -DisplayUtils.dip2px(getContext2(), 5.0F));
		onTipsShown();
	}

	private boolean isTouchOnView(View view, float touchX) {
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		return touchX > pos[0] && touchX < pos[0] + view.getWidth();
	}


	@Override
	public void onDetach() {
		super.onDetach();
		if (bottleId > 0) {
			SocketManager.unregister(bottleId, this);
		}
	}

	@Override
	public void startListen(long starId) {
		bottleId = starId;
		SocketManager.register(starId, true, this, new int[]{});
	}

	@Override
	public void onSocketMessage(SocketMessage data) {
		if (isActivityUnavailable()) {
			return;
		}
		if (data == null || TextUtils.isEmpty(data.body)) {
			return;
		}
		if (!MobileLiveStaticCache.isLiveModeNormal()){
			return;
		}
		if (LiveRoomFlagHolder.isSet()) {
			return;
		}
		if (data.cmd == 304802 && newestAllowed) {
			FloatBottleNewestEntity newestEntity = JsonUtils2.fromJson(data.body, FloatBottleNewestEntity.class);
			if (newestEntity != null && newestEntity.content != null) {
				if (!TextUtils.isEmpty(newestEntity.content.content) && !hasQueuedTip(304802) && !isNewestShowing()) {
					enqueueTip(newestEntity);
				}
				EventBus2.getDefault().post(new BottleNewestCountEvent(newestEntity.content.count));
			}
		} else if (data.cmd == 304803) {
			FloatBottleEnterEntity enterEntity = JsonUtils2.fromJson(data.body, FloatBottleEnterEntity.class);
			if (enterEntity != null && enterEntity.content != null) {
				enqueueTip(enterEntity);
			}
		}
		showNextTips();
	}

	private boolean isNewestShowing() {
		return lastCmd == 304802 && getPopup() != null && getPopup().isShowing();
	}

	private void showNextTips() {
		while (true) {
			MobileSocketEntity tip = pollTip();
			if (tip == null) {
				break;
			}
			if (tip.cmd == 304802) {
				if (newestAllowed) {
					showNewestTips(((FloatBottleNewestEntity) tip).content);
					lastCmd = tip.cmd;
					break;
				}
			} else {
				if (tip.cmd == 304803) {
					showEnterTips(((FloatBottleEnterEntity) tip).content);
				}
				lastCmd = tip.cmd;
				break;
			}
		}
	}

	@Override
	protected void dismissTips() {
		super.dismissTips();
		lastCmd = 0;
	}

	public void onEventMainThread(UserInfoEvent event) {
		if (isActivityUnavailable()) {
			return;
		}
		StatisticsEvents.onEvent(getContext2(), "", String.valueOf(event.getUserId() / 1000), String.valueOf(MobileLiveStaticCache.getBeginKugouId()));
	}
}
