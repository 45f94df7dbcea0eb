/*
 * Shows a one-button notice saying that another user, shown by a wealth-level badge and a nickname
 * taken from the KickPersonEvent, used a privilege to bring the viewer into this room. Each call
 * to show builds a new Dialog and stores it in the field. Because of that, dismiss acts only on
 * the most recently built dialog and does nothing before the first show.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.event.KickPersonEvent;

public class KickPersonDialog {
	private Dialog dialog;

	public void show(Context context, KickPersonEvent mEvent) {
		dialog = new Dialog(context, ResourceIds.ResStyle.alertDialogTheme);
		View contentView = LayoutInflater.from(context)
				.inflate(ResourceIds.LayoutRes.alertDialogLayout, null);
		Window window = dialog.getWindow();
		window.setWindowAnimations(ResourceIds.ResStyle.dialogWindowAnimation);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The width is fixed at 275 dp and the height wraps its content; the decor padding is
		// zeroed above, so this is the visible card width.
		wl.width = DisplayUtils.dpToPx(context, 275);
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		dialog.setContentView(contentView);
		dialog.setCancelable(true);

		TextView tvTitle = (TextView) dialog
				.findViewById(android.R.id.title);
		TextView tvMessage = (TextView) dialog
				.findViewById(android.R.id.message);
		Button tvLeaft = (Button) dialog
				.findViewById(android.R.id.button1);
		Button tvRight = (Button) dialog
				.findViewById(android.R.id.button3);
		View vHorizontal = contentView.findViewById(ResourceIds.IdRes.horizontalDivider);

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		// Both branches build the same sentence and differ only in the badge. The enabled style
		// renders the level drawable sized to 14 dp against tvMessage; the other renders the level
		// text at size 14.
		if (FactoryProvider.isLevelStyleEnabled()) {
			SpannableString levelLabelSpan = BitmapSpanHelper.createIconSpan(RichLevelUtils.getLevelDrawable(context, mEvent.fromrichlevel, tvMessage, DisplayUtils.dpToPx(context, 14.0f)), (ViewerMessageAdapter.ActionClickListener) null);
			stringBuilder.append("你已被 ").append(levelLabelSpan).append(mEvent.fromnickname)
					.append(" 使用穿越特权，穿越到这啦！ (未来神及以上财富等级的高级特权)");
		} else {
			SpannableString levelLabelSpan = BitmapSpanHelper.createIconSpan(context, RichLevelUtils.getLevelText(context, mEvent.fromrichlevel), 14);
			stringBuilder.append("你已被 ").append(levelLabelSpan).append(mEvent.fromnickname)
					.append(" 使用穿越特权，穿越到这啦！ (未来神及以上财富等级的高级特权)");
		}
		// The title, both dividers and the right button are hidden, so the card shows only the
		// message and one confirm button.
		vHorizontal.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		tvMessage.setText(stringBuilder, TextView.BufferType.SPANNABLE);
		tvLeaft.setText("我知道了");
		// Captured locally so that the click cancels this exact instance even if a later show call
		// has replaced the dialog field.
		final Dialog ownDialog = dialog;
		tvLeaft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ownDialog.cancel();
			}
		});
		dialog.findViewById(ResourceIds.IdRes.buttonDivider).setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		// Only an Activity that is not finishing can host the window. Any other context leaves the
		// dialog built but never shown, and any exception from show is swallowed.
		if(context instanceof Activity && !((Activity)context).isFinishing()) {
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
