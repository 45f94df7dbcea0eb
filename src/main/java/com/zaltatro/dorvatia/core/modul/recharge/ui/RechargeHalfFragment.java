package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.recharge.entity.GashaponMachine;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeOptionsEntity;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeResultEntity;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;
import com.zaltatro.dorvatia.allinone.recharge.order.RechargeManager;
import com.zaltatro.dorvatia.allinone.recharge.order.RechargeStateHelper;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.recharge.entity.RechargeOrderInfo;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.SimpleWebDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResultEvent;
import com.zaltatro.dorvatia.allinone.watch.marketguide.MarketGuideDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatManager;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailDialog;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.recharge.adapter.RechargeOptionsAdapter;
import com.zaltatro.dorvatia.core.modul.recharge.entity.CouponEntity;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeChannelDialogParamEntity;
import com.zaltatro.dorvatia.core.modul.recharge.helper.LotteryTipsDialogManager;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeHelper;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 半屏充值Fragment
 */
@PageInfoAnnotation(id = 397613852)
public class RechargeHalfFragment extends BaseTabFragment implements CouponPanel.OnCouponSelectedListener, RechargeBridge.RechargeCallback, View.OnClickListener,
        RechargeOptionsAdapter.OnOptionSelectedListener, PayResultHelper.Callback {
    private boolean fromStarInteraction = false;
    private long roomId;
    private int giftId;
    private int giftNum;
    private int rechargeFrom;//充值来源
    private long targetCoin = 0;//充值目标星币
    private boolean coinNotEnough = false;
    private int showType;

    private View rootView;
    private TextView lackBalanceText; // 当前剩余星币
    private TextView coinBalanceText; // 星币余额
    private TextView balanceDetailText;
    private TextView gashaponTipView;
    private RecyclerView optionList;
    private RechargeOptionsAdapter optionAdapter;// 充值选项列表适配器
    private RechargeOptionsEntity selectedOption;
    private TextView rechargeLinkText;//充值链接
    private AuthPromoteDelegate priceTipsHelper;
    private CouponPanel couponPanel; // 代金券面板
    private boolean hideTitle;

    private TextView singCoinTipText;
    private LotteryTipsDialogManager lotteryTipsManager;
    private boolean singMode;
    private View agreementRow;
    private PopupBuilder agreementTipPopup;
    private CheckBox agreeCheckBox;
    private TextView agreeButton;
    private SimpleWebDialogDelegate browserDialog;
    private RechargeManager rechargeManager;
    private RechargeHelper payHelper; // 充值相关逻辑辅助类
    private RechargeEntranceDelegate lotteryHelper;
    private boolean forceCustomAmount;
    private boolean visibleToUser = false;

    private RedFailDialog redFailHelper;
    private RechargeChannelDelegate payChannelDialog;
    private PayResultHelper orderQueryHelper;
    private Boolean hasRechargeRecord;
    private boolean statsReported = false;

    private void showWebDialog(String url) {
        if (getActivity() instanceof BaseActivity) {
            if (browserDialog == null) {
                browserDialog = new SimpleWebDialogDelegate((BaseActivity) getActivity());
            }
            WebDialogParams params = WebDialogParams.getDefaultParams(getActivity(), LiveRoomInOneStaticCache.getDefaultWebDialogUrl());
            params.display = 1;
            browserDialog
                    .showUrl(url, params);
        }
    }

    private ClickableSpan gashaponSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            StatisticsEvents.onLiveRoomEvent(getActivity(), FAStatisticsKey.fx_eggmachine_rechargepanel_click.getKey());
            if (gashaponTipView == null || !(gashaponTipView.getTag() instanceof String)) {
                return;
            }
            String tag = (String) gashaponTipView.getTag();
            String url = ImageUrlUtils.appendParam(tag, "from", "recharge");
            showWebDialog(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ColorUtils2.parseColorOrDefault("", 0));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_recharge_half, container, false);
            Intent intent = getRechargeIntent();
            fromStarInteraction = intent.getBooleanExtra("FROM_STAR_INTERATION", false);
            giftId = intent.getIntExtra("GIF_ID", 0);
            roomId = intent.getLongExtra("ROOM_ID", -1);
            giftNum = intent.getIntExtra("GIF_NUM", 0);
            rechargeFrom = intent.getIntExtra("RECHARGE_RECHARGE_FROM", 0);
            targetCoin = intent.getLongExtra("RECHARGE_TARGET_COIN", 0);
            coinNotEnough = intent.getBooleanExtra("RECHARGE_COIN_NOT_ENOUGH", false);
            showType = intent.getIntExtra("RECHARGE_SHOW_TYPE", 0);
            boolean isSelectSingCoin = intent.getBooleanExtra("RECHARGE_SELECT_SING_COIN", false);
            Bundle args = getArguments();
            if (args != null) {
                singMode = args.getBoolean("isSingCoin", false);
                hideTitle = args.getBoolean("hideTitle", false);
            }
            if (!singMode && isSelectSingCoin) {
                coinNotEnough = false;
                targetCoin = 0;
                forceCustomAmount = true;
            }

            if (singMode && !isSelectSingCoin) {
                coinNotEnough = false;
                targetCoin = 0;
                forceCustomAmount = true;
            }
            rechargeManager = new RechargeManager(this.getActivity());
            if (!SessionState.isLoggedIn()) {
                if (savedInstanceState == null) {
                    LiveBaseManager.getInstance().startLogin(getActivity(), 121);
                }
                return rootView;
            }
            initViews();
            // 充值页曝光
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_page_show.getKey(), RechargeParamHelper.getSourceParam(false));
            reportPageShown();
        }
        return rootView;
    }

    private Intent getRechargeIntent() {
        if (getActivity() != null) {
            return getActivity().getIntent();
        }
        return new Intent();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.hasExtra("RMB_AMOUNT") && !forceCustomAmount) {
            int rmb = intent.getIntExtra("RMB_AMOUNT", -1);
            if (optionAdapter != null) {
                optionAdapter.selectByMoney(rmb);
                if (optionAdapter.isCustomSelected() && optionAdapter.getSelectedEntry().money > 0) {
                    loadPresentByAmount(String.valueOf(optionAdapter.getSelectedEntry().money));
                }
                optionAdapter.notifyDataSetChanged();
                if (optionAdapter.getSelectedEntry() != null) {
                    updatePriceDisplay(String.valueOf(optionAdapter.getSelectedEntry().money));
                }
            }
        }
    }

    private void initViews() {
        UserCoinManager.getInstance().refreshGiftCoin();

        coinBalanceText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_coin_balance);

        lackBalanceText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_lack_balance);
        balanceDetailText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_balance_detail);
        TextView tvCallCoinTips = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_call_coin_tips);
        tvCallCoinTips.setVisibility(FAConstant.isPurchaseTipsOn() ? View.VISIBLE : View.GONE);
        tvCallCoinTips.setTextColor(getContext().getResources().getColor(singMode ? ResourceIds.ResourceConfig.sing_coin_tips_color : ResourceIds.ResourceConfig.star_coin_tips_color));
        if (coinNotEnough) {
            coinBalanceText.setVisibility(View.GONE);
            lackBalanceText.setVisibility(View.VISIBLE);
            balanceDetailText.setText(singMode ? "唱币余额不足" : "星币余额不足");
        } else {
            balanceDetailText.setText("");
            coinBalanceText.setVisibility(View.VISIBLE);
            lackBalanceText.setVisibility(View.GONE);
        }
        if (rechargeFrom == 14) {
            balanceDetailText.setText("" + PatManager.getInstance().getDescription());
        } else if (rechargeFrom == 13) {
            balanceDetailText.setText("");
        }
        if (this.hideTitle) {
            balanceDetailText.setVisibility(View.GONE);
        }
        double userCoin = SessionState.getLongitude();
        updateBalanceText(coinBalanceText, userCoin, false);
        updateBalanceText(lackBalanceText, userCoin, true);
        singCoinTipText = (TextView) this.findViewInAndBindClick(this.rootView, ResourceIds.ViewIds.tv_recharge_tips, this);

        rechargeLinkText = (TextView) findViewInAndBindClick(rootView, ResourceIds.ViewIds.tv_recharge_link, this);
        gashaponTipView = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_recharge_tips);

        initPayTypeViews();

        agreementRow = rootView.findViewById(ResourceIds.ViewIds.ll_agreement);
        agreeCheckBox = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.cb_agreement);

        agreementRow.setOnClickListener(this);
        boolean status = FAConstant.isRechargeBoxEnabled();
        agreeCheckBox.setChecked(status);
        if (!status) {
            agreeButton.setAlpha(0.5f);
        } else {
            agreeButton.setAlpha(1);
        }

        optionList = (RecyclerView) findView(rootView, ResourceIds.ViewIds.rv_recharge_options);
        FixGridLayoutManager fixGridLayoutManager = new FixGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        fixGridLayoutManager.setLogTag("RechargeHalfActivity");
        optionList.setLayoutManager(fixGridLayoutManager);
        optionAdapter = new RechargeOptionsAdapter(getContext(), this, false, singMode);

        if (getRechargeIntent().hasExtra("RMB_AMOUNT") && !forceCustomAmount) {
            int rmb = getRechargeIntent().getIntExtra("RMB_AMOUNT", -1);
            optionAdapter.selectByMoney(rmb);
            if (optionAdapter.isCustomSelected() && optionAdapter.getSelectedEntry().money > 0) {
                loadPresentByAmount(String.valueOf(optionAdapter.getSelectedEntry().money));
            }
        } else {
            String KEY_PAY_MONEY = singMode ? "RECHARGE_SING_COIN_KEY_PAY_MONEY" : "recharge_key_pay_money";
            long money = (long) SpUtils.get(getContext(), KEY_PAY_MONEY, 0L);
            long coins = (long) (targetCoin - SessionState.getLongitude());
            if (showType == 2) {
                coins = (long) (targetCoin - SessionState.getLatitude());
            }
            if (coinNotEnough && coins > 0) {
                optionAdapter.selectCoinsAtLeast(coins);
                if (optionAdapter.isAboveMaxCoins(coins)) {
                    loadPresentByAmount(String.valueOf(optionAdapter.coinsToMoney(coins)));
                }
            } else if (money > 0) {
                String KEY_PAY_MONEY_BY_CUSTOM = singMode ? "RECHARGE_SING_COIN_KEY_PAY_MONEY_BY_CUSTOM" : "recharge_key_pay_money_by_custom";
                boolean isSelectByCustom = (boolean) SpUtils.get(getContext(), KEY_PAY_MONEY_BY_CUSTOM, false);
                if (isSelectByCustom) {
                    optionAdapter.selectCustomMoney(money);
                    loadPresentByAmount(String.valueOf(money));
                } else {
                    optionAdapter.selectByMoney(money);
                }
            }
        }
        optionList.setAdapter(optionAdapter);

        payChannelDialog = new RechargeChannelDelegate(getActivity(), false, coinNotEnough, singMode);
        payChannelDialog.setListener(new RechargeChannelDelegate.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int payType) {
                onConfirmRecharge();
            }
        });
        payChannelDialog.bindView(rootView);
        payChannelDialog.loadPayTypes();
        couponPanel = new CouponPanel(getActivity(), true, singMode);
        couponPanel.setShowCoupon(true);
        couponPanel.bindView(rootView);
        couponPanel.setListener(this);
        if (optionAdapter.getSelectedEntry() != null) {
            couponPanel.updateDisplay(String.valueOf(optionAdapter.getSelectedEntry().money));
        }
        if (RemoteConfig.isFxRechargeCouponAuthPromote() && !singMode) {
            priceTipsHelper = new AuthPromoteDelegate(getActivity());
            priceTipsHelper.setListener(new AuthPromoteDelegate.PriceProvider() {
                @Override
                public double getPrice() {
                    if (optionAdapter.getSelectedEntry() != null) return optionAdapter.getSelectedEntry().money;
                    return 0;
                }
            });
            priceTipsHelper.bindView(rootView.findViewById(ResourceIds.ViewIds.layout_price_tips));
        }
        orderQueryHelper = new PayResultHelper(getActivity(), false, singMode);
        orderQueryHelper.setStyle(2);
        orderQueryHelper.setDismissListener(new PayResultHelper.DismissListener() {
            @Override
            public void onDismiss() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                finishPage();
            }
        });
        orderQueryHelper.setCallback(this);
        orderQueryHelper.start();
        orderQueryHelper.show();
        if (singMode) {
            singCoinTipText.setVisibility(View.GONE);
        }
        if (!coinNotEnough) {
            lotteryHelper = new RechargeEntranceDelegate(getActivity(), false, singMode);
            lotteryHelper.bindView(rootView);
            lotteryHelper.load();
        }
        observeGashapon();
        loadRechargeOptions();
        checkBindMobile();
    }


    private void observeGashapon() {
        GashaponMachine gashaponMachine = rechargeManager.getCachedGashaponMachine();
        showGashaponTip(gashaponMachine);
        rechargeManager.queryGashaponMachine(machine -> onGashaponChanged(machine));
    }

    private void onGashaponChanged(GashaponMachine machine) {
        if (DisplayUtils.isActivityGone(getActivity())) {
            return;
        }
        showGashaponTip(machine);
    }

    private void showGashaponTip(GashaponMachine machine) {
        int drawRes;
        if (machine == null || machine.isTarget != 1) {
            gashaponTipView.setText("充值可获优惠");
            gashaponTipView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getActivity(), 5f));
            gashaponTipView.setOnClickListener(this);
            drawRes = ResourceIds.TabIconRes.ic_recharge_tips_arrow;
        } else {
            SpannableString ss = new SpannableString("");
            ss.setSpan(gashaponSpan, 18, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            gashaponTipView.setTag(machine.mainUrl);
            gashaponTipView.setMovementMethod(LinkMovementMethod.getInstance());
            gashaponTipView.setHighlightColor(0);
            gashaponTipView.setText(ss);
            gashaponTipView.setOnClickListener(null);
            gashaponTipView.setCompoundDrawablePadding(0);
            gashaponTipView.setTag(machine.mainUrl);
            drawRes = ResourceIds.TabIconRes.ic_gashapon_arrow;
        }
        Drawable drawable = getResources().getDrawable(drawRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        gashaponTipView.setCompoundDrawables(null, null, drawable, null);
    }

    private void checkBindMobile() {
        BindStatusProtocol protocol = new BindStatusProtocol(getContext());
        protocol.request(SessionState.getUserId(), SessionState.getUserToken(), new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                int status = response.optInt("bindmobile");
                if (status == 1) {
                    AppLog.debug("", "RechargeHalfActivity: onSuccess: 已绑定手机");
                    SessionState.setPlayState(1);
                } else {
                    AppLog.debug("", "RechargeHalfActivity: onSuccess: 未绑定手机");
                    SessionState.setPlayState(0);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
    }

    private void initPayTypeViews() {
        View payTypeBox = findView(rootView, ResourceIds.ViewIds.ll_direct_pay);
        View payTypeBox2 = findView(rootView, ResourceIds.ViewIds.ll_channel_pay);
        if (RechargeParamHelper.isDirectPay()) {// 直接充值
            payTypeBox.setVisibility(View.VISIBLE);
            payTypeBox2.setVisibility(View.GONE);
        } else {// 选择支付方式
            payTypeBox.setVisibility(View.GONE);
            payTypeBox2.setVisibility(View.VISIBLE);
        }
        findViewInAndBindClick(rootView, ResourceIds.ViewIds.tv_direct_pay_agreement, this);
        findViewInAndBindClick(rootView, ResourceIds.ViewIds.tv_more_pay_way, this);
        agreeButton = (TextView) findViewInAndBindClick(rootView, ResourceIds.ViewIds.btn_confirm_recharge, this);
        agreeButton.setBackgroundResource(singMode ? ResourceIds.TabIconRes.bg_sing_recharge_confirm : ResourceIds.TabIconRes.bg_recharge_confirm);
        findViewInAndBindClick(rootView, ResourceIds.ViewIds.tv_channel_pay_agreement, this);
    }

    private void openAgreementPage() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        String defaultUrl = FAConstant.H5_URL_ONE();
        String agreementUrl = singMode ? FAConstant.H5_URL_TWO() : defaultUrl;
        LiveBaseManager.getInstance().showBrowser(getActivity(), agreementUrl, "", true, false, true);
    }

    @Override
    public void onOptionSelected(final RechargeOptionsEntity option, int position) {

        if (option.localType == 1) {
            chooseCustomAmount();
        } else {
            if (getActivity() instanceof RechargeHalfActivity) {
                ((RechargeHalfActivity) getActivity()).pausePresenter();
            }
            updatePriceDisplay(String.valueOf(option.money));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.ViewIds.btn_back) {// 返回按钮
            finishPage();
        } else if (id == ResourceIds.ViewIds.btn_confirm_recharge) {// 确认充值
            if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                showAgreementTip();
                return;
            }
            onConfirmRecharge();
        } else if (id == ResourceIds.ViewIds.tv_recharge_tips) {
            onShakeIntroClick(view);
        } else if (id == ResourceIds.ViewIds.tv_direct_pay_agreement || id == ResourceIds.ViewIds.tv_channel_pay_agreement) {
            openAgreementPage();
        } else if (id == ResourceIds.ViewIds.tv_more_pay_way) {// 更多方式
            FARouterManager.getInstance().startActivity(getActivity(), 229765139);
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_more_way_click.getKey());
        } else if (id == ResourceIds.ViewIds.v_recharge_content) {

        } else if (id == ResourceIds.ViewIds.ll_agreement) {// 勾选协议
            if (agreeCheckBox == null || agreeButton == null) {
                return;
            }
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            agreeButton.setAlpha(agreeCheckBox.isChecked() ? 1 : 0.5f);
            if (agreeCheckBox.isChecked() && agreementTipPopup != null && agreementTipPopup.isShowing()) {
                agreementTipPopup.dismiss();
            }
        } else if (id == ResourceIds.ViewIds.tv_recharge_link) {
            showWebDialog(FAConstant.getFirstRechargePopH5Html(5));
        }
    }

    private void showAgreementTip() {
        if (agreementTipPopup == null) {
            int radius = DisplayUtils.dpToPx(getContext(), 10);
            int arrowWidth = DisplayUtils.dpToPx(getContext(), 5);
            int arrowHeight = radius;
            EasyTipsViewV2 tipsView = new EasyTipsViewV2(getContext(), getResources().getColor(ResourceIds.ResourceConfig.agreement_tips_bg),
                    2,
                    0.3f,
                    radius,
                    arrowWidth,
                    arrowHeight,
                    radius);
            tipsView.setTextColor(getResources().getColor(ResourceIds.ResourceConfig.agreement_tips_text));
            tipsView.setTextSize(12);
            tipsView.setText("请阅读协议并勾选方框后再充值");
            tipsView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tipsView.attachTo(agreeCheckBox);
            agreementTipPopup = PopupBuilder.create()
                    .setContentView(tipsView)
                    .setFocusable(false);

        }
        if (agreementTipPopup.isShowing()) {
            return;
        }
        agreementTipPopup.showAt(agreeCheckBox, 1, 0);
    }

    private void chooseCustomAmount() {
        // 恢复presenter
        if (getActivity() instanceof RechargeHalfActivity) {
            RechargeHalfActivity activity = (RechargeHalfActivity) getActivity();
            activity.resumePresenter();
        }
        optionAdapter.setCustomMoney(0);
    }

    private void updatePriceDisplay(String price) {
        if (couponPanel != null) {
            couponPanel.updateDisplay(price);
        }
        if (priceTipsHelper == null || TextUtils.isEmpty(price) || !TextUtils.isDigitsOnly(price)) {
            return;
        }
        try {
            double dPrice = Double.parseDouble(price);
            priceTipsHelper.updatePriceHint(dPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onConfirmRecharge() {
        if (!SessionState.isLoggedIn()) {
            LiveBaseManager.getInstance().startLogin(getContext());
            return;
        }
        if (optionAdapter.getSelectedEntry() == null) {
            return;
        }
        if (getActivity() instanceof RechargeHalfActivity && !singMode) {
            ((RechargeHalfActivity) getActivity()).setHasFocus(true);
        }
        selectedOption = optionAdapter.getSelectedEntry();

        final String rmb = String.valueOf(optionAdapter.getSelectedEntry().money);
        if (!rmb.matches("")) {
            showErrorDialog("");
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(rmb);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showErrorDialog("充值金额过大");
            return;
        }
        if (amount <= 0) {
            showErrorDialog("");
            return;
        }
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_confirm_recharge_click.getKey(),
                RechargeParamHelper.getSourceParam(false), String.valueOf(amount),
                RechargeParamHelper.getPayTypeParam(getPayType()));
        if (singMode) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_singsing_confirm_recharge_click.getKey(),
                    coinNotEnough ? "2" : "1", String.valueOf(amount));
        }
        if (RechargeParamHelper.isDirectPay()) {
            doPay(amount);
        } else if (payChannelDialog != null) {
            RechargeChannelDialogParamEntity channelDialogParamEntity = new RechargeChannelDialogParamEntity();
            channelDialogParamEntity.setPayRMB(amount);
            if (couponPanel != null) {//处理有代金券的问题
                channelDialogParamEntity.setFinalPayMoney(couponPanel.getFinalPayMoney());
            } else {
                channelDialogParamEntity.setFinalPayMoney(amount);
            }
            channelDialogParamEntity.setCoin(selectedOption.coins);
            RechargeOptionsEntity.RechargeOptionsPresentEntity coinPresent = selectedOption.getPresent("coin");
            if (coinPresent != null && coinPresent.num > 0) {
                channelDialogParamEntity.setGiveCoin(coinPresent.num);
            } else {
                channelDialogParamEntity.setGiveCoin(0);
            }
            payChannelDialog.showChannelDialog(channelDialogParamEntity, new RechargeChannelDialog.OnPayAmountSelectedListener() {
                @Override
                public void onPayAmountSelected(int rmbAmount) {
                    StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_confirm_pay_click.getKey(),
                            RechargeParamHelper.getSourceParam(false), String.valueOf(rmbAmount),
                            RechargeParamHelper.getPayTypeParam(getPayType()));
                    doPay(rmbAmount);
                }
            });
        }
    }

    private void doPay(final int rmb) {
        final int payType = getPayType();
        if (payType == -1) {
            showErrorDialog("请选择充值方式");
            return;
        }
        // 保存用户选择支付信息
        SpUtils.put(getContext(), "key_pay_type", payType);
        String KEY_PAY_MONEY = singMode ? "RECHARGE_SING_COIN_KEY_PAY_MONEY" : "recharge_key_pay_money";
        SpUtils.put(getContext(), KEY_PAY_MONEY, (long) rmb);
        String KEY_PAY_MONEY_BY_CUSTOM = singMode ? "RECHARGE_SING_COIN_KEY_PAY_MONEY_BY_CUSTOM" : "recharge_key_pay_money_by_custom";
        SpUtils.put(getContext(), KEY_PAY_MONEY_BY_CUSTOM, selectedOption != null && selectedOption.localType == 1);
        // 初始化充值
        if (payHelper == null) {
            payHelper = new RechargeHelper(getActivity(), this);
            payHelper.setSource(2);
            payHelper.setVisibilityChecker(new RechargeHelper.VisibilityChecker() {
                @Override
                public boolean isVisible() {
                    return visibleToUser;
                }
            });
        }

        if (couponPanel != null && couponPanel.getSelectedCoupon() != null) {//使用优惠券进行充值
            DialogUtils2.showDialog(getContext(), "", "您正在使用代金券支付，如支付取消，代金券将于有效期内5分钟后返还", "", false, true,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
                            HashMap<String, String> params = new HashMap<>();
                            if (fromStarInteraction) {
                                params.put("consumeType", "teaseAnchor");
                                params.put("roomId", String.valueOf(roomId));
                                params.put("giftId", String.valueOf(giftId));
                                params.put("giftNum", String.valueOf(giftNum));
                                params.put("appId", String.valueOf(AppConstants.appId));
                            }
                            params.put("token", SessionState.getUserToken());
                            params.put("appId", String.valueOf(AppConstants.appId));
                            if (rechargeFrom == 20) {
                                params.put("", String.valueOf(AppConfig.getZeroFlagG()));
                                params.put("pid", String.valueOf(AppConfig.getZeroFlagG()));
                            }
                            if (couponPanel != null) {
                                CouponEntity couponEntity = couponPanel.getSelectedCoupon();
                                if (couponEntity != null) {
                                    params.put("couponId", couponEntity.couponId);
                                    double amount = (double) rmb;
                                    amount = amount < 0 ? 0 : amount;
                                    payHelper.reportPayment(payType, amount, params);
                                    return;
                                }
                            }
                            payHelper.reportPayment(payType, rmb, params);
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
        } else {
            ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
            HashMap<String, String> params = new HashMap<>();
            if (fromStarInteraction) {
                params.put("consumeType", "teaseAnchor");
                params.put("roomId", String.valueOf(roomId));
                params.put("giftId", String.valueOf(giftId));
                params.put("giftNum", String.valueOf(giftNum));
                params.put("appId", String.valueOf(AppConstants.appId));
            }
            params.put("token", SessionState.getUserToken());
            params.put("appId", String.valueOf(AppConstants.appId));
            params.put("coinType", this.singMode ? "2" : "1");
            if (rechargeFrom == 20) {
                params.put("", String.valueOf(AppConfig.getZeroFlagG()));
                params.put("pid", String.valueOf(AppConfig.getZeroFlagG()));
            }
            if (couponPanel != null) {
                CouponEntity couponEntity = couponPanel.getSelectedCoupon();
                if (couponEntity != null) {
                    params.put("couponId", couponEntity.couponId);
                    double amount = (double) rmb;
                    amount = amount < 0 ? 0 : amount;
                    payHelper.reportPayment(payType, amount, params);
                    return;
                }
            }
            payHelper.reportPayment(payType, rmb, params);
        }
    }

    private int getPayType() {
        if (payChannelDialog != null) {
            return payChannelDialog.getSelectedPayType();
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) {
            if (payHelper != null) {
                payHelper.handleResult(data);
            }
        } else if (requestCode == 121) {// 登陆页面返回
            if (SessionState.isLoggedIn()) {
                initViews();
            } else {
                finishPage();
            }
        } else if (requestCode == 122) {
            StatisticsEvents.onEvent(getContext(), "fx_account_recharge_success_mobilebind");
        } else if (requestCode == 123) {// 实名认证页面返回
            if (resultCode == Activity.RESULT_OK) {
                if (couponPanel != null) {
                    couponPanel.reload();// 代金券列表更新
                }
            }
        }
    }

    private void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onEventMainThread(AuthResult event) {
        if (event == null) {
            return;
        }
        LogHelper.logInfo("ks_sdk", "RechargeHalfFragment: onEventMainThread: 收到KgCommonVertifyEvent，" + event.toString());
        if (event.getRequestCode() != 123 || !event.isSuccess() || !"rechargeUserCertification".equals(event.getAppCode())) {
            return;
        }
        LogHelper.logInfo("ks_sdk", "RechargeHalfFragment: onEventMainThread: 处理KgCommonVertifyEvent");
        if (couponPanel != null) {
            couponPanel.reload();
        }
    }

    private void showErrorDialog(String msg) {
        DialogUtils2.showDialog(getContext(), (CharSequence) null, (CharSequence) msg, "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    public void onEventMainThread(CoinEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || coinBalanceText == null) {
            return;
        }
        double userCoin = singMode ? event.singCoinBalance : event.coinBalance;
        updateBalanceText(coinBalanceText, userCoin, false);
        updateBalanceText(lackBalanceText, userCoin, true);
    }

    /**
     * @param lack 是否显示还差多少星币
     */
    private void updateBalanceText(TextView textView, double userCoin, boolean lack) {
        if (singMode) {
            textView.setText(String.format("",
                    NumberFormatUtils.format(userCoin) + (lack && userCoin < targetCoin ? "" + (long) (targetCoin - userCoin) + "" : "")));
        } else {
            String textBefore = "";
            String textAfter = "";
            if (rechargeFrom == 13) {
                textBefore = "";
            }
            if (rechargeFrom == 17) {
                StringBuilder stringBuilder = new StringBuilder("" + NumberFormatUtils.format(userCoin) + "");
                if (lack && userCoin < targetCoin) {
                    stringBuilder.append("（还差<font color='#FF6600'>" + (long) (targetCoin - userCoin) + "星币</font>即可开启通话）");
                }
                textView.setText(Html.fromHtml(stringBuilder.toString()));
                return;
            } else if (rechargeFrom == 18) {
                textView.setText("" + NumberFormatUtils.format(userCoin) + "星币（请及时充值，避免通话断开）");
                return;
            }
            textView.setText(String.format("", NumberFormatUtils.format(userCoin) + (lack &&
                    userCoin < targetCoin ? "" + textBefore + "" + (long) (targetCoin - userCoin) + "" : textAfter)));
        }
    }

    private void refreshUserInfo() {
        UserCoinManager.getInstance().refreshRechargeCoin();
    }

    @Override
    public void onSuccess(int payType, String money, RechargeOrderInfo rechargeOrderInfo) {
        if (rechargeFrom == 12) {
            StatisticsEvents.onEvent(getContext(), "fx3_liveroom_treasure_recharge_succ");
        } else if (rechargeFrom == 18 && !AppRuntime.isKuwoApp()) {
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_msgcenter_voicecall_recharge_success.getKey(), String.valueOf(MsgCallHelper.voiceCallType));
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        double userCoin = SessionState.getLongitude() + parseCoinAmount(money);
        updateBalanceText(coinBalanceText, userCoin, false);
        updateBalanceText(lackBalanceText, userCoin, true);

        if (couponPanel != null) {// 更新代金券
            couponPanel.refresh();
        }
        StatisticsEvents.onEvent(getContext(), "fx3_mine_purchase_page_purchase_success");
        String toastTip = "支付成功！星币1分钟内到账";
        if (payType == 1) {
            StatisticsEvents.onEvent(getContext(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(30, null));
            toastTip = "";
        } else if (payType == 0) {
            StatisticsEvents.onEvent(getActivity(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(38, null));
            toastTip = "";
        } else if (payType == 2) {
            StatisticsEvents.onEvent(getContext(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else if (payType == 3) {
            StatisticsEvents.onEvent(getContext(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else {
            toastTip = "";
        }
        if (MarketGuideHelper.shouldShowMarketGuide()) {
            EventBus.getDefault().post(new ShowMarketGuideEvent(1));
            AppLog.info(MarketGuideDialog.logTag, "afterRechargeSuccess:" + this.getClass().getName());
        }
        EventBus.getDefault().post(new ResultEvent());
        updateBalanceVisibility(true);
        if (rechargeOrderInfo != null && !TextUtils.isEmpty(rechargeOrderInfo.rechargeOrderNum)) {
            redFailHelper = RedFailDialog.builder().setPageId(435411445)
                    .setActivity(getActivity())
                    .build();
            rechargeManager.startQuery(rechargeOrderInfo.rechargeOrderNum, payType, new RechargeManager.RechargeOrderListener() {
                @Override
                public void onOrderSuccess(final RechargeResultEntity result) {
                    if (redFailHelper != null) {
                        redFailHelper.dismiss();
                    }
                    AppLogger.error("recharge", "order", "query order success in RechargeHalfActivity " + (redFailHelper == null));
                    if (orderQueryHelper == null || selectedOption == null) {
                        FxToast.c(getActivity(), "充值已到账，请在充值记录查看详情", 0);
                        showPayResultTip();
                    } else {
                        orderQueryHelper.showResult(selectedOption);
                    }
                    refreshUserInfo();
                }

                @Override
                public void onTimeout() {
                    if (orderQueryHelper == null || selectedOption == null) {
                        if (redFailHelper != null) {
                            if (NetworkUtils.isNetworkConnected(getActivity())) {
                                redFailHelper.showMessage("网络缓慢，请稍后查看充值记录");
                            } else {
                                redFailHelper.setNoNetwork();
                                redFailHelper.showMessage("似乎没有网络哦");
                            }

                        }
                        AppLogger.error("recharge", "order", "query order no result in RechargeHalfActivity " + (redFailHelper == null));
                        showPayResultTip();
                    } else {
                        if (redFailHelper != null) {
                            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                                redFailHelper.setNoNetwork();
                                redFailHelper.show();
                            } else {
                                redFailHelper.show();
                            }
                        }
                        AppLogger.error("recharge", "order", "query order no result in RechargeHalfActivity " + (redFailHelper == null));
                        orderQueryHelper.showPending(selectedOption, rechargeOrderInfo.rechargeOrderNum, payType);
                    }
                    refreshUserInfo();
                }
            });
        } else {
            refreshUserInfo();
            if (fromStarInteraction) {
                FxToast.c(getActivity(), toastTip, 0);
            } else {
                RechargeStateHelper.showRechargeTip(getContext(), toastTip, null);
            }
        }
    }

    private void showPayResultTip() {
        if (!fromStarInteraction) {
            RechargeStateHelper.showRechargeTip(getActivity(), "", null);
        }
    }

    @Override
    public void onError(int payType, String payAmount, Integer errCode, String errorMessage, String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (couponPanel != null) {//支付失败后,优惠券还原
            couponPanel.refresh();
        }
        FxToast.b((Context) getActivity(), (CharSequence) message, 0);
    }

    @Override
    public void onPending(int payType, String message, RechargeOrderInfo rechargeOrderInfo) {
        reportPayResult(payType, message);
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.end();
        if (couponPanel != null) {
            couponPanel.refresh();
        }
    }

    @Override
    public void onFailure(int payType, String payAmount, Integer errCode, String errorMessage) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.startRate(false);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addError(errorMessage, "01", errCode);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("para", String.valueOf(parseCoinAmount(payAmount)));

        reportApmState(ApmDataEnum.APM_RECHARGE_ORDER_RATE, payType);

        ApmDataEnum.APM_RECHARGE_ORDER_RATE.end();

        if (couponPanel != null) {
            couponPanel.refresh();
        }
    }

    @Override
    public void onCancel() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (priceTipsHelper != null) {
            priceTipsHelper.markStarted();
        }
    }

    @Override
    public void onDestroy() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        super.onDestroy();
        if (payHelper != null) {
            payHelper.release();
        }
        if (couponPanel != null) {
            couponPanel.destroy();
        }
        if (browserDialog != null) {
            browserDialog.destroy();
        }
        if (priceTipsHelper != null) {
            priceTipsHelper.destroy();
        }
        if (rechargeManager != null) {
            rechargeManager.cancelQuery();
        }

        if (orderQueryHelper != null) {
            orderQueryHelper.destroy();
        }
        if (lotteryHelper != null) {
            lotteryHelper.destroy();
        }
        if (payChannelDialog != null) {
            payChannelDialog.destroy();
        }

        if (agreementTipPopup != null && agreementTipPopup.isShowing()) {
            agreementTipPopup.dismiss();
        }
    }

    private void reportApmState(ApmDataEnum e, int payType) {
        if (payType == 1) {
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "2");
            }
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "2");
            }
        } else if (payType == 0) {
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "3");
            }
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "3");
            }
        } else if (payType == 2) {
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "4");
            }
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "4");
            }
        } else if (payType == 3) {
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "5");
            }
            if (e == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "5");
            }
        }
    }

    private void reportPayResult(int payType, String payAmount) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state", "1");
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("para", String.valueOf(parseCoinAmount(payAmount)));
        reportApmState(ApmDataEnum.APM_RECHARGE_ORDER_TIME, payType);
    }

    public int parseCoinAmount(String payAmount) {
        int coinAmount = 0;
        try {
            if (!TextUtils.isEmpty(payAmount)) {
                coinAmount = Integer.parseInt(payAmount.replace(".0", ""));
                coinAmount = fromStarInteraction ? coinAmount - 1 : coinAmount;
            }
        } catch (NumberFormatException e) {
            AppLog.errorWithThrowable(e.toString(), e);
        }
        coinAmount = coinAmount * 100;
        return coinAmount;
    }

    private void loadRechargeOptions() {
        rechargeManager.queryRechargeOptions(options -> onOptionsLoaded(options), singMode);
    }

    private void onOptionsLoaded(List<RechargeOptionsEntity> options) {
        if (isPageGone()) {
            return;
        }
        // 填充列表数据
        if (options != null && options.size() > 0) {
            if (hasRechargeRecord != null) {
                optionAdapter.setShowFirstPack(hasRechargeRecord);
            }
            optionAdapter.setOptions(options);
        }
    }

    private boolean isPageGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    // 查询自定义金额对应的档位信息
    private void loadPresentByAmount(final String amount) {
        rechargeManager.queryRechargePresent(amount, entity -> applyOption(entity), singMode);
    }

    private void applyOption(RechargeOptionsEntity entity) {
        if (isPageGone()) {
            return;
        }
        // 给自定义选项附加数据
        if (entity != null) {
            optionAdapter.setCustomOption(entity);
        }
    }

    private void onShakeIntroClick(View v) {
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_recharge_shake_introduction_click.getKey(), RechargeParamHelper.getSourceParam(false));
        if (lotteryTipsManager == null) {
            lotteryTipsManager = new LotteryTipsDialogManager(getActivity());
        }
        lotteryTipsManager.show();
    }

    @Override
    public void onCouponSelected(CouponEntity coupon) {
        if (optionAdapter != null) {
            optionAdapter.selectCustomMoney(coupon.lowerLimit);
        }
        loadPresentByAmount(String.valueOf(coupon.lowerLimit));
        updatePriceDisplay(String.valueOf(coupon.lowerLimit));
    }

    @Override
    public void onRechargeStateChanged(RechargeStateEvent event) {
        hasRechargeRecord = event == null || event.hasRecharge == 1;
        if (hasRechargeRecord) {
            return;
        }
        updateBalanceVisibility(false);
    }

    private void updateBalanceVisibility(boolean firstRechargeSuc) {
        if (singMode) {// 唱币模式下隐藏
            singCoinTipText.setVisibility(View.GONE);
            return;
        }
        if (!firstRechargeSuc) {//未充值成功过
            if (FAConstant.isFirstRechargeNormalOpen()) {
                balanceDetailText.setText("");
                singCoinTipText.setVisibility(View.GONE);
                ((View) rechargeLinkText.getParent()).setVisibility(View.VISIBLE);
            }
            if (optionAdapter != null) {
                optionAdapter.setShowFirstPack(false);
                optionAdapter.notifyDataSetChanged();
            }
        } else {
            balanceDetailText.setText("");
            singCoinTipText.setVisibility(View.VISIBLE);
            ((View) rechargeLinkText.getParent()).setVisibility(View.GONE);
            if (optionAdapter != null) {
                optionAdapter.setShowFirstPack(true);
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    public void loadPriceByText(boolean isRmb, String money) {
        loadPresentByAmount(money);
    }

    public void onAmountTextChanged(CharSequence text, int start, int before, int count) {
        String str = text.toString();
        if (TextUtils.isEmpty(str)) {
            optionAdapter.setCustomMoney(StringUtils2.parseLong(str, 0));
        } else {
            try {
                if (str.startsWith("0")) {
                    optionAdapter.setCustomMoney(StringUtils2.parseLong("", 0));
                } else {
                    optionAdapter.setCustomMoney(StringUtils2.parseLong(str, 0));
                }

            } catch (NumberFormatException e) {
                optionAdapter.setCustomMoney(0L);
            }
        }
        updatePriceDisplay(text.toString());
    }

    public void onAmountInput(View coinView, String str) {
        optionAdapter.setCustomMoney(StringUtils2.parseLong(str, 0));
        updatePriceDisplay(str);
    }

    // region 页面可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        reportPageShown();
    }

    private void reportPageShown() {
        if (!singMode || !visibleToUser || statsReported) {
            return;
        }
        statsReported = true;
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_singsing_recharge_half_page_show.getKey(), coinNotEnough ? "2" : "1");
    }
    // endregion
}
