/*
 * Shows a bottom panel in a live room where the user sets a coin amount, a packet count and a
 * minimum fan level, and then sends a call red packet. loadConfigAndShow must run first: it
 * fetches a TeamPacketConfigEntity and stores it in config, and only then does showDialog build
 * the views, refresh them from config and show the dialog. While the user types, two text watchers
 * run checkCoin and checkCount. These keep the error texts, the total coin line and the send
 * button's alpha up to date. Tapping send runs sendRedPacket, which validates again and posts the
 * request through TeamSendRedPacketProtocol. config, giftList, selectedFansLevel and isSending are
 * shared by the view code and the network callbacks, and clearing config turns every later check
 * and send into a no-op.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.fanslevel.FansLevelPicker;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeAutoRenewEvent;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamRedPacketConfigProtocol;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamSendRedPacketProtocol;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.FansCallRecordDialog;
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.OutsideTouchDialog;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.recharge.helper.AutoRenewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses dialog, activity, media, hidePanel, isHostInvalid and forwardMessage, which are not
 * declared in this class and so come from DialogMediaDelegate. The class itself is the click
 * listener for the send, close, rule, recommend, record, blank-area and coin-input views
 * registered in initViews.
 */
public class CallRedPacketDialog extends DialogMediaDelegate implements View.OnClickListener {
    private View fansLevelArea;
    private TextView fansLevelText;
    private TextView recommendCoinView1;
    private TextView recommendCoinView2;
    private TextView recommendCoinView3;
    private TextView recommendCoinView4;
    private TextView calledRoundTipsText;
    private View normalArea;
    private View calledMaxArea;
    private TextView totalCoinText;
    private TextView insufficientCoinText;
    private TextView giftCoinText;
    private TextView calledMaxTipsText;
    /**
     * Created on the first tap of the call-record view and reused after that, so it keeps its own
     * state between openings of this panel.
     */
    private FansCallRecordDialog callRecordDialog;
    private TextView callRecordText;
    private ImageView giftImage;
    private TextView giftTipsText;
    private View rootView;
    private ImageView sendButton;
    private View closeButton;
    private View ruleButton;
    /**
     * Released and cleared in destroy, and only while the host is still valid.
     */
    private PopupBuilder popup;
    private View coinInputArea;
    private View countInputArea;
    private EditText coinInput;
    private EditText countInput;
    /**
     * Kept as fields so that clearConfigAndWatchers can remove the same instances that initViews
     * added.
     */
    private CoinTextWatcher coinTextWatcher;
    private CountTextWatcher countTextWatcher;
    private TextView coinErrorText;
    private TextView countErrorText;
    private Dialog loadingDialog;
    /**
     * Null until a config request succeeds and null again after clearConfigAndWatchers. checkCoin,
     * checkCount, sendRedPacket and the fan-level click handlers all return early while it is
     * null.
     */
    private TeamPacketConfigEntity config;
    private GiftListInfo.GiftList giftList;
    private FansLevelPicker fansLevelPicker = null;
    private View fansLevelPickerLayout = null;
    /**
     * Reset to config.minFansLevel on every refresh, replaced when the picker is confirmed, and
     * sent as the fan-level argument of the send request.
     */
    private int selectedFansLevel = 1;
    /**
     * Set just before the send request starts and cleared in each callback while the host is
     * valid. A second tap on send meanwhile passes validation but sends nothing.
     */
    private boolean isSending = false;
    /**
     * Chooses where the room id for the send request comes from: MobileLiveStaticCache when true,
     * LiveRoomInOneStaticCache otherwise.
     */
    private boolean fromMobileLive;

    public CallRedPacketDialog(Activity activity, LiveRoomHost liveRoomHost, boolean fromMobileLive) {
        super(activity, liveRoomHost);
        this.fromMobileLive = fromMobileLive;
    }

    @Override
    protected View getContentView() {
        return this.rootView;
    }

    @Override
    public void onDestroy2() {
        clearConfigAndWatchers();
        FansCallRecordDialog fansCallRecordDialog = this.callRecordDialog;
        if (fansCallRecordDialog != null) {
            fansCallRecordDialog.onDestroy2();
        }
    }

    /**
     * Nulls config first, so any callback or watcher that runs after teardown stops at its config
     * check. The view checks are needed because the inputs exist only after initViews has run, and
     * a panel that was never shown has none.
     */
    private void clearConfigAndWatchers() {
        this.config = null;
        EditText editText = this.coinInput;
        if (editText != null) {
            CoinTextWatcher coinTextWatcher = this.coinTextWatcher;
            if (coinTextWatcher != null) {
                editText.removeTextChangedListener(coinTextWatcher);
            }
        }
        if (this.countInput != null) {
            CountTextWatcher countTextWatcher = this.countTextWatcher;
            if (countTextWatcher != null) {
                this.countInput.removeTextChangedListener(countTextWatcher);
            }
        }
    }

