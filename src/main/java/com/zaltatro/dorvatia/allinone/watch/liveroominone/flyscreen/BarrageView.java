package com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxFlyScreenTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen.FlyScreenModule.FlyScreenItem;

public class BarrageView extends RelativeLayout {
	public static final int layoutRes = ResourceIds.LayoutRes.barrage_view;
	private ImageView logoView;
	private FxFlyScreenTextView textView;
	private int horizontalPadding;
	private int logoPadding;

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	private void bindViews() {
		logoView = (ImageView) findViewById(ResourceIds.IdRes.barrage_logo);
		textView = (FxFlyScreenTextView) findViewById(ResourceIds.IdRes.barrage_text);
		horizontalPadding = DisplayUtils.dip2px(getContext(), 12);
		logoPadding =DisplayUtils.dip2px(getContext(), 33);
  	}


	public void bind(FlyScreenItem item) {
		if (item == null) {
			return;
		}
		if (item.newFlyScreen) {
			bindNewStyle(item);
		} else {
			bindOldStyle(item);
		}
	}

	private void bindNewStyle(final FlyScreenItem item) {
		AppLog.debug("new_vip", "BarrageView: setNewUi: item = " + item.toString());
		textView.setCompoundDrawables(null, null, null, null);
		int bgColor = ColorUtils2.parseColorOrDefault(item.backgroundColor, defaultColor(item.style));
		TextEmojiHelper.setEmojiText(getContext(), textView, item.content);
		final int height = horizontalPadding * 2 - 2 * DisplayUtils.dip2px(getContext(), 1f);
		if (item.style == 1) {
			String logoUrl = ImageUrlHelper.resolveUrl(item.userLogo, "");
			logoView.setVisibility(VISIBLE);
			ImageLoader.with2(getContext()).buildRequest(logoUrl).placeholder(ResourceIds.DrawableRes.default_user_logo).circle().into(logoView);
			if (!TextUtils.isEmpty(item.customImg)) {
				textView.setTag(item.customImg);
				ImageLoader.with2(getContext())
						.buildRequest(item.customImg)
						.listener(new ImageLoadCallback() {
							@Override
							public void onResult(Object result) {
								applyBitmap((Bitmap) result);
							}

							public void applyBitmap(Bitmap bitmap) {
								AppLog.debug("new_vip", "BarrageView: onResult: 图标下载成功" );
								if (bitmap == null || textView.getTag() != item.customImg) {
									AppLog.debug("new_vip", "BarrageView: onResult: return" );
									return;
								}
								Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
								// keep the icon's aspect ratio at the given height
								int width = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
								drawable.setBounds(0, 0, width, height);
								textView.setCompoundDrawables(drawable, null, null, null);
								textView.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 7.0f));
							}

							@Override
							public void onError(boolean b) {
								AppLog.debug("new_vip", "BarrageView: onError: 图标下载失败" );
							}
						})
						.submitDirect();
			}
		} else {
			logoView.setVisibility(GONE);
		}

		FxFlyScreenTextView.FlyScreenColors colors = new FxFlyScreenTextView.FlyScreenColors();
		colors.strokeColor = item.textBorderColor;
		colors.circleColor = item.userLogoBorderColor;
		textView.applyStyle(bgColor, horizontalPadding, horizontalPadding * 2, item.style == 1, true, colors);
		int textColor = ColorUtils2.parseColorOrDefault(item.textColor, Color.WHITE);
		textView.setTextColor(textColor);
 	}


  	private void bindOldStyle(FlyScreenItem item) {
		AppLog.debug("new_fans", "BarrageView: setOldUi: ");
		TextEmojiHelper.setVipEmojiText(getContext(), item.isSenderVip, textView, item.content);

		int bgColor;
		boolean showLogo = false;
		if (item.vipLevel == 2 && item.vipCount == 0) {
			bgColor = 0xCC9922FF;
			logoView.setVisibility(VISIBLE);
			String logoUrl = ImageUrlHelper.resolveUrl(item.userLogo, "");
			ImageLoader.with2(getContext()).buildRequest(logoUrl).placeholder(ResourceIds.DrawableRes.default_user_logo).circle().into(logoView);
			textView.setPadding(logoPadding, textView.getPaddingTop(), horizontalPadding, textView.getPaddingBottom());
			showLogo = true;
		} else if ((item.vipLevel == 1 || item.vipLevel == 3) && item.vipCount == 0) {
			bgColor = 0xCCFF6600;
			logoView.setVisibility(GONE);
			textView.setPadding(horizontalPadding, textView.getPaddingTop(), horizontalPadding, textView.getPaddingBottom());
		} else {
			bgColor = 0x99FF2233;
			logoView.setVisibility(GONE);
			textView.setPadding(horizontalPadding, textView.getPaddingTop(), horizontalPadding, textView.getPaddingBottom());
		}
		textView.showFlyScreen(bgColor, horizontalPadding, horizontalPadding * 2,showLogo);
		textView.setTextColor(0xffffffff);
	}

	private int defaultColor(int style) {
		return 0x80000000;
	}
}
