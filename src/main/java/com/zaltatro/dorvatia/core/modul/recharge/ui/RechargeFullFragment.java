package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.circle.imageview.CircleImage;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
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
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailDialog;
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
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.zaltatro.dorvatia.res.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@PageInfoAnnotation(id = 976639967)
public class RechargeFullFragment extends BaseTabFragment implements View.OnClickListener, RechargeBridge.RechargeCallback, RechargeOptionsAdapter.OnOptionSelectedListener, CouponPanel.OnCouponSelectedListener, PayResultHelper.Callback {
    private boolean userVisible = false;
    private View rootView;
    private TextView topupTextView;
    private TextView machineTipView;
    private TextView placeholderView;
    private TextView payButton;
    private RechargeEntranceDelegate rechargeHelper;
    private AuthPromoteDelegate balanceHelper;
    private PayResultHelper orderQueryHelper;
    private RechargeChannelDelegate channelDialogHelper;
    private SimpleWebDialogDelegate browserDialog;
    private RechargeManager rechargeApi;
    private int fromSource;
    private RedFailDialog redFailDialog;
    private LotteryTipsDialogManager lotteryTipsManager;
    private RechargeOptionsAdapter optionAdapter;
    private View titleView;
    private CouponPanel couponManager;

    private void openUrl(String url) {
        if (this.browserDialog == null) {
            this.browserDialog = new SimpleWebDialogDelegate((BaseActivity) getActivity());
        }
        WebDialogParams params = WebDialogParams.getDefaultParams(getActivity(), LiveRoomInOneStaticCache.isLandscape());
        params.display = 1;
        this.browserDialog.showUrl(url, params);
    }

    private Intent getHostIntent() {
        if (getActivity() != null) {
            return getActivity().getIntent();
        }
        return new Intent();
    }

