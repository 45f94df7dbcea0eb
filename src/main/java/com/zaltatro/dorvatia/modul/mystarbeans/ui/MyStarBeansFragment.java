/*
 * Shows an anchor's star-bean or sing-bean balance and runs the exchange and withdraw flows from
 * it. After the view is built, loadBeanInfo fetches the balance from the sing-bean endpoint or
 * from BeanAndIncomeProtocol, depending on beanType. It stores the result in beanInfo, refreshes
 * the count and then loads the income tips. loadIncome runs alongside and fills incomeInfo and
 * withdrawState. Every click is ignored until beanInfo is set. Exchange first checks that a cash
 * password exists; withdraw asks SettlementJudgeProtocol whether a password is needed, and the
 * password typed into BeanPasswordDialog returns through handleMessage.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomYSSwitchManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.pcmobileunification.helper.PcAnchorHelper;
import com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity.PCAnchorSettlementInfo;
import com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity.PcAnchorBeanInfo;
import com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity.PcAnchorSettlementPSWCheckEntity;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailDialog;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;
import com.zaltatro.dorvatia.core.protocol.finance.BeanInfoProtocol;
import com.zaltatro.dorvatia.core.protocol.finance.CashPasswordProtocol;
import com.zaltatro.dorvatia.core.protocol.settlement.BeanAndIncomeProtocol;
import com.zaltatro.dorvatia.core.protocol.settlement.SettlementJudgeProtocol;
import com.zaltatro.dorvatia.core.protocol.settlement.SettlementPasswordProtocol;
import com.zaltatro.dorvatia.modul.mainframe.download.OpenLiveHandler;
import com.zaltatro.dorvatia.modul.mystarbeans.delegate.MessageCallback;
import com.zaltatro.dorvatia.modul.mystarbeans.event.BeanRefreshEvent;
import com.zaltatro.dorvatia.modul.mystarbeans.event.IncomeRefreshEvent;
import com.zaltatro.dorvatia.modul.mystarbeans.dialog.BeanPasswordDialog;
import com.zaltatro.dorvatia.modul.mystarbeans.api.SettlementApi;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.MyIncomeInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 197686435)
public class MyStarBeansFragment extends BaseFragment implements View.OnClickListener, MessageCallback, BeanTabType.IncomeFragment {
    /**
     * Party-room profit for the current month; filled only by loadProfitData.
     */
    private TextView partyProfitText;
    /**
     * Ordinary live profit from requestLiveProfit; filled only by loadProfitData.
     */
    private TextView normalProfitText;
    /** 我的星豆余额 */
    private TextView countText;
    /**
     * Receives the tip text built by showIncomeTips, which checks it for null before writing.
     */
    private TextView withdrawTipText;
    /** 去兑换 */
    private View exchangeView;
    /** 去提现 */
    private View withdrawView;
    /**
     * Handler started by showWithdrawDialog for unsigned party-room users; the previous one is
     * stopped before it is replaced, and onDestroyView stops the last one.
     */
    OpenLiveHandler withdrawDialog;
    /**
     * Holds the delegates so onDestroyView can pass destroy to all of them; initPresenter adds
     * only exchangePresenter.
     */
    private DelegateManager presenter;
    /**
     * Password entry dialog used in the withdraw flow; it is shown when the settlement check
     * reports a password, shown again after a wrong password, and its input arrives in
     * handleMessage.
     */
    private BeanPasswordDialog exchangePresenter;
    /** 兑换密码存在 */
    private boolean passwordSet = false;
    /** 提款方式 */
    private int withdrawState = -1;
    /** 星豆数据 */
    private PcAnchorBeanInfo beanInfo;
    /** 营收详情数据 */
    private MyIncomeInfoEntity incomeInfo;
    /**
     * loadingDialog is built once by showLoading and reused; passwordDialog keeps the last
     * set-password prompt so onDestroyView can dismiss it.
     */
    private Dialog loadingDialog, passwordDialog;
    private LinearLayout partyProfitLayout;
    private LinearLayout normalProfitLayout;
    private LinearLayout partyProfitDetailLayout;
    /**
     * Read from the host activity's intent; it switches the withdraw rules in onClick, enables the
     * profit breakdown and makes onResume refresh income.
     */
    private boolean isFromPartyRoom;

    /**
     * When its switch is on, findViews does not show the party profit breakdown.
     */
    private PartyRoomYSSwitchManager ysSwitchManager;
    /** 防止重复提现 */
    private boolean settlementLoading = false;

    /**
     * Defaults to star beans and can be overridden by the fragment arguments; it picks the balance
     * endpoint, the tip key, the texts and the button layout.
     */
    private int beanType = BeanTabType.TYPE_STAR_BEAN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are read here, before onCreateView, because findViews checks them while
        // wiring the layout.
        super.onCreate(savedInstanceState);
        ysSwitchManager = new PartyRoomYSSwitchManager();
        if (getActivity() != null && getActivity().getIntent() != null) {
            isFromPartyRoom = getActivity().getIntent().getBooleanExtra("isFromPartyRoom", false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            beanType = bundle.getInt("key_intent_bean_info_type", BeanTabType.TYPE_STAR_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_pc_anchor_starbeans_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Delegates are told to destroy, and any dialog still showing is dismissed, so nothing
        // outlives the view it was shown over.
        super.onDestroyView();
        if (presenter != null) {
            presenter.dispatchDestroy();
        }
        if (withdrawDialog != null) {
            withdrawDialog.stop();
        }
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView(View view) {
        // On a first view beanInfo is still null and the count stays as laid out; when the view is
        // rebuilt on the same fragment, the kept beanInfo restores the count at once.
        findViews(view);
        refreshBeanCount();
    }

    private void initData() {
        // The presenter is created before loading, so the password dialog exists by the time a
        // loaded balance lets clicks through.
        initPresenter();
        loadBeanInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the party-room entry refreshes on resume, so withdrawState reflects changes made on
        // other pages before the next withdraw tap.
        if (isFromPartyRoom) {
            refreshIncome();
        }
    }

    /**
     * 收到事件后刷新营收数据
     *
     * @param event
     */
    public void onEventMainThread(IncomeRefreshEvent event) {
        refreshIncome();
    }

    /**
     * 刷新用户信息（已登录时）及营收数据
     */
    private void refreshIncome() {
        // User info is refreshed only for a logged-in session; income is requested either way.
        if (SessionState.isLoggedIn()) {
            UserInfoManager.getInstance().refresh();
        }
        loadIncome();
    }

    private void initPresenter() {
        presenter = new DelegateManager();
        exchangePresenter = new BeanPasswordDialog(getActivity(), this);
        presenter.addDelegate(exchangePresenter);
    }

    private void findViews(View view) {
        exchangeView = findView(view, R.id.fx_startbeans_new_exchange_view);
        withdrawView = findView(view, R.id.fx_startbeans_new_withdraw_view);
        // The same view is fetched again and recoloured for sing beans further down.
        countText = (TextView) findView(view, R.id.fx_mystarbeans_count_tv);
        withdrawTipText = (TextView) findView(view, R.id.fx_tv_withdraw_tip);
        exchangeView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);

        // The balance number uses the Futura typeface from FontManager.
        FontManager fm = FontManager.getInstance(getActivity());
        fm.applyTypeface(fm.getFuturaTypeface(), countText);

        partyProfitLayout = (LinearLayout) findView(view, R.id.fa_party_room_profit_lly);
        normalProfitLayout = (LinearLayout) findView(view, R.id.fa_normal_live_profit_layout);
        partyProfitDetailLayout = (LinearLayout) findView(view, R.id.fa_party_room_profit_layout);
        normalProfitText = (TextView) findView(view, R.id.fa_normal_live_profit);
        partyProfitText = (TextView) findView(view, R.id.fa_party_room_profit);
        // The breakdown appears only for a party-room entry with the switch off on the star-bean
        // tab; the two rows get click listeners only here, so their onClick branches run only in
        // this case.
        if (isFromPartyRoom && !ysSwitchManager.isSwitchOn() && beanType == BeanTabType.TYPE_STAR_BEAN) {
            partyProfitLayout.setVisibility(View.VISIBLE);
            normalProfitLayout.setOnClickListener(this);
            partyProfitDetailLayout.setOnClickListener(this);
            loadProfitData();
        }

        // The sing-bean tab recolours the count, relabels it, swaps the icon and replaces the new
        // button layout with the old one that holds only an exchange button.
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            ImageView starBeanImage = (ImageView) findView(view, R.id.fx_pc_anchor_star_beans_img);
            TextView countTv = (TextView) findView(view, R.id.fx_mystarbeans_count_tv);
            countTv.setTextColor(getResources().getColor(R.color.fa_c_CC11EE));
            TextView countDescTv = (TextView) findView(view, R.id.fx_mystarbeans_count_desc);
            countDescTv.setText("当前唱豆");
            starBeanImage
                .setImageResource(R.drawable.fx_me_icon_starbean_sing_bean);

            // 设置按钮隐藏
            findView(view, R.id.fx_starbean_new_btn_layout).setVisibility(View.GONE);
            findView(view, R.id.fx_starbean_old_btn_layout).setVisibility(View.VISIBLE);
            // 隐藏提现按钮
            findView(view, R.id.fx_starbean_withdraw_tv).setVisibility(View.GONE);
            // 拉升兑换按钮
            TextView exchangeBtnTv = (TextView) findView(view, R.id.fx_starbean_exchange_tv);
            // The margins are set only when the parent supplies margin parameters; dp2px converts
            // the dp values to pixels for the device.
            ViewGroup.LayoutParams params = exchangeBtnTv.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.topMargin = DisplayUtils.dp2px(getContext(), 39f);
                margin.bottomMargin = DisplayUtils.dp2px(getContext(), 21f);
            }
            // This button shares the exchange branch in onClick with the new-layout exchange view.
            exchangeBtnTv.setOnClickListener(this);
            exchangeBtnTv.setText("兑换成唱币");
            exchangeBtnTv.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_sing_bean_btn);
        }
    }

    private void loadProfitData() {
        // The month key is the four-digit year followed by the two-digit month of the current
        // time, matching the "yyyyMM" pattern.
        String monthKey = TimeUtils.format("yyyyMM", System.currentTimeMillis());
        // Failures are ignored and leave the previous text. A response without a numeric "bean"
        // throws JSONException, which is only logged.
        PartyProtocolFactory.getInstance().requestPartyProfit(monthKey, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onFail(Integer pErrorCode, String pErrorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(JSONObject pObj) {
                try {
                    partyProfitText.setText(NumberFormatUtils.format(pObj.getDouble("bean")));
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
            }
        });
        // Same handling as the monthly request, but with no month key.
        PartyProtocolFactory.getInstance().requestLiveProfit(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onFail(Integer pErrorCode, String pErrorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(JSONObject pObj) {
                try {
                    normalProfitText.setText(NumberFormatUtils.format(pObj.getDouble("bean")));
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    private void refreshBeanCount() {
        // 星豆数
        if (beanInfo != null) {
            countText.setText(NumberFormatUtils.format(beanInfo.getBean()));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of an accepted one are dropped, which covers every branch below.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        // No action is possible before the balance loads, so the exchange and withdraw flows start
        // with beanInfo set.
        if (beanInfo == null) {
            return;
        }
        final int vid = v.getId();
        // Both ids are accepted because the star-bean tab uses the new layout's view and the
        // sing-bean tab uses the old layout's button.
        if (vid == R.id.fx_startbeans_new_exchange_view
            || vid == R.id.fx_starbean_exchange_tv) {// 兑换
            checkExchangePassword();
            BiStatistics.onEvent(getActivity(), "fx_click_exchange_but", KumaoHelper.getSource());
        } else if (vid == R.id.fx_startbeans_new_withdraw_view) {// 去提现
            // Party-room entry: signed users with withdrawState 1 go on to the settlement check,
            // other signed users get a tip, and unsigned users get the handler dialog.
            // withdrawState stays -1 until loadIncome succeeds, so an early tap shows the tip.
            if (isFromPartyRoom) {
                if (isSigned()) {
                    if (withdrawState == 1) {
                        loadSettlementInfo();
                    } else {
                        FxToast.showTip(getActivity(), "暂时不能提现");
                    }
                } else {
                    showWithdrawDialog();
                }
                StatisticsEvents.onEvent(getActivity(), "fx_profile_income_page_withdraw_click");
            } else {
                // Outside the party room, signing and withdrawState are not checked before the
                // settlement check.
                loadSettlementInfo();
                BiStatistics.onEvent(getActivity(), "fx_click_withdraw_but", KumaoHelper.getSource());
            }
        } else if (vid == R.id.fa_normal_live_profit_layout) {
            // 普通直播收益无点击操作
        } else if (vid == R.id.fa_party_room_profit_layout) {
            StatisticsEvents.onEvent(getActivity(), "fx_profile_income_page_party_detail_click");
            // Opens the party profit detail H5 page under the configured host.
            ApplicationController.startWebActivity(getActivity(), AppConfig.getH5Host()+"/cterm/settlement/m/views/index.html/multi_party_detail");
        }
    }

    /**
     * 是否签约过
     * @return true 已签约
     */
    private boolean isSigned() {
        // Each link of the session chain is checked for null; the result is true only when the
        // sign flag equals 1.
        return SessionState.isLoggedIn() && SessionState.getUserInfo() != null && SessionState.getUserInfo().getExtInfo() != null && SessionState.getUserInfo().getExtInfo().getIsSign() == 1;
    }

    public void showWithdrawDialog() {
        // The earlier handler is stopped first, so at most one runs at a time.
        if (withdrawDialog != null) {
            withdrawDialog.stop();
        }
        withdrawDialog = OpenLiveHandler.createNormalHandler(getActivity());
        withdrawDialog.start();
    }

    public void loadIncome() {
        // Failures are ignored, leaving incomeInfo and withdrawState as they were.
        new BeanInfoProtocol(getActivity()).requestBeanInfo(new NetworkCallbacks.ObjectCallback<MyIncomeInfoEntity>() {
            @Override
            public void onSuccess(MyIncomeInfoEntity entity) {
                handleIncomeInfo(entity);
            }

            public void handleIncomeInfo(MyIncomeInfoEntity entity) {
                // Results that arrive after the fragment's host has gone are discarded.
                if (isHostInvalid()) {
                    return;
                }
                incomeInfo = entity;
                // A null entity clears incomeInfo but keeps the previous withdrawState.
                if (entity != null) {
                    // Both fields must equal 1 to allow withdrawal; for example withdrawType 1
                    // with withdrawSwitch 0 gives 0.
                    withdrawState = entity.withdrawType == 1 && entity.withdrawSwitch == 1 ? 1 : 0;
                }
            }

            @Override
            public void onFail(Integer pErrorCode, String arg1) {
            }

            @Override
            public void onNetworkError() {
            }
        });

    }

    private void handleBeanInfo(PcAnchorBeanInfo beanInfo) {
        // 保存提现比例
        SpUtils.put(getActivity(), "fx_pc_anchor_starbean_withdrawRatio", String.valueOf(beanInfo.getWithdrawRatio()));
        this.beanInfo = beanInfo;
        refreshBeanCount();
    }

    private void loadIncomeTips() {
        // Star beans request the "incomeShowTips" key; any other type sends an empty key.
        SettlementApi.getDailySettleTips(beanType == BeanTabType.TYPE_STAR_BEAN ? "incomeShowTips" : "", new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isHostInvalid()) {
                    return;
                }
                showIncomeTips(jsonObject);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (isHostInvalid()) {
                    return;
                }
                // On failure, the null object lets showIncomeTips fall back to its defaults.
                showIncomeTips((JSONObject) null);
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with a fixed code and message, so the
                // fallback still runs.
                onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
    }

    private void showIncomeTips(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                // A missing response becomes an empty object. For star beans, getString then
                // throws JSONException, and the catch at the end leaves the tip unchanged.
                jsonObject = new JSONObject();
            }
            String incomeTipsStr = "";
            if (beanType == BeanTabType.TYPE_STAR_BEAN) {
                incomeTipsStr = jsonObject.getString("incomeShowTips");
            } else if (beanType == BeanTabType.TYPE_SING_BEAN) {
                // Sing beans use optString with a built-in default, so a tip is shown even without
                // a response.
                incomeTipsStr = jsonObject.optString("singCoinContent", "唱币：用于唱币礼物消费、参与互动活动，1元=100唱币\n唱豆：收到礼物后获得唱豆，不可提现，可以兑换成唱币");
            }

            // An empty tip leaves the view as it was.
            if (withdrawTipText != null && !TextUtils.isEmpty(incomeTipsStr)) {
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(incomeTipsStr);
                // Only star beans get a trailing comma and a clickable "查看详情" link to the
                // settlement detail; sing-bean tips stay plain text.
                if (beanType == BeanTabType.TYPE_STAR_BEAN) {
                    spannableStringBuilder.append("，");
                    final SpannableString detailSpanStr = new SpannableString("查看详情");
                    // 添加高亮
                    detailSpanStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!ClickThrottle.tryAcquire500ms()) {
                                return;
                            }
                            PcAnchorHelper.openSettlementDetail(getActivity());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(getResources().getColor(R.color.fa_FF7700));
                            ds.setUnderlineText(false);
                        }

                    }, 0, detailSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(detailSpanStr);
                }
                withdrawTipText.setText(spannableStringBuilder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示设置密码对话框
     */
    private void showSetPasswordDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            // A null or empty message is replaced with a generic reminder.
            message = "您好没有设置密码哦！";
        }
        // The dialog is kept in passwordDialog so onDestroyView can dismiss it; confirming opens
        // SetExchangePwdActivity.
        passwordDialog = DialogUtils2.showDialog(getActivity(), null, message, "设置密码", "取消", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SetExchangePwdActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void loadSettlementInfo() {
        // The flag blocks a second settlement check while one is in flight; both callbacks clear
        // it.
        if (settlementLoading) {
            return;
        }
        settlementLoading = true;
        new SettlementJudgeProtocol(getActivity()).requestSettlementJudge(new CachedHttpProtocol.JsonResponseHandler<PCAnchorSettlementInfo>() {
            @Override
            public void onSuccess(PCAnchorSettlementInfo settlementInfo) {
                // The result is handled only while the activity is alive and non-null, but the
                // flag is cleared in every case.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (settlementInfo != null) {
                        handleSettlementInfo(settlementInfo);
                    }
                }
                settlementLoading = false;
            }

            @Override
            public void onFailure(int retCode, String msg) {
                settlementLoading = false;
                // These two codes get an explanatory dialog from showSettlementError; other
                // failures show a toast, with "服务错误" when the message is empty.
                if (retCode == 2000016 || retCode == 2000015) {
                    showSettlementError(retCode, msg);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    if (msg == null || TextUtils.isEmpty(msg)) {
                        msg = "服务错误";
                    }
                    FxToast.show(getActivity(), msg, 0);
                }
            }
        });
    }

    private void handleWithdrawPassword(String pwd) {
        // Empty input is ignored. Otherwise the password is passed through HashUtils.hash before
        // it is sent for verification.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        pwd = HashUtils.hash(pwd);
        new SettlementPasswordProtocol(getActivity()).verifySettlementPassword(pwd, new CachedHttpProtocol.JsonResponseHandler<PcAnchorSettlementPSWCheckEntity>() {
            @Override
            public void onSuccess(PcAnchorSettlementPSWCheckEntity data) {
                // A null response does nothing and leaves the password dialog as it is.
                if (data == null) {
                    return;
                }
                // Status 1 opens the withdraw page with the balance and ratio, then closes the
                // input dialog. Any other status closes it and offers to reopen it.
                if (data.getStatus() == 1) {
                    // 密码ok
                    if (beanInfo != null) {
                        ApplicationController.startWithdrawActivity(getActivity(), beanInfo.getBean(), beanInfo.getWithdrawRatio());
                    }
                    hideExchangeDialog();
                } else {
                    hideExchangeDialog();
                    DialogUtils2.showDialogWithFlags(getActivity(), null, "密码错误", "重新输入", "取消", false, true, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            if (exchangePresenter != null) {
                                exchangePresenter.show();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                            hideExchangeDialog();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int retCode, String msg) {
                // Failures with no message are silent; otherwise the server message is shown as a
                // toast.
                if (msg == null || TextUtils.isEmpty(msg)) {
                    return;
                }
                FxToast.show(getActivity(), msg, 0);
            }
        });
    }

    private void hideExchangeDialog() {
        // The dialog is dismissed only when it exists and is showing.
        if (exchangePresenter == null || !exchangePresenter.isShowing()) {
            return;
        }
        exchangePresenter.dismiss();
    }

    public void checkExchangePassword() {
        // Network and server failures are silent, so a tap on exchange may do nothing.
        new CashPasswordProtocol(getActivity()).checkCashPassword(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onFail(Integer arg0, String arg1) {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && !isHostInvalid()) {
                    // Only "type" equal to 1 counts as a password being set; a missing key counts
                    // as none.
                    passwordSet = json.optInt("type", 0) == 1;
                    checkExchangeState();
                }
            }

        });
    }

    private void checkExchangeState() {
        // With no password the user is sent to set one. With a password, AuthPromptHelper may
        // first run its status query under the "beanConvert" scene, and its callback then opens
        // the exchange page.
        if (!passwordSet) {
            showSetPasswordDialog("您还没有设置兑换密码！");
        } else if (AuthPromptHelper.INSTANCE.shouldShowAuthPrompt()) {
            // 验证通过后再进入兑换页面
            AuthPromptHelper.INSTANCE.queryAuthStatus(getActivity(), new AuthPromptHelper.AuthCallback() {
                @Override
                public void onResult() {
                    startExchangeActivity();
                }
            }, "beanConvert");
        } else {
            startExchangeActivity();
        }
    }

    // 进入兑换页面
    private void startExchangeActivity() {
        // The balance is floored to whole beans, so 123.7 becomes 123; it is 0 when no balance has
        // loaded.
        int beanCount = beanInfo != null ? (int) Math.floor(beanInfo.getBean()) : 0;
        startActivity(StarbeansExchangeActivity.createIntent(getActivity(), beanCount, true, beanType));
    }

    public void loadBeanInfo() {
        // The loading dialog stays up until the handler below dismisses it on success, null data
        // or failure.
        showLoading();
        // The RedFailDialog shows load failures for this page and is cleared on a later success.
        final RedFailDialog redFail = RedFailDialog.builder().setPageId(197686435)
            .setActivity(getActivity()).build();
        // One handler serves both balance sources, so sing-bean results get the same host, null
        // and failure handling.
        final CachedHttpProtocol.JsonResponseHandler<PcAnchorBeanInfo> handler = new CachedHttpProtocol.JsonResponseHandler<PcAnchorBeanInfo>() {
            @Override
            public void onSuccess(PcAnchorBeanInfo data) {
                // Results that arrive after the fragment's host has gone are discarded, and the
                // loading dialog is left alone.
                if (isHostInvalid()) {
                    return;
                }
                // A null result shows the load failure, dismisses the loading dialog and leaves
                // before handleBeanInfo.
                if (data != null) {
                    // Data arrived, so any failure message from an earlier attempt is cleared.
                    redFail.dismiss();
                } else {
                    redFail.showMessage("加载失败，请稍后重试");
                    dismissLoading();
                    return;
                }

                // handle
                if (data != null) {
                    handleBeanInfo(data);
                    // load tips
                    loadIncomeTips();
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int retCode, String msg) {
                if (isHostInvalid()) {
                    return;
                }
                                // An empty failure message is replaced with the standard retry
                                // text.
                                if (msg == null || TextUtils.isEmpty(msg)) {
                    msg = "加载失败，请稍后重试";
                }
                redFail.showMessage(msg);
                dismissLoading();
            }
        };
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            // The sing-bean balance request carries the app id, the session token and the user id
            // from SessionState.
            HttpClientFactory.create().url("https://settle.example/platform_settle_api/star/sing/exchange/singBean").configKey(ApiUrls.SING_BEAN).param("appId", AppConstants.APP_ID)
                .param("token", SessionState.getToken()).param("kugouId", SessionState.getKugouId()).build().execute(new NetworkCallbacks.ObjectCallback<PcAnchorBeanInfo>() {
                @Override
                public void onSuccess(PcAnchorBeanInfo entity) {
                    handleBeanInfo(entity);
                }

                public void handleBeanInfo(PcAnchorBeanInfo pcAnchorBeanInfo) {
                    // Routes the entity, including null, into the shared handler.
                    handler.onSuccess(pcAnchorBeanInfo);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    handler.onFailure(integer, s);
                }

                @Override
                public void onNetworkError() {
                    // A network error becomes a failure with a fixed code and message, which the
                    // handler then shows.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }
            });
        } else {
            // The star-bean balance comes from BeanAndIncomeProtocol through the same handler.
            new BeanAndIncomeProtocol(getActivity()).getBeanAndIncome(handler);
        }
        // Income is requested at the same time, without waiting for the balance.
        loadIncome();
    }

    private void handleSettlementInfo(PCAnchorSettlementInfo info) {
        // hasPass 1 means a password is needed, so the input dialog is shown; otherwise the
        // withdraw page opens directly, but only once a balance has loaded.
        if (info.getHasPass() == 1) {
            // 显示密码输入弹窗
            if (exchangePresenter != null) {
                exchangePresenter.show();
            }
        } else {
            if (beanInfo != null) {
                ApplicationController.startWithdrawActivity(getActivity(), beanInfo.getBean(), beanInfo.getWithdrawRatio());
            }
        }
    }

    private void showSettlementError(final int retCode, String msg) {
        if (msg == null || TextUtils.isEmpty(msg)) {
            // An empty message falls back to a string resource: the no-account text for 2000015,
            // the need-check text for the other code.
            msg = getString(retCode == 2000015 ? R.string.fx_pc_anchor_withdraw_no_account : R.string.fx_pc_anchor_withdraw_need_check);
        }
        // Only 2000015 gets a button that opens the complete-info page; the other code gets a
        // plain acknowledge button.
        String confirmLabel = retCode == 2000015 ? "前往完善" : "我知道了";
        DialogUtils2.showSingleButtonDialog(getActivity(), null, msg, confirmLabel, false, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (retCode == 2000015) {
                    PcAnchorHelper.openCompleteInfo(getActivity());
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // The dialog is built once, can be cancelled by the user and is shown again on later
            // loads.
            loadingDialog = new LoadingDialogBuilder(getActivity(), 197686435)
                .setCancelable(true).show();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 100 with a String payload is treated as the entered withdraw password; other
        // messages are ignored.
        if (msg.what == 100) {
            if (msg.obj != null && msg.obj instanceof String) {
                String pwd = (String) msg.obj;
                handleWithdrawPassword(pwd);
            }
        }
    }

    /**
     * 收到事件后重新加载星豆数据
     *
     * @param event
     */
    public void onEventMainThread(BeanRefreshEvent event) {
        // A reload is skipped when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        loadBeanInfo();
    }

    @Override
    public MyIncomeInfoEntity getIncomeInfo() {
        return incomeInfo;
    }
}
