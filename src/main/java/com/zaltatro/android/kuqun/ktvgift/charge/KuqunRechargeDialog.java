/*
 * Implements the bottom-sheet recharge dialog: a package grid, balance, pay-way choice, agreement
 * checkbox, an optional activity banner and an optional coupon entry, with payment started through
 * a RechargeDialogStrategy. The constructor fixes the setup order, and subclasses hook in through
 * initViews, initListeners, applyRechargeMode, getBannerTip, onRechargeRecorded,
 * onCustomInputRequested and updateRechargeAmount. A grid pick flows into selectPannel, which sets
 * selectedRmb, the price and pay texts and the coupon amount. The pay click checks amount,
 * network, server upgrade and agreement, then passes selectedRmb and rechargeMode to the strategy.
 * rechargeMode, 1 or 2, drives the balance text, coupon entry, singing panel and pay-way style
 * through refreshViews.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.DialogHelper;
import com.zaltatro.android.kuqun.common.PopupWebDialog;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.GiftMarker;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.RechargeListUtils;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.coupon.CouponEntryController;
import com.zaltatro.android.kuqun.recharge.coupon.CouponSelectionListener;
import com.zaltatro.android.kuqun.recharge.coupon.KuqunCouponEntity;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeDialogStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeStrategyMarker;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.recharge.view.ActivityBannerView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunPayWayView;
import com.zaltatro.android.kuqun.recharge.widget.KuqunRechargeView;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.common.widget.base.NavigationBarHeight;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.transform.RoundRectTransform;

import java.util.ArrayList;
import java.util.List;

public class KuqunRechargeDialog extends VolumeKeyDialog implements View.OnClickListener, IKuqunRechargeDialog {

    private Activity activity;
    protected DelegateFragment fragment;
    protected RechargeCallback listener;

    protected ImageView bannerImage;
    protected TextView balanceText;
    protected KuqunRechargeView rechargeView;
    protected KuqunTransTextView payButton;
    protected View customInputView;
    protected KuqunCoinItemView coinItemView;
    private KuqunPayWayView payWayView;
    protected KuqunTransTextView priceText;

    private View singingPanel;
    private View singingTipView;
    private CheckBox agreementCheckBox;
    private TextView agreementText;

    /**
     * Both package lists are kept so selectPannel can look up the bonus description for whichever
     * mode is active; only the regular list is shown in the grid.
     */
    protected List<RechargePannelBean> singingPannelList;
    protected List<RechargePannelBean> normalPannelList;
    protected RechargePannelBean selectedPannel;

    /**
     * Whole-unit amount of the current package, truncated from getRmb; the pay click does nothing
     * while it is 0 or below.
     */
    protected int selectedRmb;
    protected RechargeActivityBean activityBean;

    /**
     * Empty whenever no banner is displayed; the subclass's showCustomInput reads it to decide
     * whether to restore the banner.
     */
    protected String bannerUrl;


    protected boolean isSingingMode;

    /**
     * The balances are cached so refreshViews can redraw the balance text after a mode switch
     * without new input.
     */
    private long coinBalance;
    private long songBalance;
    // 1: star coin recharge, 2: song coin recharge
    private int rechargeMode;
    /**
     * True only when song coins are enabled and the caller reports a first recharge; it enables
     * the mode-switch tabs.
     */
    private boolean fxRechargeEnabled;
    private ActivityBannerView activityBannerView;
    /**
     * Stays null when coupons are disabled; every use checks for null first.
     */
    private CouponEntryController couponManager;

    /**
     * Passed as the callback to showRechargeFragment on every pay click.
     */
    private GiftMarker payCallback = new GiftMarker() {
    };


    public KuqunRechargeDialog(Activity activity, DelegateFragment fragment, RechargeCallback listener) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;

        // The progress view must exist before initViews, because selectPannel and showLoading use
        // it.
        roundedDrawable = new ProgressDialogView(this.activity);
        float radius = SystemUtils.dpToPx(10.0F);
        // The first four of the eight radii are 10dp and the rest are 0, matching the sheet
        // background set in initViews.
        imageOptions = new RoundRectTransform(
                activity,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}
        );
        initContentView();
        setTitleVisible(false);
        initDialogWindow();
        initAnimation();
        setCanceledOnTouchOutside(true);

        // initViews runs before coupon binding and listener setup because both use the views it
        // finds.
        initViews();
        initCouponManager();
        initListeners();
        addNavigationBarPadding();
    }

    @Override
    public void updateCoinsAndVip(long coins, long songs, boolean isFirstRechage, int bannerType) {
        rechargeMode = KuqunUtils.isSongCoinEnabled() ? bannerType : 1;
        fxRechargeEnabled = KuqunUtils.isSongCoinEnabled() && isFirstRechage;
        this.coinBalance = coins;
        this.songBalance = songs;
        applyRechargeMode(fxRechargeEnabled, rechargeMode);
        refreshViews();

    }

    /**
     * With switching enabled, the tabs are shown with rechargeMode preselected and a listener that
     * sets mode 1 for the coin tab and 2 otherwise, then refreshes; without it the tabs are hidden
     * and the mode stays as set.
     */
    protected void applyRechargeMode(boolean fxRechargeEnabled, int rechargeMode) {
        if (fxRechargeEnabled) {
            activityBannerView.setChargeVisible(true);
            activityBannerView.setSelectedTab(rechargeMode);
            activityBannerView.setSelectListener(new ActivityBannerView.SelectListener() {
                @Override
                public void onSelectChanged(boolean isCoinMode) {
                    if (isCoinMode) {
                        KuqunRechargeDialog.this.rechargeMode = 1;
                        KuqunRechargeDialog.this.refreshViews();
                    } else {
                        KuqunRechargeDialog.this.rechargeMode = 2;
                        KuqunRechargeDialog.this.refreshViews();
                    }
                }
            });
        } else {
            activityBannerView.setChargeVisible(false);
        }
    }

    /**
     * Redraws every mode-dependent view from rechargeMode: the agreement tip, the coupon entry
     * only in mode 1, the grid tab, the singing tip and panel only in mode 2, the balance from the
     * cached values, and the pay-way style.
     */
    private void refreshViews() {
        RechargeUtils.setTipText(agreementText, rechargeMode != 2);
        if (couponManager != null) {
            couponManager.setEntryVisible(rechargeMode == 1);
        }
        rechargeView.setSelectedIndex(rechargeMode);
        singingTipView.setVisibility(rechargeMode == 2 ? View.VISIBLE : View.GONE);
        singingPanel.setVisibility(rechargeMode == 2 ? View.VISIBLE : View.GONE);
        updateCoins(coinBalance, songBalance);
        payWayView.setStyle(rechargeMode);
    }

    @Override
    public void updateCoins(long coins, long songs) {
        this.coinBalance = coins;
        this.songBalance = songs;
        // Mode 1 shows the coin balance and any other mode the song balance, each coloured from
        // index 3 to the end, so the formatted text must have at least 3 characters.
        if (rechargeMode == 1) {
            String text = context.getResources().getString(KuqunResources.StringRes.kuqun_recharge_balance, coins);
            text = KuqunUtilsCommon.getFxCoinText(text, rechargeMode == 2);
            SpannableStringBuilder textSpan = new SpannableStringBuilder(text);
            textSpan.setSpan(new ForegroundColorSpan(-29858), 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceText.setText(textSpan);
        } else {
            String text = context.getResources().getString(KuqunResources.StringRes.kuqun_recharge_balance, songs);
            text = KuqunUtilsCommon.getFxCoinText(text, rechargeMode == 2);
            SpannableStringBuilder textSpan = new SpannableStringBuilder(text);
            textSpan.setSpan(new ForegroundColorSpan(-37718), 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceText.setText(textSpan);
        }
    }

    @Override
    public void showRechargePanel(boolean isSingingMode, List<RechargePannelBean> singingRecharges, long coins, double rmb, List<RechargePannelBean> regularRecharges) {
        // Clearing the selection first means a list without a preselection leaves nothing chosen.
        selectedPannel = null;
        this.isSingingMode = isSingingMode;
        this.singingPannelList = singingRecharges;
        this.normalPannelList = regularRecharges;
        rechargeView.setRechargeList(regularRecharges);
        if (ListUtils.isNotEmpty(regularRecharges)) {
            // Coins take precedence over rmb. The first package whose coins reach the requested
            // count is preselected, otherwise the last one; e.g. coins 150 against 100, 200 and
            // 500 picks index 1, and coins 900 picks index 2.
            if (coins > 0) {
                int selectIdx = regularRecharges.size() - 1;
                selectIdx = Math.max(0, selectIdx);
                for (int i = 0; i < regularRecharges.size(); i++) {
                    if (coins <= regularRecharges.get(i).getCoins()) {
                        selectIdx = i;
                        break;
                    }
                }
                rechargeView.setPreselectIndex(selectIdx);
            } else if (rmb > 0) {
                // An rmb with no exact match goes to updateRechargeAmount, which is empty here but
                // overridden in the subclass.
                int rmbIdx = findPannelIndex(regularRecharges, rmb);
                if (rmbIdx >= 0) {
                    rechargeView.setPreselectIndex(rmbIdx);
                } else {
                    updateRechargeAmount(rmb);
                }
            }
        }
    }

    @Override
    public void showActivity(RechargeActivityBean activity) {
        showLoading(false);
        activityBean = activity;
        // A null activity takes the regular-banner path, which hides the banner and clears
        // bannerUrl.
        boolean isFxBanner = activity != null ? activity.isFxRecharge() : false;
        if (isFxBanner) {
            updateFxBanner();
        } else {
            updateActivityBanner();
        }
    }

    /**
     * The banner shows only for type 1 in singing mode or type 2 otherwise, with a non-empty image
     * URL; every other case hides it with bannerUrl left empty. The image loads with the
     * top-rounded transform and centre crop.
     */
    private void updateActivityBanner() {
        bannerUrl = "";
        if (activityBean != null
                && !TextUtils.isEmpty(activityBean.getBanner())
                && activityBean.getType() != 0) {
            int type = activityBean.getType();
            if ((isSingingMode && type == 1) || (!isSingingMode && type == 2)) {
                bannerUrl = activityBean.getBanner();
                bannerImage.setVisibility(View.VISIBLE);
                ImageLoader.with(activity).buildRequest(bannerUrl)
                        .transform(new ImageTransformation[]{imageOptions})
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(bannerImage);
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * The fx banner needs both an image URL and a popup URL; without either it is hidden and
     * bannerUrl cleared.
     */
    private void updateFxBanner() {
        if (activityBean != null
                && activityBean.isFxRecharge()
                && !TextUtils.isEmpty(activityBean.getBanner())
                && !TextUtils.isEmpty(activityBean.getPopupUrl())) {
            bannerUrl = activityBean.getBanner();
            bannerImage.setVisibility(View.VISIBLE);
            ImageLoader.with(activity).buildRequest(bannerUrl)
                    .transform(new ImageTransformation[]{imageOptions})
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(bannerImage);
        } else {
            bannerUrl = "";
            bannerImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Fx activities open the popup URL as a page with an empty title. Others open a
        // PopupWebDialog only when the popup URL is non-empty, with the subclass tip from
        // getBannerTip. Closing that dialog in singing mode preselects the first package.
        if (v.getId() == KuqunResources.IdRes.kuqun_recharge_banner) {
            if (activityBean == null) return;
            if (activityBean.isFxRecharge()) {
                KuqunNavigationUtils.openWebPageWithTitle("", activityBean.getPopupUrl());
            } else {
                if (activityBean == null || TextUtils.isEmpty(activityBean.getPopupUrl())) return;
                PopupWebDialog dialog = new PopupWebDialog(fragment);
                dialog.setOnCloseListener(new PopupWebDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (isSingingMode)
                            rechargeView.setPreselectIndex(0);
                    }
                });
                dialog.load(activityBean.getPopupUrl(), 0);
                dialog.show(true, isSingingMode, getBannerTip());
            }
        } else if (v.getId() == KuqunResources.IdRes.kuqun_recharge_pay) {
            // Each guard ends the click without payment: no positive amount, no network (the
            // helper shows the toast), an active server upgrade, or an unchecked agreement.
            if (selectedRmb <= 0) {
                return;
            }
            if (!NetworkUtils.checkNetworkWithToast(activity)) return;
            if (SwitchServerUtils.blockIfUpgrading(activity)) {
                return;
            }
            if (checkAgreement()) {
                // The strategy is created and bound on the first pay click; show and dismiss
                // forward to it only after that.
                if (rechargeStrategy == null) {
                    rechargeStrategy = RechargeUtils.getDialogStrategy();
                    initCouponStrategy();
                }
                KuqunCouponEntity coupon = couponManager != null ? couponManager.getCurrentCoupon() : null;
                rechargeStrategy.showRechargeFragment(activity, fragment, payCallback);
                // Mode 1 passes true as the coin flag; the coupon is null when coupons are
                // disabled.
                rechargeStrategy.showRecharge(payWayView.getPayType(),
                        rechargeMode == 1,
                        selectedRmb, hasRechargeTip, coupon);
                // The recording hook runs after the strategy call, with the pay type's name as
                // source.
                onRechargeRecorded(payWayView.getPayTypeName());
            }
        } else if (v.getId() == KuqunResources.IdRes.kuqun_recharge_agreement) {
            RechargeUtils.openRechargeWebPage(fragment.getActivity(), rechargeMode == 1);
        } else if (v.getId() == KuqunResources.IdRes.kuqun_recharge_agreement_layout) {
            // Tapping anywhere on the agreement row toggles the checkbox.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        } else if (v.getId() == KuqunResources.IdRes.kuqun_recharge_song_coin_tip) {
            DialogHelper.showFragmentDialog(
                    fragment,
                    "什么是唱豆和唱币？",
                    fragment.getString(KuqunResources.StringRes.kuqun_song_coin_explain),
                    "我知道了",
                    null
            );
        }
    }

    /**
     * Returns true when the agreement is checked; otherwise it shows a mode-specific message and
     * returns false.
     */
    public boolean checkAgreement() {
        if (agreementCheckBox.isChecked()) {
            return true;
        } else {
            RechargeUtils.showMessage(fragment, rechargeMode == 1);
            return false;
        }
    }

    @Override
    public void show() {
        super.show();
        if (rechargeStrategy != null)
            rechargeStrategy.show();
        // The coupon entry is hidden on every show; refreshViews shows it again only in mode 1.
        hideCoupon();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The strategy is released but kept, so the next show calls show on the same instance.
        if (rechargeStrategy != null)
            rechargeStrategy.release();
    }

    protected void initViews() {
        bannerImage = (ImageView) findViewById(KuqunResources.IdRes.kuqun_recharge_banner);
        balanceText = (TextView) findViewById(KuqunResources.IdRes.kuqun_recharge_balance);
        payButton = (KuqunTransTextView) findViewById(KuqunResources.IdRes.kuqun_recharge_pay);
        rechargeView = (KuqunRechargeView) findViewById(KuqunResources.IdRes.kuqun_recharge_panel);
        customInputView = findViewById(KuqunResources.IdRes.kuqun_recharge_custom_input);
        coinItemView = findViewById(KuqunResources.IdRes.kuqun_recharge_coin_item);
        priceText = findViewById(KuqunResources.IdRes.kuqun_recharge_price);
        payWayView = findViewById(KuqunResources.IdRes.kuqun_recharge_pay_way);
        // The pay-way view starts in dialog mode with pay type 1, and the checkbox starts from the
        // stored agreement state.
        payWayView.setDialogMode(true);
        payWayView.setPayType(1);
        View agreementContainer = findViewById(KuqunResources.IdRes.kuqun_recharge_agreement_layout);
        agreementText = (TextView) findViewById(KuqunResources.IdRes.kuqun_recharge_agreement);
        singingPanel = findViewById(KuqunResources.IdRes.kuqun_recharge_song_coin_panel);
        agreementCheckBox = (CheckBox) findViewById(KuqunResources.IdRes.kuqun_recharge_agreement_check);
        agreementCheckBox.setChecked(KuqunUtils.isAgreementChecked());
        agreementCheckBox.setButtonDrawable(createCheckBoxDrawable());
        agreementText.setTextColor(0xffe73978);
        agreementContainer.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // The mode-switch tabs are wrapped here, so applyRechargeMode can show them, hide them and
        // listen for tab changes.
        activityBannerView = new ActivityBannerView(findViewById(KuqunResources.IdRes.kuqun_recharge_mode_switch));

        singingTipView = findViewById(KuqunResources.IdRes.kuqun_recharge_song_coin_tip);
        singingTipView.setOnClickListener(this);

        View dialogContent = findViewById(KuqunResources.IdRes.kuqun_recharge_content);
        float radius = SystemUtils.dpToPx(10.0F);
        // The sheet content gets rounded top corners only, matching the banner image transform.
        LevelStyleHelper.setBackgroundCompat(dialogContent, LevelStyleHelper.createSolidRadiiDrawable(
                Color.WHITE,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}
        ));
        LevelStyleHelper.setBackgroundSolid(customInputView, 0x7FEEEEEE, 6.0F);
        initPayButtonStyle();
    }

    /**
     * Checked and unchecked icons get the same SRC_IN tint; the negated state_checked entry
     * matches only when the box is unchecked.
     */
    private StateListDrawable createCheckBoxDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable checked = fragment.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_check_selected);
        checked.setColorFilter(0xff666666, PorterDuff.Mode.SRC_IN);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);

        Drawable normal = fragment.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_check_normal);
        normal.setColorFilter(0xff666666, PorterDuff.Mode.SRC_IN);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normal);

        return stateListDrawable;
    }

    /**
     * State lists set both background and text colour, so setEnabled alone switches the button's
     * look.
     */
    private void initPayButtonStyle() {
        float btnRadius = SystemUtils.dpToPx(18.0F);
        Drawable enabledDrawable = LevelStyleHelper.createSolidDrawable(0xffe73978, btnRadius);
        Drawable disabledDrawable = LevelStyleHelper.createSolidDrawable(fragment.getResources().getColor(KuqunResources.ColorIds.kuqun_recharge_button_disabled), btnRadius);
        StateListDrawable btnDrawable = new StateListDrawable();
        btnDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        btnDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        payButton.setBackgroundDrawable(btnDrawable);
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
        int[] colors = {fragment.getResources().getColor(KuqunResources.ColorIds.kuqun_recharge_text_gray), Color.WHITE};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        payButton.setTextColor(colorStateList);
    }

    @Override
    public void addNavigationBarPadding() {
        FrameLayout contentLayout = getContentContainer();
        if (contentLayout == null) return;
        NavigationBarHeight naviHeight = NavigationBarHeight.create(context);
        naviHeight.setBackgroundColor(Color.WHITE);
        contentLayout.addView(naviHeight);
    }

    protected void initListeners() {
        bannerImage.setOnClickListener(this);
        payButton.setEnabled(true);
        payButton.setOnClickListener(this);
        // Regular packages go through selectPannel and clear isCustomAmount. The custom tile
        // zeroes the amount, disables the pay button, shows a zero-amount text, clears the grid
        // and then calls onCustomInputRequested.
        rechargeView.setListener(new KuqunRechargeView.RechargeListener() {

            @Override
            public void onRechargeSelected(RechargePannelBean recharge) {
                if (recharge == null) return;
                if (!recharge.isCustomInput()) {
                    selectPannel(recharge);
                    isCustomAmount = false;
                } else {
                    selectedRmb = 0;
                    payButton.setEnabled(false);
                    payButton.setText("确认充值(" + selectedRmb + ".0元)");
                    updateCouponAmount(selectedRmb);
                    if (rechargeView != null)
                        rechargeView.clearSelection();
                    onCustomInputRequested();
                }
            }

            @Override
            public void onTitleClick(String type) {

            }
        });
    }

    protected String getBannerTip() {
        return "";
    }

    /**
     * A null item or negative rmb only resets the coupon amount and tip flag, so selectedRmb and
     * the texts keep their earlier values.
     */
    protected void selectPannel(RechargePannelBean item) {
        showLoading(false);
        selectedPannel = item;
        if (item == null || item.getRmb() < 0) {
            updateCouponAmount(0);
            hasRechargeTip = false;
        } else {
            // Rmb is truncated, e.g. 6.9 gives 6, and the pay text appends ".0" to the whole
            // number.
            selectedRmb = (int) item.getRmb();
            coinItemView.setCoinCount(String.valueOf(selectedPannel.getCoins()));
            priceText.setText("¥" + selectedRmb);
            payButton.setText("确认充值(" + selectedRmb + ".0元)");
            payButton.setEnabled(true);
            updateCouponAmount(selectedRmb);
            // The tip flag is set when the list for the current mode has a bonus description for
            // this amount; it is passed to the strategy on pay.
            hasRechargeTip = !TextUtils.isEmpty(RechargeListUtils.getBonusDescription(
                    isSingingMode ? singingPannelList : normalPannelList,
                    isSingingMode, selectedRmb));
        }
    }

    protected boolean hasRechargeTip;

    /**
     * Set by the subclass keyboard and cleared by any grid pick; read when the recharge is
     * recorded.
     */
    protected boolean isCustomAmount;

    /**
     * Empty in the base; the subclass sends statistics events from it after each pay request.
     */
    protected void onRechargeRecorded(String paySource) {

    }

    /**
     * Empty in the base, so tapping the custom tile only resets the amount unless a subclass
     * overrides it.
     */
    protected void onCustomInputRequested() {

    }

    private RechargeDialogStrategy rechargeStrategy;

    private void initCouponStrategy() {
        rechargeStrategy.bindDialog(new RechargeStrategyMarker() {
        });
    }

    /**
     * Scans a copy of the list for the first non-null package whose rmb equals the value exactly
     * and returns -1 when none matches; pannels must not be null, because the copy constructor
     * rejects it.
     */
    public int findPannelIndex(List<RechargePannelBean> pannels, double rmb) {
        List<RechargePannelBean> list =
                new ArrayList<RechargePannelBean>(pannels);
        for (int i = 0; i < list.size(); i++) {
            RechargePannelBean item = list.get(i);
            if (item != null && item.getRmb() == rmb) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skipped when coupons are disabled, which leaves couponManager null. Otherwise the coupon's
     * amount text replaces the pay button text, so it must run after initViews has found
     * payButton.
     */
    private void initCouponManager() {
        if (!CouponEntryController.Companion.isCouponEnabled()) return;
        couponManager = new CouponEntryController(fragment, new CouponSelectionListener() {

            @Override
            public void onAmountChanged(String text, double amount) {
                payButton.setText(text);
            }

        });
        couponManager.bindViews(getContentView());
    }

    private void hideCoupon() {
        if (couponManager != null) {
            couponManager.setEntryVisible(false);
        }
    }

    /**
     * Every amount change reaches the coupon entry only when coupons are enabled.
     */
    private void updateCouponAmount(long rmb) {
        if (couponManager != null)
            couponManager.onAmountChanged(rmb);
    }

    /**
     * The progress view that showLoading toggles; it is created in the constructor before any view
     * setup.
     */
    private final ProgressDialogView roundedDrawable;

    /** The sheet slides in from the bottom and out again. */
    private void initAnimation() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(KuqunResources.StyleRes.dialog_bottom_animation);
        }
    }

    /** Shows or hides the progress view over the sheet. */
    protected void showLoading(boolean show) {
        if (show) {
            roundedDrawable.show();
        } else if (roundedDrawable.isShowing()) {
            // Dismiss is called only while the view is showing, so repeated hide calls do nothing.
            roundedDrawable.dismiss();
        }
    }

    private ImageTransformation imageOptions;

    /**
     * Empty in the base; showRechargePanel calls it for an unmatched rmb, so only an overriding
     * subclass reacts.
     */
    @Override
    public void updateRechargeAmount(double rmb) {

    }
}
