package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.marketguide.MarketGuideDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatManager;
import com.zaltatro.dorvatia.allinone.watch.recharge.event.PageVisibilityEvent;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailDialog;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.recharge.adapter.RechargeOptionsAdapter;
import com.zaltatro.dorvatia.core.modul.recharge.entity.CouponEntity;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeChannelDialogParamEntity;
import com.zaltatro.dorvatia.core.modul.recharge.helper.LotteryTipsDialogManager;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeHelper;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper;
import com.zaltatro.dorvatia.res.R;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@PageInfoAnnotation(id = 573758656)
public class RechargeHalfOldActivity extends BaseUIActivity implements View.OnClickListener,
        RechargeBridge.RechargeCallback, RechargeOptionsAdapter.OnOptionSelectedListener,
        CouponPanel.OnCouponSelectedListener, PayResultHelper.Callback {

    private int giftNum;
    private int rechargeFrom;
    private RedFailDialog redFailTips;
    private long targetCoin;
    private boolean coinNotEnough;
    private TextView coinShortageView;
    private TextView coinBalanceView;
    private TextView rechargeTipsView;
    private LotteryTipsDialogManager lotteryTipsDialogManager;
    private CustomAmountController customAmountController;
    private View contentPanel;
    private View maskView;
    private TextView discountEntryView;
    private TextView firstRechargeView;
    private View agreementLayout;
    private CheckBox agreementCheckBox;
    private TextView rechargeButton;
    private PopupBuilder agreementTipsPopup;
    private boolean fromModal;
    private long minRechargeMoney;
    private Boolean hasRecharged;
    private SimpleWebDialogDelegate webDialogDelegate;
    private TextView discountTextView;
    private View rootView;
    private FoldableHost.ScreenFoldListener screenFoldListener;
    private View panelView;
    private RecyclerView optionsRecyclerView;
    private RechargeOptionsAdapter optionsAdapter;
    private RechargeOptionsEntity selectedOption;
    private CouponPanel couponPanel;
    private AuthPromoteDelegate authPromoteDelegate;
    private PayResultHelper payResultHelper;
    private RechargeEntranceDelegate rechargeEntranceDelegate;
    private RechargeChannelDelegate rechargeChannelDelegate;
    private RechargeManager rechargeManager;
    private RechargeHelper rechargeHelper;
    private long roomId;
    private int giftId;
    private boolean fromStarInteraction = false;
    private boolean rechargeSubmitted = false;
    private ClickableSpan gashaponSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            StatisticsEvents.onLiveRoomEvent(RechargeHalfOldActivity.this.asBaseActivity(), FAStatisticsKey.fx_eggmachine_rechargepanel_click.getKey());
            if (RechargeHalfOldActivity.this.discountTextView == null || !(RechargeHalfOldActivity.this.discountTextView.getTag() instanceof String)) {
                return;
            }
            String url = ImageUrlUtils.appendUrlParam((String) RechargeHalfOldActivity.this.discountTextView.getTag(), "from", "recharge");
            RechargeHalfOldActivity.this.openWebDialog(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ColorUtils2.parseColorOrDefault("", 0));
        }
    };

    private void openWebDialog(String str) {
        if (this.webDialogDelegate == null) {
            this.webDialogDelegate = new SimpleWebDialogDelegate(asBaseActivity());
        }
        WebDialogParams defaultParams = WebDialogParams.getDefaultParams(asBaseActivity(), LiveRoomInOneStaticCache.getRoomIdSafe());
        defaultParams.display = 1;
        this.webDialogDelegate.showUrl(str, defaultParams);
    }

    @Override
    public int getSecureSourceId() {
        return 70000;
    }

    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(0, R.anim.panel_slide_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setStatusBarTintEnabled(false);
        super.onCreate(bundle);
        setBackgroundDimmed(true);
        setupContainerLayout();
        setContentView(R.layout.activity_recharge_half_old);
        setSlidingEnabled(false);
        EventBus.getDefault().post(new PageVisibilityEvent(true));
        Intent intent = getIntent();
        this.fromStarInteraction = intent.getBooleanExtra("FROM_STAR_INTERATION", false);
        this.giftId = intent.getIntExtra("GIF_ID", 0);
        this.roomId = intent.getLongExtra("ROOM_ID", -1L);
        this.giftNum = intent.getIntExtra("GIF_NUM", 0);
        this.rechargeFrom = intent.getIntExtra("RECHARGE_RECHARGE_FROM", 0);
        this.targetCoin = intent.getLongExtra("RECHARGE_TARGET_COIN", 0L);
        this.coinNotEnough = intent.getBooleanExtra("RECHARGE_COIN_NOT_ENOUGH", false);
        this.fromModal = intent.getBooleanExtra("IS_FROMMODAL", false);
        this.minRechargeMoney = intent.getLongExtra("RECHARGE_MIN_MONEY", 0L);
        this.rechargeManager = new RechargeManager(this);
        this.customAmountController = new CustomAmountController(this, false);
        if (!SessionState.isLoggedIn()) {
            if (bundle == null) {
                LiveBaseManager.getInstance().startLogin(this, 121);
            }
            return;
        }
        initViews();
        StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_recharge_page_show.getKey(), RechargeParamHelper.getSourceParam(false));
        registerFoldListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("RMB_AMOUNT")) {
            int a2 = intent.getIntExtra("RMB_AMOUNT", -1);
            RechargeOptionsAdapter rechargeOptionsAdapter = this.optionsAdapter;
            if (rechargeOptionsAdapter != null) {
                rechargeOptionsAdapter.selectByMoney(a2);
                if (this.optionsAdapter.isCustomSelected() && this.optionsAdapter.getSelectedEntry().money > 0) {
                    queryCustomOption(String.valueOf(this.optionsAdapter.getSelectedEntry().money));
                }
                this.optionsAdapter.notifyDataSetChanged();
                if (this.optionsAdapter.getSelectedEntry() != null) {
                    updateAmount(String.valueOf(this.optionsAdapter.getSelectedEntry().money));
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        CustomAmountController customAmountController = this.customAmountController;
        if (customAmountController != null) {
            customAmountController.startRechargeHelper(hasFocus);
        }
    }

    protected void registerFoldListener() {
        if (DisplayUtils.isFoldableDevice()) {
            this.screenFoldListener = new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    RechargeHalfOldActivity.this.updatePanelLayout();
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(asBaseActivity(), this.screenFoldListener);
        }
    }

    protected void unregisterFoldListener() {
        if (this.screenFoldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(asBaseActivity(), this.screenFoldListener);
        }
    }

    private void updatePanelLayout() {
        View view = this.panelView;
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams2.width = getPanelWidth();
            if (CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            this.panelView.setLayoutParams(layoutParams2);
        }
    }

    private int getPanelWidth() {
        if (CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            return (int) (DisplayUtils.getScreenWidth(this) * 0.5f);
        }
        return -1;
    }

    private void initViews() {
        UserCoinManager.getInstance().refreshGiftCoin();
        this.rootView = findViewById(R.id.recharge_root);
        this.panelView = findViewById(R.id.recharge_panel);
        this.contentPanel = findViewById2(R.id.recharge_content, this);
        this.maskView = findViewById2(R.id.recharge_mask, this);
        startEnterAnimation();
        this.coinBalanceView = (TextView) findViewById(R.id.coin_balance);
        this.coinShortageView = (TextView) findViewById(R.id.coin_shortage);
        this.rechargeTipsView = (TextView) findViewById(R.id.recharge_tips);
        ((TextView) findViewById(R.id.purchase_tips)).setVisibility(FAConstant.isPurchaseTipsOn() ? View.VISIBLE : View.GONE);
        if (this.coinNotEnough) {
            this.coinBalanceView.setVisibility(View.GONE);
            this.coinShortageView.setVisibility(View.VISIBLE);
            this.rechargeTipsView.setText("");
        } else {
            this.rechargeTipsView.setText("");
            this.coinBalanceView.setVisibility(View.VISIBLE);
            this.coinShortageView.setVisibility(View.GONE);
        }
        if (this.rechargeFrom == 14) {
            this.rechargeTipsView.setText("" + PatManager.getInstance().getDescription());
        } else if (this.rechargeFrom == 13) {
            this.rechargeTipsView.setText("");
        }
        double coinBalance = SessionState.getCoinBalance();
        updateCoinText(this.coinBalanceView, coinBalance, false);
        updateCoinText(this.coinShortageView, coinBalance, true);
        this.discountEntryView = (TextView) findViewById2(R.id.discount_entry, this);
        this.firstRechargeView = (TextView) findViewById2(R.id.first_recharge_entry, this);
        this.discountTextView = (TextView) findViewById(R.id.discount_entry);
        this.customAmountController.bindView(this.rootView);
        initPayChannelViews();
        this.agreementLayout = this.contentPanel.findViewById(R.id.agreement_layout);
        this.agreementCheckBox = (CheckBox) this.contentPanel.findViewById(R.id.agreement_checkbox);
        this.agreementLayout.setOnClickListener(this);
        boolean isRechargeBoxEnabled = FAConstant.isRechargeBoxEnabled();
        this.agreementCheckBox.setChecked(isRechargeBoxEnabled);
        if (!isRechargeBoxEnabled) {
            this.rechargeButton.setAlpha(0.5f);
        } else {
            this.rechargeButton.setAlpha(1.0f);
        }
        this.optionsRecyclerView = (RecyclerView) findView(R.id.recharge_options);
        FixGridLayoutManager fixGridLayoutManager = new FixGridLayoutManager(this, 3, 1, false);
        fixGridLayoutManager.setDebugTag("RechargeHalfActivity");
        this.optionsRecyclerView.setLayoutManager(fixGridLayoutManager);
        this.optionsAdapter = new RechargeOptionsAdapter(this, this, false, false);
        if (getIntent().hasExtra("RMB_AMOUNT")) {
            int a2 = getIntent().getIntExtra("RMB_AMOUNT", -1);
            this.optionsAdapter.selectByMoney(a2);
            if (this.optionsAdapter.isCustomSelected() && this.optionsAdapter.getSelectedEntry().money > 0) {
                queryCustomOption(String.valueOf(this.optionsAdapter.getSelectedEntry().money));
            }
        } else {
            long longValue = ((Long) SpUtils.get(this, "recharge_key_pay_money", 0L)).longValue();
            long lackCoins = (long) (this.targetCoin - SessionState.getCoinBalance());
            if (this.coinNotEnough && lackCoins > 0) {
                this.optionsAdapter.selectCoinsAtLeast(lackCoins);
                if (this.optionsAdapter.isAboveMaxCoins(lackCoins)) {
                    queryCustomOption(String.valueOf(this.optionsAdapter.coinsToMoney(lackCoins)));
                }
            } else if (longValue > 0) {
                if (((Boolean) SpUtils.get(this, "recharge_key_pay_money_by_custom", false)).booleanValue()) {
                    this.optionsAdapter.selectCustomMoney(longValue);
                    queryCustomOption(String.valueOf(longValue));
                } else {
                    this.optionsAdapter.selectByMoney(longValue);
                }
            }
        }
        this.optionsRecyclerView.setAdapter(this.optionsAdapter);
        this.customAmountController.setListener(new CustomAmountController.AmountInputListener() {
            @Override
            public void onConfirm(boolean fromTip, String rmb) {
                try {
                    if (RechargeHalfOldActivity.this.fromModal && RechargeHalfOldActivity.this.minRechargeMoney > 0 && RechargeHalfOldActivity.this.minRechargeMoney > StringUtils2.parseIntOrDefault(rmb, 0)) {
                        RechargeHalfOldActivity.this.customAmountController.setAmount(String.valueOf(RechargeHalfOldActivity.this.minRechargeMoney));
                        RechargeHalfOldActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RechargeHalfOldActivity.this.asBaseActivity() != null) {
                                    FxToast.showToast(RechargeHalfOldActivity.this.asBaseActivity(), "" + RechargeHalfOldActivity.this.minRechargeMoney + "");
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception unused) {
                    // fall back to querying the entered amount
                }
                RechargeHalfOldActivity.this.queryCustomOption(rmb);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charSequence = s.toString();
                if (TextUtils.isEmpty(charSequence)) {
                    RechargeHalfOldActivity.this.optionsAdapter.setCustomMoney(StringUtils2.parseIntOrDefault(charSequence, 0));
                } else {
                    try {
                        if (charSequence.startsWith("0")) {
                            RechargeHalfOldActivity.this.optionsAdapter.setCustomMoney(StringUtils2.parseIntOrDefault("", 0));
                        } else {
                            RechargeHalfOldActivity.this.optionsAdapter.setCustomMoney(StringUtils2.parseIntOrDefault(charSequence, 0));
                        }
                    } catch (NumberFormatException unused) {
                        RechargeHalfOldActivity.this.optionsAdapter.setCustomMoney(0L);
                    }
                }
                RechargeHalfOldActivity.this.updateAmount(s.toString());
            }

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                if (hasFocus) {
                    RechargeHalfOldActivity.this.optionsAdapter.setCustomMoney(StringUtils2.parseIntOrDefault(RechargeHalfOldActivity.this.customAmountController.getAmount(), 0));
                    RechargeHalfOldActivity.this.updateAmount(RechargeHalfOldActivity.this.customAmountController.getAmount());
                }
            }
        });
        this.rechargeChannelDelegate = new RechargeChannelDelegate(this, false, this.coinNotEnough, false);
        this.rechargeChannelDelegate.setListener(new RechargeChannelDelegate.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int payType) {
                RechargeHalfOldActivity.this.submitRecharge();
            }
        });
        this.rechargeChannelDelegate.bindView(this.rootView);
        this.rechargeChannelDelegate.loadPayTypes();
        this.couponPanel = new CouponPanel(this, true, false);
        this.couponPanel.setCouponEnabled(true);
        this.couponPanel.attachTo(this.rootView);
        this.couponPanel.setListener(this);
        if (this.optionsAdapter.getSelectedEntry() != null) {
            this.couponPanel.setAmount(String.valueOf(this.optionsAdapter.getSelectedEntry().money));
        }
        if (RemoteConfig.isFxRechargeCouponAuthPromote()) {
            this.authPromoteDelegate = new AuthPromoteDelegate(this);
            this.authPromoteDelegate.setListener(new AuthPromoteDelegate.PriceProvider() {
                @Override
                public double getPrice() {
                    if (RechargeHalfOldActivity.this.optionsAdapter.getSelectedEntry() != null) {
                        return RechargeHalfOldActivity.this.optionsAdapter.getSelectedEntry().money;
                    }
                    return 0.0d;
                }
            });
            this.authPromoteDelegate.bindView(this.rootView.findViewById(R.id.auth_promote_container));
        }
        this.payResultHelper = new PayResultHelper(this, false, false);
        this.payResultHelper.setStyle(2);
        this.payResultHelper.setDismissListener(new PayResultHelper.DismissListener() {
            @Override
            public void onDismiss() {
                if (!RechargeHalfOldActivity.this.isActivityDestroyed()) {
                    RechargeHalfOldActivity.this.finish();
                }
            }
        });
        this.payResultHelper.setCallback(this);
        this.payResultHelper.start();
        this.payResultHelper.show();
        if (!this.coinNotEnough) {
            this.rechargeEntranceDelegate = new RechargeEntranceDelegate(this, false, false);
            this.rechargeEntranceDelegate.bindView(this.rootView);
            this.rechargeEntranceDelegate.load();
        }
        initGashaponEntry();
        loadRechargeOptions();
        queryBindMobileStatus();
        updatePanelLayout();
    }

    private void initGashaponEntry() {
        updateGashaponEntry(this.rechargeManager.getCachedGashaponMachine());
        this.rechargeManager.queryGashaponMachine(machine -> onGashaponMachineLoaded(machine));
    }

    private void onGashaponMachineLoaded(GashaponMachine machine) {
        if (DisplayUtils.isActivityDead(this)) {
            return;
        }
        updateGashaponEntry(machine);
    }

    private void updateGashaponEntry(GashaponMachine machine) {
        int i;
        if (machine != null && machine.isTarget == 1) {
            SpannableString spannableString = new SpannableString("");
            spannableString.setSpan(this.gashaponSpan, 18, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.discountTextView.setTag(machine.mainUrl);
            this.discountTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.discountTextView.setHighlightColor(0);
            this.discountTextView.setText(spannableString);
            this.discountTextView.setOnClickListener(null);
            this.discountTextView.setCompoundDrawablePadding(0);
            this.discountTextView.setTag(machine.mainUrl);
            i = R.drawable.gashapon_entry_arrow;
        } else {
            this.discountTextView.setText("充值可获优惠");
            this.discountTextView.setCompoundDrawablePadding(DisplayUtils.dp2px(asBaseActivity(), 5.0f));
            this.discountTextView.setOnClickListener(this);
            i = R.drawable.discount_entry_arrow;
        }
        Drawable drawable = getResources().getDrawable(i);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.discountTextView.setCompoundDrawables(null, null, drawable, null);
    }

    private void queryBindMobileStatus() {
        new BindStatusProtocol(this).request(SessionState.getUserId(), SessionState.getUserToken(), new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    return;
                }
                if (response.optInt("bindmobile") == 1) {
                    AppLog.debug("", "RechargeHalfActivity: onSuccess: 已绑定手机");
                    GlobalUser.setBindMobile(1);
                } else {
                    AppLog.debug("", "RechargeHalfActivity: onSuccess: 未绑定手机");
                    GlobalUser.setBindMobile(0);
                }
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    private void startEnterAnimation() {
        if (this.contentPanel != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_slide_in);
            this.contentPanel.startAnimation(loadAnimation);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.maskView, View.ALPHA, 0.0f, 1.0f);
            ofFloat.setDuration(300L);
            ofFloat.start();
        }
    }

    private void initPayChannelViews() {
        View singleChannelLayout = findView(R.id.single_channel_layout);
        View multiChannelLayout = findView(R.id.multi_channel_layout);
        if (RechargeParamHelper.isDirectPay()) {
            singleChannelLayout.setVisibility(View.VISIBLE);
            multiChannelLayout.setVisibility(View.GONE);
        } else {
            singleChannelLayout.setVisibility(View.GONE);
            multiChannelLayout.setVisibility(View.VISIBLE);
        }
        findViewById2(R.id.recharge_help, this);
        findViewById2(R.id.more_pay_ways, this);
        this.rechargeButton = (TextView) findViewById2(R.id.recharge_button, this);
        findViewById2(R.id.recharge_help_more, this);
    }

    private void openRechargeHelp() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        LiveBaseManager.getInstance().showBrowser(asBaseActivity(), FAConstant.H5_URL_ONE(), "", true, false, true);
    }

    @Override
    public void onOptionSelected(RechargeOptionsEntity entity, int position) {
        if (entity.localType == 1) {
            showCustomAmountInput();
        } else {
            this.customAmountController.clearInputFocus();
            updateAmount(String.valueOf(entity.money));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recharge_mask) {
            finish();
        } else if (v.getId() == R.id.recharge_button) {
            CheckBox checkBox = this.agreementCheckBox;
            if (checkBox != null && !checkBox.isChecked()) {
                showAgreementTips();
                return;
            }
            submitRecharge();
        } else if (v.getId() == R.id.discount_entry) {
            showLotteryTips(v);
        } else if (v.getId() == R.id.recharge_help) {
            openRechargeHelp();
        } else if (v.getId() == R.id.recharge_help_more) {
            openRechargeHelp();
        } else if (v.getId() == R.id.more_pay_ways) {
            FARouterManager.getInstance().startActivity(asBaseActivity(), 229765139);
            StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_recharge_more_way_click.getKey());
        } else if (v.getId() == R.id.recharge_content) {
            // clicks on the panel itself are consumed so they do not close the page
        } else if (v.getId() == R.id.agreement_layout) {
            CheckBox checkBox2 = this.agreementCheckBox;
            if (checkBox2 != null && this.rechargeButton != null) {
                checkBox2.setChecked(!checkBox2.isChecked());
                this.rechargeButton.setAlpha(this.agreementCheckBox.isChecked() ? 1.0f : 0.5f);
                if (!this.agreementCheckBox.isChecked()) {
                    return;
                }
                PopupBuilder popupBuilder = this.agreementTipsPopup;
                if (popupBuilder != null && popupBuilder.isShowing()) {
                    this.agreementTipsPopup.dismiss();
                }
            }
        } else if (v.getId() == R.id.first_recharge_entry) {
            openWebDialog(FAConstant.getFirstRechargePopH5Html(5));
        }
    }

    private void showAgreementTips() {
        if (this.agreementTipsPopup == null) {
            int dp2px = DisplayUtils.dp2px(this, 10.0f);
            int dp2px2 = DisplayUtils.dp2px(this, 5.0f);
            EasyTipsViewV2 easyTipsViewV2 = new EasyTipsViewV2(this, getResources().getColor(R.color.tips_background), 2, 0.3f, dp2px, dp2px2, dp2px, dp2px);
            easyTipsViewV2.setTextColor(getResources().getColor(R.color.tips_text));
            easyTipsViewV2.setTextSize(12.0f);
            easyTipsViewV2.setText("请阅读协议并勾选方框后再充值");
            easyTipsViewV2.setTypeface(Typeface.defaultFromStyle(1));
            easyTipsViewV2.attachTo(this.agreementCheckBox);
            this.agreementTipsPopup = PopupBuilder.create().setView(easyTipsViewV2).setFocusable(false);
        }
        if (this.agreementTipsPopup.isShowing()) {
            return;
        }
        this.agreementTipsPopup.showAt(this.agreementCheckBox, 1, 0);
    }

    private void showCustomAmountInput() {
        this.customAmountController.showAndFocus();
        this.optionsAdapter.setCustomMoney(StringUtils2.parseIntOrDefault(this.customAmountController.getAmount(), 0));
    }

    private void updateAmount(String str) {
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.setAmount(str);
        }
        AuthPromoteDelegate authPromoteDelegate = this.authPromoteDelegate;
        if (authPromoteDelegate == null || TextUtils.isEmpty(str) || !TextUtils.isDigitsOnly(str)) {
            return;
        }
        try {
            authPromoteDelegate.updatePriceHint(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void submitRecharge() {
        if (!SessionState.isLoggedIn()) {
            LiveBaseManager.getInstance().startLogin(this);
            return;
        }
        if (this.optionsAdapter.getSelectedEntry() == null) {
            return;
        }
        this.rechargeSubmitted = true;
        this.selectedOption = this.optionsAdapter.getSelectedEntry();
        String valueOf = String.valueOf(this.optionsAdapter.getSelectedEntry().money);
        if (!valueOf.matches("")) {
            showErrorDialog("");
            return;
        }
        int i;
        try {
            i = Integer.parseInt(valueOf);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showErrorDialog("充值金额过大");
            return;
        }
        if (i <= 0) {
            showErrorDialog("");
            return;
        }
        StatisticsEvents.onEvent(asBaseActivity(), FAStatisticsKey.fx_recharge_confirm_recharge_click.getKey(), RechargeParamHelper.getSourceParam(false), String.valueOf(i), RechargeParamHelper.getPayTypeParam(getPayType()));
        if (RechargeParamHelper.isDirectPay()) {
            startPayment(i);
        } else if (this.rechargeChannelDelegate == null) {
        } else {
            RechargeChannelDialogParamEntity rechargeChannelDialogParamEntity = new RechargeChannelDialogParamEntity();
            rechargeChannelDialogParamEntity.setPayRMB(i);
            CouponPanel couponPanel = this.couponPanel;
            if (couponPanel != null) {
                rechargeChannelDialogParamEntity.setFinalPayMoney(couponPanel.getPayMoney());
            } else {
                rechargeChannelDialogParamEntity.setFinalPayMoney(i);
            }
            rechargeChannelDialogParamEntity.setCoin(this.selectedOption.coins);
            RechargeOptionsEntity.RechargeOptionsPresentEntity present = this.selectedOption.getPresent("coin");
            if (present != null && present.num > 0) {
                rechargeChannelDialogParamEntity.setGiveCoin(present.num);
            } else {
                rechargeChannelDialogParamEntity.setGiveCoin(0L);
            }
            this.rechargeChannelDelegate.showChannelDialog(rechargeChannelDialogParamEntity, new RechargeChannelDialog.OnPayAmountSelectedListener() {
                @Override
                public void onPayAmountSelected(int money) {
                    StatisticsEvents.onEvent(RechargeHalfOldActivity.this.asBaseActivity(), FAStatisticsKey.fx_recharge_confirm_pay_click.getKey(), RechargeParamHelper.getSourceParam(false), String.valueOf(money), RechargeParamHelper.getPayTypeParam(RechargeHalfOldActivity.this.getPayType()));
                    RechargeHalfOldActivity.this.startPayment(money);
                }
            });
        }
    }

    private void startPayment(final int amount) {
        final int payType = getPayType();
        if (payType == -1) {
            showErrorDialog("请选择充值方式");
            return;
        }
        SpUtils.put(this, "key_pay_type", Integer.valueOf(payType));
        SpUtils.put(this, "recharge_key_pay_money", Long.valueOf(amount));
        RechargeOptionsEntity rechargeOptionsEntity = this.selectedOption;
        SpUtils.put(this, "recharge_key_pay_money_by_custom", Boolean.valueOf(rechargeOptionsEntity != null && rechargeOptionsEntity.localType == 1));
        if (this.rechargeHelper == null) {
            this.rechargeHelper = new RechargeHelper(this, this);
            this.rechargeHelper.setSource(2);
        }
        CouponPanel selectedCouponPanel = this.couponPanel;
        if (selectedCouponPanel != null && selectedCouponPanel.getSelectedCoupon() != null) {
            DialogUtils2.showConfirmDialog(this, "", "您正在使用代金券支付，如支付取消，代金券将于有效期内5分钟后返还", "", false, true, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (RechargeHalfOldActivity.this.fromStarInteraction) {
                        hashMap.put("consumeType", "teaseAnchor");
                        hashMap.put("roomId", String.valueOf(RechargeHalfOldActivity.this.roomId));
                        hashMap.put("giftId", String.valueOf(RechargeHalfOldActivity.this.giftId));
                        hashMap.put("giftNum", String.valueOf(RechargeHalfOldActivity.this.giftNum));
                        hashMap.put("appId", String.valueOf(AppConstants.appId));
                    }
                    hashMap.put("token", SessionState.getUserToken());
                    hashMap.put("appId", String.valueOf(AppConstants.appId));
                    if (RechargeHalfOldActivity.this.rechargeFrom == 20) {
                        hashMap.put("", String.valueOf(AppConfig.getZeroFlagG()));
                        hashMap.put("pid", String.valueOf(AppConfig.getZeroFlagG()));
                    }
                    if (RechargeHalfOldActivity.this.couponPanel != null) {
                        CouponEntity selectedCoupon = RechargeHalfOldActivity.this.couponPanel.getSelectedCoupon();
                        if (selectedCoupon != null) {
                            hashMap.put("couponId", selectedCoupon.couponId);
                            double payMoney = amount;
                            if (payMoney < 0.0d) {
                                payMoney = 0.0d;
                            }
                            RechargeHalfOldActivity.this.rechargeHelper.reportPayment(payType, payMoney, hashMap);
                            return;
                        }
                    }
                    RechargeHalfOldActivity.this.rechargeHelper.reportPayment(payType, amount, hashMap);
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                }
            });
            return;
        }
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
        HashMap<String, String> hashMap = new HashMap<>();
        if (this.fromStarInteraction) {
            hashMap.put("consumeType", "teaseAnchor");
            hashMap.put("roomId", String.valueOf(this.roomId));
            hashMap.put("giftId", String.valueOf(this.giftId));
            hashMap.put("giftNum", String.valueOf(this.giftNum));
            hashMap.put("appId", String.valueOf(AppConstants.appId));
        }
        hashMap.put("token", SessionState.getUserToken());
        hashMap.put("appId", String.valueOf(AppConstants.appId));
        if (this.rechargeFrom == 20) {
            hashMap.put("", String.valueOf(AppConfig.getZeroFlagG()));
            hashMap.put("pid", String.valueOf(AppConfig.getZeroFlagG()));
        }
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            CouponEntity selectedCoupon = couponPanel.getSelectedCoupon();
            if (selectedCoupon != null) {
                hashMap.put("couponId", selectedCoupon.couponId);
                double payMoney = amount;
                if (payMoney < 0.0d) {
                    payMoney = 0.0d;
                }
                this.rechargeHelper.reportPayment(payType, payMoney, hashMap);
                return;
            }
        }
        this.rechargeHelper.reportPayment(payType, amount, hashMap);
    }

    private int getPayType() {
        RechargeChannelDelegate rechargeChannelDelegate = this.rechargeChannelDelegate;
        if (rechargeChannelDelegate != null) {
            return rechargeChannelDelegate.getSelectedPayType();
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) {
            if (this.rechargeHelper != null) {
                this.rechargeHelper.handleResult(data);
            }
        } else if (requestCode == 121) {
            if (SessionState.isLoggedIn()) {
                initViews();
            } else {
                finish();
            }
        } else if (requestCode == 122) {
            StatisticsEvents.onEvent(this, "fx_account_recharge_success_mobilebind");
        } else if (requestCode != 123 || resultCode != -1 || this.couponPanel == null) {
        } else {
            this.couponPanel.refreshCoupons();
        }
    }

    private void showErrorDialog(String errorMessage) {
        DialogUtils2.showMessageDialog((Context) this, (CharSequence) null, (CharSequence) errorMessage, "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    public void onEventMainThread(CoinEvent coinEvent) {
        if (asBaseActivity() == null || asBaseActivity().isFinishing() || this.coinBalanceView == null) {
            return;
        }
        updateCoinText(this.coinBalanceView, coinEvent.coinBalance, false);
        updateCoinText(this.coinShortageView, coinEvent.coinBalance, true);
    }

    private void updateCoinText(TextView textView, double d, boolean z) {
        String str = "";
        String str2 = this.rechargeFrom == 13 ? "" : "";
        if (this.rechargeFrom == 17) {
            StringBuilder sb = new StringBuilder();
            sb.append("" + NumberFormatUtils.format(d) + "");
            if (z && d < this.targetCoin) {
                sb.append("（还差<font color='#FF6600'>" + ((long) (this.targetCoin - d)) + "星币</font>即可开启通话）");
            }
            textView.setText(Html.fromHtml(sb.toString()));
        } else if (this.rechargeFrom == 18) {
            textView.setText("" + NumberFormatUtils.format(d) + "星币（请及时充值，避免通话断开）");
        } else {
            StringBuilder sb2 = new StringBuilder();
            if (z) {
                if (d < this.targetCoin) {
                    str = "" + str2 + "" + ((long) (this.targetCoin - d)) + "";
                }
            }
            sb2.append(str);
            textView.setText(String.format("", NumberFormatUtils.format(d) + sb2.toString()));
        }
    }

    private void refreshRechargeCoin() {
        UserCoinManager.getInstance().refreshRechargeCoin();
    }

    @Override
    public void onSuccess(final int payType, String amount, final RechargeOrderInfo orderInfo) {
        int i = this.rechargeFrom;
        if (i == 12) {
            StatisticsEvents.onEvent(this, "fx3_liveroom_treasure_recharge_succ");
        } else if (i == 18 && !AppRuntime.isHostedMode()) {
            StatisticsEvents.onEvent(this, FAStatisticsKey.fx_msgcenter_voicecall_recharge_success.getKey(), String.valueOf(MsgCallHelper.callType));
        }
        if (asBaseActivity() == null || asBaseActivity().isFinishing()) {
            return;
        }
        double coinBalance = SessionState.getCoinBalance() + toCents(amount);
        updateCoinText(this.coinBalanceView, coinBalance, false);
        updateCoinText(this.coinShortageView, coinBalance, true);
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.reloadCoupons();
        }
        StatisticsEvents.onEvent(this, "fx3_mine_purchase_page_purchase_success");
        String str = "支付成功！星币1分钟内到账";
        if (payType == 1) {
            StatisticsEvents.onEvent(this, "app_recharge", amount);
            EventBus.getDefault().post(new RechargeEvent(30, null));
            str = "";
        } else if (payType == 0) {
            StatisticsEvents.onEvent(asBaseActivity(), "app_recharge", amount);
            EventBus.getDefault().post(new RechargeEvent(38, null));
            str = "";
        } else if (payType == 2) {
            StatisticsEvents.onEvent(this, "app_recharge", amount);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else if (payType == 3) {
            StatisticsEvents.onEvent(this, "app_recharge", amount);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else {
            str = "";
        }
        if (MarketGuideHelper.shouldShowMarketGuide()) {
            EventBus.getDefault().post(new ShowMarketGuideEvent(1));
            AppLog.info(MarketGuideDialog.logTag, "afterRechargeSuccess:" + getClass().getName());
        }
        EventBus.getDefault().post(new ResultEvent());
        updateFirstRechargeState(true);
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.rechargeOrderNum)) {
            this.redFailTips = RedFailDialog.builder().setPageId(435411445).setActivity(this).build();
            this.rechargeManager.startQuery(orderInfo.rechargeOrderNum, payType, new RechargeManager.RechargeOrderListener() {
                @Override
                public void onOrderSuccess(RechargeResultEntity result) {
                    if (RechargeHalfOldActivity.this.redFailTips != null) {
                        RechargeHalfOldActivity.this.redFailTips.dismiss();
                    }
                    AppLogger.error("recharge", "order", "query order success in RechargeHalfActivity " + (RechargeHalfOldActivity.this.redFailTips == null));
                    if (RechargeHalfOldActivity.this.payResultHelper == null || RechargeHalfOldActivity.this.selectedOption == null) {
                        FxToast.showShortToast(RechargeHalfOldActivity.this, "充值已到账，请在充值记录查看详情", 0);
                        RechargeHalfOldActivity.this.showRechargeHint();
                    } else {
                        RechargeHalfOldActivity.this.payResultHelper.showResult(RechargeHalfOldActivity.this.selectedOption);
                    }
                    RechargeHalfOldActivity.this.refreshRechargeCoin();
                }

                @Override
                public void onTimeout() {
                    if (RechargeHalfOldActivity.this.payResultHelper != null && RechargeHalfOldActivity.this.selectedOption != null) {
                        if (RechargeHalfOldActivity.this.redFailTips != null) {
                            if (!NetworkUtils.isNetworkConnected(RechargeHalfOldActivity.this)) {
                                RechargeHalfOldActivity.this.redFailTips.setNoNetwork();
                                RechargeHalfOldActivity.this.redFailTips.show();
                            } else {
                                RechargeHalfOldActivity.this.redFailTips.show();
                            }
                        }
                        AppLogger.error("recharge", "order", "query order no result in RechargeHalfActivity " + (RechargeHalfOldActivity.this.redFailTips == null));
                        RechargeHalfOldActivity.this.payResultHelper.showPending(RechargeHalfOldActivity.this.selectedOption, orderInfo.rechargeOrderNum, payType);
                    } else {
                        if (RechargeHalfOldActivity.this.redFailTips != null) {
                            if (!NetworkUtils.isNetworkConnected(RechargeHalfOldActivity.this)) {
                                RechargeHalfOldActivity.this.redFailTips.setNoNetwork();
                                RechargeHalfOldActivity.this.redFailTips.showMessage("似乎没有网络哦");
                            } else {
                                RechargeHalfOldActivity.this.redFailTips.showMessage("网络缓慢，请稍后查看充值记录");
                            }
                        }
                        AppLogger.error("recharge", "order", "query order no result in RechargeHalfActivity " + (RechargeHalfOldActivity.this.redFailTips == null));
                        RechargeHalfOldActivity.this.showRechargeHint();
                    }
                    RechargeHalfOldActivity.this.refreshRechargeCoin();
                }
            });
        } else {
            refreshRechargeCoin();
            if (this.fromStarInteraction) {
                FxToast.showShortToast(this, str, 0);
            } else {
                RechargeStateHelper.showRechargeTip(this, str, null);
            }
        }
    }

    private void showRechargeHint() {
        if (!this.fromStarInteraction) {
            RechargeStateHelper.showRechargeTip(this, "", null);
        }
    }

    @Override
    public void onError(int payType, String amount, Integer errorCode, String message, String sdkTipMsg) {
        if (asBaseActivity() == null || asBaseActivity().isFinishing()) {
            return;
        }
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.reloadCoupons();
        }
        FxToast.showToastWithDuration((Context) this, (CharSequence) sdkTipMsg, 0);
    }

    @Override
    public void onPending(int payType, String amount, RechargeOrderInfo order) {
        addApmOrderParams(payType, amount);
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.end();
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.reloadCoupons();
        }
    }

    @Override
    public void onFailure(int payType, String amount, Integer errorCode, String message) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.startRate(false);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addError(message, "01", errorCode);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("para", String.valueOf(toCents(amount)));
        addApmState(ApmDataEnum.APM_RECHARGE_ORDER_RATE, payType);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.end();
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.reloadCoupons();
        }
    }

    @Override
    public void onCancel() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AuthPromoteDelegate authPromoteDelegate = this.authPromoteDelegate;
        if (authPromoteDelegate != null) {
            authPromoteDelegate.markStarted();
        }
    }

    @Override
    public void onDestroy() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        super.onDestroy();
        RechargeHelper rechargeHelper = this.rechargeHelper;
        if (rechargeHelper != null) {
            rechargeHelper.release();
        }
        CouponPanel couponPanel = this.couponPanel;
        if (couponPanel != null) {
            couponPanel.destroy();
        }
        SimpleWebDialogDelegate simpleWebDialogDelegate = this.webDialogDelegate;
        if (simpleWebDialogDelegate != null) {
            simpleWebDialogDelegate.destroy();
        }
        AuthPromoteDelegate authPromoteDelegate = this.authPromoteDelegate;
        if (authPromoteDelegate != null) {
            authPromoteDelegate.destroy();
        }
        RechargeManager rechargeManager = this.rechargeManager;
        if (rechargeManager != null) {
            rechargeManager.cancelQuery();
        }
        PayResultHelper payResultHelper = this.payResultHelper;
        if (payResultHelper != null) {
            payResultHelper.destroy();
        }
        RechargeEntranceDelegate rechargeEntranceDelegate = this.rechargeEntranceDelegate;
        if (rechargeEntranceDelegate != null) {
            rechargeEntranceDelegate.destroy();
        }
        RechargeChannelDelegate rechargeChannelDelegate = this.rechargeChannelDelegate;
        if (rechargeChannelDelegate != null) {
            rechargeChannelDelegate.destroy();
        }
        PopupBuilder popupBuilder = this.agreementTipsPopup;
        if (popupBuilder != null && popupBuilder.isShowing()) {
            this.agreementTipsPopup.dismiss();
        }
        this.customAmountController.destroy();
        unregisterFoldListener();
    }

    private void addApmState(ApmDataEnum apmDataEnum, int i) {
        if (i == 1) {
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "2");
            }
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "2");
            }
        } else if (i == 0) {
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "3");
            }
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "3");
            }
        } else if (i == 2) {
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "4");
            }
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "4");
            }
        } else if (i == 3) {
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "5");
            }
            if (apmDataEnum == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "5");
            }
        }
    }

    private void addApmOrderParams(int i, String str) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state", "1");
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("para", String.valueOf(toCents(str)));
        addApmState(ApmDataEnum.APM_RECHARGE_ORDER_TIME, i);
    }

    // converts a yuan amount string to fen
    public int toCents(String data) {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(data)) {
                int parseInt = Integer.parseInt(data.replace(".0", ""));
                i = this.fromStarInteraction ? parseInt - 1 : parseInt;
            }
        } catch (NumberFormatException e) {
            AppLog.errorWithThrowable(e.toString(), e, new Object[0]);
        }
        return i * 100;
    }

    private void loadRechargeOptions() {
        this.rechargeManager.queryRechargeOptions(list -> onRechargeOptionsLoaded(list), false);
    }

    private void onRechargeOptionsLoaded(List list) {
        if (isFinishing()) {
            return;
        }
        if (list != null && list.size() > 0) {
            if (this.hasRecharged != null) {
                this.optionsAdapter.setShowFirstPack(this.hasRecharged.booleanValue());
            }
            this.optionsAdapter.setOptions(list);
        }
    }

    private void queryCustomOption(String str) {
        this.rechargeManager.queryRechargePresent(str, entity -> onCustomOptionLoaded(entity), false);
    }

    private void onCustomOptionLoaded(RechargeOptionsEntity entity) {
        if (isFinishing()) {
            return;
        }
        if (entity != null) {
            this.optionsAdapter.setCustomOption(entity);
        }
    }

    private void showLotteryTips(View view) {
        StatisticsEvents.onEvent(this, FAStatisticsKey.fx_recharge_shake_introduction_click.getKey(), RechargeParamHelper.getSourceParam(false));
        if (this.lotteryTipsDialogManager == null) {
            this.lotteryTipsDialogManager = new LotteryTipsDialogManager(this);
        }
        this.lotteryTipsDialogManager.show();
    }

    public void setupContainerLayout() {
        ContainerLayout containerLayout = new ContainerLayout(this);
        containerLayout.attachActivity(this);
        containerLayout.setFitsSystemWindows(true);
    }

    @Override
    public void finish() {
        super.finish();
        View view = this.maskView;
        if (view != null) {
            view.setAlpha(0.0f);
        }
        EventBus.getDefault().post(new PageVisibilityEvent(false));
        if (!this.rechargeSubmitted) {
            EventBus.getDefault().post(new DiversionSourceEvent(2));
        }
    }

    @Override
    public void onCouponSelected(CouponEntity entity) {
        RechargeOptionsAdapter rechargeOptionsAdapter = this.optionsAdapter;
        if (rechargeOptionsAdapter != null) {
            rechargeOptionsAdapter.selectCustomMoney(entity.lowerLimit);
        }
        queryCustomOption(String.valueOf(entity.lowerLimit));
        updateAmount(String.valueOf(entity.lowerLimit));
    }

    @Override
    public void onRechargeStateChanged(RechargeStateEvent event) {
        boolean z = event == null || event.hasRecharge == 1;
        this.hasRecharged = Boolean.valueOf(z);
        if (!z) {
            updateFirstRechargeState(false);
        }
    }

    private void updateFirstRechargeState(boolean z) {
        if (!z) {
            if (FAConstant.isFirstRechargeNormalOpen()) {
                this.rechargeTipsView.setText("");
                this.discountEntryView.setVisibility(View.GONE);
                ((View) this.firstRechargeView.getParent()).setVisibility(View.VISIBLE);
            }
            RechargeOptionsAdapter rechargeOptionsAdapter = this.optionsAdapter;
            if (rechargeOptionsAdapter != null) {
                rechargeOptionsAdapter.setShowFirstPack(false);
                this.optionsAdapter.notifyDataSetChanged();
            }
        } else {
            this.rechargeTipsView.setText("");
            this.discountEntryView.setVisibility(View.VISIBLE);
            ((View) this.firstRechargeView.getParent()).setVisibility(View.GONE);
            RechargeOptionsAdapter rechargeOptionsAdapter2 = this.optionsAdapter;
            if (rechargeOptionsAdapter2 != null) {
                rechargeOptionsAdapter2.setShowFirstPack(true);
                this.optionsAdapter.notifyDataSetChanged();
            }
        }
    }
}