    @Override
    public void destroy() {
        // The watchers are removed before the superclass tears down, so no text change during
        // teardown can call checkCoin against half-released state.
        clearConfigAndWatchers();
        super.destroy();
        if (!isHostInvalid() && this.popup != null) {
            this.popup.release();
            this.popup = null;
        }
        if (this.callRecordDialog != null) {
            this.callRecordDialog.destroy();
        }
    }

    /**
     * Views are built only once, but they are refreshed on every show, so each opening starts with
     * empty inputs and values from the current config.
     */
    private void showDialog() {
        if (this.rootView == null) {
            initViews();
        }
        refreshViews();
        if (this.dialog == null) {
            // Arguments -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 80
            // is Gravity.BOTTOM. The dialog is built once and reused on later shows.
            this.dialog = buildViewDialog(this.rootView, -1, -2, 80, true, true, R.style.fa_call_red_packet_dialog);
        }
        this.dialog.show();
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_room_callredpacket_box_bossgroup_show.getKey());
    }

    /**
     * If the stored dialog is already showing, it is kept as it is; hideLoading dismisses it.
     */
    private void showLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog == null) {
            // Created cancelable, so the user can dismiss it with back while the config request is
            // still pending.
            this.loadingDialog = new LoadingDialogBuilder(this.activity, 0).setCancelable(true).show();
        } else if (!dialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    private void hideLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns without touching any view while config is null. The view fields are assumed non-null
     * here, which holds because showDialog calls initViews first.
     */
    private void refreshViews() {
        TeamPacketConfigEntity teamPacketConfigEntity = this.config;
        if (teamPacketConfigEntity == null) {
            return;
        }
        this.countInput.setHint("不少于" + teamPacketConfigEntity.getMinRedPacketNum());
        this.coinInput.setHint(teamPacketConfigEntity.getMinCoin() + "星币起");
        // Setting empty text fires CoinTextWatcher and so checkCoin(false). The empty string
        // parses to the default -1, and with isButtonClick false the error text is set to "", so
        // opening the panel shows no error.
        this.coinInput.setText("");
        this.coinInput.setSelection(0);
        // Same as for the coin input: CountTextWatcher runs checkCount(false) and clears the count
        // error when the config minimum is above zero.
        this.countInput.setText("");
        this.countInput.setSelection(0);
        this.coinInput.clearFocus();
        this.countInput.clearFocus();
        hideFansLevelPicker();
        this.fansLevelText.setText("");
        // A minimum level of 0 gets the all-fans hint, and any other value gets the "level ≥ n"
        // hint. The text is cleared first so the hint is what shows until a level is confirmed.
        if (teamPacketConfigEntity.minFansLevel == 0) {
            this.fansLevelText.setHint("全部粉丝");
        } else {
            this.fansLevelText.setHint("粉丝等级\u2265" + teamPacketConfigEntity.minFansLevel);
        }
        this.selectedFansLevel = teamPacketConfigEntity.minFansLevel;
        // Dropping the picker makes the next showFansLevelPicker build a new one with the current
        // config's min and max levels instead of bounds from an earlier config.
        this.fansLevelPicker = null;
        // Both flags are false, but the button is still dimmed to 0.3 because both inputs were
        // just emptied.
        updateSendButton(false, false);
        if (TextUtils.isEmpty(teamPacketConfigEntity.calledRoundTips)) {
            this.calledRoundTipsText.setVisibility(View.GONE);
        } else {
            String calledRoundTips = teamPacketConfigEntity.calledRoundTips;
            // Round tips appear only when the config text is non-empty and the FAConstant switch
            // is on. Otherwise the view stays hidden.
            if (FAConstant.fansclubTodayCallTimesShow()) {
                this.calledRoundTipsText.setVisibility(View.VISIBLE);
                this.calledRoundTipsText.setText(calledRoundTips);
            } else {
                this.calledRoundTipsText.setVisibility(View.GONE);
            }
        }
        // A non-empty calledMaxTips swaps the input area for the tips area and makes the send
        // button unclickable, so no send can start from this state.
        if (!TextUtils.isEmpty(teamPacketConfigEntity.calledMaxTips)) {
            // Call limit reached: show the tips and disable sending
            this.normalArea.setVisibility(View.GONE);
            this.calledMaxArea.setVisibility(View.VISIBLE);
            this.calledMaxTipsText.setText(teamPacketConfigEntity.calledMaxTips);
            this.totalCoinText.setText("0星币");
            // A total of 0 takes the zero branch of updateTotalCoin, which writes "0星币" and leaves
            // the insufficient-coin hint as it was.
            updateTotalCoin(0, 0);
            this.sendButton.setClickable(false);
        } else {
            this.normalArea.setVisibility(View.VISIBLE);
            this.calledMaxArea.setVisibility(View.GONE);
            // The total starts at the gift price alone. For example, with mGiftCoin 100 and a
            // balance of 80, the total reads "100星币" and the insufficient-coin hint becomes
            // visible.
            updateTotalCoin(teamPacketConfigEntity.mGiftCoin, 0);
            this.sendButton.setClickable(true);
        }
        // With fewer than four entries the recommend views keep the text they already had. Any
        // exception while filling them is swallowed, so the rest of the refresh still runs.
        if (teamPacketConfigEntity.recommendCoinList.length >= 4) {
            try {
                this.recommendCoinView1.setText(String.valueOf(teamPacketConfigEntity.recommendCoinList[0]));
                this.recommendCoinView2.setText(String.valueOf(teamPacketConfigEntity.recommendCoinList[1]));
                this.recommendCoinView3.setText(String.valueOf(teamPacketConfigEntity.recommendCoinList[2]));
                this.recommendCoinView4.setText(String.valueOf(teamPacketConfigEntity.recommendCoinList[3]));
            } catch (Exception unused) {
            }
        }
        this.giftCoinText.setText(teamPacketConfigEntity.mGiftCoin + "星币");
        // The gift image is loaded only when a gift was passed to loadConfigAndShow: 6dp corners,
        // a color placeholder while loading, and a default drawable on error.
        if (this.giftList != null) {
            ImageLoader.with(getContext()).buildRequest(this.giftList.mobileImage)
                    .setCornerRadius(DisplayUtils.dip2px(getContext(), 6.0f))
                    .setPlaceholder(R.color.fa_gift_placeholder)
                    .error(R.drawable.fa_gift_default)
                    .into(this.giftImage);
        }
        // With no gift tips the view is hidden and the method ends, because nothing below depends
        // on them.
        if (TextUtils.isEmpty(teamPacketConfigEntity.giftTips)) {
            this.giftTipsText.setVisibility(View.GONE);
            return;
        }
        this.giftTipsText.setVisibility(View.VISIBLE);
        this.giftTipsText.setText(teamPacketConfigEntity.giftTips);
    }

    /**
     * Adds the gift price to the packet amount. For example, 100 + 500 = 600 shows "600星币", and
     * the insufficient hint shows only when the balance is under 600. A total of zero or less just
     * shows "0星币".
     */
    private void updateTotalCoin(int giftCoin, int redPacketTotal) {
        int totalCoin = giftCoin + redPacketTotal;
        if (totalCoin > 0) {
            this.totalCoinText.setText(totalCoin + "星币");
            if (totalCoin > GlobalUser.getCoin()) {
                this.insufficientCoinText.setVisibility(View.VISIBLE);
            } else {
                this.insufficientCoinText.setVisibility(View.GONE);
            }
        } else {
            this.totalCoinText.setText("0星币");
        }
    }

    /**
     * Parses the coin input with a default of -1, so an empty or non-numeric entry counts as -1.
     * Example: with min 100 and max 10000, "50" sets the min message, "20000" sets the max
     * message, "500" clears the error, and "" shows the min message only when isButtonClick is
     * true.
     */
    private boolean checkCoin(boolean isButtonClick) {
        if (this.config == null || isHostInvalid()) {
            return false;
        }
        String coin = this.coinInput.getText().toString();
        int text2Num = StringUtils2.parseInt(coin, -1);
        int minCoin = this.config.getMinCoin();
        int maxCoin = this.config.getMaxCoin();
        // A non-empty message from the config replaces the built-in text. The built-in max text
        // formats the limit with NumberFormatUtils.formatCount.
        String minCoinMsg = TextUtils.isEmpty(this.config.minCoinMsg) ? "红包金额不低于" + minCoin + "星币哦" : this.config.minCoinMsg;
        String maxCoinMsg = TextUtils.isEmpty(this.config.maxCoinMsg) ? "红包金额不超过" + NumberFormatUtils.formatCount(maxCoin) + "星币哦" : this.config.maxCoinMsg;
        boolean isValid = true;
        if (text2Num < 0) {
            TextView textView = this.coinErrorText;
            if (!isButtonClick) {
                minCoinMsg = "";
            }
            textView.setText(minCoinMsg);
            isValid = false;
        } else if (text2Num < minCoin) {
            this.coinErrorText.setText(minCoinMsg);
            isValid = false;
        } else if (text2Num > maxCoin) {
            this.coinErrorText.setText(maxCoinMsg);
            isValid = false;
        } else {
            this.coinErrorText.setText("");
        }
        // A negative parse result is clamped to 0, so an empty or bad input leaves the total at
        // the gift price alone.
        updateTotalCoin(this.config.mGiftCoin, Math.max(text2Num, 0));
        // Count validity is not stored, so it is read back from the count error view: the count is
        // treated as invalid only when that view is visible and has text.
        updateSendButton(!isValid, this.countErrorText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.countErrorText.getText()));
        return isValid;
    }

    /**
     * Mirrors checkCoin for the packet count: empty input is flagged with a message only on a
     * button click, and values outside the min and max get config or built-in messages. When the
     * config minimum is 0 or less the count is always invalid and the error text is left
     * untouched.
     */
    private boolean checkCount(boolean isButtonClick) {
        if (this.config == null || isHostInvalid()) {
            return false;
        }
        String amount = this.countInput.getText().toString();
        int text2Num = StringUtils2.parseInt(amount, -1);
        int minNum = this.config.getMinRedPacketNum();
        int maxNum = this.config.getMaxRedPacketNum();
        boolean isValid = true;
        if (minNum > 0) {
            if (text2Num < 0) {
                if (isButtonClick) {
                    if (!TextUtils.isEmpty(this.config.minRedPacketNumMsg)) {
                        amount = this.config.minRedPacketNumMsg;
                    } else {
                        amount = "红包个数不低于" + minNum + "个哦";
                    }
                } else {
                    amount = "";
                }
                this.countErrorText.setText(amount);
                isValid = false;
            } else if (text2Num < minNum) {
                if (TextUtils.isEmpty(this.config.minRedPacketNumMsg)) {
                    amount = "红包个数不低于" + minNum + "个哦";
                } else {
                    amount = this.config.minRedPacketNumMsg;
                }
                this.countErrorText.setText(amount);
                isValid = false;
            } else if (text2Num > maxNum) {
                if (TextUtils.isEmpty(this.config.maxRedPacketNumMsg)) {
                    amount = "红包个数不超过" + maxNum + "个哦";
                } else {
                    amount = this.config.maxRedPacketNumMsg;
                }
                this.countErrorText.setText(amount);
                isValid = false;
            } else {
                this.countErrorText.setText("");
            }
        } else {
            isValid = false;
        }
        // Coin validity is likewise read from the coin error view, so both checks feed
        // updateSendButton with the same view-based state.
        updateSendButton(this.coinErrorText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.coinErrorText.getText()), !isValid);
        return isValid;
    }

    /**
     * Changes only the alpha. The button stays clickable, so sendRedPacket has to repeat every
     * check itself. Either input being empty dims it to 0.3 even when both error texts are blank.
     */
    private void updateSendButton(boolean coinInvalid, boolean countInvalid) {
        boolean amountInvalid = coinInvalid || countInvalid || TextUtils.isEmpty(this.coinInput.getText()) || TextUtils.isEmpty(this.countInput.getText());
        this.sendButton.setAlpha(amountInvalid ? 0.3f : 1.0f);
    }

    /**
     * The watchers are attached here, before any refresh, so the text resets in refreshViews
     * already go through checkCoin and checkCount.
     */
    private void initViews() {
        this.rootView = View.inflate(this.activity, R.layout.fa_call_red_packet_layout, null);
        // The skin can override the send logo background. Without a skin drawable, the layout's
        // own background stays.
        Drawable drawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_fans_team_package_send_logo");
        if (drawable != null) {
            findView(this.rootView, R.id.send_logo).setBackground(drawable);
        }
        this.sendButton = (ImageView) findView(this.rootView, R.id.send_button);
        this.closeButton = findView(this.rootView, R.id.close_button);
        this.ruleButton = findView(this.rootView, R.id.rule_button);
        this.coinInputArea = findView(this.rootView, R.id.coin_input_area);
        // Tapping anywhere in the input's area focuses the EditText and opens the keyboard, so the
        // small field itself doesn't have to be hit.
        this.coinInputArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                CallRedPacketDialog.this.coinInput.requestFocus();
                DisplayUtils.showSoftInput(CallRedPacketDialog.this.getContext(), CallRedPacketDialog.this.coinInput);
            }
        });
        this.countInputArea = findView(this.rootView, R.id.count_input_area);
        this.countInputArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                CallRedPacketDialog.this.countInput.requestFocus();
                DisplayUtils.showSoftInput(CallRedPacketDialog.this.getContext(), CallRedPacketDialog.this.countInput);
            }
        });
        this.coinInput = (EditText) findView(this.rootView, R.id.coin_input);
        this.countInput = (EditText) findView(this.rootView, R.id.count_input);
        this.coinErrorText = (TextView) findView(this.rootView, R.id.coin_error);
        this.countErrorText = (TextView) findView(this.rootView, R.id.count_error);
        this.sendButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.coinTextWatcher = new CoinTextWatcher();
        this.countTextWatcher = new CountTextWatcher();
        this.coinInput.setOnClickListener(this);
        this.ruleButton.setOnClickListener(this);
        this.coinInput.addTextChangedListener(this.coinTextWatcher);
        this.countInput.addTextChangedListener(this.countTextWatcher);
        findView(this.rootView, R.id.blank_area).setOnClickListener(this);
        this.recommendCoinView1 = (TextView) findView(this.rootView, R.id.recommend_coin_1);
        this.recommendCoinView1.setOnClickListener(this);
        this.recommendCoinView2 = (TextView) findView(this.rootView, R.id.recommend_coin_2);
        this.recommendCoinView2.setOnClickListener(this);
        this.recommendCoinView3 = (TextView) findView(this.rootView, R.id.recommend_coin_3);
        this.recommendCoinView3.setOnClickListener(this);
        this.recommendCoinView4 = (TextView) findView(this.rootView, R.id.recommend_coin_4);
        this.recommendCoinView4.setOnClickListener(this);
        this.fansLevelText = (TextView) findView(this.rootView, R.id.fans_level_text);
        // Opens the picker with the config's level bounds and the current selection, and does
        // nothing until a config is loaded.
        this.fansLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                TeamPacketConfigEntity teamPacketConfigEntity = CallRedPacketDialog.this.config;
                if (teamPacketConfigEntity != null) {
                    CallRedPacketDialog.this.showFansLevelPicker(teamPacketConfigEntity.minFansLevel, teamPacketConfigEntity.maxFansLevel, CallRedPacketDialog.this.selectedFansLevel);
                }
            }
        });
        this.fansLevelArea = findView(this.rootView, R.id.fans_level_area);
        this.fansLevelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                TeamPacketConfigEntity teamPacketConfigEntity = CallRedPacketDialog.this.config;
                if (teamPacketConfigEntity != null) {
                    CallRedPacketDialog.this.showFansLevelPicker(teamPacketConfigEntity.minFansLevel, teamPacketConfigEntity.maxFansLevel, CallRedPacketDialog.this.selectedFansLevel);
                }
            }
        });
        this.callRecordText = (TextView) findView(this.rootView, R.id.call_record);
        this.callRecordText.setOnClickListener(this);
        this.calledRoundTipsText = (TextView) findView(this.rootView, R.id.called_round_tips);
        this.normalArea = findView(this.rootView, R.id.normal_area);
        this.calledMaxArea = findView(this.rootView, R.id.called_max_area);
        this.totalCoinText = (TextView) findView(this.rootView, R.id.total_coin);
        this.insufficientCoinText = (TextView) findView(this.rootView, R.id.insufficient_coin);
        this.giftCoinText = (TextView) findView(this.rootView, R.id.gift_coin);
        this.calledMaxTipsText = (TextView) findView(this.rootView, R.id.called_max_tips);
        this.fansLevelPickerLayout = findView(this.rootView, R.id.fans_level_picker_layout);
        // White background with rounded top corners
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE and color -1 is opaque white (0xFFFFFFFF).
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(-1);
        float radius = DisplayUtils.dip2px(getContext(), 10.0f);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        this.fansLevelPickerLayout.setBackground(gradientDrawable);
        this.fansLevelPickerLayout.findViewById(R.id.fans_level_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // A confirm tap while the wheel is still scrolling keeps the earlier selection,
                // but the picker is hidden either way. A negative level is still stored in
                // selectedFansLevel, while the label keeps its previous text.
                if (CallRedPacketDialog.this.fansLevelPicker != null && !CallRedPacketDialog.this.fansLevelPicker.isScrolling()) {
                    CallRedPacketDialog.this.selectedFansLevel = CallRedPacketDialog.this.fansLevelPicker.getSelectedLevel();
                    if (CallRedPacketDialog.this.selectedFansLevel == 0) {
                        CallRedPacketDialog.this.fansLevelText.setText("全部粉丝");
                    } else if (CallRedPacketDialog.this.selectedFansLevel >= 0) {
                        CallRedPacketDialog.this.fansLevelText.setText("粉丝等级\u2265" + CallRedPacketDialog.this.selectedFansLevel);
                    }
                }
                CallRedPacketDialog.this.hideFansLevelPicker();
            }
        });
        this.fansLevelPickerLayout.findViewById(R.id.fans_level_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                CallRedPacketDialog.this.hideFansLevelPicker();
            }
        });
        this.giftImage = (ImageView) findView(this.rootView, R.id.gift_image);
        this.giftTipsText = (TextView) findView(this.rootView, R.id.gift_tips);
    }

    /**
     * The third argument is the level to preselect, not a bound. Hides the keyboard and clears
     * focus first so the keyboard doesn't cover the picker. The picker is built once per refresh,
     * so the bounds from the first call after a refresh stay in use.
     */
    public void showFansLevelPicker(int fansLevelMin, int fansLevelMax, int minFansLevel) {
        DisplayUtils.hideSoftInput(getContext(), this.coinInput);
        this.coinInput.clearFocus();
        this.countInput.clearFocus();
        this.fansLevelPickerLayout.setVisibility(View.VISIBLE);
        if (this.fansLevelPicker == null) {
            this.fansLevelPicker = new FansLevelPicker(getContext(), fansLevelMin, fansLevelMax);
            this.fansLevelPicker.bindView(this.fansLevelPickerLayout);
        }
        this.fansLevelPicker.setSelectedLevel(minFansLevel);
    }

    private void hideFansLevelPicker() {
        View view = this.fansLevelPickerLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the picker only when the flag is true and does nothing otherwise.
     */
    public void hideFansLevelPickerIf(boolean that) {
        if (that) {
            hideFansLevelPicker();
        }
    }

    /**
     * ClickThrottle gates every view handled here, so rapid repeat taps on send, close or the
     * record view are dropped before dispatch.
     */
    @Override
    public void onClick(View v11) {
        if (!ClickThrottle.canClick()) {
            return;
        }
        int vId = v11.getId();
        if (vId == R.id.close_button) {
            // Closing by the button also posts a GiftSendEvent, as do the outside-touch and
            // call-record confirm paths.
            hidePanel();
            postLiveEvent();
        } else if (vId == R.id.send_button) {
            sendRedPacket();
            StatisticsEvents.onEvent(getActivity(), "fx_liveroom_callup_click", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
        } else if (vId == R.id.rule_button) {
            TeamPacketConfigEntity teamPacketConfigEntity = this.config;
            if (teamPacketConfigEntity != null) {
                DisplayUtils.hideSoftInput(getContext(), this.coinInput);
                hideFansLevelPicker();
                // The second argument is config tips, but the rule page comes from a URL, so the
                // panel's own text is not what is shown.
                showRuleDialog(v11, teamPacketConfigEntity.getTips());
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_room_description_callredpacket_bossgroup_click.getKey());
            }
        } else if (vId == R.id.recommend_coin_1 || vId == R.id.recommend_coin_2 || vId == R.id.recommend_coin_3 || vId == R.id.recommend_coin_4) {
            fillRecommendCoin((TextView) v11);
        } else if (vId == R.id.call_record) {
            // The confirm listener closes this panel along with the record dialog and posts the
            // same event as the close button.
            if (this.callRecordDialog == null) {
                this.callRecordDialog = new FansCallRecordDialog(getActivity(), this.media);
                this.callRecordDialog.setOnConfirmListener(new FansCallRecordDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CallRedPacketDialog.this.hidePanel();
                        CallRedPacketDialog.this.postLiveEvent();
                    }
                });
            }
            this.callRecordDialog.show();
            StatisticsEvents.onEvent(getActivity(), "fx_liveroom_callrecord_click");
        } else if (vId == R.id.blank_area) {
            DisplayUtils.hideSoftInput(getContext(), this.coinInput);
            hideFansLevelPicker();
        }
    }

    /**
     * Copies the recommend view's number into the coin input and puts the cursor at the end.
     * setText fires CoinTextWatcher, so the error text, total and button alpha update just as if
     * the user had typed it.
     */
    private void fillRecommendCoin(TextView textView) {
        if (textView == null) {
            return;
        }
        if (textView.getText() != null) {
            try {
                String coin = textView.getText().toString();
                this.coinInput.setText(coin);
                this.coinInput.setSelection(coin.length());
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Reads the rule page address from FxConfigManager and uses a built-in address when it is
     * empty. It adds type=half, sets display to 1, and posts a GetCommonWebUrlEvent so another
     * component opens the web dialog.
     */
    private void showRuleDialog(View view, String str) {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CALL_DECREE_RULE_URL);
        if (TextUtils.isEmpty(configValue)) {
            configValue = "https://app.example/cterm/fan_club/m/views/callDecreeRule.html";
        }
        String url = GuardJumpHepler.appendParam(configValue, "type", "half");
        WebDialogParams parseParamsByUrl = WebDialogParams.parseParamsByUrl(url, false);
        parseParamsByUrl.display = 1;
        FxEventBus.getDefault().post(new GetCommonWebUrlEvent(url, parseParamsByUrl));
    }

    /**
     * The checks run in order: config and host, login (which opens the login screen), empty fields
     * (each with its own toast), full validation with isButtonClick true so messages appear, the
     * balance, and finally the isSending guard.
     */
    private void sendRedPacket() {
        if (this.config == null || isHostInvalid()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getActivity());
            return;
        }
        if (TextUtils.isEmpty(this.coinInput.getText())) {
            FxToast.show(getActivity(), "请先填写召集金额");
            return;
        }
        if (TextUtils.isEmpty(this.countInput.getText())) {
            FxToast.show(getActivity(), "请填写召集个数");
            return;
        }
        if (checkCoin(true) && checkCount(true)) {
            String coin = this.coinInput.getText().toString();
            int text2Num = StringUtils2.parseInt(coin, -1);
            String amount = this.countInput.getText().toString();
            int text2Num2 = StringUtils2.parseInt(amount, -1);
            // Only the packet amount is compared with the balance, and a shortfall opens the
            // charge dialog with that amount as the needed coin. Example: a balance of 300 and an
            // input of 500 opens charging with need 500.
            if (GlobalUser.getCoin() < text2Num) {
                ChargeDialogBuilder.with(this.activity).setCheckBalance(true).setNeedCoin((long) text2Num).setSource(3).show();
            } else if (!this.isSending) {
                // Guards against sending twice while a request is in flight
                this.isSending = true;
                // The mobile-live room id is parsed as a long and cast to int. Arguments follow
                // the order star id, fan level, room id, coin, count.
                new TeamSendRedPacketProtocol(this.activity).sendRedPacket(LiveRoomStateHelper.getStarKugouId(), this.selectedFansLevel, (int) (this.fromMobileLive ? NumberFormatUtils.parseLong(MobileLiveStaticCache.getRoomId()) : LiveRoomInOneStaticCache.getRoomId()), text2Num, text2Num2, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String str) {
                        if (CallRedPacketDialog.this.isHostInvalid()) {
                            return;
                        }
                        CallRedPacketDialog.this.isSending = false;
                        FxToast.show(CallRedPacketDialog.this.activity, "发送成功");
                        CallRedPacketDialog.this.hidePanel();
                        try {
                            // Reads giftId from the response, which is 0 when the key is absent.
                            // The gift send message (code 888, count 1, aimed at the current star)
                            // is forwarded only when that id matches the gift passed in.
                            int optInt = new JSONObject(str).optInt("giftId");
                            if (CallRedPacketDialog.this.giftList != null && CallRedPacketDialog.this.giftList.id == optInt) {
                                CallRedPacketDialog.this.forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(optInt, 1).setGift(CallRedPacketDialog.this.giftList).setTarget(new GiftTarget(LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), LiveRoomStateHelper.getStarLogo())).setRoomId(LiveRoomStateHelper.getRoomId()).build()));
                            }
                        } catch (JSONException e11) {
                            // A bad response body is only logged. The success toast and hidePanel
                            // have already run, so the user still sees a completed send.
                            e11.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (CallRedPacketDialog.this.isHostInvalid()) {
                            return;
                        }
                        CallRedPacketDialog.this.isSending = false;
                        FxToast.showRes(CallRedPacketDialog.this.getActivity(), R.string.fa_network_error);
                    }

                    @Override
                    public void onFail(Integer errorType, String errorMsg) {
                        if (CallRedPacketDialog.this.isHostInvalid()) {
                            return;
                        }
                        CallRedPacketDialog.this.isSending = false;
                        // An empty message with error type 20004 gets a fixed message, and any
                        // other empty message falls back to a generic retry text, so a toast
                        // always has words.
                        if (errorType != null && errorType.intValue() == 20004 && TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "涉及敏感词汇，请重新输入";
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "发送失败，请重试";
                        }
                        FxToast.show(CallRedPacketDialog.this.activity, errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Posts a bare GiftSendEvent, used by every path that closes the panel without sending: the
     * close button, an outside touch and the call-record confirm.
     */
    private void postLiveEvent() {
        FxEventBus.getDefault().post(new GiftSendEvent());
    }

    /**
     * Validates after each edit with isButtonClick false, so an empty field clears its message
     * instead of scolding the user while they type.
     */
    class CoinTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s11, int start, int count, int after) {
        }

        CoinTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s11, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            CallRedPacketDialog.this.checkCoin(false);
        }
    }

    /**
     * Same pattern as CoinTextWatcher, for the count field through checkCount(false).
     */
    class CountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s11, int start, int count, int after) {
        }

        CountTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s11, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            CallRedPacketDialog.this.checkCount(false);
        }
    }

    /**
     * Overridden to use OutsideTouchDialog, so touching outside hides the panel through hidePanel
     * and posts GiftSendEvent, in addition to the standard cancel on outside touch.
     */
    @Override
    protected Dialog buildViewDialog(View view, int width, int height, int gravity, boolean dimEnable, boolean transparentBackground, int styleId) {
        OutsideTouchDialog outsideTouchDialog = new OutsideTouchDialog(this.activity, styleId, new OutsideTouchDialog.OutsideTouchListener() {
            @Override
            public void onOutsideTouch() {
                CallRedPacketDialog.this.hidePanel();
                CallRedPacketDialog.this.postLiveEvent();
            }
        });
        outsideTouchDialog.setCanceledOnTouchOutside(true);
        outsideTouchDialog.setContentView(view);
        Window window = outsideTouchDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (!dimEnable) {
            // -3 is every bit except 0x2, which is WindowManager.LayoutParams.FLAG_DIM_BEHIND, so
            // this turns off the dim behind the dialog.
            attributes.flags &= -3;
        }
        attributes.gravity = gravity;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        if (transparentBackground) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return outsideTouchDialog;
    }

    /**
     * Stores the gift before the request so that refreshViews and the success callback can use it.
     * It then shows the loading dialog until one of the three callbacks hides it, as long as the
     * host is still valid.
     */
    public void loadConfigAndShow(final GiftListInfo.GiftList giftList) {
        this.giftList = giftList;
        showLoading();
        new TeamRedPacketConfigProtocol(getActivity()).requestConfig(new ObjectCallback<TeamPacketConfigEntity>() {
            @Override
            public void onSuccess(TeamPacketConfigEntity entity) {
                onConfigLoaded(entity);
            }

            // A null entity is treated as a failure and gets a toast. A valid one replaces config
            // and then shows the panel.
            public void onConfigLoaded(TeamPacketConfigEntity teamPacketConfigEntity) {
                if (CallRedPacketDialog.this.isHostInvalid()) {
                    return;
                }
                CallRedPacketDialog.this.hideLoading();
                if (teamPacketConfigEntity != null) {
                    CallRedPacketDialog.this.config = teamPacketConfigEntity;
                    if (giftList != null) {
                        // The gift's price overwrites mGiftCoin in the fetched config, so the
                        // totals and the gift coin label reflect the gift that was passed in.
                        CallRedPacketDialog.this.config.mGiftCoin = giftList.price;
                    }
                    CallRedPacketDialog.this.showDialog();
                } else {
                    FxToast.show(CallRedPacketDialog.this.getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onNetworkError() {
                if (CallRedPacketDialog.this.isHostInvalid()) {
                    return;
                }
                CallRedPacketDialog.this.hideLoading();
                FxToast.showRes(CallRedPacketDialog.this.getActivity(), R.string.fa_network_error);
            }

            @Override
            public void onFail(Integer errorType, String s11) {
                if (CallRedPacketDialog.this.isHostInvalid()) {
                    return;
                }
                CallRedPacketDialog.this.hideLoading();
                FxToast.show(CallRedPacketDialog.this.getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * Acts only while the panel is open. It applies or clears the auto-renew state on rootView,
     * which getContentView returns.
     */
    public void onEventMainThread(RechargeAutoRenewEvent event) {
        if (event == null || !isPanelOpen()) {
            return;
        }
        if (event.autoRenew) {
            AutoRenewHelper.applyAutoRenew(getContentView());
        } else {
            AutoRenewHelper.clearAutoRenew(getContentView());
        }
    }
}
