/*
 * Lets the user turn a bean balance, passed in through the launching Intent, into coins at one to
 * one, with names, colors and the exchange endpoint chosen by the bean type extra. The amount
 * field drives updateButtons through amountWatcher, so the confirm button is enabled only for a
 * positive whole number no larger than the balance. Confirming opens a PasswordDialog, and a
 * message with what 3001 later carries the password string into the request method, which encrypts
 * it and calls ExchangeCoinProtocol. The callback either shows the success notice and marks the
 * page exchanged, or routes the error to a toast, an alert, phone verification, phone binding or
 * an auth dialog.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.finance.ExchangeCoinProtocol;
import com.zaltatro.dorvatia.modul.mystarbeans.event.StarBeanExchangeEvent;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.util.MessageHandler;
import com.zaltatro.dorvatia.modul.mystarbeans.dialog.ExchangeSuccessDialog;
import com.zaltatro.dorvatia.modul.mystarbeans.dialog.PasswordDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 星豆兑换星币页
 */
@PageInfoAnnotation(id = 132659335)
public class StarbeansExchangeActivity extends BaseUIActivity implements View.OnClickListener, MessageHandler {

    private TextView allowStarsInfoTips;
    private EditText allowStarsEdit;
    private TextView allowStarsIntroTv, exchangeNoticeTv, exchangeIntroTv;
    private TextView allExchangeTv, exchangeOkTv;

    /**
     * Exchangeable balance from the beanNum extra, 0 when absent; it is the upper limit checked
     * against the input and the value that the exchange-all tap fills in.
     */
    private int beanCount;
    /**
     * Created on the first confirm tap and then reused, also by the wrong-password dialog's
     * forgot-password button; destroyed in onDestroy.
     */
    private PasswordDialog passwordVerifier;
    /** 是否已兑换成功 */
    private boolean exchanged = false;

    /**
     * Holds the success notice delegate so onDestroy can pass the destroy call on to it through
     * dispatchDestroy.
     */
    private DelegateManager moduleManager;
    /**
     * Bound to the stub view in initPresenters; onExchangeSuccess calls showResult on it.
     */
    private ExchangeSuccessDialog successNotice;
    /**
     * Built only on the first 1121057 failure, with risk verify turned on, then reused for later
     * attempts and released in onDestroy.
     */
    private BindMobileHelper verifyPhoneHelper;
    /**
     * Read from the KEY_IS_PC_ANCHOR extra, false by default.
     */
    private boolean isPcAnchor = false;

    /**
     *
     * @param starbeanNum 可兑换的豆数
     * @param isPcAnchor 主播是否是PC
     */
    public static Intent createIntent(Context context, int starbeanNum, boolean isPcAnchor) {
        // Without the bean type extra, onCreate falls back to -1, and the name helpers return the
        // star bean texts for any value other than TYPE_SING_BEAN.
        Intent intent = new Intent(context, StarbeansExchangeActivity.class);
        intent.putExtra("KEY_IS_PC_ANCHOR", isPcAnchor);
        intent.putExtra("beanNum", starbeanNum);
        return intent;
    }

