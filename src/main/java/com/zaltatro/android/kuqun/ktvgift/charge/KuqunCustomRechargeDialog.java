/*
 * Extends the base recharge sheet with a custom-amount mode. A virtual keyboard feeds typed
 * amounts into selectPannel. A separate RechargeAmountDialog can replace this sheet, which is
 * dismissed while it shows and reshown when it closes. When the regular package list is empty,
 * showRechargePanel forces the custom-input layout, and showCustomInput switches the custom views,
 * title text and pay button height together. Amounts reach the caller through
 * OnAmountSelectedListener, which setKeyListener must install before the amount dialog or
 * fillCustomAmount can report anything; the overrides also send statistics events.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.RechargeAmountDialog;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.List;

public class KuqunCustomRechargeDialog extends KuqunRechargeDialog {

	private View customInputPanel;
	private View customInputButton;
	private VirtualKeyboardView virtualKeyboard;
	private RechargeAmountDialog customAmountDialog;
	private TextView rechargeButtonText;


	/**
	 * Stores the listener shared by the amount dialog and fillCustomAmount; while it is unset,
	 * chosen amounts are not forwarded.
	 */
	public void setKeyListener(OnAmountSelectedListener amountSelectedListener) {
		amountListener = amountSelectedListener;
	}

	public KuqunCustomRechargeDialog(Activity activity, DelegateFragment fragment, RechargeCallback listener) {
		super(activity, fragment, listener);
	}

	@Override
	public void showRechargePanel(boolean isSingingMode, List<RechargePannelBean> singingRecharges, long coins, double rmb, List<RechargePannelBean> regularRecharges) {
		super.showRechargePanel(isSingingMode, singingRecharges, coins, rmb, regularRecharges);
		// With no regular packages there is nothing to pick, so the custom layout opens at once,
		// its back button is hidden so it cannot be left, and the bonus tip flag is cleared.
		if (!ListUtils.isNotEmpty(normalPannelList)) {
			showCustomInput(true);
			customInputButton.setVisibility(View.GONE);
			hasRechargeTip = false;
		}
	}

	@Override
	public void showActivity(RechargeActivityBean activity) {
		super.showActivity(activity);
		// Without regular packages the banner is hidden and bannerUrl emptied, so a later
		// showCustomInput(false) keeps it hidden too.
		if (!ListUtils.isNotEmpty(normalPannelList)) {
			bannerUrl = "";
			bannerImage.setVisibility(View.GONE);
		}
		// The display event is sent only when the banner ended up visible, tagged by activity type
		// 1 or 2; any other type sends nothing.
		if (bannerImage.getVisibility() == View.VISIBLE) {
			int type = activity.getType();
			if (type == 1) {
				BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16887)
						.setContent("首充"));
			} else if (type == 2) {
				BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16887)
						.setContent("大额"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button leaves custom mode and returns to the package grid.
		if (v.getId() == KuqunResources.IdRes.kuqun_recharge_custom_back) {
			showCustomInput(false);
		}
	}

	@Override
	public void show() {
		super.show();
		BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent16911);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Resetting to grid mode here makes every later show start from the package list rather
		// than the keyboard.
		showCustomInput(false);
	}

	@Override
	protected View[] createBottomViews() {
		// The single inflated layout supplies the custom panel, keyboard and back button that
		// initViews looks up.
		return new View[]{getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_custom_recharge_dialog, null)};
	}

	@Override
	protected void initViews() {
		super.initViews();
		rechargeButtonText = findViewById(KuqunResources.IdRes.kuqun_recharge_title);
		customInputPanel = findViewById(KuqunResources.IdRes.kuqun_recharge_custom_panel);
		customInputButton = findViewById(KuqunResources.IdRes.kuqun_recharge_custom_back);
		virtualKeyboard = (VirtualKeyboardView) findViewById(KuqunResources.IdRes.kuqun_recharge_keyboard);
		coinItemView.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.kuqun_recharge_text_gray));
		// The grid's own custom tile is hidden, so custom amounts come only from the keyboard or
		// the empty-list case.
		rechargeView.setCustomItemVisible(false);
		virtualKeyboard.setOnKeyClickListener(new VirtualKeyboardView.OnKeyClickListener() {
			@Override
			public void onValueChanged(int number) {
				RechargePannelBean item = new RechargePannelBean();
				item.setRmb(number);
				item.setCoins(100 * number);
				selectPannel(item);
				isCustomAmount = true;
			}
		});
	}

	@Override
	protected void applyRechargeMode(boolean fxRechargeEnabled, int rechargeMode) {
		super.applyRechargeMode(fxRechargeEnabled, rechargeMode);
		if (!fxRechargeEnabled) {
			if (rechargeMode == 2)
				rechargeButtonText.setText("唱币充值");
			else
				rechargeButtonText.setText("星币充值");
		} else {
			rechargeButtonText.setText("充值");
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		customInputButton.setOnClickListener(this);
	}

	private OnAmountSelectedListener amountListener;

	@Override
	protected String getBannerTip() {
		if (activityBean != null) {
			int type = activityBean.getType();
			if (type == 1) {
				BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16888)
						.setContent("首充"));
				return "二次充值面板广告位";
			} else if (type == 2) {
				BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16888)
						.setContent("大额"));
				return "二次充值面板广告位";
			}
		}
		return "";
	}

	@Override
	protected void onRechargeRecorded(String paySource) {
		if (isCustomAmount) {
			BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16897)
					.setContent(String.valueOf(selectedRmb)).setSource(paySource));
		}
		BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16910)
				.setContent(String.valueOf(selectedRmb)).setSource(paySource));
	}

	/**
	 * Entering custom mode limits the keyboard to 0 to 10000, replaces the previous selection with
	 * a blank package, clears the grid preselection with -1 and hides the banner. Leaving it
	 * restores the banner only when bannerUrl is non-empty.
	 */
	private void showCustomInput(boolean showCustom) {
		if (showCustom) {
			virtualKeyboard.setRange(0, 10000);
			selectPannel(new RechargePannelBean());
			rechargeView.setPreselectIndex(-1);
			bannerImage.setVisibility(View.GONE);
			BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent16896);
		} else {
			bannerImage.setVisibility(TextUtils.isEmpty(bannerUrl) ? View.GONE : View.VISIBLE);
		}
		// The loader is hidden in both directions.
		showLoading(false);
		rechargeView.setVisibility(showCustom ? View.GONE : View.VISIBLE);
		balanceText.setVisibility(showCustom ? View.GONE : View.VISIBLE);
		customInputView.setVisibility(showCustom ? View.VISIBLE : View.GONE);
		customInputButton.setVisibility(showCustom ? View.VISIBLE : View.GONE);
		virtualKeyboard.setVisibility(showCustom ? View.VISIBLE : View.GONE);
		rechargeButtonText.setText(showCustom ? "自定义金额" : "充值");
		// The pay button takes one of two height dimensions; the params are set back so the new
		// height is applied.
		ViewGroup.LayoutParams payButtonParams = payButton.getLayoutParams();
		Resources res = getContext().getResources();
		if (showCustom) {
			payButtonParams.height = res.getDimensionPixelSize(KuqunResources.DimenRes.kuqun_recharge_pay_height_custom);
		} else {
			payButtonParams.height = res.getDimensionPixelSize(KuqunResources.DimenRes.kuqun_recharge_pay_height);
		}
		payButton.setLayoutParams(payButtonParams);
	}

	@Override
	protected void onCustomInputRequested() {
		if (customAmountDialog == null) {
			customAmountDialog = new RechargeAmountDialog(fragment.getHostActivity(), new RechargeAmountDialog.OnAmountSelectListener() {
				@Override
				public void onAmountSelected(long amount) {
					if (amountListener != null)
						amountListener.onAmountSelected(amount);
					customAmountDialog.dismiss();
				}
			});
			customAmountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					show();
				}
			});
		}
		customAmountDialog.show();
		dismiss();
	}

	@Override
	public void updateRechargeAmount(double rmb) {
		if (selectedPannel != null) {
			List<RechargePannelBean> list = rechargeView.getRechargeList();
			if (list != null) {
				int selectIdx = findPannelIndex(list, rmb);
				if (selectIdx >= 0) {
					rechargeView.setPreselectIndex(selectIdx);
				} else {
					fillCustomAmount(rmb);
				}
			}
		} else {
			fillCustomAmount(rmb);
		}
	}

	/**
	 * Amounts below 1 become 1 and fractions are truncated, e.g. 0.5 gives 1 and 12.9 gives 12;
	 * the grid reselects the current package only when a listener is set.
	 */
	private void fillCustomAmount(double rmb) {
		if (rmb < 1) rmb = 1;
		if (amountListener != null) {
			amountListener.onAmountSelected((long) rmb);
			rechargeView.selectItem(selectedPannel);
		}
	}

	/**
	 * Refreshes the matching grid cell when the grid exists, then makes the item the current
	 * selection.
	 */
	public void selectRechargeBean(RechargePannelBean item) {
		if (rechargeView != null)
			rechargeView.updateItem(item);
		selectPannel(item);
	}

	/**
	 * False until the amount dialog has been created by a first custom-input request.
	 */
	public boolean isAmountDialogShowing() {
		return customAmountDialog != null && customAmountDialog.isShowing();
	}

	public interface OnAmountSelectedListener {
		void onAmountSelected(long amount);
	}
}