    private RecyclerView optionList;
    private View agreementRow;
    private CheckBox agreementCheckBox;
    private long roomId;
    private int giftId;
    private int giftNum;
    private boolean singCoin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_recharge_full_fragment, container, false);
            Intent intent = getHostIntent();
            fromStarInteraction = intent.getBooleanExtra("FROM_STAR_INTERATION", false);
            giftId = intent.getIntExtra("GIF_ID", 0);
            roomId = intent.getLongExtra("ROOM_ID", -1);
            giftNum = intent.getIntExtra("GIF_NUM", 0);
            fromSource = intent.getIntExtra("RECHARGE_RECHARGE_FROM", 0);
            rechargeApi = new RechargeManager(getActivity());

            Bundle arguments = getArguments();
            if (arguments != null) {
                singCoin = arguments.getBoolean("isSingCoin", false);
                showTitle = arguments.getBoolean("isShowTitle", false);
            }

            if (!SessionState.isLoggedIn()) {
                if (savedInstanceState == null) {
                    LiveBaseManager.getInstance().startLogin(getActivity(), 121);
                }
            } else {
                initViews();
                trackHalfPageShow();
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_page_show.getKey(),
                        RechargeParamHelper.getSourceParam(true));
            }
        }
        return rootView;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.hasExtra("RMB_AMOUNT")) {
            int amount = (int) intent.getIntExtra("RMB_AMOUNT", -1);
            RechargeOptionsAdapter adapter = this.optionAdapter;
            if (adapter != null) {
                adapter.selectByMoney(amount);
                if (this.optionAdapter.isCustomSelected() && this.optionAdapter.getSelectedEntry().money > 0) {
                    RechargeFullFragment.this.loadCouponOptions(String.valueOf(RechargeFullFragment.this.optionAdapter.getSelectedEntry().money));
                }
                this.optionAdapter.notifyDataSetChanged();
                if (this.optionAdapter.getSelectedEntry() != null) {
                    syncPayAmount(String.valueOf(this.optionAdapter.getSelectedEntry().money));
                }
            }
        }
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.recharge_content_layout);
        refreshUserInfo();
        topupTextView = (TextView) findViewInAndBindClick(rootView, R.id.recharge_lottery_tips, this);
        placeholderView = (TextView) findViewInAndBindClick(rootView, R.id.recharge_first_recharge_entry, this);
        payButton = (TextView) findViewInAndBindClick(rootView, R.id.recharge_pay_button, this);
        payButton.setBackgroundResource(singCoin ? R.drawable.recharge_pay_button_sing_bg : R.drawable.recharge_pay_button_bg);
        findViewInAndBindClick(rootView, R.id.recharge_help, this);

        TextView promoteView = (TextView) findView(rootView, R.id.recharge_tips_text);
        TextView promoteTall = (TextView) findView(rootView, R.id.recharge_tips_text_tall);
        View containerView = findView(rootView, R.id.recharge_tips_layout);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        boolean isContinueBuyOn = FAConstant.isPurchaseTipsOn();
        if (isContinueBuyOn) {
            promoteView.setVisibility(View.VISIBLE);
            promoteTall.setVisibility(View.GONE);
            layoutParams.height = DeviceUtils.dip2px(getActivity(), 50.0f);
        } else {
            layoutParams.height = DeviceUtils.dip2px(getActivity(), 70.0f);
            promoteView.setVisibility(View.GONE);
            promoteTall.setVisibility(View.VISIBLE);
        }
        promoteView.setTextColor(getContext().getResources().getColor(singCoin ? R.color.recharge_sing_tips_text : R.color.recharge_tips_text));
        promoteTall.setTextColor(getContext().getResources().getColor(singCoin ? R.color.recharge_sing_tips_text : R.color.recharge_tips_text));
        containerView.setLayoutParams(layoutParams);

        View containerNormal = findView(rootView, R.id.recharge_more_channel_layout);
        View containerTmall = findView(rootView, R.id.recharge_tmall_layout);
        boolean isMorePayChannel = FAConstant.isShowMorePayChannel();
        if (isMorePayChannel) {
            containerNormal.setVisibility(View.VISIBLE);
            findViewInAndBindClick(rootView, R.id.recharge_wechat_layout, this);
            findViewInAndBindClick(rootView, R.id.recharge_tmall_layout, this);
            long loginTime = SessionState.getLoginTime();
            boolean tmallRechargeOpen = !TextUtils.isEmpty(FAConstant.getTmallRechargeUrl());
            if (tmallRechargeOpen && loginTime > 0) {
                containerTmall.setVisibility(View.VISIBLE);
                TextView tmallTextView = (TextView) findView(rootView, R.id.recharge_tmall_text);
                String str = String.format(Locale.ENGLISH, "", getString(R.string.recharge_app_name), loginTime);
                tmallTextView.setText(str);
            } else {
                containerTmall.setVisibility(View.GONE);
            }
        } else {
            containerNormal.setVisibility(View.GONE);
        }

        machineTipView = (TextView) findView(rootView, R.id.recharge_lottery_tips);

        agreementRow = findView(rootView, R.id.recharge_agreement_layout);
        agreementCheckBox = (CheckBox) findView(rootView, R.id.recharge_agreement_checkbox);
        agreementRow.setOnClickListener(this);
        boolean rechargeBoxOn = FAConstant.isRechargeBoxEnabled();
        agreementCheckBox.setChecked(rechargeBoxOn);
        if (!rechargeBoxOn) {
            payButton.setAlpha(0.5f);
        } else {
            payButton.setAlpha(1f);
        }

        if (singCoin) {
            topupTextView.setVisibility(View.GONE);
        }

        optionList = (RecyclerView) findView(rootView, R.id.recharge_option_list);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        layoutManager.setLogTag("RechargeActivity");
        optionList.setLayoutManager(layoutManager);
        optionAdapter = new RechargeOptionsAdapter(getActivity(), this, true, singCoin);
        if (getHostIntent().hasExtra("RMB_AMOUNT")) {
            int rmb = (int) getHostIntent().getIntExtra("RMB_AMOUNT", -1);
            optionAdapter.selectByMoney(rmb);
            if (optionAdapter.isCustomSelected() && optionAdapter.getSelectedEntry().money > 0) {
                loadCouponOptions(String.valueOf(optionAdapter.getSelectedEntry().money));
            }
        } else {
            long payMoney = (long) SpUtils.get(getActivity(), "recharge_key_pay_money", 0L);
            if (payMoney > 0) {
                String customKey = "";
                boolean isCustomSelected = (boolean) SpUtils.get(getActivity(), customKey, false);
                if (isCustomSelected) {
                    optionAdapter.selectCustomMoney(payMoney);
                    loadCouponOptions(String.valueOf(payMoney));
                } else {
                    optionAdapter.selectByMoney(payMoney);
                }
            }
        }
        optionList.setAdapter(optionAdapter);

        channelDialogHelper = new RechargeChannelDelegate(getActivity(), true, false, singCoin);
        channelDialogHelper.attachView(titleView);
        channelDialogHelper.loadPayTypes();

        couponManager = new CouponPanel(getActivity(), true, singCoin);
        couponManager.attachTo(titleView);
        couponManager.setListener(this);

        if (optionAdapter.getSelectedEntry() != null) {
            couponManager.setAmount(String.valueOf(optionAdapter.getSelectedEntry().money));
        }

        if (RemoteConfig.isFxRechargeCouponAuthPromote() && !singCoin) {
            balanceHelper = new AuthPromoteDelegate(getActivity());
            balanceHelper.setListener(new AuthPromoteDelegate.PriceProvider() {
                @Override
                public double getPrice() {
                    if (RechargeFullFragment.this.optionAdapter.getSelectedEntry() != null) {
                        return RechargeFullFragment.this.optionAdapter.getSelectedEntry().money;
                    }
                    return 0;
                }
            });
            balanceHelper.bindView(titleView.findViewById(R.id.recharge_auth_promote_layout));
        }

        orderQueryHelper = new PayResultHelper(getActivity(), true, singCoin);
        orderQueryHelper.setStyle(1);
        orderQueryHelper.setCallback(this);
        orderQueryHelper.start();
        orderQueryHelper.show();

        rechargeHelper = new RechargeEntranceDelegate(getActivity(), true, singCoin);
        rechargeHelper.attachView(titleView);
        rechargeHelper.load();

        loadGashapon();
        observeOptions();
        loadBindStatus();
    }

    private void loadGashapon() {
        updateGashaponTip(rechargeApi.getCachedGashaponMachine());
        rechargeApi.queryGashaponMachine(machine -> onGashaponLoaded(machine));
    }

    private void onGashaponLoaded(GashaponMachine machine) {
        if (DeviceUtils.isActivityInvalid(getActivity())) {
            return;
        }
        updateGashaponTip(machine);
    }

    private void updateGashaponTip(GashaponMachine machine) {
        final Drawable arrowDrawable;
        if (machine != null && machine.isTarget == 1) {
            String msg = "";
            SpannableString span = new SpannableString(msg);
            span.setSpan(linkSpan, 18, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            machineTipView.setTag(machine.mainUrl);
            machineTipView.setMovementMethod(LinkMovementMethod.getInstance());
            machineTipView.setHighlightColor(Color.TRANSPARENT);
            machineTipView.setText(span);
            machineTipView.setOnClickListener(null);
            machineTipView.setCompoundDrawablePadding(0);
            machineTipView.setTag(machine.mainUrl);
            arrowDrawable = getResources().getDrawable(R.drawable.recharge_gashapon_arrow);
        } else {
            machineTipView.setText("充值可获优惠");
            machineTipView.setCompoundDrawablePadding(DeviceUtils.dip2px(getActivity(), 5));
            machineTipView.setOnClickListener(this);
            arrowDrawable = getResources().getDrawable(R.drawable.recharge_tips_arrow);
        }
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        machineTipView.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    private void loadBindStatus() {
        BindStatusProtocol protocol = new BindStatusProtocol(getActivity());
        protocol.request(SessionState.getUserId(), SessionState.getUserToken(), new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject j) {
                if (j == null) {
                    return;
                }
                int bindmobile = j.optInt("bindmobile");
                if (bindmobile == 1) {
                    LogHelper.debug("", "RechargeFullActivity: onSuccess: 绑定手机");
                    SessionState.setPlayState(1);
                } else {
                    LogHelper.debug("", "RechargeFullActivity: onSuccess: 未绑定手机");
                    SessionState.setPlayState(0);
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_eggmachine_rechargepanel_click.getKey());
            if (machineTipView != null && machineTipView.getTag() instanceof String) {
                String url = ImageUrlUtils.appendParam((String) machineTipView.getTag(), "from", "recharge");
                openUrl(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ColorUtils2.parseColorOrDefault("", 0));
        }
    };

    private void openHelpBrowser() {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        String url = FAConstant.H5_URL_ONE();
        if (singCoin) {
            url = FAConstant.H5_URL_TWO();
        }
        LiveBaseManager.getInstance().showBrowser(getActivity(), url, "", true, false, true);
    }

    private void openWeChat() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), ThirdPartyKeys.wxAppId, false);
            if (api.isWXAppInstalled()) {
                FxToast.show((Context) getActivity(), "");
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", ""));

                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } else {
                FxToast.showWithDuration((Context) getActivity(), "", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTmallShop() {
        String url = FAConstant.getTmallRechargeUrl();
        if (!TextUtils.isEmpty(url)) {
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", String.valueOf(SessionState.getLoginTime())));
            LiveBaseManager.getInstance().showBrowser(getActivity().getApplicationContext(), url, false);
            String content = String.format(Locale.ENGLISH, "已复制【你的%sID"
                    + SessionState.getLoginTime() + "", getString(R.string.recharge_app_name));
            FxToast.show((Context) getActivity(), content);
        }
    }

    private void refreshUserInfo() {
        if (!isActivityGone()) {
            UserInfoWrapper userInfo = SessionState.getUserInfo();
            CircleImage logo = (CircleImage) findView(rootView, R.id.recharge_user_logo);
            String url = null;
            if (userInfo != null) {
                url = ImageUrlHelper.getSizedUrl(userInfo.getUserLogo(), "");
            } else {
                url = "";
            }
            ImageLoader.with(this)
                    .buildRequest(url).placeholder(R.drawable.recharge_default_user_logo)
                    .loadRequest(logo);
            logo.setBorderVisible(false);
            TextView nickname = (TextView) findView(rootView, R.id.recharge_nickname);
            nickname.setText(userInfo != null ? userInfo.getNickName() : "" + SessionState.getUserId());
            ImageView richView = (ImageView) findView(rootView, R.id.recharge_rich_level);
            if (userInfo != null) {
                RichLevelUtils.setRichLevel(getActivity(), userInfo.getRichLevel(), richView);
            }
            TextView gold = (TextView) findView(rootView, R.id.recharge_balance);
            String longitude = NumberFormatUtils.format(singCoin ? SessionState.getLatitude() : SessionState.getLongitude());
            gold.setText("" + longitude + (singCoin ? "" : ""));
        }
    }

    @Override
    public void onOptionSelected(RechargeOptionsEntity entity, int position) {
        if (entity.localType == 1) {
            resetPayMoney();
        } else {
            if (getActivity() instanceof RechargeFullActivity) {
                ((RechargeFullActivity) getActivity()).pauseLoading();
            }
            syncPayAmount(String.valueOf(entity.money));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recharge_back) {
            getActivity().finish();
        } else if (id == R.id.recharge_record) {
            StatisticsEvents.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_recharge_rechargeRecord_click.getKey(), RechargeParamHelper.getSourceParam(true));
            LiveBaseManager.getInstance().showRechargeRecordActivity(getActivity().getApplicationContext(), singCoin);
        } else if (id == R.id.recharge_pay_button) {
            if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                showAgreementTip();
                return;
            }
            startRecharge();
        } else if (id == R.id.recharge_wechat_layout) {
            openWeChat();
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_fxAccounts_click.getKey(), RechargeParamHelper.getSourceParam(true));
        } else if (id == R.id.recharge_tmall_layout) {
            openTmallShop();
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_tmall_click.getKey(), RechargeParamHelper.getSourceParam(true));
        } else if (id == R.id.recharge_lottery_tips) {
            onShakeIntroClick(v);
        } else if (id == R.id.recharge_help) {
            openHelpBrowser();
        } else if (id == R.id.recharge_agreement_layout) {
            if (agreementCheckBox != null && payButton != null) {
                agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
                payButton.setAlpha(agreementCheckBox.isChecked() ? 1f : 0.5f);
                if (agreementCheckBox.isChecked() && tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            }
        } else if (id == R.id.recharge_first_recharge_entry) {
            openUrl(FAConstant.getFirstRechargePopH5Html(6));
        }
    }

    private PopupBuilder tipPopup;

    private void showAgreementTip() {
        if (tipPopup == null) {
            int gap = DeviceUtils.dip2px(getActivity(), 10);
            int heightGap = DeviceUtils.dip2px(getActivity(), 5);
            EasyTipsViewV2 tips = new EasyTipsViewV2(getActivity(), getResources().getColor(R.color.recharge_agreement_tips_bg), 2, 0.3f, gap, heightGap, gap, gap);
            tips.setTextColor(getResources().getColor(R.color.recharge_agreement_tips_text));
            tips.setTextSize(12);
            tips.setText("请阅读协议并勾选方框后再充值");
            tips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tips.setAnchorView(agreementCheckBox);
            tipPopup = PopupBuilder.create().setContentView(tips).setFocusable(false);
        }
        if (tipPopup.isShowing()) {
            return;
        }
        tipPopup.showAtAnchorView(agreementCheckBox, 1, 0);
    }

    private void resetPayMoney() {
        if (getActivity() instanceof RechargeFullActivity) {
            ((RechargeFullActivity) getActivity()).resumeLoading();
        }
        optionAdapter.setCustomMoney(0L);
    }

    private void syncPayAmount(String amount) {
        if (couponManager != null) {
            couponManager.setAmount(amount);
        }
        if (balanceHelper != null && !TextUtils.isEmpty(amount) && TextUtils.isDigitsOnly(amount)) {
            try {
                double price = Double.parseDouble(amount);
                balanceHelper.updatePriceHint(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private RechargeHelper payManager;
    private RechargeOptionsEntity selectedOption;

    private void startRecharge() {
        if (!SessionState.isLoggedIn()) {
            LiveBaseManager.getInstance().startLogin(getActivity());
            return;
        }

        if (optionAdapter.getSelectedEntry() == null) {
            return;
        }

        selectedOption = optionAdapter.getSelectedEntry();

        int money = 0;
        String payNumStr = String.valueOf(optionAdapter.getSelectedEntry().money);
        if (payNumStr.matches("")) {
            try {
                money = Integer.parseInt(payNumStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showErrorDialog("充值金额过大");
                return;
            }
        } else {
            showErrorDialog("");
            return;
        }

        if (money <= 0) {
            showErrorDialog("");
            return;
        }

        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_confirm_recharge_click.getKey(),
                RechargeParamHelper.getSourceParam(true), String.valueOf(money),
                RechargeParamHelper.getPayTypeParam(getPayType()));

        // sing币统计
        if (singCoin) {
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_singsing_confirm_recharge_click.getKey(), "3", String.valueOf(money));
        }

        if (RechargeParamHelper.isDirectPay()) {
            submitRecharge(money);
        } else {
            if (channelDialogHelper != null) {
                RechargeChannelDialogParamEntity param = new RechargeChannelDialogParamEntity();
                param.setPayRMB(money);
                if (couponManager != null) {
                    param.setFinalPayMoney(couponManager.getFinalPayMoney());
                } else {
                    param.setFinalPayMoney(money);
                }
                param.setCoin(selectedOption.coins);
                RechargeOptionsEntity.RechargeOptionsPresentEntity present = selectedOption.getPresent("coin");
                if (present != null && present.num > 0) {
                    param.setGiveCoin(present.num);
                } else {
                    param.setGiveCoin(0L);
                }
                channelDialogHelper.showChannelDialog(param, new RechargeChannelDialog.OnPayAmountSelectedListener() {
                    @Override
                    public void onPayAmountSelected(int amount) {
                        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_confirm_pay_click.getKey(),
                                RechargeParamHelper.getSourceParam(true), String.valueOf(amount),
                                RechargeParamHelper.getPayTypeParam(getPayType()));
                        submitRecharge(amount);
                    }
                });
            }
        }
    }

    private void submitRecharge(int payRMB) {
        int payType = getPayType();
        if (payType == -1) {
            showErrorDialog("请选择充值方式");
            return;
        }

        SpUtils.put(getActivity(), "key_pay_type", payType);
        SpUtils.put(getActivity(), "recharge_key_pay_money", (long) payRMB);
        boolean isCustomSelected = selectedOption != null && selectedOption.localType == 1;
        SpUtils.put(getActivity(), "", isCustomSelected);

        if (payManager == null) {
            payManager = new RechargeHelper(getActivity(), this);
            payManager.setEnterFrom(1);
            payManager.setRechargeCheckListener(new RechargeHelper.RechargeCheckListener() {
                @Override
                public boolean isUserVisible() {
                    return userVisible;
                }
            });
        }

        if (couponManager != null && couponManager.getSelectedCoupon() != null) {
            DialogUtils2.showDialog(getActivity(),
                    "",
                    "您正在使用代金券支付，如支付取消，代金券将于有效期内5分钟后返还", "", false, true, new DialogUtils.DialogClickListener() {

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
                            if (couponManager != null) {
                                CouponEntity coupon = couponManager.getSelectedCoupon();
                                if (coupon != null) {
                                    params.put("couponId", coupon.couponId);
                                    double payAmount = payRMB < 0 ? 0.0 : payRMB;
                                    payManager.recharge(payType, payAmount, params);
                                    return;
                                }
                            }
                            payManager.recharge(payType, payRMB, params);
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
            params.put("coinType", singCoin ? "2" : "1");
            if (couponManager != null) {
                CouponEntity coupon = couponManager.getSelectedCoupon();
                if (coupon != null) {
                    params.put("couponId", coupon.couponId);
                    double payAmount = payRMB < 0 ? 0.0 : payRMB;
                    payManager.recharge(payType, payAmount, params);
                    return;
                }
            }
            payManager.recharge(payType, payRMB, params);
        }
    }

    private boolean showTitle;
    private boolean fromStarInteraction = false;

    private int getPayType() {
        int payType = -1;
        if (channelDialogHelper != null) {
            payType = channelDialogHelper.getSelectedPayType();
        }
        return payType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) {
            if (payManager != null) {
                payManager.handleActivityResult(data);
            }
        } else if (requestCode == 121) {
            if (SessionState.isLoggedIn()) {
                initViews();
            } else {
                getActivity().finish();
            }
        } else if (requestCode == 122) {
            StatisticsEvents.onEvent(getActivity(), "fx_account_recharge_success_mobilebind");
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            if (couponManager != null) {
                couponManager.refreshCoupons();
            }
        }
    }

    public void onEventMainThread(AuthResult event) {
        if (event == null) {
            return;
        }
        AppLog.logInfo("ks_sdk", "RechargeFullFragment: onEventMainThread: 收到KgCommonVertifyEvent，" + event.toString());
        boolean isMyEvent = event.getRequestCode() == 123;
        boolean success = event.isSuccess();
        if (isMyEvent && success && "rechargeUserCertification".equals(event.getAppCode())) {
            AppLog.logInfo("ks_sdk", "RechargeFullFragment: onEventMainThread: 处理KgCommonVertifyEvent");
            if (couponManager != null) {
                couponManager.refreshCoupons();
            }
        }
    }

    private void showErrorDialog(String message) {
        DialogUtils2.showMessageDialog((Context) getActivity(), (CharSequence) null, (CharSequence) message, "", new DialogUtils.DialogClickListener() {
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
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        double originCoin = singCoin ? event.singCoinBalance : event.coinBalance;
        TextView gold = (TextView) findView(rootView, R.id.recharge_balance);
        String latitude = NumberFormatUtils.format(originCoin);
        gold.setText("" + latitude + (singCoin ? "" : ""));
    }

    private void refreshAccount() {
        UserCoinManager.getInstance().refreshRechargeCoin();
    }

    @Override
    public void onSuccess(int payType, String money, final RechargeOrderInfo info) {
        // 事件统计
        if (fromSource == 12) {
            StatisticsEvents.onEvent(getActivity(), "fx3_liveroom_treasure_recharge_succ");
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        double originCoin = singCoin ? SessionState.getLatitude() : SessionState.getLongitude();
        String latitude = NumberFormatUtils.format(originCoin + toFenAmount(money));
        TextView gold = (TextView) findView(rootView, R.id.recharge_balance);
        gold.setText("" + latitude + (singCoin ? "" : ""));

        if (couponManager != null) {
            couponManager.refreshCoupons();
        }

        StatisticsEvents.onEvent(getActivity(), "fx3_mine_purchase_page_purchase_success");
        String tip = "支付成功！星币1分钟内到账";
        if (payType == 1) {
            StatisticsEvents.onEvent(getActivity(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(30, null));
            tip = "";
        } else if (payType == 0) {
            StatisticsEvents.onEvent(getActivity(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(38, null));
            tip = "";
        } else if (payType == 2) {
            StatisticsEvents.onEvent(getActivity(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else if (payType == 3) {
            StatisticsEvents.onEvent(getActivity(), "app_recharge", money);
            EventBus.getDefault().post(new RechargeEvent(35, null));
        } else {
            tip = "";
        }

        if (MarketGuideHelper.shouldShowMarketGuide()) {
            EventBus.getDefault().post(new ShowMarketGuideEvent());
            LogHelper.logInfo(MarketGuideDialog.logTag, "afterRechargeSuccess:" + getClass().getName());
        }
        EventBus.getDefault().post(new ResultEvent());

        setRechargeVisible(true);

        if (info != null && !TextUtils.isEmpty(info.rechargeOrderNum)) {

            redFailDialog = RedFailDialog.builder().setPageId(435411445).setActivity((BaseActivity) getActivity()).build();

            rechargeApi.startQuery(info.rechargeOrderNum, payType, new RechargeManager.RechargeOrderListener() {
                @Override
                public void onOrderSuccess(RechargeResultEntity entity) {
                    if (redFailDialog != null) {
                        redFailDialog.dismiss();
                    }
                    AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (redFailDialog == null));

                    if (orderQueryHelper != null && selectedOption != null) {
                        orderQueryHelper.showResult(selectedOption);
                    } else {
                        FxToast.showSuccess(getActivity(), "充值已到账，请在充值记录查看详情", 0);
                        showFinishedTip();
                    }
                    refreshAccount();
                }

                @Override
                public void onTimeout() {
                    if (orderQueryHelper != null && selectedOption != null) {
                        if (redFailDialog != null) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                redFailDialog.setNoNetwork();
                                redFailDialog.show();
                            } else {
                                redFailDialog.show();
                            }
                        }

                        AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (redFailDialog == null));

                        orderQueryHelper.showPending(selectedOption, info.rechargeOrderNum, payType);
                    } else {
                        if (redFailDialog != null) {
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                redFailDialog.setNoNetwork();
                                redFailDialog.showMessage("似乎没有网络哦");
                            } else {
                                redFailDialog.showMessage("网络缓慢，请稍后查看充值记录");
                            }
                        }
                        AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (redFailDialog == null));

                        showFinishedTip();
                    }
                    refreshAccount();
                }
            });
        } else {
            refreshAccount();
            if (fromStarInteraction) {
                FxToast.showSuccess(getActivity(), tip, Toast.LENGTH_SHORT);
                return;
            }
            RechargeStateHelper.showRechargeTip(getActivity(), tip, null);
        }
    }

    private void showFinishedTip() {
        if (!fromStarInteraction) {
            RechargeStateHelper.showRechargeTip(getActivity(), "", null);
        }
    }

    @Override
    public void onFailure(int payType, String totalAmount, Integer errorCode, String failCause) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        final ApmDataEnum target = ApmDataEnum.APM_RECHARGE_ORDER_RATE;
        target.startRate(false);// 充值提交失败
        target.addError(failCause, "01", errorCode);
        target.addParams("para", String.valueOf(toFenAmount(totalAmount)));
        recordApmState(target, payType);
        target.end();

        if (couponManager != null) {
            couponManager.refreshCoupons();
        }
    }

    @Override
    public void onError(int payType, String totalAmount, Integer errorCode, String failCause, String tipFromServer) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (couponManager != null) {
                couponManager.refreshCoupons();
            }
            FxToast.showError((Context) getActivity(), (CharSequence) tipFromServer, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPending(int payType, String totalAmount, RechargeOrderInfo info) {
        if (ApmDataEnum.APM_RECHARGE_ORDER_TIME.isRunning()) {
            recordOrderState(payType, totalAmount);
            ApmDataEnum.APM_RECHARGE_ORDER_TIME.end();
        }

        if (couponManager != null) {
            couponManager.refreshCoupons();
        }
    }

    private void recordOrderState(int payType, String totalAmount) {
        final ApmDataEnum time = ApmDataEnum.APM_RECHARGE_ORDER_TIME;
        time.addParams("state", "1");
        time.addParams("para", String.valueOf(toFenAmount(totalAmount)));
        recordApmState(time, payType);
    }

    private void recordApmState(ApmDataEnum target, int payType) {
        if (payType == 1) {
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "2");
            }
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "2");
            }
        } else if (payType == 0) {
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "3");
            }
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "3");
            }
        } else if (payType == 2) {
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "4");
            }
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "4");
            }
        } else if (payType == 3) {
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "5");
            }
            if (target == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "5");
            }
        }
    }

    @Override
    public void onCancel() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (balanceHelper != null) {
            balanceHelper.markStarted();
        }
    }

    @Override
    public void onDestroy() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        super.onDestroy();
        if (payManager != null) {
            payManager.release();
        }
        if (couponManager != null) {
            couponManager.destroy();
        }
        if (browserDialog != null) {
            browserDialog.destroy();
        }
        if (balanceHelper != null) {
            balanceHelper.destroy();
        }
        if (rechargeApi != null) {
            rechargeApi.cancelQuery();
        }
        if (orderQueryHelper != null) {
            orderQueryHelper.destroy();
        }
        if (rechargeHelper != null) {
            rechargeHelper.destroy();
        }
        if (channelDialogHelper != null) {
            channelDialogHelper.destroy();
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * 把元转成分
     */
    public int toFenAmount(String totalAmount) {
        int payNum = 0;
        try {
            if (!TextUtils.isEmpty(totalAmount)) {
                int parsed = Integer.parseInt(totalAmount.replace(".0", ""));
                payNum = fromStarInteraction ? parsed - 1 : parsed;
            }
        } catch (NumberFormatException e) {
            LogHelper.errorWithThrowable(e.toString(), e, new Object[0]);
        }

        return payNum * 100;
    }

    private void observeOptions() {
        rechargeApi.queryRechargeOptions(list -> onOptionsLoaded(list), singCoin);
    }

    private void onOptionsLoaded(List<RechargeOptionsEntity> options) {
        if (isActivityGone()) {
            return;
        }
        if (options != null && options.size() > 0) {
            if (hasRecharge != null) {
                optionAdapter.setShowFirstPack(hasRecharge);
            }
            optionAdapter.setOptions(options);
        }
    }

    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    private void loadCouponOptions(String money) {
        rechargeApi.queryRechargePresent(money, entity -> applyOptions(entity), singCoin);
    }

    private void applyOptions(RechargeOptionsEntity entity) {
        if (isActivityGone()) {
            return;
        }
        if (entity != null) {
            optionAdapter.setCustomOption(entity);
        }
    }

    private void onShakeIntroClick(View v) {
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_recharge_shake_introduction_click.getKey(), RechargeParamHelper.getSourceParam(true));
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
        loadCouponOptions(String.valueOf(coupon.lowerLimit));
        syncPayAmount(String.valueOf(coupon.lowerLimit));
    }

    public void onEventMainThread(ShowMarketGuideEvent event) {
        if (DeviceUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (event != null) {
            MarketGuideDialog.tryShowDialog(getActivity(), event);
        }
    }

    private Boolean hasRecharge;

    @Override
    public void onRechargeStateChanged(RechargeStateEvent event) {
        hasRecharge = event == null || event.hasRecharge == 1;
        if (!hasRecharge) {
            setRechargeVisible(false);
        }
    }

    private void setRechargeVisible(boolean isFist) {
        if (singCoin) {
            topupTextView.setVisibility(View.GONE);
            return;
        }
        if (!isFist) {
            if (FAConstant.isFirstRechargeNormalOpen()) {
                topupTextView.setVisibility(View.GONE);
                ((View) placeholderView.getParent()).setVisibility(View.VISIBLE);
            }
            if (optionAdapter != null) {
                optionAdapter.setShowFirstPack(false);
                optionAdapter.notifyDataSetChanged();
            }
        } else {
            topupTextView.setVisibility(View.VISIBLE);
            ((View) placeholderView.getParent()).setVisibility(View.GONE);
            if (optionAdapter != null) {
                optionAdapter.setShowFirstPack(true);
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onInputRefresh(boolean payType, String money) {
        loadCouponOptions(money);
    }

    public void onAmountTextChanged(CharSequence s, int start, int before, int count) {
        String price = s.toString();
        if (TextUtils.isEmpty(price)) {
            optionAdapter.setCustomMoney(StringUtils2.toLong(price, 0));
        } else {
            try {
                if (price.startsWith("0")) {
                    optionAdapter.setCustomMoney(StringUtils2.toLong("", 0));
                } else {
                    optionAdapter.setCustomMoney(StringUtils2.toLong(price, 0));
                }
            } catch (NumberFormatException e) {
                optionAdapter.setCustomMoney(0L);
            }
        }
        syncPayAmount(s.toString());
    }

    public void onAmountInput(View v, String money) {
        optionAdapter.setCustomMoney(StringUtils2.toLong(money, 0));
        syncPayAmount(money);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        trackHalfPageShow();
    }

    private boolean halfPageShown = false;

    private void trackHalfPageShow() {
        if (singCoin && userVisible && !halfPageShown) {
            halfPageShown = true;
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_singsing_recharge_half_page_show.getKey(),
                    "3");
        }
    }
}
