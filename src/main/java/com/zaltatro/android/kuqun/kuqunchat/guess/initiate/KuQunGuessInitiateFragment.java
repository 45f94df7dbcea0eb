/*
 * Screen where a room member picks a coin amount and a rounds/wins rule, then launches a
 * guess-the-song red packet: admin roles send a start call and other members send an apply
 * request. On creation it loads the coin-type config and the user's coin balance in parallel. The
 * config's supportType bitmask selects which balance buckets count, and refreshBalanceText
 * combines the two once both have succeeded. The balance arrives indirectly, as a TimeWindow event
 * handled by onEventMainThread. Submit checks the network, battle modes, data readiness and the
 * usable balance, and a successful call posts a GuessInitiateEvent and closes the page.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.common.entity.CoinBalance;
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift;
import com.zaltatro.android.kuqun.ktvgift.GiftActionListener;
import com.zaltatro.android.kuqun.ktvgift.KtvGiftSender;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.timing.TimeWindow;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.ChoiceListDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessRequest;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.dialog.GuessRuleDialog;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GameConfigProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongApplyProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongBeginProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunGuessOptionView;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.DialogSelectionListener;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 422259526)
public class KuQunGuessInitiateFragment extends DelegateFragment implements View.OnClickListener {
    private KuQunGuessOptionView coin_OptionView;
    private KuQunGuessOptionView rule_OptionView;
    private TextView submitBtn;
    private TextView balanceText;
    private TextView hintText;
    private AbsKuqunSendGift absKuqunSendGift;
    private GuessRequest.Params request;
    private GuessRuleDialog dialog;
    private ChoiceListDialog dialogChoice;
    /**
     * Holds only the latest start or apply call, so onDestroyView can unsubscribe it and its
     * callbacks do not run after the view is gone.
     */
    private Subscription subscription;
    /**
     * Per-category coin buckets copied from the TimeWindow event; refreshBalanceText sums the ones
     * allowed by supportType.
     */
    private long rechargeCoins;
    private long giftCoins;
    private long exchangeCoins;
    /**
     * Total of every category, used alone when supportType is 0.
     */
    private long allCoins;
    /**
     * Set only on a successful, usable result; the loaders skip refetching once these are true,
     * and submit refuses to proceed until both are.
     */
    private boolean configload;
    private boolean balanceload;
    /**
     * Set when a load call returns, whether it succeeded or failed; they only decide when the
     * progress dialog closes.
     */
    private boolean configCompleted;
    private boolean balanceCompleted;
    /**
     * Bitmask from the config: 0 means every coin type, otherwise bit 1 is recharge, bit 2
     * official gift and bit 4 exchange; -1 means not loaded yet.
     */
    private int supportType = -1;
    /**
     * Coins usable for the red packet, derived by refreshBalanceText; stays -1 until both config
     * and balance are loaded.
     */
    private long userBalance = -1;
    private ImageView ivIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_guess_initiate_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().initViews();
        getTitleDelegate().setTitle("猜歌名，抢红包");
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSearchVisible(false);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleDelegate().getRootView().setBackgroundColor(Color.parseColor("#e33361"));
        getTitleDelegate().getBackButton().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getTitleDelegate().setTitleColor(Color.WHITE);
        // request must exist before any click reads it; its defaults of 5 rounds, 3 wins and 500
        // coins match the texts bindViews already put on screen.
        initRequest();
        loadWithMessage(null);
        reportShowStat();
    }

    /**
     * An empty message shows the default progress dialog, and a retry shows its reason instead.
     * Each loader returns at once if its data is already loaded, so a retry refetches only what
     * failed.
     */
    private void loadWithMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showProgressDialog();
        } else {
            showProgressDialog(false, msg);
        }
        loadBalance();
        loadGameConfig();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Registration here is paired with the unregister in onDestroyView; any exception from
            // it is swallowed, and the page then runs without bus events.
            BusRegistry.registerSticky2(getClass().getClassLoader(), KuQunGuessInitiateFragment.class.getName(), this);
        } catch (Exception e) {
        }
    }

    private void bindViews(View view) {
        coin_OptionView = (KuQunGuessOptionView) view.findViewById(KuqunResources.IdRes.kuqun_guess_coin_option);
        ivIcon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_guess_coin_tips_icon);
        rule_OptionView = (KuQunGuessOptionView) view.findViewById(KuqunResources.IdRes.kuqun_guess_rule_option);
        submitBtn = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_guess_submit);
        // The initial value text 500 must stay equal to request.coinAmount set in initRequest and
        // to the preselected index in the coin choice dialog.
        coin_OptionView.setOption(KuqunUtilsCommon.getCoinString("唱币总数"), KuqunResources.DrawableRes.kuqun_guess_option_icon, String.valueOf(500), KuqunResources.DrawableRes.kuqun_coin_icon);
        KuqunUtilsCommon.setCoinIconWide(coin_OptionView.getIconView());
        rule_OptionView.setOption("猜歌规则", KuqunResources.DrawableRes.kuqun_guess_option_icon, String.format("共%d首，猜对%d首领红包", 5, 3), 0);
        submitBtn.setBackgroundDrawable(LevelStyleHelper.createGradientDrawable(Color.parseColor("#e33361"), Color.parseColor("#CCe33361"), SystemUtils.dpToPx(18.0f)));
        balanceText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_guess_balance);
        hintText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_guess_hint);
        hintText.setText(KuqunUtilsCommon.getCoinString(getResources().getString(KuqunResources.StringRes.kuqun_guess_initiate_hint)));
        coin_OptionView.setOnClickListener(this);
        rule_OptionView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        ivIcon.setColorFilter(Color.GRAY);
        // Applies a 500 ms click interval to the submit button.
        ClickUtils.applyClickInterval(submitBtn, 500);
    }

    private void initRequest() {
        request = new GuessRequest.Params(UserInfoHelper.getUserId(), GroupStatusManager.getInstance().getGroupId(), "");
        request.roundCount = 5;
        request.winCount = 3;
        request.coinAmount = 500;
    }

    /**
     * Keeps request and the rule row's text in step; the format yields, for example, 共8首，猜对5首领红包
     * for 8 rounds and 5 wins.
     */
    private void setRoundAndWin(int roundCount, int winCount) {
        request.roundCount = roundCount;
        request.winCount = winCount;
        rule_OptionView.setValueText(String.format("共%d首，猜对%d首领红包", roundCount, winCount));
    }

    private void setCoinAmount(int coinAmount) {
        request.coinAmount = coinAmount;
        coin_OptionView.setValueText(String.valueOf(coinAmount));
    }

    @Override
    public void onClick(View v) {
        // The balance text only gets this listener once refreshBalanceText has run, so tapping it
        // does nothing before both loads succeed.
        if (v.getId() == KuqunResources.IdRes.kuqun_guess_coin_tips_icon || v.getId() == KuqunResources.IdRes.kuqun_guess_balance) {
            showCoinTips();

        } else if (v.getId() == KuqunResources.IdRes.kuqun_guess_rule_option) {
            // The dialog is built once and reused, so it keeps the last selection between
            // openings.
            if (dialog == null) {
                dialog = new GuessRuleDialog(getHostContext());
                dialog.setButtonText("确定");
                dialog.highlightSelection();
                dialog.setCallback(new DialogSelectionListener() {
                    @Override
                    public void onSelected(DialogItem item) {
                        // Rejects more required wins than rounds (for example 3 rounds, 5 wins)
                        // with a toast and leaves the dialog open for a new choice.
                        if (dialog.getRoundCount() < dialog.getWinCount()) {
                            AppContext.showToast("歌曲总数选择有误");
                            return;
                        }
                        setRoundAndWin(dialog.getRoundCount(), dialog.getWinCount());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // 不需要处理
                    }
                });
            }
            dialog.show();

        } else if (v.getId() == KuqunResources.IdRes.kuqun_guess_coin_option) {
            if (dialogChoice == null) {
                //处理唱币总数选项内容
                final String[] strings = {KuqunUtilsCommon.getCoinString("2000唱币"), KuqunUtilsCommon.getCoinString("1000唱币"), KuqunUtilsCommon.getCoinString("500唱币")};
                // Parallel to strings: the clicked position indexes values, so both arrays must
                // keep the same order and length.
                final String[] values = {"2000", "1000", "500"};

                //选项列表，含默认值
                dialogChoice = new ChoiceListDialog(getHostContext(), strings, values,
                        0, KuqunResources.ColorIds.kuqun_choice_dialog_bg, Color.parseColor("#000000"),
                        Color.parseColor("#2299ED"), Color.parseColor("#14000000"));
                dialogChoice.setTitle2(KuqunUtilsCommon.getCoinString("唱币总数"));
                dialogChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogChoice.setSelectedIndex(position);
                        setCoinAmount(Integer.parseInt(values[position]));
                        dialogChoice.dismiss();
                    }
                });
                // Overrides the 0 passed to the constructor, so the preselected row is 500,
                // matching the default amount.
                dialogChoice.setSelectedIndex(2);
            }
            dialogChoice.show();

        } else if (v.getId() == KuqunResources.IdRes.kuqun_guess_submit) {  //点击发红包按钮
            //检查网络
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }

            if (GroupBattleUtils.isBattleOn()) {
                AppContext.showToast(getResources().getString(KuqunResources.StringRes.kuqun_battle_conflict_tip, "红包"));
                return;
            }

            if (AcrossBattleManager.instance.isGroupStatusActive()) {
                AppContext.showToast("请先结束跨房对战，再开启猜歌红包");
                return;
            }

            // The readiness and balance checks apply only when both counts are positive; otherwise
            // the flow skips straight to the role check.
            if (request.roundCount > 0 && request.winCount > 0) {
                //关键数据未就绪
                if (!configload || !balanceload) {
                    String msg;
                    if (!configload && !balanceload) {
                        msg = "部分信息加载失败，为您刷新...";
                    } else if (!configload) {
                        msg = "猜歌红包配置加载失败，为您刷新...";
                    } else {
                        msg = KuqunUtilsCommon.getCoinString("获取余额失败，为您刷新...");
                    }
                    AppContext.showToast(msg);
                    final String finalMsg = msg;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWithMessage(finalMsg);
                        }
                    }, 500);
                    return;
                }
                //余额不足处理
                if (userBalance < request.coinAmount) {
                    showInsufficientToast();
                    submitGift();
                    return;
                }
            }
            //提交数据
            KuQunMember me = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
            if (me == null) return;
            if (KuQunRoles.isAdminRole(me.getRole())) {
                requestGuessStart();
            } else {
                requestGuessApply();
            }
        }
    }

    private void showCoinTips() {
        View convertView = LayoutInflater.from(getActivity()).inflate(KuqunResources.LayoutRes.kuqun_guess_coin_tips, null, false);
        TextView tvTips = (TextView) convertView.findViewById(KuqunResources.IdRes.kuqun_guess_tips_text);
        //处理描述
        if (supportType == 0) {
            tvTips.setText(KuqunUtilsCommon.getCoinString("发红包支持所有类型的唱币"));
        } else {
            StringBuilder sb = buildRuleText();
            sb.append(KuqunUtilsCommon.getCoinString("获得的唱币，其他方式获取的唱币不支持发红包"));
            tvTips.setText(sb.toString());
        }
        //背景
        Drawable bkgDrawble = LevelStyleHelper.createHexStrokedDrawable(getHostContext(), "#ffffff", 10.0f, "#e4e4e4", 0.5f);
        tvTips.setBackgroundDrawable(bkgDrawble);
        //布局内容
        PopupWindow popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //展示位置
        int[] location = new int[2];
        ivIcon.getLocationOnScreen(location);
        // The popup sits 6 dp below the icon; for example, an icon at screen y 400 that is 48 px
        // tall, at density 3, gives y = 400 + 48 + 18 = 466 from the top of the window.
        int y = location[1] + ivIcon.getHeight() + SystemUtils.dpToPx(getActivity(), 6.0f);
        popupWindow.showAtLocation(coin_OptionView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
    }

    private void showInsufficientToast() {
        String msg = "";
        // The non-zero branch reports userBalance, which by this point holds only the allowed
        // buckets.
        if (supportType == 0) {
            msg = "唱币余额不足";
        } else {
            StringBuilder sb = buildRuleText();
            sb.append("获得唱币，该部分当前可用余额：").append(userBalance).append("唱币");
            msg = sb.toString();
        }
        AppContext.showLongToast(KuqunUtilsCommon.getCoinString(msg));
    }

    /**
     * Builds the list of allowed categories, putting 、 only between two of them. For example,
     * supportType 6 gives 发红包仅支持扣除官方赠送、 followed by the exchange label. With supportType -1 every
     * bit test passes, so all three categories are listed.
     */
    private StringBuilder buildRuleText() {
        StringBuilder sb = new StringBuilder();
        sb.append("发红包仅支持扣除");
        if ((supportType & 1) > 0) {
            sb.append("充值");
        }
        if ((supportType & 2) > 0) {
            if (sb.toString().endsWith("充值")) {
                sb.append("、");
            }
            sb.append("官方赠送");
        }
        if ((supportType & 4) > 0) {
            if (sb.toString().endsWith("充值") || sb.toString().endsWith("官方赠送")) {
                sb.append("、");
            }
            sb.append(KuqunUtilsCommon.getCoinValue("唱豆兑换"));
        }
        return sb;
    }

    private void submitGift() {
        showGiftPanel();
    }

    /**
     * Closes any progress dialog first, then opens the gift sender aimed at the anchor with the
     * gift flag 0, and sets type 0, non-special options on it.
     */
    public void showGiftPanel() {
        dismissProgressDialog();
        showGiftSender(GroupStatusManager.getInstance().getAnchorId(), false);
        KuqunChatSendGiftDele.SendGiftOptions topOption = new KuqunChatSendGiftDele.SendGiftOptions();
        topOption.setType(0);
        topOption.setSpecial(false);
        absKuqunSendGift.setPropListener(topOption);
    }

    /**
     * The sender is created once; later calls refresh its coins (only when uid is not -1), its
     * gift flag and its room id, instead of building a new one.
     */
    private void showGiftSender(long uid, boolean isAnchor) {
        if (absKuqunSendGift == null) {
            absKuqunSendGift = new KtvGiftSender(getActivity(), this,
                    GroupStatusManager.getInstance().getGroupId(), uid, true,
                    isAnchor ? 1 : 0, GroupStatusManager.getInstance().getAnchorId());
        } else {
            if (uid != -1) {
                absKuqunSendGift.updateCoins(1, uid, GroupStatusManager.getInstance().getGroupId());
            }
            absKuqunSendGift.setGiftEnabled(isAnchor ? 1 : 0, false);
            absKuqunSendGift.setRoomId(GroupStatusManager.getInstance().getAnchorId());
        }
        // Replaced on every call with a listener that ignores selections and passes the gift
        // through unchanged in resolveGift.
        absKuqunSendGift.setActionListener(new GiftActionListener() {
            @Override
            public void setGiftSelected(GiftComboInfo item, boolean enable) {
            }

            @Override
            public void setPropSelected(PackPropSendRecord packPropSendRecord, boolean z) {
            }

            @Override
            public GiftComboInfo resolveGift(GiftComboInfo paramat) {
                return paramat;
            }
        });
    }

    /**
     * 主播发起猜歌活动
     */
    private void requestGuessStart() {
        // Blocked while the heart-beat mode reports the admin role; no trace is started in that
        // case.
        if (HeartBeatManager.instance.isGroupAdminRole()) {
            showToast("请先结束心动时刻，再开启猜歌红包");
            return;
        }
        BaseApmTracer.getDefault().startTrace("40132");
        // The network call runs on an io thread and the result is handled on the main thread;
        // exceptions in the chain go to ErrorLoggingAction instead of this handler.
        subscription = Observable.just(request)
                .map(new Func1<GuessRequest.Params, GuessSongBeginProtocol.BeginResult>() {
                    @Override
                    public GuessSongBeginProtocol.BeginResult call(GuessRequest.Params params) {
                        GuessSongBeginProtocol.BeginResult result = new GuessSongBeginProtocol().beginGame(params.userId, params.groupId, params.roundCount, params.winCount, params.coinAmount);
                        // The progress dialog is closed from the io thread as soon as the call
                        // returns, before the result is checked.
                        dismissProgressDialogSafely();
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessSongBeginProtocol.BeginResult>() {
                    @Override
                    public void call(GuessSongBeginProtocol.BeginResult result) {
                        // Only statusCode 1 counts as success; the server errorMessage replaces
                        // the default text whenever it is present.
                        if (result == null || result.statusCode != 1) {
                            String msg = "网络异常，请稍后再试";
                            if (result != null) {
                                if (!TextUtils.isEmpty(result.errorMessage)) {
                                    msg = result.errorMessage;
                                }
                                // APM failure reporting needs netResult. A 200 response with
                                // statusCode 0 is reported as E2 with the errorCode. Otherwise the
                                // network message or E2 is reported, with the network code or, if
                                // that is empty, the errorCode.
                                if (result.netResult != null) {
                                    if (result.statusCode == 0 && "200".equals(result.netResult.getCode())) {
                                        reportApmResult("40132", "E2", String.valueOf(result.errorCode));
                                    } else {
                                        reportApmResult("40132", !TextUtils.isEmpty(result.netResult.getMessage()) ? result.netResult.getMessage() : "E2",
                                                TextUtils.isEmpty(result.netResult.getCode()) ? String.valueOf(result.errorCode) : result.netResult.getCode());
                                    }
                                }
                            }

                            AppContext.showLongToast(msg);
                            return;
                        }
                        // Logs the start as the anchor role, with the detail written as
                        // rounds-wins, for example 5-3.
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13685)
                                .setRole("主播")
                                .setRoomId(String.valueOf(request.groupId))
                                .setCoinCount(String.valueOf(request.coinAmount))
                                .setDetail(String.format("%d-%d", request.roundCount, request.winCount)));
                        BaseApmTracer.getDefault().addAttribute("40132", "state", "1");
                        BaseApmTracer.getDefault().stopTrace("40132");
                        // State 3 announces a started game to bus subscribers before the page
                        // closes.
                        EventBus.getDefault().post(new GuessInitiateEvent(3));
                        finish();
                    }
                }, new ErrorLoggingAction());
    }

    /**
     * 观众发起猜歌活动申请
     */
    private void requestGuessApply() {
        // Three local checks run before any request is sent: applications must be open, the owner
        // must be online, and heart-beat mode must be off.
        if (!GuessManager.getInstance().isOwnerApplyOpen()) {
            AppContext.showToast("主播已关闭猜歌红包申请");
            return;
        }
        if (!GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline()) {
            AppContext.showToast("主播不在线，不能发起猜歌红包");
            return;
        }
        if (HeartBeatManager.instance.isGroupAdminRole()) {
            showToast("心动时刻模式无法申请猜歌红包");
            return;
        }
        BaseApmTracer.getDefault().startTrace("40133");
        subscription = Observable.just(request)
                .map(new Func1<GuessRequest.Params, GuessSongApplyProtocol.ApplyResult2>() {
                    @Override
                    public GuessSongApplyProtocol.ApplyResult2 call(GuessRequest.Params params) {
                        GuessSongApplyProtocol protocol = new GuessSongApplyProtocol();
                        return protocol.submitApply(UserInfoHelper.getUserId(),
                                GroupStatusManager.getInstance().getGroupId(), params.roundCount, params.winCount, params.coinAmount);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //will go back to main thread here.
                .subscribe(new Action1<GuessSongApplyProtocol.ApplyResult2>() {
                    @Override
                    public void call(GuessSongApplyProtocol.ApplyResult2 result) {
                        if (result == null || result.statusCode != 1) {
                            String msg = "申请活动失败，请稍后重试";
                            if (result != null) {
                                // The server message is shown only with errorCode 6; for every
                                // other failure the default text or one of the code-specific texts
                                // below is used.
                                if (!TextUtils.isEmpty(result.errorMessage) && result.errorCode == 6) {
                                    msg = result.errorMessage;
                                }
                                if (result.errorCode == 4001) {
                                    // Disabling here makes the next submit stop at the isOwnerApplyOpen
                                    // check before any request is sent.
                                    GuessManager.getInstance().setOwnerApplyOpen(false);
                                    msg = "主播已关闭猜歌红包申请";
                                } else if (result.errorCode == 4002) {//请勿重复申请
                                    // A duplicate apply is handled like a success for state: the
                                    // applying flag is set and the same state-1 event is posted.
                                    // The only difference is the toast.
                                    GuessManager.getInstance().setApplying(true);
                                    EventBus.getDefault().post(new GuessInitiateEvent(1));
                                    msg = "你已发送过猜歌红包活动申请";
                                } else if (result.errorCode == 4000) {
                                    msg = "主播暂不支持猜歌红包功能";
                                }
                                // Same APM failure rules as in requestGuessStart, reported under
                                // trace 40133.
                                if (result.netResult != null) {
                                    if (result.statusCode == 0 && "200".equals(result.netResult.getCode())) {
                                        reportApmResult("40133", "E2", String.valueOf(result.errorCode));
                                    } else {
                                        reportApmResult("40133", !TextUtils.isEmpty(result.netResult.getMessage()) ? result.netResult.getMessage() : "E2",
                                                TextUtils.isEmpty(result.netResult.getCode()) ? String.valueOf(result.errorCode) : result.netResult.getCode());
                                    }
                                }
                            }
                            AppContext.showLongToast(msg);
                            return;
                        }
                        // On success the page posts state 1, marks the manager as applying, closes
                        // the APM trace and finishes.
                        AppContext.showLongToast("已发送猜歌活动申请");
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13684)
                                .setRoomId(String.valueOf(GroupStatusManager.getInstance().getGroupId()))
                                .setCoinCount(String.valueOf(request.coinAmount))
                                .setDetail(String.format("%d-%d", request.roundCount, request.winCount)));
                        EventBus.getDefault().post(new GuessInitiateEvent(1));
                        GuessManager.getInstance().setApplying(true);
                        BaseApmTracer.getDefault().addAttribute("40133", "state", "1");
                        BaseApmTracer.getDefault().stopTrace("40133");
                        finish();
                    }
                }, new ErrorLoggingAction());
    }

    /**
     * Returns without fetching once config is already loaded; configCompleted then keeps its
     * earlier true value, so tryFinishLoading still works on a retry.
     */
    private void loadGameConfig() {
        if (configload) return;
        configCompleted = false;
        GameConfigProtocol.fetchGameConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GameConfigProtocol.GameConfigResult>() {
                    @Override
                    public void onCompleted() {
                        configCompleted = true;
                        tryFinishLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        KgLog.logThrowable("torahlog", e);
                        configCompleted = true;
                        tryFinishLoading();
                    }

                    @Override
                    public void onNext(GameConfigProtocol.GameConfigResult gameConfigResult) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logDebugWithTag("torahlog KuQunGuessInitiateFragment", "onNext - gameConfigResult:" + gameConfigResult);
                        }
                        // Only a successful response that carries a supportType other than -1
                        // marks config as loaded. A failed response leaves configload false, so
                        // the next submit triggers a reload.
                        if (GameConfigProtocol.GameConfigResult.isNetSuceed(gameConfigResult)) {
                            supportType = gameConfigResult.data.suprt;//0-全部类型，其余按位：1-充值，2-官方赠送，4-唱豆兑换
                            if (supportType != -1) {
                                configload = true;
                            }
                            // Called from both loaders; whichever finishes second fills in the
                            // balance text.
                            refreshBalanceText();
                        }
                    }
                });
    }

    /**
     * Closes the progress dialog only after both calls have returned, however each ended.
     */
    private void tryFinishLoading() {
        if (configCompleted && balanceCompleted) {
            dismissProgressDialog();
        }
    }

    /**
     * Returns without fetching once a balance has arrived. The balance is not applied here: it is
     * wrapped in a TimeWindow and posted, and onEventMainThread sets balanceload.
     */
    private void loadBalance() {
        if (balanceload) return;
        balanceCompleted = false;
        RechargeUtils.requestLocation(new RechargeUtils.EntityTaskRunnable() {
            @Override
            public void onEntity(CoinBalance balance) {
                // Completion is marked before the balance event is posted, so the dialog may close
                // before balanceload turns true.
                balanceCompleted = true;
                tryFinishLoading();
                if (balance != null) {
                    // Both coin counts are clamped to non-negative values before being wrapped.
                    TimeWindow coins = new TimeWindow(RechargeUtils.toNonNegativeLong(balance.getStarCoin()), RechargeUtils.toNonNegativeLong(balance.getSingCoin()));
                    EventBus.getDefault().post(coins);
                } else {
                    ToastUtils.showMessage(getHostContext(), KuqunUtilsCommon.getCoinString("获取余额失败"));
                }
            }
        }, new RechargeUtils.IntTaskRunnable() {
            // Failure path: the int value is ignored, the user is told the balance failed, and
            // loading is still counted as complete.
            @Override
            public void onValue(int value) {
                ToastUtils.showMessage(getHostContext(), KuqunUtilsCommon.getCoinString("获取余额失败"));
                balanceCompleted = true;
                tryFinishLoading();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusRegistry.unregister2(this);
        // Stops a pending start or apply call so its main-thread callback does not touch a
        // destroyed view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Hides and dismisses the gift sender if showGiftPanel ever created it.
        if (absKuqunSendGift != null) {
            absKuqunSendGift.hideLoading();
            absKuqunSendGift.dismiss();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }
    
    /**
     * Main-thread handler for the balance event: it copies each bucket and marks the balance as
     * loaded; a null event is ignored.
     */
    public void onEventMainThread(TimeWindow coins) {
        if (coins == null) return;
        balanceload = true;
        allCoins = coins.getStart();
        rechargeCoins = coins.anchor;
        exchangeCoins = coins.offset;
        giftCoins = coins.span;

        refreshBalanceText();
    }

    /**
     * Does nothing until both config and balance are loaded. For example, supportType 3 with
     * recharge 200 and gift 150 gives 350; exchange coins are left out because bit 4 is not set.
     */
    private void refreshBalanceText() {
        if (configload && balanceload) {
            if (supportType == 0) {
                userBalance = allCoins;
            } else {
                long canUseCoins = 0;
                if ((supportType & 1) > 0) {
                    canUseCoins += rechargeCoins;
                }
                if ((supportType & 4) > 0) {
                    canUseCoins += exchangeCoins;
                }
                if ((supportType & 2) > 0) {
                    canUseCoins += giftCoins;
                }
                userBalance = canUseCoins;
            }
            // The balance text and the tips icon become interactive only here, once a real
            // userBalance exists.
            balanceText.setText(KuqunUtilsCommon.getCoinString(String.format(Locale.CHINA, "可用于红包的唱币余额: %d唱币", userBalance)));
            balanceText.setOnClickListener(this);
            ivIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上报发起（申请）入口展示
     */
    private void reportShowStat() {
        // Nothing is reported when the current user is not found among the members.
        KuQunMember me = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        if (me == null) return;
        boolean isAdmin = KuQunRoles.isAdminRole(me.getRole());
        int groupId = GroupStatusManager.getInstance().getGroupId();
        String role = isAdmin ? "主播" : "观众";
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13683)
                .setRole(role)
                .setRoomId(String.valueOf(groupId)));
    }

    /**
     * Marks the trace as failed with state 0, the failure code in fs and the error text in te,
     * then stops it; the success paths set state 1 instead.
     */
    private void reportApmResult(String event, String te, String fs) {
        BaseApmTracer.getDefault().addAttribute(event, "fs", fs);
        BaseApmTracer.getDefault().addAttribute(event, "te", te);
        BaseApmTracer.getDefault().addAttribute(event, "position", "1");
        BaseApmTracer.getDefault().addAttribute(event, "state", "0");
        BaseApmTracer.getDefault().stopTrace(event);
    }
}