    /**
     *
     * @param starbeanNum 可兑换的豆数
     * @param isPcAnchor 主播是否是PC
     * @param beanInfoType {@link BeanTabType}
     */
    public static Intent createIntent(Context context, int starbeanNum, boolean isPcAnchor, int beanInfoType) {
        // Same extras plus the bean type, which picks the names, colors and exchange call, and
        // which is handed on to the record page and to both dialogs.
        Intent intent = new Intent(context, StarbeansExchangeActivity.class);
        intent.putExtra("KEY_IS_PC_ANCHOR", isPcAnchor);
        intent.putExtra("beanNum", starbeanNum);
        intent.putExtra("key_intent_bean_info_type", beanInfoType);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_starbean_exchange_activity);
        initRightView();
        setTopBarVisible(true);
        // beanType must be read before setTitle, initViews and initPresenters, because
        // getCoinName, updateButtons and the dialog constructors all read it.
        beanType = getIntent().getIntExtra("key_intent_bean_info_type", -1);
        beanCount = getIntent().getIntExtra("beanNum", 0);
        isPcAnchor = getIntent().getBooleanExtra("KEY_IS_PC_ANCHOR", false);
        setTitle("兑换"+getCoinName());
        initViews();
        initPresenters();
        // Writes the balance line; for example, a balance of 500 with the star type reads
        // '可兑换星币：500'.
        loadUserId();
    }

    /**
     * Kept so onExchangeSuccess can hide the exchange record entry after a success.
     */
    private View topRightView;

    private void initRightView() {
        // Builds the exchange record text button in code and puts it into the top bar on the
        // right.
        TextView tvRightTopExchange = new TextView(this);
        tvRightTopExchange.setTextColor(getResources().getColor(R.color.fa_c_666666));
        tvRightTopExchange.setPadding(0, 0, DisplayUtils.dip2px(this, 10.0F), 0);
        tvRightTopExchange.setTextSize(14.0F);
        tvRightTopExchange.setText("兑换记录");
        tvRightTopExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkClickInterval returns false, the tap is ignored.
                if (!ClickThrottle.checkClickInterval()) {
                    return;
                }
                // Passes the current beanType together with the fixed 0 and -1 arguments.
                ApplicationController.startExchangeRecord(StarbeansExchangeActivity.this.asBaseActivity(), 0, -1, beanType);
            }
        });
        setTopRightView(tvRightTopExchange);
        topRightView = tvRightTopExchange;
    }

    private void initViews() {
        allowStarsInfoTips = (TextView) findView(R.id.fx_starbean_allow_stars_info_tips);
        exchangeIntroTv = (TextView) findView(R.id.fx_starbean_exchange_intro_tv);
        allowStarsEdit = (EditText) findView(R.id.fx_starbean_allow_stars_et);
        allowStarsIntroTv = (TextView) findView(R.id.fx_starbean_allow_stars_intro_tv);

        allExchangeTv = (TextView) findView(R.id.fx_starbean_all_exchange_tv);
        exchangeOkTv = (TextView) findView(R.id.fx_starbean_exchange_ok_tv);
        exchangeNoticeTv = (TextView) findView(R.id.fx_starbean_exchange_notice_tv);

        // One listener serves the exchange-all text, the confirm button and the page root; onClick
        // tells them apart by view id.
        allExchangeTv.setOnClickListener(this);
        exchangeOkTv.setOnClickListener(this);
        // Every edit re-runs validation through amountWatcher, including edits made by code such
        // as the exchange-all fill.
        allowStarsEdit.addTextChangedListener(amountWatcher);
        findView(R.id.fx_startbean_common_page_root_layout).setOnClickListener(this);

        // Starts disabled, and with the field still empty this also hides the notice and rate
        // lines.
        updateButtons(false);
    }

    private void initPresenters() {
        moduleManager = new DelegateManager();
        successNotice = new ExchangeSuccessDialog(this, beanType);
        successNotice.bindView(findView(R.id.fx_starbean_success_notice_stub));
        moduleManager.addDelegate(successNotice);
    }

    private void loadUserId() {
        allowStarsIntroTv.setText("可兑换" + getCoinName() + "：" + beanCount);
    }

    /**
     * 更新文案按钮等
     * @param isExchangeBtnEnable
     */
    private void updateButtons(boolean isExchangeBtnEnable) {
        // The caller decides whether the button is enabled; the method only parses the field again
        // to choose the notice text.
        exchangeOkTv.setEnabled(isExchangeBtnEnable);

        String exchangeTextStr = this.allowStarsEdit.getText().toString().trim();
        int exchangeBeanNum = 0;
        try {
            // Empty or non-numeric text, or a value past int range, leaves the number at 0, which
            // hides both lines.
            exchangeBeanNum = Integer.parseInt(exchangeTextStr);
        } catch (Exception ignore) {
        }

        if (exchangeBeanNum <= 0) {
            exchangeNoticeTv.setVisibility(View.INVISIBLE);
            exchangeIntroTv.setVisibility(View.INVISIBLE);
        }
        else
        {
            exchangeNoticeTv.setVisibility(View.VISIBLE);
            exchangeIntroTv.setVisibility(View.VISIBLE);
            // With a balance of 100 and star beans, typing 150 shows the not-enough notice, and
            // typing 80 shows '兑换将消耗80星豆'.
            if (exchangeBeanNum > beanCount)
            {
                exchangeNoticeTv.setText("剩余" + getBeanName() + "不足哦~");
            }
            else
            {
                exchangeNoticeTv.setText("兑换将消耗" + exchangeBeanNum + getBeanName());
            }
            // The rate line always shows one bean to one coin.
            exchangeIntroTv.setText("(1" + getBeanName() + "=1" + getCoinName() +")");
        }

        allowStarsInfoTips.setText("将"+getBeanName()+"兑换为"+getCoinName()+"，可以继续送礼消费");
        exchangeOkTv.setText("兑换成"+getCoinName());
        // Colors and the button drawable change only for the two known bean types; any other value
        // keeps what the views already have.
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            exchangeNoticeTv.setTextColor(getResources().getColor(R.color.fa_c_CC11EE));
            allExchangeTv.setTextColor(getResources().getColor(R.color.fa_c_CC11EE));
            exchangeOkTv.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_sing_bean_btn);
        } else if (beanType == BeanTabType.TYPE_STAR_BEAN) {
            exchangeNoticeTv.setTextColor(getResources().getColor(R.color.fa_FF7700));
            allExchangeTv.setTextColor(getResources().getColor(R.color.fa_FF7700));
            exchangeOkTv.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_star_bean_btn);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.checkClickInterval()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.fx_starbean_all_exchange_tv) {
            // Fills the field with the whole balance; the watcher then enables the button if the
            // balance is above 0.
            this.allowStarsEdit.setText(String.valueOf(beanCount));
            // Puts the cursor after the filled-in text.
            allowStarsEdit.setSelection(allowStarsEdit.getText().toString().length());
        } else if (viewId == R.id.fx_starbean_exchange_ok_tv) {
            // Only opens the password dialog; the request is sent later, when the password arrives
            // in handleMessage.
            showPasswordDialog();
        } else if (viewId == R.id.fx_startbean_common_page_root_layout) {
            // A tap on the page root hides the soft keyboard.
            DisplayUtils.hideSoftInput(asBaseActivity());
        }
    }

    /**
     * 点击兑换星币
     */
    private void showPasswordDialog() {
        // Created once per activity and reused on later taps.
        if (passwordVerifier == null) {
            passwordVerifier = new PasswordDialog(this, beanType);
            passwordVerifier.setListener(new PasswordDialog.PasswordDialogListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onHidden() {

                }
            });
        }
        passwordVerifier.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are acted on.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For request code 4097 the page closes with the same slide-bottom animation that
        // closePage uses.
        if (requestCode == 4097) {
            finish();
            this.overridePendingTransition(R.anim.fx_slide_bottom_in, R.anim.fx_slide_bottom_out);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3001) {
            // 获取到密码,发送兑换请求
            String password = (String) msg.obj;
            showPasswordDialog(password);
            // Returning true stops the 3001 message from reaching the superclass handler.
            return true;
        } else if (msg.what == 1002) {
            // Message 1002 closes the page but still falls through to the superclass handler.
            closePage();
        }
        return super.handleMessage(msg);
    }

    private void closePage() {
        this.finish();
        // overridePendingTransition comes after finish so it sets the exit animation.
        this.overridePendingTransition(R.anim.fx_slide_bottom_in, R.anim.fx_slide_bottom_out);
    }

    /**
     * Holds the latest loading dialog so each callback path and onDestroy can dismiss it.
     */
    private Dialog loadingDialog;

    private void dismissLoading() {
        // The guard lets this run more than once, for example from a callback and again from
        // onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Cancelable, so the user can dismiss the spinner while the request is pending.
        loadingDialog = new LoadingDialogBuilder(this, 132659335)
                .setCancelable(true)
                .show();
    }

    /**
     * 兑换星币
     *
     * @param password
     */
    private void showPasswordDialog(String password) {
        // Loading is shown before the password check, so the empty-result return below must
        // dismiss it again.
        showLoading();
        // Reads the amount from the field again at send time, not from the watcher.
        int exchangeBeanNum = NumberFormatUtils.parseInt(this.allowStarsEdit.getText().toString().trim());
        // Only the result of ColorUtils2.encrypt is sent, never the plain password.
        String encryptedPassword = ColorUtils2.encrypt(password, "<PASSWORD_ENCRYPT_KEY>");

        // An empty encryption result stops the request with a toast.
        if (TextUtils.isEmpty(encryptedPassword)) {
            FxToast.showToast(this, "密码不能为空");
            dismissLoading();
            return;
        }

        // Started here and ended on success; on failure the isRunning checks remove it and record
        // a fail-rate entry instead.
        ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.startTimeConsuming();
        ExchangeCoinProtocol protocol = new ExchangeCoinProtocol(this);
        NetworkCallbacks.JsonObjectCallback callback = new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A finishing page or a null body only clears the loading dialog; the coin
                // refresh, the event and the timer end are skipped.
                if (isFinishing() || jsonObject == null) {
                    dismissLoading();
                    return;
                }
                // Refreshes the stored gift coin balance once the exchange has gone through.
                UserCoinManager.getInstance().refreshGiftCoin();
                dismissLoading();
                double exchangedCoin = jsonObject.optDouble("coin", 0);
                // A coin value of 0 or a missing coin value still posts the event and ends the
                // timer, but shows no success notice.
                if (exchangedCoin > 0) {
                    onExchangeSuccess(exchangedCoin);
                }
                // Posted on the default EventBus after each non-null response, whatever the coin
                // value.
                EventBus.getDefault().post(new StarBeanExchangeEvent());
                ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.end();
            }

            @Override
            public void onNetworkError() {
                // Unlike onFail, this path does not check isFinishing before showing its toast.
                dismissLoading();
                FxToast.showToast(StarbeansExchangeActivity.this.asBaseActivity(), R.string.fa_no_network_tip_toast);
                // Network errors are recorded with error type E6 and code 600001 instead of a
                // server code.
                if (ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.isRunning()) {
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.remove();
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.startRate(false);
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.addError("E6", "01", 600001);
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.end();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                // On a finishing page nothing runs here, not even dismissLoading; onDestroy
                // dismisses the dialog instead.
                if (isFinishing()) {
                    return;
                }
                if (ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.isRunning()) {
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_LOAD_TIME.remove();
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.startRate(false);
                    // A null errCode is recorded as 1.
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.addError(getErrorType(), "01", errCode != null ? errCode : 1);
                    ApmDataEnum.APM_STARBEANS_EXCHANGE_FAIL_RATE.end();
                }
                dismissLoading();
                // 输入密码错误
                if (errMsg != null && errMsg.equals("输入的密码错误，请重新输入")) {
                    // The wrong-password case is matched on the exact server message, not on a
                    // code, so it wins even when a code is present.
                    if (passwordVerifier != null && passwordVerifier.isShowing()) {
                        passwordVerifier.hideDialog();
                    }
                    showWrongPasswordDialog();
                } else if (errCode == null) {
                    errMsg = TextUtils.isEmpty(errMsg) ? "操作失败!" : errMsg;
                    FxToast.showToast(StarbeansExchangeActivity.this.asBaseActivity(), errMsg);
                } else if (errCode.intValue() == 1121057){
                    // For 1121057, shows the server text or a fallback, then starts the
                    // bound-phone check.
                    errMsg = TextUtils.isEmpty(errMsg) ? "为了你的账号安全，请先验证绑定的手机" : errMsg;
                    FxToast.showText(StarbeansExchangeActivity.this.asBaseActivity(), errMsg);

                    if (verifyPhoneHelper == null) {
                        verifyPhoneHelper = new BindMobileHelper(StarbeansExchangeActivity.this.asBaseActivity());
                        verifyPhoneHelper.setRiskVerify(true);
                    }
                    verifyPhoneHelper.checkBindMobile();
                } else if (errCode.intValue() == 1121058){
                    errMsg = TextUtils.isEmpty(errMsg) ? "为了你的账号安全，请先绑定手机" : errMsg;
                    FxToast.showText(StarbeansExchangeActivity.this.asBaseActivity(), errMsg);
                    // For 1121058, opens phone binding with an empty second argument.
                    com.zaltatro.dorvatia.allinone.common.global.GlobalUser.startBindPhone(StarbeansExchangeActivity.this.asBaseActivity(), "");
                } else if(errCode.intValue() == 1121055) {
                    // For 1121055 and 1121056, the message goes into an alert the user must
                    // dismiss, not a toast.
                    errMsg = TextUtils.isEmpty(errMsg) ? "操作失败!" : errMsg;
                    showAlert(errMsg);
                } else if(errCode.intValue() == 1121056) {
                    errMsg = TextUtils.isEmpty(errMsg) ? "操作失败!" : errMsg;
                    showAlert(errMsg);
                }  else if (errCode.intValue() == 1121061) {
                    // For 1121061, opens the auth dialog tagged beanConvert and shows no text of
                    // its own.
                    AuthPromptHelper.INSTANCE.showAuthDialog(StarbeansExchangeActivity.this, null, "beanConvert");
                } else {
                    errMsg = TextUtils.isEmpty(errMsg) ? "操作失败!" : errMsg;
                    FxToast.showToast(StarbeansExchangeActivity.this.asBaseActivity(), errMsg);
                }
            }
        };
        // Sing beans use exchangeSingCoin; every other type, including -1, uses exchangeCoin, and
        // both get the same amount, 1 and the encrypted password.
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            protocol.exchangeSingCoin(exchangeBeanNum, 1, encryptedPassword, callback);
        } else {
            protocol.exchangeCoin(exchangeBeanNum, 1, encryptedPassword, callback);
        }
    }

    /**
     * 兑换成功
     * @param coin
     */
    private void onExchangeSuccess(double coin) {
        // Turns off sliding and hides the top bar before the success notice appears.
        endProcessing();
        endBusy();
        if (passwordVerifier != null && !isFinishing()) {
            passwordVerifier.dismiss();
        }
        if (successNotice != null) {
            if (!isFinishing()) {
                // showResult gets true, 1 and the coin amount from the response.
                successNotice.showResult(true, 1, coin);
            }
            // The title switches to the bean name, for example '兑换星豆' for star beans, and the
            // record entry is hidden.
            setTitle("兑换"+getBeanName());
            setRightViewVisible(false);
        }
        // Marks the success so onBackPressed returns RESULT_OK to the caller.
        exchanged = true;
        DisplayUtils.hideSoftInputFromWindow(asBaseActivity().getWindow());
    }

    private void setRightViewVisible(boolean visiable) {
        if (topRightView != null) {
            // false uses GONE, so the hidden entry also gives up its space.
            topRightView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    private void endBusy() {
        setTopBarVisible(false);
    }

    private void endProcessing() {
        setSlidingEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper is released only if it was created, since the phone helper and password
        // dialog are built lazily.
        dismissLoading();
        if (moduleManager != null) {
            moduleManager.dispatchDestroy();
        }
        if (verifyPhoneHelper != null) {
            verifyPhoneHelper.release();
        }
        if (passwordVerifier != null) {
            passwordVerifier.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // After a success, the caller gets RESULT_OK and the slide-out animation; otherwise a
        // plain finish sets no result, so the caller sees RESULT_CANCELED.
        if (exchanged) {
            setResult(RESULT_OK);
            closePage();
        } else {
            finish();
        }
    }

    /**
     * 密码错误需要重新输入
     */
    private void showWrongPasswordDialog() {
        // The confirm button reopens the same password dialog; the cancel button opens its
        // forgot-password flow.
        DialogUtils2.showConfirmDialog(this, null, "输入密码错误", "重新输入", "忘记密码", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                showPasswordDialog();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                // The forgot-password flow needs the password dialog, which exists by then because
                // the wrong-password path is only reached after a confirm tap.
                if (passwordVerifier != null) {
                    passwordVerifier.showForgetDialog();
                }
            }
        });
    }

    private void showAlert(String msg) {
        // No alert is shown once the page is finishing.
        if (isFinishing()) {
            return;
        }
        DialogUtils2.showAlertDialog(this, msg, "我知道了", null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    /**
     * Checks each edit and passes the enabled state to updateButtons, which then redraws the
     * notice.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            AppLog.verboseFormat("StarbeansExchangeActivity", "change-> %d, %d, %d,length-> %d", start, count, after, s.length());
            int input = 0;
            try {
                if (s.length() > 0) {
                    // Text past int range throws and is logged, leaving input at 0, so the button
                    // stays disabled.
                    input = Integer.parseInt(s.toString());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A positive value first enables the button, then a value above the balance disables
            // it again, so updateButtons can run twice for one edit, with the same texts both
            // times.
            if (input > 0) {
                updateButtons(true);
                if (input > beanCount) {
                    updateButtons(false);
                }
            } else {
                updateButtons(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Set in onCreate before any view or dialog setup; -1 stays when no type extra was passed.
     */
    private int beanType = -1;
    private String getBeanName(){
        // Only TYPE_SING_BEAN gets the sing bean name; every other value, including -1, gets the
        // star bean name.
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            return "唱豆";
        }
        return "星豆";
    }
    private String getCoinName(){
        // Follows the same rule as getBeanName, so bean and coin names always match the same type.
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            return "唱币";
        }
        return "星币";
    }
}
