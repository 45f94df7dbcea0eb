package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.circle.imageview.CircleImage;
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
import com.zaltatro.dorvatia.resource.R;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@PageInfoAnnotation(id = 736372085)
public class RechargeOldFullActivity extends BaseUIActivity implements View.OnClickListener, RechargeBridge.RechargeCallback, RechargeOptionsAdapter.OnOptionSelectedListener, CouponPanel.OnCouponSelectedListener, PayResultHelper.Callback {
    private boolean fromStarInteraction = false;
    private int gifId;
    private long roomId;
    private int gifNum;
    private AuthPromoteDelegate balanceHelper;
    private CouponPanel couponHelper;
    private RechargeHelper payHelper;
    private RechargeChannelDelegate payTypeHelper;
    private RechargeOptionsAdapter optionAdapter;
    private PayResultHelper orderQueryHelper;
    private RechargeEntranceDelegate promoHelper;
    private TextView payButton;
    private TextView recordButton;
    private RecyclerView optionList;
    private TextView payHintView;
    private TextView rechargeHintView;
    private CustomAmountController amountInput;
    private int rechargeFrom;
    private TextView amountText;
    private View rootView;
    private SimpleWebDialogDelegate browserDialog;
    private RedFailDialog redFailTips;
    private RechargeOptionsEntity selectedOption;
    private RechargeManager gashaponService;
    private ClickableSpan eggMachineSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            StatisticsEvents.onEvent(RechargeOldFullActivity.this.asBaseActivity(), FAStatisticsKey.fx_eggmachine_rechargepanel_click.getKey());
            if (RechargeOldFullActivity.this.payHintView != null && RechargeOldFullActivity.this.payHintView.getTag() instanceof String) {
                String url = ImageUrlUtils.appendParam((String)RechargeOldFullActivity.this.payHintView.getTag(), "from", "recharge");
                RechargeOldFullActivity.this.openUrl(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ColorUtils2.parseColorOrDefault("", 0));
        }
    };
    private Boolean hasRecharge;
    private View agreementView;
    private CheckBox agreementCheckBox;
    private TextView protocolLinkView;
    private PopupBuilder tipsPopup;
    private LotteryTipsDialogManager lotteryTipsManager;

    private void openUrl(String url) {
        if (this.browserDialog == null) {
            this.browserDialog = new SimpleWebDialogDelegate(this.asBaseActivity());
        }

        WebDialogParams params = WebDialogParams.getDefaultParams(this.asBaseActivity(), LiveRoomInOneStaticCache.isLandscape());
        params.display = 1;
        this.browserDialog.showUrl(url, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTopBarVisible(true);
        this.setContentView(R.layout.recharge_old_full_activity);
        Intent intent = this.getIntent();
        this.fromStarInteraction = intent.getBooleanExtra("FROM_STAR_INTERATION", false);
        this.gifId = intent.getIntExtra("GIF_ID", 0);
        this.roomId = intent.getLongExtra("ROOM_ID", -1L);
        this.gifNum = intent.getIntExtra("GIF_NUM", 0);
        this.rechargeFrom = intent.getIntExtra("RECHARGE_RECHARGE_FROM", 0);
        this.gashaponService = new RechargeManager(this);
        this.amountInput = new CustomAmountController(this, true);
        if (!SessionState.isLoggedIn()) {
            if (savedInstanceState == null) {
                LiveBaseManager.getInstance().startLogin(this, 121);
            }

        } else {
            this.initViews();
            StatisticsEvents.onEvent(this.asBaseActivity(), FAStatisticsKey.fx_recharge_page_show.getKey(), RechargeParamHelper.getSourceParam(true));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("RMB_AMOUNT")) {
            int rmb = intent.getIntExtra("RMB_AMOUNT", -1);
            if (this.optionAdapter != null) {
                this.optionAdapter.selectByMoney(rmb);
                if (this.optionAdapter.isCustomSelected() && this.optionAdapter.getSelectedEntry().money > 0L) {
                    this.loadOptionsForMoney(String.valueOf(this.optionAdapter.getSelectedEntry().money));
                }

                this.optionAdapter.notifyDataSetChanged();
                if (this.optionAdapter.getSelectedEntry() != null) {
                    this.updateAmount(String.valueOf(this.optionAdapter.getSelectedEntry().money));
                }
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.amountInput != null) {
            this.amountInput.startRechargeHelper(hasFocus);
        }

    }

    private void initViews() {
        this.rootView = this.findViewById(R.id.recharge_root);
        this.amountText = (TextView)this.findView(R.id.recharge_title);
        this.findViewById2(R.id.recharge_back, this);
        this.recordButton = (TextView)this.findViewById2(R.id.recharge_record, this);
        if (FAConstant.isRechargeRecordEnabled()) {
            this.recordButton.setVisibility(View.VISIBLE);
        } else {
            this.recordButton.setVisibility(View.GONE);
        }

        this.loadUserInfo();
        this.rechargeHintView = (TextView)this.findViewById2(R.id.recharge_lottery_entry, this);
        this.protocolLinkView = (TextView)this.findViewById2(R.id.recharge_protocol, this);
        this.payButton = (TextView)this.findViewById2(R.id.recharge_pay_button, this);
        this.findViewById2(R.id.recharge_help, this);
        TextView contactTextViews = (TextView)this.findViewById(R.id.recharge_contact_text);
        TextView contactTv = (TextView)this.findViewById(R.id.recharge_contact_text_large);
        View contactView = this.findViewById(R.id.recharge_contact_layout);
        ViewGroup.LayoutParams params = contactView.getLayoutParams();
        if (FAConstant.isCompactContactLayout()) {
            contactTextViews.setVisibility(View.VISIBLE);
            contactTv.setVisibility(View.GONE);
            params.height = DisplayUtils.dp2px(this, 50.0F);
        } else {
            params.height = DisplayUtils.dp2px(this, 70.0F);
            contactTextViews.setVisibility(View.GONE);
            contactTv.setVisibility(View.VISIBLE);
        }

        contactView.setLayoutParams(params);
        View tmallContainer = this.findView(R.id.recharge_other_way_layout);
        View tmallbtn = this.findView(R.id.recharge_tmall);
        if (FAConstant.isOtherRechargeWayEnabled()) {
            tmallContainer.setVisibility(View.VISIBLE);
            this.findViewById2(R.id.recharge_wechat_account, this);
            this.findViewById2(R.id.recharge_tmall, this);
            long fxid = SessionState.getUserId();
            if (TextUtils.isEmpty(FAConstant.getTmallRechargeUrl()) || fxid <= 0L) {
                tmallbtn.setVisibility(View.GONE);
            } else {
                tmallbtn.setVisibility(View.VISIBLE);
                TextView textView = (TextView)this.findView(R.id.recharge_tmall_text);
                textView.setText(String.format(Locale.ENGLISH, "", this.getString(R.string.recharge_app_name), fxid));
            }
        } else {
            tmallContainer.setVisibility(View.GONE);
        }

        this.payHintView = (TextView)this.findViewById(R.id.recharge_lottery_entry);
        this.agreementView = this.findViewById(R.id.recharge_agreement_layout);
        this.agreementCheckBox = (CheckBox)this.findViewById(R.id.recharge_agreement_checkbox);
        this.agreementView.setOnClickListener(this);
        final boolean agreementEnable = FAConstant.isAgreementDefaultChecked();
        this.agreementCheckBox.setChecked(agreementEnable);
        if (!agreementEnable) {
            this.payButton.setAlpha(0.5F);
        } else {
            this.payButton.setAlpha(1.0F);
        }

        this.optionList = (RecyclerView)this.findView(R.id.recharge_option_list);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(this, 3, 1, false);
        layoutManager.setLogTag("RechargeActivity");
        this.optionList.setLayoutManager(layoutManager);
        this.optionAdapter = new RechargeOptionsAdapter(this, this, true, false);
        if (this.getIntent().hasExtra("RMB_AMOUNT")) {
            int rmb = this.getIntent().getIntExtra("RMB_AMOUNT", -1);
            this.optionAdapter.selectByMoney(rmb);
            if (this.optionAdapter.isCustomSelected() && this.optionAdapter.getSelectedEntry().money > 0L) {
                this.loadOptionsForMoney(String.valueOf(this.optionAdapter.getSelectedEntry().money));
            }
        } else {
            long money = ((Long)SpUtils.get(this, "recharge_key_pay_money", 0L)).longValue();
            if (money > 0L) {
                boolean byCustom = ((Boolean)SpUtils.get(this, "recharge_key_pay_money_by_custom", false)).booleanValue();
                if (byCustom) {
                    this.optionAdapter.selectCustomMoney(money);
                    this.loadOptionsForMoney(String.valueOf(money));
                } else {
                    this.optionAdapter.selectByMoney(money);
                }
            }
        }

        this.optionList.setAdapter(this.optionAdapter);
        this.amountInput.bindView(this.rootView);
        this.amountInput.setListener(new CustomAmountController.AmountInputListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                if (hasFocus) {
                    RechargeOldFullActivity.this.optionAdapter.setCustomMoney(StringUtils2.parseLong(RechargeOldFullActivity.this.amountInput.getAmount(), 0));
                    RechargeOldFullActivity.this.updateAmount(RechargeOldFullActivity.this.amountInput.getAmount());
                }

            }

            @Override
            public void onConfirm(boolean custom, String amount) {
                RechargeOldFullActivity.this.loadOptionsForMoney(amount);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String editingStr = charSequence.toString();
                if (TextUtils.isEmpty(editingStr)) {
                    RechargeOldFullActivity.this.optionAdapter.setCustomMoney(StringUtils2.parseLong(editingStr, 0));
                } else {
                    try {
                        if (editingStr.startsWith("0")) {
                            RechargeOldFullActivity.this.optionAdapter.setCustomMoney(StringUtils2.parseLong("", 0));
                        } else {
                            RechargeOldFullActivity.this.optionAdapter.setCustomMoney(StringUtils2.parseLong(editingStr, 0));
                        }
                    } catch (NumberFormatException e) {
                        RechargeOldFullActivity.this.optionAdapter.setCustomMoney(0L);
                    }
                }

                RechargeOldFullActivity.this.updateAmount(charSequence.toString());
            }
        });
        this.payTypeHelper = new RechargeChannelDelegate(this, true, false, false);
        this.payTypeHelper.bindView(this.rootView);
        this.payTypeHelper.loadPayTypes();
        this.couponHelper = new CouponPanel(this, true, false);
        this.couponHelper.bindView(this.rootView);
        this.couponHelper.setListener(this);
        if (this.optionAdapter.getSelectedEntry() != null) {
            this.couponHelper.updateDisplay(String.valueOf(this.optionAdapter.getSelectedEntry().money));
        }

        if (RemoteConfig.isAuthPromoteEnabled()) {
            this.balanceHelper = new AuthPromoteDelegate(this);
            this.balanceHelper.setListener(new AuthPromoteDelegate.PriceProvider() {
                @Override
                public double getPrice() {
                    return RechargeOldFullActivity.this.optionAdapter.getSelectedEntry() != null ? (double)RechargeOldFullActivity.this.optionAdapter.getSelectedEntry().money : 0.0D;
                }
            });
            this.balanceHelper.bindView(this.rootView.findViewById(R.id.recharge_auth_promote));
        }

        this.orderQueryHelper = new PayResultHelper(this, true, false);
        this.orderQueryHelper.setStyle(1);
        this.orderQueryHelper.setCallback(this);
        this.orderQueryHelper.start();
        this.orderQueryHelper.show();
        this.promoHelper = new RechargeEntranceDelegate(this, true, false);
        this.promoHelper.bindView(this.rootView);
        this.promoHelper.load();
        this.observeGashapon();
        this.loadRechargeOptions();
        this.checkPhoneBind();
    }

    private void observeGashapon() {
        GashaponMachine cachedMachine = this.gashaponService.getCachedGashaponMachine();
        this.updateGashaponEntry(cachedMachine);
        this.gashaponService.queryGashaponMachine(machine -> this.showGashaponMachine(machine));
    }

    private void showGashaponMachine(GashaponMachine machine) {
        if (!DisplayUtils.isActivityInvalid(this)) {
            this.updateGashaponEntry(machine);
        }

    }

    private void updateGashaponEntry(GashaponMachine machine) {
        int resId;
        if (machine != null && machine.isTarget == 1) {
            SpannableString ssb = new SpannableString("");
            ssb.setSpan(this.eggMachineSpan, 18, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.payHintView.setTag(machine.mainUrl);
            this.payHintView.setMovementMethod(LinkMovementMethod.getInstance());
            this.payHintView.setHighlightColor(0);
            this.payHintView.setText(ssb);
            this.payHintView.setOnClickListener(null);
            this.payHintView.setCompoundDrawablePadding(0);
            this.payHintView.setTag(machine.mainUrl);
            resId = R.drawable.recharge_gashapon_arrow;
        } else {
            this.payHintView.setText("充值可获优惠");
            this.payHintView.setCompoundDrawablePadding(DisplayUtils.dp2px(this.asBaseActivity(), 5.0F));
            this.payHintView.setOnClickListener(this);
            resId = R.drawable.recharge_hint_arrow;
        }

        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.payHintView.setCompoundDrawables((Drawable)null, (Drawable)null, drawable, (Drawable)null);
    }

    private void checkPhoneBind() {
        BindStatusProtocol bindStatusProtocol = new BindStatusProtocol(this);
        String userToken = SessionState.getUserToken();
        bindStatusProtocol.request(SessionState.getUserId(), userToken, new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    int code = object.optInt("bindmobile");
                    if (code == 1) {
                        AppLog.debug("", "RechargeFullActivity: onSuccess: 绑定手机");
                        GlobalUser.setBindMobile(1);
                    } else {
                        AppLog.debug("", "RechargeFullActivity: onSuccess: 未绑定手机");
                        GlobalUser.setBindMobile(0);
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void openHelpPage() {
        if (ClickThrottle.canClick()) {
            LiveBaseManager.getInstance().showBrowser(this.asBaseActivity(), FAConstant.getRechargeHelpUrl(), "", true, false, true);
        }

    }

    private void openWeChatApp() {
        try {
            IWXAPI wxAPI = WXAPIFactory.createWXAPI(this.asBaseActivity(), ThirdPartyKeys.wxAppId, false);
            if (wxAPI.isWXAppInstalled()) {
                FxToast.show((Context)this, (CharSequence)"");
                ClipboardManager cm = (ClipboardManager)this.getSystemService("clipboard");
                ClipData mClipData = ClipData.newPlainText("Label", "");
                cm.setPrimaryClip(mClipData);
                Intent intent = new Intent("android.intent.action.MAIN");
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                this.startActivity(intent);
            } else {
                FxToast.showText((Context)this.asBaseActivity(), (CharSequence)"", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copyIdAndOpenBrowser() {
        String tmallUrl = FAConstant.getTmallRechargeUrl();
        if (!TextUtils.isEmpty(tmallUrl)) {
            ClipboardManager cm = (ClipboardManager)this.getSystemService("clipboard");
            ClipData mClipData = ClipData.newPlainText("Label", String.valueOf(SessionState.getUserId()));
            cm.setPrimaryClip(mClipData);
            LiveBaseManager.getInstance().showBrowser(this.getApplicationContext(), tmallUrl, false);
            FxToast.show((Context)this, (CharSequence)String.format(Locale.ENGLISH, "已复制【你的%sID" + SessionState.getUserId() + "", this.getString(R.string.recharge_app_name)));
        }

    }

    private void loadUserInfo() {
        if (this.isGlobalActive()) {
            UserInfoWrapper infoEntity = SessionState.getUserInfo();
            CircleImage iconView = (CircleImage)this.findViewById(R.id.recharge_user_avatar);
            String url = infoEntity == null ? "" : ImageUrlHelper.getImageUrl(infoEntity.getUserLogo(), "");
            ImageLoader.with(this).load(url).placeholder(R.drawable.recharge_default_avatar).into(iconView);
            iconView.setBorderEnabled(false);
            TextView textView = (TextView)this.findViewById(R.id.recharge_user_nickname);
            textView.setText(infoEntity != null ? infoEntity.getNickName() : "" + SessionState.getUserId());
            ImageView mImageLevel = (ImageView)this.findViewById(R.id.recharge_rich_level);
            if (infoEntity != null) {
                RichLevelUtils.setRichLevelIcon(this.asBaseActivity(), infoEntity.getRichLevel(), mImageLevel);
            }
            textView = (TextView)this.findViewById(R.id.recharge_coin_balance);
            textView.setText("" + NumberFormatUtils.formatCoin(SessionState.getCoin()) + "");
        }

    }

    @Override
    public void onOptionSelected(RechargeOptionsEntity entity, int position) {
        if (entity.localType == 1) {
            this.applyCustomAmount();
        } else {
            this.amountInput.clearInputFocus();
            this.updateAmount(String.valueOf(entity.money));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recharge_back) {
            this.finish();
        } else if (id == R.id.recharge_record) {
            StatisticsEvents.onEvent(this.getApplicationContext(), FAStatisticsKey.fx_recharge_rechargeRecord_click.getKey(), RechargeParamHelper.getSourceParam(true));
            LiveBaseManager.getInstance().showRechargeRecordActivity(this.getApplicationContext(), false);
        } else if (id == R.id.recharge_pay_button) {
            if (this.agreementCheckBox != null && !this.agreementCheckBox.isChecked()) {
                this.showAgreementTips();
            } else {
                this.submitRecharge();
            }
        } else if (id == R.id.recharge_wechat_account) {
            this.openWeChatApp();
            StatisticsEvents.onEvent(this.asBaseActivity(), FAStatisticsKey.fx_recharge_fxAccounts_click.getKey(), RechargeParamHelper.getSourceParam(true));
        } else if (id == R.id.recharge_tmall) {
            this.copyIdAndOpenBrowser();
            StatisticsEvents.onEvent(this.asBaseActivity(), FAStatisticsKey.fx_recharge_tmall_click.getKey(), RechargeParamHelper.getSourceParam(true));
        } else if (id == R.id.recharge_lottery_entry) {
            this.showLotteryTips(v);
        } else if (id == R.id.recharge_help) {
            this.openHelpPage();
        } else if (id == R.id.recharge_agreement_layout) {
            if (this.agreementCheckBox != null && this.payButton != null) {
                this.agreementCheckBox.setChecked(!this.agreementCheckBox.isChecked());
                this.payButton.setAlpha(this.agreementCheckBox.isChecked() ? 1.0F : 0.5F);
                if (this.agreementCheckBox.isChecked() && this.tipsPopup != null && this.tipsPopup.isShowing()) {
                    this.tipsPopup.dismiss();
                }
            }
        } else if (id == R.id.recharge_protocol) {
            this.openUrl(FAConstant.getFirstRechargePopH5Html(6));
        }

    }

    private void showAgreementTips() {
        if (this.tipsPopup == null) {
            int leftPadding = DisplayUtils.dp2px(this, 10.0F);
            int topPadding = DisplayUtils.dp2px(this, 5.0F);
            EasyTipsViewV2 tipsView = new EasyTipsViewV2(this, this.getResources().getColor(R.color.recharge_tips_background), 2, 0.3F, leftPadding, topPadding, leftPadding, leftPadding);
            tipsView.setTextColor(this.getResources().getColor(R.color.recharge_tips_text));
            tipsView.setTextSize(12.0F);
            tipsView.setText("请阅读协议并勾选方框后再充值");
            tipsView.setTypeface(Typeface.defaultFromStyle(1));
            tipsView.setAnchorView(this.agreementCheckBox);
            this.tipsPopup = PopupBuilder.create().setContentView(tipsView).setFocusable(false);
        }

        if (!this.tipsPopup.isShowing()) {
            this.tipsPopup.showAtAnchor(this.agreementCheckBox, 1, 0);
        }

    }

    private void applyCustomAmount() {
        this.amountInput.showAndFocus();
        this.optionAdapter.setCustomMoney(StringUtils2.parseLong(this.amountInput.getAmount(), 0));
    }

    private void updateAmount(String money) {
        if (this.couponHelper != null) {
            this.couponHelper.updateDisplay(money);
        }

        if (this.balanceHelper != null && !TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money)) {
            try {
                double dMoney = Double.parseDouble(money);
                this.balanceHelper.updatePriceHint(dMoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    private void submitRecharge() {
        if (!SessionState.isLoggedIn()) {
            LiveBaseManager.getInstance().startLogin(this);
        } else if (this.optionAdapter.getSelectedEntry() != null) {
            this.selectedOption = this.optionAdapter.getSelectedEntry();
            String payMoney = String.valueOf(this.optionAdapter.getSelectedEntry().money);
            if (!payMoney.matches("")) {
                this.showMessageDialog("");
            } else {
                int money = 0;

                try {
                    money = Integer.parseInt(payMoney);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    this.showMessageDialog("充值金额过大");
                    return;
                }

                if (money <= 0) {
                    this.showMessageDialog("");
                } else {
                    StatisticsEvents.onEvent(this.asBaseActivity(), FAStatisticsKey.fx_recharge_confirm_recharge_click.getKey(), RechargeParamHelper.getSourceParam(true), String.valueOf(money), RechargeParamHelper.getPayTypeParam(this.getPayType()));
                    if (RechargeParamHelper.isDirectPay()) {
                        this.startPay(money);
                    } else if (this.payTypeHelper != null) {
                        RechargeChannelDialogParamEntity param = new RechargeChannelDialogParamEntity();
                        param.setPayRMB(money);
                        if (this.couponHelper != null) {
                            param.setFinalPayMoney(this.couponHelper.getFinalPayMoney());
                        } else {
                            param.setFinalPayMoney(money);
                        }

                        param.setCoin(this.selectedOption.coins);
                        RechargeOptionsEntity.RechargeOptionsPresentEntity present = this.selectedOption.getPresent("coin");
                        if (present != null && present.num > 0) {
                            param.setGiveCoin((long)present.num);
                        } else {
                            param.setGiveCoin(0L);
                        }

                        this.payTypeHelper.showChannelDialog(param, new RechargeChannelDialog.OnPayAmountSelectedListener() {
                            @Override
                            public void onPayAmountSelected(int amount) {
                                StatisticsEvents.onEvent(RechargeOldFullActivity.this.asBaseActivity(), FAStatisticsKey.fx_recharge_confirm_pay_click.getKey(), RechargeParamHelper.getSourceParam(true), String.valueOf(amount), RechargeParamHelper.getPayTypeParam(RechargeOldFullActivity.this.getPayType()));
                                RechargeOldFullActivity.this.startPay(amount);
                            }
                        });
                    }
                }
            }
        }
    }

    private void startPay(final int money) {
        int payType = this.getPayType();
        if (payType == -1) {
            this.showMessageDialog("请选择充值方式");
        } else {
            SpUtils.put(this, "key_pay_type", payType);
            SpUtils.put(this, "recharge_key_pay_money", (long)money);
            SpUtils.put(this, "recharge_key_pay_money_by_custom", this.selectedOption != null && this.selectedOption.localType == 1);
            if (this.payHelper == null) {
                this.payHelper = new RechargeHelper(this, this);
                this.payHelper.setScene(1);
            }

            if (this.couponHelper != null && this.couponHelper.getSelectedCoupon() != null) {
                DialogUtils2.showConfirmDialog(this, "", "您正在使用代金券支付，如支付取消，代金券将于有效期内5分钟后返还", "", false, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
                        HashMap<String, String> params = new HashMap<>();
                        if (RechargeOldFullActivity.this.fromStarInteraction) {
                            params.put("consumeType", "teaseAnchor");
                            params.put("roomId", String.valueOf(RechargeOldFullActivity.this.roomId));
                            params.put("giftId", String.valueOf(RechargeOldFullActivity.this.gifId));
                            params.put("giftNum", String.valueOf(RechargeOldFullActivity.this.gifNum));
                            params.put("appId", String.valueOf(AppConstants.appId));
                        }

                        params.put("token", SessionState.getUserToken());
                        params.put("appId", String.valueOf(AppConstants.appId));
                        if (RechargeOldFullActivity.this.couponHelper != null) {
                            CouponEntity coupon = RechargeOldFullActivity.this.couponHelper.getSelectedCoupon();
                            if (coupon != null) {
                                params.put("couponId", coupon.couponId);
                                double realMoney = (double)money;
                                if (realMoney < 0.0D) {
                                    realMoney = 0.0D;
                                }

                                RechargeOldFullActivity.this.payHelper.startRecharge(payType, realMoney, params);
                                return;
                            }
                        }

                        RechargeOldFullActivity.this.payHelper.startRecharge(payType, (double)money, params);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
            } else {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
                HashMap<String, String> params = new HashMap<>();
                if (this.fromStarInteraction) {
                    params.put("consumeType", "teaseAnchor");
                    params.put("roomId", String.valueOf(this.roomId));
                    params.put("giftId", String.valueOf(this.gifId));
                    params.put("giftNum", String.valueOf(this.gifNum));
                    params.put("appId", String.valueOf(AppConstants.appId));
                }

                params.put("token", SessionState.getUserToken());
                params.put("appId", String.valueOf(AppConstants.appId));
                CouponEntity coupon;
                if (this.couponHelper != null) {
                    coupon = this.couponHelper.getSelectedCoupon();
                    if (coupon != null) {
                        params.put("couponId", coupon.couponId);
                        double realMoney = (double)money;
                        if (realMoney < 0.0D) {
                            realMoney = 0.0D;
                        }

                        this.payHelper.startRecharge(payType, realMoney, params);
                        return;
                    }
                }

                this.payHelper.startRecharge(payType, (double)money, params);
            }

        }
    }

    private int getPayType() {
        return this.payTypeHelper != null ? this.payTypeHelper.getSelectedPayType() : -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && data != null) {
            if (this.payHelper != null) {
                this.payHelper.handleActivityResult(data);
            }
        } else if (requestCode == 121) {
            if (SessionState.isLoggedIn()) {
                this.initViews();
            } else {
                this.finish();
            }
        } else if (requestCode == 122) {
            StatisticsEvents.onEvent(this, "fx_account_recharge_success_mobilebind");
        } else if (requestCode == 123 && resultCode == -1 && this.couponHelper != null) {
            this.couponHelper.refreshCoupons();
        }

    }

    private void showMessageDialog(String message) {
        DialogUtils2.showAlertDialog((Context)this, (CharSequence)null, (CharSequence)message, "", new DialogUtils.DialogClickListener() {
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
        if (this.asBaseActivity() != null && !this.asBaseActivity().isFinishing()) {
            TextView textView = (TextView)this.findViewById(R.id.recharge_coin_balance);
            textView.setText("" + NumberFormatUtils.formatCoin(event.coinBalance) + "");
        }

    }

    private void refreshUserInfo() {
        UserCoinManager.getInstance().refreshRechargeCoin();
    }

    @Override
    public void onSuccess(int payType, String money, RechargeOrderInfo info) {
        if (this.rechargeFrom == 12) {
            StatisticsEvents.onEvent(this, "fx3_liveroom_treasure_recharge_succ");
        }

        if (this.asBaseActivity() != null && !this.asBaseActivity().isFinishing()) {
            int dealerCoin = this.moneyToCents(money);
            double newCoin = SessionState.getCoin() + (double)dealerCoin;
            TextView textView = (TextView)this.findViewById(R.id.recharge_coin_balance);
            textView.setText("" + NumberFormatUtils.formatCoin(newCoin) + "");
            if (this.couponHelper != null) {
                this.couponHelper.reloadCoupons();
            }

            StatisticsEvents.onEvent(this, "fx3_mine_purchase_page_purchase_success");
            String tips = "支付成功！星币1分钟内到账";
            if (payType == 1) {
                StatisticsEvents.onEvent(this, "app_recharge", money);
                EventBus.getDefault().post(new RechargeEvent(30, null));
                tips = "";
            } else if (payType == 0) {
                StatisticsEvents.onEvent(this.asBaseActivity(), "app_recharge", money);
                EventBus.getDefault().post(new RechargeEvent(38, null));
                tips = "";
            } else if (payType == 2) {
                StatisticsEvents.onEvent(this, "app_recharge", money);
                EventBus.getDefault().post(new RechargeEvent(35, null));
            } else if (payType == 3) {
                StatisticsEvents.onEvent(this, "app_recharge", money);
                EventBus.getDefault().post(new RechargeEvent(35, null));
            } else {
                tips = "";
            }

            if (MarketGuideHelper.shouldShowMarketGuide()) {
                EventBus.getDefault().post(new ShowMarketGuideEvent());
                AppLog.info(MarketGuideDialog.logTag, "afterRechargeSuccess:" + this.getClass().getName());
            }

            EventBus.getDefault().post(new ResultEvent());
            this.updateFirstRechargeView(true);
            if (info != null && !TextUtils.isEmpty(info.rechargeOrderNum)) {
                this.redFailTips = RedFailDialog.builder().setPageId(435411445).setActivity(this).build();
                this.gashaponService.startQuery(info.rechargeOrderNum, payType, new RechargeManager.RechargeOrderListener() {
                    @Override
                    public void onOrderSuccess(RechargeResultEntity resultEntity) {
                        if (RechargeOldFullActivity.this.redFailTips != null) {
                            RechargeOldFullActivity.this.redFailTips.dismiss();
                        }

                        AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (RechargeOldFullActivity.this.redFailTips == null));
                        if (RechargeOldFullActivity.this.orderQueryHelper != null && RechargeOldFullActivity.this.selectedOption != null) {
                            RechargeOldFullActivity.this.orderQueryHelper.showResult(RechargeOldFullActivity.this.selectedOption);
                        } else {
                            FxToast.showSuccess(RechargeOldFullActivity.this, "充值已到账，请在充值记录查看详情", 0);
                            RechargeOldFullActivity.this.showPayResultDialog();
                        }

                        RechargeOldFullActivity.this.refreshUserInfo();
                    }

                    @Override
                    public void onTimeout() {
                        if (RechargeOldFullActivity.this.orderQueryHelper != null && RechargeOldFullActivity.this.selectedOption != null) {
                            if (RechargeOldFullActivity.this.redFailTips != null) {
                                if (!NetworkUtils.isNetworkAvailable(RechargeOldFullActivity.this)) {
                                    RechargeOldFullActivity.this.redFailTips.setNoNetwork();
                                    RechargeOldFullActivity.this.redFailTips.show();
                                } else {
                                    RechargeOldFullActivity.this.redFailTips.show();
                                }
                            }

                            AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (RechargeOldFullActivity.this.redFailTips == null));
                            RechargeOldFullActivity.this.orderQueryHelper.showPending(RechargeOldFullActivity.this.selectedOption, info.rechargeOrderNum, payType);
                        } else {
                            if (RechargeOldFullActivity.this.redFailTips != null) {
                                if (!NetworkUtils.isNetworkAvailable(RechargeOldFullActivity.this)) {
                                    RechargeOldFullActivity.this.redFailTips.setNoNetwork();
                                    RechargeOldFullActivity.this.redFailTips.showMessage("似乎没有网络哦");
                                } else {
                                    RechargeOldFullActivity.this.redFailTips.showMessage("网络缓慢，请稍后查看充值记录");
                                }
                            }

                            AppLogger.e("recharge", "order", "query order no result in RechargeFullActivity " + (RechargeOldFullActivity.this.redFailTips == null));
                            RechargeOldFullActivity.this.showPayResultDialog();
                        }

                        RechargeOldFullActivity.this.refreshUserInfo();
                    }
                });
            } else {
                this.refreshUserInfo();
                if (this.fromStarInteraction) {
                    FxToast.showSuccess(this, tips, 0);
                } else {
                    RechargeStateHelper.showRechargeTip(this, tips, null);
                }
            }
        }
    }

    private void showPayResultDialog() {
        if (!this.fromStarInteraction) {
            RechargeStateHelper.showRechargeTip(this, "", null);
        }

    }

    @Override
    public void onFailure(int payType, String money, Integer errCode, String errMsg) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.startRate(false);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addError(errMsg, "01", errCode);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("para", String.valueOf(this.moneyToCents(money)));
        this.updateApmState(ApmDataEnum.APM_RECHARGE_ORDER_RATE, payType);
        ApmDataEnum.APM_RECHARGE_ORDER_RATE.end();
        if (this.couponHelper != null) {
            this.couponHelper.reloadCoupons();
        }

    }

    @Override
    public void onError(int payType, String money, Integer errCode, String errMsg, String desc) {
        if (this.asBaseActivity() != null && !this.asBaseActivity().isFinishing()) {
            if (this.couponHelper != null) {
                this.couponHelper.reloadCoupons();
            }

            FxToast.showWarning((Context)this, (CharSequence)desc, 0);
        }
    }

    @Override
    public void onPending(int payType, String money, RechargeOrderInfo info) {
        if (ApmDataEnum.APM_RECHARGE_ORDER_TIME.isRunning()) {
            this.recordApmPayState(payType, money);
            ApmDataEnum.APM_RECHARGE_ORDER_TIME.end();
        }

        if (this.couponHelper != null) {
            this.couponHelper.reloadCoupons();
        }

    }

    @Override
    public void onCancel() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.startTimeConsuming();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.balanceHelper != null) {
            this.balanceHelper.markStarted();
        }

    }

    @Override
    public void onDestroy() {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.remove();
        super.onDestroy();
        if (this.payHelper != null) {
            this.payHelper.release();
        }

        if (this.couponHelper != null) {
            this.couponHelper.destroy();
        }

        if (this.browserDialog != null) {
            this.browserDialog.destroy();
        }

        if (this.balanceHelper != null) {
            this.balanceHelper.destroy();
        }

        if (this.gashaponService != null) {
            this.gashaponService.cancelQuery();
        }

        if (this.orderQueryHelper != null) {
            this.orderQueryHelper.destroy();
        }

        if (this.promoHelper != null) {
            this.promoHelper.destroy();
        }

        if (this.payTypeHelper != null) {
            this.payTypeHelper.destroy();
        }

        if (this.tipsPopup != null && this.tipsPopup.isShowing()) {
            this.tipsPopup.dismiss();
        }

        this.amountInput.destroy();
    }

    private void updateApmState(ApmDataEnum apmData, int payType) {
        if (payType == 1) {
            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "2");
            }

            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "2");
            }
        } else if (payType == 0) {
            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "3");
            }

            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "3");
            }
        } else if (payType == 2) {
            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "4");
            }

            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "4");
            }
        } else if (payType == 3) {
            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_TIME) {
                ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state_1", "5");
            }

            if (apmData == ApmDataEnum.APM_RECHARGE_ORDER_RATE) {
                ApmDataEnum.APM_RECHARGE_ORDER_RATE.addParams("state_1", "5");
            }
        }

    }

    private void recordApmPayState(int type, String money) {
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("state", "1");
        ApmDataEnum.APM_RECHARGE_ORDER_TIME.addParams("para", String.valueOf(this.moneyToCents(money)));
        this.updateApmState(ApmDataEnum.APM_RECHARGE_ORDER_TIME, type);
    }

    // Converts a money string to cents; star interaction recharges count one unit less.
    public int moneyToCents(String vcoin) {
        int coins = 0;

        try {
            if (!TextUtils.isEmpty(vcoin)) {
                coins = Integer.parseInt(vcoin.replace(".0", ""));
                if (this.fromStarInteraction) {
                    --coins;
                }
            }
        } catch (NumberFormatException e) {
            AppLog.errorWithThrowable(e.toString(), e, new Object[0]);
        }

        return coins * 100;
    }

    @Override
    public int getSecureSourceId() {
        return 70000;
    }

    private void loadRechargeOptions() {
        this.gashaponService.queryRechargeOptions(options -> this.onOptionsLoaded(options), false);
    }

    private void onOptionsLoaded(List options) {
        if (!this.isFinishing()) {
            if (options != null && options.size() > 0) {
                if (this.hasRecharge != null) {
                    this.optionAdapter.setShowFirstPack(this.hasRecharge.booleanValue());
                }

                this.optionAdapter.setOptions(options);
            }

        }
    }

    private void loadOptionsForMoney(String money) {
        this.gashaponService.queryRechargePresent(money, option -> this.onCustomOptionLoaded(option), false);
    }

    private void onCustomOptionLoaded(RechargeOptionsEntity option) {
        if (!this.isFinishing()) {
            if (option != null) {
                this.optionAdapter.setCustomOption(option);
            }

        }
    }

    private void showLotteryTips(View anchorView) {
        StatisticsEvents.onEvent(this, FAStatisticsKey.fx_recharge_shake_introduction_click.getKey(), RechargeParamHelper.getSourceParam(true));
        if (this.lotteryTipsManager == null) {
            this.lotteryTipsManager = new LotteryTipsDialogManager(this);
        }

        this.lotteryTipsManager.show();
    }

    @Override
    public void onCouponSelected(CouponEntity coupon) {
        if (this.optionAdapter != null) {
            this.optionAdapter.selectCustomMoney(coupon.lowerLimit);
        }

        this.loadOptionsForMoney(String.valueOf(coupon.lowerLimit));
        this.updateAmount(String.valueOf(coupon.lowerLimit));
    }

    public void onEventMainThread(ShowMarketGuideEvent event) {
        if (!this.isPaused() && event != null) {
            MarketGuideDialog.tryShowDialog(this, event);
        }

    }

    @Override
    public void onRechargeStateChanged(RechargeStateEvent event) {
        this.hasRecharge = event == null || event.hasRecharge == 1;
        if (!this.hasRecharge.booleanValue()) {
            this.updateFirstRechargeView(false);
        }

    }

    private void updateFirstRechargeView(boolean hasRecharged) {
        if (!hasRecharged) {
            if (FAConstant.isFirstRechargeHintEnabled()) {
                this.amountText.setText("");
                this.rechargeHintView.setVisibility(View.GONE);
                ((View)this.protocolLinkView.getParent()).setVisibility(View.VISIBLE);
            }

            if (this.optionAdapter != null) {
                this.optionAdapter.setShowFirstPack(false);
                this.optionAdapter.notifyDataSetChanged();
            }
        } else {
            this.amountText.setText("");
            this.rechargeHintView.setVisibility(View.VISIBLE);
            ((View)this.protocolLinkView.getParent()).setVisibility(View.GONE);
            if (this.optionAdapter != null) {
                this.optionAdapter.setShowFirstPack(true);
                this.optionAdapter.notifyDataSetChanged();
            }
        }

    }
}
