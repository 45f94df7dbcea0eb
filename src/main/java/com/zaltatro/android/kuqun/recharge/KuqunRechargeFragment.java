/*
 * Shows a recharge page with two coin modes, star coins and sing coins, which share one amount
 * grid, pay-way picker, agreement checkbox and confirm button. The view model created in
 * createPresenter loads the data and reports back through the RechargeCallback methods, which
 * switch between the loading, content and error views and fill in the grid, balances and banner.
 * Tapping a grid item sets selectedPannel and the confirm label. The confirm tap checks the
 * agreement and hands the amount, mode, pay type and current coupon to the dialog strategy. Banner
 * and award updates also arrive from the event bus, and a reusable web dialog's command 600 can
 * pick an amount or build one.
 */
package com.zaltatro.android.kuqun.recharge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.common.KuqunEvent;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuqunWebDialog;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.awards.RechargeAwardManager;
import com.zaltatro.android.kuqun.recharge.awards.bean.YSRechargeAwardsConfig;
import com.zaltatro.android.kuqun.recharge.awards.holder.AwardsResultHolder;
import com.zaltatro.android.kuqun.recharge.awards.holder.AwardsStub;
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.coupon.CouponEntryController;
import com.zaltatro.android.kuqun.recharge.coupon.CouponSelectionListener;
import com.zaltatro.android.kuqun.recharge.coupon.KuqunCouponEntity;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeDialogStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeStrategyMarker;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy;
import com.zaltatro.android.kuqun.recharge.view.ActivityBannerView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunPayWayView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunRechargeView;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.kuqun.DialogHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@PageInfoAnnotation(id = 431845574)
public class KuqunRechargeFragment extends DelegateFragment implements
        View.OnClickListener, RechargeCallback {

    /**
     * Created in createPresenter and handed this fragment in onViewCreated; its results come back
     * through the RechargeCallback methods below.
     */
    public KuqunRechargeDataViewModel presenter;
    private ImageView bannerImage;
    private TextView balanceText;
    private TextView unitText;
    private TextView balanceLabel;
    private View helpView;
    private KuqunRechargeView rechargeView;
    private KuqunPayWayView payWayView;
    private TextView tipText;
    private KuqunTransTextView modeSwitchText;
    private CheckBox agreeCheckBox;
    private KuqunTransTextView confirmButton;
    private RechargePopupWindow listener;
    private RechargeAmountDialog inputDialog;
    /**
     * Unmodifiable copy of every pannel from the last load, used for bonus lookups, while the grid
     * may show a shortened list.
     */
    private List<RechargePannelBean> pannelList;
    private RechargeDialogStrategy strategy;
    /**
     * Public and false by default; when true, it is passed to the bonus lookup, and a bus event
     * with code -1 scrolls the grid to index 1.
     */
    public boolean singCouponEnabled = false;
    /**
     * Balances as last reported by onBalanceChanged; a negative value is shown as "--".
     */
    private long starCoinBalance;
    private long singCoinBalance;
    private RechargeActivityBean activityBean;
    private View loadingView;
    private View contentView;
    private View errorView;
    /**
     * Current mode; it decides which agreement flag the checkbox listener writes and which balance
     * is shown.
     */
    private boolean isStarMode = true;
    /**
     * Agreement state is kept per mode, so switching mode restores the checkbox to what the user
     * last set in that mode.
     */
    private boolean starChecked = false;
    private boolean singChecked = false;
    /**
     * Colour int for the balance and unit text, reset by each mode switch.
     */
    private int textColor = 0xFFFF8B5E;
    /**
     * Lets onPageShown skip its first call.
     */
    private boolean firstShow = true;
    /**
     * Whether the selected amount had its own bonus description; passed on to the strategy on
     * confirm.
     */
    private boolean hasDescription;
    /**
     * Created lazily by openWebDialog and reused for every later page.
     */
    private CommonWebViewDialog webDialog;

    private CouponEntryController couponManager;
    private ActivityBannerView modeSwitcher;
    /**
     * Null when nothing is selected or the custom-input item was tapped; confirm then does
     * nothing.
     */
    private RechargePannelBean selectedPannel;

    @Override
    public boolean needAutoRefresh() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                KuqunResources.LayoutRes.fragment_kuqun_recharge, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are built before the view model and strategy get the fragment, because their
        // callbacks write into those views. Both are created in createPresenter, hence the null checks.
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment for the onEventMainThread handlers below; undone in
        // onDestroyView.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        initViews(view);
        if (presenter != null) {
            presenter.onCreate(this);
        }
        if (strategy != null) {
            strategy.bindFragment(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First balance and pannel load; the retry button calls the same method.
        loadUserBalance();
    }

    @Override
    protected void createPresenter() {
        super.createPresenter();
        // The view model is added as a lifecycle observer, then the dialog strategy from
        // RechargeUtils is fetched and given its marker at once.
        presenter = new KuqunRechargeDataViewModel();
        addLifeCycleObserver(presenter);
        strategy = RechargeUtils.getDialogStrategy();
        bindStrategyCallback();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        if (!firstShow) {
            reportRechargeStat();
        }
        firstShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (strategy != null) {
            // Releases the strategy, the bus registration and the web dialog tied to this view.
            strategy.release();
        }
        BusRegistry.unregister2(this);
        if (webDialog != null) {
            webDialog.release();
        }
    }

    private void initViews(View view) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("充值");
        getTitleDelegate().setSubTitleVisible(true);
        getTitleDelegate().setSubTitle("充值记录");
        getTitleDelegate().setSearchVisible(false);
        // The subtitle action exits with no effect when there is no network (a toast is shown) or
        // no logged-in user.
        getTitleDelegate().setSubTitleListener(new TitleBarDelegate.OnSubTitleActionListener() {
            @Override
            public void onSubTitleAction(View view) {
                if (!NetworkUtils.checkNetworkWithToast(getAppContext())) {
                    return;
                }
                if (!UserInfoHelper.isLoggedIn()) {
                    return;
                }
                RechargeUtils.startRecharge(getActivity());
            }
        });
        loadingView = view.findViewById(KuqunResources.IdRes.recharge_loading_view);
        contentView = view.findViewById(KuqunResources.IdRes.recharge_content_view);
        errorView = view.findViewById(KuqunResources.IdRes.recharge_error_view);
        // Retry shows the loading view again and repeats the balance load; onPannelsLoaded or
        // onLoadFailed then decides what is shown.
        errorView.findViewById(KuqunResources.IdRes.recharge_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadUserBalance();
            }
        });
        // The loading view stays up until the first data callback arrives.
        showLoadingView();
        bannerImage = view.findViewById(KuqunResources.IdRes.recharge_banner_image);
        bannerImage.setOnClickListener(this);
        balanceText = view.findViewById(KuqunResources.IdRes.recharge_balance_text);
        unitText = view.findViewById(KuqunResources.IdRes.recharge_balance_unit);
        balanceLabel = view.findViewById(KuqunResources.IdRes.recharge_balance_label);
        helpView = view.findViewById(KuqunResources.IdRes.recharge_coin_help);
        helpView.setOnClickListener(this);
        // Wraps the tab container; its select callback is how the tabs reach the two mode
        // switches.
        modeSwitcher = new ActivityBannerView(view.findViewById(KuqunResources.IdRes.recharge_coin_tabs));
        modeSwitcher.setChargeVisible(true);
        modeSwitcher.setSelectListener(new ActivityBannerView.SelectListener() {
            @Override
            public void onSelectChanged(boolean isStar) {
                if (isStar) {
                    switchToStarCoin();
                } else {
                    switchToSingCoin();
                }
            }
        });
        rechargeView = view.findViewById(KuqunResources.IdRes.recharge_pannel_view);
        rechargeView.setListener(new KuqunRechargeView.RechargeListener() {
            @Override
            public void onRechargeSelected(RechargePannelBean pannel) {
                // Null is ignored; the custom-input item takes the else branch.
                if (pannel != null) {
                    if (!pannel.isCustomInput()) {
                        setSelectedPannel(pannel);
                        confirmButton.setEnabled(true);
                        // Label for a fixed amount: an rmb of 30 gives 确认充值(30.0元).
                        // findPannelByRmb builds the same pattern.
                        StringBuilder sb = new StringBuilder();
                        sb.append("确认充值(");
                        sb.append(pannel.getRmb()).append(".0");
                        sb.append("元)");
                        confirmButton.setText(sb);
                        // The coupon controller is told the new amount, and its own callback may
                        // then replace the button text.
                        updateCouponAmount(selectedPannel.getRmb());
                        // The bonus text is looked up in the full pannelList, not only the shown
                        // items. An empty result sets hasDescription to false and falls back to a
                        // fixed rate note.
                        String tip = RechargeListUtils.getBonusDescription(pannelList, singCouponEnabled, (int) pannel.getRmb());
                        hasDescription = !TextUtils.isEmpty(tip);
                        if (TextUtils.isEmpty(tip)) {
                            tip = KuqunUtilsCommon.getCoinString("说明：1元=100唱币");
                        }
                        tipText.setText(tip);
                        tipText.setVisibility(View.VISIBLE);
                    } else {
                        // Custom input: nothing stays selected and confirm stays disabled until
                        // the amount dialog reports a value through findPannelByRmb.
                        setSelectedPannel(null);
                        confirmButton.setEnabled(false);
                        StringBuilder sb = new StringBuilder();
                        sb.append("确认充值(");
                        sb.append(0).append(".0");
                        sb.append("元)");
                        confirmButton.setText(sb);
                        updateCouponAmount(0);
                        // Built once and reused for later custom-input taps.
                        if (inputDialog == null) {
                            inputDialog = new RechargeAmountDialog(getAppContext(), new RechargeAmountDialog.OnAmountSelectListener() {
                                @Override
                                public void onAmountSelected(long money) {
                                    findPannelByRmb(money);
                                }
                            });
                        }
                        if (rechargeView != null) {
                            rechargeView.clearSelection();
                        }
                        inputDialog.show();
                    }
                }
            }

            @Override
            public void onTitleClick(String title) {
                new KuqunWebDialog().open(KuqunRechargeFragment.this, title, 8, null);
            }
        });
        tipText = view.findViewById(KuqunResources.IdRes.recharge_tip_text);
        payWayView = view.findViewById(KuqunResources.IdRes.recharge_pay_way_view);
        // Starts with pay type 1; the chosen type is read back on confirm.
        payWayView.setPayType(1);
        modeSwitchText = view.findViewById(KuqunResources.IdRes.recharge_mode_switch_text);
        agreeCheckBox = view.findViewById(KuqunResources.IdRes.recharge_agree_check_box);
        // Both mode flags start from the same default.
        singChecked = starChecked = KuqunUtils.isAgreeDefault();
        agreeCheckBox.setChecked(starChecked);
        agreeCheckBox.setButtonDrawable(createCheckBoxDrawable());
        // Writes into the flag of the current mode. The mode switches set isStarMode before
        // calling setChecked, so a restore lands in the right flag.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStarMode) {
                    starChecked = isChecked;
                } else {
                    singChecked = isChecked;
                }
            }
        });
        KuqunTransTextView agreeText = view.findViewById(KuqunResources.IdRes.recharge_agree_text);
        agreeText.setOnClickListener(this);
        confirmButton = view.findViewById(KuqunResources.IdRes.recharge_confirm_button);
        applyConfirmButtonStyle();
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);
        modeSwitchText.setOnClickListener(this);
        // Coupons exist only when this check passes; every later coupon call is guarded by a null
        // check on couponManager.
        if (CouponEntryController.Companion.isCouponEnabled()) {
            couponManager = new CouponEntryController(this, new CouponSelectionListener() {
                @Override
                public void onAmountChanged(String buttonText, double totalAmount) {
                    // The controller builds the whole confirm label itself when the amount or
                    // coupon changes.
                    confirmButton.setText(buttonText);
                }
            });
            couponManager.bindViews(view);
            loadCoupons();
        }
        // Starts in star-coin mode; the tab is selected and switchToStarCoin is also called
        // directly.
        modeSwitcher.selectXingbi();
        switchToStarCoin();
    }

    private void loadCoupons() {
        if (couponManager != null) {
            couponManager.loadCoupons();
        }
    }

    private void updateCouponAmount(long rechargeAmount) {
        if (couponManager != null) {
            couponManager.onAmountChanged(rechargeAmount);
        }
    }

    /**
     * Sets the star-coin look: coupon entry shown, help icon hidden, grid index 1 and pay-way
     * style 1. switchToSingCoin mirrors this with index 2 and style 2.
     */
    private void switchToStarCoin() {
        isStarMode = true;
        textColor = 0xFFFF8B5E;
        balanceLabel.setText("星币余额");
        if (couponManager != null) {
            couponManager.setEntryVisible(true);
        }
        helpView.setVisibility(View.GONE);
        rechargeView.setSelectedIndex(1);
        RechargeUtils.setTipText(modeSwitchText, isStarMode);
        // Restores this mode's agreement; the checkbox listener already sees isStarMode as true.
        agreeCheckBox.setChecked(starChecked);
        balanceText.setText(starCoinBalance >= 0 ? String.valueOf(starCoinBalance) : "--");
        balanceText.setTextColor(textColor);
        unitText.setTextColor(textColor);
        unitText.setText("星币");
        payWayView.setStyle(1);
    }

    private void switchToSingCoin() {
        isStarMode = false;
        textColor = 0xFFFF6CAA;
        balanceLabel.setText("唱币余额");
        if (couponManager != null) {
            couponManager.setEntryVisible(false);
        }
        helpView.setVisibility(View.VISIBLE);
        rechargeView.setSelectedIndex(2);
        RechargeUtils.setTipText(modeSwitchText, isStarMode);
        agreeCheckBox.setChecked(singChecked);
        balanceText.setText(singCoinBalance >= 0 ? String.valueOf(singCoinBalance) : "--");
        balanceText.setTextColor(textColor);
        unitText.setTextColor(textColor);
        unitText.setText("唱币");
        payWayView.setStyle(2);
    }

    /**
     * Builds a pannel for a typed amount only when the view model's strategy is an
     * FxRechargePageStrategy. Otherwise nothing changes, null is returned and the amount is
     * dropped.
     */
    private RechargePannelBean findPannelByRmb(long rmb) {
        if (presenter != null) {
            RechargeStrategy strategy = presenter.getStrategy();
            if (strategy instanceof FxRechargePageStrategy) {
                RechargePannelBean newPannel = ((FxRechargePageStrategy) strategy).createCustomPannel(rmb);
                if (rechargeView != null) {
                    rechargeView.updateItem(newPannel);
                }
                // Selects the new pannel and enables confirm, as a tap on a fixed amount does, but
                // sets no bonus tip.
                setSelectedPannel(newPannel);
                confirmButton.setEnabled(true);
                StringBuilder confirmText = new StringBuilder();
                confirmText.append("确认充值(");
                confirmText.append(selectedPannel.getRmb()).append(".0");
                confirmText.append("元)");
                confirmButton.setText(confirmText);
                updateCouponAmount(selectedPannel.getRmb());
                return newPannel;
            }
        }
        return null;
    }

    /**
     * Each check state gets its own drawable, and both are tinted with the same skin colour
     * through SRC_IN, which keeps only each shape's alpha.
     */
    private StateListDrawable createCheckBoxDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        int bg = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
        Drawable drawableChecked = getResources().getDrawable(KuqunResources.DrawableRes.recharge_checkbox_checked);
        drawableChecked.setColorFilter(bg, PorterDuff.Mode.SRC_IN);
        drawable.addState(new int[] {android.R.attr.state_checked}, drawableChecked);
        Drawable drawableUnchecked = getResources().getDrawable(KuqunResources.DrawableRes.recharge_checkbox_unchecked);
        drawableUnchecked.setColorFilter(bg, PorterDuff.Mode.SRC_IN);
        drawable.addState(new int[] {-android.R.attr.state_checked}, drawableUnchecked);
        return drawable;
    }

    /**
     * Builds the enabled and disabled looks of the confirm button: 18 dp rounded fills in the
     * COMMON_WIDGET or LINE skin colour, with white or SECONDARY_TEXT text.
     */
    private void applyConfirmButtonStyle() {
        Drawable enabledDrawable = LevelStyleHelper.createSolidDrawableRaw(
                SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET), SystemUtils.dpToPx(18));
        Drawable disabledDrawable = LevelStyleHelper.createSolidDrawableRaw(
                SkinManager2.getInstance().getColor(YSSkinColorType.LINE), SystemUtils.dpToPx(18));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_enabled}, enabledDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        confirmButton.setBackgroundDrawable(drawable);
        // The states pair with the colors by index: disabled first, enabled second.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[] {
                SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT),
                0xFFFFFFFF
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        confirmButton.setTextColor(colorList);
    }

    /**
     * Returns true when the box is ticked; otherwise shows the current mode's agreement message
     * and returns false.
     */
    public boolean checkAgreement() {
        if (agreeCheckBox.isChecked()) {
            return true;
        }
        RechargeUtils.showMessage(this, isStarMode);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == KuqunResources.IdRes.recharge_confirm_button) {
            // Stops here when the server-switch check blocks the action.
            if (SwitchServerUtils.blockIfUpgrading(getHostContext())) return;
            if (checkAgreement()) {
                // With no selected pannel, for example after choosing custom input, the tap does
                // nothing.
                if (selectedPannel != null) {
                    // The cast to int truncates rmb; isCustomAmount is always false on this path.
                    submitRecharge((int) selectedPannel.getRmb(), isStarMode, false, payWayView.getPayType(), hasDescription);
                    // The stat event carries the amount and the pay type name and is sent after
                    // the strategy call.
                    IndexedEvent event = new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent16893);
                    event.setValue1(String.valueOf(selectedPannel.getRmb()));
                    event.setValue2(payWayView.getPayTypeName());
                    BiTraceSender.sendBiEvent(event);
                }
            }
        } else if (id == KuqunResources.IdRes.recharge_banner_image) {
            // The tag set in refreshBanner tells which source owns the banner.
            Object tag = bannerImage.getTag();
            if (tag instanceof YSRechargeAwardsConfig) {
                YSRechargeAwardsConfig config = (YSRechargeAwardsConfig) tag;
                if (config.getRechargeBagConfig() != null
                        && config.getRechargeBagConfig().getPopupConfig() != null) {
                    String url = config.getRechargeBagConfig().getPopupConfig().getAwardPageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        WebDialogParams params = WebDialogParams.getDefaultParams(getHostContext(), false);
                        openWebDialog(url, params);
                    }
                }
                // An award config tag always ends here, even when it carries no URL.
                return;
            }
            // Otherwise falls back to the activity popup page, which is read from the field rather
            // than the tag.
            if (activityBean != null && !TextUtils.isEmpty(activityBean.getPopupUrl())) {
                KuqunNavigationUtils.openWebPageWithTitle("", activityBean.getPopupUrl());
            }
        } else if (id == KuqunResources.IdRes.recharge_mode_switch_text) {
            RechargeUtils.openRechargeWebPage(getActivity(), isStarMode);
        } else if (id == KuqunResources.IdRes.recharge_agree_text) {
            // Tapping the text toggles the box, which runs the per-mode listener.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        } else if (id == KuqunResources.IdRes.recharge_coin_help) {
            DialogHelper.showFragmentDialog(this,
                    "什么是唱豆和唱币？", getString(KuqunResources.StringRes.recharge_coin_help_content), "我知道了", null);
        }
    }

    @Override
    public void onPannelsLoaded(KuqunChatSendGiftDele.SendGiftOptions sendGiftOptions, KuqunRechargePannelResult.DataBean dataBean) {
        // A null dataBean leaves the current view state, such as the loading view, in place.
        if (dataBean != null) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            // Keeps a private unmodifiable copy for bonus lookups. The grid gets the list passed
            // through truncateList with a limit of 6, and index 0 is preselected.
            pannelList = Collections.unmodifiableList(
                    new ArrayList<RechargePannelBean>(dataBean.getPannels()));
            List<RechargePannelBean> pannels = dataBean.getPannels();
            rechargeView.setRechargeList(RechargeListUtils.truncateList(pannels, 6));
            rechargeView.setPreselectIndex(0);
        }
    }

    /**
     * Stores both balances but redraws only the current mode's text; the other balance is drawn on
     * the next mode switch.
     */
    @Override
    public void onBalanceChanged(long star, long sing) {
        starCoinBalance = star;
        singCoinBalance = sing;
        if (isStarMode) {
            balanceText.setText(starCoinBalance >= 0 ? String.valueOf(starCoinBalance) : "--");
        } else {
            balanceText.setText(singCoinBalance >= 0 ? String.valueOf(singCoinBalance) : "--");
        }
        if (listener != null) {
            listener.resetTimer();
        }
    }

    @Override
    public void onActivityLoaded(RechargeActivityBean activity) {
        this.activityBean = activity;
        refreshBanner();
        // Only an FX activity installs a title action on the grid; tapping it opens the rule in a
        // KuqunWebDialog.
        if (activityBean != null && activityBean.isFxRecharge()) {
            rechargeView.setTitleAction(activityBean.getFxRechargeRule());
        }
        // This is the page's first exposure report. onPageShown skips its first call so it is not
        // counted twice.
        reportRechargeStat();
    }

    /**
     * The message is not shown; only the error view with its retry button is.
     */
    @Override
    public void onLoadFailed(String errorMessage) {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public Context getContext4() {
        return getHostContext();
    }

    /**
     * This does nothing before createPresenter has created the view model.
     */
    public void loadUserBalance() {
        if (presenter != null) {
            presenter.dispatchRecharge(UserInfoHelper.getUserId(), true, 1);
        }
    }

    /**
     * Does nothing once rechargeView is gone.
     */
    private void scrollToPannel(int position) {
        if (rechargeView != null) {
            rechargeView.setFocusIndex(position);
        }
    }

    /**
     * Proceeds only for a positive amount when there is network; the current coupon, which may be
     * null, is passed with the other choices.
     */
    private void submitRecharge(int rechargeAmount, boolean isStar, boolean isCustomAmount, int payType, boolean hasDescription) {
        if (rechargeAmount > 0 && NetworkUtils.checkNetworkWithToast(getHostContext())) {
            if (strategy == null) {
                return;
            }
            KuqunCouponEntity coupon = (couponManager != null) ? couponManager.getCurrentCoupon() : null;
            strategy.showRechargeWithCoupon(rechargeAmount, isStar, isCustomAmount, payType, hasDescription, coupon);
        }
    }

    /**
     * A bus event with code -1 scrolls the grid to index 1, but only while singCouponEnabled is
     * true.
     */
    public void onEventMainThread(KuqunEvent event) {
        if (event.getCode() == -1) {
            if (singCouponEnabled) {
                scrollToPannel(1);
            }
        }
    }

    /**
     * An award stub on the bus re-evaluates which banner to show.
     */
    public void onEventMainThread(AwardsStub awardsStub) {
        refreshBanner();
    }

    public void onEventMainThread(AwardsResultHolder holder) {
        // Stops before any dialog is opened when the fragment is no longer alive.
        if (!isAlive()) {
            return;
        }
        if (holder != null && holder.getResult() != null) {
            String prizePageUrl = holder.getResult().getPrizePageUrl();
            if (!TextUtils.isEmpty(prizePageUrl)) {
                // The order number is joined with '&', so it extends the query string the prize
                // URL already has. The display value 2 is set for this dialog only.
                prizePageUrl = prizePageUrl + "&rechargeOrderNum=" + holder.getResult().getRechargeOrderNum();
                WebDialogParams params = WebDialogParams.getDefaultParams(getHostContext(), false);
                params.display = 2;
                openWebDialog(prizePageUrl, params);
            }
        }
    }

    /**
     * Picks today's award config banner if the user can take part and the config has an image,
     * else the activity banner. The tag records which one won; with neither, the image is hidden
     * and the tag cleared.
     */
    private void refreshBanner() {
        String banner = "";
        RechargeAwardManager bannerManager = RechargeAwardManager.getInstance();
        if (bannerManager.canParticipate()) {
            YSRechargeAwardsConfig config = bannerManager.getTodayConfig();
            if (config != null
                    && config.getRechargeBagConfig() != null
                    && config.getRechargeBagConfig().getPopupConfig() != null) {
                banner = config.getRechargeBagConfig().getPopupConfig().getBannerImg();
            }
            if (!TextUtils.isEmpty(banner)) {
                bannerImage.setTag(config);
            }
        }
        if (TextUtils.isEmpty(banner) && activityBean != null) {
            banner = activityBean.getBanner();
            if (!TextUtils.isEmpty(banner)) {
                bannerImage.setTag(activityBean);
            }
        }
        if (!TextUtils.isEmpty(banner)) {
            bannerImage.setVisibility(View.VISIBLE);
            // Loaded centre-cropped with 6 dp rounded corners.
            float corner = SystemUtils.dpToPx(6);
            ImageLoader.with(this)
                    .buildRequest(banner)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .transform(new ImageTransformation[]{new RoundRectTransform(getHostContext(), corner, corner)})
                    .into(bannerImage);
        } else {
            bannerImage.setVisibility(View.GONE);
            bannerImage.setTag(null);
        }
    }

    /**
     * Reports page exposure with the activity type: type 1 maps to 首充, type 2 to 大额, and any other
     * type or no activity to 无.
     */
    private void reportRechargeStat() {
        IndexedEvent event = new IndexedEvent(getHostContext(), KuqunStatEvents.statEvent16891);
        String type = "无";
        if (activityBean != null) {
            if (activityBean.getType() == 1) {
                type = "首充";
            }
            if (activityBean.getType() == 2) {
                type = "大额";
            }
        }
        event.setValue1(type);
        BiTraceSender.sendBiEvent(event);
    }

    /**
     * Shows only the loading view; onPannelsLoaded or onLoadFailed later replaces it.
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The strategy receives an empty marker object. This runs right after the strategy is assigned
     * in createPresenter.
     */
    private void bindStrategyCallback() {
        strategy.bindDialog(new RechargeStrategyMarker() { });
    }

    public void openWebDialog(String url, WebDialogParams params) {
        // URLs that do not match Patterns.WEB_URL are ignored.
        boolean matchWebUrl = Patterns.WEB_URL.matcher(url).matches();
        if (!matchWebUrl) {
            return;
        }
        // Created once and kept; it listens only for command code 600.
        if (webDialog == null) {
            webDialog = WebDialog.create(getActivity(), false, false);
            webDialog.setSupportedCodes(new int[]{600});
            webDialog.setListener(new CommonWebViewDialog.Listener() {
                @Override
                public void onCommand(int code, JSONObject data, String clickUrl) {
                    super.onCommand(code, data, clickUrl);
                    // Commands that arrive after the fragment is detached are dropped.
                    if (isDetached()) {
                        return;
                    }
                    if (code == 600) {
                        // The page reports a recharge amount: select the matching pannel or build a custom one
                        if (data != null && TextUtils.equals(data.optString("pageType"), String.valueOf(1008))) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunRechargeFragment", "tryShowWebViewDialog:" + data.toString());
                            }
                            // With a current selection, the page forces star-coin mode and looks
                            // for a shown item with exactly this amount, keeping the last match.
                            // The long rmb is widened to double, so 30.5 never matches and goes to
                            // selectRechargeAmount.
                            double rmb = RechargeListUtils.getRechargeMoney(data);
                            if (selectedPannel != null) {
                                modeSwitcher.selectXingbi();
                                switchToStarCoin();
                                List<RechargePannelBean> rechargeList = rechargeView.getRechargeList();
                                if (rechargeList != null) {
                                    int selectedIndex = -1;
                                    for (int i = 0; i < rechargeList.size(); i++) {
                                        RechargePannelBean item = rechargeList.get(i);
                                        if (item != null && item.getRmb() == rmb) {
                                            selectedIndex = i;
                                        }
                                    }
                                    if (selectedIndex >= 0) {
                                        rechargeView.setPreselectIndex(selectedIndex);
                                    } else {
                                        selectRechargeAmount(rmb);
                                    }
                                }
                            } else {
                                // With no current selection, the amount always goes through
                                // selectRechargeAmount.
                                selectRechargeAmount(rmb);
                            }
                        }
                    }
                }
            });
        }
        // A page that is already showing or loading is not replaced, and the new URL is dropped.
        if (webDialog.isShowing() || webDialog.isLoading()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("common-webview", "show fail, because the common view is showing url:" + url);
            }
            return;
        }
        // Params are applied before each load, so the latest caller's params win.
        webDialog.setParams(params);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("common-webview", "loadUrl url:" + url);
        }
        webDialog.loadUrl(url);
    }

    /**
     * Raises amounts below 1 to 1 and truncates the rest, so 0.5 becomes 1 and 2.9 becomes 2. The
     * built pannel is then selected in the grid if one was made.
     */
    private void selectRechargeAmount(double money) {
        if (money < 1) {
            money = 1;
        }
        RechargePannelBean item = findPannelByRmb((long) money);
        if (item != null && rechargeView != null) {
            rechargeView.selectItem(item);
        }
    }

    private void setSelectedPannel(RechargePannelBean pannel) {
        this.selectedPannel = pannel;
    }
}
